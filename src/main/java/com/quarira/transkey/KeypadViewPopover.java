/*
 * Builds an on-screen keypad from image buttons. Each keypad type's code table is copied into a
 * character buffer, and blank keys are inserted into it either at SecureRandom positions or at the
 * positions found in a caller's earlier buffer. Each constructor stores its options, then calls
 * initKeypad, which inflates the row layout and runs createKeyboardLayOut. That method uses
 * DetectResolution to size keys, fills four character rows from the buffer, and then fills a
 * bottom row of function keys. In touch mode 0, character keys record their rectangles in
 * keyInfoMap, and onInterceptTouchEvent hit-tests those rectangles to show pressed backgrounds and
 * report the key on release. Function keys and touch mode 1 report through onClick to the listener
 * given to setKeypadActionListener.
 */
package com.quarira.transkey;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

public class KeypadViewPopover extends RelativeLayout implements View.OnClickListener, View.OnTouchListener
{
  public static final int KIND_ZERO = 0;
  private static final String EMPTY_TEXT_C = "";
  public static final String EMPTY_TEXT_LOWER_S = "";
  public static final String EMPTY_TEXT_Y = "";
  public static final String EMPTY_TEXT_PD = "";
  public static final int KIND_NONE_B = 0;
  public static final String EMPTY_TEXT_S = "";
  public static final String EMPTY_TEXT_FA = "";
  public static final int KIND_NONE = 0;
  /**
   * The keypadType values used by the code are 4 through 9, which initKeypad maps to the
   * KEY_CODES_TYPE tables. Type 4, the value of TYPE_QWERTY, takes the phone layout path
   * everywhere, and type 9 selects KEY_LAYOUT_SECURE and wide key backgrounds.
   */
  public static final int TYPE_ALT = 1;
  public static final int TYPE_CHARS = 7;
  /**
   * Function keys carry these negative ids as their KeyButton keyId. setKeyPressed and
   * setKeyBackground ignore any negative id, and setKeyImage gives such keys a pressed/unpressed
   * state list in place of the manual background switching.
   */
  public static final int KEY_DELETE = -5;
  public static final int KEY_HIDE = -3;
  public static final int KEY_SHIFT = -8;
  public static final String EMPTY_TEXT_O = "";
  public static final int KEY_ENTER = -6;
  public static final String EMPTY_TEXT_R = "";
  public static final int TYPE_SYMBOL = 3;
  public static final int MODE_SINGLE = 1;
  public static final int KEY_CLEAR = -7;
  public static final int TYPE_SPECIAL = 2;
  public static final int TYPE_DEFAULT = 0;
  public static final int KEY_SPACE_GAP = -9;
  public static final int KEY_SPACE = -4;
  public static final int TYPE_SECURE = 9;
  public static final int KEY_UNKNOWN = -1;
  public static final int MODE_QUAD = 4;
  public static final int KEY_CONFIRM = -2;
  public static final int MODE_DOUBLE = 2;
  public static final int TYPE_PHONE = 6;
  public static final int TYPE_CAPS = 1;
  public static final int MODE_DEFAULT = 0;
  public static final int TYPE_QWERTY = 4;
  public static final String EMPTY_TEXT_F = "";
  public static final String EMPTY_TEXT_G = "";
  public static final String EMPTY_TEXT_K = "";
  public static final String EMPTY_TEXT_QA = "";
  public static final String EMPTY_TEXT_PA = "";
  public static final String EMPTY_TEXT_ZA = "";
  public static final int TYPE_SHIFTED = 1;
  public static final String EMPTY_TEXT_FC = "";
  public static final String EMPTY_TEXT_J = "";
  public static final int KEY_CUSTOM = -10;
  public static final String EMPTY_TEXT_WA = "";
  public static final String EMPTY_TEXT_HA = "";
  public static final String EMPTY_TEXT_FILE = "";
  public static final int TYPE_KEYPAD = 8;
  public static final int TYPE_NUMERIC = 3;
  private static final String EMPTY_TEXT_FB = "";
  public static final int KIND_ONE = 1;
  public static final int TYPE_ALT_LOWER = 5;

  /**
   * Five row layout names looked up with getIdentifier. Indexes 0 to 3 are the character rows
   * filled by the row loop, and index 4 is the function-key row used by createKeyboardLayOut and
   * getSpaceKey.
   */
  static final String[] KEYBOARD_ROW_IDS = {KeyLabels.decode(""), KeyLabelsAlt.decode(""),
          KeyLabels.decode(""), KeyLabelsAlt.decode(""),
          KeyLabels.decode("")};
  /**
   * Per-type key code tables. initKeypad appends each entry to keyBuffer as a char, and
   * createKeyboardLayOut caps the number of character keys at the table length.
   */
  public static int[] KEY_CODES_TYPE4 = new int[0];
  public static int[] KEY_CODES_TYPE5 = new int[0];
  public static int[] KEY_CODES_TYPE6 = new int[0];
  public static int[] KEY_CODES_TYPE7 = new int[0];
  public static int[] KEY_CODES_TYPE8 = new int[0];
  public static int[] KEY_CODES_TYPE9 = new int[0];
  static String SPACE_LABEL_A = "";
  static String SPACE_LABEL_B = "";
  /**
   * Indexes into KEY_LABEL_PREFIXES that pick the drawable name prefix for lowercase, uppercase,
   * digit, symbol, phone digit, special and phone-function key images.
   */
  static int LABEL_INDEX_LOWER = 0;
  static int LABEL_INDEX_UPPER = 1;
  static int LABEL_INDEX_DIGIT = 2;
  static int LABEL_INDEX_SYMBOL = 3;
  static int LABEL_INDEX_PHONE = 4;
  static int LABEL_INDEX_SPECIAL = 5;
  static int LABEL_INDEX_ALT = 6;
  static String[] KEY_LABEL_PREFIXES = {KeyLabelsAlt.decode(""),
          KeyLabels.decode(""),
          KeyLabelsAlt.decode(""),
          KeyLabels.decode(""),
          KeyLabelsAlt.decode(""),
          KeyLabels.decode(""),
          KeyLabelsAlt.decode("")};
  /**
   * These lengths are read once, at class initialisation. Because the tables are public and
   * non-final, assigning a new array later does not change these counts.
   */
  static int[] KEY_COUNTS = {KEY_CODES_TYPE5.length, KEY_CODES_TYPE6.length, KEY_CODES_TYPE7.length,
          KEY_CODES_TYPE8.length, KEY_CODES_TYPE9.length};
  /**
   * Each row is a pair: [0] is appended to an image prefix to form a drawable name, and [1]
   * becomes the KeyButton id. Entries [0] and [1] of the default layout also supply the two
   * special keys placed in character row 3.
   */
  static final int[][] KEY_LAYOUT_DEFAULT = new int[0][];
  static final int[][] KEY_LAYOUT_SECURE = new int[0][];
  static final int[][] KEY_LAYOUT_PHONE = new int[0][];

