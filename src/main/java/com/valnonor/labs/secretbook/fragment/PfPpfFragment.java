/*
 * Supplies LockedListFragment's hooks for the PF-PPF-Gratuity list: getAllPfPpf fetches the rows,
 * PfAdapter shows them, and the Finance setting with the pf_unlock flag decides whether the PIN
 * dialog appears.
 */
package com.valnonor.labs.secretbook.fragment;

import androidx.recyclerview.widget.RecyclerView;

import com.valnonor.labs.secretbook.adapter.PfAdapter;
import com.valnonor.labs.secretbook.api.RestService;
import com.valnonor.labs.secretbook.model.PfPpf;
import com.valnonor.labs.secretbook.model.PfPpfResult;
import com.valnonor.labs.secretbook.utils.Constants;

import java.util.List;

import retrofit2.Call;

/**
 * The user's PF-PPF-Gratuity records, guarded by the Finance tag; add opens AddPfPpfFragment.
 */
public class PfPpfFragment extends LockedListFragment<PfPpfResult, PfPpf> {

    @Override
    Call<PfPpfResult> request(RestService service, String apiKey) {
        return service.getAllPfPpf(apiKey);
    }

    @Override
    List<PfPpf> items(PfPpfResult result) {
        return result.getPfPpfList();
    }

    @Override
    RecyclerView.Adapter<?> adapter(List<PfPpf> items) {
        return new PfAdapter(items, getActivity(), fragmentManager);
    }

    @Override
    boolean locked() {
        // The Finance setting also covers the taxation and UPI lists, each with its own flag, so a
        // PIN entered here unlocks only this list.
        return setting.isFinance() && !Constants.pf_unlock;
    }

    @Override
    void unlock() {
        Constants.pf_unlock = true;
    }

    @Override
    void add() {
        // No tag, so the form gets only args=add.
        openAddForm(new AddPfPpfFragment(), null);
    }

    @Override
    String title() {
        return "PF-PPF-Gratuity";
    }
}
