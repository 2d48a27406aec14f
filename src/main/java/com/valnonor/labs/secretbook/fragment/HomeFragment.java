/*
 * Shows the signed-in user's profile, a list of recently saved items and a count of reminders due
 * within about a month. onCreateView reads the stored login JSON into the profile fields and loads
 * the recently saved list from local storage. It fills the RecyclerView only when that list has
 * entries, then starts a cursor loader over the reminder alerts content URI. Each load result
 * rebuilds mReminderItems, and update() turns it into the event text; tapping the event row swaps
 * this screen for the reminder list.
 */
package com.valnonor.labs.secretbook.fragment;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valnonor.labs.secretbook.R;
import com.valnonor.labs.secretbook.activity.MainActivity;
import com.valnonor.labs.secretbook.activity.ProfileActivity;
import com.valnonor.labs.secretbook.adapter.RecentlyAddedAdapter;
import com.valnonor.labs.secretbook.model.RecentlyAdded;
import com.valnonor.labs.secretbook.model.User;
import com.valnonor.labs.secretbook.reminder.ReminderContract;
import com.valnonor.labs.secretbook.reminder.ReminderFragment;
import com.valnonor.labs.secretbook.reminder.ReminderItem;
import com.valnonor.labs.secretbook.reminder.ReminderType;
import com.valnonor.labs.secretbook.utils.LocalStorage;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Acts as its own loader callback, so the loader with id 0 reports back to onLoadFinished here.
 */
public class HomeFragment extends Fragment implements LoaderManager.LoaderCallbacks<Cursor> {

