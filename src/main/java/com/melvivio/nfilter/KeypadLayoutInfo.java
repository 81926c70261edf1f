/*
 * Works out pixel sizes for the keys of an on-screen keypad from the display size, orientation and
 * density. Each constructor records a Context and/or Activity and an initial size, then calls
 * updateDisplayInfo, which reads the orientation, reloads the real display size unless the size is
 * fixed, and reads the screen-size bucket and density. Key width and height are derived only after
 * setColumnsAndRows supplies non-zero counts. Later calls to refresh, setKeyboardType or
 * setKeyboardTypeAndOrientation re-read the display before recomputing. Every device lookup uses
 * the Activity when one is held and falls back to the plain Context otherwise.
 */
package com.melvivio.nfilter;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.util.DisplayMetrics;

import com.melvivio.nfilter.util.NFilterLOG;
import com.melvivio.nfilter.util.NFilterUtils;

/**
 * Holds display and key metrics for one keypad; the getters return whatever the last
 * updateDisplayInfo and recalculateKeySizes calls stored, so key sizes stay 0 until rows and
 * columns are set.
 */
public class KeypadLayoutInfo {
    /**
     * Null only when the non-test branch of the four-argument constructor is used; context is null
     * only in that constructor's test branch.
     */
    private Activity activity = null;
    private Context context = null;

    private int width = 0; //panel size in pixels
    private int height = 0;

    private int baseDp = 50; //base size in dp, scaled by density in getScaledBaseSize()
    private float density = 1.0f; //scale multiplier.
    /**
     * Copied from DisplayMetrics by detectScreenLayout; exposed through getDensityDpi.
     */
    private int densityDpi = 0;

    /**
     * Key sizes in pixels, written only by recalculateKeySizes and left at 0 while either count is
     * 0.
     */
    private int keyWidth = 0;
    private int keyHeight = 0;

    /**
     * Always keyWidth / 2 with integer division, e.g. 98 gives 49.
     */
    private int halfKeyWidth = 0;

    private boolean fixedSize = false; //when set, the size given to the constructor is kept instead of the real display size

    /**
     * Set from the screen-size bucket in detectScreenLayout; for a bucket other than small,
     * normal, large or xlarge it keeps its previous value.
     */
    private String layoutName = "";
    private int preferredWidth = 0; //0 means the real display width is used

    /**
     * Compared against orientation to choose the landscape key-height formula.
     */
    public int landscapeOrientation;
    public int portraitOrientation;
    /**
     * Raw orientation value from the current Configuration, refreshed on every updateDisplayInfo
     * call.
     */
    public int orientation;

    private int marginDp = 10; //margin subtracted from the key height, in dp
    private String keyboardType = ViewUtils.decodeText("");
    /**
     * Column and row counts from setColumnsAndRows; a 0 in either makes recalculateKeySizes return
     * early, which keeps the divisions by them from running.
     */
    private int columnCount = 0;
    private int rowCount = 0;

    private int customValue = 0;

    /**
     * Takes an explicit panel size; with keypadFixedSize true that size survives
     * updateDisplayInfo, otherwise it is replaced by the real display size straight away.
     */
    public KeypadLayoutInfo(Context context, boolean keypadFixedSize, int height,
                            int width) {
        NFilterLOG.i(ViewUtils.decodeText(""),
                ViewUtils.decodeText(""));
        // The cast throws ClassCastException when the context is not an Activity, so this
        // constructor needs one.
        this.activity = (Activity) context;
        this.context = context;
        this.fixedSize = keypadFixedSize;
        this.width = width;
        this.height = height;
        // Fills orientation, size, layout name and density; key sizes stay 0 until
        // setColumnsAndRows is called.
        updateDisplayInfo();
    }

    public int getWidth() {
        return this.width;
    }

    public String getLayoutName() {
        return this.layoutName;
    }


