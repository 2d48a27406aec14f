/*
 * Lists the signed-in user's groups in a two-column grid and lets the user create a new group from
 * picked contacts. On start, prepareData fetches every group with the api key of the user stored
 * in LocalStorage and shows the result through setRecyclerView. The add button opens the contact
 * picker, and its result feeds showCreateDialog with the picked phone numbers plus the user's own
 * mobile. Saving the dialog writes the shared groups field, which createGroup then posts; a 201
 * answer reloads the list. One progressDialog is reused by both network calls and is dismissed in
 * onDestroy.
 */
package com.valnonor.labs.secretbook.group;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.valnonor.labs.secretbook.R;
import com.valnonor.labs.secretbook.activity.MainActivity;
import com.valnonor.labs.secretbook.adapter.GroupRecyclerAdapter;
import com.valnonor.labs.secretbook.api.clients.RestClient;
import com.valnonor.labs.secretbook.contacts.Contact;
import com.valnonor.labs.secretbook.contacts.ContactsPickerActivity;
import com.valnonor.labs.secretbook.model.Groups;
import com.valnonor.labs.secretbook.model.GroupsResult;
import com.valnonor.labs.secretbook.model.User;
import com.valnonor.labs.secretbook.utils.LocalStorage;
import com.valnonor.labs.secretbook.utils.NetworkCheck;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import static android.content.ContentValues.TAG;

public class GroupActivity extends AppCompatActivity {

    /**
     * Request code passed to the contact picker and checked again in onActivityResult to recognise
     * its answer.
     */
    final int CONTACT_PICK_REQUEST = 1000;

    TextView selectCon;
    ArrayList<Contact> selectedContacts;
    List<Contact> phone;
    Groups groups;

    LocalStorage localStorage;
    ProgressDialog progressDialog;

    Gson gson;
    /**
     * Replaced as a whole by each successful load, never merged with earlier results.
     */
    List<Groups> groupList = new ArrayList<>();
    private RecyclerView recyclerView;

    GroupRecyclerAdapter adapter;

    Button add;

    FragmentManager fragmentManager;

