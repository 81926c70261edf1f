/*
 * Builds and rearranges a numeric entry screen that lives inside a host Activity, finding every
 * view by resource name in the given package rather than by compiled id. The constructor records
 * display density and screen size class. Callers then set the public configuration fields and call
 * initViews, which caches the layouts and views and applies colours, text sizes, digit-field mode,
 * images and the optional second field. After that, the layout methods reshape orientation,
 * margins and sizes through private helpers that rewrite LinearLayout.LayoutParams. Every layout
 * method dereferences views cached by initViews, so initViews must run first. The static accessors
 * hand private state to the runnables and listeners that receive this instance.
 */
package com.melvivio.nfilter;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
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

public class NumInputLayout {
    /**
     * Set by casting the constructor's Context, so constructing with a non-Activity context throws
     * ClassCastException.
     */
    private Activity activity = null;
    /**
     * Package passed to every getIdentifier lookup; a name that does not resolve gives id 0,
     * findViewById then returns null, and the following cast or call fails.
     */
    private String packageName = "";

    public EditText inputField;
    public EditText secondInputField = null;
    public ImageButton leftButton = null;
    public ImageButton rightButton = null;
    public TextView titleView = null;
    /**
     * Parsed with Color.parseColor in initViews; an unparseable string throws
     * IllegalArgumentException there.
     */
    public String titleColor = null;
    public int titleTextSize = 0;
    /**
     * Passed as the unit argument of TextView.setTextSize(int, float), so it should be a
     * TypedValue COMPLEX_UNIT constant; the default 0 is COMPLEX_UNIT_PX.
     */
    public int titleTextSizeUnit = 0;
    public TextView hintView = null;
    public String hintText = null;
    public String hintColor = null;
    /**
     * Applied in raw pixels, and only when non-zero.
     */
    public int hintTextSize = 0;
    public TextView messageView = null;
    public String messageText = null;

    private RelativeLayout rootLayout = null;
    private LinearLayout contentLayout = null;
    private LinearLayout tagLayout = null;
    private LinearLayout wrapperLayout = null;
    private LinearLayout inputRow = null;
    private LinearLayout secondaryRow = null;
    private LinearLayout bottomLayout = null;
    private LinearLayout labelLayout = null;

    /**
     * When true, initViews shows the second field and its icon, and every layout method lays
     * secondaryRow out horizontally instead of vertically.
     */
    public boolean dualInput = false;
    private ImageView secondaryIcon = null;
    /**
     * When true, the layout methods still set row orientation and visibility but skip the margin
     * and size changes.
     */
    public boolean layoutDisabled = false;

    public String backgroundColor = null;
    /**
     * Split by initViews into up to five positional parts: image drawable name, top and bottom
     * margin in pixels, strip colour, left button drawable name, right button drawable name.
     */
    public String imageSpec = null;
    public boolean imageMode = false;
    public boolean rightAligned = false;
    public boolean useBitmap = false;
    public Bitmap bitmap = null;

    /**
     * Filled only in one of the two digit modes of initViews; stays null when the single input
     * field is used.
     */
    public EditText[] digitFields = null;

    public int inputTextSize = 0;
    /**
     * Used by setInputLayout as the field height in place of the height argument, but only when
     * sizeSpec is null.
     */
    public int fixedHeight = 0;
    public int inputGravity = Gravity.LEFT;

    public String digitPrefix = "";
    /**
     * Number of digit fields looked up in prefix mode; the suffixes run from 0 to digitCount - 1.
     */
    public int digitCount = 0;

    public String digitGroupId = "";
    public int digitGroupCount = 0;
    /**
     * One-based indices: slot i of digitFields receives the field whose suffix is digitOrder[i] -
     * 1, so the array must hold at least digitGroupCount entries.
     */
    public int[] digitOrder = null;

    /**
     * False makes the input fields non-focusable with TYPE_NULL input; true keeps them focusable,
     * queues a task on the handler, installs a touch listener and may install a selection
     * callback.
     */
    public boolean useCustomMenu = false;

    /**
     * Taken from the tag of tagLayout in initViews; layoutCollapsed and resetOrientation compare
     * it with fixed names to decide whether to adjust margins.
     */
    private String currentMode = "";

    /**
     * The no-argument Handler binds to the constructing thread's Looper, so this class must be
     * constructed on a thread that has one, normally the main thread.
     */
    private Handler handler = new Handler();

    /**
     * Spec for the left button, not a width alone: its first part is width and its second height,
     * both in dp; filled in by several layout methods when null or empty.
     */
    public String widthSpec = null;
    /**
     * Same two-part dp spec, but for the right button.
     */
    public String heightSpec = null;
    /**
     * Three-part dp spec for the input fields: width, height and bottom margin; when set it
     * overrides both fixedHeight and the height argument of setInputLayout.
     */
    public String sizeSpec = null;

    /**
     * Density in dpi; the layout methods treat 160 (DisplayMetrics.DENSITY_MEDIUM) as the baseline
     * and halve or scale values on other densities.
     */
    public int screenDensity = 0;

    /**
     * Width in pixels for the root panel, applied only when the screen size class is extra large.
     */
    public int sideWidth = 0;
    public int sideMarginLeft = 0;
    public int sideMarginRight = 0;
    public int sideGravity = Gravity.CENTER_HORIZONTAL;
    private boolean largeScreen = false;
    public boolean compact = false;
    /**
     * Like compact, routes layoutWithKeyboard to its alternate branch; layoutCompact checks
     * compact before rightFirst.
     */
    public boolean rightFirst = false;

