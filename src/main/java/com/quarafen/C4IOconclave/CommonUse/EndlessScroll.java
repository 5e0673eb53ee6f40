package com.quarafen.C4IOconclave.CommonUse;

import android.widget.AbsListView;

/**
 * Asks for the next page of a list when it is scrolled to its last row. Pages count from 1; the
 * first page is the one already shown, so the first call asks for page 2.
 */
public abstract class EndlessScroll implements AbsListView.OnScrollListener {

    private int currentPage = 1;
    private int previousTotal = 0;
    private boolean loading = true;

    public abstract void onLoadMore(int current_page);

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // A larger total means the asked-for page has arrived, so loading ends. If a page adds no
        // rows, loading never ends and no further page is requested.
        if (loading && totalItemCount > previousTotal) {
            loading = false;
            previousTotal = totalItemCount;
        }
        // Fires once the last row is visible. For example, with 20 rows, rows 15 to 19 visible
        // gives 15 + 5 >= 20, so page 2 is requested.
        if (!loading && totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
            loading = true;
            currentPage++;
            onLoadMore(currentPage);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }
}
