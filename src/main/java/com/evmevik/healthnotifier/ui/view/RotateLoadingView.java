/*
 * A fixed-size container, 91 by 96 dp, holding one square image whose background is a frame
 * animation. startAnimation swaps in the animation for the given scrapping type and starts it;
 * stopAnimation stops whatever background is current, and detaching from the window stops it as
 * well. The image is located again through a fixed view id rather than kept in a field.
 */
package com.evmevik.healthnotifier.ui.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.evmevik.healthnotifier.R;
import com.evmevik.healthnotifier.constants.ScrappingType;
import com.evmevik.healthnotifier.util.DisplayUtility;

/**
 * Loading View for Scrapping
 */

public class RotateLoadingView extends RelativeLayout {

	private final String className = this.getClass().getSimpleName();

	/**
	 * Set on the image in createLoadingImage and looked up by both animation methods.
	 */
	private final int loadingViewId = 177;
	private final int dotCount      = 5;

	public RotateLoadingView(Context context) {
		super(context);
		layoutView();
	}

	public RotateLoadingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		layoutView();
	}

	private ImageView createLoadingImage(int width) {
		ImageView loadingView = new ImageView(getContext()) ;
		loadingView.setBackgroundResource(R.drawable.scrapping_i_loading_anim);
		// The same width is used for both sides, so the image is 91 dp square inside the 96 dp
		// tall container.
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(width, width);
		loadingView.setLayoutParams(param);
		loadingView.setId(loadingViewId);
		return loadingView;
	}

	private void layoutView() {
		int baseWidth = DisplayUtility.dpToPx(getContext(), 91);
		int height    = DisplayUtility.dpToPx(getContext(), 96);

		setLayoutParams(new LayoutParams(baseWidth, height));
		addView(createLoadingImage(baseWidth));
	}

	public void stopAnimation() {
		ImageView loadingView = findViewById(loadingViewId);
		// The cast assumes the current background is an AnimationDrawable.
		if (loadingView != null)
			((AnimationDrawable) loadingView.getBackground())
			.stop();
	}


	public void startAnimation(ScrappingType serviceType){
		ImageView loadingView = findViewById(loadingViewId);
		if (loadingView != null){
			// HEALTH_SERVICE gets the h animation; any other type, including null, gets the i
			// animation.
			loadingView.setBackgroundResource(
				ScrappingType.HEALTH_SERVICE.equals(serviceType)
					? R.drawable.scrapping_h_loading_anim
					: R.drawable.scrapping_i_loading_anim
			);
			((AnimationDrawable) loadingView.getBackground()).start();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		stopAnimation();
	}
}
