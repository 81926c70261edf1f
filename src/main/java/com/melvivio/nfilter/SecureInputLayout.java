/*
 * Builds and restyles a secure input panel inside the hosting Activity's view tree, switching its
 * layout for several screen and keypad arrangements. The public fields are configuration, and they
 * must be set before requestBind(). That call posts message 6; handle() then runs bindViews(),
 * which looks up every view by resource name and posts message 7, and applyStyle() then styles
 * those views and sends message 5 to the Activity's NFilterChar handler. The public layout methods
 * adjust margins and sizes later, and each one skips its sizing work while locked is true. The
 * button sizes come from the keyWidthSpec and keyHeightSpec strings, which are filled in when left
 * empty.
 */
package com.melvivio.nfilter;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvivio.nfilter.command.view.NFilterTO;
import com.melvivio.nfilter.util.NFilterLOG;
import com.melvivio.nfilter.util.NFilterUtils;

import java.lang.reflect.Method;

/**
 * Implements MessageCallback so that the handler created in the constructor can pass its messages
 * to handle().
 */
public class SecureInputLayout implements MessageCallback {

	private RelativeLayout rootLayout;
	private LinearLayout contentLayout;
	private RelativeLayout keypadLayout;
	private LinearLayout panelLayout;
	private LinearLayout controlsLayout;
	private LinearLayout inputRow;
	private LinearLayout innerLayout;
	public TextView captionView;
	public String captionText;
	public String captionColor;
	public int captionTextSize;
	private ImageView iconView;
	private LinearLayout dividerLayout;
	private ImageView bitmapView;
	private LinearLayout bitmapLayout;
	private TextView hintView;
	private ImageView backgroundImage;
	private LinearLayout backgroundLayout;
	/**
	 * Set in the constructor when the screen-size bits of the configuration equal 4, the
	 * extra-large size class. It gates whether width is applied to the root layout.
	 */
	private boolean smallScreen;
	/**
	 * Display height in pixels, minus the inset from getScreenInset() on any density other than
	 * 160 dpi.
	 */
	private int screenHeight;
	private int densityDpi;

	private Activity activity = null;
	public TextView labelView;
	private float labelTextSize;
	private String packageName;
	/**
	 * Tag of keypadLayout, or empty when it has none. resetTopMargin() and layoutCompact() compare
	 * it to pick extra margin tweaks.
	 */
	private String tagValue;
	public int resId;
	/**
	 * Top margin that innerLayout had at bind time. layoutLandscape() doubles this original value,
	 * so repeated calls do not compound.
	 */
	private int topMarginBase;
	private int savedHeight;
	public int rightMarginValue;
	public int leftMarginValue;
	public int gravityValue;

	public EditText inputField = null;
	public ImageButton clearButton = null;
	public ImageButton toggleButton = null;
	public Handler handler = null;

	public String hintText = null;
	/**
	 * Split into parts: [0] is the icon drawable name, [1] is the pixel margin above and below the
	 * input row, [2] is the divider colour, and [3] and [4] are the clear and toggle button
	 * drawable names. When set, it takes precedence over the hasBackground path.
	 */
	public String imageSpec = null;
	public Bitmap bitmap = null;
	/**
	 * Two parts, width and height in dp, that size clearButton; keyHeightSpec does the same for
	 * toggleButton. An empty part keeps the current size.
	 */
	public String keyWidthSpec = null;
	public String keyHeightSpec = null;
	/**
	 * Three dp parts (width, height, bottom margin) for the input field. When non-null it
	 * overrides both fixedHeight and the height passed to applyLayoutParams().
	 */
	public String layoutSpec = null;

	public ImageView logoView = null;
	/**
	 * When true, the layout methods keep their visibility and orientation changes but leave all
	 * margins and sizes alone.
	 */
	public boolean locked = false;
	public boolean rightHanded = false;
	public boolean hasBackground = false;
	public boolean passwordMode = false;
	public boolean showImage = false;

	public String backgroundColor = null;
	public String panelColor = null;
	public String labelColor = null;
	public int width = 0;
	public int fixedHeight = 0;
	/**
	 * 3 is Gravity.LEFT; applyStyle() applies gravity only when it differs from 3.
	 */
	public int gravity = 3;
	public int labelSizeOverride = 0;
	/**
	 * TypedValue unit used with labelSizeOverride; 0 is COMPLEX_UNIT_PX.
	 */
	public int textSizeUnit = 0;
	public int inputTextSize = 0;

