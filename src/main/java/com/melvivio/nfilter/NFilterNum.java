/*
 * Hosts a full-screen numeric secure keypad Activity that reads its settings from the launching
 * intent, builds the keypad from them and shows masked input as keys are pressed. onCreate copies
 * the intent extras into fields and a KeypadSettings object, creates a KeypadLayoutInfo and a
 * KeyLabelsAlt coordinator, then calls onConfigurationChanged, which builds the NumInputLayout
 * once through setupKeypad and applies the portrait or landscape layout. Each keypad change
 * arrives in onNFilterClick, which stores the plain and encrypted values and writes a masked
 * string into the input fields. After two seconds, handler messages 100 and 200 fire; finish,
 * onDestroy and each new render or configuration change cancel them. The static getters let code
 * holding an instance read its private state.
 */
package com.melvivio.nfilter;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.method.KeyListener;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.melvivio.nfilter.command.view.NFilterOnClickListener;
import com.melvivio.nfilter.command.view.NFilterTO;
import com.melvivio.nfilter.util.NFilterLOG;
import com.melvivio.nfilter.util.NFilterUtils;
import com.melvivio.nfilter.util.SecurityHelper;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * 싱글 PIN Pad 프로세스를 위한 Class
 */

public class NFilterNum extends Activity implements NFilterOnClickListener,
		KeyListener {

	/**
	 * Static accessors that return one field of the given instance; there is no null check, so a
	 * null argument throws NullPointerException.
	 */
	public static Intent getHostIntent(NFilterNum o) {
		return o.hostIntent;
	}

	public static String getPkgName(NFilterNum o) {
		return o.packageName;
	}

	public static String getTitleText(NFilterNum o) {
		return o.titleText;
	}

	public static String getPlainNormal(NFilterNum o) {
		return o.plainNormal;
	}
	public static boolean isKeepCursor(NFilterNum o) {
		return o.keepCursor;
	}
	
	public static boolean isLaunchPrivacy(NFilterNum o)
	{
		return o.launchPrivacy;
	}
	
	public static byte[] getFieldName(NFilterNum o)
	{
		return o.fieldName;
	}

	public static View getAnchorView(NFilterNum o) {
		return o.anchorView;
	}

	public static NumInputLayout getKeypadView(NFilterNum o) {
		return o.keypadView;
	}

	public static String getAesEncData(NFilterNum o) {
		return o.aesEncData;
	}

	public static KeypadLayoutInfo getKeypadHelper(NFilterNum o) {
		return o.keypadHelper;
	}

	/**
	 * Created in onCreate and cleared in onDestroy; onConfigurationChanged and both orientation
	 * layouts dereference it, so they must run between those two calls.
	 */
	private KeypadLayoutInfo keypadHelper = null;
	private String hintText = "";
	private String displayText = "";
	private String subtitle = null;
	private int pinLength = 0;
	private int layoutType = 0;
	private String keyName = "";
	private String headerText = null;
	private int textSize = 0;
	/**
	 * The intent that launched this Activity, captured in onCreate and read for every setting.
	 */
	private Intent hostIntent = null;
	private String packageName = "";
	private boolean showRightPanel = false;
	private boolean autoAdvance = true;
	private boolean secureEntry = false;
	/**
	 * Assigned in onCreate; its shouldIntercept is called again with the updated helper after each
	 * orientation layout.
	 */
	public BaseKeypadView layoutCoordinator = null;
	private boolean keepCursor = false;
	private boolean shuffleKeys = false;
	private boolean showImage = false;
	private boolean useDefaultLayout = true;
	private boolean isDeleting = false;
	private boolean launchPrivacy = false;
	private String prefixText = null;
	private String suffixText = null;
	private boolean keepLength = false;
	/**
	 * Defaults to 1 and is replaced by the parsed integer extra in onCreate; onNFilterClick uses
	 * it to pick the masking scheme (0 shows every digit, 1 masks all but the last, 2 masks all, 4
	 * and 5 keep the first six digits visible).
	 */
	private int inputMode = 1;
	private int cursorOffset = 0;
	private int tintColor = 0;
	/**
	 * Overwritten in onCreate from an int extra with the same default of 3, then copied into
	 * keypadView.inputGravity.
	 */
	private int retryCount = 3;
	private boolean showPreview;
	private String titleText = "";
	private String fallbackText = "";
	private String splitText = "";
	/**
	 * Set in onCreate to 13 when secureEntry is on or inputMode is 5; otherwise it is the parsed
	 * extra, or 64 if that extra is empty. It becomes both the settings' maximum length and the
	 * segment count for splitPin.
	 */
	private int maxDigits = 0;
	private boolean focusOnFirst = false;
	private boolean compactMode = false;
	private boolean customFont = false;
	private Bitmap iconBitmap = null;
	private String extraText = null;
	private boolean useContext = false;
	private int contextMode = 0;
	private int contextFlags = 0;
	private boolean hasExtraFlag = false;
	private boolean showHint = false;
	private String mainText = null;
	private String secondaryText = null;
	private String tertiaryText = null;
	private int marginLeft = 0;
	private int marginTop = 0;
	private String placeholder = null;
	private int inputLength = 0;
	private String label = null;
	private boolean clearOnStart = false;
	private String fontAssetPath = "";
	private int buttonCount = 0;
	private int buttonStyle = 0;
	private int buttonWidth = 0;
	/**
	 * onCreate reads this field from an extra whose default is 16, so the initial value here only
	 * applies before onCreate runs.
	 */
	private int keySpacing = 1;
	private boolean animationsEnabled = true;
	private boolean vibrate = true;
	private float textAlpha = 0;
	private HashMap<Integer, String> extraMap = null;
	private String dataSuffix = null;
	/**
	 * Replaced in onCreate by a string array extra; getStringArrayExtra yields null when the extra
	 * is absent, so this can become null.
	 */
	private String[] encryptedParts = new String[2];
	private String[] splitParts = new String[2];
	private boolean invertColors = false;
	private boolean screenLock = false;

	/**
	 * Registered in onCreate through registerConfigReceiver and unregistered in onDestroy.
	 */
	private BroadcastReceiver configReceiver = new FinishResultReceiver(this);
	/**
	 * Receives messages 100 and 200, which onNFilterClick sends with a 2000 ms delay; any pending
	 * ones are removed before each new render and on configuration change, finish and destroy.
	 */
	public Handler uiHandler = new PasswordMaskHandler(this);
	private NumInputLayout keypadView = null;
	/**
	 * Latest values copied from the NFilterTO in onNFilterClick; they are public so other code can
	 * read them.
	 */
	public String plainData = null;
	public String encData = "";
	public String dummyData = null;
	public int plainLength = 0;

	private byte[] fieldName = null;

	/**
	 * Returns the launching intent with an int extra of 110 as a cancelled result; setResult has
	 * to come before super.onBackPressed, which finishes the Activity.
	 */
	@Override
	public void onBackPressed() {
		Intent cancelIntent = getIntent();
		cancelIntent.putExtra(SecurityHelper.xorDecode(""), 110);
		setResult(RESULT_CANCELED, cancelIntent);
		super.onBackPressed();
	}

	/**
	 * Changes the JVM default locale and the base context's resource configuration; onCreate calls
	 * it before setContentView so the layout's resources resolve in that locale.
	 */
	public void setLocale(String lang) {
		Locale myLocale = new Locale(lang);
		Locale.setDefault(myLocale);
		Configuration config = new Configuration();
		config.locale = myLocale;
		getBaseContext().getResources().updateConfiguration(config,
				getBaseContext().getResources().getDisplayMetrics());
	}

	/**
	 * 세로 Layout 구현
	 */
	private void applyPortraitLayout() {
		// NFilterUtils maps the SDK integer to a release number; only release numbers 3, 4 and 5,
		// together with one of two layout names, reach the grid-specific branches below.
		int osVer = NFilterUtils.getReleaseVersion(android.os.Build.VERSION
				.SDK_INT);
		// Height plus width of the keypad area, compared with SIZE_DEFAULT_W_REAL (2080). For
		// example, 1280 + 800 = 2080 is not greater and keeps the 3-column grid, while 1920 + 1200
		// = 3120 doubles it.
		int ScheckWidth = this.keypadHelper.getHeight()
				+ this.keypadHelper.getWidth();
		NFilterLOG.i(SecureKeyBuffer.xorDecode(""),
				SecurityHelper.xorDecode("") + osVer);

		// The first branch runs when the release number is outside 3 to 5, or when the layout name
		// matches neither name; otherwise the autoAdvance flag picks one of the grid branches.
		if ((osVer != 3 && osVer != 4 && osVer != 5)
				|| (!keypadHelper.getLayoutName().equals(
						SecureKeyBuffer.xorDecode("")) && !keypadHelper
						.getLayoutName().equals(SecurityHelper.xorDecode("")))) {
			// Within the ordinary branch, one layout name at density 160 gets the compact layout;
			// every other case gets layoutWithKeyboard with the helper's key height.
			if (keypadHelper.getLayoutName().equals(
					SecureKeyBuffer.xorDecode(""))
					&& this.keypadHelper.getDensityDpi() == 160) {
				keypadView.layoutCompact(keypadHelper.getKeyHeight());
			} else {
				keypadView.layoutWithKeyboard(keypadHelper.getKeyHeight());
			}
		} else if (this.autoAdvance) {
			keypadHelper.setColumnsAndRows(3, 6);
			if (this.animationsEnabled == false) {
				if (ScheckWidth > SIZE_DEFAULT_W_REAL) {
					keypadHelper.setColumnsAndRows(6, 12);
				}
			}
			keypadView.layoutExpanded(keypadHelper.getKeyHeight());
		} else {
			// Uses a 3-by-8 grid (6-by-16 on large screens), hides two views, and defers the rest
			// of the layout to a NumLayoutTask.
			keypadHelper.setColumnsAndRows(3, 8);
			if (this.animationsEnabled == false) {
				if (ScheckWidth > SIZE_DEFAULT_W_REAL) {
					keypadHelper.setColumnsAndRows(6, 16);
				}
			}
			// anchorView is only assigned on this path, so getAnchorView returns null until a
			// layout has taken it.
			anchorView = findViewById(getResources().getIdentifier(
					SecureKeyBuffer.xorDecode(""),
					SecurityHelper.xorDecode(""), packageName));
			findViewById(
					getResources().getIdentifier(
							SecureKeyBuffer.xorDecode(""),
							SecurityHelper.xorDecode(""), packageName))
					.setVisibility(View.INVISIBLE);
			findViewById(
					getResources().getIdentifier(
							SecureKeyBuffer.xorDecode(""),
							SecurityHelper.xorDecode(""), packageName))
					.setVisibility(View.INVISIBLE);
			// View.post queues the task to run on the UI thread after the current layout pass, so
			// it sees measured sizes for the anchor.
			anchorView.post(new NumLayoutTask(this));
		}
		// Runs after whichever branch above was taken, so for this layout name the compact layout
		// replaces any layout applied earlier.
		if (keypadHelper.getLayoutName().equals(SecurityHelper.xorDecode(""))) {
			keypadView.layoutCompact(keypadHelper.getKeyHeight());
		}
		// The boolean result is ignored here; in onCreate a false result stops setup.
		layoutCoordinator.shouldIntercept(this.keypadHelper);

	}

	/**
	 * 가로 Layout 구현
	 */
	private void applyLandscapeLayout() {
		// Mirrors applyPortraitLayout with landscape grids: 3-by-4 (doubled to 6-by-12) when
		// autoAdvance is on, 3-by-8 (doubled to 6-by-16) otherwise.
		int osVer = NFilterUtils.getReleaseVersion(android.os.Build.VERSION
				.SDK_INT);
		int ScheckWidth = this.keypadHelper.getHeight()
				+ this.keypadHelper.getWidth();
		NFilterLOG.i(SecureKeyBuffer.xorDecode(""),
				SecurityHelper.xorDecode("") + osVer);

		if ((osVer != 3 && osVer != 4 && osVer != 5)
				|| (!keypadHelper.getLayoutName().equals(
						SecureKeyBuffer.xorDecode("")) && !keypadHelper
						.getLayoutName().equals(SecurityHelper.xorDecode("")))) {
			// resetOrientation runs on both paths; the horizontal layout is added only for the
			// matching layout name.
			if (keypadHelper.getLayoutName().equals(
					SecureKeyBuffer.xorDecode(""))) {

				keypadView.resetOrientation();
				keypadView.layoutHorizontal();
			} else {
				keypadView.resetOrientation();
			}
		} else if (this.autoAdvance) {
			keypadHelper.setColumnsAndRows(3, 4);
			if (this.animationsEnabled == false) {
				if (ScheckWidth > SIZE_DEFAULT_W_REAL) {
					keypadHelper.setColumnsAndRows(6, 12);
				}
			}
			keypadView.layoutCollapsed(keypadHelper.getKeyHeight());
		} else {
			keypadHelper.setColumnsAndRows(3, 8);
			if (this.animationsEnabled == false) {
				if (ScheckWidth > SIZE_DEFAULT_W_REAL) {
					keypadHelper.setColumnsAndRows(6, 16);
				}
			}
			anchorView = findViewById(getResources().getIdentifier(
					SecureKeyBuffer.xorDecode(""),
					SecurityHelper.xorDecode(""), packageName));
			findViewById(
					getResources().getIdentifier(
							SecureKeyBuffer.xorDecode(""),
							SecurityHelper.xorDecode(""), packageName))
					.setVisibility(View.INVISIBLE);
			findViewById(
					getResources().getIdentifier(
							SecureKeyBuffer.xorDecode(""),
							SecurityHelper.xorDecode(""), packageName))
					.setVisibility(View.INVISIBLE);
			// Defers positioning to NFilterPositionUpdater until after the anchor view has been
			// laid out.
			anchorView.post(new NFilterPositionUpdater(this));
		}
		layoutCoordinator.shouldIntercept(this.keypadHelper);
	}

	/**
	 * Cuts the display string into field-sized pieces. For a pinValue of null this throws
	 * NullPointerException, and for segments of 0 the second mode returns an empty array.
	 */
	private String[] splitPin(String pinValue, String mode, int segments) {
		String[] pinChunks = null;
		int pinLength = pinValue.length();
		// Two-part mode splits after six characters: "12345678" gives "123456" and "78", while
		// "1234" gives "1234" and "".
		if (mode.equals(SecurityHelper.xorDecode(""))) {
			pinChunks = new String[2];
			if (pinLength <= 6) {
				pinChunks[0] = pinValue;
				pinChunks[1] = "";
			} else {
				pinChunks[0] = pinValue.substring(0, 6);
				pinChunks[1] = pinValue.substring(6);
			}
		} else {
			// Single-character mode makes one entry per segment; positions past the end of the
			// string become "". For example, "12" with 4 segments gives "1", "2", "", "".
			pinChunks = new String[segments];
			for (int idx = 0; idx < segments; idx++) {
				try {
					pinChunks[idx] = pinValue.substring(idx, idx + 1);
				} catch (StringIndexOutOfBoundsException exc) {
					// substring throws when idx + 1 exceeds the length; catching it pads the
					// trailing fields with empty strings.
					pinChunks[idx] = "";
				}
			}
		}
		return pinChunks;
	}

	/**
	 * Builds the keypad view only once, because later calls return early while keypadView is set;
	 * finish sets it back to null. Settings are copied into the view's public fields before
	 * initViews, and titleView and both buttons are used only after initViews returns.
	 */
	private void setupKeypad() {
		if (keypadView != null) {
			return;
		}
		keypadView = new NumInputLayout(this, packageName);
		keypadView.messageText = hintText;
		NFilterLOG.i(SecureKeyBuffer.xorDecode(""),
				SecurityHelper.xorDecode("") + pinLength
						+ SecureKeyBuffer.xorDecode("")
						+ tintColor
						+ SecurityHelper.xorDecode("") + retryCount);
		keypadView.titleTextSize = pinLength;
		keypadView.titleTextSizeUnit = layoutType;
		keypadView.hintText = keyName;
		keypadView.hintColor = headerText;
		if (textSize != 0) {
			keypadView.hintTextSize = textSize;
		}
		keypadView.inputTextSize = cursorOffset;
		keypadView.fixedHeight = tintColor;
		keypadView.inputGravity = retryCount;
		keypadView.rightAligned = compactMode;
		keypadView.useBitmap = customFont;
		keypadView.bitmap = iconBitmap;
		NFilterLOG.i(SecureKeyBuffer.xorDecode(""),
				SecurityHelper.xorDecode("") + fallbackText);
		NFilterLOG.i(SecureKeyBuffer.xorDecode(""),
				SecurityHelper.xorDecode("") + splitText);

		// The first token of the split becomes the group id and every later token is parsed as an
		// int. For example, tokens "g", "3", "4" give digitOrder {3, 4}; a non-numeric token
		// throws NumberFormatException.
		if (splitText != null && !splitText.equals("")) {
			String[] splitResult = splitText
					.split(SecureKeyBuffer.xorDecode(""));
			keypadView.digitGroupId = splitResult[0];
			keypadView.digitGroupCount = maxDigits;
			int[] digitOrder = new int[splitResult.length - 1];
			for (int idx = 0; idx < splitResult.length - 1; idx++) {
				digitOrder[idx] = Integer
						.parseInt(splitResult[idx + 1]);
			}
			keypadView.digitOrder = digitOrder;
		} else if (fallbackText != null && !fallbackText.equals("")) {
			keypadView.digitPrefix = fallbackText;
			keypadView.digitCount = maxDigits;
		}

		keypadView.layoutDisabled = shuffleKeys;
		keypadView.imageMode = keepLength;
		keypadView.dualInput = secureEntry;

		if (prefixText != null) {
			keypadView.backgroundColor = prefixText;
		}
		if (subtitle != null) {
			keypadView.titleColor = subtitle;
		}

		// suffixText comes from StringUtils.orEmpty in onCreate, so it is not null here.
		if (!suffixText.equals("")) {
			keypadView.imageSpec = suffixText;
		}

		if (mainText != null) {
			keypadView.widthSpec = mainText;
		}
		if (secondaryText != null) {
			keypadView.heightSpec = secondaryText;
		}
		if (tertiaryText != null) {
			keypadView.sizeSpec = tertiaryText;
		}
		// These four side values replace the view's defaults only when they are positive.
		if (buttonCount > 0) {
			keypadView.sideWidth = buttonCount;
		}
		if (buttonStyle > 0) {
			keypadView.sideMarginLeft = buttonStyle;
		}
		if (buttonWidth > 0) {
			keypadView.sideMarginRight = buttonWidth;
		}
		if (keySpacing > 0) {
			keypadView.sideGravity = keySpacing;
		}
		keypadView.useCustomMenu = focusOnFirst;
		keypadView.initViews();
		// When the path matches one decoded name (case-insensitively), the default typeface is
		// used; any other non-empty path is loaded as a font from the app's assets.
		if (fontAssetPath != null && !(fontAssetPath).equals("")) {
			if ((SecurityHelper.xorDecode("")).equalsIgnoreCase(fontAssetPath)) {
				keypadView.titleView.setTypeface(Typeface.DEFAULT);
			} else {
				Typeface customFontFace = Typeface.createFromAsset(getAssets(),
						fontAssetPath);
				keypadView.titleView.setTypeface(customFontFace);
			}
		}
		keypadView.titleView.setText(displayText);

		// The left button gets the confirm listener and the right button the cancel listener.
		keypadView.leftButton
				.setOnClickListener(new NumConfirmClickListener(this));

		keypadView.rightButton.setOnClickListener(new NumCancelClickListener(
				this));

		// Looks up two drawable resource ids and an image view by name in packageName, shows the
		// image, and passes both ids to its click listener.
		if (showImage) {// handling image click
			int toggleDrawableId = getResources().getIdentifier(
					SecureKeyBuffer.xorDecode(""), SecurityHelper.xorDecode(""),
					packageName);
			int toggleBackgroundId = getResources().getIdentifier(
					SecureKeyBuffer.xorDecode(""), SecurityHelper.xorDecode(""),
					packageName);
			ImageView imageHandler = (ImageView) findViewById(getResources()
					.getIdentifier(SecureKeyBuffer.xorDecode(""),
							SecurityHelper.xorDecode(""), packageName));
			imageHandler.setVisibility(View.VISIBLE);
			imageHandler.setOnClickListener(new NumClickListener(this,
					toggleDrawableId, toggleBackgroundId));
		}

		// showPreview takes precedence over showRightPanel; when neither is set, the view keeps
		// its own compact and rightFirst values.
		if (showPreview) {
			keypadView.compact = true;
			keypadView.rightFirst = false;
		} else if (showRightPanel) {
			keypadView.compact = false;
			keypadView.rightFirst = true;
		}
	}

	/**
	 * KeyListener method left empty; no meta key state is kept.
	 */
	@Override
	public void clearMetaKeyState(View arg0, Editable arg1, int arg2) {

	}

	/**
	 * 위반 플래그를 확인하고, 설정되어 있으면 메시지 다이얼로그를 띄운다.
	 * 
	 * @param tryFix
	 */
	public void checkSecurity(boolean tryFix) {
		// A successful readFlag decides the result. If reading throws, tryFix decides instead:
		// true writes a true flag and reports a violation, false reports none.
		boolean isViolation = false;
		FlagFileStore flagManager = null;
		try {
			flagManager = new FlagFileStore(this);
			isViolation = flagManager.readFlag();
			NFilterLOG.i(SecureKeyBuffer.xorDecode(""),
					SecurityHelper.xorDecode("") + isViolation);
		} catch (Exception e) {
			NFilterLOG.i(SecureKeyBuffer.xorDecode(""),
					SecurityHelper.xorDecode(""));
			if (tryFix) {
				flagManager.writeFlag(true);
				NFilterLOG.i(SecureKeyBuffer.xorDecode(""),
						SecurityHelper.xorDecode("") + true);
				isViolation = true;
			} else {
				NFilterLOG.i(SecureKeyBuffer.xorDecode(""),
						SecurityHelper.xorDecode("") + false);
				isViolation = false;
			}
		}

		NFilterLOG.i(SecureKeyBuffer.xorDecode(""),
				SecurityHelper.xorDecode("") + isViolation);
		// On a violation, a dialog is shown only when the built parameter map is non-null.
		if (isViolation) {
			NetworkConfigBuilder builder = new NetworkConfigBuilder();
			Map<String, String> params = builder.buildNetworkParams(this);

			if (params != null) {
				NFilterDialog dialog = new NFilterDialog(this, "");
				dialog.showMessageDialog(params);
			}
		}
	}

	/**
	 * Cancels the pending masking messages so they do not touch views after closing, clears
	 * NFilter's static state, and drops the keypad view before finishing.
	 */
	@Override
	public void finish() {
		if (uiHandler != null) {
			uiHandler.removeMessages(100);
			uiHandler.removeMessages(200);
		}
		NFilter.clear();
		this.keypadView = null;
		super.finish();
	}

	/**
	 * Returns 0, which is InputType.TYPE_NULL.
	 */
	@Override
	public int getInputType() {
		return 0;
	}

	/**
	 * Activity 가 onDestroy 될 때 자원을 해제한다.
	 */
	@Override
	public void onDestroy() {
		// Recycles the view tree and drops the helpers. The handler's messages are removed before
		// it is nulled, so nothing pending runs afterwards.
		View view = getWindow().getDecorView();
		ViewUtils.recycleView(view);
		keypadHelper = null;
		keypadView = null;
		layoutCoordinator = null;
		if (uiHandler != null) {
			uiHandler.removeMessages(100);
			uiHandler.removeMessages(200);
			uiHandler = null;
		}
		// onCreate registers the receiver before any early return, so it is registered for every
		// instance that reaches this point.
		unregisterConfigReceiver();
		super.onDestroy();
	}

	/*
	 * 키패드에서 값이 변했을때 실행된다
	 */
	@Override
	public void onNFilterClick(NFilterTO filterTO) {

		// Builds preFix, the masked display string, from the decrypted bytes. The string depends
		// on inputMode, on whether the change was a deletion, and on plainLength.
		String preFix = "";
		byte[] plainBytes = null;

		// Every field is refreshed from the transfer object before rendering, even when plainData
		// is null.
		this.plainLength = filterTO.getPlainLength();
		this.plainData = filterTO.getPlainData();
		this.plainNormal = filterTO.getPlainNormalData();
		this.isDeleting = filterTO.isDeleting();
		this.fieldName = filterTO.getFieldName();
		this.aesEncData = filterTO.getAESEncData();
		// Pending re-mask messages are removed first, so a timer from an earlier key cannot
		// overwrite this render.
		if (this.plainData != null) {
			uiHandler.removeMessages(100);
			uiHandler.removeMessages(200);
			plainBytes = NFilterUtils.getInstance().nSaferDecryptWithBase64(
					this.plainData);

			// Mode 2 and every deletion mask digits immediately, with no last-digit preview.
			if (inputMode == 2 || this.isDeleting == true) {

				// While deleting in modes 4 and 5, up to six digits stay plain and the rest become
				// bullets. For example, nine digits in mode 4 give "123456•••"; mode 5 also
				// inserts a decoded separator after the six.
				if ((inputMode == 4 && this.isDeleting == true)
						|| (inputMode == 5 && this.isDeleting == true)) {
					if (this.plainLength < 7) {
						preFix += new String(plainBytes);
					} else {
						if (inputMode == 5) {
							preFix += new String(plainBytes, 0, 6)
									+ SecureKeyBuffer.xorDecode("");
						} else {
							preFix += new String(plainBytes, 0, 6);
						}
						for (int idx = 0; idx < this.plainLength; idx++) {

							if (idx > 5) {
								preFix += Character.toString('\u2022');
							}
						}
					}
				} else {
					// For all other cases in this branch, every digit becomes a bullet; four
					// digits give "••••".
					for (int idx = 0; idx < this.plainLength; idx++) {

						preFix += Character.toString('\u2022');

					}
				}
			} else {
				// Mode 0 shows every digit in plain text.
				if (inputMode == 0) {
					preFix += new String(plainBytes);
				} else if (inputMode == 4) {
					// Mode 4 shows up to seven digits in full. Longer input keeps the first six
					// and the last digit, with bullets between; "1234567890" gives "123456•••0".
					if (this.plainLength <= 7) {
						preFix += new String(plainBytes);
					} else {
						preFix += new String(plainBytes, 0, 6);
						for (int idx = 0; idx < this.plainLength; idx++) {

							if (idx > 5) {
								if (idx == this.plainLength - 1) {
									preFix += new String(plainBytes,
											this.plainLength - 1, 1);
								} else {
									preFix += Character.toString('\u2022');
								}
							}
						}
					}
				} else if (inputMode == 5) {
					// Mode 5 uses a limit of under 7 rather than 7 or fewer. Seven or more digits
					// give the first six, the separator, bullets, and the last digit; seven digits
					// give "123456" + separator + "7".
					if (this.plainLength < 7) {
						preFix += new String(plainBytes);
					} else {
						preFix += new String(plainBytes, 0, 6)
								+ SecurityHelper.xorDecode("");

						for (int idx = 0; idx < this.plainLength; idx++) {

							if (idx > 5) {
								if (idx == this.plainLength - 1) {
									preFix += new String(plainBytes,
											this.plainLength - 1, 1);
								} else {
									preFix += Character.toString('\u2022');
								}
							}
						}
					}
				} else {
					// A single digit is shown plain. In mode 1 every digit but the last becomes a
					// bullet ("1234" gives "•••4"); other modes append nothing for longer input.
					if (this.plainLength == 1) {
						preFix += new String(plainBytes);
					} else {
						if (inputMode == 0) {
							preFix += new String(plainBytes,
									this.plainLength - 1, 1);
						} else {
							if (inputMode == 1) {
								for (int idx = 0; idx < this.plainLength; idx++) {
									if (idx == this.plainLength - 1) {
										preFix += new String(plainBytes,
												this.plainLength - 1, 1);
									} else {
										preFix += Character.toString('\u2022');

									}
								}
							}
						}
					}
				}
			}
		} else {
			// With no plain data, only the count is known, so one bullet is shown per digit.
			for (int idx = 0; idx < this.plainLength; idx++) {
				preFix += Character.toString('\u2022');
			}
		}

		this.encData = filterTO.getEncData();
		this.dummyData = filterTO.getDummyData();
		// In digit-field modes, preFix is split into maxDigits single characters, one per field.
		if (splitText != null && !splitText.equals("")) {
			String[] digitChars = splitPin(preFix, "", maxDigits);
			if (digitChars != null) {
				for (int idx = 0; idx < digitChars.length; idx++) {
					keypadView.digitFields[idx].setText(digitChars[idx]);
				}
			}
		} else if (fallbackText != null && !fallbackText.equals("")) {
			String[] digitChars = splitPin(preFix, "", maxDigits);
			if (digitChars != null) {
				for (int idx = 0; idx < digitChars.length; idx++) {
					// This path skips digit fields that are null, while the splitText path above
					// assumes every field exists.
					if (keypadView.digitFields[idx] != null) {
						keypadView.digitFields[idx].setText(digitChars[idx]);
					}
				}
			}
		} else {
			if (secureEntry) {
				// Secure entry splits the string after six characters into the two input fields.
				String[] digitChars = splitPin(preFix,
						SecureKeyBuffer.xorDecode(""), 2);
				keypadView.inputField.setText(digitChars[0]);
				keypadView.secondInputField.setText(digitChars[1]);
				if (digitChars[1].equals("")) {
					if (focusOnFirst) {
						keypadView.inputField.requestFocus();
						keypadView.inputField.setClickable(false);
					}
					// Focus moves to the second field once the first holds six characters, and the
					// cursor is placed at the end of the field being filled.
					if (digitChars[0].length() == 6) {
						keypadView.secondInputField.requestFocus();
					}
					keypadView.inputField.setSelection(digitChars[0].length());
				} else {
					if (focusOnFirst) {
						keypadView.secondInputField.requestFocus();
						keypadView.secondInputField.setClickable(false);
					}
					if (digitChars[1].length() == 0) {
						keypadView.inputField.requestFocus();
					}
					keypadView.secondInputField.setSelection(digitChars[1]
							.length());
				}
				// After two seconds, message 100 is sent whenever any digits are shown and message
				// 200 once more than seven exist; mode 0 never schedules masking.
				if (plainLength != 0 && inputMode != 0) {

					uiHandler.sendEmptyMessageDelayed(100, 2000);
				}
				if (plainLength > 7 && inputMode != 0) {

					uiHandler.sendEmptyMessageDelayed(200, 2000);
				}
			} else {
				keypadView.inputField.setText(preFix);
				// Mode 5 inserts the separator after six digits, so the cursor sits at plainLength
				// + 1 for long input; nine digits make a ten-character string and a selection of
				// 10.
				if (inputMode == 5 && plainLength < 7) {
					keypadView.inputField.setSelection(plainLength);
				} else if (inputMode == 5 && plainLength > 7) {
					keypadView.inputField.setSelection(plainLength + 1);

					uiHandler.sendEmptyMessageDelayed(100, 2000);
				} else {
					// Exactly seven digits in mode 5, and all other modes, put the cursor at the
					// end of the displayed string.
					keypadView.inputField.setSelection(preFix.length());
					if (preFix.length() > 0 && inputMode != 0) {

						uiHandler.sendEmptyMessageDelayed(100, 2000);
					}
				}
			}
		}
		// Zeroes the decrypted byte array after rendering, so the decrypted digits do not remain
		// in this array.
		if (plainBytes != null) {
			for (int i = 0; i < plainBytes.length; i++) {
				plainBytes[i] = 0;
			}
		}

	}

	/**
	 * These key callbacks report every event as handled, so hardware keys do not edit text through
	 * this listener.
	 */
	@Override
	public boolean onKeyDown(View arg0, Editable arg1, int arg2, KeyEvent arg3) {
		return true;
	}

	@Override
	public boolean onKeyOther(View arg0, Editable arg1, KeyEvent arg2) {
		return true;
	}

	@Override
	public boolean onKeyUp(View arg0, Editable arg1, int arg2, KeyEvent arg3) {
		return true;
	}

	/**
	 * activity가 resume 될 때 화면을 다시 그린다.
	 */
	@Override
	public void onResume() {
		// Invalidates the decor view so the whole window is redrawn on resume.
		View view = getWindow().getDecorView();
		view.invalidate();
		super.onResume();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		return;
	}

	/**
	 * Listens for a single decoded action string with configReceiver.
	 */
	private void registerConfigReceiver() {
		IntentFilter intentFilter = new IntentFilter(
				SecureKeyBuffer.xorDecode(""));
		registerReceiver(configReceiver, intentFilter);
	}

	private void unregisterConfigReceiver() {
		unregisterReceiver(configReceiver);
	}

	/**
	 * Declared here but used like the fields above; anchorView stays null until a grid layout
	 * assigns it.
	 */
	private String plainNormal = null;
	private View anchorView = null;
	private String aesEncData = null;

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		NFilterLOG.i(SecureKeyBuffer.xorDecode(""),
				SecurityHelper.xorDecode("") + newConfig.orientation);

		// Pending re-mask messages are dropped because the views may be rebuilt or relaid.
		if (uiHandler != null) {
			uiHandler.removeMessages(100);
			uiHandler.removeMessages(200);
		}
		/* Set up keypad and layouts */
		setupKeypad();

		// Custom value 7 is used only when useDefaultLayout is on and the layout name matches;
		// every other case resets it to 0.
		if (useDefaultLayout) {
			if (keypadHelper.getLayoutName().equals(
					SecureKeyBuffer.xorDecode(""))) {
				keypadHelper.setCustomValue(7);
			} else
				keypadHelper.setCustomValue(0);
		} else {
			keypadHelper.setCustomValue(0);
		}
		// With useContext, the keyboard type is chosen together with the new orientation;
		// otherwise a fixed decoded type is used.
		if (useContext) {
			keypadHelper.setKeyboardTypeAndOrientation("", newConfig.orientation);
		} else {
			keypadHelper.setKeyboardType(SecurityHelper.xorDecode(""));
		}

		// Orientations other than landscape and portrait only get the setup above, with no layout
		// applied.
		switch (newConfig.orientation) {
		case Configuration.ORIENTATION_LANDSCAPE:
			applyLandscapeLayout();
			break;
		case Configuration.ORIENTATION_PORTRAIT:
			applyPortraitLayout();
			break;

		}
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * Activity 생성시 호출되며 기본 설정 구성
	 * 
	 * @param savedInstanceState
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Marks the window FLAG_SECURE on SDK versions above 10, which blocks screenshots and
		// display on non-secure screens.
		int currentSdk = android.os.Build.VERSION.SDK_INT;
		/* Basic Creations */
		super.onCreate(savedInstanceState);
		if (currentSdk > 10) {
			Window window = getWindow();
			window.addFlags(WindowManager.LayoutParams.FLAG_SECURE);

		}
		// Registered before any early return below, so onDestroy can always unregister it.
		registerConfigReceiver();
		/* Set up Context Attributes and configurations */
		this.hostIntent = getIntent();

		// locale설정
		extraText = hostIntent.getStringExtra(SecurityHelper.xorDecode(""));
		hasExtraFlag = hostIntent
				.getBooleanExtra(SecureKeyBuffer.xorDecode(""), false);

		if (hasExtraFlag) {
			// 입력 받은 locale값으로 설정함
			setLocale(extraText);
		}
		// Value 1 is Window.FEATURE_NO_TITLE; it has to be requested before setContentView.
		requestWindowFeature(1);

		String id = SecurityHelper.xorDecode("");
		String type = SecureKeyBuffer.xorDecode("");
		NFilterLOG.i(id, type);
		try {
			// The package name is needed because every view and layout is looked up by name
			// through getIdentifier.
			PackageManager pkgmgr = this.getPackageManager();
			PackageInfo pkginfo;
			pkginfo = pkgmgr.getPackageInfo(this.getPackageName(), 0);
			this.packageName = pkginfo.packageName;
			if (this.packageName.equals("") && this.packageName.equals(null)) {
				NFilterLOG.i(SecurityHelper.xorDecode(""),
						SecureKeyBuffer.xorDecode(""));
			}
		} catch (PackageManager.NameNotFoundException e) {
			NFilterLOG.i(SecurityHelper.xorDecode(""),
					SecureKeyBuffer.xorDecode("") + e);
		}
		int nfilterNumId = getResources().getIdentifier(
				SecurityHelper.xorDecode(""),
				SecureKeyBuffer.xorDecode(""), packageName);

		// Without the layout resource, the Activity returns with no content view, keypad helper or
		// coordinator.
		if (nfilterNumId == 0) {
			NFilterLOG.i(SecurityHelper.xorDecode(""),
					SecureKeyBuffer.xorDecode(""));
			return;
		}
		NFilterLOG.i(SecurityHelper.xorDecode(""),
				SecureKeyBuffer.xorDecode("") + nfilterNumId);

		setContentView(nfilterNumId);
		NFilterLOG.i(SecurityHelper.xorDecode(""),
				SecureKeyBuffer.xorDecode(""));

		byte[] inputData = hostIntent
				.getByteArrayExtra(SecurityHelper.xorDecode(""));
		String keypadTitle = StringUtils.orEmpty(hostIntent
				.getStringExtra(SecureKeyBuffer.xorDecode("")));
		boolean visibility = hostIntent.getBooleanExtra(SecurityHelper
				.xorDecode(""), true);
		NFilterLOG.i(SecureKeyBuffer.xorDecode(""),
				SecurityHelper.xorDecode("") + visibility);

		boolean touchBlock = hostIntent.getBooleanExtra(SecureKeyBuffer
				.xorDecode(""), true);
		NFilterLOG.i(SecurityHelper.xorDecode(""),
				SecureKeyBuffer.xorDecode("") + touchBlock);

		this.useDefaultLayout = hostIntent.getBooleanExtra(SecurityHelper
				.xorDecode(""), true);
		NFilterLOG.i(SecureKeyBuffer.xorDecode(""),
				SecurityHelper.xorDecode("") + this.useDefaultLayout);

		boolean initialState = hostIntent.getBooleanExtra(SecureKeyBuffer
				.xorDecode(""), false);
		this.keepCursor = hostIntent.getBooleanExtra(SecurityHelper
				.xorDecode(""), false);
		this.useContext = hostIntent.getBooleanExtra(SecureKeyBuffer
				.xorDecode(""), false);
		this.contextMode = hostIntent.getIntExtra(
				SecurityHelper.xorDecode(""), 0);
		this.contextFlags = hostIntent.getIntExtra(SecureKeyBuffer
				.xorDecode(""), 0);

		this.secureEntry = hostIntent.getBooleanExtra(SecurityHelper
				.xorDecode(""), false);
		String keyData = hostIntent.getStringExtra(SecureKeyBuffer
				.xorDecode(""));

		this.shuffleKeys = hostIntent.getBooleanExtra(SecurityHelper
				.xorDecode(""), false);
		this.keepLength = hostIntent.getBooleanExtra(SecureKeyBuffer
				.xorDecode(""), false);
		NFilterLOG.i(SecurityHelper.xorDecode(""), SecureKeyBuffer
				.xorDecode("")
				+ this.keepLength);

		this.hintText = StringUtils.orEmpty(hostIntent
				.getStringExtra(SecurityHelper.xorDecode("")));

		NFilterLOG.i(SecureKeyBuffer.xorDecode(""),
				SecurityHelper.xorDecode("") + this.hintText);

		this.displayText = StringUtils.orEmpty(hostIntent
				.getStringExtra(SecureKeyBuffer.xorDecode("")));

		this.subtitle = StringUtils.orEmpty(hostIntent
				.getStringExtra(SecurityHelper.xorDecode("")));

		NFilterLOG.i(SecureKeyBuffer.xorDecode(""),
				SecurityHelper.xorDecode("") + this.subtitle);

		this.pinLength = hostIntent.getIntExtra(SecureKeyBuffer.xorDecode(""),
				0);
		this.layoutType = hostIntent.getIntExtra(
				SecurityHelper.xorDecode(""), 0);
		this.keyName = StringUtils.orEmpty(hostIntent
				.getStringExtra(SecureKeyBuffer.xorDecode("")));

		this.headerText = StringUtils.orEmpty(hostIntent
				.getStringExtra(SecurityHelper.xorDecode("")));
		NFilterLOG.i(SecureKeyBuffer.xorDecode(""),
				SecurityHelper.xorDecode("") + this.headerText);

		this.textSize = hostIntent.getIntExtra(SecureKeyBuffer.xorDecode(""),
				0);

		this.launchPrivacy = hostIntent.getBooleanExtra(SecurityHelper
				.xorDecode(""), false);
		NFilterLOG.i(SecureKeyBuffer.xorDecode(""),
				SecurityHelper.xorDecode("") + this.launchPrivacy);
		// When the privacy extra is set, AppRestarter.checkAuth(true) runs during creation.
		if (launchPrivacy) {
			AppRestarter appManager = new AppRestarter(this);
			appManager.checkAuth(true);
		}

		this.focusOnFirst = hostIntent.getBooleanExtra(SecureKeyBuffer
				.xorDecode(""), false);

		this.showPreview = hostIntent.getBooleanExtra(SecurityHelper
				.xorDecode(""), false);
		NFilterLOG.i(SecureKeyBuffer.xorDecode(""),
				SecurityHelper.xorDecode("") + this.showPreview);

		this.showRightPanel = hostIntent.getBooleanExtra(SecureKeyBuffer
				.xorDecode(""), false);
		NFilterLOG.i(SecurityHelper.xorDecode(""),
				SecureKeyBuffer.xorDecode("") + this.showRightPanel);

		this.autoAdvance = hostIntent.getBooleanExtra(SecurityHelper
				.xorDecode(""), true);
		NFilterLOG.i(SecureKeyBuffer.xorDecode(""),
				SecurityHelper.xorDecode("") + this.autoAdvance);
		boolean runSecurityCheck = hostIntent.getBooleanExtra(SecureKeyBuffer
				.xorDecode(""), false);
		this.showImage = hostIntent.getBooleanExtra(SecurityHelper
				.xorDecode(""), false);
		String nMax = "";
		// The security check, with its fix flag taken from an extra, runs only when the image
		// option is on.
		if (showImage) {
			checkSecurity(runSecurityCheck);
		}
		nMax = StringUtils.orEmpty(hostIntent
				.getStringExtra(SecureKeyBuffer.xorDecode("")));

		NFilterLOG.i(SecurityHelper.xorDecode(""),
				SecureKeyBuffer.xorDecode("") + nMax);
		// An empty mode string keeps the default of 1; a non-numeric one throws
		// NumberFormatException.
		if (!nMax.equals("")) {
			this.inputMode = Integer.parseInt(nMax);
		}

		this.maxDigits = 0;

		// Secure entry and mode 5 both fix the length at 13; otherwise the length extra applies,
		// defaulting to 64.
		if (this.secureEntry) {
			maxDigits = 13;
		} else {

			if (this.inputMode == 5) {
				maxDigits = 13;
			} else {
				String nfilLength = StringUtils.orEmpty(hostIntent
						.getStringExtra(SecurityHelper.xorDecode("")));

				if (!nfilLength.equals("")) {
					this.maxDigits = Integer.parseInt(nfilLength);
					NFilterLOG.i(SecureKeyBuffer.xorDecode(""),
							SecurityHelper.xorDecode("") + this.maxDigits);
				} else {
					this.maxDigits = 64;
					NFilterLOG.i(SecureKeyBuffer.xorDecode(""),
							SecurityHelper.xorDecode("") + this.maxDigits);
				}
			}
		}

		this.prefixText = StringUtils.orEmpty(hostIntent
				.getStringExtra(SecureKeyBuffer.xorDecode("")));
		NFilterLOG.i(SecurityHelper.xorDecode(""),
				SecureKeyBuffer.xorDecode("") + this.prefixText);

		this.suffixText = StringUtils.orEmpty(hostIntent
				.getStringExtra(SecurityHelper.xorDecode("")));
		NFilterLOG.i(SecureKeyBuffer.xorDecode(""),
				SecurityHelper.xorDecode("") + this.suffixText);

		this.cursorOffset = hostIntent.getIntExtra(SecureKeyBuffer
				.xorDecode(""), 0);

		this.tintColor = hostIntent.getIntExtra(SecurityHelper.xorDecode(""),
				0);

		this.retryCount = hostIntent.getIntExtra(SecureKeyBuffer
				.xorDecode(""), 3);

		this.compactMode = hostIntent.getBooleanExtra(SecurityHelper
				.xorDecode(""), false);

		this.customFont = hostIntent.getBooleanExtra(SecureKeyBuffer
				.xorDecode(""), false);

		this.iconBitmap = hostIntent.getParcelableExtra(SecurityHelper
				.xorDecode(""));

		showHint = hostIntent.getBooleanExtra(SecureKeyBuffer
				.xorDecode(""), false);
		NFilterLOG.i(SecurityHelper.xorDecode(""),
				SecureKeyBuffer.xorDecode("") + showHint);

		titleText = StringUtils.orEmpty(hostIntent
				.getStringExtra(SecurityHelper.xorDecode("")));
		NFilterLOG.i(SecureKeyBuffer.xorDecode(""),
				SecurityHelper.xorDecode("") + titleText);

		fallbackText = StringUtils.orEmpty(hostIntent
				.getStringExtra(SecureKeyBuffer.xorDecode("")));

		splitText = StringUtils.orEmpty(hostIntent
				.getStringExtra(SecurityHelper.xorDecode("")));

		invertColors = hostIntent.getBooleanExtra(SecureKeyBuffer
				.xorDecode(""), false);

		mainText = hostIntent.getStringExtra(SecurityHelper.xorDecode(""));
		secondaryText = hostIntent.getStringExtra(SecureKeyBuffer.xorDecode(""));
		tertiaryText = hostIntent.getStringExtra(SecurityHelper.xorDecode(""));
		marginLeft = hostIntent.getIntExtra(SecureKeyBuffer.xorDecode(""), 0);
		marginTop = hostIntent.getIntExtra(SecurityHelper.xorDecode(""), 0);
		placeholder = hostIntent.getStringExtra(SecureKeyBuffer.xorDecode(""));
		inputLength = hostIntent.getIntExtra(SecurityHelper.xorDecode(""), 0);
		label = hostIntent.getStringExtra(SecureKeyBuffer.xorDecode(""));
		textAlpha = hostIntent
				.getFloatExtra(SecurityHelper.xorDecode(""), 0.f);

		NFilterLOG.i(SecureKeyBuffer.xorDecode(""),
				SecurityHelper.xorDecode("") + mainText);
		NFilterLOG.i(SecureKeyBuffer.xorDecode(""),
				SecurityHelper.xorDecode("") + secondaryText);
		NFilterLOG.i(SecureKeyBuffer.xorDecode(""),
				SecurityHelper.xorDecode("") + tertiaryText);
		NFilterLOG.i(SecureKeyBuffer.xorDecode(""),
				SecurityHelper.xorDecode("") + placeholder);
		NFilterLOG.i(SecureKeyBuffer.xorDecode(""),
				SecurityHelper.xorDecode("") + label);

		clearOnStart = hostIntent.getBooleanExtra(SecureKeyBuffer
				.xorDecode(""), false);
		fontAssetPath = hostIntent.getStringExtra(SecurityHelper
				.xorDecode(""));
		buttonCount = hostIntent.getIntExtra(SecureKeyBuffer.xorDecode(""), 0);
		buttonStyle = hostIntent.getIntExtra(SecurityHelper.xorDecode(""), 0);
		buttonWidth = hostIntent.getIntExtra(SecureKeyBuffer.xorDecode(""), 0);
		keySpacing = hostIntent.getIntExtra(SecurityHelper.xorDecode(""), 16);
		animationsEnabled = hostIntent.getBooleanExtra(SecureKeyBuffer
				.xorDecode(""), true);
		vibrate = hostIntent.getBooleanExtra(
				SecurityHelper.xorDecode(""), true);

		extraMap = (HashMap<Integer, String>) hostIntent
				.getSerializableExtra(SecureKeyBuffer.xorDecode(""));

		dataSuffix = hostIntent.getStringExtra(SecurityHelper.xorDecode(""));
		encryptedParts = hostIntent.getStringArrayExtra(SecureKeyBuffer
				.xorDecode(""));
		splitParts = hostIntent.getStringArrayExtra(SecurityHelper
				.xorDecode(""));
		screenLock = hostIntent.getBooleanExtra(SecureKeyBuffer.xorDecode(""), false);
		// Collects the intent settings into a KeypadSettings object for the KeyLabelsAlt
		// coordinator; setMinLength receives inputMode.
		KeypadSettings config = new KeypadSettings();
		try {
			if (inputData.length != 0 && inputData != null) {
				config.setInputBytes(inputData);
			}
		} catch (Exception e) {

		}
		try {
			if (!keypadTitle.equals("") || keypadTitle != null) {
				config.setTitle(keypadTitle);
			}
		} catch (Exception e) {

		}
		if (keyData != null) {
			config.setKeyData(keyData.getBytes());
		}
		config.setVisible(initialState);
		// setMaxLength receives the same 13-or-maxDigits value computed above.
		if (this.secureEntry) {
			config.setMaxLength(13);
		} else {
			config.setMaxLength(maxDigits);
		}
		config.setEditing(secureEntry);
		config.setText(SecurityHelper.xorDecode(""));
		config.setMinLength(inputMode);
		config.setCompleted(showHint);
		config.setKeyType(mainText);
		config.setMaskedText(secondaryText);
		config.setSessionId(tertiaryText);
		config.setResultText(label);
		config.setDensity(textAlpha);
		config.setResultSent(clearOnStart);
		config.setFinished(keepCursor);
		config.setTapToDismiss(vibrate);
		// The margin, prompt and position settings are passed on only when non-zero or non-null,
		// so KeypadSettings keeps its defaults otherwise.
		if (marginLeft != 0) {
			config.setSavedIndex(marginLeft);
		}
		if (marginTop != 0) {
			config.setTopMargin(marginTop);
		}
		if (placeholder != null) {
			config.setPrompt(placeholder);
		}

		if (inputLength != 0) {
			config.setSelectedPos(inputLength);
		}
		config.setKeyMap(extraMap);
		config.setLanguage(dataSuffix);
		config.setRowLabels(encryptedParts);
		config.setRowValues(splitParts);
		config.setHasSpecial(invertColors);
		config.setDigitsOnly(screenLock);
		// define first stand-alone keypad.
		if (this.useContext) {
			// The helper's constructor is chosen by the flags: useContext passes the context mode
			// and flags, a non-zero buttonCount passes the count, and otherwise the
			// single-argument form is used.
			keypadHelper = new KeypadLayoutInfo(this, this.useContext,
					this.contextMode, this.contextFlags);
		} else {
			if (this.buttonCount != 0) {
				keypadHelper = new KeypadLayoutInfo(this, buttonCount);
			} else {
				keypadHelper = new KeypadLayoutInfo(this);
			}
		}

		// The initial grid is 3-by-4 everywhere. Only the version-specific branch doubles it to
		// 6-by-8, when animationsEnabled is off and height plus width exceeds 2080.
		int osVer = NFilterUtils.getReleaseVersion(android.os.Build.VERSION
				.SDK_INT);
		int ScheckWidth = 0;
		ScheckWidth = this.keypadHelper.getHeight()
				+ this.keypadHelper.getWidth();

		if ((osVer != 3 && osVer != 4 && osVer != 5)
				|| (!keypadHelper.getLayoutName().equals(
						SecureKeyBuffer.xorDecode("")) && !keypadHelper
						.getLayoutName().equals(SecurityHelper.xorDecode("")))) {
			// With useDefaultLayout on and the matching layout name, custom value 7 is set before
			// the grid.
			if (this.useDefaultLayout
					&& keypadHelper.getLayoutName().equals(
							SecureKeyBuffer.xorDecode(""))) {
				keypadHelper.setCustomValue(7);
				keypadHelper.setColumnsAndRows(3, 4);
			} else {
				keypadHelper.setColumnsAndRows(3, 4);
			}
		} else {
			keypadHelper.setColumnsAndRows(3, 4);

			if (this.animationsEnabled == false) {
				if (ScheckWidth > SIZE_DEFAULT_W_REAL) {
					keypadHelper.setColumnsAndRows(6, 8);
				}
			}
		}
		layoutCoordinator = new KeyLabelsAlt(this, this.packageName, config);
		// A false result ends creation before the listener is registered and before any keypad
		// view is built.
		if (layoutCoordinator.shouldIntercept(this.keypadHelper) == false) {
			return;
		}

		layoutCoordinator.registerListener();
		// The background view is brought to the front, made visible, transparent and
		// non-clickable, and one of its children is hidden.
		View nfilterBack = (View) findViewById(getResources().getIdentifier(
				SecurityHelper.xorDecode(""), SecureKeyBuffer.xorDecode(""),
				packageName));

		nfilterBack.bringToFront();
		nfilterBack.setVisibility(View.VISIBLE);
		nfilterBack.setBackgroundColor(Color.TRANSPARENT);
		nfilterBack.setClickable(false);
		nfilterBack.findViewById(
				getResources().getIdentifier(SecurityHelper.xorDecode(""),
						SecureKeyBuffer.xorDecode(""), packageName))
				.setVisibility(View.GONE);
		// The first layout is built by calling onConfigurationChanged directly with the current
		// configuration.
		final Configuration configuration = getResources().getConfiguration();
		onConfigurationChanged(configuration);
	}

	// Shifts each code point up by its index plus a fixed offset.
	public String decodeForward(int plainLength, byte[] encData) {
		// Each character at index i is shifted by i + 134 (5 + 129). For example, '0' (48) at
		// index 0 becomes 182 and '0' at index 1 becomes 183.
		String preFix = "";
		String add = "";
		for (int i = 0; i < plainLength; i++) {

			// The parameter plainLength shadows the field, and the bytes are decoded with the
			// platform default charset on every pass.
			int codePoint = (new String(encData, 0, plainLength)).codePointAt(i);
			codePoint = codePoint + (i + 5 + 129);
			// Only the first char of Character.toChars is appended.
			add = new StringBuilder(preFix).append(Character.toChars(codePoint)[0]).toString();
			preFix = add;
		}
		String realValue = preFix;
		return realValue;
	}

	// Reverses decodeForward for the first plainLength characters.
	public String decodeReversed(byte[] decrypted) {
		// Loops over the field plainLength, not the input length, so the field must equal the
		// length used when encoding.
		String preFix = "";
		String add = "";
		for (int i = plainLength - 1; i >= 0; i--) {

			int codePoint = (new String(decrypted)).codePointAt(i);
			// Subtracts the same i + 134 shift: 182 at index 0 and 183 at index 1 give 48 and 49.
			codePoint = codePoint - (i + 5 + 129);
			add = new StringBuilder(preFix).append(Character.toChars(codePoint)[0]).toString();
			preFix = add;
		}
		// The loop appends from the last index down, so reversing restores the original order; in
		// the example above, "10" becomes "01".
		StringBuffer buffer = new StringBuffer(preFix);
		String realValue = new String(buffer.reverse());

		return realValue;
	}

	/**
	 * Threshold for the sum of keypad height and width; above it, the grid's columns and rows are
	 * doubled.
	 */
	private static final int SIZE_DEFAULT_W_REAL = 2080;

}