    TextView name, email, mobile, dob, gender, event;
    CircleImageView profileImage;
    Button edit;
    String apiKey, _name, _email, _mobile, _dob, _gender, _image;
    LocalStorage localStorage;
    Gson gson;
    RecyclerView recentRecyclerview;
    RecentlyAddedAdapter historyAdapter;
    List<RecentlyAdded> historyList = new ArrayList<>();
    FragmentManager fragmentManager;
    LinearLayout nodata,event_ll;
    private ReminderType mType;
    /**
     * Holds the reminders from the latest cursor load; it is cleared and refilled on each
     * onLoadFinished.
     */
    private List<ReminderItem> mReminderItems = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);

        ((MainActivity) getActivity()).getToolbar().setVisibility(View.VISIBLE);
        name = view.findViewById(R.id.hf_profile_name);
        email = view.findViewById(R.id.hf_profile_email);
        mobile = view.findViewById(R.id.hf_profile_mobile);
        dob = view.findViewById(R.id.hf_profile_dob);
        gender = view.findViewById(R.id.hf_profile_gender);
        edit = view.findViewById(R.id.hf_profile_edit);
        event = view.findViewById(R.id.hf_event_text);
        event_ll = view.findViewById(R.id.event_ll);
        profileImage = view.findViewById(R.id.hf_profile_image);
        recentRecyclerview = view.findViewById(R.id.recent_recyclerview);
        nodata = view.findViewById(R.id.no_data);

        localStorage = new LocalStorage(getContext());
        gson = new Gson();
        // The screen relies on a stored login: the User parsed from it supplies the API key and
        // every profile field shown below.
        User u = gson.fromJson(localStorage.getUserLogin(), User.class);
        apiKey = u.getApi_key();
        _name = u.getName();
        _email = u.getEmail();
        _image = u.getImage();
        _mobile = u.getMobile();
        _gender = u.getGender();
        _dob = u.getDob();

        name.setText(_name);
        email.setText(_email);
        mobile.setText(_mobile);
        gender.setText(_gender);
        dob.setText(_dob);

        // Must run before the emptiness checks below, because it replaces historyList with the
        // stored list or, when nothing is stored, with a new empty list.
        getRecentlySaved();
        fragmentManager = getFragmentManager();
        if (historyList == null)
            nodata.setVisibility(View.VISIBLE);
        // An empty list shows the no-data view and leaves the RecyclerView without an adapter;
        // otherwise the adapter is built from the loaded list.
        if (historyList.size() == 0)
            nodata.setVisibility(View.VISIBLE);
        else {
            nodata.setVisibility(View.GONE);
            setRecyclerView();
        }

        // A stored image name is appended to the REST base URL under uploads/profile/, and the
        // not_available drawable is shown if that download fails; with no name the drawable is
        // loaded directly.
        if (_image!=null){
            Picasso.with(getContext())
                    .load(com.valnonor.labs.secretbook.api.clients.RestClient.getBaseUrl(getContext())+"uploads/profile/"+_image)
                    .error(R.drawable.not_available).into(profileImage);
        }else {
            Picasso.with(getContext())
                    .load(R.drawable.not_available).into(profileImage);
        }

        edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
             Intent intent = new Intent(HomeFragment.this.getActivity(), ProfileActivity.class);
             startActivity(intent);
            }
        });
        // Restarting rather than initialising discards any earlier result for id 0, so each new
        // view gets a fresh query of the alerts.
        restartLoader();

        event_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reloadReminders(ReminderType.ALL);
            }
        });
        return view;
    }

    private void restartLoader() {
        getLoaderManager().restartLoader(0, null, this);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getActivity().setTitle("Home");
    }

    private void setRecyclerView() {
        historyAdapter = new RecentlyAddedAdapter(historyList, getActivity(), fragmentManager);
        RecyclerView.LayoutManager recyce = new LinearLayoutManager(getActivity());
        recentRecyclerview.setLayoutManager(recyce);
        recentRecyclerview.setItemAnimator(new DefaultItemAnimator());
        recentRecyclerview.setAdapter(historyAdapter);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        Context context = getContext();
        // Returns no loader when the fragment has no context; otherwise it queries every column of
        // every alert row, with no selection and the provider's default order.
        if (context == null) return null;
        return new CursorLoader(
                getContext(),
                ReminderContract.Alerts.CONTENT_URI,
                null,
                null,
                null,
                null /* default sort order */
        );    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // Clearing first keeps repeated loads from adding the same reminders twice; each cursor
        // row becomes one ReminderItem, in cursor order.
        mReminderItems.clear();
        for (boolean hasItem = data.moveToFirst(); hasItem; hasItem = data.moveToNext()) {
            ReminderItem reminderItem = new ReminderItem(data);
            mReminderItems.add(reminderItem);
        }
        update();
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // Starts a fresh query for id 0 whenever the previous cursor is reset.
        getLoaderManager().restartLoader(0, null, this);
    }

    /**
     * Counts reminders whose whole days until due lie between 0 and 31. toDays truncates toward
     * zero, so a reminder 5 hours overdue (about -18,000,000 ms) gives 0 and is counted, and one
     * 31 days 23 hours away still gives 31. A non-empty list with none in range shows "0 upcoming
     * events"; only an empty list shows the no-events text.
     */
    private void update() {
        int upcoming = 0;
        long days = 31;
        if (mReminderItems != null && !mReminderItems.isEmpty()) {
            for (int i = 0; i < mReminderItems.size(); i++) {
                long difference = mReminderItems.get(i).getTimeInMillis() - Calendar.getInstance().getTimeInMillis();
                if (TimeUnit.MILLISECONDS.toDays(difference) >= 0
                        && TimeUnit.MILLISECONDS.toDays(difference) <= days) {
                    upcoming++;
                }
            }
            event.setText(upcoming + " upcoming events");
        } else {
            event.setText("No upcoming events");
        }
    }

    /**
     * Replaces the content frame with a ReminderFragment that carries the type under the "type"
     * key; the transaction is not added to the back stack, so Back does not undo it.
     */
    public void reloadReminders(ReminderType type) {
        FragmentManager fm = getActivity().getSupportFragmentManager();
        Bundle args = new Bundle();
        args.putSerializable("type", type);
        Fragment fragment = new ReminderFragment();
        fragment.setArguments(args);
        fm.beginTransaction()
                .replace(R.id.content_frame, fragment)
                .commit();
    }

    /**
     * Parses the stored JSON as a list of RecentlyAdded through a TypeToken, which keeps the
     * generic element type Gson needs; a null result becomes an empty list, so callers never see
     * null.
     */
    private void getRecentlySaved() {
        String json = localStorage.getRecentlySaved();
        Type type = new TypeToken<List<RecentlyAdded>>() {
        }.getType();
        historyList = new Gson().fromJson(json, type);
        if (historyList == null) {
            historyList = new ArrayList<>();
        }
    }
}
