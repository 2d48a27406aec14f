/*
 * Binds a list of User objects into group_user_list rows, each showing a profile picture, the
 * user's name and the user's mobile. The holder finds the three views once per row, and
 * onBindViewHolder fills them for each position; the list passed to the constructor gives both the
 * rows and their count.
 */
package com.valnonor.labs.secretbook.group;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.valnonor.labs.secretbook.R;
import com.valnonor.labs.secretbook.model.User;
import com.squareup.picasso.Picasso;

import java.util.List;

public class GroupUserAdapter extends RecyclerView.Adapter<GroupUserAdapter.MyViewHolder> {

    Context context;
    List<User> userList ;


    public class MyViewHolder extends RecyclerView.ViewHolder{
        public TextView someOnenameTextView,mobile_timeTextView;
        public ImageView circularImageView;

        /**
         * Looks up the three views once, so rebinding a recycled row needs no further searches.
         */
        public MyViewHolder(View view) {
            super(view);

            circularImageView = view.findViewById(R.id.gul_image);
            someOnenameTextView = view.findViewById(R.id.gul_name);
            mobile_timeTextView = view.findViewById(R.id.gul_mobile);
        }
     }

    /**
     * Keeps the list reference as given; getItemCount and binding read that same list.
     */
    public GroupUserAdapter(List<User> userList, Context context) {
        this.userList = userList;
        this.context = context;
    }

    @NonNull
    @Override
    public GroupUserAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated without attaching to the parent, because RecyclerView adds the row view itself.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.group_user_list, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull GroupUserAdapter.MyViewHolder holder, int position) {

        User user = userList.get(position);

        // The picture is requested only for a non-empty image name; an empty name shows the
        // not_available drawable instead of a recycled row's picture. A null name would throw
        // here. Load failures show the not_available drawable.
        if(user.getImage().length()>0){
            // The URL is the base URL, then "uploads/profile/", then the image name, so a name of
            // "a.jpg" loads from the base URL followed by uploads/profile/a.jpg.
            Picasso.with(context)
                    .load(com.valnonor.labs.secretbook.api.clients.RestClient.getBaseUrl(context)+"uploads/profile/"+user.getImage())
                    .error(R.drawable.not_available)
                    .into(holder.circularImageView);
        } else {
            Picasso.with(context).load(R.drawable.not_available).into(holder.circularImageView);
        }

        holder.someOnenameTextView.setText(user.getName());

        holder.mobile_timeTextView.setText(user.getMobile());

    }

    @Override
    public int getItemCount() {
        return userList.size();
    }


}
