/*
 * Lists the user's digital wallets from the REST service and offers an add button that opens
 * AddDigitalWallet in "add" mode. onCreateView loads the stored login and settings with Gson,
 * shows a loading dialog and starts the asynchronous request. Its callback fills the RecyclerView,
 * shows the no-data panel or shows an error toast, and dismisses the loading dialog in each case;
 * onDestroyView dismisses both dialogs, and a callback after detach does nothing.
 * With pin lock and finance both enabled and Constants.digital_walet_unlock still false, a
 * six-digit PIN dialog blocks the screen. This flag is separate from the bank-account one, so
 * unlocking one screen does not unlock the other.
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
import com.valnonor.labs.secretbook.adapter.DigitalWalletAdapter;
import com.valnonor.labs.secretbook.api.clients.RestClient;
import com.valnonor.labs.secretbook.model.DigitalWallet;
import com.valnonor.labs.secretbook.model.DigitalWalletResult;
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

public class DigitalWalletsFragment extends Fragment {

    DigitalWalletAdapter adapter;
    FragmentManager fragmentManager;
    LocalStorage localStorage;
    Button add;
    ProgressDialog progressDialog;
    Gson gson;
    LinearLayout noData;
    Setting setting;
    User user;
    /**
     * Created by pinLock and dismissed by the PIN listener after a matching PIN, or in
     * onDestroyView.
     */
    Dialog dialog;
    String secretCode;
    /**
     * Replaced by the list in a successful response; the adapter reads whichever list is current.
     */
    List<DigitalWallet> digitalWalletList = new ArrayList<>();
    private RecyclerView recyclerView;

    public DigitalWalletsFragment() {
        // Required empty public constructor
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_digital_wallets, container, false);
        fragmentManager = getActivity().getSupportFragmentManager();
        recyclerView = view.findViewById(R.id.diWalletF_recyclerView);
        add = view.findViewById(R.id.diWalletF_add);
        noData = view.findViewById(R.id.fd_nodata);
        // Hidden until a 404 or an empty result shows that there is nothing to list.
        noData.setVisibility(View.GONE);
        localStorage = new LocalStorage(getActivity());
        progressDialog = new ProgressDialog(getContext());
        progressDialog.setMessage("Loading.....");
        // Shown before the request; all callback branches, or onDestroyView, dismiss it.
        progressDialog.show();
        Gson gson = new Gson();
        // Relies on a login and settings being stored already; Gson yields null for a null string,
        // and the setting check below would then throw.
        user = gson.fromJson(localStorage.getUserLogin(),User.class);
        setting = gson.fromJson(localStorage.getUserSetting(), Setting.class);
        // The request starts before the PIN check, so data loads even while the lock dialog is up.
        prepareDate();
        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Fragment fragment = new AddDigitalWallet();
                Bundle bundle = new Bundle();
                bundle.putString("args", "add");
                fragment.setArguments(bundle);
                // Swaps the main content for the add form and keeps this list on the back stack.
                fragmentManager.beginTransaction().replace(R.id.content_frame, fragment).addToBackStack(null).commit();
            }
        });
        // Requires pin lock on, finance on and this screen not yet unlocked; a false value for any
        // of them skips the dialog.
        if(setting.isPinLock() && setting.isFinance() && !Constants.digital_walet_unlock) {
            pinLock();
        }
        return view;
    }

    /**
     * Receives the completed PIN from PinLockView and compares it case-insensitively with the
     * stored secret code; a wrong PIN only shows a toast.
     */
    private PinLockListener mPinLockListener = new PinLockListener() {
        @Override
        public void onComplete(String pin) {
            Log.d("ContentValues", "Pin complete");
            if (user.getSecretCode().equalsIgnoreCase(pin)) {
                // Static flag: it stays true beyond this fragment instance, so later visits skip
                // the lock.
                Constants.digital_walet_unlock = true;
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
        // Outside touches are ignored, but pressing back cancels the dialog and the cancel
        // listener then starts MainActivity.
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
        // The PIN counts as complete after six digits, which is when onComplete runs.
        mPinLockView.setPinLength(6);
        mPinLockView.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
        mIndicatorDots.setIndicatorType(2);
        dialog.show();
    }

    private void prepareDate(){
        User user = new Gson().fromJson(localStorage.getUserLogin(), User.class);
        // Sends the API key from the stored login; results arrive on the callback below.
        RestClient.getRestService(getContext()).getAllWallets(user.getApi_key()).enqueue(new Callback<DigitalWalletResult>() {
            @Override
            public void onResponse(Call<DigitalWalletResult> call, Response<DigitalWalletResult> response) {
                if (!isAdded()) return;
                if (response.code() == 200) {
                    Gson gson = new Gson();
                    // Turns the body into JSON and back, giving a separate DigitalWalletResult
                    // whose wallet list becomes the screen's data.
                    DigitalWalletResult res = gson.fromJson(gson.toJson(response.body()), DigitalWalletResult.class);
                    digitalWalletList = res.getDigitalWallets();
                    setRecyclerView();
                    progressDialog.dismiss();
                } else if (response.code() == 404) {
                    noData.setVisibility(View.VISIBLE);
                    progressDialog.dismiss();
                } else {
                    Log.d("ContentValues", "Response code : " + response.code());
                    // Any other code is logged and shown to the user as a red toast.
                    errorTost("Please chek internet connection");
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onFailure(Call<DigitalWalletResult> call, Throwable t) {
                if (!isAdded()) return;
                // Runs when no HTTP response is available, such as a transport or parsing failure.
                Log.d("ContentValues","Error : "+t.getMessage());
                errorTost("Please Try After Sometime");
                progressDialog.dismiss();
            }
        });
    }

    private void setRecyclerView(){
        // Builds a new adapter each load from the current list, the activity and the fragment
        // manager.
        adapter = new DigitalWalletAdapter(digitalWalletList,getActivity(),fragmentManager);
        RecyclerView.LayoutManager manager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(manager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);
        // An empty list from a 200 response shows the same panel as a 404.
        if(digitalWalletList.isEmpty()){
            noData.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getActivity().setTitle("Digital Wallets");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        progressDialog.dismiss();
        if (dialog != null) dialog.dismiss();
    }

    /**
     * Shows the message in the red toast layout, centred, for a long duration.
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
