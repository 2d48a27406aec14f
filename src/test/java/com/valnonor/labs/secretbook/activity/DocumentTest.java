/*
 * Tests document uploads under Robolectric from the user's side: the user is signed in on the
 * local test server, DocumentActivity is reached by tapping MainActivity's drawer, and a picked
 * file is returned as the gallery chooser's result. List rows are read after a forced layout. One
 * test uploads two files and deletes the first; the other checks that with the pin lock setting
 * on, opening the screen shows the PIN dialog first.
 */
package com.valnonor.labs.secretbook.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.valnonor.labs.secretbook.AppTestCase;
import com.valnonor.labs.secretbook.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;

/** Documents: upload from the gallery, list, delete, and the PIN guard. */
public class DocumentTest extends AppTestCase {

    /** The gallery's provider: a picture's display name and type; its bytes are registered per uri. */
    public static class Gallery extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            MatrixCursor c = new MatrixCursor(new String[]{OpenableColumns.DISPLAY_NAME});
            // Any query returns one row whose display name is the URI's last segment plus .png, so
            // .../media/passport becomes passport.png whatever columns were asked for.
            c.addRow(new Object[]{uri.getLastPathSegment() + ".png"});
            return c;
        }
        @Override public String getType(Uri uri) { return "image/png"; }
        @Override public Uri insert(Uri uri, ContentValues v) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    /** Taps the drawer row with this name, as a user does. */
    private static void drawer(MainActivity main, String name) {
        ListView nav = main.findViewById(R.id.multi_nav);
        // getView builds each row fresh, so its name can be read without laying out the list;
        // performItemClick then goes through the list's own click listener at position i.
        for (int i = 0; i < nav.getCount(); i++) {
            View row = nav.getAdapter().getView(i, null, nav);
            if (name.equals(((TextView) row.findViewById(R.id.dataItemName)).getText().toString())) {
                nav.performItemClick(row, i, i);
                return;
            }
        }
        throw new AssertionError("no drawer row " + name);
    }

    /** Opens Documents from Main's drawer. */
    private DocumentActivity open() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        drawer(main, "Documents");
        // started() drains Main's started intents until it finds DocumentActivity's, and that
        // intent, extras included, launches the activity under test.
        return Robolectric.buildActivity(DocumentActivity.class, started(main, DocumentActivity.class)).setup().get();
    }

    /** Picks a file from the gallery, or (no provider) from a picker whose type is unknown. */
    private void pick(DocumentActivity doc, String uri) throws Exception {
        ShadowContentResolver.registerProviderInternal("media", new Gallery());
        // The bytes served for the uri are its own text, enough for the upload to carry some
        // content.
        shadowOf(doc.getContentResolver()).registerInputStream(Uri.parse(uri), new ByteArrayInputStream(uri.getBytes()));
        doc.findViewById(R.id.doc_gallery).performClick();
        // The gallery button starts a chooser for a result; answering it with RESULT_OK and the
        // uri as data replays the user's pick of that file.
        Intent chooser = shadowOf(doc).getNextStartedActivityForResult().intent;
        shadowOf(doc).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.parse(uri)));
        waitFor(() -> !doc.progressDialog.isShowing());
    }

    private List<String> names(DocumentActivity doc) {
        RecyclerView list = doc.findViewById(R.id.doc_recyclerView);
        // RecyclerView creates child views only during layout, so it is measured and laid out at
        // 1000 by 2000 pixels first; only rows that fit in that area are returned.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.liDoc_name)).getText().toString());
        }
        return names;
    }

    @Test
    public void uploadTwoThenDeleteOne() throws Exception {
        signIn("Asha", "asha@example.com", "9876543210", "123456");
        pinLock(false);
        DocumentActivity doc = open();
        // The first list load must finish before the empty-state view is checked.
        waitFor(() -> !doc.progressDialog.isShowing());
        assertEquals(View.VISIBLE, doc.findViewById(R.id.doc_nodata).getVisibility());
        pick(doc, "content://media/external/images/media/passport");
        // The list refreshes after each upload, so the test polls until the row count grows rather
        // than checking once.
        waitFor(() -> names(doc).size() == 1);
        pick(doc, "content://org.example.files/deed.pdf");
        waitFor(() -> names(doc).size() == 2);
        // passport.png comes from Gallery's display name, while deed.pdf, whose authority has no
        // provider, takes the uri's last segment.
        assertEquals(List.of("passport.png", "deed.pdf"), names(doc));

        RecyclerView list = doc.findViewById(R.id.doc_recyclerView);
        // Deleting the first row asks for confirmation, which the positive button of the latest
        // dialog gives.
        list.getChildAt(0).findViewById(R.id.liDoc_delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> names(doc).size() == 1);
        assertEquals(List.of("deed.pdf"), names(doc));
    }

    @Test
    public void pinLockAsksForThePinFirst() throws Exception {
        signIn("Asha", "asha@example.com", "9876543210", "123456");
        pinLock(true);
        open();
        // With pin lock on, the latest dialog right after opening is the PIN prompt, recognised by
        // its pin_lock_view.
        Dialog lock = ShadowDialog.getLatestDialog();
        assertTrue(lock.isShowing());
        assertNotNull(lock.findViewById(R.id.pin_lock_view));
    }
}
