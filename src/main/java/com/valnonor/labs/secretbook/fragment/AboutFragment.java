/*
 * Builds the about screen in code with no layout file: a single centred TextView showing the app
 * name string at 24 sp is the whole view, and the activity title is set once that view exists.
 */
package com.valnonor.labs.secretbook.fragment;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.valnonor.labs.secretbook.R;

/**
 * About screen: a plain page with the app's name.
 */
public class AboutFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView name = new TextView(getContext());
        name.setText(R.string.app_name);
        name.setGravity(Gravity.CENTER);
        name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
        return name;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after onCreateView has returned, so the title changes only when the screen has a
        // view.
        getActivity().setTitle("About Us");
    }
}
