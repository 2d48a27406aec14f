/*
 * Maps an Insurance record onto the insurance row and supplies RecordAdapter with the life
 * insurance share text, edit bundle and delete call. The same pairing of maturity date and sum
 * assured runs through the row, the share text and the bundle, so a change to one field has to be
 * made in all three places. All values are strings passed through unchanged.
 */
package com.valnonor.labs.secretbook.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.valnonor.labs.secretbook.R;
import com.valnonor.labs.secretbook.api.RestService;
import com.valnonor.labs.secretbook.fragment.AddLifeInsuranceFragment;
import com.valnonor.labs.secretbook.model.Insurance;

import java.util.List;

import retrofit2.Call;

/**
 * Life insurance rows: the insurance row with maturity date and sum assured in the expiry and
 * coverage lines, and the menu of RecordAdapter, whose edit opens AddLifeInsuranceFragment.
 */
public class LifeInsuranceAdapter extends RecordAdapter<Insurance> {

    public LifeInsuranceAdapter(List<Insurance> list, Context context, FragmentManager fragmentManager) {
        super(list, context, fragmentManager);
    }

    @Override
    int layout() {
        return R.layout.list_item_insurance;
    }

    @Override
    int menuButton() {
        return R.id.lii_menu;
    }

    @Override
    void bind(View row, Insurance insurance) {
        setText(row, R.id.lii_policy_no, insurance.getPolicyNo());
        setText(row, R.id.lii_type, insurance.getPolicyType());
        setText(row, R.id.lii_creation_date, insurance.getCreationDate());
        setText(row, R.id.lii_expire_date, insurance.getMaturityDate());
        setText(row, R.id.lii_covrage_amnt, insurance.getSumAssured());
        setText(row, R.id.lii_premium_amount, insurance.getPremiumAmount());
        setText(row, R.id.lii_premium_type, insurance.getPremiumType());
        setText(row, R.id.lii_premium_due, insurance.getPremiumDue());
    }

    @Override
    String kind() {
        // Gives the share subject "LifeInsurance Details" and the toast "LifeInsurance Deleted
        // Successfully !!".
        return "LifeInsurance";
    }

    @Override
    String shareText(Insurance insurance) {
        // Eight lines in the row's order, except that premium due comes before premium type here.
        return "Policy No. :" + insurance.getPolicyNo()
                + "\n Policy Type :" + insurance.getPolicyType()
                + "\n Creation Date :" + insurance.getCreationDate()
                + "\n Maturity Date :" + insurance.getMaturityDate()
                + "\n Sum Assured :" + insurance.getSumAssured()
                + "\n Premium Amount :" + insurance.getPremiumAmount()
                + "\n Premium Due :" + insurance.getPremiumDue()
                + "\n Premium Type:" + insurance.getPremiumType();
    }

    @Override
    Fragment editForm(Insurance insurance, Bundle b) {
        b.putString("id", insurance.getId());
        b.putString("policyNo", insurance.getPolicyNo());
        b.putString("policyType", insurance.getPolicyType());
        b.putString("creationDate", insurance.getCreationDate());
        // The key is all lowercase, unlike the camel case of the other keys, and the form has to
        // look it up with this exact spelling.
        b.putString("maturitydate", insurance.getMaturityDate());
        b.putString("sumAssured", insurance.getSumAssured());
        b.putString("premiumAmount", insurance.getPremiumAmount());
        b.putString("premiumType", insurance.getPremiumType());
        b.putString("premiumDue", insurance.getPremiumDue());
        return new AddLifeInsuranceFragment();
    }

    @Override
    Call<Void> delete(RestService service, String apiKey, Insurance insurance) {
        // Only the API key and the record's id are passed to deleteInsurance.
        return service.deleteInsurance(apiKey, insurance.getId());
    }
}
