/*
 * Supplies LockedListFragment's hooks for the UPI list: getAllUpis fetches the rows, UpiAdapter
 * shows them, and the Finance setting with the upi_unlock flag decides whether the PIN dialog
 * appears.
 */
package com.valnonor.labs.secretbook.fragment;

import androidx.recyclerview.widget.RecyclerView;

import com.valnonor.labs.secretbook.adapter.UpiAdapter;
import com.valnonor.labs.secretbook.api.RestService;
import com.valnonor.labs.secretbook.model.Upi;
import com.valnonor.labs.secretbook.model.UpiResult;
import com.valnonor.labs.secretbook.utils.Constants;

import java.util.List;

import retrofit2.Call;

/**
 * The user's UPI records, guarded by the Finance tag; add opens AddUpiFragment.
 */
public class UpiFragment extends LockedListFragment<UpiResult, Upi> {

    @Override
    Call<UpiResult> request(RestService service, String apiKey) {
        return service.getAllUpis(apiKey);
    }

    @Override
    List<Upi> items(UpiResult result) {
        return result.getUpiList();
    }

    @Override
    RecyclerView.Adapter<?> adapter(List<Upi> items) {
        return new UpiAdapter(items, getActivity(), fragmentManager);
    }

    @Override
    boolean locked() {
        // Shares the Finance setting with the taxation and PF lists but keeps its own upi_unlock
        // flag.
        return setting.isFinance() && !Constants.upi_unlock;
    }

    @Override
    void unlock() {
        Constants.upi_unlock = true;
    }

    @Override
    void add() {
        openAddForm(new AddUpiFragment(), null);
    }

    @Override
    String title() {
        // Used as the activity title once the view is created.
        return "UPI";
    }
}
