package com.quarafen.C4IOconclave.CommonUse;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The search button of a list: a magnifier (SEARCH) that turns into the line under the search
 * field (LINE). A tap reports onClickSearch; changeLine() turns it into the line and reports
 * the new state.
 */
public class MySearchView extends View {

    public enum State {
        SEARCH, LINE
    }

    public interface OnClickSearchListener {
        void onClickSearch();
    }

    public interface OnChangeListener {
        void onChange(State state);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private State state = State.SEARCH;
    private OnClickSearchListener onClickSearchListener;
    private OnChangeListener onChangeListener;

    public MySearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.DKGRAY);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4f);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickSearchListener != null) {
                    onClickSearchListener.onClickSearch();
                }
            }
        });
    }

    public void setOnClickSearchListener(OnClickSearchListener listener) {
        onClickSearchListener = listener;
    }

    public void setOnChangeListener(OnChangeListener listener) {
        onChangeListener = listener;
    }

    public void changeLine() {
        state = State.LINE;
        invalidate();
        if (onChangeListener != null) {
            onChangeListener.onChange(state);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float h = getHeight();
        if (state == State.LINE) {
            canvas.drawLine(0, h - 4, getWidth(), h - 4, paint);
        } else {
            float r = h / 4;
            canvas.drawCircle(h / 2, h / 2, r, paint);
            canvas.drawLine(h / 2 + r * 0.7f, h / 2 + r * 0.7f, h - 4, h - 4, paint);
        }
    }
}
