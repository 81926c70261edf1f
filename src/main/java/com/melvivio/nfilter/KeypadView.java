/*
 * Renders a keypad whose key images, key spacing and mode come from configuration and from a key
 * buffer engine, and reports what was entered to registered listeners as NFilterTO objects.
 * shouldIntercept initialises the base keypad, may attach a tooltip overlay, sizes the top row and
 * the control buttons with applyLayout and setupButtons, then switchMode(actionReset) fills the
 * 36-key grid through transitionMode and populateKeys. Key listener classes reach the private
 * state through the static accessors: they advance inputLength and write into inputBuffer and
 * inputChars. notifyKeyListeners turns the buffered bytes into the transfer object, onCancel
 * removes the last entry, and onResume starts again with empty buffers.
 */
package com.melvivio.nfilter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Debug;
import android.view.GestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.melvivio.nfilter.command.view.NFilterOnClickListener;
import com.melvivio.nfilter.command.view.NFilterTO;
import com.melvivio.nfilter.command.view.NFilterToolTipView;
import com.melvivio.nfilter.util.NFilterLOG;
import com.melvivio.nfilter.util.NFilterUtils;
import com.melvivio.nfilter.util.SecurityHelper;

import java.util.Arrays;

public class KeypadView extends BaseKeypadView {
	/**
	 * Static, so it is shared by every instance; it is set once from the first key's 2dp right
	 * margin while still 0, and it is only logged after that.
	 */
	private static int cachedRightMargin;
	/**
	 * Static and replaced by a new object for each key in setupKeyButton, so each button gets its
	 * own params and the field keeps only the last one built.
	 */
	private static LinearLayout.LayoutParams buttonLayoutParams;

	/**
	 * Created only when config.isSecureInput() is true; otherwise it stays null, and
	 * getGestureDetector returns null.
	 */
	private GestureDetector gestureDetector;

	/**
	 * Opaque codes compared only with ==. In this class currentMode only ever holds modeLetters,
	 * modeSymbolsLower or modeNumeric; modeSymbols, actionShiftNext and actionReset act as
	 * requests passed to transitionMode.
	 */
	final private long modeSymbolsLower = -6247240307665525874L;
	final private long modeLetters = -4249568308525616876L;
	final private long modeNumeric = -7938207085153043026L;
	final private long modeSymbols = 854218771530054135L;
	final private long actionShiftNext = -8357371130264045198L;
	final private long actionReset = -339311549335331991L;

	/**
	 * Copied from transitionMode's clearRequested argument; when true, populateKeys empties the
	 * input and sends listeners a focus-0 update after redrawing.
	 */
	private boolean pendingClear = false;
	private long currentMode = modeLetters;

	/**
	 * keypadType is replaced by config.getSeed() in both constructors; when it equals
	 * keypadTypeSentinel, setupButtons hides the sixth control button.
	 */
	final private long defaultKeypadType = 2986451623921606016L;
	final private long keypadTypeSentinel = 4634733121445232331L;
	private long keypadType = defaultKeypadType;

	/**
	 * Each label table has rows of 10, 10, 9 and 7 entries, 36 in all, which matches the 36-slot
	 * buttons array; populateKeys numbers the keys 0 to 35 in that order, row by row.
	 */
	final private String[][] normalKeyLabels = {
			{ NFilterTO.decodeString(""), SecurityHelper.xorDecode(""), NFilterTO.decodeString(""), SecurityHelper.xorDecode(""), NFilterTO.decodeString(""), SecurityHelper.xorDecode(""), NFilterTO.decodeString(""), SecurityHelper.xorDecode(""), NFilterTO.decodeString(""), SecurityHelper.xorDecode("") },
			{ NFilterTO.decodeString(""), SecurityHelper.xorDecode(""), NFilterTO.decodeString(""), SecurityHelper.xorDecode(""), NFilterTO.decodeString(""), SecurityHelper.xorDecode(""), NFilterTO.decodeString(""), SecurityHelper.xorDecode(""), NFilterTO.decodeString(""), SecurityHelper.xorDecode("") },
			{ NFilterTO.decodeString(""), SecurityHelper.xorDecode(""), NFilterTO.decodeString(""), SecurityHelper.xorDecode(""), NFilterTO.decodeString(""), SecurityHelper.xorDecode(""), NFilterTO.decodeString(""), SecurityHelper.xorDecode(""), NFilterTO.decodeString("") },
			{ SecurityHelper.xorDecode(""), NFilterTO.decodeString(""), SecurityHelper.xorDecode(""), NFilterTO.decodeString(""), SecurityHelper.xorDecode(""), NFilterTO.decodeString(""), SecurityHelper.xorDecode("") } };

	/**
	 * Used in modeSymbolsLower when useAlternateLayout is false.
	 */
	final private String[][] lowerKeyLabels = {
			{ NFilterTO.decodeString(""), SecurityHelper.xorDecode(""), NFilterTO.decodeString(""), SecurityHelper.xorDecode(""), NFilterTO.decodeString(""), SecurityHelper.xorDecode(""), NFilterTO.decodeString(""), SecurityHelper.xorDecode(""), NFilterTO.decodeString(""), SecurityHelper.xorDecode("") },
			{ NFilterTO.decodeString(""), SecurityHelper.xorDecode(""), NFilterTO.decodeString(""), SecurityHelper.xorDecode(""), NFilterTO.decodeString(""), SecurityHelper.xorDecode(""), NFilterTO.decodeString(""), SecurityHelper.xorDecode(""), NFilterTO.decodeString(""), SecurityHelper.xorDecode("") },
			{ NFilterTO.decodeString(""), SecurityHelper.xorDecode(""), NFilterTO.decodeString(""), SecurityHelper.xorDecode(""), NFilterTO.decodeString(""), SecurityHelper.xorDecode(""), NFilterTO.decodeString(""), SecurityHelper.xorDecode(""), NFilterTO.decodeString("") },
			{ SecurityHelper.xorDecode(""), NFilterTO.decodeString(""), SecurityHelper.xorDecode(""), NFilterTO.decodeString(""), SecurityHelper.xorDecode(""), NFilterTO.decodeString(""), SecurityHelper.xorDecode("") } };

	/**
	 * Used in modeSymbolsLower when useAlternateLayout is true.
	 */
	final private String[][] upperKeyLabels = {
			{ NFilterTO.decodeString(""), SecurityHelper.xorDecode(""), NFilterTO.decodeString(""), SecurityHelper.xorDecode(""), NFilterTO.decodeString(""), SecurityHelper.xorDecode(""), NFilterTO.decodeString(""), SecurityHelper.xorDecode(""), NFilterTO.decodeString(""), SecurityHelper.xorDecode("") },
			{ NFilterTO.decodeString(""), SecurityHelper.xorDecode(""), NFilterTO.decodeString(""), SecurityHelper.xorDecode(""), NFilterTO.decodeString(""), SecurityHelper.xorDecode(""), NFilterTO.decodeString(""), SecurityHelper.xorDecode(""), NFilterTO.decodeString(""), SecurityHelper.xorDecode("") },
			{ NFilterTO.decodeString(""), SecurityHelper.xorDecode(""), NFilterTO.decodeString(""), SecurityHelper.xorDecode(""), NFilterTO.decodeString(""), SecurityHelper.xorDecode(""), NFilterTO.decodeString(""), SecurityHelper.xorDecode(""), NFilterTO.decodeString("") },
			{ SecurityHelper.xorDecode(""), NFilterTO.decodeString(""), SecurityHelper.xorDecode(""), NFilterTO.decodeString(""), SecurityHelper.xorDecode(""), NFilterTO.decodeString(""), SecurityHelper.xorDecode("") } };

