/*
 * Shows a password-entry dialog with an on-screen keypad and stores each typed key only as an
 * encrypted 16-byte block, alongside a random dummy character and a per-character image or mask
 * view. A caller first runs init with an Intent of mTK_ extras, which builds the KeyLabels state
 * and the TransKeyCipher. The caller then runs one of the showKeypad overloads, which sizes the
 * keypad and calls show(); onCreate then binds the views and onStart builds a KeypadViewDialog.
 * Key presses come back through onKey: character keys are encrypted and appended to
 * state.cipherData, while control keys switch keypads, delete, finish or cancel. The done and
 * cancel paths report an Intent to the ITransKeyActionListener, and done carries the hex cipher
 * data, padded and signed variants, and the secure key. state and cipher are read by the view, key
 * and result methods, so init must run before showKeypad or any getter.
 */
package com.quarira.transkey;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.SoundEffectConstants;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quarira.transkey.crypto.Pbkdf2;

import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

/**
 * Serves as the click listener for the clear button and as the IKeypadActionListener of every
 * KeypadViewDialog it builds, so all keypad events land in onKey.
 */
public class TransKeyDialog extends Dialog implements View.OnClickListener,
		IKeypadActionListener {
	private View cancelButton;
	/**
	 * Read in onCreate to set the cancel button's enabled state and visibility;
	 * setCancelNaviBtnEnable updates it afterwards.
	 */
	private boolean cancelEnabled;
	private LinearLayout inputContainer;
	private EditText inputField;
	private KeypadViewDialog keypadDialog;
	private FrameLayout keypadContainer;
	ImageButton clearButton = null;
	/**
	 * Resource name of the mask image, used for hidden characters, for every key under input type
	 * 3, and for the invisible spacer placed after the cursor.
	 */
	static String inputDrawableName = "transkey_input_password";
	/**
	 * Keypad type passed to showKeypad; 4 selects the narrow layout and width limits, and other
	 * values select the wide ones.
	 */
	int keypadType;
	private final String emptyText = "";
	private Context context;
	ITransKeyActionListener listener;
	ITransKeyActionListenerEx listenerEx;
	TransKeyDialogListener dialogListener;
	/**
	 * hideRunnable is posted here after each typed character and removed on delete, clear, done
	 * and cancel.
	 */
	private Handler handler = new Handler();
	private static final String logTag = "TransKeyCtrl";
	Resources resources;
	private Runnable hideRunnable = new HideRunnable(this);
	private HorizontalScrollView scrollView;
	/**
	 * Encrypts and decrypts the 16-byte key blocks and holds the secure key returned in the result
	 * Intent.
	 */
	private TransKeyCipher cipher;
	/**
	 * Per-session input: the settings read from the Intent plus cipherData, dataLength and
	 * dummyData, which grow and shrink together by one 16-byte block and one character per key.
	 * Null until init runs.
	 */
	private KeyLabels state = null;
	String resultText = null;
	String messageText = null;
	String extraText = null;
	/**
	 * Set by every done and cancel path before dismissing; cancelWithMessage wipes the input only
	 * when it is set, and showKeypad resets it after show().
	 */
	private boolean finished = false;
	boolean preventCapture = false;
	/**
	 * Seconds before hideRunnable runs after a character is added; the default of 2 gives a 2000
	 * ms delay.
	 */
	int hideDelaySeconds = 2;
	/**
	 * Passed to Utils.setReArrangeKeypad before each keypad is built in showKeypadType.
	 */
	boolean reArrangeKeypad = true;
	private View.OnClickListener cancelClickListener = new CancelClickListener(this);
	private View.OnClickListener completeClickListener = new CompleteClickListener(this);

	/**
	 * Ends the session from outside by dismissing the dialog, then reporting done or cancel.
	 * finished is set first, so the cancel path also wipes the stored input.
	 */
	public void finishTransKey(boolean isDone) {
		updateHintAndButtons();
		this.finished = true;
		dismiss();
		if (isDone) {
			finishWithMessage(null);
			return;
		}
		cancelWithMessage(null);
	}

	/**
	 * Derives the secure key from the given password.
	 */
	public byte[] generateKey(byte[] password) throws Exception {
		return Pbkdf2.derive(Utils.decodeString(""), password,
				new byte[] {}, 1024, 16);
	}

	/**
	 * Number of characters entered, one per 16-byte block in state.cipherData; requires init to
	 * have run.
	 */
	public int getInputLength() {
		return this.state.dataLength;
	}

	public byte[] getSecureKey() {
		return this.cipher.getSecureKey();
	}

	byte[] keyMaterial = null;
	int keypadMargin = 0;
	int keypadMarginPx = 0;
	private float density;

	/**
	 * Must run before either showKeypad overload, because it creates state and cipher, which
	 * onCreate and onStart read.
	 */
	public void init(Intent intent) {
		Intent localIntent = intent;
		readIntentExtras(localIntent);
		// 8192 is WindowManager.LayoutParams.FLAG_SECURE, set on the host window, so the Context
		// given to the constructor must be an Activity or this cast throws.
		if ((this.preventCapture) && (Build.VERSION.SDK_INT >= 14))
			((Activity) this.context).getWindow().setFlags(8192, 8192);
	}

	public TransKeyDialog(Context context) {
		super(context);
		this.context = context;
		this.resources = context.getResources();
		// scaledDensity is used to scale the margin extras and the mask views' right margin.
		this.density = context.getResources().getDisplayMetrics().scaledDensity; // DP 계산하기 위함.
	}

	public boolean isShowKeypad() {
		return isShowing();
	}

	/**
	 * Reports the keypad view's shown state, and false before any keypad has been built.
	 */
	public boolean isShown() {
		if (this.keypadDialog != null)
			return this.keypadDialog.isShown();
		return false;
	}

	/**
	 * Follows the same cleanup as the cancel key: the cursor is removed and finished is set, so
	 * cancelWithMessage wipes the input after notifying the listener.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();

		if (this.state.showCursor) {
			removeSeparator(this.inputContainer);
		}
		this.finished = true;
		dismiss();
		cancelWithMessage(null);
	}

	/**
	 * Handles only the clear button, and only while a listener is set. It drops any pending toast
	 * and hide timer, wipes all encrypted input, restores the cursor and reports 2 to listenerEx.
	 */
	@Override
	public void onClick(View v) {
		View v1 = v;
		if (listener != null) {
			boolean bool = false;
			if (clearButton != null)
				bool = (v1.getId()) == (clearButton.getId());
			if (bool) {
				if (toast != null) {
					toast.cancel();
				}
				handler.removeCallbacks(hideRunnable);

				ClearAllData();
				resumeCursor();
				updateHintAndButtons();

				if (listenerEx != null) {
					listenerEx.input(2);
				}
			}
		}
	}

	/**
	 * Drawable name prefixes chosen in showInputImages: index 0 for lowercase letters, 1 for
	 * uppercase, 2 for digits and key indexes 10 to 20, and 3 for the remaining keys.
	 */
	static String[] namePrefixes = { Utils.decodeString(""),
			Utils.decodeString(""), Utils.decodeString(""),
			Utils.decodeString(""), Utils.decodeString("") };

	/**
	 * Runs once per dialog instance, on the first show(), so the navigation button flags must be
	 * set before the first showKeypad call.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// Type 4 uses one layout resource and every other type uses another.
		setContentView(keypadType == 4 ? resources.getIdentifier(Utils.decodeString(""), Utils.decodeString(""), context.getPackageName()) : resources.getIdentifier(Utils.decodeString(""), Utils.decodeString(""), context.getPackageName()));

		// set dialog background resource
		final int resourceId = resources.getIdentifier(Utils.decodeString(""), Utils.decodeString(""), context.getPackageName());
		findViewById(resources.getIdentifier(Utils.decodeString(""), Utils.decodeString(""), context.getPackageName())).setBackgroundResource(resourceId);

		bindViews();

		setupInputViews();

		// The same check runs in both showKeypad overloads, so a key exists before any character
		// is encrypted.
		byte[] key = cipher.getSecureKey();

		if (key == null || key.length == 0)
			cipher.generateSecureKey();

		cancelButton = findViewById(resources.getIdentifier(Utils.decodeString(""), Utils.decodeString(""), context.getPackageName()));

		// INVISIBLE rather than GONE keeps the button's space in the layout.
		if (cancelButton != null) {
			cancelButton.setEnabled(cancelEnabled);
			if (!cancelEnabled) {
				cancelButton.setVisibility(View.INVISIBLE);
			} else {
				cancelButton.setVisibility(View.VISIBLE);
			}
			cancelButton.setOnClickListener(cancelClickListener);
		}

		completeButton = findViewById(resources.getIdentifier(Utils.decodeString(""), Utils.decodeString(""), context.getPackageName()));

		if (completeButton != null) {
			completeButton.setEnabled(completeEnabled);
			if (!completeEnabled) {
				completeButton.setVisibility(View.INVISIBLE);
			} else {
				completeButton.setVisibility(View.VISIBLE);
			}
			completeButton.setOnClickListener(completeClickListener);
		}

		// When both navigation buttons are disabled, the view holding them is removed from the
		// layout.
		if (!completeEnabled && !cancelEnabled) {
			RelativeLayout navishadow = (RelativeLayout) findViewById(resources.getIdentifier(Utils.decodeString(""), Utils.decodeString(""), context.getPackageName()));
			if (navishadow != null) {
				navishadow.setVisibility(View.GONE);
			}
		}


		// state.language from mTK_Language picks the button backgrounds for values 1 to 7; any
		// other value, including the default 0, keeps the layout's own backgrounds.
		switch (state.language) {
		case 1:
			if (completeButton != null) {
				int buttonResourceID = resources.getIdentifier(
						Utils.decodeString(""),
						Utils.decodeString(""), this.context
								.getPackageName());
				completeButton.setBackgroundResource(buttonResourceID);
			}

			if (cancelButton != null) {
				int buttonResourceID = resources.getIdentifier(
						Utils.decodeString(""),
						Utils.decodeString(""), this.context
								.getPackageName());
				cancelButton.setBackgroundResource(buttonResourceID);
			}

			break;
		case 2:
			if (completeButton != null) {
				int buttonResourceID = resources.getIdentifier(
						Utils.decodeString(""),
						Utils.decodeString(""), this.context
								.getPackageName());
				completeButton.setBackgroundResource(buttonResourceID);
			}
			if (cancelButton != null) {
				int resourceId1 = resources.getIdentifier(
						Utils.decodeString(""),
						Utils.decodeString(""), this.context
								.getPackageName());
				cancelButton.setBackgroundResource(resourceId1);
			}
			break;
		case 3:
			if (completeButton != null) {
				int buttonResourceID = resources.getIdentifier(
						Utils.decodeString(""),
						Utils.decodeString(""), this.context
								.getPackageName());
				completeButton.setBackgroundResource(buttonResourceID);
			}
			if (cancelButton != null) {
				int buttonResourceID = resources.getIdentifier(
						Utils.decodeString(""),
						Utils.decodeString(""), this.context
								.getPackageName());
				cancelButton.setBackgroundResource(buttonResourceID);
			}
			break;
		case 4:
			if (completeButton != null) {
				int buttonResourceID = resources.getIdentifier(
						Utils.decodeString(""),
						Utils.decodeString(""), this.context
								.getPackageName());
				completeButton.setBackgroundResource(buttonResourceID);
			}
			if (cancelButton != null) {
				int resourceId1 = resources.getIdentifier(
						Utils.decodeString(""),
						Utils.decodeString(""), this.context
								.getPackageName());
				cancelButton.setBackgroundResource(resourceId1);
			}
			break;
		case 5:
			if (completeButton != null) {
				int buttonResourceID = resources.getIdentifier(
						Utils.decodeString(""),
						Utils.decodeString(""), this.context
								.getPackageName());
				completeButton.setBackgroundResource(buttonResourceID);
			}
			if (cancelButton != null) {
				int buttonResourceID = resources.getIdentifier(
						Utils.decodeString(""),
						Utils.decodeString(""), this.context
								.getPackageName());
				cancelButton.setBackgroundResource(buttonResourceID);
			}
			break;
		case 6:
			if (completeButton != null) {
				int buttonResourceID = resources.getIdentifier(
						Utils.decodeString(""),
						Utils.decodeString(""), this.context
								.getPackageName());
				completeButton.setBackgroundResource(buttonResourceID);
			}
			if (cancelButton != null) {
				int resourceId1 = resources.getIdentifier(
						Utils.decodeString(""),
						Utils.decodeString(""), this.context
								.getPackageName());
				cancelButton.setBackgroundResource(resourceId1);
			}
			break;
		case 7:
			if (completeButton != null) {
				int buttonResourceID = resources.getIdentifier(
						Utils.decodeString(""),
						Utils.decodeString(""), this.context
								.getPackageName());
				completeButton.setBackgroundResource(buttonResourceID);
			}
			if (cancelButton != null) {
				int buttonResourceID = resources.getIdentifier(
						Utils.decodeString(""),
						Utils.decodeString(""), this.context
								.getPackageName());
				cancelButton.setBackgroundResource(buttonResourceID);
			}
			break;
		}

		final int tmpResourceId = resources.getIdentifier(Utils.decodeString(""), Utils.decodeString(""), context.getPackageName());

		// The listener receives this dialog and a view from the layout after the views are bound,
		// before onStart builds the keypad.
		if (dialogListener != null) {
			dialogListener.onDialogCreated(this, findViewById(tmpResourceId));
		}
	}

	/**
	 * Width in dp from mTK_Dialog_Keypad_Width, clamped in showKeypad(int, int); keypadWidthPx is
	 * the final pixel width handed to each KeypadViewDialog.
	 */
	private int keypadWidthDp = 0;
	private int keypadWidthPx = 0;
	private final int defaultWidthDp = 600;
	private final int narrowWidthDp = 300;

	@Override
	public void onDrawPopup(final KeyButton key) {
		if (Global.debug) {
			Utils.decodeString("");
		}
	}

	/**
	 * Dispatches on key code: -8 delete, -6 shift, -5 done, -10 cancel, -1 rearrange or switch
	 * layout family, -2 symbols, -3 back from symbols; anything else goes to handleKeyInput, with
	 * -4 as space. Done and cancel return early, so only the other keys reach the sound and the
	 * hint, clear-button and space-key refresh at the end.
	 */
	@Override
	public void onKey(KeyButton key) {
		int keyCode = key.keyCode;
		if (keyCode == -8) {
			// backspace
			deleteLastChar();
			if (listenerEx != null) {
				listenerEx.input(1);
			}
		} else if (keyCode == -6)
			toggleShiftKeypad();
		else if (keyCode == -5) {
			// done
			if ((this.state.minLength > 0) &&
					(this.state.dataLength < this.state.minLength)) {
				// With minLength 4 and three characters typed, the alert shows and the dialog
				// stays open; a minLength of 0 never blocks.
				showMinLengthAlert();
				return;
			}
			if (this.state.showCursor) {
				removeSeparator(this.inputContainer);
			}
			// finishWithMessage builds the result from the input still held in state, because the
			// done path does not wipe it.
			finished = true;
			dismiss();
			finishWithMessage(null);

			playKeySound(key);
			return;
		} else if (keyCode == -10) {
			// cancel
			if (this.state.showCursor) {
				removeSeparator(this.inputContainer);
			}
			finished = true;
			dismiss();
			cancelWithMessage(null);
			return;
		} else if (keyCode == -1) {
			// Without sequential keys, the same type is rebuilt with a fresh arrangement. With
			// them, the key switches between the 5/6 and 7/8 families and always lands on the
			// unshifted type.
			if (!state.sequentialKey) {
				switchKeypadType(keypadDialog.keypadType); // 재정렬.
			} else {

				int type = keypadDialog.keypadType;
				if (type == 5 || type == 6) {
					switchKeypadType(7);
				} else if (type == 7 || type == 8) {
					switchKeypadType(5);
				}
			}
		} else if (keyCode == -2) {
			// symbol keypad
			if (state.disableSymbol == false) {
				// previousKeypadType records where -3 returns to; pressing the symbol key while
				// already on type 9 keeps the earlier value.
				if (keypadDialog.keypadType != 9) {
					state.previousKeypadType = keypadDialog.keypadType;
					switchKeypadType(9);
				}
			} else {

				// When symbols are disabled, an alert explains it, using mTK_disableSymbolMessage
				// when it is non-empty.
				String message = Utils.decodeString("");

				if (state.disableSymbolMessage != null
						&& state.disableSymbolMessage.length() > 0) {
					message = state.disableSymbolMessage;
				}

				new AlertDialog.Builder(context)
						.setTitle(message)
						.setPositiveButton(Utils.decodeString(""),
								new SymbolDisableDialogListener(this)).show();
			}

		} else if (keyCode == -3) {
			// back from the symbol keypad
			if (state.previousKeypadType == 0) {
				// Returning from symbols with no recorded keypad falls back to type 5.
				state.previousKeypadType = 5;
			}

			switchKeypadType(state.previousKeypadType);
		} else {
			// space key
			if (state.disableSpace && keyCode == -4) {
				return;
			}

			// listenerEx hears 0 whenever handleKeyInput returns true, which includes unknown
			// negative codes that add nothing; a refusal at maxLength or a failed encryption gives
			// false.
			if (handleKeyInput(key)) {
				if (listenerEx != null) {
					listenerEx.input(0);
				}
			}
		}

		playKeySound(key);

		updateHintAndButtons();
	}

	/**
	 * Plays the system click only when playButtonSound is off; with it on, playKeySound plays the
	 * SoundPool sample instead, so each key gets one sound or the other.
	 */
	private void playClickSound(KeyButton keyButton) {
		if (!this.state.playButtonSound)
			keyButton.playSoundEffect(SoundEffectConstants.CLICK);
	}

	/**
	 * Every show rebuilds the keypad and wipes previous input, so a dialog reused across
	 * showKeypad calls always starts empty.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		if (this.keypadDialog != null)
			this.keypadDialog.setVisibility(View.VISIBLE);
		ClearAllData();

		showKeypadType(keypadType, keypadWidthPx);

		// A keypad reporting a positive width sizes its frame to that width plus the margin
		// dimension on both sides, e.g. 900 + 2 × 12 = 924 px; otherwise keypadWidthPx is used.
		if ((int) this.keypadDialog.getKeypadWidth() > 0) {
			final int keypadLeftRightMargin = (int) resources
					.getDimension(resources
							.getIdentifier(
									Utils.decodeString(""),
									Utils.decodeString(""),
									this.context.getPackageName()));
			findViewById(
					resources
							.getIdentifier(
									Utils.decodeString(""),
									Utils.decodeString(""),
									this.context.getPackageName()))
					.setLayoutParams(
							new FrameLayout.LayoutParams(
									(int) this.keypadDialog.getKeypadWidth()
											+ keypadLeftRightMargin * 2,
									ViewGroup.LayoutParams.WRAP_CONTENT));
		} else{
			findViewById(
					resources
							.getIdentifier(
									Utils.decodeString(""),
									Utils.decodeString(""),
									this.context.getPackageName()))
					.setLayoutParams(
							new FrameLayout.LayoutParams(this.keypadWidthPx,
									ViewGroup.LayoutParams.WRAP_CONTENT));
		}

		TextView textView1 = (TextView) findViewById(resources.getIdentifier(Utils.decodeString(""), Utils.decodeString(""), this.context.getPackageName()));

		// 타이틀 설정.
		if (textView1 != null) {
			textView1.setText(this.state.label);
		}

		// The cursor is added after ClearAllData has emptied the container, so it becomes the only
		// child.
		resumeCursor();
		updateHintAndButtons();
		// If the keypad reports itself unsupported, the input is cleared once more after setup.
		if (!this.keypadDialog.isSupported()) {
			this.ClearAllData();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * Calls must alternate with resumeCursor: each resumeCursor appends a new cursor-and-spacer
	 * pair, and removeSeparator deletes only the first pair it finds.
	 */
	public void pauseCursor() {
		if (this.state.showCursor)
			removeSeparator(this.inputContainer);
	}

	public void resumeCursor() {
		if (this.state.showCursor)
			addSeparator(this.inputContainer, this.context);
	}

	/**
	 * After creation this changes only the enabled state; visibility is decided once, in onCreate.
	 */
	public void setCancelNaviBtnEnable(boolean enabled) {
		this.cancelEnabled = enabled;

		if (this.cancelButton != null) {
			this.cancelButton.setEnabled(enabled);
		}
	}

	public void setCompleteNaviBtnEnable(boolean enabled) {
		this.completeEnabled = enabled;

		if (this.completeButton != null) {
			this.completeButton.setEnabled(enabled);

		}
	}

	private View completeButton;
	private boolean completeEnabled;
	/**
	 * When true, each plaintext block gets 14 fresh random bytes, so pressing the same key twice
	 * yields different blocks; when false, those bytes stay zero and equal keys on the same keypad
	 * give identical plaintext.
	 */
	boolean sameKeyEncrypt = true;

	/**
	 * Stored for later keypads and pushed to Utils at once; the keypad on screen changes only when
	 * showKeypadType next runs.
	 */
	public void setReArrangeKeapad(boolean reArrangeKeypad) {
		this.reArrangeKeypad = reArrangeKeypad;

		Utils.setReArrangeKeypad(this.context, this.reArrangeKeypad);
	}

	public void setSecureKey(byte[] secureKey) {
		this.cipher.setSecureKey(secureKey);
	}

	public void setTransKeyDialogListener(TransKeyDialogListener dialogListener) {
		this.dialogListener = dialogListener;
	}

	public void setTransKeyListener(ITransKeyActionListener realListener) {
		this.listener = realListener;
	}

	public void setTransKeyListenerEx(ITransKeyActionListenerEx realListener) {
		listenerEx = realListener;
	}

	/**
	 * Unit 1 treats width as dp and unit 0 as pixels. Any other unit keeps an earlier pixel width
	 * or, if there is none, uses 90% of the screen width in dp capped at 600 dp (300 dp for type
	 * 4).
	 */
	public void showKeypad(final int type, final float width, final int unit) {
		byte[] key = cipher.getSecureKey();

		if (key == null || key.length == 0)
			cipher.generateSecureKey();

		WindowManager localWindowManager = (WindowManager) this.context
				.getSystemService(Utils.decodeString(""));

		Display mobileDisplay = localWindowManager.getDefaultDisplay();

		this.keypadType = type;

		// unit 1: width in dp, unit 0: width in pixels
		if (unit == 1)
			this.keypadWidthPx = (int) Utils.convertDpToPixel(width, this.context);
		else if (unit == 0)
			this.keypadWidthPx = (int) width;
		else {

			int widthDp = defaultWidthDp;
			if (type == 4) {
				widthDp = narrowWidthDp;
			}

			// On a screen 400 dp wide, 90% is 360 dp, which is under the 600 dp cap, so 360 dp is
			// converted to pixels; for type 4 the 300 dp cap wins.
			if (this.keypadWidthPx == 0) {
				float maxKeypadDimension = 0.90F;

				float drawableWidth = Utils.convertPixelsToDp(
						mobileDisplay.getWidth(), this.context)
						* maxKeypadDimension;
				int widthDpInt = widthDp;
				drawableWidth = drawableWidth > widthDpInt ? widthDpInt
						: drawableWidth;

				this.keypadWidthPx = (int) Utils.convertDpToPixel(drawableWidth,
						this.context);
			}
		}

		// show() triggers onCreate on first use and onStart every time, and both read the
		// keypadType and keypadWidthPx set above.
		show();
		this.finished = false;
	}

	/**
	 * Reads two hex digits per byte, high digit first: "0aFF" gives {0x0A, (byte) 0xFF}. An odd
	 * length throws on the final charAt, and a non-hex character contributes -1 from
	 * Character.digit.
	 */
	public byte[] toByteArray(String hex) {
		int length = hex.length();
		byte[] bytes = new byte[length / 2];
		int i = 0;
		while (i < length) {
			int index = i / 2;
			byte value = (byte) ((Character.digit(hex.charAt(i), 16) << 4) + Character.digit(hex.charAt(i + 1), 16));
			i += 2;
			bytes[index] = value;
		}
		return bytes;
	}

	boolean shiftToggled = false;
	boolean clearButtonVisible = true;

	/**
	 * Masks the previous character first, so with input types 2, 3 and 4 only the newest key image
	 * stays visible; type 3 shows the mask image even for the newest key.
	 */
	private void addKeyImage(final KeyButton symbol) {
		replaceLastImage();

		int code = symbol.keyCode;

		String drawableName = ITranskeyCommon.keyResourceName(
				keypadDialog.keypadType, code);
		int resId = context.getResources().getIdentifier(drawableName,
				Utils.decodeString(""), context.getPackageName());

		Drawable symbolDrawable = context.getResources().getDrawable(resId);

		if (state.inputType == 3) {
			int resIdInputImage = context.getResources().getIdentifier(
					inputDrawableName, Utils.decodeString(""),
					context.getPackageName());
			symbolDrawable = context.getResources().getDrawable(resIdInputImage);
		}

		if (state.showCursor) {
			removeSeparator(inputContainer);
		}
		ImageView symbolImageView = new DialogKeyImageView(this, context);
		if (Build.VERSION.SDK_INT <= 3) {
			LinearLayout.LayoutParams localLayoutParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			localLayoutParams.topMargin = 7;
			symbolImageView.setLayoutParams(localLayoutParams);
		}
		// The image size is the intrinsic size times (100 − charReducePercent)% times the keypad's
		// edit scale, so 40×60 at 40% reduction and scale 1 gives 24×36. If that is taller than
		// the input field, both sides shrink so the height is 75% of the field: a 30 px field
		// gives 22.5/36 = 0.625, hence 15×22.
		if (state.charReducePercent > 0) {
			int imageWidth = (int) (100.0F - state.charReducePercent);
			int intrinsicImageWidth = (int) (symbolDrawable
					.getIntrinsicWidth() * imageWidth / 100.0F * keypadDialog
					.getEditCharScaleRate());

			int imageHeight = (int) (100.0F - state.charReducePercent);
			int intrinsicImageHeight = (int) (symbolDrawable
					.getIntrinsicHeight() * imageHeight / 100.0F * keypadDialog
					.getEditCharScaleRate());
			float editTextHeight = inputField.getHeight();

			if (intrinsicImageHeight > editTextHeight) {
				double maxHeight = ((double) editTextHeight) * 0.75;
				float scale = (float) (maxHeight / intrinsicImageHeight);
				symbolImageView.setLayoutParams(new LinearLayout.LayoutParams(
						(int) (intrinsicImageWidth * scale),
						(int) (intrinsicImageHeight * scale)));
			} else {
				symbolImageView.setLayoutParams(new LinearLayout.LayoutParams(
						intrinsicImageWidth, intrinsicImageHeight));
			}
		}

		symbolImageView.setImageDrawable(symbolDrawable);
		inputContainer.addView(symbolImageView);

		// keepKeypadVisible masks the new character at once. Otherwise hideRunnable is rescheduled
		// so the delay counts from the latest key, except under input type 4, where it is only
		// cancelled.
		if (state.keepKeypadVisible) {
			replaceLastImage();
		} else {
			handler.removeCallbacks(hideRunnable);

			if (state.inputType != 4)
				handler.postDelayed(hideRunnable, (hideDelaySeconds * 1000));
		}

		if (state.showCursor) {

			addSeparator(inputContainer, context);
		}

	}

	/**
	 * Clears all data from dialog
	 */
	public void ClearAllData() {
		// The container null check lets readIntentExtras call this before bindViews has found any
		// views; the blocks, the count and the dummy characters are dropped together to keep them
		// in step.
		if ((inputContainer != null) && (inputContainer.getChildCount() > 0))
			inputContainer.removeAllViews();
		state.cipherData = null;
		state.dataLength = 0;
		state.dummyData = "";
		updateHintAndButtons();
	}

	/**
	 * Rebuilds the input row from state.cipherData by decrypting each 16-byte block: byte 0 minus
	 * 1 is the keypad type and byte 1 minus 1 is the key index, the reverse of what handleKeyInput
	 * stores.
	 */
	private void showInputImages() {
		byte[] block = new byte[16];
		if (state.dataLength > 0) {
			int index = 0;
			while (true) {
				KeyLabels labels = state;
				int count = labels.dataLength;
				if (index >= count) {
					return;
				}
				int inputType = labels.inputType;
				Drawable drawable;
				// input types 2 and 3 show the key image only for the last character
				if (inputType != 2 && inputType != 3 || index == count - 1) {
					System.arraycopy(labels.cipherData, index * 16, block, 0, 16);
					byte[] plain = cipher.decryptData(block, 16);
					int keypad = plain[0] - 1;
					int keyIndex = plain[1] - 1;
					int encodedKey;
					// The keypad table entry, passed through TransKeyCipher.DEC_WORD, gives the
					// typed character; keypad types outside 4 to 9 give 0.
					switch (keypad) {
					case 4:
						encodedKey = KeypadViewDialog.KEYS_TYPE4[keyIndex];
						break;
					case 5:
						encodedKey = KeypadViewDialog.KEYS_TYPE5[keyIndex];
						break;
					case 6:
						encodedKey = KeypadViewDialog.KEYS_TYPE6[keyIndex];
						break;
					case 7:
						encodedKey = KeypadViewDialog.KEYS_TYPE7[keyIndex];
						break;
					case 8:
						encodedKey = KeypadViewDialog.KEYS_TYPE8[keyIndex];
						break;
					case 9:
						encodedKey = KeypadViewDialog.KEYS_TYPE9[keyIndex];
						break;
					default:
						encodedKey = 0;
						break;
					}
					int ch = (char) TransKeyCipher.DEC_WORD(encodedKey);
					String drawableName;
					// Letters map by alphabet position, so 'c' becomes namePrefixes[0] followed by
					// 2, and 'C' becomes namePrefixes[1] followed by 2.
					if (Character.isLowerCase((char) ch)) {
						ch -= 97;
						drawableName = namePrefixes[0] + ch;
					} else if (Character.isUpperCase((char) ch)) {
						ch -= 65;
						drawableName = namePrefixes[1] + ch;
					} else if (Character.isDigit((char) ch)) {
						drawableName = namePrefixes[2] + keyIndex;
					} else if (Character.isSpace((char) ch)) {
						drawableName = Utils.decodeString("");
					} else if (keyIndex >= 10 && keyIndex < 21) {
						drawableName = namePrefixes[2] + keyIndex;
					} else {
						// Indexes from 21 upward are shifted down by 11, so index 25 names image
						// 14 under namePrefixes[3].
						if (keyIndex >= 21) {
							keyIndex -= 11;
						}
						drawableName = namePrefixes[3] + keyIndex;
					}
					int resId = context.getResources().getIdentifier(drawableName,
							Utils.decodeString(""), context.getPackageName());
					drawable = context.getResources().getDrawable(resId);
				} else {
					int resId = context.getResources().getIdentifier(inputDrawableName,
							Utils.decodeString(""), context.getPackageName());
					drawable = context.getResources().getDrawable(resId);
				}
				ImageView imageView = new InputImageView(this, context);
				if (Build.VERSION.SDK_INT <= 3) {
					LinearLayout.LayoutParams localLayoutParams = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.WRAP_CONTENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);
					localLayoutParams.topMargin = 7;
					imageView.setLayoutParams(localLayoutParams);
				}
				if (state.charReducePercent > 0) {
					int imageWidth = (int) (drawable.getIntrinsicWidth() * (100 - state.charReducePercent)
							/ 100.0F * keypadDialog.getEditCharScaleRate());
					int imageHeight = (int) (drawable.getIntrinsicHeight() * (100 - state.charReducePercent)
							/ 100.0F * keypadDialog.getEditCharScaleRate());
					imageView.setLayoutParams(new LinearLayout.LayoutParams(imageWidth, imageHeight));
				}
				imageView.setImageDrawable(drawable);
				index++;
				inputContainer.addView(imageView);
			}
		}
	}

	/**
	 * The hint is shown and the clear button hidden at zero characters, and the reverse otherwise;
	 * the clear button is left untouched when mTK_Use_ClearButton is false.
	 */
	private void updateHintAndButtons() {
		if (state.dataLength == 0) {
			if (inputField != null) {
				inputField.setHint(state.hintText);
			}
			if (clearButton != null && clearButtonVisible) {
				clearButton.setVisibility(View.INVISIBLE);
			}
		} else {
			if (inputField != null) {
				inputField.setHint("");
			}
			if (clearButton != null && clearButtonVisible) {
				clearButton.setVisibility(View.VISIBLE);
			}
		}
		// The space key's state is refreshed only while fewer than maxLength characters are
		// stored.
		if (state.maxLength <= state.dataLength) {
			return;
		}
		updateSpaceKey();
	}

	/**
	 * Called from onCreate after bindViews, so the views it touches exist; it repeats the view
	 * steps of readIntentExtras, which ran before any view existed.
	 */
	private void setupInputViews() {
		ClearAllData();

		if (state.hintTextSize > 0)
			inputField.setTextSize(TypedValue.COMPLEX_UNIT_SP, state.hintTextSize);

		if (state.dummyData.length() > 0) {
			if (state.inputType != 0 && state.inputType != 2
					&& state.inputType != 3 && state.inputType != 4)
				addMaskViews();
			else {
				showInputImages();
			}
		}

		if (keypadDialog != null)
			keypadDialog.setVisibility(View.INVISIBLE);

		// The SoundPool sample must be loaded here before playKeySound can play anything.
		if (state.playButtonSound) {
			initSoundPool(context);
		}
	}

	/**
	 * Looks up views by resource name. When the clear button is turned off, the button is hidden
	 * and the scroll view gets 8 dp left and right margins instead.
	 */
	private void bindViews() {
		inputContainer = (LinearLayout) findViewById(resources.getIdentifier(Utils.decodeString(""),
				Utils.decodeString(""), context.getPackageName()));
		inputField = (EditText) findViewById(resources.getIdentifier(Utils.decodeString(""),
				Utils.decodeString(""), context.getPackageName()));
		scrollView = (HorizontalScrollView) findViewById(resources.getIdentifier(Utils.decodeString(""),
				Utils.decodeString(""), context.getPackageName()));
		int clearButtonId = resources.getIdentifier(Utils.decodeString(""), Utils.decodeString(""),
				context.getPackageName());
		ImageButton button = (ImageButton) findViewById(clearButtonId);
		clearButton = button;
		// A clearButtonId of 0 means the name did not resolve, so no listener and no margin change
		// is applied.
		if (clearButtonId != 0) {
			if (button != null && clearButtonVisible) {
				button.setOnClickListener(this);
			}
			if (!clearButtonVisible) {
				if (clearButton != null) {
					clearButton.setVisibility(View.GONE);
				}
				ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) scrollView.getLayoutParams();
				int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8.0F,
						context.getResources().getDisplayMetrics());
				layoutParams.setMargins(margin, 0, margin, 0);
			}
		}
		keypadContainer = (FrameLayout) findViewById(resources.getIdentifier(Utils.decodeString(""),
				Utils.decodeString(""), context.getPackageName()));
	}

	/**
	 * Builds a fresh KeyLabels and TransKeyCipher from the Intent, replacing any earlier session;
	 * out-of-range values fall back to defaults.
	 */
	private void readIntentExtras(Intent paramIntent) {

		Intent localIntent = paramIntent;

		state = new KeyLabels();
		// Only 0 and 1 are accepted: 0 has the cipher generate a key, and 1 takes a key from the
		// Intent.
		int cryptType = localIntent.getIntExtra("mTK_cryptType", 0);
		if (cryptType != 0 && cryptType != 1)
			cryptType = 0;
		String cryptAlgorithm = localIntent.getStringExtra("mTK_cryptAlgorithm");
		if (cryptAlgorithm == null) {
			cryptAlgorithm = "SEED";
		}
		cipher = new TransKeyCipher(cryptAlgorithm);
		keyMaterial = localIntent.getByteArrayExtra("");

		if (cryptType == 0) {
			cipher.generateSecureKey();
		} else {
			// For cryptType 1, a key derived from the key-material extra wins; if that extra is
			// absent or derivation throws, the raw mTK_secureKey extra is used.
			if (keyMaterial == null) {
				byte[] key = localIntent
						.getByteArrayExtra("mTK_secureKey");
				cipher.setSecureKey(key);
			} else
			{
				byte[] key = null;
				try {
					key = generateKey(keyMaterial);
				} catch (Exception ex) {
					if (Global.debug) {
						Utils.decodeString("");
						ex.getStackTrace().toString();
					}
				}

				if (key != null) {
					cipher.setSecureKey(key);
				} else {
					key = localIntent
							.getByteArrayExtra("mTK_secureKey");

					cipher.setSecureKey(key);
				}
			}
		}

		int keypadType = localIntent.getIntExtra("mTK_keypadType", 5);
		int inputType = localIntent.getIntExtra("mTK_inputType", 0);
		int maxLength = localIntent.getIntExtra("mTK_maxLength", 16);
		int minLength = localIntent.getIntExtra("mTK_minLength", 0);
		String label = localIntent.getStringExtra("mTK_label");
		boolean disableSymbol = localIntent.getBooleanExtra(
				"mTK_disableSymbol", false);
		String disableSymbolMessage = localIntent
				.getStringExtra("mTK_disableSymbolMessage");
		boolean disableSpace = localIntent.getBooleanExtra(
				"mTK_disableSpace", false);
		boolean sequentialKey = localIntent.getBooleanExtra(
				"mTK_sequencialkey", false);
		boolean showCursor = localIntent.getBooleanExtra(
				"mTK_showCursor", false);
		// A maxLength of 0 or below becomes 16, a negative minLength becomes 0, and an inputType
		// outside 0 to 4 becomes 0.
		if (maxLength <= 0)
			maxLength = 16;
		if (minLength < 0)
			minLength = 0;
		if ((inputType != 0) && (inputType != 1) && (inputType != 2)
				&& (inputType != 3) && (inputType != 4))
			inputType = 0;
		if (label == null)
			label = Utils.decodeString("");
		int flagValue = localIntent.getIntExtra("", 0);
		if (flagValue != 1)
			flagValue = 0;
		String hint = localIntent.getStringExtra("mTK_setHint");
		int hintSize = localIntent.getIntExtra("mTK_setHintTextSize", 0);
		String maxLenMessage = localIntent
				.getStringExtra("mTK_maxLengthMessage");
		String minLenMessage = localIntent
				.getStringExtra("mTK_minLengthMessage");
		hint = hint == null ? Utils.decodeString("") : hint;

		int keypadMargin = localIntent.getIntExtra(
				"mTK_SetKeypadMargin", 0);
		int keypadTopMargin = localIntent.getIntExtra("mTK_SetKeypadTopMargin", 0);
		int highestTopMargin = localIntent.getIntExtra(
				"mTK_SetKeypadHighestTopMargin", 0);

		// Margin extras are given in dp and scaled by scaledDensity, so 10 at 2.0 gives 20 px.
		keypadMargin = (int) (keypadMargin * density);
		keypadTopMargin = (int) (keypadTopMargin * density);
		highestTopMargin = (int) (highestTopMargin * density);

		int charReducePercent = localIntent
				.getIntExtra("mTK_SetEditCharReduceRate", 40);
		// A reduction outside 30 to 100 becomes 30, so 20 and 120 both give 30 while the default
		// 40 stays. The value is therefore always positive, and every image and mask is scaled.
		charReducePercent = (charReducePercent < 30 || charReducePercent > 100) ? 30
				: charReducePercent;

		boolean playButtonSound = localIntent.getBooleanExtra(
				"mTK_PlayResButtonSound", false);
		int buttonListenerType = localIntent.getIntExtra(
				"mTK_ButtonEventListenerType", 0);

		boolean useTalkBack = localIntent.getBooleanExtra(
				"mTK_UseTalkBack", false);
		boolean speakPassword = localIntent
				.getBooleanExtra(
						"mTK_SupportSpeakPassword", false);
		boolean useShiftOption = localIntent.getBooleanExtra(
				"mTK_UseShiftOption", false);
		int language = localIntent.getIntExtra("mTK_Language", 0);
		boolean useClearButton = localIntent.getBooleanExtra(
				"mTK_Use_ClearButton", true);
		preventCapture = localIntent.getBooleanExtra(
				"mTK_Prevent_Capture", false);
		hideDelaySeconds = localIntent.getIntExtra(
				"mTK_Hide_Timer_Delay", 2);

		// The width default depends on the requested type, 300 dp for type 4 and 600 dp otherwise;
		// showKeypad(int, int) clamps it later.
		if (keypadType == 4) {
			keypadWidthDp = localIntent.getIntExtra(
					"mTK_Dialog_Keypad_Width", narrowWidthDp);
		} else {
			keypadWidthDp = localIntent.getIntExtra(
					"mTK_Dialog_Keypad_Width", defaultWidthDp);
		}

		this.sameKeyEncrypt = localIntent.getBooleanExtra(
				"mTK_SameKeyEncrypt", true);

		state.initialKeypadType = keypadType;
		state.inputType = inputType;
		state.label = label;
		state.currentKeypad = keypadType;
		state.maxLength = maxLength;
		state.minLength = minLength;
		state.flagValue = flagValue;
		state.disableSymbol = disableSymbol;
		state.disableSpace = disableSpace;
		state.sequentialKey = sequentialKey;

		state.hintText = hint;
		state.hintTextSize = hintSize;
		state.maxLengthMessage = maxLenMessage;
		state.minLengthMessage = minLenMessage;
		state.keypadMargin = keypadMargin;
		state.keypadTopMargin = keypadTopMargin;
		state.highestTopMargin = highestTopMargin;
		state.charReducePercent = charReducePercent;
		state.showCursor = showCursor;

		state.disableSymbolMessage = disableSymbolMessage;
		state.playButtonSound = playButtonSound;
		state.buttonListenerType = buttonListenerType;
		state.talkBackEnabled = useTalkBack;
		state.speakPasswordEnabled = speakPassword;
		state.useShiftOption = useShiftOption;
		state.language = language;
		state.useClearButton = useClearButton;

		this.keypadMarginPx = keypadMargin;

		this.clearButtonVisible = useClearButton;

		// This runs before the views exist, so only the data reset and the null-guarded steps take
		// effect here; onCreate repeats the view work through setupInputViews.
		ClearAllData();

		if (state.hintTextSize > 0 && inputField != null)
			inputField.setTextSize(TypedValue.COMPLEX_UNIT_SP, state.hintTextSize
					);

		if (state.dummyData.length() > 0) {
			if (state.inputType != 0
					&& state.inputType != 2
					&& state.inputType != 3
					&& state.inputType != 4)
				addMaskViews();
			else {
				showInputImages();
			}
		}

		if ((clearButton != null) && (clearButtonVisible))
			clearButton.setOnClickListener(this);

		if (!clearButtonVisible && clearButton != null) {

			clearButton.setVisibility(View.GONE);

		}

		if (keypadDialog != null)
			keypadDialog.setVisibility(View.INVISIBLE);

		if (state.playButtonSound == true) {
			initSoundPool(context);
		}

	}

	/**
	 * Reused for the max-length message, so repeated presses update one toast; the clear button
	 * cancels it.
	 */
	Toast toast = null;

	/**
	 * The second argument is both a mode and a width: 0 means compute the width from keypadWidthDp
	 * and the screen, and any other value is used as the pixel width as it stands.
	 */
	@SuppressLint("NewApi")
	public void showKeypad(final int type, final int unit) {

		byte[] key = cipher.getSecureKey();

		if (key == null || key.length == 0)
			cipher.generateSecureKey();

		WindowManager localWindowManager = (WindowManager) this.context.getSystemService(Utils.decodeString(""));

		Display mobileDisplay = localWindowManager.getDefaultDisplay();

		this.keypadType = type;
		this.keypadWidthPx = unit;

		int keypadWidthDpCalc;

		// keypadWidthDp is clamped to 200–400 dp for type 4 and 500–1000 dp otherwise, so 300 for
		// type 5 becomes 500.
		if (type == 4) {
			if (this.keypadWidthDp >= 400) {
				this.keypadWidthDp = 400;
			} else if (this.keypadWidthDp <= 200) {
				this.keypadWidthDp = 200;
			}

			keypadWidthDpCalc = this.keypadWidthDp;

		} else {
			if (this.keypadWidthDp >= 1000) {
				this.keypadWidthDp = 1000;
			} else if (this.keypadWidthDp <= 500) {
				this.keypadWidthDp = 500;
			}
			keypadWidthDpCalc = this.keypadWidthDp; // 설정값으로 변경해 준다.

		}

		if (unit == 0) {
			int orientation = ((WindowManager) this.context
					.getSystemService(Utils.decodeString(""))).getDefaultDisplay()
					.getRotation();
			float maxKeypadDimension = 0.90F;

			float displayWidth = Utils.convertPixelsToDp(
					mobileDisplay.getWidth(), this.context)
					* maxKeypadDimension;

			DisplayMetrics metrics = resources.getDisplayMetrics();

			// A type 4 keypad in landscape takes height/width × 0.64 of the available width:
			// 1080/1920 = 0.5625 with 576 dp available gives 207 dp.
			if (this.keypadType == 4
					&& (orientation == Surface.ROTATION_90 || orientation == Surface.ROTATION_270)) {
				double ratio = (float) metrics.heightPixels
						/ metrics.widthPixels;
				keypadWidthDpCalc = (int) (ratio * 0.64 * displayWidth);
			}

			// The smaller of the computed width and 90% of the screen width is converted to
			// pixels.
			float widthDp = keypadWidthDpCalc;
			this.keypadWidthPx = (int) Utils.convertDpToPixel(
					displayWidth > widthDp ? widthDp : displayWidth, this.context);
		}

		show();
		this.finished = false;
	}

	/**
	 * Space stays clickable on type 4 or while below maxLength; it is made unclickable only when
	 * the count equals maxLength on other types.
	 */
	private void updateSpaceKey() {
		if (keypadDialog != null && state != null) {
			if ((this.keypadDialog.keypadType == 4)
					|| (this.state.maxLength != this.state.dataLength)) {
				if (keypadDialog.getSpaceKey() != null) {
					keypadDialog.getSpaceKey().setClickable(true);
				}
			} else {

				if (keypadDialog.getSpaceKey() != null) {
					keypadDialog.getSpaceKey().setClickable(false);
				}
			}
		}
	}

	// replaces the last shown character image with the masked input image
	final void replaceLastImage() {
		// Only input types 2, 3 and 4 are masked. The cursor is removed first so that the last
		// child is the character, and it is re-added only if one was actually removed.
		boolean result = false;
		if (state.inputType == 2
				|| state.inputType == 3
				|| state.inputType == 4) {
			if (state.showCursor) {
				result = removeSeparator(inputContainer);
			}
			final int imageCount = inputContainer.getChildCount();
			if (imageCount > 0) {
				if (state.inputType == 4) {
					if (imageCount >= 1) {
						inputContainer.removeViewAt(imageCount - 1);
					}
				} else {
					inputContainer.removeViewAt(imageCount - 1);
				}

				int drawableInputResourceId = context.getResources()
						.getIdentifier(inputDrawableName,
								Utils.decodeString(""), context.getPackageName());
				Drawable localDrawable = context.getResources().getDrawable(
						drawableInputResourceId);

				ImageView localImageView = new ReplaceCharImageView(this,
						context);
				if (state.charReducePercent > 0) {
					int imageWidth = (int) (100.0F - state.charReducePercent);
					int intrinsicImageWidth = (int) (localDrawable
							.getIntrinsicWidth() * imageWidth / 100.0F * keypadDialog
							.getEditCharScaleRate());

					imageWidth = (int) (100.0F - state.charReducePercent);
					int intrinsicImageHeight = (int) (localDrawable
							.getIntrinsicHeight() * imageWidth / 100.0F * keypadDialog
							.getEditCharScaleRate());
					float editTextHeight = inputField.getHeight();

					if (intrinsicImageHeight > editTextHeight) {
						double maxHeight = ((double) editTextHeight) * 0.75;
						float scale = (float) (maxHeight / intrinsicImageHeight);
						localImageView
								.setLayoutParams(new LinearLayout.LayoutParams(
										(int) (intrinsicImageWidth * scale),
										(int) (intrinsicImageHeight * scale)));
					} else {
						localImageView
								.setLayoutParams(new LinearLayout.LayoutParams(
										intrinsicImageWidth,
										intrinsicImageHeight));
					}
				}
				if (android.os.Build.VERSION.SDK_INT <= 3) {
					LinearLayout.LayoutParams localLayoutParams = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.WRAP_CONTENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);
					localLayoutParams.topMargin = 7;
					localImageView.setLayoutParams(localLayoutParams);
				}
				localImageView.setImageDrawable(localDrawable);

				if (state.inputType == 4) {
					if (imageCount >= 1) {
						inputContainer.addView(localImageView, imageCount - 1);
					}
				} else {
					inputContainer.addView(localImageView);
				}

				if (state.showCursor && result) {

					addSeparator(inputContainer, context);
				}
			}
		}
	}

	/**
	 * Used for input type 1. It adds one empty black TextView per character, sized from the
	 * field's text size scaled by charReducePercent and the keypad scale rate, then schedules
	 * hideRunnable as addKeyImage does.
	 */
	@SuppressWarnings("deprecation")
	private void addMaskView(KeyButton key) {

		if (this.state.showCursor)
			removeSeparator(this.inputContainer);
		MaskPreviewTextView localTextView = new MaskPreviewTextView(this,
				TransKeyDialog.this.context);
		localTextView.setText(this.emptyText);
		// -16777216 is 0xFF000000, opaque black.
		localTextView.setTextColor(-16777216);

		float textSize = inputField.getTextSize();

		if (state.charReducePercent > 0) {
			int percent = 100 - this.state.charReducePercent;
			textSize = textSize * percent / 100.0F * keypadDialog.getScaleRate();
		}

		localTextView.setTextSize(textSize);

		LinearLayout.LayoutParams localLayoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		localLayoutParams.rightMargin = (int) (density * 3.0F);
		localTextView.setLayoutParams(localLayoutParams);
		this.inputContainer.addView(localTextView);
		if (this.state.showCursor)
			addSeparator(this.inputContainer, this.context);
		if (this.state.keepKeypadVisible == false) {
			handler.removeCallbacks(this.hideRunnable);
			if (this.state.inputType != 4)
				handler.postDelayed(this.hideRunnable, (this.hideDelaySeconds * 1000));
		}

	}

	/**
	 * Rebuilds one mask view per stored dummy character, then places a single cursor at the end.
	 */
	private void addMaskViews() {
		if (this.state.dummyData.length() > 0) {
			int count = 0;
			while (count < this.state.dummyData.length()) {
				TextView localTextView = new MaskTextView(TransKeyDialog.this,
						this.context);
				localTextView.setText(TransKeyDialog.this.emptyText);
				localTextView.setTextColor(-16777216);

				float textSize = inputField.getTextSize();

				if (state.charReducePercent > 0) {
					int percent = 100 - this.state.charReducePercent;
					textSize = textSize * percent / 100.0F * keypadDialog.getScaleRate();
				}

				localTextView.setTextSize(textSize);

				LinearLayout.LayoutParams localLayoutParams = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				localLayoutParams.rightMargin = (int) (density * 3.0F);
				localTextView.setLayoutParams(localLayoutParams);
				this.inputContainer.addView(localTextView);

				count++;
			}
			if (this.state.showCursor)
				addSeparator(this.inputContainer, this.context);
		}
	}

	/**
	 * Appends a 2 px wide cursor view followed by an invisible copy of the mask image, which still
	 * takes up its layout size; removeSeparator relies on this order.
	 */
	private void addSeparator(LinearLayout layout, Context context) {
		ImageView localImageView = new CursorImageView(context);
		localImageView.setLayoutParams(new LinearLayout.LayoutParams(2,
				LinearLayout.LayoutParams.MATCH_PARENT));
		layout.addView(localImageView);

		int resId = this.context.getResources().getIdentifier(
				inputDrawableName, Utils.decodeString(""),
				this.context.getPackageName());
		Drawable d = this.context.getResources().getDrawable(resId);
		ImageView imgView = new ImageView(context);
		imgView.setImageDrawable(d);
		if (state.charReducePercent > 0) {
			int percent = (int) (100.0F - this.state.charReducePercent);
			int intrinsicImageWidth = (int) (d.getIntrinsicWidth() * percent / 100.0F * keypadDialog
					.getEditCharScaleRate());

			int intrinsicImageHeight = (int) (d.getIntrinsicHeight() * percent / 100.0F * keypadDialog
					.getEditCharScaleRate());

			float editTextHeight = inputField.getHeight();

			if (intrinsicImageHeight > editTextHeight) {
				double maxHeight = ((double) editTextHeight) * 0.75;
				float scale = (float) (maxHeight / intrinsicImageHeight);
				imgView.setLayoutParams(new LinearLayout.LayoutParams(
						(int) (intrinsicImageWidth * scale),
						(int) (intrinsicImageHeight * scale)));
			} else {
				imgView.setLayoutParams(new LinearLayout.LayoutParams(
						intrinsicImageWidth, intrinsicImageHeight));
			}
		}

		imgView.setVisibility(View.INVISIBLE);

		layout.addView(imgView);
	}

	// removes the cursor view and the invisible spacer after it
	private boolean removeSeparator(LinearLayout layout) {
		// Removes the first CursorImageView and the view right after it. getChildAt past the end
		// returns null, so a cursor in last position is removed alone.
		int childCount = layout.getChildCount();
		int index = 0;
		while (index < childCount) {
			View child = layout.getChildAt(index);
			index++;
			View nextChild = layout.getChildAt(index);
			if (child instanceof CursorImageView) {
				layout.removeView(child);
				if (nextChild != null) {
					layout.removeView(nextChild);
				}
				return true;
			}
		}
		return false;
	}

	// random printable character used as dummy data
	private char randomChar(int symbolCode) {
		// nextInt(93) + 33 gives a character from '!' (33) to '}' (125), and '\0' if the generator
		// is unavailable. The value only fills dummyData, whose length follows the input.
		int r;
		try {
			r = SecureRandom.getInstance(Utils.decodeString("")).nextInt(93);
		} catch (NoSuchAlgorithmException e) {
			if (Global.debug) {
				Utils.decodeString("");
				e.getStackTrace().toString();
			}
			return '\0';
		}
		return (char) (r + 33);
	}

	private void switchKeypadType(int keypadType) {
		showKeypadType(keypadType, this.keypadWidthPx);

	}

	/**
	 * Shift moves 5 to 6 and 7 to 8. On 6 or 8 with useShiftOption, the first press sets
	 * shiftToggled and stays shifted, and the next press clears it and returns to 5 or 7; without
	 * the option it returns at once.
	 */
	private void toggleShiftKeypad() {
		int type = keypadDialog.keypadType;
		if (type == 5) {
			switchKeypadType(6);
		} else if (type == 6) {
			if (state.useShiftOption) {
				if (!shiftToggled) {
					shiftToggled = true;
					switchKeypadType(6);
				} else {
					shiftToggled = false;
					switchKeypadType(5);
				}
			} else {
				switchKeypadType(5);
			}
		} else if (type == 7) {
			switchKeypadType(8);
		} else if (type == 8) {
			if (state.useShiftOption) {
				if (!shiftToggled) {
					shiftToggled = true;
					switchKeypadType(8);
				} else {
					shiftToggled = false;
					switchKeypadType(7);
				}
			} else {
				switchKeypadType(7);
			}
		}
	}

	/**
	 * Character codes (0 and up) and space (-4) become one 16-byte block: byte 0 is the keypad
	 * type + 1, byte 1 the key code + 1, and bytes 2 to 15 random or zero. Key 3 on keypad 5 gives
	 * 6, 4. Other codes skip all this and still return true.
	 */
	private boolean handleKeyInput(KeyButton key) {
		int keyCode = key.keyCode;
		if (keyCode >= 0 || keyCode == -4) {
			// At maxLength the key is refused; a non-empty mTK_maxLengthMessage is shown as a long
			// toast, centred horizontally and raised by a tenth of the screen height.
			if (state.maxLength <= state.dataLength) {
				String message = state.maxLengthMessage;
				if (message == null) {
					return false;
				}
				if (message.length() == 0) {
					return false;
				}
				if (toast != null) {
					toast.setText(state.maxLengthMessage);
				} else {
					toast = Toast.makeText(this.context, state.maxLengthMessage, Toast.LENGTH_LONG);
				}
				int offset = 0 - keypadDialog.screenInfo.height / 10;
				toast.setGravity(1, 0, offset);
				toast.show();
				return false;
			}
			byte[] block = new byte[16];
			block[0] = (byte) (keypadDialog.keypadType + 1);
			block[1] = (byte) (keyCode + 1);
			if (sameKeyEncrypt) {
				try {
					SecureRandom rnd = SecureRandom.getInstance(Utils.decodeString(""));
					byte[] rndByte = new byte[14];
					rnd.nextBytes(rndByte);
					System.arraycopy(rndByte, 0, block, 2, 14);
				} catch (NoSuchAlgorithmException e) {
					SecureRandom rnd = new SecureRandom();
					byte[] rndByte = new byte[14];
					rnd.nextBytes(rndByte);
					System.arraycopy(rndByte, 0, block, 2, 14);
					e.printStackTrace();
				}
			}
			// space key
			if (key.keyCode == -4) {
				// Space is stored as the fixed values 6 and 37 whatever keypad is showing, so
				// showInputImages reads it back as keypad 5, index 36.
				block[0] = 6;
				block[1] = 37;
			}
			try {
				byte[] encrypted = cipher.encryptData(block, 16);
				if (state.dataLength > 0) {
					// Grows the buffer by one block: with 3 characters stored, a 64-byte array
					// receives the old 48 bytes and the new 16.
					byte[] combined = new byte[(state.dataLength + 1) * 16];
					System.arraycopy(state.cipherData, 0, combined, 0, state.cipherData.length);
					System.arraycopy(encrypted, 0, combined, state.cipherData.length, encrypted.length);
					state.cipherData = combined;
				} else {
					state.cipherData = encrypted;
				}
				state.dataLength++;
			} catch (Exception e) {
				// An encryption failure ends the session through finishWithMessage, with the
				// exception message as mTK_errorMessage, and the key is not counted.
				finishWithMessage(e.getMessage());
				if (Global.debug) {
					Utils.decodeString("");
					e.getStackTrace().toString();
				}
				return false;
			}
			playClickSound(key);
			char dummy = randomChar(key.keyCode);
			state.dummyData = state.dummyData + dummy;
			if (state.inputType != 0 && state.inputType != 2
					&& state.inputType != 3 && state.inputType != 4) {
				addMaskView(key);
			} else {
				addKeyImage(key);
			}
		}
		// Without a locked shift, one character on a shifted keypad sends it back to the lower
		// type, so shift applies to a single key.
		if (state.useShiftOption && !shiftToggled) {
			int type = keypadDialog.keypadType;
			if (type == 6) {
				switchKeypadType(5);
			} else if (type == 8) {
				switchKeypadType(7);
			}
		}
		return true;
	}

	/**
	 * Calls listener.cancel with an Intent that carries mTK_error and mTK_errorMessage only for a
	 * non-empty message; the input is wiped afterwards only when finished is set.
	 */
	private void cancelWithMessage(String message) {
		if (state.showCursor)
			removeSeparator(inputContainer);
		handler.removeCallbacks(hideRunnable);
		if ((clearButton != null) && (clearButtonVisible))
			clearButton.setVisibility(View.INVISIBLE);
		if (listener != null) {

			Intent intent = new Intent();

			if (message != null && message.length() > 0) {
				intent.putExtra("mTK_error", 0);
				intent.putExtra("mTK_errorMessage", message);
			}
			listener.cancel(intent);

		}

		if (finished)
			ClearAllData();
	}

	/**
	 * Removes the last view in the input row, re-adds the cursor and scrolls to the end, then
	 * drops the last 16-byte block and dummy character; with one character left, the buffer
	 * becomes null and the count 0.
	 */
	private void deleteLastChar() {
		if ((state.inputType == 0 || state.inputType == 4))
		{
			handler.removeCallbacks(hideRunnable);
			if (state.showCursor)
				removeSeparator(inputContainer);
			final int count = inputContainer.getChildCount();
			if (count > 0) {
				inputContainer.removeViewAt(count - 1);
				if (state.showCursor)
					addSeparator(inputContainer, context);
				scrollToEnd();
			} else if (count == 0 && state.showCursor) {
				addSeparator(inputContainer, context);
			}
		} else {
			handler.removeCallbacks(hideRunnable);
			if (state.showCursor)
				removeSeparator(inputContainer);
			final int count = inputContainer.getChildCount();
			if (count > 0) {
				inputContainer.removeViewAt(count - 1);
				if (state.showCursor)
					addSeparator(inputContainer, context);
				scrollToEnd();
			} else if (count == 0 && state.showCursor) {
				addSeparator(inputContainer, context);
			}
		}

		// Nothing is trimmed when dummyData is empty, so a delete on an empty field only re-adds
		// the cursor.
		try {
			if (state.dummyData.length() > 0) {
				if (state.dataLength > 1) {
					byte[] temp = new byte[(state.dataLength - 1) * 16];
					System.arraycopy(state.cipherData, 0, temp, 0,
							(state.dataLength - 1) * 16);
					state.cipherData = temp;
					state.dataLength--;
				} else {
					state.cipherData = null;
					state.dataLength = 0;
				}

				state.dummyData = state.dummyData.substring(0,
						state.dummyData.length() - 1);
			}
		} catch (Exception ex) {
			finishWithMessage(ex.getMessage());

			if (Global.debug) {
				Utils.decodeString("");
				ex.getStackTrace().toString();
			}
		}
	}

	private SoundPool soundPool;
	private int soundId;

	/**
	 * Allows up to 5 streams on the music stream. soundId stays 0 when the resource name does not
	 * resolve, and playKeySound then stays silent.
	 */
	private void initSoundPool(Context context) {
		soundPool = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);
		int resId = this.context.getResources().getIdentifier(
				Utils.decodeString(""),
				Utils.decodeString(""), context.getPackageName());

		if (resId != 0) {
			soundId = soundPool.load(context, resId, 1);
		}
	}

	/**
	 * Plays the loaded sample at full volume in both channels, without looping and at normal rate.
	 */
	private void playKeySound(KeyButton symbol) {
		if (state.playButtonSound == true) {
			if (soundId != 0)
				soundPool.play(soundId, 1.0f, 1.0f, 0, 0, 1);
		}
	}

	/**
	 * Masks the last visible character and stops the hide timer before reporting; unlike the
	 * cancel path, the input is not wiped here.
	 */
	private void finishWithMessage(String message) {
		if (state.showCursor) {
			removeSeparator(inputContainer);
		}
		replaceLastImage();
		handler.removeCallbacks(hideRunnable);
		if ((clearButton != null) && (clearButtonVisible)) {
			clearButton.setVisibility(View.INVISIBLE);
		}
		if (this.listener != null) {
			Intent intent = new Intent();

			// error message
			if (message != null && message.length() > 0) {
				intent.putExtra("mTK_error", 0);
				intent.putExtra("mTK_errorMessage", message);
			}

			fillResultIntent(intent);
			// Without a listener, nothing is reported.
			this.listener.done(intent);
		}

	}

	/**
	 * mTK_cipherData is the hex of all blocks. mTK_cipherDataEx prefixes it with the hex of
	 * CipherHelper.deriveBytes over the lowercase hex and the key, and mTK_cipherDataExPadding
	 * does the same after padding to maxLength.
	 */
	private void fillResultIntent(Intent intent) {
		if (this.state.dummyData.length() > 0) {
			String cipherData = TransKeyCipher.asHexString(state.cipherData);

			// mTK_cipherData: 암호화된 데이터
			intent.putExtra("mTK_cipherData", cipherData);

			byte[] fsk = cipher.getSecureKey();

			String fskhex = TransKeyCipher.asHexString(CipherHelper.deriveBytes(
					cipherData.toLowerCase(), fsk, 16));

			intent.putExtra("mTK_cipherDataEx", fskhex
					+ cipherData);

			// Padding blocks carry zeros in their first two bytes. With maxLength 16 and 5
			// characters, 11 blocks are added, so the padded string covers 16 blocks;
			// state.cipherData itself is unchanged, and mTK_dataLength and mTK_secureData use the
			// unpadded data.
			if (state.dataLength > 0 && state.dataLength < state.maxLength) {
				// pad the cipher data up to the maximum length
				int paddingCharCount = state.maxLength - state.dataLength;
				for (int i = 0; i < paddingCharCount; i++) {

					byte[] padding = new byte[16];
					padding[0] = 0;
					padding[1] = 0;

					try {
						SecureRandom rnd = SecureRandom
								.getInstance(Utils.decodeString(""));
						byte[] rndByte = new byte[14];
						rnd.nextBytes(rndByte);
						System.arraycopy(rndByte, 0, padding, 2, 14);
					} catch (NoSuchAlgorithmException e) {
						SecureRandom rnd = new SecureRandom();
						byte[] rndByte = new byte[14];
						rnd.nextBytes(rndByte);
						System.arraycopy(rndByte, 0, padding, 2, 14);

						e.printStackTrace();
					}

					String paddingHex = Utils.byteArrayToHex(cipher
							.encryptData(padding, 16));

					cipherData += paddingHex;
				}
			}

			fskhex = TransKeyCipher.asHexString(CipherHelper.deriveBytes(
					cipherData.toLowerCase(), fsk, 16));

			intent.putExtra("mTK_cipherDataExPadding",
					fskhex + cipherData);

			intent.putExtra("mTK_dummyData", state.dummyData);
			intent.putExtra("mTK_secureKey", cipher.getSecureKey());
			intent.putExtra("mTK_dataLength", state.dataLength);
			// mTK_secureData joins a fixed prefix, the key hex and the unpadded cipher hex.
			String securedata = Utils.decodeString("");
			securedata += TransKeyCipher.asHexString(cipher.getSecureKey());
			securedata += TransKeyCipher.asHexString(state.cipherData);
			intent.putExtra("mTK_secureData", securedata);

			// With flagValue 1, the keypad name and a signature derived from it with the key are
			// added as well.
			if (state.flagValue == 1) {
				String result = getKeypadName();
				byte[] keysignBytes = CipherHelper.deriveBytes(
						result.toLowerCase(), fsk, 16);

				String keypadSign = TransKeyCipher.asHexString(keysignBytes);

				intent.putExtra("", result);
				intent.putExtra("",
						keypadSign + result);
			}
		} else
		{
			// With no input, every data extra is an empty string and mTK_dataLength is 0, but the
			// secure key is still returned.
			intent.putExtra("mTK_cipherData", emptyText);
			intent.putExtra("mTK_secureKey", cipher.getSecureKey());
			intent.putExtra("mTK_dummyData", emptyText);
			intent.putExtra("mTK_dataLength", 0);
			intent.putExtra("mTK_secureData", emptyText);
			intent.putExtra("mTK_cipherDataEx", emptyText);

			if (this.state.flagValue == 1) {
				byte[] secureKey = cipher.getSecureKey();

				String result = getKeypadName();
				byte[] keysignBytes = CipherHelper.deriveBytes(
						result.toLowerCase(), secureKey, 16);

				String keypadSign = TransKeyCipher.asHexString(keysignBytes);

				intent.putExtra("", result);
				intent.putExtra("",
						keypadSign + result);
			}

		}
	}

	private String getKeypadName() {
		String keypadName = ITranskeyCommon.keypadName(context);

		return keypadName;
	}

	/**
	 * Scrolls so that the newest character stays visible after a delete.
	 */
	final void scrollToEnd() {
		scrollView.fullScroll(View.FOCUS_RIGHT);
	}

	/**
	 * Builds a new KeypadViewDialog for the type with the current count and settings, hides the
	 * old one and swaps the new one into keypadContainer. A type outside 4 to 9 keeps the old
	 * keypad; only types 4 and 5 store their key buffer in keypadLayouts[0], and type 4 leaves
	 * currentKeypad unchanged.
	 */
	private void showKeypadType(int type, int width) {
		Utils.setReArrangeKeypad(this.context, reArrangeKeypad);
		if (keypadDialog != null) {
			keypadDialog.setVisibility(View.INVISIBLE);
		}
		if (type == 4) {
			keypadDialog = new KeypadViewDialog(this.context, 4, 2, state.dataLength, state.sequentialKey, width,
					state.playButtonSound, state.buttonListenerType, state.keypadTopMargin, state.highestTopMargin,
					state.talkBackEnabled, state.speakPasswordEnabled, state.language);
			keypadDialog.setKeypadActionListener(this);
			state.keypadLayouts[0] = keypadDialog.keyBuffer;
		} else {
			if (type == 5) {
				keypadDialog = new KeypadViewDialog(this.context, 5, 5, state.dataLength, state.sequentialKey,
						keypadMarginPx, state.keypadTopMargin, state.highestTopMargin, state.disableSymbol, width,
						state.playButtonSound, state.buttonListenerType, state.talkBackEnabled,
						state.speakPasswordEnabled, shiftToggled, state.language);
				keypadDialog.setKeypadActionListener(this);
				state.keypadLayouts[0] = keypadDialog.keyBuffer;
			} else if (type == 6) {
				keypadDialog = new KeypadViewDialog(this.context, 6, 5, state.dataLength, state.sequentialKey,
						keypadMarginPx, state.keypadTopMargin, state.highestTopMargin, state.disableSymbol, width,
						state.playButtonSound, state.buttonListenerType, state.talkBackEnabled,
						state.speakPasswordEnabled, shiftToggled, state.language);
				keypadDialog.setKeypadActionListener(this);
			} else if (type == 7) {
				keypadDialog = new KeypadViewDialog(this.context, 7, 5, state.dataLength, state.sequentialKey,
						keypadMarginPx, state.keypadTopMargin, state.highestTopMargin, state.disableSymbol, width,
						state.playButtonSound, state.buttonListenerType, state.talkBackEnabled,
						state.speakPasswordEnabled, shiftToggled, state.language);
				keypadDialog.setKeypadActionListener(this);
			} else if (type == 8) {
				keypadDialog = new KeypadViewDialog(this.context, 8, 5, state.dataLength, state.sequentialKey,
						keypadMarginPx, state.keypadTopMargin, state.highestTopMargin, state.disableSymbol, width,
						state.playButtonSound, state.buttonListenerType, state.talkBackEnabled,
						state.speakPasswordEnabled, shiftToggled, state.language);
				keypadDialog.setKeypadActionListener(this);
			} else if (type == 9) {
				keypadDialog = new KeypadViewDialog(this.context, 9, 5, state.dataLength, state.sequentialKey,
						keypadMarginPx, state.keypadTopMargin, state.highestTopMargin, state.disableSymbol, width,
						state.playButtonSound, state.buttonListenerType, state.talkBackEnabled,
						state.speakPasswordEnabled, shiftToggled, state.language);
				keypadDialog.setKeypadActionListener(this);
			}
			keypadDialog.setVisibility(View.VISIBLE);
			state.currentKeypad = keypadDialog.keypadType;
		}
		if (keypadContainer != null) {
			keypadContainer.removeAllViews();
			keypadContainer.addView(keypadDialog);
		}
	}

	/**
	 * Returning true marks the event handled without adding any of the dialog's text, so
	 * accessibility events from the dialog carry none of its content.
	 */
	@Override
	public boolean dispatchPopulateAccessibilityEvent(AccessibilityEvent event) {

		return true;
	}

	/**
	 * The default title is minLength followed by a fixed suffix; a non-empty mTK_minLengthMessage
	 * replaces it.
	 */
	private void showMinLengthAlert() {
		String message = this.state.minLength + Utils.decodeString("");
		if (this.state.minLengthMessage != null
				&& this.state.minLengthMessage.length() > 0) {
			message = state.minLengthMessage;
		}

		new AlertDialog.Builder(this.context).setTitle(message)
				.setPositiveButton(Utils.decodeString(""), new MinLengthDialogListener(this)).show();
	}

}
