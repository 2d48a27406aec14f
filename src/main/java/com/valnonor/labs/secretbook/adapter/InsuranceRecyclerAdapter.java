/*
 * Shows insurance policies in a RecyclerView and gives each row a popup menu to share, edit or
 * delete that policy. Binding fills eight text fields from the Insurance model and wires the row's
 * menu button to act on the policy captured at bind time. Edit hands the policy's values to
 * AddInsuranceFragment in a Bundle and swaps that fragment into the content frame. Delete goes
 * through a confirmation dialog and a Retrofit call before the list is touched. The tag string
 * labels the share subject, the success toast and the edit arguments, and setFilter swaps in a new
 * list to display.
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

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.valnonor.labs.secretbook.R;
import com.valnonor.labs.secretbook.api.clients.RestClient;
import com.valnonor.labs.secretbook.fragment.AddInsuranceFragment;
import com.valnonor.labs.secretbook.model.Insurance;
import com.valnonor.labs.secretbook.model.User;
import com.valnonor.labs.secretbook.utils.LocalStorage;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import static android.content.ContentValues.TAG;

public class InsuranceRecyclerAdapter extends RecyclerView.Adapter<InsuranceRecyclerAdapter.MyViewHolder> {

    /**
     * Starts as the caller's own list, so a successful delete removes the policy from that same
     * object until setFilter replaces it with a copy.
     */
    private List<Insurance> insuranceList;
    /**
     * Prefixes user-facing text, for example a tag of "Health" gives the share subject "Health
     * Details" and the toast "Health Deleted Successfully !!"; it is also forwarded to the edit
     * form.
     */
    private String tag;
    /**
     * Used for popup menus, dialogs, toasts, the share chooser and local storage, so it has to be
     * a context that can show dialogs, such as an Activity.
     */
    private Context context;
    /**
     * Used only by the edit action to replace the fragment shown in R.id.content_frame.
     */
    FragmentManager fragmentManager;
    /**
     * Holds the spinner of the latest delete; the Retrofit callbacks dismiss whatever this field
     * holds when the reply arrives.
     */
    ProgressDialog progressDialog;
    public InsuranceRecyclerAdapter(List<Insurance> insuranceList, Context context, String tag,FragmentManager fragmentManager) {
        this.insuranceList = insuranceList;
        this.context = context;
        this.tag = tag;
        this.fragmentManager = fragmentManager;
    }
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; the parent is still
        // passed so the row's layout params are resolved against it.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_insurance, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        // The listeners below capture this policy, so they act on it even after the list changed.
        final Insurance insurance = insuranceList.get(position);
        // Every getter returns a String (the same values go into Bundle.putString below), so
        // setText shows them as they are.
        holder.policyNo.setText(insurance.getPolicyNo());
        holder.type.setText(insurance.getPolicyType());
        holder.creationDate.setText(insurance.getCreationDate());
        holder.expireDate.setText(insurance.getExpiryDate());
        holder.coverageAmount.setText(insurance.getCoverageAmount());
        holder.premiumAmount.setText(insurance.getPremiumAmount());
        holder.premiumType.setText(insurance.getPremiumType());
        holder.premiumDue.setText(insurance.getPremiumDue());

        holder.menu.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // A new PopupMenu is built on each tap, anchored to this row's button.
                PopupMenu popup = new PopupMenu(context, holder.menu);
                popup.inflate(R.menu.context_menu);
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        Fragment fragment;
                        Bundle args;
                        // The three ids come from R.menu.context_menu; any other item matches no
                        // case and does nothing.
                        switch (item.getItemId()) {
                            case R.id.menu_custom_share:
                                // The coverage amount is left out of the shared text even though
                                // the row shows it.
                                String insuranceDetails = "Policy No. :" + insurance.getPolicyNo()
                                        + "\n Policy Type :" + insurance.getPolicyType()
                                        + "\n Creation Date :" + insurance.getCreationDate()
                                        + "\n Expire Date :" + insurance.getExpiryDate()
                                        + "\n Premium Amount :" + insurance.getPremiumAmount()
                                        + "\n Premium Due :" + insurance.getPremiumDue()
                                        + "\n Premium Type:" + insurance.getPremiumType();
                                Intent sendIntent = new Intent();
                                sendIntent.setAction(Intent.ACTION_SEND);
                                sendIntent.setType("text/plain");
                                sendIntent.putExtra(Intent.EXTRA_SUBJECT, tag + " Details");
                                sendIntent.putExtra(Intent.EXTRA_TEXT, insuranceDetails);

                                // Wrapping the intent in a chooser asks the user to pick the
                                // target app each time.
                                context.startActivity(Intent.createChooser(sendIntent, "Share via"));
                                break;
                            case R.id.menu_custom_edit:
                                args = new Bundle();
                                fragment = new AddInsuranceFragment();
                                // The marker "edit", the policy id and the current field values go
                                // under these keys, so the receiving fragment has to read the same
                                // key names.
                                args.putString("args", "edit");
                                args.putString("tag", tag);
                                args.putString("id", insurance.getId());
                                args.putString("policyNo", insurance.getPolicyNo());
                                args.putString("policyType", insurance.getPolicyType());
                                args.putString("creationDate", insurance.getCreationDate());
                                args.putString("expiryDate", insurance.getExpiryDate());
                                args.putString("coverageAmount", insurance.getCoverageAmount());
                                args.putString("premiumAmount", insurance.getPremiumAmount());
                                args.putString("premiumType", insurance.getPremiumType());
                                args.putString("premiumDue", insurance.getPremiumDue());
                                fragment.setArguments(args);
                                // addToBackStack lets Back pop the form and return to this list.
                                fragmentManager.beginTransaction()
                                        .replace(R.id.content_frame, fragment)
                                        .addToBackStack("my_fragment")
                                        .commit();
                                break;
                            case R.id.menu_custom_delete:
                                // Nothing changes here; the policy is only deleted if the user
                                // confirms in the dialog.
                                alertMessage(insurance);
                                break;
                        }

                        return false;
                    }
                });
                popup.show();

            }
        });

    }
    /**
     * Asks for confirmation, then deletes the policy on the server and drops it locally only after
     * a 200 reply.
     */
    private void alertMessage(final Insurance insurance) {

        // One listener serves both dialog buttons and branches on which button was pressed.
        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        //Yes button clicked

                        progressDialog = new ProgressDialog(context);
                        progressDialog.setMessage("Please Wait...");
                        progressDialog.show();
                        // The API key is parsed from the stored login JSON at the moment of
                        // confirmation, not when the adapter was created.
                        LocalStorage localStorage = new LocalStorage(context);
                        String userLogin = localStorage.getUserLogin();
                        User user = new Gson().fromJson(userLogin, User.class);

                        // enqueue runs the request in the background, and Retrofit on Android
                        // delivers both callbacks on the main thread, so toasts, the list and the
                        // adapter can be updated there.
                        RestClient.getRestService(context).deleteInsurance(user.getApi_key(), insurance.getId()).enqueue(new Callback<Void>() {
                            @Override
                            public void onResponse(Call<Void> call, Response<Void> response) {
                                // Only an exact 200 counts as success; any other status, other 2xx
                                // codes included, keeps the row and asks the user to try again.
                                if (response.code() == 200) {
                                    Toast.makeText(context, tag + " Deleted Successfully !!", Toast.LENGTH_LONG).show();
                                    // Removes the policy itself: the list may have changed since the tap.
                                    insuranceList.remove(insurance);
                                    // A full refresh is used because every row after the removed
                                    // one moves up by one position.
                                    notifyDataSetChanged();
                                    progressDialog.dismiss();
                                } else {
                                    Log.d(TAG, "Response code : " + response.code());
                                    Toast.makeText(context, "Please Try Again ", Toast.LENGTH_SHORT).show();
                                    progressDialog.dismiss();
                                }
                            }

                            @Override
                            public void onFailure(Call<Void> call, Throwable t) {
                                // getMessage can be null; String.valueOf turns that into the text
                                // "null" so the log call still gets a string.
                                Log.d("Error", String.valueOf(t.getMessage()));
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
        // show() builds and displays the dialog in one step; dismissing it without pressing a
        // button reaches neither branch of the listener.
        builder.setMessage("Are you sure to delete this ?").setPositiveButton("Yes", dialogClickListener)
                .setNegativeButton("No", dialogClickListener).show();


    }

    /**
     * Replaces the displayed list with a fresh copy of the given items, so later changes to the
     * argument do not reach the adapter, and later deletes remove only from this copy.
     */
    public void setFilter(ArrayList<Insurance> insuranceListFiltered) {
        insuranceList = new ArrayList<>();
        insuranceList.addAll(insuranceListFiltered);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // Counts whichever list is current, the constructor's list or the copy made by setFilter.
        return insuranceList.size();
    }
    /**
     * Looks up each row view once when the holder is created, so binding only has to set text.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView policyNo;
        private TextView type;
        private TextView creationDate;
        private TextView expireDate;
        private TextView coverageAmount;
        private TextView premiumAmount;
        private TextView premiumType;
        private TextView premiumDue;
        Button menu;
        public MyViewHolder(View view) {
            super(view);
            policyNo = view.findViewById(R.id.lii_policy_no);
            type = view.findViewById(R.id.lii_type);
            creationDate = view.findViewById(R.id.lii_creation_date);
            expireDate = view.findViewById(R.id.lii_expire_date);
            coverageAmount = view.findViewById(R.id.lii_covrage_amnt);
            premiumAmount = view.findViewById(R.id.lii_premium_amount);
            premiumType = view.findViewById(R.id.lii_premium_type);
            premiumDue = view.findViewById(R.id.lii_premium_due);
            menu = view.findViewById(R.id.lii_menu);


        }
    }
}
