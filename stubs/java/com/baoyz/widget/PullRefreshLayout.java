/*
 * Stand-in for com.baoyz:pullrefreshlayout, which no registry serves. The app only declares a
 * field of this type, so the class alone is here.
 */
package com.baoyz.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class PullRefreshLayout extends FrameLayout {

    public PullRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
