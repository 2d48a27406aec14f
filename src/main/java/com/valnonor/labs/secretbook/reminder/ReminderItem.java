/*
 * Holds the title, content, time in milliseconds and frequency of one reminder, filled either
 * through setters or from the current row of a cursor.
 */
package com.valnonor.labs.secretbook.reminder;

import android.database.Cursor;

/**
 * One reminder row.
 */
public class ReminderItem {

    private String title;
    private String content;
    private long timeInMillis;
    private int frequency;

    public ReminderItem() {
    }

    /**
     * The cursor must already be on a row and include all four columns, since getColumnIndex
     * returns -1 for a missing one and the getter then fails.
     */
    public ReminderItem(Cursor cursor) {
        title = cursor.getString(cursor.getColumnIndex("title"));
        content = cursor.getString(cursor.getColumnIndex("content"));
        timeInMillis = cursor.getLong(cursor.getColumnIndex("time"));
        frequency = cursor.getInt(cursor.getColumnIndex("frequency"));
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getTimeInMillis() {
        return timeInMillis;
    }

    public void setTimeInMillis(long timeInMillis) {
        this.timeInMillis = timeInMillis;
    }

    public int getFrequency() {
        return frequency;
    }

    public void setFrequency(int frequency) {
        this.frequency = frequency;
    }
}
