/*
 * Takes touches before its children and runs a small state machine. From IDLE, a drag past the
 * touch slop toward an edge the content cannot scroll past moves to PULL_DOWN or PULL_UP, and the
 * content follows at half the finger's travel. A release past pullDistance moves to REFRESHING or
 * LOADING and calls the listener; any other release, or a cancel, returns to IDLE. While
 * REFRESHING or LOADING no new pull starts until refreshFinish or loadmoreFinish resets the state
 * and the content's offset.
 */
package com.lannozo.www.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

/**
 * Holds a pullable list, grid or scroll view. Dragging it down at its top by more than
 * PULL_DISTANCE dp calls onRefresh; dragging it up at its end calls onLoadMore. The content stays
 * moved until the screen calls refreshFinish or loadmoreFinish.
 */
public class PullToRefreshLayout extends RelativeLayout {

    public interface OnPullListener {
        void onRefresh(PullToRefreshLayout pullToRefreshLayout);

        void onLoadMore(PullToRefreshLayout pullToRefreshLayout);
    }

    public static final int SUCCEED = 0;
    public static final int FAIL = 1;

    private static final int PULL_DISTANCE = 80;
    private static final int IDLE = 0, PULL_DOWN = 1, PULL_UP = 2, REFRESHING = 3, LOADING = 4;

    private OnPullListener listener;
    private int state = IDLE;
    private float downY;
    private final int touchSlop;
    /**
     * PULL_DISTANCE converted from dp to pixels; at density 2 a pull must cover 160 px of finger
     * travel.
     */
    private final float pullDistance;

    public PullToRefreshLayout(Context context) {
        this(context, null);
    }

    public PullToRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        pullDistance = PULL_DISTANCE * context.getResources().getDisplayMetrics().density;
    }

    public void setOnPullListener(OnPullListener listener) {
        this.listener = listener;
    }

    /** Ends a refresh; result is SUCCEED or FAIL. */
    public void refreshFinish(int result) {
        // Calls in any other state are ignored, so a late refreshFinish cannot end a load that is
        // still running.
        if (state == REFRESHING) {
            reset();
        }
    }

    /** Ends a load of more rows; result is SUCCEED or FAIL. */
    public void loadmoreFinish(int result) {
        if (state == LOADING) {
            reset();
        }
    }

    private void reset() {
        state = IDLE;
        View content = getPullable();
        if (content != null) {
            content.setTranslationY(0);
        }
    }

    /**
     * Prefers the first list, grid or scroll view child and falls back to the first child; that
     * view is both tested for scrolling and moved.
     */
    private View getPullable() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof AbsListView || child instanceof ScrollView) {
                return child;
            }
        }
        return getChildCount() > 0 ? getChildAt(0) : null;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        View content = getPullable();
        if (content == null) {
            return super.dispatchTouchEvent(ev);
        }
        // Measured from the last ACTION_DOWN; on the DOWN event itself the value is not used.
        float dy = ev.getY() - downY;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // canScrollVertically(-1) being false means the content is at its top; the upward
                // pull mirrors this with 1 at the end.
                if (state == IDLE && dy > touchSlop && !content.canScrollVertically(-1)) {
                    state = PULL_DOWN;
                    cancelChildren(ev);
                } else if (state == IDLE && dy < -touchSlop && !content.canScrollVertically(1)) {
                    state = PULL_UP;
                    cancelChildren(ev);
                }
                if (state == PULL_DOWN || state == PULL_UP) {
                    // The offset is clamped to the pull's direction and halved: dragging 200 px
                    // down moves the content 100 px, and dragging back above the start holds it at
                    // 0.
                    content.setTranslationY(state == PULL_DOWN ? Math.max(0, dy) / 2 : Math.min(0, dy) / 2);
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (state == PULL_DOWN || state == PULL_UP) {
                    // The distance counts finger travel, not the halved offset, and a cancel never
                    // triggers anything; with no listener the content springs back.
                    boolean far = Math.abs(dy) >= pullDistance && ev.getActionMasked() == MotionEvent.ACTION_UP;
                    if (!far || listener == null) {
                        reset();
                    } else if (state == PULL_DOWN) {
                        state = REFRESHING;
                        listener.onRefresh(this);
                    } else {
                        state = LOADING;
                        listener.onLoadMore(this);
                    }
                    return true;
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    private void cancelChildren(MotionEvent ev) {
        // Children get a copy of the event turned into ACTION_CANCEL so they drop any press or
        // scroll they began, because this layout consumes the rest of the gesture.
        MotionEvent cancel = MotionEvent.obtain(ev);
        cancel.setAction(MotionEvent.ACTION_CANCEL);
        super.dispatchTouchEvent(cancel);
        // Recycling returns the copy to the MotionEvent pool; ev itself stays with the caller.
        cancel.recycle();
    }
}
