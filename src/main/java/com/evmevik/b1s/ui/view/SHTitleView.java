/*
 * A title bar that inflates layout_sh_title into itself and keeps references to its text and close
 * area. Setters forward to those views. Every constructor calls initViews, so the setters work as
 * soon as the view is built.
 */
package com.evmevik.b1s.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.evmevik.b1s.R;

public class SHTitleView extends RelativeLayout
{

    private String TAG = SHTitleView.class.toString();

    public enum SHTitleStyle
    {
        TERM,
    }

    private RelativeLayout titleBar = null;
    private CTextView titleText = null;
    private RelativeLayout closeLayout = null;

    public SHTitleView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);

        initViews(context);
    }

    public SHTitleView(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        initViews(context);
    }

    public SHTitleView(Context context)
    {
        super(context);

        initViews(context);
    }

    private void initViews(Context context)
    {

        LayoutInflater inflater = ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE));
        // The layout is inflated with attachToRoot false and then added. This makes the inflated
        // root the single child while its layout params are still resolved against this parent.
        titleBar = (RelativeLayout) inflater.inflate(R.layout.layout_sh_title, this, false);

        // The casts assume the layout's element types; a mismatch throws ClassCastException during
        // construction.
        closeLayout = (RelativeLayout) titleBar.findViewById(R.id.title_btn_close);

        titleText = (CTextView) titleBar.findViewById(R.id.title_textview);

        addView(titleBar);

    }

    public void setCloseClickListener(View.OnClickListener clickListener)
    {
        closeLayout.setOnClickListener(clickListener);
    }

    public void setTitleText(String title)
    {
        titleText.setText(title);
    }

    /**
     * Only TERM changes anything, by setting the terms title text. A null style throws
     * NullPointerException at the switch.
     */
    public void applyTitleStyle(Context context, SHTitleStyle style)
    {

        switch (style) {
            case TERM:
                titleText.setText(context.getString(R.string.b1s_term_title));
                break;
            default:
                break;
        }
    }
}