    //Base size converted to pixels.
    public int getScaledBaseSize() {
        // Truncates toward zero, e.g. baseDp 50 at density 2.75 gives 137.5, returned as 137.
        return (int) (this.baseDp * this.density);
    }

    public int getDensityDpi() {
        return this.densityDpi;
    }

    /***
     * Re-query the device for layout and size information.
     */
    public void refresh() {
        NFilterLOG.i(ViewUtils.decodeText(""), ViewUtils.decodeText(""));

        // UPDATE THE 'INFO' VALUES FIRST
        updateDisplayInfo();

        // UPDATE THE KEY SIZES SO IT'S NOT LEFT WITH EMPTY VALUE OR
        // NOT UPDATED
        recalculateKeySizes();
    }

    /**
     * Reads the orientation first, then the size, then the layout bucket and density, so the size
     * logs inside detectScreenLayout show the size just loaded.
     */
    private void updateDisplayInfo() {
        NFilterLOG.i(ViewUtils.decodeText(""), ViewUtils.decodeText(""));
        //Same values as Configuration.ORIENTATION_LANDSCAPE and ORIENTATION_PORTRAIT.
        this.landscapeOrientation = 0x0002;
        this.portraitOrientation = 0x0001;

        // A lookup through the Activity is preferred; the plain Context is used only when no
        // Activity is held.
        if (this.activity != null)
            this.orientation = this.activity.getResources().getConfiguration().orientation;
        else
            this.orientation = this.context.getResources().getConfiguration().orientation;
        NFilterLOG.i(ViewUtils.decodeText(""), ViewUtils.decodeText("") + (this.orientation == this.landscapeOrientation ? ViewUtils.decodeText("") : ViewUtils.decodeText("")));

        // With fixedSize set, width and height keep whatever the constructor or adjustSizeForMode
        // last stored.
        if (!this.fixedSize)
            loadRealDisplaySize();
        detectScreenLayout();
    }

    /**
     * Replaces width and height with the physical display size from
     * NFilterUtils.getRealDisplaySize, read as width at index 0 and height at index 1.
     */
    private void loadRealDisplaySize() {
        int[] w;

        if (this.activity != null)
            w = NFilterUtils.getRealDisplaySize(this.activity);
        else
            w = NFilterUtils.getRealDisplaySize(this.context);

        // A non-zero preferredWidth overrides only the width; the height still comes from the
        // display.
        if (this.preferredWidth == 0)
            this.width = w[0];
        else
            this.width = this.preferredWidth;

        this.height = w[1];
    }

