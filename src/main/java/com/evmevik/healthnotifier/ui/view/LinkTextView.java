/*
 * A TextView whose text comes from the linkCustomText attribute, parsed as HTML, with each link's
 * range overlaid by a span whose draw state turns underlining off.
 */
package com.evmevik.healthnotifier.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.text.Spannable;
import android.text.TextPaint;
import android.text.style.URLSpan;
import android.text.style.UnderlineSpan;
import android.util.AttributeSet;
import android.widget.TextView;

import com.evmevik.healthnotifier.R;
import com.evmevik.healthnotifier.util.HtmlUtility;

/**
 * TextView with link support
 */

@SuppressLint("AppCompatCustomView")
public class LinkTextView extends TextView {

	private Spannable buildLinkText(String text) {
		// The cast assumes HtmlUtility returns a Spannable; spans are then added in place on that
		// object.
		Spannable spannable = (Spannable) HtmlUtility.fromHtml(text);
		URLSpan[] spans = spannable.getSpans(0, spannable.length(), URLSpan.class);
		for (URLSpan span : spans) {
			// Start and end are copied from each URLSpan with flags 0, so the overlay covers
			// exactly the link text.
			spannable.setSpan(
				new UnderlineSpan() {
					public void updateDrawState(TextPaint p) { p.setUnderlineText(false); }
				},
				spannable.getSpanStart(span),
				spannable.getSpanEnd(span),
				0);
		}
		return spannable;
	}
	
	private void setTypeArray (TypedArray attr){
		setText(buildLinkText(attr.getString(R.styleable.LinkTextView_linkCustomText)));
		// Recycled right after the single read, as the array was obtained only for this value.
		attr.recycle();
	}
	
	protected LinkTextView (){
		super(null);
	}

	public LinkTextView (Context context){
		super(context);
	}

	public LinkTextView (Context context, AttributeSet attrs){
		super(context, attrs);
		setTypeArray(context.obtainStyledAttributes(attrs, R.styleable.LinkTextView));
	}
}
