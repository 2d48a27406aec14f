/*
 * Shows a form for creating a new phone record or editing an existing one, with the mode taken
 * from the "args" fragment argument. Edit mode fills the fields from the other arguments. The save
 * button checks the fields, builds a Phone and sends it to the REST service using the API key from
 * the stored login. A successful add also puts a history entry at the front of the list loaded
 * from LocalStorage and writes it back. Either success swaps the content frame to PhoneFragment.
 */
package com.valnonor.labs.secretbook.fragment;

import android.app.DatePickerDialog;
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
import android.widget.DatePicker;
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
import com.valnonor.labs.secretbook.model.Phone;
import com.valnonor.labs.secretbook.model.PhoneResult;
import com.valnonor.labs.secretbook.model.RecentlyAdded;
import com.valnonor.labs.secretbook.model.User;
import com.valnonor.labs.secretbook.utils.LocalStorage;
import com.valnonor.labs.secretbook.utils.NetworkCheck;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AddPhoneFragment extends Fragment {

    EditText name, company, plan;
    TextView paymentDueDate;
    LocalStorage localStorage;
    ProgressDialog progressDialog;
    FragmentManager fragmentManager;
    /**
     * title is set in onCreateView and read in onViewCreated, which runs after it, so the activity
     * title always matches the mode.
     */
    String _name, _company, _plan, _paymentDueDate, title = null;
    String apiKey, args;
    private int year;
    private int month;
    private int day;
    private Calendar cal;
    String _id;
    Phone phone;
    RecentlyAdded history;
    /**
     * Loaded once in onCreateView through getRecentlySaved, so it is never null by the time an add
     * succeeds and prepends to it.
     */
    List<RecentlyAdded> historyList;

    /**
     * Binds the form views and captures the activity's fragment manager that all later navigation
     * uses. It then loads the history list before any save can run, chooses the mode and wires the
     * date picker and save button.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootview = inflater.inflate(R.layout.dialog_add_phone, container, false);

        TextView closeFragment = rootview.findViewById(R.id.dialog_close);
        name = rootview.findViewById(R.id.dPhone_name);
        company = rootview.findViewById(R.id.dPhone_company);
        plan = rootview.findViewById(R.id.dPhone_plan);
        paymentDueDate = rootview.findViewById(R.id.dPhone_paymentDueDate);

        localStorage = new LocalStorage(getActivity());
        progressDialog = new ProgressDialog(getContext());
        fragmentManager = getActivity().getSupportFragmentManager();

        Button add_phone = rootview.findViewById(R.id.dPhone_btn_save);
        // Only "edit" and "add" lead to a request. Any other value passes validation and then does
        // nothing.
        args = getArguments().getString("args");

        getRecentlySaved();

        paymentDueDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int selectedYear,
                                          int selectedMonth, int selectedDay) {

                        Calendar calendar = Calendar.getInstance();
                        Calendar newDate = Calendar.getInstance();
                        newDate.set(selectedYear, selectedMonth, selectedDay);

                        // Calendar months are zero-based, so a picked month index 2 shows as 3.
                        // Day 5 of that month reads "5/3/" followed by the year. This
                        // day/month/year text is what gets sent as the due date.
                        paymentDueDate.setText( selectedDay + "/" + (selectedMonth + 1) + "/" + selectedYear);
                    }
                };
                // Due dates may be picked from today up to 30 years ahead
                Date currentDate = new Date();
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(currentDate);
                calendar.add(Calendar.YEAR, 30);
                long endingDate = calendar.getTime().getTime();

                Date date = new Date();
                Calendar calendar1 = Calendar.getInstance();
                calendar1.setTime(date);
                long startingDate = calendar1.getTime().getTime();

                // The min and max bounds set below limit which dates the picker can select,
                // whatever initial date it opens on.
                DatePickerDialog dialog = new DatePickerDialog(getActivity(), dateSetListener, year, month, day);
                dialog.getDatePicker().setMinDate(startingDate);
                dialog.getDatePicker().setMaxDate(endingDate);
                dialog.show();
            }
        });

        // In edit mode _id comes only from the arguments. The save handler later reuses it for
        // both the Phone body and the update path.
        if (args.equalsIgnoreCase("edit")){
            title = "Edit Phone";

            _id = getArguments().getString("id");
            _name = getArguments().getString("name");
            _company = getArguments().getString("company");
            _plan = getArguments().getString("plan");
            _paymentDueDate = getArguments().getString("paymentDueDate");

            name.setText(_name);
            company.setText(_company);
            plan.setText(_plan);
            paymentDueDate.setText(_paymentDueDate);
        }else {
            title = "Add Phone";
        }

        add_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                _name = name.getText().toString();
                _company = company.getText().toString();
                _plan = plan.getText().toString();
                _paymentDueDate = paymentDueDate.getText().toString();

                // The checks run in the order name, plan, company, due date. Only the first empty
                // field gets an error and focus, so the user fixes them one at a time.
                if (_name.length() == 0) {

                    name.setError("Please Enter Name");
                    name.requestFocus();

                } else if (_plan.length() == 0) {
                    plan.setError("Please Enter Plan");
                    plan.requestFocus();

                } else if (_company.length() == 0) {
                    company.setError("Please Enter Company Name");
                    company.requestFocus();

                } else if (_paymentDueDate.length() == 0) {
                    paymentDueDate.setError("Please Enter Payment Due Date");
                    paymentDueDate.requestFocus();

                } else {

                    if (args.equalsIgnoreCase("edit")){

                        // When the network check fails, no Phone is built and no progress dialog
                        // is shown.
                        if (NetworkCheck.isNetworkAvailable(getContext())) {

                            phone = new Phone(_id ,_name, _company, _plan, _paymentDueDate);

                            editPhone();
                        }else {
                            errorTost("Please check Internet Connection");
                        }
                    } else if (args.equalsIgnoreCase("add")){

                        if (NetworkCheck.isNetworkAvailable(getContext())) {

                            phone = new Phone(_name, _company, _plan, _paymentDueDate);

                            addPhone();
                        }else {
                            errorTost("Please check Internet Connection");
                        }
                    }
                }
            }
        });

        return rootview;
    }

    /**
     * Posts the new phone. On a 201 response it records the addition in the recently saved history
     * before navigating away. The progress dialog shown here is dismissed on every path where the
     * fragment is still attached.
     */
    private void addPhone() {
        progressDialog.setMessage("Please Wait ...");
        progressDialog.show();
        Log.d("ContentValues", "Add Phone Request!");

        Gson gson = new Gson();
        Log.d("ContentValues", "Register Request: "+gson.toJson(phone));

        // Assumes a login JSON is stored. The User parsed from it supplies the API key sent with
        // the request.
        User user = gson.fromJson(localStorage.getUserLogin(),User.class);

        Call<PhoneResult> addPhone = RestClient.getRestService(getContext())
                .addPhone(user.getApi_key(), phone);

        addPhone.enqueue(new Callback<PhoneResult>() {
            @Override
            public void onResponse(Call<PhoneResult> call, Response<PhoneResult> response) {
                // Retrofit calls back on the main thread, possibly after the fragment has left its
                // activity. There getContext and getActivity would be null and the toasts would
                // fail, so the callback stops early.
                if (!isAdded()) return;

                Log.d("ContentValues", "Response code : "+response.code());
                // Only 201 counts as success for an add. Any other status, including 200, is
                // treated as a failure.
                if (response.code() == 201){
                    successToast("Phone Added Successfully !!");

                    Log.d("Recently Saved ", localStorage.getRecentlySaved());

                    // Keep the newest ten entries in the recently saved history
                    String data = "Name :"+phone.getName()+
                            "\n Company :"+phone.getCompany()+
                            "\n Plan :"+phone.getPlan()+
                            "\n Payment Date :"+phone.getPaymentDueDate();

                    history = new RecentlyAdded("Phone",
                            "Added",
                            "Phone Added",
                            data);

                    // Index 0 keeps the newest entry first. When the list already holds ten,
                    // adding makes eleven, and the trim below drops the oldest tail entry to
                    // return it to ten.
                    historyList.add(0, history);

                    if (historyList.size() > 10){
                        historyList.remove(historyList.size()-1);
                    }

                    String recentlySaved = gson.toJson(historyList);

                    localStorage.recentlySaved(recentlySaved);

                    // The response can arrive after the activity has saved its state. A plain
                    // commit would throw in that case, while this variant goes ahead and may lose
                    // the transaction on restore.
                    fragmentManager.beginTransaction()
                            .replace(R.id.content_frame, new PhoneFragment())
                            .addToBackStack(null)
                            .commitAllowingStateLoss();

                    progressDialog.dismiss();
                }else {
                    Log.d("ContentValues", "Response code : "+response.code());
                    errorTost("Please Try Again !!");
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onFailure(Call<PhoneResult> call, Throwable t) {
                if (!isAdded()) return;

                Log.d("ContentValues", "Error : "+t.getMessage());
                // Network or parsing failures land here; the dialog is dismissed on every attached
                // path so it never stays on screen.
                errorTost("Please Try After Sometime !!");
                progressDialog.dismiss();
            }
        });
    }

    /**
     * Same flow as addPhone, but it sends the phone with its id to the update endpoint and leaves
     * the history list untouched.
     */
    private void editPhone(){
        progressDialog.setMessage("Please Wait ...");
        progressDialog.show();
        Log.d("ContentValues", "Update Phone Request!");

        Gson gson = new Gson();
        Log.d("ContentValues", "Register Request: "+gson.toJson(phone));

        User user = gson.fromJson(localStorage.getUserLogin(),User.class);

        Call<PhoneResult> updatePhone = RestClient.getRestService(getContext())
                .updatePhone(user.getApi_key(), _id, phone);

        updatePhone.enqueue(new Callback<PhoneResult>() {
            @Override
            public void onResponse(Call<PhoneResult> call, Response<PhoneResult> response) {
                if (!isAdded()) return;

                Log.d("ContentValues", "Response code : "+response.code());
                // For an update, success is 200 rather than the 201 an add expects.
                if (response.code() == 200){
                    successToast("Phone Updaed Successfully !!");

                    fragmentManager.beginTransaction()
                            .replace(R.id.content_frame, new PhoneFragment())
                            .addToBackStack(null)
                            .commitAllowingStateLoss();

                    progressDialog.dismiss();
                }else {
                    Log.d("ContentValues", "Response code : "+response.code());
                    errorTost("Please Try Again !!");
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onFailure(Call<PhoneResult> call, Throwable t) {
                if (!isAdded()) return;

                Log.d("ContentValues", "Error : "+t.getMessage());
                errorTost("Please Try After Sometime !!");
                progressDialog.dismiss();
            }
        });
    }


    /**
     * Without setHasOptionsMenu the host never calls onCreateOptionsMenu, and the cancel item
     * would not appear.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.cancel_menu, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Cancel returns to PhoneFragment without saving. It runs from a user tap while the activity
     * is active, so a normal commit is used here.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId())
        {
            case R.id.action_cancel:
                fragmentManager.beginTransaction()
                        .replace(R.id.content_frame, new PhoneFragment())
                        .addToBackStack(null)
                        .commit();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        getActivity().setTitle(title);
    }

    /**
     * Inflates the blue toast layout and writes the message into its textView1. It is shown at the
     * bottom centre, while error toasts appear in the middle of the screen.
     */
    private void successToast(String message) {
        Context context = getContext(); // or activity.getApplicationContext()
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View customToast = inflater.inflate(R.layout.blue_toast, null);

        Toast toast = new Toast(context);
        ((TextView) customToast.findViewById(R.id.textView1)).setText(message);

        toast.setView(customToast);
        toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.show();
    }

    /**
     * Inflates the red toast layout and writes the message into its textView1. It is centred on
     * screen to mark a failure or a missing connection.
     */
    private void errorTost(String message) {
        Context context = getContext(); // or activity.getApplicationContext()
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View customToast = inflater.inflate(R.layout.red_toast, null);

        Toast toast = new Toast(context);
        ((TextView) customToast.findViewById(R.id.textView1)).setText(message);

        toast.setView(customToast);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.show();
    }

    /**
     * Gson returns null when no history has been stored yet. In that case a fresh empty ArrayList
     * is used, so later add(0, …) calls always have a list to modify.
     */
    private void getRecentlySaved(){
        String json = localStorage.getRecentlySaved();

        Type type = new TypeToken<List<RecentlyAdded>>(){}.getType();
        historyList = new Gson().fromJson(json, type);
        if (historyList == null){
            historyList = new ArrayList<>();
        }
    }
}
