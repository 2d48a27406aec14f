/*
 * Shows a form that creates a new bank account record or edits an existing one through the REST
 * service, then returns to BankAccountsFragment. onCreateView binds the fields, fills the type
 * spinner and loads the stored recent-history list. It then reads the "args" argument to choose
 * add or edit mode, and in edit mode it prefills the form from the other arguments. The Save click
 * checks the required fields and the network, builds a BankAccount from the form and calls
 * addBankAccount or editBankAccount. A successful add also puts a history entry at the front of
 * the stored list, which is capped at ten entries. The spinner listener keeps _selectedType in
 * step with the chosen type and shows the locker field only for "Locker".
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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valnonor.labs.secretbook.R;
import com.valnonor.labs.secretbook.api.clients.RestClient;
import com.valnonor.labs.secretbook.model.BankAccount;
import com.valnonor.labs.secretbook.model.BankAccountResult;
import com.valnonor.labs.secretbook.model.RecentlyAdded;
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
 * The fragment registers itself as the spinner's listener, so onItemSelected below is what records
 * the chosen account type.
 */
public class AddBankAccountFragment extends Fragment implements AdapterView.OnItemSelectedListener {

    EditText bankName,accountHolderName,accountNumber,branch,lockerNumber;
    LocalStorage localStorage;
    ProgressDialog progressDialog;
    FragmentManager fragmentManager;
    /**
     * These values come from the form fields or from the edit arguments. _selectedType is written
     * by the spinner listener and is sent as the account's type in both the add and edit requests.
     */
    String args, _id, _bankName, _branch, _accountHolderName, _accountNumber, _ifscCode, _selectedType, _lockerNumber;
    /**
     * This list backs the spinner adapter, and its order fixes the indexes 0 to 4 that edit mode
     * passes to setSelection.
     */
    List<String> type = new ArrayList();
    EditText selectedType;
    TextInputLayout lockerLayout;
    AppCompatEditText ifscCode;
    BankAccount bankAccount;
    /**
     * title is set in onCreateView and read in onViewCreated, which the framework calls after
     * onCreateView, so it is set before it is shown.
     */
    String apiKey, title = null;

    RecentlyAdded history;
    /**
     * This list is newest first, holds at most ten entries after an add, and is stored as JSON
     * through LocalStorage.
     */
    List<RecentlyAdded> historyList;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Defines the xml file for the fragment
        View view= inflater.inflate(R.layout.dialog_add_bank_account, container, false);
        TextView textView = view.findViewById(R.id.dialog_close);
        bankName = view.findViewById(R.id.dac_bankAccount);
        accountHolderName = view.findViewById(R.id.dac_accountHolderName);
        accountNumber = view.findViewById(R.id.dac_accountNumber);
        ifscCode = view.findViewById(R.id.dac_ifscCode);
        branch = view.findViewById(R.id.dac_branch);
        lockerNumber = view.findViewById(R.id.dac_lockerNumber);
        lockerLayout = view.findViewById(R.id.dac_locker_layout);
        progressDialog = new ProgressDialog(getContext());

        Spinner spinner = view.findViewById(R.id.dac_spinner);
        spinner.setOnItemSelectedListener(this);

        // The list is a field, so it is cleared first; otherwise a recreated view would add the
        // five types a second time.
        type.clear();
        type.add("Saving Account");
        type.add("Current Account");
        type.add("Fixed Deposit Account");
        type.add("Recurring Deposit Account");
        type.add("Locker");

