/*
 * Builds and re-arranges a keypad entry screen inside an Activity, finding every view by resource
 * name in the package given to the constructor. The caller sets the public fields first and then
 * calls setUp once. setUp reads those fields, caches the views it finds in fields, picks a single
 * field, a group of digit fields or a pair of side-by-side fields, and styles the buttons and
 * bottom band. After that, layoutMedium, layoutLarge, showTitleLayout, hideTitleLayout,
 * layoutWithTitle, resetContentOrientation or showLayoutWithBackground rewrite the orientations,
 * margins and sizes of the cached views, so setUp has to run before any of them. Button and field
 * sizes can come from spec strings whose parts are read as dp values. The static accessors give
 * helper task classes such as HeaderLayoutPlaceTask access to the activity, handler and layouts.
 */
package com.melvivio.nfilter;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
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

public class KeypadLayoutHelper {
    /**
     * Passed to EditText.setTextSize(float), which reads it as sp, for the main field and for the
     * second field when horizontal; 0 keeps the size from the layout.
     */
    public int textSize;
    /**
     * When non-empty, setUp parses it with Color.parseColor, which throws IllegalArgumentException
     * for text it cannot parse. When non-null, showLayoutWithBackground sets the root to
     * transparent.
     */
    public String backgroundColor;

    private Activity activity = null;
    /**
     * Passed to every getIdentifier call, so views and drawables are resolved by name in this
     * package at run time.
     */
    private String packageName = "";
    private RelativeLayout rootLayout = null;
    private LinearLayout headerLayout;
    private LinearLayout keypadLayout;
    private LinearLayout titleLayout;
    private LinearLayout contentLayout;
    private LinearLayout buttonLayout;
    /**
     * Wraps the main edit field; several layout methods set its top margin through
     * setEditTopMargin.
     */
    private LinearLayout editLayout = null;

    public EditText editText;
    public EditText secondEditText = null;
    private LinearLayout bottomLayout;
    private ImageView iconView;
    public ImageButton leftButton = null;
    public ImageButton rightButton = null;
    /**
     * When true, the layout methods skip their margin and size changes. layoutMedium and
     * layoutLarge return right after setting the message gravity, so they do not change
     * orientation either.
     */
    public boolean skipLayout = false;
    /**
     * Read only by setUp; it is split with limit -1 so that empty trailing parts still count
     * toward ibSpec.length.
     */
    public String imageSpec = null;
    
    /**
     * Used by setUp only when imageSpec is empty: the band is shown and the bottom layout hidden.
     * It also makes setBottomHeight do nothing.
     */
    public boolean useImageLayout = false;
    
    public TextView titleView = null;
    public String titleColor = null;
    /**
     * Applied only when non-zero, as setTextSize(titleSizeUnit, titleSize). The unit is a
     * TypedValue COMPLEX_UNIT constant, so the default of 0 means pixels.
     */
    public int titleSize = 0;
    public int titleSizeUnit = 0;
    public TextView messageView = null;
    public String message = null;
    public String messageColor = null;
    /**
     * Pixel size for messageView, used only when message is non-empty and this is non-zero.
     */
    public int messageSize = 0;
    public TextView descriptionView = null;
    public String description = null;
    /**
     * Width and height of the left button in dp, as two parts joined by a separator.
     * computeDefaultSizes, layoutLarge and showLayoutWithBackground fill it in only while it is
     * null or empty, so a value set by the caller stays in effect.
     */
    public String leftSpec = null;
    public String rightSpec = null;
    /**
     * The bitmap is put into the band image only when this flag is true, bitmap is non-null,
     * useImageLayout is true and imageSpec is empty.
     */
    public boolean hasBitmap;
    public Bitmap bitmap = null;
    /**
     * Pixel width for the root layout. setUp applies it only when it is positive and smallScreen
     * is true. The layout methods take their own width argument instead.
     */
    public int width = 0; 

    /**
     * Set in the constructor; true only when the configuration's screen size bucket is
     * SCREENLAYOUT_SIZE_XLARGE.
     */
    private boolean smallScreen;

    /**
     * Read from the keypad layout's view tag in setUp. layoutWithTitle and resetContentOrientation
     * compare it to decide on extra margin changes. It starts non-null, so equals can be called
     * before setUp.
     */
    private String tag = "";
    /**
     * When non-empty and the sub-layout exists, setUp hides editText and collects count fields
     * named baseName, a separator and the indexes 0 to count-1.
     */
    public String baseName = "";
    public int count;
    /**
     * Used only when baseName is empty. setUp looks up prefixCount fields whose suffix is
     * indices[i] - 1, so indices is 1-based and must hold at least prefixCount entries; for
     * example indices {1, 3} give suffixes 0 and 2.
     */
    public String prefix = "";
    public int prefixCount;
    public int[] indices = null;
    public EditText[] digitFields;
    /**
     * LEFT is treated as "no override"; any other value is applied to the main field and to the
     * second field.
     */
    public int gravity = Gravity.LEFT;
    /**
     * Height in pixels that applyEditMargins uses in place of its height argument, but only while
     * dimSpec is null.
     */
    public int fixedHeight = 0;
    
    /**
     * Created in the field initializer, so it is bound to the Looper of the thread that constructs
     * the helper; setUp posts keyboard-hiding tasks to it.
     */
    private Handler handler = new Handler();

    /**
     * Three parts in dp (width, height, bottom margin). When set, applyEditMargins uses them and
     * ignores both the height argument and fixedHeight.
     */
    public String dimSpec = null;

    /**
     * Selects the two-field arrangement: setUp resolves secondEditText and iconView, and the
     * layout methods lay the buttons out horizontally and give both fields margins.
     */
    public boolean horizontal = false;
    /**
     * Mirrors the left and right button margins in every layout method that sets them.
     */
    public boolean reversed = false;
    
