/*
 * Records the on-screen rectangle of every adapter position in a RecyclerView that uses a
 * GridLayoutManager, or in a ListView. After collection, an index in the shared static list equals
 * an adapter position. Positions off screen get zero-size entries. collectViewParams must run
 * before getViewParams, because getViewParams returns null for any position the last collection
 * did not cover.
 */
package app.gallery;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.ListView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.luck.picture.lib.magical.ViewParams;

import java.util.ArrayList;
import java.util.List;

/**
 *图片动效，左上角坐标位置
 */
// Viewパラメーター
public abstract class ViewPositions {
    /**
     * Raw list of ViewParams shared by every caller. Each call to collectViewParams replaces its
     * contents.
     */
    public static final List viewParams = new ArrayList<>();

    /**
     * Clears the collected view params.
     */
    public static void clear() {
        if (viewParams.size() > 0) {
            viewParams.clear();
        }
    }

    /**
     * Pads the list with nulls for items outside the visible range.
     *
     * @param mListView   views
     * @param totalCount  view Number of
     * @param firstItem   view First position
     * @param visibleSize view Last visible position
     */
    public static void pad(List mListView, int totalCount, int firstItem, int visibleSize) {
        // Example: totalCount 10, firstItem 3 and visibleSize 6 add three nulls at the front and
        // 10-1-6 = 3 nulls at the end. With four attached children that gives ten entries.
        if (firstItem > 0) {
            int topSize = firstItem;
            for (; topSize >= 1; topSize--) {
                mListView.add(0, null);
            }
        }

        if (visibleSize < totalCount) {
            int bottomSize = totalCount - 1 - visibleSize;
            for (; bottomSize >= 1; bottomSize--) {
                mListView.add(null);
            }
        }
    }

    /**
     * Collects the screen location and size of each item view.
     */
    public static void collectViewParams(ViewGroup mRecyclerView, int fullViewAdjustHeight) {
        List mListView = new ArrayList<>();
        int childCount;
        // getChildCount only counts the children that are currently attached, which are the
        // visible rows or cells.
        if (mRecyclerView instanceof RecyclerView) {
            RecyclerView recyclerView = (RecyclerView) mRecyclerView;
            childCount = recyclerView.getChildCount();

        } else if (mRecyclerView instanceof ListView) {
            ListView recyclerView = (ListView) mRecyclerView;
            childCount = recyclerView.getChildCount();

        } else {
            throw new IllegalArgumentException(mRecyclerView.getClass().getCanonicalName() + " Must be "
                    + RecyclerView.class + " or " + ListView.class);
        }

        for (int i = 0; i < childCount; i++) {
            View childAt = mRecyclerView.getChildAt(i);
            if (childAt != null) {
                mListView.add(childAt);
            }
        }
        // pad
        int totalCount;
        int firstPosition;
        int lastPosition;
        if (mRecyclerView instanceof RecyclerView) {
            RecyclerView recyclerView = (RecyclerView) mRecyclerView;
            // Throws ClassCastException if the layout manager is not a GridLayoutManager. With no
            // layout manager, or with no adapter below, the method returns and the earlier
            // viewParams stay as they were.
            GridLayoutManager layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
            if (layoutManager == null) return;
            totalCount = layoutManager.getItemCount();
            firstPosition = layoutManager.findFirstVisibleItemPosition();
            lastPosition = layoutManager.findLastVisibleItemPosition();
        } else {
            ListView listView = (ListView) mRecyclerView;
            Adapter adapter = listView.getAdapter();
            if (adapter == null) return;
            totalCount = adapter.getCount();
            firstPosition = listView.getFirstVisiblePosition();
            lastPosition = listView.getLastVisiblePosition();
        }

        // Clamps the last position to the last index only when it is strictly greater than the
        // item count.
        if (lastPosition > totalCount) {
            lastPosition = totalCount - 1;
        }

        pad(mListView, totalCount, firstPosition, lastPosition);
        // The list is cleared only after padding succeeds, so an early return above leaves the old
        // data in place.
        viewParams.clear();
        for (int i = 0; i < mListView.size(); i++) {
            View view = (View) mListView.get(i);
            ViewParams params = new ViewParams();
            // A padding entry becomes an all-zero rectangle, one per position that is off screen.
            if (view == null) {
                params.setLeft(0);
                params.setTop(0);
                params.setWidth(0);
                params.setHeight(0);
            } else {
                int[] location = new int[2];
                view.getLocationOnScreen(location);
                params.setLeft(location[0]);
                // Shifts the top by the caller's offset; for example, a screen top of 300 with an
                // offset of 60 is stored as 240.
                params.setTop(location[1] - fullViewAdjustHeight);
                params.setWidth(view.getWidth());
                params.setHeight(view.getHeight());
            }
            viewParams.add(params);
        }
    }

    /**
     * Position must be non-negative, since a negative index passes the size check and then fails
     * in get.
     */
    public static ViewParams getViewParams(int position) {
        if (viewParams.size() > position) {
            return (ViewParams) viewParams.get(position);
        }
        return null;
    }

}