    public NumInputLayout(Context context, String pkgName) {
        activity = (Activity) context;
        packageName = pkgName;
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        screenDensity = metrics.densityDpi;
        // Masks the size bits of screenLayout (SCREENLAYOUT_SIZE_MASK, 15); the value 4 is
        // SCREENLAYOUT_SIZE_XLARGE, so largeScreen is true only on extra large screens.
        int screenLayout = context.getResources().getConfiguration().screenLayout & 15;
        largeScreen = (screenLayout == 4);
    }

    /**
     * API 11 is the level that introduced setCustomSelectionActionModeCallback, which this method
     * calls.
     */
    @TargetApi(11)
    public void initViews() {
        NFilterLOG.i(StringDecoder.decode(""), NFilterTO.decode(""));

        // Makes the method run once: after wrapperLayout is cached, later calls return here, so
        // configuration fields changed afterwards are not re-applied by initViews.
        if (wrapperLayout != null) return;

        rootLayout = (RelativeLayout) activity.findViewById(activity.getResources().getIdentifier(StringDecoder.decode(""), NFilterTO.decode(""), packageName));

        // A custom background also zeroes the top margin of a second named layout before the root
        // is recoloured.
        if (backgroundColor != null && !backgroundColor.equals("")) {
            LinearLayout bgLayout = (LinearLayout) activity.findViewById(activity.getResources().getIdentifier(StringDecoder.decode(""), NFilterTO.decode(""), packageName));
            LinearLayout.LayoutParams bgParams = (LinearLayout.LayoutParams) bgLayout.getLayoutParams();
            bgParams.topMargin = 0;
            bgLayout.setLayoutParams(bgParams);
            rootLayout.setBackgroundColor(Color.parseColor(backgroundColor));
        }

        // The new params are FrameLayout params, so the root is expected to sit in a
        // FrameLayout-compatible parent; sideGravity and the side margins take effect only here.
        if (sideWidth > 0 && largeScreen) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(sideWidth, ViewGroup.LayoutParams.MATCH_PARENT);
            params.gravity = sideGravity;
            params.leftMargin = sideMarginLeft;
            params.rightMargin = sideMarginRight;
            rootLayout.setLayoutParams(params);
        }

        tagLayout = (LinearLayout) activity.findViewById(activity.getResources().getIdentifier(StringDecoder.decode(""), NFilterTO.decode(""), packageName));

        // The tag is cast to String, so a non-String tag throws ClassCastException.
        currentMode = StringUtils.orEmpty((String) tagLayout.getTag());
        NFilterLOG.i(StringDecoder.decode(""), NFilterTO.decode("") + currentMode);

        contentLayout = (LinearLayout) activity.findViewById(activity.getResources().getIdentifier(StringDecoder.decode(""), NFilterTO.decode(""), packageName));

        wrapperLayout = (LinearLayout) activity.findViewById(activity.getResources().getIdentifier(StringDecoder.decode(""), NFilterTO.decode(""), packageName));

        inputRow = (LinearLayout) activity.findViewById(activity.getResources().getIdentifier(StringDecoder.decode(""), NFilterTO.decode(""), packageName));

        secondaryRow = (LinearLayout) activity.findViewById(activity.getResources().getIdentifier(StringDecoder.decode(""), NFilterTO.decode(""), packageName));

        labelLayout = (LinearLayout) activity.findViewById(activity.getResources().getIdentifier(StringDecoder.decode(""), NFilterTO.decode(""), packageName));
        titleView = (TextView) activity.findViewById(activity.getResources().getIdentifier(StringDecoder.decode(""), NFilterTO.decode(""), packageName));

        if (titleColor != null && !titleColor.equals("")) {
            titleView.setTextColor(Color.parseColor(titleColor));
        }

        // Zero means keep the size from the layout file.
        if (titleTextSize != 0) {
            NFilterLOG.i(StringDecoder.decode(""), NFilterTO.decode("") + titleTextSize);
            titleView.setTextSize(titleTextSizeUnit, titleTextSize);
        }

        // hintView is assigned only here, so without hint text it stays null, which is why every
        // later use checks it first.
        if (hintText != null && !hintText.equals("")) {
            hintView = (TextView) activity.findViewById(activity.getResources().getIdentifier(StringDecoder.decode(""), NFilterTO.decode(""), packageName));
            hintView.setText(hintText);
            hintView.setGravity(Gravity.CENTER);
            hintView.setVisibility(View.VISIBLE);

            if (hintColor != null && !hintColor.equals("")) {
                hintView.setTextColor(Color.parseColor(hintColor));
            }

            if (hintTextSize != 0) {
                hintView.setTextSize(TypedValue.COMPLEX_UNIT_PX, hintTextSize);
            }
        }

        inputField = (EditText) activity.findViewById(activity.getResources().getIdentifier(StringDecoder.decode(""), NFilterTO.decode(""), packageName));

        NFilterLOG.i(StringDecoder.decode(""), NFilterTO.decode("") + digitPrefix);
        NFilterLOG.i(StringDecoder.decode(""), NFilterTO.decode("") + digitCount);

        // The lookup is wrapped so that a view of another type (ClassCastException) leaves
        // digitLayout null and the single-field branch runs instead.
        LinearLayout digitLayout = null;
        try {
            digitLayout = ((LinearLayout) activity.findViewById(activity.getResources().getIdentifier(StringDecoder.decode(""), NFilterTO.decode(""), packageName)));
        } catch (Exception e) {
        }

