package com.quarafen.C4IOconclave.CommonUse;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row of tabs over a ViewPager, one per page and titled by the adapter's page titles. The
 * selected tab is underlined in the colour that the TabColorizer gives for it; a tap on a tab
 * shows its page.
 */
public class SlidingTabLayout extends HorizontalScrollView {

    /**
     * Gives the underline colour for the tab at a position. It is asked again on every redraw of
     * the strip, so it may change with the position.
     */
    public interface TabColorizer {
        int getIndicatorColor(int position);
    }

    /**
     * Holds one TextView per adapter page, in page order, so child i is always the tab of page i.
     */
    private final TabStrip strip;
    private ViewPager viewPager;
    private TabColorizer colorizer;
    private boolean distributeEvenly;
    /**
     * Colours the titles, and also the underline when no colorizer is set.
     */
    private int tabTextColor = Color.BLACK;

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // With fillViewport the strip is at least as wide as the row, so evenly spread tabs share
        // that width.
        setHorizontalScrollBarEnabled(false);
        setFillViewport(true);
        strip = new TabStrip(context);
        addView(strip, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    /**
     * The strip is measured once more at the row's width when it fills the row (fillViewport),
     * and a title can then take more lines: the row grows to the strip, and the strip fills the
     * row, so that a title is not cut and the underline stays at the row's bottom.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int vertical = getPaddingTop() + getPaddingBottom();
        // For example, the row measures 48 px, the strip 60 px and the padding 4 + 4.
        // resolveSize(68) under an AT_MOST 56 spec gives 56, and max(48, 56) = 56.
        int height = Math.max(getMeasuredHeight(), resolveSize(strip.getMeasuredHeight() + vertical, heightMeasureSpec));
        setMeasuredDimension(getMeasuredWidth(), height);
        // The strip is set to exactly fill inside the padding, so the underline, drawn at its
        // bottom, sits at the row's bottom.
        if (strip.getMeasuredHeight() != height - vertical) {
            strip.measure(MeasureSpec.makeMeasureSpec(strip.getMeasuredWidth(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height - vertical, MeasureSpec.EXACTLY));
        }
    }

    /**
     * Only setViewPager reads this, so it must be set before that call to take effect.
     */
    public void setDistributeEvenly(boolean distributeEvenly) {
        this.distributeEvenly = distributeEvenly;
    }

    /**
     * Colours the tabs already built; setViewPager uses the same colour for the tabs it builds
     * later.
     */
    public void setTabTextColor(int color) {
        tabTextColor = color;
        for (int i = 0; i < strip.getChildCount(); i++) {
            ((TextView) strip.getChildAt(i)).setTextColor(color);
        }
    }

    public void setCustomTabColorizer(TabColorizer colorizer) {
        this.colorizer = colorizer;
        // Redraws so the underline takes the new colour at once.
        strip.invalidate();
    }

    /** The size of a tab's title, in sp. */
    protected float getTabTextSize() {
        return 14;
    }

    /**
     * Rebuilds every tab from the adapter as it is at this call, so the pager needs its adapter
     * first. A null pager or adapter leaves the row empty.
     */
    public void setViewPager(ViewPager pager) {
        viewPager = pager;
        strip.removeAllViews();
        if (pager == null || pager.getAdapter() == null) {
            return;
        }
        PagerAdapter adapter = pager.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // A final copy, because the click listener captures it.
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getPageTitle(i));
            tab.setTextColor(tabTextColor);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, getTabTextSize());
            tab.setGravity(Gravity.CENTER);
            // 12 dp on every side, for example 24 px at density 2.
            int padding = (int) (12 * getResources().getDisplayMetrics().density);
            tab.setPadding(padding, padding, padding, padding);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewPager.setCurrentItem(position);
                }
            });
            // Evenly spread tabs get width 0 and weight 1 and split the row. Otherwise each tab is
            // as wide as its title and the row scrolls.
            LinearLayout.LayoutParams params = distributeEvenly
                    ? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1)
                    : new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            strip.addView(tab, params);
        }
        // On a page change the underline is redrawn and the row scrolls to the selected tab's left
        // edge. A page without a tab scrolls nothing.
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                strip.invalidate();
                View tab = strip.getChildAt(position);
                if (tab != null) {
                    smoothScrollTo(tab.getLeft(), 0);
                }
            }
        });
    }

    /**
     * A LinearLayout of the tabs that also draws the underline under the current page's tab.
     */
    private class TabStrip extends LinearLayout {

        private final Paint paint = new Paint();

        TabStrip(Context context) {
            super(context);
            // Without this, a LinearLayout with no background skips onDraw and no underline would
            // be drawn.
            setWillNotDraw(false);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            if (viewPager == null || getChildCount() == 0) {
                return;
            }
            // Clamped to the last tab when the pager's item is beyond the tabs.
            int position = Math.min(viewPager.getCurrentItem(), getChildCount() - 1);
            View tab = getChildAt(position);
            paint.setColor(colorizer != null ? colorizer.getIndicatorColor(position) : tabTextColor);
            // 3 dp, for example 6 px at density 2.
            float thickness = 3 * getResources().getDisplayMetrics().density;
            canvas.drawRect(tab.getLeft(), getHeight() - thickness, tab.getRight(), getHeight(), paint);
        }
    }
}
