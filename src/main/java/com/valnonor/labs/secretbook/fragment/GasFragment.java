/*
 * Supplies LockedListFragment's hooks for the gas cylinder list: getAllGas fetches the rows,
 * GasAdapter shows them, and the Household setting with the gas_unlock flag decides whether the
 * PIN dialog appears.
 */
package com.valnonor.labs.secretbook.fragment;

import androidx.recyclerview.widget.RecyclerView;

import com.valnonor.labs.secretbook.adapter.GasAdapter;
import com.valnonor.labs.secretbook.api.RestService;
import com.valnonor.labs.secretbook.model.Gas;
import com.valnonor.labs.secretbook.model.GasResult;
import com.valnonor.labs.secretbook.utils.Constants;

import java.util.List;

import retrofit2.Call;

/**
 * The user's Gas Cylinder records, guarded by the Household tag; add opens AddGasFragment.
 */
public class GasFragment extends LockedListFragment<GasResult, Gas> {

    @Override
    Call<GasResult> request(RestService service, String apiKey) {
        return service.getAllGas(apiKey);
    }

    @Override
    List<Gas> items(GasResult result) {
        return result.getGasList();
    }

    @Override
    RecyclerView.Adapter<?> adapter(List<Gas> items) {
        return new GasAdapter(items, getActivity(), fragmentManager);
    }

    @Override
    boolean locked() {
        // The Household setting also guards the phone and electronics lists, but each keeps its
        // own flag, so unlocking gas leaves those locked.
        return setting.isHoushHold() && !Constants.gas_unlock;
    }

    @Override
    void unlock() {
        Constants.gas_unlock = true;
    }

    @Override
    void add() {
        openAddForm(new AddGasFragment(), null);
    }

    @Override
    String title() {
        // Set as the activity title by the base class in onViewCreated.
        return "Gas Cylinder";
    }
}
