/*
 * Shows one group's chat inside GroupViewActivity: the message list, a send box, and an options
 * menu whose items open a bottom sheet with the group's image, name and members. onCreateView
 * takes the group id, name and image from the host activity and loads the messages through
 * showMessage. Sending posts the text with the stored user's API key and, on success, replaces
 * chatlist with the list the server returns and installs a new ChatAdapter. One progress dialog is
 * shared by the message load and the member load, and each callback and onDestroyView dismiss it.
 */
package com.valnonor.labs.secretbook.group;

import static android.content.ContentValues.TAG;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.gson.Gson;
import com.valnonor.labs.secretbook.R;
import com.valnonor.labs.secretbook.api.clients.RestClient;
import com.valnonor.labs.secretbook.model.ChatMessage;
import com.valnonor.labs.secretbook.model.GroupMessageResult;
import com.valnonor.labs.secretbook.model.GroupsUserResult;
import com.valnonor.labs.secretbook.model.User;
import com.valnonor.labs.secretbook.utils.LocalStorage;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ChatsFragment extends Fragment implements View.OnClickListener{



    private static final int NUM_LIST_ITEMS = 10;



    private ChatsFragmentAdapter mAdapter;

    private EditText msg_edittext;



    LocalStorage localStorage;

    ListView msgListView;

    /**
     * Per fragment, so no list or adapter keeps a closed chat's activity alive.
     */
    public List<ChatMessage> chatlist = new ArrayList<>();

    public ChatAdapter chatAdapter;
    ChatMessage chatMessage;
    /**
     * Group id, name and image file name from the host activity; id keys every request made here.
     */
    String id,name,image;

    /**
     * Replaced by the member list from the server each time the bottom sheet loads.
     */
    List<User> userList = new ArrayList<>();

    ProgressDialog progressDialog;


    private GroupUserAdapter cAdapter;

    SwipeRefreshLayout swipeRefreshLayout;


    public ChatsFragment() {


        // Without this, onCreateOptionsMenu is not called and the group menu never appears.
        setHasOptionsMenu(true);

    }



    public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){

        View rootView = inflater.inflate(R.layout.activity_chat, container, false);

        localStorage = new LocalStorage(getContext());


          LinearLayoutManager llm = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL,false);

            progressDialog = new ProgressDialog(getContext());

            // These casts succeed only when the host is a GroupViewActivity, so this fragment can
            // only live there.
            id=((GroupViewActivity)getContext()).passGroupId();
            name=((GroupViewActivity)getContext()).passGroupName();
            image=((GroupViewActivity)getContext()).passGroupImage();



            msg_edittext = rootView.findViewById(R.id.messageEditText);
            msgListView = rootView.findViewById(R.id.msgListView);

            ImageButton sendButton = rootView.findViewById(R.id.sendMessageButton);
            sendButton.setOnClickListener(this);
            // Always-scroll transcript mode with stack-from-bottom keeps the newest message in
            // view as rows are added.
            msgListView.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
            msgListView.setStackFromBottom(true);


             showMessage();


          return rootView;
    }


    /**
     * Fetches all messages of group id; on a 200 a new ChatAdapter is installed over the returned
     * list, while any other status or a failure only closes the progress dialog and leaves the
     * list as it was.
     */
    private void showMessage() {


        Gson gson= new Gson();
        String s= localStorage.getUserLogin();

         progressDialog.setMessage("Please Wait");
         progressDialog.show();

        User user=gson.fromJson(s,User.class);

        Call<GroupMessageResult> call= RestClient.getRestService(getContext()).getAllGroupMessages(user.getApi_key(),id);

        call.enqueue(new Callback<GroupMessageResult>() {
            @Override
            public void onResponse(Call<GroupMessageResult> call, Response<GroupMessageResult> response) {
                // Skips the callback once the fragment is detached, so no stale view or context is
                // touched.
                if (!isAdded()) return;

                Log.d(getTag(), "Response Code :"+response.code());

                if(response.code()==200){

                    // Uses the outer local Gson to round-trip the body into a separate
                    // GroupMessageResult.
                    String s= gson.toJson(response.body());

                    GroupMessageResult groupMessageResult= gson.fromJson(s, GroupMessageResult.class);

                    chatlist=groupMessageResult.getChatMessageList();

                    chatAdapter = new ChatAdapter(getActivity(), chatlist);

                    msgListView.setAdapter(chatAdapter);

                    progressDialog.dismiss();

                }else{

                    progressDialog.dismiss();
                }
            }

            @Override
            public void onFailure(Call<GroupMessageResult> call, Throwable t) {
                if (!isAdded()) return;
                Log.d(getTag(), "Error :"+t.getMessage());
                progressDialog.dismiss();


            }
        });
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {


        inflater.inflate(R.menu.group_menu,menu);

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // This local id shadows the group id field inside this method.
        int id = item.getItemId();

        switch (id){

            case R.id.settings :

                Toast.makeText(getContext(),"Setting Clicked",Toast.LENGTH_LONG).show();

                break;

            case R.id.search :

                Toast.makeText(getContext(),"Search Clicked",Toast.LENGTH_LONG).show();
                showBottomSheetDialog();

                Toast.makeText(getContext(),"Search Clicked",Toast.LENGTH_LONG).show();

                break;

            case R.id.grp_info :

                // Search and group info both open the same bottom sheet.
                showBottomSheetDialog();

                Toast.makeText(getContext(),"Group Info Clicked",Toast.LENGTH_LONG).show();

                break;

        }

        // Every branch falls through to the superclass result instead of returning true.
        return super.onOptionsItemSelected(item);
    }


    /**
     * Fills in the image and name at once, requests the member list asynchronously, and shows the
     * sheet before that answer arrives; members appear when the callback runs setupRecyclerview.
     */
    public void showBottomSheetDialog() {
        View view = getLayoutInflater().inflate(R.layout.bottom_sheet_dialog, null);

        final BottomSheetDialog dialog = new BottomSheetDialog(getActivity());

        dialog.setContentView(view);

        CircleImageView group_image = dialog.findViewById(R.id.bsd_image);
        TextView group_name = dialog.findViewById(R.id.bsd_group_name);

        // Loads the image only when a file name is present; it is fetched from uploads/groups/
        // under the configured base URL, with not_available shown if loading fails.
        if( image.length()>0) {

            Picasso.with(getContext()).load(RestClient.getBaseUrl(getContext()) + "uploads/groups/" + image)

                    .error(R.drawable.not_available).into(group_image);
        }

        group_name.setText(name);


        // This is the same progress dialog as the message load, so if both requests are pending,
        // whichever callback comes first closes it.
        progressDialog.setMessage("Please Wait...");
        progressDialog.show();

        Gson gson = new Gson();

        final RecyclerView mRecyclerView=dialog.findViewById(R.id.group_user_list_RV);


        String s = localStorage.getUserLogin();

        User user = gson.fromJson(s, User.class);

        Call<GroupsUserResult> call = RestClient.getRestService(getContext()).getAllGroupUsers(user.getApi_key(),id);

        call.enqueue(new Callback<GroupsUserResult>() {
            @Override
            public void onResponse(Call<GroupsUserResult> call, Response<GroupsUserResult> response) {
                if (!isAdded()) return;

                Log.d(TAG, "Response code : "+response.code());

                if(response.code() == 200) {

                    GroupsUserResult result;

                    Gson gson = new Gson();
                    String s = gson.toJson(response.body());

                    result = gson.fromJson(s, GroupsUserResult.class);

                     // The RecyclerView was found when the sheet was built and is captured by this
                     // callback.
                     userList = result.getUserList();

                    setupRecyclerview(mRecyclerView);

                    progressDialog.dismiss();
                }else{

                    progressDialog.dismiss();
                }
            }

            @Override
            public void onFailure(Call<GroupsUserResult> call, Throwable t) {
                if (!isAdded()) return;
                Toast.makeText(getContext() , t.getMessage(), Toast.LENGTH_LONG).show();


                progressDialog.dismiss();
            }
        });


        dialog.show();
    }

    private void setupRecyclerview(RecyclerView mRecyclerView) {

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);

        mRecyclerView.setLayoutManager(linearLayoutManager);
        // Each sheet inflates a new view, so each list gets one layout manager and one divider
        // decoration.
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.addItemDecoration(new DividerItemDecoration(mRecyclerView.getContext(),
                linearLayoutManager.getOrientation()));

        cAdapter = new GroupUserAdapter(userList,getContext());

        mRecyclerView.setAdapter(cAdapter);

    }


    public void sendTextMessage(View v) {


        // Only a non-empty string is sent; text of spaces alone still passes this check.
        String str = msg_edittext.getEditableText().toString();
        if(!str.equalsIgnoreCase("")) {


            Gson gson = new Gson();

            User user = gson.fromJson(localStorage.getUserLogin(), User.class);


            // The message carries the text, the user's name and the group id; the user's API key
            // authorises the post.
            chatMessage = new ChatMessage(str, user.getName(), id);

            Call<GroupMessageResult> call = RestClient.getRestService(getContext()).addGroupMessage(user.getApi_key(), chatMessage);

            call.enqueue(new Callback<GroupMessageResult>() {
                @Override
                public void onResponse(Call<GroupMessageResult> call, Response<GroupMessageResult> response) {
                    if (!isAdded()) return;

                    Log.d(getTag(), "Response code :"+response.code());

                    if(response.code()==200){

                    // On success the server's reply replaces chatlist and a new adapter is
                    // installed, so the screen shows the server's copy of the conversation, not a
                    // locally appended row.
                    String s= gson.toJson(response.body());

                   GroupMessageResult groupMessageResult= gson.fromJson(s, GroupMessageResult.class);

                    chatlist=groupMessageResult.getChatMessageList();

                   chatAdapter = new ChatAdapter(getActivity(), chatlist);

                   msgListView.setAdapter(chatAdapter);

                    chatAdapter.notifyDataSetChanged();

                    } else {
                        // A non-200 reply puts the unsent text back into the box.
                        msg_edittext.setText(str);
                        Toast.makeText(getContext(), "Please Try Again!!", Toast.LENGTH_LONG).show();
                    }

                }

                // A failed send puts the text back in the box and says so.
                @Override
                public void onFailure(Call<GroupMessageResult> call, Throwable t) {
                    if (!isAdded()) return;
                    msg_edittext.setText(str);
                    Toast.makeText(getContext(), "Please Try After Sometime", Toast.LENGTH_LONG).show();
                }
            });


            // Clears the box right after queuing, before any reply; the callbacks restore the
            // captured text if the send does not succeed.
            msg_edittext.setText("");

        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Closes the progress dialog so it does not outlive the view; callbacks arriving later
        // return early through their isAdded checks.
        progressDialog.dismiss();
    }

    @Override
    public void onClick(View view) {


        // Only the send button registers this fragment as its click listener.
        if(view.getId() == R.id.sendMessageButton){

            sendTextMessage(view);
        }

    }
}
