// Stand-in for the barcode scanner's camera manager: no camera here; it only turns a preview frame into a luminance source.
package com.google.zxing.client.android.camera;

import com.google.zxing.PlanarYUVLuminanceSource;

public class CameraManager {
    /** The whole frame (Y plane first, as camera previews give it), not mirrored. */
    public PlanarYUVLuminanceSource buildLuminanceSource(byte[] data, int width, int height) {
        return new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
    }
}