  Resources resources;
  /**
   * One char per key slot in layout order. A ' ' marks a blank key; any other char is passed to
   * TransKeyCipher.DEC_WORD to get the character shown on that key.
   */
  StringBuffer keyBuffer;
  private int wideKeyBackground;
  private int keyBackground;
  public int keypadType;
  View keypadView;
  LayoutInflater layoutInflater;
  private int phoneKeyPressedBackground;
  private int keyPressedBackground;
  Context context;
  ScreenInfo displayInfo;
  private int phoneKeyBackground;
  /**
   * Maps a span of n columns (starting at 1) to the pixel right edge of that span. snapToColumn
   * reads it to align wide keys to the character grid.
   */
  Map<Integer, Integer> keyColumnPositions;
  String packageName;
  IKeypadActionListener keyActionListener;
  /**
   * Keyed by the character code of each character key. Two keys with the same character leave only
   * the later button in the map, so only that one can be hit-tested.
   */
  Map<Integer, Object> keyInfoMap = new HashMap<>();
  /**
   * Measured once, from the first character key's image, then scaled by scaleRate. Every later
   * character key is positioned with these same dimensions.
   */
  int keyWidth = 0;
  int keyHeight = 0;
  /**
   * Scaled width of the row 3 leading special key. KeyInfoAddList moves row 3 keys one extra
   * column when this exceeds 1.5 key widths.
   */
  int spaceWidth = 0;
  int touchX = 0;
  int touchY = 0;
  /**
   * Character code of the key under the finger, with 0 meaning none. Comparing the two codes lets
   * a move within one key skip resetting backgrounds.
   */
  int lastKeyCode = 0;
  int currentKeyCode = 0;
  /**
   * Cleared when createKeyboardLayOut stops early on the device support check; isSupported reports
   * it.
   */
  private boolean supported = true;
  int rowCount = 4;
  int screenWidth = 0;
  int screenHeight = 0;
  float screenDensity = 0.0F;
  float scaleFactor = 1.0F;
  /**
   * Ratio from natural image pixels to on-screen pixels, computed in DetectResolution and applied
   * to every key size.
   */
  float scaleRate = 0.0F;
  private float editCharScaleRate = 0.0F;
  int topPadding = 0;
  int keyGap = 0;
  int leftMargin = 0;
  int keyMarginInner = 0;
  int keyMarginPhone = 0;
  int keyMarginRight = 0;
  int keypadStyle = 0;
  boolean shuffled = false;
  int bottomGap = 0;
  private int rowSpacing = 0;
  private int topOffset = 0;
  boolean ignoreCancelPressed = false;
  int keypadWidth = 0;
  boolean soundEffectsDisabled = false;
  /**
   * 0 means the parent hit-tests touches in onInterceptTouchEvent. 1 means each button handles its
   * own clicks with state-list backgrounds.
   */
  int touchMode = 0;
  boolean showDescriptions = false;
  boolean flagA = false;
  boolean flagB = false;
  int keyLayoutVariant = 0;
  /**
   * Number of character columns on non-phone keypads. The phone keypad uses rowCountPhone (4) as
   * its column count.
   */
  private final int columnCount = 11;
  private final int rowCountPhone = 4;
  private final int rowCountSecure = 4;
  private final int rowCountAlt = 4;
  private final int keyInsetBase = 10;
  /**
   * These reference sizes match the 480 and 800 divisors that DetectResolution uses for
   * editCharScaleRate.
   */
  private final float refWidth = 480.0F;
  private final float refHeight = 800.0F;
  /**
   * The button currently shown pressed in touch mode 0, so its background can be restored when the
   * finger moves off or lifts.
   */
  private KeyButton pressedKey = null;

  /**
   * Generates new random blanks because no buffer is passed. bottomGap keeps its default of 0, so
   * row 3 gets no extra bottom margin. Fields are set before initKeypad because the layout pass
   * reads them.
   */
  public KeypadViewPopover(Context context, int keypadType, int rowCount, int style, boolean shuffled, int keypadWidth, boolean soundEffectsDisabled, int touchMode, int rowSpacing, int topOffset, boolean showDescriptions, boolean flagA, int keyLayoutVariant)
  {
    super(context);
    this.pressedKey = null;
    this.keypadWidth = keypadWidth;
    this.rowSpacing = rowSpacing;
    this.topOffset = topOffset;
    this.showDescriptions = showDescriptions;
    this.flagA = flagA;
    this.keyLayoutVariant = keyLayoutVariant;
    initKeypad(keypadType, rowCount, null, style, shuffled, soundEffectsDisabled, touchMode);
  }

  /**
   * Copies the blank positions from preBuffer, so the keypad repeats an earlier arrangement
   * instead of drawing new random positions.
   */
  public KeypadViewPopover(Context context, int keypadType, int rowCount, StringBuffer preBuffer, int style, boolean shuffled, int bottomGap, int rowSpacing, boolean ignoreCancelPressed, int keypadWidth, boolean soundEffectsDisabled, int touchMode)
  {
    super(context);
    this.pressedKey = null;
    this.bottomGap = bottomGap;
    this.ignoreCancelPressed = ignoreCancelPressed;
    this.rowSpacing = rowSpacing;
    this.keypadWidth = keypadWidth;
    initKeypad(keypadType, rowCount, preBuffer, style, shuffled, soundEffectsDisabled, touchMode);
  }

  /**
   * The fullest variant: it sets the gap, offset, description and layout-variant options before
   * initKeypad builds the keys.
   */
  public KeypadViewPopover(Context context, int keypadType, int rowCount, int style, boolean shuffled, int bottomGap, int rowSpacing, int topOffset, boolean ignoreCancelPressed, int keypadWidth, boolean soundEffectsDisabled, int touchMode, boolean showDescriptions, boolean flagA, boolean flagB, int keyLayoutVariant)
  {
    super(context);
    this.pressedKey = null;
    this.bottomGap = bottomGap;
    this.ignoreCancelPressed = ignoreCancelPressed;
    this.rowSpacing = rowSpacing;
    this.topOffset = topOffset;
    this.showDescriptions = showDescriptions;
    this.flagA = flagA;
    this.flagB = flagB;
    this.keyLayoutVariant = keyLayoutVariant;
    this.keypadWidth = keypadWidth;
    initKeypad(keypadType, rowCount, null, style, shuffled, soundEffectsDisabled, touchMode);
  }

  /**
   * Blanks come from preBuffer. All spacing and description options keep their field defaults.
   */
  public KeypadViewPopover(Context context, int keypadType, int rowCount, StringBuffer preBuffer, int style, boolean shuffled, int keypadWidth, boolean soundEffectsDisabled, int touchMode)
  {
    super(context);
    this.pressedKey = null;
    this.keypadWidth = keypadWidth;
    initKeypad(keypadType, rowCount, preBuffer, style, shuffled, soundEffectsDisabled, touchMode);
  }

