/*
 * Binds each history entry's title and description to a two-line row. Rows have no click handling,
 * so the adapter only reflects the list it is given, and whoever changes that list must call a
 * notify method.
 */
package com.valnonor.labs.secretbook.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valnonor.labs.secretbook.R;
import com.valnonor.labs.secretbook.model.RecentlyAdded;

import java.util.List;

/**
 * Shows the "recently added" history by title and description, in stored order (the forms put the
 * newest entry first).
 */
public class RecentlyAddedAdapter extends RecyclerView.Adapter<RecentlyAddedAdapter.MyViewHolder> {
    /**
     * Shared with the caller; the adapter reads it by position and never modifies it.
     */
    List<RecentlyAdded> historyList;
    Context context;
    FragmentManager fragmentManager;

    public RecentlyAddedAdapter(List<RecentlyAdded> historyList, Context context, FragmentManager fragmentManager) {
        this.historyList = historyList;
        this.context = context;
        this.fragmentManager = fragmentManager;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_item_recently_added, viewGroup, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder myViewHolder, int i) {
        // Positions map straight to list indices, so the first stored entry is the top row.
        RecentlyAdded recentlyAdded = historyList.get(i);
        myViewHolder.title.setText(recentlyAdded.getTitle());
        myViewHolder.description.setText(recentlyAdded.getDescription());
    }

    @Override
    public int getItemCount() {
        return historyList.size();
    }

    /**
     * Resolves the two text views once, when the row is inflated.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView title, description;

        public MyViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.lira_title);
            description = itemView.findViewById(R.id.lira_description);
        }
    }
}
