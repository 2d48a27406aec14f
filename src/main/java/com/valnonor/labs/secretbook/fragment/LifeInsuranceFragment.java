/*
 * Reuses the medical insurance list for life policies: the constructor swaps the tag the inherited
 * request uses, while the adapter, PIN flag, add form and title are its own.
 */
package com.valnonor.labs.secretbook.fragment;

import androidx.recyclerview.widget.RecyclerView;

import com.valnonor.labs.secretbook.adapter.LifeInsuranceAdapter;
import com.valnonor.labs.secretbook.model.Insurance;
import com.valnonor.labs.secretbook.utils.Constants;

import java.util.List;

/**
 * Life insurance policies (tag "LifeInsurance"); rows and add go through the life form.
 */
public class LifeInsuranceFragment extends MedicalInsuranceFragment {

    public LifeInsuranceFragment() {
        // Runs before onCreateView, so the fetch already sends LifeInsurance.
        tag = "LifeInsurance";
    }

    @Override
    RecyclerView.Adapter<?> adapter(List<Insurance> items) {
        return new LifeInsuranceAdapter(items, getActivity(), fragmentManager);
    }

    @Override
    boolean locked() {
        return setting.isInsurance() && !Constants.life_insurance_unlock;
    }

    @Override
    void unlock() {
        Constants.life_insurance_unlock = true;
    }

    @Override
    void add() {
        // Passes no tag, unlike the medical list, so the life form gets only args=add.
        openAddForm(new AddLifeInsuranceFragment(), null);
    }

    @Override
    String title() {
        return "Life Insurance";
    }
}
