/*
 * Base for tests that drive MainActivity through its navigation drawer. openMain builds the
 * activity through its full lifecycle, opens the drawer and drains the main looper, then keeps the
 * activity in main. Every other helper here reads main, so openMain must run first. Rows of the
 * multi-level drawer list are found by building each adapter view and matching its dataItemName
 * text. tap clicks the matching position and idles the looper again so expansions and fragment
 * swaps settle, and shown reads the fragment in content_frame.
 */
package com.valnonor.labs.secretbook.activity;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.valnonor.labs.secretbook.AppTestCase;
import com.valnonor.labs.secretbook.R;
import com.valnonor.labs.secretbook.model.BankAccount;
import com.valnonor.labs.secretbook.model.User;
import com.valnonor.labs.secretbook.api.clients.RestClient;

import org.robolectric.Robolectric;

import pl.melraro.multilevellistview.MultiLevelListView;

/** MainActivity with its drawer, tapped as a user would. */
public abstract class MainScreenCase extends AppTestCase {
    protected MainActivity main;

    protected MainActivity openMain() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((DrawerLayout) main.findViewById(R.id.drawer_layout)).openDrawer(GravityCompat.START);
        // Idling lets the drawer opening and any posted main-thread work finish before a test
        // reads the list.
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /** The drawer row showing this label. */
    protected View row(String label) {
        MultiLevelListView list = main.findViewById(R.id.multi_nav);
        // A fresh view is built from the adapter rather than read from the list, so the row need
        // not be laid out on screen.
        return list.getAdapter().getView(position(label), null, list);
    }

    private int position(String label) {
        MultiLevelListView list = main.findViewById(R.id.multi_nav);
        // The adapter count changes as groups expand or collapse, so the position is looked up
        // anew on every call. If two rows share a label, the first one wins.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (((TextView) row.findViewById(R.id.dataItemName)).getText().toString().equals(label)) return i;
        }
        // fail throws, so the -1 below is never returned to a caller.
        fail("no drawer row " + label);
        return -1;
    }

    /** Taps the drawer row showing this label. */
    protected void tap(String label) {
        // The same position is passed both as the item position and as its id.
        int i = position(label);
        ((MultiLevelListView) main.findViewById(R.id.multi_nav)).performItemClick(row(label), i, i);
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected Fragment shown() {
        return main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    protected void addBankAccount(User user) throws Exception {
        RestClient.getRestService(app).addBankAccount(user.getApi_key(),
                new BankAccount("State Bank", "MG Road", "Asha", "1234567890", "SBIN0001", "Savings", "")).execute();
    }
}
