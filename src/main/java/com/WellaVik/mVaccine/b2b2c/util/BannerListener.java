package com.WellaVik.mVaccine.b2b2c.util;

import java.util.List;

public interface BannerListener {
    // the banner files are missing: download them
    void onExeBannerDownloadAsyncTask(String bannerType, String[] bannerNames);

    void onSetBannerImage(String bannerType, List bitmaps);
}
