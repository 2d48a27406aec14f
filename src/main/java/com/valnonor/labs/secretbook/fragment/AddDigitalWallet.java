/*
 * Shows a form for adding or editing a digital wallet entry and sends it to the server. The mode
 * comes from the "args" argument: in edit mode the id and the fields are prefilled from the
 * arguments, and otherwise the form starts empty. The save listener validates the three required
 * fields and checks connectivity. It then builds a DigitalWallet and calls addDigitalWallet or
 * editDigitalWallet, which send it with the api key of the stored login. A successful add also
 * prepends a summary to the locally stored recently-added history, and both successful paths then
 * replace the screen with DigitalWalletsFragment.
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valnonor.labs.secretbook.R;
import com.valnonor.labs.secretbook.api.clients.RestClient;
import com.valnonor.labs.secretbook.model.DigitalWallet;
import com.valnonor.labs.secretbook.model.DigitalWalletResult;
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

public class AddDigitalWallet extends Fragment {
    private static final String TAG = "ContentValues";
    DigitalWallet digitalWallet;
    EditText name, connectedWallet, connectedPhoneEmail, note;
    RecentlyAdded history;
    LocalStorage localStorage;
    ProgressDialog progressDialog;
    /**
     * Working copies of the field texts. In edit mode they first hold the argument values, and
     * every save click overwrites them from the EditTexts before validation. _id is only assigned
     * in edit mode and is reused by editDigitalWallet.
     */
    String _name, _connectedWallet, _connectedPhoneEmail, _note, _id;
    /**
     * Mode read from the arguments. "edit" and "add" are compared case-insensitively, and any
     * other value makes a valid save do nothing.
     */
    String args;
    FragmentManager fragmentManager;
    /**
     * Recently-added entries, newest first. They are loaded once in onCreateView and written back
     * to LocalStorage after each successful add.
     */
    List<RecentlyAdded> historyList;
    /**
     * Chosen in onCreateView and applied in onViewCreated, which the framework calls afterwards.
     */
    String title = null;
    String apiKey;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_add_digitawallet, container, false);
        TextView closeBtn = view.findViewById(R.id.dialog_close);
        name = view.findViewById(R.id.dDiWalt_name);
        connectedWallet = view.findViewById(R.id.dDiWalt_connectedWallet);
        connectedPhoneEmail = view.findViewById(R.id.dDiWalt_phoneEmail);
        note = view.findViewById(R.id.dDiwalt_Notes);
        localStorage = new LocalStorage(getActivity());
        progressDialog = new ProgressDialog(getContext());
        fragmentManager = getActivity().getSupportFragmentManager();
        Button saveBtn = view.findViewById(R.id.dTaxt_btn_save);
        // The arguments bundle must exist and hold "args", because both are dereferenced here and
        // below without a check.
        args = getArguments().getString("args");

        // Loaded before the save button can be clicked, so historyList is non-null when the add
        // callback prepends to it.
        getRecentlySaved();

        if (args.equalsIgnoreCase("edit")) {
            title = "Edit DigitalWallet";
            _id = getArguments().getString("id");
            _name = getArguments().getString("name");
            _connectedWallet = getArguments().getString("connectedWallet");
            _connectedPhoneEmail = getArguments().getString("connectedPhoneEmail");
            _note = getArguments().getString("note");
            name.setText(_name);
            connectedWallet.setText(_connectedWallet);
            connectedPhoneEmail.setText(_connectedPhoneEmail);
            note.setText(_note);

        } else {
            title = "Add DigitalWallet";
        }


        saveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The fields are reread on every click, so the values that are validated and sent
                // are the latest edits, not the prefilled arguments.
                _name = name.getText().toString();
                _connectedWallet = connectedWallet.getText().toString();
                _connectedPhoneEmail = connectedPhoneEmail.getText().toString();
                _note = note.getText().toString();

                // The checks stop at the first empty required field, which gets the error and the
                // focus. The note is never checked, so it may be empty.
                if (_name.length() == 0) {
                    name.setError("Please Enter Connected Name");
                    name.requestFocus();
                } else if (_connectedWallet.length() == 0) {
                    connectedWallet.setError("Please Enter Connected Wallet");
                    connectedWallet.requestFocus();
                } else if (_connectedPhoneEmail.length() == 0) {
                    connectedPhoneEmail.setError("Please Enter PhoneNumber or Email");
                    connectedPhoneEmail.requestFocus();
                } else {


                    if (args.equalsIgnoreCase("edit")) {
                        if (NetworkCheck.isNetworkAvailable(getContext())) {
                            // Edit mode uses the constructor that carries the id, and add mode
                            // uses the one without it. digitalWallet is a field because the
                            // network methods and their callbacks read it.
                            digitalWallet = new DigitalWallet(_id, _name, _connectedWallet, _connectedPhoneEmail, _note);
                            editDigitalWallet();
                        } else {
                            errorTost("Please check Internet Connection");
                        }

                    } else if (args.equalsIgnoreCase("add")) {
                        Toast toast = Toast.makeText(getContext(), "add", Toast.LENGTH_LONG);
                        toast.show();
                        if (NetworkCheck.isNetworkAvailable(getContext())) {
                            digitalWallet = new DigitalWallet(_name, _connectedWallet, _connectedPhoneEmail, _note);
                            addDigitalWallet();
                        } else {
                            errorTost("Please check Internet Connection");
                        }

                    }

                }

            }
        });


        return view;

    }

    /**
     * Sends the wallet built by the click handler, using the api key parsed from the stored login
     * JSON, so a saved login must exist. Only HTTP 201 counts as success. Any other code, or a
     * transport failure, shows an error toast and leaves the form open with its input. The
     * progress dialog is dismissed on every outcome that finds the form attached.
     */
    private void addDigitalWallet() {
        progressDialog.setMessage("Please Wait ...");
        progressDialog.show();
        Log.d(TAG, "Add DigitalWallet Request!");
        Gson gson = new Gson();
        Log.d(TAG, "Register Request: " + gson.toJson(digitalWallet));
        User user = gson.fromJson(localStorage.getUserLogin(), User.class);
        RestClient.getRestService(getContext()).addWallet(user.getApi_key(), digitalWallet).enqueue(new Callback<DigitalWalletResult>() {
            @Override
            public void onResponse(Call<DigitalWalletResult> call, Response<DigitalWalletResult> response) {
                if (!isAdded()) return;
                Log.d(TAG, "Response code : " + response.code());
                if (response.code() == 201) {
                    successToast("Digital Wallet Added Successfully !!");
                    Log.d("Recently Saved ", localStorage.getRecentlySaved());
                    // Multi-line summary of the saved values that is stored as the history entry's
                    // detail text.
                    String list1 = "Wallet Name :" + digitalWallet.getName() + "\n Connected account :" + digitalWallet.getConnect() + "\n Phone/Email :" + digitalWallet.getPhoneEmail() + "\n Note :" + digitalWallet.getNote();
                    history = new RecentlyAdded("Digital Wallet", "Added", "Digital Wallet Added", list1);
                    // The newest entry goes first, and the last one is trimmed. For example, 10
                    // stored entries become 11 here, and the oldest is then removed to leave 10.
                    historyList.add(0, history);
                    if (historyList.size() > 10) {
                        historyList.remove(historyList.size() - 1);
                    }

                    // The whole list is serialized again and replaces the stored value, so earlier
                    // entries survive only through this list.
                    String recentlyAdded = gson.toJson(historyList);
                    localStorage.recentlySaved(recentlyAdded);
                    // Shows the wallet list. The transaction goes onto the back stack, so pressing
                    // back returns to this form.
                    fragmentManager.beginTransaction().replace(R.id.content_frame, new DigitalWalletsFragment()).addToBackStack(null).commitAllowingStateLoss();
                    progressDialog.dismiss();

                } else {
                    Log.d(TAG, "Response code : " + response.code());
                    errorTost("Please Try Again !!");
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onFailure(Call<DigitalWalletResult> call, Throwable t) {
                if (!isAdded()) return;
                errorTost("Please Try After Sometime !!");
                progressDialog.dismiss();

            }
        });
    }

    /**
     * Follows the same flow as addDigitalWallet, but calls updateWallet with _id and treats only
     * HTTP 200 as success. Edits never write a history entry.
     */
    private void editDigitalWallet() {
        progressDialog.setMessage("Please Wait ...");
        progressDialog.show();
        Log.d(TAG, "Update DigitalWallet Request!");
        Gson gson = new Gson();
        Log.d(TAG, "Register Request: " + gson.toJson(digitalWallet));
        User user = gson.fromJson(localStorage.getUserLogin(), User.class);
        RestClient.getRestService(getContext()).updateWallet(user.getApi_key(), _id, digitalWallet).enqueue(new Callback<DigitalWalletResult>() {
            @Override
            public void onResponse(Call<DigitalWalletResult> call, Response<DigitalWalletResult> response) {
                if (!isAdded()) return;
                Log.d(TAG, "Response code : " + response.code());
                if (response.code() == 200) {
                    successToast("Digital Wallet Updated Successfully !!");
                    fragmentManager.beginTransaction().replace(R.id.content_frame, new DigitalWalletsFragment()).addToBackStack("my_fragment").commitAllowingStateLoss();
                    progressDialog.dismiss();

                } else {
                    Log.d(TAG, "Response code : " + response.code());
                    errorTost("Please Try Again !!");
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onFailure(Call<DigitalWalletResult> call, Throwable t) {
                if (!isAdded()) return;
                errorTost("Please Try After Sometime !!");
                progressDialog.dismiss();

            }
        });
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call, the menu callbacks below are not invoked for this fragment.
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
                // Cancel discards any unsaved input and shows the wallet list, without contacting
                // the server.
                fragmentManager.beginTransaction().replace(R.id.content_frame, new DigitalWalletsFragment()).addToBackStack("my_fragment").commit();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // title was chosen in onCreateView, which always runs before this callback.
        getActivity().setTitle(title);
    }

    /**
     * Builds a custom toast from the blue_toast layout and shows it at the bottom centre. It uses
     * getActivity(), so the fragment must still be attached when a response arrives.
     */
    private void successToast(String toast) {
        Context context = getContext();
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View layout = inflater.inflate(R.layout.blue_toast, null);
        TextView text = layout.findViewById(R.id.textView1);
        text.setText(toast);
        Toast toast1 = new Toast(context);
        toast1.setView(layout);
        toast1.setGravity(Gravity.BOTTOM | Gravity.CENTER, 0, 0);
        toast1.setDuration(Toast.LENGTH_LONG);
        toast1.show();
    }

    /**
     * Error version of successToast: it uses the red_toast layout and is centred on screen.
     */
    private void errorTost(String toast) {

        Context context = getContext();
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View layout = inflater.inflate(R.layout.red_toast, null);
        TextView text = layout.findViewById(R.id.textView1);
        text.setText(toast);
        Toast toast1 = new Toast(context);
        toast1.setView(layout);
        toast1.setGravity(Gravity.CENTER, 0, 0);
        toast1.setDuration(Toast.LENGTH_LONG);
        toast1.show();

    }

    /**
     * Parses the stored JSON through a TypeToken, so Gson builds RecentlyAdded elements instead of
     * generic maps. If parsing yields null, an empty list is used, so callers can always add to
     * historyList.
     */
    private void getRecentlySaved() {
        String mydata = localStorage.getRecentlySaved();
        Type type = new TypeToken<List<RecentlyAdded>>() {
        }.getType();
        historyList = new Gson().fromJson(mydata, type);
        if (historyList == null) {
            historyList = new ArrayList<RecentlyAdded>();

        }
    }

}
