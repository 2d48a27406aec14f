/*
 * Handles a reminder's alarm broadcast by reading the reminder row for the id extra. If the row's
 * frequency is positive, it moves the stored time forward by one period, saves it, and asks
 * AlarmService to schedule the next alarm. It then posts a notification with the title and content
 * extras. Tapping the notification opens CreateOrEditAlert for that id on top of its parent back
 * stack. Nothing is posted when the context, resolver, cursor or row is missing.
 */
package com.valnonor.labs.secretbook.reminder;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.app.TaskStackBuilder;
import androidx.legacy.content.WakefulBroadcastReceiver;

import com.valnonor.labs.secretbook.R;

import java.util.Calendar;

public class AlarmReceiver extends WakefulBroadcastReceiver {

    /**
     * Codes read from the frequency column; a value of zero or less is a one-shot reminder and is
     * never rescheduled below.
     */
    private static final int HOURLY = 1;
    private static final int DAILY = 2;
    private static final int WEEKLY = 3;
    private static final int MONTHLY = 4;
    private static final int QUATERLY = 5;
    private static final int HALFYEARLY = 6;
    private static final int YEARLY = 7;

    /**
     * Both fields are reassigned on every broadcast, so they carry nothing from one alarm to the
     * next.
     */
    NotificationCompat.Builder mBuilder;
    NotificationManager mNotificationManager;

    @Override
    public void onReceive(Context context, Intent intent) {
        int id = intent.getIntExtra("_id", -1);
        String title = intent.getStringExtra("title");
        String content = intent.getStringExtra("content");

        if (context == null)
            return;
        ContentResolver contentResolver = context.getContentResolver();
        if (contentResolver == null)
            return;

        Cursor cursor = contentResolver.query(ContentUris.withAppendedId(ReminderContract.All.CONTENT_URI, id),
                null,
                null,
                null,
                null);
        Calendar calendar;
        if (cursor != null) {
            // No row means the reminder is gone, so nothing is shown.
            if (!cursor.moveToFirst()) {
                cursor.close();
                return;
            }
            int frequency = cursor.getInt(cursor.getColumnIndex("frequency"));
            calendar = Calendar.getInstance();
            // The next occurrence is counted from the stored time, not from now, so an alarm that
            // fires late keeps the reminder on its original schedule.
            calendar.setTimeInMillis(cursor.getLong(cursor.getColumnIndex("time")));
            cursor.close();
            // Repeating reminders are moved to their next occurrence and scheduled again
            if (frequency > 0) {
                // Example: DAILY at 09:00 on the 5th becomes 09:00 on the 6th. MONTHLY from 31
                // January becomes the last day of February, because Calendar.add clamps a day of
                // month that would be out of range.
                if (frequency == HOURLY)
                    calendar.add(Calendar.HOUR, 1);
                else if (frequency == DAILY)
                    calendar.add(Calendar.DAY_OF_MONTH, 1);
                else if (frequency == WEEKLY)
                    calendar.add(Calendar.DAY_OF_MONTH, 7);
                else if (frequency == MONTHLY)
                    calendar.add(Calendar.MONTH, 1);
                else if (frequency == QUATERLY)
                    calendar.add(Calendar.MONTH, 3);
                else if (frequency == HALFYEARLY)
                    calendar.add(Calendar.MONTH, 6);
                else if (frequency == YEARLY)
                    calendar.add(Calendar.YEAR, 1);
                // The new time must be written before AlarmService runs, because CREATE reads the
                // time column from this same Alerts row to set the alarm.
                ContentValues contentValues = new ContentValues();
                contentValues.put("time", calendar.getTimeInMillis());
                Uri uri = ContentUris.withAppendedId(ReminderContract.Alerts.CONTENT_URI, id);
                context.getContentResolver().update(uri, contentValues, null, null);
                // CREATE with the same id replaces the alarm that just fired, since AlarmService
                // builds its PendingIntent with the id as the request code.
                Intent alarmService = new Intent(context, AlarmService.class);
                alarmService.putExtra("_id", id);
                alarmService.setAction(AlarmService.CREATE);
                context.startService(alarmService);
            }
            Intent reminderIntent = new Intent(context, CreateOrEditAlert.class);
            reminderIntent.putExtra("_id", id);
            // addParentStack adds the parent activities declared for CreateOrEditAlert, so Back
            // from the opened reminder goes to its parent screen instead of leaving the app.
            TaskStackBuilder taskStackBuilder = TaskStackBuilder.create(context);
            taskStackBuilder.addParentStack(CreateOrEditAlert.class);
            taskStackBuilder.addNextIntent(reminderIntent);
            // The request code is the reminder id, so each notification opens its own reminder.
            PendingIntent pendIntent = taskStackBuilder.getPendingIntent(id, PendingIntent.FLAG_UPDATE_CURRENT);

            // The big text style shows the full content when the notification is expanded, while
            // the collapsed view shows the single content line.
            NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
            bigTextStyle.setBigContentTitle(title);
            bigTextStyle.bigText(content);
            // This channel id must match the channel created below, because on Android O and later
            // the notification appears only on an existing channel.
            mBuilder = new NotificationCompat.Builder(context.getApplicationContext(),"notify_001");
            mBuilder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
            mBuilder.setSmallIcon(R.drawable.ic_calendar_check_black_48dp);
            mBuilder.setContentTitle(title);
            mBuilder.setContentText(content);
            mBuilder.setStyle(bigTextStyle);
            mBuilder.setContentIntent(pendIntent);
            // Priority and the builder's sound apply only below Android O; from O on, the
            // channel's importance and sound settings govern instead.
            mBuilder.setPriority(Notification.PRIORITY_LOW);
            mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                int importance = NotificationManager.IMPORTANCE_HIGH;
                NotificationChannel mChannel = null;
                // If a channel with this id already exists, creating it again does not change its
                // sound, light or vibration settings, so these only take effect the first time.
                mChannel = new NotificationChannel("notify_001", "Channel human readable title", importance);
                mChannel.setSound(null, null);
                mChannel.enableLights(true);
                mChannel.setLightColor(Color.RED);
                mChannel.enableVibration(true);
                mNotificationManager.createNotificationChannel(mChannel);
            }
            // Posted under the reminder id, which AlarmService cancels when the reminder is deleted.
            mNotificationManager.notify(id, mBuilder.build());
        }
    }
}
