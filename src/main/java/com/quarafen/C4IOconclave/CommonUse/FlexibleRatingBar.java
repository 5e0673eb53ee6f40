package com.quarafen.C4IOconclave.CommonUse;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RatingBar;

/**
 * A rating of one to five whole stars, as sessions, speakers and sponsors are rated.
 */
public class FlexibleRatingBar extends RatingBar {

    public FlexibleRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Step 1 with max 5 gives whole values from 0 to 5 only.
        setNumStars(5);
        setMax(5);
        setStepSize(1f);
    }
}
