package com.quarira.transkey;

import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;

// the screen the keypad is laid out on
public class ScreenInfo {
	public int deviceType;
	public int platformType;
	public boolean highDensity;
	public int scaledDensity;
	public int screenSize;
	public int height;
	private Context context;
	private DisplayMetrics metrics;
	private Configuration configuration;

	public void init(Context context) {
		this.context = context;
	}

	public void measure() {
		metrics = context.getResources().getDisplayMetrics();
		configuration = context.getResources().getConfiguration();
		highDensity = metrics.densityDpi >= DisplayMetrics.DENSITY_XHIGH;
		scaledDensity = (int) metrics.scaledDensity;
		height = metrics.heightPixels;
		double inches = Math.hypot(metrics.widthPixels / (double) metrics.xdpi, metrics.heightPixels / (double) metrics.ydpi);
		screenSize = (int) Math.round(inches);
	}

	public int getScreenWidth() {
		return metrics.widthPixels;
	}

	public int getScreenHeight() {
		return metrics.heightPixels;
	}

	public float getDensity() {
		return metrics.density;
	}

	public float getScaledDensity() {
		return metrics.scaledDensity;
	}

	public int getDensityFlag() {
		return metrics.densityDpi;
	}

	public float getDensityScale() {
		return metrics.density;
	}

	public float getScaleFactor() {
		return metrics.scaledDensity / metrics.density;
	}

	public float getFontScale() {
		return configuration.fontScale;
	}

	public boolean isPortrait() {
		return configuration.orientation != Configuration.ORIENTATION_LANDSCAPE;
	}

	public boolean isLandscape() {
		return configuration.orientation == Configuration.ORIENTATION_LANDSCAPE;
	}

	public boolean isTablet() {
		return configuration.smallestScreenWidthDp >= 600;
	}
}
