/*
 * Tests the four insurance list screens through MainActivity's drawer, using the open, click,
 * list, row and menu helpers of MedicalInsuranceCase. Medical, vehicle and property policies share
 * one form (di_ ids, filled by savePolicy), while life policies use their own form (dli_ ids) with
 * a maturity date and a reminder checkbox. Results are checked on the list rows and, through
 * RestClient, on the server, where policies are fetched per kind tag. Every test starts
 * MainActivity with the pin lock off, so no lock dialog stands between the drawer and the list.
 */
package com.valnonor.labs.secretbook.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.valnonor.labs.secretbook.R;
import com.valnonor.labs.secretbook.api.clients.RestClient;
import com.valnonor.labs.secretbook.reminder.AlarmService;
import com.valnonor.labs.secretbook.reminder.ReminderContract;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Insurance ▸ Life / Medical / Vehicle / Property Insurance, against the stand-in. */
public class InsuranceTest extends MedicalInsuranceCase {

    /**
     * Casts to EditText, so it only suits typed fields; the life form's maturity field is set
     * through a plain TextView cast instead.
     */
    private void type(int id, String text) {
        ((EditText) find(id)).setText(text);
    }

    /**
     * Reads any TextView's shown text, used to check what an edit form was prefilled with.
     */
    private String field(int id) {
        return ((TextView) find(id)).getText().toString();
    }

    /** Fills the policy form of AddInsuranceFragment and saves it. */
    private void savePolicy(String number, String coverage, String premium) {
        type(R.id.di_policy_no, number);
        type(R.id.di_coverage_amnt, coverage);
        type(R.id.di_premium_ammount, premium);
        // Ticks the yearly option before saving, so each policy saved through this helper carries
        // it.
        click(R.id.di_yearly);
        click(R.id.di_btn_save);
    }

    @Test
    public void eachKindListsOnlyItsOwnPolicies() throws Exception {
        startMain(false);
        String[] kinds = {"Medical Insurance", "Vehicle Insurance", "Property Insurance"};
        Class<?>[] screens = {MedicalInsuranceFragment.class, VehicleInsuranceFragment.class, PropertyInsuranceFragment.class};
        // Each pass adds one policy to a different kind; the numbers P-0, P-1 and P-2 differ, so a
        // policy listed under the wrong kind would show as an extra row or a wrong number.
        for (int k = 0; k < kinds.length; k++) {
            open("Insurance", kinds[k]);
            assertEquals(kinds[k], main.getTitle().toString());
            click(R.id.mli_add);
            savePolicy("P-" + k, "100000", "900");
            RecyclerView rv = list(screens[k]);
            assertEquals(1, rv.getAdapter().getItemCount());
            assertEquals("P-" + k, text(rv, 0, R.id.lii_policy_no));
        }
        // Only one policy is stored under the PropertyInsurance tag though three were saved in
        // all, so the server keeps the kinds apart too.
        assertEquals(1, RestClient.getRestService(app).getAllInsurances(user.getApi_key(), "PropertyInsurance")
                .execute().body().getInsuranceList().size());
    }

    @Test
    public void editingAMedicalPolicyPrefillsCoverageAndPremium() throws Exception {
        startMain(false);
        open("Insurance", "Medical Insurance");
        click(R.id.mli_add);
        savePolicy("M-1", "500000", "1200");
        menu(list(MedicalInsuranceFragment.class), 0, R.id.lii_menu, R.id.menu_custom_edit);
        assertEquals("500000", field(R.id.di_coverage_amnt));
        assertEquals("1200", field(R.id.di_premium_ammount));
        // Only the premium changes; the coverage shown on the row must come through the edit
        // unchanged.
        type(R.id.di_premium_ammount, "1500");
        click(R.id.di_btn_save);
        RecyclerView rv = list(MedicalInsuranceFragment.class);
        assertEquals("1500", text(rv, 0, R.id.lii_premium_amount));
        assertEquals("500000", text(rv, 0, R.id.lii_covrage_amnt));
    }

