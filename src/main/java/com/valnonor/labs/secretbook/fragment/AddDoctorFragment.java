/*
 * Shows a form for adding or editing a doctor record and sends it to the server, switching mode on
 * the "args" argument. In edit mode the id and fields come from the arguments. The save listener
 * rereads the fields, requires a name and a mobile number, and checks an optional email against
 * emailPattern. If the network is up, it then builds a Doctors object and calls addDoctor or
 * editDoctor, which send it with the api key from the stored login. A successful add prepends a
 * summary to the local recently-added history, capped at ten entries. A successful save, the close
 * button and the cancel menu item all replace the screen with DoctorsFragment.
 */
package com.valnonor.labs.secretbook.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.util.Patterns;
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
import com.valnonor.labs.secretbook.model.Doctors;
import com.valnonor.labs.secretbook.model.DoctorsResult;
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

public class AddDoctorFragment extends Fragment {
    private static final String TAG = "ContentValues";
    Doctors doctors;
    EditText name, mobile, email, address;
    RecentlyAdded history;
    LocalStorage localStorage;
    ProgressDialog progressDialog;
    /**
     * Working copies of the field texts. They are prefilled from the arguments in edit mode and
     * overwritten from the EditTexts on every save click. _id is set only in edit mode.
     */
    String _name, _mobile, _email, _address, _id;
    /**
     * Mode from the arguments, matched case-insensitively against "edit" and "add". Any other
     * value makes a valid save do nothing.
     */
    String args;
    FragmentManager fragmentManager;
    /**
     * Recently-added history, newest first. It is loaded in onCreateView and rewritten after each
     * successful add.
     */
    List<RecentlyAdded> historyList;
    String title = null;
    String emailPattern = Patterns.EMAIL_ADDRESS.pattern();


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_add_doctor, container, false);
        TextView closeBtn = view.findViewById(R.id.dialog_close);
        name = view.findViewById(R.id.add_name);
        mobile = view.findViewById(R.id.add_mobile);
        email = view.findViewById(R.id.add_email);
        address = view.findViewById(R.id.add_address);
        localStorage = new LocalStorage(getActivity());
        progressDialog = new ProgressDialog(getContext());
        fragmentManager = getActivity().getSupportFragmentManager();
        Button saveBtn = view.findViewById(R.id.add_btn_save);
        // The arguments and their "args" key must be present, since both are used without a null
        // check.
        args = getArguments().getString("args");

        // Loaded before any save can run, so the add callback always has a list to prepend to.
        getRecentlySaved();

        // title is only chosen here and is applied later in onViewCreated.
        if (args.equalsIgnoreCase("edit")) {
            title = "Edit Doctor";
            _id = getArguments().getString("id");
            _name = getArguments().getString("name");
            _email = getArguments().getString("email");
            _mobile = getArguments().getString("mobile");
            _address = getArguments().getString("address");
            name.setText(_name);
            email.setText(_email);
            mobile.setText(_mobile);
            address.setText(_address);

        } else {
            title = "Add Doctor";
        }


        saveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reading the fields on each click means the latest edits are what get validated
                // and sent.
                _name = name.getText().toString();
                _email = email.getText().toString();
                _mobile = mobile.getText().toString();
                _address = address.getText().toString();

                // Validation stops at the first failing field, which receives the error and the
                // focus. The address is never checked.
                if (_name.length() == 0) {
                    name.setError("Please Enter Name");
                    name.requestFocus();
                } else if (_mobile.length() == 0) {
                    mobile.setError("Please Enter Mobile");
                    mobile.requestFocus();
                } else if (_mobile.length() == 0) {
                    mobile.setError("Please Enter Mobile");
                    mobile.requestFocus();
                } else if (_email.length() > 0 && !_email.matches(emailPattern)) {
                    email.setError("Please Enter Correct Email");
                    email.requestFocus();
                } else {


                    if (args.equalsIgnoreCase("edit")) {
                        if (NetworkCheck.isNetworkAvailable(getContext())) {
                            // Edit mode builds the object with the id, and add mode without it.
                            // doctors is a field because the network callbacks read it.
                            doctors = new Doctors(_id, _name, _mobile, _email, _address);
                            editDoctor();
                        } else {
                            errorTost("Please check Internet Connection");
                        }

                    } else if (args.equalsIgnoreCase("add")) {

                        if (NetworkCheck.isNetworkAvailable(getContext())) {
                            doctors = new Doctors(_name, _mobile, _email, _address);
                            addDoctor();
                        } else {
                            errorTost("Please check Internet Connection");
                        }
                    }

                }

            }

        });
        // The close control returns to the doctor list without saving, the same as the cancel menu
        // item.
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, new DoctorsFragment()).addToBackStack("my_fragment").commit();
            }
        });
        return view;

    }

    /**
     * Sends doctors with the api key parsed from the stored login JSON, so a saved login must
     * exist. Only HTTP 201 counts as success. Other codes and transport failures show an error
     * toast and keep the form and its input. The progress dialog is dismissed in every branch that
     * finds the fragment attached.
     */
    private void addDoctor() {
        progressDialog.setMessage("Please Wait ...");
        progressDialog.show();
        Log.d(TAG, "Add Doctor Request!");
        Gson gson = new Gson();
        Log.d(TAG, "Register Request: " + gson.toJson(doctors));
        User user = gson.fromJson(localStorage.getUserLogin(), User.class);
        RestClient.getRestService(getContext()).addDoctor(user.getApi_key(), doctors).enqueue(new Callback<DoctorsResult>() {
            @Override
            public void onResponse(Call<DoctorsResult> call, Response<DoctorsResult> response) {
                if (!isAdded()) return;
                Log.d(TAG, "Response code : " + response.code());
                if (response.code() == 201) {
                    successToast("Doctor Added Successfully !!");
                    Log.d("Recently Saved ", localStorage.getRecentlySaved());
                    // Multi-line summary of the saved values, kept as the history entry's detail
                    // text.
                    String s = " Name :" + doctors.getName() + "\n Email :" + doctors.getEmail() + "\n Phone :" + doctors.getMobile() + "\n Note :" + doctors.getAddress();
                    history = new RecentlyAdded("Doctors", "Added", "Doctor Added", s);
                    // Newest first, trimmed from the end. For example, a stored list of 10 grows
                    // to 11 and then drops its oldest entry, leaving 10.
                    historyList.add(0, history);
                    if (historyList.size() > 10) {
                        historyList.remove(historyList.size() - 1);
                    }
                    // Re-serializes the whole list and replaces the stored value.
                    String recentlyAdded = gson.toJson(historyList);
                    localStorage.recentlySaved(recentlyAdded);

                    // Shows the doctor list. Because the transaction is on the back stack,
                    // pressing back returns to this form.
                    fragmentManager.beginTransaction().replace(R.id.content_frame, new DoctorsFragment()).addToBackStack(null).commitAllowingStateLoss();
                    progressDialog.dismiss();

                } else {
                    Log.d(TAG, "Response code : " + response.code());
                    errorTost("Please Try Again !!");
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onFailure(Call<DoctorsResult> call, Throwable t) {
                if (!isAdded()) return;
                errorTost("Please Try After Sometime !!");
                progressDialog.dismiss();

            }
        });
    }

    /**
     * Mirrors addDoctor but calls updateDoctor with _id, and treats only HTTP 200 as success. No
     * history entry is written for edits.
     */
    private void editDoctor() {
        progressDialog.setMessage("Please Wait ...");
        progressDialog.show();
        Log.d(TAG, "Edit Doctor Request!");
        Gson gson = new Gson();
        Log.d(TAG, "Register Request: " + gson.toJson(doctors));
        User user = gson.fromJson(localStorage.getUserLogin(), User.class);
        RestClient.getRestService(getContext()).updateDoctor(user.getApi_key(), _id, doctors).enqueue(new Callback<DoctorsResult>() {
            @Override
            public void onResponse(Call<DoctorsResult> call, Response<DoctorsResult> response) {
                if (!isAdded()) return;
                Log.d(TAG, "Response code : " + response.code());
                if (response.code() == 200) {
                    successToast("Doctor Updated Successfully !!");
                    fragmentManager.beginTransaction().replace(R.id.content_frame, new DoctorsFragment()).addToBackStack(null).commitAllowingStateLoss();
                    progressDialog.dismiss();

                } else {
                    Log.d(TAG, "Response code : " + response.code());
                    errorTost("Please Try Again !!");
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onFailure(Call<DoctorsResult> call, Throwable t) {
                if (!isAdded()) return;
                // Unlike the other failure paths, this one logs the throwable's message before
                // showing the toast.
                Log.d(TAG, "Error : " + t.getMessage());
                errorTost("Please Try After Sometime !!");
                progressDialog.dismiss();

            }
        });
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Required so that the options menu callbacks below are delivered to this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.cancel_menu, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_cancel:
                // Cancel discards unsaved input and shows the doctor list.
                fragmentManager.beginTransaction().replace(R.id.content_frame, new DoctorsFragment()).addToBackStack("my_fragment").commit();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after onCreateView, so title already reflects the add or edit mode.
        getActivity().setTitle(title);
    }

    /**
     * Custom toast built from the blue_toast layout and shown at the bottom centre. It needs an
     * attached fragment, because it calls getActivity().
     */
    private void successToast(String toast) {
        Context context = getContext();
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View layout = inflater.inflate(R.layout.blue_toast, null);
        TextView text = layout.findViewById(R.id.textView1);
        text.setText(toast);
        Toast toast1 = new Toast(context);
        toast1.setView(layout);
        toast1.setGravity(Gravity.BOTTOM | Gravity.CENTER, 0, 0);
        toast1.setDuration(Toast.LENGTH_LONG);
        toast1.show();
    }

    /**
     * Error counterpart of successToast, using the red_toast layout centred on screen.
     */
    private void errorTost(String toast) {

        Context context = getContext();
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View layout = inflater.inflate(R.layout.red_toast, null);
        TextView text = layout.findViewById(R.id.textView1);
        text.setText(toast);
        Toast toast1 = new Toast(context);
        toast1.setView(layout);
        toast1.setGravity(Gravity.CENTER, 0, 0);
        toast1.setDuration(Toast.LENGTH_LONG);
        toast1.show();

    }

    /**
     * Uses a TypeToken so Gson produces a typed List<RecentlyAdded>. When the stored value parses
     * to null, it falls back to an empty list, so historyList is never null after this call.
     */
    private void getRecentlySaved() {
        String mydata = localStorage.getRecentlySaved();
        Type type = new TypeToken<List<RecentlyAdded>>() {
        }.getType();
        historyList = new Gson().fromJson(mydata, type);
        if (historyList == null) {
            historyList = new ArrayList<RecentlyAdded>();

        }
    }

}