  // Inserts rowCount blank keys at random positions of the key buffer.
  private void addRandomSpaces()
  {
    // The loops stop once the buffer length reaches j, the starting length plus rowCount.
    int i = this.keyBuffer.length();
    int j = i + this.rowCount;
    try
    {
      SecureRandom localSecureRandom = SecureRandom.getInstance(KeyLabelsAlt.decode(""));
      // Types 5 and 6 insert exactly five blanks whatever rowCount is. Each offset applies to the
      // buffer as already grown by earlier inserts, so the ranges are 0-10, 11-21, 22-31, 22-32
      // and 33-40.
      if ((this.keypadType == 5) || (this.keypadType == 6))
      {
        int i8 = localSecureRandom.nextInt(11);
        this.keyBuffer.insert(0 + i8, ' ');
        int i9 = localSecureRandom.nextInt(11);
        this.keyBuffer.insert(i9 + 11, ' ');
        int i10 = localSecureRandom.nextInt(10);
        this.keyBuffer.insert(i10 + 22, ' ');
        int i11 = localSecureRandom.nextInt(11);
        this.keyBuffer.insert(i11 + 22, ' ');
        int i12 = localSecureRandom.nextInt(8);
        this.keyBuffer.insert(i12 + 33, ' ');
      }
      else if ((this.keypadType == 7) || (this.keypadType == 8))
      {
        // One blank goes in the first eleven slots. The loop then adds blanks at 11 plus
        // nextInt(n), with n fixed from the starting length; nextInt needs a length above 11. With
        // rowCount 4 this gives 1 + 3 = 4 blanks, but rowCount 1 still gives two.
        int m = localSecureRandom.nextInt(11);
        this.keyBuffer.insert(0 + m, ' ');
        int n = i - 11;
        while (i < j)
        {
          int i2 = localSecureRandom.nextInt(n);
          this.keyBuffer.insert(i2 + 11, ' ');

          int i3 = this.keyBuffer.length();
          if (i < i3) {
            i = i3;
          }
        }
      }
      else
      {
        while (i < j)
        {
          // The bound is the current length, so a blank is never appended at the very end. An
          // empty buffer would make nextInt throw. For example, length 40 and rowCount 4 gives 44.
          int k = localSecureRandom.nextInt(i);
          this.keyBuffer.insert(k, ' ');

          int i3 = this.keyBuffer.length();
          if (i < i3) {
            i = i3;
          }
        }
      }
    }
    catch (NoSuchAlgorithmException e)
    {
      // If the RNG algorithm is unavailable, no blanks are inserted and the keypad is built
      // without them.
      if (Global.debug) {
        KeyLabels.decode("");
        e.getStackTrace().toString();
      }
    }

    // The type 9 suffix is appended only after the blanks, so it always stays at the end of the
    // buffer.
    if (this.keypadType == 9) {
      this.keyBuffer.append(KeyLabelsAlt.decode(""));
    }
  }

  private void initKeypad(int keypadType, int rowCount, StringBuffer preBuffer, int style, boolean shuffled, boolean soundEffectsDisabled, int touchMode)
  {
    this.keypadType = keypadType;
    this.rowCount = rowCount;
    this.keyBuffer = new StringBuffer(50);
    this.keypadStyle = style;
    this.shuffled = shuffled;
    this.soundEffectsDisabled = soundEffectsDisabled;
    this.touchMode = touchMode;
    switch (keypadType) {
      case 4:
        for (int j = 0; j < KEY_CODES_TYPE4.length; j++) {
          // The int code is narrowed to a 16-bit char. Types without a table leave the buffer
          // empty.
          this.keyBuffer.append((char) KEY_CODES_TYPE4[j]);
        }
        break;
      case 5:
        for (int j = 0; j < KEY_CODES_TYPE5.length; j++) {
          this.keyBuffer.append((char) KEY_CODES_TYPE5[j]);
        }
        break;
      case 6:
        for (int j = 0; j < KEY_CODES_TYPE6.length; j++) {
          this.keyBuffer.append((char) KEY_CODES_TYPE6[j]);
        }
        break;
      case 7:
        for (int j = 0; j < KEY_CODES_TYPE7.length; j++) {
          this.keyBuffer.append((char) KEY_CODES_TYPE7[j]);
        }
        break;
      case 8:
        for (int j = 0; j < KEY_CODES_TYPE8.length; j++) {
          this.keyBuffer.append((char) KEY_CODES_TYPE8[j]);
        }
        break;
      case 9:
        for (int j = 0; j < KEY_CODES_TYPE9.length; j++) {
          this.keyBuffer.append((char) KEY_CODES_TYPE9[j]);
        }
        break;
      default:
        break;
    }

    this.context = getContext();
    this.resources = getResources();
    this.packageName = this.context.getPackageName();
    // Blank placement must finish before the layout pass, which reads keyBuffer slot by slot.
    if (preBuffer == null) {
      addRandomSpaces();
    }
    else {
      copySpaces(preBuffer, this.keyBuffer);
    }

    // The layout resource is resolved by name at runtime from this package.
    int k = this.resources.getIdentifier(KeyLabels.decode(""), KeyLabelsAlt.decode(""), this.packageName);

    this.layoutInflater = ((LayoutInflater) this.context.getSystemService(KeyLabels.decode("")));

    this.keypadView = this.layoutInflater.inflate(k, null);

    // The inflated view must be attached before createKeyboardLayOut, whose findViewById calls
    // look up the row layouts inside it.
    addView(this.keypadView);

    createKeyboardLayOut();
    // onTouch returns false, so registering it consumes nothing. Touches still reach
    // onInterceptTouchEvent and the buttons.
    setOnTouchListener(this);
  }

  protected int DetectResolution()
  {
    this.displayInfo = new ScreenInfo();
    this.displayInfo.init(this.context);

    this.displayInfo.measure();
    this.screenHeight = this.displayInfo.getScreenHeight();
    this.screenWidth = this.displayInfo.getScreenWidth();

    this.screenDensity = this.displayInfo.getDensity();

    this.scaleFactor = this.displayInfo.getScaleFactor();

    int i = this.screenWidth;
    if (this.displayInfo.isPortrait()) {
      // Scales edit-character size to the screen width: portrait divides by 480, landscape by 800.
      // Screens whose size value exceeds 6 are forced to 1.
      this.editCharScaleRate = (i / 480.0F);
    }
    else {
      this.editCharScaleRate = (i / 800.0F);
    }

    if (this.displayInfo.screenSize > 6) {
      this.editCharScaleRate = 1.0F;
    }
    int j = columnCount;
    if (this.keypadType == 4) {
      j = rowCountPhone;
    }

    this.keyMarginInner = ((int) (4.0F * this.scaleFactor / 1.5F));

    this.leftMargin = 4;

    // A width of 0, or one wider than the screen, means full screen width.
    if ((this.keypadWidth == 0) || (this.keypadWidth > this.screenWidth)) {
      this.keypadWidth = this.screenWidth;
    }
    this.keyMarginInner = 4;

    int k;
    if (this.keypadType == 4) {
      k = this.resources.getIdentifier(KEY_LABEL_PREFIXES[LABEL_INDEX_PHONE] + KeyLabels.decode(""), KeyLabelsAlt.decode(""), this.packageName);
    }
    else {
      k = this.resources.getIdentifier(KEY_LABEL_PREFIXES[LABEL_INDEX_DIGIT] + KeyLabels.decode(""), KeyLabelsAlt.decode(""), this.packageName);
    }
    i = this.resources.getDrawable(k).getIntrinsicWidth();
    // The usable width is keypadWidth minus 20*scaleFactor minus both left margins, divided by j
    // images plus j-1 gaps of 4. Example: 1080 wide, scaleFactor 3, leftMargin 4, image width 40,
    // j 11 gives 1012/480, about 2.108.
    this.scaleRate = (this.keypadWidth - 10.0F * this.scaleFactor * 2.0F - this.leftMargin * 2) / (i * j + this.keyMarginInner * (j - 1));

    // Continuing the example, round(4*2.108) = 8 becomes every inter-key gap.
    int margin = Math.round(4 * this.scaleRate);

    this.keyMarginInner = margin;
    this.keyGap = margin;
    this.keyMarginRight = margin;
    this.keyMarginPhone = margin;

    int m = Math.round(i * this.scaleRate);
    this.keyColumnPositions = new HashMap<>();
    // Right edge of each column span, used to snap wide keys to the grid.
    for (int n = 0; n < j; n++) {
      // Continuing the example, with m = round(40*2.108) = 84 and gap 8, the edges are 84, 176,
      // 268 and so on.
      this.keyColumnPositions.put(n + 1, Math.round(m * (n + 1) + this.keyMarginInner * n));
    }

    return this.screenWidth;
  }

