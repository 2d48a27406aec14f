/*
 * Robolectric tests of reminders, each run after signing in with a PIN and turning the lock off.
 * The tests open the list from MainActivity's drawer and use CreateOrEditAlert to save, edit and
 * delete. Robolectric only records services that are started, so each AlarmService request is run
 * by hand from the intent the app started. Rows are read back through the ReminderContract content
 * provider, and alarms and notifications are checked through their shadows. AlarmReceiver and
 * AlarmSetter are called directly with the intents they would receive.
 */
package com.valnonor.labs.secretbook.reminder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.DatePickerDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.valnonor.labs.secretbook.AppTestCase;
import com.valnonor.labs.secretbook.R;
import com.valnonor.labs.secretbook.activity.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

/** Reminders: create, list, Home's count, the alarm and its notification, edit, delete. */
public class ReminderTest extends AppTestCase {

    /**
     * The AlarmManager's shadow records each scheduled alarm with its trigger time and
     * PendingIntent.
     */
    private AlarmManager alarms;

    @Before
    public void signInAndUnlock() throws Exception {
        signIn("Asha", "asha@example.com", "9876543210", "123456");
        pinLock(false);
        alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
    }

    /** Taps the drawer row with this name, as a user does. */
    private static void drawer(MainActivity main, String name) {
        // Rows are built from the adapter rather than taken from laid-out children, so this works
        // before any layout. Names must match exactly, and a missing row fails the test with an
        // AssertionError.
        ListView nav = main.findViewById(R.id.multi_nav);
        for (int i = 0; i < nav.getCount(); i++) {
            View row = nav.getAdapter().getView(i, null, nav);
            if (name.equals(((TextView) row.findViewById(R.id.dataItemName)).getText().toString())) {
                nav.performItemClick(row, i, i);
                return;
            }
        }
        throw new AssertionError("no drawer row " + name);
    }

    /** The reminder list, opened from the drawer, once it has the rows. */
    private MainActivity listWith(int rows) throws Exception {
        // Each call builds a new MainActivity. Idling the main looper lets the work posted by the
        // drawer click run before the list is looked up. ListView creates child views only on
        // layout, so the fixed measure and layout of 1000 by 2000 are what make getChildAt return
        // rows. measure(0, 0) passes UNSPECIFIED for both sides.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        drawer(main, "Reminder");
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = main.findViewById(R.id.rf_list);
        waitFor(() -> list.getAdapter().getCount() == rows);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        return main;
    }

    /**
     * Needs the layout done in listWith. Child 0 is the top row shown.
     */
    private static String firstTitle(MainActivity main) {
        ListView list = main.findViewById(R.id.rf_list);
        return ((TextView) list.getChildAt(0).findViewById(R.id.ri_title)).getText().toString();
    }

    /** Runs the AlarmService request that the app started last. */
    private void runAlarmService() {
        // getNextStartedService removes the intent from the shadow's queue, so each call runs the
        // next pending request once. The test fails if none is pending.
        Intent request = shadowOf(app).getNextStartedService();
        assertNotNull(request);
        Robolectric.buildService(AlarmService.class, request).create().get().onHandleIntent(request);
    }

