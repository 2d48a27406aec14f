/*
 * GridLayoutManager that always lays out left to right, so its grid keeps the same column order
 * under right-to-left locales.
 */
package com.valnonor.labs.secretbook.pinlock;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.GridLayoutManager;

public class LTRGridLayoutManager extends GridLayoutManager{
    public LTRGridLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public LTRGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    public LTRGridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
    }
    /**
     * Returning false overrides the direction check the base class uses to mirror its columns.
     */
    @Override
    protected boolean isLayoutRTL() {
        return false;
    }
}