  public KeyButton GetCurrentKeyInfo(int x, int y)
  {
    // Edges are inclusive. A point on an edge shared by two keys matches whichever entry the
    // HashMap iterates first. The debug strings are built and then discarded.
    for (Map.Entry<Integer, Object> entry : this.keyInfoMap.entrySet())
    {
      KeyButton localKeyButton = (KeyButton) entry.getValue();
      if ((x >= localKeyButton.left) && (x <= localKeyButton.right) && (y >= localKeyButton.top) && (y <= localKeyButton.bottom)) {
        if (Global.debug)
          new StringBuilder().insert(0, KeyLabels.decode(""))
              .append(localKeyButton.charCode)
              .append(KeyLabelsAlt.decode(""))
              .append((char) localKeyButton.charCode)
              .append(KeyLabels.decode(""))
              .append(KeyLabelsAlt.decode(""))
              .append(localKeyButton.row)
              .append(KeyLabels.decode(""))
              .append(localKeyButton.column).toString();
        if (Global.debug)
          new StringBuilder().insert(0, KeyLabelsAlt.decode("")).append(localKeyButton.left)
              .append(KeyLabels.decode(""))
              .append(localKeyButton.top)
              .append(KeyLabelsAlt.decode(""))
              .append(localKeyButton.right)
              .append(KeyLabels.decode(""))
              .append(localKeyButton.bottom).toString();
        return localKeyButton;
      }
    }
    return null;
  }

  public void KeyInfoAddList(KeyButton keyButton, int keyCode, String keyImageName, int row, int column)
  {
    // The first call fixes the size for all later keys, so every character key image is assumed to
    // share one size.
    if (this.keyWidth == 0 || this.keyHeight == 0) {
      Rect localRect = getImageSize(keyImageName);
      this.keyWidth = (localRect.right - localRect.left);
      this.keyHeight = (localRect.bottom - localRect.top);
      this.keyWidth = Math.round(this.keyWidth * this.scaleRate);
      this.keyHeight = Math.round(this.keyHeight * this.scaleRate);
    }

    // The last row is shifted right past the leading special key.
    if (row == 3) {
      column++;
      if (this.spaceWidth > this.keyWidth * 1.5F) {
        column++;
      }
    }
    int left = 0;
    if (this.keypadType == 4)
    {
      // Each column advances by keyWidth plus one gap. Example: leftMargin 4, keyWidth 84, gap 8,
      // column 2 gives 4 + 168 + 16 = 188.
      left = this.leftMargin + this.keyWidth * column + this.keyMarginPhone * column;
    }
    else
    {
      left = this.leftMargin + this.keyWidth * column + this.keyMarginInner * column;
    }
    // Example: keyHeight 100, keyGap 8, rowSpacing 0, topPadding 0 gives row 1 a top of 8 + 108 =
    // 116. bottomGap is added only for rows above 3.
    int j = this.topPadding + this.keyGap + this.keyHeight * row + this.keyGap * row + this.rowSpacing * (row + 1);
    int top = (row > 3 ? j + this.bottomGap : j) + this.topOffset;
    keyButton.setInfo(keyCode, left, top, this.keyWidth, this.keyHeight, row, column);
    this.keyInfoMap.put(new Integer(keyCode), keyButton);
  }

