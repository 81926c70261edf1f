/*
 * Runs off the UI thread to locate a document's four corner points in one camera frame and checks
 * whether they frame a reference guide rectangle. doInBackground builds an outer and an inner
 * rectangle around the reference rectangle and has the native reader fill the corner points in
 * frame coordinates. It scales those points to a landscape overlay size and adjusts them for a
 * portrait-fixed orientation and for one device model. It then takes their bounding box and
 * reports success when that box lies within the outer rectangle and contains the inner one.
 * onPostExecute hands the result to the subclass through onFindEdgeFinish on the UI thread.
 */
package com.quariro.mobile.camera;

import android.graphics.Point;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;

import com.quariro.izmobilereader.IZMobileleader;
import com.quariro.mobile.camera.module.CameraConstants;
import com.quariro.mobile.camera.module.CameraOrientationMode;
import com.quariro.mobile.data.MIDReaderProfile;
import com.quariro.mobile.util.CommonUtils;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Finds the edge points of a document in a frame in the background.
 */
public abstract class FindEdgePointsTask extends AsyncTask<Void, Void, FindEdgeResult> {

    private IZMobileleader leader;
    private Point frameSize;
    private Point screenSize;
    /**
     * May be null when passed in; doInBackground then replaces it with an empty rectangle before
     * any border math.
     */
    private Rect referenceRect;
    /**
     * Fraction of the reference size used as the tolerance band on each side, e.g. 0.1 on a width
     * of 1000 gives 100 pixels.
     */
    private float borderRatio;
    /**
     * Raw frame bytes in the reader's input format; a null array makes the task report failure
     * without calling the reader.
     */
    private byte[] frameData;

    /**
     * Instantiates a new Find edge points task.
     *
     * @param leader        the leader
     * @param frameSize     the frame size
     * @param screenSize    the screen size
     * @param referenceRect the reference rect
     * @param borderRatio   the border ratio
     * @param frameData     the frame data
     */
    public FindEdgePointsTask(IZMobileleader leader, Point frameSize, Point screenSize, Rect referenceRect, float borderRatio, byte[] frameData){
        // Keeps the given references as they are, so callers should not change the frame buffer or
        // rectangle while the task runs.
        this.leader = leader;
        this.frameSize = frameSize;
        this.screenSize = screenSize;
        this.referenceRect = referenceRect;
        this.borderRatio = borderRatio;
        this.frameData = frameData;
    }

    /**
     * On find edge finish.
     *
     * @param edgeResult the edge result
     */
    public abstract void onFindEdgeFinish(FindEdgeResult edgeResult);

    /**
     * Builds new Point objects so later writes to the returned array's points leave the source
     * points unchanged; every element of src must be non-null.
     */
    private static Point[] copyPoints(Point[] src){
        Point[] dest = new Point[src.length];

        for (int i = 0; i < dest.length; i++) {
            dest[i] = new Point(src[i].x, src[i].y);
        }

        return dest;
    }

    /**
     * Writes the raw frame to RecogData on external storage, naming the file after the count and
     * the four points, so points needs at least four entries; any I/O exception is only logged.
     */
    private void saveDebugImage(int count, byte[] data, Point[] points){
        StringBuilder baseDir = new StringBuilder().append(Environment.getExternalStorageDirectory().getAbsolutePath())
                                                   .append("/RecogData");

        File file = new File(baseDir.toString());
        if (!file.exists()) {
            file.mkdirs();
        }


        StringBuilder orgFilePath = new StringBuilder().append(baseDir.toString())
                                                       .append("/origin_")
                                                       .append(count)
                                                       .append("_")
                                                       .append(points[0]).append(",")
                                                       .append(points[1]).append(",")
                                                       .append(points[2]).append(",")
                                                       .append(points[3])
                                                       .append(".raw");

        File orgFile = new File(orgFilePath.toString());
        try {
            // If the file already exists, createNewFile returns false, so it is deleted and
            // created again to start empty.
            if (!orgFile.createNewFile()){
                orgFile.delete();
            }
            orgFile.createNewFile();

            FileOutputStream out = new FileOutputStream(orgFile);
            out.write(data);

            out.close();
        } catch (Exception e) {
            CommonUtils.log("e", e.toString());
        }
    }

