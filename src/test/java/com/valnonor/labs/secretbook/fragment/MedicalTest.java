/*
 * Tests the Medical drawer entries. Doctors are added, edited and deleted through the shared list
 * screen and AddDoctorFragment, and a pin-locked doctors list is unlocked on its keypad. Medical
 * reports go through AddReportActivity for picking, titling, downloading and deleting. The report
 * flow moves between activities by hand: an intent started by one activity is read back and used
 * to build the next, ending with a fresh MainActivity that shows the report list. A private
 * ContentProvider answers for the picked picture's authority, and the client is pointed at a
 * closed port to make one download fail.
 */
package com.valnonor.labs.secretbook.fragment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.valnonor.labs.secretbook.R;
import com.valnonor.labs.secretbook.activity.AddReportActivity;
import com.valnonor.labs.secretbook.activity.MainActivity;
import com.valnonor.labs.secretbook.api.clients.RestClient;
import com.valnonor.labs.secretbook.utils.Constants;
import com.valnonor.labs.secretbook.utils.LocalStorage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;

/** Medical ▸ Doctors and ▸ Medical Report, against the stand-in. */
public class MedicalTest extends MedicalInsuranceCase {

    /**
     * Sets name and mobile and saves; other fields are left as they are, so a field set before the
     * call is saved with it.
     */
    private void saveDoctor(String name, String mobile) {
        ((EditText) find(R.id.add_name)).setText(name);
        ((EditText) find(R.id.add_mobile)).setText(mobile);
        click(R.id.add_btn_save);
    }

    /**
     * Presses the positive button of the newest dialog, the confirmation a delete menu item opens.
     */
    private static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void doctorsAddEditDelete() throws Exception {
        startMain(false);
        open("Medical", "Doctors");
        list(DoctorsFragment.class);
        // With no doctor stored, the list screen shows its no-data panel instead of rows.
        assertEquals(View.VISIBLE, find(R.id.mli_nodata).getVisibility());
        click(R.id.mli_add);
        saveDoctor("Dr Rao", "1111111111");
        // Waiting for the list between the two adds makes the second add start from a loaded list.
        list(DoctorsFragment.class);
        click(R.id.mli_add);
        saveDoctor("Dr Sen", "2222222222");
        RecyclerView rv = list(DoctorsFragment.class);
        assertEquals(2, rv.getAdapter().getItemCount());
        // Rows keep the order they were added in: the second doctor is at position 1.
        assertEquals("Dr Sen", text(rv, 1, R.id.person_name));

        menu(rv, 0, R.id.person_menu, R.id.menu_custom_edit);
        assertEquals("1111111111", ((EditText) find(R.id.add_mobile)).getText().toString());
        ((EditText) find(R.id.add_email)).setText("Rao@Clinic-2.Example.co.in");
        saveDoctor("Dr Rao", "3333333333");
        rv = list(DoctorsFragment.class);
        assertEquals("3333333333", text(rv, 0, R.id.person_mobile));
        assertEquals("Rao@Clinic-2.Example.co.in", text(rv, 0, R.id.person_email));

        menu(rv, 0, R.id.person_menu, R.id.menu_custom_delete);
        confirm();
        // The lambda needs an effectively final variable, and rv is reassigned above.
        final RecyclerView shown = rv;
        waitFor(() -> shown.getAdapter().getItemCount() == 1);
        assertEquals("Dr Sen", text(rv, 0, R.id.person_name));
        assertEquals(1, RestClient.getRestService(app).getAllDoctors(user.getApi_key()).execute().body().getDoctorsList().size());
    }

    @Test
    public void emptyDoctorNameIsRefusedAndNothingSent() throws Exception {
        startMain(false);
        open("Medical", "Doctors");
        click(R.id.mli_add);
        saveDoctor("", "1111111111");
        assertEquals("Please Enter Name", ((EditText) find(R.id.add_name)).getError().toString());
        assertTrue(shown() instanceof AddDoctorFragment);
        // The server answers 404 on the doctor list, so nothing was sent.
        assertEquals(404, RestClient.getRestService(app).getAllDoctors(user.getApi_key()).execute().code());
    }

    @Test
    public void pinGuardHoldsUntilTheRightPin() throws Exception {
        startMain(true);
        open("Medical", "Doctors");
        Dialog lock = ShadowDialog.getLatestDialog();
        assertTrue(lock.isShowing());
        RecyclerView pad = lock.findViewById(R.id.pin_lock_view);
        // Five right digits and a wrong sixth, so the lock stays up.
        press(pad, "123450");
        assertTrue(lock.isShowing());
        // The last keypad item deletes the wrong digit, leaving five right ones for the final 6.
        row(pad, pad.getAdapter().getItemCount() - 1).performClick();
        press(pad, "6");
        assertFalse(lock.isShowing());
        // The unlock flag is per screen: unlocking doctors leaves the medical report flag unset.
        assertTrue(Constants.doctor_unlock);
        assertFalse(Constants.medical_report_unlock);
    }

    /**
     * For each digit, every keypad item is laid out and the TextView showing that digit is
     * clicked; items that are not TextViews are never pressed here.
     */
    private static void press(RecyclerView pad, String digits) {
        for (char digit : digits.toCharArray()) {
            for (int i = 0; i < pad.getAdapter().getItemCount(); i++) {
                View key = row(pad, i);
                if (key instanceof TextView && ((TextView) key).getText().toString().equals(String.valueOf(digit))) key.performClick();
            }
        }
    }