  protected void createKeyboardLayOut() {
    int keysCount = 0;
    int j = 0;
    int select = 0;
    String imgLabel = null;
    // DetectResolution must run first, because scaleRate, the margins and the column edges set
    // here size every key below.
    DetectResolution();

    // On an unsupported device a long toast is shown and no keys are built. isSupported then
    // returns false.
    if (KeypadView.galaxyTabSupport != 2)
    {
      Toast.makeText(this.context, KeyLabelsAlt.decode(""), 1).show();
      this.supported = false;
      return;
    }

    int[][] keys;
    if (this.keypadType == 4)
    {
      keys = KEY_LAYOUT_PHONE;
      this.resources.getIdentifier(SPACE_LABEL_A, KeyLabels.decode(""), this.packageName);
      j = rowCountPhone;
    }
    else
    {
      keys = this.keypadType == 9 ? KEY_LAYOUT_SECURE : KEY_LAYOUT_DEFAULT;
      this.resources.getIdentifier(SPACE_LABEL_B, KeyLabelsAlt.decode(""), this.packageName);
      j = columnCount;
    }

    if (keypadType == 4) {
      keysCount = KEY_CODES_TYPE4.length;
    }
    else if (keypadType == 5) {
      keysCount = KEY_CODES_TYPE5.length;
    }
    else if (keypadType == 6) {
      keysCount = KEY_CODES_TYPE6.length;
    }
    else if (keypadType == 7) {
      keysCount = KEY_CODES_TYPE7.length;
    }
    else if (keypadType == 8) {
      keysCount = KEY_CODES_TYPE8.length;
    }
    else if (keypadType == 9) {
      keysCount = KEY_CODES_TYPE9.length;
    }

    // Background ids must be resolved before the first setKeyImage call, which applies them to
    // character keys.
    loadBackgroundIds();

    // Number of special keys already placed in the last character row.
    int i = 0;
    // Counts character keys placed so far. It selects image names, serves as the KeyButton id, and
    // is capped by keysCount.
    int keyIndex = 0;
    for (int row = 0; row < 4; row++)
    {
      // The phone keypad has only three character rows.
      if ((this.keypadType == 4) && (row == 3)) {
        break;
      }
      LinearLayout localLinearLayout = (LinearLayout) findViewById(this.resources.getIdentifier(KEYBOARD_ROW_IDS[row], KeyLabels.decode(""), this.packageName));
      for (int column = 0; column < j; column++) {
        LinearLayout.LayoutParams localLayoutParams1 = new LinearLayout.LayoutParams(-2, -2);
        LinearLayout.LayoutParams localLayoutParams2 = new LinearLayout.LayoutParams(-2, -2);
        // Params 1 serve the special keys and params 2 the character and blank keys.
        // applyKeyMargins receives them in the opposite order.
        applyKeyMargins(localLayoutParams1, localLayoutParams2, column, row);

        if (row == 3) {
          if (column == 0)
          {
            // Types 6 and 8 use a different image, chosen by flagB, for the leading special key.
            // Every other type uses a single fixed image.
            if ((this.keypadType != 6) && (this.keypadType != 8)) {
              imgLabel = KEY_LABEL_PREFIXES[LABEL_INDEX_SPECIAL] + KeyLabels.decode("");
            }
            else if (this.flagB) {
              imgLabel = KEY_LABEL_PREFIXES[LABEL_INDEX_SPECIAL] + KeyLabelsAlt.decode("");
            }
            else {
              imgLabel = KEY_LABEL_PREFIXES[LABEL_INDEX_SPECIAL] + "";
            }

            KeyButton localKeyButton2 = new KeyButton(this.context, KEY_LAYOUT_DEFAULT[0][1]);
            Rect localRect3 = setKeyImage(localKeyButton2, imgLabel, imgLabel + KeyLabelsAlt.decode(""));
            localKeyButton2.setOnClickListener(this);

            localLayoutParams1.width = snapToColumn(Math.round(localRect3.right * this.scaleRate));
            localLayoutParams1.height = Math.round(localRect3.bottom * this.scaleRate);
            localKeyButton2.setLayoutParams(localLayoutParams1);

            localKeyButton2.setFocusable(false);

            if ((this.keypadType != 6) && (this.keypadType != 8)) {
              localKeyButton2.setContentDescription(KeyLabelsAlt.decode(""));
            }
            else {
              localKeyButton2.setContentDescription(KeyLabels.decode(""));
            }

            localLinearLayout.addView(localKeyButton2);
            if (this.soundEffectsDisabled) {
              localKeyButton2.setSoundEffectsEnabled(false);
            }
            i += 1;
            this.spaceWidth = Math.round((localRect3.right - localRect3.left) * this.scaleRate);
          }
          // The second special key ends row 3, so no character keys follow column 8 in that row.
          if (column == 8) {
            imgLabel = KEY_LABEL_PREFIXES[LABEL_INDEX_SPECIAL] + KEY_LAYOUT_DEFAULT[1][0];

            KeyButton localKeyButton1 = new KeyButton(this.context, KEY_LAYOUT_DEFAULT[1][1]);
            Rect localRect2 = setKeyImage(localKeyButton1, imgLabel, imgLabel + KeyLabels.decode(""));
            localKeyButton1.setOnClickListener(this);

            localLayoutParams1.width = snapToColumn(Math.round(localRect2.right * this.scaleRate));
            localLayoutParams1.height = Math.round(localRect2.bottom * this.scaleRate);
            localKeyButton1.setLayoutParams(localLayoutParams1);

            localKeyButton1.setFocusable(false);
            if (this.showDescriptions)
              localKeyButton1.setContentDescription(KeyLabelsAlt.decode(""));
            else
              localKeyButton1.setContentDescription(KeyLabels.decode(""));
            localLinearLayout.addView(localKeyButton1);

            if (this.soundEffectsDisabled) {
              localKeyButton1.setSoundEffectsEnabled(false);
            }
            i += 1;
            break;
          }
        }
        // Running out of buffer ends only the current row. Later rows then get no character keys.
        if (select >= this.keyBuffer.length())
          break;
        char c = this.keyBuffer.charAt(select);
        select++;

        if (c == ' ') {
          // Blank keys use id -9 and are never added to keyInfoMap. Touching one therefore matches
          // no key, and its touch listener consumes nothing.
          KeyButton localKeyButton3 = new KeyButton(this.context, -9);

          if (this.keypadType == 4) {
            imgLabel = SPACE_LABEL_A;
          }
          else {
            imgLabel = SPACE_LABEL_B;
          }
          Rect localRect4 = setKeyImage(localKeyButton3, imgLabel, imgLabel);
          localKeyButton3.setOnTouchListener(this);

          localLayoutParams2.width = snapToColumn(Math.round(localRect4.right * this.scaleRate));
          localLayoutParams2.height = Math.round(localRect4.bottom * this.scaleRate);
          localKeyButton3.setLayoutParams(localLayoutParams2);

          if (this.showDescriptions) {
            localKeyButton3.setContentDescription("");
          }
          else
            localKeyButton3.setContentDescription("");
          localLinearLayout.addView(localKeyButton3);
        }
        else {
          if (keysCount <= keyIndex)
            break;

          char h = (char) TransKeyCipher.DEC_WORD(c);
          if (Character.isLowerCase(h)) {
            // Letter images are numbered by alphabet offset, so 'c' uses the lowercase prefix plus
            // 2. Digits and symbols are numbered by keyIndex, their position on the keypad, rather
            // than by their value.
            imgLabel = KEY_LABEL_PREFIXES[LABEL_INDEX_LOWER] + (h - 'a');
          }
          else if (Character.isUpperCase(h)) {
            imgLabel = KEY_LABEL_PREFIXES[LABEL_INDEX_UPPER] + (h - 'A');
          }
          else if (Character.isDigit(h)) {
            if (this.keypadType == 4) {
              imgLabel = KEY_LABEL_PREFIXES[LABEL_INDEX_PHONE] + keyIndex;
            }
            else {
              imgLabel = KEY_LABEL_PREFIXES[LABEL_INDEX_DIGIT] + keyIndex;
            }
          }
          else if (!Character.isSpace(h)) {
            if ((keyIndex >= 10) && (keyIndex < 21)) {
              imgLabel = KEY_LABEL_PREFIXES[LABEL_INDEX_DIGIT] + keyIndex;
            }
            else {
              // Symbols at positions 21 and above drop back by one row of 11, so position 23 uses
              // the symbol prefix plus 12.
              int k = keyIndex;
              if (keyIndex >= 21) {
                k = keyIndex - columnCount;
              }
              imgLabel = KEY_LABEL_PREFIXES[LABEL_INDEX_SYMBOL] + k;
            }
          }

          // A non-negative id marks this as a character key, for which setKeyPressed and
          // setKeyBackground manage the background.
          KeyButton localKeyButton4 = new KeyButton(this.context, keyIndex);
          localKeyButton4.setClickable(true);
          if (this.showDescriptions) {
            localKeyButton4.setContentDescription(mapKeyLabel(String.valueOf(h)));
          }
          else {
            localKeyButton4.setContentDescription(KeyLabelsAlt.decode(""));
          }

          Rect localRect5 = setKeyImage(localKeyButton4, imgLabel, imgLabel + KeyLabels.decode(""));

          if (this.touchMode == 0) {
            localKeyButton4.setOnTouchListener(this);
          } else {
            localKeyButton4.setOnClickListener(this);
          }

          // Character keys keep their exact scaled width and are not snapped, unlike the special
          // keys.
          localLayoutParams2.width = Math.round(localRect5.right * this.scaleRate);
          localLayoutParams2.height = Math.round(localRect5.bottom * this.scaleRate);

          localKeyButton4.setLayoutParams(localLayoutParams2);
          localKeyButton4.setFocusable(false);

          localLinearLayout.addView(localKeyButton4);

          KeyInfoAddList(localKeyButton4, h, imgLabel, row, column);

          keyIndex++;
        }
      }
    }

    LinearLayout localLinearLayout = (LinearLayout) findViewById(this.resources.getIdentifier(KEYBOARD_ROW_IDS[4], KeyLabelsAlt.decode(""), this.packageName));
    boolean notFirstKey = false;

    // Starting at i skips as many layout entries as special keys were already placed in row 3. An
    // id of -10 skips to the following entry.
    for (int i2 = i; i2 < keys.length; i2++) {
      if (keys[i2][1] == -10) {
        i2++;
      }

      LinearLayout.LayoutParams localLayoutParams = new LinearLayout.LayoutParams(-2, -2);
      localLayoutParams.topMargin = (this.keyGap);
      localLayoutParams.bottomMargin = (this.keyGap);
      // Only the first key gets the outer left margin. The last key gets a matching right margin
      // further down.
      if (notFirstKey == false) {
        localLayoutParams.leftMargin = this.leftMargin;
        localLayoutParams.rightMargin = 0;
        notFirstKey = true;
      }
      else if (this.keypadType == 4) {
        localLayoutParams.leftMargin = (this.keyMarginPhone);
        localLayoutParams.rightMargin = 0;
      }
      else {
        localLayoutParams.leftMargin = (this.keyMarginRight);
        localLayoutParams.rightMargin = 0;
      }

      if (this.keypadType == 4) {
        imgLabel = KEY_LABEL_PREFIXES[LABEL_INDEX_ALT] + keys[i2][0];
      }
      else {
        imgLabel = KEY_LABEL_PREFIXES[LABEL_INDEX_SPECIAL] + keys[i2][0];
      }

      KeyButton localKeyButton5 = new KeyButton(this.context, keys[i2][1]);

      if ((imgLabel.equals(KeyLabels.decode("")))
          || (imgLabel.equals(KeyLabelsAlt.decode("")))
          || (imgLabel.equals(KeyLabels.decode("")))
          || (imgLabel.equals(KeyLabelsAlt.decode("")))
          || (imgLabel.equals(KeyLabels.decode("")))
          || (imgLabel.equals(KeyLabelsAlt.decode("")))
          || (imgLabel.equals(KeyLabels.decode("")))
          || (imgLabel.equals(KeyLabelsAlt.decode("")))
          || (imgLabel.equals(KeyLabels.decode("")))
          || (imgLabel.equals(KeyLabelsAlt.decode("")))) {
        // Listed labels take a suffix chosen by keyLayoutVariant 1 to 7. Other variant values keep
        // the plain label.
        switch (this.keyLayoutVariant)
        {
          case 1:
            imgLabel = imgLabel + KeyLabels.decode("");
            break;
          case 2:
            imgLabel = imgLabel + KeyLabelsAlt.decode("");
            break;
          case 3:
            imgLabel = imgLabel + KeyLabels.decode("");
            break;
          case 4:
            imgLabel = imgLabel + KeyLabels.decode("");
            break;
          case 5:
            imgLabel = imgLabel + KeyLabels.decode("");
            break;
          case 6:
            imgLabel = imgLabel + KeyLabelsAlt.decode("");
            break;
          case 7:
            imgLabel = imgLabel + KeyLabelsAlt.decode("");
            break;
          default:
            break;
        }
      }

      Rect localRect1 = setKeyImage(localKeyButton5, imgLabel, imgLabel + KeyLabelsAlt.decode(""));

      localKeyButton5.setOnClickListener(this);

      if (i2 == keys.length - 1) {
        localLayoutParams.rightMargin = this.leftMargin;
      }

      localLayoutParams.width = snapToColumn(Math.round(localRect1.right * this.scaleRate));
      localLayoutParams.height = Math.round(localRect1.bottom * this.scaleRate);

      localKeyButton5.setLayoutParams(localLayoutParams);
      localKeyButton5.setFocusable(false);
      if (localKeyButton5.keyId == -1) {
        localKeyButton5.setContentDescription(KeyLabels.decode(""));
      }
      else if (localKeyButton5.keyId == -2)
        localKeyButton5.setContentDescription(KeyLabelsAlt.decode(""));
      else if (localKeyButton5.keyId == -3)
        localKeyButton5.setContentDescription(KeyLabels.decode(""));
      else if (localKeyButton5.keyId == -5)
        localKeyButton5.setContentDescription(KeyLabelsAlt.decode(""));
      else if (localKeyButton5.keyId == -10)
        localKeyButton5.setContentDescription(KeyLabels.decode(""));
      else if (localKeyButton5.keyId == -8) {
        localKeyButton5.setContentDescription(KeyLabelsAlt.decode(""));
      }

      // With descriptions off, every key whose id is outside the listed function ids gets one
      // generic description. With descriptions on, only id -4 gets an extra description here.
      if (showDescriptions == true) {
        if (localKeyButton5.keyId == -4) {
          localKeyButton5.setContentDescription(KeyLabels.decode(""));
        }
      }
      else {
        if (localKeyButton5.keyId == -1 || localKeyButton5.keyId == -2 || localKeyButton5.keyId == -3 || localKeyButton5.keyId == -5 || localKeyButton5.keyId == -10 || localKeyButton5.keyId == -8) {

        }
        else
          localKeyButton5.setContentDescription(KeyLabels.decode(""));
      }

      localLinearLayout.addView(localKeyButton5);
      // The -8 key is made long-clickable so it can take long presses.
      if (keys[i2][1] == -8) {
        localKeyButton5.setLongClickable(true);
      }
      if (this.soundEffectsDisabled) {
        localKeyButton5.setSoundEffectsEnabled(false);
      }
    }
  }

