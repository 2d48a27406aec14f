/*
 * Supplies RecordAdapter with the doctor pieces: the person row layout and its menu button, four
 * text lines filled from a Doctors record, the share text, the bundle for AddDoctorFragment and
 * the delete call. RecordAdapter calls these hooks while binding rows and when a menu item is
 * chosen, so each override only maps fields and keeps no state of its own.
 */
package com.valnonor.labs.secretbook.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.valnonor.labs.secretbook.R;
import com.valnonor.labs.secretbook.api.RestService;
import com.valnonor.labs.secretbook.fragment.AddDoctorFragment;
import com.valnonor.labs.secretbook.model.Doctors;

import java.util.List;

import retrofit2.Call;

/**
 * Lists doctors with the share, edit and delete menu of RecordAdapter.
 */
public class DoctorsAdapter extends RecordAdapter<Doctors> {

    /**
     * The list is held by RecordAdapter, which removes a record from it after a successful delete.
     */
    public DoctorsAdapter(List<Doctors> list, Context context, FragmentManager fragmentManager) {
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
    void bind(View row, Doctors doctor) {
        setText(row, R.id.person_name, doctor.getName());
        setText(row, R.id.person_mobile, doctor.getMobile());
        setText(row, R.id.person_email, doctor.getEmail());
        setText(row, R.id.person_address, doctor.getAddress());
    }

    @Override
    String kind() {
        return "Doctor";
    }

    @Override
    String shareText(Doctors doctor) {
        // Example: name A and mobile 1 give "Name :A\n Mobile :1\n Email :…", with each later
        // label after a newline and a space.
        return "Name :" + doctor.getName()
                + "\n Mobile :" + doctor.getMobile()
                + "\n Email :" + doctor.getEmail()
                + "\n Address :" + doctor.getAddress();
    }

    @Override
    Fragment editForm(Doctors doctor, Bundle b) {
        // These keys must match the ones the edit form looks up; RecordAdapter has already put
        // "args" = "edit" in the same bundle.
        b.putString("id", doctor.getId());
        b.putString("name", doctor.getName());
        b.putString("email", doctor.getEmail());
        b.putString("mobile", doctor.getMobile());
        b.putString("address", doctor.getAddress());
        return new AddDoctorFragment();
    }

    @Override
    Call<Void> delete(RestService service, String apiKey, Doctors doctor) {
        return service.deleteDoctor(apiKey, doctor.getId());
    }
}