    @Test
    public void lifePolicyWithReminderIsListedAndEditedThroughTheLifeForm() throws Exception {
        startMain(false);
        open("Insurance", "Life Insurance");
        click(R.id.mli_add);
        type(R.id.dli_policy_no, "L-1");
        ((TextView) find(R.id.dli_maturity)).setText("1/1/2045");
        type(R.id.dli_sum_assured, "2500000");
        type(R.id.dli_premium_ammount, "30000");
        click(R.id.dli_yearly);
        // The reminder checkbox makes the save also write one reminder row and start AlarmService
        // with the CREATE action, both checked below.
        click(R.id.dli_reminder_cb);
        click(R.id.dil_btn_save);
        RecyclerView rv = list(LifeInsuranceFragment.class);
        assertEquals("L-1", text(rv, 0, R.id.lii_policy_no));
        assertEquals("1/1/2045", text(rv, 0, R.id.lii_expire_date));
        // The sum assured is shown with thousands separators, 2500000 as 2,500,000, both on the
        // row and in the edit form.
        assertEquals("2,500,000", text(rv, 0, R.id.lii_covrage_amnt));
        try (Cursor reminders = app.getContentResolver().query(ReminderContract.All.CONTENT_URI, null, null, null, null)) {
            assertEquals(1, reminders.getCount());
        }
        Intent alarm = shadowOf(app).getNextStartedService();
        assertEquals(AlarmService.class.getName(), alarm.getComponent().getClassName());
        assertEquals("CREATE", alarm.getAction());

        menu(rv, 0, R.id.lii_menu, R.id.menu_custom_edit);
        // Editing a life policy must open the life form rather than the shared one, and closing it
        // must return to the life list.
        assertTrue(shown() instanceof AddLifeInsuranceFragment);
        assertEquals("1/1/2045", field(R.id.dli_maturity));
        assertEquals("2,500,000", field(R.id.dli_sum_assured));
        click(R.id.dialog_close);
        assertTrue(shown() instanceof LifeInsuranceFragment);
    }

    @Test
    public void policySavedWithOnlyItsNumberOpensForEditAndSaves() throws Exception {
        startMain(false);
        open("Insurance", "Vehicle Insurance");
        click(R.id.mli_add);
        type(R.id.di_policy_no, "V-1");
        // Only the number is filled, so coverage and premium are saved empty; the edit form must
        // still open on this record and accept a premium.
        click(R.id.di_btn_save);
        menu(list(VehicleInsuranceFragment.class), 0, R.id.lii_menu, R.id.menu_custom_edit);
        assertEquals("V-1", field(R.id.di_policy_no));
        type(R.id.di_premium_ammount, "700");
        click(R.id.di_btn_save);
        assertEquals("700", text(list(VehicleInsuranceFragment.class), 0, R.id.lii_premium_amount));

        // The same path is repeated on the life form, whose save button id is dil_btn_save.
        open("Insurance", "Life Insurance");
        click(R.id.mli_add);
        type(R.id.dli_policy_no, "L-2");
        click(R.id.dil_btn_save);
        menu(list(LifeInsuranceFragment.class), 0, R.id.lii_menu, R.id.menu_custom_edit);
        assertEquals("L-2", field(R.id.dli_policy_no));
        type(R.id.dli_premium_ammount, "800");
        click(R.id.dil_btn_save);
        assertEquals("800", text(list(LifeInsuranceFragment.class), 0, R.id.lii_premium_amount));
    }

    /** Two policies deleted, the second confirmed before the first's reply is in: both go, here and on the server. */
    @Test
    public void twoDeletesConfirmedBeforeTheFirstReplyRemoveBoth() throws Exception {
        startMain(false);
        open("Insurance", "Medical Insurance");
        click(R.id.mli_add);
        savePolicy("M-1", "100000", "900");
        list(MedicalInsuranceFragment.class);
        click(R.id.mli_add);
        savePolicy("M-2", "200000", "1800");
        RecyclerView rv = list(MedicalInsuranceFragment.class);
        assertEquals(2, rv.getAdapter().getItemCount());
        // The second row's menu button is taken before the first delete, so the second delete
        // still reaches that row's view after the list changes.
        View second = row(rv, 1).findViewById(R.id.lii_menu);
        menu(rv, 0, R.id.lii_menu, R.id.menu_custom_delete);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Running the main thread's queue lets the first delete start, but its reply need not be
        // in yet.
        shadowOf(Looper.getMainLooper()).idle();
        // The newest dialog is cancelled so the second row's menu can be used while the first
        // delete is still under way.
        ShadowDialog.getLatestDialog().cancel();
        menu(second, R.id.menu_custom_delete);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> rv.getAdapter().getItemCount() == 0);
        // A 404 for the MedicalInsurance tag means the server holds no policy of that kind, so
        // both deletes reached it.
        assertEquals(404, RestClient.getRestService(app).getAllInsurances(user.getApi_key(), "MedicalInsurance").execute().code());
    }

    @Test
    public void emptyPolicyNumberIsRefusedAndNothingSent() throws Exception {
        startMain(false);
        open("Insurance", "Vehicle Insurance");
        click(R.id.mli_add);
        savePolicy("", "100000", "900");
        // The shared form flags an empty policy number with the Please Enter Name message.
        assertEquals("Please Enter Name", ((EditText) find(R.id.di_policy_no)).getError().toString());
        open("Insurance", "Life Insurance");
        click(R.id.mli_add);
        // The life form is saved with every field empty.
        click(R.id.dil_btn_save);
        assertEquals("Please Enter Name", ((EditText) find(R.id.dli_policy_no)).getError().toString());
        // Neither kind got a policy on the server: each tag answers 404.
        for (String tag : new String[]{"VehicleInsurance", "LifeInsurance"}) {
            assertEquals(404, RestClient.getRestService(app).getAllInsurances(user.getApi_key(), tag).execute().code());
        }
    }
}
