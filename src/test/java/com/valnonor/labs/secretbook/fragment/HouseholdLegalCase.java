package com.valnonor.labs.secretbook.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valnonor.labs.secretbook.AppTestCase;
import com.valnonor.labs.secretbook.R;
import com.valnonor.labs.secretbook.activity.MainActivity;
import com.valnonor.labs.secretbook.model.RecentlyAdded;
import com.valnonor.labs.secretbook.utils.LocalStorage;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.function.Function;

import retrofit2.Call;

/** Household and Legal screens: a signed-in user on MainActivity (pin lock off), screens opened from the drawer. */
public abstract class HouseholdLegalCase extends AppTestCase {
    protected MainActivity main;
    protected String apiKey;

    @Before
    public void startMain() throws Exception {
        apiKey = signIn("Asha", "asha@example.com", "9876543210", "123456").getApi_key();
        pinLock(false);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    protected Fragment current() {
        shadowOf(Looper.getMainLooper()).idle();
        return main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    protected View view(int id) {
        return current().getView().findViewById(id);
    }

    protected String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    /** Taps the drawer rows with these names in turn (a group opens, an entry opens its screen). */
    protected void drawer(String... names) {
        ListView list = main.findViewById(R.id.multi_nav);
        for (String name : names) {
            int i = 0;
            View row;
            while (!((TextView) (row = list.getAdapter().getView(i, null, list)).findViewById(R.id.dataItemName)).getText().toString().equals(name)) i++;
            list.performItemClick(row, i, i);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected void fill(int[] ids, String... values) {
        for (int i = 0; i < ids.length; i++) ((TextView) view(ids[i])).setText(values[i]);
    }

    private RecyclerView recycler(int id) {
        return laidOut((RecyclerView) view(id));
    }

    protected static RecyclerView laidOut(RecyclerView rv) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.AT_MOST));
        rv.layout(0, 0, 1080, 8000);
        return rv;
    }

    /** The text of view textId in each row of the list screen's RecyclerView. */
    protected List<String> rows(int recyclerId, int textId) {
        RecyclerView rv = recycler(recyclerId);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            out.add(((TextView) rv.findViewHolderForAdapterPosition(i).itemView.findViewById(textId)).getText().toString());
        }
        return out;
    }

    /** Waits until a list screen of that class other than `before` shows n rows. */
    protected void waitForList(Class<?> screen, Fragment before, int recyclerId, int n) throws InterruptedException {
        waitFor(() -> screen.isInstance(current()) && current() != before && ((RecyclerView) view(recyclerId)).getAdapter() != null
                && ((RecyclerView) view(recyclerId)).getAdapter().getItemCount() == n);
    }

    /** Opens a row's popup menu and picks the item. */
    protected void menu(int recyclerId, int position, int menuId, int itemId) {
        menu(recycler(recyclerId).findViewHolderForAdapterPosition(position).itemView.findViewById(menuId), itemId);
    }

    private static void menu(View button, int itemId) {
        button.performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(itemId));
    }

    /**
     * On the list screen now shown: adds a and b twice through its add button, all are listed; edits a's first field to
     * `edited` through a row's menu; deletes both b, the second confirmed before the first's reply is in; the list and
     * the stand-in (`stored`: first fields) agree.
     */
    protected void addEditDelete(Class<?> screen, int recyclerId, int addId, int saveId, int rowText, int rowMenu, int[] fields,
                                 Callable<List<String>> stored, String[] a, String[] b, String edited) throws Exception {
        int n = 0;
        for (String[] record : new String[][]{a, b, b}) {
            view(addId).performClick();
            fill(fields, record);
            Fragment form = current();
            view(saveId).performClick();
            waitForList(screen, form, recyclerId, ++n);
        }
        assertEquals(Arrays.asList(a[0], b[0], b[0]), rows(recyclerId, rowText));
        menu(recyclerId, 0, rowMenu, R.id.menu_custom_edit);
        assertEquals(a[1], text(fields[1]));
        ((TextView) view(fields[0])).setText(edited);
        Fragment form = current();
        view(saveId).performClick();
        waitForList(screen, form, recyclerId, 3);
        assertEquals(Arrays.asList(edited, b[0], b[0]), rows(recyclerId, rowText));
        Fragment list = current();
        View last = recycler(recyclerId).findViewHolderForAdapterPosition(2).itemView.findViewById(rowMenu);
        menu(recyclerId, 1, rowMenu, R.id.menu_custom_delete);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().cancel();
        menu(last, R.id.menu_custom_delete);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> ((RecyclerView) view(recyclerId)).getAdapter().getItemCount() == 1);
        assertSame(list, current());
        assertEquals(Arrays.asList(edited), rows(recyclerId, rowText));
        assertEquals(Arrays.asList(edited), stored.call());
    }

    /** The "recently added" history as stored, newest first. */
    protected List<RecentlyAdded> recentlyAdded() {
        return new Gson().fromJson(LocalStorage.getInstance(app).getRecentlySaved(), new TypeToken<List<RecentlyAdded>>() {
        }.getType());
    }

    /** The first field of each record the stand-in holds for the user (a 404 is none). */
    protected static <R, T> List<String> stored(Call<R> call, Function<R, List<T>> list, Function<T, String> first) throws IOException {
        R body = call.execute().body();
        List<String> out = new ArrayList<>();
        if (body != null) for (T t : list.apply(body)) out.add(first.apply(t));
        return out;
    }

    /** On the list screen now shown: a form with field `empty` left empty is refused with `error`; nothing is stored. */
    protected void refused(int addId, int saveId, int[] fields, String[] record, int empty, String error,
                           Callable<List<String>> stored) throws Exception {
        view(addId).performClick();
        fill(fields, record);
        ((TextView) view(fields[empty])).setText("");
        Fragment form = current();
        view(saveId).performClick();
        assertEquals(error, ((TextView) view(fields[empty])).getError().toString());
        assertSame(form, current());
        assertEquals(new ArrayList<String>(), stored.call());
    }
}
