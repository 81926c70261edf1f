package com.melvivio.nfilter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class NFilterKeypadTest {
    // the dummy characters are printable ASCII, not zero bytes
    @Test
    public void scrambledBytesArePrintable() {
        for (byte b : new SecureKeyBuffer(null).scrambleBytes(32)) {
            assertTrue(b >= 33 && b < 125);
        }
    }

    // a key buffer whose keys were never stored (the key fetch failed) is released without a crash
    @Test
    public void releasingABufferWithoutStoredKeysDoesNotThrow() {
        new SecureKeyBuffer(null).release();
    }

    // deleting the last of two typed characters leaves the first one in the output
    @Test
    public void deletingOneCharacterKeepsTheRest() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        KeypadSettings settings = new KeypadSettings();
        settings.setMaxLength(8);
        KeypadView keypad = new KeypadView(activity, settings);
        keypad.engine = new SecureKeyBuffer(null);
        KeypadView.advanceInputLength(keypad);
        KeypadView.getInputChars(keypad)[0] = "a";
        KeypadView.advanceInputLength(keypad);
        KeypadView.getInputChars(keypad)[1] = "b";
        keypad.onCancel();
        assertEquals("a", new String(settings.getOutputBytes()));
    }

    // every child of a recycled layout lets go of its image
    @Test
    public void recyclingALayoutRecyclesEveryChild() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        LinearLayout layout = new LinearLayout(activity);
        ImageView first = new ImageView(activity);
        ImageView second = new ImageView(activity);
        first.setImageDrawable(new ColorDrawable());
        second.setImageDrawable(new ColorDrawable());
        layout.addView(first);
        layout.addView(second);
        ViewUtils.recycleView(layout);
        assertNull(first.getDrawable());
        assertNull(second.getDrawable());
    }

    // no install starts when the bundled service app is no newer than the installed one (here neither is there)
    @Test
    public void noInstallWhenTheInstalledVersionIsCurrent() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        NFilterServiceManager manager = new NFilterServiceManager(activity);
        manager.readAssetVersion();
        manager.updateIfOutdated();
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }

    // a key that has a drawing cache is recycled without a crash, its cache with it
    @Test
    public void recyclingAKeyWithADrawingCacheRecyclesTheCache() throws Exception {
        Activity activity = Robolectric.setupActivity(Activity.class);
        ImageButton key = new ImageButton(activity);
        key.layout(0, 0, 10, 10);
        key.buildDrawingCache();
        Bitmap cache = key.getDrawingCache();
        new BaseKeypadView(activity, new KeypadSettings()).recycleView(key);
        assertTrue(cache.isRecycled());
    }
}
