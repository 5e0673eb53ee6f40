/*
 * Draws one dot per page of the attached ViewPager, using the fill paint for the current page's
 * dot and the page paint for the others. setViewPager adds a listener that redraws the view on
 * each page selection. The two colour setters redraw it too.
 */
package com.quarafen.C4IOconclave.CommonUse;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * A row of dots, one per page of a ViewPager, the current page's dot filled.
 */
public class CirclePageIndicator extends View {

    /**
     * The current page's dot uses fill and the rest use page; the constructor sets them to dark
     * and light grey.
     */
    private final Paint fill = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint page = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ViewPager viewPager;

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        fill.setColor(Color.DKGRAY);
        page.setColor(Color.LTGRAY);
    }

    public void setFillColor(int color) {
        fill.setColor(color);
        invalidate();
    }

    public void setPageColor(int color) {
        page.setColor(color);
        invalidate();
    }

    public void setViewPager(ViewPager pager) {
        viewPager = pager;
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                invalidate();
            }
        });
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn until setViewPager has been called and the pager has an adapter.
        if (viewPager == null || viewPager.getAdapter() == null) {
            return;
        }
        int count = viewPager.getAdapter().getCount();
        // The radius is a quarter of the height and dot centres are four radii apart, with the row
        // centred: height 20, width 200 and 3 pages give radius 5, gap 20, left 80 and centres at
        // 80, 100 and 120.
        float radius = getHeight() / 4f;
        float gap = radius * 4;
        float left = (getWidth() - gap * (count - 1)) / 2f;
        for (int i = 0; i < count; i++) {
            canvas.drawCircle(left + gap * i, getHeight() / 2f, radius, i == viewPager.getCurrentItem() ? fill : page);
        }
    }
}