    /**
     * leftMargin, rightMargin and gravityMode are used only on the FrameLayout parameters that
     * setUp builds when width > 0 and smallScreen is true.
     */
    public int leftMargin = 0;
    public int rightMargin = 0;
    public int gravityMode = Gravity.CENTER_HORIZONTAL;
    /**
     * When false, the fields are made unfocusable with TYPE_NULL. When true, they stay focusable,
     * the soft keyboard is hidden by a posted task, and touches go to a listener.
     */
    public boolean customKeypad = false;

    /**
     * Checked by layoutMedium (compactLeft first) and layoutLarge (either flag): both show an
     * extra image view with a wide margin on one side.
     */
    public boolean compactLeft = false;
    public boolean compactRight = false;

    /**
     * Compared with DENSITY_MEDIUM (160 dpi) in layoutLarge and showLayoutWithBackground to pick
     * margins and default button sizes.
     */
    public int densityDpi = 0;

    /**
     * The context must be an Activity, or the cast throws ClassCastException. Only display metrics
     * and screen size are read here; all views are looked up later, in setUp.
     */
    public KeypadLayoutHelper(Context context, String packageName) {
        this.activity = (Activity) context;
        this.packageName = packageName;
        DisplayMetrics displayMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        densityDpi = displayMetrics.densityDpi;
        // Masks screenLayout down to its size bits and checks for the XLARGE bucket.
        this.smallScreen = (context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE;
    }

    /**
     * These static accessors return fields that stay null until setUp has run, except activity and
     * handler, which are set at construction.
     */
    public static Activity getActivity(KeypadLayoutHelper helper) {
        return helper.activity;
    }

    public static LinearLayout getKeypadLayout(KeypadLayoutHelper helper) {
        return helper.keypadLayout;
    }

    public static Handler getHandler(KeypadLayoutHelper helper) {
        return helper.handler;
    }

    public static LinearLayout getHeaderLayout(KeypadLayoutHelper helper) {
        return helper.headerLayout;
    }

    public static RelativeLayout getRootLayout(KeypadLayoutHelper helper) {
        return helper.rootLayout;
    }
    
    /**
     * Shows the title and stacks the content vertically, scaling margins and field height from
     * width. For width 600, the edit layout top margin is 600 / 5 = 120 and the field height is
     * (int)(600 / 1.5) = 400.
     */
    public void showTitleLayout(int width) {
        titleLayout.setVisibility(View.VISIBLE);
        if (messageView != null) {
            messageView.setVisibility(View.VISIBLE);
        }

        contentLayout.setOrientation(LinearLayout.VERTICAL);
        if (!horizontal) {
            buttonLayout.setOrientation(LinearLayout.VERTICAL);
        } else {
            buttonLayout.setOrientation(LinearLayout.HORIZONTAL);
        }

        if (!skipLayout) {
            // Integer division, so a width under 5 gives a top margin of 0.
            setEditTopMargin(width / 5);

            if (!horizontal) {
                // The arguments are height, top, left and right in pixels; the height is ignored
                // when dimSpec is set.
                applyEditMargins(editText, (int) (width / 1.5), 15, 40, 40);
            } else {
                applyEditMargins(editText, (int) (width / 1.5), 15, 30, 5);
                applyEditMargins(secondEditText, (int) (width / 1.5), 15, 5, 30);
                // iconView is set only in horizontal mode, which is the only branch that passes
                // it.
                setImageTopMargin(iconView, 10);
            }

            if (reversed) {
                setLeftButtonMargins(5, 80);
                setRightButtonMargins(80, 5);
            } else {
                setLeftButtonMargins(80, 5);
                setRightButtonMargins(5, 80);
            }
            // Runs after the button margins are applied, so defaults created here affect only
            // later calls to setLeftButtonMargins and setRightButtonMargins, not this one.
            computeDefaultSizes(width);
        }
    }

    /** Empties the input fields. */
    public void clear() {
        // Each reference is checked for null, so this works before setUp and skips digit fields
        // whose lookup found nothing.
        if (editText != null) editText.setText("");
        if (secondEditText != null) secondEditText.setText("");
        if (digitFields != null) {
            for (EditText field : digitFields) {
                if (field != null) field.setText("");
            }
        }
    }

    /**
     * Collapses the title and message and lines the content up in a row, centered vertically, with
     * small fixed margins.
     */
    public void hideTitleLayout() {
        titleLayout.setVisibility(View.GONE);
        if (messageView != null) {
            messageView.setVisibility(View.GONE);
        }
        contentLayout.setOrientation(LinearLayout.HORIZONTAL);
        contentLayout.setGravity(Gravity.CENTER_VERTICAL);

        buttonLayout.setOrientation(LinearLayout.HORIZONTAL);
        buttonLayout.setGravity(Gravity.CENTER_VERTICAL);
        
        if (!skipLayout) {
            setContentTopMargin(15);
            // Clears the edit layout's top margin that showTitleLayout set from width / 5.
            setEditTopMargin(0);

            if (!horizontal) {
                LinearLayout.LayoutParams clp = (LinearLayout.LayoutParams) contentLayout.getLayoutParams();
                clp.topMargin = 15;
                contentLayout.setLayoutParams(clp);

                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) editText.getLayoutParams();
                lp.leftMargin = 10;
                lp.rightMargin = 0;
                lp.topMargin = 0;
                editText.setLayoutParams(lp);

                LinearLayout.LayoutParams editlp = (LinearLayout.LayoutParams) editLayout.getLayoutParams();
                editlp.topMargin = 0;
                editLayout.setLayoutParams(editlp);
            } else {
                // A height of -1 keeps each field's current height and changes only its margins.
                applyEditMargins(editText, -1, 0, 0, 5);
                applyEditMargins(secondEditText, -1, 0, 5, 0);
                setImageTopMargin(iconView, 0);
            }

            // The margins are symmetric here, so reversed has no effect in this method.
            setLeftButtonMargins(5, 5);
            setRightButtonMargins(5, 5);
        }
    }

