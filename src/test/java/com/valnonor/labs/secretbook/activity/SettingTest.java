/*
 * Checks that Settings switches take effect at once. flip opens Settings from the drawer, builds
 * SettingActivity from the started intent and clicks a switch that must start checked. stored
 * parses the Setting JSON in LocalStorage. Turning pin lock off lets the Bank Accounts list open
 * with no PIN pad. Turning Show Card Data off masks the account number in its row.
 */
package com.valnonor.labs.secretbook.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.valnonor.labs.secretbook.R;
import com.valnonor.labs.secretbook.model.Setting;
import com.valnonor.labs.secretbook.utils.LocalStorage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** Settings: the switches are saved at once and read by the list screens and their adapters. */
public class SettingTest extends MainScreenCase {

    /** Opens Settings from the drawer and flips the given switch. */
    private void flip(int id) {
        tap("Settings");
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, started(main, SettingActivity.class)).setup().get();
        Switch s = settings.findViewById(id);
        // Each switch these tests use starts on, so one click always turns it off.
        assertTrue(s.isChecked());
        s.performClick();
    }

    private Setting stored() {
        // Reads the settings the app saved locally, which the switch changes at once.
        return new Gson().fromJson(LocalStorage.getInstance(app).getUserSetting(), Setting.class);
    }

    /** Taps Bank Accounts in the open Finance group. */
    private RecyclerView bankList() throws Exception {
        tap("Bank Accounts");
        final RecyclerView list = main.findViewById(R.id.fba_recyclerView);
        waitFor(() -> list.getAdapter() != null);
        // An extra 100 ms of looper time lets delayed main-thread work run before the rows are
        // read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return list;
    }

    @Test
    public void pinLockOffOpensTheBankListWithoutPin() throws Exception {
        // Unlike the other test, this one never calls pinLock(false), so the lock starts on and
        // the switch is what turns it off.
        addBankAccount(signIn("Asha", "asha@example.com", "9876543210", "123456"));
        openMain();
        tap("Finance");
        assertTrue(stored().isPinLock());
        flip(R.id.setting_pin_lock);
        assertFalse(stored().isPinLock());
        // Only the pin lock value changed; the finance flag stays on.
        assertTrue(stored().isFinance());
        assertEquals(1, bankList().getAdapter().getItemCount());
        // Any dialog shown along the way must lack the PIN pad view.
        for (Dialog d : ShadowDialog.getShownDialogs()) assertNull(d.findViewById(R.id.pin_lock_view));
    }

    @Test
    public void showCardDataOffMasksTheAccountNumber() throws Exception {
        addBankAccount(signIn("Asha", "asha@example.com", "9876543210", "123456"));
        pinLock(false);
        openMain();
        tap("Finance");
        // Row 0 is the single account added above, and its number shows in full while the switch
        // is on.
        TextView number = bankList().findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.liBa_Account_Number);
        assertEquals("1234567890", number.getText().toString());
        flip(R.id.setting_show_card);
        number = bankList().findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.liBa_Account_Number);
        // The mask is eleven asterisks while the number has ten digits, so the mask length does
        // not follow the number.
        assertEquals("***********", number.getText().toString());
    }
}
