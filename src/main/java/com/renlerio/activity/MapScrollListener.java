/*
 * Scroll listener for the map's level list that, each time scrolling comes to rest, redraws the
 * list and keeps it at the same first visible row.
 */
package com.renlerio.activity;

import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;

class MapScrollListener implements OnScrollListener {
    final MapActivity mapActivity;

    MapScrollListener(MapActivity aActivity) {
        mapActivity = aActivity;
    }

    @Override
    public void onScroll(final AbsListView view, final int firstVisibleItem,
            final int visibleItemCount, final int totalItemCount) {
    }

    @Override
    public void onScrollStateChanged(final AbsListView view, final int scrollState) {
        switch (scrollState) {
            // 当不滚动时
            case OnScrollListener.SCROLL_STATE_IDLE:
                // The first visible row is saved before setAdapter, which resets the list's scroll
                // position, and setSelection puts it back; resting with row 12 at the top, the
                // list is rebuilt and returns to row 12.
                mapActivity.selectedPosition = mapActivity.levelList.getFirstVisiblePosition();

                mapActivity.levelAdapter.notifyDataSetChanged();
                mapActivity.levelList.setAdapter(mapActivity.levelAdapter);
                mapActivity.levelList.setSelection(mapActivity.selectedPosition);
                break;
            // 当滚动时
            case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                // Touch scrolling and flinging need no action; the redraw waits for the idle
                // state.
                break;
            case OnScrollListener.SCROLL_STATE_FLING:
                break;
        }
    }
}
