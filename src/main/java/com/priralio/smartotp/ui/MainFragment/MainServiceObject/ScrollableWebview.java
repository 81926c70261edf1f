/*
 * A WebView that works out, for each touch gesture, whether the finger is moving mainly sideways
 * or mainly up and down, and while a sideways drag is locked it asks its parent views not to
 * intercept touch events. ACTION_DOWN records the start point and clears the lock. Each
 * ACTION_MOVE compares the distance from that point on both axes against the system touch slop
 * until one direction is locked, and ACTION_UP releases the lock. Every event still goes on to the
 * WebView's own handling.
 */
package com.priralio.smartotp.ui.MainFragment.MainServiceObject;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.webkit.WebView;

public class ScrollableWebview extends WebView {

    private static final String TAG = ScrollableWebview.class.getSimpleName();

    /**
     * Start point of the current gesture, set on ACTION_DOWN and measured against by each move.
     */
    private float x = 0, y = 0;
    private int touchSlop;
    /**
     * Holds one of the SCROLL_LOCKED_* values and stays fixed from the first lock until the next
     * ACTION_DOWN or ACTION_UP.
     */
    private int lockedDirection = SCROLL_LOCKED_NONE;

    private static final int SCROLL_LOCKED_NONE = 0;
    private static final int SCROLL_LOCKED_HORIZONTALLY = 2;
    private static final int SCROLL_LOCKED_VERTICALLY = 1;

    public ScrollableWebview(Context context) {
        super(context);
        initTouchSlop(context);
    }

    public ScrollableWebview(Context context, AttributeSet attrs) {
        super(context, attrs);
        initTouchSlop(context);
    }

    public ScrollableWebview(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initTouchSlop(context);
    }

    private void initTouchSlop(Context context) {
        try {
            // Minimum drag distance in pixels, scaled to the display, before movement counts as a
            // scroll; if this lookup throws, touchSlop stays 0.
            touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

        } catch (Exception e) {
            Log.getStackTraceString(e);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        try {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    y = ev.getY();
                    x = ev.getX();
                    lockedDirection = SCROLL_LOCKED_NONE;
                    break;
                case MotionEvent.ACTION_MOVE:

                    // Example: start (100,100), move to (130,110), slop 24 gives deltaX 30 and
                    // deltaY 10, so the lock is horizontal; equal deltas lock nothing yet.
                    if (lockedDirection == SCROLL_LOCKED_NONE) {
                        float deltaX = Math.abs(x - ev.getX());
                        float deltaY = Math.abs(y - ev.getY());

                        if (deltaX > touchSlop && deltaX > deltaY) {
                            lockedDirection = SCROLL_LOCKED_HORIZONTALLY;
                        } else if (deltaY > touchSlop && deltaY > deltaX) {
                            lockedDirection = SCROLL_LOCKED_VERTICALLY;
                        }
                    }

                    // Runs on every move, so parents are blocked only while the lock is horizontal
                    // and may take vertical or undecided drags.
                    requestDisallowInterceptTouchEvent(
                            lockedDirection == SCROLL_LOCKED_HORIZONTALLY);
                    break;
                case MotionEvent.ACTION_UP:
                    lockedDirection = SCROLL_LOCKED_NONE;
                    requestDisallowInterceptTouchEvent(false);
                    break;
            }
        } catch (Exception e) {
            Log.getStackTraceString(e);
        }
        // Always passed to super so the page still scrolls and receives taps whatever the lock.
        return super.onTouchEvent(ev);
    }
}
