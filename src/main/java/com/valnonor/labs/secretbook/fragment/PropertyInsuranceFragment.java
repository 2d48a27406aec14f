/*
 * Reuses the medical insurance list, adapter and add form for property policies, swapping in its
 * own tag, unlock flag and title.
 */
package com.valnonor.labs.secretbook.fragment;

import com.valnonor.labs.secretbook.utils.Constants;

/**
 * Property insurance policies: the medical insurance list with tag "PropertyInsurance".
 */
public class PropertyInsuranceFragment extends MedicalInsuranceFragment {

    public PropertyInsuranceFragment() {
        // Because the add form is inherited, AddInsuranceFragment receives this tag too.
        tag = "PropertyInsurance";
    }

    @Override
    boolean locked() {
        return setting.isInsurance() && !Constants.property_insurance_unlock;
    }

    @Override
    void unlock() {
        Constants.property_insurance_unlock = true;
    }

    @Override
    String title() {
        return "Property Insurance";
    }
}
