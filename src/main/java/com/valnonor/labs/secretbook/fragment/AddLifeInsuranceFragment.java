/*
 * Shows a form for adding or editing one life insurance policy, sends it to the REST service, and
 * can also store a payment reminder. onCreateView wires up the views and listeners and, when the
 * arguments say "edit", fills the form from argument strings. The save button copies the field
 * text into the underscore-prefixed fields, builds an Insurance, and calls editInsurance or
 * addInsurance. Both make an asynchronous call using the stored user's api key and, on success,
 * swap in LifeInsuranceFragment. Only a successful add updates the recently-added history and, if
 * the reminder box is ticked, writes the reminder built up in mData.
 */
package com.valnonor.labs.secretbook.fragment;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.IdRes;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valnonor.labs.secretbook.R;
import com.valnonor.labs.secretbook.api.clients.RestClient;
import com.valnonor.labs.secretbook.model.Insurance;
import com.valnonor.labs.secretbook.model.InsurancesResult;
import com.valnonor.labs.secretbook.model.RecentlyAdded;
import com.valnonor.labs.secretbook.model.User;
import com.valnonor.labs.secretbook.reminder.AlarmService;
import com.valnonor.labs.secretbook.reminder.ReminderContract;
import com.valnonor.labs.secretbook.reminder.ReminderItem;
import com.valnonor.labs.secretbook.reminder.ReminderType;
import com.valnonor.labs.secretbook.utils.LocalStorage;
import com.valnonor.labs.secretbook.utils.NetworkCheck;

