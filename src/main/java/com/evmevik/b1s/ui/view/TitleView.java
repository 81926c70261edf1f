/*
 * A title bar that inflates layout_title and exposes the back area, close button, title text and
 * divider line. applyStyle first resets these to a baseline: back and close hidden, line shown,
 * text centered. It then configures them per TitleStyle, so calling it again for a new style
 * leaves no leftover visibility or gravity. Click handling is left to the caller through the two
 * listener setters.
 */
package com.evmevik.b1s.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;

import com.evmevik.b1s.R;

/**
 * Title Bar
 */
public class TitleView extends RelativeLayout
{

	private String TAG = TitleView.class.toString();

	public enum TitleStyle
	{
		MAIN,
		AUTH,
		SELECT_BANK,
		SIGN_IN,
		COMPLETE,
		SETTING_BANK,
		NINUMBER,
		CERT,
		IDPW,
		DIRECT_DEBIT,
		CERT_PAYINFO,
		CERT_COPY,
		CERT_COPY_SCASH,
	}

	private RelativeLayout titleBar = null;
	private CTextView titleText = null;
	private RelativeLayout backLayout = null;
	private Button closeButton = null;
	private View lineView = null;

	public TitleView(Context context, AttributeSet attrs, int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);

		initViews(context);
	}

	public TitleView(Context context, AttributeSet attrs)
	{
		super(context, attrs);

		initViews(context);
	}

	public TitleView(Context context)
	{
		super(context);

		initViews(context);
	}

	private void initViews(Context context)
	{

		LayoutInflater inflater = ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE));
		titleBar = (RelativeLayout) inflater.inflate(R.layout.layout_title, this, false);

		backLayout = (RelativeLayout) titleBar.findViewById(R.id.title_btn_back_layout);
		closeButton = (Button) titleBar.findViewById(R.id.title_btn_close);
		titleText = (CTextView) titleBar.findViewById(R.id.title_textview);
		lineView = titleBar.findViewById(R.id.title_line);

		addView(titleBar);

	}

	public void setBackClickListener(View.OnClickListener clickListener)
	{
		backLayout.setOnClickListener(clickListener);
	}

	public void setCloseClickListener(View.OnClickListener clickListener)
	{
		closeButton.setOnClickListener(clickListener);
	}

	public void setTitleText(String title)
	{
		titleText.setText(title);
	}

	public void applyStyle(Context context, TitleStyle style)
	{

		// The baseline covers visibility and gravity only. The background colour is not reset, but
		// every case sets it to white.
		backLayout.setVisibility(View.INVISIBLE);
		closeButton.setVisibility(View.INVISIBLE);
		lineView.setVisibility(View.VISIBLE);
		titleText.setGravity(Gravity.CENTER);

		switch (style) {
			// MAIN and AUTH fall through to the same setup: back shown and the app name as the
			// title.
			case MAIN:
			case AUTH:

				titleBar.setBackgroundColor(ContextCompat.getColor(context, R.color.color_ffffff));

				backLayout.setVisibility(View.VISIBLE);
				titleText.setText(context.getString(R.string.b1s_app_name));
				break;

			case SIGN_IN:
			case SELECT_BANK:
				// Same as MAIN, except the divider line is hidden.
				lineView.setVisibility(View.INVISIBLE);
				titleBar.setBackgroundColor(ContextCompat.getColor(context, R.color.color_ffffff));

				backLayout.setVisibility(View.VISIBLE);
				titleText.setText(context.getString(R.string.b1s_app_name));
				break;


			// This is the only style that shows the close button instead of back. It also swaps
			// the button's background drawable, which stays on the button after later applyStyle
			// calls, though they hide the button.
			case COMPLETE:
				titleBar.setBackgroundColor(ContextCompat.getColor(context, R.color.color_ffffff));

				closeButton.setBackgroundResource(R.drawable.btn_title_close1);
				closeButton.setVisibility(View.VISIBLE);
				titleText.setText(context.getString(R.string.b1s_app_name));
				break;

			case SETTING_BANK:

				titleBar.setBackgroundColor(ContextCompat.getColor(context, R.color.color_ffffff));

				backLayout.setVisibility(View.VISIBLE);
				titleText.setText(context.getString(R.string.b1s_title_setting_bank));
				break;

			case NINUMBER:

				titleBar.setBackgroundColor(ContextCompat.getColor(context, R.color.color_ffffff));

				backLayout.setVisibility(View.VISIBLE);
				titleText.setText(context.getString(R.string.b1s_title_payinfo_ninumber));
				// NINUMBER, CERT_PAYINFO and CERT_COPY_SCASH are the styles that left-align the
				// title.
				titleText.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
				break;

			case CERT:

				titleBar.setBackgroundColor(ContextCompat.getColor(context, R.color.color_ffffff));

				backLayout.setVisibility(View.VISIBLE);
				titleText.setText(context.getString(R.string.b1s_title_cert_select));
				break;

			// Same title string as CERT; only the alignment differs.
			case CERT_PAYINFO:

				titleBar.setBackgroundColor(ContextCompat.getColor(context, R.color.color_ffffff));

				backLayout.setVisibility(View.VISIBLE);
				titleText.setText(context.getString(R.string.b1s_title_cert_select));
				titleText.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
				break;


			case IDPW:
				titleBar.setBackgroundColor(ContextCompat.getColor(context, R.color.color_ffffff));

				backLayout.setVisibility(View.VISIBLE);
				titleText.setText(context.getString(R.string.b1s_title_idpw));
				break;

			case DIRECT_DEBIT:
				titleBar.setBackgroundColor(ContextCompat.getColor(context, R.color.color_ffffff));

				backLayout.setVisibility(View.VISIBLE);
				titleText.setText(context.getString(R.string.b1s_title_direct_debit));
				break;
			// CERT_COPY and CERT_COPY_SCASH share a title string and differ only in gravity.
			case CERT_COPY:

				titleBar.setBackgroundColor(ContextCompat.getColor(context, R.color.color_ffffff));

				backLayout.setVisibility(View.VISIBLE);
				titleText.setText(context.getString(R.string.b1s_title_scash));
				break;

			case CERT_COPY_SCASH:
				titleBar.setBackgroundColor(ContextCompat.getColor(context, R.color.color_ffffff));

				backLayout.setVisibility(View.VISIBLE);
				titleText.setText(context.getString(R.string.b1s_title_scash));
				titleText.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
				break;

			// Every current constant has its own case, so this branch keeps the baseline for any
			// value added later.
			default:
				break;
		}
	}
}