        ArrayAdapter<String> typeAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, type);
        typeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(typeAdapter);

        localStorage = new LocalStorage(getActivity());
        progressDialog = new ProgressDialog(getContext());
        fragmentManager = getActivity().getSupportFragmentManager();

        // This must run before any save so that historyList is not null when the add callback
        // inserts into it.
        getRecentlySaved();

        Button save = view.findViewById(R.id.dac_btn_save);

        // Only "edit" and "add" lead to a request on Save. Any other value gets the add title, and
        // Save then passes validation and does nothing more.
        args = getArguments().getString("args");

        if (args.equalsIgnoreCase("edit")) {
            title = "Edit Bank Account";
            _id = getArguments().getString("id");
            _bankName = getArguments().getString("bankName");
            _accountHolderName = getArguments().getString("accountHolder");
            _ifscCode = getArguments().getString("ifsCode");
            _branch = getArguments().getString("branch");
            _accountNumber = getArguments().getString("accountNumber");
            _lockerNumber = getArguments().getString("lockerNumber");

            _selectedType = getArguments().getString("type");

            // The stored type name is matched without regard to case. A name matching none of the
            // five leaves the spinner on its first item, "Saving Account".
            if(_selectedType.equalsIgnoreCase("Saving Account")) {
                spinner.setSelection(0);
            } else if(_selectedType.equalsIgnoreCase("Current Account")) {
                spinner.setSelection(1);
            } else if(_selectedType.equalsIgnoreCase("Fixed Deposit Account")) {
                spinner.setSelection(2);
            } else if(_selectedType.equalsIgnoreCase("Recurring Deposit Account")) {
                spinner.setSelection(3);
            } else if(_selectedType.equalsIgnoreCase("Locker")) {
                spinner.setSelection(4);
            }

            bankName.setText(_bankName);
            accountNumber.setText(_accountNumber);
            accountHolderName.setText(_accountHolderName);
            ifscCode.setText(_ifscCode);
            branch.setText(_branch);
            lockerNumber.setText(_lockerNumber);
        } else {
            title = "Add Bank Account";
        }

        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Values are read again at click time, so edits the user made after the prefill
                // are what get sent.
                _bankName = bankName.getText().toString();
                _accountHolderName = accountHolderName.getText().toString();
                _accountNumber = accountNumber.getText().toString();
                _ifscCode = ifscCode.getText().toString();
                _branch = branch.getText().toString();
                _lockerNumber = lockerNumber.getText().toString();

                // Only the first empty required field is flagged and focused. Account number, IFSC
                // code and locker number may be left empty.
                if(_bankName.length() == 0) {
                    bankName.setError("Please Enter Bank Name");
                    bankName.requestFocus();
                } else if(_accountHolderName.length() == 0) {
                    accountHolderName.setError("Please Enter Account Holder Name");
                    accountHolderName.requestFocus();
                } else if(_branch.length() == 0) {
                    branch.setError("Please Enter Branch");
                    branch.requestFocus();
                } else if(args.equalsIgnoreCase("edit")) {

                    if(NetworkCheck.isNetworkAvailable(getContext())) {
                        // The edit constructor takes _id from the arguments, while the add
                        // constructor below takes no id.
                        bankAccount = new BankAccount(_id, _bankName, _branch, _accountHolderName, _accountNumber, _ifscCode, _selectedType, _lockerNumber);
                        editBankAccount();
                    } else {
                        errorTost("Please check Internet Connection");
                    }

                } else if(args.equalsIgnoreCase("add")) {

                    if(NetworkCheck.isNetworkAvailable(getContext())) {
                        bankAccount = new BankAccount(_bankName, _branch, _accountHolderName, _accountNumber, _ifscCode, _selectedType, _lockerNumber);
                        addBankAccount();
                    } else {
                        errorTost("Please check Internet Connection");
                    }
                }
            }
        });

        return view;
    }

    /**
     * Shows the progress dialog, sends the new account with the stored user's API key, and handles
     * the asynchronous result.
     */
    private void addBankAccount() {
        progressDialog.setMessage("Please Wait ...");
        progressDialog.show();
        Log.d(TAG, "Add BankAccount Request!");
        Gson gson = new Gson();
        Log.d(TAG, "Register Request: " + gson.toJson(bankAccount));
        // The API key comes from the login JSON kept in LocalStorage, parsed into a User.
        User loginModel = gson.fromJson(localStorage.getUserLogin(), User.class);

        Call<BankAccountResult> responseCall = RestClient.getRestService(getContext()).addBankAccount(loginModel.getApi_key(), bankAccount);

        responseCall.enqueue(new Callback<BankAccountResult>() {
            @Override
            public void onResponse(Call<BankAccountResult> call, Response<BankAccountResult> response) {
                // The response may arrive after the fragment has left its activity. At that point
                // getContext and getActivity would be null for the toast helpers, so the callback
                // returns early.
                if (!isAdded()) return;
                Log.d(TAG, "Response code : " + response.code());
                // Only 201 counts as success here. Any other code, even 200, shows the retry
                // message.
                if (response.code() == 201) {
                    successToast("BankAccount Added Successfully !!");

                    String recently_saved = localStorage.getRecentlySaved();
                    Log.d("Recently Saved ", recently_saved);

                    // This builds the text stored with the history entry from the request object,
                    // not from the server's reply.
                    String description = "Bank Name :" + bankAccount.getBankName() + "\n Account number :" + bankAccount.getAccountNumber()
                            + "\n Holder Name :" + bankAccount.getHolderName() + "\n Branch Name :" + bankAccount.getBranch()
                            + "\n IFSC Code :" + bankAccount.getIfscCode();

                    history = new RecentlyAdded("Bank Account","Added","Bank Account Added", description);
                    // The new entry goes first. If the list already held ten, it now holds eleven
                    // and the oldest, last entry is removed, leaving ten.
                    historyList.add(0,history);
                    if(historyList.size() > 10){
                        historyList.remove(historyList.size()-1);
                    }

                    String list = gson.toJson(historyList);
                    // The whole list is stored again as JSON, which is the same format
                    // getRecentlySaved reads back.
                    localStorage.recentlySaved(list);

                    // commitAllowingStateLoss keeps the commit from throwing if the activity has
                    // already saved its state when the network reply arrives. The add path does
                    // not put the form on the back stack.
                    fragmentManager.beginTransaction()
                            .replace(R.id.content_frame, new BankAccountsFragment())
                            .commitAllowingStateLoss();
                    // The dialog is dismissed on every response and failure path of an attached
                    // form so it never stays on screen after the call ends.
                    progressDialog.dismiss();
                } else {
                    Log.d(TAG, "Response code : " + response.code());
                    errorTost("Please Try Again !!");
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onFailure(Call<BankAccountResult> call, Throwable t) {
                if (!isAdded()) return;
                errorTost("Please Try After Sometime !!");
                progressDialog.dismiss();
            }
        });
    }

    /**
     * Like addBankAccount, but it sends _id both as a separate argument and inside the body, and
     * it treats only code 200 as success.
     */
    private void editBankAccount() {
        progressDialog.setMessage("Please Wait ...");
        progressDialog.show();
        Log.d(TAG, "Edit BankAccount Request!");
        Gson gson = new Gson();
        Log.d(TAG, "Register Request: " + gson.toJson(bankAccount));
        User loginModel = gson.fromJson(localStorage.getUserLogin(), User.class);

        Call<BankAccountResult> responseCall = RestClient.getRestService(getContext()).updateBankAccount(loginModel.getApi_key(), _id, bankAccount);

        responseCall.enqueue(new Callback<BankAccountResult>() {
            @Override
            public void onResponse(Call<BankAccountResult> call, Response<BankAccountResult> response) {
                if (!isAdded()) return;
                Log.d(TAG, "Response code : " + response.code());
                if (response.code() == 200) {
                    successToast("BankAccount Updated Successfully !!");

                    // Unlike the add path, this transaction is added to the back stack.
                    fragmentManager.beginTransaction()
                            .replace(R.id.content_frame, new BankAccountsFragment())
                            .addToBackStack(null)
                            .commitAllowingStateLoss();
                    progressDialog.dismiss();
                } else {
                    Log.d(TAG, "Response code : " + response.code());
                    errorTost("Please Try Again !!");
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onFailure(Call<BankAccountResult> call, Throwable t) {
                if (!isAdded()) return;
                errorTost("Please Try After Sometime !!");
                progressDialog.dismiss();
            }
        });
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call, onCreateOptionsMenu would not be invoked and the cancel action would
        // not appear.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.cancel_menu, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.action_cancel:
                // Cancel discards the form and shows the account list. It runs from a user tap, so
                // a plain commit is used here.
                fragmentManager.beginTransaction().replace(R.id.content_frame, new BankAccountsFragment()).addToBackStack("my_fragment").commit();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // getActivity() must be non-null here, which holds while the view is being created.
        getActivity().setTitle(title);
    }

    /**
     * Inflates the blue layout into a custom long toast at the bottom centre. It needs an attached
     * activity, which the network callbacks check with isAdded before calling it.
     */
    private void successToast(String message) {
        Context context = getContext();
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View layout = inflater.inflate(R.layout.blue_toast,null);

        TextView text = layout.findViewById(R.id.textView1);
        text.setText(message);
        Toast toast = new Toast(context);
        toast.setView(layout);
        toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL,0,0);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.show();
    }

    /**
     * Same as successToast, but with the red layout and the toast centred on the screen.
     */
    private void errorTost(String message) {
        Context context = getContext();
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View layout = inflater.inflate(R.layout.red_toast,null);

        TextView text = layout.findViewById(R.id.textView1);
        text.setText(message);
        Toast toast = new Toast(context);
        toast.setView(layout);
        toast.setGravity(Gravity.CENTER,0,0);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.show();
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // The adapter holds the strings from type, so the item's toString is the type name itself.
        String text = parent.getItemAtPosition(position).toString();
        _selectedType = parent.getItemAtPosition(position).toString();
        // The locker field is shown only for "Locker", but lockerNumber is still read and sent for
        // every type.
        if(_selectedType.equalsIgnoreCase("Locker")) {
            lockerLayout.setVisibility(View.VISIBLE);
        } else {
            lockerLayout.setVisibility(View.GONE);
        }
        // This also fires when the spinner reports its first selection, and again after the
        // edit-mode setSelection.
        Toast.makeText(getContext(), "Selected: " + text, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * Gson returns null when nothing has been stored yet, and that case becomes an empty list so
     * callers can add to it directly.
     */
    private void getRecentlySaved() {
        String json = localStorage.getRecentlySaved();
        Gson gson = new Gson();
        Type type = new TypeToken<List<RecentlyAdded>>(){}.getType();
        historyList = gson.fromJson(json, type);

        if(historyList == null) {
            historyList = new ArrayList<RecentlyAdded>();
        }
    }
}
