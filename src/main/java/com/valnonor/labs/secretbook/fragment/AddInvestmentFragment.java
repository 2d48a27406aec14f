/*
 * Shows a form that either creates a new investment or edits an existing one, depending on the
 * "args" string in the fragment arguments. In edit mode the fields are pre-filled from further
 * argument strings. Pressing save checks the three required fields and network access, builds an
 * Investment, and sends it through RestClient with the api key of the user stored in LocalStorage.
 * A successful add also puts a new entry at the front of the locally stored recently-saved
 * history, which is then cut back to ten entries. Either kind of success returns to
 * InvestmentFragment. Two date pickers limit the investment date to the past thirty years and the
 * maturity date to the next thirty years.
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
import com.valnonor.labs.secretbook.model.Investment;
import com.valnonor.labs.secretbook.model.InvestmentResult;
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

/**
 * Expects arguments holding an "args" string. "edit" also needs "id" and the field values, and
 * save sends a request only for "edit" or "add", with case ignored.
 */
public class AddInvestmentFragment extends Fragment {
    private static final String TAG = "ContentValues";
    /**
     * Set in onCreateView and applied to the activity in onViewCreated, which runs after
     * onCreateView returns, so the title matches the mode.
     */
    String title = null;
    String args;
    ProgressDialog progressDialog;
    LocalStorage localStorage;
    FragmentManager fragmentManager;
    EditText investorName;
    EditText typeOfInvestment;
    EditText investmentAmount;
    EditText rateOfInterest;
    TextView investingDate;
    TextView maturityDate;

    /**
     * Built by the save handler and read again inside the asynchronous callbacks, so it is the
     * value that was sent when a response arrives.
     */
    Investment investment;
    /**
     * Loaded from LocalStorage by getRecentlySaved before any save can happen. Only the add
     * success path changes it.
     */
    List<RecentlyAdded> historyList;
    RecentlyAdded history;

    /**
     * Hold the argument values in edit mode. The save handler overwrites all of them except _id
     * with the current field text, and _id is only set in edit mode.
     */
    String _id;
    String _investorName;
    String _typeOfInvestment;
    String _investmentAmount;
    String _rateOfInterest;
    String _investingDate;
    String _maturityDate;

