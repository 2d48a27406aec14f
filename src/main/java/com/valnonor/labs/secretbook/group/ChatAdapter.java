/*
 * Adapts a list of group chat messages for a ListView, one chatbubble row per message. The caller
 * owns the list: add appends to it, and getCount and getView read it directly, so the caller must
 * call notifyDataSetChanged after changing it. getView aligns each bubble by comparing the
 * message's sender id with the id of the user stored in LocalStorage.
 */
package com.valnonor.labs.secretbook.group;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.valnonor.labs.secretbook.R;
import com.valnonor.labs.secretbook.model.ChatMessage;
import com.valnonor.labs.secretbook.model.User;
import com.valnonor.labs.secretbook.utils.LocalStorage;

import java.util.List;

public class ChatAdapter extends BaseAdapter{
    /**
     * The inflater of this adapter's activity.
     */
    private LayoutInflater inflater = null;
    List<ChatMessage> chatMessageList;
    Activity activity;
    LocalStorage localStorage;
	public ChatAdapter(Activity a, List<ChatMessage> list) {

        chatMessageList=list;
        activity=a;
		inflater = (LayoutInflater) a.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
	

	}
	
	@Override
	public int getCount() {
        return chatMessageList.size();
    }

	@Override
	public Object getItem(int i) {
		// Returns the position itself rather than the message; code needing the message must read
		// the list.
		return i;
	}
	
	@Override
	public long getItemId(int i) {
		return i;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

      
        
		View vi=convertView;
		final ChatMessage chatMessage=chatMessageList.get(position);
		// Recycled rows are reused as they are; every view property that differs between own and
		// others' messages is set in both branches below, so nothing carries over from an earlier
		// message.
		if(convertView==null)
			vi = inflater.inflate(R.layout.chatbubble,null);
		
		TextView message_text = vi.findViewById(R.id.message_text);
		TextView time = vi.findViewById(R.id.cb_time);
        TextView name = vi.findViewById(R.id.name_text);
		message_text.setText(chatMessage.getBody());
		time.setText(chatMessage.getTime());

		LinearLayout bubble_layout = vi.findViewById(R.id.bubble_layout);
        LinearLayout bubble_layout_parent = vi.findViewById(R.id.bubble_layout_parent);

        Gson gson= new Gson();

        // The stored user is read and parsed again for every row drawn.
        localStorage= new LocalStorage(activity);
        String s= localStorage.getUserLogin();

        User user=gson.fromJson(s,User.class);

        // Own messages go right without a name, others go left with the sender's name
		if(chatMessage.getSender_id().equalsIgnoreCase(user.getId())){
            name.setText("");
            name.setVisibility(View.GONE);
			bubble_layout_parent.setGravity(Gravity.RIGHT);
		}
		else{
			bubble_layout_parent.setGravity(Gravity.LEFT);
            name.setText(chatMessage.getSender_name());
            name.setVisibility(View.VISIBLE);

		}
		message_text.setTextColor(Color.BLACK);
		return vi;
	}

	/**
	 * Appends without notifying; the ListView shows the new row only after notifyDataSetChanged.
	 */
	public void add(ChatMessage object) {
        chatMessageList.add(object);
	}
}
