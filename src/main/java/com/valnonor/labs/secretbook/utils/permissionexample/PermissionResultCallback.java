package com.valnonor.labs.secretbook.utils.permissionexample;

import java.util.ArrayList;

/**
 * Callback for the outcome of a runtime permission request, keyed by the caller's request code.
 */
interface PermissionResultCallback {

    void PermissionGranted(int request_code);

    //to inform that only some of the permissions are granted
    void PartialPermissionGranted(int request_code, ArrayList<String> alGrantedPermissions);

    /**
     * Called when a permission is denied but may still be asked for again.
     */
    void PermissionDenied(int request_code);

    /**
     * Called when the user chose not to be asked again for a permission.
     */
    void NeverAskAgain(int request_code);
}
