/*
 * Responds to a broadcast by scanning every reminder and sending AlarmService a CREATE for each
 * alert whose stored time is still in the future. This restores exact alarms from the saved rows
 * without changing any row.
 */
package com.valnonor.labs.secretbook.reminder;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import java.util.Calendar;

public class AlarmSetter extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        ContentResolver contentResolver = context.getContentResolver();
        Cursor cursor = contentResolver.query(ReminderContract.All.CONTENT_URI,
                null,
                null,
                null,
                null);
        if (cursor != null) {
            // An empty result closes the cursor and returns.
            if (!cursor.moveToFirst()) {
                cursor.close();
                return;
            }
            try {
                do {
                    String reminderType = cursor.getString(cursor.getColumnIndex("type"));
                    long time = cursor.getLong(cursor.getColumnIndex("time"));
                    // Only ALERT rows get alarms; rows of other types are skipped.
                    if (ReminderType.fromString(reminderType) == ReminderType.ALERT) {
                        // The current time is read again for each row. An alert whose time has
                        // already passed gets no alarm here and its time is left as stored.
                        if (time > Calendar.getInstance().getTimeInMillis()) {
                            Intent alarmService = new Intent(context, AlarmService.class);
                            alarmService.setAction(AlarmService.CREATE);
                            alarmService.putExtra("_id", cursor.getInt(cursor.getColumnIndex("_id")));
                            context.startService(alarmService);
                        }
                    }
                } while (cursor.moveToNext());
            } finally {
                cursor.close();
            }
        }
    }
}
