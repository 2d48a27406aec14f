/*
 * Generic RecyclerView adapter for editable record lists. Subclasses supply the layout, the menu
 * button id and the record's text. On bind, the base class fills the row and wires the menu button
 * to a popup with share, edit and delete. Share sends a text/plain intent. Edit swaps the record's
 * form into content_frame on the back stack. Delete asks for confirmation, runs the subclass's
 * REST call with the stored user's API key and, on HTTP 200, removes the record from the shared
 * list and redraws.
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
import com.valnonor.labs.secretbook.api.RestService;
import com.valnonor.labs.secretbook.api.clients.RestClient;
import com.valnonor.labs.secretbook.model.User;
import com.valnonor.labs.secretbook.utils.LocalStorage;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The rows of GasAdapter for the newer record lists: each row's menu shares the record's text,
 * edits it in its form ("args" = "edit" plus the keys the form reads) or deletes it after a
 * confirmation. Subclasses say what a row shows and which form and call belong to the record.
 */
public abstract class RecordAdapter<T> extends RecyclerView.Adapter<RecordAdapter.MyViewHolder> {
    List<T> list;
    Context context;
    FragmentManager fragmentManager;
    /**
     * Set when a delete is confirmed and dismissed by that request's callback.
     */
    ProgressDialog progressDialog;

    RecordAdapter(List<T> list, Context context, FragmentManager fragmentManager) {
        this.list = list;
        this.context = context;
        this.fragmentManager = fragmentManager;
    }

    /**
     * Row layout inflated for every holder.
     */
    abstract int layout();

    /**
     * Id of the view inside layout() that opens the popup; if the layout lacks it, findViewById
     * returns null and binding throws.
     */
    abstract int menuButton();

    /** Fills the row's views from the record. */
    abstract void bind(View row, T record);

    /** The record's name in the share subject and the delete toast, e.g. "Phone". */
    abstract String kind();

    /**
     * Body of the share intent; the subject is kind() plus " Details".
     */
    abstract String shareText(T record);

    /** The record's form; the bundle already holds "args" = "edit" and takes the record's keys. */
    abstract Fragment editForm(T record, Bundle b);

    /**
     * Builds the delete request without running it; alertMessage enqueues it.
     */
    abstract Call<Void> delete(RestService service, String apiKey, T record);

    /**
     * Throws if the id is missing from the row or is not a TextView; null text shows an empty
     * view.
     */
    static void setText(View row, int id, String text) {
        ((TextView) row.findViewById(id)).setText(text);
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // The holder keeps no view references, so every bind looks the views up again by id.
        return new MyViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(layout(), viewGroup, false));
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, final int position) {
        // Final so the listeners below act on this row's record even if positions shift before a
        // menu item is chosen.
        final T record = list.get(position);
        bind(holder.itemView, record);
        final View menu = holder.itemView.findViewById(menuButton());
        menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopupMenu popup = new PopupMenu(context, menu);
                popup.inflate(R.menu.context_menu);
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        // Returning false below means the click is not reported as consumed.
                        switch (item.getItemId()) {
                            case R.id.menu_custom_share:
                                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                                shareIntent.setType("text/plain");
                                shareIntent.putExtra(Intent.EXTRA_SUBJECT, kind() + " Details");
                                shareIntent.putExtra(Intent.EXTRA_TEXT, shareText(record));
                                context.startActivity(Intent.createChooser(shareIntent, "Share via"));
                                break;
                            case R.id.menu_custom_edit:
                                Bundle b = new Bundle();
                                // Set before editForm so the subclass adds its keys to the same
                                // bundle, which then becomes the form's arguments.
                                b.putString("args", "edit");
                                Fragment fragment = editForm(record, b);
                                fragment.setArguments(b);
                                // Replacing content_frame and adding the transaction to the back
                                // stack lets Back return to this list.
                                fragmentManager.beginTransaction().replace(R.id.content_frame, fragment).addToBackStack("my_fragment").commit();
                                break;
                            case R.id.menu_custom_delete:
                                alertMessage(record);
                                break;
                        }
                        return false;
                    }
                });
                popup.show();
            }
        });
    }

    private void alertMessage(final T record) {
        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                progressDialog = new ProgressDialog(context);
                progressDialog.setMessage("Please Wait...");
                progressDialog.show();
                // The logged-in user is read from local storage as JSON at the moment of
                // confirmation, and the request uses its API key.
                User user = new Gson().fromJson(new LocalStorage(context).getUserLogin(), User.class);
                delete(RestClient.getRestService(context), user.getApi_key(), record).enqueue(new Callback<Void>() {
                    @Override
                    public void onResponse(Call<Void> call, Response<Void> response) {
                        // Only 200 counts as success; for example, a 204 falls to the retry toast
                        // and the record stays in the list.
                        if (response.code() == 200) {
                            Toast.makeText(context, kind() + " Deleted Successfully !!", Toast.LENGTH_LONG).show();
                            // Removed by equality rather than by position, so the right record
                            // goes even if rows moved since the menu opened; notifyDataSetChanged
                            // then redraws every row.
                            list.remove(record);
                            notifyDataSetChanged();
                        } else {
                            Log.d("ContentValues", "Response code : " + response.code());
                            Toast.makeText(context, "Please Try Again ", Toast.LENGTH_SHORT).show();
                        }
                        // Dismissed on both branches so the spinner does not outlive a response.
                        progressDialog.dismiss();
                    }

                    @Override
                    public void onFailure(Call<Void> call, Throwable t) {
                        Log.d("ContentValues", "Error : " + t.getMessage());
                        Toast.makeText(context, "Please Try Again ", Toast.LENGTH_SHORT).show();
                        progressDialog.dismiss();
                    }
                });
            }
        };
        // The spinner and the request start only from the Yes listener; No has a null listener and
        // just closes the dialog.
        new AlertDialog.Builder(context).setMessage("Are you sure to delete this ?").setPositiveButton("Yes", dialogClickListener)
                .setNegativeButton("No", null).show();
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Empty holder: views are found through itemView, so one holder type serves every subclass
     * layout.
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder {
        public MyViewHolder(View itemView) {
            super(itemView);
        }
    }
}
