/*
 * Shows a form that either creates a tax record or updates an existing one, depending on the
 * "args" string in the fragment arguments. onCreateView reads the arguments, loads the
 * recent-history list from LocalStorage, pre-fills the fields in edit mode and wires the save
 * button. The button validates each field, checks the network, builds a Taxation and calls
 * addTaxation or editTaxation. Those send a Retrofit request using the stored user's api key and,
 * on success, replace content_frame with TaxationFragment. Only a successful add prepends a
 * summary to the history list, keeps at most ten entries and writes the list back as JSON.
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

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valnonor.labs.secretbook.R;
import com.valnonor.labs.secretbook.api.clients.RestClient;
import com.valnonor.labs.secretbook.model.RecentlyAdded;
import com.valnonor.labs.secretbook.model.Taxation;
import com.valnonor.labs.secretbook.model.TaxationResult;
import com.valnonor.labs.secretbook.model.User;
import com.valnonor.labs.secretbook.utils.LocalStorage;
import com.valnonor.labs.secretbook.utils.NetworkCheck;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import static android.content.ContentValues.TAG;

/**
 * Form state lives in package-private fields shared by onCreateView, the click listener and the
 * network callbacks; the listener sets taxation before addTaxation or editTaxation reads it.
 */
public class AddTaxationFragment extends Fragment {

    EditText Type, Name, Year, Number, Amount, Date;
    /**
     * _id is set only in edit mode and stays null when adding. title stays null until onCreateView
     * picks the add or edit text.
     */
    String _type, _name, _year, _number, _amount, _date, _id, title = null, args;

    ProgressDialog progressDialog;
    LocalStorage localStorage;
    RecentlyAdded history;
    /**
     * Filled by getRecentlySaved during onCreateView, so it is non-null before any save can run;
     * index 0 holds the newest entry.
     */
    List<RecentlyAdded> historyList;
    Taxation taxation;
    FragmentManager fragmentManager;
    private Calendar cal;
    private int year;
    private int month;
    private int day;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        final View view = inflater.inflate(R.layout.dialog_add_taxtion, container, false);

        TextView dialogClose = view.findViewById(R.id.dialog_close);
        Type = view.findViewById(R.id.dTaxt_type);
        Name = view.findViewById(R.id.dTaxt_name);
        Year = view.findViewById(R.id.dTaxt_year);
        Number = view.findViewById(R.id.dTaxt_Number);
        Amount = view.findViewById(R.id.dTaxt_amount);
        Date = view.findViewById(R.id.dTaxt_date);
        localStorage = new LocalStorage(getActivity());
        progressDialog = new ProgressDialog(getContext());
        fragmentManager = getActivity().getSupportFragmentManager();
        Button button = view.findViewById(R.id.dTaxt_btn_save);
        // The arguments must be present and hold "args", or this line or the equalsIgnoreCase
        // below throws NullPointerException. Any value other than "edit" gets the add title, but
        // the save button acts only for "edit" or "add".
        args = getArguments().getString("args");

        // Loaded before any click so the add callback can prepend to an existing list.
        getRecentlySaved();

        if (args.equalsIgnoreCase("edit")) {

            title = "Edit Taxation";

            // Edit mode reads the id and all six field values as string arguments; a missing id
            // stays null and is still passed to updateTaxation.
            _id = getArguments().getString("id");
            _type = getArguments().getString("type");
            _name = getArguments().getString("name");
            _year = getArguments().getString("year");
            _number = getArguments().getString("number");
            _amount = getArguments().getString("amount");
            _date = getArguments().getString("date");

            Type.setText(_type);
            Name.setText(_name);
            Year.setText(_year);
            Number.setText(_number);
            Amount.setText(_amount);
            Date.setText(_date);

        } else {

            title = "Add Taxation";

        }