import java.lang.reflect.Type;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AddLifeInsuranceFragment extends Fragment {
    /**
     * Shared by every instance; both formats are used only from listener and view-creation
     * callbacks.
     */
    private static final DateFormat TIME_FORMAT = new SimpleDateFormat("hh:mm aa", Locale.CANADA);
    private static final DateFormat DATE_FORMAT = new SimpleDateFormat("dd/MM/yy", Locale.CANADA);
    /**
     * Holds the moment the view was created; ticking the reminder box resets mAlertTime to this
     * instant.
     */
    Calendar current;
    int age = 0;
    /** The time. */
    private String mTime;
    /** The date. */
    private String mDate;
    /** The alert calendar */
    private Calendar mAlertTime;
    /** The content provider for alarm */
    private ContentResolver mContentResolver;
    /** The reminder item */
    private ReminderItem mData;
    private Calendar cal;
    TextView creationDate;
    TextView maturityDate;
    TextView dueDate;
    EditText policyNo;
    EditText policyType;
    EditText sumAssured;
    EditText premiumAmount;
    RadioGroup premiumType;
    CheckBox reminderCB;
    String _creationDate;
    String _maturityDate;
    String _policyType;
    String _policyNo;
    String _id;
    String _sumAssured;
    String _premiumAmount;
    String _dueDate;
    String _premiumType;
    RadioButton yearly;
    RadioButton halfYearly;
    RadioButton quaterly;
    Insurance insurance;
    String title;
    int _year;
    int _month;
    int _day;

    LocalStorage localStorage;
    ProgressDialog progressDialog;
    String args;
    RecentlyAdded history;
    List<RecentlyAdded> historyList;
    FragmentManager fragmentManager;
    String _checked;


    /**
     * Strips nothing itself, so callers must remove grouping commas first. Java's DecimalFormat
     * uses only the last grouping interval of the pattern, so digits are grouped in threes with at
     * most two rounded decimals: "12345678" gives "12,345,678" and "1234.567" gives "1,234.57".
     * Text that fails to parse, including an empty string, leaves temp as "" and returns that.
     */
    public static String getFormatedCurrency(String amount) {
        String temp = "";
        try {
            DecimalFormat formatter = new DecimalFormat("##,##,##,###.##");
            temp = formatter.format(Double.parseDouble(amount));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return temp;
    }

    public AddLifeInsuranceFragment() {
    }

    /**
     * Builds the premium due date picker, starting at whatever date mAlertTime holds. Picking a
     * date updates mAlertTime, mDate and the reminder time in mData, so the reminder only gets a
     * time if this picker has been used before saving.
     */
    private DatePickerDialog getDatePicker() {
        DatePickerDialog dpd = new DatePickerDialog(getActivity(),
                new android.app.DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year,
                                          int monthOfYear, int dayOfMonth) {
                        mAlertTime.set(Calendar.YEAR, year);
                        mAlertTime.set(Calendar.MONTH, monthOfYear);
                        mAlertTime.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                        mDate = DATE_FORMAT.format(mAlertTime.getTime());
                        // Remind one day before the due date
                        mData.setTimeInMillis(mAlertTime.getTimeInMillis()
                                - DateUtils.DAY_IN_MILLIS);
                        // Calendar months are zero-based, so one is added for display: picking
                        // March 5, 2030 arrives as monthOfYear 2 and is shown as "5/3/2030".
                        dueDate.setText(dayOfMonth + "/" + (monthOfYear + 1) + "/" + year);
                    }
                }, mAlertTime.get(Calendar.YEAR), mAlertTime
                .get(Calendar.MONTH), mAlertTime
                .get(Calendar.DAY_OF_MONTH));
        // Subtracting one second keeps today selectable while blocking every earlier day.
        dpd.getDatePicker().setMinDate(System.currentTimeMillis() - DateUtils.SECOND_IN_MILLIS);
        return dpd;
    }


    private Map<String, String> mAlarmTime;
    private SimpleAdapter mAdapter;
    private Map<String, String> mAlarmRepeat;
    private int mRepeatMode = 0;
    private Map<String, String> mAlarmDate;
    private EditText mTitle;
    private EditText mContent;

    // DatePicker
    private int year = Calendar.getInstance().get(Calendar.YEAR);
    private int month = Calendar.getInstance().get(Calendar.MONTH);
    private int day = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // The fields below must all be bound before any listener or edit-mode prefill touches
        // them.
        final View view = inflater.inflate(R.layout.dialog_life_insurance, container, false);
        progressDialog = new ProgressDialog(getContext());
        localStorage = new LocalStorage(getActivity());
        fragmentManager = getActivity().getSupportFragmentManager();
        TextView dialogClose = view.findViewById(R.id.dialog_close);
        policyNo = view.findViewById(R.id.dli_policy_no);
        policyType = view.findViewById(R.id.dli_type);
        creationDate = view.findViewById(R.id.dli_creation_date);
        maturityDate = view.findViewById(R.id.dli_maturity);
        sumAssured = view.findViewById(R.id.dli_sum_assured);
        premiumAmount = view.findViewById(R.id.dli_premium_ammount);
        dueDate = view.findViewById(R.id.dli_premium_due);
        yearly = view.findViewById(R.id.dli_yearly);
        halfYearly = view.findViewById(R.id.dli_half_yearly);
        quaterly = view.findViewById(R.id.dli_quaterly);
        premiumType = view.findViewById(R.id.dli_radio_group);
        reminderCB = view.findViewById(R.id.dli_reminder_cb);

        // mAlertTime must exist before getDatePicker is first called, because the picker reads its
        // starting year, month and day from it.
        mAlertTime = Calendar.getInstance();
        mContentResolver = this.getActivity().getContentResolver();
        current = Calendar.getInstance();
        mTime = TIME_FORMAT.format(current.getTime());
        mDate = DATE_FORMAT.format(current.getTime());
        mData = new ReminderItem();
        // Runs after localStorage is created, since it reads the stored history through it; it
        // guarantees historyList is non-null for addInsurance.
        getRecentlySaved();

        // Fires both when the user picks a frequency and when edit mode checks a button
        // programmatically, so _premiumType always ends up as the checked button's label.
        premiumType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                // checkedId is the RadioButton selected
                RadioButton rb = view.findViewById(checkedId);
                _premiumType  = rb.getText().toString();
                // Reminder repeat mode for the chosen premium frequency
                if (_premiumType.equalsIgnoreCase("Yearly")){
                    mRepeatMode = 7;
                }else if (_premiumType.equalsIgnoreCase("Half Yearly")){
                    mRepeatMode = 6;
                }else if (_premiumType.equalsIgnoreCase("Quaterly")){
                    mRepeatMode = 5;
                }
            }
        });

        // The creation date picker allows only the last thirty years up to now; the chosen date is
        // written to the TextView as day/month/year with a one-based month.
        creationDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DatePickerDialog.OnDateSetListener listener = new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int Year, int monthOfyear, int day) {
                        final Calendar calendar = Calendar.getInstance();
                        Calendar cal = Calendar.getInstance();
                        cal.set(Year, monthOfyear, day);
                        creationDate.setText(day + "/" + (monthOfyear + 1) + "/" + Year);
                    }
                };
                Date myDate = new Date();
                Calendar mcal = Calendar.getInstance();
                mcal.setTime(myDate);
                // The lower bound is exactly thirty years before this click, to the millisecond.
                mcal.add(Calendar.YEAR, -30);
                long minDate = mcal.getTime().getTime();
                Date mydate = new Date();
                Calendar mcal2 = Calendar.getInstance();
                mcal2.setTime(mydate);
                long maxDate = mcal2.getTime().getTime();
                DatePickerDialog dialog = new DatePickerDialog(getActivity(), listener, year, month, day);
                dialog.getDatePicker().setMinDate(minDate);
                dialog.getDatePicker().setMaxDate(maxDate);
                dialog.show();
            }
        });
        // The maturity date picker is the mirror case, allowing dates from now up to thirty years
        // ahead.
        maturityDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DatePickerDialog.OnDateSetListener listener = new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int Year, int monthOfyear, int day) {
                        final Calendar calendar = Calendar.getInstance();
                        Calendar cal = Calendar.getInstance();
                        cal.set(Year, monthOfyear, day);
                        maturityDate.setText(day + "/" + (monthOfyear + 1) + "/" + Year);
                    }
                };
                Date myDate = new Date();
                Calendar mcal = Calendar.getInstance();
                mcal.setTime(myDate);
                // The upper bound is thirty years after this click.
                mcal.add(Calendar.YEAR, 30);
                long maxDate = mcal.getTime().getTime();
                Date mydate = new Date();
                Calendar mcal2 = Calendar.getInstance();
                mcal2.setTime(mydate);
                long minDate = mcal2.getTime().getTime();
                DatePickerDialog dialog = new DatePickerDialog(getActivity(), listener, year, month, day);
                dialog.getDatePicker().setMinDate(minDate);
                dialog.getDatePicker().setMaxDate(maxDate);
                dialog.show();
            }
        });


        dueDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getDatePicker().show();
            }
        });


        Button saveButton = view.findViewById(R.id.dil_btn_save);
        // Requires the fragment to be created with an arguments Bundle holding an "args" string;
        // any value other than "edit", ignoring case, means add mode.
        args = getArguments().getString("args");
        if (args.equalsIgnoreCase("edit")) {
            title = "Edit Insurance";
            _id = getArguments().getString("id");
            _policyNo = getArguments().getString("policyNo");
            _policyType = getArguments().getString("policyType");
            _creationDate = getArguments().getString("creationDate");
            // The maturity key is lowercase "maturitydate", unlike the camel-case keys around it,
            // and callers must use that exact spelling.
            _maturityDate = getArguments().getString("maturitydate");
            _sumAssured = getArguments().getString("sumAssured");
            _premiumAmount = getArguments().getString("premiumAmount");
            _premiumType = getArguments().getString("premiumType", "");
            _dueDate = getArguments().getString("premiumDue");
            policyNo.setText(_policyNo);
            policyType.setText(_policyType);
            creationDate.setText(_creationDate);
            maturityDate.setText(_maturityDate);
            sumAssured.setText(_sumAssured);
            premiumAmount.setText(_premiumAmount);
            // Checking a radio button here triggers the premium type listener registered above,
            // which also sets mRepeatMode to match the stored frequency.
            if (_premiumType.equalsIgnoreCase("Yearly")) {
                yearly.setChecked(true);
            } else if (_premiumType.equalsIgnoreCase("Half Yearly")) {
                halfYearly.setChecked(true);
            } else if (_premiumType.equalsIgnoreCase("Quaterly")) {
                quaterly.setChecked(true);
            }
            dueDate.setText(_dueDate);
        } else {
            title = "Add Insurance";
        }


        // Reminder fields are copied into mData at the moment the box is ticked. Choosing a
        // premium type after ticking therefore does not change the stored frequency unless the box
        // is ticked again. Unticking only changes _checked; mData keeps its earlier values, and
        // addInsurance checks the box state itself.
        reminderCB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    _checked = "ReminderSet";
                    mAlertTime.setTimeInMillis(current.getTimeInMillis());
                    mData.setTitle("Life Insurance");
                    mData.setContent("You have to pay LifeInsurance Due");
                    mData.setFrequency(mRepeatMode);
                } else {
                    _checked = " not set";
                }
            }
        });

        saveButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Reads the current text of every field at click time, so values prefilled in edit
                // mode are replaced by whatever the user left in the form.
                _policyNo = policyNo.getText().toString();
                _policyType = policyType.getText().toString();
                _creationDate = creationDate.getText().toString();
                _maturityDate = maturityDate.getText().toString();
                _sumAssured = sumAssured.getText().toString();
                _premiumAmount = premiumAmount.getText().toString();
                _dueDate = dueDate.getText().toString();

                // Only the policy number is required; an empty one stops the save and puts the
                // error on that field.
                if (_policyNo.length() == 0) {
                    policyNo.setError("Please Enter Name");
                    policyNo.requestFocus();
                } else if (args.equalsIgnoreCase("edit")) {
                    // The network check happens before any request is built, and the user sees the
                    // error toast instead of a failed call.
                    if (NetworkCheck.isNetworkAvailable(getContext())) {
                        // The edit constructor takes _id first; the add branch uses the overload
                        // without it.
                        insurance = new Insurance(
                                _id, _policyNo, _policyType, _creationDate, _maturityDate, "", "", _sumAssured, _premiumAmount, _premiumType, _dueDate, "LifeInsurance"
                        );
                        editInsurance();
                    } else {
                        errorTost("Please check Internet Connection");
                    }
                } else {
                    if (NetworkCheck.isNetworkAvailable(getContext())) {
                        insurance = new Insurance(
                                _policyNo, _policyType, _creationDate, _maturityDate, "", "", _sumAssured, _premiumAmount, _premiumType, _dueDate, "LifeInsurance"
                        );
                        addInsurance();
                    } else {
                        errorTost("Please check Internet Connection");
                    }
                }
            }
        });

        dialogClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, new LifeInsuranceFragment()).addToBackStack(null).commit();
            }
        });

        // Reformats the sum assured as the user types. Setting the text re-enters this watcher,
        // but the second pass produces the same string and stops, which is why setText is guarded
        // by the comparison.
        sumAssured.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (editable.length() == 0)
                    return;
                // Commas are removed first so text that is already formatted parses again:
                // "12,345" becomes "12345".
                String orgVal = editable.toString().replaceAll(",", "");
                // At most eight characters survive, commas excluded, so "123456789" is cut to
                // "12345678" and shown as "12,345,678".
                if (orgVal.length() > 8)
                    orgVal = orgVal.substring(0, 8);

                String parsedString = AddLifeInsuranceFragment.getFormatedCurrency(orgVal);

                // A trailing decimal point is lost here, because "12." parses to 12 and is shown
                // as "12". Text that cannot be parsed becomes "" and clears the field, and the
                // follow-up callback then returns on the empty check.
                if (!parsedString.equalsIgnoreCase(editable.toString())) {
                    sumAssured.setText(parsedString);

                    int pos = sumAssured.length();

                    // Replacing the text resets the cursor, so it is moved to the end to let
                    // typing continue naturally.
                    sumAssured.setSelection(pos);
                }

            }
        });

        // Uses the same formatting rules as the sum assured watcher: strip commas, keep eight
        // characters, regroup, and set the text only when it changed.
        premiumAmount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (editable.length() == 0)
                    return;
                String orgVal = editable.toString().replaceAll(",", "");
                if (orgVal.length() > 8)
                    orgVal = orgVal.substring(0, 8);

                String parsedString = AddLifeInsuranceFragment.getFormatedCurrency(orgVal);

                if (!parsedString.equalsIgnoreCase(editable.toString())) {
                    premiumAmount.setText(parsedString);

                    int pos = premiumAmount.length();

                    premiumAmount.setSelection(pos);
                }

            }
        });


        return view;
    }

    /**
     * Stores the reminder built in mData through the reminder content provider. The time column
     * holds whatever the due date picker set, which is one day before the chosen due date.
     */
    private void promptSave() {
        ContentValues values = new ContentValues();
        values.put("type", ReminderType.ALERT.getName());
        values.put("title", mData.getTitle());
        values.put("content", mData.getContent());
        values.put("time", mData.getTimeInMillis());
        values.put("frequency", mData.getFrequency());
        Uri uri = mContentResolver.insert(
                ReminderContract.Notes.CONTENT_URI, values);
        // The provider returns the new row's URI; its last segment is parsed as the integer row
        // id, and the alarm is scheduled only when an insert URI was returned.
        if (uri != null) {
            createAlarm(Integer.parseInt(uri.getLastPathSegment()));
        }
    }

    /**
     * Hands the stored reminder id to AlarmService with the "CREATE" action, so the service can
     * load that row and schedule it.
     */
    private void createAlarm(int id) {


        Intent intent = new Intent(getActivity(), AlarmService.class);
        intent.putExtra("_id", id);

        intent.setAction("CREATE");
        getActivity().startService(intent);
    }

    /**
     * Sends the already built insurance to the update endpoint with _id in the call, showing the
     * progress dialog until either callback dismisses it.
     */
    private void editInsurance() {

        progressDialog.setMessage("Please Wait ...");
        progressDialog.show();
        // Perform the request here..........
        Log.d("ContentValues", "Update Insurance Request!");

        // Creating Gson instance
        Gson gson = new Gson();

        // Converting registers data to JsonString
        String regRequest = gson.toJson(insurance);
        Log.d("ContentValues", "Register Request: " + regRequest);

        // The user's api key comes from the login JSON stored in LocalStorage; a logged-in user
        // record is expected to be there.
        User user = gson.fromJson(localStorage.getUserLogin(), User.class);

        Call<InsurancesResult> call = RestClient.getRestService(getContext()).updateInsurance(
                user.getApi_key(), _id, insurance);
        //  Work on Callback here
        call.enqueue(new Callback<InsurancesResult>() {
            @Override
            public void onResponse(Call<InsurancesResult> call, Response<InsurancesResult> response) {
                if (!isAdded()) return;
                Log.d("ContentValues", "Response code : " + response.code());
                // Only status 200 counts as a successful update; any other code shows the retry
                // toast and leaves the form in place.
                if (response.code() == 200) {
                    successToast("Insurance Updated Successfully !!");
                    fragmentManager
                            .beginTransaction()
                            .replace(R.id.content_frame, new LifeInsuranceFragment())
                            .addToBackStack(null)
                            .commitAllowingStateLoss();
                    progressDialog.dismiss();
                } else {
                    Log.d("ContentValues", "Response code : " + response.code());
                    errorTost("Please Try Again !!");
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onFailure(Call<InsurancesResult> call, Throwable t) {
                if (!isAdded()) return;
                Log.d("ContentValues", "Error : " + t.getMessage());
                // Working on error here
                errorTost("Please Try After Sometime !!");
                progressDialog.dismiss();
            }
        });
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed so that onCreateOptionsMenu is called and the cancel item appears.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        inflater.inflate(R.menu.cancel_menu, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        // Cancel discards the form and goes to LifeInsuranceFragment, adding that swap to the back
        // stack.
        if (id == R.id.action_cancel) {
            fragmentManager
                    .beginTransaction()
                    .replace(R.id.content_frame, new LifeInsuranceFragment())
                    .addToBackStack(null)
                    .commit();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // title is assigned in onCreateView, which runs before this callback, so it is set by now.
        getActivity().setTitle(title);

    }

    /**
     * Shows a long toast built from the blue_toast layout at the bottom center of the screen.
     */
    private void successToast(String toastMessage) {
        Context context = getContext();

        LayoutInflater inflater = getActivity().getLayoutInflater();
        View layout = inflater.inflate(R.layout.blue_toast, null);
        ((TextView) layout.findViewById(R.id.textView1)).setText(toastMessage);

        Toast toast = new Toast(context);
        toast.setView(layout);
        toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        toast.setDuration(Toast.LENGTH_LONG);

        toast.show();
    }

    /**
     * Shows a long toast built from the red_toast layout in the middle of the screen.
     */
    private void errorTost(String toastMessage) {
        Context context = getContext();

        LayoutInflater inflater = getActivity().getLayoutInflater();
        View layout = inflater.inflate(R.layout.red_toast, null);
        ((TextView) layout.findViewById(R.id.textView1)).setText(toastMessage);
        Toast toast = new Toast(context);
        toast.setView(layout);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.show();
    }


    /**
     * Sends a new insurance to the add endpoint, using the same progress dialog and api key lookup
     * as editInsurance.
     */
    private void addInsurance() {

        progressDialog.setMessage("Please Wait ...");
        progressDialog.show();
        // Perform the request here..........
        Log.d("ContentValues", "Add Insurance Request!");

        // Creating Gson instance
        Gson gson = new Gson();

        // Converting registers data to JsonString
        String regRequest = gson.toJson(insurance);
        Log.d("ContentValues", "Register Request: " + regRequest);

        User user = gson.fromJson(localStorage.getUserLogin(), User.class);

        Call<InsurancesResult> call = RestClient.getRestService(getContext()).addInsurance(
                user.getApi_key(), insurance);
        //  Work on Callback here
        call.enqueue(new Callback<InsurancesResult>() {
            @Override
            public void onResponse(Call<InsurancesResult> call, Response<InsurancesResult> response) {
                if (!isAdded()) return;
                Log.d("ContentValues", "Response code : " + response.code());
                // Only status 201 counts as a successful add; every other code is treated as a
                // failure.
                if (response.code() == 201) {
                    successToast("Insurance Added Successfully !!");
                    // The reminder is stored only after the server has accepted the policy, and
                    // only from this add path; editing never writes a reminder.
                    if (reminderCB.isChecked()) {
                        promptSave();
                    }

                    Log.d("Recently Saved ", localStorage.getRecentlySaved());
                    // The history entry's text is taken from the Insurance object that was sent,
                    // not from the views, so it matches what the server received.
                    String content = "Policy No. :" + insurance.getPolicyNo()
                            + "\n Policy Type :" + insurance.getPolicyType()
                            + "\n Creation Date :" + insurance.getCreationDate()
                            + "\n Expire Date :" + insurance.getExpiryDate()
                            + "\n Premium Amount :" + insurance.getPremiumAmount()
                            + "\n Premium Due :" + insurance.getPremiumDue()
                            + "\n Premium Type:" + insurance.getPremiumType();
                    history = new RecentlyAdded("Life Insurance",
                            "Added",
                            "Life Insurance Added",
                            content
                    );
                    // The newest entry goes to the front. Once the list exceeds ten, the last
                    // item, which is the oldest, is dropped: ten stored entries plus this one
                    // makes eleven, and the eleventh is removed.
                    historyList.add(0, history);
                    if (historyList.size() > 10) {
                        historyList.remove(historyList.size() - 1);
                    }
                    // The whole list is written back as JSON and replaces the previously stored
                    // history.
                    String json = gson.toJson(historyList);
                    localStorage.recentlySaved(json);

                    fragmentManager
                            .beginTransaction()
                            .replace(R.id.content_frame, new LifeInsuranceFragment())
                            .addToBackStack(null)
                            .commitAllowingStateLoss();
                    progressDialog.dismiss();
                } else {
                    Log.d("ContentValues", "Response code : " + response.code());
                    errorTost("Please Try Again !!");
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onFailure(Call<InsurancesResult> call, Throwable t) {
                if (!isAdded()) return;
                Log.d("ContentValues", "Error : " + t.getMessage());
                // Working on error here
                errorTost("Please Try After Sometime !!");
                progressDialog.dismiss();
            }
        });
    }


    /**
     * Loads the stored history JSON into historyList. When nothing is stored, Gson yields null, so
     * an empty list is used instead, and later appends never hit a null list.
     */
    private void getRecentlySaved() {

        String json = localStorage.getRecentlySaved();
        Type type = new TypeToken<List<RecentlyAdded>>() {
        }.getType();
        Gson gson = new Gson();
        historyList = gson.fromJson(json, type);
        if (historyList == null) {
            historyList = new ArrayList<>();
        }

    }
}