    /** Fills CreateOrEditAlert (opened by the given intent) and saves; returns the activity. */
    private CreateOrEditAlert save(Intent open, String title, int dayOffset, int repeat) {
        // A dayOffset of 0 keeps the form's date. Any other offset picks today plus that many days
        // in the date dialog; for example, 1 on 31 January gives year, month 1 (February, as
        // months count from zero) and day 1. Idling after the positive click lets the posted date
        // work run. repeat is a spinner position.
        CreateOrEditAlert alert = Robolectric.buildActivity(CreateOrEditAlert.class, open).setup().get();
        ((EditText) alert.findViewById(R.id.coa_title)).setText(title);
        ((EditText) alert.findViewById(R.id.coa_content)).setText("Pay " + title);
        if (dayOffset != 0) {
            Calendar day = Calendar.getInstance();
            day.add(Calendar.DAY_OF_MONTH, dayOffset);
            alert.findViewById(R.id.coa_date).performClick();
            DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
            picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
            picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        ((Spinner) alert.findViewById(R.id.coa_repeat)).setSelection(repeat);
        alert.findViewById(R.id.coa_save).performClick();
        return alert;
    }

    /** Creates a reminder for tomorrow from the list's add button and runs its CREATE; returns its row id. */
    private int create(String title, int repeat) throws Exception {
        // The existing rows are counted first, so the list can be awaited at that count and then
        // at one more. After saving, the editor must finish and start MainActivity with backIntent
        // "Alert", and the CREATE request is run before the list is read again.
        int before;
        try (Cursor all = app.getContentResolver().query(ReminderContract.All.CONTENT_URI, null, null, null, null)) {
            before = all.getCount();
        }
        MainActivity main = listWith(before);
        main.findViewById(R.id.rf_add).performClick();
        CreateOrEditAlert alert = save(started(main, CreateOrEditAlert.class), title, 1, repeat);
        assertTrue(alert.isFinishing());
        assertEquals("Alert", started(alert, MainActivity.class).getStringExtra("backIntent"));
        runAlarmService();
        ListView list = listWith(before + 1).findViewById(R.id.rf_list);
        long id = 0;
        // The new row is taken to be the one with the largest item id in the list.
        for (int i = 0; i < list.getCount(); i++) id = Math.max(id, list.getItemIdAtPosition(i));
        return (int) id;
    }

    /**
     * Returns the cursor already on its first row, or null when no row has this id.
     */
    private Cursor row(int id) {
        Cursor c = app.getContentResolver().query(ContentUris.withAppendedId(ReminderContract.All.CONTENT_URI, id), null, null, null, null);
        return c.moveToFirst() ? c : null;
    }

    @Test
    public void createForTomorrowIsListedCountedAndScheduled() throws Exception {
        int id = create("Rent", 0);
        Cursor c = row(id);
        long time = c.getLong(c.getColumnIndex("time"));
        Calendar at = Calendar.getInstance(), tomorrow = Calendar.getInstance();
        at.setTimeInMillis(time);
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        assertEquals(tomorrow.get(Calendar.DAY_OF_YEAR), at.get(Calendar.DAY_OF_YEAR));
        assertEquals("Rent", firstTitle(listWith(1)));

        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        TextView events = home.findViewById(R.id.hf_event_text);
        waitFor(() -> events.getText().toString().equals("1 upcoming events"));

        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
        assertEquals(time, alarm.triggerAtTime);
        assertEquals(id, shadowOf(alarm.operation).getSavedIntent().getIntExtra("_id", -1));
    }

    @Test
    public void firingPostsTheNotificationAndMovesMonthlyOn() throws Exception {
        // The alarm's saved intent is passed to AlarmReceiver directly. A notification with the
        // title must be posted, and the stored time must move one calendar month on; for example,
        // 31 January moves to 28 or 29 February, because Calendar clamps the day. Running the next
        // service request must then schedule the alarm at that new time.
        int id = create("Insurance premium", 4);
        long time = row(id).getLong(row(id).getColumnIndex("time"));
        Intent fired = shadowOf(shadowOf(alarms).getNextScheduledAlarm().operation).getSavedIntent();
        new AlarmReceiver().onReceive(app, fired);

        Notification posted = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
        assertEquals("Insurance premium", posted.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        Calendar next = Calendar.getInstance();
        next.setTimeInMillis(time);
        next.add(Calendar.MONTH, 1);
        assertEquals(next.getTimeInMillis(), row(id).getLong(row(id).getColumnIndex("time")));
        runAlarmService();
        assertEquals(next.getTimeInMillis(), shadowOf(alarms).getNextScheduledAlarm().triggerAtTime);
    }

    @Test
    public void eachFiredReminderHasItsOwnNotificationUntilDeleted() throws Exception {
        // Every scheduled alarm is fired. Each notification is looked up by its row id, and the
        // last intent in its content PendingIntent must carry that _id. Deleting one reminder and
        // running its request must cancel only that reminder's notification and leave the other
        // one.
        int water = create("Water the plants", 0);
        int plumber = create("Call the plumber", 0);
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms()) {
            new AlarmReceiver().onReceive(app, shadowOf(alarm.operation).getSavedIntent());
        }
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        for (int id : new int[]{water, plumber}) {
            Notification shown = shadowOf(notifications).getNotification(id);
            assertEquals(row(id).getString(row(id).getColumnIndex("title")), shown.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
            Intent[] opens = shadowOf(shown.contentIntent).getSavedIntents();
            assertEquals(id, opens[opens.length - 1].getIntExtra("_id", -1));
        }
        Robolectric.buildActivity(CreateOrEditAlert.class, new Intent(app, CreateOrEditAlert.class).putExtra("_id", plumber))
                .setup().get().findViewById(R.id.coa_delete).performClick();
        runAlarmService();
        assertNull(shadowOf(notifications).getNotification(plumber));
        assertEquals(1, shadowOf(notifications).size());
        assertNotNull(shadowOf(notifications).getNotification(water));
    }

    @Test
    public void tapEditsTheTitle() throws Exception {
        int id = create("Rent", 0);
        MainActivity main = listWith(1);
        ListView list = main.findViewById(R.id.rf_list);
        list.performItemClick(list.getChildAt(0), 0, id);
        Intent open = started(main, CreateOrEditAlert.class);
        assertEquals(id, open.getIntExtra("_id", -1));
        save(open, "House rent", 0, 0);
        Cursor c = row(id);
        assertEquals("House rent", c.getString(c.getColumnIndex("title")));
        assertEquals("House rent", firstTitle(listWith(1)));
    }

    @Test
    public void deleteCancelsTheAlarmAndRemovesTheRow() throws Exception {
        int id = create("Rent", 0);
        assertNotNull(shadowOf(alarms).getNextScheduledAlarm());
        CreateOrEditAlert alert = Robolectric.buildActivity(CreateOrEditAlert.class,
                new Intent(app, CreateOrEditAlert.class).putExtra("_id", id)).setup().get();
        alert.findViewById(R.id.coa_delete).performClick();
        runAlarmService();
        assertNull(shadowOf(alarms).getNextScheduledAlarm());
        assertNull(row(id));
        listWith(0);
    }

    @Test
    public void emptyTitleIsRefused() throws Exception {
        CreateOrEditAlert alert = save(new Intent(app, CreateOrEditAlert.class), "", 1, 0);
        assertEquals("Please Enter Title", ((EditText) alert.findViewById(R.id.coa_title)).getError().toString());
        assertFalse(alert.isFinishing());
        assertNull(shadowOf(app).getNextStartedService());
        assertNull(row(1));
    }

    @Test
    public void alertInsertedThroughNotesIsAnAlert() {
        ContentValues values = new ContentValues();
        values.put("type", ReminderType.ALERT.getName());
        values.put("title", "Policy renewal");
        Uri uri = app.getContentResolver().insert(ReminderContract.Notes.CONTENT_URI, values);
        long id = Long.parseLong(uri.getLastPathSegment());
        Cursor c = app.getContentResolver().query(ContentUris.withAppendedId(ReminderContract.Alerts.CONTENT_URI, id), null, null, null, null);
        assertTrue(c.moveToFirst());
        assertEquals("Policy renewal", c.getString(c.getColumnIndex("title")));
    }

    @Test
    public void bootSchedulesFutureAlertsAgain() throws Exception {
        int id = create("Rent", 0);
        new AlarmSetter().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        Intent request = shadowOf(app).peekNextStartedService();
        assertEquals(AlarmService.CREATE, request.getAction());
        assertEquals(id, request.getIntExtra("_id", -1));
    }
}