    private Calendar cal;
    /**
     * Captured once when the fragment is constructed and never updated, so both date pickers
     * always open on that day rather than on a date already chosen. The onDateSet parameters of
     * the same names shadow these fields and do not change them.
     */
    private int day = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
    private int month = Calendar.getInstance().get(Calendar.MONTH);
    private int year = Calendar.getInstance().get(Calendar.YEAR);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.dialog_add_investment, container, false);
        TextView dialogClose = view.findViewById(R.id.dialog_close);
        investorName = view.findViewById(R.id.dInvst_investorName);
        typeOfInvestment = view.findViewById(R.id.dInvst_typeOfInvestment);
        investmentAmount = view.findViewById(R.id.dInvst_investmentAmount);
        rateOfInterest = view.findViewById(R.id.dInvst_rateOfInterest);
        investingDate = view.findViewById(R.id.dInvst_investmentDate);
        maturityDate = view.findViewById(R.id.dInvst_maturityDate);
        // LocalStorage, the progress dialog and the fragment manager are kept in fields because
        // the network callbacks and the menu handler use them later.
        localStorage = new LocalStorage(getActivity());
        progressDialog = new ProgressDialog(getContext());
        fragmentManager = getActivity().getSupportFragmentManager();
        Button btnSave = view.findViewById(R.id.dInvst_btn_save);

        // If "args" is absent this is null, and the equalsIgnoreCase calls below then throw, so
        // callers must always supply it.
        args = getArguments().getString("args");

        investingDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Only the shown text is kept. The picked date is not stored anywhere else, and
                // save later reads it back from the TextView.
                DatePickerDialog.OnDateSetListener dateListeners = new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                        Calendar c = Calendar.getInstance();
                        Calendar date = Calendar.getInstance();
                        date.set(year, month, dayOfMonth);
                        // DatePicker reports months counting from 0, hence month + 1. For example,
                        // day 5 of month index 0 shows as 5/1/ followed by the year.
                        investingDate.setText(dayOfMonth + "/" + (month + 1) + "/" + year);
                    }
                };

                /** earliest selectable date: 30 years ago */
                Date minDate = new Date();
                // The minimum is moved back thirty years from now and the maximum stays at now.
                // Both are epoch milliseconds, as setMinDate and setMaxDate expect, so an
                // investment date cannot lie in the future.
                Calendar min = Calendar.getInstance();
                min.setTime(minDate);
                min.add(Calendar.YEAR, -30);
                long minLong = min.getTime().getTime();

                /** latest selectable date: today */
                Date maxDate = new Date();
                Calendar max = Calendar.getInstance();
                max.setTime(maxDate);
                long maxLong = max.getTime().getTime();

                // The starting selection comes from the fields, not from the value last picked.
                DatePickerDialog dialog = new DatePickerDialog(getActivity(), dateListeners, year, month, day);
                dialog.getDatePicker().setMinDate(minLong);
                dialog.getDatePicker().setMaxDate(maxLong);
                dialog.show();

            }
        });


        maturityDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DatePickerDialog.OnDateSetListener dateListeners = new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                        Calendar c = Calendar.getInstance();
                        Calendar date = Calendar.getInstance();
                        date.set(year, month, dayOfMonth);
                        // Uses the same d/M/yyyy text as the investing date, with month + 1 for
                        // the zero-based month.
                        maturityDate.setText(dayOfMonth + "/" + (month+1) + "/" + year);
                    }
                };
                /** max date */
                Date maxDate = new Date();
                // This range mirrors the investing range, running from now up to thirty years
                // ahead. The two ranges are set independently, and the maturity date is not
                // compared with the chosen investing date.
                Calendar max = Calendar.getInstance();
                max.setTime(maxDate);
                max.add(Calendar.YEAR, +30);
                long maxLong = max.getTime().getTime();

                /** min date */
                Date minDate = new Date();
                Calendar min = Calendar.getInstance();
                min.setTime(minDate);
                long minLong = min.getTime().getTime();

                DatePickerDialog dialog = new DatePickerDialog(getActivity(), dateListeners, year, month, day);
                dialog.getDatePicker().setMinDate(minLong);
                dialog.getDatePicker().setMaxDate(maxLong);
                dialog.show();
            }
        });


        // Any value other than "edit" gets the add title. At save time, though, only "edit" and
        // "add" start a request.
        if (args.equalsIgnoreCase("edit")) {
            title = "Edit Investment";
            _id = getArguments().getString("id");
            _investorName = getArguments().getString("investorName");
            _typeOfInvestment = getArguments().getString("typeOfInvestment");
            _investmentAmount = getArguments().getString("investmentAmount");
            _rateOfInterest = getArguments().getString("rateOfInterest");
            _investingDate = getArguments().getString("investmentDate");
            _maturityDate = getArguments().getString("maturityDate");
            // History is loaded here and again after this branch. Each call assigns a freshly
            // parsed list, so the second one simply replaces the first.
            getRecentlySaved();

            /** Set Editing Investment */
            investorName.setText(_investorName);
            typeOfInvestment.setText(_typeOfInvestment);
            investmentAmount.setText(_investmentAmount);
            rateOfInterest.setText(_rateOfInterest);
            investingDate.setText(_investingDate);
            maturityDate.setText(_maturityDate);

        } else {
            title = "Add Investment";
        }

        // All six fields are read on each click, so corrections made after an earlier failed save
        // are picked up.
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                _investorName = investorName.getText().toString();
                _typeOfInvestment = typeOfInvestment.getText().toString();
                _investmentAmount = investmentAmount.getText().toString();
                _rateOfInterest = rateOfInterest.getText().toString();
                _investingDate = investingDate.getText().toString();
                _maturityDate = maturityDate.getText().toString();

                // Only name, type and amount are required. The checks stop at the first empty
                // field, show the error on it and focus it, while rate and both dates may be sent
                // empty.
                if (_investorName.length() == 0) {
                    investorName.setError("Please Enter Investor Name");
                    investorName.requestFocus();
                } else if (_typeOfInvestment.length() == 0) {
                    typeOfInvestment.setError("Please Enter Type of Investment ");
                    typeOfInvestment.requestFocus();
                } else if (_investmentAmount.length() == 0) {
                    investmentAmount.setError("Please Enter Investment Account");
                    investmentAmount.requestFocus();
                } else if (args.equalsIgnoreCase("edit")) {
                    if (NetworkCheck.isNetworkAvailable(getContext())) {
                        // The edit constructor includes _id, while the add constructor below takes
                        // no id.
                        investment = new Investment(_id, _investorName, _typeOfInvestment, _investmentAmount,
                                _rateOfInterest, _investingDate, _maturityDate);
                        editInvestment();
                    } else {
                        errorTost("Please check Internet Connection");
                    }
                } else if (args.equalsIgnoreCase("add")) {
                    if (NetworkCheck.isNetworkAvailable(getContext())) {
                        investment = new Investment( _investorName, _typeOfInvestment, _investmentAmount,
                                _rateOfInterest, _investingDate, _maturityDate);
                        addInvestment();
                    } else {
                        errorTost("Please check Internet Connection");
                    }
                }

            }
        });

        // Ensures historyList is non-null before addInvestment can prepend to it, whatever the
        // mode.
        getRecentlySaved();

        return view;
    }

    /**
     * Posts the new investment asynchronously. On success it records a history entry, then
     * switches to the investment list. The progress dialog is dismissed on every outcome that
     * finds the form attached.
     */
    private void addInvestment() {
        progressDialog.setMessage("Please Wait ...");
        progressDialog.show();
        Log.d(TAG, "Add investment Request!");
        Gson gson = new Gson();
        Log.d(TAG, "Register Request: " + gson.toJson(investment));

        // The stored login is parsed as JSON into a User, whose api key is passed with the
        // request.
        User user = gson.fromJson(localStorage.getUserLogin(), User.class);

        // enqueue delivers the callbacks later, which is why each one first checks isAdded before
        // touching the context, views or dialog.
        Call<InvestmentResult> data = RestClient.getRestService(getContext()).addInvestments(user.getApi_key(), investment);
        data.enqueue(new Callback<InvestmentResult>() {
            @Override
            public void onResponse(Call<InvestmentResult> call, Response<InvestmentResult> response) {
                if (!isAdded()) return;
                Log.d(TAG, "Response code : " + response.code());
                // Only 201 counts as a created investment. Any other code, including other 2xx
                // codes, falls through to the error toast.
                if (response.code() == 201) {
                    successToast("investment Added Successfully !!");
                    Log.d("Recently Saved ", localStorage.getRecentlySaved());
                    /** Add Recently Saved */
                    String historyData ="Invester Name :"+ investment.getInvestorName() +
                            "\n Type Of Investment :"+ investment.getTypeOfInvestment()+
                            "\n Invest amount :"+ investment.getInvestorAmount()+
                            "\n Rate of Intrest :"+ investment.getRateOfInterest()+
                            "\n Investment Date :"+investment.getInvestingDate()+
                            "\n Maturity Date :"+investment.getMaturityDate();
                    // The entry records the values that were submitted, not anything the server
                    // returned.
                    history = new RecentlyAdded("Investment", "Added", "Investment Added", historyData);
                    // The newest entry goes first at index 0. When a list of ten grows to eleven,
                    // the last and oldest entry is dropped to get back to ten, and only one entry
                    // is removed per add.
                    historyList.add(0, history);
                    if (historyList.size() > 10) {
                        historyList.remove(historyList.size() - 1);
                    }
                    // The whole list is written back as JSON, replacing the previously stored
                    // value.
                    String historyListString = gson.toJson(historyList);
                    localStorage.recentlySaved(historyListString);

                    // commitAllowingStateLoss lets the switch go ahead even if the activity has
                    // already saved its state by the time the response arrives. The back-stack
                    // entry lets back return to this form.
                    fragmentManager.beginTransaction().replace(R.id.content_frame, new InvestmentFragment()).addToBackStack(null).commitAllowingStateLoss();
                    progressDialog.dismiss();
                } else {
                    Log.d(TAG, "Response code : " + response.code());
                    errorTost("Please Try Again !!");
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onFailure(Call<InvestmentResult> call, Throwable t) {
                // Reached when no HTTP response was obtained, as opposed to an error code in
                // onResponse, and it shows a different message.
                if (!isAdded()) return;
                Log.d(TAG, "Error : " + t.getMessage());
                errorTost("Please Try After Sometime !!");
                progressDialog.dismiss();
            }
        });
    }

    /**
     * Sends the edited investment under _id. The progress dialog is dismissed on every outcome
     * that finds the form attached.
     */
    private void editInvestment() {
        progressDialog.setMessage("Please Wait ...");
        progressDialog.show();
        Log.d(TAG, "Edit investment Request!");
        Gson gson = new Gson();
        Log.d(TAG, "Edit Request: " + gson.toJson(investment));

        User user = gson.fromJson(localStorage.getUserLogin(), User.class);

        // The id is passed both as a separate argument and inside the Investment body.
        Call<InvestmentResult> data = RestClient.getRestService(getContext()).updateInvestments(user.getApi_key(), _id, investment);
        data.enqueue(new Callback<InvestmentResult>() {
            @Override
            public void onResponse(Call<InvestmentResult> call, Response<InvestmentResult> response) {
                if (!isAdded()) return;
                Log.d(TAG, "Response code : " + response.code());
                // Edit success is 200, unlike 201 for add, and an edit writes no history entry.
                if (response.code() == 200) {
                    successToast("investment updated Successfully !!");
                    fragmentManager.beginTransaction().replace(R.id.content_frame, new InvestmentFragment()).addToBackStack(null).commitAllowingStateLoss();
                    progressDialog.dismiss();
                } else {
                    Log.d(TAG, "Response code : " + response.code());
                    errorTost("Please Try Again !!");
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onFailure(Call<InvestmentResult> call, Throwable t) {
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
        // Without this, onCreateOptionsMenu and onOptionsItemSelected are not called for this
        // fragment, so the cancel item would not appear.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        menuInflater.inflate(R.menu.cancel_menu, menu);
        super.onCreateOptionsMenu(menu, menuInflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case R.id.action_cancel:
                // Cancel runs from a user action while the fragment is active, so a plain commit
                // is used. Nothing typed into the form is kept.
                fragmentManager.beginTransaction().replace(R.id.content_frame, new InvestmentFragment()).addToBackStack(null).commit();
                return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getActivity().setTitle(title);
    }

    /**
     * Both toast helpers call getActivity and getContext, so they may only run while the fragment
     * is attached. The network callbacks check isAdded before calling them.
     */
    private void successToast(String message) {
        Context context = getContext();
        LayoutInflater inflater = getActivity().getLayoutInflater();
        // Inflated with no parent because the toast takes the view as its own.
        View layout = inflater.inflate(R.layout.blue_toast, null);
        TextView textView = layout.findViewById(R.id.textView1);
        textView.setText(message);

        Toast toast = new Toast(context);
        toast.setView(layout);
        // Success toasts sit at the bottom centre, while error toasts appear in the middle of the
        // screen.
        toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.show();
    }

    private void errorTost(String message) {
        Context context = getContext();
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View layout = inflater.inflate(R.layout.red_toast, null);

        TextView textView = layout.findViewById(R.id.textView1);
        textView.setText(message);

        Toast toast = new Toast(context);
        toast.setView(layout);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.show();
    }

    /**
     * Replaces historyList with the list parsed from the recently-saved JSON in LocalStorage.
     */
    private void getRecentlySaved() {
        String historyListLocal = localStorage.getRecentlySaved();
        Type type = new TypeToken<List<RecentlyAdded>>() {
        }.getType();
        historyList = new Gson().fromJson(historyListLocal, type);
        // Gson returns null when there is nothing to parse, such as a null stored value. An empty
        // list is used then, so a later add can still prepend to it.
        if (historyList == null) {
            historyList = new ArrayList<>();

        }
    }
}
