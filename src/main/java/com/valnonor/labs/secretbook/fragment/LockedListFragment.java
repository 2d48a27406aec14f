/*
 * Runs one list screen for any record type: onCreateView inflates the shared list layout, loads
 * the user and settings from local storage, starts the fetch and, when needed, raises the PIN
 * dialog. Subclasses plug in through the package-private hooks: request builds the call, items and
 * adapter turn a 200 body into rows, locked and unlock read and set their section's flag, add
 * opens their form and title names the screen. The fetch and the dialog run side by side, so rows
 * can load beneath the dialog before the PIN is entered.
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
import com.valnonor.labs.secretbook.api.RestService;
import com.valnonor.labs.secretbook.api.clients.RestClient;
import com.valnonor.labs.secretbook.model.Setting;
import com.valnonor.labs.secretbook.model.User;
import com.valnonor.labs.secretbook.pinlock.IndicatorDots;
import com.valnonor.labs.secretbook.pinlock.PinLockListener;
import com.valnonor.labs.secretbook.pinlock.PinLockView;
import com.valnonor.labs.secretbook.utils.LocalStorage;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The list screen of BankAccountsFragment shared by the newer list screens: 200 fills the
 * list, 404 or an empty list shows the no-data panel, and the PIN dialog covers the screen while
 * pin lock is on and locked() holds. T is the response envelope, I the row item.
 */
public abstract class LockedListFragment<T, I> extends Fragment {
    /**
     * The activity's fragment manager, used by openAddForm and handed to the row adapters.
     */
    FragmentManager fragmentManager;
    LocalStorage localStorage;
    ProgressDialog progressDialog;
    LinearLayout noData;
    RecyclerView recyclerView;
    /**
     * Parsed from stored settings in onCreateView; the locked() hooks read it, so it must be set
     * before that check runs.
     */
    Setting setting;
    Dialog dialog;
    /**
     * The logged-in user, whose api key goes with the request and whose secret code the PIN is
     * checked against.
     */
    User user;

    /**
     * Builds the call for this section without sending it; prepareData enqueues it.
     */
    abstract Call<T> request(RestService service, String apiKey);

    /**
     * Pulls the row list out of a 200 body; an empty list shows the no-data panel alongside the
     * empty adapter.
     */
    abstract List<I> items(T result);

    abstract RecyclerView.Adapter<?> adapter(List<I> items);

    /** The section's tag setting is on and its Constants unlock flag is off. */
    abstract boolean locked();

    abstract void unlock();

    abstract void add();

    abstract String title();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // All list screens share the medical insurance layout and its mli_ views.
        View view = inflater.inflate(R.layout.fragment_medical_insurance, container, false);
        localStorage = new LocalStorage(getActivity());
        fragmentManager = getActivity().getSupportFragmentManager();
        recyclerView = view.findViewById(R.id.mli_recyclerView);
        noData = view.findViewById(R.id.mli_nodata);
        noData.setVisibility(View.GONE);
        progressDialog = new ProgressDialog(getContext());
        progressDialog.setMessage("Loading....");
        // Shown before the request goes out and dismissed by whichever callback ends it, or by
        // onDestroyView.
        progressDialog.show();
        Gson gson = new Gson();
        user = gson.fromJson(localStorage.getUserLogin(), User.class);
        setting = gson.fromJson(localStorage.getUserSetting(), Setting.class);
        prepareData();
        view.findViewById(R.id.mli_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                add();
            }
        });
        // Both the setting and the subclass check must hold; with pin lock off no dialog is shown,
        // even for a locked section.
        if (setting.isPinLock() && locked()) {
            pinLock();
        }
        return view;
    }

    /** Opens an add form in "add" mode on the back stack; tag is put only when given. */
    void openAddForm(Fragment fragment, String tag) {
        Bundle bundle = new Bundle();
        bundle.putString("args", "add");
        if (tag != null) {
            bundle.putString("tag", tag);
        }
        fragment.setArguments(bundle);
        fragmentManager.beginTransaction().replace(R.id.content_frame, fragment).addToBackStack(null).commit();
    }

    private PinLockListener mPinLockListener = new PinLockListener() {
        @Override
        public void onComplete(String pin) {
            Log.d("ContentValues", "Pin complete");
            // A wrong PIN leaves the dialog open for another try; a right one marks the section
            // unlocked before closing it.
            if (user.getSecretCode().equalsIgnoreCase(pin)) {
                unlock();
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
        // Taps outside are ignored; Back still cancels, and cancelling restarts MainActivity and
        // finishes this one, so leaving the dialog leaves the screen too.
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
        mPinLockView.setPinLength(6);
        mPinLockView.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
        mIndicatorDots.setIndicatorType(2);
        dialog.show();
    }

    private void prepareData() {
        // Enqueued, so the request runs off the calling thread and its result comes back through
        // the callback.
        request(RestClient.getRestService(getContext()), user.getApi_key()).enqueue(new Callback<T>() {
            @Override
            public void onResponse(Call<T> call, Response<T> response) {
                // The callback can arrive after the user has left this screen; without this check
                // the view and context calls below would act on a detached fragment.
                if (!isAdded()) return;
                Log.d("ContentValues", "Response code : " + response.code());
                // For example, 200 with an empty list sets an empty adapter and shows the panel,
                // 404 shows only the panel, and 500 shows the red toast; the spinner closes in
                // each case.
                if (response.code() == 200) {
                    List<I> list = items(response.body());
                    recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
                    recyclerView.setItemAnimator(new DefaultItemAnimator());
                    recyclerView.setAdapter(adapter(list));
                    if (list.isEmpty()) {
                        noData.setVisibility(View.VISIBLE);
                    }
                } else if (response.code() == 404) {
                    noData.setVisibility(View.VISIBLE);
                } else {
                    errorTost("Please Try Again");
                }
                progressDialog.dismiss();
            }

            @Override
            public void onFailure(Call<T> call, Throwable t) {
                if (!isAdded()) return;
                Log.d("ContentValues", "Error : " + t.getMessage());
                errorTost("Please Try After Sometime");
                progressDialog.dismiss();
            }
        });
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getActivity().setTitle(title());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Closes any dialog still showing so neither outlives the view it belongs to.
        progressDialog.dismiss();
        if (dialog != null) dialog.dismiss();
    }

    private void errorTost(String message) {
        Context context = getContext();
        // Builds a toast around the red_toast layout, centred on screen, in place of the stock
        // look.
        View layout = getLayoutInflater().inflate(R.layout.red_toast, null);
        TextView text = layout.findViewById(R.id.textView1);
        text.setText(message);
        Toast toast = new Toast(context);
        toast.setView(layout);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.show();
    }
}