    /**
     * Hides the bottom band and stacks the content, using button margins of 40 instead of the 80
     * used by showTitleLayout.
     */
    public void layoutWithTitle(int width) {
        bottomLayout.setVisibility(View.GONE);
        if (messageView != null) {
            messageView.setGravity(Gravity.NO_GRAVITY);
        }
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        if (!horizontal) {
            buttonLayout.setOrientation(LinearLayout.VERTICAL);
        } else {
            buttonLayout.setOrientation(LinearLayout.HORIZONTAL);
        }

        if (!skipLayout) {

            if (reversed) {
                setLeftButtonMargins(5, 40);
                setRightButtonMargins(40, 5);
            } else {
                setLeftButtonMargins(40, 5);
                setRightButtonMargins(5, 40);
            }
            // Default specs are filled in here before the tag check, whichever branch follows.
            computeDefaultSizes(width);

            // Only when the keypad's tag equals this value does the edit field get top margins and
            // a width-based height, as in showTitleLayout.
            if (tag.equals(NFilterTO.decode(""))) {
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) editText.getLayoutParams();
                lp.topMargin = 5;
                editText.setLayoutParams(lp);

                LinearLayout.LayoutParams editlp = (LinearLayout.LayoutParams) editLayout.getLayoutParams();
                editlp.topMargin = 5;
                editLayout.setLayoutParams(editlp);

                // This replaces the top margin of 5 set on editLayout a few lines above with width
                // / 5, for example 120 for width 600.
                setEditTopMargin(width / 5);

                if (!horizontal) {
                    applyEditMargins(editText, (int) (width / 1.5), 15, 40, 40);
                } else {
                    applyEditMargins(editText, (int) (width / 1.5), 15, 30, 5);
                    applyEditMargins(secondEditText, (int) (width / 1.5), 15, 5, 30);
                    setImageTopMargin(iconView, 10);
                }
            }
        }
    }

    /**
     * Medium-screen arrangement: a 65 px bottom band, an edit field whose height is 70% of width,
     * and wide button margins.
     */
    public void layoutMedium(int width) {
        if (messageView != null) {
            messageView.setGravity(8);
        }
        
        if (skipLayout) {
            return;
        }
        // setBottomHeight does nothing when useImageLayout is true.
        setBottomHeight(65);

        contentLayout.setOrientation(LinearLayout.VERTICAL);
        if (!horizontal) {
            buttonLayout.setOrientation(LinearLayout.VERTICAL);
        } else {
            buttonLayout.setOrientation(LinearLayout.HORIZONTAL);
        }

        // compactLeft is checked first, so it wins when both flags are set. The field then gets a
        // 40 px left margin and a 500 px right margin, leaving room for the image view.
        if (compactLeft) {
            showViewWithMargins(StringDecoder.decode(""), 500, 1);
            applyEditMargins(editText, (int) (width * 0.7), 0, 40, 500);
        } else if (compactRight) {
            showViewWithMargins(NFilterTO.decode(""), 1, 500);
            applyEditMargins(editText, (int) (width * 0.7), 0, 500, 40);
        } else if (!horizontal) {
            // For width 1000 the field height is (int)(1000 * 0.7) = 700, with 200 px on each
            // side.
            applyEditMargins(editText, (int) (width * 0.7), 0, 200, 200);
        } else {
            int editwidth = (int) (width * 0.7);
            applyEditMargins(editText, editwidth, 0, 200, 10);
            applyEditMargins(secondEditText, editwidth, 0, 10, 200);
            setImageTopMargin(iconView, 0);
        }

        setTitleMargins(25, 25);

        if (reversed) {
            setLeftButtonMargins(10, 300);
            setRightButtonMargins(300, 10);
        } else {
            setLeftButtonMargins(300, 10);
            setRightButtonMargins(10, 300);
        }
    }

    /**
     * Large-screen arrangement. Unlike layoutMedium, the field height depends on whether
     * NFilterUtils reports a tablet, and sizes are scaled when the density is not medium.
     */
    public void layoutLarge(int width) {
        if (messageView != null) {
            messageView.setGravity(Gravity.NO_GRAVITY);
        }

        if (skipLayout) {
            return;
        }

        setBottomHeight(65);
        int editwidth = (int) (width * 0.7f);
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        if (!horizontal) {
            buttonLayout.setOrientation(LinearLayout.VERTICAL);
        } else {
            buttonLayout.setOrientation(LinearLayout.HORIZONTAL);
        }
        if (compactLeft || compactRight) {

            // The image margin is halved to 150 on 160 dpi screens.
            int marg = 300;
            if (densityDpi == DisplayMetrics.DENSITY_MEDIUM) {
                marg = 150;
            }
            showViewWithMargins(StringDecoder.decode(""), marg, 20);
            // A height and top of -1 and 0 keep the field's height and set only its margins.
            applyEditMargins(editText, -1, 0, 30, 290);
        } else if (!horizontal) {
            // For width 1000, a tablet gets (int)(1000 * 0.7f) / 2 = 350, and any other device
            // gets (int)(1000 * 0.5) = 500; a top of -1 keeps the current top margin.
            if (NFilterUtils.isTablet(activity.getApplicationContext())) {
                applyEditMargins(editText, editwidth / 2, -1, 100, 100);
            } else {
                applyEditMargins(editText, (int) (width * 0.5), -1, 100, 100);
            }
        } else {
            applyEditMargins(editText, editwidth, 0, 100, 10);
            applyEditMargins(secondEditText, editwidth, 0, 10, 100);
            setImageTopMargin(iconView, 0);
        }

        setTitleMargins(50, 50);

        if (densityDpi != DisplayMetrics.DENSITY_MEDIUM) {
            // getTextSize returns pixels and the new size is set in pixels, so each call
            // multiplies the title size again: 40 px becomes 60, and a second call makes it 90.
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (titleView.getTextSize() * 1.5));
            int margin = ((LinearLayout.LayoutParams) editLayout.getLayoutParams()).topMargin;
            // Doubles whatever top margin the edit layout already has, so the result depends on
            // earlier layout calls.
            setEditTopMargin(margin * 2);
            // measure(0, 0) passes UNSPECIFIED specs, so the measured size is the button's natural
            // size from its content.
            leftButton.measure(0, 0);
            rightButton.measure(0, 0);
            if (leftSpec == null || leftSpec.equals("")) {
                // The default spec is the measured width and half the measured height; for a 120 x
                // 80 button that is 120 and 40. Because the margin calls below come after this,
                // the new spec is used by this same call.
                leftSpec = leftButton.getMeasuredWidth() + NFilterTO.decode("") + (leftButton.getMeasuredHeight() / 2);
            }
            if (rightSpec == null || rightSpec.equals("")) {
                rightSpec = rightButton.getMeasuredWidth() + StringDecoder.decode("") + (rightButton.getMeasuredHeight() / 2);
            }
        }

        if (reversed) {
            setLeftButtonMargins(10, 100);
            setRightButtonMargins(100, 10);
        } else {
            setLeftButtonMargins(100, 10);
            setRightButtonMargins(10, 100);
        }

    }

    /**
     * Resets the stacking orientation without touching sizes, apart from a 2 px content top margin
     * for a keypad with a matching tag.
     */
    public void resetContentOrientation() {
        if (messageView != null) {
            messageView.setGravity(8);
        }
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        if (!horizontal) {
            buttonLayout.setOrientation(LinearLayout.VERTICAL);
        } else {
            buttonLayout.setOrientation(LinearLayout.HORIZONTAL);
        }
        if (!skipLayout) {
            if (tag.equals(StringDecoder.decode(""))) {
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) contentLayout.getLayoutParams();
                lp.topMargin = 2;
                contentLayout.setLayoutParams(lp);
            }
        }
    }

    /**
     * Sets the bottom band height in pixels.
     */
    private void setBottomHeight(int height) {
    	if(useImageLayout) return;
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) bottomLayout.getLayoutParams();
        lp.height = height;
        bottomLayout.setLayoutParams(lp);
    }

    private void setContentTopMargin(int margin) {
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) contentLayout.getLayoutParams();
        // -1 is a sentinel that keeps the current top margin.
        lp.topMargin = (margin == -1) ? lp.topMargin : margin;
        contentLayout.setLayoutParams(lp);

    }

    private void setEditTopMargin(int margin) {
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) editLayout.getLayoutParams();
        lp.topMargin = (margin == -1) ? lp.topMargin : margin;
        editLayout.setLayoutParams(lp);

    }

    /**
     * Margins are pixels, but the two spec parts are dp values that NFilterUtils converts to
     * pixels. For parts 48 and 24, the width becomes 48 dp and the height 24 dp in pixels. An
     * empty part keeps that dimension.
     */
    private void setLeftButtonMargins(int left, int right) {
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) leftButton.getLayoutParams();
        lp.leftMargin = left;
        lp.rightMargin = right;
        if (leftSpec != null) {
            NFilterLOG.i(NFilterTO.decode(""), StringDecoder.decode("") + leftSpec);
            // String.split treats its argument as a regular expression, and both s[0] and s[1] are
            // read, so the spec must contain the separator.
            String[] s = leftSpec.split(NFilterTO.decode(""));
            if (s[0] != null && !s[0].equals(""))
                lp.width = (int) NFilterUtils.convertDpToPixel(Integer.parseInt(s[0]), activity.getApplicationContext());
            if (s[1] != null && !s[1].equals(""))
                lp.height = (int) NFilterUtils.convertDpToPixel(Integer.parseInt(s[1]), activity.getApplicationContext());
        }
        leftButton.setLayoutParams(lp);
    }

    /**
     * Same rules as setLeftButtonMargins, applied to rightButton with rightSpec.
     */
    private void setRightButtonMargins(int left, int right) {
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) rightButton.getLayoutParams();
        lp.leftMargin = left;
        lp.rightMargin = right;

        if (rightSpec != null) {
            NFilterLOG.i(StringDecoder.decode(""), NFilterTO.decode("") + rightSpec);
            String[] s = rightSpec.split(StringDecoder.decode(""));
            if (s[0] != null && !s[0].equals(""))
                lp.width = (int) NFilterUtils.convertDpToPixel(Integer.parseInt(s[0]), activity.getApplicationContext());
            if (s[1] != null && !s[1].equals(""))
                lp.height = (int) NFilterUtils.convertDpToPixel(Integer.parseInt(s[1]), activity.getApplicationContext());
        }
        rightButton.setLayoutParams(lp);
    }

    /**
     * titleView must already be resolved by setUp; the margins are pixels.
     */
    private void setTitleMargins(int top, int bottom) {
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) titleView.getLayoutParams();
        lp.topMargin = top;
        lp.bottomMargin = bottom;
        titleView.setLayoutParams(lp);
    }

    /**
     * -1 keeps the current margin; view must be non-null.
     */
    private void setImageTopMargin(ImageView view, int margin) {
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) view.getLayoutParams();
        lp.topMargin = (margin == -1) ? lp.topMargin : margin;
        view.setLayoutParams(lp);

    }

    /**
     * Edits one field's parameters in place. top, left, right and height use -1 to mean "keep
     * current". The height comes from dimSpec first, then fixedHeight, then the argument; for
     * dimSpec parts 200, 48 and 8 the width, height and bottom margin become those dp values in
     * pixels.
     */
    private void applyEditMargins(EditText et, int height, int top, int left, int right) {

        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) et.getLayoutParams();
        lp.topMargin = (top == -1) ? lp.topMargin : top;
        lp.leftMargin = (left == -1) ? lp.leftMargin : left;
        lp.rightMargin = (right == -1) ? lp.rightMargin : right;

        if (dimSpec != null) {
            NFilterLOG.i(NFilterTO.decode(""), StringDecoder.decode("") + dimSpec);
            // All three parts are indexed, so dimSpec must split into at least three numeric
            // parts.
            String[] s = dimSpec.split(NFilterTO.decode(""));
            if (s[0] != null) // width
                lp.width = (int) NFilterUtils.convertDpToPixel(Integer.parseInt(s[0]), activity.getApplicationContext());

            if (s[1] != null) // height
                lp.height = (int) NFilterUtils.convertDpToPixel(Integer.parseInt(s[1]), activity.getApplicationContext());

            if (s[2] != null) // bottom margin
                lp.bottomMargin = (int) NFilterUtils.convertDpToPixel(Integer.parseInt(s[2]), activity.getApplicationContext());

        } else {
            // A non-zero fixedHeight takes precedence over the height argument, including -1.
            if (fixedHeight != 0) {
                lp.height = fixedHeight;
            } else {
                lp.height = (height == -1) ? lp.height : height;
            }
        }

        et.setLayoutParams(lp);

    }

    /**
     * Fills only missing specs. Each default is a prefix followed by the dp value of width / 1.5
     * pixels; width 600 gives 400 px converted to dp.
     */
    private void computeDefaultSizes(int width) {

        if (leftSpec == null || leftSpec.equals("")) {
            leftSpec = NFilterTO.decode("") + (int) NFilterUtils.convertPixelsToDp((int) (width / 1.5), activity.getApplicationContext());
        }
        if (rightSpec == null || rightSpec.equals("")) {
            rightSpec = StringDecoder.decode("") + (int) NFilterUtils.convertPixelsToDp((int) (width / 1.5), activity.getApplicationContext());
        }
    }

    /**
     * Looks up an ImageView named fi and makes it visible with new side margins (-1 keeps one).
     * The margins are written to its existing parameter object; if no view is found, it only logs.
     */
    private void showViewWithMargins(String fi, int left, int right) {

        LinearLayout.LayoutParams lp;
        // getIdentifier returns 0 when no resource is found; findViewById then returns null, which
        // the check below handles.
        ImageView imgView = (ImageView) activity.findViewById(activity.getResources().getIdentifier(fi, NFilterTO.decode(""), packageName));
        if (imgView != null) {
            lp = (LinearLayout.LayoutParams) imgView.getLayoutParams();
            lp.leftMargin = (left == -1) ? lp.leftMargin : left;
            lp.rightMargin = (right == -1) ? lp.rightMargin : right;
            imgView.setVisibility(View.VISIBLE);
        } else {
            NFilterLOG.i(StringDecoder.decode(""), fi + NFilterTO.decode(""));
        }
    }

    /**
     * Lays the title, field and buttons out in a row on white backgrounds. align chooses a bottom
     * margin of 20 or 10, and leftSpace goes to a task that runs on the header after it is laid
     * out.
     */
    public void showLayoutWithBackground(String align, int width, int leftSpace) {
        if (messageView != null) {
            messageView.setGravity(8);
        }
        if (!skipLayout) {
            LinearLayout.LayoutParams lpText = (LinearLayout.LayoutParams) titleView.getLayoutParams();
            lpText.topMargin = 0;
            lpText.bottomMargin = 10;
            titleView.setLayoutParams(lpText);

            LinearLayout.LayoutParams lpEdit = (LinearLayout.LayoutParams) editText.getLayoutParams();
            lpEdit.topMargin = 10;
            lpEdit.bottomMargin = align.equals(NFilterTO.decode("")) ? 20 : 10;
            // The field's weight of 1 against the edit layout's weight of 2 splits the spare space
            // between them 1 to 2.
            lpEdit.weight = 1;
            editText.setLayoutParams(lpEdit);

            lpEdit = (LinearLayout.LayoutParams) editLayout.getLayoutParams();
            lpEdit.topMargin = 10;
            lpEdit.bottomMargin = align.equals(StringDecoder.decode("")) ? 20 : 10;
            lpEdit.weight = 2;
            editLayout.setLayoutParams(lpEdit);

            // Measures the field at its natural size so its height can be used for the default
            // button specs below.
            editText.measure(0, 0);

            if (leftSpec == null || leftSpec.equals("")) {
                leftSpec = NFilterTO.decode("");
                boolean isMediumDensity = (densityDpi == DisplayMetrics.DENSITY_MEDIUM);
                // On 160 dpi screens the full measured height is used, otherwise half: a measured
                // height of 96 gives 48.
                leftSpec += isMediumDensity ? "" + editText.getMeasuredHeight() : "" + (editText.getMeasuredHeight() / 2);
            }
            if (rightSpec == null || rightSpec.equals("")) {
                rightSpec = StringDecoder.decode("");
                boolean isMediumDensity = (densityDpi == DisplayMetrics.DENSITY_MEDIUM);
                rightSpec += isMediumDensity ? "" + editText.getMeasuredHeight() : "" + (editText.getMeasuredHeight() / 2);
            }
            setLeftButtonMargins(10, 10);
            setRightButtonMargins(10, 10);

            // post defers the header placement until the view's message queue runs it, after the
            // margin changes above.
            headerLayout.post(new HeaderLayoutPlaceTask(this, leftSpace));
        }
        // The title background is a drawable resolved by name in packageName.
        titleLayout.setBackgroundResource(activity.getResources().getIdentifier(NFilterTO.decode(""), StringDecoder.decode(""), packageName));
        if (backgroundColor != null) {
            rootLayout.setBackgroundColor(Color.TRANSPARENT);
        }

        bottomLayout.setVisibility(View.GONE);
        contentLayout.setOrientation(LinearLayout.HORIZONTAL);
        contentLayout.setBackgroundColor(Color.WHITE);

        buttonLayout.setOrientation(LinearLayout.HORIZONTAL);
        buttonLayout.setBackgroundColor(Color.WHITE);
    }

    /**
     * TargetApi marks the Honeycomb-level calls, such as setCustomSelectionActionModeCallback, as
     * intended.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void setUp() {
        NFilterLOG.i(StringDecoder.decode(""), NFilterTO.decode(""));

        if (titleLayout != null) {// already set up
            return;
        }
        rootLayout = (RelativeLayout) activity.findViewById(activity.getResources().getIdentifier(StringDecoder.decode(""), NFilterTO.decode(""), packageName));
        if (backgroundColor != null && !backgroundColor.equals("")) {
            LinearLayout subRootLayout = (LinearLayout) activity.findViewById(activity.getResources().getIdentifier(StringDecoder.decode(""), NFilterTO.decode(""), packageName));
            LinearLayout.LayoutParams lpSub = (LinearLayout.LayoutParams) subRootLayout.getLayoutParams();
            lpSub.topMargin = 0;
            subRootLayout.setLayoutParams(lpSub);
            rootLayout.setBackgroundColor(Color.parseColor(backgroundColor));
        }

        // The root is given a fixed width and gravity only on XLARGE screens, with the caller's
        // side margins.
        if (width > 0 && smallScreen) {
            FrameLayout.LayoutParams lpSub = new FrameLayout.LayoutParams(width, FrameLayout.LayoutParams.MATCH_PARENT);
            lpSub.gravity = gravityMode;
            lpSub.leftMargin = leftMargin;
            lpSub.rightMargin = rightMargin;
            rootLayout.setLayoutParams(lpSub);
        }
        
        keypadLayout = (LinearLayout) activity.findViewById(activity.getResources().getIdentifier(StringDecoder.decode(""), NFilterTO.decode(""), packageName));
        // An untagged keypad yields a non-null tag, which keeps the equals calls in the layout
        // methods from failing.
        tag = StringUtils.orEmpty((String) keypadLayout.getTag());
        NFilterLOG.i(StringDecoder.decode(""), NFilterTO.decode("") + tag);
        headerLayout = (LinearLayout) activity.findViewById(activity.getResources().getIdentifier(StringDecoder.decode(""), NFilterTO.decode(""), packageName));
        titleLayout = (LinearLayout) activity.findViewById(activity.getResources().getIdentifier(StringDecoder.decode(""), NFilterTO.decode(""), packageName));
        contentLayout = (LinearLayout) activity.findViewById(activity.getResources().getIdentifier(StringDecoder.decode(""), NFilterTO.decode(""), packageName));
        buttonLayout = (LinearLayout) activity.findViewById(activity.getResources().getIdentifier(StringDecoder.decode(""), NFilterTO.decode(""), packageName));
        editLayout = (LinearLayout) activity.findViewById(activity.getResources().getIdentifier(StringDecoder.decode(""), NFilterTO.decode(""), packageName));

        titleView = (TextView) activity.findViewById(activity.getResources().getIdentifier(StringDecoder.decode(""), NFilterTO.decode(""), packageName));
        if (titleColor != null && !titleColor.equals("")) {
            titleView.setTextColor(Color.parseColor(titleColor));
        }
        if (titleSize != 0) {
            NFilterLOG.i(StringDecoder.decode(""), NFilterTO.decode("") + titleSize);
            titleView.setTextSize(titleSizeUnit, titleSize);
        }

        // messageView is resolved only when a message is set. Otherwise it stays null, which is
        // why every layout method checks it.
        if (message != null && !message.equals("")) {
            messageView = (TextView) activity.findViewById(activity.getResources().getIdentifier(StringDecoder.decode(""), NFilterTO.decode(""), packageName));
            messageView.setText(message);
            messageView.setGravity(Gravity.CENTER);
            messageView.setVisibility(View.VISIBLE);
            if (messageColor != null) {
                if (!messageColor.equals("")) {
                    messageView.setTextColor(Color.parseColor(messageColor));
                }
            }
            if (messageSize != 0) {
                messageView.setTextSize(TypedValue.COMPLEX_UNIT_PX, messageSize);
            }
        }

        editText = (EditText) activity.findViewById(activity.getResources().getIdentifier(StringDecoder.decode(""), NFilterTO.decode(""), packageName));

        NFilterLOG.i(StringDecoder.decode(""), NFilterTO.decode("") + baseName);
        NFilterLOG.i(StringDecoder.decode(""), NFilterTO.decode("") + count);

        LinearLayout llSub = null;
        // Any exception from the lookup or the cast is swallowed and leaves llSub null, which
        // sends the code to the single-field branch.
        try {
            llSub = (LinearLayout) activity.findViewById(activity.getResources().getIdentifier(StringDecoder.decode(""), NFilterTO.decode(""), packageName));
        } catch (Exception ex) {
        }

        // baseName is checked before prefix, so when both are set only baseName is used.
        if (llSub != null && baseName != null && !baseName.equals("")) {
            NFilterLOG.i(StringDecoder.decode(""), NFilterTO.decode(""));
            editText.setVisibility(View.GONE);
            llSub.setVisibility(View.VISIBLE);
            LinearLayout llInnerSub = (LinearLayout) activity.findViewById(activity.getResources().getIdentifier(baseName, StringDecoder.decode(""), packageName));
            llInnerSub.setVisibility(View.VISIBLE);
            // Entries can be null when a numbered view is missing; clear skips those.
            digitFields = new EditText[count];
            for (int i = 0; i < count; i++) {
                digitFields[i] = (EditText) activity.findViewById(activity.getResources().getIdentifier(baseName + NFilterTO.decode("") + i, StringDecoder.decode(""), packageName));
            }

        } else if (llSub != null && prefix != null && !prefix.equals("")) {
            NFilterLOG.i(NFilterTO.decode(""), StringDecoder.decode("") + prefix);
            editText.setVisibility(View.GONE);
            llSub.setVisibility(View.VISIBLE);
            LinearLayout llInnerSub = (LinearLayout) activity.findViewById(activity.getResources().getIdentifier(prefix, NFilterTO.decode(""), packageName));
            llInnerSub.setVisibility(View.VISIBLE);
            digitFields = new EditText[prefixCount];
            for (int i = 0; i < prefixCount; i++) {
                NFilterLOG.i(StringDecoder.decode(""), NFilterTO.decode("") + prefix + StringDecoder.decode("") + (indices[i] - 1));
                digitFields[i] = (EditText) activity.findViewById(activity.getResources().getIdentifier(prefix + NFilterTO.decode("") + (indices[i] - 1), StringDecoder.decode(""), packageName));
                // Each selected field gets a background drawable resolved by name; a missing view
                // throws NullPointerException here.
                digitFields[i].setBackgroundResource(activity.getResources().getIdentifier(NFilterTO.decode(""), StringDecoder.decode(""), packageName));
            }
        } else {
            NFilterLOG.i(NFilterTO.decode(""), StringDecoder.decode(""));
            if (llSub != null) {
                llSub.setVisibility(View.GONE);
            }
            editText.setVisibility(View.VISIBLE);

            if (!customKeypad) {// if standard keypad
                NFilterLOG.i(NFilterTO.decode(""), StringDecoder.decode("") + customKeypad);
                // An unfocusable TYPE_NULL field never brings up the system keyboard; input
                // arrives only from the keypad.
                editText.setFocusable(false);
                editText.setInputType(InputType.TYPE_NULL);
            } else {// if custom keypad begins
                NFilterLOG.i(NFilterTO.decode(""), StringDecoder.decode("") + customKeypad);
                editText.setFocusable(true);
                editText.setClickable(false);
                // postAtFrontOfQueue runs the hide task ahead of messages already waiting on the
                // handler.
                handler.postAtFrontOfQueue(new HelperHideKeyboardTask(this));

                editText.setOnTouchListener(new TouchForwarder(this));
                
                // Looks for a class and a public method by name through reflection. The selection
                // callback is installed only if that method exists, and a missing class just skips
                // this step.
                try {
                    Class<?> targetClass = Class.forName(NFilterTO.decode(""));
                    Method[] methods = targetClass.getMethods();
                    Method targetMethod = null;

                    for (Method m : methods) {
                        if (m.getName().equals(StringDecoder.decode(""))) {
                            NFilterLOG.i(NFilterTO.decode(""), StringDecoder.decode(""));
                            targetMethod = m;
                        }
                    }
                    if(targetMethod != null){
                        NFilterLOG.i(NFilterTO.decode(""), StringDecoder.decode(""));
                        editText.setCustomSelectionActionModeCallback(new SelectionCallback(this));
                    }
                } catch (ClassNotFoundException ex) {
                }
            }// end of custom keypad

            if(gravity != Gravity.LEFT){
                editText.setGravity(gravity);//APP override gravity
            }
            if(textSize != 0){
                editText.setTextSize(textSize);//APP override text size
            }
        }
        
        bottomLayout = (LinearLayout) activity.findViewById(activity.getResources().getIdentifier(NFilterTO.decode(""), StringDecoder.decode(""), packageName));

        String[] ibSpec = null;
        if (imageSpec != null && !imageSpec.equals("")) {
            NFilterLOG.i(NFilterTO.decode(""), StringDecoder.decode("") + imageSpec);
            // Limit -1 keeps empty parts, so an image spec with empty middle parts still reaches
            // the button parts at indexes 3 and 4.
            ibSpec = imageSpec.split(NFilterTO.decode(""), -1);

            // ibSpec format : image, margin, band color, left button image, right button image
            NFilterLOG.i(StringDecoder.decode(""), NFilterTO.decode("") + ibSpec[0]);
            NFilterLOG.i(StringDecoder.decode(""), NFilterTO.decode("") + ibSpec.length);

            ImageView iv = (ImageView) activity.findViewById(activity.getResources().getIdentifier(StringDecoder.decode(""), NFilterTO.decode(""), packageName));
            iv.setVisibility(View.VISIBLE);

            // Clears the bottom band's drawable so that only the image view shows.
            bottomLayout.setBackgroundDrawable(null);
            iv.setImageResource(activity.getResources().getIdentifier(ibSpec[0], StringDecoder.decode(""), packageName));

            if (ibSpec.length > 1) {
                NFilterLOG.i(NFilterTO.decode(""), StringDecoder.decode("") + ibSpec[1]);
                NFilterLOG.i(NFilterTO.decode(""), StringDecoder.decode("") + (ibSpec.length > 2 ? ibSpec[2] : ""));
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) bottomLayout.getLayoutParams();
                try {
                    // The same part sets both the top and bottom margin in pixels; text that is
                    // not a number leaves both unchanged.
                    lp.topMargin = Integer.parseInt(ibSpec[1]);
                    lp.bottomMargin = Integer.parseInt(ibSpec[1]);
                } catch (NumberFormatException nfe) {
                }
                bottomLayout.setLayoutParams(lp);
                if (ibSpec.length > 2 && !ibSpec[2].equals("")) {// bgcolor
                    LinearLayout bandLayout = (LinearLayout) activity.findViewById(activity.getResources().getIdentifier(NFilterTO.decode(""), StringDecoder.decode(""), packageName));
                    bandLayout.setVisibility(View.VISIBLE);
                    // Color.parseColor throws IllegalArgumentException for a colour string it
                    // cannot parse.
                    bandLayout.setBackgroundColor(Color.parseColor(ibSpec[2]));
                }
            }
        } else if (useImageLayout) {
        	 LinearLayout bandLayout = (LinearLayout) activity.findViewById(activity.getResources().getIdentifier(NFilterTO.decode(""), StringDecoder.decode(""), packageName));
        	if(hasBitmap && bitmap != null){
        		ImageView iv = (ImageView) activity.findViewById(activity.getResources().getIdentifier(NFilterTO.decode(""), StringDecoder.decode(""), packageName));
    			iv.setImageBitmap(bitmap);
        	}
             bandLayout.setVisibility(View.VISIBLE);
             bottomLayout.setVisibility(View.GONE);
        }

        // set description here
        if (description != null && !description.equals("")) {
            TextView des = (TextView) activity.findViewById(activity.getResources().getIdentifier(NFilterTO.decode(""), StringDecoder.decode(""), packageName));
            des.setVisibility(View.VISIBLE);
            des.setText(description);
            // Centers the bottom band's contents whenever a description is shown.
            bottomLayout.setGravity(Gravity.CENTER);
        }

        leftButton = (ImageButton) activity.findViewById(activity.getResources().getIdentifier(NFilterTO.decode(""), StringDecoder.decode(""), packageName));
        leftButton.setContentDescription(NFilterTO.decode(""));
        // Part 3 names the left button's image, and that name plus a suffix names its background;
        // each lookup failure is ignored on its own.
        if (ibSpec != null && ibSpec.length > 3 && !ibSpec[3].equals("")) {
            try {
                leftButton.setImageResource(activity.getResources().getIdentifier(ibSpec[3], StringDecoder.decode(""), packageName));
            } catch (Exception ig) {
            }

            try {
                leftButton.setBackgroundResource(activity.getResources().getIdentifier(ibSpec[3] + NFilterTO.decode(""), StringDecoder.decode(""), packageName));
            } catch (Exception ignore) {
            }
        }
        rightButton = (ImageButton) activity.findViewById(activity.getResources().getIdentifier(NFilterTO.decode(""), StringDecoder.decode(""), packageName));
        rightButton.setContentDescription(NFilterTO.decode(""));
        // Part 4 does the same for the right button.
        if (ibSpec != null && ibSpec.length > 4 && !ibSpec[4].equals("")) {
            try {
                rightButton.setImageResource(activity.getResources().getIdentifier(ibSpec[4], StringDecoder.decode(""), packageName));
            } catch (Exception ig) {
            }

            try {
                rightButton.setBackgroundResource(activity.getResources().getIdentifier(ibSpec[4] + NFilterTO.decode(""), StringDecoder.decode(""), packageName));
            } catch (Exception ignore) {
            }
        }

        // In horizontal mode the second field gets the same gravity, text size and keyboard
        // handling as the main field, and the icon between them is shown.
        if (horizontal) {
            secondEditText = (EditText) activity.findViewById(activity.getResources().getIdentifier(NFilterTO.decode(""), StringDecoder.decode(""), packageName));
            
            if(gravity != Gravity.LEFT){
                secondEditText.setGravity(gravity);//APP override gravity
            }
            if(textSize != 0){
                secondEditText.setTextSize(textSize);//APP override text size
            }
            secondEditText.setVisibility(View.VISIBLE);

            if (!customKeypad) {
                secondEditText.setFocusable(false);
                secondEditText.setInputType(InputType.TYPE_NULL);
            } else {
                secondEditText.setFocusable(true);
                secondEditText.setClickable(false);

                handler.postAtFrontOfQueue(new ContextKeyboardHider(this));

                secondEditText.setOnTouchListener(new NFilterTouchListener(this));
            }
            iconView = (ImageView) activity.findViewById(activity.getResources().getIdentifier(NFilterTO.decode(""), StringDecoder.decode(""), packageName));
            iconView.setVisibility(View.VISIBLE);
        } else {
            // secondEditText is public and may already hold a field, so it is hidden when not in
            // horizontal mode.
            if (secondEditText != null) {
            	secondEditText.setVisibility(View.GONE);
            }
            if (iconView != null) {
            	iconView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Returns the pixel size of a dimension resource looked up by name, or 0 when getIdentifier
     * finds nothing.
     */
    private int getStatusBarHeight() {

        int result = 0;
        int resourceId = activity.getResources().getIdentifier(StringDecoder.decode(""), NFilterTO.decode(""), StringDecoder.decode(""));
        if (resourceId > 0) {
            result = activity.getResources().getDimensionPixelSize(resourceId);
        }

        return result;
    }

    // Characters are XORed with 0x60 and 0x23 alternately, starting from the last one.
    public static String decode(String s) {
        // Walks from the last character toward the first, two at a time. For length 4, indexes 3
        // and 1 use 0x60 and indexes 2 and 0 use 0x23. For length 3, indexes 2 and 0 use 0x60 and
        // index 1 uses 0x23; the break stops after the lone first character.
        int length = s.length();
        char[] chars = new char[length];
        int index = length - 1;
        while (index >= 0) {
            char c = s.charAt(index);
            int next = index - 1;
            chars[index] = (char) (c ^ 0x60);
            if (next < 0) {
                break;
            }
            index = next - 1;
            // Each position always gets the same key for a given length, so applying decode twice
            // returns the input.
            chars[next] = (char) (s.charAt(next) ^ 0x23);
        }
        return new String(chars);
    }

    /**
     * Delegates to decode and adds no behaviour of its own.
     */
    public static String xorDecode(String s) {
        return decode(s);
    }
}
