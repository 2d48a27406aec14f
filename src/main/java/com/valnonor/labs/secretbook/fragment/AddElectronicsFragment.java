/*
 * Shows a form for adding a new electronics record or editing an existing one, chosen by the
 * "args" fragment argument, and sends it to the REST service. onCreateView binds the views, loads
 * the stored recently-added history and fills the fields in edit mode. The save button checks the
 * four fields and the network, then builds an Electronics object that addElectronics or
 * editElectronics posts with the logged-in user's API key. A successful add is put at the front of
 * the locally stored history, and any success replaces this screen with ElectronicsFragment.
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
import com.valnonor.labs.secretbook.model.Electronics;
import com.valnonor.labs.secretbook.model.ElectronicsResult;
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

/**
 * The fields are shared between the click listeners and the Retrofit callbacks, so the values read
 * on save are the ones the network calls send.
 */
public class AddElectronicsFragment extends Fragment {

    LocalStorage localStorage;

    EditText name;
    EditText type;
    TextView purchaseDate;
    EditText warrantyDate;
    ProgressDialog progressDialog;
    String apiKey;
    FragmentManager fragmentManager;

    /**
     * Starting year, month and day handed to the DatePickerDialog when the purchase date is
     * tapped.
     */
    private int year, month, day;
    private Calendar cal;

    /**
     * Mode flag from the arguments; it is compared case-insensitively with "edit" and "add".
     */
    String args;
    /**
     * Only filled from the arguments in edit mode, where it picks the record to update.
     */
    String _id;
    String _name;
    String _type;
    String _purchaseDate;
    String _warranty;

    /**
     * Set in onCreateView and read in onViewCreated, which runs after it, so the action bar shows
     * the mode's title.
     */
    String title = null;

    /**
     * Built on save and read by both request methods and by the history entry after a successful
     * add.
     */
    Electronics electronics;

    /**
     * Newest-first history, loaded once per view by getRecentlySaved and rewritten to LocalStorage
     * after each add.
     */
    List<RecentlyAdded> historyList;
    RecentlyAdded history;

