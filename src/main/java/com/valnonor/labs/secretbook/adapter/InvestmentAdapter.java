/*
 * Shows investments in a RecyclerView, with a share, edit and delete popup on each row, and can
 * hide figures according to the user's stored settings. Each bind fills six text fields, then
 * reloads the stored login and settings JSON through LocalStorage and Gson. When the settings say
 * not to show original data, it overwrites the amount, rate and both dates with asterisks. Edit
 * passes the record to AddInvestmentFragment in a Bundle; delete asks for confirmation, calls the
 * server with the user's API key and removes the item from the list only on a 200 reply.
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
import com.valnonor.labs.secretbook.fragment.AddInvestmentFragment;
import com.valnonor.labs.secretbook.model.Investment;
import com.valnonor.labs.secretbook.model.RecentlyAdded;
import com.valnonor.labs.secretbook.model.Setting;
import com.valnonor.labs.secretbook.model.User;
import com.valnonor.labs.secretbook.utils.LocalStorage;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import static android.content.ContentValues.TAG;

public class InvestmentAdapter extends RecyclerView.Adapter<InvestmentAdapter.MyViewHolder> {

    /**
     * The caller's own list, not a copy, so a successful delete removes the investment from that
     * same object.
     */
    List<Investment> investmentList;
    Context context;
    FragmentManager fragmentManager;
    /**
     * Reassigned from local storage on every bind, so it holds the login parsed for the most
     * recently bound row.
     */
    User user;
    Gson gson;
    String secretCode;
    /**
     * Also reloaded on every bind, so a change to the stored settings shows up the next time rows
     * are bound.
     */
    Setting setting;
    LocalStorage localStorage;
    RecentlyAdded history;
    List<RecentlyAdded> historyList;
    /**
     * Holds the spinner of the latest delete; the callbacks dismiss whatever this field holds when
     * the reply arrives.
     */
    ProgressDialog progressDialog;
    public InvestmentAdapter(List<Investment> investmentList, Context context, FragmentManager fragmentManager) {
        this.investmentList = investmentList;
        this.context = context;
        this.fragmentManager = fragmentManager;
    }
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; the parent is still
        // passed so layout params resolve.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_investment, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        // Captured as final so the menu listeners below act on this investment even if positions
        // shift before a tap.
        final Investment investment = investmentList.get(position);
        holder.investorName.setText(investment.getInvestorName());
        holder.typeOfInvestment.setText(investment.getTypeOfInvestment());
        // The amount comes from getInvestorAmount; the same value is sent under the
        // "investmentAmount" key when editing.
        holder.investmentAmount.setText(investment.getInvestorAmount());
        holder.rateOfInterest.setText(investment.getRateOfInterest());
        holder.investmentDate.setText(investment.getInvestingDate());
        holder.maturityDate.setText(investment.getMaturityDate());

        // Storage is read on each bind rather than once in the constructor, so every bind sees the
        // settings as currently stored.
        localStorage = new LocalStorage(context);
        Gson gson = new Gson();
        user = gson.fromJson(localStorage.getUserLogin(),User.class);
        setting = gson.fromJson(localStorage.getUserSetting(),Setting.class);

        // Masking runs after the real values are set, so it overrides them, while investor name
        // and type stay visible. Because holders are reused, each bind writes the real values
        // first, which is what lets rows show real data again once the setting allows it.
        if(!setting.isShowOriginalData()){

            try {
                holder.investmentAmount.setText("***********");
                holder.rateOfInterest.setText("***********");
                holder.investmentDate.setText("***********");
                holder.maturityDate.setText("***********");
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        // Each bind sets a new click listener, replacing the one left from the holder's previous
        // item.
        holder.menu.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                PopupMenu popup = new PopupMenu(context, holder.menu);
                popup.inflate(R.menu.context_menu);
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        Fragment fragment;
                        Bundle args;
                        switch (item.getItemId()) {
                            case R.id.menu_custom_share:
                                // The share text and the edit arguments read the model, not the
                                // views, so they carry the real values even when the row is
                                // masked.
                                String investmentDetails = "Invester Name :" + investment.getInvestorName()
                                        + "\n Type Of Investment :" + investment.getTypeOfInvestment()
                                        + "\n Invest amount :" + investment.getInvestorAmount()
                                        + "\n Rate of Intrest :" + investment.getRateOfInterest()
                                        + "\n Investment Date :" + investment.getInvestingDate()
                                        + "\n Maturity Date :" + investment.getMaturityDate();
                                Intent sendIntent = new Intent();
                                sendIntent.setAction(Intent.ACTION_SEND);
                                sendIntent.setType("text/plain");
                                sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Investment Details");
                                sendIntent.putExtra(Intent.EXTRA_TEXT, investmentDetails);

                                context.startActivity(Intent.createChooser(sendIntent, "Share via"));
                                break;
                            case R.id.menu_custom_edit:
                                args = new Bundle();
                                fragment = new AddInvestmentFragment();
                                // The marker "edit", the id and the current values go under these
                                // keys, which the receiving fragment has to read by the same
                                // names.
                                args.putString("args", "edit");
                                args.putString("id", investment.getId());
                                args.putString("investorName", investment.getInvestorName());
                                args.putString("typeOfInvestment", investment.getTypeOfInvestment());
                                args.putString("investmentAmount", investment.getInvestorAmount());
                                args.putString("rateOfInterest", investment.getRateOfInterest());
                                args.putString("investmentDate", investment.getInvestingDate());
                                args.putString("maturityDate", investment.getMaturityDate());
                                fragment.setArguments(args);
                                // addToBackStack lets Back pop the form and return to this list.
                                fragmentManager.beginTransaction()
                                        .replace(R.id.content_frame, fragment)
                                        .addToBackStack("my_fragment")
                                        .commit();
                                break;
                            case R.id.menu_custom_delete:
                                // Nothing changes here; the investment is only deleted if the user
                                // confirms.
                                alertMessage(investment);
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
     * Asks for confirmation, then deletes the investment on the server and removes it from the
     * list only after a 200 reply.
     */
    private void alertMessage(final Investment investment) {

        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                // One listener serves both buttons and branches on which button was pressed.
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:

                        progressDialog = new ProgressDialog(context);
                        progressDialog.setMessage("Please Wait...");
                        progressDialog.show();
                        // A fresh LocalStorage and User are built here instead of reusing the
                        // fields, so the API key is read at the moment of confirmation.
                        LocalStorage localStorage = new LocalStorage(context);
                        String userLogin = localStorage.getUserLogin();
                        User user = new Gson().fromJson(userLogin, User.class);

                        // enqueue runs the request in the background, and Retrofit on Android
                        // delivers both callbacks on the main thread, where the list and views can
                        // be changed.
                        RestClient.getRestService(context).deleteInvestment(user.getApi_key(), investment.getId()).enqueue(new Callback<Void>() {
                            @Override
                            public void onResponse(Call<Void> call, Response<Void> response) {
                                // Only an exact 200 counts as success; any other status, other 2xx
                                // codes included, keeps the row and asks the user to try again.
                                if (response.code() == 200) {
                                    Toast.makeText(context,"Investment Deleted Successfully !!", Toast.LENGTH_LONG).show();
                                    // Removes the investment itself: the list may have changed since the tap.
                                    investmentList.remove(investment);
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
                                // "null" for the log.
                                Log.d(TAG, String.valueOf(t.getMessage()));
                                Toast.makeText(context, "Please Try Again ", Toast.LENGTH_SHORT).show();
                                progressDialog.dismiss();

                            }
                        });
                        break;

                    case DialogInterface.BUTTON_NEGATIVE:
                        //No button clicked
                        Toast.makeText(context,"Cancelled", Toast.LENGTH_LONG).show();
                        break;
                }
            }
        };

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // show() builds and displays the dialog; dismissing it without pressing a button reaches
        // neither branch.
        builder.setMessage("Are you sure to delete this ?").setPositiveButton("Yes", dialogClickListener)
                .setNegativeButton("No", dialogClickListener).show();


    }
    @Override
    public int getItemCount() {
        return investmentList.size();
    }

    /**
     * Looks up each row view once when the holder is created, so binding only has to set text.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder{

        TextView investorName;
        TextView typeOfInvestment;
        TextView investmentAmount;
        TextView rateOfInterest;
        TextView investmentDate;
        TextView maturityDate;
        Button menu;

        public MyViewHolder(View view) {
            super(view);
            investorName = view.findViewById(R.id.liInvt_Investor_Name);
            typeOfInvestment = view.findViewById(R.id.liInvt_Type_of_Investment);
            investmentAmount = view.findViewById(R.id.liInvt_Investment_Amount);
            rateOfInterest = view.findViewById(R.id.liInvt_Rate_of_Interest);
            investmentDate = view.findViewById(R.id.liInvt_Investment_Date);
            maturityDate = view.findViewById(R.id.liInvt_Maturity_Date);
            menu = view.findViewById(R.id.liInvt_menu);
        }
    }
}