  public float getEditCharScaleRate()
  {
    return this.editCharScaleRate;
  }

  public Rect getImageSize(String imgLabel)
  {
    // Returns null when the name resolves to no resource or the drawable is null. Otherwise the
    // Rect starts at 0,0 and spans the intrinsic size.
    int i = this.resources.getIdentifier(imgLabel, KeyLabelsAlt.decode(""), getContext().getPackageName());
    if (i == 0) {
      return null;
    }
    Drawable localDrawable = this.resources.getDrawable(i);
    if (localDrawable == null) {
      return null;
    }
    Rect localRect = new Rect();
    localRect.left = 0;
    localRect.right = localDrawable.getIntrinsicWidth();
    localRect.top = 0;
    localRect.bottom = localDrawable.getIntrinsicHeight();
    return localRect;
  }

  public int getKeypadType()
  {
    return this.keypadType;
  }

  public float getScaleRate()
  {
    return this.scaleRate;
  }

  protected KeyButton getSpaceKey()
  {
    // Every child of the function-key row is cast to KeyButton. The first child with id -4 is
    // returned, or null if there is none.
    LinearLayout localLinearLayout = (LinearLayout) findViewById(this.resources.getIdentifier(KEYBOARD_ROW_IDS[4], KeyLabels.decode(""), this.packageName));
    int i = localLinearLayout.getChildCount();
    for (int j = 0; j < i; j++)
    {
      KeyButton localKeyButton = (KeyButton) localLinearLayout.getChildAt(j);
      if (localKeyButton.keyId == -4) {
        return localKeyButton;
      }
    }
    return null;
  }

  public boolean isSupported()
  {
    return this.supported;
  }

  @Override
  public void onClick(View paramView)
  {
    // Clicks reach the listener only from KeyButton views, and are dropped while no listener is
    // set.
    if ((this.keyActionListener != null) && ((paramView instanceof KeyButton))) {
      this.keyActionListener.onKey((KeyButton) paramView);
    }
  }

  @Override
  public boolean onInterceptTouchEvent(MotionEvent paramMotionEvent) {
    if (Global.debug) {
      new StringBuilder().insert(0, KeyLabels.decode("")).append(paramMotionEvent).toString();
    }
    // In touch mode 1 the buttons handle their own clicks, so no hit-testing happens here.
    if (this.touchMode == 1) {
      return super.onInterceptTouchEvent(paramMotionEvent);
    }

    switch (paramMotionEvent.getAction())
    {
      case MotionEvent.ACTION_DOWN:
      case MotionEvent.ACTION_MOVE:

        this.touchX = (int) (paramMotionEvent.getX());

        this.touchY = (int) (paramMotionEvent.getY());

        KeyButton localKeyButton2 = GetCurrentKeyInfo(this.touchX, this.touchY);

        // The backgrounds change only when the key under the finger changes. Sliding onto another
        // key unpresses the old key and presses the new one.
        if (localKeyButton2 != null)
        {
          this.currentKeyCode = localKeyButton2.charCode;

          if (this.lastKeyCode != this.currentKeyCode)
          {
            this.lastKeyCode = this.currentKeyCode;

            setKeyPressed(this.pressedKey, false);
            setKeyPressed(localKeyButton2, true);
            this.pressedKey = localKeyButton2;
          }
        }
        else
        {
          this.lastKeyCode = 0;

          this.currentKeyCode = 0;

          setKeyPressed(this.pressedKey, false);
          this.pressedKey = null;
        }
        break;
      case MotionEvent.ACTION_UP:
        this.touchX = (int) (paramMotionEvent.getX());

        this.touchY = (int) (paramMotionEvent.getY());

        KeyButton localKeyButton1 = GetCurrentKeyInfo(this.touchX, this.touchY);

        // The key reported is the one under the finger at release, not where the press began. The
        // listener must already be set, because it is called directly here.
        if (localKeyButton1 != null)
        {
          this.keyActionListener.onKey(localKeyButton1);
          setKeyPressed(localKeyButton1, false);
          this.pressedKey = null;
        }
        else
        {
          setKeyPressed(this.pressedKey, false);
          this.pressedKey = null;
        }

        this.lastKeyCode = 0;

        this.currentKeyCode = 0;
        break;
      default:
        break;
    }

    // The parent's default result is always returned, so child buttons still receive these events.
    return super.onInterceptTouchEvent(paramMotionEvent);
  }