    @Override
    protected FindEdgeResult doInBackground(Void... params) {

        // Each array starts as four nulls; they stay null in the returned result whenever the
        // reader is not called or reports failure.
        Point[] edgePoints = new Point[4];
        Point[] edgePointsOnOverlayView = new Point[4];
        Rect innerRect = new Rect(0, 0, 0, 0);
        Rect outerRect = new Rect(0, 0, 0, 0);
        Rect findRect = new Rect();

        boolean isSuccess = false;
        // Without a reader or frame data the code falls through to a failed result with empty
        // rectangles.
        if (leader != null && frameData != null) {

            int widthImage = frameSize.x;
            int heightImage = frameSize.y;
            int widthOverlay = screenSize.x;
            int heightOverlay = screenSize.y;

            // Forces landscape overlay dimensions so the scaling below matches the frame's axes,
            // e.g. a 1080x1920 screen becomes width 1920 and height 1080.
            if (widthOverlay < heightOverlay) {
                int iTemp = widthOverlay;
                widthOverlay = heightOverlay;
                heightOverlay = iTemp;
            }

            if (referenceRect == null) {
                referenceRect = new Rect(0, 0, 0, 0);
            }

            // Border sizes are truncated to whole pixels; an empty reference rectangle gives zero
            // borders, so inner and outer both equal it.
            int iBorderWidth = (int)(referenceRect.width() * borderRatio);
            int iBorderHeight = (int)(referenceRect.height() * borderRatio);

            // The outer rectangle grows the reference by the border on every side and the inner
            // one shrinks it by the same amount, making a band the found box must fall within.
            outerRect = new Rect(referenceRect.left - iBorderWidth, referenceRect.top - iBorderHeight, referenceRect.right + iBorderWidth, referenceRect.bottom + iBorderHeight);
            innerRect = new Rect(referenceRect.left + iBorderWidth,referenceRect.top + iBorderHeight,  referenceRect.right - iBorderWidth , referenceRect.bottom - iBorderHeight);

            // A return value of 0 means the reader found the edges and filled edgePoints in frame
            // coordinates; any other value leads to a failed result that still carries the
            // computed rectangles.
            if (0 == leader.findEdgePoints(
                    1,
                    frameData,
                    frameData.length,
                    widthImage,
                    heightImage,
                    referenceRect,
                    outerRect,
                    innerRect,
                    edgePoints)) {

                // 축소된 이미지를 기준으로 계산 되었기 때문에
                // 전체 이미지 기준으로 좌표를 보정 함
                float fRatioWidth = (float)widthOverlay / (float)widthImage;
                float fRatioHeight = (float)heightOverlay / (float)heightImage;
                int iYPos;
                int iXPos;

                // Scales each corner from frame to overlay size, e.g. a 1280-wide frame on a
                // 1920-wide overlay gives ratio 1.5, so x = 400 becomes 600.
                for (int iPos = 0; iPos < 4; iPos++) {
                    iXPos = (int) ((float) edgePoints[iPos].x * fRatioWidth);
                    iYPos = (int) ((float) edgePoints[iPos].y * fRatioHeight);

                    edgePointsOnOverlayView[iPos] = new Point(iXPos, iYPos);
                } // end of for

                // In portrait-fixed mode each point is turned a quarter-turn and moved one index
                // forward; the copy keeps the loop from reading points it has already overwritten.
                if ( CameraOrientationMode.getInstance().getOrientationFixedMode() == CameraConstants.MLCameraMode.PORTRAIT_FIXED_MODE) {

                    Point[] originPoint = copyPoints(edgePointsOnOverlayView);
                    int iNextPos;
                    for (int iPos = 0; iPos < 4; iPos++) {
                        iNextPos = (iPos + 1) % 4;

                        // With heightOverlay 1080, a point (100, 200) at index 0 becomes (880,
                        // 100) at index 1.
                        edgePointsOnOverlayView[iNextPos].set(heightOverlay - originPoint[iPos].y, originPoint[iPos].x);
                    }

                }

                {
                    // The indices are taken as top-left, top-right, bottom-right and bottom-left,
                    // and the bounding box uses the outermost x or y of each pair of adjacent
                    // corners.
                    Point topleft = edgePointsOnOverlayView[0];
                    Point topright = edgePointsOnOverlayView[1];
                    Point bottomright = edgePointsOnOverlayView[2];
                    Point bottomleft = edgePointsOnOverlayView[3];

                    int left = topleft.x > bottomleft.x ? bottomleft.x : topleft.x;
                    int top = topleft.y > topright.y ? topright.y : topleft.y;

                    int right = bottomright.x > topright.x ? bottomright.x : topright.x;
                    int bottom = bottomright.y > bottomleft.y ? bottomright.y : bottomleft.y;

                    findRect = new Rect(left, top, right, bottom);
                }

                if (referenceRect == null) {

                    FindEdgeResult result = new FindEdgeResult();
                    result.setSuccess(false);
                    result.setEdgePoints(edgePoints);
                    result.setEdgePointsOnOverlayView(edgePointsOnOverlayView);

                    return result;
                }

                // On one device model the overlay points and the bounding box are flipped again to
                // match how that model's preview is shown.
                if (Build.MODEL.toLowerCase().equals(CameraConstants.Device.Model_LG_NEXUS_5X)) {

                    // A copy of each point is taken before the writes below, so the portrait
                    // branch can swap x values between pairs of corners from their earlier values.
                    Point[] reverseData = new Point[edgePointsOnOverlayView.length];
                    Point temp = null;

                    for (int i = reverseData.length - 1; i >= 0; i--) {
                        temp = edgePointsOnOverlayView[i];

                        if (temp != null) {
                            reverseData[i] = new Point(temp);
                        }

                    }

                    for (int i = 0 ; i < edgePointsOnOverlayView.length; i++) {
                        CommonUtils.log("d", "mleader p=" + edgePointsOnOverlayView[i]);
                    }

                    // In non-portrait mode both axes are mirrored, e.g. with width 1920 an x of
                    // 300 becomes 1620; in portrait mode corners 0 and 1 and corners 2 and 3 swap
                    // x values and y is mirrored against widthOverlay.
                    if(!MIDReaderProfile.getInstance().SET_USER_SCREEN_PORTRAIT) {
                        edgePointsOnOverlayView[0].x = Math.abs(widthOverlay-reverseData[0].x);
                        edgePointsOnOverlayView[0].y = Math.abs(heightOverlay-edgePointsOnOverlayView[0].y);
                        edgePointsOnOverlayView[1].x = Math.abs(widthOverlay-reverseData[1].x);
                        edgePointsOnOverlayView[1].y = Math.abs(heightOverlay-edgePointsOnOverlayView[1].y);
                        edgePointsOnOverlayView[2].x = Math.abs(widthOverlay-reverseData[2].x);
                        edgePointsOnOverlayView[2].y = Math.abs(heightOverlay-edgePointsOnOverlayView[2].y);
                        edgePointsOnOverlayView[3].x = Math.abs(widthOverlay-reverseData[3].x);
                        edgePointsOnOverlayView[3].y = Math.abs(heightOverlay-edgePointsOnOverlayView[3].y);

                        // findRect is mirrored too, so the old right edge gives the new left.
                        // Bottom is saved before top is overwritten.
                        int left = widthOverlay - findRect.right;
                        int right = widthOverlay - findRect.left;
                        int bottom = heightOverlay - findRect.top;

                        findRect.top = heightOverlay - findRect.bottom;
                        findRect.bottom = bottom;
                        findRect.left = left;
                        findRect.right = right;
                    }
                    else {
                        edgePointsOnOverlayView[0].x = reverseData[1].x;
                        edgePointsOnOverlayView[0].y = Math.abs(widthOverlay-edgePointsOnOverlayView[0].y);
                        edgePointsOnOverlayView[1].x = reverseData[0].x;
                        edgePointsOnOverlayView[1].y = Math.abs(widthOverlay-edgePointsOnOverlayView[1].y);
                        edgePointsOnOverlayView[2].x = reverseData[3].x;
                        edgePointsOnOverlayView[2].y = Math.abs(widthOverlay-edgePointsOnOverlayView[2].y);
                        edgePointsOnOverlayView[3].x = reverseData[2].x;
                        edgePointsOnOverlayView[3].y = Math.abs(widthOverlay-edgePointsOnOverlayView[3].y);

                        // Only the vertical extent of the box is mirrored here; the old top is
                        // saved because top is overwritten first.
                        int bottom = widthOverlay - findRect.top;

                        findRect.top = widthOverlay - findRect.bottom;
                        findRect.bottom = bottom;
                    }
                }

                // Success needs the found box to fit within the outer band edge and to reach past
                // the inner one, so an empty inner rectangle only requires the box to fit within
                // the outer one.
                if (outerRect.contains(findRect) && findRect.contains(innerRect)) {
                    isSuccess = true;
                }
            } else {
                isSuccess = false;
            }
        } else {
            isSuccess = false;
        }

        // The result carries both the frame-space points from the reader and the overlay-space
        // points, together with the three rectangles used in the check.
        FindEdgeResult result = new FindEdgeResult();
        result.setSuccess(isSuccess);
        result.setEdgePoints(edgePoints);
        result.innerRect = innerRect;
        result.outerRect = outerRect;
        result.findRect = findRect;
        result.setEdgePointsOnOverlayView(edgePointsOnOverlayView);

        return result;
    }

    @Override
    protected void onPostExecute(FindEdgeResult result) {
        super.onPostExecute(result);

        // AsyncTask calls onPostExecute on the UI thread, so the subclass callback can update
        // views directly.
        this.onFindEdgeFinish(result);
    }
}
