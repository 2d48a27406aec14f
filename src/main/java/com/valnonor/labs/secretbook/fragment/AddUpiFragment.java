/*
 * Shows a form that either adds a UPI entry or updates an existing one, depending on the "args"
 * string in the fragment arguments. onCreateView loads the recent-history list, pre-fills the
 * virtual id and provider name when editing, and wires the save button. The button validates both
 * fields, checks the network, builds an Upi and calls addUpi or editUpi. Those send a Retrofit
 * request with the stored user's api key; on success they swap content_frame to UpiFragment. Only
 * a successful add records a history entry, keeping the newest ten in LocalStorage.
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
import com.valnonor.labs.secretbook.model.Upi;
import com.valnonor.labs.secretbook.model.UpiResult;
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

/**
 * Fields are shared between onCreateView, the click listener and the Retrofit callbacks; upi is
 * set by the listener just before addUpi or editUpi reads it.
 */
public class AddUpiFragment extends Fragment {

    EditText virtualId, upiProviderName;
    /**
     * _id is filled only in edit mode. title stays null until onCreateView chooses it, and
     * onViewCreated reads it afterwards.
     */
    String _upiProviderName, _virtualId, _id, title = null, args;

    ProgressDialog progressDialog;
    LocalStorage localStorage;
    RecentlyAdded history;
    /**
     * Loaded once in onCreateView and reused by every later add, so repeated saves on the same
     * screen keep prepending to the same list.
     */
    List<RecentlyAdded> historyList;
    Upi upi;
    FragmentManager fragmentManager;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        final View view = inflater.inflate(R.layout.dialog_add_upi, container, false);

        TextView dialogClose = view.findViewById(R.id.dialog_close);
        virtualId = view.findViewById(R.id.dUpi_virtualId);
        upiProviderName = view.findViewById(R.id.dUpi_upiProviderName);
        localStorage = new LocalStorage(getActivity());
        progressDialog = new ProgressDialog(getContext());
        fragmentManager = getActivity().getSupportFragmentManager();
        Button button = view.findViewById(R.id.dUpi_btn_save);

        // The arguments must exist and contain "args", or this line or the mode check below throws
        // NullPointerException.
        args = getArguments().getString("args");

        // Loaded before any click so the add callback always finds a non-null list.
        getRecentlySaved();

        if (args.equalsIgnoreCase("edit")) {

            title = "Edit Upi";

            // A missing id stays null and is still passed to updateUpi.
            _id = getArguments().getString("id");
            _virtualId = getArguments().getString("virtualId");
            _upiProviderName = getArguments().getString("upiProviderName");

            virtualId.setText(_virtualId);
            upiProviderName.setText(_upiProviderName);
        } else {
            title = "Add Upi";

        }


