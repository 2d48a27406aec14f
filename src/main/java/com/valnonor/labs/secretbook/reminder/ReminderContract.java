/*
 * Builds the content URIs that clients use to read all reminders, only alerts or only notes from
 * the reminder provider, all under one authority.
 */
package com.valnonor.labs.secretbook.reminder;

import android.net.Uri;

/**
 * URIs of the reminder provider: all rows, alert rows and note rows.
 */
public class ReminderContract {

    /**
     * ReminderProvider registers its URI patterns under this same authority, so each URI below
     * resolves to it.
     */
    public static final String AUTHORITY = "com.valnonor.labs.secretbook.reminder";

    public static class All {
        public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/all");
    }

    public static class Alerts {
        public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/alerts");
    }

    public static class Notes {
        public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/notes");
    }
}
