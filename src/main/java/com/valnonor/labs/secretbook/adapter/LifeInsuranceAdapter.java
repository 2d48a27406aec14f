package com.valnonor.labs.secretbook.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.google.gson.Gson;
import com.valnonor.labs.secretbook.R;
import com.valnonor.labs.secretbook.api.clients.RestClient;
import com.valnonor.labs.secretbook.fragment.AddLifeInsuranceFragment;
import com.valnonor.labs.secretbook.model.Insurance;
import com.valnonor.labs.secretbook.model.User;
import com.valnonor.labs.secretbook.utils.LocalStorage;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Life insurance rows: the insurance row with maturity date and sum assured in the expiry and
 * coverage lines, and a menu whose edit opens AddLifeInsuranceFragment.
 */
public class LifeInsuranceAdapter extends InsuranceRecyclerAdapter {
    List<Insurance> lifeList;
    Context context;

    public LifeInsuranceAdapter(List<Insurance> lifeList, Context context, FragmentManager fragmentManager) {
        super(lifeList, context, "LifeInsurance", fragmentManager);
        this.lifeList = lifeList;
        this.context = context;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        super.onBindViewHolder(holder, position);
        final Insurance insurance = lifeList.get(position);
        ((TextView) holder.itemView.findViewById(R.id.lii_expire_date)).setText(insurance.getMaturityDate());
        ((TextView) holder.itemView.findViewById(R.id.lii_covrage_amnt)).setText(insurance.getSumAssured());
        holder.menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopupMenu popup = new PopupMenu(context, holder.menu);
                popup.inflate(R.menu.context_menu);
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        switch (item.getItemId()) {
                            case R.id.menu_custom_share:
                                String details = "Policy No. :" + insurance.getPolicyNo()
                                        + "\n Policy Type :" + insurance.getPolicyType()
                                        + "\n Creation Date :" + insurance.getCreationDate()
                                        + "\n Maturity Date :" + insurance.getMaturityDate()
                                        + "\n Sum Assured :" + insurance.getSumAssured()
                                        + "\n Premium Amount :" + insurance.getPremiumAmount()
                                        + "\n Premium Due :" + insurance.getPremiumDue()
                                        + "\n Premium Type:" + insurance.getPremiumType();
                                Intent sendIntent = new Intent(Intent.ACTION_SEND);
                                sendIntent.setType("text/plain");
                                sendIntent.putExtra(Intent.EXTRA_SUBJECT, "LifeInsurance Details");
                                sendIntent.putExtra(Intent.EXTRA_TEXT, details);
                                context.startActivity(Intent.createChooser(sendIntent, "Share via"));
                                break;
                            case R.id.menu_custom_edit:
                                Bundle args = new Bundle();
                                args.putString("args", "edit");
                                args.putString("id", insurance.getId());
                                args.putString("policyNo", insurance.getPolicyNo());
                                args.putString("policyType", insurance.getPolicyType());
                                args.putString("creationDate", insurance.getCreationDate());
                                args.putString("maturitydate", insurance.getMaturityDate());
                                args.putString("sumAssured", insurance.getSumAssured());
                                args.putString("premiumAmount", insurance.getPremiumAmount());
                                args.putString("premiumType", insurance.getPremiumType());
                                args.putString("premiumDue", insurance.getPremiumDue());
                                Fragment fragment = new AddLifeInsuranceFragment();
                                fragment.setArguments(args);
                                fragmentManager.beginTransaction().replace(R.id.content_frame, fragment).addToBackStack("my_fragment").commit();
                                break;
                            case R.id.menu_custom_delete:
                                deleteLife(position);
                                break;
                        }
                        return false;
                    }
                });
                popup.show();
            }
        });
    }

    private void deleteLife(final int position) {
        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                progressDialog = new ProgressDialog(context);
                progressDialog.setMessage("Please Wait...");
                progressDialog.show();
                User user = new Gson().fromJson(new LocalStorage(context).getUserLogin(), User.class);
                RestClient.getRestService(context).deleteInsurance(user.getApi_key(), lifeList.get(position).getId()).enqueue(new Callback<Void>() {
                    @Override
                    public void onResponse(Call<Void> call, Response<Void> response) {
                        if (response.code() == 200) {
                            Toast.makeText(context, "LifeInsurance Deleted Successfully !!", Toast.LENGTH_LONG).show();
                            lifeList.remove(position);
                            notifyItemRemoved(position);
                            notifyItemRangeChanged(position, lifeList.size());
                        } else {
                            Toast.makeText(context, "Please Try Again ", Toast.LENGTH_SHORT).show();
                        }
                        progressDialog.dismiss();
                    }

                    @Override
                    public void onFailure(Call<Void> call, Throwable t) {
                        Toast.makeText(context, "Please Try Again ", Toast.LENGTH_SHORT).show();
                        progressDialog.dismiss();
                    }
                });
            }
        };
        new AlertDialog.Builder(context).setMessage("Are you sure to delete this ?").setPositiveButton("Yes", dialogClickListener)
                .setNegativeButton("No", null).show();
    }
}
