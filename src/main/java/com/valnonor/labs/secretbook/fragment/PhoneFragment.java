/*
 * Supplies LockedListFragment's hooks for the phone list: getAllPhones fetches the rows,
 * PhoneAdapter shows them, and the Household setting with the phone_unlock flag decides whether
 * the PIN dialog appears.
 */
package com.valnonor.labs.secretbook.fragment;

import androidx.recyclerview.widget.RecyclerView;

import com.valnonor.labs.secretbook.adapter.PhoneAdapter;
import com.valnonor.labs.secretbook.api.RestService;
import com.valnonor.labs.secretbook.model.Phone;
import com.valnonor.labs.secretbook.model.PhoneResult;
import com.valnonor.labs.secretbook.utils.Constants;

import java.util.List;

import retrofit2.Call;

/**
 * The user's Phone records, guarded by the Household tag; add opens AddPhoneFragment.
 */
public class PhoneFragment extends LockedListFragment<PhoneResult, Phone> {

    @Override
    Call<PhoneResult> request(RestService service, String apiKey) {
        return service.getAllPhones(apiKey);
    }

    @Override
    List<Phone> items(PhoneResult result) {
        return result.getPhoneList();
    }

    @Override
    RecyclerView.Adapter<?> adapter(List<Phone> items) {
        return new PhoneAdapter(items, getActivity(), fragmentManager);
    }

    @Override
    boolean locked() {
        // False as soon as a correct PIN has set phone_unlock, so later visits skip the dialog
        // while the flag holds.
        return setting.isHoushHold() && !Constants.phone_unlock;
    }

    @Override
    void unlock() {
        Constants.phone_unlock = true;
    }

    @Override
    void add() {
        // With no tag, the form's bundle holds only args=add.
        openAddForm(new AddPhoneFragment(), null);
    }

    @Override
    String title() {
        return "Phone";
    }
}
