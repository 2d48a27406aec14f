/*
 * Adapts Taxation records to RecordAdapter: six text lines on the taxation row, a six-line share
 * text in the same order, the edit bundle for AddTaxationFragment and the delete call by id. Every
 * field is a string passed through unchanged, so year and amount appear exactly as stored.
 */
package com.valnonor.labs.secretbook.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.valnonor.labs.secretbook.R;
import com.valnonor.labs.secretbook.api.RestService;
import com.valnonor.labs.secretbook.fragment.AddTaxationFragment;
import com.valnonor.labs.secretbook.model.Taxation;

import java.util.List;

import retrofit2.Call;

/**
 * Lists taxation records with the share, edit and delete menu of RecordAdapter.
 */
public class TaxationAdapter extends RecordAdapter<Taxation> {

    public TaxationAdapter(List<Taxation> list, Context context, FragmentManager fragmentManager) {
        super(list, context, fragmentManager);
    }

    @Override
    int layout() {
        return R.layout.list_item_taxation;
    }

    @Override
    int menuButton() {
        return R.id.liTax_menu;
    }

    @Override
    void bind(View row, Taxation taxation) {
        setText(row, R.id.liTax_Type, taxation.getType());
        setText(row, R.id.liTax_Name, taxation.getName());
        setText(row, R.id.liTax_Year, taxation.getYear());
        setText(row, R.id.liTax_Number, taxation.getNumber());
        setText(row, R.id.liTax_Amount, taxation.getAmount());
        setText(row, R.id.liTax_Date, taxation.getDate());
    }

    @Override
    String kind() {
        // Gives the share subject "Taxation Details" and the toast "Taxation Deleted Successfully
        // !!".
        return "Taxation";
    }

    @Override
    String shareText(Taxation taxation) {
        // Example: type T and name N start "Tax Type :T\n Name :N\n Year :…", and each later line
        // begins after a newline and a space.
        return "Tax Type :" + taxation.getType()
                + "\n Name :" + taxation.getName()
                + "\n Year :" + taxation.getYear()
                + "\n Number :" + taxation.getNumber()
                + "\n Amount :" + taxation.getAmount()
                + "\n Date :" + taxation.getDate();
    }

    @Override
    Fragment editForm(Taxation taxation, Bundle b) {
        // Keys are the lowercase field names; together with "args" = "edit" from RecordAdapter,
        // the form receives eight values.
        b.putString("id", taxation.getId());
        b.putString("type", taxation.getType());
        b.putString("name", taxation.getName());
        b.putString("year", taxation.getYear());
        b.putString("number", taxation.getNumber());
        b.putString("amount", taxation.getAmount());
        b.putString("date", taxation.getDate());
        return new AddTaxationFragment();
    }

    @Override
    Call<Void> delete(RestService service, String apiKey, Taxation taxation) {
        return service.deleteTaxation(apiKey, taxation.getId());
    }
}
