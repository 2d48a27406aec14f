/*
 * A form screen that creates or edits a PF/PPF entry made of a UAN number, PF office, employer
 * name and employer address, with the mode taken from the "args" argument. onCreateView loads the
 * recently-added history from LocalStorage, fills the fields in edit mode, and wires the save
 * button. The button validates the fields, checks connectivity, and calls addPfPPf or editPfPPf,
 * which send the record with the stored user's api key through the rest service. A successful add
 * also puts a RecentlyAdded entry at the front of the shared history list, trims it to ten, and
 * writes it back as JSON. Edits leave the history untouched.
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
import com.google.gson.reflect.TypeToken;
import com.valnonor.labs.secretbook.R;
import com.valnonor.labs.secretbook.api.clients.RestClient;
import com.valnonor.labs.secretbook.model.PfPpf;
import com.valnonor.labs.secretbook.model.PfPpfResult;
import com.valnonor.labs.secretbook.model.RecentlyAdded;
import com.valnonor.labs.secretbook.model.User;
import com.valnonor.labs.secretbook.utils.LocalStorage;
import com.valnonor.labs.secretbook.utils.NetworkCheck;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import static android.content.ContentValues.TAG;

public class AddPfPpfFragment extends Fragment {

    EditText uanNo;
    EditText pfOffice;
    EditText employerName;
    EditText employerAddress;
    ProgressDialog progressDialog;
    LocalStorage localStorage;
    FragmentManager fragmentManager;
    /**
     * Built in the click handler right before addPfPPf or editPfPPf runs; both read it from this
     * field, and the add callback reads it again to build the history description.
     */
    PfPpf pfPpf;
    String _uanNo;
    String _pfOffice;
    String _employerName;
    String _employerAddress;
    /**
     * Matched case-insensitively against "edit" and "add"; no other value leads to a request.
     */
    String args;
    String title = null;
    /**
     * Only assigned in edit mode; it is passed to the update call and also stored inside the PfPpf
     * object.
     */
    String _id ;
    RecentlyAdded history;
    /**
     * Shared history list loaded from LocalStorage and never null after getRecentlySaved. The add
     * callback prepends to it, trims it and saves it.
     */
    List<RecentlyAdded> historyList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Get the view
        View view = inflater.inflate(
                R.layout.dialog_add_pfppf, container, false);

        // Get close button id
        TextView close = view.findViewById(R.id.dialog_close);
        uanNo = view.findViewById(R.id.dpfPpf_uanNo);
        pfOffice = view.findViewById(R.id.dpfPpf_pfOffice);
        employerName = view.findViewById(R.id.dpfPpf_employerName);
        employerAddress = view.findViewById(R.id.dpfPpf_employerAddress);

        localStorage = new LocalStorage(getActivity());
        progressDialog = new ProgressDialog(getContext());
        fragmentManager = getActivity().getSupportFragmentManager();
        Button savePfPpf = view.findViewById(R.id.dpfPpf_btn_save);
        args = getArguments().getString("args");

        // Must run before the save button can trigger addPfPPf, because the success callback adds
        // to historyList without a null check.
        getRecentlySaved();

        // Edit mode pre-fills the form from the bundle keys id, uanNo, pfOffice, employerName and
        // employerAddress.
        if (args.equalsIgnoreCase("edit")){
            title = "Edit PfPpf";
            _id =  getArguments().getString("id");

            _uanNo =  getArguments().getString("uanNo");
            _pfOffice  =  getArguments().getString("pfOffice");
            _employerName =  getArguments().getString("employerName");
            _employerAddress =  getArguments().getString("employerAddress");

            uanNo.setText(_uanNo);
            pfOffice.setText(_pfOffice);
            employerName.setText(_employerName);
            employerAddress.setText(_employerAddress);
        } else {
            title = "Add PfPpf";
        }

        savePfPpf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Re-read on every click, replacing any values that came from the arguments.
                _uanNo = uanNo.getText().toString();
                _pfOffice = pfOffice.getText().toString();
                _employerName= employerName.getText().toString();
                _employerAddress = employerAddress.getText().toString();

                // Only the first empty field is flagged and focused; later fields are checked on a
                // later click. A field holding only spaces has nonzero length and passes.
                if (_uanNo.length() == 0){
                    uanNo.setError("Please Enter UAN No" );
                    uanNo.requestFocus();
                }
                else if (_pfOffice.length() == 0){
                    pfOffice.setError("Please Enter Pf Office " );
                    pfOffice.requestFocus();
                }
                else if (_employerName.length() == 0){
                    employerName.setError("Please Enter Employer Name" );
                    employerName.requestFocus();
                }
                else if (_employerAddress.length() == 0){
                    employerAddress.setError("Please Enter Employer Address" );
                    employerAddress.requestFocus();
                }
                else if (args.equalsIgnoreCase("edit")){
                    if (NetworkCheck.isNetworkAvailable(getContext())){
                        // The edit record includes the existing id, while the add record uses the
                        // four-argument constructor without one.
                        pfPpf = new PfPpf(_id, _uanNo, _pfOffice , _employerName, _employerAddress);
                        editPfPPf();
                    }
                    else {
                        errorTost("Please check Internet Connection");
                    }
                }
                else if (args.equalsIgnoreCase("add")){
                    // This bare toast appears on every add attempt, even before the network check.
                    Toast.makeText(getContext(),"add",Toast.LENGTH_LONG).show();
                    if (NetworkCheck.isNetworkAvailable(getContext())){
                        pfPpf = new PfPpf(_uanNo, _pfOffice , _employerName, _employerAddress);
                        addPfPPf();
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
     * Reads the api key from the stored login JSON, shows the progress dialog and enqueues the add
     * call. Every callback branch of an attached fragment dismisses the dialog.
     */
    private void addPfPPf(){
        progressDialog.setMessage("Please Wait ...");
        progressDialog.show();
        Log.d(TAG, "Add Pf Request!");
        Gson gson = new Gson();
        Log.d(TAG, "Register Request: " + gson.toJson(pfPpf));

        User userLogin = gson.fromJson(localStorage.getUserLogin(), User.class);

        RestClient.getRestService(getContext()).addPfPpf(userLogin.getApi_key(),pfPpf).enqueue(new Callback<PfPpfResult>() {
            @Override
            public void onResponse(Call<PfPpfResult> call, Response<PfPpfResult> response) {
                if (!isAdded()) return;
                Log.d(TAG, "Response code : " + response.code());
                // Only HTTP 201 is treated as a successful add; every other status takes the retry
                // branch and writes no history.
                if (response.code() == 201 ) {
                    successToast("Pf Added Successfully !!");
                    Log.d("Recently Saved ",localStorage.getRecentlySaved());

                    // The four values are joined into labelled lines. For UAN "123" and office
                    // "X", the text begins with "uanNo :123" followed by a newline and " pfOffice
                    // :X".
                    String description = "uanNo :" + pfPpf.getUanNo() +
                            "\n pfOffice :" + pfPpf.getPfOffice() +
                            "\n name :" + pfPpf.getEmployerName()+
                            "\n Address :" + pfPpf.getEmployerAddress();
                    history = new RecentlyAdded("PFPPF", "Added", "PF Added", description);
                    // Index 0 holds the newest entry, so the stored list runs from newest to
                    // oldest.
                    historyList.add(0,history);

                    // keep only the ten most recent entries
                    if (historyList.size() > 10){
                        // Adding one entry to a list of ten gives eleven, and removing index 10
                        // drops the oldest. One removal is enough only while the stored list holds
                        // at most ten entries.
                        historyList.remove(historyList.size()-1);
                    }
                    // The whole list is serialized and overwrites the previous stored value, not
                    // appended to it.
                    String userData = gson.toJson(historyList);
                    localStorage.recentlySaved(userData);

                    // The list fragment replaces this form and the transaction is put on the back
                    // stack, so back returns here.
                    fragmentManager.beginTransaction()
                            .replace(R.id.content_frame, new PfPpfFragment())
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
            public void onFailure(Call<PfPpfResult>  call, Throwable t) {
                if (!isAdded()) return;
                Log.d(TAG, "Error : " + t.getMessage());
                errorTost("Please Try After Sometime !!");
                progressDialog.dismiss();
            }
        });
    }
    /**
     * Mirrors addPfPPf but calls the update endpoint with the id, accepts only HTTP 200, and does
     * not record history.
     */
    private void editPfPPf(){
        progressDialog.setMessage("Please Wait ...");
        progressDialog.show();
        Log.d(TAG, "Update Pf Request!");
        Gson gson = new Gson();
        Log.d(TAG, "Register Request: " + gson.toJson(pfPpf));

        User userLogin = gson.fromJson(localStorage.getUserLogin(), User.class);

        RestClient.getRestService(getContext()).updatePfPff(userLogin.getApi_key(),_id,pfPpf).enqueue(new Callback<PfPpfResult>() {
            @Override
            public void onResponse(Call<PfPpfResult> call, Response<PfPpfResult> response) {
                if (!isAdded()) return;
                Log.d(TAG, "Response code : " + response.code());
                if (response.code() == 200 ) {
                    successToast("Pf Updated Successfully !!");
                    fragmentManager.beginTransaction()
                            .replace(R.id.content_frame, new PfPpfFragment())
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
            public void onFailure(Call<PfPpfResult>  call, Throwable t) {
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
        // Required for the cancel menu to be created and for its clicks to reach
        // onOptionsItemSelected.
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
            // Cancel navigates to the PF list without sending the form or touching the history.
            case R.id.action_cancel:
                fragmentManager.beginTransaction()
                        .replace(R.id.content_frame, new PfPpfFragment())
                        .addToBackStack(null)
                        .commit();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The title field was set in onCreateView, which runs before this callback.
        getActivity().setTitle(title);
    }

    /**
     * Inflates the blue_toast layout through the activity and shows it at the bottom center for a
     * long duration; it relies on the fragment still being attached.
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
     * Red variant of successToast, centred on screen, used for validation-free failures such as no
     * connection or a bad status.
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
    /**
     * Gson needs a TypeToken here because a plain class literal cannot carry the RecentlyAdded
     * element type of the list.
     */
    private void getRecentlySaved() {
        Gson gson = new Gson();
        String json = localStorage.getRecentlySaved();
        Type type = new TypeToken<List<RecentlyAdded>>() {}.getType();
        historyList = gson.fromJson(json, type);

        if (historyList == null) {
            // nothing saved yet
            historyList = new ArrayList<>();
        }
    }
}
