/*
 * A TextView that sets its typeface from FontManager based on the b1s_font_type attribute of the
 * CTextView styleable. The shorter constructors chain down with defStyleAttr 0, so every
 * construction path runs applyFontType once.
 */
package com.evmevik.b1s.ui.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.TextView;

import com.evmevik.b1s.R;
import com.evmevik.b1s.utils.FontManager;

/**
 * Custom TextView to apply font type
 */
public class CTextView extends TextView
{
    /**
     * The four-argument superclass constructor exists only from API 21 on.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public CTextView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
    {
        super(context, attrs, defStyleAttr, defStyleRes);
        applyFontType(context, attrs, defStyleAttr);

    }

    public CTextView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        applyFontType(context, attrs, defStyleAttr);

    }

    public CTextView(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public CTextView(Context context)
    {
        this(context, null);
    }

    /**
     * Views inflated without attributes keep the default typeface. If the attribute is absent it
     * reads as 0, so font type 0 is applied. The TypedArray is recycled before use because it is
     * pooled. Values outside 0 to 2 are ignored; for example, 1 gives FontManager.getFont(1), and
     * 7 changes nothing.
     */
    void applyFontType(Context context, AttributeSet attrs, int defStyle)
    {
        if (attrs != null) {
            TypedArray typedArr = context.obtainStyledAttributes(attrs, R.styleable.CTextView, defStyle, 0);
            int iFontType = typedArr.getInteger(R.styleable.CTextView_b1s_font_type, 0);
            typedArr.recycle();
            if (iFontType == 0 || iFontType == 1 || iFontType == 2) {
                Typeface typeface = FontManager.getFont(iFontType);
                setTypeface(typeface);
            }

        }
    }

}