        button.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View view) {

                // Fields are read again on every click, so user edits replace the values that came
                // from the arguments.
                _type = Type.getText().toString();
                _name = Name.getText().toString();
                _year = Year.getText().toString();
                _number = Number.getText().toString();
                _amount = Amount.getText().toString();
                _date = Date.getText().toString();

                // Checks run in form order and stop at the first empty field, so each click shows
                // at most one error; whitespace-only input has nonzero length and passes.
                if (_type.length() == 0) {
                    Type.setError("Please Enter Tax Type");
                    Type.requestFocus();
                } else if (_name.length() == 0) {
                    Name.setError("Please Enter Name");
                    Name.requestFocus();
                } else if (_year.length() == 0) {
                    Year.setError("Please Enter Year");
                    Year.requestFocus();
                } else if (_number.length() == 0) {
                    Number.setError("Please Enter Number");
                    Number.requestFocus();
                } else if (_amount.length() == 0) {
                    Amount.setError("Please Enter Amount");
                    Amount.requestFocus();
                } else if (_date.length() == 0) {
                    Date.setError("Please Enter Your Date");
                    Date.requestFocus();
                } else if (args.equalsIgnoreCase("edit")) {

                    if (NetworkCheck.isNetworkAvailable(getContext())) {

                        // The seven-argument constructor carries the id from the arguments, while
                        // the add path below uses the six-argument form without one.
                        taxation = new Taxation(_id, _type, _name, _year, _number, _amount, _date);
                        editTaxation();

                    } else {

                        errorTost("Please check Internet Connection");
                    }

                } else if (args.equalsIgnoreCase("add")) {

                    if (NetworkCheck.isNetworkAvailable(getContext())) {

                        taxation = new Taxation(_type, _name, _year, _number, _amount, _date);
                        addTaxation();

                    } else {

                        errorTost("Please check Internet Connection");
                    }


                }
            }


        });


        return view;
    }


    private void addTaxation() {
        // The dialog is shown before the request is queued and stays up until one of the callbacks
        // dismisses it.
        progressDialog.setMessage("Please Wait ...");
        progressDialog.show();


        Log.d(TAG, "Add Taxation Request!");
        Gson gson = new Gson();
        Log.d(TAG, "Register Request: " + gson.toJson(taxation));


        // Relies on a stored login JSON: Gson returns null for a null string, and
        // user.getApi_key() would then throw.
        User user = gson.fromJson(localStorage.getUserLogin(), User.class);

        RestClient.getRestService(getContext()).addTaxation(user.getApi_key(), taxation).enqueue(new Callback<TaxationResult>() {
            @Override
            public void onResponse(Call<TaxationResult> call, Response<TaxationResult> response) {
                // Retrofit can deliver the result after the fragment is detached; returning early
                // keeps getContext() and getActivity() from being null inside the toast helpers.
                if (!isAdded()) return;

                Log.d(TAG, "Response code : " + response.code());

                // Only 201 counts as a successful create; any other code, 200 included, shows the
                // retry toast.
                if (response.code() == 201) {

                    successToast("Taxation Added Successfully !!");

                    Log.d("Recently Saved ", localStorage.getRecentlySaved());

                    // The summary holds type, name, year, amount and date; the number field is
                    // left out.
                    String taxation_details = "tax Type :" + taxation.getType() + "\n Name :" +
                            taxation.getName() + "\n year :" + taxation.getYear() +
                            "\n amount :" + taxation.getAmount() + "\n date :" + taxation.getDate();

                    history = new RecentlyAdded("Taxation", "Added", "Taxation Added", taxation_details);

                    // Newest first: with ten stored entries the insert makes eleven, then the last
                    // and oldest is removed, leaving ten.
                    historyList.add(0, history);
                    if (historyList.size() > 10) {

                        historyList.remove((historyList.size()-1));
                    }

                    // The whole list is serialised again and replaces the stored history.
                    String json = gson.toJson(historyList);
                    localStorage.recentlySaved(json);

                    // Returns to the list screen and keeps this form on the back stack. The
                    // progress dialog is dismissed on every attached callback path.
                    fragmentManager.beginTransaction().replace(R.id.content_frame, new TaxationFragment()).addToBackStack(null).commitAllowingStateLoss();
                    progressDialog.dismiss();
                } else {
                    Log.d(TAG, "Response code : " + response.code());
                    errorTost("Please Try Again !!");
                    progressDialog.dismiss();

                }
            }

            @Override
            public void onFailure(Call<TaxationResult> call, Throwable t) {
                if (!isAdded()) return;
                errorTost("Please Try After Sometime !!");
                progressDialog.dismiss();

            }
        });
    }


    private void editTaxation() {
        progressDialog.setMessage("Please Wait ...");
        progressDialog.show();


        Log.d(TAG, "Edit Taxation Request!");
        Gson gson = new Gson();
        Log.d(TAG, "Register Request: " + gson.toJson(taxation));


        User user = gson.fromJson(localStorage.getUserLogin(), User.class);

        RestClient.getRestService(getContext()).updateTaxation(user.getApi_key(), _id, taxation).enqueue(new Callback<TaxationResult>() {
            @Override
            public void onResponse(Call<TaxationResult> call, Response<TaxationResult> response) {
                if (!isAdded()) return;

                Log.d(TAG, "Response code : " + response.code());

                // An update succeeds only on 200, unlike the add path's 201, and leaves the
                // history list untouched.
                if (response.code() == 200) {

                    successToast("Taxation Updated Successfully !!");
                    fragmentManager.beginTransaction().replace(R.id.content_frame, new TaxationFragment()).addToBackStack(null).commitAllowingStateLoss();
                    progressDialog.dismiss();
                } else {
                    Log.d(TAG, "Response code : " + response.code());
                    errorTost("Please Try Again !!");
                    progressDialog.dismiss();

                }
            }

            @Override
            public void onFailure(Call<TaxationResult> call, Throwable t) {
                if (!isAdded()) return;
                errorTost("Please Try After Sometime !!");
                progressDialog.dismiss();

            }
        });
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, onCreateOptionsMenu is not called and the cancel item never appears.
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
                // commit() throws if the activity's state is already saved; the network callbacks
                // use commitAllowingStateLoss instead.
                fragmentManager.beginTransaction().replace(R.id.content_frame, new TaxationFragment()).addToBackStack(null).commit();
                return true;
            default:
                return super.onOptionsItemSelected(item);

        }


    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after onCreateView returns, so title already holds the add or edit text.
        getActivity().setTitle(title);
    }

    /**
     * Inflates blue_toast with no parent and shows it at bottom centre; getActivity() is
     * dereferenced, so the fragment must be attached.
     */
    private void successToast(String msg) {
        Context context = getContext();
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View customToastroot = inflater.inflate(R.layout.blue_toast, null);
        TextView text = customToastroot.findViewById(R.id.textView1);
        text.setText(msg);
        Toast custoast = new Toast(context);
        custoast.setView(customToastroot);
        custoast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        custoast.setDuration(Toast.LENGTH_LONG);
        custoast.show();
    }

    /**
     * Same steps as successToast, but with the red_toast layout centred on screen.
     */
    private void errorTost(String msg) {
        Context context = getContext();
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View customToastroot = inflater.inflate(R.layout.red_toast, null);
        TextView text = customToastroot.findViewById(R.id.textView1);
        text.setText(msg);
        Toast custoast = new Toast(context);
        custoast.setView(customToastroot);
        custoast.setGravity(Gravity.CENTER, 0, 0);
        custoast.setDuration(Toast.LENGTH_LONG);
        custoast.show();
    }

    /**
     * Parses the stored JSON into a list; when nothing is stored Gson returns null, so the
     * fallback gives an empty list that the add callback can fill.
     */
    private void getRecentlySaved() {

        String json = localStorage.getRecentlySaved();
        Type type = new TypeToken<List<RecentlyAdded>>() {
        }.getType();
        Gson gson = new Gson();

        historyList = gson.fromJson(json, type);
        if (historyList==null){
            historyList = new ArrayList<>();
        }

    }
}
