/*
 * Supplies LockedListFragment's hooks for the medical report list: getAllReports fetches the rows,
 * MedicalreportRecyclerAdapter shows them, and the Medical setting with the medical_report_unlock
 * flag decides whether the PIN dialog appears.
 */
package com.valnonor.labs.secretbook.fragment;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.valnonor.labs.secretbook.activity.AddReportActivity;
import com.valnonor.labs.secretbook.adapter.MedicalreportRecyclerAdapter;
import com.valnonor.labs.secretbook.api.RestService;
import com.valnonor.labs.secretbook.model.MedicalReport;
import com.valnonor.labs.secretbook.model.MedicalReportResult;
import com.valnonor.labs.secretbook.utils.Constants;

import java.util.List;

import retrofit2.Call;

/**
 * The user's medical reports, guarded by the Medical tag; add starts AddReportActivity.
 */
public class MedicalReportFragment extends LockedListFragment<MedicalReportResult, MedicalReport> {

    @Override
    Call<MedicalReportResult> request(RestService service, String apiKey) {
        return service.getAllReports(apiKey);
    }

    @Override
    List<MedicalReport> items(MedicalReportResult result) {
        return result.getMedicalReportList();
    }

    @Override
    RecyclerView.Adapter<?> adapter(List<MedicalReport> items) {
        return new MedicalreportRecyclerAdapter(items, getActivity(), fragmentManager);
    }

    @Override
    boolean locked() {
        // Shares the Medical setting with the doctors list but not its flag, so each list asks for
        // the PIN separately.
        return setting.isMedical() && !Constants.medical_report_unlock;
    }

    @Override
    void unlock() {
        Constants.medical_report_unlock = true;
    }

    @Override
    void add() {
        // Adding starts an activity instead of going through openAddForm, but passes the same
        // args=add pair as an intent extra.
        Intent intent = new Intent(getActivity(), AddReportActivity.class);
        intent.putExtra("args", "add");
        startActivity(intent);
    }

    @Override
    String title() {
        return "Medical Report";
    }
}
