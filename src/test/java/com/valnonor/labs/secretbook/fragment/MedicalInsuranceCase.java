package com.valnonor.labs.secretbook.fragment;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.valnonor.labs.secretbook.AppTestCase;
import com.valnonor.labs.secretbook.R;
import com.valnonor.labs.secretbook.activity.MainActivity;
import com.valnonor.labs.secretbook.model.User;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowPopupMenu;

/** Drives MainActivity's drawer, its list screens and their row menus for the medical and insurance tests. */
abstract class MedicalInsuranceCase extends AppTestCase {
    MainActivity main;
    User user;

    /** A signed-in user with a PIN, the given pin lock setting and MainActivity started. */
    void startMain(boolean lock) throws Exception {
        user = signIn("Asha", "asha@example.com", "9876543210", "123456");
        pinLock(lock);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Clicks the drawer's group (unless open already) and then its entry, as a user does. */
    Fragment open(String group, String entry) {
        ListView nav = main.findViewById(R.id.multi_nav);
        if (row(nav, entry) < 0) nav.performItemClick(null, row(nav, group), 0);
        nav.performItemClick(null, row(nav, entry), 0);
        shadowOf(Looper.getMainLooper()).idle();
        return shown();
    }

    private static int row(ListView nav, String name) {
        for (int i = 0; i < nav.getAdapter().getCount(); i++) {
            View v = nav.getAdapter().getView(i, null, nav);
            if (((TextView) v.findViewById(R.id.dataItemName)).getText().toString().equals(name)) return i;
        }
        return -1;
    }

    Fragment shown() {
        return main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    <T extends View> T find(int id) {
        return shown().getView().findViewById(id);
    }

    /** Clicks a view of the shown screen and lets the main thread run what it posted. */
    void click(int id) {
        find(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits until a list screen of the class shows its answer: rows, or the no-data panel. */
    RecyclerView list(Class<?> screen) throws InterruptedException {
        waitFor(() -> shown() != null && shown().getClass() == screen && shown().getView() != null
                && (((RecyclerView) find(R.id.mli_recyclerView)).getAdapter() != null
                || find(R.id.mli_nodata).getVisibility() == View.VISIBLE));
        return find(R.id.mli_recyclerView);
    }

    /** Lays the list out and gives the row shown at the position. */
    static View row(RecyclerView rv, int position) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 20000);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    static String text(RecyclerView rv, int position, int id) {
        return ((TextView) row(rv, position).findViewById(id)).getText().toString();
    }

    /** Opens the row's popup menu and picks the item. */
    static void menu(RecyclerView rv, int position, int button, int item) {
        menu(row(rv, position).findViewById(button), item);
    }

    static void menu(View button, int item) {
        button.performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(item));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