    /**
     * Logs the screen-size bucket and current size, picks layoutName from the bucket, then stores
     * densityDpi and density for getScaledBaseSize and the getters.
     */
    private void detectScreenLayout() {
        if (this.activity != null) {
            // This switch only logs; layoutName is chosen by the if-chain that follows.
            switch (this.activity.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) {
                case Configuration.SCREENLAYOUT_SIZE_LARGE:
                    NFilterLOG.i(ViewUtils.decodeText(""), ViewUtils.decodeText("") + this.width + ViewUtils.decodeText("") + this.height);
                    break;
                case Configuration.SCREENLAYOUT_SIZE_XLARGE:
                    NFilterLOG.i(ViewUtils.decodeText(""), ViewUtils.decodeText("") + this.width + ViewUtils.decodeText("") + this.height);
                    break;
                case Configuration.SCREENLAYOUT_SIZE_NORMAL:
                    NFilterLOG.i(ViewUtils.decodeText(""), ViewUtils.decodeText("") + this.width + ViewUtils.decodeText("") + this.height);
                    break;
                case Configuration.SCREENLAYOUT_SIZE_SMALL:
                    NFilterLOG.i(ViewUtils.decodeText(""), ViewUtils.decodeText("") + this.width + ViewUtils.decodeText("") + this.height);
                    break;
                case Configuration.SCREENLAYOUT_SIZE_UNDEFINED:
                    NFilterLOG.i(ViewUtils.decodeText(""), ViewUtils.decodeText("") + this.width + ViewUtils.decodeText("") + this.height);
                    break;
                default:
                    NFilterLOG.i(ViewUtils.decodeText(""), ViewUtils.decodeText("") + this.width + ViewUtils.decodeText("") + this.height);
            }

            // Masks screenLayout with SCREENLAYOUT_SIZE_MASK so other layout bits do not affect
            // the comparison.
            if ((this.activity.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE) {
                NFilterLOG.i(ViewUtils.decodeText(""), ViewUtils.decodeText("") + this.width + ViewUtils.decodeText("") + this.height);
                this.layoutName = ViewUtils.decodeText("");
            } else if ((this.activity.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE) {
                NFilterLOG.i(ViewUtils.decodeText(""), ViewUtils.decodeText("") + this.width + ViewUtils.decodeText("") + this.height);
                this.layoutName = ViewUtils.decodeText("");
            } else if ((this.activity.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL) {
                NFilterLOG.i(ViewUtils.decodeText(""), ViewUtils.decodeText("") + this.width + ViewUtils.decodeText("") + this.height);
                this.layoutName = ViewUtils.decodeText("");
            } else if ((this.activity.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL) {
                NFilterLOG.i(ViewUtils.decodeText(""), ViewUtils.decodeText("") + this.width + ViewUtils.decodeText("") + this.height);
                this.layoutName = ViewUtils.decodeText("");
            } else
                NFilterLOG.i(ViewUtils.decodeText(""), ViewUtils.decodeText("") + this.width + ViewUtils.decodeText("") + this.height);

            // With an Activity, metrics come from the window's default display rather than from
            // the resources.
            DisplayMetrics metrics = new DisplayMetrics();
            this.activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);

            this.densityDpi = metrics.densityDpi;
            this.density = metrics.density;

            if (this.densityDpi == DisplayMetrics.DENSITY_HIGH)
                NFilterLOG.i(ViewUtils.decodeText(""), ViewUtils.decodeText("") + String.valueOf(this.densityDpi) + ViewUtils.decodeText("") + String.valueOf(this.density));
            else if (this.densityDpi == DisplayMetrics.DENSITY_MEDIUM)
                NFilterLOG.i(ViewUtils.decodeText(""), ViewUtils.decodeText("") + String.valueOf(this.densityDpi) + ViewUtils.decodeText("") + String.valueOf(this.density));
            else if (this.densityDpi == DisplayMetrics.DENSITY_LOW)
                NFilterLOG.i(ViewUtils.decodeText(""), ViewUtils.decodeText("") + String.valueOf(this.densityDpi) + ViewUtils.decodeText("") + String.valueOf(this.density));
            else
                NFilterLOG.i(ViewUtils.decodeText(""), ViewUtils.decodeText("") + String.valueOf(this.densityDpi) + ViewUtils.decodeText("") + String.valueOf(this.density));
        } else {
            // Same steps as the Activity branch, reading the Configuration from the plain Context.
            switch (this.context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) {
                case Configuration.SCREENLAYOUT_SIZE_LARGE:
                    NFilterLOG.i(ViewUtils.decodeText(""), ViewUtils.decodeText("") + this.width + ViewUtils.decodeText("") + this.height);
                    break;
                case Configuration.SCREENLAYOUT_SIZE_XLARGE:
                    NFilterLOG.i(ViewUtils.decodeText(""), ViewUtils.decodeText("") + this.width + ViewUtils.decodeText("") + this.height);
                    break;
                case Configuration.SCREENLAYOUT_SIZE_NORMAL:
                    NFilterLOG.i(ViewUtils.decodeText(""), ViewUtils.decodeText("") + this.width + ViewUtils.decodeText("") + this.height);
                    break;
                case Configuration.SCREENLAYOUT_SIZE_SMALL:
                    NFilterLOG.i(ViewUtils.decodeText(""), ViewUtils.decodeText("") + this.width + ViewUtils.decodeText("") + this.height);
                    break;
                case Configuration.SCREENLAYOUT_SIZE_UNDEFINED:
                    NFilterLOG.i(ViewUtils.decodeText(""), ViewUtils.decodeText("") + this.width + ViewUtils.decodeText("") + this.height);
                    break;
                default:
                    NFilterLOG.i(ViewUtils.decodeText(""), ViewUtils.decodeText("") + this.width + ViewUtils.decodeText("") + this.height);
            }

            if ((this.context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE) {
                NFilterLOG.i(ViewUtils.decodeText(""), ViewUtils.decodeText("") + this.width + ViewUtils.decodeText("") + this.height);
                this.layoutName = ViewUtils.decodeText("");
            } else if ((this.context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE) {
                NFilterLOG.i(ViewUtils.decodeText(""), ViewUtils.decodeText("") + this.width + ViewUtils.decodeText("") + this.height);
                this.layoutName = ViewUtils.decodeText("");
            } else if ((this.context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL) {
                NFilterLOG.i(ViewUtils.decodeText(""), ViewUtils.decodeText("") + this.width + ViewUtils.decodeText("") + this.height);
                this.layoutName = ViewUtils.decodeText("");
            } else if ((this.context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL) {
                NFilterLOG.i(ViewUtils.decodeText(""), ViewUtils.decodeText("") + this.width + ViewUtils.decodeText("") + this.height);
                this.layoutName = ViewUtils.decodeText("");
            } else
                NFilterLOG.i(ViewUtils.decodeText(""), ViewUtils.decodeText("") + this.width + ViewUtils.decodeText("") + this.height);

            // Without an Activity, density values come from the resources' display metrics.
            DisplayMetrics metrics = this.context.getResources().getDisplayMetrics();
            this.densityDpi = metrics.densityDpi;
            this.density = metrics.density;

            if (this.densityDpi == DisplayMetrics.DENSITY_HIGH)
                NFilterLOG.i(ViewUtils.decodeText(""), ViewUtils.decodeText("") + String.valueOf(this.densityDpi) + ViewUtils.decodeText("") + String.valueOf(this.density));
            else if (this.densityDpi == DisplayMetrics.DENSITY_MEDIUM)
                NFilterLOG.i(ViewUtils.decodeText(""), ViewUtils.decodeText("") + String.valueOf(this.densityDpi) + ViewUtils.decodeText("") + String.valueOf(this.density));
            else if (this.densityDpi == DisplayMetrics.DENSITY_LOW)
                NFilterLOG.i(ViewUtils.decodeText(""), ViewUtils.decodeText("") + String.valueOf(this.densityDpi) + ViewUtils.decodeText("") + String.valueOf(this.density));
            else
                NFilterLOG.i(ViewUtils.decodeText(""), ViewUtils.decodeText("") + String.valueOf(this.densityDpi) + ViewUtils.decodeText("") + String.valueOf(this.density));
        }
    }

    //Set the keyboard type and adjust width/height for the given mode (1 or 2), then recalculate.
    public void setKeyboardTypeAndOrientation(String keyboardType, int displayOrientation) {
        NFilterLOG.i(ViewUtils.decodeText(""), ViewUtils.decodeText(""));
        NFilterLOG.i(ViewUtils.decodeText(""), ViewUtils.decodeText(""));

        this.keyboardType = keyboardType;
        // Only modes 1 and 2 reshape the size; any other value skips the swap but still refreshes
        // and recalculates.
        switch (displayOrientation) {
            case 1:
                adjustSizeForMode(1);
                break;

            case 2:
                adjustSizeForMode(2);
                break;
        }
        // Unless fixedSize is set, this reloads width and height from the display, so the swap
        // above persists only for a fixed-size panel.
        updateDisplayInfo();
        recalculateKeySizes();
    }

    /***
     * Swap width and height for the given mode: 1 puts the larger value in height,
     * 2 puts the smaller value in height.
     */
    private void adjustSizeForMode(int orientation) {
        // Uses copies of the old values because height is overwritten before width is computed
        // from it.
        NFilterLOG.i(ViewUtils.decodeText(""), ViewUtils.decodeText("") + this.height + ViewUtils.decodeText("") + this.width);

        // get the current value
        int currHeight = this.height;
        int currWidth = this.width;
        switch (orientation) {
            case 1:
                // Height takes the larger side and width the other, e.g. width 1920 and height
                // 1080 become height 1920 and width 1080; equal sides stay equal.
                this.height = (currHeight > currWidth) ? currHeight : currWidth;
                this.width = (this.height > currWidth) ? currWidth : currHeight;
                NFilterLOG.i(ViewUtils.decodeText(""), ViewUtils.decodeText("") + this.height + ViewUtils.decodeText("") + this.width);
                break;

            case 2:
                // Height takes the smaller side and width the other, e.g. width 1080 and height
                // 1920 become height 1080 and width 1920.
                this.height = (currHeight > currWidth) ? currWidth : currHeight;
                this.width = (this.height < currWidth) ? currWidth : currHeight;
                NFilterLOG.i(ViewUtils.decodeText(""), ViewUtils.decodeText("") + this.height + ViewUtils.decodeText("") + this.width);
                break;
        }

        NFilterLOG.i(ViewUtils.decodeText(""), ViewUtils.decodeText("") + this.height + ViewUtils.decodeText("") + this.width);
    }

    /**
     * Returns the real display width unchanged and the real height multiplied by scale and
     * truncated to int.
     */
    private int[] scaledDisplaySize(float scale) {
        int[] w;

        if (this.activity != null)
            w = NFilterUtils.getRealDisplaySize(this.activity);
        else
            w = NFilterUtils.getRealDisplaySize(this.context);
        // Example: a 1080 x 1920 display with scale 0.5 gives {1080, 960}.
        int scaledHeight = (int) (w[1] * scale), scaledWidth = w[0];
        int[] wt = new int[2];
        wt[0] = scaledWidth;
        wt[1] = scaledHeight;

        return wt;
    }

    /**
     * Computes keyWidth, keyHeight and halfKeyWidth from the current width, height, orientation
     * and counts; every public setter that changes layout ends by calling this.
     */
    private void recalculateKeySizes() {
        // skip until column and row counts are set (0 is invalid)
        if (this.columnCount == 0)
            return;
        // Returning here leaves the previous key sizes in place instead of clearing them.
        if (this.rowCount == 0)
            return;

        // Width is computed before halfKeyWidth, which is derived from it at the end.
        this.keyWidth = calcKeyWidth();

        // Landscape uses the margin-reduced formula; any other orientation uses half the height,
        // e.g. height 1920 with 4 rows gives 960 / 4 = 240.
        if (NFilterUtils.getReleaseVersion(Build.VERSION.SDK_INT) == android.os.Build.VERSION_CODES.CUPCAKE)
            this.keyHeight = (this.orientation == this.landscapeOrientation) ? calcKeyHeightWithMargin() : calcHalfKeyHeight();
        else
            this.keyHeight = (this.orientation == this.landscapeOrientation) ? calcKeyHeightWithMargin() : calcHalfKeyHeight();

        NFilterLOG.i(ViewUtils.decodeText(""), ViewUtils.decodeText("") + this.keyHeight);

        // Integer halving, so an odd key width loses one pixel.
        this.halfKeyWidth = this.keyWidth / 2;
    }

    /***
     * Key height in pixels for landscape, reduced by the margin.
     */
    private int calcKeyHeightWithMargin() {
        // Tablets split half the height across the rows; phones subtract three times a system
        // dimension from the full height first.
        int keyHeight;
        NFilterLOG.i(ViewUtils.decodeText(""), ViewUtils.decodeText("") + this.width + ViewUtils.decodeText("") + this.height);
        NFilterLOG.i(ViewUtils.decodeText(""), ViewUtils.decodeText("") + this.rowCount + ViewUtils.decodeText("") + this.height);

        if (NFilterUtils.getReleaseVersion(Build.VERSION.SDK_INT) == android.os.Build.VERSION_CODES.CUPCAKE)
            keyHeight = (this.height / 2) / this.rowCount;
        else {
            // The tablet check goes through the Context when no Activity is held.
            if (this.activity == null)
            {
                if (NFilterUtils.isTablet(this.context))
                    keyHeight = (this.height / 2) / this.rowCount;
                else
                    keyHeight = (this.height - (getSystemDimensionPixelSize() * 3)) / this.rowCount;
            } else if (NFilterUtils.isTablet(this.activity))
                keyHeight = (this.height / 2) / this.rowCount;
            else
                keyHeight = (this.height - (getSystemDimensionPixelSize() * 3)) / this.rowCount;
        }
        NFilterLOG.i(ViewUtils.decodeText(""), ViewUtils.decodeText("") + keyHeight);
        // The margin is converted to pixels and subtracted last, e.g. height 1080, system
        // dimension 72 and 4 rows give (1080 - 216) / 4 = 216, and a 30-pixel margin leaves 186.
        return keyHeight - (int) ((this.activity != null) ? NFilterUtils.convertDpToPixel(this.marginDp, this.activity) : NFilterUtils.convertDpToPixel(this.marginDp, this.context));
    }

    /***
     * Key height in pixels using half of the height.
     */
    private int calcHalfKeyHeight() {
        // Divides half the panel height evenly over the rows; integer division drops the
        // remainder, e.g. (1000 / 2) / 3 = 166.
        int keyHeight;

        if (NFilterUtils.getReleaseVersion(Build.VERSION.SDK_INT) == android.os.Build.VERSION_CODES.CUPCAKE)
            keyHeight = ((this.height / 2) / this.rowCount);
        else
            keyHeight = ((this.height / 2) / this.rowCount);

        NFilterLOG.i(ViewUtils.decodeText(""), ViewUtils.decodeText("") + keyHeight);
        return keyHeight;
    }

    public int getHeight() {
        return this.height;
    }

    public int getKeyWidth() {
        return this.keyWidth;
    }

    public int getHalfKeyWidth() {
        return this.halfKeyWidth;
    }

    public int getKeyHeight() {
        return this.keyHeight;
    }

    /**
     * Divides the width into columnCount equal keys, discarding leftover pixels.
     */
    private int calcKeyWidth() {
        //Drop the remainder so the width divides evenly by the column count.
        int newWidth = this.width - ((this.width / this.columnCount) * this.columnCount);
        int trimmedWidth = this.width - newWidth;
        int result = trimmedWidth / this.columnCount;
        NFilterLOG.i(ViewUtils.decodeText(""), ViewUtils.decodeText("") + this.width);
        NFilterLOG.i(ViewUtils.decodeText(""), ViewUtils.decodeText("") + trimmedWidth);
        NFilterLOG.i(ViewUtils.decodeText(""), ViewUtils.decodeText("") + newWidth);
        NFilterLOG.i(ViewUtils.decodeText(""), ViewUtils.decodeText("") + result);

        return result;
    }

    /***
     * Set the number of columns and rows expected to be displayed by this keypad. Take note
     * that this will recalculate keyHeight and keyWidth.
     *
     * @param columns Number of columns to expect.
     * @param rows    Number of rows to expect.
     */
    public void setColumnsAndRows(int columns, int rows) {
        // Zero is accepted here but makes recalculateKeySizes skip, so key sizes stay unchanged.
        this.columnCount = columns;
        this.rowCount = rows;

        // Uses the width, height and orientation already stored; it does not re-read the display.
        recalculateKeySizes();
    }

    /***
     * Set the keyboard type and recalculate the layout.
     */
    public void setKeyboardType(String keyboardType) {
        NFilterLOG.i(ViewUtils.decodeText(""), ViewUtils.decodeText(""));
        NFilterLOG.i(ViewUtils.decodeText(""), ViewUtils.decodeText(""));
        // The type is stored before the display info is re-read and key sizes are recomputed.
        this.keyboardType = keyboardType;

        updateDisplayInfo();

        // UPDATE THE KEY SIZES SO IT'S NOT LEFT WITH EMPTY VALUE OR
        // NOT UPDATED
        recalculateKeySizes();
    }

    public void setCustomValue(int customValue) {
        this.customValue = customValue;
    }

    /***
     * Pixel size of a system dimension resource looked up by name; 0 if it is not found.
     */
    private int getSystemDimensionPixelSize() {
        // Resolves a dimension resource by name through getIdentifier, which returns 0 when no
        // match exists.
        int result = 0;
        int resourceidentity = 0;

        if (this.activity != null) {
            resourceidentity = this.activity.getResources().getIdentifier(ViewUtils.decodeText(""), ViewUtils.decodeText(""), ViewUtils.decodeText(""));
            // The positive-id check means a missing resource yields 0, so the phone key-height
            // formula then subtracts nothing.
            if (resourceidentity > 0)
                result = this.activity.getResources().getDimensionPixelSize(resourceidentity);
        } else {
            resourceidentity = this.context.getResources().getIdentifier(ViewUtils.decodeText(""), ViewUtils.decodeText(""), ViewUtils.decodeText(""));
            if (resourceidentity > 0)
                result = this.context.getResources().getDimensionPixelSize(resourceidentity);
        }

        return result;
    }

    /**
     * With test true, height is twice the scaled real height and width is the real width, e.g.
     * 1080 x 1920 at 0.5 gives height 960 * 2 = 1920; only the Activity is kept, and the cast
     * throws ClassCastException if context is not one.
     */
    public KeypadLayoutInfo(Context context, boolean keypadFixedSize, float rawWidthPercentage, boolean test) {
        NFilterLOG.i(ViewUtils.decodeText(""), ViewUtils.decodeText("") + this.height + ViewUtils.decodeText("") + this.width + ViewUtils.decodeText("") + test);

        if (test) {
            this.activity = (Activity) context;
            this.fixedSize = keypadFixedSize;
            // The scaled size is read before updateDisplayInfo, which replaces it with the real
            // size unless keypadFixedSize is true.
            int halfHeight[] = scaledDisplaySize(rawWidthPercentage);
            this.height = halfHeight[1] * 2;
            this.width = halfHeight[0];
        } else {
            // Without test, the size comes from the resources' display metrics and only the
            // Context is kept, so every later lookup goes through the Context.
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            this.height = dm.heightPixels;
            this.width = dm.widthPixels;
            this.context = context;
            this.fixedSize = keypadFixedSize;
        }

        // Runs after the chosen branch has stored its fields, so the Activity-or-Context choice
        // inside it sees the final values.
        updateDisplayInfo();
    }

    /**
     * fixedSize stays false here, so updateDisplayInfo loads the real height while a non-zero
     * preferredWidth replaces the width.
     */
    public KeypadLayoutInfo(Context context, int preferredWidth) {
        NFilterLOG.i(ViewUtils.decodeText(""), ViewUtils.decodeText(""));
        this.activity = (Activity) context;
        this.context = context;
        this.preferredWidth = preferredWidth;

        updateDisplayInfo();
    }

    /**
     * Starts with fixedSize false and preferredWidth 0, so the real display size is used; the cast
     * requires an Activity.
     */
    public KeypadLayoutInfo(Context context) {
        NFilterLOG.i(ViewUtils.decodeText(""), ViewUtils.decodeText(""));
        this.activity = (Activity) context;
        this.context = context;

        updateDisplayInfo();
    }
}
