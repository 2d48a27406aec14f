/*
 * Covers the edit-profile screen opened from Home's edit button. A new name and gender are saved,
 * then shown on Home and in the drawer header, and held by the server. A blank name is refused
 * with a field error and nothing is sent. A gallery picture arrives as an activity result, is
 * uploaded, and its file name is kept both locally and on the server. A changed password then logs
 * in. openProfile builds ProfileActivity from the intent Main started, and stored parses the user
 * JSON that LocalStorage keeps.
 */
package com.valnonor.labs.secretbook.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.valnonor.labs.secretbook.R;
import com.valnonor.labs.secretbook.api.clients.RestClient;
import com.valnonor.labs.secretbook.model.User;
import com.valnonor.labs.secretbook.utils.LocalStorage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.URL;

/** Edit profile, opened from Home's edit button: name, photo and password. */
public class ProfileTest extends MainScreenCase {

    /** The gallery's content provider: one picture, named and typed. */
    public static class Gallery extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        /**
         * Any query, whatever its uri, projection or selection, yields one row holding only the
         * display name column. That is all this provider supplies about a picture.
         */
        @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            MatrixCursor c = new MatrixCursor(new String[]{OpenableColumns.DISPLAY_NAME});
            c.addRow(new Object[]{"me.png"});
            return c;
        }
        /**
         * Every uri reports a PNG MIME type.
         */
        @Override public String getType(Uri uri) { return "image/png"; }
        /**
         * Writes are not part of this provider; insert, delete and update change nothing.
         */
        @Override public Uri insert(Uri uri, ContentValues v) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    /**
     * Set by openProfile. Later checks use its id and email against the server.
     */
    private User user;

    private ProfileActivity openProfile() throws Exception {
        user = signIn("Asha", "asha@example.com", "9876543210", "123456");
        pinLock(false);
        openMain();
        main.findViewById(R.id.hf_profile_edit).performClick();
        Intent next = started(main, ProfileActivity.class);
        assertNotNull(next);
        // The profile activity is built from the very intent Main started, so whatever extras Main
        // put on it reach the activity.
        return Robolectric.buildActivity(ProfileActivity.class, next).setup().get();
    }

    private User stored() {
        // Parses the login JSON kept in local storage, which is what the app saved, as opposed to
        // what the server holds.
        return new Gson().fromJson(LocalStorage.getInstance(app).getUserLogin(), User.class);
    }

    @Test
    public void newNameShowsOnHomeAndIsOnTheServer() throws Exception {
        final ProfileActivity profile = openProfile();
        ((EditText) profile.findViewById(R.id.profile_name)).setText("Asha Rao");
        profile.findViewById(R.id.profile_female).performClick();
        profile.findViewById(R.id.profile_save).performClick();
        // The test waits for the success toast text before it leaves the screen.
        waitFor(() -> "Profile Updated".equals(ShadowToast.getTextOfLatestToast()));
        // Leaving the profile starts MainActivity. A new MainActivity is built from that intent to
        // check the refreshed Home and header texts.
        profile.onBackPressed();
        MainActivity home = Robolectric.buildActivity(MainActivity.class, started(profile, MainActivity.class)).setup().get();
        assertEquals("Asha Rao", ((TextView) home.findViewById(R.id.hf_profile_name)).getText().toString());
        assertEquals("Asha Rao", ((TextView) home.findViewById(R.id.nav_name)).getText().toString());
        assertEquals("Female", ((TextView) home.findViewById(R.id.hf_profile_gender)).getText().toString());
        // The user is fetched from the server by id, which proves the change was sent and not only
        // stored locally.
        User held = RestClient.getRestService(app).getUser(user.getId()).execute().body().getUser();
        assertEquals("Asha Rao", held.getName());
        assertEquals("Female", held.getGender());
    }

    @Test
    public void emptyNameIsRefusedAndNothingSent() throws Exception {
        ProfileActivity profile = openProfile();
        ((EditText) profile.findViewById(R.id.profile_name)).setText(" ");
        profile.findViewById(R.id.profile_save).performClick();
        assertEquals("Please Enter Name", ((EditText) profile.findViewById(R.id.profile_name)).getError().toString());
        // The server still holds the original name, so no update request went out.
        assertEquals("Asha", RestClient.getRestService(app).getUser(user.getId()).execute().body().getUser().getName());
    }

    @Test
    public void galleryPhotoIsUploadedAndStored() throws Exception {
        final ProfileActivity profile = openProfile();
        // A newly signed-in user has no image stored yet.
        assertNull(stored().getImage());
        profile.findViewById(R.id.profile_photo).performClick();
        // The photo button starts a chooser for a result, and the intent wrapped inside it must be
        // GET_CONTENT.
        Intent chooser = shadowOf(profile).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        // Registers Gallery under the authority the picture uri uses, so the app's name and type
        // lookups for that uri reach this provider.
        Robolectric.setupContentProvider(Gallery.class, "gallery.test");
        Uri picture = Uri.parse("content://gallery.test/images/7");
        byte[] png = {(byte) 0x89, 'P', 'N', 'G', 1, 2, 3};
        // The bytes the app reads for the picture come from this stream, registered on the shadow
        // content resolver.
        shadowOf(app.getContentResolver()).registerInputStream(picture, new ByteArrayInputStream(png));
        // Delivers the picture uri as an OK result to the chooser request, as a gallery app would.
        shadowOf(profile).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(picture));
        waitFor(() -> "Photo Updated".equals(ShadowToast.getTextOfLatestToast()));
        String image = stored().getImage();
        assertEquals(image, RestClient.getRestService(app).getUser(user.getId()).execute().body().getUser().getImage());
        // The upload is fetched back from the uploads/profile path of the server's base URL under
        // the stored name. It must match the seven bytes exactly, and try-with-resources closes
        // the stream.
        try (InputStream in = new URL(RestClient.getBaseUrl(app) + "uploads/profile/" + image).openStream()) {
            assertArrayEquals(png, in.readAllBytes());
        }
    }

    @Test
    public void changedPasswordLogsIn() throws Exception {
        final ProfileActivity profile = openProfile();
        ((EditText) profile.findViewById(R.id.profile_password)).setText("n3w-pass");
        profile.findViewById(R.id.profile_change_password).performClick();
        waitFor(() -> "Password Changed".equals(ShadowToast.getTextOfLatestToast()));
        User login = new User();
        login.setEmail("asha@example.com");
        login.setPassword("n3w-pass");
        // A 200 from a login with the new password shows the change reached the server.
        assertEquals(200, RestClient.getRestService(app).login(login).execute().code());
    }
}
