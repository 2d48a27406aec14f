/*
 * Tests the PIN keypad, both in the lock dialog of pin-guarded list screens and in the full-screen
 * LockFragment. Keys are pressed by adapter position, and the entered state is read from the
 * indicator dots and from toasts. Screens are shown through MainActivity's private
 * displaySelectedScreen by reflection, so the lock dialog can be caught before the looper runs.
 * Each test signs in and turns the pin lock on first.
 */
package com.valnonor.labs.secretbook.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.valnonor.labs.secretbook.R;
import com.valnonor.labs.secretbook.activity.MainActivity;
import com.valnonor.labs.secretbook.activity.MainScreenCase;
import com.valnonor.labs.secretbook.utils.Constants;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;

/** The PIN lock: the dialog of the list screens and the full-screen LockFragment. */
public class PinLockTest extends MainScreenCase {

    /** Presses keys on the keypad: digits, or '<' for delete. */
    private void press(View lock, String keys) {
        RecyclerView keypad = lock.findViewById(R.id.pin_lock_view);
        for (char k : keys.toCharArray()) {
            // Maps a key to its adapter position: digits 1 to 9 go to 0 to 8, 0 goes to 10 and '<'
            // to 11, so position 9 is never pressed; for example '5' gives 4.
            int position = k == '<' ? 11 : k == '0' ? 10 : k - '1';
            keypad.findViewHolderForAdapterPosition(position).itemView.performClick();
        }
        // The main thread's queue is run once, after all keys have been clicked.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Counts the visible indicator dots, one per digit entered.
     */
    private int dots(View lock) {
        ViewGroup dots = lock.findViewById(R.id.indicator_dots);
        int shown = 0;
        for (int i = 0; i < dots.getChildCount(); i++) if (dots.getChildAt(i).getVisibility() == View.VISIBLE) shown++;
        return shown;
    }

    private Dialog openLockedBankList() throws Exception {
        // One bank account is stored for the user, so the unlocked list must show exactly one row.
        addBankAccount(signIn("Asha", "asha@example.com", "9876543210", "123456"));
        pinLock(true);
        openMain();
        tap("Finance");
        tap("Bank Accounts");
        Dialog lock = ShadowDialog.getLatestDialog();
        assertTrue(lock.isShowing());
        return lock;
    }

    @Test
    public void wrongPinKeepsTheDialogRightPinClosesIt() throws Exception {
        Dialog lock = openLockedBankList();
        View pad = lock.getWindow().getDecorView();
        press(pad, "654");
        // Three digits show three dots.
        assertEquals(3, dots(pad));
        press(pad, "321");
        // Six digits in all, but wrong: the toast must match this text exactly, and the dialog
        // stays.
        assertEquals("Plaese Enter Correct pin", ShadowToast.getTextOfLatestToast());
        assertTrue(lock.isShowing());
        // Six deletes empty the entry again.
        press(pad, "<<<<<<");
        assertEquals(0, dots(pad));
        press(pad, "123456");
        assertFalse(lock.isShowing());
        // The right pin sets the bank account unlock flag and lets the list load.
        assertTrue(Constants.bank_account_unlock);
        final RecyclerView list = main.findViewById(R.id.fba_recyclerView);
        waitFor(() -> list.getAdapter() != null);
        assertEquals(1, list.getAdapter().getItemCount());
    }

    /** Shows a screen as the drawer does, through MainActivity.displaySelectedScreen, without idling the looper. */
    private void show(String key) throws Exception {
        Method m = MainActivity.class.getDeclaredMethod("displaySelectedScreen", String.class);
        m.setAccessible(true);
        m.invoke(main, key);
        // Pending transactions run at once but the looper is not idled, so a lock dialog shown by
        // the screen is still up to be caught.
        main.getSupportFragmentManager().executePendingTransactions();
    }

    /** Back on the lock opens a new main screen and finishes the one whose list the lock covered. */
    @Test
    public void cancelOpensMainAndClosesTheLockedScreen() throws Exception {
        signIn("Asha", "asha@example.com", "9876543210", "123456");
        pinLock(true);
        // Each key names a pin-guarded screen; MainActivity is opened again for each, since the
        // previous pass finished it.
        for (String key : new String[]{"BANK", "DIGITAL", "INVESTMENT", "VEHICLE", "DOCTOR"}) {
            openMain();
            show(key);
            Dialog lock = ShadowDialog.getLatestDialog();
            assertTrue(key, lock.isShowing());
            // Cancelling the lock dialog, as Back does, must start a new MainActivity and finish
            // the current one.
            lock.cancel();
            shadowOf(Looper.getMainLooper()).idle();
            assertNotNull(key, started(main, MainActivity.class));
            assertTrue(key, main.isFinishing());
        }
    }

    /** A rotation takes the lock and loading dialogs of the old screen away with its activity. */
    @Test
    public void rotationLeavesNoDialogOfTheOldScreen() throws Exception {
        signIn("Asha", "asha@example.com", "9876543210", "123456");
        pinLock(true);
        for (String key : new String[]{"INVESTMENT", "BANK", "DIGITAL", "VEHICLE", "DOCTOR", "LAWYER"}) {
            // A fresh activity for each key; recreate then acts as the rotation.
            ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
            main = controller.get();
            show(key);
            assertTrue(key, ShadowDialog.getLatestDialog().isShowing());
            controller.recreate();
            shadowOf(Looper.getMainLooper()).idle();
            // Every dialog shown so far must be closed after the rotation.
            for (Dialog d : ShadowDialog.getShownDialogs()) assertFalse(key, d.isShowing());
        }
    }

    @Test
    public void lockFragmentOpensHomeOnTheRightPin() throws Exception {
        signIn("Asha", "asha@example.com", "9876543210", "123456");
        pinLock(true);
        openMain();
        main.getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, new LockFragment()).commit();
        shadowOf(Looper.getMainLooper()).idle();
        // The lock fragment hides the toolbar while it is shown.
        assertEquals(View.GONE, main.getToolbar().getVisibility());
        View pad = shown().getView();
        press(pad, "111111");
        // A wrong six-digit pin gives this toast and keeps the lock fragment.
        assertEquals("Please Enter Correct pin", ShadowToast.getTextOfLatestToast());
        assertTrue(shown() instanceof LockFragment);
        // Six deletes clear the wrong pin before the right one; the home screen then replaces the
        // lock and the toolbar returns.
        press(pad, "<<<<<<123456");
        assertTrue(shown() instanceof HomeFragment);
        assertEquals(View.VISIBLE, main.getToolbar().getVisibility());
    }
}
