/*
 * Robolectric tests that drive the group screens. GroupActivity lists groups in a RecyclerView,
 * and its add button starts ContactsPickerActivity for a result. That result is fed back by hand,
 * and a naming dialog then saves the group. GroupViewActivity, opened from a group's card, holds
 * the chat list and a members sheet. A fake contacts provider, registered before each test,
 * answers the picker's query. Tests with two members sign both in and then rewrite the stored
 * login JSON to act as the other member on a freshly built screen.
 */
package com.valnonor.labs.secretbook.group;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.valnonor.labs.secretbook.AppTestCase;
import com.valnonor.labs.secretbook.R;
import com.valnonor.labs.secretbook.contacts.ContactsPickerActivity;
import com.valnonor.labs.secretbook.model.User;
import com.valnonor.labs.secretbook.utils.LocalStorage;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.InetAddress;
import java.net.ServerSocket;

/** Groups: create one from picked contacts, chat between two members, the members sheet. */
public class GroupTest extends AppTestCase {

    /** The host's contacts: the picker's phone query answered from two rows. */
    public static class Contacts extends ContentProvider {
        /**
         * Returning true marks the provider as loaded, so Robolectric keeps it registered.
         */
        @Override public boolean onCreate() { return true; }
        /**
         * Every query gets the same two rows, whatever its uri, selection or order, built on the
         * caller's projection. Values are placed by position, so the projection must have exactly
         * two columns in name-then-number order, or MatrixCursor.addRow throws
         * IllegalArgumentException.
         */
        @Override public Cursor query(Uri uri, String[] projection, String sel, String[] args, String order) {
            MatrixCursor c = new MatrixCursor(projection);
            // groupOfTwo picks this row and the members sheet expects the second member to join.
            // So this number must match that user's ten-digit mobile 9000000002 once the +91
            // prefix and the spaces are set aside.
            c.addRow(new Object[]{"Bina", "+91 90000 00002"});
            c.addRow(new Object[]{"Chetan", "90000 00003"});
            return c;
        }
        /**
         * Writes are not served: insert gives null, and delete and update report zero rows
         * changed.
         */
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String sel, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String sel, String[] args) { return 0; }
    }

    /**
     * Runs before each test. It registers Contacts under the ContactsContract authority so contact
     * queries through the content resolver reach it, and it grants READ_CONTACTS so a check for
     * that permission succeeds.
     */
    @Before
    public void contacts() {
        Robolectric.buildContentProvider(Contacts.class).create(ContactsContract.AUTHORITY);
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
    }

    /**
     * Callers index this grid's laid-out child views, so getChildCount counts cards on screen
     * rather than adapter items.
     */
    private RecyclerView grid(GroupActivity groups) {
        return groups.findViewById(R.id.fg_recycler_view);
    }

    /**
     * setup() runs the activity through create, start and resume. The method returns only once an
     * adapter is attached, so callers can then wait on the child count.
     */
    private GroupActivity openGroups() throws Exception {
        final GroupActivity groups = Robolectric.buildActivity(GroupActivity.class).setup().get();
        waitFor(() -> grid(groups).getAdapter() != null);
        return groups;
    }

    /** Add, check the given picker rows, done: the picker's result goes back to the groups screen. */
    private void pick(GroupActivity groups, int... rows) {
        ((Button) groups.findViewById(R.id.fg_add)).performClick();
        // The add click must have started an activity for a result. The same intent is used both
        // to build the picker and to hand its result back, which lets receiveResult find the
        // request code it was started with.
        Intent toPicker = shadowOf(groups).getNextStartedActivityForResult().intent;
        ContactsPickerActivity picker = Robolectric.buildActivity(ContactsPickerActivity.class, toPicker).setup().get();
        ListView list = picker.findViewById(R.id.cp_list);
        // Each row view is built fresh from the adapter and clicked with its position as both
        // position and id. Row 0 is the provider's first row and row 1 its second.
        for (int row : rows) list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        ((Button) picker.findViewById(R.id.cp_done)).performClick();
        // Robolectric does not pass a finished activity's result to its caller, so the picker's
        // result code and data are delivered by hand.
        shadowOf(groups).receiveResult(toPicker, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    /**
     * Expects the naming dialog, shown after the picker's result, to be the latest dialog. It
     * types the name and saves.
     */
    private void name(String name) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.agd_name)).setText(name);
        ((Button) dialog.findViewById(R.id.agd_save)).performClick();
    }

    /**
     * Reads the laid-out child view, so the grid must already show at least i+1 cards.
     */
    private String titleAt(GroupActivity groups, int i) {
        return ((TextView) grid(groups).getChildAt(i).findViewById(R.id.gil_title)).getText().toString();
    }

    /**
     * After rows 0 and 1 are picked and the group is named, one card shows that title. The card's
     * image is then swapped for a red ColorDrawable and position 0 is rebound. The assertion
     * requires binding to set an image of its own instead of leaving a recycled one.
     */
    @Test
    public void pickTwoContactsAndNameTheGroupShowsItInTheGrid() throws Exception {
        signIn("Asha", "asha@example.com", "9876543210", null);
        final GroupActivity groups = openGroups();
        pick(groups, 0, 1);
        name("Family");
        waitFor(() -> grid(groups).getChildCount() == 1);
        assertEquals("Family", titleAt(groups, 0));
        RecyclerView.ViewHolder card = grid(groups).getChildViewHolder(grid(groups).getChildAt(0));
        ImageView image = card.itemView.findViewById(R.id.gli_image);
        Drawable other = new ColorDrawable(Color.RED);
        image.setImageDrawable(other);
        grid(groups).getAdapter().bindViewHolder(card, 0);
        assertNotSame(other, image.getDrawable());
    }

    @Test
    public void sameNameAgainIsRefused() throws Exception {
        signIn("Asha", "asha@example.com", "9876543210", null);
        final GroupActivity groups = openGroups();
        pick(groups, 0);
        name("Family");
        waitFor(() -> grid(groups).getChildCount() == 1);
        pick(groups, 1);
        name("Family");
        waitFor(() -> "Group Alrady Exist".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, grid(groups).getAdapter().getItemCount());
    }

    @Test
    public void cancelledPickerShowsItsToast() throws Exception {
        signIn("Asha", "asha@example.com", "9876543210", null);
        GroupActivity groups = openGroups();
        ((Button) groups.findViewById(R.id.fg_add)).performClick();
        Intent toPicker = shadowOf(groups).getNextStartedActivityForResult().intent;
        shadowOf(groups).receiveResult(toPicker, Activity.RESULT_CANCELED, null);
        assertEquals("Please Seletect Contacts", ShadowToast.getTextOfLatestToast());
    }

    /** Bina and Asha registered; Asha makes a group from Bina's contact; the group opened from Asha's grid. */
    private Intent groupOfTwo(User[] users) throws Exception {
        // The other member registers first, so that user already exists when the creator makes the
        // group from row 0. users[0] ends up as the creator and users[1] as the member.
        users[1] = signIn("Bina", "bina@example.com", "9000000002", null);
        users[0] = signIn("Asha", "asha@example.com", "9876543210", null);
        final GroupActivity groups = openGroups();
        pick(groups, 0);
        name("Family");
        waitFor(() -> grid(groups).getChildCount() == 1);
        // Clicking the card must start GroupViewActivity. Its intent is returned and reused, so
        // each chat screen opens the same group for either user.
        grid(groups).getChildAt(0).findViewById(R.id.gil_card).performClick();
        Intent toGroup = started(groups, GroupViewActivity.class);
        assertNotNull(toGroup);
        return toGroup;
    }

    /**
     * Each call builds a new GroupViewActivity. The message list is reached by its id, and the
     * method waits until its adapter is attached before returning.
     */
    private ListView chat(Intent toGroup) throws Exception {
        GroupViewActivity view = Robolectric.buildActivity(GroupViewActivity.class, toGroup).setup().get();
        final ListView list = view.findViewById(R.id.msgListView);
        waitFor(() -> list.getAdapter() != null);
        return list;
    }

    @Test
    public void oneSendsTheOtherSeesItWithTheSendersName() throws Exception {
        User[] users = new User[2];
        Intent toGroup = groupOfTwo(users);
        final ListView mine = chat(toGroup);
        ((EditText) ((View) mine.getParent()).findViewById(R.id.messageEditText)).setText("Dinner at 8");
        ((View) mine.getParent()).findViewById(R.id.sendMessageButton).performClick();
        waitFor(() -> mine.getAdapter().getCount() == 1);

        // Writing the member's User as JSON into LocalStorage makes screens built afterwards read
        // that member as the signed-in user.
        LocalStorage.getInstance(app).setUserLogin(new Gson().toJson(users[1]));
        ListView theirs = chat(toGroup);
        assertEquals(1, theirs.getAdapter().getCount());
        View row = theirs.getAdapter().getView(0, null, theirs);
        assertEquals("Dinner at 8", ((TextView) row.findViewById(R.id.message_text)).getText().toString());
        assertEquals("Asha", ((TextView) row.findViewById(R.id.name_text)).getText().toString());
        // Masking with HORIZONTAL_GRAVITY_MASK drops the vertical bits, so for example
        // LEFT|CENTER_VERTICAL still compares equal to LEFT.
        assertEquals(Gravity.LEFT, ((LinearLayout) row.findViewById(R.id.bubble_layout_parent)).getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK);
    }

    @Test
    public void aRefusedOrFailedSendGivesTheTextBackAndSaysSo() throws Exception {
        User[] users = new User[2];
        ListView mine = chat(groupOfTwo(users));
        View screen = (View) mine.getParent();
        EditText box = screen.findViewById(R.id.messageEditText);
        users[0].setApi_key("unknown");
        LocalStorage.getInstance(app).setUserLogin(new Gson().toJson(users[0]));
        box.setText("Dinner at 8");
        screen.findViewById(R.id.sendMessageButton).performClick();
        waitFor(() -> "Please Try Again!!".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Dinner at 8", box.getText().toString());
        // The port is changed only after the refused send, because once it is moved no answer can
        // come back.
        pointAt(closedPort());
        screen.findViewById(R.id.sendMessageButton).performClick();
        waitFor(() -> "Please Try After Sometime".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Dinner at 8", box.getText().toString());
    }

    @Test
    public void chatLeftBeforeItsAnswersTakesThemQuietly() throws Exception {
        GroupViewActivity view = Robolectric.buildActivity(GroupViewActivity.class, groupOfTwo(new User[2])).setup().get();
        waitForAnswers();
        ChatsFragment chat = new ChatsFragment();
        view.getSupportFragmentManager().beginTransaction().add(chat, "left").commitNow();
        ((EditText) chat.getView().findViewById(R.id.messageEditText)).setText("Dinner at 8");
        chat.getView().findViewById(R.id.sendMessageButton).performClick();
        view.getSupportFragmentManager().beginTransaction().remove(chat).commitNow();
        waitForAnswers();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void groupsClosedWhileTheListLoadsLeaveNoDialog() throws Exception {
        signIn("Asha", "asha@example.com", "9876543210", null);
        try (ServerSocket silent = new ServerSocket(0, 50, InetAddress.getLoopbackAddress())) {
            pointAt(silent.getLocalPort());
            ActivityController<GroupActivity> groups = Robolectric.buildActivity(GroupActivity.class).setup();
            Dialog wait = ShadowDialog.getLatestDialog();
            assertTrue(wait.isShowing());
            groups.pause().stop().destroy();
            assertFalse(wait.isShowing());
        }
        waitForAnswers();
    }

    @Test
    public void membersSheetListsBothMembersAndTheMenuNamesTheItemPicked() throws Exception {
        Intent toGroup = groupOfTwo(new User[2]);
        GroupViewActivity view = Robolectric.buildActivity(GroupViewActivity.class, toGroup).setup().get();
        shadowOf(view).clickMenuItem(R.id.grp_info);
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertEquals("Family", ((TextView) sheet.findViewById(R.id.bsd_group_name)).getText().toString());
        final RecyclerView members = sheet.findViewById(R.id.group_user_list_RV);
        waitFor(() -> members.getChildCount() == 2);
        assertEquals("Asha", ((TextView) members.getChildAt(0).findViewById(R.id.gul_name)).getText().toString());
        assertEquals("Bina", ((TextView) members.getChildAt(1).findViewById(R.id.gul_name)).getText().toString());
        assertEquals("Group Info Clicked", ShadowToast.getTextOfLatestToast());
        ImageView image = members.getChildAt(0).findViewById(R.id.gul_image);
        Drawable other = new ColorDrawable(Color.RED);
        image.setImageDrawable(other);
        members.getAdapter().bindViewHolder(members.getChildViewHolder(members.getChildAt(0)), 0);
        assertNotSame(other, image.getDrawable());
        shadowOf(view).clickMenuItem(R.id.search);
        assertEquals("Search Clicked", ShadowToast.getTextOfLatestToast());
    }
}
