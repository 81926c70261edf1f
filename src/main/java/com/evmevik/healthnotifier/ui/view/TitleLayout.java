/*
 * A title bar built by inflating a shared layout into this RelativeLayout, then configured from
 * XML attributes: back button visibility, title text and an optional white background. Back clicks
 * pass through a fixed internal listener to whatever listener is set at click time, so
 * setBackButtonClickListener may be called at any point after construction.
 */
package com.evmevik.healthnotifier.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evmevik.healthnotifier.R;
import com.evmevik.healthnotifier.util.DisplayUtility;

/**
 * Common title view
 */

public class TitleLayout extends RelativeLayout {
	
	private TextView	titleView;
	private ImageButton backButton;
	
	private int backgroundColor;
	
	private OnClickListener backClickListener;

	public TitleLayout(Context context) {
		super(context);
		// No attributes are read here, so the back button keeps the visibility it has in the
		// inflated layout.
		initView(context);
	}

	public TitleLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Attributes are read only after initView, because setTypeArray writes to titleView and
		// backButton.
		initView(context);
		readAttributes(attrs);
	}

	public TitleLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView(context);
		readAttributes(attrs, defStyleAttr);
	}
	
	private void applyBackgroundColor() {
		setBackgroundColor(backgroundColor);
	}

	private void initView(Context context) {
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated with attachToRoot false and then added explicitly, giving one child under this
		// view.
		addView(inflater.inflate(R.layout.layout_common_title, this, false));
		// Stored now but applied only when whiteTheme is true.
		backgroundColor = DisplayUtility.getColor(context, R.color.color_ffffff);
		titleView = findViewById(R.id.titleTextView);
		backButton = findViewById(R.id.backButton);
		backButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Looked up at click time; with no listener set the click does nothing.
				if (backClickListener != null) backClickListener.onClick(v);
			}
		});
	}

	private void readAttributes(AttributeSet attrs) {
		setTypeArray(getContext().obtainStyledAttributes(attrs, R.styleable.TitleLayout));
	}

	private void readAttributes(AttributeSet attrs, int defStyleAttr) {
		setTypeArray(getContext().obtainStyledAttributes(attrs, R.styleable.TitleLayout, defStyleAttr, 0));
	}

	private void setTypeArray(TypedArray attr) {
		// Defaults to false, so the back button is GONE unless the attribute asks for it.
		if(attr.getBoolean(R.styleable.TitleLayout_backButtonVisible, false)){
			backButton.setVisibility(VISIBLE);
		}
		else backButton.setVisibility(GONE);
		String title = attr.getString(R.styleable.TitleLayout_titleLayoutText);
		titleView.setText(title);

		if(attr.getBoolean(R.styleable.TitleLayout_whiteTheme, false)) { applyBackgroundColor(); }
		attr.recycle();
	}

	public View.OnClickListener getBackButtonClickListener(){
		return backClickListener;
	}

	public void setBackButtonClickListener(View.OnClickListener listener){
		backClickListener = listener;
	}

	public void setTitleTextView(int resource) { titleView.setText(resource); }

	public void setTitleTextView(String text) { titleView.setText(text); }
}
