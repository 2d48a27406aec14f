/*
 * Tests of PermissionActivity. Each denies storage, camera and contacts, signs in, turns the lock
 * off and builds MainActivity, which must start PermissionActivity. The activity is then built
 * from that recorded intent. Robolectric does not answer permission requests, so results are
 * delivered by calling onRequestPermissionsResult directly, with one result for every permission.
 */
package com.valnonor.labs.secretbook.utils.permissionexample;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;

import com.valnonor.labs.secretbook.AppTestCase;
import com.valnonor.labs.secretbook.activity.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** Runtime permissions: MainActivity sends the user here while storage or camera is missing. */
public class PermissionActivityTest extends AppTestCase {

    /**
     * The order matters, because assertArrayEquals compares element by element with the
     * permissions requested.
     */
    private static final String[] ASKED = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA, Manifest.permission.READ_CONTACTS};

    private PermissionActivity openFromMain() throws Exception {
        shadowOf(app).denyPermissions(ASKED);
        signIn("Asha", "asha@example.com", "9876543210", "123456");
        pinLock(false);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        return Robolectric.buildActivity(PermissionActivity.class, started(main, PermissionActivity.class)).setup().get();
    }

    /**
     * Gives every requested permission the same result code. Idling then lets posted work, such as
     * finishing or showing a dialog, run.
     */
    private void answer(PermissionActivity activity, ShadowActivity.PermissionsRequest request, int result) {
        int[] results = new int[request.requestedPermissions.length];
        java.util.Arrays.fill(results, result);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void deniedItAsksGrantedItFinishes() throws Exception {
        PermissionActivity activity = openFromMain();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(ASKED, request.requestedPermissions);
        shadowOf(app).grantPermissions(ASKED);
        answer(activity, request, PackageManager.PERMISSION_GRANTED);
        assertTrue(activity.isFinishing());
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertNull(started(again, PermissionActivity.class));
    }

    @Test
    public void refusalExplainsAndRetries() throws Exception {
        PermissionActivity activity = openFromMain();
        ShadowActivity.PermissionsRequest first = shadowOf(activity).getLastRequestedPermission();
        for (String p : ASKED) shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(p, true);
        answer(activity, first, PackageManager.PERMISSION_DENIED);
        assertFalse(activity.isFinishing());
        AlertDialog why = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(why);
        why.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(activity).getLastRequestedPermission() != first);
    }
}
