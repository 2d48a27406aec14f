/*
 * Callback contract with one hook for added data and one for removed data.
 */
package com.valnonor.labs.secretbook.interfaces;

public interface AddorRemoveCallbacks {

    void onAddData();
    void onRemoveData();
}