	public SecureInputLayout(Context context, String packageName) {
		this.captionView = null;
		this.captionText = null;
		this.captionColor = null;
		this.captionTextSize = 0;
		this.gravity = 3;
		this.labelSizeOverride = 0;
		this.textSizeUnit = 0;
		this.inputTextSize = 0;
		this.fixedHeight = 0;
		this.topMarginBase = 0;
		this.savedHeight = 0;
		this.screenHeight = 0;
		this.densityDpi = 0;
		this.gravityValue = 1;
		this.smallScreen = false;
		this.labelColor = null;
		this.bitmap = null;
		this.backgroundColor = null;
		this.panelColor = null;
		this.imageSpec = null;
		this.handler = null;
		this.rightHanded = false;
		this.hasBackground = false;
		this.showImage = false;
		this.tagValue = "";
		this.iconView = null;
		this.dividerLayout = null;
		this.bitmapLayout = null;
		this.bitmapView = null;
		this.hintView = null;
		this.backgroundLayout = null;
		this.backgroundImage = null;
		this.keyWidthSpec = null;
		this.keyHeightSpec = null;
		this.layoutSpec = null;
		// The context must be an Activity; any other Context makes this cast throw
		// ClassCastException.
		this.activity = ((Activity) context);
		this.packageName = packageName;

		DisplayMetrics mDisplayMetrics = new DisplayMetrics();
		this.activity.getWindowManager().getDefaultDisplay().getMetrics(mDisplayMetrics);
		this.densityDpi = mDisplayMetrics.densityDpi;
		// At 160 dpi no inset is subtracted; at other densities the inset from getScreenInset() is
		// removed from the raw display height.
		this.screenHeight = (this.activity.getWindowManager().getDefaultDisplay().getHeight() - (this.densityDpi == 160 ? 0 : getScreenInset()));

		// Masks the screenLayout size bits (0xF) and compares them with 4, the extra-large size
		// class.
		this.smallScreen = (context.getResources().getConfiguration().screenLayout & 0xF) == 4;

		// The handler gets this instance as its callback; handle() below acts on the codes 6, 7
		// and 8.
		this.handler = new WeakMessageHandler(this);
	}

	/**
	 * Finds a dimension resource by a decoded name. getIdentifier returns 0 when the resource is
	 * missing, so the method then returns 0 instead of reading a size.
	 */
	private int getScreenInset() {
		int resourceId = this.activity.getResources().getIdentifier(SecureKeyBuffer.xorDecode(""), NFilterTO.decodeString(""), SecureKeyBuffer.xorDecode(""));
		if (resourceId > 0) {
			return this.activity.getResources().getDimensionPixelSize(resourceId);
		}
		return 0;
	}

