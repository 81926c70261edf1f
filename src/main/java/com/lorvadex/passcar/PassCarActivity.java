/*
 * Declares a bare activity whose onCreate only calls the superclass, so it sets no layout and
 * loads nothing; its WebView, callback, camera URI and permission fields are not assigned here.
 */
package com.lorvadex.passcar;

import android.Manifest;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

/**
 * 패스카 메인 엑티비티
 */
public class PassCarActivity extends AppCompatActivity {

    private static final String TAG = PassCarActivity.class.getSimpleName();

    private WebView wvPassCar;
    private String callbackParams;

    private Uri cameraImageUri = null;

    private static final String[] PERMISSIONS_GALLERY = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
    };

    private static final String[] PERMISSIONS_CAMERA = {
            Manifest.permission.CAMERA,
    };

    /**
     * Same request code values that PassCarMainActivity uses for camera and gallery.
     */
    private static final int ACT_CAMERA = 30000;
    private static final int ACT_GALLERY = 30001;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
