/*
 * Tests the Household drawer screens (electronics, phone and gas cylinder) from start to finish.
 * Each test opens its entry through drawer, then hands the inherited addEditDelete or refused
 * helper the form's field ids, one record's values and a Callable that reads back from the server
 * what was stored. The id arrays and value arrays line up index by index, so index i of a value
 * array goes into field i. The share test instead posts records straight through the REST service
 * before opening the lists.
 */
package com.valnonor.labs.secretbook.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.valnonor.labs.secretbook.R;
import com.valnonor.labs.secretbook.api.RestService;
import com.valnonor.labs.secretbook.api.clients.RestClient;
import com.valnonor.labs.secretbook.model.Electronics;
import com.valnonor.labs.secretbook.model.ElectronicsResult;
import com.valnonor.labs.secretbook.model.Gas;
import com.valnonor.labs.secretbook.model.GasResult;
import com.valnonor.labs.secretbook.model.Phone;
import com.valnonor.labs.secretbook.model.PhoneResult;
import com.valnonor.labs.secretbook.model.RecentlyAdded;

import org.junit.Test;

import java.util.List;
import java.util.concurrent.Callable;

/** Drawer Household: Electronics, Phone, Gas Cylinder. */
public class HouseholdTest extends HouseholdLegalCase {
    /**
     * Form field ids in the order the matching value arrays fill them; GAS has six entries, so
     * CYLINDER must also hold six.
     */
    private static final int[] ELECTRONICS = {R.id.dElect_name, R.id.dElect_type, R.id.dElect_purchaseDate, R.id.dElect_warranty};
    private static final int[] PHONE = {R.id.dPhone_name, R.id.dPhone_company, R.id.dPhone_plan, R.id.dPhone_paymentDueDate};
    private static final int[] GAS = {R.id.dGas_company, R.id.dGas_dealerName, R.id.dGas_address, R.id.dGas_contact,
            R.id.dGas_refillDate, R.id.dGas_amount_paid};
    /**
     * One record per screen, indexed like the field id arrays above; the refusal tests leave out
     * one index of these.
     */
    private static final String[] TV = {"Television", "LED", "1/2/2030", "1/2/2032"};
    private static final String[] MOBILE = {"Pixel", "Jio", "Unlimited", "5/3/2030"};
    private static final String[] CYLINDER = {"Indane", "Ravi Gas", "12 MG Road", "9876500000", "9/4/2030", "950"};

    private RestService rest() {
        return RestClient.getRestService(app);
    }

    /**
     * Each Callable fetches every stored record of its kind with apiKey and maps it to one string:
     * the name for electronics and phones, the company for gas, matching the row view ids passed
     * to addEditDelete below.
     */
    private final Callable<List<String>> electronics = () -> stored(rest().getAllElectronics(apiKey), ElectronicsResult::getElectronicsList, Electronics::getName);
    private final Callable<List<String>> phones = () -> stored(rest().getAllPhones(apiKey), PhoneResult::getPhoneList, Phone::getName);
    private final Callable<List<String>> gas = () -> stored(rest().getAllGas(apiKey), GasResult::getGasList, Gas::getCompany);

    @Test
    public void electronicsAddEditDelete() throws Exception {
        drawer("Household", "Electronics");
        addEditDelete(ElectronicsFragment.class, R.id.mli_recyclerView, R.id.mli_add, R.id.dElect_btn_save, R.id.liElect_Name,
                R.id.liElect_menu, ELECTRONICS, electronics, TV, new String[]{"Fridge", "Double door", "3/2/2030", "3/2/2035"}, "Smart TV");
    }

    @Test
    public void electronicsWithoutNameIsRefused() throws Exception {
        drawer("Household", "Electronics");
        // Index 0 pairs dElect_name with its value, so leaving it out must block the save with the
        // name message.
        refused(R.id.mli_add, R.id.dElect_btn_save, ELECTRONICS, TV, 0, "Please Enter Name", electronics);
    }

    @Test
    public void phoneAddEditDeleteAndRecordedAsPhone() throws Exception {
        drawer("Household", "Phone");
        addEditDelete(PhoneFragment.class, R.id.mli_recyclerView, R.id.mli_add, R.id.dPhone_btn_save, R.id.liPhone_Name,
                R.id.liPhone_menu, PHONE, phones, MOBILE, new String[]{"Galaxy", "Airtel", "Basic", "6/3/2030"}, "Pixel 8");
        // After the add, edit and delete, the recently added list is read: its first entry must
        // have type Phone and its second the title Phone Added.
        List<RecentlyAdded> recent = recentlyAdded();
        assertEquals("Phone", recent.get(0).getType());
        assertEquals("Phone Added", recent.get(1).getTitle());
    }

    @Test
    public void phoneWithoutPlanIsRefused() throws Exception {
        drawer("Household", "Phone");
        // Index 2 pairs dPhone_plan with its value, the field this case leaves out.
        refused(R.id.mli_add, R.id.dPhone_btn_save, PHONE, MOBILE, 2, "Please Enter Plan", phones);
    }

    @Test
    public void gasAddEditDelete() throws Exception {
        drawer("Household", "Gas Cylinder");
        // The second record leaves refill date and amount empty, so those two fields are not
        // needed for the save to go through.
        addEditDelete(GasFragment.class, R.id.mli_recyclerView, R.id.mli_add, R.id.dGas_btn_save, R.id.liGas_Company,
                R.id.liGas_menu, GAS, gas, CYLINDER, new String[]{"HP Gas", "Mehta", "4 Park St", "9876511111", "", ""}, "Bharat Gas");
    }

    /** Share names the record's kind in the subject. */
    @Test
    public void shareSubjectNamesTheRecord() throws Exception {
        // Records are posted straight to the server here, so each list already holds one row when
        // opened.
        rest().addElectronics(apiKey, new Electronics(TV[0], TV[1], TV[2], TV[3])).execute();
        // The Gas constructor takes the contact number last, so CYLINDER[3] moves to the end while
        // the form order keeps it fourth.
        rest().addGas(apiKey, new Gas(CYLINDER[0], CYLINDER[1], CYLINDER[2], CYLINDER[4], CYLINDER[5], CYLINDER[3])).execute();
        // Each case holds the drawer path, the list screen class, the row menu button id and the
        // expected subject. The gas case names only the entry, relying on the Household group the
        // first case opened.
        Object[][] cases = {{new String[]{"Household", "Electronics"}, ElectronicsFragment.class, R.id.liElect_menu, "Electronics Details"},
                {new String[]{"Gas Cylinder"}, GasFragment.class, R.id.liGas_menu, "Gas Details"}};
        for (Object[] c : cases) {
            drawer((String[]) c[0]);
            waitForList((Class<?>) c[1], null, R.id.mli_recyclerView, 1);
            menu(R.id.mli_recyclerView, 0, (int) c[2], R.id.menu_custom_share);
            // The started activity carries the send intent inside its EXTRA_INTENT, so the subject
            // is read from that inner intent.
            Intent send = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(c[3], send.getStringExtra(Intent.EXTRA_SUBJECT));
        }
    }

    @Test
    public void gasWithoutContactIsRefused() throws Exception {
        drawer("Household", "Gas Cylinder");
        // Index 3 pairs dGas_contact with the phone number, so leaving it out must bring the
        // contact number message.
        refused(R.id.mli_add, R.id.dGas_btn_save, GAS, CYLINDER, 3, "Please Enter Contact Number", gas);
    }
}