	/**
	 * Used only when currentMode is modeNumeric, by getKeyBytes and by the numeric branches of
	 * transitionMode.
	 */
	final private String[][] numericKeyLabels = {
			{ NFilterTO.decodeString(""), SecurityHelper.xorDecode(""), NFilterTO.decodeString(""), SecurityHelper.xorDecode(""), NFilterTO.decodeString(""), SecurityHelper.xorDecode(""), NFilterTO.decodeString(""), SecurityHelper.xorDecode(""), NFilterTO.decodeString(""), SecurityHelper.xorDecode("") },
			{ NFilterTO.decodeString(""), SecurityHelper.xorDecode(""), NFilterTO.decodeString(""), SecurityHelper.xorDecode(""), NFilterTO.decodeString(""), SecurityHelper.xorDecode(""), NFilterTO.decodeString(""), SecurityHelper.xorDecode(""), NFilterTO.decodeString(""), SecurityHelper.xorDecode("") },
			{ NFilterTO.decodeString(""), SecurityHelper.xorDecode(""), NFilterTO.decodeString(""), SecurityHelper.xorDecode(""), NFilterTO.decodeString(""), SecurityHelper.xorDecode(""), NFilterTO.decodeString(""), SecurityHelper.xorDecode(""), NFilterTO.decodeString("") },
			{ SecurityHelper.xorDecode(""), NFilterTO.decodeString(""), SecurityHelper.xorDecode(""), NFilterTO.decodeString(""), SecurityHelper.xorDecode(""), NFilterTO.decodeString(""), SecurityHelper.xorDecode("") } };

	// Character used for generating dummy data
	private final String[] randomDummyChars = { NFilterTO.decodeString(""), SecurityHelper.xorDecode(""), NFilterTO.decodeString(""), SecurityHelper.xorDecode(""),
			NFilterTO.decodeString(""), SecurityHelper.xorDecode(""), NFilterTO.decodeString(""), SecurityHelper.xorDecode(""), NFilterTO.decodeString(""),
			SecurityHelper.xorDecode(""), NFilterTO.decodeString(""), SecurityHelper.xorDecode(""), NFilterTO.decodeString(""), SecurityHelper.xorDecode(""),
			NFilterTO.decodeString(""), SecurityHelper.xorDecode(""), NFilterTO.decodeString(""), SecurityHelper.xorDecode(""), NFilterTO.decodeString(""),
			SecurityHelper.xorDecode(""), NFilterTO.decodeString(""), SecurityHelper.xorDecode(""), NFilterTO.decodeString(""), SecurityHelper.xorDecode(""),
			NFilterTO.decodeString(""), SecurityHelper.xorDecode(""), NFilterTO.decodeString(""), SecurityHelper.xorDecode("") };

	// Button definitions
	private int keyHeight = 0;
	/**
	 * Key sizes are set by shouldIntercept and again at the end of applyLayout, so setupButtons
	 * and populateKeys, which run afterwards, see the current values.
	 */
	private int keyWidth = 0;
	/**
	 * Serves both as the extra width of the wide buttons in setupButtons and as the per-gap unit
	 * of key spacing in setupKeyButton.
	 */
	private int halfKeyWidth = 0;
	/**
	 * The default of 64 is always replaced in the constructors by config.getMaxLength(), which
	 * sizes inputBuffer and inputChars and caps input in hasRemainingInput.
	 */
	private int bufferSize = 64;
	/**
	 * Stays 0 in this class and is only passed to computeSlotSize.
	 */
	private int baseSize = 0;

	// Encoded value
	private String encodedPrefix = NFilterUtils.getInstance().base64Encode(
			NFilterTO.decodeString("").getBytes());
	/**
	 * In notifyKeyListeners the suffix is placed before the prefix: primary text, then
	 * encodedSuffix, then encodedPrefix, then the encoded bytes.
	 */
	private String encodedSuffix = NFilterUtils.getInstance().base64Encode(
			SecurityHelper.xorDecode("").getBytes());

	// Input control
	private boolean finished = false;
	/**
	 * Holds one byte per entered key at indices 0 to inputLength; the accessors below hand out
	 * this live array, not a copy.
	 */
	private byte[] inputBuffer = null;
	private String[] inputChars = null;
	/**
	 * Index of the last entered key, so the entered count is inputLength + 1; -1 means empty.
	 * After three keys it is 2.
	 */
	private int inputLength = -1;
	private String pendingText = "";

	/**
	 * Set from config.isVisible(); when true, notifyKeyListeners also copies the encrypted text
	 * into setPlainNormalData.
	 */
	private boolean plainNormalEnabled = false;
	/**
	 * Set by onCancel when a minimum length is configured, or through setDeleting; it is forwarded
	 * on every data-carrying update.
	 */
	private boolean deleting = false;

	/**
	 * Found in setupButtons; transitionMode swaps its image on each mode change, so setupButtons
	 * must run before the first switchMode.
	 */
	private ImageButton deleteButton = null;
	/**
	 * Read from the root group's tag and used only in a log line.
	 */
	private String tagName = "";
	/**
	 * Set from config.isRandomized(); chooses upperKeyLabels over lowerKeyLabels, and the
	 * alternate name prefix, in modeSymbolsLower.
	 */
	private boolean useAlternateLayout = false;

	// Tooltip
	private NFilterToolTipView toolTipView = null;
	/**
	 * Assigned only in setupToolTip from config.getAnchorView(); every findViewById in this class
	 * searches under it.
	 */
	private ViewGroup rootGroup = null;
	private Bitmap cachedBitmap = null;
	/**
	 * Per instance, while cachedRightMargin is static: each new view logs the cached margin once,
	 * but only the first view in the process records it.
	 */
	private boolean marginsInitialized = false;

	/**
	 * Both listeners are built at field initialisation, before the constructor body runs, and are
	 * attached only when a gesture detector is created in setupButtons.
	 */
	private GestureDetector.OnGestureListener gestureListener = new GestureListener(this);
	private GestureDetector.OnDoubleTapListener doubleTapListener = new DoubleTapHandler(this);

	/**
	 * Allocates room for 36 key buttons and sizes both input arrays from config.getMaxLength().
	 * With a maximum of 0 the arrays are empty and hasRemainingInput is false from the start,
	 * since 0 == -1 + 1; a negative maximum throws NegativeArraySizeException.
	 */
	public KeypadView(Context context, KeypadSettings config) {
		super(context, config);
		this.buttons = new NFilterButton[36];
		this.bufferSize = config.getMaxLength();
		this.plainNormalEnabled = config.isVisible();
		this.keypadType = config.getSeed();
		this.useAlternateLayout = config.isRandomized();
		this.inputBuffer = new byte[this.bufferSize];
		this.inputChars = new String[this.bufferSize];
	}

	/**
	 * Creates a full-size tooltip view and adds it to the configured anchor group, which becomes
	 * rootGroup. If there is no anchor it only logs, and rootGroup stays null.
	 */
	private void setupToolTip() {
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);

