/*
 * Lists insurance policies of one kind, chosen by the tag field: the same tag goes into the fetch,
 * to the row adapter and into the add form's arguments. As written the tag is MedicalInsurance,
 * with the medical flag and title; subclasses change the tag in their constructors and override
 * what differs.
 */
package com.valnonor.labs.secretbook.fragment;

import androidx.recyclerview.widget.RecyclerView;

import com.valnonor.labs.secretbook.adapter.InsuranceRecyclerAdapter;
import com.valnonor.labs.secretbook.api.RestService;
import com.valnonor.labs.secretbook.model.Insurance;
import com.valnonor.labs.secretbook.model.InsurancesResult;
import com.valnonor.labs.secretbook.utils.Constants;

import java.util.List;

import retrofit2.Call;

/**
 * Medical insurance policies, listed as VehicleInsuranceFragment lists vehicle ones. The property
 * and life lists extend it with their own tag, flag and title.
 */
public class MedicalInsuranceFragment extends LockedListFragment<InsurancesResult, Insurance> {
    /**
     * Subclass constructors overwrite this before any view exists, so every use below sees their
     * value.
     */
    String tag = "MedicalInsurance";

    @Override
    Call<InsurancesResult> request(RestService service, String apiKey) {
        return service.getAllInsurances(apiKey, tag);
    }

    @Override
    List<Insurance> items(InsurancesResult result) {
        return result.getInsuranceList();
    }

    @Override
    RecyclerView.Adapter<?> adapter(List<Insurance> items) {
        return new InsuranceRecyclerAdapter(items, getActivity(), tag, fragmentManager);
    }

    @Override
    boolean locked() {
        return setting.isInsurance() && !Constants.medical_insurance_unlock;
    }

    @Override
    void unlock() {
        Constants.medical_insurance_unlock = true;
    }

    @Override
    void add() {
        openAddForm(new AddInsuranceFragment(), tag);
    }

    @Override
    String title() {
        return "Medical Insurance";
    }
}
