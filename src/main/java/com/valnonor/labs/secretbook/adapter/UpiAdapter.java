/*
 * Gives RecordAdapter the UPI specifics: the virtual id and provider name on the row, a two-line
 * share text, the edit bundle for AddUpiFragment and the delete call by id.
 */
package com.valnonor.labs.secretbook.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.valnonor.labs.secretbook.R;
import com.valnonor.labs.secretbook.api.RestService;
import com.valnonor.labs.secretbook.fragment.AddUpiFragment;
import com.valnonor.labs.secretbook.model.Upi;

import java.util.List;

import retrofit2.Call;

/**
 * Lists UPI ids with the share, edit and delete menu of RecordAdapter.
 */
public class UpiAdapter extends RecordAdapter<Upi> {

    public UpiAdapter(List<Upi> list, Context context, FragmentManager fragmentManager) {
        super(list, context, fragmentManager);
    }

    @Override
    int layout() {
        return R.layout.list_item_upi;
    }

    @Override
    int menuButton() {
        return R.id.liUpi_menu;
    }

    @Override
    void bind(View row, Upi upi) {
        setText(row, R.id.liUpi_VirtualId, upi.getVirtualId());
        setText(row, R.id.liUpi_ProviderName, upi.getProviderName());
    }

    @Override
    String kind() {
        // The share subject becomes "Upi Details" and the delete toast "Upi Deleted Successfully
        // !!".
        return "Upi";
    }

    @Override
    String shareText(Upi upi) {
        return "Virtual Id :" + upi.getVirtualId()
                + "\n Upi Provider Name :" + upi.getProviderName();
    }

    @Override
    Fragment editForm(Upi upi, Bundle b) {
        b.putString("id", upi.getId());
        b.putString("virtualId", upi.getVirtualId());
        // The provider name goes under "upiProviderName" rather than a key matching the getter, so
        // the form must read that key.
        b.putString("upiProviderName", upi.getProviderName());
        return new AddUpiFragment();
    }

    @Override
    Call<Void> delete(RestService service, String apiKey, Upi upi) {
        return service.deleteUpi(apiKey, upi.getId());
    }
}
