/*
 * Binds each document in the list to a row showing its name and a delete button. The button passes
 * the document's id to the owning DocumentActivity, which does the deletion, so the adapter never
 * changes its own list. The list and the activity are references handed in by the constructor.
 */
package com.valnonor.labs.secretbook.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.valnonor.labs.secretbook.R;
import com.valnonor.labs.secretbook.activity.DocumentActivity;
import com.valnonor.labs.secretbook.model.DocumentResult;

import java.util.List;

/**
 * Rows of DocumentActivity: the document's name and a delete button that asks the activity.
 */
public class DocumentAdapter extends RecyclerView.Adapter<DocumentAdapter.MyViewHolder> {
    /**
     * Kept by reference, so whoever changes it must call a notify method for the rows to update.
     */
    List<DocumentResult.Document> documentList;
    DocumentActivity activity;

    public DocumentAdapter(List<DocumentResult.Document> documentList, DocumentActivity activity) {
        this.documentList = documentList;
        this.activity = activity;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_item_document, viewGroup, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder myViewHolder, int position) {
        // Final so that the click listener captures this row's document; a recycled holder gets a
        // new listener each time it is rebound.
        final DocumentResult.Document document = documentList.get(position);
        myViewHolder.name.setText(document.getName());
        myViewHolder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.deleteDocument(document.getId());
            }
        });
    }

    @Override
    public int getItemCount() {
        return documentList.size();
    }

    /**
     * Looks up the two views once per inflated row, so rebinding does not search the layout again.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView name;
        ImageButton delete;

        public MyViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.liDoc_name);
            delete = itemView.findViewById(R.id.liDoc_delete);
        }
    }
}
