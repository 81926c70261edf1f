package com.quariro.mobile.camera.module;

import android.content.Context;
import android.view.TextureView;

/** The TextureView the camera managers draw the preview into. */
public class CameraPreviewTexture extends TextureView {
    public CameraPreviewTexture(Context context) {
        super(context);
    }
}
