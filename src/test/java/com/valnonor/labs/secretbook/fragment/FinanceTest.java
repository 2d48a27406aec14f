/*
 * Drives the Finance list screens and their add forms inside MainActivity. Each screen is opened
 * through the private displaySelectedScreen method, by reflection, with the key the drawer would
 * pass. A Screen bundles that key, the list fragment class and the ids of its add button,
 * recycler, no-data panel, save button and form fields; every helper works from those ids. rows
 * polls until the list fragment shows the expected count and texts. A signed-in user with the PIN
 * lock off is set up before each test, and main is built lazily on the first open.
 */
package com.valnonor.labs.secretbook.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.PopupMenu;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.valnonor.labs.secretbook.AppTestCase;
import com.valnonor.labs.secretbook.R;
import com.valnonor.labs.secretbook.activity.MainActivity;
import com.valnonor.labs.secretbook.api.RestService;
import com.valnonor.labs.secretbook.api.clients.RestClient;
import com.valnonor.labs.secretbook.model.BankAccount;
import com.valnonor.labs.secretbook.model.BankAccountResult;
import com.valnonor.labs.secretbook.model.DigitalWallet;
import com.valnonor.labs.secretbook.model.Investment;
import com.valnonor.labs.secretbook.model.PfPpf;
import com.valnonor.labs.secretbook.model.Setting;
import com.valnonor.labs.secretbook.model.Taxation;
import com.valnonor.labs.secretbook.model.Upi;
import com.valnonor.labs.secretbook.model.User;
import com.valnonor.labs.secretbook.pinlock.PinLockView;
import com.valnonor.labs.secretbook.utils.Constants;
import com.valnonor.labs.secretbook.utils.LocalStorage;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Calendar;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/** Finance ▸ bank accounts, investments, digital wallets, taxation, UPI, PF-PPF-Gratuity; and every add form left before its answer. */
public class FinanceTest extends AppTestCase {

    /** A finance screen: drawer key, list fragment and its views, the form's fields and save button. */
    private static final class Screen {
        /**
         * Key passed to displaySelectedScreen to show this screen.
         */
        final String key;
        final Class<? extends Fragment> list;
        /**
         * A recycler or noData of 0 appears only on screens built inside the late-answer test,
         * which never reads their list rows.
         */
        final int add, recycler, noData, save;
        /**
         * Form field ids in fill order: values[i] goes into fields[i].
         */
        final int[] fields;

        Screen(String key, Class<? extends Fragment> list, int add, int recycler, int noData, int save, int... fields) {
            this.key = key;
            this.list = list;
            this.add = add;
            this.recycler = recycler;
            this.noData = noData;
            this.save = save;
            this.fields = fields;
        }
    }

    private static final Screen BANK = new Screen("BANK", BankAccountsFragment.class, R.id.fba_add, R.id.fba_recyclerView,
            R.id.fd_nodata, R.id.dac_btn_save, R.id.dac_bankAccount, R.id.dac_accountHolderName, R.id.dac_branch,
            R.id.dac_accountNumber, R.id.dac_ifscCode, R.id.dac_lockerNumber);
    private static final Screen INVESTMENT = new Screen("INVESTMENT", InvestmentFragment.class, R.id.investmentF_add,
            R.id.investmentF_recyclerView, R.id.fi_nodata, R.id.dInvst_btn_save, R.id.dInvst_investorName,
            R.id.dInvst_typeOfInvestment, R.id.dInvst_investmentAmount, R.id.dInvst_rateOfInterest);
    private static final Screen DIGITAL = new Screen("DIGITAL", DigitalWalletsFragment.class, R.id.diWalletF_add,
            R.id.diWalletF_recyclerView, R.id.fd_nodata, R.id.dTaxt_btn_save, R.id.dDiWalt_name,
            R.id.dDiWalt_connectedWallet, R.id.dDiWalt_phoneEmail, R.id.dDiwalt_Notes);
    /**
     * Taxation, UPI, PF and both insurance screens share the mli ids. Lookups go through main or
     * the shown fragment, so only the open screen's views match.
     */
    private static final Screen TAXATION = new Screen("TAXATION", TaxationFragment.class, R.id.mli_add, R.id.mli_recyclerView,
            R.id.mli_nodata, R.id.dTaxt_btn_save, R.id.dTaxt_type, R.id.dTaxt_name, R.id.dTaxt_year, R.id.dTaxt_Number,
            R.id.dTaxt_amount, R.id.dTaxt_date);
    private static final Screen UPI = new Screen("UPI", UpiFragment.class, R.id.mli_add, R.id.mli_recyclerView,
            R.id.mli_nodata, R.id.dUpi_btn_save, R.id.dUpi_virtualId, R.id.dUpi_upiProviderName);
    private static final Screen PF = new Screen("PF-PPF", PfPpfFragment.class, R.id.mli_add, R.id.mli_recyclerView,
            R.id.mli_nodata, R.id.dpfPpf_btn_save, R.id.dpfPpf_uanNo, R.id.dpfPpf_pfOffice, R.id.dpfPpf_employerName,
            R.id.dpfPpf_employerAddress);

