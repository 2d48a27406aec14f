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
import com.valnonor.labs.secretbook.fragment.AddDoctorFragment;
import com.valnonor.labs.secretbook.model.Doctors;
import com.valnonor.labs.secretbook.model.User;
import com.valnonor.labs.secretbook.utils.LocalStorage;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Lists doctors with the share, edit and delete popup of GasAdapter.
 */
public class DoctorsAdapter extends RecyclerView.Adapter<DoctorsAdapter.MyViewHolder> {
    List<Doctors> doctorsList;
    Context context;
    FragmentManager fragmentManager;
    ProgressDialog progressDialog;

    public DoctorsAdapter(List<Doctors> doctorsList, Context context, FragmentManager fragmentManager) {
        this.doctorsList = doctorsList;
        this.context = context;
        this.fragmentManager = fragmentManager;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return new MyViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_item_person, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        final Doctors doctor = doctorsList.get(position);
        holder.name.setText(doctor.getName());
        holder.mobile.setText(doctor.getMobile());
        holder.email.setText(doctor.getEmail());
        holder.address.setText(doctor.getAddress());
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
                                String data = "Name :" + doctor.getName() + "\n Mobile :" + doctor.getMobile()
                                        + "\n Email :" + doctor.getEmail() + "\n Address :" + doctor.getAddress();
                                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                                shareIntent.setType("text/plain");
                                shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Doctor Details");
                                shareIntent.putExtra(Intent.EXTRA_TEXT, data);
                                context.startActivity(Intent.createChooser(shareIntent, "Share via"));
                                break;
                            case R.id.menu_custom_edit:
                                Bundle b = new Bundle();
                                Fragment fragment = new AddDoctorFragment();
                                b.putString("args", "edit");
                                b.putString("id", doctor.getId());
                                b.putString("name", doctor.getName());
                                b.putString("email", doctor.getEmail());
                                b.putString("mobile", doctor.getMobile());
                                b.putString("address", doctor.getAddress());
                                fragment.setArguments(b);
                                fragmentManager.beginTransaction().replace(R.id.content_frame, fragment).addToBackStack("my_fragment").commit();
                                break;
                            case R.id.menu_custom_delete:
                                alertMessage(position);
                                break;
                        }
                        return false;
                    }
                });
                popup.show();
            }
        });
    }

    private void alertMessage(final int position) {
        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                progressDialog = new ProgressDialog(context);
                progressDialog.setMessage("Please Wait...");
                progressDialog.show();
                User user = new Gson().fromJson(new LocalStorage(context).getUserLogin(), User.class);
                RestClient.getRestService(context).deleteDoctor(user.getApi_key(), doctorsList.get(position).getId()).enqueue(new Callback<Void>() {
                    @Override
                    public void onResponse(Call<Void> call, Response<Void> response) {
                        if (response.code() == 200) {
                            Toast.makeText(context, "Doctor Deleted Successfully !!", Toast.LENGTH_LONG).show();
                            doctorsList.remove(position);
                            notifyItemRemoved(position);
                            notifyItemRangeChanged(position, doctorsList.size());
                        } else {
                            Log.d("ContentValues", "Response code : " + response.code());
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

    @Override
    public int getItemCount() {
        return doctorsList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView name, mobile, email, address;
        Button menu;

        public MyViewHolder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.person_name);
            mobile = (TextView) itemView.findViewById(R.id.person_mobile);
            email = (TextView) itemView.findViewById(R.id.person_email);
            address = (TextView) itemView.findViewById(R.id.person_address);
            menu = (Button) itemView.findViewById(R.id.person_menu);
        }
    }
}
