/*
 * Fills the shared person row from a Lawyer record and supplies RecordAdapter's other hooks: the
 * share text, the edit bundle for AddLawyerFragment and the delete call by id. A lawyer has a
 * phone rather than a mobile, so the phone goes into the row's mobile line.
 */
package com.valnonor.labs.secretbook.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.valnonor.labs.secretbook.R;
import com.valnonor.labs.secretbook.api.RestService;
import com.valnonor.labs.secretbook.fragment.AddLawyerFragment;
import com.valnonor.labs.secretbook.model.Lawyer;

import java.util.List;

import retrofit2.Call;

/**
 * Lists lawyers (name, phone, address; the row's email line is hidden) with the share, edit and
 * delete menu of RecordAdapter.
 */
public class LawyerRecyclerAdapter extends RecordAdapter<Lawyer> {

    public LawyerRecyclerAdapter(List<Lawyer> list, Context context, FragmentManager fragmentManager) {
        super(list, context, fragmentManager);
    }

    @Override
    int layout() {
        return R.layout.list_item_person;
    }

    @Override
    int menuButton() {
        return R.id.person_menu;
    }

    @Override
    void bind(View row, Lawyer lawyer) {
        setText(row, R.id.person_name, lawyer.getName());
        setText(row, R.id.person_mobile, lawyer.getPhone());
        setText(row, R.id.person_address, lawyer.getAddress());
        // Only this list hides the line; the doctors list shows the same layout with the email
        // filled in.
        row.findViewById(R.id.person_email).setVisibility(View.GONE);
    }

    @Override
    String kind() {
        return "Lawyer";
    }

    @Override
    String shareText(Lawyer lawyer) {
        // Produces three lines, e.g. "Name :X\n Phone :Y\n Address :Z"; no email is shared.
        return "Name :" + lawyer.getName()
                + "\n Phone :" + lawyer.getPhone()
                + "\n Address :" + lawyer.getAddress();
    }

    @Override
    Fragment editForm(Lawyer lawyer, Bundle b) {
        b.putString("id", lawyer.getId());
        b.putString("name", lawyer.getName());
        // The key here is "phone", not "mobile" as in the doctor bundle.
        b.putString("phone", lawyer.getPhone());
        b.putString("address", lawyer.getAddress());
        return new AddLawyerFragment();
    }

    @Override
    Call<Void> delete(RestService service, String apiKey, Lawyer lawyer) {
        return service.deleteLawer(apiKey, lawyer.getId());
    }
}
