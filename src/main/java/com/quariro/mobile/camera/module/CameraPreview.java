/*
 * A SurfaceView for the camera preview that, once given an aspect ratio, shrinks its measured size
 * to that ratio within the space offered, and reports each measure pass to the camera module.
 */
package com.quariro.mobile.camera.module;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

public class CameraPreview extends SurfaceView {

    private double aspectRatio;
    private MLCameraModule cameraModule;

    public CameraPreview(Context context) {
        super(context);
    }

    public CameraPreview(Context context, MLCameraModule cameraModule) {
        this(context);

        this.cameraModule = cameraModule;
    }

    public CameraPreview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CameraPreview(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Matches the ratio to the longer of the two offered sizes, excluding padding. For example,
     * ratio 1.5 with 1000x600 gives 1000 > 900, so the width becomes 900 and the height stays 600.
     */
    public void getMeasureSpec(int[] measureSpec, int widthMeasureSpec, int heightMeasureSpec) {
        final double aspectRatio = this.aspectRatio;
        int previousWidth = MeasureSpec.getSize(widthMeasureSpec);
        int previousHeight = MeasureSpec.getSize(heightMeasureSpec);

        // The ratio is 0 until setAspectRatio is called, so the view then takes the full offered
        // size.
        if (aspectRatio <= 0) {
            measureSpec[0] = previousWidth;
            measureSpec[1] = previousHeight;
        } else {
            // Get the padding of the border background.
            int hPadding = getPaddingLeft() + getPaddingRight();
            int vPadding = getPaddingTop() + getPaddingBottom();

            // Resize the preview frame with correct aspect ratio.
            previousWidth -= hPadding;
            previousHeight -= vPadding;

            // The ratio is treated as long side over short side, whichever orientation the space
            // has.
            boolean previewWithReferredAspectRatio = previousWidth > previousHeight;
            int aspectSideLength = previewWithReferredAspectRatio ? previousWidth : previousHeight;
            int nonSideLength = previewWithReferredAspectRatio ? previousHeight : previousWidth;
            if (aspectSideLength > nonSideLength * aspectRatio) {
                aspectSideLength = (int) (nonSideLength * aspectRatio);
            } else {
                nonSideLength = (int) (aspectSideLength / aspectRatio);
            }

            // Add the padding of the border.
            aspectSideLength += (previewWithReferredAspectRatio ? hPadding : vPadding);
            nonSideLength += (previewWithReferredAspectRatio ? vPadding : hPadding);

            // Setup the size of the preview frame.
            int widthSpec = previewWithReferredAspectRatio ? aspectSideLength : nonSideLength;
            int heightSpec = previewWithReferredAspectRatio ? nonSideLength : aspectSideLength;

            measureSpec[0] = widthSpec;
            measureSpec[1] = heightSpec;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        int[] measureSpec = new int[2];

        getMeasureSpec(measureSpec, widthMeasureSpec, heightMeasureSpec);

        setMeasuredDimension(measureSpec[0], measureSpec[1]);

        // The module receives the original measure specs, not the adjusted size.
        if (this.cameraModule != null)
            this.cameraModule.notifyPreviewChanged(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * requestLayout makes onMeasure apply the new ratio.
     */
    public void setAspectRatio(double aspectRatio) {

        this.aspectRatio = aspectRatio;

        requestLayout();
    }
}