	private void bindViews() {
		// panelLayout is assigned only inside this method, so a second bind request returns here
		// without looking the views up again.
		if (panelLayout != null) {
			return;
		}

		rootLayout = ((RelativeLayout) activity.findViewById(activity.getResources().getIdentifier(SecureKeyBuffer.xorDecode(""), NFilterTO.decodeString(""), this.packageName)));

		this.resId = this.activity.getResources().getIdentifier(SecureKeyBuffer.xorDecode(""), NFilterTO.decodeString(""), this.packageName);

		// The optional views are bound only when their setting is non-empty. applyStyle() tests
		// these references for null, which keeps unset options from being styled.
		if ((this.backgroundColor != null) && (!this.backgroundColor.equals(""))) {
			this.backgroundImage = ((ImageView) this.activity.findViewById(this.activity.getResources().getIdentifier(SecureKeyBuffer.xorDecode(""), NFilterTO.decodeString(""), this.packageName)));
		}

		if ((this.panelColor != null) && (!this.panelColor.equals(""))) {
			this.backgroundLayout = ((LinearLayout) this.activity.findViewById(this.resId));
		}

		this.keypadLayout = ((RelativeLayout) this.activity.findViewById(activity.getResources().getIdentifier(SecureKeyBuffer.xorDecode(""), NFilterTO.decodeString(""), this.packageName)));
		this.tagValue = StringUtils.orEmpty((String) this.keypadLayout.getTag());
		this.contentLayout = ((LinearLayout) this.activity.findViewById(activity.getResources().getIdentifier(SecureKeyBuffer.xorDecode(""), NFilterTO.decodeString(""), this.packageName)));
		this.panelLayout = ((LinearLayout) this.activity.findViewById(activity.getResources().getIdentifier(SecureKeyBuffer.xorDecode(""), NFilterTO.decodeString(""), this.packageName)));
		this.controlsLayout = ((LinearLayout) this.activity.findViewById(activity.getResources().getIdentifier(SecureKeyBuffer.xorDecode(""), NFilterTO.decodeString(""), this.packageName)));

		this.innerLayout = ((LinearLayout) this.activity.findViewById(activity.getResources().getIdentifier(SecureKeyBuffer.xorDecode(""), NFilterTO.decodeString(""), this.packageName)));
		// Reads the margin before any layout method changes it, so topMarginBase keeps the
		// inflated value.
		LinearLayout.LayoutParams innerLayout = (LinearLayout.LayoutParams) this.innerLayout.getLayoutParams();
		this.topMarginBase = innerLayout.topMargin;
		this.labelView = ((TextView) this.activity.findViewById(activity.getResources().getIdentifier(SecureKeyBuffer.xorDecode(""), NFilterTO.decodeString(""), this.packageName)));
		// getTextSize() returns pixels; layoutLandscape() later scales this stored value and sets
		// it with unit 0 (pixels).
		this.labelTextSize = this.labelView.getTextSize();

		if ((this.captionText != null) && (!this.captionText.equals(""))) {
			this.captionView = ((TextView) this.activity.findViewById(activity.getResources().getIdentifier(SecureKeyBuffer.xorDecode(""), NFilterTO.decodeString(""), this.packageName)));
		}

		this.inputField = ((EditText) this.activity.findViewById(activity.getResources().getIdentifier(SecureKeyBuffer.xorDecode(""), NFilterTO.decodeString(""), this.packageName)));
		this.inputRow = ((LinearLayout) this.activity.findViewById(activity.getResources().getIdentifier(SecureKeyBuffer.xorDecode(""), NFilterTO.decodeString(""), this.packageName)));
		String[] strArray;
		if ((this.imageSpec != null) && (!this.imageSpec.equals(""))) {
			strArray = this.imageSpec.split(SecureKeyBuffer.xorDecode(""));
			this.iconView = ((ImageView) this.activity.findViewById(activity.getResources().getIdentifier(NFilterTO.decodeString(""), SecureKeyBuffer.xorDecode(""), this.packageName)));
			// The first part of imageSpec names a drawable, which is resolved in this package.
			this.iconView.setImageResource(this.activity.getResources().getIdentifier(strArray[0], NFilterTO.decodeString(""), this.packageName));
			// dividerLayout is bound only when a non-empty third part exists, the same test
			// applyStyle() uses before touching it.
			if ((strArray.length > 2) && (!strArray[2].equals(""))) {
				this.dividerLayout = ((LinearLayout) this.activity.findViewById(activity.getResources().getIdentifier(SecureKeyBuffer.xorDecode(""), NFilterTO.decodeString(""), this.packageName)));
			}
		} else if (this.hasBackground) {
			this.bitmapLayout = ((LinearLayout) this.activity.findViewById(activity.getResources().getIdentifier(SecureKeyBuffer.xorDecode(""), NFilterTO.decodeString(""), this.packageName)));
			if (this.showImage) {
				// With a bitmap and without one, different image views are bound; applyStyle()
				// then sets the bitmap or a default background resource on whichever view was
				// bound.
				if (this.bitmap != null) {
					this.bitmapView = ((ImageView) this.activity.findViewById(activity.getResources().getIdentifier(SecureKeyBuffer.xorDecode(""), NFilterTO.decodeString(""), this.packageName)));
				} else {
					this.bitmapView = ((ImageView) this.activity.findViewById(activity.getResources().getIdentifier(SecureKeyBuffer.xorDecode(""), NFilterTO.decodeString(""), this.packageName)));
				}
			}
		}

		if ((this.hintText != null) && (!this.hintText.equals(""))) {
			this.hintView = ((TextView) this.activity.findViewById(activity.getResources().getIdentifier(SecureKeyBuffer.xorDecode(""), NFilterTO.decodeString(""), this.packageName)));
		}
		this.clearButton = ((ImageButton) this.activity.findViewById(activity.getResources().getIdentifier(SecureKeyBuffer.xorDecode(""), NFilterTO.decodeString(""), this.packageName)));
		this.toggleButton = ((ImageButton) this.activity.findViewById(activity.getResources().getIdentifier(SecureKeyBuffer.xorDecode(""), NFilterTO.decodeString(""), this.packageName)));
		// Styling is deferred to the next handler message. If any lookup above throws, handle()
		// catches it and message 7 is never sent.
		this.handler.sendEmptyMessage(7);
	}

