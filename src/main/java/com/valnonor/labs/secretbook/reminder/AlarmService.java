/*
 * Handles CREATE, CANCEL and DELETE requests for a reminder id on a worker thread, one intent at a
 * time. For each request it reads the reminder row and rebuilds the broadcast PendingIntent that
 * AlarmReceiver receives. It then sets an exact wake-up alarm at the row's time, cancels that
 * alarm, or cancels it and also deletes the row and its notification.
 */
package com.valnonor.labs.secretbook.reminder;

import android.app.AlarmManager;
import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentUris;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;

public class AlarmService extends IntentService {

    public static final String CREATE = "CREATE";
    public static final String CANCEL = "CANCEL";
    public static final String DELETE = "DELETE";


    /**
     * Used only to accept the three action names; an intent with any other action is ignored.
     */
    private IntentFilter matcher;

    public AlarmService() {
        super("AlarmService");
        matcher = new IntentFilter();
        matcher.addAction(CREATE);
        matcher.addAction(CANCEL);
        matcher.addAction(DELETE);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String action = intent.getAction();
        int id = intent.getIntExtra("_id", 0);
        if (matcher.matchAction(action)) {
            execute(action, id);
        }
    }

    private void execute(String action, int id) {
        AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
        Uri uri = ContentUris.withAppendedId(ReminderContract.Alerts.CONTENT_URI, id);
        Cursor cursor = getContentResolver().query(uri,
                null,
                null,
                null,
                null);
        if (cursor != null) {
            // When the row is gone there is nothing to schedule, and a DELETE for a missing id
            // does nothing.
            if (!cursor.moveToFirst()) {
                cursor.close();
                return;
            }
            Intent intent = new Intent(this, AlarmReceiver.class);
            intent.putExtra("_id", cursor.getInt(cursor.getColumnIndex("_id")));
            intent.putExtra("title", cursor.getString(cursor.getColumnIndex("title")));
            intent.putExtra("content", cursor.getString(cursor.getColumnIndex("content")));

            // Using the id as the request code gives one PendingIntent per reminder.
            // FLAG_UPDATE_CURRENT refreshes its extras on CREATE. PendingIntent matching ignores
            // extras, so cancel finds the alarm even after the title changes.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(this, id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            long actTime = cursor.getLong(cursor.getColumnIndex("time"));
            if (CREATE.equals(action)) {
                // RTC_WAKEUP treats the time as wall-clock milliseconds and wakes the device when
                // the alarm fires.
                am.setExact(AlarmManager.RTC_WAKEUP, actTime, pendingIntent);
            } else if (DELETE.equals(action)) {
                am.cancel(pendingIntent);
                NotificationManager mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                // The alarm is cancelled before the row is deleted, while the query above still
                // had the row to build the matching intent.
                getContentResolver().delete(uri, null, null);
                mNotificationManager.cancel(id);
            } else if (CANCEL.equals(action))
                am.cancel(pendingIntent);
            cursor.close();
        }
    }
}
