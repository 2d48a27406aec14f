/*
 * Plugs Phone records into RecordAdapter: four text lines on the phone row, a four-line share
 * text, the edit bundle for AddPhoneFragment and the delete call by id. RecordAdapter owns the
 * list, the popup menu and the network handling; this class only maps fields.
 */
package com.valnonor.labs.secretbook.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.valnonor.labs.secretbook.R;
import com.valnonor.labs.secretbook.api.RestService;
import com.valnonor.labs.secretbook.fragment.AddPhoneFragment;
import com.valnonor.labs.secretbook.model.Phone;

import java.util.List;

import retrofit2.Call;

/**
 * Lists phone records with the share, edit and delete menu of RecordAdapter.
 */
public class PhoneAdapter extends RecordAdapter<Phone> {

    public PhoneAdapter(List<Phone> list, Context context, FragmentManager fragmentManager) {
        super(list, context, fragmentManager);
    }

    @Override
    int layout() {
        return R.layout.list_item_phone;
    }

    @Override
    int menuButton() {
        return R.id.liPhone_menu;
    }

    @Override
    void bind(View row, Phone phone) {
        setText(row, R.id.liPhone_Name, phone.getName());
        setText(row, R.id.liPhone_Company, phone.getCompany());
        setText(row, R.id.liPhone_Plan, phone.getPlan());
        // The due date is shown as the record's string, with no parsing or formatting.
        setText(row, R.id.liPhone_PaymentDueDate, phone.getPaymentDueDate());
    }

    @Override
    String kind() {
        return "Phone";
    }

    @Override
    String shareText(Phone phone) {
        // A record with name N, company C, plan P and due date D shares "Name :N\n Company :C\n
        // Plan :P\n Payment Due Date :D".
        return "Name :" + phone.getName()
                + "\n Company :" + phone.getCompany()
                + "\n Plan :" + phone.getPlan()
                + "\n Payment Due Date :" + phone.getPaymentDueDate();
    }

    @Override
    Fragment editForm(Phone phone, Bundle b) {
        // The keys are the camel-case field names and must match what AddPhoneFragment reads;
        // "args" = "edit" is already set by RecordAdapter.
        b.putString("id", phone.getId());
        b.putString("name", phone.getName());
        b.putString("company", phone.getCompany());
        b.putString("plan", phone.getPlan());
        b.putString("paymentDueDate", phone.getPaymentDueDate());
        return new AddPhoneFragment();
    }

    @Override
    Call<Void> delete(RestService service, String apiKey, Phone phone) {
        return service.deletePhone(apiKey, phone.getId());
    }
}
