/*
 * Builds a key view by stacking a Button and an ImageView, each filling the layout. The image is
 * added second, so it is drawn above the button. All three constructors store the context first
 * and then call initViews.
 */
package com.melvivio.nfilter.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

public class NFilterKeyButton extends RelativeLayout {

    /**
     * Each constructor must assign this before calling initViews, because the child views are
     * created with it.
     */
    private Context context = null;
    private void initViews() {
        // One LayoutParams instance is shared by both children, so both stretch to fill the
        // parent.
        RelativeLayout.LayoutParams PARAM = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        Button secureButton = new Button(context);
        secureButton.setLayoutParams(PARAM);
        ImageView imageView = new ImageView(context);
        imageView.setLayoutParams(PARAM);
        this.addView(secureButton);
        this.addView(imageView);
    }

    public NFilterKeyButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initViews();
    }

    public NFilterKeyButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    public NFilterKeyButton(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

}
