/*
 * Supplies LockedListFragment's hooks for the electronics list: getAllElectronics fetches the
 * rows, ElectronicsAdapter shows them, and the Household setting with the elecronincs_unlock flag
 * decides whether the PIN dialog appears.
 */
package com.valnonor.labs.secretbook.fragment;

import androidx.recyclerview.widget.RecyclerView;

import com.valnonor.labs.secretbook.adapter.ElectronicsAdapter;
import com.valnonor.labs.secretbook.api.RestService;
import com.valnonor.labs.secretbook.model.Electronics;
import com.valnonor.labs.secretbook.model.ElectronicsResult;
import com.valnonor.labs.secretbook.utils.Constants;

import java.util.List;

import retrofit2.Call;

/**
 * The user's Electronics records, guarded by the Household tag; add opens AddElectronicsFragment.
 */
public class ElectronicsFragment extends LockedListFragment<ElectronicsResult, Electronics> {

    @Override
    Call<ElectronicsResult> request(RestService service, String apiKey) {
        return service.getAllElectronics(apiKey);
    }

    @Override
    List<Electronics> items(ElectronicsResult result) {
        return result.getElectronicsList();
    }

    @Override
    RecyclerView.Adapter<?> adapter(List<Electronics> items) {
        return new ElectronicsAdapter(items, getActivity(), fragmentManager);
    }

    @Override
    boolean locked() {
        // Once a correct PIN sets elecronincs_unlock, this turns false and the list reopens
        // without the dialog while the flag stays true.
        return setting.isHoushHold() && !Constants.elecronincs_unlock;
    }

    @Override
    void unlock() {
        Constants.elecronincs_unlock = true;
    }

    @Override
    void add() {
        // No tag is given, so AddElectronicsFragment receives only args=add.
        openAddForm(new AddElectronicsFragment(), null);
    }

    @Override
    String title() {
        return "Electronics";
    }
}
