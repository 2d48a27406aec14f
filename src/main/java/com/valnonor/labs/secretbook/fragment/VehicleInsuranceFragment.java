/*
 * Shows the signed-in user's vehicle insurance entries, fetched from the server, and can guard
 * them behind a six-digit PIN dialog. onCreateView reads the stored user and settings as JSON,
 * shows a progress dialog, queues prepareData's request with the user's API key and the
 * "VehicleInsurance" type, and wires the add button to AddInsuranceFragment. The request callback
 * fills insuranceList and calls setRecyclerview, or shows the no-data view, and then dismisses the
 * progress dialog. The PIN dialog shares state with the static unlock flag in Constants: a correct
 * PIN sets the flag, so later views of this screen skip the prompt while it stays true.
 */
package com.valnonor.labs.secretbook.fragment;

import static android.content.ContentValues.TAG;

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
import com.valnonor.labs.secretbook.adapter.InsuranceRecyclerAdapter;
import com.valnonor.labs.secretbook.api.clients.RestClient;
import com.valnonor.labs.secretbook.model.Insurance;
import com.valnonor.labs.secretbook.model.InsurancesResult;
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

public class VehicleInsuranceFragment extends Fragment {



    private RecyclerView recyclerView;
    /**
     * Replaced wholesale by the server's list on a 200 response; the adapter is built over
     * whichever list this field holds at that moment.
     */
    List<Insurance> insuranceList = new ArrayList<>();
    InsuranceRecyclerAdapter adapter;
    Button add;
    FragmentManager fragmentManager;
    LinearLayout noData;
    User user;
    ProgressDialog progressDialog;
    /**
     * PIN dialog; stays null unless pinLock ran, which is why onDestroyView checks it before
     * dismissing.
     */
    Dialog dialog;
    Gson gson;
    Setting setting;
    String secretCode;
    LocalStorage localStorage;

    public VehicleInsuranceFragment() {



    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_medical_insurance, container, false);

        recyclerView         = v.findViewById(R.id.mli_recyclerView);
        add         = v.findViewById(R.id.mli_add);

        noData = v.findViewById(R.id.mli_nodata);
        // Hidden until the server answers 404 or returns an empty list.
        noData.setVisibility(View.GONE);

        progressDialog = new ProgressDialog(getContext());

        // The activity's manager is kept so the add button and the adapter both work on
        // content_frame in the hosting activity.
        fragmentManager = getActivity().getSupportFragmentManager();

        // The dialog is shown before the request is queued, and every branch of the callback, or
        // onDestroyView, dismisses it again.
        progressDialog.show();

        localStorage = new LocalStorage(getActivity());

          // The user must be decoded before prepareData, which needs its API key, and before the
          // PIN check, which compares against its secret code; the setting drives the lock
          // decision below.
          Gson gson = new Gson();

         user = gson.fromJson(localStorage.getUserLogin(), User.class);

         setting = gson.fromJson(localStorage.getUserSetting(), Setting.class);


