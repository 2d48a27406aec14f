/*
 * Shows a list of Family contacts in a RecyclerView, binding each entry's contact name and number
 * into an inflated family_list_item row. The list given to the constructor is held by reference,
 * so the row count follows it once the adapter is notified.
 */
package com.valnonor.labs.secretbook.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valnonor.labs.secretbook.R;
import com.valnonor.labs.secretbook.model.Family;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class FamilyRecyclerAdapter extends RecyclerView.Adapter<FamilyRecyclerAdapter.MyViewHolder>{
    List<Family> familyList;
    Context context;
    FragmentManager fragmentManager;
    public FamilyRecyclerAdapter(Context context, List<Family> familyList, FragmentManager fragmentManager) {
        this.context=context;
        this.familyList=familyList;
        this.fragmentManager=fragmentManager;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // attachToRoot is false because RecyclerView adds the row to the parent itself.
        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.family_list_item, viewGroup, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder myViewHolder, final int i) {
        // Position indexes familyList directly and must be below its size when bound.
        final Family family=familyList.get(i);
        // Only the name and number text views are filled from the record.
        myViewHolder.name.setText(family.getContactName());
        myViewHolder.mobile.setText(family.getContactNo());


    }

    @Override
    public int getItemCount() {
        // The row count is read live from the shared list.
        return familyList.size();
    }

    /**
     * Looks up the row's views once when a row is inflated, so binding reuses them.
     */
    public class MyViewHolder extends  RecyclerView.ViewHolder{
        private TextView name, mobile;
        CircleImageView imageView;
        Button menu;
        public MyViewHolder(View itemView) {
            super(itemView);

            name =itemView.findViewById(R.id.fli_contactname) ;
            mobile =itemView.findViewById(R.id.fli_contactno) ;
            imageView =itemView.findViewById(R.id.fli_contactimage) ;
            menu =itemView.findViewById(R.id.fli_menu) ;
        }
    }
}
