package com.quarafen.C4IOconclave.CommonUse;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * The spinner shown while a screen loads or sends its data.
 */
public class ProgressBarCircle extends ProgressBar {

    public ProgressBarCircle(Context context, AttributeSet attrs) {
        super(context, attrs);
        setIndeterminate(true);
    }
}
