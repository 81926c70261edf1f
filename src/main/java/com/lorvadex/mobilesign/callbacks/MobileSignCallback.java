package com.lorvadex.mobilesign.callbacks;

import android.os.Bundle;

public interface MobileSignCallback {
    void onResult(Bundle resultBundle, Boolean isSuccess);
}
