/*
 * Shows PF/PPF records in a list with UAN number, PF office, employer name and address. When the
 * user's stored setting turns off original data, the UAN is masked. Each row's popup menu can
 * delete, edit or share a record. Delete confirms, calls the REST delete with the stored API key
 * and removes the row only on HTTP 200. Edit opens AddPfPpfFragment in content_frame with the
 * record's fields in a Bundle. Share sends the fields as plain text. The user and setting JSON are
 * read again from LocalStorage every time a row is bound.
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
import com.valnonor.labs.secretbook.fragment.AddPfPpfFragment;
import com.valnonor.labs.secretbook.model.PfPpf;
import com.valnonor.labs.secretbook.model.Setting;
import com.valnonor.labs.secretbook.model.User;
import com.valnonor.labs.secretbook.utils.LocalStorage;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PfAdapter extends RecyclerView.Adapter<PfAdapter.MyViewHolder> {

    Gson gson;
    User user;
    String secretCode;
    Setting setting;
    LocalStorage localStorage;
    List<PfPpf> pfPpfList;
    ProgressDialog progressDialog;
    Context context;
    FragmentManager fragmentManager;

    /**
     * Keeps the caller's list object, so a successful delete also removes the record from the
     * caller's list.
     */
    public PfAdapter(List<PfPpf> pfPpfList, Context context, FragmentManager fragmentManager) {
        this.pfPpfList = pfPpfList;
        this.context = context;
        this.fragmentManager = fragmentManager;
    }

    @NonNull
    @Override
    public PfAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_pfppf, parent, false);
        return new PfAdapter.MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull final PfAdapter.MyViewHolder holder, final int position) {
        final PfPpf pfPpf = pfPpfList.get(position);
        holder.uanNo.setText(pfPpf.getUanNo());
        holder.pfOffice.setText(pfPpf.getPfOffice());
        holder.employerName.setText(pfPpf.getEmployerName());
        holder.employerAddress.setText(pfPpf.getEmployerAddress());
        // Binding needs both the login JSON and the setting JSON in LocalStorage; the setting
        // decides on the next lines whether the UAN is shown.
        localStorage = new LocalStorage(context);
        Gson gson = new Gson();
        user = gson.fromJson(localStorage.getUserLogin(), User.class);
        setting = gson.fromJson(localStorage.getUserSetting(), Setting.class);
        // Must run after the UAN is set above, because it overwrites that text with a fixed mask;
        // office, employer name and address are always shown in full.
        if (!setting.isShowOriginalData()){
            try {
                holder.uanNo.setText("***********");
            }catch(Exception e){
                e.printStackTrace();
            }
        }

        holder.menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopupMenu popup = new PopupMenu(context, holder.menu);
                popup.inflate(R.menu.context_menu);
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        switch (item.getItemId()) {
                            case R.id.menu_custom_delete:
                                // Delete first shows a Yes/No dialog; the record is captured by
                                // object, so it stays correct even if positions shift.
                                alertMessage(pfPpf);
                                break;

                            case R.id.menu_custom_edit:
                                Bundle bundle = new Bundle();

                                // The fragment gets args "edit", the record id and all four
                                // displayed fields as strings.
                                Fragment addPfPpfFragment = new AddPfPpfFragment();
                                bundle.putString("args", "edit");
                                bundle.putString("id", pfPpf.getId());
                                bundle.putString("uanNo", pfPpf.getUanNo());
                                bundle.putString("pfOffice", pfPpf.getPfOffice());
                                bundle.putString("employerName", pfPpf.getEmployerName());
                                bundle.putString("employerAddress", pfPpf.getEmployerAddress());

                                addPfPpfFragment.setArguments(bundle);

                                // Replacing content_frame and adding to the back stack lets Back
                                // return to this list.
                                fragmentManager.beginTransaction().replace(R.id.content_frame, addPfPpfFragment)
                                        .addToBackStack("my_fragment")
                                        .commit();
                                break;

                            case R.id.menu_custom_share:
                                // The share text uses the real UAN even when the row shows it
                                // masked, for example "uanNo :123\n pfOffice :X\n name :Y\n
                                // Address :Z".
                                String shareData = "uanNo :" + pfPpf.getUanNo() + "\n pfOffice :" + pfPpf.getPfOffice() + "\n name :" + pfPpf.getEmployerName() + "\n Address :" + pfPpf.getEmployerAddress();
                                Intent sendIntent = new Intent(Intent.ACTION_SEND);
                                sendIntent.setType("text/plain");
                                sendIntent.putExtra(Intent.EXTRA_SUBJECT, "PF Details");
                                sendIntent.putExtra(Intent.EXTRA_TEXT, shareData);
                                context.startActivity(Intent.createChooser(sendIntent, "Share via"));
                                break;

                        }
                        // Returns false for every item, including the ones it handled.
                        return false;
                    }
                });
                popup.show();
            }
        });
    }

    /**
     * Yes shows a progress dialog and deletes on the server using the API key from stored login
     * JSON; No only shows a "Cancelled" toast.
     */
    private void alertMessage(final PfPpf pfPpf) {
        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        progressDialog = new ProgressDialog(context);
                        progressDialog.setMessage("Please Wait...");
                        progressDialog.show();
                        String userLogin = new LocalStorage(context).getUserLogin();
                        User user = new Gson().fromJson(userLogin, User.class);
                        RestClient.getRestService(context)
                                .deletePfPpf(user.getApi_key(),
                                        pfPpf.getId()
                                ).enqueue(new Callback<Void>() {
                            @Override
                            public void onResponse(Call<Void> call, Response<Void> response) {
                                // Only status 200 removes the record; any other code, or a network
                                // failure, shows a retry toast, and every path dismisses the
                                // progress dialog.
                                if (response.code() == 200) {
                                    Toast.makeText(context, "Pf Deleted Successfully !!", Toast.LENGTH_LONG).show();
                                    // Removes the first element equal to this record, then redraws
                                    // the whole list.
                                    pfPpfList.remove(pfPpf);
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
                                Log.d("Error",String.valueOf(t.getMessage()));
                                Toast.makeText(context, "Please Try Again ", Toast.LENGTH_SHORT).show();
                                progressDialog.dismiss();
                            }
                        });

                        break;

                    case DialogInterface.BUTTON_NEGATIVE:
                        Toast.makeText(context, "Cancelled", Toast.LENGTH_LONG).show();
                        break;
                }
            }
        };
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage("Are you sure to delete this ?").setPositiveButton("Yes", dialogClickListener)
                .setNegativeButton("No", dialogClickListener).show();
    }

    @Override
    public int getItemCount() {
        return pfPpfList.size();
    }

    /**
     * Finds the four text views and the menu button once per inflated row view.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView uanNo, pfOffice, employerName, employerAddress;
        Button menu;

        public MyViewHolder(View view) {
            super(view);
            uanNo = view.findViewById(R.id.liPf_UanNo);
            pfOffice = view.findViewById(R.id.liPf_pfOffice);
            employerName = view.findViewById(R.id.liPf_employerName);
            employerAddress = view.findViewById(R.id.liPf_employerAddress);
            menu = view.findViewById(R.id.liPf_menu);
        }
    }

}
