/*
 * Shows groups in a RecyclerView with each group's name and an image loaded through Picasso.
 * Tapping a row starts GroupViewActivity with the group's id, name, description and image as
 * extras. Each bind reads the stored login to get the current user's id. The popup menu button is
 * shown only on rows whose user_id matches that id, ignoring case. The menu's edit item replaces
 * the content frame with a fragment given the argument args = edit.
 */
package com.valnonor.labs.secretbook.adapter;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.valnonor.labs.secretbook.R;
import com.valnonor.labs.secretbook.fragment.AddDoctorFragment;
import com.valnonor.labs.secretbook.group.GroupViewActivity;
import com.valnonor.labs.secretbook.model.Groups;
import com.valnonor.labs.secretbook.model.User;
import com.valnonor.labs.secretbook.utils.LocalStorage;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class GroupRecyclerAdapter extends RecyclerView.Adapter<GroupRecyclerAdapter.MyViewHolder> {
    /**
     * An Activity, used to start GroupViewActivity, build popups and scope Picasso requests.
     */
    Activity context;
    List<Groups> groupList;

    FragmentManager fragmentManager;
    /**
     * Created anew on every bind to read the stored login.
     */
    LocalStorage localstorage;
    private int REQUEST_CAMERA = 0, SELECT_FILE = 1;
    private static final int MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE = 10;
    private static final int MY_PERMISSIONS_REQUEST_CAMERA = 20;
    Uri imageUri;
    /**
     * The logged-in user's id, overwritten on every bind and compared with each group's owner id.
     */
    String id;
    public GroupRecyclerAdapter(Activity context, List<Groups> groupList, FragmentManager fragmentManager) {
        this.context=context;
        this.groupList=groupList;
        this.fragmentManager=fragmentManager;
    }

    @NonNull
    @Override
    public GroupRecyclerAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.group_item_list, viewGroup, false);

        return new GroupRecyclerAdapter.MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull GroupRecyclerAdapter.MyViewHolder myViewHolder, int i) {
        final Groups group=groupList.get(i);
        // The login JSON is parsed again for each row; a stored login is required, since user is
        // used without a null check.
        localstorage=new LocalStorage(context);
        Gson gson=new Gson();
        User user= gson.fromJson(localstorage.getUserLogin(),User.class);
        id=user.getId();

        myViewHolder.name.setText(group.getName());
        // getImage must not be null; an empty string shows the placeholder instead of the image a
        // recycled view may still show.
        if (group.getImage().length()>0){
            // error() shows the same placeholder when the image URL fails to load.
            Picasso.with(context)
                    .load(group.getImage())
                    .error(R.drawable.not_available)
                    .into(myViewHolder.imageView);
        } else {
            Picasso.with(context).load(R.drawable.not_available).into(myViewHolder.imageView);
        }

        // The whole card is the tap target, and each bind replaces its listener with one holding
        // this row's group.
        myViewHolder.card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(context, GroupViewActivity.class);
                intent.putExtra("id",group.getId());
                intent.putExtra("name",group.getName());
                intent.putExtra("desc",group.getDescription());
                intent.putExtra("image",group.getImage());
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                context.startActivity(intent);
            }
        });
        // getUser_id must not be null, since equalsIgnoreCase is called on it.
        String u_id=group.getUser_id();

        // only the group's owner gets the menu
        if (!u_id.equalsIgnoreCase(id)){
            // Both branches set visibility because a recycled row may still carry the other state
            // from its previous group.
            myViewHolder.menu.setVisibility(View.GONE);
        } else {
            myViewHolder.menu.setVisibility(View.VISIBLE);
        }
        // The listener is attached even on hidden buttons; a GONE view receives no taps.
        myViewHolder.menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopupMenu popup = new PopupMenu(context, myViewHolder.menu);
                popup.inflate(R.menu.group_context_menu);

                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        // Only the edit id is handled; any other item in group_context_menu does
                        // nothing here.
                        if (item.getItemId()==R.id.menu_custom_edit){
                            Fragment fragment=new AddDoctorFragment();
                            Bundle b=new Bundle();
                            b.putString("args","edit");
                            fragment.setArguments(b);
                            // The fragment replaces the content frame, and the back stack entry
                            // lets Back return to the group list.
                            fragmentManager.beginTransaction()
                                    .replace(R.id.content_frame,fragment)
                                    .addToBackStack("my_fragment")
                                    .commit();
                        }
                        return false;
                    }
                });

                popup.show(); //showing popup menu
            }

        });

    }


    @Override
    public int getItemCount() {
        // The row count is read live from the list held from the constructor.
        return groupList.size();
    }

    /**
     * Finds the title, image, card and menu views once per inflation so that binding can reuse
     * them.
     */
    public class MyViewHolder extends  RecyclerView.ViewHolder{
        private TextView name;
        private CircleImageView imageView;
        RelativeLayout card;
        private Button menu;
        public MyViewHolder(View itemView) {
            super(itemView);

            name =itemView.findViewById(R.id.gil_title) ;
            imageView =itemView.findViewById(R.id.gli_image) ;
            card =itemView.findViewById(R.id.gil_card) ;
            menu =itemView.findViewById(R.id.gil_menu) ;

        }
    }
}