        // Three-way choice: prefix mode wins when digitPrefix is set, group mode runs when only
        // digitGroupId is set, otherwise the single input field is shown.
        if (digitLayout != null && digitPrefix != null && !digitPrefix.equals("")) {
            NFilterLOG.i(StringDecoder.decode(""), NFilterTO.decode(""));

            inputField.setVisibility(View.GONE);
            digitLayout.setVisibility(View.VISIBLE);

            LinearLayout innerLayout = (LinearLayout) activity.findViewById(activity.getResources().getIdentifier(digitPrefix, StringDecoder.decode(""), packageName));
            innerLayout.setVisibility(View.VISIBLE);

            // Fields are named digitPrefix, a fixed piece and the index; with digitCount 4 the
            // suffixes 0, 1, 2 and 3 fill slots 0 to 3 in order.
            digitFields = new EditText[digitCount];

            for (int i = 0; i < digitCount; i++) {
                digitFields[i] = (EditText) activity.findViewById(activity.getResources().getIdentifier(digitPrefix + NFilterTO.decode("") + i, StringDecoder.decode(""), packageName));
            }
        } else if (digitLayout != null && digitGroupId != null && !digitGroupId.equals("")) {
            NFilterLOG.i(NFilterTO.decode(""), StringDecoder.decode("") + digitGroupId);

            inputField.setVisibility(View.GONE);
            digitLayout.setVisibility(View.VISIBLE);

            LinearLayout innerLayout = (LinearLayout) activity.findViewById(activity.getResources().getIdentifier(digitGroupId, NFilterTO.decode(""), packageName));
            innerLayout.setVisibility(View.VISIBLE);

            // With digitOrder {2, 1, 3} the fields with suffixes 1, 0 and 2 land in slots 0, 1 and
            // 2, so digitFields follows digitOrder rather than the on-screen order.
            digitFields = new EditText[digitGroupCount];

            for (int i = 0; i < digitGroupCount; i++) {
                NFilterLOG.i(StringDecoder.decode(""), NFilterTO.decode("") + digitGroupId + StringDecoder.decode("") + (digitOrder[i] - 1));

                digitFields[i] = (EditText) activity.findViewById(activity.getResources().getIdentifier(digitGroupId + NFilterTO.decode("") + (digitOrder[i] - 1), StringDecoder.decode(""), packageName));
                digitFields[i].setBackgroundResource(activity.getResources().getIdentifier(NFilterTO.decode(""), StringDecoder.decode(""), packageName));
            }
        } else {
            NFilterLOG.i(NFilterTO.decode(""), StringDecoder.decode(""));

            if (digitLayout != null) {
                digitLayout.setVisibility(View.GONE);
            }
            inputField.setVisibility(View.VISIBLE);

            // TYPE_NULL with no focus keeps the system keyboard from opening on this field.
            if (!useCustomMenu) {
                NFilterLOG.i(NFilterTO.decode(""), StringDecoder.decode("") + useCustomMenu);
                inputField.setFocusable(false);
                inputField.setInputType(InputType.TYPE_NULL);
            } else {
                NFilterLOG.i(NFilterTO.decode(""), StringDecoder.decode("") + useCustomMenu);

                inputField.setFocusable(true);
                inputField.setClickable(false);
                // postAtFrontOfQueue makes the task run before any message already waiting on this
                // handler's looper.
                handler.postAtFrontOfQueue(new InputFieldHideKeyboardTask(this));
                inputField.setOnTouchListener(new NumTouchPostListener(this));

                // Scans the public methods of a class named at runtime for a method of a given
                // name; only if one is found is the selection callback installed, and a missing
                // class leaves the field with no callback.
                try {
                    // The selection callback is only installed when the looked-up method exists
                    Class<?> cls = Class.forName(NFilterTO.decode(""));
                    Method[] methods = cls.getMethods();
                    Method menuMethod = null;
                    for (Method method : methods) {
                        if (method.getName().equals(StringDecoder.decode(""))) {
                            NFilterLOG.i(NFilterTO.decode(""), StringDecoder.decode(""));
                            menuMethod = method;
                        }
                    }
                    if (menuMethod != null) {
                        NFilterLOG.i(NFilterTO.decode(""), StringDecoder.decode(""));
                        inputField.setCustomSelectionActionModeCallback(new SelectionCallback(this));
                    } else {
                        NFilterTO.decode("");
                        StringDecoder.decode("");
                    }
                } catch (ClassNotFoundException e) {
                }
            }

            // Gravity.LEFT is the default, so only a different gravity is written to the field.
            if (inputGravity != Gravity.LEFT) {
                inputField.setGravity(inputGravity);
            }
            if (inputTextSize != 0) {
                // setTextSize(float) interprets the value in scaled pixels.
                inputField.setTextSize(inputTextSize);
            }
        }

        bottomLayout = (LinearLayout) activity.findViewById(activity.getResources().getIdentifier(NFilterTO.decode(""), StringDecoder.decode(""), packageName));

