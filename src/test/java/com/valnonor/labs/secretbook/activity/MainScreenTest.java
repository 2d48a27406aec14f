/*
 * Tests the drawer of MainActivity as a user would use it. Groups expand and collapse, and their
 * arrow icon changes. Entries either put a fragment in content_frame or start an activity. Back
 * with the drawer open shows no toast. The Share, AboutUs and Help entries are checked for the
 * intent they send or the view they show. Each test signs in, turns the PIN lock off and calls
 * openMain, then reads results through row, tap and shown from the base class.
 */
package com.valnonor.labs.secretbook.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.valnonor.labs.secretbook.R;
import com.valnonor.labs.secretbook.adapter.ExpandableListDataPump;
import com.valnonor.labs.secretbook.fragment.*;
import com.valnonor.labs.secretbook.group.GroupActivity;
import com.valnonor.labs.secretbook.model.User;
import com.valnonor.labs.secretbook.reminder.ReminderFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The drawer, and the Share, About and Help entries of MainActivity. */
public class MainScreenTest extends MainScreenCase {

    private int arrow(String label) {
        // Returns the resource id the arrow drawable was created from, so a closed group reads as
        // the right chevron and an open one as the down arrow.
        return shadowOf(((ImageView) row(label).findViewById(R.id.dataItemArrow)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void drawerFinanceBankAccountShowsTheBankList() throws Exception {
        User user = signIn("Asha", "asha@example.com", "9876543210", "123456");
        pinLock(false);
        // The account exists on the server before the activity opens, so the Bank Accounts list
        // has one record to load.
        addBankAccount(user);
        openMain();
        assertEquals(R.drawable.ic_chevron_right_black_24dp, arrow("Finance"));
        tap("Finance");
        assertEquals(R.drawable.ic_keyboard_arrow_down_black_24dp, arrow("Finance"));
        tap("Bank Accounts");
        assertTrue(shown() instanceof BankAccountsFragment);
        final RecyclerView list = main.findViewById(R.id.fba_recyclerView);
        // The test waits until the recycler has an adapter before it counts rows.
        waitFor(() -> list.getAdapter() != null);
        assertEquals(1, list.getAdapter().getItemCount());
        // Tapping an open group a second time collapses it.
        tap("Finance");
        assertEquals(R.drawable.ic_chevron_right_black_24dp, arrow("Finance"));
        // With Finance collapsed again the drawer is back to 13 rows, so its Bank Accounts child
        // has left the adapter.
        assertEquals(13, ((ListView) main.findViewById(R.id.multi_nav)).getAdapter().getCount());
    }

    @Test
    public void backWithTheDrawerOpenOnlyClosesIt() throws Exception {
        signIn("Asha", "asha@example.com", "9876543210", "123456");
        pinLock(false);
        openMain();
        ((DrawerLayout) main.findViewById(R.id.drawer_layout)).openDrawer(GravityCompat.START, false);
        main.onBackPressed();
        // A toast count of zero is how the test checks that Back did nothing besides closing the
        // drawer.
        assertEquals(0, ShadowToast.shownToastCount());
    }

    @Test
    public void everyDrawerEntryOpensItsScreen() throws Exception {
        signIn("Asha", "asha@example.com", "9876543210", "123456");
        pinLock(false);
        openMain();
        // Each of the five groups is tapped once to expand it, so all their child rows are in the
        // adapter before entries are looked up by label.
        for (String group : new String[]{"Medical", "Insurance", "Finance", "Household", "Legal"}) tap(group);
        // LinkedHashMap keeps insertion order, so entries are tapped in exactly this order while
        // every group stays expanded.
        Map<String, Class<?>> screens = new LinkedHashMap<>();
        screens.put("Doctors", DoctorsFragment.class);
        screens.put("Medical Report", MedicalReportFragment.class);
        screens.put("Life Insurance", LifeInsuranceFragment.class);
        screens.put("Medical Insurance", MedicalInsuranceFragment.class);
        screens.put("Vehicle Insurance", VehicleInsuranceFragment.class);
        screens.put("Property Insurance", PropertyInsuranceFragment.class);
        screens.put("Investment", InvestmentFragment.class);
        screens.put("Taxation", TaxationFragment.class);
        screens.put("Digital Wallets", DigitalWalletsFragment.class);
        screens.put("UPI", UpiFragment.class);
        screens.put("PF-PPF-Gratuity", PfPpfFragment.class);
        screens.put("Electronics", ElectronicsFragment.class);
        screens.put("Phone", PhoneFragment.class);
        screens.put("Gas Cylinder", GasFragment.class);
        screens.put("Lawyers", LegalLawyerFragment.class);
        screens.put("Wills", AddWillFragment.class);
        screens.put("Reminder", ReminderFragment.class);
        screens.put("Home", HomeFragment.class);
        screens.put("Groups", GroupActivity.class);
        screens.put("Documents", DocumentActivity.class);
        screens.put("Settings", SettingActivity.class);
        for (Map.Entry<String, Class<?>> e : screens.entrySet()) {
            tap(e.getKey());
            // Fragment entries are checked in content_frame. Activity entries such as Groups,
            // Documents and Settings are checked through the intent main started.
            if (Fragment.class.isAssignableFrom(e.getValue())) {
                assertEquals(e.getKey(), e.getValue(), shown().getClass());
                // Wills must open the will fragment with an args string of add.
                if (e.getKey().equals("Wills")) assertEquals("add", shown().getArguments().getString("args"));
            } else {
                assertNotNull(e.getKey(), started(main, e.getValue()));
            }
        }
    }

    @Test
    public void shareAboutAndHelp() throws Exception {
        signIn("Asha", "asha@example.com", "9876543210", "123456");
        pinLock(false);
        openMain();
        tap("Share");
        // Share starts a chooser that wraps the real send intent in EXTRA_INTENT. Only the app id
        // inside its text is checked.
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("id=com.valnonor.labs.secretbook"));

        tap("AboutUs");
        // The AboutUs screen's root view is itself a TextView.
        assertEquals("SecretBook", ((TextView) shown().getView()).getText().toString());

        tap("Help");
        ExpandableListView help = (ExpandableListView) shown().getView();
        // Answers are looked up by the question text read from each group view, so the pump's map
        // order matters only through the group count check.
        Map<String, List<String>> answers = ExpandableListDataPump.getData();
        assertEquals(answers.size(), help.getExpandableListAdapter().getGroupCount());
        for (int g = 0; g < answers.size(); g++) {
            String question = ((TextView) help.getExpandableListAdapter().getGroupView(g, false, null, help)).getText().toString();
            // The group index is turned into its flat list position, which counts the children of
            // groups already opened. For example, if group 0 has one child and stays open, group 1
            // sits at flat position 2.
            int flat = help.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(g));
            // A click on the group row toggles it. The looper is idled before the test checks that
            // it expanded.
            help.performItemClick(help.getAdapter().getView(flat, null, help), flat, g);
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(help.isGroupExpanded(g));
            // The first child of an expanded group sits right after the group in the flat list.
            View answer = help.getAdapter().getView(flat + 1, null, help);
            assertEquals(answers.get(question).get(0), ((TextView) answer).getText().toString());
            // No shown answer may contain a backslash character; the question is used as the
            // failure message.
            assertFalse(question, ((TextView) answer).getText().toString().contains("\\"));
        }
    }
}
