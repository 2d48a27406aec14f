/*
 * Exercises the login screen. fill builds LoginActivity, switches it to register mode when asked
 * and enters name and mobile there, then fills email and password and submits. Tests check the
 * stored login JSON, the next started activity, toasts and field errors. They also check the PIN
 * set-up screen that Main starts for a user signed in without a code. Finally, logout must clear
 * the stored login and start LoginActivity.
 */
package com.valnonor.labs.secretbook.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.google.gson.Gson;
import com.valnonor.labs.secretbook.AppTestCase;
import com.valnonor.labs.secretbook.R;
import com.valnonor.labs.secretbook.model.User;
import com.valnonor.labs.secretbook.utils.LocalStorage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** The start: register, log in, a wrong password, set the PIN and reach Home, log out. */
public class StartTest extends AppTestCase {

    private LoginActivity fill(boolean register, String email, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        if (register) {
            ((Button) login.findViewById(R.id.login_switch)).performClick();
            ((EditText) login.findViewById(R.id.login_name)).setText("Asha");
            ((EditText) login.findViewById(R.id.login_mobile)).setText("9876543210");
        }
        ((EditText) login.findViewById(R.id.login_email)).setText(email);
        ((EditText) login.findViewById(R.id.login_password)).setText(password);
        ((Button) login.findViewById(R.id.login_submit)).performClick();
        return login;
    }

    private User stored() {
        return new Gson().fromJson(LocalStorage.getInstance(app).getUserLogin(), User.class);
    }

    @Test
    public void registerStoresTheUserAndOpensMain() throws Exception {
        final LoginActivity login = fill(true, "asha@example.com", "pw1");
        // The login activity finishing marks a successful answer. The next activity it started
        // must be MainActivity.
        waitFor(() -> login.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertEquals("Asha", stored().getName());
        // Registering must leave an API key in the stored user.
        assertNotNull(stored().getApi_key());
    }

    @Test
    public void loginTwiceSeesTheSameUser() throws Exception {
        User first = signIn("Asha", "asha@example.com", "9876543210", null);
        // Only the local login is cleared. The account stays on the server, so the next login can
        // find it.
        LocalStorage.getInstance(app).logoutUser();
        final LoginActivity login = fill(false, "asha@example.com", "secret");
        waitFor(() -> login.isFinishing());
        // The same id and mobile as the first sign-in show the server returned the existing user
        // rather than creating one.
        assertEquals(first.getId(), stored().getId());
        assertEquals("9876543210", stored().getMobile());
    }

    @Test
    public void wrongPasswordIsRefusedAndStays() throws Exception {
        signIn("Asha", "asha@example.com", "9876543210", null);
        LocalStorage.getInstance(app).logoutUser();
        final LoginActivity login = fill(false, "asha@example.com", "wrong");
        // The test waits for any toast to appear, then checks that it is the invalid-credentials
        // message.
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Invalid email or password", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
        // A refused login leaves the app not logged in.
        assertFalse(LocalStorage.getInstance(app).isUserLoggedIn());
    }

    @Test
    public void emptyFieldIsRefusedWithItsError() {
        // The field error is read right after the click, with no waiting.
        LoginActivity login = fill(false, "", "pw");
        assertEquals("Please Enter Email", ((EditText) login.findViewById(R.id.login_email)).getError().toString());
        assertFalse(login.isFinishing());
    }

    @Test
    public void setPinThenHomeShows() throws Exception {
        signIn("Asha", "asha@example.com", "9876543210", null);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Signed in with no PIN, MainActivity starts the PIN change screen.
        Intent next = started(main, PinChangeActivity.class);
        assertNotNull(next);
        final PinChangeActivity pin = Robolectric.buildActivity(PinChangeActivity.class, next).setup().get();
        ((EditText) pin.findViewById(R.id.pin_code)).setText("123456");
        ((Button) pin.findViewById(R.id.pin_save)).performClick();
        // Saving the PIN finishes the activity. The code is then in the stored user, and the next
        // started intent leads to Home.
        waitFor(() -> pin.isFinishing());
        assertEquals("123456", stored().getSecretCode());
        Intent toMain = shadowOf(pin).getNextStartedActivity();
        MainActivity home = Robolectric.buildActivity(MainActivity.class, toMain).setup().get();
        // The recent list's view being present shows Home's content was built.
        assertNotNull(home.findViewById(R.id.recent_recyclerview));
    }

    @Test
    public void logoutClearsTheLoginAndReturnsToLogin() throws Exception {
        signIn("Asha", "asha@example.com", "9876543210", "123456");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Clicks the logout item of the options menu through the activity's shadow.
        shadowOf(main).clickMenuItem(R.id.action_logout);
        assertFalse(LocalStorage.getInstance(app).isUserLoggedIn());
        assertTrue(started(main, LoginActivity.class) != null);
        // After logout the stored login string parses to null.
        assertNull(new Gson().fromJson(LocalStorage.getInstance(app).getUserLogin(), User.class));
    }
}
