/*
 * Runs a form for a will date in one of two modes, picked by the "args" argument: "edit" fills the
 * date and id from the arguments, and "add" starts with an empty field. Tapping the date field
 * opens a picker limited to the span from now to thirty years ahead, and the chosen day is written
 * back as day/month/year. Save checks that the date is not empty, then checks the network, then
 * builds a Wills object and passes it to addWills or editWills. The title chosen in onCreateView
 * is only applied in onViewCreated, so that order of lifecycle calls matters.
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
import com.valnonor.labs.secretbook.model.User;
import com.valnonor.labs.secretbook.model.Wills;
import com.valnonor.labs.secretbook.model.WillsResult;
import com.valnonor.labs.secretbook.utils.LocalStorage;
import com.valnonor.labs.secretbook.utils.NetworkCheck;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AddWillFragment extends Fragment {

    FragmentManager fragmentManager;
    TextView date;
    private int year, month, day;
    private Calendar cal;
    LocalStorage localStorage;
    Wills wills;
    ProgressDialog progressDialog;
    /**
     * Holds the date string: first the value passed in for editing, then whatever the field shows
     * when save is pressed.
     */
    String _date;
    /**
     * Mode string from the arguments, compared case-insensitively with "edit" and "add"; any other
     * value makes save stop after the empty-date check.
     */
    String args;
    String title=null;
    /**
     * Only set in edit mode; it stays null when adding.
     */
    String _id;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_add_will, container, false);
        TextView dialog_close = view.findViewById(R.id.dialog_close);
        date = view.findViewById(R.id.dWill_willDate);
        localStorage = new LocalStorage(getActivity());
        progressDialog = new ProgressDialog(getContext());
        fragmentManager = getActivity().getSupportFragmentManager();
        Button save = view.findViewById(R.id.dWill_btn_save);
        // The caller must put "args" in the arguments Bundle; if it is missing, args is null and
        // the mode check below throws.
        args = getArguments().getString("args");
        date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DatePickerDialog.OnDateSetListener dpd = new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int i, int i1, int i2) {
                        Calendar c = Calendar.getInstance();
                        Calendar c1 = Calendar.getInstance();
                        c.set(i, i1, i2);
                        // Here date is the TextView field, because the local Date of the same name
                        // is declared after this listener. The picker's month is zero-based, so 1
                        // is added: day 7, month index 0 is shown as 7/1/ followed by the year.
                        date.setText(i2 + "/" + (i1 + 1) + "/" + i);
                    }
                };
                // Selectable range: today up to 30 years ahead
                Date date = new Date();
                Calendar c = Calendar.getInstance();
                c.setTime(date);
                // Calendar adds thirty calendar years, so leap days are handled for the upper
                // bound.
                c.add(Calendar.YEAR, 30);
                long maxTime = c.getTime().getTime();

                Date date1 = new Date();
                Calendar c1 = Calendar.getInstance();
                c1.setTime(date1);
                // The lower bound is the current instant, so earlier days cannot be picked while
                // today still can.
                long minTime = c1.getTime().getTime();

                DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(),
                        dpd, year, month, day);
                datePickerDialog.getDatePicker().setMinDate(minTime);
                datePickerDialog.getDatePicker().setMaxDate(maxTime);
                datePickerDialog.show();
            }
        });
        // Edit mode takes the id and date from the arguments and shows that date right away, so
        // save works even if the picker is never opened.
        if (args.equalsIgnoreCase("edit")) {
            title = "Edit Will";
            _id = getArguments().getString("id");
            _date = getArguments().getString("date");
            date.setText(_date);
        } else {
            title = "Add Will";
        }
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the displayed text, so it picks up either the prefilled date or the one
                // just chosen.
                _date = date.getText().toString();
                if(_date.length()==0){
                    date.setError("Please Enter Date");
                    date.requestFocus();
                }
                else if (args.equalsIgnoreCase("edit")) {
                    //edit
                    if (NetworkCheck.isNetworkAvailable(getContext())) {
                        // Edit passes the id along with the date and an empty string; the add
                        // branch uses the two-argument constructor, which takes no id.
                        wills = new Wills(_id, _date, "");
                        editWills();
                    } else {
                        // The network check comes before any object is built, so when offline the
                        // user only sees the red toast.
                        errorTost("Please check Internet Connection");
                    }
                } else if (args.equalsIgnoreCase("add")) {
                    Toast.makeText(getContext(), "add", Toast.LENGTH_LONG).show();
                    //add
                    if (NetworkCheck.isNetworkAvailable(getContext())) {
                        wills = new Wills(_date, "");
                        addWills();
                    } else {
                        errorTost("Please check Internet Connection");
                    }
                }
            }
        });
        return view;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call the fragment's onCreateOptionsMenu is never invoked and the cancel
        // item is not shown.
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
            // Returning true consumes the cancel item, so it is not passed further.
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Uses the title chosen in onCreateView, which runs before this callback.
        getActivity().setTitle(title);
    }

    private void addWills() {
        progressDialog.setMessage("Please Wait ...");
        progressDialog.show();
        final Gson gson = new Gson();
        User user = gson.fromJson(localStorage.getUserLogin(), User.class);
        RestClient.getRestService(getContext()).addWill(user.getApi_key(), wills).enqueue(new Callback<WillsResult>() {
            @Override
            public void onResponse(Call<WillsResult> call, Response<WillsResult> response) {
                if (!isAdded()) return;
                Log.d("ContentValues", "Response code : " + response.code());
                if (response.code() == 201) {
                    successToast("Will Added Successfully !!");
                    List<RecentlyAdded> historyList = gson.fromJson(localStorage.getRecentlySaved(), new TypeToken<List<RecentlyAdded>>() {
                    }.getType());
                    if (historyList == null) {
                        historyList = new ArrayList<>();
                    }
                    historyList.add(0, new RecentlyAdded("Will", "Added", "Will Added", " Will Date :" + _date));
                    if (historyList.size() > 10) {
                        historyList.remove(historyList.size() - 1);
                    }
                    localStorage.recentlySaved(gson.toJson(historyList));
                    fragmentManager.beginTransaction().replace(R.id.content_frame, new HomeFragment()).addToBackStack(null).commitAllowingStateLoss();
                } else {
                    errorTost("Please Try Again !!");
                }
                progressDialog.dismiss();
            }

            @Override
            public void onFailure(Call<WillsResult> call, Throwable t) {
                if (!isAdded()) return;
                errorTost("Please Try After Sometime !!");
                progressDialog.dismiss();
            }
        });
    }

    private void editWills() {
        progressDialog.setMessage("Please Wait ...");
        progressDialog.show();
        User user = new Gson().fromJson(localStorage.getUserLogin(), User.class);
        RestClient.getRestService(getContext()).updateWill(user.getApi_key(), _id, wills).enqueue(new Callback<WillsResult>() {
            @Override
            public void onResponse(Call<WillsResult> call, Response<WillsResult> response) {
                if (!isAdded()) return;
                Log.d("ContentValues", "Response code : " + response.code());
                if (response.code() == 200) {
                    successToast("Will Updated Successfully !!");
                    fragmentManager.beginTransaction().replace(R.id.content_frame, new HomeFragment()).addToBackStack(null).commitAllowingStateLoss();
                } else {
                    errorTost("Please Try Again !!");
                }
                progressDialog.dismiss();
            }

            @Override
            public void onFailure(Call<WillsResult> call, Throwable t) {
                if (!isAdded()) return;
                errorTost("Please Try After Sometime !!");
                progressDialog.dismiss();
            }
        });
    }

    /**
     * Inflates the blue layout with the message into a custom long toast at the bottom centre.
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
     * Same as the success toast but with the red layout, placed in the centre of the screen.
     */
    private void errorTost(String message) {
        Context context = getContext();
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View layout = inflater.inflate(R.layout.red_toast, null);
        TextView text = layout.findViewById(R.id.textView1);
        text.setText(message);
        Toast toast = new Toast(context);
        toast.setView(layout);
        toast.setGravity(Gravity.CENTER | Gravity.CENTER_HORIZONTAL, 0, 0);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.show();
    }
}
