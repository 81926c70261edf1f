package com.melvivio.nfilter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NFilterLayoutTest {

    @Test
    public void fixedSizeKeysAreSizedFromTheScreenWidth() {
        Context context = RuntimeEnvironment.getApplication();
        KeypadLayoutInfo info = new KeypadLayoutInfo(context, true, 0.5f, false);
        info.setColumnsAndRows(3, 4);
        assertEquals(context.getResources().getDisplayMetrics().widthPixels / 3, info.getKeyWidth());
    }

    @Test
    public void charKeypadSetupGoesOnWithoutMaxLength() {
        NFilterChar keypad = Robolectric.buildActivity(NFilterChar.class, new Intent()).create().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(keypad.getPackageName(), NFilterChar.getPackageNameOf(keypad));
    }
}
