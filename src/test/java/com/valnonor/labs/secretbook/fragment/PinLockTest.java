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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The PIN lock: the dialog of the list screens and the full-screen LockFragment. */
public class PinLockTest extends MainScreenCase {

    /** Presses keys on the keypad: digits, or '<' for delete. */
    private void press(View lock, String keys) {
        RecyclerView keypad = lock.findViewById(R.id.pin_lock_view);
        for (char k : keys.toCharArray()) {
            int position = k == '<' ? 11 : k == '0' ? 10 : k - '1';
            keypad.findViewHolderForAdapterPosition(position).itemView.performClick();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private int dots(View lock) {
        ViewGroup dots = lock.findViewById(R.id.indicator_dots);
        int shown = 0;
        for (int i = 0; i < dots.getChildCount(); i++) if (dots.getChildAt(i).getVisibility() == View.VISIBLE) shown++;
        return shown;
    }

    private Dialog openLockedBankList() throws Exception {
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
        assertEquals(3, dots(pad));
        press(pad, "321");
        assertEquals("Plaese Enter Correct pin", ShadowToast.getTextOfLatestToast());
        assertTrue(lock.isShowing());
        press(pad, "<<<<<<");
        assertEquals(0, dots(pad));
        press(pad, "123456");
        assertFalse(lock.isShowing());
        assertTrue(Constants.bank_account_unlock);
        final RecyclerView list = main.findViewById(R.id.fba_recyclerView);
        waitFor(() -> list.getAdapter() != null);
        assertEquals(1, list.getAdapter().getItemCount());
    }

    @Test
    public void cancelOpensMain() throws Exception {
        Dialog lock = openLockedBankList();
        lock.cancel();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(started(main, MainActivity.class));
    }

    @Test
    public void lockFragmentOpensHomeOnTheRightPin() throws Exception {
        signIn("Asha", "asha@example.com", "9876543210", "123456");
        pinLock(true);
        openMain();
        main.getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, new LockFragment()).commit();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, main.getToolbar().getVisibility());
        View pad = shown().getView();
        press(pad, "111111");
        assertEquals("Please Enter Correct pin", ShadowToast.getTextOfLatestToast());
        assertTrue(shown() instanceof LockFragment);
        press(pad, "<<<<<<123456");
        assertTrue(shown() instanceof HomeFragment);
        assertEquals(View.VISIBLE, main.getToolbar().getVisibility());
    }
}
