// Stand-in for the ID-card recognition engine's licence check: its native methods have no library here, so each call fails to link (UnsatisfiedLinkError), as without the engine.
package com.quariro.izmobilereader;

import android.content.Context;

public class IZMobileReaderLicenseJNI {
    public static native int checkLicense(Context context);

    public static native int[] getRecognitionType();
}