		toolTipView = new NFilterToolTipView(context);
		toolTipView.setLayoutParams(params);

		rootGroup = (ViewGroup) config.getAnchorView();
		if (rootGroup == null) {
			NFilterLOG.i(NFilterTO.decodeString(""), SecurityHelper.xorDecode(""));
		} else {
			rootGroup.addView(toolTipView, params);

			if (config.isDebug()) {
				ViewGroup.MarginLayoutParams rootParam = (ViewGroup.MarginLayoutParams) rootGroup
						.getLayoutParams();
				// Moves the root up by the decor view's full height; if the decor view has not
				// been laid out yet, its height is 0 and nothing moves.
				rootParam.topMargin = -activity.getWindow().getDecorView()
						.getHeight();
				rootGroup.setLayoutParams(rootParam);
			}

			if (!this.autoClose) {
				// This branch only runs when autoClose is false, so the call always makes the root
				// non-clickable.
				rootGroup.setClickable(this.autoClose);
				rootGroup.setBackgroundColor(Color.TRANSPARENT);
			}

			// Tapping the background hides the keypad only when both autoClose and the
			// tap-to-dismiss option are on.
			if (this.autoClose && config.isTapToDismiss()) {
				rootGroup.setOnClickListener(new DoHideClickListener(this));
			}

			// The tag is cast to String, so a tag of any other type throws ClassCastException
			// here.
			tagName = StringUtils.orEmpty((String) rootGroup.getTag());
			NFilterLOG.i(NFilterTO.decodeString(""), SecurityHelper.xorDecode("") + tagName);
		}
	}

	/**
	 * Finds the control buttons by resource name within packageName, resizes them to the current
	 * key height and wires their listeners. It reads keyWidth, halfKeyWidth and keyHeight, so it
	 * must run after those are set, and it calls rootGroup, so setupToolTip must already have run.
	 */
	private void setupButtons() {
		if (config.isSecureInput()) {
			gestureDetector = new GestureDetector(context, gestureListener);
			gestureDetector.setOnDoubleTapListener(doubleTapListener);
		}

		// One and a half keys wide: with keyWidth 90 and halfKeyWidth 45 the button is 135 pixels
		// wide.
		LinearLayout.LayoutParams deleteParams = new LinearLayout.LayoutParams(keyWidth + halfKeyWidth, keyHeight);

		ImageButton imageBtn1 = (ImageButton) rootGroup.findViewById(
				resources.getIdentifier(NFilterTO.decodeString(""),
						SecurityHelper.xorDecode(""), packageName));
		LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) imageBtn1.getLayoutParams();
		deleteParams.rightMargin = param.rightMargin;
		imageBtn1.setLayoutParams(deleteParams);
		imageBtn1.setContentDescription(NFilterTO.decodeString(""));
		imageBtn1.setOnClickListener(new KeypadCancelClickListener(this));
		imageBtn1.setOnLongClickListener(new PanelLongClickListener(this));
		// This button gets separate click, long-click and touch listeners, so a press can be
		// handled by all three.
		imageBtn1.setOnTouchListener(new DeleteTouchListener(this));

		ImageButton imageBtn2 = (ImageButton) rootGroup.findViewById(
				resources.getIdentifier(SecurityHelper.xorDecode(""),
						NFilterTO.decodeString(""), packageName));
		param = (LinearLayout.LayoutParams) imageBtn2.getLayoutParams();
		param.height = keyHeight;
		imageBtn2.setLayoutParams(param);
		imageBtn2.setContentDescription(SecurityHelper.xorDecode(""));
		imageBtn2.setOnClickListener(new ClearClickListener(this));

		ImageButton imageBtn3 = (ImageButton) rootGroup.findViewById(
				resources.getIdentifier(NFilterTO.decodeString(""),
						SecurityHelper.xorDecode(""), packageName));
		// This button may be absent from the layout; when present, it is shown and wired only if
		// showMargin is set.
		if (imageBtn3 != null) {
			if (showMargin) {
				imageBtn3.setVisibility(View.VISIBLE);
				param = (LinearLayout.LayoutParams) imageBtn3.getLayoutParams();
				param.height = keyHeight;
				imageBtn3.setLayoutParams(param);

				imageBtn3.setContentDescription(NFilterTO.decodeString(""));
				imageBtn3.setOnClickListener(new ConfirmClickListener(this));
			} else {
				imageBtn3.setVisibility(View.GONE);
			}
		}

		deleteButton = (ImageButton) rootGroup.findViewById(
				resources.getIdentifier(SecurityHelper.xorDecode(""),
						NFilterTO.decodeString(""), packageName));

		// By now imageBtn1 carries deleteParams, so deleteButton takes the same right margin and
		// the same one-and-a-half-key width.
		LinearLayout.LayoutParams param1 = (LinearLayout.LayoutParams) imageBtn1.getLayoutParams();
		LinearLayout.LayoutParams param2 = new LinearLayout.LayoutParams(keyWidth + halfKeyWidth, keyHeight);
		param2.rightMargin = param1.rightMargin;
		deleteButton.setLayoutParams(param2);
		deleteButton.setContentDescription(SecurityHelper.xorDecode(""));

		// In secure input mode presses go through a touch listener instead of a click listener,
		// matching the gesture detector created above.
		if (!config.isSecureInput()) {
			deleteButton.setOnClickListener(new KeypadButtonClickListener(this));
		} else {
			deleteButton.setOnTouchListener(new ConfirmTouchListener(this));
		}

		ImageButton imageBtn5 = (ImageButton) rootGroup.findViewById(
				resources.getIdentifier(NFilterTO.decodeString(""),
						SecurityHelper.xorDecode(""), packageName));
		imageBtn5.setContentDescription(NFilterTO.decodeString(""));
		param = (LinearLayout.LayoutParams) imageBtn5.getLayoutParams();
		param.height = keyHeight;
		// A row count of 2 hides the fifth and seventh buttons. The sixth is hidden when the row
		// count is 2 with a non-zero error code, or when the keypad type equals the sentinel.
		int keyBtn = config.getRowCount();
		if (keyBtn != 2) {
			imageBtn5.setLayoutParams(param);
			imageBtn5.setOnClickListener(new DoImageClickListener(this));
		} else {
			imageBtn5.setVisibility(View.GONE);
		}

		ImageButton imageBtn6 = (ImageButton) rootGroup.findViewById(
				resources.getIdentifier(SecurityHelper.xorDecode(""),
						NFilterTO.decodeString(""), packageName));
		imageBtn6.setContentDescription(SecurityHelper.xorDecode(""));

		param = (LinearLayout.LayoutParams) imageBtn6.getLayoutParams();
		param.height = keyHeight;
		if ((keyBtn == 2 && config.getErrorCode() != 0)
				|| keypadType == keypadTypeSentinel) {
			imageBtn6.setVisibility(View.GONE);
		} else {
			imageBtn6.setLayoutParams(param);
			imageBtn6.setOnClickListener(new StateClickListener(this));
		}

		ImageButton imageBtn7 = (ImageButton) rootGroup
				.findViewById(resources
						.getIdentifier(NFilterTO.decodeString(""),
								SecurityHelper.xorDecode(""), packageName));
		imageBtn7.setContentDescription(NFilterTO.decodeString(""));
		param = (LinearLayout.LayoutParams) imageBtn7.getLayoutParams();
		param.height = keyHeight;
		if (keyBtn != 2) {
			imageBtn7.setLayoutParams(param);
			// The tag lets the shared KeypadKeyClickListener read this button's label the same way
			// it reads key tags.
			imageBtn7.setTag(SecurityHelper.xorDecode(""));
			imageBtn7.setOnClickListener(new KeypadKeyClickListener(this));
		} else {
			imageBtn7.setVisibility(View.GONE);
		}
	}

	/**
	 * Builds a resource name from a mode-dependent prefix followed by either the key number as
	 * decimal digits or the key label taken from the view's tag, lowercases it and looks it up in
	 * packageName. In letters and symbols-lower mode, numbers up to 9 pick one prefix and larger
	 * numbers another; when the chosen prefix equals the one tested below, key 3 yields that
	 * prefix plus "3".
	 */
	private int resolveResourceId(View v, int num) {
		// Get the image button's resource id
		String prefix = "";
		if (currentMode == modeLetters) {
			prefix = num <= 9 ? SecurityHelper.xorDecode("") : NFilterTO.decodeString("");
		} else if (currentMode == modeSymbolsLower) {
			if (useAlternateLayout) {
				prefix = num <= 9 ? SecurityHelper.xorDecode("") : NFilterTO.decodeString("");
			} else {
				prefix = num <= 9 ? SecurityHelper.xorDecode("") : NFilterTO.decodeString("");
			}
		} else if (currentMode == modeNumeric) {
			prefix = NFilterTO.decodeString("");
		} else if (currentMode == modeSymbols) {
			prefix = "";
		}
		byte[] button1 = null;
		// Only this one prefix uses the numeric form; every other prefix, including the empty one,
		// goes through getKeyBytes and the view's tag.
		if (prefix.equals(SecurityHelper.xorDecode(""))) {
			button1 = (num + "").getBytes();
		} else {
			button1 = getKeyBytes(v.getTag());
		}
		return resources.getIdentifier(prefix
				+ new String(button1).toLowerCase(), NFilterTO.decodeString(""), packageName);
	}

	/**
	 * Reads 36 bytes from the engine and widens each to 0..255. If the read returns null, it
	 * builds a new SecureKeyBuffer and retries, at most five times; the new engine replaces the
	 * field. If every attempt fails, all 36 entries stay 0.
	 */
	private int[] randomKeyOrder() {
		int[] tmp = new int[36];
		byte[] data = engine.readSlice(tmp.length);
		if (data != null) {
			for (int i = 0; i < data.length; i++) {
				tmp[i] = data[i] & 0xff;
			}
		} else {
			int retryCount = 5;

			while ((data == null) && retryCount-->0) {
				engine = new SecureKeyBuffer(activity);
				data = engine.readSlice(36);

				if (data != null) {
					for (int i=0; i<data.length; i++) {
						tmp[i] = data[i] & 0xff;
					}

					break;
				}
			}
		}
		return tmp;
	}

	/**
	 * Counts matching entries in one linear pass; for [1, 3, 3, 7] and value 3 it returns 2, and
	 * for an empty array it returns 0.
	 */
	private int countOccurrences(int[] arr, int value) {
		int occurrences = 0;

		for (int i = 0; i < arr.length; i++) {
			if (arr[i] == value) {
				occurrences++;
			}
		}
		return occurrences;
	}

	/**
	 * Picks len entries from randomDummyChars with Math.random, so the result does not depend on
	 * what was typed; an index is (int)(random * (length - 1)). For len 0 it returns "".
	 */
	private String randomDummyString(int len) {
		String str = "";

		for (int i = 0; i < len; i++) {
			int random = (int) (Math.random() * (randomDummyChars.length - 1));
			if (str.equals("")) {
				str = randomDummyChars[random];
			} else {
				str += randomDummyChars[random];
			}
		}

		return str;
	}

	/**
	 * pos must hold x, y, width and height in that order, as computeToolTipPosition returns them;
	 * the background resource is looked up by name on every call.
	 */
	private void showToolTipAt(int resId, int[] pos) {
		toolTipView.setVisibility(View.VISIBLE);
		toolTipView.setResourceID(resId);
		toolTipView.setX(pos[0]);
		toolTipView.setY(pos[1]);
		toolTipView.setBitmapWidth(pos[2]);
		toolTipView.setBitmapHeight(pos[3]);
		int resID = resources.getIdentifier(NFilterTO.decodeString(""), SecurityHelper.xorDecode(""), packageName);
		toolTipView.setBgResourceID(resID);
	}

	/**
	 * Gives key i a fresh weighted layout of keyWidth by keyHeight with 1dp side margins, then
	 * widens one side by halfKeyWidth for each time the column index appears in the sorted row
	 * list arr. For example, with two matches, halfKeyWidth 45 and 1dp equal to 3px, the chosen
	 * margin becomes 93.
	 */
	private void setupKeyButton(int i, int[] arr, int key) {
		NFilterButton btn = (NFilterButton) buttons[i];
		btn.invalidate();

		// The 2dp right margin set on this object only feeds the cached value below; it is
		// overwritten before the params are applied.
		buttonLayoutParams = new LinearLayout.LayoutParams(0, 0, 1.0f);
		buttonLayoutParams.height = keyHeight;
		buttonLayoutParams.width = keyWidth;
		buttonLayoutParams.rightMargin = (int) NFilterUtils.getInstance()
				.convertDpToPixel(2, context);

		if (!marginsInitialized) {
			if (cachedRightMargin == 0) {
				cachedRightMargin = buttonLayoutParams.rightMargin;
			}
			marginsInitialized = true;
			NFilterLOG.i(SecurityHelper.xorDecode(""), NFilterTO.decodeString("") + cachedRightMargin);
		}

		buttonLayoutParams.leftMargin = (int) NFilterUtils.getInstance()
				.convertDpToPixel(1, context);
		buttonLayoutParams.rightMargin = (int) NFilterUtils.getInstance()
				.convertDpToPixel(1, context);

		int occurrences = countOccurrences(arr, key);
		if (occurrences != 0) {
			// Math.random() * 3 truncates to 0, 1 or 2, and dividing by 2 yields 0 for the first
			// two, so the gap goes on the right about two thirds of the time and on the left
			// otherwise.
			int randGap = (int) (Math.random() * 3);
			if (randGap / 2 == 0) {
				buttonLayoutParams.rightMargin = halfKeyWidth * occurrences
						+ (int) NFilterUtils.getInstance().convertDpToPixel(1, context);
			} else {
				buttonLayoutParams.leftMargin = halfKeyWidth * occurrences
						+ (int) NFilterUtils.getInstance().convertDpToPixel(1, context);
			}
		} else {
			buttonLayoutParams.rightMargin = (int) NFilterUtils.getInstance()
					.convertDpToPixel(1, context);
		}

		btn.setLayoutParams(buttonLayoutParams);
		// New click and touch listeners are attached on every fill; the touch listener is told the
		// key's index.
		btn.setOnClickListener(new KeypadKeyClickListener(this));
		btn.setOnTouchListener(new KeyTouchListener(this, i));
	}

	/**
	 * Sends one freshly built NFilterTO to each listener, carrying the field name, a fixed keypad
	 * type code and focusValue. Only focus 0 adds input data, and the listener count is read once
	 * before the loop. With input present, the bytes pass through decrypt, encryptBase64 and
	 * decrypt again, and the two byte arrays are zeroed before the listener is called.
	 */
	private void notifyKeyListeners(long focusValue) {
		NFilterLOG.i(NFilterTO.decodeString(""), SecurityHelper.xorDecode(""));
		int size = listeners.size();
		int index = 0;

		while (index < size) {
			NFilterOnClickListener listener = listeners.elementAt(index);

			NFilterTO to = new NFilterTO();
			to.setFieldName(config.getKeyData());
			to.setKeyPadType(6868156910171058480L);
			to.setFocus(focusValue);

			if (focusValue == 0L) {
				// With no input the object carries empty strings, a plain length of 0 and null
				// plain data.
				if (inputLength == -1) {
					NFilterLOG.i(NFilterTO.decodeString(""), SecurityHelper.xorDecode(""));
					to.setEncData("");
					to.setPlainLength(0);
					to.setDummyData("");
					to.setPlainData(null);
				} else {
					// Copies only the entered part: with inputLength 2, bytes 0 to 2 are copied
					// and the plain length sent is 3.
					byte[] data = new byte[inputLength + 1];
					for (int i = 0; i < inputLength + 1; i++) {
						data[i] = inputBuffer[i];
					}

					byte[] plain = NFilterUtils.getInstance().decrypt(data);
					String encrypted = NFilterUtils.getInstance().encryptBase64(plain);
					byte[] decrypted = NFilterUtils.getInstance().decrypt(encrypted);

					// When the result is sent, the encoded bytes are the decrypted input.
					// Otherwise they are config.getOutputBytes(), which onCancel rebuilds from
					// inputChars.
					if (config.isResultSent()) {
						String labels = engine.encodeBytes(decrypted);
						to.setEncData(engine.getPrimaryText() + labels);
						NFilterLOG.i(NFilterTO.decodeString(""), labels);
					} else {
						String labels = engine.encodeBytes(config.getOutputBytes());
						to.setEncData(engine.getPrimaryText() + encodedSuffix + encodedPrefix + labels);
						NFilterLOG.i(SecurityHelper.xorDecode(""), labels);
					}

					to.setPlainLength(inputLength + 1);
					// The dummy string has the same length as the input, but its characters are
					// random.
					String dummyStr = randomDummyString(inputLength + 1);
					to.setDummyData(dummyStr);
					to.setPlainData(encrypted);

					if (plainNormalEnabled) {
						to.setPlainNormalData(encrypted);
					}
					to.setDeleting(deleting);

					for (int i = 0; i < plain.length; i++) {
						plain[i] = 0;
					}
					for (int i = 0; i < decrypted.length; i++) {
						decrypted[i] = 0;
					}
				}
			}

			index++;
			// The listener receives the object after the local byte arrays were cleared; the
			// Base64 string stays in the object.
			listener.onNFilterClick(to);
		}
	}

	/**
	 * Applies a mode request. It first remaps the request by config.getErrorCode(): code 2 forces
	 * symbols-lower, turning shift-next into a reset, and code 1 turns shift-next from numeric, or
	 * any request from letters, into letters with shift-next. It then picks a label table and
	 * prefix, updates currentMode, swaps the delete key image, stores clearRequested and redraws
	 * through populateKeys.
	 */
	private void transitionMode(long newMode, boolean clearRequested) {
		NFilterLOG.i(NFilterTO.decodeString(""), SecurityHelper.xorDecode(""));

		if (newMode != modeNumeric) {
			if (config.getErrorCode() == 2 && currentMode == modeNumeric
					&& newMode == actionShiftNext) {
				currentMode = modeSymbolsLower;
				newMode = actionReset;
			} else if (config.getErrorCode() == 2
					&& newMode == actionShiftNext) {
				currentMode = modeSymbolsLower;
				newMode = actionReset;
			} else if (config.getErrorCode() == 2 && currentMode == modeLetters) {
				currentMode = modeSymbolsLower;
			} else if (config.getErrorCode() == 1 && currentMode == modeNumeric
					&& newMode == actionShiftNext) {
				currentMode = modeLetters;
				newMode = actionShiftNext;
			} else if (config.getErrorCode() == 1 && currentMode == modeLetters) {
				currentMode = modeLetters;
				newMode = actionShiftNext;
			}
		}

		String prefix = "";
		String[][] labels = null;
		int rowCount = config.getRowCount();
		boolean loadData = true;
		// Numeric mode needs more than two rows. With a row count of 2 a nested reset redraws the
		// current mode, labels stay null here, and the later populateKeys call returns at its null
		// check.
		if (newMode == modeNumeric) {
			if (rowCount != 2) {
				currentMode = modeNumeric;
				labels = numericKeyLabels;
				prefix = NFilterTO.decodeString("");
				loadData = true;
			} else {
				switchMode(actionReset);
				loadData = true;
			}
		} else if (newMode == actionShiftNext) {
			if (currentMode == modeLetters || currentMode == modeSymbolsLower) {
				currentMode = modeLetters;
				prefix = SecurityHelper.xorDecode("");
				labels = normalKeyLabels;
				loadData = true;
			} else if (currentMode == modeNumeric) {
				currentMode = modeLetters;
				prefix = NFilterTO.decodeString("");
				labels = normalKeyLabels;
				loadData = true;
			}
		} else if (newMode == modeSymbols) {
			if (currentMode == modeLetters || currentMode == modeSymbolsLower) {
				currentMode = currentMode == modeLetters ? modeSymbolsLower : modeLetters;
				if (currentMode == modeLetters) {
					labels = normalKeyLabels;
					prefix = SecurityHelper.xorDecode("");
				} else {
					if (useAlternateLayout) {
						labels = upperKeyLabels;
					} else {
						labels = lowerKeyLabels;
					}
					prefix = NFilterTO.decodeString("");
				}
			}
			loadData = false;
		} else if (newMode == actionReset) {
			if (currentMode == modeLetters || currentMode == modeSymbolsLower) {
				if (currentMode == modeLetters) {
					labels = normalKeyLabels;
				} else {
					if (useAlternateLayout) {
						labels = upperKeyLabels;
					} else {
						labels = lowerKeyLabels;
					}
				}
				prefix = currentMode == modeLetters ? SecurityHelper.xorDecode("") : NFilterTO.decodeString("");
				loadData = true;
			} else {
				if (currentMode == modeNumeric) {
					labels = numericKeyLabels;
					prefix = SecurityHelper.xorDecode("");
				}
				loadData = true;
			}
		}
		// The delete key image follows the mode; failures when setting the image outside
		// symbols-lower are ignored.
		if (currentMode == modeSymbolsLower) {
			deleteButton.setImageResource(resources.getIdentifier(
					NFilterTO.decodeString(""), SecurityHelper.xorDecode(""), packageName));
		} else {
			try {
				deleteButton.setImageResource(resources.getIdentifier(
						NFilterTO.decodeString(""), SecurityHelper.xorDecode(""), packageName));
			} catch (Exception ignored) {
			}
		}

		this.pendingClear = clearRequested;
		NFilterLOG.i(NFilterTO.decodeString(""), SecurityHelper.xorDecode("") + this.pendingClear);
		populateKeys(labels, prefix, loadData);
	}

	private void recycleButtonImage(ImageButton button) {
		Drawable bgDrawable = button.getDrawable();
		if (bgDrawable instanceof BitmapDrawable) {
			BitmapDrawable bmpDrawable = (BitmapDrawable)bgDrawable;
			bmpDrawable.getBitmap().recycle();
		}
		bgDrawable.setCallback(null);
	}

	/**
	 * Does nothing when the configuration reports an error. Otherwise the button's params must be
	 * RelativeLayout params, or the cast throws ClassCastException.
	 */
	private void setButtonSize(ImageButton buttonView, int btnWidth, int btnHeight) {
		if (config.hasError()) {
			return;
		}

		RelativeLayout.LayoutParams lpView = (RelativeLayout.LayoutParams) buttonView.getLayoutParams();
		lpView.width = btnWidth;
		lpView.height = btnHeight;
		buttonView.setLayoutParams(lpView);
	}

	/**
	 * Sets key btnNo's image from prefix plus the key number in numeric mode, or prefix plus the
	 * normalKeyLabels entry in the other modes. If the name does not resolve, only keys 0 to 9 in
	 * letters or symbols-lower mode try a second name built with a fallback prefix; other keys end
	 * with id 0.
	 */
	private void setKeyImage(String[][] keyLabels, String prefix, int btnNo, int row, int col) {
		if (keyLabels == null) {
			NFilterLOG.i(NFilterTO.decodeString(""), SecurityHelper.xorDecode("") + prefix);
			return;
		}

		String keyName = prefix;
		if (currentMode == modeNumeric) {
			keyName += btnNo;
		} else {
			keyName += normalKeyLabels[row][col];
		}

		int drawableId = resources.getIdentifier(keyName, NFilterTO.decodeString(""), packageName);
		if (drawableId <= 0) {
			try {
				boolean isLettersOrNumbers = (currentMode == modeLetters || currentMode == modeSymbolsLower);

				if (!isLettersOrNumbers || btnNo >= 10) {
					drawableId = 0;
				} else {
					String newPrefix = "";
					if (currentMode == modeLetters || (currentMode == modeSymbolsLower && useAlternateLayout)) {
						newPrefix = SecurityHelper.xorDecode("");
					} else {
						newPrefix = NFilterTO.decodeString("");
					}

					if (currentMode == modeSymbolsLower && !useAlternateLayout) {
						drawableId = resources.getIdentifier(newPrefix + btnNo, NFilterTO.decodeString(""), packageName);
					} else {
						drawableId = resources.getIdentifier(newPrefix + keyLabels[row][btnNo], SecurityHelper.xorDecode(""), packageName);
					}

					if (drawableId <= 0) {
						NFilterLOG.i(SecurityHelper.xorDecode(""), NFilterTO.decodeString("") + newPrefix + keyLabels[row][col]);
						// Diagnostic strings are built but not logged.
						SecurityHelper.xorDecode("");
						new StringBuilder().insert(0, NFilterTO.decodeString("")).append(newPrefix)
								.append(keyLabels[row][col]).toString();
					}
				}
			} catch (Exception ex) {
				SecurityHelper.xorDecode("");
				new StringBuilder().insert(0, NFilterTO.decodeString("")).append(keyName)
						.append(keyLabels[row][col]).append(SecurityHelper.xorDecode(""))
						.append(ex.getMessage()).toString();
			}
		}

		// Running out of memory or any other exception while decoding the image is caught, so one
		// failed key does not stop populateKeys from filling the rest.
		try {
			buttons[btnNo].setImageResource(drawableId);
		} catch (OutOfMemoryError oome) {
			System.gc();
			// Diagnostic strings are built but not logged.
			NFilterTO.decodeString("");
			new StringBuilder().insert(0, SecurityHelper.xorDecode("")).append(oome.getMessage()).toString();
			NFilterTO.decodeString("");
			new StringBuilder().insert(0, SecurityHelper.xorDecode("")).append(Debug.getNativeHeapSize()).toString();
			NFilterTO.decodeString("");
			new StringBuilder().insert(0, SecurityHelper.xorDecode("")).append(Debug.getNativeHeapFreeSize()).toString();
			NFilterTO.decodeString("");
			new StringBuilder().insert(0, SecurityHelper.xorDecode("")).append(Debug.getNativeHeapAllocatedSize()).toString();
			NFilterTO.decodeString("");
			new StringBuilder().insert(0, SecurityHelper.xorDecode(""))
					.append(Runtime.getRuntime().totalMemory() / (1024 * 1024)).append(NFilterTO.decodeString("")).toString();
			SecurityHelper.xorDecode("");
			new StringBuilder().insert(0, NFilterTO.decodeString(""))
					.append(Runtime.getRuntime().maxMemory() / (1024 * 1024)).append(SecurityHelper.xorDecode("")).toString();
			NFilterTO.decodeString("");
			new StringBuilder().insert(0, SecurityHelper.xorDecode(""))
					.append(Runtime.getRuntime().freeMemory() / (1024 * 1024)).append(NFilterTO.decodeString("")).toString();
			SecurityHelper.xorDecode("");
			new StringBuilder().insert(0, NFilterTO.decodeString(""))
					.append(Runtime.getRuntime().freeMemory()).toString();
			SecurityHelper.xorDecode("");
			new StringBuilder().insert(0, NFilterTO.decodeString(""))
					.append((Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory()) / (1024 * 1024))
					.append(SecurityHelper.xorDecode("")).toString();
		} catch (Exception ex) {
			NFilterTO.decodeString("");
			new StringBuilder().insert(0, SecurityHelper.xorDecode("")).append(keyName)
					.append(keyLabels[row][col]).append(NFilterTO.decodeString(""))
					.append(ex.getMessage()).toString();
		}
	}

	/**
	 * Walks the four label rows and numbers keys 0 to 35 in order: row 2, column 0 is key 20,
	 * found under the button name ending in 21. Each button is looked up once, then tagged "row" +
	 * separator + "col" and given its label as content description. When useRowLayout is true its
	 * spacing and listeners are set again.
	 */
	private void populateKeys(String[][] keyLabels, String prefix, boolean useRowLayout) {
		if (keyLabels == null) {
			NFilterLOG.i(SecurityHelper.xorDecode(""), NFilterTO.decodeString("") + currentMode);
			return;
		}

		int[] rowKeys = {};
		int[] rowKeyCounts = {};
		int btnNo = 0;

		for (int row = 0; row < 4; row++) {
			int[] keyList = sortedRowBytes(rowKeys[row], rowKeyCounts[row]);

			// The content description comes from getKeyBytes, which reads the tag set on the line
			// just before it, so the tag must be written first.
			for (int col = 0; col < rowKeyCounts[row]; col++) {
				if (buttons[btnNo] == null) {
					int btnResId = resources.getIdentifier(SecurityHelper.xorDecode("") + (btnNo + 1),
							NFilterTO.decodeString(""), packageName);
					buttons[btnNo] = (NFilterButton) rootGroup.findViewById(btnResId);
				}

				buttons[btnNo].setTag(row + SecurityHelper.xorDecode("") + col);
				buttons[btnNo].setContentDescription(new String(getKeyBytes(buttons[btnNo].getTag())));
				setKeyImage(keyLabels, prefix, btnNo, row, col);

				if (useRowLayout) {
					setupKeyButton(btnNo, keyList, col);
				}

				btnNo++;
			}
		}

		// A pending clear zeroes inputBuffer from index 0 up to but not including inputLength,
		// marks the input empty and sends listeners a focus-0 update with empty data.
		if (pendingClear) {
			for (int i = 0; i < inputLength; i++) {
				inputBuffer[i] = 0;
			}
			inputLength = -1;
			notifyKeyListeners(0L);
		}
	}

	/**
	 * Splits a key tag into row and column and returns that label's bytes in the platform charset,
	 * taken from the current mode's table. It returns null for any other mode, and a tag that does
	 * not parse throws NumberFormatException.
	 */
	private byte[] getKeyBytes(Object tag) {
		String[] splitTag = ((String) tag).split(SecurityHelper.xorDecode(""));
		if (currentMode == modeLetters) {
			return normalKeyLabels[Integer.parseInt(splitTag[0])][Integer.parseInt(splitTag[1])].getBytes();
		} else if (currentMode == modeSymbolsLower) {
			if (useAlternateLayout) {
				return upperKeyLabels[Integer.parseInt(splitTag[0])][Integer.parseInt(splitTag[1])].getBytes();
			} else {
				return lowerKeyLabels[Integer.parseInt(splitTag[0])][Integer.parseInt(splitTag[1])].getBytes();
			}
		} else if (currentMode == modeNumeric) {
			return numericKeyLabels[Integer.parseInt(splitTag[0])][Integer.parseInt(splitTag[1])].getBytes();
		}
		return null;
	}

	/**
	 * Reads bytes from the engine with both arguments reduced by one, widens each to 0..255 and
	 * sorts them ascending; for example {-1, 3} becomes {3, 255}. setupKeyButton counts matches in
	 * this list to size a key's gap.
	 */
	private int[] sortedRowBytes(int col, int rowKeyCount) {
		byte[] keys = engine.readRange(col - 1, rowKeyCount - 1);

		int[] indices = new int[keys.length];
		for (int i = 0; i < keys.length; i++) {
			indices[i] = keys[i] & 0xff;
		}
		Arrays.sort(indices);
		return indices;
	}

	/**
	 * False only when the entered count equals bufferSize exactly: with bufferSize 8 and
	 * inputLength 7 the buffer is full.
	 */
	private boolean hasRemainingInput() {
		return this.bufferSize != (this.inputLength + 1);
	}

	/**
	 * A plain mode change never asks for the input to be cleared.
	 */
	private void switchMode(long newMode) {
		transitionMode(newMode, false);
	}

	/**
	 * Sizes the three top-row buttons and stores the key dimensions for later calls. The default
	 * button is two keys wide and one seventh shorter than a slot: with slotSize 140 it is 120
	 * high. The row is 130 high unless config.getMaxRetries() gives a non-zero height.
	 */
	private void applyLayout(KeypadLayoutInfo param) {
		int scaledKeyWidth = param.getKeyWidth();
		int slotSize = computeSlotSize(param, 6, this.baseSize);

		int btnWidth = scaledKeyWidth * 2;
		int btnHeight2 = slotSize - (slotSize / 7);

		// 1. LinearLayout
		ViewGroup layout = (ViewGroup) rootGroup.findViewById(
				resources.getIdentifier(NFilterTO.decodeString(""),
						SecurityHelper.xorDecode(""), packageName));
		if (layout == null) {
			NFilterLOG.i(NFilterTO.decodeString(""), SecurityHelper.xorDecode(""));
		} else {
			NFilterLOG.i(NFilterTO.decodeString(""), SecurityHelper.xorDecode("") + layout.getId());
		}

		if (!showHeight) {
			layout.setVisibility(View.GONE);
		} else {
			if (!config.hasError()) {
				LinearLayout.LayoutParams param1 = (LinearLayout.LayoutParams) layout.getLayoutParams();
				// This height is applied only when the configuration reports no error, matching
				// setButtonSize, which also skips when there is an error.
				param1.height = config.getMaxRetries() == 0
						? btnHeight2 + 10 : config.getMaxRetries();
				layout.setLayoutParams(param1);
			}

			int imgBtn4Id = resources.getIdentifier(NFilterTO.decodeString(""),
					SecurityHelper.xorDecode(""), packageName);
			ImageButton imgBtn4 = (ImageButton) rootGroup.findViewById(imgBtn4Id);
			// This button and the sixth one report a fixed focus code to the listeners instead of
			// entering a key.
			imgBtn4.setOnClickListener(new FocusClickListener(this, 7265331176354107495L));

			if (config.getKeyType() == null) {
				setButtonSize(imgBtn4, btnWidth, btnHeight2);
			} else {
				// An override must have the form width, separator, height, such as two integers; a
				// missing part throws ArrayIndexOutOfBoundsException and a non-number throws
				// NumberFormatException.
				String[] array4 = config.getKeyType().split(NFilterTO.decodeString(""));
				setButtonSize(imgBtn4, Integer.parseInt(array4[0]), Integer.parseInt(array4[1]));
			}

			int imgBtn5Id = resources.getIdentifier(SecurityHelper.xorDecode(""),
					NFilterTO.decodeString(""), packageName);
			ImageButton imgBtn5 = (ImageButton) rootGroup.findViewById(imgBtn5Id);
			imgBtn5.setOnClickListener(new DoImageClickListener(this));

			if (config.getMaskedText() == null) {
				setButtonSize(imgBtn5, btnWidth, btnHeight2);
			} else {
				String[] array5 = config.getMaskedText().split(SecurityHelper.xorDecode(""));
				setButtonSize(imgBtn5, Integer.parseInt(array5[0]), Integer.parseInt(array5[1]));
			}

			int imgBtn6Id = resources.getIdentifier(NFilterTO.decodeString(""),
					SecurityHelper.xorDecode(""), packageName);
			ImageButton imgBtn6 = (ImageButton) rootGroup.findViewById(imgBtn6Id);
			imgBtn6.setOnClickListener(new FocusClickListener(this, -5743565934200411539L));

			if (config.getSessionId() == null) {
				setButtonSize(imgBtn6, btnWidth, btnHeight2);
			} else {
				String[] array6 = config.getSessionId().split(NFilterTO.decodeString(""));
				setButtonSize(imgBtn6, Integer.parseInt(array6[0]), Integer.parseInt(array6[1]));
			}
		}

		// Store dimensions for key buttons
		keyHeight = param.getKeyHeight();
		keyWidth = param.getKeyWidth();
		halfKeyWidth = param.getHalfKeyWidth();
	}

	private void hideToolTipView() {
		toolTipView.setVisibility(View.GONE);
	}

	/**
	 * Returns false, touching no views, when initKeypad fails. Otherwise it builds the keypad in a
	 * fixed order: tooltip and root group, then layout, then control buttons, then the first key
	 * fill. Key sizes are set before applyLayout and set again inside it.
	 */
	@Override
	public boolean shouldIntercept(KeypadLayoutInfo param) {
		if (!initKeypad()) {
			return false;
		}

		if (config.isVibrate()) {
			setupToolTip();
		}

		keyHeight = param.getKeyHeight();
		keyWidth = param.getKeyWidth();
		halfKeyWidth = param.getHalfKeyWidth();

		applyLayout(param);
		setupButtons();

		switchMode(actionReset);
		return true;
	}

	/**
	 * Removes the last entry. With inputLength 2 it zeroes byte 2, drops to 1 and, when the result
	 * is not sent, rebuilds the output bytes from inputChars 0 and 1, skipping null entries.
	 * Listeners get a focus-0 update whether or not there was input; any exception is ignored.
	 */
	@Override
	public void onCancel() {
		try {
			if (inputLength > -1) {
				if (config.getMinLength() != 0) {
					deleting = true;
				}
				inputBuffer[inputLength] = 0;
				inputLength--;

				if (!config.isResultSent()) {
					String str = "";
					for (int i=0; i<=inputLength; i++) {
						if (inputChars[i] != null) {
							str += inputChars[i];
						} else {
							NFilterLOG.i(SecurityHelper.xorDecode(""), NFilterTO.decodeString(""));
						}
					}
					engine.initCodec();
					config.setOutputBytes(str.getBytes());
				}

				notifyKeyListeners(0L);
			} else {
				notifyKeyListeners(0L);
			}
		} catch (Exception ignored) {
		}
	}

	/**
	 * Replaces both input arrays with new ones of the configured size and marks the input empty;
	 * no listener is notified.
	 */
	@Override
	public void onResume() {
		this.inputBuffer = new byte[bufferSize];
		this.inputChars = new String[bufferSize];
		inputLength = -1;
	}

	/**
	 * The static accessors below give listener classes outside this class access to private fields
	 * and methods.
	 */
	static public long getCurrentMode(KeypadView keypadView) {
		return keypadView.currentMode;
	}

	static public void applyMode(KeypadView keypadView, long newMode) {
		keypadView.switchMode(newMode);
	}

	static public boolean isHasRemainingInput(KeypadView keypadView) {
		return keypadView.hasRemainingInput();
	}

	/**
	 * Returns the value just assigned.
	 */
	static public boolean setFinished(KeypadView keypadView, boolean finished) {
		return keypadView.finished = finished;
	}

	static public int getInputLength(KeypadView keypadView) {
		return keypadView.inputLength;
	}

	static public int getButtonResourceId(KeypadView keypadView, View v, int i) {
		return keypadView.resolveResourceId(v, i);
	}

	static public long getKeypadType(KeypadView keypadView) {
		return keypadView.keypadType;
	}

	static public GestureDetector getGestureDetector(KeypadView keypadView) {
		return keypadView.gestureDetector;
	}

	static public ViewGroup getRootGroup(KeypadView keypadView) {
		return keypadView.rootGroup;
	}

	static public NFilterToolTipView getToolTipView(KeypadView keypadView) {
		return keypadView.toolTipView;
	}

	static public void hideToolTip(KeypadView keypadView) {
		keypadView.hideToolTipView();
	}

	static public void showToolTip(KeypadView keypadView, int i, int[] arr) {
		keypadView.showToolTipAt(i, arr);
	}

	static public void notifyListeners(KeypadView keypadView, long focusValue) {
		keypadView.notifyKeyListeners(focusValue);
	}

	static public boolean isFinished(KeypadView keypadView) {
		return keypadView.finished;
	}

	static public boolean setDeleting(KeypadView keypadView, boolean deleting) {
		return keypadView.deleting = deleting;
	}

	/**
	 * Post-increment: it returns the value before the step, so from empty it returns -1 and leaves
	 * inputLength at 0. It does not check against bufferSize.
	 */
	static public int advanceInputLength(KeypadView keypadView) {
		return keypadView.inputLength++;
	}

	/**
	 * Returns the live buffer, so writes through it change what notifyKeyListeners reads.
	 */
	static public byte[] getInputBuffer(KeypadView keypadView) {
		return keypadView.inputBuffer;
	}

	static public byte[] getKeyBytes(KeypadView keypadView, Object tag) {
		return keypadView.getKeyBytes(tag);
	}

	static public String[] getInputChars(KeypadView keypadView) {
		return keypadView.inputChars;
	}

	/**
	 * Rebuilds the layout like shouldIntercept but skips initKeypad and the tooltip, reusing the
	 * existing rootGroup; the reset redraw does not clear the input.
	 */
	@Override
	public void onLayoutChanged(KeypadLayoutInfo param) {
		applyLayout(param);
		setupButtons();
		NFilterLOG.i(NFilterTO.decodeString(""), SecurityHelper.xorDecode("") + currentMode);
		switchMode(actionReset);
	}

	/**
	 * Returns x, y, width and height for the tooltip of view v, with the size 1.5 times the key's.
	 * For a key at left 300 and top 1500, 90 wide and 120 high, on a 1080-wide screen with the
	 * default offset of 20, x is 300 - 30 = 270 and y is 1500 - 240 - 20 = 1240, at 135 by 180.
	 */
	public int[] computeToolTipPosition(View v) {
		int[] pos = new int[2];
		int adjustX = 5;
		int adjustY = 10;
		v.getLocationOnScreen(pos);

		Rect rc = new Rect(pos[0], pos[1], pos[0] + v.getWidth(), pos[1] + v.getHeight());
		rootGroup.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

		WindowManager wm = (WindowManager) context
				.getSystemService(SecurityHelper.xorDecode(""));
		int screenWidth = wm.getDefaultDisplay().getWidth();

		int tmpX = 0;
		int tmpY = 0;

		// Near the right edge the tooltip moves left by half the key width plus 5, near the left
		// edge it is pinned at 5, and otherwise it sits a third of a key width left of the key.
		if (rc.left + v.getWidth() > screenWidth - adjustY) {
			tmpX = rc.left - v.getWidth() / 2 - adjustX;
		} else if (rc.left < adjustY) {
			tmpX = adjustX;
		} else {
			tmpX = rc.left - v.getWidth() / 3;
		}

		int adjustY2;
		// A configured width of 0 means the default vertical gap of 20 pixels.
		if (config.getWidth() == 0) {
			adjustY2 = 20;
		} else {
			adjustY2 = config.getWidth();
		}

		tmpY = rc.top - v.getHeight() * 2 - adjustY2;

		// In debug mode the tooltip goes below the key, matching the upward shift of the root in
		// setupToolTip.
		if (config.isDebug()) {
			tmpY = rc.top + v.getHeight() + adjustY2;
		}

		return new int[] { tmpX, tmpY, v.getWidth() + v.getWidth() / 2,
				v.getHeight() + v.getHeight() / 2 };
	}

	/**
	 * Same setup as the other constructor, but it also passes name to the base class.
	 */
	public KeypadView(Context context, String name, KeypadSettings config) {
		super(context, name, config);
		this.buttons = new NFilterButton[36];
		this.bufferSize = config.getMaxLength();
		this.plainNormalEnabled = config.isVisible();
		this.keypadType = config.getSeed();
		this.useAlternateLayout = config.isRandomized();
		this.inputBuffer = new byte[this.bufferSize];
		this.inputChars = new String[this.bufferSize];
	}

    /** Hands the given focus value (prev / next / done) to the keypad's listeners. */
    public static class FocusClickListener implements android.view.View.OnClickListener {
        /**
         * The owning keypad whose listeners receive the update.
         */
        public final KeypadView owner;
        /**
         * The code sent as the focus value; applyLayout passes non-zero codes, so those updates
         * carry no input data.
         */
        public final long focus;
        public FocusClickListener(KeypadView owner, long focus) {
            this.owner = owner;
            this.focus = focus;
        }
        @Override
        public void onClick(android.view.View v) {
            notifyListeners(owner, focus);
        }
    }
}
