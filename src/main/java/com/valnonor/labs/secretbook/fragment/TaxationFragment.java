/*
 * Supplies LockedListFragment's hooks for the taxation list: getAllTaxations fetches the rows,
 * TaxationAdapter shows them, and the Finance setting with the taxation_unlock flag decides
 * whether the PIN dialog appears.
 */
package com.valnonor.labs.secretbook.fragment;

import androidx.recyclerview.widget.RecyclerView;

import com.valnonor.labs.secretbook.adapter.TaxationAdapter;
import com.valnonor.labs.secretbook.api.RestService;
import com.valnonor.labs.secretbook.model.Taxation;
import com.valnonor.labs.secretbook.model.TaxationResult;
import com.valnonor.labs.secretbook.utils.Constants;

import java.util.List;

import retrofit2.Call;

/**
 * The user's Taxation records, guarded by the Finance tag; add opens AddTaxationFragment.
 */
public class TaxationFragment extends LockedListFragment<TaxationResult, Taxation> {

    @Override
    Call<TaxationResult> request(RestService service, String apiKey) {
        return service.getAllTaxations(apiKey);
    }

    @Override
    List<Taxation> items(TaxationResult result) {
        return result.getTaxationList();
    }

    @Override
    RecyclerView.Adapter<?> adapter(List<Taxation> items) {
        return new TaxationAdapter(items, getActivity(), fragmentManager);
    }

    @Override
    boolean locked() {
        // The base class checks this only when pin lock is also on; once taxation_unlock is set it
        // stays false while the flag holds.
        return setting.isFinance() && !Constants.taxation_unlock;
    }

    @Override
    void unlock() {
        Constants.taxation_unlock = true;
    }

    @Override
    void add() {
        // No tag, so the form gets only args=add.
        openAddForm(new AddTaxationFragment(), null);
    }

    @Override
    String title() {
        return "Taxation";
    }
}
