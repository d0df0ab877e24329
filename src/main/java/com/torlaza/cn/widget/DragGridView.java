package com.torlaza.cn.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

/**
 * GridView whose items can be reordered by a long press and a drag, while canDrag is set. The
 * item at lockPosition never moves and nothing moves onto it. The adapter must implement
 * DragAdapter, which moves the item in its list.
 */
public class DragGridView extends GridView {
    private int lockPosition = INVALID_POSITION;
    private boolean canDrag = false;
    /**
     * Position of the item being dragged, INVALID_POSITION when no drag is going on.
     */
    private int dragPosition = INVALID_POSITION;

    public DragGridView(Context context) {
        super(context);
        init();
    }

    public DragGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                if (!canDrag || position == lockPosition) {
                    return false;
                }
                dragPosition = position;
                // Keeps a scrolling parent from taking the drag over.
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            }
        });
    }

    public void setLockposition(int lockPosition) {
        this.lockPosition = lockPosition;
    }

    public void setCanDrag(boolean canDrag) {
        this.canDrag = canDrag;
        if (!canDrag) {
            dragPosition = INVALID_POSITION;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (dragPosition != INVALID_POSITION) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_MOVE:
                    // The dragged item moves to the cell under the finger, one step at a time.
                    int position = pointToPosition((int) ev.getX(), (int) ev.getY());
                    if (position != INVALID_POSITION && position != dragPosition && position != lockPosition
                            && getAdapter() instanceof DragAdapter) {
                        ((DragAdapter) getAdapter()).moveItem(dragPosition, position);
                        dragPosition = position;
                    }
                    return true;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    dragPosition = INVALID_POSITION;
                    break;
            }
        }
        return super.onTouchEvent(ev);
    }

    public interface DragAdapter {
        /**
         * Moves the item at from to to in the adapter's list and refreshes the grid.
         */
        void moveItem(int from, int to);
    }
}