    /**
     * Overwritten on every pass of the pick loop, so it ends up holding the last picked contact's
     * phone.
     */
    String display = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_group);

        recyclerView = findViewById(R.id.fg_recycler_view);

        add = findViewById(R.id.fg_add);

        localStorage = new LocalStorage(getApplicationContext());

        progressDialog = new ProgressDialog(this);

        fragmentManager = getSupportFragmentManager();

        // The load is asynchronous, so the grid fills in later while the progress dialog is
        // showing.
        prepareData();

        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent contact = new Intent(getApplicationContext(), ContactsPickerActivity.class);
                startActivityForResult(contact, CONTACT_PICK_REQUEST);

            }
        });

    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        Log.d("onActivityResult", "requestCode = " + requestCode);
        Log.d("onActivityResult", "requestCode = " + resultCode);

        // Only an OK result for the picker request goes on; a cancel or any other request code
        // shows the toast instead.
        if (requestCode == CONTACT_PICK_REQUEST && resultCode == RESULT_OK) {

            selectedContacts = data.getParcelableArrayListExtra("SelectedContacts");

            Gson gson = new Gson();

            phone = new ArrayList<>();

            // Each picked contact is reduced to a new Contact holding just its phone, so picking
            // two contacts gives three entries once the owner's mobile is added below.
            for(int i =0 ; i < selectedContacts.size(); i++) {
                display = selectedContacts.get(i).phone;
                phone.add(new Contact(selectedContacts.get(i).phone));
            }

            User user = new Gson().fromJson(localStorage.getUserLogin(),User.class);

            // The signed-in user's mobile is always appended last; nothing removes duplicates, so
            // picking one's own number lists it twice.
            phone.add(new Contact(user.getMobile()));

            showCreateDialog(phone);

        } else {
            Toast.makeText(getApplicationContext(), "Please Seletect Contacts", Toast.LENGTH_LONG).show();
        }

    }

    private void showCreateDialog(List<Contact> members) {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Not cancelable, so only save can close it, and save closes it only when a network is
        // available; offline, the tap sends nothing and the dialog stays open.
        dialog.setCancelable(false);

        dialog.setContentView(R.layout.add_group_dialog);

        final TextView name = dialog.findViewById(R.id.agd_name);
        final TextView desc = dialog.findViewById(R.id.agd_desc);

        Button save = dialog.findViewById(R.id.agd_save);


        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                 // Stored in the field rather than passed on, because createGroup reads groups
                 // from there; it must be set before that call.
                 groups = new Groups(name.getText().toString(), desc.getText().toString(), members);

                Log.d(TAG, "Json String : " + new Gson().toJson(groups));


                ///////API CALL

                if (NetworkCheck.isNetworkAvailable(getApplicationContext())) {
                    createGroup();
                    dialog.dismiss();

                }


            }
        });

        dialog.show();

    }

    /**
     * Posts the groups field with the user's api key. Status 422 reports an existing group, 201
     * reports success and reloads the grid, and any other code asks for a retry; a transport
     * failure shows its own toast. Every path dismisses the progress dialog.
     */
    private void createGroup() {
        progressDialog.setMessage("Please Wait....");
        progressDialog.show();

        gson = new Gson();
        String userString = localStorage.getUserLogin();
        User user = gson.fromJson(userString, User.class);

        RestClient.getRestService(getApplicationContext()).addGroups(user.getApi_key(), groups).enqueue(new Callback<GroupsResult>() {
            @Override
            public void onResponse(Call<GroupsResult> call, Response<GroupsResult> response) {
                Log.d(TAG, "Response Code : " + response.code());
                if (response.code() == 422) {
                    Toast.makeText(getApplicationContext(), "Group Alrady Exist", Toast.LENGTH_LONG).show();
                    progressDialog.dismiss();
                } else if (response.code() == 201) {
                    Toast.makeText(getApplicationContext(), "Group Group Added Successfully", Toast.LENGTH_LONG).show();
                    progressDialog.dismiss();
                    // prepareData shows the progress dialog again and rebuilds the grid with the
                    // new group included.
                    prepareData();
                } else {
                    Toast.makeText(getApplicationContext(), "Please Try Again!!", Toast.LENGTH_LONG).show();
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onFailure(Call<GroupsResult> call, Throwable t) {
                Log.d(TAG, "Error : " + t.getMessage());
                Toast.makeText(getApplicationContext(), "Please Try After Sometime", Toast.LENGTH_SHORT).show();
                progressDialog.dismiss();
            }
        });
    }

    private void prepareData() {
        // A closed screen (a create answered after it) shows no dialog and loads nothing.
        if (isDestroyed()) return;
        progressDialog.setMessage("Please Wait....");
        progressDialog.show();

        gson = new Gson();
        String userString = localStorage.getUserLogin();
        User user = gson.fromJson(userString, User.class);

        RestClient.getRestService(getApplicationContext()).getAllGroups(user.getApi_key()).enqueue(new Callback<GroupsResult>() {
            @Override
            public void onResponse(Call<GroupsResult> call, Response<GroupsResult> response) {
                if (isDestroyed()) return;

                Log.d(TAG, "Response code : " + response.code());
                if (response.code() == 200) {
                    Gson gson = new Gson();
                    // The body is written to JSON and read back into a fresh GroupsResult of the
                    // same type before its list is taken.
                    String json = gson.toJson(response.body());
                    GroupsResult result = gson.fromJson(json, GroupsResult.class);

                    groupList = result.getGroupsList();
                    setRecyclerView();
                    progressDialog.dismiss();
                } else {
                    progressDialog.dismiss();
                }

            }

            @Override
            public void onFailure(Call<GroupsResult> call, Throwable t) {
                if (isDestroyed()) return;
                Toast.makeText(getApplicationContext(), t.getMessage(), Toast.LENGTH_LONG).show();
                progressDialog.dismiss();
            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissed here so the dialog is not left attached to the window of a finished activity.
        progressDialog.dismiss();
    }

    @Override
    public void onBackPressed() {
        // The three flags start MainActivity in a new, cleared task, and finish closes this
        // screen, so back never returns to any earlier screen.
        Intent intent = new Intent(this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
    }

    /**
     * Called after each successful load; it builds a new adapter around the current groupList each
     * time instead of updating the old one.
     */
    private void setRecyclerView() {
        recyclerView.setLayoutManager(new GridLayoutManager(getApplicationContext(), 2));

        adapter = new GroupRecyclerAdapter(GroupActivity.this, groupList, fragmentManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);
    }


}
