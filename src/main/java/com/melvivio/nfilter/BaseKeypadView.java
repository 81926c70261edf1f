/*
 * Holds the shared state and helpers for a keypad view that runs either inside an Activity or
 * inside a ViewGroup taken from the settings. configure copies the settings into fields, and every
 * view lookup then branches on isActivity. initKeypad checks permissions, then builds a
 * SecureKeyBuffer and fills it from the settings' title, their input bytes or a primary load, and
 * reports failure through a dialog or finishWithError. Errors go either to the Activity result or
 * to the registered listeners, so registerListener must run first if listeners are to hear them. A
 * WeakMessageHandler feeds handle, and release tears all of this down.
 */
package com.melvivio.nfilter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Message;
import android.text.ClipboardManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.melvivio.nfilter.command.view.NFilterOnClickListener;
import com.melvivio.nfilter.command.view.NFilterTO;
import com.melvivio.nfilter.util.NFilterLOG;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;
import java.util.Vector;

public class BaseKeypadView implements MessageCallback {
    /**
     * Both constructors set this to 0.
     */
    public final int limit;
    public Context context = null;
    public Activity activity = null;
    public ImageButton[] buttons = null;
    public String packageName = null;
    public Resources resources = null;

    public KeypadSettings config = null;
    public Vector<NFilterOnClickListener> listeners;
    public NFilterOnClickListener clickListener;
    public boolean autoClose = false;
    public boolean showHeight = true;
    public boolean showMargin = true;
    public boolean clearOnError = true;
    public boolean landscape = true;

    public boolean locked = false;
    /**
     * Copied from config.getSavedIndex(). computeKeySize and computeSlotSize use it as the
     * available height, clamped once it reaches the layout height.
     */
    public int count = 0;
    /**
     * Copied from config.getTopMargin() and subtracted, together with the caller's offset, when
     * count is clamped.
     */
    public int offset = 0;

    public boolean shuffleKeys = false;
    public AlertDialog dialog = null;

    public HashMap<Integer, String> labels;
    public String label;
    /**
     * These two-element defaults are replaced by the settings' arrays in configure, which both
     * constructors call.
     */
    public String[] values = new String[2];
    public String[] keys = new String[2];
    public ViewGroup container = null;
    /**
     * Chosen in configure from config.isHapticFeedback(). When true, lookups go through activity;
     * when false, through container.
     */
    public boolean isActivity = true;

    public SecureKeyBuffer engine = null;
    public WeakMessageHandler handler = null;

    public BaseKeypadView(Context context, String packageName, KeypadSettings config) {
        this.limit = 0;
        configure(context, packageName, config);
    }

    /**
     * Passes an empty package name, which configure replaces with the context's own package name.
     */
    public BaseKeypadView(Context context, KeypadSettings config) {
        this.limit = 0;
        configure(context, "", config);
    }

