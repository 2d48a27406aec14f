/*
 * Lists bank accounts in a RecyclerView, one row per element of the list given to the constructor,
 * and offers delete, edit and share from each row's popup menu. Every bind rereads the stored
 * login and settings JSON through LocalStorage and Gson, and masks the account number, branch,
 * IFSC code and locker number when the setting asks not to show original data. Delete goes through
 * a confirmation dialog and then an asynchronous REST call; only a 200 reply removes the account
 * from the list and refreshes every row. Edit hands the account's fields to AddBankAccountFragment
 * in a Bundle, and share sends a plain-text summary through the system chooser.
 */
package com.valnonor.labs.secretbook.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.valnonor.labs.secretbook.R;
import com.valnonor.labs.secretbook.api.clients.RestClient;
import com.valnonor.labs.secretbook.fragment.AddBankAccountFragment;
import com.valnonor.labs.secretbook.model.BankAccount;
import com.valnonor.labs.secretbook.model.Setting;
import com.valnonor.labs.secretbook.model.User;
import com.valnonor.labs.secretbook.utils.LocalStorage;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BankAccountsAdapter extends RecyclerView.Adapter<BankAccountsAdapter.MyViewHolder> {

    /**
     * The adapter keeps the caller's list by reference, so a successful delete removes the account
     * from the caller's list as well.
     */
    List<BankAccount> bankAccountList;
    Context context;
    FragmentManager fragmentManager;

    /**
     * Holds the progress dialog of the latest delete only; each delete callback dismisses whatever
     * this field holds at the moment it runs.
     */
    ProgressDialog progressDialog;
    /**
     * These are set again on every bind from storage, while the delete path parses its own user
     * instead of using this field.
     */
    LocalStorage localStorage;
    Setting setting;
    String secretCode;
    User user;
    Gson gson;

    public BankAccountsAdapter(List<BankAccount> bankAccountList, Context context, FragmentManager fragmentManager) {
        this.bankAccountList = bankAccountList;
        this.context = context;
        this.fragmentManager = fragmentManager;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Rows are inflated without attaching to the parent, since RecyclerView attaches each row
        // itself when it lays it out.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_bankaccount,parent,false);
        return new BankAccountsAdapter.MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, final int position) {
        // Real values are written first on every bind, so a recycled holder never keeps another
        // account's text; the masking step below then overwrites some of them.
        final BankAccount bankAccount = bankAccountList.get(position);
        holder.bankName.setText(bankAccount.getBankName());
        holder.acHolderName.setText(bankAccount.getHolderName());
        holder.accountNumber.setText(bankAccount.getAccountNumber());
        holder.ifscCode.setText(bankAccount.getIfscCode());
        holder.branch.setText(bankAccount.getBranch());
        holder.type.setText(bankAccount.getType());
        holder.lockerNumber.setText(bankAccount.getLockerNumber());

        // Storage is read and parsed again for every row bound, so a changed setting shows on the
        // next bind, for example after notifyDataSetChanged.
        localStorage = new LocalStorage(context);
        Gson gson = new Gson();
        user = gson.fromJson(localStorage.getUserLogin(), User.class);
        setting = gson.fromJson(localStorage.getUserSetting(), Setting.class);


        // If the stored settings parse to null this line throws. When original data is hidden,
        // four fields become fixed asterisk strings while bank name, holder name and type stay
        // readable.
        if (!setting.isShowOriginalData()) {
            try {

                holder.accountNumber.setText("***********");
                holder.branch.setText("**********");
                holder.ifscCode.setText("***********");
                holder.lockerNumber.setText("***********");

            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        // Locker details show only for type "Locker", compared without regard to case. A null type
        // throws here. Other types hide them again, as a recycled holder may have shown them.
        if (bankAccount.getType().equalsIgnoreCase("Locker")){
            holder.lockerLayout.setVisibility(View.VISIBLE);
        } else {
            holder.lockerLayout.setVisibility(View.GONE);
        }
        // The listener captures the bind-time account, so it acts on that account even after the
        // list changed.
        holder.menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A fresh popup is built on each tap, anchored to this row's menu button.
                PopupMenu menu = new PopupMenu(context, holder.menu);
                menu.inflate(R.menu.context_menu);
                menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        // Only the three ids below are handled; any other menu item does nothing.
                        switch (item.getItemId()) {
                            case R.id.menu_custom_delete:

                                // Delete only opens the confirmation; nothing is removed until Yes
                                // is pressed and the server answers.
                                alertMessage(bankAccount);
                                break;
                            case R.id.menu_custom_edit:
                                // The edit form receives the unmasked values from the model, with
                                // args set to edit, even while the row itself shows asterisks.
                                Bundle bundle = new Bundle();
                                Fragment fragment = new AddBankAccountFragment();

                                bundle.putString("args", "edit");
                                bundle.putString("id", bankAccount.getId());
                                bundle.putString("bankName", bankAccount.getBankName());
                                bundle.putString("accountHolder", bankAccount.getHolderName());
                                bundle.putString("accountNumber", bankAccount.getAccountNumber());
                                bundle.putString("ifsCode", bankAccount.getIfscCode());
                                bundle.putString("branch", bankAccount.getBranch());
                                bundle.putString("type", bankAccount.getType());
                                bundle.putString("lockerNumber", bankAccount.getLockerNumber());

                                fragment.setArguments(bundle);
                                // Replacing content_frame and adding the transaction to the back
                                // stack lets Back return to this list.
                                fragmentManager.beginTransaction().replace(R.id.content_frame, fragment).addToBackStack("my_fragment").commit();

                                break;
                            case R.id.menu_custom_share:

                                // The share text is built from the captured account, as edit is.
                                // It is never masked, whatever the setting.
                                String shareBody = "Bank Name :" + bankAccount.getBankName() + "\n Account number :" +
                                        bankAccount.getAccountNumber() + "\n Holder Name :" + bankAccount.getHolderName()+"\n Branch Name :"+bankAccount.getBranch()+
                                        "\n IFSC Code :"+bankAccount.getIfscCode();
                                // The body reads Bank Name :X, then lines each starting with a
                                // space for account number, holder, branch and IFSC code; the
                                // locker number is not included.
                                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                                sharingIntent.setType("text/plain");
                                sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "Bank Account Details");
                                sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
                                context.startActivity(Intent.createChooser(sharingIntent, "Share via"));
                                break;
                        }

                        // Returns false whichever item was chosen, so the click is never reported
                        // as consumed.
                        return false;
                    }
                });
                menu.show();
            }
        });
    }

    /**
     * To display the Alert Message
     */
    private void alertMessage(final BankAccount bankAccount) {

        // One listener serves both buttons and switches on which; Yes starts the delete and No
        // only shows a toast, while closing the dialog any other way runs neither branch.
        DialogInterface.OnClickListener dialogListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, final int which) {

                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        //Yes button clicked
                        progressDialog = new ProgressDialog(context);
                        // The progress dialog is shown before the request and dismissed on the
                        // success, error and failure paths.
                        progressDialog.setMessage("Please Wait...");
                        progressDialog.show();

                        // The login is read again here rather than taken from the field set at
                        // bind time.
                        localStorage = new LocalStorage(context);
                        String userSession = localStorage.getUserLogin();
                        Gson gson = new Gson();
                        User user = gson.fromJson(userSession, User.class);

                        // A null user from missing login data throws here.
                        RestClient.getRestService(context).deleteBankAccount(user.getApi_key(), bankAccount.getId()).enqueue(new Callback<Void>() {
                            @Override
                            public void onResponse(Call<Void> call, Response<Void> response) {
                                // Only exactly 200 counts as success; a 204 reply, for example,
                                // takes the retry branch and leaves the row in place.
                                if (response.code() == 200) {
                                    Toast.makeText(context, "BankAccount Deleted Successfully !!", Toast.LENGTH_LONG).show();
                                    // Removes the account itself: the list may have changed since the tap.
                                    bankAccountList.remove(bankAccount);
                                    // notifyDataSetChanged rebinds every row, so rows after the
                                    // removed one shift up without per-item notices.
                                    notifyDataSetChanged();
                                    progressDialog.dismiss();
                                } else {
                                    Log.d("ContentValues", "Response code : " + response.code());
                                    Toast.makeText(context, "Please Try Again ", Toast.LENGTH_SHORT).show();
                                    progressDialog.dismiss();
                                }
                            }

                            @Override
                            public void onFailure(Call<Void> call, Throwable t) {
                                // String.valueOf logs the text null when the throwable carries no
                                // message.
                                Log.d("ContentValues", String.valueOf(t.getMessage()));
                                Toast.makeText(context, "Please Try Again ", Toast.LENGTH_SHORT).show();
                                progressDialog.dismiss();

                            }
                        });
                        break;

                    case DialogInterface.BUTTON_NEGATIVE:
                        //No button clicked
                        Toast.makeText(context, "Cancelled", Toast.LENGTH_LONG).show();
                        break;
                }
            }
        };

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage("Are you sure to delete this ?")
                .setPositiveButton("Yes", dialogListener)
                .setNegativeButton("No", dialogListener)
                .show();
    }

    @Override
    public int getItemCount() {
        // Counts the live list, so the total drops by one after each successful delete.
        return bankAccountList.size();
    }

    /**
     * Caches the row views.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {

        TextView bankName, acHolderName, accountNumber, ifscCode, branch, type, lockerNumber;
        LinearLayout lockerLayout;
        Button menu;

        /**
         * Views are looked up once per inflated row and reused on every later bind of this holder.
         */
        public MyViewHolder(@NonNull View view) {
            super(view);
            bankName = view.findViewById(R.id.liBa_bankAccount_Name);
            acHolderName = view.findViewById(R.id.liBa_Account_Holder_Name);
            accountNumber = view.findViewById(R.id.liBa_Account_Number);
            ifscCode = view.findViewById(R.id.liBa_Ifse_Code);
            branch = view.findViewById(R.id.liBa_Branch);
            type = view.findViewById(R.id.liBa_Type);
            lockerNumber = view.findViewById(R.id.liBa_Locker);
            lockerLayout = view.findViewById(R.id.locker_linearLayout);

            menu = view.findViewById(R.id.liBa_menu);

        }
    }
}
