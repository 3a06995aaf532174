/*
 * Keeps mOpenPositions, the adapter positions that are open, and mShownLayouts, the position each
 * created SwipeLayout shows now. getView attaches one OpenStateListener when a row is created and,
 * on every bind, snaps the row's SwipeLayout open or closed without animation to match its new
 * position. The listener keeps the set in step with the user's swipes; in Single mode it closes
 * the other shown rows when one starts to open and keeps only the latest opened position. setMode
 * and closeItem change both the set and the rows on screen.
 */
package com.selnelor.ui.view.swipe.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.selnelor.ui.view.swipe.SwipeLayout;
import com.selnelor.ui.view.swipe.util.Attributes;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * BaseAdapter for rows that hold a SwipeLayout. It remembers which positions are open, restores
 * that state on recycled rows and, in Single mode, closes the open row when another opens.
 * Subclasses make a row in generateView and bind it in fillValues.
 */
public abstract class BaseSwipeAdapter extends BaseAdapter {

    /**
     * In Single mode, at most one row stays open.
     */
    private Attributes.Mode mMode = Attributes.Mode.Single;
    private final Set<Integer> mOpenPositions = new HashSet<Integer>();
    // 每个已创建的 SwipeLayout 当前显示的位置
    private final Map<SwipeLayout, Integer> mShownLayouts = new HashMap<SwipeLayout, Integer>();

    /**
     * The id looked up in each row; a row without it is bound with no swipe state.
     */
    public abstract int getSwipeLayoutResourceId(int position);

    public abstract View generateView(int position, ViewGroup parent);

    public abstract void fillValues(int position, View convertView);

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        if (v == null) {
            v = generateView(position, parent);
            SwipeLayout swipeLayout = (SwipeLayout) v.findViewById(getSwipeLayoutResourceId(position));
            if (swipeLayout != null) {
                // Added only when the row is created, so recycled rows do not collect duplicate
                // listeners.
                swipeLayout.addSwipeListener(new OpenStateListener());
            }
        }
        SwipeLayout swipeLayout = (SwipeLayout) v.findViewById(getSwipeLayoutResourceId(position));
        if (swipeLayout != null) {
            // 行被复用到新位置时，按该位置记录的状态打开或关闭
            mShownLayouts.put(swipeLayout, position);
            // Recycling overwrites the layout's old position, so the map holds one entry per
            // created row.
            if (mOpenPositions.contains(position)) {
                // The jump reaches this adapter's own listener, so onOpen or onClose re-adds or
                // removes this position; a jump skips onStartOpen, so other rows are not closed
                // here.
                swipeLayout.open(false);
            } else {
                swipeLayout.close(false);
            }
        }
        fillValues(position, v);
        return v;
    }

    public void setMode(Attributes.Mode mode) {
        mMode = mode;
        // All positions are forgotten, and the shown rows close with animation.
        mOpenPositions.clear();
        for (SwipeLayout layout : mShownLayouts.keySet()) {
            layout.close();
        }
    }

    public boolean isOpen(int position) {
        return mOpenPositions.contains(position);
    }

    public void closeItem(int position) {
        mOpenPositions.remove(position);
        for (Map.Entry<SwipeLayout, Integer> entry : mShownLayouts.entrySet()) {
            // Every shown layout bound to that position closes without animation.
            if (entry.getValue() == position) {
                entry.getKey().close(false);
            }
        }
    }

    private class OpenStateListener implements SwipeLayout.SwipeListener {

        @Override
        public void onStartOpen(SwipeLayout layout) {
            if (mMode == Attributes.Mode.Single) {
                // The other rows close with animation; their onClose later removes their
                // positions.
                for (SwipeLayout other : mShownLayouts.keySet()) {
                    if (other != layout) {
                        other.close();
                    }
                }
            }
        }

        @Override
        public void onOpen(SwipeLayout layout) {
            if (mMode == Attributes.Mode.Single) {
                // Clearing first leaves only this position in the set.
                mOpenPositions.clear();
            }
            Integer position = mShownLayouts.get(layout);
            // Null for a layout that was never bound.
            if (position != null) {
                mOpenPositions.add(position);
            }
        }

        @Override
        public void onStartClose(SwipeLayout layout) {
        }

        @Override
        public void onClose(SwipeLayout layout) {
            Integer position = mShownLayouts.get(layout);
            if (position != null) {
                mOpenPositions.remove(position);
            }
        }

        @Override
        public void onUpdate(SwipeLayout layout, int leftOffset, int topOffset) {
        }

        @Override
        public void onHandRelease(SwipeLayout layout, float xvel, float yvel) {
        }
    }
}
