package com.quariro.mobile.view.overlay;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.View;

/**
 * The view over the camera preview: subclasses draw the guide (mGuideRect, set when measured) in
 * onDrawOverlayView; the camera reports each edge search through foundEdgeCallBack.
 */
public class CameraOverlayView extends View {

    /** Told of each edge search: whether a card was found and its corners on this view. */
    public interface FoundEdgeCallbackListener {
        void onFoundEdge(boolean found, Point[] documentPosition);
    }

    protected Rect mGuideRect = new Rect();
    protected boolean mEdgeFound = false;
    protected Point[] mEdgePoints = null;
    private FoundEdgeCallbackListener foundEdgeCallbackListener;

    public CameraOverlayView(Context context) {
        super(context);
    }

    public Rect getGuideRect() {
        return mGuideRect;
    }

    public void setFoundEdgeCallbackListener(FoundEdgeCallbackListener listener) {
        this.foundEdgeCallbackListener = listener;
    }

    public void foundEdgeCallBack(boolean found, Point[] edgePoints) {
        mEdgeFound = found;
        mEdgePoints = edgePoints;
        if (foundEdgeCallbackListener != null) foundEdgeCallbackListener.onFoundEdge(found, edgePoints);
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        onDrawOverlayView(canvas);
    }

    protected void onDrawOverlayView(Canvas canvas) {
    }
}
