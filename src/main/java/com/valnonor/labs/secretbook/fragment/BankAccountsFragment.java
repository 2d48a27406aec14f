/*
 * Shows the user's bank accounts in a list fetched from the REST service, plus an add button that
 * opens AddBankAccountFragment in "add" mode. onCreateView reads the stored login and settings
 * from JSON with Gson, shows a loading dialog and starts the asynchronous fetch. The callback then
 * either fills the RecyclerView or shows the no-data panel, and it dismisses the loading dialog on
 * every path; onDestroyView dismisses both dialogs, and a callback after detach does nothing.
 * When the settings turn on both pin lock and finance and the static Constants.bank_account_unlock
 * flag is false, a six-digit PIN dialog covers the screen. A correct PIN sets that flag, and
 * cancelling the dialog starts MainActivity and finishes this one.
 */
package com.valnonor.labs.secretbook.fragment;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.valnonor.labs.secretbook.R;
import com.valnonor.labs.secretbook.activity.MainActivity;
import com.valnonor.labs.secretbook.adapter.BankAccountsAdapter;
import com.valnonor.labs.secretbook.api.clients.RestClient;
import com.valnonor.labs.secretbook.model.BankAccount;
import com.valnonor.labs.secretbook.model.BankAccountResult;
import com.valnonor.labs.secretbook.model.Setting;
import com.valnonor.labs.secretbook.model.User;
import com.valnonor.labs.secretbook.pinlock.IndicatorDots;
import com.valnonor.labs.secretbook.pinlock.PinLockListener;
import com.valnonor.labs.secretbook.pinlock.PinLockView;
import com.valnonor.labs.secretbook.utils.Constants;
import com.valnonor.labs.secretbook.utils.LocalStorage;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BankAccountsFragment extends Fragment {
    /**
     * This list is replaced as a whole by the response rather than changed in place; the adapter
     * is built from whatever list is current.
     */
    List<BankAccount> mBankAccountList = new ArrayList<>();
    BankAccountsAdapter adapter;
    FragmentManager fragmentManager;
    LocalStorage localStorage;
    ProgressDialog progressDialog;
    Button add;
    Gson gson;
    LinearLayout noData;
    Setting setting;
    /**
     * Created in pinLock and dismissed by the PIN listener once the correct PIN is entered, or in
     * onDestroyView.
     */
    Dialog dialog;
    /**
     * Parsed login data; the PIN listener compares input against its secret code.
     */
    User user;
    String secretCode;
    private RecyclerView recyclerView;

    public BankAccountsFragment() {
        // Required empty public constructor
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_bank_account, container, false);
        localStorage = new LocalStorage(getActivity());
        fragmentManager = getActivity().getSupportFragmentManager();
        recyclerView = view.findViewById(R.id.fba_recyclerView);
        add = view.findViewById(R.id.fba_add);
        noData = view.findViewById(R.id.fd_nodata);
        // Stays hidden until the response is a 404 or an empty list.
        noData.setVisibility(View.GONE);
        progressDialog = new ProgressDialog(getContext());
        progressDialog.setMessage("Loading....");
        // Shown before the fetch starts; every branch of the callback, or onDestroyView, dismisses
        // it.
        progressDialog.show();
        Gson gson = new Gson();
        // Assumes a login and settings were stored earlier: Gson returns null for a null string,
        // so the setting check below would then throw.
        user = gson.fromJson(localStorage.getUserLogin(), User.class);
        setting = gson.fromJson(localStorage.getUserSetting(), Setting.class);
        // The fetch starts before the PIN check, so the list loads behind the lock dialog.
        prepareData();
        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Fragment fragment = new AddBankAccountFragment();
                Bundle bundle = new Bundle();
                bundle.putString("args", "add");
                fragment.setArguments(bundle);
                // Replaces the main content and adds to the back stack, so back returns to this
                // list.
                fragmentManager.beginTransaction().replace(R.id.content_frame, fragment).addToBackStack(null).commit();
            }
        });
        // All three must hold; for example pin lock on but finance off shows no dialog, and once
        // unlocked the flag skips it on later visits.
        if (setting.isPinLock() && setting.isFinance() && !Constants.bank_account_unlock){
            pinLock();
        }
        return view;
    }

    /**
     * PinLockView calls onComplete with the full PIN; a case-insensitive match unlocks, and any
     * other input only shows a toast and leaves the dialog open.
     */
    private PinLockListener mPinLockListener = new PinLockListener() {
        @Override
        public void onComplete(String pin) {
            Log.d("ContentValues", "Pin complete");
            if (user.getSecretCode().equalsIgnoreCase(pin)) {
                // The flag is static, so it outlives this fragment and keeps the lock off for
                // later visits until it is reset elsewhere.
                Constants.bank_account_unlock = true;
                dialog.dismiss();
            } else {
                Toast.makeText(getContext(), "Plaese Enter Correct pin", Toast.LENGTH_LONG).show();
            }
        }

        @Override
        public void onEmpty() {
            Log.d("ContentValues", "Pin empty");
        }

        @Override
        public void onPinChange(int pinLength, String intermediatePin) {
            Log.d("ContentValues", "Pin changed, new length " + pinLength);
        }
    };

    private void pinLock() {
        dialog = new Dialog(getContext());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.lock_fragment);
        // Touching outside does not close the dialog, but back still cancels it, which runs the
        // listener below and opens MainActivity.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                startActivity(new Intent(getActivity(), MainActivity.class));
                getActivity().finish();
            }
        });
        PinLockView mPinLockView = dialog.findViewById(R.id.pin_lock_view);
        IndicatorDots mIndicatorDots = dialog.findViewById(R.id.indicator_dots);
        mPinLockView.attachIndicatorDots(mIndicatorDots);
        mPinLockView.setPinLockListener(mPinLockListener);
        // onComplete fires once six digits have been entered.
        mPinLockView.setPinLength(6);
        mPinLockView.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
        mIndicatorDots.setIndicatorType(2);
        dialog.show();
    }

    private void prepareData() {
        User user = new Gson().fromJson(localStorage.getUserLogin(), User.class);
        // Each load sends the API key from the stored login and handles the result on the
        // callback.
        RestClient.getRestService(getContext()).getAllBankAccounts(user.getApi_key()).enqueue(new Callback<BankAccountResult>() {
            @Override
            public void onResponse(Call<BankAccountResult> call, Response<BankAccountResult> response) {
                if (!isAdded()) return;
                Log.d("ContentValues", "Response code : " + response.code());
                if (response.code() == 200) {
                    Gson gson = new Gson();
                    // Turns the body into JSON and back, giving a separate BankAccountResult
                    // instance whose list becomes the screen's data.
                    BankAccountResult res = gson.fromJson(gson.toJson(response.body()), BankAccountResult.class);
                    mBankAccountList = res.getBankAccountList();
                    setRecyclerview();
                    progressDialog.dismiss();
                } else if (response.code() == 404) {
                    noData.setVisibility(View.VISIBLE);
                    progressDialog.dismiss();
                } else {
                    Log.d("ContentValues", "Response code : " + response.code());
                    // Any other status code logs it and shows the red retry toast.
                    errorTost("Please Try Again");
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onFailure(Call<BankAccountResult> call, Throwable t) {
                if (!isAdded()) return;
                // Covers transport or parsing failures, where no response code exists.
                Log.d("ContentValues", "Error : " + t.getMessage());
                errorTost("Please Try After Sometime");
                progressDialog.dismiss();
            }
        });
    }

    private void setRecyclerview() {
        // A new adapter is built on every load; it is given the fragment manager along with the
        // list and activity.
        adapter = new BankAccountsAdapter(mBankAccountList, getActivity(), fragmentManager);
        RecyclerView.LayoutManager manager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(manager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);
        // A 200 with an empty list also shows the no-data panel, in the same way as a 404.
        if (mBankAccountList.isEmpty()) {
            noData.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getActivity().setTitle("Bank Account");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        progressDialog.dismiss();
        if (dialog != null) dialog.dismiss();
    }

    /**
     * Inflates the red toast layout with the fragment's inflater and shows the message centred for
     * a long duration.
     */
    private void errorTost(String message) {
        Context context = getContext();
        LayoutInflater inflater = getLayoutInflater();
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
