/*
 * Shows every phone entry from the device contacts in a multiple-choice list. When Done is
 * pressed, it finishes with RESULT_OK and the checked entries as a parcelable list. Contacts load
 * in onCreate if READ_CONTACTS is already granted, otherwise after the permission dialog; a
 * refusal closes the activity. The contacts field is the adapter's data, so list positions and
 * indices into contacts match.
 */
package com.valnonor.labs.secretbook.contacts;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.util.SparseBooleanArray;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.valnonor.labs.secretbook.R;

import java.util.ArrayList;

/**
 * Lists the device's phone numbers with check boxes and returns the checked ones as "SelectedContacts".
 */
public class ContactsPickerActivity extends AppCompatActivity {

    /**
     * Request code passed to requestPermissions; the result handler does not compare it, since
     * this is the only request made.
     */
    private static final int READ_CONTACTS_REQUEST = 1;

    ListView listView;
    ArrayList<Contact> contacts = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contacts_picker);
        setTitle("Select Contacts");

        listView = findViewById(R.id.cp_list);
        // Multiple-choice mode makes the ListView track checked positions, which returnSelected
        // reads back.
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        Button done = findViewById(R.id.cp_done);
        done.setOnClickListener(v -> returnSelected());

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
            loadContacts();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_CONTACTS}, READ_CONTACTS_REQUEST);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty result array, as when the request is interrupted, counts as a refusal and
        // finishes the activity.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            loadContacts();
        } else {
            finish();
        }
    }

    private void loadContacts() {
        // Queries phone-number rows, so a contact with two numbers appears twice and one with no
        // number is absent; rows are sorted by display name.
        Cursor cursor = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER},
                null, null, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + " ASC");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                // Column 1 is NUMBER and column 0 is DISPLAY_NAME, following the order of the
                // projection above.
                Contact contact = new Contact(cursor.getString(1));
                contact.name = cursor.getString(0);
                contacts.add(contact);
            }
            cursor.close();
        }
        // Set even when the cursor is null, which leaves the list empty.
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, contacts));
    }

    private void returnSelected() {
        ArrayList<Contact> selected = new ArrayList<>();
        // Positions that were never toggled are absent, and get returns false for them.
        SparseBooleanArray checked = listView.getCheckedItemPositions();
        for (int i = 0; i < contacts.size(); i++) {
            if (checked.get(i))
                selected.add(contacts.get(i));
        }
        Intent data = new Intent();
        // Pressing Done with nothing checked still returns RESULT_OK, with an empty list.
        data.putParcelableArrayListExtra("SelectedContacts", selected);
        setResult(RESULT_OK, data);
        finish();
    }
}
