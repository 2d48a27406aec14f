/*
 * Randomly reorders an int array in place and returns that same array.
 */
package com.valnonor.labs.secretbook.pinlock;

import java.util.Random;

public class ShuffleArrayUtils {

    /**
     * Shuffles the array in place (Fisher-Yates) and returns it.
     */
    static int[] shuffle(int[] array) {

        int count = array.length;

        Random rand = new Random();
        rand.nextInt();

        for (int i = 0; i < count; i++) {
            // Picks an index from i to count-1 inclusive, so an element may stay put; for example,
            // count 10 and i 3 draws from 3 to 9. An empty array skips the loop.
            int indexOfElementToSwap = rand.nextInt(count - i) + i;
            swap(array, i, indexOfElementToSwap);
        }

        return array;

    }

    private static void swap(int[] array, int i, int j) {
        int tmp = array[i];
        array[i] = array[j];
        array[j] = tmp;
    }

}