	/**
	 * -1 means keep the current top margin.
	 */
	private void setInnerTopMargin(int marginTop) {
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) this.innerLayout.getLayoutParams();
		layoutParams.topMargin = (marginTop == -1 ? layoutParams.topMargin : marginTop);
		this.innerLayout.setLayoutParams(layoutParams);
	}

	/**
	 * -1 for any margin or for height keeps the current value. The height comes from layoutSpec
	 * first, then fixedHeight, then the argument. For example, layoutLandscape(100) passes 50, but
	 * a fixedHeight of 80 makes the field 80 px tall.
	 */
	private void applyLayoutParams(EditText editText, int height, int topMargin, int leftMargin, int rightMargin) {
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) editText.getLayoutParams();
		layoutParams.topMargin = (topMargin == -1 ? layoutParams.topMargin : topMargin);
		layoutParams.leftMargin = (leftMargin == -1 ? layoutParams.leftMargin : leftMargin);
		layoutParams.rightMargin = (rightMargin == -1 ? layoutParams.rightMargin : rightMargin);
		if (this.layoutSpec != null) {
			NFilterLOG.i(NFilterTO.decodeString(""), SecureKeyBuffer.xorDecode("") + this.layoutSpec);
			String[] strArray = this.layoutSpec.split(NFilterTO.decodeString(""));
			if (strArray[0] != null) {
				layoutParams.width = ((int) NFilterUtils.convertDpToPixel(Integer.parseInt(strArray[0]), this.activity.getApplicationContext()));
			}
			if (strArray[1] != null) {
				layoutParams.height = ((int) NFilterUtils.convertDpToPixel(Integer.parseInt(strArray[1]), this.activity.getApplicationContext()));
			}
			if (strArray[2] != null) {
				layoutParams.bottomMargin = ((int) NFilterUtils.convertDpToPixel(Integer.parseInt(strArray[2]), this.activity.getApplicationContext()));
			}
		} else if (this.fixedHeight != 0) {
			layoutParams.height = this.fixedHeight;
		} else {
			layoutParams.height = (height == -1 ? layoutParams.height : height);
		}
		editText.setLayoutParams(layoutParams);
	}

	/**
	 * The root is hidden while it is restyled. INVISIBLE keeps its space in the layout, and
	 * showRoot() (message 8) makes it visible again.
	 */
	private void applyStyle() {
		NFilterLOG.i(NFilterTO.decodeString(""), SecureKeyBuffer.xorDecode(""));

		this.rootLayout.setVisibility(View.INVISIBLE);
		if (this.backgroundImage != null) {
			this.backgroundImage.setVisibility(View.GONE);
			// backgroundImage is non-null only when backgroundColor was non-empty at bind time.
			// Color.parseColor throws on a malformed colour, and handle() catches the throw, so
			// the remaining styling steps are skipped.
			this.rootLayout.setBackgroundColor(Color.parseColor(this.backgroundColor));
		}
		if (this.backgroundLayout != null) {
			this.backgroundLayout.setBackgroundColor(Color.parseColor(this.panelColor));
		}

		// Read again because the tag may have changed since bindViews().
		this.tagValue = StringUtils.orEmpty((String) this.keypadLayout.getTag());
		NFilterLOG.i(NFilterTO.decodeString(""), SecureKeyBuffer.xorDecode("") + this.tagValue);

		// width is applied only on extra-large screens; the height fills the parent, and gravity
		// and side margins come from the public fields.
		if ((this.width > 0) && (this.smallScreen)) {
			@SuppressWarnings("deprecation")
			FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(this.width, FrameLayout.LayoutParams.FILL_PARENT);
			layoutParams.gravity = this.gravityValue;
			layoutParams.leftMargin = this.leftMarginValue;
			layoutParams.rightMargin = this.rightMarginValue;
			this.rootLayout.setLayoutParams(layoutParams);
		}

		if ((this.labelColor != null) && (!this.labelColor.equals(""))) {
			this.labelView.setTextColor(Color.parseColor(this.labelColor));
		}

		// The override uses textSizeUnit, so with the default unit 0 a value of 20 means 20
		// pixels.
		if (this.labelSizeOverride != 0) {
			NFilterLOG.i(NFilterTO.decodeString(""), SecureKeyBuffer.xorDecode("") + this.labelSizeOverride + NFilterTO.decodeString("") + this.textSizeUnit);
			this.labelView.setTextSize(this.textSizeUnit, this.labelSizeOverride);
		}

		if (this.captionView != null) {
			this.captionView.setText(this.captionText);
			this.captionView.setVisibility(View.VISIBLE);
			if (this.captionColor != null) {
				if (!this.captionColor.equals("")) {
					this.captionView.setTextColor(Color.parseColor(this.captionColor));
				}
			}
			if (this.captionTextSize != 0) {
				// captionTextSize is always taken in pixels.
				this.captionView.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.captionTextSize);
			}
		}

		// Outside password mode the field cannot take focus, and input type 0 (TYPE_NULL) stops it
		// from raising the system keyboard. Input then comes only through the keypad.
		if (!this.passwordMode) {
			this.inputField.setFocusable(false);
			this.inputField.setInputType(0);
		} else {
			NFilterLOG.i(SecureKeyBuffer.xorDecode(""), NFilterTO.decodeString("") + this.passwordMode);
			this.inputField.setCursorVisible(true);
			this.inputField.setFocusable(true);
			this.inputField.requestFocus();

			// In password mode the field keeps focus and a visible cursor but is not clickable. A
			// HideKeyboardTask is posted at the front of the queue so it runs before other pending
			// messages, and touches go to TouchPostListener.
			this.inputField.setClickable(false);
			this.handler.postAtFrontOfQueue(new HideKeyboardTask(this));
			this.inputField.setOnTouchListener(new TouchPostListener(this));
			// Install the selection callback only when the looked-up method is available
			try {
				Class<?> editTextClass = Class.forName(SecureKeyBuffer.xorDecode(""));
				Method testMethod = null;
				// Searches the public methods of a class loaded by name for one with a decoded
				// name. When several match, the last one wins; only whether any exists matters. A
				// missing class is swallowed, and the callback is then not installed.
				Method[] methodList = editTextClass.getMethods();
				for (int i = 0; i < methodList.length; i++) {
					Method method = methodList[i];
					if (method.getName().equals(NFilterTO.decodeString(""))) {
						NFilterLOG.i(SecureKeyBuffer.xorDecode(""), NFilterTO.decodeString(""));
						testMethod = method;

					}
				}
				if (testMethod != null) {
					NFilterLOG.i(SecureKeyBuffer.xorDecode(""), NFilterTO.decodeString(""));
					this.inputField.setCustomSelectionActionModeCallback(new SelectionCallback(this));
				} else {
					SecureKeyBuffer.xorDecode("");
					NFilterTO.decodeString("");
				}
			} catch (ClassNotFoundException e) {}
		}

		if (this.gravity != 3) {
			this.inputField.setGravity(this.gravity);
		}

		if (this.inputTextSize != 0) {
			this.inputField.setTextSize(this.inputTextSize);
		}

		this.inputField.invalidate();
		String[] strArray = null;
		if ((this.imageSpec != null) && (!this.imageSpec.equals(""))) {
			NFilterLOG.i(SecureKeyBuffer.xorDecode(""), NFilterTO.decodeString("") + this.imageSpec);
			// The parts are split the same way as in bindViews(), so iconView is non-null here.
			strArray = this.imageSpec.split(SecureKeyBuffer.xorDecode(""));
			NFilterLOG.i(NFilterTO.decodeString(""), SecureKeyBuffer.xorDecode("") + strArray[0]);
			this.iconView.setVisibility(View.VISIBLE);
			// Resource 0 clears the input row background so only the icon styling shows.
			this.inputRow.setBackgroundResource(0);
			this.iconView.setImageResource(this.activity.getResources().getIdentifier(strArray[0], NFilterTO.decodeString(""), this.packageName));
			if (strArray.length > 1) {
				NFilterLOG.i(SecureKeyBuffer.xorDecode(""), NFilterTO.decodeString("") + strArray[1]);
				NFilterLOG.i(SecureKeyBuffer.xorDecode(""), NFilterTO.decodeString("") + (strArray.length > 2 ? strArray[2] : ""));
				LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) this.inputRow.getLayoutParams();
				try {
					// One value sets both top and bottom margins in pixels; for example "12" gives
					// 12 px above and below. A non-numeric part leaves both margins unchanged.
					layoutParams.topMargin = (layoutParams.bottomMargin = Integer.parseInt(strArray[1]));
				} catch (NumberFormatException exception) {
					SecureKeyBuffer.xorDecode("");
					NFilterTO.decodeString("");
				}
				this.inputRow.setLayoutParams(layoutParams);
				if ((strArray.length > 2) && (!strArray[2].equals(""))) {
					this.dividerLayout.setVisibility(View.VISIBLE);
					this.dividerLayout.setBackgroundColor(Color.parseColor(strArray[2]));
				}
			}
		} else if (this.hasBackground) {
			if (this.showImage) {
				// In the background mode, failures while setting the image are ignored. The bitmap
				// layout still replaces the input row.
				Bitmap bitmap = this.bitmap;
				try {
					if (bitmap != null) {
						this.bitmapView.setImageBitmap(bitmap);
					} else {
						this.bitmapView.setBackgroundResource(this.activity.getResources().getIdentifier(SecureKeyBuffer.xorDecode(""), NFilterTO.decodeString(""), this.packageName));
					}
				} catch (Exception exception) {}
			}
			this.bitmapLayout.setVisibility(View.VISIBLE);
			this.inputRow.setVisibility(View.GONE);
		}

		if ((this.hintText != null) && (!this.hintText.equals(""))) {
			this.hintView.setVisibility(View.VISIBLE);
			this.hintView.setText(this.hintText);
			// 17 is Gravity.CENTER, used for the row when a hint is shown.
			this.inputRow.setGravity(17);
		}

		this.clearButton.setContentDescription(SecureKeyBuffer.xorDecode(""));
		// The clear button's custom images come only from the fourth imageSpec part. That name
		// sets the image, and the same name with a decoded suffix sets the background. A failure
		// in one does not block the other.
		if ((strArray != null) && (strArray.length > 3) && (!strArray[3].equals(""))) {
			try {
				this.clearButton.setImageResource(this.activity.getResources().getIdentifier(strArray[3], NFilterTO.decodeString(""), this.packageName));
			} catch (Exception exception) {}
			try {
				this.clearButton.setBackgroundResource(this.activity.getResources().getIdentifier(strArray[3] + SecureKeyBuffer.xorDecode(""), NFilterTO.decodeString(""), this.packageName));
			} catch (Exception exception) {}
		}
		this.toggleButton.setContentDescription(SecureKeyBuffer.xorDecode(""));
		if ((strArray != null) && (strArray.length > 4) && (!strArray[4].equals(""))) {
			try {
				this.toggleButton.setImageResource(this.activity.getResources().getIdentifier(strArray[4], NFilterTO.decodeString(""), this.packageName));
			} catch (Exception exception) {}
			try {
				this.toggleButton.setBackgroundResource(this.activity.getResources().getIdentifier(strArray[4] + SecureKeyBuffer.xorDecode(""), NFilterTO.decodeString(""), this.packageName));
			} catch (Exception exception) {}
		}

		// Tells the Activity that styling is done. If the Activity is not an NFilterChar, the cast
		// fails and the exception is only printed.
		try {
			((NFilterChar) this.activity).handler.sendEmptyMessage(5);
		} catch (Exception exception2) {
			exception2.printStackTrace();
		}
	}

	/**
	 * Undoes the INVISIBLE state that applyStyle() set on the root.
	 */
	private void showRoot() {
		this.rootLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * Fills only missing specs, so values given by the caller win. The value is a decoded prefix
	 * followed by height/1.2 converted to dp; for example, height 120 gives 100 px before
	 * conversion.
	 */
	private void computeSpecs(int height) {
		if ((this.keyWidthSpec == null) || (this.keyWidthSpec.equals(""))) {
			this.keyWidthSpec = (SecureKeyBuffer.xorDecode("") + (int) NFilterUtils.convertPixelsToDp((int) (height / 1.2), this.activity.getApplicationContext()));
		}
		if ((this.keyHeightSpec == null) || (this.keyHeightSpec.equals(""))) {
			this.keyHeightSpec = (NFilterTO.decodeString("") + (int) NFilterUtils.convertPixelsToDp((int) (height / 1.2), this.activity.getApplicationContext()));
		}
	}

	/**
	 * Margins are in pixels. The size is then taken from keyWidthSpec: part [0] is the width and
	 * part [1] the height, both converted from dp. If keyWidthSpec is null, the button keeps its
	 * size.
	 */
	private void setClearButtonMargins(int left, int right) {
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) this.clearButton.getLayoutParams();
		layoutParams.leftMargin = left;
		layoutParams.rightMargin = right;
		NFilterLOG.i(NFilterTO.decodeString(""), SecureKeyBuffer.xorDecode("") + layoutParams.leftMargin + NFilterTO.decodeString("") + layoutParams.rightMargin);
		if (this.keyWidthSpec != null) {
			NFilterLOG.i(SecureKeyBuffer.xorDecode(""), NFilterTO.decodeString("") + this.keyWidthSpec);
			String[] strArray = this.keyWidthSpec.split(SecureKeyBuffer.xorDecode(""));
			if ((strArray[0] != null) && (!strArray[0].equals(""))) {
				layoutParams.width = ((int) NFilterUtils.convertDpToPixel(Integer.parseInt(strArray[0]), this.activity.getApplicationContext()));
			}
			if ((strArray[1] != null) && (!strArray[1].equals(""))) {
				layoutParams.height = ((int) NFilterUtils.convertDpToPixel(Integer.parseInt(strArray[1]), this.activity.getApplicationContext()));
			}
		}
		this.clearButton.setLayoutParams(layoutParams);
	}

	/**
	 * Orientation 0 is horizontal and gravity 16 is CENTER_VERTICAL. The panel and caption are
	 * hidden even when locked; only the pixel margins below are skipped.
	 */
	public void collapseLayout() {
		this.panelLayout.setVisibility(View.GONE);
		if (this.captionView != null) {
			this.captionView.setVisibility(View.GONE);
		}
		this.controlsLayout.setOrientation(0);
		this.controlsLayout.setGravity(16);
		if (this.locked) {
			return;
		}
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) this.controlsLayout.getLayoutParams();
		layoutParams.topMargin = 15;
		this.controlsLayout.setLayoutParams(layoutParams);
		LinearLayout.LayoutParams layoutParams2 = (LinearLayout.LayoutParams) inputField.getLayoutParams();
		layoutParams2.leftMargin = 10;
		layoutParams2.rightMargin = 0;
		layoutParams2.topMargin = 0;
		inputField.setLayoutParams(layoutParams2);
		LinearLayout.LayoutParams innerLayoutParams = (LinearLayout.LayoutParams) innerLayout.getLayoutParams();
		innerLayoutParams.topMargin = 0;
		innerLayout.setLayoutParams(innerLayoutParams);
	}

	public void layoutLandscape(int height) {
		if (this.locked) {
			return;
		}
		// The row height is forced to 65 px except in background mode, where bitmapLayout replaces
		// the row.
		if (!this.hasBackground) {
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) this.inputRow.getLayoutParams();
			params.height = 65;
			this.inputRow.setLayoutParams(params);
		}

		// The input field gets half the given height and 100 px side margins, and its top margin
		// is left unchanged.
		applyLayoutParams(this.inputField, (int) (height * 0.5), -1, 100, 100);

		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) this.labelView.getLayoutParams();
		params.topMargin = 50;
		params.bottomMargin = 50;
		this.labelView.setLayoutParams(params);

		// On non-160 dpi screens the label grows to 1.5 times its bound size and the inner top
		// margin doubles. Button specs left empty are derived from the measured size: a button
		// measuring 80 by 80 gives "80", a decoded separator, then 40.
		if (this.densityDpi != 160) {
			this.labelView.setTextSize(0, (int) (this.labelTextSize * 1.5));
			setInnerTopMargin(this.topMarginBase * 2);
			// measure(0, 0) uses the UNSPECIFIED mode, so the buttons report their natural size
			// before layout.
			this.clearButton.measure(0, 0);
			this.toggleButton.measure(0, 0);
			if ((this.keyWidthSpec == null) || (this.keyWidthSpec.equals(""))) {
				this.keyWidthSpec = (this.clearButton.getMeasuredWidth() + SecureKeyBuffer.xorDecode("") + this.clearButton.getMeasuredHeight() / 2);
			}
			if ((this.keyHeightSpec == null) || (this.keyHeightSpec.equals(""))) {
				this.keyHeightSpec = (this.toggleButton.getMeasuredWidth() + NFilterTO.decodeString("") + this.toggleButton.getMeasuredHeight() / 2);
			}
			// rightHanded mirrors the clear and toggle margins, and both density branches use the
			// same pairs.
			if (this.rightHanded) {
				setClearButtonMargins(10, 100);
				setToggleMargins(100, 10);
			} else {
				setClearButtonMargins(100, 10);
				setToggleMargins(10, 100);
			}
		} else {
			if (this.rightHanded) {
				setClearButtonMargins(10, 100);
				setToggleMargins(100, 10);
			} else {
				setClearButtonMargins(100, 10);
				setToggleMargins(10, 100);
			}
		}
		return;
	}

	/**
	 * The caption is hidden even when locked. The 2 px top margin applies only when the keypad tag
	 * equals one decoded value.
	 */
	public void resetTopMargin() {

		if (this.captionView != null) {
			this.captionView.setVisibility(View.GONE);
		}

		if (this.locked) {
			return;
		}

		if (this.tagValue.equals(NFilterTO.decodeString(""))) {
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) this.controlsLayout.getLayoutParams();
			params.topMargin = 2;
			this.controlsLayout.setLayoutParams(params);
		}
	}

	public void layoutKeypad(int height) {
		if (this.locked) {
			return;
		}
		if (!this.hasBackground) {
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) this.inputRow.getLayoutParams();
			params.height = 65;
			this.inputRow.setLayoutParams(params);
		}

		// Same pattern as layoutLandscape(), but with 70% of the height, 200 px side margins, 25
		// px label margins and 300 px outer button margins.
		applyLayoutParams(this.inputField, (int) (height * 0.7), -1, 200, 200);

		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) this.labelView.getLayoutParams();
		params.topMargin = 25;
		params.bottomMargin = 25;

		this.labelView.setLayoutParams(params);
		if (!this.rightHanded) {
			setClearButtonMargins(300, 10);
			setToggleMargins(10, 300);
		} else {
			setClearButtonMargins(10, 300);
			setToggleMargins(300, 10);
		}
	}

	/**
	 * Binding is posted as message 6 and runs later on the handler's thread, not during this call.
	 */
	@TargetApi(11)
	public void requestBind() {
		this.handler.sendEmptyMessage(6);
	}

	/**
	 * Static accessors give other classes read access to these private fields.
	 */
	public static LinearLayout getContentLayout(SecureInputLayout layout) {
		return layout.contentLayout;
	}

	public static Activity getActivity(SecureInputLayout layout) {
		return layout.activity;
	}

	public static RelativeLayout getRootLayout(SecureInputLayout layout) {
		return layout.rootLayout;
	}

	/**
	 * Hides the caption and an image view, and clears the root colour only when backgroundColor is
	 * non-null. The orientation, white background (-1) and panel changes at the end run even when
	 * locked.
	 */
	public void configure(String keypadType, int keypadWidth, int keypadHeight) {

		if (this.captionView != null) {
			this.captionView.setVisibility(View.GONE);
		}

		((ImageView) this.activity.findViewById(this.activity.getResources().getIdentifier(SecureKeyBuffer.xorDecode(""), NFilterTO.decodeString(""), this.packageName))).setVisibility(View.GONE);

		if (this.backgroundColor != null) {
			this.rootLayout.setBackgroundColor(Color.TRANSPARENT);
		}

		if (!this.locked) {
			LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(-2, -2);
			LinearLayout.LayoutParams layoutParams2 = (LinearLayout.LayoutParams) this.inputField.getLayoutParams();
			layoutParams2.topMargin = 10;

            // A keypadType matching the decoded value gives a 20 px bottom margin, otherwise 10.
            // innerLayout below uses the same rule, with its value decoded by the other decoder.
            layoutParams2.bottomMargin = keypadType.equals(SecureKeyBuffer.xorDecode("")) ? 20 : 10;
            // Weights 1 and 2 split the free space, so innerLayout takes twice the field's share.
            layoutParams2.weight = 1.0F;
			this.inputField.setLayoutParams(layoutParams2);

			LinearLayout.LayoutParams layoutParams3 = (LinearLayout.LayoutParams) this.innerLayout.getLayoutParams();
			layoutParams3.topMargin = 10;

            layoutParams3.bottomMargin = ((!keypadType.equals(NFilterTO.decodeString(""))) ? 10 : 20);
            layoutParams3.weight = 2.0F;

			this.innerLayout.setLayoutParams(layoutParams3);
			this.inputField.measure(0, 0);

			if ((this.keyWidthSpec == null) || (this.keyWidthSpec.equals(""))) {
				this.keyWidthSpec = SecureKeyBuffer.xorDecode("");
				// An empty spec becomes a decoded prefix plus the field's measured height, halved
				// off 160 dpi. For example, 96 px at another density appends 48.
				if (this.densityDpi == 160) {
					this.keyWidthSpec += this.inputField.getMeasuredHeight();
				} else {
					this.keyWidthSpec += this.inputField.getMeasuredHeight() / 2;
				}
			}

			if ((this.keyHeightSpec == null) || (this.keyHeightSpec.equals(""))) {
				this.keyHeightSpec = NFilterTO.decodeString("");
				if (this.densityDpi == 160) {
					this.keyHeightSpec += this.inputField.getMeasuredHeight();
				} else {
					this.keyHeightSpec += this.inputField.getMeasuredHeight() / 2;
				}
			}

			setClearButtonMargins(10, 10);
			setToggleMargins(10, 10);
			// ContentLayoutPlaceTask receives keypadHeight. It is posted to contentLayout, so it
			// runs after the changes above have been queued.
			Runnable contentLayout = new ContentLayoutPlaceTask(this, keypadHeight);
			this.contentLayout.post(contentLayout);
		}

		this.controlsLayout.setOrientation(0);
		this.controlsLayout.setBackgroundColor(-1);
		this.controlsLayout.setGravity(16);
		this.panelLayout.setBackgroundResource(this.activity.getResources().getIdentifier(SecureKeyBuffer.xorDecode(""), NFilterTO.decodeString(""), this.packageName));
		this.inputRow.setVisibility(View.GONE);
	}

	/**
	 * Orientation 1 is vertical and gravity 17 centres the caption. Visibility changes happen even
	 * when locked.
	 */
	public void showPanel(int height) {
		this.panelLayout.setVisibility(View.VISIBLE);

		if (this.captionView != null) {
			this.captionView.setVisibility(View.VISIBLE);
			this.captionView.setGravity(17);
		}

		this.controlsLayout.setOrientation(1);

		if (this.locked) {
			return;
		}

		// For height 120, the inner top margin becomes 24 px and the input height 100 px, with a
		// 15 px top margin and 40 px side margins.
		setInnerTopMargin(height / 5);
        applyLayoutParams(this.inputField, (int) (height / 1.2), 15, 40, 40);
        if (this.rightHanded) {
			setClearButtonMargins(5, 80);
			setToggleMargins(80, 5);
		} else {
			setClearButtonMargins(80, 5);
			setToggleMargins(5, 80);
		}
		// Runs after the margin calls, so specs it fills in resize the buttons only on a later
		// margin call.
		computeSpecs(height);
	}

	/**
	 * Like setClearButtonMargins(), but the size comes from keyHeightSpec, which holds the toggle
	 * button's dp width in part [0] and height in part [1].
	 */
	private void setToggleMargins(int left, int right) {
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) this.toggleButton.getLayoutParams();
		params.leftMargin = left;
		params.rightMargin = right;

		NFilterLOG.i(SecureKeyBuffer.xorDecode(""), NFilterTO.decodeString("") + params.leftMargin + SecureKeyBuffer.xorDecode("") + params.rightMargin);
		if (this.keyHeightSpec != null) {
			NFilterLOG.i(NFilterTO.decodeString(""), SecureKeyBuffer.xorDecode("") + this.keyHeightSpec);
			String[] strArray = this.keyHeightSpec.split(NFilterTO.decodeString(""));
			if ((strArray[0] != null) && (!strArray[0].equals(""))) {
				params.width = ((int) NFilterUtils.convertDpToPixel(Integer.parseInt(strArray[0]), this.activity.getApplicationContext()));
			}
			if ((strArray[1] != null) && (!strArray[1].equals(""))) {
				params.height = ((int) NFilterUtils.convertDpToPixel(Integer.parseInt(strArray[1]), this.activity.getApplicationContext()));
			}
		}
		this.toggleButton.setLayoutParams(params);
	}

	/**
	 * The input row and caption are hidden even when locked.
	 */
	public void layoutCompact(int height) {
		this.inputRow.setVisibility(View.GONE);
		if (this.captionView != null) {
			this.captionView.setVisibility(View.GONE);
		}
		if (this.locked) {
			return;
		}

		if (!this.rightHanded) {
			setClearButtonMargins(40, 5);
			setToggleMargins(5, 40);
		} else {
			setClearButtonMargins(5, 40);
			setToggleMargins(40, 5);
		}

		computeSpecs(height);

		// Only for a matching keypad tag: the top margins of 5 set here are replaced by the later
		// calls, which set height/5 on innerLayout and 15 on the input field. For example, height
		// 100 gives an inner margin of 20 and an input height of 83.
		if (this.tagValue.equals(SecureKeyBuffer.xorDecode(""))) {

			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) this.inputField.getLayoutParams();
			params.topMargin = 5;
			this.inputField.setLayoutParams(params);

			LinearLayout.LayoutParams innerLayoutParams = (LinearLayout.LayoutParams) this.innerLayout.getLayoutParams();
			innerLayoutParams.topMargin = 5;
			this.innerLayout.setLayoutParams(innerLayoutParams);

			setInnerTopMargin(height / 5);
            applyLayoutParams(this.inputField, (int) (height / 1.2), 15, 40, 40);
        }
	}

	// 6: bind views, 7: apply style, 8: show root layout
	@Override
	public void handle(Message msg) {
		// Each step catches its own exceptions, so a failing step is only printed, and codes other
		// than 6, 7 and 8 are ignored.
		switch (msg.what) {
			case 6:
				try {
					bindViews();
				} catch (Exception exception) {
					exception.printStackTrace();
				}
				break;
			case 7:
				try {
					applyStyle();
				} catch (Exception exception) {
					exception.printStackTrace();
				}
				break;
			case 8:
				try {
					showRoot();
				} catch (Exception exception) {
					exception.printStackTrace();
				}
				break;
		}
	}
}