  @Override
  public boolean onKeyDown(int paramInt, KeyEvent paramKeyEvent) {
    return super.onKeyDown(paramInt, paramKeyEvent);
  }

  @Override
  public boolean onTouch(View view, MotionEvent motionEvent) {
    return false;
  }

  public void setKeypadActionListener(IKeypadActionListener paramIKeypadActionListener)
  {
    this.keyActionListener = paramIKeypadActionListener;
  }

  private void setKeyPressed(KeyButton key, boolean pressed) {
    // Null keys and negative ids (function and blank keys) are ignored, since those keys draw
    // pressed state from a state list.
    if (key == null) return;
    int code = key.keyId;
    if (code < 0) return;

    if (pressed) {
      if (keypadType == TYPE_QWERTY) {
        key.setBackgroundResource(phoneKeyPressedBackground);
      } else {
        key.setBackgroundResource(keyPressedBackground);
      }
    } else {
      // The released background is the phone image for type 4, wide for type 9 or for ids 10 and
      // up (id 12 gets wide), and normal otherwise.
      if (keypadType == TYPE_QWERTY) {
        key.setBackgroundResource(phoneKeyBackground);
      } else if (keypadType == TYPE_SECURE || code >= 10) {
        key.setBackgroundResource(wideKeyBackground);
      } else {
        key.setBackgroundResource(keyBackground);
      }
    }
  }

  private int snapToColumn(int x) {
    if (this.keyColumnPositions == null) return x;
    int i = 1;
    // The loop looks for the first edge at or beyond x, then picks the nearer of that edge and the
    // one before, with ties going to the lower edge. With edges 84, 176, 268: x=200 gives 176 and
    // x=250 gives 268. The highest mapped edge is never examined, and x is returned unchanged if
    // it passes every examined edge.
    while (i < this.keyColumnPositions.size()) {
      Integer pos = this.keyColumnPositions.get(i);
      if (pos != null && pos >= x) {
        if (i == 1) return pos;
        Integer pos2 = this.keyColumnPositions.get(i);
        if (pos2 == null || pos2 - x >= x - this.keyColumnPositions.get(i - 1)) {
          return this.keyColumnPositions.get(i - 1);
        }
        return this.keyColumnPositions.get(i);
      }
      i++;
    }
    return x;
  }

  private void applyKeyMargins(LinearLayout.LayoutParams localLayoutParams2,
                               LinearLayout.LayoutParams localLayoutParams1,
                               int column, int row) {
    // Here localLayoutParams2 holds the caller's special-key params and localLayoutParams1 its
    // character-key params. Only character keys in row 0 receive topOffset.
    localLayoutParams1.topMargin = (this.keyGap) + this.rowSpacing;
    localLayoutParams1.bottomMargin = 0;
    localLayoutParams2.topMargin = (this.keyGap) + this.rowSpacing;
    localLayoutParams2.bottomMargin = 0;
    if (row == 0) localLayoutParams1.topMargin += this.topOffset;

    int marginLeft = this.leftMargin;
    if (column == 0) {
      localLayoutParams2.leftMargin = marginLeft;
      localLayoutParams2.rightMargin = 0;
      // Outside the phone keypad, a row 3 character key at column 0 follows the special key, so it
      // takes the inner gap instead of the outer margin.
      if (row == 3 && this.keypadType != 4) {
        localLayoutParams1.leftMargin = this.keyMarginInner;
        localLayoutParams1.rightMargin = 0;
      } else {
        localLayoutParams1.leftMargin = marginLeft;
        localLayoutParams1.rightMargin = 0;
      }
    } else if (this.keypadType == 4) {
      localLayoutParams1.leftMargin = this.keyMarginPhone;
      localLayoutParams1.rightMargin = 0;
      localLayoutParams2.leftMargin = this.keyMarginRight;
      localLayoutParams2.rightMargin = 0;
    } else {
      localLayoutParams1.leftMargin = this.keyMarginInner;
      localLayoutParams1.rightMargin = 0;
      localLayoutParams2.leftMargin = this.keyMarginRight;
      localLayoutParams2.rightMargin = 0;
    }

    if (row == 3) {
      if (Global.debug)
        new StringBuilder().insert(0, KeyLabelsAlt.decode(""))
            .append(this.screenWidth)
            .append(KeyLabels.decode(""))
            .append(this.screenHeight)
            .append(KeyLabelsAlt.decode(""))
            .append(this.bottomGap).toString();

      // The row 3 bottom margin applies only once the screen size is known. A bottomGap below 1
      // adds none, 1 to 49 is used as given, and 50 or more is capped at 50 (80 becomes 50), with
      // the field itself overwritten.
      if (this.screenHeight != 0 && this.screenWidth != 0) {
        if (this.bottomGap < 1) return;

        if (this.bottomGap < 50) {
          if (Global.debug)
            new StringBuilder().insert(0, KeyLabelsAlt.decode("")).append(this.bottomGap).toString();
          localLayoutParams2.bottomMargin = this.bottomGap;
          localLayoutParams1.bottomMargin = this.bottomGap;
          return;
        }

        this.bottomGap = 50;
        if (Global.debug)
          new StringBuilder().insert(0, KeyLabels.decode("")).append(this.bottomGap).toString();
        localLayoutParams2.bottomMargin = this.bottomGap;
        localLayoutParams1.bottomMargin = this.bottomGap;
      }
    }
  }

  private void copySpaces(StringBuffer source, StringBuffer target) {
    int j = source.length();

    // Blanks are inserted at the same indexes as in the source, in ascending order, so earlier
    // inserts put later ones in place. Example: source "ab c" turns target "abc" into "ab c". The
    // target must hold the same non-blank slots, or an insert index may exceed its length.
    for (int i = 0; i < j; i++)
    {
      char c = source.charAt(i);

      if (c == ' ') {
        target.insert(i, ' ');
      }
    }
  }

  /**
   * The resource must decode as a bitmap. The source bitmap is recycled because the rounded copy
   * is a separate bitmap.
   */
  public static Drawable loadRoundedDrawable(Resources resources, int resId) {
    // Decode the resource bitmap

    Bitmap bitmap = BitmapFactory.decodeResource(resources, resId);

    // Round its corners into a new bitmap

    Bitmap rounded = roundBitmapCorners(bitmap, 12f);

    // Wrap in a BitmapDrawable

    BitmapDrawable drawable = new BitmapDrawable(resources, rounded);

    // Free the source bitmap

    bitmap.recycle();

    return drawable;
  }

