/*
 * Checks when EndlessRecyclerViewScrollListener asks for another page while a two-column grid of
 * fixed-height rows, hosted in a Robolectric activity, is scrolled. The listener's onLoadMore only
 * appends the page number it gets to a list, so the test reads the calls and their order from that
 * list. The adapter's item count is a plain field that the test raises between scrolls. A further
 * page is expected only after both the count change and the insert notification have happened.
 */
package com.ellalix.kidsfirst;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Paging of a two-column grid as it is scrolled to its end. */
@RunWith(RobolectricTestRunner.class)
public class EndlessRecyclerViewScrollListenerTest {

    /** Rows of 100 px, so a page of 20 items is taller than the screen. */
    static class Items extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * getItemCount reads this field, so changing it must be followed by a notify call before
         * the grid scrolls again.
         */
        int count = 20;

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = new View(parent.getContext());
            // Twenty items in two columns make 10 rows of 100 px, which is 1000 px of content.
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100));
            // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass is enough to
            // hold the view.
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        }

        @Override
        public int getItemCount() {
            return count;
        }
    }

    @Test
    public void asksForTheNextPageAtTheEndAndNotAgainWhileItLoads() {
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).create();
        RecyclerView grid = new RecyclerView(controller.get());
        GridLayoutManager manager = new GridLayoutManager(controller.get(), 2);
        grid.setLayoutManager(manager);
        Items items = new Items();
        grid.setAdapter(items);
        // Keeps every page number onLoadMore receives, in call order, so one list shows both how
        // many requests there were and which pages they named.
        final List<Integer> pages = new ArrayList<>();
        grid.addOnScrollListener(new EndlessRecyclerViewScrollListener(manager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                pages.add(page);
            }
        });
        controller.get().setContentView(grid);
        // The view is set before the activity resumes and becomes visible, so the grid is attached
        // when the first layout pass runs.
        controller.start().resume().visible();
        // Runs the main looper's queued work, so the first layout has happened before the empty
        // list is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList(), pages);

        // 10,000 px is far more than the 1000 px of content, so the scroll stops at the last row.
        grid.scrollBy(0, 10_000);
        assertEquals(Arrays.asList(1), pages);

        // Page 1 has not arrived yet: scrolling about at the end asks for nothing more.
        grid.scrollBy(0, -300);
        grid.scrollBy(0, 10_000);
        assertEquals(Arrays.asList(1), pages);

        items.count = 40;
        // The insert covers positions 20 to 39 and matches the new count of 40, so the grid sees
        // the new rows before the next scroll.
        items.notifyItemRangeInserted(20, 20);
        grid.scrollBy(0, 10_000);
        // The next request names page 2: one new page for each load that has arrived.
        assertEquals(Arrays.asList(1, 2), pages);
    }
}
