/*
 * Checks the home screen of the main activity on a phone-sized screen, each test starting from a
 * signed-in user with pin lock off. One test adds a bank account through the Finance form and
 * expects it as the only "recently added" row. The other inserts reminders directly into the
 * reminder provider and expects the home count to include only those ahead within the window.
 */
package com.valnonor.labs.secretbook.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valnonor.labs.secretbook.R;
import com.valnonor.labs.secretbook.activity.MainScreenCase;
import com.valnonor.labs.secretbook.reminder.ReminderContract;
import com.valnonor.labs.secretbook.reminder.ReminderFragment;
import com.valnonor.labs.secretbook.reminder.ReminderType;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.time.Duration;

/** Home: the stored profile, the recently added list and the count of upcoming reminders (on a phone-sized screen). */
@Config(qualifiers = "w411dp-h891dp")
public class HomeTest extends MainScreenCase {

    @Test
    public void addedRecordIsListedUnderRecentlyAdded() throws Exception {
        signIn("Asha", "asha@example.com", "9876543210", "123456");
        pinLock(false);
        openMain();
        assertEquals("Asha", ((TextView) main.findViewById(R.id.hf_profile_name)).getText().toString());
        tap("Finance");
        tap("Bank Accounts");
        main.findViewById(R.id.fba_add).performClick();
        // Waits until the add form is the shown screen, so the form fields below can be found.
        waitFor(() -> shown() instanceof AddBankAccountFragment);
        ((EditText) main.findViewById(R.id.dac_bankAccount)).setText("State Bank");
        ((EditText) main.findViewById(R.id.dac_accountHolderName)).setText("Asha");
        ((EditText) main.findViewById(R.id.dac_accountNumber)).setText("1234567890");
        ((EditText) main.findViewById(R.id.dac_branch)).setText("MG Road");
        main.findViewById(R.id.dac_btn_save).performClick();
        // Waiting for the list screen to return makes sure the save has finished before Home is
        // opened.
        waitFor(() -> shown() instanceof BankAccountsFragment);
        tap("Home");
        RecyclerView recent = main.findViewById(R.id.recent_recyclerview);
        // Idling the main looper lets queued work fill the recent list, so row 0 has a view
        // holder.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(1, recent.getAdapter().getItemCount());
        RecyclerView.ViewHolder row = recent.findViewHolderForAdapterPosition(0);
        assertEquals("Bank Account Added", ((TextView) row.itemView.findViewById(R.id.lira_title)).getText().toString());
        assertTrue(((TextView) row.itemView.findViewById(R.id.lira_description)).getText().toString().contains("Bank Name :State Bank"));
    }

    /**
     * Inserts an alert reminder through the content resolver, bypassing the UI. Its time is now
     * plus inDays days plus one hour, so inDays 5 gives 5 × 86400000 + 3600000 = 435600000 ms
     * ahead.
     */
    private void remind(String title, long inDays) {
        ContentValues values = new ContentValues();
        values.put("type", ReminderType.ALERT.getName());
        values.put("title", title);
        values.put("content", title);
        values.put("time", System.currentTimeMillis() + inDays * 86400000L + 3600000L);
        values.put("frequency", 0);
        app.getContentResolver().insert(ReminderContract.Alerts.CONTENT_URI, values);
    }

    @Test
    public void upcomingCountTakesTheNextMonthAndOpensTheReminders() throws Exception {
        signIn("Asha", "asha@example.com", "9876543210", "123456");
        pinLock(false);
        openMain();
        TextView events = main.findViewById(R.id.hf_event_text);
        // The count is filled by loaders, so they must finish before the text is read.
        waitForLoaders();
        assertEquals("No upcoming events", events.getText().toString());
        remind("Premium", 5);
        remind("Renewal", 31);
        remind("Far", 40);
        remind("Past", -3);
        // Going Home again reloads the count after the inserts, so the view is looked up afresh
        // below.
        tap("Home");
        final TextView count = main.findViewById(R.id.hf_event_text);
        waitForLoaders();
        // Premium (5 days) and Renewal (31 days plus an hour) are counted. Far (40 days) and Past
        // (−3 days) are not, so the count is 2.
        assertEquals("2 upcoming events", count.getText().toString());
        main.findViewById(R.id.event_ll).performClick();
        waitFor(() -> shown() instanceof ReminderFragment);
    }
}
