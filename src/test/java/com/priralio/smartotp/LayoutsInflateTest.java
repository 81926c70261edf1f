package com.priralio.smartotp;

import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** Every layout in src/main/res/layout inflates in the app's theme. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LayoutsInflateTest {

    @Test
    public void everyLayoutInflatesInTheAppTheme() {
        Context context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);
        LayoutInflater inflater = LayoutInflater.from(context);
        List<String> failed = new ArrayList<>();
        String[] names = new File("src/main/res/layout").list();
        for (String file : names) {
            String name = file.replaceFirst("\\.xml$", "");
            int id = context.getResources().getIdentifier(name, "layout", context.getPackageName());
            try {
                inflater.inflate(id, new FrameLayout(context), false);
            } catch (RuntimeException | Error e) {
                failed.add(name + ": " + e);
            }
        }
        assertTrue(names.length + " layouts, failed:\n" + String.join("\n", failed), failed.isEmpty());
    }
}
