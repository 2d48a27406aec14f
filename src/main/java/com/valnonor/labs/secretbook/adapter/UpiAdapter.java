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
import com.valnonor.labs.secretbook.fragment.AddUpiFragment;
import com.valnonor.labs.secretbook.model.Upi;
import com.valnonor.labs.secretbook.model.User;
import com.valnonor.labs.secretbook.utils.LocalStorage;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import static android.content.ContentValues.TAG;

/**
 * Lists UPI records with the share, edit and delete popup of GasAdapter.
 */
public class UpiAdapter extends RecyclerView.Adapter<UpiAdapter.MyViewHolder>{
    List<Upi> upiList;
    Context context;
    FragmentManager fragmentManager;

    ProgressDialog progressDialog;

    public UpiAdapter(List<Upi> upiList, Context context, FragmentManager fragmentManager) {
        this.upiList = upiList;
        this.context=context;
        this.fragmentManager=fragmentManager;
    }

    @NonNull
    @Override
    public UpiAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_item_upi, viewGroup, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final UpiAdapter.MyViewHolder myViewHolder, final int position) {

        final Upi upi=upiList.get(position);
        myViewHolder.virtualId.setText(upi.getVirtualId());
        myViewHolder.providerName.setText(upi.getProviderName());

        myViewHolder.menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopupMenu popup = new PopupMenu(context, myViewHolder.menu);
                popup.inflate(R.menu.context_menu);

                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        switch (item.getItemId()) {
                            case R.id.menu_custom_share:
                                String Data="Virtual Id :"+upi.getVirtualId()
                                        +"\n Upi Provider Name :"+upi.getProviderName();
                                Intent shareIntent=new Intent(Intent.ACTION_SEND);
                                shareIntent.setType("text/plain");
                                shareIntent.putExtra(Intent.EXTRA_SUBJECT,"UPI Details");
                                shareIntent.putExtra(Intent.EXTRA_TEXT,Data);
                                context.startActivity(Intent.createChooser(shareIntent,"Share via"));
                                break;
                            case R.id.menu_custom_edit:
                                Bundle b=new Bundle();
                                Fragment fragment=new AddUpiFragment();
                                b.putString("args","edit");
                                b.putString("id",upi.getId());
                                b.putString("virtualId",upi.getVirtualId());
                                b.putString("upiProviderName",upi.getProviderName());
                                fragment.setArguments(b);
                                fragmentManager.beginTransaction()
                                        .replace(R.id.content_frame,fragment)
                                        .addToBackStack("my_fragment")
                                        .commit();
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

    private void alertMessage(final int position){

        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which){
                    case DialogInterface.BUTTON_POSITIVE:
                        progressDialog=new ProgressDialog(context);
                        progressDialog.setMessage("Please Wait...");
                        progressDialog.show();
                        User user=new Gson().fromJson(new LocalStorage(context).getUserLogin(),User.class);

                        RestClient.getRestService(context).deleteUpi(user.getApi_key(),upiList.get(position).getId()).enqueue(new Callback<Void>() {
                            @Override
                            public void onResponse(Call<Void> call, Response<Void> response) {
                                if (response.code()==200){
                                    Toast.makeText(context,"Upi Deleted Successfully !!",Toast.LENGTH_LONG).show();
                                    upiList.remove(position);
                                    notifyItemRemoved(position);
                                    notifyItemRangeChanged(position, upiList.size());
                                    progressDialog.dismiss();
                                }else {
                                    Log.d(TAG, "Response code : "+response.code());
                                    Toast.makeText(context,"Please Try Again ",Toast.LENGTH_SHORT).show();
                                    progressDialog.dismiss();
                                }
                            }

                            @Override
                            public void onFailure(Call<Void> call, Throwable t) {
                                Log.d(TAG, "Error : "+t.getMessage());
                                Toast.makeText(context,"Please Try Again ",Toast.LENGTH_SHORT).show();
                                progressDialog.dismiss();
                            }
                        });
                        break;

                    case DialogInterface.BUTTON_NEGATIVE:
                        Toast.makeText(context,"Cancelled",Toast.LENGTH_LONG).show();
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
        return upiList.size();
    }
    public class MyViewHolder extends  RecyclerView.ViewHolder{
        TextView virtualId, providerName;
        Button menu;

        public MyViewHolder(View itemView) {
            super(itemView);
            virtualId =itemView.findViewById(R.id.liUpi_VirtualId) ;
            providerName =itemView.findViewById(R.id.liUpi_ProviderName) ;
            menu =itemView.findViewById(R.id.liUpi_menu) ;
        }
    }
}