    @Test
    public void reportUploadRetitleDownloadDelete() throws Exception {
        // The bytes served for the picked picture; the downloaded file is later compared byte for
        // byte with them.
        byte[] upload = {(byte) 0xFF, (byte) 0xD8, 0, 1, 2, (byte) 0x80, 13, 10, 13, 10, 127, (byte) 0xFF, (byte) 0xD9};
        Uri picked = Uri.parse("content://test.pictures/scan.jpg");
        // Registering a provider for the authority makes getType answer image/jpeg for the picked
        // uri, while the supplier gives its content.
        ShadowContentResolver.registerProviderInternal("test.pictures", new Pictures());
        shadowOf(app.getContentResolver()).registerInputStreamSupplier(picked, () -> new ByteArrayInputStream(upload));
        startMain(false);
        open("Medical", "Medical Report");
        click(R.id.mli_add);
        // The add button only starts AddReportActivity, so the activity is built from the captured
        // intent.
        Intent add = started(main, AddReportActivity.class);
        assertEquals("add", add.getStringExtra("args"));
        AddReportActivity report = Robolectric.buildActivity(AddReportActivity.class, add).setup().get();
        report.findViewById(R.id.ard_report).performClick();
        // Feeds the picked uri back as the answer to the picker request the report button started.
        shadowOf(report).receiveResult(shadowOf(report).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(picked));
        EditText title = report.findViewById(R.id.ard_title);
        // The title field becomes visible only after the picked file is taken in, so the test
        // waits for it.
        waitFor(() -> title.getVisibility() == View.VISIBLE);
        RecyclerView rv = saveTitle(report, "Blood test");
        assertEquals("Blood test", text(rv, 0, R.id.limr_title));

        menu(rv, 0, R.id.limr_menu, R.id.menu_custom_edit);
        Intent edit = started(main, AddReportActivity.class);
        rv = saveTitle(Robolectric.buildActivity(AddReportActivity.class, edit).setup().get(), "Blood test 2");
        assertEquals(1, rv.getAdapter().getItemCount());
        assertEquals("Blood test 2", text(rv, 0, R.id.limr_title));
        // The edit must not record a recently saved entry with a null document.
        assertFalse(LocalStorage.getInstance(app).getRecentlySaved().contains("Documents :null"));

        // The row's report text is the stored file name, which the download uses as its file name.
        String stored = text(rv, 0, R.id.limr_report);
        row(rv, 0).findViewById(R.id.limr_download).performClick();
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        waitFor(() -> shadowOf(notifications).getAllNotifications().stream().anyMatch(
                n -> "Download complete".equals(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT)))));
        // The download lands in the SecretBook folder of external storage under the stored name.
        File file = new File(Environment.getExternalStorageDirectory(), "SecretBook/" + stored);
        assertArrayEquals(upload, Files.readAllBytes(file.toPath()));
        // Pointing the client at a port nothing listens on makes the second download fail, which
        // notification 0 reports.
        pointAt(closedPort());
        row(rv, 0).findViewById(R.id.limr_download).performClick();
        waitFor(() -> shadowOf(notifications).getNotification(0).extras.getCharSequence(Notification.EXTRA_TEXT) != null);
        assertEquals("Download failed", String.valueOf(shadowOf(notifications).getNotification(0).extras.getCharSequence(Notification.EXTRA_TEXT)));
        // The server port is restored so the delete below reaches the server.
        pointAt(server.port());

        menu(rv, 0, R.id.limr_menu, R.id.menu_custom_delete);
        confirm();
        final RecyclerView shown = rv;
        waitFor(() -> shown.getAdapter().getItemCount() == 0);
        // 404 on the report list means the server holds no report.
        assertEquals(404, RestClient.getRestService(app).getAllReports(user.getApi_key()).execute().code());
    }

    @Test
    public void cameraPictureTheMediaStoreRefusesSendsNothing() throws Exception {
        // Pictures is registered for the MediaStore authority and its insert returns null, so the
        // camera picture cannot be stored.
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new Pictures());
        startMain(false);
        AddReportActivity report = Robolectric.buildActivity(AddReportActivity.class, new Intent().putExtra("args", "add")).setup().get();
        report.findViewById(R.id.ard_scan).performClick();
        shadowOf(report).receiveResult(shadowOf(report).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888)));
        // Nothing reached the server.
        assertEquals(404, RestClient.getRestService(app).getAllReports(user.getApi_key()).execute().code());
    }

    /** Saves the title; the activity returns to MainActivity's report list, which is shown. */
    private RecyclerView saveTitle(AddReportActivity report, String title) throws Exception {
        ((EditText) report.findViewById(R.id.ard_title)).setText(title);
        report.findViewById(R.id.ard_btn_save).performClick();
        // A one-element array lets the lambda hand out the intent it found.
        Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = started(report, MainActivity.class)) != null);
        Intent back = started[0];
        // The extra tells MainActivity to open the medical report list.
        assertEquals("MedicalReport", back.getStringExtra("backIntent"));
        // The MainActivity built from that intent replaces main, so later helpers act on the new
        // one.
        main = Robolectric.buildActivity(MainActivity.class, back).setup().get();
        return list(MedicalReportFragment.class);
    }

    /** The gallery's provider: it names the picked picture's type. */
    private static class Pictures extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            // Every uri is reported as image/jpeg.
            return "image/jpeg";
        }

        @Override
        public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Returning null refuses every insert, which the camera test relies on.
            return null;
        }

        @Override
        public int delete(Uri uri, String s, String[] a) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues v, String s, String[] a) {
            return 0;
        }
    }
}
