/*
 * Requests storage, camera and contacts permissions as soon as it is created and routes the result
 * to its own PermissionResultCallback methods. onRequestPermissionsResult sorts the answers: if
 * all are granted the activity finishes. Otherwise it logs any partial grant, then either opens
 * the app's system settings page when a denied permission can no longer be asked for, or shows a
 * dialog whose Retry repeats the same request.
 */
package com.valnonor.labs.secretbook.utils.permissionexample;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import java.util.ArrayList;

/**
 * Asks for storage, camera and contacts permissions, and finishes once they are granted.
 */
public class PermissionActivity extends AppCompatActivity implements PermissionResultCallback {

    private static final int REQUEST_CODE = 1;
    /**
     * Retry reuses this array and request code, so each attempt asks for all three again,
     * including ones already granted.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA, Manifest.permission.READ_CONTACTS};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityCompat.requestPermissions(this, PERMISSIONS, REQUEST_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        ArrayList<String> granted = new ArrayList<>();
        // shouldShowRequestPermissionRationale is false after a denial marked never ask again, so
        // one such permission sends the whole result to NeverAskAgain.
        boolean neverAsk = false;
        for (int i = 0; i < permissions.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                granted.add(permissions[i]);
            } else if (!ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i])) {
                neverAsk = true;
            }
        }
        // An empty result, which Android delivers when a request is interrupted, does not count as
        // all granted and falls through to PermissionDenied.
        if (permissions.length > 0 && granted.size() == permissions.length) {
            PermissionGranted(requestCode);
            return;
        }
        // A partial grant is reported first, and the never-ask or denied branch below still runs
        // after it.
        if (granted.size() > 0) {
            PartialPermissionGranted(requestCode, granted);
        }
        if (neverAsk) {
            NeverAskAgain(requestCode);
        } else {
            PermissionDenied(requestCode);
        }
    }

    @Override
    public void PermissionGranted(int request_code) {
        finish();
    }

    @Override
    public void PartialPermissionGranted(int request_code, ArrayList<String> alGrantedPermissions) {
        Log.d("Permission", "Granted only " + alGrantedPermissions);
    }

    @Override
    public void PermissionDenied(int request_code) {
        // The dialog cannot be dismissed, so the user must choose Retry or Cancel; Retry's answer
        // comes back through onRequestPermissionsResult.
        new AlertDialog.Builder(this)
                .setMessage("Storage, camera and contacts permissions are needed to save documents and create groups.")
                .setPositiveButton("Retry", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        ActivityCompat.requestPermissions(PermissionActivity.this, PERMISSIONS, REQUEST_CODE);
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        finish();
                    }
                })
                .setCancelable(false)
                .show();
    }

    @Override
    public void NeverAskAgain(int request_code) {
        Toast.makeText(getApplicationContext(), "Please allow the permissions in the app settings", Toast.LENGTH_LONG).show();
        // The package URI opens this app's details page in system settings, where permissions can
        // be turned on by hand; the activity finishes right after.
        startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", getPackageName(), null)));
        finish();
    }
}
