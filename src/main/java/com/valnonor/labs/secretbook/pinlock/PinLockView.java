/*
 * Shows a grid keypad and turns taps into a PIN string. Each tap goes through onKey, which edits
 * mPin, updates the attached IndicatorDots and calls the listener. onKey uses both without a null
 * check, so both must be set before the first tap. Length changes reach the dots through
 * setPinLength, and setTextColor redraws every key.
 */
package com.valnonor.labs.secretbook.pinlock;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A 3-column keypad (1-9, blank, 0, delete) that builds the PIN, fills the attached dots and
 * reports each change to its PinLockListener.
 */
public class PinLockView extends RecyclerView {

    /**
     * Keys in grid order; with 3 columns, positions 9, 10 and 11 hold the blank (-2), 0 and delete
     * (-1) keys.
     */
    private static final int[] KEYS = {1, 2, 3, 4, 5, 6, 7, 8, 9, -2, 0, -1};

    /**
     * Digits typed so far; onKey only appends while this is shorter than mPinLength.
     */
    private String mPin = "";
    private int mPinLength = 4;
    private int mTextColor = Color.WHITE;
    private IndicatorDots mIndicatorDots;
    private PinLockListener mPinLockListener;

    public PinLockView(Context context) {
        super(context);
        init();
    }

    public PinLockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PinLockView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setLayoutManager(new LTRGridLayoutManager(getContext(), 3));
        setOverScrollMode(OVER_SCROLL_NEVER);
        setAdapter(new KeyAdapter());
    }

    public void attachIndicatorDots(IndicatorDots indicatorDots) {
        mIndicatorDots = indicatorDots;
        // Sizes the dots to the current length at once; a later setPinLength re-syncs them.
        mIndicatorDots.setPinLength(mPinLength);
    }

    public void setPinLockListener(PinLockListener pinLockListener) {
        mPinLockListener = pinLockListener;
    }

    public void setPinLength(int pinLength) {
        mPinLength = pinLength;
        // The dots may not be attached yet; attachIndicatorDots copies the length when they are.
        if (mIndicatorDots != null) {
            mIndicatorDots.setPinLength(pinLength);
        }
    }

    public void setTextColor(int textColor) {
        mTextColor = textColor;
        // Rebinds every key so the new colour reaches both the digit text and the delete icon.
        getAdapter().notifyDataSetChanged();
    }

    /** A digit key adds a digit until the PIN is full, delete (-1) removes one, the blank (-2) does nothing. */
    private void onKey(int key) {
        if (key == -1 && mPin.length() > 0) {
            mPin = mPin.substring(0, mPin.length() - 1);
        } else if (key >= 0 && mPin.length() < mPinLength) {
            mPin = mPin + key;
        } else {
            return;
        }
        // Reached only when the PIN changed, because the else branch returns for the blank key,
        // delete on an empty PIN and digits past the limit.
        mIndicatorDots.updateDot(mPin.length());
        mPinLockListener.onPinChange(mPin.length(), mPin);
        // With length 4, the fourth digit gives onPinChange(4, pin) then onComplete, and deleting
        // the last digit gives onPinChange(0, "") then onEmpty.
        if (mPin.length() == mPinLength) {
            mPinLockListener.onComplete(mPin);
        } else if (mPin.length() == 0) {
            mPinLockListener.onEmpty();
        }
    }

    private class KeyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View key;
            // Type -1 is the delete key, built as an icon; every other key, including the blank,
            // is a text view.
            if (viewType == -1) {
                key = new ImageView(parent.getContext());
                ((ImageView) key).setScaleType(ImageView.ScaleType.CENTER);
                ((ImageView) key).setImageResource(android.R.drawable.ic_input_delete);
            } else {
                key = new TextView(parent.getContext());
                ((TextView) key).setGravity(Gravity.CENTER);
                ((TextView) key).setTextSize(TypedValue.COMPLEX_UNIT_SP, 28);
            }
            int height = (int) (64 * parent.getResources().getDisplayMetrics().density);
            key.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
            return new RecyclerView.ViewHolder(key) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            // Final, so the click listener below can capture the key for this position.
            final int key = KEYS[position];
            if (holder.itemView instanceof TextView) {
                ((TextView) holder.itemView).setText(key >= 0 ? String.valueOf(key) : "");
                ((TextView) holder.itemView).setTextColor(mTextColor);
            } else {
                ((ImageView) holder.itemView).setColorFilter(mTextColor);
            }
            // The listener is reset on every bind, so a recycled view reports its current key; the
            // blank key also gets one, and onKey ignores it.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onKey(key);
                }
            });
        }

        @Override
        public int getItemViewType(int position) {
            return KEYS[position] == -1 ? -1 : 0;
        }

        @Override
        public int getItemCount() {
            return KEYS.length;
        }
    }
}
