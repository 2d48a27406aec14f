/*
 * Shows one form for adding or editing an insurance policy, with the mode taken from the "args"
 * argument and the category from "tag". onCreateView wires the inputs, fills them from the
 * arguments when editing, and hooks the save button. The save button copies the views into the
 * underscore fields, builds an Insurance and calls addInsurance or editInsurance. Both send it
 * through RestClient with the api key of the user stored in LocalStorage, and on success replace
 * the content frame with the list fragment chosen by tag. A successful add also prepends an entry
 * to the stored recently-added history, which getRecentlySaved must have loaded first.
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
import android.widget.RadioButton;
import android.widget.RadioGroup;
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

import static android.content.ContentValues.TAG;

public class AddInsuranceFragment extends Fragment {

    /**
     * Working copies of the form values: filled from the arguments in edit mode, then overwritten
     * from the views on each save. The exception is _premiumType, which only the radio listener or
     * the arguments ever set.
     */
    String _id, _policyNo, _policyType, _creationDate, _expiryDate, _coverageAmount, _premiumAmount, _premiumType, _dueDate;

    TextView creationDate, expiryDate, dueDate;
    EditText policyNo, policyType, coverageAmount, premiumAmount;
    RadioGroup premiumType;
    RadioButton halfYearly, quaterly, yearly;
    int age = 0, _month, _day, _year;
    ProgressDialog progressDialog;

    String tag;
    /**
     * These are read once, when the fragment object is constructed, not when a picker opens, so a
     * form left open past midnight still starts its pickers on the earlier day.
     */
    private int year = Calendar.getInstance().get(Calendar.YEAR);
    private int month = Calendar.getInstance().get(Calendar.MONTH);
    private int day = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
    private Calendar cal;

    String title, args;
    Insurance insurance;
    FragmentManager fragmentManager;
    Fragment fragment;
    LocalStorage localStorage;
    RecentlyAdded history;
    List<RecentlyAdded> historyList;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.dialog_insurance, container, false);
        localStorage = new LocalStorage(getActivity());
        progressDialog = new ProgressDialog(getContext());
        fragmentManager = getActivity().getSupportFragmentManager();

        final TextView close = view.findViewById(R.id.dialog_close);
        policyNo = view.findViewById(R.id.di_policy_no);
        policyType = view.findViewById(R.id.di_type);
        creationDate = view.findViewById(R.id.di_creation_date);
        expiryDate = view.findViewById(R.id.di_expire_date);
        coverageAmount = view.findViewById(R.id.di_coverage_amnt);
        premiumAmount = view.findViewById(R.id.di_premium_ammount);
        dueDate = view.findViewById(R.id.di_premium_due);
        premiumType = view.findViewById(R.id.di_radio_group);
        halfYearly = view.findViewById(R.id.di_half_yearly);
        quaterly = view.findViewById(R.id.di_quaterly);
        yearly = view.findViewById(R.id.di_yearly);

        // Stores the label of the checked button, so the premium type sent to the server is the
        // button's displayed text. Calling setChecked on a child button also fires this listener,
        // which is why it is registered before the edit branch checks a button.
        premiumType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                RadioButton radioSexButton = view.findViewById(checkedId);

                _premiumType = radioSexButton.getText().toString();
            }
        });

        // The creation date can be picked only from thirty years before now up to now. The
        // listener writes day/month/year without zero padding.
        creationDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DatePickerDialog.OnDateSetListener dpd = new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

                        Calendar calender = Calendar.getInstance();
                        Calendar c = Calendar.getInstance();

                        calender.set(year, monthOfYear, dayOfMonth);
                        // DatePicker months start at zero, so monthOfYear 2 with dayOfMonth 5 is
                        // written as 5/3/ followed by the year.
                        creationDate.setText(dayOfMonth + "/" + (monthOfYear + 1) + "/" + year);
                    }
                };
                Date givenDate = new Date();
                Calendar c = Calendar.getInstance();
                c.setTime(givenDate);
                // Moves the copy of today back thirty years to form the lower limit d1; d2 stays
                // at the current instant and becomes the upper limit.
                c.add(Calendar.YEAR, -30);
                long d1 = c.getTime().getTime();

                Date systemDate = new Date();

                Calendar c2 = Calendar.getInstance();
                c2.setTime(systemDate);

                long d2 = c2.getTime().getTime();

                // Each picker opens on today, from the year, month and day fields; the min and max
                // limits below decide which dates can actually be chosen.
                DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), dpd, year, month, day);
                datePickerDialog.getDatePicker().setMinDate(d1);
                datePickerDialog.getDatePicker().setMaxDate(d2);

                datePickerDialog.show();
            }
        });
        // Expiry dates run the other way from creation dates: from now up to thirty years ahead,
        // so a policy cannot be given an expiry already in the past.
        expiryDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DatePickerDialog.OnDateSetListener dpd = new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

                        Calendar calender = Calendar.getInstance();
                        Calendar c = Calendar.getInstance();

                        calender.set(year, monthOfYear, dayOfMonth);
                        expiryDate.setText(dayOfMonth + "/" + (monthOfYear + 1) + "/" + year);
                    }
                };
                Date systemDate = new Date();

                Calendar c2 = Calendar.getInstance();
                c2.setTime(systemDate);

                long d2 = c2.getTime().getTime();

                Date givenDate = new Date();
                Calendar c = Calendar.getInstance();
                c.setTime(givenDate);
                c.add(Calendar.YEAR, 30);

                long d1 = c.getTime().getTime();

                DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), dpd, year, month, day);
                // Here d2 is today and is used as the minimum, while d1 is today plus thirty years
                // and is the maximum; the names are swapped relative to the creation picker.
                datePickerDialog.getDatePicker().setMinDate(d2);
                datePickerDialog.getDatePicker().setMaxDate(d1);
                datePickerDialog.show();
            }
        });

        // The premium due date uses the same window as expiry, from now to thirty years ahead, and
        // the same unpadded day/month/year text.
        dueDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DatePickerDialog.OnDateSetListener dpd = new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

                        Calendar calender = Calendar.getInstance();
                        Calendar c = Calendar.getInstance();

                        calender.set(year, monthOfYear, dayOfMonth);
                        dueDate.setText(dayOfMonth + "/" + (monthOfYear + 1) + "/" + year);
                    }
                };
                Date systemDate = new Date();

                Calendar c = Calendar.getInstance();
                c.setTime(systemDate);
                long d2 = c.getTime().getTime();

                Date givenDate = new Date();
                Calendar c1 = Calendar.getInstance();
                c1.setTime(givenDate);
                c1.add(Calendar.YEAR, 30);

                long d1 = c1.getTime().getTime();


                DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), dpd, year, month, day);
                datePickerDialog.getDatePicker().setMinDate(d2);
                datePickerDialog.getDatePicker().setMaxDate(d1);
                datePickerDialog.show();
            }
        });

        // Both "args" and "tag" are required. Bundle.getString returns null for a missing key, and
        // the equalsIgnoreCase calls below would then throw NullPointerException.
        args = getArguments().getString("args");

        tag = getArguments().getString("tag");

        // The tag picks the list fragment that save, update and cancel return to. Any tag other
        // than these three leaves fragment unset.
        if (tag.equalsIgnoreCase("MedicalInsurance")) {
            fragment = new MedicalInsuranceFragment();
        } else if (tag.equalsIgnoreCase("VehicleInsurance")) {
            fragment = new VehicleInsuranceFragment();
        } else if (tag.equalsIgnoreCase("PropertyInsurance")) {
            fragment = new PropertyInsuranceFragment();
        }


        // Only the exact word "edit", in any case, selects edit mode; every other value of args is
        // treated as an add.
        if (args.equalsIgnoreCase("edit")) {
            title = "Edit Insurance";

            _id = getArguments().getString("id");
            _policyNo = getArguments().getString("policyNo");
            _policyType = getArguments().getString("policyType");
            _creationDate = getArguments().getString("creationDate");
            _expiryDate = getArguments().getString("expiryDate");
            _coverageAmount = getArguments().getString("coverageAmount");
            _premiumAmount = getArguments().getString("premiumAmount");
            // Only premiumType has a default here. The other fields stay null when absent, and
            // setText shows null as empty text.
            _premiumType = getArguments().getString("premiumType", "");
            _dueDate = getArguments().getString("premiumDue");

            getRecentlySaved();

            policyNo.setText(_policyNo);
            policyType.setText(_policyType);
            creationDate.setText(_creationDate);
            expiryDate.setText(_expiryDate);
            coverageAmount.setText(_coverageAmount);
            premiumAmount.setText(_premiumAmount);
            // A missing "premiumType" reads as empty; a value other than these three spellings
            // leaves every radio button unchecked.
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

        // The save button re-reads every text view at click time, so edits made after the form was
        // filled are what gets sent.
        Button save = view.findViewById(R.id.di_btn_save);
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                _policyNo = policyNo.getText().toString();
                _policyType = policyType.getText().toString();
                _creationDate = creationDate.getText().toString();
                _expiryDate = expiryDate.getText().toString();
                _coverageAmount = coverageAmount.getText().toString();
                _premiumAmount = premiumAmount.getText().toString();
                _dueDate = dueDate.getText().toString();


                // Only the policy number is validated. Every other field may be empty, and the
                // date fields hold whatever text a picker or the arguments last put there.
                if (_policyNo.length() == 0) {
                    policyNo.setError("Please Enter Name");
                    policyNo.requestFocus();
                } else if (args.equalsIgnoreCase("edit")) {
                    // The network check runs before the Insurance is built. When offline, a red
                    // toast is shown and nothing is sent or stored.
                    if (NetworkCheck.isNetworkAvailable(getContext())) {
                        // The edit constructor takes the record id first, while the add
                        // constructor below omits it. Both pass the same two empty strings and put
                        // the tag last, so the server receives the category.
                        insurance = new Insurance(_id, _policyNo, _policyType, _creationDate, "", _expiryDate, _coverageAmount, "", _premiumAmount, _premiumType, _dueDate, tag);
                        editInsurance();
                    } else {
                        errorTost("Please check Internet Connection");
                    }
                } else {
                    if (NetworkCheck.isNetworkAvailable(getContext())) {
                        insurance = new Insurance(_policyNo, _policyType, _creationDate, "", _expiryDate, _coverageAmount, "", _premiumAmount, _premiumType, _dueDate, tag);
                        addInsurance();
                    } else {
                        errorTost("Please check Internet Connection");
                    }
                }
            }
        });

        // Loads the stored history in both modes. addInsurance prepends to historyList, so it must
        // be non-null before the first successful add.
        getRecentlySaved();

        return view;
    }


    /**
     * Sends a new policy and, on a 201 reply, records it in the history and navigates back. A
     * stored login is required: Gson returns null for null input, and user.getApi_key() would then
     * throw.
     */
    private void addInsurance() {


        progressDialog.setMessage("Please Wait ...");
        progressDialog.show();


        Log.d(TAG, "Add Insurance Request!");
        Gson gson = new Gson();

        Log.d(TAG, "Register Request: " + gson.toJson(insurance));

        User user = gson.fromJson(localStorage.getUserLogin(), User.class);
        Call<InsurancesResult> addInsuranceCall = RestClient.getRestService(getContext()).addInsurance(user.getApi_key(), insurance);
        addInsuranceCall.enqueue(new Callback<InsurancesResult>() {
            @Override
            public void onResponse(Call<InsurancesResult> call, Response<InsurancesResult> response) {
                // The reply can arrive after the fragment is detached, when getActivity() is null
                // and the toast helpers would fail, so the callback stops here.
                if (!isAdded()) return;

                Log.d(TAG, "Response code : " + response.code());
                // Only 201 counts as success here; any other status, including other 2xx codes,
                // shows the retry toast.
                if (response.code() == 201) {
                    successToast("Insurance Added Successfully !!");
                    Log.d("Recently Saved ", localStorage.getRecentlySaved());
                    // The details text is built from the Insurance object that was sent, not from
                    // the server reply, so it shows exactly what the user entered.
                    String details = "Policy No. :" + insurance.getPolicyNo() + "\n Policy Type :" + insurance.getPolicyType() + "\n Creation Date :" + insurance.getCreationDate() + "\n Expire Date :" +
                            insurance.getExpiryDate() + "\n Premium Amount :" + insurance.getPremiumAmount() + "\n Premium Due :" + insurance.getPremiumDue() + "\n Premium Type:" + insurance.getPremiumType();
                    history = new RecentlyAdded(tag, "Added", tag + " Added", details);
                    historyList.add(0, history);

                    // Newest entries sit at index 0 and the last one is dropped. With ten stored
                    // entries, the add makes eleven and the removal brings it back to ten. Only
                    // one entry is removed per add, so a longer stored list shrinks by just one.
                    if (historyList.size() > 10) {
                        historyList.remove(historyList.size() - 1);
                    }

                    String newRecentList = gson.toJson(historyList);
                    localStorage.recentlySaved(newRecentList);

                    // The callback may run after the activity has saved its state, where commit()
                    // would throw IllegalStateException; commitAllowingStateLoss avoids that.
                    fragmentManager.beginTransaction()
                            .replace(R.id.content_frame, fragment)
                            .addToBackStack(null)
                            .commitAllowingStateLoss();
                    // The progress dialog is dismissed on every attached branch, including
                    // onFailure, so no outcome leaves it spinning.
                    progressDialog.dismiss();
                } else {
                    Log.d(TAG, "Response code : " + response.code());
                    errorTost("Please Try Again !!");
                    progressDialog.dismiss();

                }
            }

            @Override
            public void onFailure(Call<InsurancesResult> call, Throwable t) {
                if (!isAdded()) return;

                Log.d(TAG, "Error : " + t.getMessage());
                errorTost("Please Try After Sometime !!");
                progressDialog.dismiss();

            }
        });
    }

    /**
     * Sends the edited policy with its id both as a separate argument and inside the body. Unlike
     * an add, success is status 200 and no history entry is written.
     */
    private void editInsurance() {
        progressDialog.setMessage("Please Wait ...");
        progressDialog.show();

        Log.d(TAG, "Update Insurance Request!");
        Gson gson = new Gson();
        Log.d(TAG, "Register Request: " + gson.toJson(insurance));

        User user = gson.fromJson(localStorage.getUserLogin(), User.class);
        Call<InsurancesResult> updateInsuranceCall = RestClient.getRestService(getContext()).updateInsurance(user.getApi_key(), _id, insurance);
        updateInsuranceCall.enqueue(new Callback<InsurancesResult>() {
            @Override
            public void onResponse(Call<InsurancesResult> call, Response<InsurancesResult> response) {
                if (!isAdded()) return;

                Log.d(TAG, "Response code : " + response.code());
                if (response.code() == 200) {
                    successToast(tag + " Updated Successfully !!");
                    fragmentManager.beginTransaction()
                            .replace(R.id.content_frame, fragment)
                            .addToBackStack(null)
                            .commitAllowingStateLoss();
                    progressDialog.dismiss();
                } else {
                    Log.d(TAG, "Response code : " + response.code());
                    errorTost("Please Try Again !!");
                    progressDialog.dismiss();

                }
            }

            @Override
            public void onFailure(Call<InsurancesResult> call, Throwable t) {
                if (!isAdded()) return;

                Log.d(TAG, "Error : " + t.getMessage());
                errorTost("Please Try After Sometime !!");
                progressDialog.dismiss();

            }
        });
    }

    /**
     * Without setHasOptionsMenu(true), onCreateOptionsMenu and onOptionsItemSelected are never
     * called for this fragment.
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
     * Cancel discards the form without saving and shows the list fragment. Plain commit() fits
     * here because the tap happens while the UI is active.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_cancel) {
            fragmentManager.beginTransaction()
                    .replace(R.id.content_frame, fragment)
                    .addToBackStack(null)
                    .commit();
            return true;

        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * onCreateView has already run and set title by this point, so the activity bar shows "Add
     * Insurance" or "Edit Insurance".
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getActivity().setTitle(title);
    }

    /**
     * Shows the message in the blue custom layout at the bottom center. It needs an attached
     * activity, which the network callbacks ensure through their isAdded check.
     */
    private void successToast(String message) {

        Context context = getContext();

        LayoutInflater inflater = getActivity().getLayoutInflater();
        View layout = inflater.inflate(R.layout.blue_toast, null);

        TextView text = layout.findViewById(R.id.textView1);
        text.setText(message);

        Toast toast = new Toast(context);
        toast.setView(layout);
        toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.show();
    }

    /**
     * Same as successToast but with the red layout and centered on screen. It is used for
     * validation, offline and server failures.
     */
    private void errorTost(String message) {

        Context context = getContext();

        LayoutInflater inflater = getActivity().getLayoutInflater();
        View layout = inflater.inflate(R.layout.red_toast, null);

        TextView text = layout.findViewById(R.id.textView1);
        text.setText(message);

        Toast toast = new Toast(context);
        toast.setView(layout);
        toast.setGravity(Gravity.CENTER | Gravity.CENTER_VERTICAL, 0, 0);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.show();
    }

    /**
     * Parses the stored history JSON into a list. The TypeToken keeps the RecentlyAdded element
     * type, which a plain List.class would lose.
     */
    private void getRecentlySaved() {
        String historyObj = localStorage.getRecentlySaved();
        Type listType = new TypeToken<List<RecentlyAdded>>() {
        }.getType();

        Gson gson = new Gson();
        historyList = gson.fromJson(historyObj, listType);
        // Gson yields null when nothing is stored, so the list falls back to an empty ArrayList
        // that later adds can grow.
        if (historyList == null) {
            historyList = new ArrayList<>();
        }
    }

}
