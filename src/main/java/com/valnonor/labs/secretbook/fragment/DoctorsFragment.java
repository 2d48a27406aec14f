/*
 * Supplies LockedListFragment's hooks for the doctors list, which the base class calls to fetch,
 * show rows, gate with the PIN dialog and open the add form. Rows come from getAllDoctors and
 * DoctorsAdapter shows them.
 */
package com.valnonor.labs.secretbook.fragment;

import androidx.recyclerview.widget.RecyclerView;

import com.valnonor.labs.secretbook.adapter.DoctorsAdapter;
import com.valnonor.labs.secretbook.api.RestService;
import com.valnonor.labs.secretbook.model.Doctors;
import com.valnonor.labs.secretbook.model.DoctorsResult;
import com.valnonor.labs.secretbook.utils.Constants;

import java.util.List;

import retrofit2.Call;

/**
 * The user's doctors, guarded by the Medical tag; add opens AddDoctorFragment.
 */
public class DoctorsFragment extends LockedListFragment<DoctorsResult, Doctors> {

    @Override
    Call<DoctorsResult> request(RestService service, String apiKey) {
        return service.getAllDoctors(apiKey);
    }

    @Override
    List<Doctors> items(DoctorsResult result) {
        return result.getDoctorsList();
    }

    @Override
    RecyclerView.Adapter<?> adapter(List<Doctors> items) {
        return new DoctorsAdapter(items, getActivity(), fragmentManager);
    }

    @Override
    boolean locked() {
        // True while the Medical setting is on and no correct PIN has set doctor_unlock; the base
        // class shows the dialog only if pin lock is on as well.
        return setting.isMedical() && !Constants.doctor_unlock;
    }

    @Override
    void unlock() {
        Constants.doctor_unlock = true;
    }

    @Override
    void add() {
        openAddForm(new AddDoctorFragment(), null);
    }

    @Override
    String title() {
        return "Doctors";
    }
}
