/*
 * A form screen that either creates a new lawyer record or edits an existing one, depending on the
 * "args" string in the fragment's arguments. onCreateView fills the fields in edit mode and wires
 * the save button. The button checks the fields, checks connectivity, builds a Lawyer and hands it
 * to addLawyer or editLawyer. Those send the stored user's api key and the record through the rest
 * service asynchronously, with a progress dialog open until a response or failure arrives. On
 * success the content frame is swapped for LegalLawyerFragment.
 */
package com.valnonor.labs.secretbook.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.google.gson.Gson;
import com.valnonor.labs.secretbook.R;
import com.valnonor.labs.secretbook.api.clients.RestClient;
import com.valnonor.labs.secretbook.model.Lawyer;
import com.valnonor.labs.secretbook.model.LawyerResult;
import com.valnonor.labs.secretbook.model.User;
import com.valnonor.labs.secretbook.utils.LocalStorage;
import com.valnonor.labs.secretbook.utils.NetworkCheck;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import static android.content.ContentValues.TAG;

public class AddLawyerFragment extends Fragment {

    EditText name;
    EditText phone;
    EditText address;
    ProgressDialog progressDialog;
    LocalStorage localStorage;
    FragmentManager fragmentManager;
    /**
     * Holds the record built in the click handler just before addLawyer or editLawyer runs; both
     * read this field rather than taking a parameter, so it must be assigned first.
     */
    Lawyer lawyer;
    String _name;
    String _phone;
    String _address;
    /**
     * Compared case-insensitively against "edit" and "add"; any other value means a valid form is
     * never sent anywhere.
     */
    String args;
    String title = null;
    /**
     * Set only in edit mode, where it goes both into the Lawyer object and as a separate argument
     * to the update call.
     */
    String _id;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Get the view
        View view = inflater.inflate(
                R.layout.dialog_add_lawyer, container, false);

        // Get close button id
        TextView close = view.findViewById(R.id.dialog_close);
        name = view.findViewById(R.id.dLawyer_name);
        phone = view.findViewById(R.id.dLawyer_phone);
        address = view.findViewById(R.id.dLawyer_address);

        localStorage = new LocalStorage(getActivity());
        progressDialog = new ProgressDialog(getContext());
        fragmentManager = getActivity().getSupportFragmentManager();
        Button saveLawyer = view.findViewById(R.id.dLawyer_btn_save);

        // A missing "args" key gives null here, so callers must always supply it.
        args = getArguments().getString("args");
        // Edit mode pre-fills the form from the bundle keys id, name, phone and address; add mode
        // starts with empty fields.
        if (args.equalsIgnoreCase("edit")){
            title = "Edit Lawyer";
            _id =  getArguments().getString("id");

            _name =  getArguments().getString("name");
            _phone =  getArguments().getString("phone");
            _address =  getArguments().getString("address");
            name.setText(_name);
            phone.setText(_phone);
            address.setText(_address);
        }
        else {
            title = "Add Lawyer";
        }

