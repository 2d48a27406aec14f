/*
 * Shows a list of reminders that a loader reads from the reminder provider, and lets the user open
 * one or start a new one. onCreateView reads the type argument, builds a cursor adapter that maps
 * the title, content and time columns to row views, and starts loader 0. onCreateLoader then picks
 * the URI from that type, and the loader callbacks swap each new cursor into the adapter. Row taps
 * and the add button both go through openAlert, which differs only in whether an _id extra is
 * sent.
 */
package com.valnonor.labs.secretbook.reminder;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import com.valnonor.labs.secretbook.R;

/**
 * Lists the reminders of the "type" argument, newest first; add and row taps open CreateOrEditAlert.
 */
public class ReminderFragment extends Fragment implements LoaderManager.LoaderCallbacks<Cursor> {

    private SimpleCursorAdapter adapter;
    private ReminderType type;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_reminder, container, false);
        // The type must be set before initLoader below, because onCreateLoader reads it to choose
        // the URI, so the fragment needs arguments holding a ReminderType under "type".
        type = (ReminderType) getArguments().getSerializable("type");

        ListView listView = view.findViewById(R.id.rf_list);
        // The cursor starts as null and arrives in onLoadFinished; flag 0 leaves requerying to the
        // loader rather than the adapter.
        adapter = new SimpleCursorAdapter(getActivity(), R.layout.reminder_item, null,
                new String[]{"title", "content", "time"},
                new int[]{R.id.ri_title, R.id.ri_content, R.id.ri_time}, 0);
        adapter.setViewBinder(new SimpleCursorAdapter.ViewBinder() {
            @Override
            public boolean setViewValue(View v, Cursor cursor, int columnIndex) {
                // Returning false for other views lets the adapter bind title and content as plain
                // text; only the time column, stored as epoch milliseconds, is formatted here as
                // day, short month, year and 12-hour time with AM/PM.
                if (v.getId() != R.id.ri_time)
                    return false;
                ((TextView) v).setText(DateFormat.format("dd MMM yyyy, hh:mm a", cursor.getLong(columnIndex)));
                return true;
            }
        });
        listView.setAdapter(adapter);
        // The id here is the row's _id column, which SimpleCursorAdapter requires in the cursor;
        // it is narrowed to int for openAlert.
        listView.setOnItemClickListener((parent, v, position, id) -> openAlert((int) id));

        Button add = view.findViewById(R.id.rf_add);
        add.setOnClickListener(v -> openAlert(-1));

        // On later calls initLoader reuses loader 0 and its last cursor instead of creating a new
        // one.
        getLoaderManager().initLoader(0, null, this);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getActivity().setTitle("Reminder");
    }

    private void openAlert(int id) {
        Intent intent = new Intent(getActivity(), CreateOrEditAlert.class);
        // -1 marks a new reminder, so the started activity gets no _id extra.
        if (id != -1)
            intent.putExtra("_id", id);
        startActivity(intent);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        Uri uri = ReminderContract.All.CONTENT_URI;
        if (type == ReminderType.ALERT)
            uri = ReminderContract.Alerts.CONTENT_URI;
        else if (type == ReminderType.NOTE)
            uri = ReminderContract.Notes.CONTENT_URI;
        // Any other type, ALL or null, keeps the unfiltered All URI; the null projection returns
        // every column, including the _id the adapter needs.
        return new CursorLoader(getActivity(), uri, null, null, null, "time DESC");
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        adapter.swapCursor(data);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // Drops the adapter's reference to the old cursor so it never reads one the loader has
        // released.
        adapter.swapCursor(null);
    }
}