        prepareData();

        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Opens the add form in "add" mode with the "VehicleInsurance" tag, replacing this
                // screen in content_frame; the back stack entry lets Back return here.
                Fragment f = new AddInsuranceFragment();
                Bundle b = new Bundle();
                b.putString("args","add");
                b.putString("tag","VehicleInsurance");
                f.setArguments(b);
                fragmentManager.beginTransaction().replace(R.id.content_frame,f).addToBackStack(null).commit();

            }
        });

        // Ask for the PIN unless this section was already unlocked
        if(setting.isPinLock()== true && setting.isInsurance()==true ){

            // Both settings must be on, and the static flag spares a session that already
            // unlocked; the request was queued above, so data can load while the PIN is pending.
            if (Constants.vehicle_insurance_unlock==false){
                pinLock();

            }

        }



        return v;
    }

    private void pinLock(){


        // A fresh title-less dialog is built on each call; touching outside does nothing, so the
        // only ways out are a correct PIN or cancelling, for example with Back.
        dialog = new Dialog(getContext());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.lock_fragment);
        dialog.setCanceledOnTouchOutside(false);
        // Cancelling the prompt leaves the protected screen entirely: MainActivity is started and
        // the hosting activity finished.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {


                Intent i = new Intent(getActivity(),MainActivity.class);

                startActivity(i);
                getActivity().finish();


            }
        });

        PinLockView mPinLockView = dialog.findViewById(R.id.pin_lock_view);
        IndicatorDots mIndicatorDots = dialog.findViewById(R.id.indicator_dots);

        mPinLockView.attachIndicatorDots(mIndicatorDots);
        mPinLockView.setPinLockListener(mPinLockListener);

        // Six digits must be entered before onComplete fires with the whole PIN.
        mPinLockView.setPinLength(6);

        mPinLockView.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));

        mIndicatorDots.setIndicatorType(2);
        dialog.show();
    }


    /**
     * Only onComplete acts; the other two callbacks just log.
     */
    private PinLockListener mPinLockListener = new PinLockListener() {
        @Override
        public void onComplete(String pin) {
            Log.d(TAG, "Pin complete");



            // The entered digits are compared with the stored secret code ignoring case; on a
            // match the flag is set and the dialog dismissed, and dismiss, unlike cancel, does not
            // run the cancel listener, so the user stays here. On a mismatch the dialog stays open
            // for another try.
            if (user.getSecretCode().equalsIgnoreCase(pin)){
                Constants.vehicle_insurance_unlock=true;
                dialog.dismiss();
            }else{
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


//------------------------------- Api Call ----------------------------------------------//

    private void prepareData() {


        // Queued asynchronously; Retrofit delivers the callbacks later on the main thread,
        // possibly after this fragment is gone.
        Call<InsurancesResult> call = RestClient.getRestService(getContext()).getAllInsurances(user.getApi_key(),"VehicleInsurance");

        call.enqueue(new Callback<InsurancesResult>() {
            @Override
            public void onResponse(Call<InsurancesResult> call, Response<InsurancesResult> response) {
                // Returns early once the fragment is detached, since the views and context used
                // below would no longer belong to a live screen.
                if (!isAdded()) return;

                if(response.code() == 200) {

                    Gson gson = new Gson();
                    // Serialises the parsed body and parses it again, giving a separate
                    // InsurancesResult holding the same data.
                    InsurancesResult result = gson.fromJson(gson.toJson(response.body()), InsurancesResult.class);


                    insuranceList = result.getInsuranceList();

                    setRecyclerview();
                    progressDialog.dismiss();



                }else if(response.code() == 404){
                    // A 404 is treated as having no entries, not as an error.
                    noData.setVisibility(View.VISIBLE);
                    progressDialog.dismiss();

                }else{
                    // Any other status, such as 500, is logged and reported with the red error
                    // toast.
                    Log.d(TAG, "Response code : "+response.code());

                    errorTost("Please chek internet connection");

                    progressDialog.dismiss();
                }

            }

            @Override
            public void onFailure(Call<InsurancesResult> call, Throwable t) {
                if (!isAdded()) return;
                Log.d(TAG, "Error : "+t.getMessage());
                errorTost("Please Try After Sometime");
               progressDialog.dismiss();
            }
        });

    }
//------------------------------- Recyclerview Code --------------------------------------//

    private void setRecyclerview() {

        // A new adapter is built over the current list each time data arrives; the type tag and
        // fragment manager are handed on to it.
        adapter = new InsuranceRecyclerAdapter(insuranceList,getActivity(),"VehicleInsurance",fragmentManager);

        LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(mLinearLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);
        // A 200 response with an empty list shows the same no-data view as a 404.
        if(insuranceList.isEmpty()) {
            noData.setVisibility(View.VISIBLE);
        }
    }

    //----------------------------------- UI Code --------------------
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        //--------------------- Set Up Details --------------------
        getActivity().setTitle("Vehicle Insurance");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Both dialogs are dismissed so neither outlives the view; the PIN dialog exists only if
        // pinLock was called.
        progressDialog.dismiss();
        if (dialog != null) dialog.dismiss();
    }

    private void errorTost(String mess)
    {
        // Shows a long, centred toast whose custom red_toast layout carries the message in
        // textView1.
        Context context = getContext();


        LayoutInflater inflater = getLayoutInflater();
        View layout = inflater.inflate(R.layout.red_toast, null);

        TextView text = layout.findViewById(R.id.textView1);
        text.setText(mess);

        Toast toast = new Toast(context);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setView(layout);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.show();
    }
}
