/*
 * Shows a form for creating a new gas dealer record or editing an existing one, chosen by the
 * "args" string in the fragment's arguments. In edit mode the fields are pre-filled from the
 * arguments. On save, the first empty required field is flagged; otherwise a Gas is built and sent
 * through RestClient with the api key of the stored login. A successful add is also pushed into a
 * locally stored recent-activity list. Success and the cancel menu item both swap content_frame to
 * GasFragment.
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
import com.valnonor.labs.secretbook.model.Gas;
import com.valnonor.labs.secretbook.model.GasResult;
import com.valnonor.labs.secretbook.model.RecentlyAdded;
import com.valnonor.labs.secretbook.model.User;
import com.valnonor.labs.secretbook.utils.LocalStorage;
import com.valnonor.labs.secretbook.utils.NetworkCheck;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import static android.content.ContentValues.TAG;

public class AddGasFragment extends Fragment {
    FragmentManager fragmentManager;
    ProgressDialog progressDialog;
    EditText company,dealerName,address,contact,amountPaid;
    TextView refillDate;
    Gas gas;
    String title=null;
    String apiKey,args;
    LocalStorage localStorage;
    /**
     * Values read from the arguments in edit mode and overwritten from the inputs on each save
     * click; _id stays as received and is sent with updates.
     */
    String _id,_company,_dealerName,_address,_contact,_refill_date,_amount;
    /**
     * Recent-activity history loaded from local storage by getRecentlySaved; it is never null
     * after that call, so addGas can prepend to it directly.
     */
    List<RecentlyAdded> historyList=null;
    RecentlyAdded history;

    public AddGasFragment() {
    }

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.dialog_add_gas, container, false);

        final TextView textView = rootView.findViewById(R.id.dialog_close);
        this.company = rootView.findViewById(R.id.dGas_company);
        this.dealerName = rootView.findViewById(R.id.dGas_dealerName);
        this.address = rootView.findViewById(R.id.dGas_address);
        this.contact = rootView.findViewById(R.id.dGas_contact);
        this.refillDate = rootView.findViewById(R.id.dGas_refillDate);
        this.amountPaid = rootView.findViewById(R.id.dGas_amount_paid);

        localStorage = new LocalStorage(getActivity());
        progressDialog = new ProgressDialog(getContext());
        this.fragmentManager = getActivity().getSupportFragmentManager();
        Button button = rootView.findViewById(R.id.dGas_btn_save);
        // Requires arguments carrying an "args" string; both the title and the save branch below
        // depend on it being "edit" or "add".
        this.args = this.getArguments().getString("args");

        getRecentlySaved();

        // title is only stored here and is applied in onViewCreated, which runs after this method
        // returns.
        if (args.equalsIgnoreCase("edit")){
            this.title="Edit Gas";
            this._id = this.getArguments().getString("id");
            this._company = this.getArguments().getString("company");
            this._dealerName = this.getArguments().getString("dealerName");
            this._address = this.getArguments().getString("address");
            this._contact = this.getArguments().getString("contact");
            this._refill_date = this.getArguments().getString("lastRefillingDate");
            this._amount = this.getArguments().getString("amountPaid");

            getRecentlySaved();

            this.company.setText(_company);
            this.dealerName.setText(_dealerName);
            this.address.setText(_address);
            this.contact.setText(_contact);
            this.amountPaid.setText(_amount);
            this.refillDate.setText(_refill_date);

        }

        else {
            // Any args value other than "edit" gets the add title, but the save click below only
            // acts on "edit" or "add".
            this.title="Add Gas";
        }
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Inputs are reread on every click, so corrections made after a validation error
                // are picked up.
                _company = company.getText().toString();
                _dealerName = dealerName.getText().toString();
                _address = address.getText().toString();
                _contact = contact.getText().toString();
                _refill_date = refillDate.getText().toString();
                _amount = amountPaid.getText().toString();


                // Only company, dealer name and contact are required, checked in that order;
                // address, refill date and amount may be sent as empty strings.
                if (_company.length() == 0) {
                    company.setError("Please Enter Company Name");
                    company.requestFocus();
                } else if (_dealerName.length() == 0) {
                    dealerName.setError("Please Enter Dealer Name");
                    dealerName.requestFocus();
                } else if (_contact.length() == 0) {
                    contact.setError("Please Enter Contact Number");
                    contact.requestFocus();
                }

                else if (args.equalsIgnoreCase("edit")) {
                    // With no network, the request is never built and only the error toast is
                    // shown.
                    if (NetworkCheck.isNetworkAvailable(getContext())) {
                        // The edit constructor includes _id, while the add branch below omits it.
                        gas = new Gas(_id,_company, _dealerName, _address, _refill_date, _amount, _contact);
                        editGas();
                    } else errorTost("Please check Internet Connection");
                }
                else if (args.equalsIgnoreCase("add")){
                    if (NetworkCheck.isNetworkAvailable(getContext())) {
                        gas = new Gas(_company, _dealerName, _address, _refill_date, _amount, _contact);
                        addGas();

                    }
                    else errorTost("Please check Internet Connection");
                }
            }
        });

        return rootView;
    }

    private void editGas() {
        progressDialog.setMessage("Please Wait ...");
        progressDialog.show();

        /*
         * Edit Gas Request
         */

        Log.d(TAG, "Edit Gas Request!");
        Gson gson = new Gson();
        Log.d(TAG, "Register Request: "+gson.toJson(gas));

        // The api key comes from the login JSON in local storage.
        User user = gson.fromJson(localStorage.getUserLogin(),User.class);
        Call<GasResult> gasResultCall = RestClient.getRestService(getContext())
                .updateGas(user.getApi_key(),_id,gas);
        gasResultCall.enqueue(new Callback<GasResult>() {
            @Override
            public void onResponse(Call<GasResult> call, Response<GasResult> response) {
                if (!isAdded()) return;

                Log.d(TAG, "Response code : " + response.code());

                // Only 200 counts as a successful update; any other status keeps the user on this
                // form with an error toast.
                if (response.code() == 200) {
                    successToast("Gas Updated Successfully !!");
                    // Navigation is not added to the back stack, so back does not return to the
                    // submitted form.
                    fragmentManager.beginTransaction().replace(R.id.content_frame, new GasFragment()).commitAllowingStateLoss();
                    // The dialog is dismissed on every branch of both callbacks while attached, so
                    // it never stays open after the request ends.
                    progressDialog.dismiss();

                } else {
                    Log.d(TAG, "Response code : " + response.code());
                    errorTost("Please Try Again !!");
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onFailure(Call<GasResult> call, Throwable t) {
                if (!isAdded()) return;
                Log.d(TAG, "Error : " + t.getMessage());
                errorTost("Please Try After Sometime !!");
                progressDialog.dismiss();
            }
        });

    }

    private void addGas() {
        progressDialog.setMessage("Please Wait ...");
        progressDialog.show();

        /*
         * Add Gas Request
         */
        Log.d(TAG, "Add Doctor Request!");
        Gson gson = new Gson();
        Log.d(TAG, "Register Request: "+gson.toJson(gas));

        User user = gson.fromJson(localStorage.getUserLogin(),User.class);
        Call<GasResult> gasResultCall = RestClient.getRestService(getContext()).addGas(user.getApi_key(),gas);
        gasResultCall.enqueue(new Callback<GasResult>() {
            @Override
            public void onResponse(Call<GasResult> call, Response<GasResult> response) {
                if (!isAdded()) return;
                Log.d(TAG, "Response code : " + response.code());

                // Creation succeeds only on 201. Any other code, including 200, is shown as an
                // error and nothing is written to history.
                if (response.code() == 201) {
                    successToast("Gas Added Successfully !!");

                    /*
                     *  For Recently Saved
                     */
                    Log.d("Recently Saved ", localStorage.getRecentlySaved());

                    // Builds the multi-line summary stored as the history entry's detail text, one
                    // "label :value" line per Gas field.
                    String data ="Company Name :"+gas.getCompany()+"\n Dealer Name :"+gas.getDealerName()+"\n Address :"+gas.getAddress()+"" +
                            "\n Contact Number :"+gas.getContact()+"\n Rifill Date :"+gas.getRefillDate()+"\n Amount Paid :"+gas.getAmountPaid();

                    history = new RecentlyAdded("Gas","Added","Gas Added",data);



                    Log.d(TAG, data);
                    // Newest entry goes to index 0, so the list is ordered newest first.
                    historyList.add(0,history);

                    // Caps the history at ten. For example, with ten stored entries the insert
                    // makes eleven and the last, oldest one is removed. Only one entry is removed
                    // per save, which is enough because each save adds exactly one.
                    if (historyList.size() > 10) {
                        historyList.remove(historyList.size()-1);
                    }

                    // The whole list is written back as JSON, replacing what getRecentlySaved
                    // read.
                    String json = gson.toJson(historyList);
                    localStorage.recentlySaved(json);
                    /*
                     *  For Recently Saved
                     */
                    fragmentManager.beginTransaction().replace(R.id.content_frame, new GasFragment()).commitAllowingStateLoss();
                    progressDialog.dismiss();

                } else {
                    Log.d(TAG, "Response code : " + response.code());
                    errorTost("Please Try Again !!");
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onFailure(Call<GasResult> call, Throwable t) {
                if (!isAdded()) return;
                errorTost("Please Try After Sometime !!");
                progressDialog.dismiss();
            }
        });

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Without this call the fragment's onCreateOptionsMenu is never invoked and the cancel
        // item does not appear.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater)
    {
        menuInflater.inflate(R.menu.cancel_menu, menu);
        super.onCreateOptionsMenu(menu, menuInflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int itemId = item.getItemId();
        if (itemId == R.id.action_cancel) {
            // Unlike the save paths, cancelling adds the transaction to the back stack, so back
            // returns to this form.
            this.fragmentManager.beginTransaction().replace(R.id.content_frame, new GasFragment()).addToBackStack("my_fragment").commit();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Uses the title chosen in onCreateView, either "Edit Gas" or "Add Gas".
        getActivity().setTitle(title);
    }

    /**
     * Shows a long custom toast at the bottom centre, built from the blue_toast layout with the
     * message in textView1.
     */
    private void successToast(String s){

        Context context = this.getContext();

        LayoutInflater inflater = getActivity().getLayoutInflater();

        View layout = inflater.inflate(R.layout.blue_toast, null);

        TextView textView = layout.findViewById(R.id.textView1);

        textView.setText(s);

        Toast toast = new Toast(context);
        toast.setView(layout);
        toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.show();
    }

    /**
     * Error counterpart of successToast: same construction from the red_toast layout, but centred
     * on screen.
     */
    private void errorTost(String s){

        Context context = this.getContext();

        LayoutInflater inflater = getActivity().getLayoutInflater();

        View layout = inflater.inflate(R.layout.red_toast, null);

        TextView textView = layout.findViewById(R.id.textView1);

        textView.setText(s);
        Toast toast = new Toast(context);
        toast.setView(layout);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.show();
    }

    /**
     * Reads the stored history JSON and parses it as a list of RecentlyAdded.
     */
    private void getRecentlySaved(){
        String his = localStorage.getRecentlySaved();
        java.lang.reflect.Type type = new TypeToken<List<RecentlyAdded>>() {}.getType();
        Gson gson = new Gson();

        historyList =  gson.fromJson(his,type);

        // Gson returns null for missing or empty input, so this falls back to an empty list,
        // letting addGas prepend to it unconditionally.
        if (historyList == null ) historyList=new ArrayList<>();
    }
}