        button.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View view) {

                // Both fields are read again on each click, so the user's changes override the
                // pre-filled values.
                _virtualId = virtualId.getText().toString();
                _upiProviderName = upiProviderName.getText().toString();

                // The virtual id is checked first and validation stops at the first empty field;
                // text made only of spaces still passes.
                if (_virtualId.length() == 0) {
                    virtualId.setError("Please Enter Virtual Id");
                    virtualId.requestFocus();
                } else if (_upiProviderName.length() == 0) {
                    upiProviderName.setError("Please Enter Upi Provider name ");
                    upiProviderName.requestFocus();
                } else if (args.equalsIgnoreCase("edit")) {

                    if (NetworkCheck.isNetworkAvailable(getContext())) {
                        // The three-argument constructor includes the id; the add branch uses the
                        // two-argument one.
                        upi = new Upi(_id, _virtualId, _upiProviderName);
                        editUpi();

                    } else {

                        errorTost("Please check Internet Connection");
                    }

                } else if (args.equalsIgnoreCase("add")) {

                    Toast.makeText(getContext(), "add", Toast.LENGTH_LONG).show();
                    if (NetworkCheck.isNetworkAvailable(getContext())) {

                        upi = new Upi(_virtualId, _upiProviderName);
                        addUpi();
                    } else {

                        errorTost("Please check Internet Connection");
                    }
                }
            }


        });


        return view;
    }


    private void addUpi() {
        // The dialog blocks the screen from before the request until a callback closes it.
        progressDialog.setMessage("Please Wait ...");
        progressDialog.show();


        Log.d(TAG, "Add Upi Request!");
        Gson gson = new Gson();
        Log.d(TAG, "Register Request: " + gson.toJson(upi));

        // Needs a stored login: Gson returns null for a null string, and getApi_key() would then
        // throw.
        User user = gson.fromJson(localStorage.getUserLogin(), User.class);

        RestClient.getRestService(getContext()).addUpi(user.getApi_key(), upi).enqueue(new Callback<UpiResult>() {
            @Override
            public void onResponse(Call<UpiResult> call, Response<UpiResult> response) {
                // A late callback after detach returns early, because the toast helpers and the
                // transaction need an attached activity.
                if (!isAdded()) return;

                Log.d(TAG, "Response code : " + response.code());

                // Only 201 is treated as a created entry; every other status shows the retry
                // toast.
                if (response.code() == 201) {

                    successToast("Upi Added Successfully !!");

                    Log.d("Recently Saved ", localStorage.getRecentlySaved());

                    // The summary shows the virtual id and provider name on two lines.
                    String upi_details = "Virtual Id :" + upi.getVirtualId() + "\n " +
                            "Upi Provider Name :" + upi.getProviderName();
                    history = new RecentlyAdded("UPI", "Added", "Upi Added", upi_details);

                    // With ten entries stored, inserting at index 0 makes eleven and removing the
                    // last index drops the oldest, leaving ten.
                    historyList.add(0, history);
                    if (historyList.size() > 10) {

                        historyList.remove((historyList.size() - 1));
                    }

                    // The full list is written back, replacing whatever history was stored.
                    String json = gson.toJson(historyList);
                    localStorage.recentlySaved(json);
                    fragmentManager.beginTransaction().replace(R.id.content_frame, new UpiFragment()).addToBackStack(null).commitAllowingStateLoss();
                    progressDialog.dismiss();
                } else {
                    Log.d(TAG, "Response code : " + response.code());
                    errorTost("Please Try Again !!");
                    progressDialog.dismiss();

                }
            }

            @Override
            public void onFailure(Call<UpiResult> call, Throwable t) {
                if (!isAdded()) return;
                errorTost("Please Try After Sometime !!");
                progressDialog.dismiss();

            }
        });
    }


    private void editUpi() {
        progressDialog.setMessage("Please Wait ...");
        progressDialog.show();


        Log.d(TAG, "Update Upi Request!");
        Gson gson = new Gson();
        Log.d(TAG, "Register Request: " + gson.toJson(upi));

        User user = gson.fromJson(localStorage.getUserLogin(), User.class);

        RestClient.getRestService(getContext()).updateUpi(user.getApi_key(), _id, upi).enqueue(new Callback<UpiResult>() {
            @Override
            public void onResponse(Call<UpiResult> call, Response<UpiResult> response) {
                if (!isAdded()) return;

                Log.d(TAG, "Response code : " + response.code());

                // An update succeeds only on 200, and no history entry is written for it.
                if (response.code() == 200) {

                    successToast("Upi Updated Successfully !!");
                    fragmentManager.beginTransaction().replace(R.id.content_frame, new UpiFragment()).addToBackStack(null).commitAllowingStateLoss();
                    progressDialog.dismiss();
                } else {
                    Log.d(TAG, "Response code : " + response.code());
                    errorTost("Please Try Again !!");
                    progressDialog.dismiss();

                }
            }

            @Override
            public void onFailure(Call<UpiResult> call, Throwable t) {
                if (!isAdded()) return;
                errorTost("Please Try After Sometime !!");
                progressDialog.dismiss();

            }
        });
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Required for onCreateOptionsMenu to run and add the cancel item.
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
                // commit() throws if the state is already saved; the callbacks use
                // commitAllowingStateLoss for that reason.
                fragmentManager.beginTransaction().replace(R.id.content_frame, new UpiFragment()).addToBackStack(null).commit();
                return true;
            default:
                return super.onOptionsItemSelected(item);

        }


    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // onCreateView has already run, so title holds "Add Upi" or "Edit Upi".
        getActivity().setTitle(title);
    }

    /**
     * Inflates blue_toast with no parent and shows it at bottom centre; the fragment must be
     * attached, since getActivity() is dereferenced.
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
     * Like successToast, but uses red_toast and centres it on screen.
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
     * Turns the stored JSON into a list of RecentlyAdded; a missing value makes Gson return null,
     * which is replaced by an empty list.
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
