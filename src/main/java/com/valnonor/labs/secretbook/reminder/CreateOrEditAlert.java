/*
 * Screen for a single alert reminder. onCreate reads the int extra "_id"; when it is not -1, it
 * loads that row from the reminder provider into the fields and the shared calendar, otherwise it
 * starts from the current time. The pickers change calendar in place. save writes the row and asks
 * AlarmService to create the alarm, delete asks it to delete, and every exit goes through goBack.
 */
package com.valnonor.labs.secretbook.reminder;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.appcompat.app.AppCompatActivity;

import com.valnonor.labs.secretbook.R;
import com.valnonor.labs.secretbook.activity.MainActivity;

import java.util.Calendar;

/**
 * Creates an alert reminder, or edits / deletes the one given by the int extra "_id".
 */
public class CreateOrEditAlert extends AppCompatActivity {

    EditText title, content;
    Button date, time;
    Spinner repeat;
    /**
     * Single holder of the chosen date and time; the pickers, showDateTime and save all read or
     * change this one instance.
     */
    Calendar calendar = Calendar.getInstance();
    /**
     * -1 means a new reminder; save replaces it with the inserted row's id before the service is
     * started.
     */
    int id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_or_edit_alert);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        title = findViewById(R.id.coa_title);
        content = findViewById(R.id.coa_content);
        date = findViewById(R.id.coa_date);
        time = findViewById(R.id.coa_time);
        repeat = findViewById(R.id.coa_repeat);
        Button save = findViewById(R.id.coa_save);
        Button delete = findViewById(R.id.coa_delete);

        // Zeroes the seconds, so a picked 10:30 is stored as exactly 10:30:00.000 rather than with
        // the seconds at which the screen opened.
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        id = getIntent().getIntExtra("_id", -1);
        if (id != -1) {
            Cursor cursor = getContentResolver().query(
                    ContentUris.withAppendedId(ReminderContract.All.CONTENT_URI, id), null, null, null, null);
            // A null or empty cursor leaves the fields at their defaults, but id stays set, so
            // save will update that id.
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    ReminderItem item = new ReminderItem(cursor);
                    title.setText(item.getTitle());
                    content.setText(item.getContent());
                    calendar.setTimeInMillis(item.getTimeInMillis());
                    // The stored frequency doubles as the spinner position, and save writes the
                    // position back the same way.
                    repeat.setSelection(item.getFrequency());
                }
                cursor.close();
            }
        }
        setTitle(id == -1 ? "Add Reminder" : "Edit Reminder");
        delete.setVisibility(id == -1 ? View.GONE : View.VISIBLE);
        // Called after loading, so the buttons show either the stored time or the current time.
        showDateTime();

        date.setOnClickListener(v -> new DatePickerDialog(this, (view, year, month, day) -> {
            // Sets only the date and keeps the hour and minute already held in calendar.
            calendar.set(year, month, day);
            showDateTime();
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show());
        time.setOnClickListener(v -> new TimePickerDialog(this, (view, hour, minute) -> {
            calendar.set(Calendar.HOUR_OF_DAY, hour);
            calendar.set(Calendar.MINUTE, minute);
            showDateTime();
        }, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), DateFormat.is24HourFormat(this)).show());
        save.setOnClickListener(v -> save());
        delete.setOnClickListener(v -> {
            // Deleting uses the id from the intent; the button is hidden when id is -1.
            startAlarmService(AlarmService.DELETE);
            goBack();
        });
    }

    private void showDateTime() {
        date.setText(DateFormat.format("dd MMM yyyy", calendar));
        time.setText(DateFormat.getTimeFormat(this).format(calendar.getTime()));
    }

    private void save() {
        if (title.getText().toString().length() == 0) {
            title.setError("Please Enter Title");
            title.requestFocus();
            return;
        }
        ContentValues values = new ContentValues();
        values.put("type", ReminderType.ALERT.getName());
        values.put("title", title.getText().toString());
        values.put("content", content.getText().toString());
        values.put("time", calendar.getTimeInMillis());
        values.put("frequency", repeat.getSelectedItemPosition());
        if (id == -1) {
            Uri uri = getContentResolver().insert(ReminderContract.Alerts.CONTENT_URI, values);
            // The new row's id is the last path segment of the returned uri, and the service
            // started below needs it.
            id = Integer.parseInt(uri.getLastPathSegment());
        } else {
            // Edits go through the All uri, while new rows are inserted through the Alerts uri.
            getContentResolver().update(ContentUris.withAppendedId(ReminderContract.All.CONTENT_URI, id), values, null, null);
        }
        startAlarmService(AlarmService.CREATE);
        goBack();
    }

    private void startAlarmService(String action) {
        Intent intent = new Intent(this, AlarmService.class);
        // The service receives only the id and the action; save calls this after the write, so the
        // row already exists.
        intent.putExtra("_id", id);
        intent.setAction(action);
        startService(intent);
    }

    /** Returns to MainActivity, which opens the reminder list for backIntent "Alert". */
    private void goBack() {
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("backIntent", "Alert");
        // Clears any screens above an existing MainActivity in the task instead of adding another
        // one on top.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            goBack();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Back also goes through goBack, so MainActivity always receives the "Alert" extra.
        goBack();
    }
}