        String[] imgSplit = null;
        if (imageSpec != null && !imageSpec.equals("")) {
            NFilterLOG.i(NFilterTO.decode(""), StringDecoder.decode("") + imageSpec);
            // Limit -1 keeps trailing empty parts, so a spec ending in separators still yields one
            // entry per separator; empty entries are skipped by the checks below.
            imgSplit = imageSpec.split(NFilterTO.decode(""), -1);
            NFilterLOG.i(StringDecoder.decode(""), NFilterTO.decode("") + imgSplit[0]);
            ImageView imageView = (ImageView) activity.findViewById(activity.getResources().getIdentifier(StringDecoder.decode(""), NFilterTO.decode(""), packageName));
            imageView.setVisibility(View.VISIBLE);
            // Removing the bottom layout's own background lets the image show through.
            bottomLayout.setBackgroundDrawable(null);
            imageView.setImageResource(activity.getResources().getIdentifier(imgSplit[0], StringDecoder.decode(""), packageName));
            if (imgSplit.length > 1) {
                NFilterLOG.i(NFilterTO.decode(""), StringDecoder.decode("") + imgSplit[1]);
                NFilterLOG.i(NFilterTO.decode(""), StringDecoder.decode("") + (imgSplit.length > 2 ? imgSplit[2] : ""));
                LinearLayout.LayoutParams bottomParams = (LinearLayout.LayoutParams) bottomLayout.getLayoutParams();
                try {
                    // The same pixel value becomes both top and bottom margin; a non-numeric part
                    // leaves both unchanged, but the params are still written back.
                    bottomParams.topMargin = Integer.parseInt(imgSplit[1]);
                    bottomParams.bottomMargin = bottomParams.topMargin;
                } catch (NumberFormatException e2) {
                    NFilterTO.decode("");
                    StringDecoder.decode("");
                }
                bottomLayout.setLayoutParams(bottomParams);
                if (imgSplit.length > 2 && !imgSplit[2].equals("")) {
                    LinearLayout colorLayout = (LinearLayout) activity.findViewById(activity.getResources().getIdentifier(NFilterTO.decode(""), StringDecoder.decode(""), packageName));
                    colorLayout.setVisibility(View.VISIBLE);
                    colorLayout.setBackgroundColor(Color.parseColor(imgSplit[2]));
                }
            }
        } else if (imageMode) {
            LinearLayout bgLayout = (LinearLayout) activity.findViewById(activity.getResources().getIdentifier(NFilterTO.decode(""), StringDecoder.decode(""), packageName));
            if (useBitmap && bitmap != null) {
                ((ImageView) activity.findViewById(activity.getResources().getIdentifier(NFilterTO.decode(""), StringDecoder.decode(""), packageName))).setImageBitmap(bitmap);
            }
            bgLayout.setVisibility(View.VISIBLE);
            bottomLayout.setVisibility(View.GONE);
        }

        if (messageText != null && !messageText.equals("")) {
            TextView msgView = (TextView) activity.findViewById(activity.getResources().getIdentifier(NFilterTO.decode(""), StringDecoder.decode(""), packageName));
            msgView.setVisibility(View.VISIBLE);
            msgView.setText(messageText);
            // With a message present the bottom bar centres its contents.
            bottomLayout.setGravity(Gravity.CENTER);
        }

        leftButton = (ImageButton) activity.findViewById(activity.getResources().getIdentifier(NFilterTO.decode(""), StringDecoder.decode(""), packageName));
        leftButton.setContentDescription(NFilterTO.decode(""));
        // Needs at least four parts; the background drawable is the image name plus a fixed
        // suffix, and lookup failures are swallowed so the button keeps its default look.
        if (imgSplit != null && imgSplit.length > 3 && !imgSplit[3].equals("")) {
            try {
                leftButton.setImageResource(activity.getResources().getIdentifier(imgSplit[3], StringDecoder.decode(""), packageName));
                leftButton.setBackgroundResource(activity.getResources().getIdentifier(imgSplit[3] + NFilterTO.decode(""), StringDecoder.decode(""), packageName));
            } catch (Exception e3) {
            }
        }

        rightButton = (ImageButton) activity.findViewById(activity.getResources().getIdentifier(NFilterTO.decode(""), StringDecoder.decode(""), packageName));
        rightButton.setContentDescription(NFilterTO.decode(""));
        // Needs at least five parts, otherwise follows the same rules as the left button.
        if (imgSplit != null && imgSplit.length > 4 && !imgSplit[4].equals("")) {
            try {
                rightButton.setImageResource(activity.getResources().getIdentifier(imgSplit[4], StringDecoder.decode(""), packageName));
                rightButton.setBackgroundResource(activity.getResources().getIdentifier(imgSplit[4] + NFilterTO.decode(""), StringDecoder.decode(""), packageName));
            } catch (Exception e4) {
            }
        }

