/*
 * Draws a centred row of round dots that shows how many PIN digits have been typed. setPinLength
 * rebuilds one child view per digit slot, and updateDot repaints every slot, filling the first
 * ones. updateDot reads the children by index, so setPinLength must run first. setIndicatorType
 * repaints with the stored count.
 */
package com.valnonor.labs.secretbook.pinlock;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A row of dots for the PIN typed so far: one filled dot per digit; type 2 hides the empty slots.
 */
public class IndicatorDots extends LinearLayout {

    private int mPinLength;
    private int mIndicatorType;
    /**
     * The last count passed to updateDot, kept so that setIndicatorType can repaint the same
     * state.
     */
    private int mFilled;

    public IndicatorDots(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
    }

    public IndicatorDots(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
    }

    public IndicatorDots(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setGravity(Gravity.CENTER);
    }

    public void setIndicatorType(int type) {
        mIndicatorType = type;
        updateDot(mFilled);
    }

    void setPinLength(int pinLength) {
        mPinLength = pinLength;
        removeAllViews();
        // Converts 14 dp to pixels; at density 2.0 each dot is 28 px, with 14 px margins on every
        // side.
        int size = (int) (14 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < pinLength; i++) {
            View dot = new View(getContext());
            LayoutParams params = new LayoutParams(size, size);
            params.setMargins(size / 2, size / 2, size / 2, size / 2);
            addView(dot, params);
        }
        updateDot(0);
    }

    void updateDot(int filled) {
        mFilled = filled;
        for (int i = 0; i < mPinLength; i++) {
            GradientDrawable shape = new GradientDrawable();
            shape.setShape(GradientDrawable.OVAL);
            shape.setStroke(3, Color.WHITE);
            if (i < filled) {
                shape.setColor(Color.WHITE);
            }
            // Expects one child per slot, as created by setPinLength; with fewer children
            // getChildAt returns null.
            View dot = getChildAt(i);
            dot.setBackground(shape);
            dot.setVisibility(i >= filled && mIndicatorType == 2 ? GONE : VISIBLE);
        }
    }
}
