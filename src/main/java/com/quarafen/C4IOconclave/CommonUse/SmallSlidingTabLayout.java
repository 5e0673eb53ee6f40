package com.quarafen.C4IOconclave.CommonUse;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The tabs of a detail screen, with smaller titles than SlidingTabLayout's.
 */
public class SmallSlidingTabLayout extends SlidingTabLayout {

    public SmallSlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Titles are 12 sp instead of 14. This takes effect when setViewPager builds the tabs.
     */
    @Override
    protected float getTabTextSize() {
        return 12;
    }
}