        // The second field repeats the single-field setup for gravity, text size and keyboard
        // handling, with its own queued task and touch listener; it never takes part in the digit
        // modes.
        if (dualInput) {
            secondInputField = (EditText) activity.findViewById(activity.getResources().getIdentifier(NFilterTO.decode(""), StringDecoder.decode(""), packageName));
            if (inputGravity != Gravity.LEFT) {
                secondInputField.setGravity(inputGravity);
            }
            if (inputTextSize != 0) {
                secondInputField.setTextSize(inputTextSize);
            }
            secondInputField.setVisibility(View.VISIBLE);
            if (!useCustomMenu) {
                secondInputField.setFocusable(false);
                secondInputField.setInputType(InputType.TYPE_NULL);
            } else {
                secondInputField.setFocusable(true);
                secondInputField.setClickable(false);
                handler.postAtFrontOfQueue(new SecondFieldHideKeyboardTask(this));
                secondInputField.setOnTouchListener(new KeyboardHideTouchListener(this));
                try {
                    Class<?> clazz = Class.forName(NFilterTO.decode(""));
                    Method[] allMethods = clazz.getMethods();
                    Method targetMethod = null;
                    for (Method m : allMethods) {
                        if (m.getName().equals(StringDecoder.decode(""))) {
                            NFilterLOG.i(NFilterTO.decode(""), StringDecoder.decode(""));
                            targetMethod = m;
                        }
                    }
                    if (targetMethod != null) {
                        NFilterLOG.i(NFilterTO.decode(""), StringDecoder.decode(""));
                        secondInputField.setCustomSelectionActionModeCallback(new SelectionCallback(this));
                    } else {
                        NFilterTO.decode("");
                        StringDecoder.decode("");
                    }
                } catch (ClassNotFoundException e5) {
                }
            }
            secondaryIcon = (ImageView) activity.findViewById(activity.getResources().getIdentifier(NFilterTO.decode(""), StringDecoder.decode(""), packageName));
            secondaryIcon.setVisibility(View.VISIBLE);
        } else {
            if (secondInputField != null) {
                secondInputField.setVisibility(View.GONE);
            }
            if (secondaryIcon != null) {
                secondaryIcon.setVisibility(View.GONE);
            }
        }
    }

    public void layoutWithKeyboard(int keyboardHeight) {
        // The hint is shown even when layoutDisabled stops the rest.
        if (hintView != null) hintView.setVisibility(View.VISIBLE);
        if (layoutDisabled) return;

        // 65 pixels, ignored in imageMode by setBottomHeight.
        setBottomHeight(65);
        // Used as a field height, not a width: with keyboardHeight 400 each dual field gets 280
        // pixels, while the single field below gets 400 * 0.5 = 200.
        int inputWidth = (int) (keyboardHeight * 0.7f);
        inputRow.setOrientation(LinearLayout.VERTICAL);
        if (!dualInput) {
            secondaryRow.setOrientation(LinearLayout.VERTICAL);
        } else {
            secondaryRow.setOrientation(LinearLayout.HORIZONTAL);
        }

        if (!compact && !rightFirst) {
            if (dualInput) {
                setInputLayout(inputField, inputWidth, 0, 100, 10);
                setInputLayout(secondInputField, inputWidth, 0, 10, 100);
                setSecondaryTopMargin(secondaryIcon, 0);
            } else {
                double width = keyboardHeight;
                Double.isNaN(width);
                setInputLayout(inputField, (int) (width * 0.5d), -1, 100, 100);
            }
        } else {
            // Left margin of 150 pixels on baseline density, 300 otherwise, with a right margin of
            // 20; passing -1 as height keeps the field's current height.
            int topMargin = screenDensity == 160 ? 150 : 300;
            showLayoutById(StringDecoder.decode(""), topMargin, 20);
            setInputLayout(inputField, -1, 0, 30, 290);
        }

        setTitleMargins(50, 50);

        // Title text is scaled by 1.5 and the label margin doubled from their current values, so
        // each call on a non-baseline density compounds the previous one.
        if (screenDensity != 160) {
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (titleView.getTextSize() * 1.5d));
            LinearLayout.LayoutParams labelParams = (LinearLayout.LayoutParams) labelLayout.getLayoutParams();
            setLabelTopMargin(labelParams.topMargin * 2);

            // measure(0, 0) uses UNSPECIFIED in both directions, giving the buttons' natural size.
            leftButton.measure(0, 0);
            rightButton.measure(0, 0);

            if (widthSpec == null || widthSpec.equals("")) {
                // Only fills an empty spec: a left button measured at 120 by 80 gives a width part
                // of 120 and a height part of 40.
                widthSpec = "" + leftButton.getMeasuredWidth() + NFilterTO.decode("") + (leftButton.getMeasuredHeight() / 2);
            }
            if (heightSpec == null || heightSpec.equals("")) {
                heightSpec = "" + rightButton.getMeasuredWidth() + StringDecoder.decode("") + (rightButton.getMeasuredHeight() / 2);
            }
        }

        // rightAligned swaps the margin pairs so the wide gap falls on the other side of each
        // button.
        if (rightAligned) {
            setLeftButtonLayout(10, 100);
            setRightButtonLayout(100, 10);
        } else {
            setLeftButtonLayout(100, 10);
            setRightButtonLayout(10, 100);
        }
    }

    public void layoutExpanded(int keyboardHeight) {
        wrapperLayout.setVisibility(View.VISIBLE);
        if (hintView != null) hintView.setVisibility(View.VISIBLE);
        inputRow.setOrientation(LinearLayout.VERTICAL);
        if (!dualInput) {
            secondaryRow.setOrientation(LinearLayout.VERTICAL);
        } else {
            secondaryRow.setOrientation(LinearLayout.HORIZONTAL);
        }

        if (!layoutDisabled) {
            // With keyboardHeight 600 the label gets a top margin of 120 and the input height
            // becomes 600 / 1.5 = 400 pixels.
            int labelTopMargin = keyboardHeight / 5;
            setLabelTopMargin(labelTopMargin);

            if (!dualInput) {
                double width = keyboardHeight;
                Double.isNaN(width);
                setInputLayout(inputField, (int) (width / 1.5d), 15, 40, 40);
            } else {
                double width = keyboardHeight;
                Double.isNaN(width);
                int halfWidth = (int) (width / 1.5d);
                setInputLayout(inputField, halfWidth, 15, 30, 5);
                setInputLayout(secondInputField, halfWidth, 15, 5, 30);
                setSecondaryTopMargin(secondaryIcon, 10);
            }

            if (rightAligned) {
                setLeftButtonLayout(5, 80);
                setRightButtonLayout(80, 5);
            } else {
                setLeftButtonLayout(80, 5);
                setRightButtonLayout(5, 80);
            }
            // Fills empty button specs after the button layouts above were applied, so the new
            // specs only affect the next button layout call.
            initButtonSpecs(keyboardHeight);
        }
    }

    public void layoutCollapsed(int keyboardHeight) {
        bottomLayout.setVisibility(View.GONE);
        // Clears the centring that initViews gave the hint.
        if (hintView != null) hintView.setGravity(Gravity.NO_GRAVITY);

        inputRow.setOrientation(LinearLayout.VERTICAL);
        if (!dualInput) {
            secondaryRow.setOrientation(LinearLayout.VERTICAL);
        } else {
            secondaryRow.setOrientation(LinearLayout.HORIZONTAL);
        }

        if (!layoutDisabled) {
            if (rightAligned) {
                setLeftButtonLayout(5, 40);
                setRightButtonLayout(40, 5);
            } else {
                setLeftButtonLayout(40, 5);
                setRightButtonLayout(5, 40);
            }
            initButtonSpecs(keyboardHeight);

            // Margin and height changes here apply only when the tag read in initViews matches a
            // fixed name.
            if (currentMode.equals(StringDecoder.decode(""))) {
                LinearLayout.LayoutParams inputParams = (LinearLayout.LayoutParams) inputField.getLayoutParams();
                inputParams.topMargin = 5;
                inputField.setLayoutParams(inputParams);

                LinearLayout.LayoutParams labelParams = (LinearLayout.LayoutParams) labelLayout.getLayoutParams();
                labelParams.topMargin = 5;
                labelLayout.setLayoutParams(labelParams);

                // Replaces the top margin of 5 just written to the label with one fifth of
                // keyboardHeight.
                setLabelTopMargin(keyboardHeight / 5);

                if (!dualInput) {
                    double width = keyboardHeight;
                    Double.isNaN(width);
                    setInputLayout(inputField, (int) (width / 1.5d), 15, 40, 40);
                } else {
                    double width = keyboardHeight;
                    Double.isNaN(width);
                    int halfWidth = (int) (width / 1.5d);
                    setInputLayout(inputField, halfWidth, 15, 30, 5);
                    setInputLayout(secondInputField, halfWidth, 15, 5, 30);
                    setSecondaryTopMargin(secondaryIcon, 10);
                }
            }
        }
    }

    public void layoutCompact(int keyboardHeight) {
        if (hintView != null) hintView.setGravity(View.GONE);
        if (layoutDisabled) return;

        setBottomHeight(65);
        inputRow.setOrientation(LinearLayout.VERTICAL);
        if (!dualInput) {
            secondaryRow.setOrientation(LinearLayout.VERTICAL);
        } else {
            secondaryRow.setOrientation(LinearLayout.HORIZONTAL);
        }

        // compact is checked before rightFirst, and both before dualInput, so only the first true
        // flag shapes the fields; each branch uses 0.7 of keyboardHeight as height.
        if (compact) {
            double width = keyboardHeight;
            Double.isNaN(width);
            setInputLayout(inputField, (int) (width * 0.7d), 0, 40, 500);
        } else if (rightFirst) {
            double width = keyboardHeight;
            Double.isNaN(width);
            setInputLayout(inputField, (int) (width * 0.7d), 0, 500, 40);
        } else if (dualInput) {
            double width = keyboardHeight;
            Double.isNaN(width);
            int halfWidth = (int) (width * 0.7d);
            setInputLayout(inputField, halfWidth, 0, 200, 10);
            setInputLayout(secondInputField, halfWidth, 0, 10, 200);
            setSecondaryTopMargin(secondaryIcon, 0);
        } else {
            double width = keyboardHeight;
            Double.isNaN(width);
            setInputLayout(inputField, (int) (width * 0.7d), 0, 200, 200);
        }

        // Title margins here are half those used by layoutWithKeyboard.
        setTitleMargins(25, 25);

        if (rightAligned) {
            setLeftButtonLayout(10, 300);
            setRightButtonLayout(300, 10);
        } else {
            setLeftButtonLayout(300, 10);
            setRightButtonLayout(10, 300);
        }
    }

    public void resetOrientation() {
        if (hintView != null) hintView.setGravity(View.GONE);
        inputRow.setOrientation(LinearLayout.VERTICAL);
        if (!dualInput) {
            secondaryRow.setOrientation(LinearLayout.VERTICAL);
        } else {
            secondaryRow.setOrientation(LinearLayout.HORIZONTAL);
        }

        // The 2-pixel top margin on the input row is applied only when the tag matches a fixed
        // name.
        if (!layoutDisabled && currentMode.equals(NFilterTO.decode(""))) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) inputRow.getLayoutParams();
            params.topMargin = 2;
            inputRow.setLayoutParams(params);
        }
    }

    public void layoutForMessage(String message, int keyboardHeight, int labelTopMargin) {
        if (hintView != null) hintView.setGravity(View.GONE);
        if (!layoutDisabled) {
            new LinearLayout.LayoutParams(-2, -2);
            LinearLayout.LayoutParams inputParams = (LinearLayout.LayoutParams) inputField.getLayoutParams();
            inputParams.topMargin = 10;
            // message must be non-null; a matching name gives the field a bottom margin of 20,
            // anything else 10.
            inputParams.bottomMargin = message.equals(StringDecoder.decode("")) ? 20 : 10;
            // Weights 1 for the field and 2 for the label split the spare space one third to two
            // thirds.
            inputParams.weight = 1.0f;
            inputField.setLayoutParams(inputParams);

            LinearLayout.LayoutParams labelParams = (LinearLayout.LayoutParams) labelLayout.getLayoutParams();
            labelParams.topMargin = 10;
            labelParams.bottomMargin = !message.equals(NFilterTO.decode("")) ? 10 : 20;
            labelParams.weight = 2.0f;
            labelLayout.setLayoutParams(labelParams);

            // Natural height of the input field, halved off baseline density: a measured 100
            // becomes 50 on a higher-density screen.
            inputField.measure(0, 0);

            if (widthSpec == null || widthSpec.equals("")) {
                widthSpec = StringDecoder.decode("");
                int measuredHeight = screenDensity == 160 ? inputField.getMeasuredHeight() : inputField.getMeasuredHeight() / 2;
                widthSpec += measuredHeight;
            }
            if (heightSpec == null || heightSpec.equals("")) {
                heightSpec = NFilterTO.decode("");
                int measuredHeight = screenDensity == 160 ? inputField.getMeasuredHeight() : inputField.getMeasuredHeight() / 2;
                heightSpec += measuredHeight;
            }

            setLeftButtonLayout(10, 10);
            setRightButtonLayout(10, 10);

            // Queued on the content layout's thread, so it runs after this method returns, with
            // the label margin passed in.
            contentLayout.post(new NFilterLayoutRunnable(this, labelTopMargin));
        }

        // This part runs even when layoutDisabled is set: it swaps the wrapper background, makes a
        // custom root colour transparent and turns both rows horizontal on white.
        int bgId = activity.getResources().getIdentifier(StringDecoder.decode(""), NFilterTO.decode(""), packageName);
        wrapperLayout.setBackgroundResource(bgId);
        if (backgroundColor != null) {
            rootLayout.setBackgroundColor(Color.TRANSPARENT);
        }

        bottomLayout.setVisibility(View.GONE);
        inputRow.setOrientation(LinearLayout.HORIZONTAL);
        inputRow.setBackgroundColor(Color.WHITE);
        secondaryRow.setOrientation(LinearLayout.HORIZONTAL);
        secondaryRow.setBackgroundColor(Color.WHITE);
    }

    public void layoutHorizontal() {
        // Hides the wrapper and hint, the reverse of layoutExpanded showing them.
        wrapperLayout.setVisibility(View.GONE);
        if (hintView != null) hintView.setVisibility(View.GONE);
        inputRow.setOrientation(LinearLayout.HORIZONTAL);
        inputRow.setGravity(Gravity.CENTER_VERTICAL);
        secondaryRow.setOrientation(LinearLayout.HORIZONTAL);
        secondaryRow.setGravity(Gravity.CENTER_VERTICAL);

        if (!layoutDisabled) {
            // Sets a 15-pixel top margin and passes -1 to keep the current left and right margins.
            setInputRowMargins(15, -1, -1);
            setLabelTopMargin(0);

            if (!dualInput) {
                LinearLayout.LayoutParams rowParams = (LinearLayout.LayoutParams) inputRow.getLayoutParams();
                rowParams.topMargin = 15;
                inputRow.setLayoutParams(rowParams);

                LinearLayout.LayoutParams inputParams = (LinearLayout.LayoutParams) inputField.getLayoutParams();
                inputParams.leftMargin = 10;
                inputParams.rightMargin = 0;
                inputParams.topMargin = 0;
                inputField.setLayoutParams(inputParams);

                LinearLayout.LayoutParams labelParams = (LinearLayout.LayoutParams) labelLayout.getLayoutParams();
                labelParams.topMargin = 0;
                labelLayout.setLayoutParams(labelParams);
            } else {
                // Height -1 keeps each field's current height; only margins change.
                setInputLayout(inputField, -1, 0, 0, 5);
                setInputLayout(secondInputField, -1, 0, 5, 0);
                setSecondaryTopMargin(secondaryIcon, 0);
            }

            setLeftButtonLayout(5, 5);
            setRightButtonLayout(5, 5);
        }
    }

    /**
     * Helpers here share one rule: -1 means keep the current value, so they cannot set a margin of
     * -1.
     */
    private void setLabelTopMargin(int topMargin) {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) labelLayout.getLayoutParams();
        params.topMargin = (topMargin == -1) ? params.topMargin : topMargin;
        labelLayout.setLayoutParams(params);
    }

    /**
     * Returns the pixel size of a named dimension resource, or 0 when getIdentifier finds nothing.
     */
    private int getDimensionSize() {
        int resId = activity.getResources().getIdentifier(StringDecoder.decode(""), NFilterTO.decode(""), StringDecoder.decode(""));
        return resId > 0 ? activity.getResources().getDimensionPixelSize(resId) : 0;
    }

    private void setBottomHeight(int height) {
        // In imageMode the bottom bar is already hidden by initViews, so its height is left alone.
        if (imageMode) return;
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) bottomLayout.getLayoutParams();
        params.height = height;
        bottomLayout.setLayoutParams(params);
    }

    /**
     * heightSpec must have at least two parts; one part throws ArrayIndexOutOfBoundsException and
     * a non-numeric part throws NumberFormatException; non-empty parts are converted from dp to
     * pixels by NFilterUtils.
     */
    private void setRightButtonLayout(int leftMargin, int rightMargin) {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) rightButton.getLayoutParams();
        params.leftMargin = leftMargin;
        params.rightMargin = rightMargin;

        if (heightSpec != null) {
            NFilterLOG.i(NFilterTO.decode(""), StringDecoder.decode("") + heightSpec);
            String[] heightSpecParts = heightSpec.split(NFilterTO.decode(""));
            if (heightSpecParts[0] != null && !heightSpecParts[0].equals("")) {
                params.width = (int) NFilterUtils.convertDpToPixel(Integer.parseInt(heightSpecParts[0]), activity.getApplicationContext());
            }
            if (heightSpecParts[1] != null && !heightSpecParts[1].equals("")) {
                params.height = (int) NFilterUtils.convertDpToPixel(Integer.parseInt(heightSpecParts[1]), activity.getApplicationContext());
            }
        }
        rightButton.setLayoutParams(params);
    }

    private void setInputRowMargins(int topMargin, int leftMargin, int rightMargin) {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) inputRow.getLayoutParams();
        params.topMargin = (topMargin == -1) ? params.topMargin : topMargin;
        params.leftMargin = (leftMargin == -1) ? params.leftMargin : leftMargin;
        params.rightMargin = (rightMargin == -1) ? params.rightMargin : rightMargin;
        inputRow.setLayoutParams(params);
    }

    private void setSecondaryTopMargin(ImageView image, int topMargin) {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) image.getLayoutParams();
        params.topMargin = (topMargin == -1) ? params.topMargin : topMargin;
        image.setLayoutParams(params);
    }

    private void setTitleMargins(int topMargin, int bottomMargin) {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) titleView.getLayoutParams();
        params.topMargin = topMargin;
        params.bottomMargin = bottomMargin;
        titleView.setLayoutParams(params);
    }

    /**
     * Each empty spec gets a value built from screenHeight / 1.5 pixels converted to dp: 600 gives
     * 400 pixels before conversion.
     */
    private void initButtonSpecs(int screenHeight) {
        if (widthSpec == null || widthSpec.equals("")) {
            widthSpec = StringDecoder.decode("") + ((int) NFilterUtils.convertPixelsToDp((int) (screenHeight / 1.5d), activity.getApplicationContext()));
        }
        if (heightSpec == null || heightSpec.equals("")) {
            heightSpec = NFilterTO.decode("") + ((int) NFilterUtils.convertPixelsToDp((int) (screenHeight / 1.5d), activity.getApplicationContext()));
        }
    }

    /**
     * Mirrors setRightButtonLayout but reads widthSpec and applies it to the left button, with the
     * same failure cases.
     */
    private void setLeftButtonLayout(int leftMargin, int rightMargin) {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) leftButton.getLayoutParams();
        params.leftMargin = leftMargin;
        params.rightMargin = rightMargin;

        if (widthSpec != null) {
            NFilterLOG.i(NFilterTO.decode(""), StringDecoder.decode("") + widthSpec);
            String[] widthSpecParts = widthSpec.split(NFilterTO.decode(""));
            if (widthSpecParts[0] != null && !widthSpecParts[0].equals("")) {
                params.width = (int) NFilterUtils.convertDpToPixel(Integer.parseInt(widthSpecParts[0]), activity.getApplicationContext());
            }
            if (widthSpecParts[1] != null && !widthSpecParts[1].equals("")) {
                params.height = (int) NFilterUtils.convertDpToPixel(Integer.parseInt(widthSpecParts[1]), activity.getApplicationContext());
            }
        }
        leftButton.setLayoutParams(params);
    }

    /**
     * Margins are written into the existing params object without a setLayoutParams call, and a
     * missing view is only logged.
     */
    private void showLayoutById(String viewIdStr, int leftMargin, int rightMargin) {

        LinearLayout meter = (LinearLayout) activity.findViewById(activity.getResources().getIdentifier(viewIdStr, NFilterTO.decode(""), packageName));

        if (meter != null) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) meter.getLayoutParams();
            params.leftMargin = (leftMargin == -1) ? params.leftMargin : leftMargin;
            params.rightMargin = (rightMargin == -1) ? params.rightMargin : rightMargin;
            meter.setVisibility(View.VISIBLE);
        } else {
            NFilterLOG.i(StringDecoder.decode(""), viewIdStr + NFilterTO.decode(""));
        }
    }

    /**
     * Height -1 keeps the current height, so MATCH_PARENT cannot be set through this helper.
     * String.split never yields null elements, so sizeSpec must have at least three numeric parts
     * or parsing throws.
     */
    private void setInputLayout(EditText inputField, int height, int topMargin, int leftMargin, int rightMargin) {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) inputField.getLayoutParams();
        params.topMargin = topMargin == -1 ? params.topMargin : topMargin;
        params.leftMargin = leftMargin == -1 ? params.leftMargin : leftMargin;
        params.rightMargin = rightMargin == -1 ? params.rightMargin : rightMargin;

        if (sizeSpec != null) {
            NFilterLOG.i(NFilterTO.decode(""), StringDecoder.decode("") + sizeSpec);
            String[] parts = sizeSpec.split(NFilterTO.decode(""));
            if (parts[0] != null) {
                params.width = (int) NFilterUtils.convertDpToPixel(Integer.parseInt(parts[0]), activity.getApplicationContext());
            }
            if (parts[1] != null) {
                params.height = (int) NFilterUtils.convertDpToPixel(Integer.parseInt(parts[1]), activity.getApplicationContext());
            }
            if (parts[2] != null) {
                params.bottomMargin = (int) NFilterUtils.convertDpToPixel(Integer.parseInt(parts[2]), activity.getApplicationContext());
            }
        } else {
            // fixedHeight is in pixels and, when non-zero, beats the height argument.
            if (fixedHeight != 0) {
                params.height = fixedHeight;
            } else {
                params.height = height == -1 ? params.height : height;
            }
        }
        inputField.setLayoutParams(params);
    }

    /**
     * Static accessors like these let collaborating classes built with this instance read its
     * private activity, handler and layouts.
     */
    public static Activity getActivity(NumInputLayout layout) {
        return layout.activity;
    }

    public static Handler getHandler(NumInputLayout layout) {
        return layout.handler;
    }

    public static LinearLayout getTagLayout(NumInputLayout layout) {
        return layout.tagLayout;
    }

    public static RelativeLayout getRootLayout(NumInputLayout layout) {
        return layout.rootLayout;
    }

    public static LinearLayout getContentLayout(NumInputLayout layout) {
        return layout.contentLayout;
    }
}