    /**
     * LIFE and POLICY are used only by the late-answer and date picker tests, with one field each.
     */
    private static final Screen LIFE = new Screen("LIFE", LifeInsuranceFragment.class, R.id.mli_add, R.id.mli_recyclerView,
            R.id.mli_nodata, R.id.dil_btn_save, R.id.dli_policy_no);
    private static final Screen POLICY = new Screen("MEDICAL", MedicalInsuranceFragment.class, R.id.mli_add, R.id.mli_recyclerView,
            R.id.mli_nodata, R.id.di_btn_save, R.id.di_policy_no);

    /**
     * Masked fields show this eleven-character string.
     */
    private static final String MASK = "***********";

    private User user;
    private MainActivity main;

    @Before
    public void signInAndStart() throws Exception {
        user = signIn("Asha", "asha@example.com", "9876543210", "123456");
        pinLock(false);
    }

    private void start() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Opens a screen as the drawer does, through MainActivity.displaySelectedScreen. */
    private void open(Screen s) throws Exception {
        if (main == null) start();
        // displaySelectedScreen is private, so it is looked up and made accessible, then called
        // with the screen's key.
        Method m = MainActivity.class.getDeclaredMethod("displaySelectedScreen", String.class);
        m.setAccessible(true);
        m.invoke(main, s.key);
        // Idling runs the fragment transaction, so the new screen is in content_frame before
        // anything is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    private Fragment shown() {
        return main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    /** Waits until the screen's list is shown with n rows (none: the no-data panel) holding the given texts. */
    private RecyclerView rows(Screen s, int n, String... texts) throws Exception {
        // Returns false until the shown fragment is the screen's list class and has a view. With n
        // of 0 it waits for the no-data panel instead. For example, rows(BANK, 2, "SBI", "Canara")
        // waits for two rows whose joined texts contain both words.
        waitFor(() -> {
            Fragment f = shown();
            if (!s.list.isInstance(f) || f.getView() == null) return false;
            if (n == 0) return f.getView().findViewById(s.noData).getVisibility() == View.VISIBLE;
            RecyclerView rv = f.getView().findViewById(s.recycler);
            if (rv.getAdapter() == null || rv.getAdapter().getItemCount() != n) return false;
            // Only rows 0 and 1 are joined, so with n of 3 the given texts must all appear within
            // the first two rows.
            String all = text(rv, 0) + (n > 1 ? text(rv, 1) : "");
            for (String t : texts) if (!all.contains(t)) return false;
            return true;
        });
        // Once the wait ends, the recycler is read again from the shown fragment's view.
        return shown().getView().findViewById(s.recycler);
    }

    /** The shown texts of one row (views hidden inside the row are left out). */
    private static String text(RecyclerView rv, int position) {
        // Each visible text is followed by a bar, so a row reads like a|b|c|. A check can then
        // match a label and its value together, such as Locker|L-42|.
        StringBuilder b = new StringBuilder();
        collect(row(rv, position), b);
        return b.toString();
    }

    /** The row at the position, laid out first if it is not shown. */
    private static View row(RecyclerView rv, int position) {
        // A null holder means the row is not laid out. The list is measured and laid out at 1080
        // by 4000 pixels to make room for the rows, then the row is looked up again.
        RecyclerView.ViewHolder h = rv.findViewHolderForAdapterPosition(position);
        if (h == null) {
            rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
            rv.layout(0, 0, 1080, 4000);
            h = rv.findViewHolderForAdapterPosition(position);
        }
        return h.itemView;
    }

    private static void collect(View v, StringBuilder b) {
        // A hidden view adds nothing, and neither does anything inside it. Button is a TextView
        // subclass, so it must be excluded here, before the TextView check; this keeps each row's
        // menu button text out.
        if (v.getVisibility() != View.VISIBLE || v instanceof Button) return;
        if (v instanceof TextView) b.append(((TextView) v).getText()).append('|');
        if (v instanceof ViewGroup) {
            // Children are walked depth first in child order, which fixes the order of texts in
            // the bar-separated string.
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), b);
        }
    }

    private void fill(Screen s, String... values) {
        // Views are found through main, so the form must be the shown screen. Fewer values than
        // fields leave the later fields untouched.
        for (int i = 0; i < values.length; i++) ((TextView) main.findViewById(s.fields[i])).setText(values[i]);
    }

    private void save(Screen s) {
        main.findViewById(s.save).performClick();
    }

    /** Opens the add form from the list, fills it and saves. */
    private void add(Screen s, String... values) {
        // The add button is on the list screen. Idling lets the form replace the list before its
        // fields are looked up.
        main.findViewById(s.add).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        fill(s, values);
        save(s);
    }

    /** Picks an item of a row's popup menu. */
    private void menu(RecyclerView rv, int position, int item) {
        // The first Button found in the row serves as the row's menu button.
        menu(button(row(rv, position)), item);
    }

    private void menu(Button button, int item) {
        button.performClick();
        // The popup the click just showed is taken from the shadow. Its listener is called
        // directly with the chosen item, as a tap on that item would.
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(item));
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /**
     * Depth-first search that returns the first Button in child order, or null if the tree has
     * none.
     */
    private static Button button(View v) {
        if (v instanceof Button) return (Button) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                Button b = button(((ViewGroup) v).getChildAt(i));
                if (b != null) return b;
            }
        }
        return null;
    }

    /**
     * Adds the first record and the second twice through the form, all listed; edits the first (field
     * {@code field} becomes {@code changed}), the list shows it; deletes both copies of the second, the
     * later confirmed before the earlier's reply is in, and a reload shows the one left.
     */
    private void crud(Screen s, String title, String[] first, String[] second, int field, String changed) throws Exception {
        open(s);
        // The list must start empty, with the no-data panel visible.
        rows(s, 0);
        add(s, first);
        rows(s, 1, first[0]);
        add(s, second);
        rows(s, 2, first[0], second[0]);
        // The second record is added a second time, giving two rows with the same text.
        add(s, second);
        RecyclerView rv = rows(s, 3, first[0], second[0]);
        // Row order follows what the list receives, so the first record's row is found by text,
        // looking only at rows 0 and 1.
        int row = text(rv, 0).contains(first[0]) ? 0 : 1;
        menu(rv, row, R.id.menu_custom_edit);
        // The edit form sets the activity title to the given title.
        assertEquals(title, main.getTitle().toString());
        // The edit form must open already holding the record's current value in the chosen field.
        assertEquals(first[field], ((TextView) main.findViewById(s.fields[field])).getText().toString());
        ((TextView) main.findViewById(s.fields[field])).setText(changed);
        save(s);
        rv = rows(s, 3, changed, second[0]);
        // The toast uses a custom view; the text in its textView1 must contain updated, in any
        // case.
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(R.id.textView1);
        assertTrue(toast.getText().toString().toLowerCase().contains("updated"));
        row = text(rv, 0).contains(second[0]) ? 0 : 1;
        // The first record is in row 0 or 1, so row 2 always holds a copy of the second record.
        // Its menu button is kept so it can still be used after the first delete.
        Button last = button(row(rv, 2));
        menu(rv, row, R.id.menu_custom_delete);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The latest dialog after the confirm is cancelled, and the second copy's delete follows
        // without waiting for the first reply.
        ShadowDialog.getLatestDialog().cancel();
        menu(last, R.id.menu_custom_delete);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        RecyclerView left = rv;
        // One row left in the adapter means both deletes were applied to the list.
        waitFor(() -> left.getAdapter().getItemCount() == 1);
        // Reopening reloads the list, so the one row shown must be the edited first record and no
        // copy of the second.
        open(s);
        rv = rows(s, 1, changed);
        assertFalse(text(rv, 0).contains(second[0]));
    }

    @Test
    public void bankAccountsAddEditDeleteAndLockerShowsItsNumber() throws Exception {
        open(BANK);
        rows(BANK, 0);
        add(BANK, "Canara", "Asha", "MG Road", "1111", "CNRB01", "");
        // No account type was picked, yet the row shows Saving Account as its type.
        RecyclerView rv = rows(BANK, 1, "Canara", "Saving Account", "1111");
        main.findViewById(BANK.add).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Cancel from the options menu leaves the form without saving, so the list still has one
        // row.
        shadowOf(main).clickMenuItem(R.id.action_cancel);
        rows(BANK, 1, "Canara");
        // Popping the back stack shows the form again, as the spinner lookup below requires.
        main.getSupportFragmentManager().popBackStackImmediate();
        assertEquals(5, ((Spinner) main.findViewById(R.id.dac_spinner)).getAdapter().getCount());
        ((Spinner) main.findViewById(R.id.dac_spinner)).setSelection(4);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, main.findViewById(R.id.dac_locker_layout).getVisibility());
        fill(BANK, "SBI", "Asha", "Fort", "2222", "SBIN01", "L-42");
        save(BANK);
        rv = rows(BANK, 2, "SBI", "Canara");
        // Which row holds the second account depends on order, so it is found by text.
        int locker = text(rv, 0).contains("SBI") ? 0 : 1;
        // Only the account saved with a locker shows the Locker label and its number.
        assertTrue(text(rv, locker).contains("Locker|L-42|"));
        assertFalse(text(rv, 1 - locker).contains("Locker"));
        RecyclerView.ViewHolder recycled = rv.findViewHolderForAdapterPosition(locker);
        // Rebinding the locker row's holder to the other position checks that a reused holder
        // hides the locker layout again.
        rv.getAdapter().bindViewHolder(recycled, 1 - locker);
        assertEquals(View.GONE, recycled.itemView.findViewById(R.id.locker_linearLayout).getVisibility());

        // The other row is the first account; editing it must load its number into the form.
        menu(rv, 1 - locker, R.id.menu_custom_edit);
        assertEquals("1111", ((TextView) main.findViewById(R.id.dac_accountNumber)).getText().toString());
        ((TextView) main.findViewById(R.id.dac_branch)).setText("Residency Road");
        save(BANK);
        rv = rows(BANK, 2, "Residency Road", "L-42");
        locker = text(rv, 0).contains("L-42") ? 0 : 1;
        // Deleting the locker account must leave only the edited one.
        menu(rv, locker, R.id.menu_custom_delete);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        RecyclerView left = rv;
        waitFor(() -> left.getAdapter().getItemCount() == 1);
        open(BANK);
        rv = rows(BANK, 1, "Residency Road", "Saving Account");
        assertFalse(text(rv, 0).contains("SBI"));
    }

    @Test
    public void investmentsAddEditDelete() throws Exception {
        // Field 2, the amount, is changed on edit.
        crud(INVESTMENT, "Edit Investment", new String[]{"Ravi", "Mutual fund", "50000", "7"}, new String[]{"Meena", "Bonds", "20000", "6"},
                2, "65000");
    }

    @Test
    public void digitalWalletsAddEditDelete() throws Exception {
        // The second wallet has an empty note; field 3, the note, is changed on edit.
        crud(DIGITAL, "Edit DigitalWallet", new String[]{"Paytm", "HDFC 1234", "9876543210", "daily"},
                new String[]{"PhonePe", "SBI 9876", "asha@example.com", ""}, 3, "bills only");
    }

    @Test
    public void taxationAddEditDelete() throws Exception {
        // Field 4, the amount, is changed on edit.
        crud(TAXATION, "Edit Taxation", new String[]{"Income tax", "Asha", "2023", "PAN123", "12000", "31/7/2023"},
                new String[]{"Property tax", "Asha", "2024", "PT77", "3000", "1/4/2024"}, 4, "15000");
    }

    @Test
    public void upiAddEditDelete() throws Exception {
        // Field 1, the provider name, is changed on edit.
        crud(UPI, "Edit Upi", new String[]{"asha@okbank", "Google Pay"}, new String[]{"asha@ybl", "PhonePe"}, 1, "BHIM");
    }

    @Test
    public void pfPpfAddEditDelete() throws Exception {
        // Field 2, the employer name, is changed on edit.
        crud(PF, "Edit PfPpf", new String[]{"UAN100", "Bengaluru", "Acme", "1 Main St"}, new String[]{"UAN200", "Mysuru", "Globex", "2 Hill Rd"},
                2, "Initech");
    }

    /** Each form refuses a save with one required field empty, shows its error and sends nothing. */
    @Test
    public void emptyRequiredFieldIsRefusedWithItsError() throws Exception {
        // Each case fills values up to and including one empty string, and a save is expected to
        // be refused with the given error.
        Object[][] cases = {
                {BANK, new String[]{"Canara", "Asha", ""}, "Please Enter Branch"},
                {INVESTMENT, new String[]{"Ravi", "", "50000"}, "Please Enter Type of Investment "},
                {DIGITAL, new String[]{"Paytm", "HDFC", ""}, "Please Enter PhoneNumber or Email"},
                {TAXATION, new String[]{"Income tax", "Asha", "", "PAN1", "100", "1/1/2024"}, "Please Enter Year"},
                {UPI, new String[]{"asha@okbank", ""}, "Please Enter Upi Provider name "},
                {PF, new String[]{"UAN1", "Pune", "Acme", ""}, "Please Enter Employer Address"}};
        for (Object[] c : cases) {
            Screen s = (Screen) c[0];
            String[] values = (String[]) c[1];
            open(s);
            rows(s, 0);
            add(s, values);
            // The first empty value marks the required field whose error is read. For TAXATION it
            // is index 2, the year field.
            int empty = java.util.Arrays.asList(values).indexOf("");
            CharSequence error = ((TextView) main.findViewById(s.fields[empty])).getError();
            // A missing error is compared as null, so the failure message names the screen key.
            assertEquals(s.key, c[2], error == null ? null : error.toString());
            // Reopening the screen must still show the no-data panel, so nothing was saved.
            open(s);
            rows(s, 0);
        }
    }

    /** With Show Card Data off the sensitive fields are masked; the names stay readable. */
    @Test
    public void showCardDataOffMasksTheCardFields() throws Exception {
        RestService api = RestClient.getRestService(app);
        String key = user.getApi_key();
        // The records are written straight to the server, so each list has one row to show.
        api.addBankAccount(key, new BankAccount("Canara", "MG Road", "Asha", "1111", "CNRB01", "Locker", "L-42")).execute();
        api.addWallet(key, new DigitalWallet("Paytm", "HDFC 1234", "9876543210", "daily")).execute();
        api.addInvestments(key, new Investment("Ravi", "Mutual fund", "50000", "7", "1/1/2020", "1/1/2030")).execute();
        // The test stores this Setting directly and expects it to mean Show Card Data off.
        LocalStorage.getInstance(app).setUserSettings(new Gson().toJson(new Setting(false, false, false, true, true, true, true, true)));
        // Each expected string is the whole row text as collect builds it. The bank row's IFSC
        // value shows ten asterisks, not eleven.
        Object[][] cases = {
                {BANK, "Canara|Asha|" + MASK + "|" + MASK + "|**********|Locker|" + MASK + "|"},
                {DIGITAL, "Paytm|" + MASK + "|" + MASK + "|daily|"},
                {INVESTMENT, "Ravi|Mutual fund|" + MASK + "|" + MASK + "|" + MASK + "|" + MASK + "|"}};
        for (Object[] c : cases) {
            open((Screen) c[0]);
            // Only row 0 is compared, against the whole bar-separated text.
            assertEquals(c[1], text(rows((Screen) c[0], 1), 0));
        }
    }

    /** Share sends the record's text through a chooser. */
    @Test
    public void shareSendsTheRecordsText() throws Exception {
        RestService api = RestClient.getRestService(app);
        String key = user.getApi_key();
        api.addBankAccount(key, new BankAccount("Canara", "MG Road", "Asha", "1111", "CNRB01", "Saving Account", "")).execute();
        api.addWallet(key, new DigitalWallet("Paytm", "HDFC 1234", "9876543210", "daily")).execute();
        api.addInvestments(key, new Investment("Ravi", "Mutual fund", "50000", "7", "1/1/2020", "1/1/2030")).execute();
        api.addTaxation(key, new Taxation("Income tax", "Asha", "2023", "PAN123", "12000", "31/7/2023")).execute();
        api.addUpi(key, new Upi("asha@okbank", "Google Pay")).execute();
        api.addPfPpf(key, new PfPpf("UAN100", "Bengaluru", "Acme", "1 Main St")).execute();
        // Expected texts keep the exact labels and spacing of the shared text, including the space
        // after each newline.
        Object[][] cases = {
                {BANK, "Bank Name :Canara\n Account number :1111\n Holder Name :Asha\n Branch Name :MG Road\n IFSC Code :CNRB01"},
                {DIGITAL, "Wallet Name :Paytm\n Connected account :HDFC 1234\n Phone/Email :9876543210\n Note :daily"},
                {INVESTMENT, "Invester Name :Ravi\n Type Of Investment :Mutual fund\n Invest amount :50000\n Rate of Intrest :7"
                        + "\n Investment Date :1/1/2020\n Maturity Date :1/1/2030"},
                {TAXATION, "Tax Type :Income tax\n Name :Asha\n Year :2023\n Number :PAN123\n Amount :12000\n Date :31/7/2023"},
                {UPI, "Virtual Id :asha@okbank\n Upi Provider Name :Google Pay"},
                {PF, "uanNo :UAN100\n pfOffice :Bengaluru\n name :Acme\n Address :1 Main St"}};
        for (Object[] c : cases) {
            open((Screen) c[0]);
            // Picks the share item from the menu of the single row.
            menu(rows((Screen) c[0], 1), 0, R.id.menu_custom_share);
            Intent chooser = shadowOf(main).getNextStartedActivity();
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_SEND, send.getAction());
            assertEquals(c[1], send.getStringExtra(Intent.EXTRA_TEXT));
        }
    }

    /** Taxation, UPI and PF lists ask for the PIN under pin lock; the right PIN unlocks them for later visits. */
    @Test
    public void newFinanceScreensAskThePinUnderPinLock() throws Exception {
        // Turns the lock back on after the setup turned it off.
        pinLock(true);
        for (Screen s : new Screen[]{TAXATION, UPI, PF}) {
            open(s);
            Dialog lock = ShadowDialog.getLatestDialog();
            assertTrue(s.key, lock.isShowing());
            PinLockView pin = lock.findViewById(R.id.pin_lock_view);
            pin.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
            pin.layout(0, 0, 1080, 4000);
            // Clicks the first six pad keys, adapter positions 0 to 5, in order. The dialog must
            // close, so this sequence is taken as the PIN set at sign-in.
            for (int d = 1; d <= 6; d++) pin.findViewHolderForAdapterPosition(d - 1).itemView.performClick();
            assertFalse(s.key, lock.isShowing());
            // Opening the same screen again must show no PIN pad.
            open(s);
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                assertFalse(s.key, d.isShowing() && d.findViewById(R.id.pin_lock_view) != null);
            }
        }
        // Constants keeps static unlock flags, and all three must now be set.
        assertTrue(Constants.taxation_unlock && Constants.upi_unlock && Constants.pf_unlock);
    }

    /**
     * A form left (its wait dialog cancelled, Back) before its save is answered ignores the late answer;
     * a save answered while the app is in the background still shows the list once it is back.
     */
    @Test
    public void formsIgnoreAnAnswerAfterTheyAreLeftAndShowTheListAfterTheBackground() throws Exception {
        // Screens outside Finance are given Screen values with 0 for recycler and noData, since
        // only their list class is checked.
        Object[][] forms = {
                {BANK, new String[]{"Canara", "Asha", "MG Road"}},
                {INVESTMENT, new String[]{"Ravi", "Mutual fund", "50000", "7"}},
                {DIGITAL, new String[]{"Paytm", "HDFC 1234", "9876543210"}},
                {TAXATION, new String[]{"Income tax", "Asha", "2023", "PAN123", "12000", "31/7/2023"}},
                {UPI, new String[]{"asha@okbank", "Google Pay"}},
                {PF, new String[]{"UAN100", "Bengaluru", "Acme", "1 Main St"}},
                {LIFE, new String[]{"L-1"}},
                {POLICY, new String[]{"M-1"}},
                {new Screen("DOCTOR", DoctorsFragment.class, R.id.mli_add, 0, 0, R.id.add_btn_save, R.id.add_name,
                        R.id.add_mobile), new String[]{"Dr Rao", "1111111111"}},
                {new Screen("GAS", GasFragment.class, R.id.mli_add, 0, 0, R.id.dGas_btn_save, R.id.dGas_company,
                        R.id.dGas_dealerName, R.id.dGas_contact), new String[]{"Indane", "Ravi Gas", "9876500000"}},
                {new Screen("ELECTRONICS", ElectronicsFragment.class, R.id.mli_add, 0, 0, R.id.dElect_btn_save, R.id.dElect_name,
                        R.id.dElect_type, R.id.dElect_purchaseDate, R.id.dElect_warranty), new String[]{"TV", "LED", "1/2/2030", "1/2/2032"}},
                {new Screen("PHONE", PhoneFragment.class, R.id.mli_add, 0, 0, R.id.dPhone_btn_save, R.id.dPhone_name,
                        R.id.dPhone_company, R.id.dPhone_plan, R.id.dPhone_paymentDueDate), new String[]{"Pixel", "Jio", "Basic", "5/3/2030"}},
                {new Screen("LAWYER", LegalLawyerFragment.class, R.id.lawyerF_add, 0, 0, R.id.dLawyer_btn_save, R.id.dLawyer_name,
                        R.id.dLawyer_phone, R.id.dLawyer_address), new String[]{"R. Mehta", "9876522222", "7 Court Rd"}}};
        for (Object[] c : forms) {
            Screen s = (Screen) c[0];
            open(s);
            // Called before the add and again after leaving the form, so the save's answer arrives
            // only once the form is gone.
            waitForAnswers();
            add(s, (String[]) c[1]);
            Dialog wait = ShadowDialog.getLatestDialog();
            // The save must show a ProgressDialog while it waits.
            assertTrue(s.key, wait instanceof ProgressDialog && wait.isShowing());
            wait.cancel();
            // Cancelling the wait dialog and popping the back stack leaves the form before its
            // answer.
            main.getSupportFragmentManager().popBackStackImmediate();
            waitForAnswers();
            // After the late answer the list fragment must still be shown.
            assertTrue(s.key, s.list.isInstance(shown()));
        }

        // A controller is kept so the activity can be moved through pause, stop and restart.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        open(BANK);
        // One BANK record already exists from the loop above.
        rows(BANK, 1, "Canara");
        add(BANK, "SBI", "Asha", "Fort");
        // The answer to this add arrives while the activity is stopped with its state saved.
        controller.pause().stop().saveInstanceState(new Bundle());
        waitForAnswers();
        controller.start().resume();
        // After resuming, the list must show both accounts.
        rows(BANK, 2, "Canara", "SBI");
    }

    /** The date pickers that range up to today (investment date, policy start dates) open on today. */
    @Test
    public void pastDatePickersOpenOnToday() throws Exception {
        Calendar today = Calendar.getInstance();
        Object[][] cases = {{INVESTMENT, R.id.dInvst_investmentDate}, {LIFE, R.id.dli_creation_date}, {POLICY, R.id.di_creation_date}};
        for (Object[] c : cases) {
            open((Screen) c[0]);
            waitForAnswers();
            main.findViewById(((Screen) c[0]).add).performClick();
            shadowOf(android.os.Looper.getMainLooper()).idle();
            main.findViewById((int) c[1]).performClick();
            DatePicker picker = ((DatePickerDialog) ShadowDialog.getLatestDialog()).getDatePicker();
            // Year times 10000 plus month times 100 plus day packs a date into one number, so a
            // single assertEquals compares all three parts. Month is zero-based on both sides.
            assertEquals(((Screen) c[0]).key, today.get(Calendar.YEAR) * 10000 + today.get(Calendar.MONTH) * 100 + today.get(Calendar.DAY_OF_MONTH),
                    picker.getYear() * 10000 + picker.getMonth() * 100 + picker.getDayOfMonth());
        }
    }

    /** List screens left for Home before their answer (a 401 for an unknown key) arrives take it without crashing. */
    @Test
    public void listLeftBeforeItsAnswerTakesTheErrorQuietly() throws Exception {
        // The stored login is rewritten with a key the server does not know, so each list's
        // request fails.
        user.setApi_key("unknown");
        LocalStorage.getInstance(app).setUserLogin(new Gson().toJson(user));
        start();
        Method show = MainActivity.class.getDeclaredMethod("displaySelectedScreen", String.class);
        show.setAccessible(true);
        // Each list is opened and at once replaced by Home, with transactions executed, so the
        // list is gone before its answer comes.
        for (String key : new String[]{"BANK", "INVESTMENT", "DIGITAL", "TAXATION", "VEHICLE", "LAWYER"}) {
            show.invoke(main, key);
            main.getSupportFragmentManager().executePendingTransactions();
            show.invoke(main, "HOME");
            main.getSupportFragmentManager().executePendingTransactions();
        }
        boolean[] answered = {false};
        // The test's own request with the unknown key is queued, and its callback marks that
        // answers are arriving.
        RestClient.getRestService(app).getAllBankAccounts("unknown").enqueue(new Callback<BankAccountResult>() {
            @Override
            public void onResponse(Call<BankAccountResult> call, Response<BankAccountResult> response) {
                answered[0] = true;
            }

            @Override
            public void onFailure(Call<BankAccountResult> call, Throwable t) {
                answered[0] = true;
            }
        });
        waitFor(() -> answered[0]);
        // Home must still be shown, and no late error has crashed the activity.
        assertTrue(shown() instanceof HomeFragment);
    }
}