    /**
     * Needs arguments with an "args" string; a missing bundle would throw when args is read.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_add_electronics,container,false);
        TextView dialog_close = view.findViewById(R.id.dialog_close);

        name = view.findViewById(R.id.dElect_name);
        type = view.findViewById(R.id.dElect_type);
        purchaseDate = view.findViewById(R.id.dElect_purchaseDate);
        warrantyDate = view.findViewById(R.id.dElect_warranty);

        localStorage = new LocalStorage(getActivity());

        progressDialog = new ProgressDialog(getContext());

        fragmentManager = getActivity().getSupportFragmentManager();

        Button saveButton = view.findViewById(R.id.dElect_btn_save);

        args = getArguments().getString("args");

        // Loads the history before any save can run, so historyList is never null in the add
        // callback.
        getRecentlySaved();

        purchaseDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                DatePickerDialog.OnDateSetListener dateListener = new DatePickerDialog.OnDateSetListener() {

                    // Writes the chosen date as day/month/year; DatePicker months are zero-based,
                    // so a March pick arrives as 2 and shows as "3".
                    @Override
                    public void onDateSet(DatePicker view, int year, int month , int dayOfMonth) {

                        // Store the date in a Calendar instance.
                        Calendar tempCal1 = Calendar.getInstance();
                        Calendar tempCal2 = Calendar.getInstance();

                        tempCal2.set(year, month, dayOfMonth);

                        // Update the dateText.
                        purchaseDate.setText(dayOfMonth + "/" + (month+1) + "/" + year);
                    }
                };


                // Limits the picker to dates from now up to 30 years ahead, both as epoch
                // milliseconds.
                Date maxDate = new Date();  //Todays date
                Calendar cal3 = Calendar.getInstance();
                cal3.setTime(maxDate);
                cal3.add(Calendar.YEAR,30);
                long lPlus30Years = cal3.getTime().getTime();
                Date todayDate = new Date();
                Calendar cal1 = Calendar.getInstance();
                cal1.setTime(todayDate);
                long lPlus0Years = cal1.getTime().getTime();
                DatePickerDialog _DateDialog = new DatePickerDialog(getActivity() , dateListener , year , month , day);
                _DateDialog.getDatePicker().setMinDate(lPlus0Years);
                _DateDialog.getDatePicker().setMaxDate(lPlus30Years);
                _DateDialog.show();

            }
        });
        // In edit mode the fields are pre-filled from the same bundle keys, and the id is kept for
        // the update call.
        if (args.equalsIgnoreCase("edit")){
            //Set action bar title
            title = "Edit Electronics";

            _id = getArguments().getString("id");
            _name = getArguments().getString("name");
            _type = getArguments().getString("type");
            _purchaseDate = getArguments().getString("purchaseDate");
            _warranty = getArguments().getString("warrantyDate");

            name.setText(_name);
            type.setText(_type);
            purchaseDate.setText(_purchaseDate);
            warrantyDate.setText(_warranty);

        }else {
            title = "Add Electronics";
        }

        // Re-reads every field on each tap, so edits made after the prefill are sent.
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                _name = name.getText().toString();
                _type = type.getText().toString();
                _purchaseDate = purchaseDate.getText().toString();
                _warranty = warrantyDate.getText().toString();


                // Checks the fields in form order; only the first empty one gets an error and
                // focus, and nothing is sent.
                if (_name.length() == 0){
                    name.setError("Please Enter Name");
                    name.requestFocus();
                }else if (_type.length() == 0){
                    type.setError("Please Enter Type");
                    type.requestFocus();
                }else if (_purchaseDate.length() == 0){
                    purchaseDate.setError("Please Enter PurchaseDate");
                    purchaseDate.requestFocus();
                }else if(_warranty.length() == 0){
                    warrantyDate.setError("Please Enter warranty Date");
                    warrantyDate.requestFocus();
                }else {
                    // If args is neither "edit" nor "add", valid input leads to no request.
                    if (args.equalsIgnoreCase("edit")){
                        if (NetworkCheck.isNetworkAvailable(getContext())) {
                            // The edit constructor carries the id, while the add constructor below
                            // has none.
                            electronics = new Electronics(_id,_name, _type, _purchaseDate, _warranty);
                            editElectronics();
                        }else {
                            errorTost("Please check Internet Connection");
                        }

                    } else if (args.equalsIgnoreCase("add")){
                        if (NetworkCheck.isNetworkAvailable(getContext())) {
                            electronics = new Electronics(_name, _type, _purchaseDate, _warranty);
                            addElectronics();
                        }else {
                            errorTost("Please check Internet Connection");
                        }

                    }
                }

            }
        });

        return view;
    }


    /**
     * Shows the progress dialog until the callback dismisses it on success, error or failure.
     */
    private void addElectronics() {

        progressDialog.setMessage("Please Wait ...");
        progressDialog.show();

        Log.d(TAG, "Add Electronics Request!");

        Gson g = new Gson();
        String electon = g.toJson(electronics);
        // The API key comes from the stored login JSON, which is deserialised to User for each
        // request.
        User user = g.fromJson(localStorage.getUserLogin(), User.class);

        Log.d(TAG,"electonics Request: "+electon);

        retrofit2.Call<ElectronicsResult> call = RestClient.getRestService(getContext()).addElectronics(user.getApi_key(), electronics);
        call.enqueue(new Callback<ElectronicsResult>() {

            @Override
            public void onResponse(retrofit2.Call<ElectronicsResult> call, Response<ElectronicsResult> response) {
                // The callback can arrive after the fragment is detached, when getContext and
                // getActivity return null, so UI work is skipped then.
                if (!isAdded()) return;

                Log.d(TAG, "Response code : "+response.code());

                // Only 201 counts as a successful create; any other code shows the retry error.
                if (response.code() == 201) {
                    successToast("Electronics Added Successfully !!");

                    Gson gson = new Gson();

                    Log.d("Recently Saved ",localStorage.getRecentlySaved());

                        String sub = "Name :" + electronics.getName() + "\n Type :" + electronics.getType() + "\n Purchase Date :" + electronics.getPurchaseDate()
                                + "\n Warranty Date :" + electronics.getWarrantyDate();

                        history = new RecentlyAdded("Electronics", "Added", "Electronics Added", sub);
                        // Puts the newest entry at index 0 and keeps 10 at most: with 10 stored,
                        // the add makes 11 and the oldest, last entry is dropped.
                        historyList.add(0, history);
                        if (historyList.size() > 10) {
                            historyList.remove(historyList.size() - 1);
                        }
                        String json = gson.toJson(historyList);
                        localStorage.recentlySaved(json);

                        // commitAllowingStateLoss avoids the IllegalStateException a plain commit
                        // throws if the response arrives after the activity saved its state.
                        fragmentManager.beginTransaction().replace(R.id.content_frame, new ElectronicsFragment()).addToBackStack(null).commitAllowingStateLoss();

                    progressDialog.dismiss();

                } else {
                    Log.d(TAG, "Response code : "+response.code());
                    errorTost("Please Try Again !!");
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onFailure(retrofit2.Call<ElectronicsResult> call, Throwable t) {
                if (!isAdded()) return;
                errorTost("Please Try After Sometime !!");
                progressDialog.dismiss();
            }
        });
    }


    /**
     * Same flow as addElectronics, but sends the id in the call and adds no history entry.
     */
    private void editElectronics() {

        progressDialog.setMessage("Please Wait ...");
        progressDialog.show();

        Log.d(TAG, "Add Electronics Request!");

        Gson g = new Gson();
        Log.d(TAG,"Register Request: "+g.toJson(electronics));

        User user = g.fromJson(localStorage.getUserLogin(), User.class);

        retrofit2.Call<ElectronicsResult> call = RestClient.getRestService(getContext()).updateElectronics(user.getApi_key(), _id, electronics);
        call.enqueue(new Callback<ElectronicsResult>() {

            @Override
            public void onResponse(retrofit2.Call<ElectronicsResult> call, Response<ElectronicsResult> response) {
                if (!isAdded()) return;

                Log.d(TAG, "Response code : "+response.code());

                // An update succeeds only on 200; other codes keep the form open with an error.
                if (response.code() == 200) {

                    successToast("Electronics Updated Successfully !!");

                    fragmentManager.beginTransaction().replace(R.id.content_frame, new ElectronicsFragment()).addToBackStack(null).commitAllowingStateLoss();

                    progressDialog.dismiss();

                } else {
                    Log.d(TAG, "Response code : "+response.code());
                    errorTost("Please Try Again !!");
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onFailure(retrofit2.Call<ElectronicsResult> call, Throwable t) {
                if (!isAdded()) return;
                errorTost("Please Try After Sometime !!");
                progressDialog.dismiss();
            }
        });
    }


    /**
     * Enables the options menu so the cancel action below is shown.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.cancel_menu,menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Cancel returns to ElectronicsFragment without sending anything, and keeps the transaction on
     * the back stack under "my_fragment".
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_cancel){
            fragmentManager.beginTransaction().replace(R.id.content_frame, new ElectronicsFragment()).addToBackStack("my_fragment").commit();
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
     * Uses a custom layout, so the toast needs an attached activity to inflate it.
     */
    private void successToast(String message){
        final Context context = getContext();
        View layout = getActivity().getLayoutInflater().inflate(R.layout.blue_toast,null);

        TextView text = layout.findViewById(R.id.textView1);
        text.setText(message);

        Toast toast = new Toast(context);
        toast.setView(layout);

        toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL,0,0);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.show();
    }

    /**
     * Same as successToast but with the red layout and centred on screen.
     */
    private void errorTost(String msg){
        final Context context = getContext();
        View layout = getActivity().getLayoutInflater().inflate(R.layout.red_toast,null);

        TextView text = layout.findViewById(R.id.textView1);
        text.setText(msg);

        Toast toast = new Toast(context);
        toast.setView(layout);

        toast.setGravity(Gravity.CENTER,0,0);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.show();
    }

    /**
     * Gson returns null when nothing usable is stored, so an empty list is used in that case and
     * adds can still insert into it.
     */
    private void getRecentlySaved(){
        String json = localStorage.getRecentlySaved();  //Object as json
        Type type = new TypeToken<List<RecentlyAdded>>(){}.getType();
        Gson gson = new Gson();

        historyList = gson.fromJson(json, type);

        if (historyList == null){
            historyList = new ArrayList<>();
        }
    }
}
