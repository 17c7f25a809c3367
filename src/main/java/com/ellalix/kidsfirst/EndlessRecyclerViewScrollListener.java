package com.ellalix.kidsfirst;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Asks for the next page of a grid when its last rows come into view. The screen loads page 0
 * itself; this asks for pages 1, 2, ... and asks again only after the previous page has added
 * items.
 */
public abstract class EndlessRecyclerViewScrollListener extends RecyclerView.OnScrollListener {

    /** How many rows before the end the next page is asked for. */
    private static final int ROWS_AHEAD = 3;

    private final GridLayoutManager layoutManager;
    private int page = 0;
    private int requestedAt = 0;
    private boolean loading = false;

    public EndlessRecyclerViewScrollListener(GridLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    @Override
    public void onScrolled(RecyclerView view, int dx, int dy) {
        int total = layoutManager.getItemCount();
        if (loading && total > requestedAt) {
            loading = false;
        }
        int lastVisible = layoutManager.findLastVisibleItemPosition();
        if (!loading && total > 0 && lastVisible >= total - 1 - ROWS_AHEAD * layoutManager.getSpanCount()) {
            loading = true;
            requestedAt = total;
            onLoadMore(++page, total, view);
        }
    }

    public abstract void onLoadMore(int page, int totalItemsCount, RecyclerView view);
}
