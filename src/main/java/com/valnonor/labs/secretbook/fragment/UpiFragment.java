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
import com.valnonor.labs.secretbook.adapter.UpiAdapter;
import com.valnonor.labs.secretbook.api.clients.RestClient;
import com.valnonor.labs.secretbook.model.Upi;
import com.valnonor.labs.secretbook.model.UpiResult;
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

/**
 * UPI list, in BankAccountsFragment's pattern: loads from the server, opens AddUpiFragment, and asks for
 * the PIN when pin lock and the finance tag are on and Constants.upi_unlock is false.
 */
public class UpiFragment extends Fragment {
    List<Upi> upiList = new ArrayList<>();
    UpiAdapter adapter;
    FragmentManager fragmentManager;
    LocalStorage localStorage;
    ProgressDialog progressDialog;
    Button add;
    LinearLayout noData;
    Setting setting;
    Dialog dialog;
    User user;
    private RecyclerView recyclerView;

    public UpiFragment() {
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
        noData.setVisibility(View.GONE);
        progressDialog = new ProgressDialog(getContext());
        progressDialog.setMessage("Loading....");
        progressDialog.show();
        Gson gson = new Gson();
        user = gson.fromJson(localStorage.getUserLogin(), User.class);
        setting = gson.fromJson(localStorage.getUserSetting(), Setting.class);
        prepareData();
        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Fragment fragment = new AddUpiFragment();
                Bundle bundle = new Bundle();
                bundle.putString("args", "add");
                fragment.setArguments(bundle);
                fragmentManager.beginTransaction().replace(R.id.content_frame, fragment).addToBackStack(null).commit();
            }
        });
        if (setting.isPinLock() && setting.isFinance() && !Constants.upi_unlock){
            pinLock();
        }
        return view;
    }

    private PinLockListener mPinLockListener = new PinLockListener() {
        @Override
        public void onComplete(String pin) {
            Log.d("ContentValues", "Pin complete");
            if (user.getSecretCode().equalsIgnoreCase(pin)) {
                Constants.upi_unlock = true;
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
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                startActivity(new Intent(getActivity(), MainActivity.class));
            }
        });
        PinLockView mPinLockView = dialog.findViewById(R.id.pin_lock_view);
        IndicatorDots mIndicatorDots = dialog.findViewById(R.id.indicator_dots);
        mPinLockView.attachIndicatorDots(mIndicatorDots);
        mPinLockView.setPinLockListener(mPinLockListener);
        mPinLockView.setPinLength(6);
        mPinLockView.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
        mIndicatorDots.setIndicatorType(2);
        dialog.show();
    }

    private void prepareData() {
        RestClient.getRestService(getContext()).getAllUpis(user.getApi_key()).enqueue(new Callback<UpiResult>() {
            @Override
            public void onResponse(Call<UpiResult> call, Response<UpiResult> response) {
                Log.d("ContentValues", "Response code : " + response.code());
                if (response.code() == 200) {
                    Gson gson = new Gson();
                    UpiResult res = gson.fromJson(gson.toJson(response.body()), UpiResult.class);
                    upiList = res.getUpiList();
                    setRecyclerview();
                    progressDialog.dismiss();
                } else if (response.code() == 404) {
                    noData.setVisibility(View.VISIBLE);
                    progressDialog.dismiss();
                } else {
                    errorTost("Please Try Again");
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onFailure(Call<UpiResult> call, Throwable t) {
                Log.d("ContentValues", "Error : " + t.getMessage());
                errorTost("Please Try After Sometime");
                progressDialog.dismiss();
            }
        });
    }

    private void setRecyclerview() {
        adapter = new UpiAdapter(upiList, getActivity(), fragmentManager);
        RecyclerView.LayoutManager manager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(manager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);
        if (upiList.isEmpty()) {
            noData.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getActivity().setTitle("UPI");
    }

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
