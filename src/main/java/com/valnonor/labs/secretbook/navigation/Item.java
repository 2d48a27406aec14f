/*
 * Leaf menu entry, built from a name and optionally a drawable id.
 */
package com.valnonor.labs.secretbook.navigation;

public class Item extends BaseItem {

    public Item(String name, int id) {
        super(name, id);
    }

    public Item(String name) {
        super(name);
    }

}