    /**
     * Builds the dialog without showing it; callers call show(). The positive button is wired to a
     * DialogClickListener on this instance.
     */
    private AlertDialog buildDialog(String title, String message) {
        return new AlertDialog.Builder(this.context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(
                        FlagFileStore.decodeText(""),
                        new DialogClickListener(this)
                )
                .create();
    }

    /**
     * Needs every element to be non-null, because unboxing a null throws. parseDigitBytes only
     * adds real bytes, so its input meets this.
     */
    private byte[] unboxBytes(Byte[] boxed) {
        byte[] result = new byte[boxed.length];
        for (int i = 0; i < boxed.length; i++) result[i] = boxed[i];
        return result;
    }

    /**
     * Each helper is released or cleared before its field is nulled. After this call, config,
     * engine, handler and listeners are null and most methods throw NullPointerException. Call it
     * only once.
     */
    public void release() {
        this.context = null;
        this.resources = null;
        this.activity = null;

        this.config.clearClickListener();
        this.config = null;

        this.engine.release();
        this.engine = null;

        this.handler.clearTarget();
        this.handler = null;

        this.listeners.removeAllElements();
        this.listeners = null;

        this.dialog = null;
    }

    /**
     * Returns true only when the buffer was filled from the title or from non-empty input bytes.
     * The primary-load branch loads and stores but still reports an error and returns false. Each
     * failure path shows a dialog when the settings are tap-to-dismiss, and otherwise calls
     * finishWithError(990).
     */
    public boolean initKeypad() {
        boolean ready = true;
        if (!this.checkPermissions()) {
            return false;
        }

        if (this.isActivity) {
            // The buffer gets the Activity only in Activity mode; in container mode it gets null.
            this.engine = new SecureKeyBuffer(this.activity);
        } else {
            this.engine = new SecureKeyBuffer(null);
        }

        String input = this.config.getTitle();
        boolean forceClose = this.config.isTapToDismiss();

        try {
            if (input.equals("")) {
                if (this.config.getInputBytes().length > 0) {
                    this.engine.setData(new String(this.config.getInputBytes()));
                    this.engine.storeBuffers();
                } else {
                    this.engine.loadPrimary();
                    this.engine.storeBuffers();
                    FlagFileStore.decodeText("");
                    KeyboardViewManager.xorString("");
                    if (forceClose) {
                        this.dialog = this.buildDialog(FlagFileStore.decodeText(""), KeyboardViewManager.xorString(""));
                        this.dialog.show();
                        ready = false;
                    } else {
                        this.finishWithError(990);
                        ready = false;
                    }
                }
            } else {
                // A false result from fetchAndStore skips storeBuffers and ends the method at
                // once.
                if (!this.engine.fetchAndStore(input)) {
                    if (forceClose) {
                        this.dialog = this.buildDialog(FlagFileStore.decodeText(""), KeyboardViewManager.xorString(""));
                        this.dialog.show();
                    } else {
                        this.finishWithError(990);
                    }
                    return false;
                }
                this.engine.storeBuffers();
            }
            return ready;
        } catch (NullPointerException ignored) {
            FlagFileStore.decodeText("");
            KeyboardViewManager.xorString("");
            if (forceClose) {
                this.dialog = this.buildDialog(FlagFileStore.decodeText(""), KeyboardViewManager.xorString(""));
                this.dialog.show();
            } else {
                this.finishWithError(990);
            }
            return false;
        }
    }

    /**
     * Prefers the listener in the settings and falls back to the context. If the context is not an
     * NFilterOnClickListener, the cast fails, a log line is written and nothing is added, so
     * finishWithError later reaches no listener.
     */
    public void registerListener() {
        try {
            if (this.config.getClickListener() == null) {
                this.clickListener = (NFilterOnClickListener) this.context;
            } else {
                this.clickListener = this.config.getClickListener();
            }
            this.listeners.addElement(this.clickListener);
        } catch (ClassCastException ignored) {
            NFilterLOG.i(FlagFileStore.decodeText(""), KeyboardViewManager.xorString(""));
        }
    }

    /**
     * Removing the pending message 0 is what stops handle from re-posting it.
     */
    public void reset() {
        this.handler.removeMessages(0);
    }

    public void dispose() {
        this.release();
    }

    /**
     * Computes a keyed hash of text under a fixed key from xorString. The String result is turned
     * into bytes with the platform default charset.
     */
    public byte[] encryptText(String text) {
        String KEY = KeyboardViewManager.xorString("");
        return CipherHelper.getInstance().keyedHash(KEY, text).getBytes();
    }

    /**
     * Example: count=900, info height=800, offset=50, this.offset=30 clamps the height to 720.
     * With rows=4 and the extra row added, rows becomes 5, so portrait (orientation 1) gives 144.
     * A zero height or any other orientation gives the key height minus config.getTimeout().
     */
    public int computeKeySize(KeypadLayoutInfo info, int rows, int offset) {
        int effectiveCount = count;
        NFilterLOG.i(FlagFileStore.decodeText(""), KeyboardViewManager.xorString("") + count);
        if (effectiveCount >= info.getHeight()) {
            effectiveCount = info.getHeight() - offset - this.offset;
        }

        // Adds one row only when showHeight is set and the settings' text differs from the decoded
        // constant.
        if (this.showHeight && !this.config.getText().equals(FlagFileStore.decodeText(""))) {
            rows++;
        }

        int size;
        if (effectiveCount == 0 || info.orientation != 1) {
            size = info.getKeyHeight() - config.getTimeout();
        } else {
            size = effectiveCount / rows;
        }

        NFilterLOG.i(KeyboardViewManager.xorString(""), FlagFileStore.decodeText("") + offset);
        NFilterLOG.i(KeyboardViewManager.xorString(""), FlagFileStore.decodeText("") + rows);
        NFilterLOG.i(KeyboardViewManager.xorString(""), FlagFileStore.decodeText("") + size);
        return size;
    }

    /**
     * Finds the view by resource name, casts it to RelativeLayout and reads its params as
     * LinearLayout params, so its parent must be a LinearLayout. Returns 0 whenever showHeight is
     * false.
     */
    public int getViewHeight(String id) {
        int result = 0;
        RelativeLayout view;
        if (this.isActivity) {
            view = (RelativeLayout) this.activity.findViewById(
                    resources.getIdentifier(id, KeyboardViewManager.xorString(""), packageName)
            );
        } else {
            view = (RelativeLayout) container.findViewById(
                    resources.getIdentifier(id, FlagFileStore.decodeText(""), packageName)
            );
        }

        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
        if (showHeight) {
            result = params.height;
        }
        return result;
    }

    /**
     * checkCallingOrSelfPermission returns 0 when granted and -1 when denied. The method passes if
     * the first permission is granted or the second is not denied. Otherwise it ends with error
     * 985.
     */
    public boolean checkPermissions() {
        if (this.context.checkCallingOrSelfPermission(KeyboardViewManager.xorString("")) == 0) {
            return true;
        }
        if (this.context.checkCallingOrSelfPermission(FlagFileStore.decodeText("")) != -1) {
            return true;
        }

        finishWithError(985);
        return false;
    }

    /**
     * In Activity mode, context is cast to Activity, which throws ClassCastException for any other
     * context. In container mode, the anchor view must be a ViewGroup.
     */
    public void configure(Context context, String packageName, KeypadSettings config) {
        this.context = context;

        if (config.isHapticFeedback()) {
            this.activity = (Activity) context;
            this.isActivity = true;
            this.container = null;
        } else {
            this.activity = null;
            this.isActivity = false;
            this.container = (ViewGroup) config.getAnchorView();
        }

        if (packageName.equals("")) {
            this.packageName = context.getPackageName();
        } else {
            this.packageName = packageName;
        }

        this.resources = context.getResources();
        this.config = config;
        this.listeners = new Vector<>();

        // Several flags come from getters whose names differ from the fields they fill. Trace a
        // setting by these lines, not by the names.
        this.autoClose = config.isShowKeypad();
        this.showHeight = config.isAutoClose();
        this.showMargin = config.isFocusable();
        this.clearOnError = config.isClearOnError();
        this.landscape = config.isLandscape();
        this.locked = config.isLocked();
        this.count = config.getSavedIndex();
        this.offset = config.getTopMargin();
        this.shuffleKeys = config.isShuffleKeys();
        this.labels = config.getKeyMap();
        this.label = config.getLanguage();
        this.values = config.getRowLabels();
        this.keys = config.getRowValues();

        // Created last, after every field the handler's callbacks might read has been set.
        this.handler = new WeakMessageHandler(this);

        if (NFilterLOG.debug) {
            // new String(null) throws, so byte arrays that may be null are logged inside their own
            // try blocks.
            try {
                NFilterLOG.i(FlagFileStore.decodeText(""), KeyboardViewManager.xorString("") + new String(config.getKeyData()));
            } catch (Exception ignored) {}
            NFilterLOG.i(FlagFileStore.decodeText(""), KeyboardViewManager.xorString("") + config.getStartTime());
            NFilterLOG.i(FlagFileStore.decodeText(""), KeyboardViewManager.xorString("") + config.getMaxLength());
            NFilterLOG.i(FlagFileStore.decodeText(""), KeyboardViewManager.xorString("") + config.getRowCount());
            NFilterLOG.i(FlagFileStore.decodeText(""), KeyboardViewManager.xorString("") + config.isVisible());
            NFilterLOG.i(FlagFileStore.decodeText(""), KeyboardViewManager.xorString("") + config.getTitle());
            try {
                NFilterLOG.i(FlagFileStore.decodeText(""), KeyboardViewManager.xorString("") + new String(config.getInputBytes()));
            } catch (Exception ignored) {}
            NFilterLOG.i(FlagFileStore.decodeText(""), KeyboardViewManager.xorString("") + config.isSecureInput());
            NFilterLOG.i(FlagFileStore.decodeText(""), KeyboardViewManager.xorString("") + showHeight);
            NFilterLOG.i(FlagFileStore.decodeText(""), KeyboardViewManager.xorString("") + autoClose);
            NFilterLOG.i(FlagFileStore.decodeText(""), KeyboardViewManager.xorString("") + showMargin);
            NFilterLOG.i(FlagFileStore.decodeText(""), KeyboardViewManager.xorString("") + count);
            NFilterLOG.i(FlagFileStore.decodeText(""), KeyboardViewManager.xorString("") + offset);
            NFilterLOG.i(FlagFileStore.decodeText(""), KeyboardViewManager.xorString("") + shuffleKeys);
            NFilterLOG.i(FlagFileStore.decodeText(""), KeyboardViewManager.xorString("") + config.getPrompt());
            NFilterLOG.i(FlagFileStore.decodeText(""), KeyboardViewManager.xorString("") + config.getDensity());
        }
    }

    /**
     * Below API 11 it reads the legacy text clipboard. From API 11 on, it takes the first item of
     * the primary clip and converts it through readClipItem. It returns an empty string when there
     * is no clip.
     */
    @SuppressLint("NewApi")
    public String readClipboard(Context context) {
        String result = "";
        if (Build.VERSION.SDK_INT < 11) {
            ClipboardManager cm = (ClipboardManager) context.getSystemService(FlagFileStore.decodeText(""));
            result = cm.getText().toString();
        } else {
            android.content.ClipboardManager cm =
                    (android.content.ClipboardManager) context.getSystemService(KeyboardViewManager.xorString(""));
            context.getContentResolver();
            ClipData clip = cm.getPrimaryClip();

            if (clip != null) {
                ClipData.Item item = clip.getItemAt(0);
                item.getUri();
                result = readClipItem(context, item).toString();
            }
        }
        return result;
    }

    /**
     * The resource name is a decoded prefix followed by id. The result is the view's top margin
     * plus its bottom margin, read from LinearLayout params.
     */
    public int getVerticalMargin(String id) {
        String resId = KeyboardViewManager.xorString("") + id;
        LinearLayout view;
        if (this.isActivity) {
            view = (LinearLayout) this.activity.findViewById(
                    resources.getIdentifier(resId, FlagFileStore.decodeText(""), packageName)
            );
        } else {
            view = (LinearLayout) this.container.findViewById(
                    resources.getIdentifier(resId, KeyboardViewManager.xorString(""), packageName)
            );
        }

        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
        return params.bottomMargin + params.topMargin;
    }

    @SuppressLint("NewApi")
    public void recycleView(View view) throws Exception {
        view.setOnClickListener(null);
        view.setOnTouchListener(null);
        view.setOnLongClickListener(null);
        view.setAnimation(null);

        if (view.getDrawingCache() != null) {
            view.getDrawingCache().recycle();
            view.destroyDrawingCache();
        }

        ImageButton imageView = (ImageButton) view;
        if (imageView.getDrawable() != null) {
            imageView.getDrawable().setCallback(null);
        }

        if (imageView.getBackground() != null) {
            imageView.getBackground().setCallback(null);
            Drawable drawable = view.getBackground();
            if (drawable instanceof BitmapDrawable) {
                BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
                if (bitmapDrawable.getBitmap() != null) {
                    bitmapDrawable.getBitmap().recycle();
                }
            }
            imageView.setBackgroundResource(0);

            // setBackground exists only from API 16, so it is guarded here.
            if (Build.VERSION.SDK_INT > 16) {
                imageView.setBackground(null);
            }

            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
        }
    }

    /**
     * Chooses the reporting path by the settings' text. In one mode it sets a cancelled Activity
     * result carrying the code and finishes. In the other, each listener gets its own NFilterTO
     * with the code, then the anchor view is hidden on its UI queue. Text that matches neither
     * does nothing.
     */
    public void finishWithError(int code) {
        if (this.config.getText().equals(KeyboardViewManager.xorString(""))) {
            Intent intent = new Intent();
            intent.putExtra(FlagFileStore.decodeText(""), code);
            this.activity.setResult(Activity.RESULT_CANCELED, intent);
            this.activity.finish();
            this.activity = null;
        } else if (this.config.getText().equals(KeyboardViewManager.xorString(""))) {
            int size = this.listeners.size();
            for (int i = 0; i < size; i++) {
                NFilterTO response = new NFilterTO();
                response.setErrorCode(code);
                this.listeners.elementAt(i).onNFilterClick(response);
            }
            this.config.getAnchorView().post(new HideViewTask(this));
        }
    }

    /**
     * Same height clamp as computeKeySize, but with no extra row, no orientation check and no
     * logging. Example: count=0 returns the key height minus config.getTimeout().
     */
    public int computeSlotSize(KeypadLayoutInfo info, int rows, int offset) {
        int effective = count;
        if (effective >= info.getHeight()) {
            effective = info.getHeight() - offset - this.offset;
        }

        return (effective == 0)
                ? info.getKeyHeight() - config.getTimeout()
                : effective / rows;
    }

    @SuppressLint("NewApi")
    public CharSequence readClipItem(Context context, ClipData.Item item) {
        CharSequence text = item.getText();
        if (text != null) {
            return text;
        }

        Uri uri = item.getUri();
        if (uri != null) {
            FileInputStream input = null;
            CharSequence result = null;

            try {
                ContentResolver cr = context.getContentResolver();
                AssetFileDescriptor afd = cr.openTypedAssetFileDescriptor(uri, FlagFileStore.decodeText(""), null);
                // The stream is closed in finally on every path, including the early return for
                // IOException.
                input = afd.createInputStream();

                InputStreamReader reader = new InputStreamReader(input, KeyboardViewManager.xorString(""));
                StringBuilder builder = new StringBuilder(128);
                char[] buffer = new char[8192];
                int len;
                // Reads in 8192-character chunks until read returns -1; a zero-length read also
                // ends the loop.
                while ((len = reader.read(buffer)) > 0) {
                    builder.append(buffer, 0, len);
                }
                result = builder.toString();
            } catch (FileNotFoundException ignored) {
            } catch (IOException e) {
                FlagFileStore.decodeText("");
                KeyboardViewManager.xorString("");
                // On a read error, the exception text is returned in place of the clip content.
                return e.toString();
            } finally {
                if (input != null) {
                    try {
                        input.close();
                    } catch (IOException ignored) {}
                }
            }

            if (result != null) {
                return result;
            } else {
                return uri.toString();
            }
        }

        Intent intent = item.getIntent();
        if (intent != null) {
            return intent.toUri(Intent.URI_INTENT_SCHEME);
        }

        return "";
    }

    @Override
    public void handle(Message msg) {
        switch (msg.what) {
            case 0:
                onCancel();
                handler.sendEmptyMessage(0);
                break;

            default:
                break;
        }
    }

    /**
     * These lifecycle and layout hooks do nothing here and can be overridden.
     */
    public void onResume() {}

    public void onPause() {}

    public void onBackground() {}

    public void onLayoutChanged(KeypadLayoutInfo info) {}

    public void onCancel() {}

    /**
     * Returns false by default, so nothing is intercepted unless an override says so.
     */
    public boolean shouldIntercept(KeypadLayoutInfo info) {
        return false;
    }

    public View findView(int id) {
        if (this.isActivity) {
            return this.activity.findViewById(id);
        } else {
            return this.container.findViewById(id);
        }
    }

    /**
     * Keeps only characters that Character.isDigit accepts and narrows each to a byte. For
     * example, "a1-2" gives the bytes of "12". Null or empty input gives an empty array, and any
     * exception also resets the result to empty.
     */
    public byte[] parseDigitBytes(String input) {
        byte[] result = "".getBytes();

        try {
            result = "".getBytes(FlagFileStore.decodeText(""));
            if (input != null && input.length() != 0) {
                // keep only the digit characters
                List<Byte> bytes = new ArrayList<>();
                for (char ch : input.toCharArray()) {
                    if (Character.isDigit(ch)) {
                        bytes.add((byte) ch);
                    }
                }
                result = unboxBytes(bytes.toArray(new Byte[bytes.size()]));
            }
        } catch (Exception ex) {
            result = "".getBytes();
        }
        return result;
    }

    /**
     * The enum constant's name is used as the resource type. Null or empty ids return 0, and
     * getIdentifier also returns 0 when no resource matches.
     */
    public int getResourceId(String id, ImageResources kind) {
        int result = 0;
        if (id != null && !id.equals("")) {
            result = resources.getIdentifier(id, kind.name(), packageName);
        }
        return result;
    }

    public View findViewByName(String name) {
        if (this.isActivity) {
            return this.activity.findViewById(this.getResourceId(name, ImageResources.ID));
        } else {
            return this.container.findViewById(this.getResourceId(name, ImageResources.ID));
        }
    }

    /**
     * Draws from 0 to max-1 with SecureRandom until the value differs from exclude. For example,
     * max=10 and exclude=3 returns one of the other nine values. max must be positive, because
     * nextInt throws otherwise.
     */
    public int randomExcluding(int max, int exclude) {
        Random random = new SecureRandom();
        int result;
        while ((result = random.nextInt(max)) == exclude);
        return result;
    }
}