        saveLawyer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read fresh on every click, so the values pre-filled from the arguments are
                // replaced by whatever the user has typed.
                _name = name.getText().toString();
                _phone = phone.getText().toString();
                _address = address.getText().toString();
                // Checks run in field order and stop at the first empty one. For example, name "A"
                // and phone "" flag only the phone, and the address is not checked until the phone
                // is filled. Only a zero length fails, so a single space passes.
                if (_name.length() == 0){
                    name.setError("Please Enter Name" );
                    name.requestFocus();
                }
                else if (_phone.length() == 0){
                    phone.setError("Please Enter Phone Number" );
                    phone.requestFocus();
                }
                else if (_address.length() == 0){
                    address.setError("Please Enter Address" );
                    address.requestFocus();
                }
                else if (args.equalsIgnoreCase("edit")){
                    if (NetworkCheck.isNetworkAvailable(getContext())){
                        // The edit record carries the existing id, while the add branch uses the
                        // three-argument constructor without one.
                        lawyer = new Lawyer(_id, _name, _phone, _address);
                        editLawyer();
                    }
                    else {
                        errorTost("Please check Internet Connection");
                    }
                }
                else if (args.equalsIgnoreCase("add")){
                    // This plain toast appears on every add attempt, before connectivity is
                    // checked.
                    Toast.makeText(getContext(),"add",Toast.LENGTH_LONG).show();
                    if (NetworkCheck.isNetworkAvailable(getContext())){
                        lawyer = new Lawyer(_name, _phone, _address);
                        addLawyer();
                    }
                    else {
                        errorTost("Please check Internet Connection");
                    }
                }
            }
        });

        return view;
    }
    /**
     * Parses the stored login JSON into a User to get the api key, then enqueues the add call.
     * Every callback path of an attached fragment dismisses the dialog shown here.
     */
    private void addLawyer(){
        progressDialog.setMessage("Please Wait ...");
        progressDialog.show();
        Log.d(TAG, "Add Lawer Request!");
        Gson gson = new Gson();
        Log.d(TAG, "Register Request: " + gson.toJson(lawyer));

        User userLogin = gson.fromJson(localStorage.getUserLogin(), User.class);

        RestClient.getRestService(getContext()).addLawer(userLogin.getApi_key(),lawyer).enqueue(new Callback<LawyerResult>() {
            @Override
            public void onResponse(Call<LawyerResult> call, Response<LawyerResult> response) {
                if (!isAdded()) return;
                Log.d(TAG, "Response code : " + response.code());
                // Only HTTP 201 counts as success; any other code, including 200, shows the retry
                // message and leaves the user on the form.
                if (response.code() == 201 ) {
                    successToast("Lawer Added Successfully !!");
                    // addToBackStack means pressing back after a successful save returns to this
                    // form.
                    fragmentManager.beginTransaction()
                            .replace(R.id.content_frame, new LegalLawyerFragment())
                            .addToBackStack(null)
                            .commitAllowingStateLoss();
                    progressDialog.dismiss();
                }
                else {
                    Log.d(TAG, "Response code : " + response.code());
                    errorTost("Please Try Again !!");
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onFailure(Call<LawyerResult>  call, Throwable t) {
                if (!isAdded()) return;
                Log.d(TAG, "Error : " + t.getMessage());
                errorTost("Please Try After Sometime !!");
                progressDialog.dismiss();
            }
        });
    }
    /**
     * Same flow as addLawyer, but calls the update endpoint with the id and treats only HTTP 200
     * as success.
     */
    private void editLawyer(){
        progressDialog.setMessage("Please Wait ...");
        progressDialog.show();
        Log.d(TAG, "update Lawer Request!");
        Gson gson = new Gson();
        Log.d(TAG, "Register Request: " + gson.toJson(lawyer));

        User userLogin = gson.fromJson(localStorage.getUserLogin(), User.class);

        RestClient.getRestService(getContext()).updateLawer(userLogin.getApi_key(),_id,lawyer).enqueue(new Callback<LawyerResult>() {
            @Override
            public void onResponse(Call<LawyerResult> call, Response<LawyerResult> response) {
                if (!isAdded()) return;
                Log.d(TAG, "Response code : " + response.code());
                if (response.code() == 200 ) {
                    successToast("Lawer Updated Successfully !!");
                    fragmentManager.beginTransaction()
                            .replace(R.id.content_frame, new LegalLawyerFragment())
                            .addToBackStack(null)
                            .commitAllowingStateLoss();
                    progressDialog.dismiss();
                }
                else {
                    Log.d(TAG, "Response code : " + response.code());
                    errorTost("Please Try Again !!");
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onFailure(Call<LawyerResult>  call, Throwable t) {
                if (!isAdded()) return;
                Log.d(TAG, "Error : " + t.getMessage());
                errorTost("Please Try After Sometime !!");
                progressDialog.dismiss();
            }
        });
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, the cancel menu is never inflated and onOptionsItemSelected never sees
        // action_cancel.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        inflater.inflate(R.menu.cancel_menu,menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        switch (item.getItemId()){
            // Cancel leaves for the lawyer list without sending anything; unsaved text is dropped.
            case R.id.action_cancel:
                fragmentManager.beginTransaction()
                        .replace(R.id.content_frame, new LegalLawyerFragment())
                        .addToBackStack(null)
                        .commit();
                return true;
        }

        // Items other than cancel go to the default handling.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The title is chosen in onCreateView, which has already run by the time this is called,
        // so the field is set.
        getActivity().setTitle(title);
    }

    /**
     * Builds a custom toast from the blue_toast layout and places it at the bottom center. It
     * needs the fragment to be attached, because it uses the activity's inflater.
     */
    private void successToast(String msg) {
        final Context mContext = getContext();

        final View view = getActivity().getLayoutInflater().inflate(R.layout.blue_toast, null);
        TextView tv = view.findViewById(R.id.textView1);
        tv.setText(msg);
        Toast toast = new Toast(mContext);
        toast.setView(view);
        toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.show();
    }

    /**
     * Same as successToast but with the red_toast layout, shown centred on the screen.
     */
    private void errorTost(String msg) {
        final Context mContext = getContext();
        final View view = getActivity().getLayoutInflater().inflate(R.layout.red_toast, null);
        TextView tv = view.findViewById(R.id.textView1);
        tv.setText(msg);
        Toast toast = new Toast(mContext);
        toast.setView(view);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.show();
    }
}
