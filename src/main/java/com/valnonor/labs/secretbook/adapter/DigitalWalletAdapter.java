/*
 * Lists digital wallets in a RecyclerView, one row per element of the list given to the
 * constructor, with delete, edit and share in each row's popup menu. Each bind parses the stored
 * login and settings JSON again, and hides the connected wallet and phone/email behind asterisks
 * when the setting asks not to show original data. Delete asks for confirmation, then calls the
 * REST service asynchronously and drops the wallet from the list only on a 200 reply. Edit passes
 * the wallet's fields to AddDigitalWallet in a Bundle, and share sends a plain-text summary
 * through the system chooser.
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
import com.valnonor.labs.secretbook.fragment.AddDigitalWallet;
import com.valnonor.labs.secretbook.model.DigitalWallet;
import com.valnonor.labs.secretbook.model.Setting;
import com.valnonor.labs.secretbook.model.User;
import com.valnonor.labs.secretbook.utils.LocalStorage;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DigitalWalletAdapter extends RecyclerView.Adapter<DigitalWalletAdapter.MyViewHolder> {

    /**
     * Held by reference, so a successful delete removes the wallet from the caller's list too.
     */
    List<DigitalWallet> digitalWalletList;
    Context context;
    FragmentManager fragmentManager;
    /**
     * Holds only the progress dialog of the latest delete; each delete callback dismisses whatever
     * this field holds when it runs.
     */
    ProgressDialog progressDialog;
    LocalStorage localStorage;
    Setting setting;
    String secretCode;
    User user;
    Gson gson;

    public DigitalWalletAdapter(List<DigitalWallet> digitalWalletList, Context context, FragmentManager fragmentManager) {
        this.digitalWalletList = digitalWalletList;
        this.context = context;
        this.fragmentManager = fragmentManager;
    }

    @NonNull
    @Override
    public DigitalWalletAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // The row is inflated without attaching to the parent, as RecyclerView attaches it during
        // layout.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_digitalwallet, parent, false);
        return new DigitalWalletAdapter.MyViewHolder(view);
    }


    @Override
    public void onBindViewHolder(@NonNull final DigitalWalletAdapter.MyViewHolder holder, final int position) {
        // Real values are set first on every bind, so a recycled holder never shows another
        // wallet's text before masking overwrites some of it.
        final DigitalWallet digitalWallet = digitalWalletList.get(position);
        holder.name.setText(digitalWallet.getName());
        holder.connectedWallet.setText(digitalWallet.getConnect());
        holder.phoneEmail.setText(digitalWallet.getPhoneEmail());
        holder.note.setText(digitalWallet.getNote());


        // Storage is read and parsed for each row bound, so a changed setting appears on the next
        // bind, such as after a delete refreshes the list.
        localStorage = new LocalStorage(context);
        Gson gson = new Gson();
        user = gson.fromJson(localStorage.getUserLogin(), User.class);
        setting = gson.fromJson(localStorage.getUserSetting(), Setting.class);


        // A null parsed setting throws here. When original data is hidden, only the connected
        // wallet and phone/email are masked; name and note stay readable.
        if (!setting.isShowOriginalData()) {
            try {

                holder.connectedWallet.setText("***********");
                holder.phoneEmail.setText("***********");

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The menu listener captures the wallet from this bind, so it acts on that wallet even
        // after the list changed.
        holder.menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new popup is built on every tap, anchored to this row's menu button.
                PopupMenu menu = new PopupMenu(context, holder.menu);
                menu.inflate(R.menu.context_menu);
                menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        switch (item.getItemId()) {
                            case R.id.menu_custom_delete:

                                // Delete only opens the confirmation dialog; the wallet stays
                                // until Yes is pressed and the server replies 200.
                                alertMessage(digitalWallet);
                                break;
                            case R.id.menu_custom_edit:

                                // The edit form gets the unmasked model values with args set to
                                // edit, even when the row shows asterisks.
                                Bundle bundle = new Bundle();
                                Fragment fragment = new AddDigitalWallet();

                                bundle.putString("args", "edit");
                                bundle.putString("id", digitalWallet.getId());
                                bundle.putString("name", digitalWallet.getName());
                                bundle.putString("connectedWallet", digitalWallet.getConnect());
                                bundle.putString("connectedPhoneEmail", digitalWallet.getPhoneEmail());
                                bundle.putString("note", digitalWallet.getNote());

                                fragment.setArguments(bundle);
                                // Adding the replacement to the back stack lets Back return to
                                // this list.
                                fragmentManager.beginTransaction().replace(R.id.content_frame, fragment).addToBackStack("my_fragment").commit();

                                break;
                            case R.id.menu_custom_share:
                                // Built from the unmasked wallet whatever the setting, e.g. Wallet
                                // Name :X, then lines beginning with a space for connected
                                // account, phone/email and note.
                                String shareBody = "Wallet Name :" + digitalWallet.getName() + "\n Connected account :" +
                                        digitalWallet.getConnect() + "\n Phone/Email :" + digitalWallet.getPhoneEmail() + "\n Note :" + digitalWallet.getNote();
                                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                                sharingIntent.setType("text/plain");
                                sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "Digital Wallet Details");
                                sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
                                context.startActivity(Intent.createChooser(sharingIntent, "Share via"));
                                break;
                        }

                        // Returns false for every item, so the click is not reported as consumed.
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
    private void alertMessage(final DigitalWallet digitalWallet) {
        // A single listener handles both buttons by switching on which; dismissing the dialog
        // without a button runs neither branch.
        DialogInterface.OnClickListener dialogListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        //Yes button clicked
                        progressDialog = new ProgressDialog(context);
                        progressDialog.setMessage("Please Wait...");
                        progressDialog.show();

                        // The login is read afresh from storage rather than from the field set
                        // during bind.
                        String userSession = new LocalStorage(context).getUserLogin();
                        Gson gson = new Gson();
                        User user = gson.fromJson(userSession, User.class);

                        // A null user throws before the request is sent.
                        RestClient.getRestService(context).deleteWallet(user.getApi_key(), digitalWallet.getId()).enqueue(new Callback<Void>() {
                            @Override
                            public void onResponse(Call<Void> call, Response<Void> response) {
                                // Only exactly 200 counts as success; any other code, such as 204,
                                // shows the retry toast and keeps the row.
                                if (response.code() == 200) {
                                    Toast.makeText(context, "Wallet Deleted Successfully !!", Toast.LENGTH_LONG).show();
                                    // Removes the wallet itself: the list may have changed since the tap.
                                    digitalWalletList.remove(digitalWallet);
                                    // Rebinding all rows shifts later positions up after the
                                    // removal.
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
                                // String.valueOf writes the text null when the throwable has no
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
        // Reflects the live list, so it shrinks by one after each successful delete.
        return digitalWalletList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        TextView name, connectedWallet, phoneEmail, note;
        Button menu;

        /**
         * Views are found once per inflated row and reused on every bind of this holder.
         */
        public MyViewHolder(@NonNull View view) {
            super(view);
            name = view.findViewById(R.id.liDWalt_Name);
            connectedWallet = view.findViewById(R.id.liDWalt_ConnectedWallet);
            phoneEmail = view.findViewById(R.id.liDWalt_ConnectedPhoneEmail);
            note = view.findViewById(R.id.liDWalt_Note);
            menu = view.findViewById(R.id.liDWalt_menu);


        }
    }
}
