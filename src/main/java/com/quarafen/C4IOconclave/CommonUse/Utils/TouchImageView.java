/*
 * Pinch gestures scale the picture about the fingers' focus point. Each step is composed onto the
 * current image matrix, while a running zoom total stays clamped between 1 and MAX_ZOOM.
 */
package com.quarafen.C4IOconclave.CommonUse.Utils;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * A picture that two fingers zoom, from its fitted size up to four times that.
 */
public class TouchImageView extends ImageView {

    private static final float MAX_ZOOM = 4f;

    private final ScaleGestureDetector scaleDetector;
    private float zoom = 1f;

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // The running total is clamped, not the step. At zoom 3.5 a gesture factor of 1.5
                // gives min(4, 5.25) = 4, so the step applied is 4 / 3.5 ≈ 1.14.
                float next = Math.max(1f, Math.min(MAX_ZOOM, zoom * detector.getScaleFactor()));
                float factor = next / zoom;
                zoom = next;
                // The matrix of the current scale type is copied before switching to MATRIX, so
                // the fitted placement is kept and later steps build on it.
                Matrix matrix = new Matrix(getImageMatrix());
                setScaleType(ScaleType.MATRIX);
                matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                setImageMatrix(matrix);
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        // Every event is consumed so the gesture stream keeps arriving; taps and drags have no
        // other effect.
        return true;
    }
}
