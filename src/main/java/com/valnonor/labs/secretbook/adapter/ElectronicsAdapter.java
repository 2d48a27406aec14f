/*
 * Shows a list of Electronics records in a RecyclerView, one inflated row per list entry, each
 * with a popup menu to share, edit or delete that record. Share builds a plain-text summary and
 * hands it to the system chooser. Edit opens AddElectronicsFragment in the content frame with the
 * record's fields as string arguments. Delete goes through a confirmation dialog and a Retrofit
 * call before the row is removed. The list passed to the constructor is held by reference, so the
 * adapter and its creator see the same entries.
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
import com.valnonor.labs.secretbook.fragment.AddElectronicsFragment;
import com.valnonor.labs.secretbook.model.Electronics;
import com.valnonor.labs.secretbook.model.User;
import com.valnonor.labs.secretbook.utils.LocalStorage;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import static android.content.ContentValues.TAG;

public class ElectronicsAdapter extends RecyclerView.Adapter<ElectronicsAdapter.MyViewHolder>{
    /**
     * Backing list shared with the caller; a confirmed delete removes from it directly and then
     * refreshes the whole view.
     */
    List<Electronics>electronicsList;
    Context context;
    /**
     * Used only by the edit action, which swaps the fragment inside R.id.content_frame.
     */
    FragmentManager fragmentManager;

    /**
     * Set on each confirmed delete and dismissed from that request's response or failure callback.
     */
    ProgressDialog progressDialog;

    /**
     * The list must not be null, since getItemCount calls size on it as soon as the RecyclerView
     * asks for rows.
     */
    public ElectronicsAdapter(List<Electronics> electronicsList, Context context, FragmentManager fragmentManager) {
        this.electronicsList = electronicsList;
        this.context=context;
        this.fragmentManager=fragmentManager;
    }

    @NonNull
    @Override
    public ElectronicsAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // attachToRoot is false because RecyclerView attaches the row itself; the parent still
        // supplies the layout parameters.
        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_item_electronics, viewGroup, false);

        return new MyViewHolder(itemView);
    }

    /**
     * Listeners capture the bound record, so actions fired after other rows change still act on it.
     */
    @Override
    public void onBindViewHolder(ElectronicsAdapter.MyViewHolder myViewHolder, final int position) {

        // Position indexes electronicsList directly, so it must be below the list size at bind
        // time.
        final Electronics eleData=electronicsList.get(position);
        myViewHolder.name.setText(eleData.getName());
        myViewHolder.type.setText(eleData.getType());
        myViewHolder.purchaseDate.setText(eleData.getPurchaseDate());
        myViewHolder.warrantyYear.setText(eleData.getWarrantyDate());

        // A new listener is set on every bind, replacing the one a recycled view kept from its
        // previous record.
        myViewHolder.menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup anchors on this row's menu button; the switch below handles the share,
                // edit and delete item ids.
                PopupMenu popup = new PopupMenu(context, myViewHolder.menu);
                popup.inflate(R.menu.context_menu);

                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        switch (item.getItemId()) {
                            case R.id.menu_custom_share:
                                // Example: a record named TV of type LED gives "Name :TV", a
                                // newline, then " Type :LED", and so on. Each line after the first
                                // starts with a space, and a null getter value appears as the text
                                // null.
                                String Data="Name :"+eleData.getName()+"\n Type :"+eleData.getType()+"\n Purchase Date :"
                                        +eleData.getPurchaseDate()+"\n Warranty Date :"+eleData.getWarrantyDate();
                                Intent shareIntent=new Intent(Intent.ACTION_SEND);
                                shareIntent.setType("text/plain");
                                shareIntent.putExtra(Intent.EXTRA_SUBJECT,"Electronics Details");
                                shareIntent.putExtra(Intent.EXTRA_TEXT,Data);
                                // createChooser makes the user pick the receiving app each time
                                // instead of using a saved default.
                                context.startActivity(Intent.createChooser(shareIntent,"Share via"));
                                break;
                            case R.id.menu_custom_edit:
                                // Packs the mode string "edit", the record id and each shown field
                                // under fixed string keys as the new fragment's arguments; these
                                // keys must match the ones the fragment looks up.
                                Bundle b=new Bundle();
                                Fragment fragment=new AddElectronicsFragment();
                                b.putString("args","edit");
                                b.putString("id",eleData.getId());
                                b.putString("name",eleData.getName());
                                b.putString("type",eleData.getType());
                                b.putString("purchaseDate",eleData.getPurchaseDate());
                                b.putString("warrantyDate",eleData.getWarrantyDate());
                                fragment.setArguments(b);
                                // replace drops whatever fragment fills content_frame, and
                                // addToBackStack lets Back return to this list.
                                fragmentManager.beginTransaction()
                                        .replace(R.id.content_frame,fragment)
                                        .addToBackStack("my_fragment")
                                        .commit();
                                break;
                            case R.id.menu_custom_delete:
                                // Nothing is deleted here: alertMessage asks for confirmation
                                // first.
                                alertMessage(eleData);
                                break;


                        }
                        // Returning false reports the click as not consumed; each case has already
                        // done its work.
                        return false;
                    }
                });

                popup.show(); //showing popup menu
            }

        });

    }

    /**
     * Asks for confirmation, then deletes the record on the server and, only on HTTP 200, from the
     * local list.
     */
    private void alertMessage(final Electronics eleData){

        // One listener serves both dialog buttons; the which argument tells them apart.
        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which){
                    case DialogInterface.BUTTON_POSITIVE:
                        //Yes button clicked
                        progressDialog=new ProgressDialog(context);
                        progressDialog.setMessage("Please Wait...");
                        progressDialog.show();
                        // The API key comes from the stored login JSON, parsed into a User on
                        // every delete. A stored login is required, since user is dereferenced
                        // without a check.
                        LocalStorage localStorage=new LocalStorage(context);
                        String login=localStorage.getUserLogin();
                        Gson gson=new Gson();
                        User user=gson.fromJson(login,User.class);

                        // On Android, enqueue runs the request off the main thread and posts both
                        // callbacks back to it, so touching views and the list inside them is
                        // allowed.
                        RestClient.getRestService(context).deleteElectronics(user.getApi_key(),eleData.getId()).enqueue(new Callback<Void>() {
                            @Override
                            public void onResponse(Call<Void> call, Response<Void> response) {
                                // Only exactly 200 counts as success. Any other code, including
                                // another 2xx such as 204, leaves the list untouched and shows a
                                // retry toast.
                                if (response.code()==200){
                                    Toast.makeText(context,"Electronics Deleted Successfully !!",Toast.LENGTH_LONG).show();
                                    // Removes the record itself: the list may have changed since the tap.
                                    electronicsList.remove(eleData);
                                    // A full refresh redraws every row after the removal.
                                    notifyDataSetChanged();

                                    // The progress dialog is dismissed on all three paths:
                                    // success, non-200 and network failure.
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
        // Dismissing the dialog with Back or an outside tap calls neither branch, so nothing is
        // deleted and no toast appears.
        builder.setMessage("Are you sure to delete this ?").setPositiveButton("Yes", dialogClickListener)
                .setNegativeButton("No", dialogClickListener).show();
    }

    @Override
    public int getItemCount() {
        // Reads the live size, so a removal made in the delete callback shows up once
        // notifyDataSetChanged runs.
        return electronicsList.size();
    }
    /**
     * Finds the row's views once per inflation, so binding only sets text and listeners.
     */
    public class MyViewHolder extends  RecyclerView.ViewHolder{
        TextView name, type,purchaseDate, warrantyYear;
        Button menu;


        public MyViewHolder(View itemView) {
            super(itemView);
            name =itemView.findViewById(R.id.liElect_Name) ;
            type =itemView.findViewById(R.id.liElect_Type) ;
            purchaseDate =itemView.findViewById(R.id.liElect_PurchaseDate) ;
            warrantyYear =itemView.findViewById(R.id.liElect_WarrantyYear) ;
            menu =itemView.findViewById(R.id.liElect_menu) ;

        }
    }
}
