/*
 * Tests the Legal drawer entries. Lawyers go through the inherited addEditDelete and refused
 * helpers with their field ids, values and a Callable that reads back from the server. Wills have
 * no list: the drawer entry opens straight on the AddWillFragment form, and a save returns home,
 * where the recently added list shows the will.
 */
package com.valnonor.labs.secretbook.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.valnonor.labs.secretbook.R;
import com.valnonor.labs.secretbook.api.clients.RestClient;
import com.valnonor.labs.secretbook.model.Lawyer;
import com.valnonor.labs.secretbook.model.LawyerResult;
import com.valnonor.labs.secretbook.model.Wills;
import com.valnonor.labs.secretbook.model.WillsResult;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

/** Drawer Legal: Lawyers and Wills. */
public class LegalTest extends HouseholdLegalCase {
    /**
     * Field ids in the order MEHTA's values fill them: name, phone, address.
     */
    private static final int[] LAWYER = {R.id.dLawyer_name, R.id.dLawyer_phone, R.id.dLawyer_address};
    private static final String[] MEHTA = {"R. Mehta", "9876522222", "7 Court Rd"};

    /**
     * Reads every stored lawyer from the server and keeps the names, for comparison with what the
     * screen saved.
     */
    private final Callable<List<String>> lawyers = () -> stored(RestClient.getRestService(app).getAllLawers(apiKey),
            LawyerResult::getLawyerList, Lawyer::getName);

    @Test
    public void lawyersAddEditDelete() throws Exception {
        drawer("Legal", "Lawyers");
        addEditDelete(LegalLawyerFragment.class, R.id.lawyerF_recyclerView, R.id.lawyerF_add, R.id.dLawyer_btn_save, R.id.person_name,
                R.id.person_menu, LAWYER, lawyers, MEHTA, new String[]{"S. Rao", "9876533333", "2 Hill St"}, "R. K. Mehta");
    }

    @Test
    public void lawyerWithoutNameIsRefused() throws Exception {
        drawer("Legal", "Lawyers");
        // Index 0 leaves the name field out, so the save must be blocked with the name message.
        refused(R.id.lawyerF_add, R.id.dLawyer_btn_save, LAWYER, MEHTA, 0, "Please Enter Name", lawyers);
    }

    @Test
    public void willIsStoredAndShownInRecentlyAdded() throws Exception {
        drawer("Legal", "Wills");
        Fragment form = current();
        assertTrue(form instanceof AddWillFragment);
        ((TextView) view(R.id.dWill_willDate)).setText("7/1/2031");
        view(R.id.dWill_btn_save).performClick();
        // Saving replaces the form with HomeFragment, whose recently added list is checked below.
        waitFor(() -> current() instanceof HomeFragment);
        List<Wills> wills = RestClient.getRestService(app).getAllWills(apiKey).execute().body().getWillsList();
        assertEquals("7/1/2031", wills.get(0).getDate());
        assertEquals(Arrays.asList("Will Added"), rows(R.id.recent_recyclerview, R.id.lira_title));
        // The description is a leading space, the label Will Date, a colon and the date, with no
        // space after the colon.
        assertEquals(Arrays.asList(" Will Date :7/1/2031"), rows(R.id.recent_recyclerview, R.id.lira_description));
    }

    @Test
    public void willWithoutDateIsRefused() throws Exception {
        drawer("Legal", "Wills");
        Fragment form = current();
        view(R.id.dWill_btn_save).performClick();
        assertEquals("Please Enter Date", ((TextView) view(R.id.dWill_willDate)).getError().toString());
        // The same form instance stays shown, and the server holds no will.
        assertSame(form, current());
        assertTrue(stored(RestClient.getRestService(app).getAllWills(apiKey), WillsResult::getWillsList, Wills::getDate).isEmpty());
    }
}
