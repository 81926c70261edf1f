package com.quariro.mobile.camera;

import android.graphics.Point;
import android.graphics.Rect;

/**
 * One edge search on a preview frame: whether a card was found inside the guide's bounds, its
 * corners on the frame and on the overlay view, and the rects the search used.
 */
public class FindEdgeResult {
    public Rect findRect = new Rect();
    public Rect innerRect = new Rect();
    public Rect outerRect = new Rect();
    private boolean success = false;
    private Point[] edgePoints;
    private Point[] edgePointsOnOverlayView;

    public boolean isSuccess() { return success; }

    public void setSuccess(boolean success) { this.success = success; }

    public Point[] getEdgePoints() { return edgePoints; }

    public void setEdgePoints(Point[] edgePoints) { this.edgePoints = edgePoints; }

    public Point[] getEdgePointsOnOverlayView() { return edgePointsOnOverlayView; }

    public void setEdgePointsOnOverlayView(Point[] points) { this.edgePointsOnOverlayView = points; }
}
