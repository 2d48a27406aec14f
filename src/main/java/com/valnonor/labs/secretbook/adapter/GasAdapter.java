/*
 * Shows gas refill records in a RecyclerView, binding company, dealer, address, contact, last
 * refill date and amount paid into each row. A per-row popup menu shares a plain-text summary
 * through the system chooser, or opens AddGasFragment in the content frame with the record's
 * fields for editing. It can also delete the record after a confirmation dialog. A delete calls
 * the REST service with the stored login's API key and, only on HTTP 200, removes the record from
 * the list held from the constructor and refreshes the view.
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
import com.valnonor.labs.secretbook.fragment.AddGasFragment;
import com.valnonor.labs.secretbook.model.Gas;
import com.valnonor.labs.secretbook.model.User;
import com.valnonor.labs.secretbook.utils.LocalStorage;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import static android.content.ContentValues.TAG;

public class GasAdapter extends RecyclerView.Adapter<GasAdapter.MyViewHolder>{
    /**
     * Shared with the caller by reference; a confirmed delete removes entries from it directly.
     */
    List<Gas> gasList;
    Context context;
    /**
     * Used only by the edit action to replace the fragment in R.id.content_frame.
     */
    FragmentManager fragmentManager;

    /**
     * Created on each confirmed delete and dismissed from that request's callbacks.
     */
    ProgressDialog progressDialog;

    /**
     * The list must not be null, because getItemCount calls size on it.
     */
    public GasAdapter(List<Gas> gasList, Context context, FragmentManager fragmentManager) {
        this.gasList = gasList;
        this.context=context;
        this.fragmentManager=fragmentManager;
    }

    @NonNull
    @Override
    public GasAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // attachToRoot is false because RecyclerView attaches the row itself; the parent only
        // supplies layout parameters.
        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_item_gas, viewGroup, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(GasAdapter.MyViewHolder myViewHolder, final int position) {

        // The menu listeners capture this record, so they act on the values from the last bind.
        final Gas gas=gasList.get(position);
        myViewHolder.company.setText(gas.getCompany());
        myViewHolder.dealerName.setText(gas.getDealerName());
        myViewHolder.address.setText(gas.getAddress());
        myViewHolder.contact.setText(gas.getContact());
        myViewHolder.lastRefillingDate.setText(gas.getRefillDate());
        // amountPaid is a String here, as the putString call in the edit case also requires, so
        // setText shows it as text.
        myViewHolder.amountPaid.setText(gas.getAmountPaid());


        // Each bind replaces the listener a recycled view kept from its previous record.
        myViewHolder.menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup anchors on this row's menu button and reuses the shared context_menu
                // resource.
                PopupMenu popup = new PopupMenu(context, myViewHolder.menu);
                popup.inflate(R.menu.context_menu);

                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        switch (item.getItemId()) {
                            case R.id.menu_custom_share:
                                // Example: company A and dealer B give "Company Name :A", a
                                // newline, " Dealer Name :B", and so on for six labelled lines.
                                // Each line after the first starts with a space, and a null field
                                // prints as null.
                                String Data="Company Name :"+gas.getCompany()+"\n Dealer Name :"+gas.getDealerName()
                                        +"\n Address :"+gas.getAddress()
                                        +"\n Contact Number :"+gas.getContact()
                                        +"\n Rifill Date :"+gas.getRefillDate()
                                        +"\n Amount Paid :"+gas.getAmountPaid();
                                Intent shareIntent=new Intent(Intent.ACTION_SEND);
                                shareIntent.setType("text/plain");
                                shareIntent.putExtra(Intent.EXTRA_SUBJECT,"Gas Details");
                                shareIntent.putExtra(Intent.EXTRA_TEXT,Data);
                                // createChooser asks the user to pick the receiving app every
                                // time.
                                context.startActivity(Intent.createChooser(shareIntent,"Share via"));
                                break;
                            case R.id.menu_custom_edit:
                                // Packs the mode string "edit", the record id and all six shown
                                // fields under fixed keys; lastRefillingDate carries the value of
                                // getRefillDate. The keys must match the ones the fragment reads.
                                Bundle b=new Bundle();
                                Fragment fragment=new AddGasFragment();
                                b.putString("args","edit");
                                b.putString("id",gas.getId());
                                b.putString("company",gas.getCompany());
                                b.putString("dealerName",gas.getDealerName());
                                b.putString("address",gas.getAddress());
                                b.putString("contact",gas.getContact());
                                b.putString("lastRefillingDate",gas.getRefillDate());
                                b.putString("amountPaid",gas.getAmountPaid());
                                fragment.setArguments(b);
                                // replace swaps out the current content fragment, and
                                // addToBackStack lets Back return to this list.
                                fragmentManager.beginTransaction()
                                        .replace(R.id.content_frame,fragment)
                                        .addToBackStack("my_fragment")
                                        .commit();
                                break;
                            case R.id.menu_custom_delete:
                                // Deletion waits for the confirmation dialog built in
                                // alertMessage.
                                alertMessage(gas);
                                break;


                        }
                        // Returning false reports the item click as not consumed; each case has
                        // already acted.
                        return false;
                    }
                });

                popup.show(); //showing popup menu
            }

        });

    }

    /**
     * Asks the user to confirm, then deletes the record on the server and, only on HTTP 200, from
     * the local list.
     */
    private void alertMessage(final Gas gas){

        // A single listener handles both buttons and branches on which.
        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which){
                    case DialogInterface.BUTTON_POSITIVE:
                        //Yes button clicked
                        progressDialog=new ProgressDialog(context);
                        progressDialog.setMessage("Please Wait...");
                        progressDialog.show();
                        // The stored login JSON is parsed into a User on every delete to get the
                        // API key; a stored login is required, since user is used without a null
                        // check.
                        LocalStorage localStorage=new LocalStorage(context);
                        String login=localStorage.getUserLogin();
                        Gson gson=new Gson();
                        User user=gson.fromJson(login,User.class);

                        // On Android, Retrofit delivers these callbacks on the main thread, so the
                        // toast, list change and refresh below run where UI work is allowed.
                        RestClient.getRestService(context).deleteGas(user.getApi_key(),gas.getId()).enqueue(new Callback<Void>() {
                            @Override
                            public void onResponse(Call<Void> call, Response<Void> response) {
                                // Only exactly 200 counts as success; any other status, even
                                // another 2xx, keeps the record and shows a retry toast.
                                if (response.code()==200){
                                    Toast.makeText(context,"Gas Deleted Successfully !!",Toast.LENGTH_LONG).show();
                                    // Removes the record itself: the list may have changed since the tap.
                                    gasList.remove(gas);
                                    // A full refresh redraws every row after the removal.
                                    notifyDataSetChanged();
                                    // Dismissed on all three paths (success, non-200 and network
                                    // failure), so the dialog never stays up after the request
                                    // ends.
                                    progressDialog.dismiss();
                                }else {
                                    Log.d(TAG, "Response code : "+response.code());
                                    Toast.makeText(context,"Please Try Again ",Toast.LENGTH_SHORT).show();
                                    progressDialog.dismiss();
                                }
                            }

                            @Override
                            public void onFailure(Call<Void> call, Throwable t) {
                                // String.valueOf turns a null message into the text null, which
                                // Log.d accepts where a null message would throw.
                                Log.d(TAG, String.valueOf(t.getMessage()));
                                Toast.makeText(context,"Please Try Again ",Toast.LENGTH_SHORT).show();
                                progressDialog.dismiss();
                            }
                        });
                        break;

                    // The negative button only shows a toast; the dialog closes itself after
                    // either button.
                    case DialogInterface.BUTTON_NEGATIVE:
                        //No button clicked
                        Toast.makeText(context,"Cancelled",Toast.LENGTH_LONG).show();
                        break;
                }
            }
        };

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // Dismissing with Back or an outside tap runs neither branch, so nothing is deleted and no
        // toast appears.
        builder.setMessage("Are you sure to delete this ?").setPositiveButton("Yes", dialogClickListener)
                .setNegativeButton("No", dialogClickListener).show();
    }

    @Override
    public int getItemCount() {
        // Reads the live size, so a removal made in the delete callback shows up after the
        // refresh.
        return gasList.size();
    }
    /**
     * Finds the row's seven views once per inflation; binding then only sets text and the menu
     * listener.
     */
    public class MyViewHolder extends  RecyclerView.ViewHolder{
        TextView company, dealerName,address, contact,lastRefillingDate,amountPaid;
        Button menu;


        public MyViewHolder(View itemView) {
            super(itemView);
            company =itemView.findViewById(R.id.liGas_Company) ;
            dealerName =itemView.findViewById(R.id.liGas_Dealer) ;
            address =itemView.findViewById(R.id.liGas_Address) ;
            contact =itemView.findViewById(R.id.liGas_Contact) ;
            lastRefillingDate =itemView.findViewById(R.id.liGas_RefillDate) ;
            amountPaid =itemView.findViewById(R.id.liGas_AmountPaid) ;
            menu =itemView.findViewById(R.id.liGas_menu) ;

        }
    }
}
