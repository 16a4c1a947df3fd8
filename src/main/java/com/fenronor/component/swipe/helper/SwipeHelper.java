/*
 * Keeps track of which swipeable list items are open, for either a ListView or a RecyclerView
 * adapter. Single mode holds one position in openPosition; Multiple mode holds every open position
 * in a set. Per-item listeners update this state as layouts open and close, and each relayout
 * re-applies it to whatever view now shows a position. openLayouts holds every bound SwipeLayout,
 * open or not, and is what closeOthers and closeAllItems act on.
 */
package com.fenronor.component.swipe.helper;

import android.support.v7.widget.RecyclerView;
import android.widget.BaseAdapter;

import com.fenronor.component.swipe.SimpleSwipeListener;
import com.fenronor.component.swipe.SwipeLayout;
import com.fenronor.component.swipe.api.PositionProvider;
import com.fenronor.component.swipe.api.SwipeAdapter;
import com.fenronor.component.swipe.attribute.SwipeModes.ShowMode;

import java.util.HashSet;
import java.util.Set;

public abstract class SwipeHelper implements SwipeAdapter {
    /**
     * Exactly one of the two adapter fields is set, by whichever constructor ran; the other stays
     * null.
     */
    protected BaseAdapter baseAdapter;
    protected RecyclerView.Adapter recyclerAdapter;
    private ShowMode mode = ShowMode.Single; // Single, Multiple
    /**
     * -1 means no item is open.
     */
    protected int openPosition = -1; // Single
    protected Set<Integer> selectedPositions = new HashSet<>(); // Multiple
    /**
     * Filled by the subclasses' bind methods and emptied only by setMode.
     */
    protected Set<SwipeLayout> openLayouts = new HashSet<>();

    public SwipeHelper(RecyclerView.Adapter adapter) {
        if (adapter == null) {
            throw new IllegalArgumentException("Adapter can not be null");
        } else if (!(adapter instanceof SwipeAdapter)) {
            // The adapter must also implement PositionProvider, since getSwipeLayoutId casts to
            // it; that is not checked here.
            throw new IllegalArgumentException("adapter should implement the SwipeAdapterInterface");
        }
        this.recyclerAdapter = adapter;
    }

    public SwipeHelper(BaseAdapter adapter) {
        if (adapter == null) {
            throw new IllegalArgumentException("Adapter can not be null");
        } else if (!(adapter instanceof SwipeAdapter)) {
            throw new IllegalArgumentException("adapter should implement the SwipeAdapterInterface");
        }
        this.baseAdapter = adapter;
    }


    /**
     * Switching mode drops all open state and forgets every tracked layout; only later
     * bindSwipeLayout calls register layouts again.
     */
    public void setMode(ShowMode mode) {
        this.mode = mode;
        selectedPositions.clear();
        openLayouts.clear();
        openPosition = -1;
    }


    /**
     * Delegates to whichever adapter is set; -1 comes back only if neither is.
     */
    public int getSwipeLayoutId(int position) {
        if (baseAdapter != null) {
            return ((PositionProvider) baseAdapter).getSwipeLayoutId(position);
        } else if (recyclerAdapter != null) {
            return ((PositionProvider) recyclerAdapter).getSwipeLayoutId(position);
        } else return -1;
    }

    /**
     * Only the stored state changes here; the data-set refresh makes views lay out again, and
     * ItemOpenListener then closes the layout at that position.
     */
    public void closeItem(int position) {
        if (mode == ShowMode.Multiple) {
            selectedPositions.remove(position);
        } else {
            if (openPosition == position)
                openPosition = -1;
        }
        if (baseAdapter != null) {
            baseAdapter.notifyDataSetChanged();
        } else if (recyclerAdapter != null) {
            recyclerAdapter.notifyDataSetChanged();
        }
    }

    public void closeOthers(SwipeLayout swipeLayout) {
        // Because openLayouts holds every bound layout, close is called on all of them except the
        // given one, closed ones included.
        for (SwipeLayout s : openLayouts) {
            if (s != swipeLayout) {
                s.close();
            }
        }
    }

    public void closeAllItems() {
        if (mode == ShowMode.Multiple) {
            selectedPositions.clear();
        } else {
            openPosition = -1;
        }
        for (SwipeLayout s : openLayouts)
            s.close();
    }


    public boolean isOpen(int position) {
        if (mode == ShowMode.Multiple) {
            return selectedPositions.contains(position);
        } else {
            return openPosition == position;
        }
    }

    class ItemSwipeListener extends SimpleSwipeListener {
        private int position;

        ItemSwipeListener(int position) {
            this.position = position;
        }

        @Override
        public void onClose(SwipeLayout layout) {
            if (mode == ShowMode.Multiple) {
                selectedPositions.remove(position);
            } else {
                // Clears openPosition whichever item was open. Trace in Single mode: item 2 open,
                // item 5 starts opening, closeOthers closes item 2 so its onClose sets -1, then
                // item 5's onOpen sets 5.
                openPosition = -1;
            }
        }

        @Override
        public void onStartOpen(SwipeLayout layout) {
            if (mode == ShowMode.Single) {
                // Closing the others as soon as opening starts keeps at most one item visibly open
                // in Single mode.
                closeOthers(layout);
            }
        }

        @Override
        public void onOpen(SwipeLayout layout) {
            if (mode == ShowMode.Multiple) {
                selectedPositions.add(position);
            } else {
                closeOthers(layout);
                openPosition = position;
            }
        }

        public void setPosition(int position) {
            this.position = position;
        }
    }

    class ItemOpenListener implements SwipeLayout.OnLayoutListener {
        private int position;

        ItemOpenListener(int position) {
            this.position = position;
        }

        public void setPosition(int position) {
            this.position = position;
        }

        @Override
        public void onLayout(SwipeLayout layout) {
            if (isOpen(position))
                layout.open(false, false);
            else
                layout.close(false, false);
        }
    }

    /**
     * Stored on the SwipeLayout so a later bind can find and retarget its listeners.
     */
    static class SwipeTag {
        ItemSwipeListener listener;
        ItemOpenListener openListener;
        int position;

        SwipeTag(int position, ItemSwipeListener sl, ItemOpenListener ol) {
            this.listener = sl;
            this.openListener = ol;
            this.position = position;
        }
    }
}