  public static Bitmap roundBitmapCorners(Bitmap src, float cornerRadius) {
    int w = src.getWidth(), h = src.getHeight();
    Bitmap output = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
    Canvas canvas = new Canvas(output);
    Paint paint = new Paint();
    Rect rect = new Rect(0, 0, w, h);
    RectF rectF = new RectF(rect);
    paint.setAntiAlias(true);
    // The canvas is cleared to transparent, then a rounded rectangle is drawn as a mask. SRC_IN
    // keeps source pixels only where the mask was drawn, so the corners stay transparent.
    canvas.drawARGB(0, 0, 0, 0);
    paint.setColor(-12434878);
    canvas.drawRoundRect(rectF, cornerRadius, cornerRadius, paint);
    paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
    canvas.drawBitmap(src, rect, rect, paint);
    return output;
  }

  private Rect setKeyImage(KeyButton key, String imgLabel, String pressedLabel) {
    int i = this.resources.getIdentifier(imgLabel, KeyLabels.decode(""), this.packageName);
    Drawable localDrawable = this.resources.getDrawable(i);

    if (localDrawable == null) {
      return null;
    }
    // Character keys draw their image as foreground. Their background is a state list in touch
    // mode 1, or the released background in touch mode 0, where pressing is shown by hand.
    if (key.keyId >= 0) {
      if (touchMode == 1) {
        setKeyBackground(key);
      }
      else
        setKeyPressed(key, false);
      key.setImageDrawable(localDrawable);
    }
    else {
      // Function and blank keys use the image itself as a state-list background, with the same
      // pressed/unpressed pair that setKeyBackground uses. The -2 key skips the pressed image when
      // ignoreCancelPressed is set.
      StateListDrawable localStateListDrawable = new StateListDrawable();

      i = this.resources.getIdentifier(pressedLabel, KeyLabelsAlt.decode(""), this.packageName);
      Drawable localDrawable2 = this.resources.getDrawable(i);

      if (localDrawable != null) {
        localStateListDrawable.addState(new int[]{-16842919}, localDrawable);
      }

      if ((!this.ignoreCancelPressed) || (key.keyId != -2)) {
        if (localDrawable2 != null) {
          localStateListDrawable.addState(new int[]{16842919}, localDrawable2);
        }
      }
      key.setBackgroundDrawable(localStateListDrawable);
    }

    // Callers scale right and bottom by scaleRate to size the button.
    return new Rect(0, 0, localDrawable.getIntrinsicWidth(), localDrawable.getIntrinsicHeight());
  }

  private void setKeyBackground(KeyButton key) {
    if (key == null) return;
    int code = key.keyId;
    if (code < 0) return;

    if (keypadType == TYPE_QWERTY) {
      Drawable normalDrawable = resources.getDrawable(phoneKeyBackground);
      Drawable pressedDrawable = resources.getDrawable(phoneKeyPressedBackground);
      StateListDrawable stateList = new StateListDrawable();
      stateList.addState(new int[]{-android.R.attr.state_pressed}, normalDrawable);
      stateList.addState(new int[]{android.R.attr.state_pressed}, pressedDrawable);
      key.setBackgroundDrawable(stateList);
      return;
    }

    // The same wide-versus-normal rule as setKeyPressed is used, so both touch modes show matching
    // released backgrounds.
    int bgResId = (keypadType == TYPE_SECURE || code >= 10) ? wideKeyBackground : keyBackground;
    Drawable normalDrawable = resources.getDrawable(bgResId);
    Drawable pressedDrawable = resources.getDrawable(keyPressedBackground);
    StateListDrawable stateList = new StateListDrawable();
    stateList.addState(new int[]{-android.R.attr.state_pressed}, normalDrawable);
    stateList.addState(new int[]{android.R.attr.state_pressed}, pressedDrawable);
    key.setBackgroundDrawable(stateList);
  }

  private void loadBackgroundIds() {
    // Resolved each time the layout is built. A name that is not found yields id 0.
    keyBackground = resources.getIdentifier(KeyLabels.decode(""), KeyLabelsAlt.decode(""), packageName);
    wideKeyBackground = resources.getIdentifier(KeyLabels.decode(""), KeyLabelsAlt.decode(""), packageName);
    keyPressedBackground = resources.getIdentifier(KeyLabels.decode(""), KeyLabelsAlt.decode(""), packageName);

    phoneKeyBackground = resources.getIdentifier(KeyLabels.decode(""), KeyLabelsAlt.decode(""), packageName);
    phoneKeyPressedBackground = resources.getIdentifier(KeyLabels.decode(""), KeyLabelsAlt.decode(""), packageName);
  }

  /**
   * Maps a one-character key text to its description through a fixed table. Any text not in the
   * table is returned unchanged.
   */
  private String mapKeyLabel(String text) {
    if (text.equals(KeyLabels.decode(""))) return KeyLabelsAlt.decode("");
    if (text.equals(KeyLabels.decode(""))) return KeyLabelsAlt.decode("");
    if (text.equals(KeyLabels.decode(""))) return KeyLabelsAlt.decode("");
    if (text.equals(KeyLabels.decode(""))) return KeyLabelsAlt.decode("");
    if (text.equals(KeyLabels.decode(""))) return KeyLabelsAlt.decode("");
    if (text.equals(KeyLabels.decode(""))) return KeyLabelsAlt.decode("");
    if (text.equals(KeyLabels.decode(""))) return KeyLabelsAlt.decode("");
    if (text.equals(KeyLabels.decode(""))) return KeyLabelsAlt.decode("");
    if (text.equals(KeyLabels.decode(""))) return KeyLabelsAlt.decode("");
    if (text.equals(KeyLabels.decode(""))) return KeyLabelsAlt.decode("");
    if (text.equals(KeyLabels.decode(""))) return KeyLabelsAlt.decode("");
    if (text.equals(KeyLabels.decode(""))) return KeyLabelsAlt.decode("");
    if (text.equals(KeyLabels.decode(""))) return KeyLabelsAlt.decode("");
    if (text.equals(KeyLabels.decode(""))) return KeyLabelsAlt.decode("");
    if (text.equals(KeyLabels.decode(""))) return KeyLabelsAlt.decode("");
    if (text.equals(KeyLabels.decode(""))) return KeyLabelsAlt.decode("");
    if (text.equals(KeyLabels.decode(""))) return KeyLabelsAlt.decode("");
    if (text.equals(KeyLabels.decode(""))) return KeyLabelsAlt.decode("");
    if (text.equals(KeyLabels.decode(""))) return KeyLabelsAlt.decode("");
    if (text.equals(KeyLabels.decode(""))) return KeyLabelsAlt.decode("");
    if (text.equals(KeyLabels.decode(""))) return KeyLabelsAlt.decode("");
    if (text.equals(KeyLabels.decode(""))) return KeyLabelsAlt.decode("");
    if (text.equals(KeyLabels.decode(""))) return KeyLabelsAlt.decode("");
    if (text.equals(KeyLabels.decode(""))) return KeyLabelsAlt.decode("");
    if (text.equals(KeyLabels.decode(""))) return KeyLabelsAlt.decode("");
    if (text.equals(KeyLabels.decode(""))) return KeyLabelsAlt.decode("");
    if (text.equals(KeyLabels.decode(""))) return KeyLabelsAlt.decode("");
    if (text.equals(KeyLabels.decode(""))) return KeyLabelsAlt.decode("");
    if (text.equals(KeyLabels.decode(""))) return KeyLabelsAlt.decode("");
    if (text.equals(KeyLabels.decode(""))) return KeyLabelsAlt.decode("");
    if (text.equals(KeyLabels.decode(""))) return KeyLabelsAlt.decode("");
    if (text.equals(KeyLabels.decode(""))) return KeyLabelsAlt.decode("");
    return text.equals(KeyLabels.decode("")) ? KeyLabelsAlt.decode("") : text;
  }
}
