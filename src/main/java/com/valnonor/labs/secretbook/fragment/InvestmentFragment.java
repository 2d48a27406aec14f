/*
 * Lists the user's investments fetched from the REST service and links to the add screen,
 * optionally behind a six-digit PIN dialog. onCreateView reads the stored login and settings, then
 * prepareDate shows a progress dialog and enqueues the request. Its callback fills the
 * RecyclerView on 200 or shows the no-data view on 404. The PIN dialog appears only when the
 * settings enable both PIN lock and finance and the shared Constants.investment_unlock flag is
 * still false; a correct PIN sets that flag, so later visits skip the dialog.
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
import com.valnonor.labs.secretbook.adapter.InvestmentAdapter;
import com.valnonor.labs.secretbook.api.clients.RestClient;
import com.valnonor.labs.secretbook.model.Investment;
import com.valnonor.labs.secretbook.model.InvestmentResult;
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

import static android.content.ContentValues.TAG;

public class InvestmentFragment extends Fragment {
    LocalStorage localStorage;
    FragmentManager fragmentManager;

    Button add;
    LinearLayout noData;

    Setting setting;
    User user;
    String secretCode;
    InvestmentAdapter adapter;
    ProgressDialog progressDialog;
    Dialog dialog;
    Gson gson;

    private RecyclerView recyclerView;
    /**
     * Starts empty and is replaced by the list from a 200 response before the adapter is built.
     */
    List<Investment> investmentList = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_investment, container, false);

        localStorage = new LocalStorage(getActivity());
        fragmentManager = getActivity().getSupportFragmentManager();
        recyclerView = view.findViewById(R.id.investmentF_recyclerView);
        add = view.findViewById(R.id.investmentF_add);

        noData = view.findViewById(R.id.fi_nodata);
        noData.setVisibility(View.GONE);

        progressDialog = new ProgressDialog(getContext());

        Gson gson = new Gson();
        user = gson.fromJson(localStorage.getUserLogin(), User.class);

        // Expects a stored settings JSON; its flags decide below whether the PIN dialog is shown.
        setting = gson.fromJson(localStorage.getUserSetting(), Setting.class);

        prepareDate();

        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the add screen with args "add" and records the transaction on the back
                // stack, so Back returns here.
                Fragment fragment = new AddInvestmentFragment();
                Bundle bundle = new Bundle();
                bundle.putString("args", "add");
                fragment.setArguments(bundle);
                fragmentManager.beginTransaction().replace(R.id.content_frame, fragment).addToBackStack(null).commit();
            }
        });
        // The check runs after the request is enqueued, so the list may finish loading behind the
        // PIN dialog.
        if (setting.isPinLock() && setting.isFinance() && !Constants.investment_unlock) {
            pinLock();
        }

        return view;
    }

    private void pinLock() {
        // Outside touches cannot cancel the dialog. A cancel by other means, such as Back,
        // restarts MainActivity and finishes the current activity, so cancelling leaves this
        // screen instead of revealing the list.
        dialog = new Dialog(getContext());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.lock_fragment);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                startActivity(new Intent(getActivity(), MainActivity.class));
                getActivity().finish();
            }
        });

        PinLockView pinLockView = dialog.findViewById(R.id.pin_lock_view);
        IndicatorDots indicatorDots = dialog.findViewById(R.id.indicator_dots);
        pinLockView.attachIndicatorDots(indicatorDots);
        pinLockView.setPinLockListener(mPinLockListener);

        // The PIN length is fixed at six, and the indicator dots are attached so they track what
        // is entered.
        pinLockView.setPinLength(6);
        pinLockView.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
        indicatorDots.setIndicatorType(2);
        dialog.show();
    }

    private PinLockListener mPinLockListener = new PinLockListener() {
        @Override
        public void onComplete(String pin) {
            Log.d(TAG, "Pin complete");
            // The entered PIN is compared with the user's secret code, ignoring case. A match sets
            // the shared unlock flag and closes the dialog; a mismatch only shows a toast and
            // keeps the dialog open for another try.
            if (user.getSecretCode().equalsIgnoreCase(pin)) {
                Constants.investment_unlock = true;
                dialog.dismiss();
            } else {
                Toast.makeText(getContext(), "Plaese Enter Correct pin", Toast.LENGTH_LONG).show();
            }
        }

        @Override
        public void onEmpty() {
            Log.d(TAG, "Pin empty");
        }

        @Override
        public void onPinChange(int pinLength, String intermediatePin) {
            Log.d(TAG, "Pin changed, new length " + pinLength);
        }
    };

    /**
     * Parses the login again on each call rather than using the user field, and shows the progress
     * dialog before enqueueing so that the callback branches can dismiss it.
     */
    private void prepareDate() {
        progressDialog.setMessage("Please Wait....");
        progressDialog.show();
        User user = new Gson().fromJson(localStorage.getUserLogin(), User.class);
        RestClient.getRestService(getActivity()).getAllInvestment(user.getApi_key()).enqueue(new Callback<InvestmentResult>() {
            @Override
            public void onResponse(Call<InvestmentResult> call, Response<InvestmentResult> response) {
                // Retrofit callbacks can arrive after the fragment is detached; returning early
                // then avoids touching views or a null context.
                if (!isAdded()) return;
                Log.d(TAG, "Response code : " + response.code());
                // 200 fills the list, and 404 means no investments, so the empty view is shown.
                // Every branch, including failure, dismisses the progress dialog (onDestroyView
                // already did if the fragment was detached).
                if (response.code() == 200) {
                    Gson gson = new Gson();
                    // The body is serialised back to JSON and parsed again as InvestmentResult, so
                    // the list comes from a fresh copy rather than from the response object.
                    InvestmentResult result = gson.fromJson(gson.toJson(response.body()), InvestmentResult.class);
                    investmentList = result.getInvestmentList();
                    setRecyclerView();
                    progressDialog.dismiss();
                } else if (response.code() == 404) {
                    noData.setVisibility(View.VISIBLE);
                    progressDialog.dismiss();
                } else {
                    Log.d(TAG, "Response code : " + response.code());
                    errorTost("Please chek internet connection");
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onFailure(Call<InvestmentResult> call, Throwable t) {
                if (!isAdded()) return;
                Log.d(TAG, "Error : " + t.getMessage());
                errorTost("Please Try After Sometime");
                progressDialog.dismiss();
            }
        });

    }

    private void setRecyclerView() {
        // Each call builds a new adapter and layout manager over the current investmentList.
        adapter = new InvestmentAdapter(investmentList, getActivity(), fragmentManager);
        RecyclerView.LayoutManager recyce_laptop = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(recyce_laptop);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getActivity().setTitle("Investment");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dismissing here keeps both dialogs from staying on screen once the view is gone; the PIN
        // dialog exists only if pinLock ran, hence its null check.
        progressDialog.dismiss();
        if (dialog != null) dialog.dismiss();
    }

    /**
     * Shows the message in a long, centred toast whose custom view is inflated from red_toast
     * without a parent.
     */
    private void errorTost(String message) {
        Context context = getContext();
        LayoutInflater inflater = getLayoutInflater();
        View layout = inflater.inflate(R.layout.red_toast, null);
        TextView text = layout.findViewById(R.id.textView1);
        text.setText(message);
        Toast aToast = new Toast(context);
        aToast.setView(layout);
        aToast.setGravity(Gravity.CENTER, 0, 0);
        aToast.setDuration(Toast.LENGTH_LONG);
        aToast.show();
    }
}
