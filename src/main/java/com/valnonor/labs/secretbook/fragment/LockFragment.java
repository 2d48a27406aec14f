/*
 * Shows a PIN pad over the whole screen and hides the toolbar. The user is read from the stored
 * login JSON when the view is built, and each completed PIN is compared with that user's secret
 * code: a match replaces this screen with Home, anything else shows a toast and leaves the pad up.
 */
package com.valnonor.labs.secretbook.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.valnonor.labs.secretbook.R;
import com.valnonor.labs.secretbook.activity.MainActivity;
import com.valnonor.labs.secretbook.model.User;
import com.valnonor.labs.secretbook.pinlock.IndicatorDots;
import com.valnonor.labs.secretbook.pinlock.PinLockListener;
import com.valnonor.labs.secretbook.pinlock.PinLockView;
import com.valnonor.labs.secretbook.utils.LocalStorage;

/**
 * Full-screen PIN lock: the stored user's secret code opens Home, any other PIN shows a toast.
 */
public class LockFragment extends Fragment {

    /**
     * Set in onCreateView before the listener can fire, since the listener reads its secret code.
     */
    User user;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.lock_fragment, container, false);
        // The toolbar is hidden here; HomeFragment shows it again.
        ((MainActivity) getActivity()).getToolbar().setVisibility(View.GONE);
        user = new Gson().fromJson(LocalStorage.getInstance(getContext()).getUserLogin(), User.class);
        PinLockView pinLockView = view.findViewById(R.id.pin_lock_view);
        IndicatorDots indicatorDots = view.findViewById(R.id.indicator_dots);
        pinLockView.attachIndicatorDots(indicatorDots);
        pinLockView.setPinLockListener(mPinLockListener);
        pinLockView.setPinLength(6);
        pinLockView.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
        indicatorDots.setIndicatorType(2);
        return view;
    }

    /**
     * Created with the fragment, so it is ready when onCreateView attaches it.
     */
    private PinLockListener mPinLockListener = new PinLockListener() {
        @Override
        public void onComplete(String pin) {
            // The comparison ignores letter case.
            if (user.getSecretCode().equalsIgnoreCase(pin)) {
                // Not added to the back stack, so Back cannot pop this replace to bring the pad
                // back.
                getActivity().getSupportFragmentManager().beginTransaction()
                        .replace(R.id.content_frame, new HomeFragment()).commit();
            } else {
                Toast.makeText(getContext(), "Please Enter Correct pin", Toast.LENGTH_LONG).show();
            }
        }

        // Clearing the pad needs no action here.
        @Override
        public void onEmpty() {
        }

        @Override
        public void onPinChange(int pinLength, String intermediatePin) {
        }
    };
}
