/*
 * Callbacks for PIN entry changes, clearing, and completion.
 */
package com.valnonor.labs.secretbook.pinlock;

public interface PinLockListener {

    void onComplete(String pin);

    void onEmpty();

    void onPinChange(int pinLength, String intermediatePin);

}
