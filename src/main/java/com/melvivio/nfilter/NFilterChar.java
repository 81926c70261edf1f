/*
 * Runs a full-screen secure character keypad. It reads its settings from the launching Intent,
 * builds a keypad controller and an input layout, and echoes each input update into an input field
 * as masked text. Setup is a chain of message codes sent to handler and switched on in handle: 2
 * reads the extras, 1 inflates the layout, 4 sizes the keypad and builds the controller, 3 builds
 * the input layout, and 6 applies the current orientation. Input updates arrive through
 * onNFilterClick, which stores the latest plain, encrypted and dummy values; other classes read
 * them back through the static accessors. A delayed message 100 masks the last visible character
 * two seconds after input.
 */
package com.melvivio.nfilter;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.method.KeyListener;
import android.view.KeyEvent;
import android.view.View;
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
 * Implements KeyListener so key events sent to an Editable can be consumed, and MessageCallback,
 * whose handle method holds the switch over every message code this class sends.
 */
public class NFilterChar extends Activity
		implements NFilterOnClickListener, KeyListener, MessageCallback
{
	/**
	 * Sizing and layout-name data created in initSession and changed in place by the orientation
	 * methods, so those methods must not run before message 4 has been handled.
	 */
	private KeypadLayoutInfo layoutInfo = null;

	private String title = "";
	private String displayText = "";
	private Intent intent = null;
	private String packageName = "";
	public BaseKeypadView controller = null;
	
	/**
	 * When false, the orientation methods hide two views and position the keypad through a posted
	 * task instead of laying it out directly; the intent default is true.
	 */
	private boolean keypadVisible = true;
	
	private boolean encrypted = false;

	private boolean locked = false;

	private boolean showImageButton = false;
	private boolean fromDexCheck = false;
	private boolean deleting = false;


	private String theme = null;
	private String keyMap = null;
	private String hintText = null;
	private String fieldText = "";
	private String fieldType = null;
	private int captionSize = 0;
	
	private String keyboardLayout = null;
	private boolean hasBackground = false;
	
	/**
	 * Echo style used by onNFilterClick: 0 shows the whole input in clear, 2 masks every
	 * character, and any other value shows only the newest character and schedules message 100 to
	 * mask it.
	 */
	private int inputMode = 1;

	private int bufferSize = 0;
	private int columnCount = 0;
	private int rowCount = 0;
	private int keyCount = 0;

	/**
	 * The default of 3 is kept when the intent lacks the extra; initController copies the value
	 * into keyboardView.gravity.
	 */
	private int retryCount = 3;

	private String encKey = "";

	private boolean startUnmasked = false;
	private boolean replaceDisplayText = false;

	private boolean useShuffle = false;
	private boolean useDummyKeys = false;
	private Bitmap logoBitmap = null;


	private String localeTag = null;

	private boolean useCustomSize = false;
	private int customWidth = 0;
	private int customHeight = 0;

	private boolean hasExtraLayout = false;

	private boolean autoHide = false;
	
	private String fieldName2 = null;

	private String fieldHint = null;
	private String fieldLabel = null;
	private int imeOptions = 0;
	private int maxAttempts = 0;
	private boolean keepFocus = false;
	private boolean passwordMode = false;
	private String fontPath = "";
	private int layoutRes = 0;
	private int titleColor = 0;
	private int buttonColor = 0;
	/**
	 * Replaced in readIntentExtras by the intent value, which defaults to 16; initController
	 * copies it only when it is positive.
	 */
	private int textSize = 1;
	private boolean wideLayout = true;
	private boolean allowEmpty = true;
	private int titleRes = 0;
	private boolean registered = false;
	private byte[] extraBytes = null;
	private String decodedKey = null;
	private int keyType = 0;
	private int keyMask = 0;
	private String rawKey = null;
	
	private boolean showKeypadOnStart = true;

	private boolean confirmEnabled = true;
	
	private boolean useDexMode = false;

	private boolean useTimeout = false;
	/**
	 * Passed to the session settings through setSeed; readIntentExtras overwrites it with the
	 * intent value, whose fallback differs from this initializer.
	 */
	private long seedValue = 4634733121445232331L;

	private boolean randomized = false;
	
	/**
	 * Upper input length given to the session settings; readIntentExtras sets it back to 64 when
	 * the extra is empty.
	 */
	private int maxInputLength = 64;
	private HashMap<Integer, String> extraMap = null;
	private String extraString = null;
	private String[] stringArray1 = new String[2];
	private String[] stringArray2 = new String[2];
	private boolean showMask = false;
	private boolean showSoftKey = true;
	private boolean digitsOnly = false;
	private boolean useDefaultTheme = true;
	private String cipherKey = null;
	/**
	 * Created in the constructor so onCreate can send message 2 at once; set to null in onDestroy.
	 */
	public Handler handler = null;
	/**
	 * Registered in onCreate and unregistered in onDestroy; these two calls must stay paired,
	 * because unregisterReceiver throws IllegalArgumentException for a receiver that is not
	 * registered.
	 */
	private BroadcastReceiver intentReceiver = new FinishResultReceiver(this);
	private SecureInputLayout keyboardView = null;
	/**
	 * Latest value from the input transfer object; onNFilterClick passes it to
	 * nSaferDecryptWithBase64, so it holds Base64 text rather than the typed characters.
	 */
	private String plainData = null;
	private String dummyData = null;
	private String encData = "";
	/**
	 * Count of characters entered so far; it sets the mask length and the cursor position in
	 * onNFilterClick and the loop bound in decodeReversed.
	 */
	private int plainLength = 0;
	private byte[] fieldName = null;
	private String plainNormalData = null;
	private String aesData = null;
	/**
	 * Set only in the hidden-keypad branches of the orientation methods; null until one of them
	 * runs.
	 */
	private View keypadView = null;
	
	public NFilterChar(){
		// The handler exists before onCreate, which depends on it to start the setup chain.
		this.handler = new WeakMessageHandler(this);
	}
	  
	  /**
	   * Static accessors like this one let other classes read the private state of a given
	   * instance; each returns the live field, so the result reflects the latest onNFilterClick.
	   */
	  public static String getPlainDataOf(NFilterChar nFilterChar)
	{
		return nFilterChar.plainData;
	}
	  
	  public static int getPlainLengthOf(NFilterChar nFilterChar)
	{
		return nFilterChar.plainLength;
	}
	  
	  public static String getEncDataOf(NFilterChar nFilterChar)
	{
		return nFilterChar.encData;
	}


	  /**
	   * Handles message 1: applies the optional locale, resolves the package name that every
	   * getIdentifier lookup needs, and inflates the keypad layout, then passes control to message
	   * 4. The locale is set before setContentView so the inflated views use the localized
	   * resources.
	   */
	  private void initKeypadView()
	{
	    if (this.hasExtraLayout)
	      setLocale(this.localeTag);

	    resolvePackageName();

	    int i = getResourceId(ViewUtils.decodeString(""), ResourceType.LAYOUT);
	    if (i == 0)
	    {
	      NFilterLOG.i(StringDecoder.decode(""), ViewUtils.decodeString(""));
	    }
	    NFilterLOG.i(StringDecoder.decode(""), new StringBuilder().insert(0, ViewUtils.decodeString("")).append(i).toString());
	    // This must come after requestWindowFeature in onCreate, because Android throws if a
	    // window feature is requested once content has been set.
	    setContentView(i);
	    NFilterLOG.i(StringDecoder.decode(""), new StringBuilder().insert(0, ViewUtils.decodeString("")).append(i).append(StringDecoder.decode("")).toString());

	    View rootView = findViewById(getResources().getIdentifier(ViewUtils.decodeString(""), StringDecoder.decode(""), this.packageName));
	    rootView.setVisibility(View.VISIBLE);
	    // Color 0 is fully transparent, so whatever lies behind the activity shows around the
	    // keypad.
	    rootView.setBackgroundColor(0);
	    rootView.setClickable(false);
	    View childView = rootView.findViewById(getResources().getIdentifier(ViewUtils.decodeString(""), StringDecoder.decode(""), this.packageName));

	    childView.setVisibility(View.GONE);

	    // Message 4 runs initSession only after this layout exists, because the sizing and view
	    // lookups that follow depend on it.
	    this.handler.sendEmptyMessage(4);
	}

	  public static String getAesDataOf(NFilterChar nFilterChar)
	{
		return nFilterChar.aesData;
	}

	  /**
	   * Resolves a resource by name inside this app's package, so packageName must already be set;
	   * getIdentifier returns 0 when no resource matches.
	   */
	  private int getResourceId(String resourceName, ResourceType resourceType)
	{
	    return getResources().getIdentifier(resourceName, resourceType.name(), this.packageName);
	  }

	  private View findViewByName(String resourceName)
	  {
		return findViewById(getResourceId(resourceName, ResourceType.ID));
	  }

	  public static String getSessionOfPlaceholder(NFilterChar nFilterChar)
	{
		return nFilterChar.encKey;
	}

	/**
	 * Handles message 3 through startController: builds the secure input layout once and copies
	 * display settings into its public fields before requestBind. The early return keeps a
	 * repeated message 3 from replacing a layout that already holds listeners or text.
	 */
	private void initController() {

		if (keyboardView != null) {

			return;

		}

		 keyboardView = new SecureInputLayout(this, packageName);
		 keyboardView.hintText = title;


		    NFilterLOG.i(ViewUtils.decodeString(""), new StringBuilder().insert(0, StringDecoder.decode("")).append(bufferSize).append(ViewUtils.decodeString("")).append(keyCount).append(StringDecoder.decode("")).append(retryCount).toString());


		    // Unguarded values overwrite the layout's own defaults even when the intent left them
		    // at 0 or false; only the guarded ones below are optional.
		    keyboardView.labelSizeOverride = bufferSize;
		    keyboardView.textSizeUnit = columnCount;
		    keyboardView.inputTextSize = rowCount;
		    keyboardView.fixedHeight = keyCount;

		    keyboardView.gravity = retryCount;
		    keyboardView.rightHanded = useShuffle;
		    keyboardView.showImage = useDummyKeys;

		    keyboardView.bitmap = logoBitmap;
		    keyboardView.passwordMode = passwordMode;
		    keyboardView.captionText = fieldText;

		    keyboardView.captionColor = fieldType;
		    if (captionSize != 0)
		    {
		      keyboardView.captionTextSize = captionSize;
		    }
		    keyboardView.locked = locked;
		    keyboardView.hasBackground = hasBackground;
		    if (theme != null)
		    {
		      keyboardView.backgroundColor = theme;
		    }
		    if (hintText != null)
		    {
		      keyboardView.panelColor = hintText;
		    }
		    if (keyMap != null)
		    {
		      keyboardView.labelColor = keyMap;
		    }
		    // keyboardLayout is dereferenced without a null check, so readIntentExtras must have
		    // run before this method.
		    if (!keyboardLayout.equals(""))
		    {
		      keyboardView.imageSpec = keyboardLayout;
		    }
		    if (fieldName2 != null)
		    {
		      keyboardView.keyWidthSpec = fieldName2;
		    }
		    if (fieldHint != null)
		    {
		      keyboardView.keyHeightSpec = fieldHint;
		    }
		    if (fieldLabel != null)
		    {
		      keyboardView.layoutSpec = fieldLabel;
		    }
		    // These numeric overrides apply only when positive, so the intent default of 0 keeps
		    // the layout's own value.
		    if (layoutRes > 0)
		    {
		      keyboardView.resId = layoutRes;
		    }
		    if (titleColor > 0)
		    {
		      keyboardView.leftMarginValue = titleColor;
		    }
		    if (buttonColor > 0)
		    {
		      keyboardView.rightMarginValue = buttonColor;
		    }
		    if (textSize > 0)
		    {
		      keyboardView.gravityValue = textSize;
		    }

		    // requestBind runs last, after every field above has been set.
		    keyboardView.requestBind();

	}

	  public static String getPlainNormalDataOf(NFilterChar nFilterChar)
	{
		return nFilterChar.plainNormalData;
 	}

	  public static String getDummyDataOf(NFilterChar nFilterChar)
	{
		return nFilterChar.dummyData;
	}

	/**
	 * Handles message 5: sets the label font and text, attaches confirm and cancel listeners to
	 * two buttons of the input layout and, when enabled, shows an image button, then sends message
	 * 6 so the layout for the current orientation is applied. It dereferences keyboardView, so it
	 * can only run after message 3.
	 */
	private void setupKeyboardListeners()
	{
	    if ((this.fontPath != null) && (!this.fontPath.equals("")))
	    {
	      // A font path equal to this name selects the platform default typeface; any other
	      // non-empty path is loaded from the app's assets.
	      if (ViewUtils.decodeString("").equalsIgnoreCase(this.fontPath)) {
	        this.keyboardView.labelView.setTypeface(Typeface.DEFAULT);
	      } else {
	        Typeface typeface = Typeface.createFromAsset(getAssets(), this.fontPath);
	        this.keyboardView.labelView.setTypeface(typeface);
	      }
	    }
	    this.keyboardView.labelView.setText(this.displayText);

	    this.keyboardView.clearButton.setOnClickListener(new CharConfirmListener(this));
	    this.keyboardView.toggleButton.setOnClickListener(new CancelClickListener(this));

	    // Both resource ids are looked up here and passed to the listener together with the
	    // activity.
	    if (this.showImageButton)
	    {
	      int i = this.getResources().getIdentifier(StringDecoder.decode(""), ViewUtils.decodeString(""), this.packageName);

	      int j = this.getResources().getIdentifier(StringDecoder.decode(""), ViewUtils.decodeString(""), this.packageName);

	      ImageView imageView = (ImageView)findViewById(this.getResources().getIdentifier(StringDecoder.decode(""), ViewUtils.decodeString(""), this.packageName));

	      imageView.setVisibility(View.VISIBLE);
	      imageView.setOnClickListener(new KeyClickListener2(this, i, j));
	    }

	    this.handler.sendEmptyMessage(6);
	}

	  /**
	   * Handles message 4: copies intent settings into a fresh KeypadSettings, builds a
	   * KeypadLayoutInfo, adjusts its grid by release version and layout name, then creates or
	   * updates the controller. Message 3 is sent only when the controller's shouldIntercept
	   * accepts the layout; otherwise the method returns before the input layout is built.
	   */
	  private void initSession()
	{
	    KeypadSettings localDataStorage = new KeypadSettings();
	    // An exception while copying either of these two optional values is swallowed, and the
	    // setting keeps its KeypadSettings default.
	    try {
	      if ((this.extraBytes.length != 0) || (this.extraBytes != null))
	        localDataStorage.setInputBytes(this.extraBytes);
	    }
	    catch (Exception e)
	    {
	    }
	    try {
	      if ((!this.decodedKey.equals("")) || (this.decodedKey != null))
	        localDataStorage.setTitle(this.decodedKey);
	    }
	    catch (Exception e)
	    {
	    }
	    // A missing raw key becomes an empty byte array, so setKeyData never receives null.
	    if (this.rawKey != null)
	    {
	      localDataStorage.setKeyData(this.rawKey.getBytes());
	    }
	    else
	    {
	      localDataStorage.setKeyData("".getBytes());
	    }

	    localDataStorage.setVisible(this.useDexMode);
	    localDataStorage.setFinished(this.encrypted);
	    localDataStorage.setMaxLength(this.maxInputLength);
	    localDataStorage.setRowCount(this.keyType);
	    localDataStorage.setSecureInput(this.useTimeout);
	    localDataStorage.setErrorCode(this.keyMask);

	    localDataStorage.setRandomized(this.randomized);
	    localDataStorage.setText(ViewUtils.decodeString(""));
	    localDataStorage.setSeed(this.seedValue);
	    
	    NFilterLOG.i(StringDecoder.decode(""), new StringBuilder().insert(0, ViewUtils.decodeString("")).append(this.inputMode).toString());

	    localDataStorage.setMinLength(this.inputMode);
	    localDataStorage.setKeyType(this.fieldName2);
	    localDataStorage.setMaskedText(this.fieldHint);
	    localDataStorage.setSessionId(this.fieldLabel);
	    localDataStorage.setResultSent(this.keepFocus);
	    localDataStorage.setTapToDismiss(this.allowEmpty);
	    localDataStorage.setRegistered(this.registered);
	    if (this.titleRes != 0)
	      localDataStorage.setColumns(this.titleRes);
	    if (this.imeOptions != 0)
	      localDataStorage.setSavedIndex(this.imeOptions);
	    if (this.maxAttempts != 0)
	      localDataStorage.setTopMargin(this.maxAttempts);
	    localDataStorage.setKeyMap(this.extraMap);
	    localDataStorage.setLanguage(this.extraString);
	    localDataStorage.setRowLabels(this.stringArray1);
	    localDataStorage.setRowValues(this.stringArray2);
	    localDataStorage.setHasSpecial(this.autoHide);

	    localDataStorage.setVibrate(this.showSoftKey);
	    localDataStorage.setDigitsOnly(this.digitsOnly);
	    localDataStorage.setWrapAround(this.useDefaultTheme);
	    localDataStorage.setSubmitLabel(this.cipherKey);

	    // Custom dimensions take precedence over a layout resource, which takes precedence over
	    // the defaults.
	    if (this.useCustomSize)
	    {
	      this.layoutInfo = new KeypadLayoutInfo(this, this.useCustomSize, this.customWidth, this.customHeight);
	    }
	    else if (this.layoutRes != 0)
	    {
	      this.layoutInfo = new KeypadLayoutInfo(this, this.layoutRes);
	    }
	    else
	    {
	      this.layoutInfo = new KeypadLayoutInfo(this);
	    }

	    int releaseVersion = NFilterUtils.getReleaseVersion(Build.VERSION.SDK_INT);
	    // Adds height and width; for a height of 1920 and a width of 1080 the sum is 3000, above
	    // the 2080 limit used below.
	    int sizeSum = this.layoutInfo.getHeight() + this.layoutInfo.getWidth();
	    // Release versions 3 to 5 with either of two layout names get 11 and 8, doubled to 22 and
	    // 16 for a narrow layout whose sizeSum exceeds 2080, and vibration is turned off.
	    if (((releaseVersion == 3) || (releaseVersion == 4) || (releaseVersion == 5)) && ((this.layoutInfo.getLayoutName().equals(StringDecoder.decode(""))) || (this.layoutInfo.getLayoutName().equals(ViewUtils.decodeString("")))))
	    {
	      this.layoutInfo.setColumnsAndRows(11, 8);

	      if ((!this.wideLayout) && (sizeSum > 2080))
	        this.layoutInfo.setColumnsAndRows(22, 16);

	      localDataStorage.setVibrate(false);
	    }
	    else if (this.layoutInfo.getLayoutName().equals(StringDecoder.decode("")))
	    {
	      this.layoutInfo.setColumnsAndRows(11, 4);
	    } else if (!this.showKeypadOnStart)
	    {
	      localDataStorage.setTimeout(15);
	      this.layoutInfo.setColumnsAndRows(11, 4);

	    }
	    else
	    {
	      this.layoutInfo.setColumnsAndRows(11, 5);
	    }if ((this.useDefaultTheme) || (this.controller == null))
	    {
	      this.controller = new NFilterKeypadView(this, this.packageName, localDataStorage);
	    }
	    else
	    {
	      this.controller.onLayoutChanged(this.layoutInfo);
	    }

	    if (!this.controller.shouldIntercept(this.layoutInfo)) {
	      return;
	    }

	    this.controller.registerListener();
	    this.handler.sendEmptyMessage(3);
	}

	  private void registerIntentReceiver() {
		  // The filter matches a single action; the receiver stays registered until onDestroy.
		  IntentFilter filter = new IntentFilter(StringDecoder.decode(""));
		  this.registerReceiver(this.intentReceiver, filter);

	}

	  /**
	   * Called from onConfigurationChanged for orientation 2. For release versions 3 to 5 with the
	   * two special layout names it resets the grid, 11 and 5 for a visible keypad or 11 and 11
	   * for a hidden one, doubled for a narrow layout with sizeSum above 2080; other layouts only
	   * collapse the input layout. It then hands layoutInfo back to the controller.
	   */
	  private void applyLandscapeLayout()
	{
	    int releaseVersion = NFilterUtils.getReleaseVersion(Build.VERSION.SDK_INT);
	    int sizeSum = this.layoutInfo.getHeight() + this.layoutInfo.getWidth();
	    NFilterLOG.i(StringDecoder.decode(""), new StringBuilder().insert(0, ViewUtils.decodeString("")).append(releaseVersion).toString());

	    if (((releaseVersion == 3) || (releaseVersion == 4) || (releaseVersion == 5)) && ((this.layoutInfo.getLayoutName().equals(StringDecoder.decode(""))) || (this.layoutInfo.getLayoutName().equals(ViewUtils.decodeString("")))))
	    {
	      if (this.keypadVisible)
	      {
	        this.layoutInfo.setColumnsAndRows(11, 5);

	        if ((!this.wideLayout) && (sizeSum > 2080))
	          this.layoutInfo.setColumnsAndRows(22, 16);

	        this.keyboardView.layoutKeypad(this.layoutInfo.getKeyHeight());
	      }
	      else
	      {
	        this.layoutInfo.setColumnsAndRows(11, 11);
	        if ((!this.wideLayout) && (sizeSum > 2080))
	          this.layoutInfo.setColumnsAndRows(22, 22);

	        View hiddenView = findViewById(this.getResources().getIdentifier(StringDecoder.decode(""), ViewUtils.decodeString(""), this.packageName));
	        hiddenView.setVisibility(View.INVISIBLE);
	        this.keypadView = findViewById(this.getResources().getIdentifier(StringDecoder.decode(""), ViewUtils.decodeString(""), this.packageName));
	        this.keypadView.setVisibility(View.INVISIBLE);
	        // post defers the task to a later message on the UI thread, after the visibility
	        // changes above have been applied.
	        this.keypadView.post(new ShowPopupLocationTask(this));
	      }

	    }
	    else if (this.layoutInfo.getLayoutName().equals(StringDecoder.decode("")))
	    {
	      this.keyboardView.collapseLayout();
	      this.keyboardView.resetTopMargin();

	    }
	    else
	    {
	      this.keyboardView.collapseLayout();
	    }

	    // The return value is ignored here, unlike in initSession; the call is made to pass the
	    // changed layout to the controller.
	    this.controller.shouldIntercept(this.layoutInfo);
	}

	  /**
	   * Called from onConfigurationChanged for orientation 1. It picks one of four layout calls on
	   * keyboardView by release version, keypad visibility, layout name and screen density, then
	   * passes layoutInfo to the controller as the landscape method does.
	   */
	  private void applyPortraitLayout()
	{
	    int releaseVersion = NFilterUtils.getReleaseVersion(Build.VERSION.SDK_INT);

	    NFilterLOG.i(StringDecoder.decode(""), new StringBuilder().insert(0, ViewUtils.decodeString("")).append(releaseVersion).toString());

	    if (((releaseVersion == 3) || (releaseVersion == 4) || (releaseVersion == 5)) && ((this.layoutInfo.getLayoutName().equals(StringDecoder.decode(""))) || (this.layoutInfo.getLayoutName().equals(ViewUtils.decodeString("")))))
	    {
	      if (this.keypadVisible)
	      {
	        this.keyboardView.layoutLandscape(this.layoutInfo.getKeyHeight());
	      }
	      else
	      {
	        View hiddenView = findViewById(this.getResources().getIdentifier(StringDecoder.decode(""), ViewUtils.decodeString(""), this.packageName));
	        hiddenView.setVisibility(View.INVISIBLE);

	        this.keypadView = findViewById(this.getResources().getIdentifier(StringDecoder.decode(""), ViewUtils.decodeString(""), this.packageName));
	        this.keypadView.setVisibility(View.INVISIBLE);
	        this.keypadView.post(new LocationUpdater(this));
	      }

	    }
	    else if ((this.layoutInfo.getLayoutName().equals(StringDecoder.decode(""))) && (this.layoutInfo.getDensityDpi() == 160))
	    {
	      this.keyboardView.layoutCompact(this.layoutInfo.getKeyHeight());
	    }
	    else
	    {
	      this.keyboardView.showPanel(this.layoutInfo.getKeyHeight());
	    }

	    // This check runs after the branches above, so for this layout name layoutCompact runs
	    // even when showPanel has already run.
	    if (this.layoutInfo.getLayoutName().equals(ViewUtils.decodeString("")))
	    {
	      this.keyboardView.layoutCompact(this.layoutInfo.getKeyHeight());
	    }

	    this.controller.shouldIntercept(this.layoutInfo);
	}

	/**
	 * Returning true reports each key event as handled, so key events routed through this listener
	 * never change the Editable.
	 */
	public boolean onKeyOther(View view, Editable editable, KeyEvent event)
	{
		return true;
	}

	public boolean onKeyDown(View view, Editable editable, int keyCode, KeyEvent event)
	{
		return true;
	}

	public int getInputType()
	{
		// 0 equals InputType.TYPE_NULL, so no text input type is requested from an input method.
		return 0;
	}

	public void clearMetaKeyState(View view, Editable editable, int states)
	{
	}

	public boolean onKeyUp(View view, Editable editable, int keyCode, KeyEvent event)
	{
		return true;
	}

	/**
	 * Removes a pending mask message first, so handle does not touch the input field of a
	 * finishing activity, and notifies NFilter before the activity finishes.
	 */
	public void finish()
	{
		this.handler.removeMessages(100);
		com.melvivio.nfilter.NFilter.onKeypadFinished();
		super.finish();
	}

	/**
	 * From API 21 on, outside dex mode, each system service handed out by this activity is first
	 * wrapped by SecurityHelper; in dex mode or on older releases the plain service is returned.
	 */
	public Object getSystemService(String name)
	{
		Object service;
		if ((Build.VERSION.SDK_INT >= 21) && (!NFilterUtils.getInstance().isDexMode(this))) {
			service = super.getSystemService(name);
			service = SecurityHelper.getWrappedSystemService(service, name);
		} else {
			service = super.getSystemService(name);
		}
		return service;
	}

	/**
	 * Reuses the launching intent as result data and adds the code 110 under a named extra, so the
	 * caller receives RESULT_CANCELED together with that code.
	 */
	public void onBackPressed()
	{
		Intent resultIntent = getIntent();
		resultIntent.putExtra(ViewUtils.decodeString(""), 110);
		setResult(Activity.RESULT_CANCELED, resultIntent);
		super.onBackPressed();
	}

	/**
	 * Called by the system on configuration changes it delivers to the activity, and by handle for
	 * message 6. It resets the keyboard type, applies the portrait layout for orientation 1 or the
	 * landscape layout for orientation 2, and finally sends message 8 to the input layout's own
	 * handler; any other orientation value skips both layout methods.
	 */
	public void onConfigurationChanged(Configuration configuration)
	{
		NFilterLOG.i(StringDecoder.decode(""), ViewUtils.decodeString(""));

		// With custom sizing the new orientation is passed along with the type; otherwise only the
		// keyboard type is reset.
		if (this.useCustomSize) {
		    this.layoutInfo.setKeyboardTypeAndOrientation("", configuration.orientation);
		}else {
			this.layoutInfo.setKeyboardType(StringDecoder.decode(""));
		}


		switch (configuration.orientation) {
		case 1:
			applyPortraitLayout();
			break;
		case 2:
			applyLandscapeLayout();
		}
		super.onConfigurationChanged(configuration);

		NFilterLOG.i(ViewUtils.decodeString(""), StringDecoder.decode(""));

		// keyboardView is dereferenced here, so this must not run before message 3 has created it.
		this.keyboardView.handler.sendEmptyMessage(8);
	}

	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		if (Build.VERSION.SDK_INT > 10) {
			// 8192 is WindowManager.LayoutParams.FLAG_SECURE, which blocks screenshots and display
			// on non-secure screens while the keypad is shown.
			getWindow().addFlags(8192);
		}
		// Message 2 starts the setup chain; requestWindowFeature below still has to precede
		// setContentView, which is reached only at message 1.
		this.handler.sendEmptyMessage(2);
		// 1 is Window.FEATURE_NO_TITLE, which removes the title bar.
		requestWindowFeature(1);
		registerIntentReceiver();
	}

	/**
	 * Clears the view tree and the references to the layout, input layout, controller and handler,
	 * then unregisters the receiver added in onCreate.
	 */
	public void onDestroy()
	{
		ViewUtils.recycleView(getWindow().getDecorView());
		this.layoutInfo = null;
		this.keyboardView = null;
		this.controller = null;
		this.handler = null;
		unregisterIntentReceiver();
		super.onDestroy();
	}

	/**
	 * Receives each input update: stores the length, the value to decrypt, the normal text, the
	 * deletion state and the field name, builds the display string by inputMode, and stores the
	 * dummy, encrypted and AES values for the accessors. For example, with inputMode 1, showMask
	 * false and three characters ending in c, the field shows two bullets and c, and message 100
	 * turns the c into a bullet two seconds later.
	 */
	public void onNFilterClick(NFilterTO to) {
		byte[] plainBytes = null;
		this.plainLength = to.getPlainLength();
		this.plainData = to.getPlainData();

		this.plainNormalData = to.getPlainNormalData();
		this.deleting = to.isDeleting();
		this.fieldName = to.getFieldName();
		String display = "";
		if (this.plainData != null) {
	      // A new update cancels the pending mask, so the two-second timer restarts from this
	      // input.
	      this.handler.removeMessages(100);
	      plainBytes = NFilterUtils.getInstance().nSaferDecryptWithBase64(this.plainData);

	      // While deleting, only bullets are shown, so no character is revealed as the text gets
	      // shorter.
	      if ((this.inputMode == 2) || (this.deleting))
	      {
	        for (int j = 0; j < this.plainLength; j++)
	        {
	          display = display + Character.toString('\u2022');
	        }

	      }
	      else if (this.inputMode == 0)
	      {
	        display = new String(plainBytes);
	      }
	      else if (this.plainLength == 1)
	      {
	        if (this.showMask)
	        {
	          if (new String(plainBytes).contentEquals(StringDecoder.decode("")))
	            display = display + Character.toString('\u2022');
	          else
	            display = display + new String(plainBytes);
	        }
	        else display = display + new String(plainBytes);

	      }
	      else if (this.inputMode == 0)
	      {
	        display = display + new String(plainBytes, this.plainLength - 1, 1);
	      }
	      else
	      {
	        // only the last entered character is shown in clear text
	        for (int j = 0; j < this.plainLength; j++)
	        {
	          if (!this.showMask)
	          {
	            if (j == this.plainLength - 1)
	              display = display + new String(plainBytes, this.plainLength - 1, 1);
	            else
	              display = display + Character.toString('\u2022');
	          }
	          else if (new String(plainBytes, this.plainLength - 1, 1).contentEquals(ViewUtils.decodeString("")))
	          {
	            display = display + Character.toString('\u2022');
	          }
	          else if (j == this.plainLength - 1)
	          {
	            display = display + new String(plainBytes, this.plainLength - 1, 1);
	          }
	          else {
	            display = display + Character.toString('\u2022');
	          }
	        }
	      }

	    }
		else {

		      // Without a value to decrypt, the field shows only plainLength bullets.
		      for (int j = 0; j < this.plainLength; j++)
		      {
		        display = display + Character.toString('\u2022');
		      }

		}

	    this.dummyData = to.getDummyData();
	    this.encData = to.getEncData();

	    this.aesData = to.getAESEncData();
	    // When enabled, one fixed substring of the display text is swapped for another before it
	    // is shown.
	    if (this.replaceDisplayText)
	      display = display.replace(StringDecoder.decode(""), ViewUtils.decodeString(""));
	    this.keyboardView.inputField.setText(display);
	    // Places the cursor at plainLength, the end of the text in the masked branches.
	    this.keyboardView.inputField.setSelection(this.plainLength);
	    // Any mode except 0 schedules message 100 after 2000 ms once input is non-empty; in mode 2
	    // the text is already all bullets, so the mask changes nothing visible.
	    if ((this.plainLength != 0) && (this.inputMode != 0))
	      this.handler.sendEmptyMessageDelayed(100, 2000L);
	    // wipe the decrypted input from memory
	    if (plainBytes != null)
	      for (int i = 0; i < plainBytes.length; i++)
	        plainBytes[i] = 0;
	  }

	@Override
	public void onResume()
	{
		// Forces the whole window to redraw when the activity returns to the foreground.
		getWindow().getDecorView().invalidate();
		super.onResume();
	}
	
	public static Intent getIntentOf(NFilterChar nFilterChar)
	{
		return nFilterChar.intent;
	}  

	  private void startController()
	{
	    // Message 3 reaches initController only through this method.
	    initController();
	}
	  
	  	/**
	  	 * Handles message 2: copies each launch option from the intent into a field, using the
	  	 * given fallbacks, and ends by sending message 1. Because handle catches any exception
	  	 * from this method, a failure partway leaves the later fields at their initial values and
	  	 * message 1 unsent, so the keypad view is never built.
	  	 */
	  	private void readIntentExtras() {
		this.intent = getIntent();

		this.localeTag =this.intent.getStringExtra(ViewUtils.decodeString(""));
		this.hasExtraLayout =this.intent.getBooleanExtra(StringDecoder.decode(""), false);
		this.extraBytes =this.intent.getByteArrayExtra(ViewUtils.decodeString(""));
		this.decodedKey =StringUtils.orEmpty(this.intent.getStringExtra(StringDecoder.decode("")));

		if (this.intent.getByteArrayExtra(ViewUtils.decodeString("")) == null) {

			NFilterLOG.i(StringDecoder.decode(""), new StringBuilder()
					.insert(0, ViewUtils.decodeString("")).append(this.intent.getByteArrayExtra(StringDecoder.decode("")))
					.toString());

		}
		if (this.intent.getStringExtra(ViewUtils.decodeString("")) == null) {

			NFilterLOG.i(StringDecoder.decode(""), new StringBuilder()
					.insert(0, ViewUtils.decodeString("")).append(
							this.intent.getStringExtra(StringDecoder.decode(""))).toString());

		}
		this.keyType = this.intent.getIntExtra(ViewUtils.decodeString(""), 0);
		this.keyMask = this.intent.getIntExtra(StringDecoder.decode(""), 0);
		this.rawKey =this.intent.getStringExtra(ViewUtils.decodeString(""));

		this.showKeypadOnStart = this.intent.getBooleanExtra(StringDecoder.decode(""), true);

		this.confirmEnabled =this.intent.getBooleanExtra(ViewUtils.decodeString(""), true);
		this.useDexMode =this.intent.getBooleanExtra(StringDecoder.decode(""), false);

		this.useCustomSize =this.intent.getBooleanExtra(ViewUtils.decodeString(""), false);
		this.customWidth =this.intent.getIntExtra(StringDecoder.decode(""), 0);
		this.customHeight =this.intent.getIntExtra(ViewUtils.decodeString(""), 0);
		this.locked =this.intent.getBooleanExtra(StringDecoder.decode(""), false);
		this.hasBackground =this.intent.getBooleanExtra(ViewUtils.decodeString(""), false);
		this.encrypted =this.intent.getBooleanExtra(StringDecoder.decode(""), false);
		this.title =StringUtils.orEmpty(this.intent.getStringExtra(ViewUtils.decodeString("")));
		this.displayText =StringUtils.orEmpty(this.intent.getStringExtra(StringDecoder.decode("")));


		this.fromDexCheck =this.intent.getBooleanExtra(ViewUtils.decodeString(""), false);
		// With this flag set, an authentication check runs while the extras are still being read,
		// before any view exists.
		if (this.fromDexCheck) {
			new com.melvivio.nfilter.AppRestarter(this).checkAuth(true);
		}
		this.passwordMode =this.intent.getBooleanExtra(StringDecoder.decode(""), false);

		this.fieldText =StringUtils.orEmpty(this.intent.getStringExtra(ViewUtils.decodeString("")));
		this.fieldType =StringUtils.orEmpty(this.intent.getStringExtra(StringDecoder.decode("")));
		this.captionSize =this.intent.getIntExtra(ViewUtils.decodeString(""), 0);

		// An empty or blank value gives 64; a non-numeric value makes parseInt throw
		// NumberFormatException, which stops the rest of this method.
		String maxLengthText = StringUtils.orEmpty(this.intent.getStringExtra(StringDecoder.decode(""))).trim();
		if (!maxLengthText.equals("")) {

			this.maxInputLength = Integer.parseInt(maxLengthText);

		}
		else
		{
			this.maxInputLength = 64;
		}

		this.keypadVisible =this.intent.getBooleanExtra(ViewUtils.decodeString(""), true);

		this.useTimeout =this.intent.getBooleanExtra(StringDecoder.decode(""), false);
		this.startUnmasked =this.intent.getBooleanExtra(ViewUtils.decodeString(""), false);
		this.showImageButton =this.intent.getBooleanExtra(StringDecoder.decode(""), false);
		if (this.showImageButton) {
			// startUnmasked, read just above, becomes the writeOnError flag, so that extra must be
			// read before this call.
			checkSecurityAndLoad(this.startUnmasked);
		}
		String inputModeText = StringUtils.orEmpty(this.intent.getStringExtra(ViewUtils.decodeString("")));

		NFilterLOG.i(StringDecoder.decode(""), new StringBuilder().insert(0, ViewUtils.decodeString("")).append(inputModeText).toString());

		// An empty value keeps the default mode 1; as with the maximum length, a non-numeric value
		// throws.
		if (!inputModeText.equals("")) {
			this.inputMode = Integer.parseInt(inputModeText);
		}

		this.theme =StringUtils.orEmpty(this.intent.getStringExtra(StringDecoder.decode("")));

		NFilterLOG.i(ViewUtils.decodeString(""), new StringBuilder().insert(0, StringDecoder.decode("")).append(this.theme).toString());

		this.hintText =StringUtils.orEmpty(this.intent.getStringExtra(ViewUtils.decodeString("")));

		NFilterLOG.i(StringDecoder.decode(""), new StringBuilder().insert(0, ViewUtils.decodeString("")).append(this.hintText).toString());

		this.keyMap =StringUtils.orEmpty(this.intent.getStringExtra(StringDecoder.decode("")));

		NFilterLOG.i(ViewUtils.decodeString(""), new StringBuilder().insert(0, StringDecoder.decode("")).append(this.keyMap).toString());

		this.keyboardLayout =StringUtils.orEmpty(this.intent.getStringExtra(ViewUtils.decodeString("")));

		NFilterLOG.i(StringDecoder.decode(""), new StringBuilder().insert(0, ViewUtils.decodeString("")).append(this.keyboardLayout).toString());

		this.bufferSize =this.intent.getIntExtra(StringDecoder.decode(""), 0);
		this.columnCount =this.intent.getIntExtra(ViewUtils.decodeString(""), 0);
		this.rowCount =this.intent.getIntExtra(StringDecoder.decode(""), 0);
		this.keyCount =this.intent.getIntExtra(ViewUtils.decodeString(""), 0);
		this.retryCount =this.intent.getIntExtra(StringDecoder.decode(""), 3);
		this.useShuffle =this.intent.getBooleanExtra(ViewUtils.decodeString(""), false);
		this.useDummyKeys =this.intent.getBooleanExtra(StringDecoder.decode(""), false);
		this.logoBitmap = ((android.graphics.Bitmap)this.intent.getParcelableExtra(ViewUtils.decodeString("")));
		this.encKey =StringUtils.orEmpty(this.intent.getStringExtra(StringDecoder.decode("")));

		NFilterLOG.i(ViewUtils.decodeString(""), new StringBuilder().insert(0, StringDecoder.decode("")).append(this.encKey).toString());

		// The fallback here applies only when the intent has no such extra.
		this.seedValue =this.intent.getLongExtra(ViewUtils.decodeString(""), 2986451623921606016L);
		this.randomized =this.intent.getBooleanExtra(StringDecoder.decode(""), false);
		this.replaceDisplayText =this.intent.getBooleanExtra(ViewUtils.decodeString(""), false);


		this.autoHide =this.intent.getBooleanExtra(StringDecoder.decode(""), false);
		this.fieldName2 =this.intent.getStringExtra(ViewUtils.decodeString(""));
		this.fieldHint =this.intent.getStringExtra(StringDecoder.decode(""));
		this.fieldLabel =this.intent.getStringExtra(ViewUtils.decodeString(""));
		this.imeOptions =this.intent.getIntExtra(StringDecoder.decode(""), 0);
		this.maxAttempts =this.intent.getIntExtra(ViewUtils.decodeString(""), 0);

		NFilterLOG.i(StringDecoder.decode(""), new StringBuilder().insert(0, ViewUtils.decodeString("")).append(this.fieldName2).toString());

		NFilterLOG.i(StringDecoder.decode(""), new StringBuilder().insert(0, ViewUtils.decodeString("")).append(this.fieldHint).toString());

		NFilterLOG.i(StringDecoder.decode(""), new StringBuilder().insert(0, ViewUtils.decodeString("")).append(this.fieldLabel).toString());

		this.keepFocus =this.intent.getBooleanExtra(StringDecoder.decode(""), false);
		this.fontPath =this.intent.getStringExtra(ViewUtils.decodeString(""));
		this.layoutRes = this.intent
				.getIntExtra(StringDecoder.decode(""), 0);
		this.titleColor = this.intent.getIntExtra(ViewUtils.decodeString(""), 0);
		this.buttonColor = this.intent.getIntExtra(StringDecoder.decode(""), 0);
		this.textSize = this.intent.getIntExtra(ViewUtils.decodeString(""), 16);
		this.titleRes = this.intent
				.getIntExtra(StringDecoder.decode(""), 0);
		this.wideLayout =this.intent.getBooleanExtra(ViewUtils.decodeString(""), true);
		this.allowEmpty =this.intent.getBooleanExtra(StringDecoder.decode(""), true);
		this.registered =this.intent.getBooleanExtra(ViewUtils.decodeString(""), false);
		// The serializable extra is cast to HashMap, so a value of another type throws
		// ClassCastException.
		this.extraMap = ((java.util.HashMap)this.intent.getSerializableExtra(StringDecoder.decode("")));
		this.extraString =this.intent.getStringExtra(ViewUtils.decodeString(""));
		this.stringArray1 =this.intent.getStringArrayExtra(StringDecoder.decode(""));
		this.stringArray2 =this.intent.getStringArrayExtra(ViewUtils.decodeString(""));
		this.showSoftKey =this.intent.getBooleanExtra(StringDecoder.decode(""), true);
		this.digitsOnly =this.intent.getBooleanExtra(ViewUtils.decodeString(""), false);
		this.showMask =this.intent.getBooleanExtra(StringDecoder.decode(""), false);
		this.useDefaultTheme =this.intent.getBooleanExtra(ViewUtils.decodeString(""), true);
		this.cipherKey =StringUtils.orEmpty(this.intent.getStringExtra(StringDecoder.decode("")));
		// Message 1 is sent last, so initKeypadView sees every field set above.
		this.handler.sendEmptyMessage(1);
	}

	  public static boolean isFromDexOf(NFilterChar nFilterChar)
	 {
		return nFilterChar.fromDexCheck;
	 }

	  /**
	   * Asks the package manager for this app's own package info; on NameNotFoundException the
	   * error is logged and packageName keeps its earlier value, which is empty on first use.
	   */
	  private void resolvePackageName(){
	    try
	    {
	      PackageManager packageManager = getPackageManager();

	      this.packageName = packageManager.getPackageInfo(getPackageName(), 0).packageName;

	      if (this.packageName.equals("") && this.packageName.equals(null)) {
	        NFilterLOG.i(ViewUtils.decodeString(""), StringDecoder.decode(""));
	        return;
	      }
	    }
	    catch (PackageManager.NameNotFoundException e)
	    {
	      NFilterLOG.i(ViewUtils.decodeString(""), new StringBuilder().insert(0, StringDecoder.decode("")).append(e).toString());
	    }
	}

	  public static View getKeypadViewOf(NFilterChar nFilterChar)
	{
		return nFilterChar.keypadView;
	}

	  private void unregisterIntentReceiver()
	{
	    unregisterReceiver(this.intentReceiver);
	}

	  public static SecureInputLayout getKeyboardViewOf(NFilterChar nFilterChar)
	{
		return nFilterChar.keyboardView;
	}

	public static KeypadLayoutInfo getSessionOf(NFilterChar nFilterChar)
	{
		return nFilterChar.layoutInfo;
	}  
	
	public static String getPackageNameOf(NFilterChar nFilterChar)
	{
		 return nFilterChar.packageName;
	}
	
	  public static boolean isEncryptedOf(NFilterChar nFilterChar)
	{
		return nFilterChar.encrypted;
	}
	
	public static byte[] getFieldNameOf(NFilterChar nFilterChar)
	{
		return nFilterChar.fieldName;
	}

	/**
	 * Walks the first plainLength characters of data from last to first, subtracts 134 plus the
	 * index from each code point, and reverses the collected string so the output keeps the input
	 * order. For example, a code point of 200 at index 0 becomes 66, and one of 201 at index 1
	 * also becomes 66. data must hold at least plainLength characters, or codePointAt throws.
	 */
	public String decodeReversed(byte[] data)
	{
		String str = "";
		for (int i = this.plainLength - 1; i >= 0; i--) {
			// The bytes are decoded with the platform default charset on each pass, so indexes
			// count characters, not bytes.
			int j = new String(data).codePointAt(i);
			int k = 5 + i;
			j -= k + 129;
			str = str + Character.toChars(j)[0];
		}
		StringBuffer buffer = new StringBuffer(str);
		return new String(buffer.reverse());
	}
	
	/**
	 * Mirrors decodeReversed with the opposite sign: for each of the first length characters it
	 * adds 134 plus the index, so 66 at index 0 becomes 200 and 66 at index 1 becomes 201. length
	 * counts bytes in the String constructor and characters in the loop, and the two match only
	 * for single-byte text.
	 */
	public String decodeForward(int length, byte[] data) {
		String decodeStr = "";
		for (int i = 0; i < length; i++) {
		    int j = new String(data, 0, length).codePointAt(i);
		    int k = 5 + i;
		    j += k + 129;
		    decodeStr += Character.toChars(j)[0];
		}
		return decodeStr;
	}
	  
	/**
	 * Reads a stored flag and, when it is true, builds network parameters and shows them in a
	 * dialog if a map is returned. If reading fails, writeOnError decides the outcome: true writes
	 * the flag as true and continues, false treats the flag as unset and returns.
	 */
	public void checkSecurityAndLoad(boolean writeOnError)
	{
	    boolean flagSet;
	    FlagFileStore flagStore = null;
	    try
	    {
	        flagStore = new FlagFileStore(this);
	        flagSet = flagStore.readFlag();
	        NFilterLOG.i(ViewUtils.decodeString(""), new StringBuilder().insert(0, StringDecoder.decode("")).append(flagSet).toString());
	    }
	    catch(Exception exception){
	        NFilterLOG.i(ViewUtils.decodeString(""), StringDecoder.decode(""));
	        if(writeOnError){
	            flagStore.writeFlag(true);
	            NFilterLOG.i(ViewUtils.decodeString(""), new StringBuilder().insert(0, StringDecoder.decode("")).append(true).toString());
	            flagSet = true;
	        } else{
	            NFilterLOG.i(ViewUtils.decodeString(""), new StringBuilder().insert(0, StringDecoder.decode("")).append(false).toString());
	            flagSet = false;
	        }
	    }
	    
	    NFilterLOG.i(ViewUtils.decodeString(""), new StringBuilder().insert(0, StringDecoder.decode("")).append(flagSet).toString());
	    if(!flagSet)
	        return;
	    NetworkConfigBuilder configBuilder = new NetworkConfigBuilder();
	    Map<String, String> map = configBuilder.buildNetworkParams(this);
	    // A null map means there is nothing to show, and no dialog is created.
	    if(map != null){
	        NFilterDialog dialog = new NFilterDialog(this, "");
	        dialog.showMessageDialog(map);
	    }
	}
	
	  /**
	   * Changes the process-wide default locale through Locale.setDefault as well as the base
	   * context's resource configuration, so later resource lookups return localized values.
	   */
	  public void setLocale(String language)
	    {
	        java.util.Locale locale = new java.util.Locale(language);
	        Locale.setDefault(locale);

	        android.content.res.Configuration config = new android.content.res.Configuration();
	        config.locale = locale;

	        this.getBaseContext().getResources().updateConfiguration(config, this.getBaseContext().getResources().getDisplayMetrics());
	}
	
	/**
	 * Dispatcher for the message codes sent to handler: 2, 1, 4 and 3 in that order during setup,
	 * 5 and 6 for listeners and orientation, and 100 for masking. Each step is wrapped so an
	 * exception is printed instead of crashing the activity; since each setup method sends the
	 * next code at its end, a failure also stops the chain at that step.
	 */
	public void handle(Message msg) {
		switch (msg.what) {
		case 1:
			try {
				initKeypadView();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return;
		case 2:
			try {
				readIntentExtras();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return;
		case 3:
			try {
				startController();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return;

		case 4:
			try {
				initSession();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return;
		case 5:
			try {
				setupKeyboardListeners();
			} catch (NullPointerException e) {
				e.printStackTrace();
			}
			return;
		case 6:
			try {
				onConfigurationChanged(getResources().getConfiguration());
			} catch (Exception e) {
				e.printStackTrace();
			}
		case 100:
			// mask the last character that was shown in clear text
			try {
				// An empty field has nothing to mask; otherwise the last character becomes a
				// bullet and the cursor moves to the end, so a field showing two bullets and c
				// ends with three bullets.
				if (this.keyboardView.inputField.getText().length() == 0)
					return;
				String text = this.keyboardView.inputField.getText().toString();
				text = text.substring(0, text.length() - 1);
				
				text = text + Character.toString('\u2022');
				this.keyboardView.inputField.setText(text);
				this.keyboardView.inputField.setSelection(text.length());
			} catch (NullPointerException e) {
				e.printStackTrace();
			}

		}
	}
}
