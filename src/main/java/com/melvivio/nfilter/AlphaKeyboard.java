/*
 * Runs a secure numeric keypad with twelve slots: the ten digits fill ten slots, and two randomly
 * chosen slots become disabled blank keys. A tap is not stored as its digit but as a random mask
 * string plus one encrypted byte. shouldIntercept finds the container, sizes the header and
 * control buttons, then applyKeyLayout wires each key to a listener that holds the slot map and a
 * freshly drawn random pattern; those listeners call back through the public static accessors into
 * handleKeyClick, and onCancel removes the latest entry. typedValues and encryptedBytes advance
 * together under entryCount, and notifyListeners turns them into one event per registered
 * listener, while the engine field supplies random bytes and codec text and is replaced when it
 * returns none.
 */
package com.melvivio.nfilter;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.melvivio.nfilter.command.view.NFilterOnClickListener;
import com.melvivio.nfilter.command.view.NFilterTO;
import com.melvivio.nfilter.util.NFilterLOG;
import com.melvivio.nfilter.util.NFilterUtils;

import java.util.Arrays;

/**
 * config, engine, listeners, buttons, label, labels, showHeight, autoClose, showMargin,
 * isActivity, activity, context, resources and packageName are not declared here, so they come
 * from BaseKeypadView or its supertypes.
 */
public class AlphaKeyboard extends BaseKeypadView {

	private LinearLayout keypadLayout;
    /**
     * Control buttons, found by resource name in configureButtons and again in resizeLayout; any
     * of them stays null when the layout has no such view, which configureButtons checks but
     * resizeLayout does not.
     */
    private ImageButton doneButton, cancelButton, primaryButton, secondaryButton, submitButton;
    private Button textButton;
    /**
     * Cleared by every key entry and set by onCancel when a minimum length is configured; each
     * data event carries the current value.
     */
    private boolean deleting;
    /**
     * Serves both as the number of digit keys and as the marker value that shuffleKeys writes into
     * the blank slots.
     */
    private final int MAX_KEYS = 10;
    /**
     * Twelve slots minus MAX_KEYS digits leaves exactly two blank slots per layout.
     */
    private final int KEY_COUNT = 12;
    /**
     * Starts at -1 and is only read and written through the static getSelectedIndex and
     * setSelectedIndex accessors.
     */
    private int selectedIndex;
    /**
     * Sized like the other entry arrays; in this class onCancel is the only code that writes it,
     * zeroing the removed position.
     */
    private char[] charBuffer;
    /**
     * Upper bound on entries; handleKeyClick ignores taps once entryCount equals it, and
     * permuteString asks for a permutation of this size.
     */
    private int maxLength;
    /**
     * One mask string per entry; only positions below entryCount are meaningful, and their
     * concatenation becomes config's output bytes.
     */
    private String[] typedValues;
    /**
     * Ten-entry character set used by randomString to build strings by random choice.
     */
    private String[] randomCharSet = {
    		StringDecoder.xorString(""),
    		TextDecoder.xorDecode(""),
    		StringDecoder.xorString(""),
    		TextDecoder.xorDecode(""),
    		StringDecoder.xorString(""),
    		TextDecoder.xorDecode(""),
    		StringDecoder.xorString(""),
    		TextDecoder.xorDecode(""),
    		StringDecoder.xorString(""),
    		TextDecoder.xorDecode("")
    };
    	
    /**
     * Key size in pixels, set in shouldIntercept and used by configureButtons and layoutKeys when
     * sizing views.
     */
    private int keyWidth, keyHeight;
    /**
     * Recomputed from label at the start of every layoutKeys call; a positive id overrides every
     * slot's background.
     */
    private int backgroundResId;
    /**
     * Filled by layoutKeys with the slot numbers of the enabled keys in slot order, so
     * lookupEnabledIndex can turn a slot into its rank among the enabled keys.
     */
    private int[] enabledIndices;
    /**
     * One encrypted byte per entry, parallel to typedValues; positions removed by onCancel or a
     * reshuffle are set to 0xff, and release zeroes the whole array.
     */
    private byte[] encryptedBytes = null;
    /**
     * Count of stored entries, and the next free position in typedValues, encryptedBytes and
     * charBuffer.
     */
    private int entryCount = 0;

    /**
     * Base64 text placed between the primary text and the encoded data in encData when
     * config.isResultSent() is false.
     */
    private String encodedPrefix = NFilterUtils.base64Encode(StringDecoder.xorString("").getBytes());
    /**
     * When true, data events also carry the Base64 of the encrypted entry bytes as plain data.
     */
    private boolean plainDataEnabled;
    /**
     * When true, data events also carry the Base64 form produced from the decrypted entry bytes.
     */
    private boolean plainNormalEnabled;
    /**
     * Handed to every enabled NFilterButton key through setUseTalkbackViaSpeaker.
     */
    private boolean talkbackEnabled;
    /**
     * Controls four behaviours: reshuffling on layout change, clearing entries in applyKeyLayout,
     * reading fresh random bytes with flushAndRead, and, when false, ignoring a notifyListeners
     * call with result 1000.
     */
    private boolean autoReset;
    /**
     * When false, configureButtons hides primaryButton.
     */
    private boolean primaryButtonVisible = true;
    /**
     * When false, configureButtons hides both secondaryButton and textButton.
     */
    private boolean secondaryButtonVisible = true;
    /**
     * Used as submitButton's content description in one language branch; when null, the fixed
     * descriptions apply.
     */
    private String customDescription;
    
    private ViewGroup paddedGroup, outerGroup;
    
    /**
     * Sizes all per-entry storage from the settings and copies the settings' flags into fields;
     * the defaults assigned first are replaced by the settings values further down.
     */
    public AlphaKeyboard(Context context, String formName, KeypadSettings settings) {
        super(context, formName, settings);
        maxLength = 64;
        
        charBuffer = null;
        typedValues = null;
        encryptedBytes = null;
        entryCount = 0;
        autoReset = true;
        secondaryButton = null;
        primaryButton = null;
        submitButton = null;
        cancelButton = null;
        doneButton = null;
        textButton = null;
        deleting = false;
        selectedIndex = -1;
        backgroundResId = 0;
        enabledIndices = new int[MAX_KEYS];
        
        // The settings' maximum length replaces the default of 64. A value of 0 gives zero-length
        // arrays, and every tap is then ignored because entryCount already equals maxLength; a
        // negative value makes the array allocations throw.
        int maxLen = settings.getMaxLength();
        maxLength = maxLen;
        buttons = new ImageButton[KEY_COUNT];
        typedValues = new String[maxLen];
        encryptedBytes = new byte[maxLen];
        charBuffer = new char[maxLen];
        // The settings getters map to differently named fields: isVisible feeds
        // plainNormalEnabled, isFinished feeds plainDataEnabled, isDigitsOnly feeds
        // talkbackEnabled and isWrapAround feeds autoReset.
        plainNormalEnabled = settings.isVisible();
        plainDataEnabled = settings.isFinished();
        talkbackEnabled = settings.isDigitsOnly();
        autoReset = settings.isWrapAround();
        customDescription = settings.getSubmitLabel();
    }

    /**
     * Same setup as the other constructor, except that the superclass is built without a form
     * name.
     */
    public AlphaKeyboard(Context context, KeypadSettings settings) {
        super(context, settings);
        maxLength = 64;
        
        charBuffer = null;
        typedValues = null;
        encryptedBytes = null;
        entryCount = 0;
        autoReset = true;
        secondaryButton = null;
        primaryButton = null;
        submitButton = null;
        cancelButton = null;
        doneButton = null;
        textButton = null;
        deleting = false;
        selectedIndex = -1;
        backgroundResId = 0;
        enabledIndices = new int[MAX_KEYS];
        
        int maxLen = settings.getMaxLength();
        maxLength = maxLen;
        buttons = new ImageButton[KEY_COUNT];
        typedValues = new String[maxLen];
        encryptedBytes = new byte[maxLen];
        charBuffer = new char[maxLen];
        plainNormalEnabled = settings.isVisible();
        plainDataEnabled = settings.isFinished();
        talkbackEnabled = settings.isDigitsOnly();
        autoReset = settings.isWrapAround();
        customDescription = settings.getSubmitLabel();
    }

    /**
     * Builds the keypad once initKeypad succeeds and returns false without touching any view
     * otherwise. The order matters: keypadLayout must be found before any lookup, keyWidth and
     * keyHeight must be set before configureButtons and layoutKeys size views, and the keys are
     * laid out last.
     */
    @Override
    public boolean shouldIntercept(KeypadLayoutInfo layoutInfo) {
        if (!initKeypad()) {
            return false;
        }

        int layoutResId;
        if (config.getText().equals(TextDecoder.xorDecode(""))) {
            layoutResId = resources.getIdentifier(StringDecoder.xorString(""), TextDecoder.xorDecode(""), packageName);
            if (layoutResId == 0) {
                NFilterLOG.i(StringDecoder.xorString(""), TextDecoder.xorDecode(""));
            }
        } else {
            layoutResId = resources.getIdentifier(StringDecoder.xorString(""), TextDecoder.xorDecode(""), packageName);
            if ( layoutResId == 0 ) {
                NFilterLOG.i(StringDecoder.xorString(""), TextDecoder.xorDecode(""));
            }
        }

        // With haptic feedback off, the container is config's anchor view and the resource id
        // picked above is not used; with it on, the container is found in the activity by that id.
        if (config.isHapticFeedback() == false) {

            keypadLayout = (LinearLayout) config.getAnchorView();
            if (!showHeight) {
                // When the header is hidden, the container height is four key heights, or five
                // times the selected position if one is set: key height 120 gives 480 px, selected
                // position 100 gives 500 px. The width of -1 is MATCH_PARENT.
                int maxPx = (int) (layoutInfo.getKeyHeight() * 4);
                if (layoutInfo.orientation == 1) {
                    layoutInfo.getWidth();
                    if (config.getSelectedPos() != 0) {
                        maxPx = (int) (config.getSelectedPos() * 5);
                    }
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, maxPx);
                    keypadLayout.setLayoutParams(layoutParams);
                } else {
                    layoutInfo.getHeight();
                    if (config.getSelectedPos() != 0) {
                        maxPx = (int) (config.getSelectedPos() * 5);
                    }
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, maxPx);
                    keypadLayout.setLayoutParams(layoutParams);
                }
            }

        }else{

        	keypadLayout = (LinearLayout) activity.findViewById(layoutResId);
        }
        
        if( !config.getText().equals(StringDecoder.xorString(""))){
            if( config.isDebug() ){
                ViewGroup.MarginLayoutParams anchorParams = (ViewGroup.MarginLayoutParams) keypadLayout.getLayoutParams();
                // A negative top margin equal to the window's decor height places the container
                // above the visible window.
                anchorParams.topMargin = -activity.getWindow().getDecorView().getHeight();
                keypadLayout.setLayoutParams(anchorParams);
            }
        }
        
        NFilterLOG.i(TextDecoder.xorDecode(""), StringDecoder.xorString("") + autoClose);
        
        if (!config.getText().equals(TextDecoder.xorDecode("")) && autoClose) {
            keypadLayout.setClickable(!autoClose);
            keypadLayout.setBackgroundColor(0);

        } else if (!config.getText().equals(StringDecoder.xorString(""))) {
            if (autoClose == false) {
                keypadLayout.setClickable(!autoClose);

            }
        }

		// Tap-to-dismiss is only wired when autoClose is off, which is also when the container was
		// made clickable above.
		if (this.autoClose == false && config.isTapToDismiss() ) {
			keypadLayout.setOnClickListener(new HideOnClickListener(this));
		}

        // Padding and background colour are applied only when both start values are nonzero; the X
        // value is used as padding on all four sides and the Y value as the colour.
        if( config.getStartX() != 0 &&
        		config.getStartY() != 0 ){
        	int startX = config.getStartX();
        	paddedGroup = (ViewGroup) this.findViewByName(TextDecoder.xorDecode(""));
        	if( paddedGroup != null ){
        		paddedGroup.setBackgroundColor( config.getStartY() );
        		paddedGroup.setPadding(startX, startX, startX, startX);
        	}
        }
        
        if( config.getPressedKey() != 0 ){
        	int value = config.getPressedKey();
        	
        	outerGroup = (ViewGroup) this.findViewByName(StringDecoder.xorString(""));

        	if( outerGroup != null ){
        		outerGroup.setBackgroundColor( value );
        	}
        }

        // On tablets without a configured position, the key height shrinks to two thirds of the
        // detected one, so 150 px becomes 100 px; a nonzero selected position overrides the height
        // on any device.
        if (NFilterUtils.isTablet(this.context)) {
            if (config.getSelectedPos() == 0) {
                double keyHeightD = layoutInfo.getKeyHeight() / 1.5d;
                keyHeight = (int) keyHeightD;
            } else {
                keyHeight = config.getSelectedPos();
            }
        } else {
        	if (config.getSelectedPos() == 0) {
            	keyHeight = (int) layoutInfo.getKeyHeight();
            } else {
            	keyHeight = (int) config.getSelectedPos();
            }
        }

        keyWidth = layoutInfo.getKeyWidth();

        NFilterLOG.i(TextDecoder.xorDecode(""), StringDecoder.xorString("") + keyHeight);

        resizeLayout(layoutInfo);
        configureButtons();
        applyKeyLayout(shuffleKeys());

        return true;
    }
    
    @Override
    public View findViewByName(String name) {
        if (!config.isHapticFeedback()) {
            return keypadLayout.findViewById(resources.getIdentifier(name, TextDecoder.xorDecode(""), packageName));
        }
        return super.findViewByName(name);
    }
    
    /**
     * Starts a new input session by allocating empty entry arrays and resetting the count to zero;
     * charBuffer is not reallocated.
     */
    @Override
    public void onResume() {
        typedValues = new String[maxLength];

        int length = maxLength;
        encryptedBytes = new byte[length];
        entryCount = 0;
        
        engine.closeCodec();
    }

    /**
     * Detaches the key and control listeners before the superclass pause logic, so taps arriving
     * afterwards reach no handler. Every one of the KEY_COUNT key slots must already hold a view,
     * as layoutKeys leaves it.
     */
    @Override
    public void onPause() {
        for (int i = 0; i < buttons.length; i++) {
            buttons[i].setOnClickListener(null);
            buttons[i].setOnTouchListener(null);
        }
        
        if( secondaryButton != null ){
        	secondaryButton.setOnClickListener( null );
        }
        
        if( textButton != null ){
            textButton.setOnClickListener( null );
        }
        
        if( primaryButton != null ){
            primaryButton.setOnTouchListener( null );
            primaryButton.setOnLongClickListener( null );
        }
        
        if( secondaryButton != null ){
        	secondaryButton.setOnClickListener( null );
        }

        super.onPause();
    }

    /**
     * Only the header and control buttons are resized; the keys are re-laid out, with new blank
     * slots, a new pattern and cleared entries, only when autoReset is set.
     */
    @Override
    public void onLayoutChanged(KeypadLayoutInfo detectedInfo) {
    	NFilterLOG.i(StringDecoder.xorString(""), TextDecoder.xorDecode("") + detectedInfo);

        resizeLayout(detectedInfo);
        if( autoReset ){
        	applyKeyLayout(shuffleKeys());
        }
    }

    @Override
    public void onBackground() {
        onCancel();
    }

    /**
     * Finds each control button, gives it a content description chosen by system language,
     * silences click sounds when config.hasSpecial() is true, sizes it to one key and attaches its
     * listener. Primary images come from getRowValues() and secondary ones from getRowLabels():
     * index 0 is the image or text and index 1 the background. A resource id of 0 or less leaves
     * the layout's own image or background in place.
     */
    private void configureButtons() {
        int newWidth = keyWidth;
        int newHeight = keyHeight;

        if( config.isHapticFeedback() == false ){
            primaryButton = (ImageButton) keypadLayout.findViewById(resources.getIdentifier(TextDecoder.xorDecode(""), StringDecoder.xorString(""), packageName));
        }else{
        	primaryButton = (ImageButton) findViewByName(TextDecoder.xorDecode(""));
        }
        
        if( primaryButton != null ){
            if( NFilterUtils.getInstance().getSystemLanguage(context).equals( StringDecoder.xorString("") )){
            	primaryButton.setContentDescription( TextDecoder.xorDecode("") );
            }else{
            	primaryButton.setContentDescription( StringDecoder.xorString("") );
            }
            
            primaryButton.setSoundEffectsEnabled( !config.hasSpecial() );
            int resId = getResourceId(config.getRowValues()[0], ImageResources.DRAWABLE);

            if( resId > 0 ){
                primaryButton.setImageResource( resId );
            }

            int bgResId = getResourceId(config.getRowValues()[1], ImageResources.DRAWABLE);

            if( bgResId > 0 ){
                primaryButton.setBackgroundResource( bgResId );
            }
            
            resizeView(primaryButton, newWidth, newHeight);

            // The primary button reacts to click, long click and touch through three separate
            // listeners, and onPause clears the touch and long-click ones.
            primaryButton.setOnClickListener(new KeypadCancelClickListener(this));
            primaryButton.setOnLongClickListener(new PanelLongClickListener( this ));
            primaryButton.setOnTouchListener(new TouchTimeoutListener( this ));
            
            if( primaryButtonVisible == false ){
            	primaryButton.setVisibility( View.GONE );
            }
        }
        
        if( config.isHapticFeedback() == false ){
            secondaryButton = (ImageButton) keypadLayout.findViewById(resources.getIdentifier( TextDecoder.xorDecode(""), StringDecoder.xorString(""), packageName ));
        }else{
        	secondaryButton = (ImageButton) findViewByName(TextDecoder.xorDecode(""));
        }
        
        if( secondaryButton != null ){
            if( NFilterUtils.getInstance().getSystemLanguage(context).equals(StringDecoder.xorString("")) ){
            	secondaryButton.setContentDescription( TextDecoder.xorDecode("") );
            }else{
            	secondaryButton.setContentDescription( StringDecoder.xorString("") );
            }
            
            secondaryButton.setSoundEffectsEnabled( !config.hasSpecial() );
            int resId = getResourceId(config.getRowLabels()[0], ImageResources.DRAWABLE);

            if( resId > 0 ){
                secondaryButton.setImageResource( resId );
            }

            int bgResId = getResourceId(config.getRowLabels()[1], ImageResources.DRAWABLE);

            if( bgResId > 0 ){
                secondaryButton.setBackgroundResource( bgResId );
            }
            
            resizeView(secondaryButton, newWidth, newHeight);
            
            secondaryButton.setOnClickListener(new DelayedClickListener(this));
            
            if( secondaryButtonVisible == false ){
            	secondaryButton.setVisibility( View.GONE );
            }
        }

        if( config.isHapticFeedback() == false ){
            textButton = (Button) keypadLayout.findViewById(resources.getIdentifier( TextDecoder.xorDecode(""), StringDecoder.xorString(""), packageName ));
            
        }else{
        	textButton = (Button) findViewByName(TextDecoder.xorDecode(""));
        }
        
        if( textButton != null ){
            if( NFilterUtils.getInstance().getSystemLanguage(context).equals(StringDecoder.xorString("")) ){
            	textButton.setContentDescription( TextDecoder.xorDecode("") );
            }else{
            	textButton.setContentDescription( StringDecoder.xorString("") );
            }
            
            textButton.setSoundEffectsEnabled( !config.hasSpecial() );
            if( config.getRowLabels()[0] != null && !config.getRowLabels()[0].equals("") ){
            	textButton.setText( config.getRowLabels()[0] );
            }

            int bgResId = getResourceId(config.getRowLabels()[1], ImageResources.DRAWABLE);

            if( bgResId > 0 ){
            	textButton.setBackgroundResource( bgResId );
            }

            resizeView(textButton, newWidth, newHeight);
            textButton.setOnClickListener(new ActionClickListener(this));
            
            if( secondaryButtonVisible == false ){
            	textButton.setVisibility( View.GONE );
            }
        }

        // With haptic feedback on, the submit button is looked up in the whole activity instead of
        // through findViewByName.
        if( config.isHapticFeedback() == false ){
            submitButton = (ImageButton) keypadLayout.findViewById(resources.getIdentifier( TextDecoder.xorDecode(""), StringDecoder.xorString(""), packageName ));
        }else{
        	submitButton = (ImageButton) activity.findViewById(resources.getIdentifier( TextDecoder.xorDecode(""), StringDecoder.xorString(""), packageName ));
        }
        
        if( submitButton != null ){
            if( customDescription != null ){
            	if( NFilterUtils.getInstance().getSystemLanguage(context).equals(TextDecoder.xorDecode("")) ){
            		submitButton.setContentDescription( customDescription );
            	}else{
            		submitButton.setContentDescription( StringDecoder.xorString("") );
            	}
            }else{
            	if( NFilterUtils.getInstance().getSystemLanguage(context).equals(TextDecoder.xorDecode("")) ){
            		submitButton.setContentDescription( StringDecoder.xorString("") );
            	}else{
            		submitButton.setContentDescription( TextDecoder.xorDecode("") );
            	}
            }
            
            submitButton.setSoundEffectsEnabled( !config.hasSpecial() );
            resizeView(submitButton, newWidth, newHeight);
            // Reports the same focus constant as the done button and as the submit listener
            // installed in resizeLayout.
            submitButton.setOnClickListener(new FocusClickListener(this, -5743565934200411539L));
            
            // The submit button is hidden when showMargin is false or the configured text matches
            // the given value.
            if( config.getText().equals(StringDecoder.xorString("")) || showMargin == false ){
            	submitButton.setVisibility( View.GONE );
            }
        }
        
        // Cancel and done buttons are configured only in reversed mode; when the configured text
        // equals the given value they are hidden instead of wired.
        if( config.isReversed() ){
            if( config.isHapticFeedback() == false ){
                cancelButton = (ImageButton) keypadLayout.findViewById(resources.getIdentifier(TextDecoder.xorDecode(""), StringDecoder.xorString(""), packageName));
            }else{
            	cancelButton = (ImageButton) activity.findViewById(resources.getIdentifier(TextDecoder.xorDecode(""), StringDecoder.xorString(""), packageName));
            }

            if( cancelButton != null ){
            	if( config.getText().equals(TextDecoder.xorDecode("")) == false ){
            		if( NFilterUtils.getInstance().getSystemLanguage(context).equals(StringDecoder.xorString("")) ){
            			cancelButton.setContentDescription( TextDecoder.xorDecode("") );
            		}else{
            			cancelButton.setContentDescription( StringDecoder.xorString("") );
            		}
            		
            		cancelButton.setSoundEffectsEnabled( !config.hasSpecial() );
            		resizeView(cancelButton, newWidth, newHeight);
            		cancelButton.setOnClickListener(new HideOnClickListener(this));
            	}else{
            		cancelButton.setVisibility( View.GONE );
            	}
            }
            
            if( config.isHapticFeedback() == false ){
                doneButton = (ImageButton) keypadLayout.findViewById(resources.getIdentifier(TextDecoder.xorDecode(""), StringDecoder.xorString(""), packageName));
            }else{
            	doneButton = (ImageButton) activity.findViewById(resources.getIdentifier(TextDecoder.xorDecode(""), StringDecoder.xorString(""), packageName));
            }
            
            if( doneButton != null ){
            	if( config.getText().equals(TextDecoder.xorDecode("")) == false ){
            		if( NFilterUtils.getInstance().getSystemLanguage(context).equals(StringDecoder.xorString("")) ){
            			doneButton.setContentDescription( TextDecoder.xorDecode("") );
            		}else{
            			doneButton.setContentDescription( StringDecoder.xorString("") );
            		}
            		
            		doneButton.setSoundEffectsEnabled( !config.hasSpecial() );
            		resizeView(doneButton, newWidth, newHeight);
            		doneButton.setOnClickListener(new FocusClickListener(this, -5743565934200411539L));
            	}else{
            		doneButton.setVisibility( View.GONE );
            	}
            }
        }
    }

    /**
     * Does nothing when config reports an error. Otherwise the width is set as given, while the
     * height is reduced by the vertical margins: a height of 120 with 4 px top and bottom margins
     * becomes 112. The view's layout params must be MarginLayoutParams or the cast throws.
     */
    private void resizeView(View view, int width, int height) {

        if (config.hasError()) {
            return;
        }

        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = height - (layoutParams.topMargin + layoutParams.bottomMargin);

        view.setLayoutParams(layoutParams);
    }

    /**
     * Builds a key tag as slot index, separator, digit value; getTagValue reads back only the
     * first part.
     */
    private String makeTag(int index, int value) {

        return index + StringDecoder.xorString("") + value;
    }

    /**
     * Returns the part before the first match of the split pattern, which for tags from makeTag is
     * the slot index that handleKeyClick uses to index keyMap. The view must have a tag, or the
     * call throws.
     */
    private String getTagValue(View view) {

        String tagValue = view.getTag().toString().trim();
        String[] parts = tagValue.split(TextDecoder.xorDecode(""));

        return parts[0];
    }

    /**
     * Lays the keys out against a freshly drawn random pattern. When autoReset is set, every
     * stored entry is dropped and listeners get an empty event, since a new pattern is drawn on
     * each call. A null map leaves both the layout and the entries unchanged.
     */
    private void applyKeyLayout(int[] keyMap) {

        if (keyMap == null) {
            return;
        }

        layoutKeys(keyMap, generateKeyValues());

        if( autoReset ){
	        for(int i = 0; i < entryCount; i ++){
	            typedValues[i] = null;
	            encryptedBytes[i] = (byte)0xff;
	        }
	        
	        entryCount = 0;
	
	        notifyListeners(0);
        }
    }

    /**
     * Linear search that returns the first position holding value, or -1 when none does; for value
     * 7 in {3, 7, 7} the result is 1.
     */
    private int indexInArray(Integer value, int[] array) {
    	int i = 0;
        for (; i < array.length; ++i) {
            if (value == array[i]) {
                break;
            }
        }

        if (i == array.length) {
            i = -1;
        }

        return i;
    }

    /**
     * Same search over enabledIndices: with enabled slots {0, 1, 2, 4, ...}, slot 4 returns 3, its
     * rank among enabled keys. A slot not recorded by layoutKeys gives -1.
     */
    private int lookupEnabledIndex(Integer value) {
    	NFilterLOG.i( StringDecoder.xorString(""), TextDecoder.xorDecode("") + value);
    	int i = 0;
        for (; i < enabledIndices.length; ++i) {
            if (value == enabledIndices[i]) {
                break;
            }
        }

        if (i == enabledIndices.length) {
            i = -1;
        }
        
        NFilterLOG.i( StringDecoder.xorString(""), TextDecoder.xorDecode("") + i);

        return i;
    }

    // Places the ten digit keys among KEY_COUNT slots, leaving two random slots blank (value MAX_KEYS)
    private int[] shuffleKeys() {

        int[] keyValues = new int[KEY_COUNT];
        int emptyCount = 2;
        // The two blank slots must come back ascending, distinct and between 0 and 11, because the
        // loop matches them in one forward pass; if a blank is never matched, keyIndex runs past
        // the ten digits.
        int[] emptyIndices = randomSortedValues(emptyCount, KEY_COUNT);

        // The digit order is fixed; only the blank positions vary between calls.
        int[] shuffledKeys = {
                1, 2, 3,
                4, 5, 6,
                7, 8, 9,
                0
        };

        int emptyIndex = 0;
        int keyIndex = 0;
        int value;

        // Example with blanks {3, 8}: slots 0-2 get 1, 2, 3; slot 3 is blank; slots 4-7 get 4, 5,
        // 6, 7; slot 8 is blank; slots 9-11 get 8, 9, 0.
        for (int i = 0; i < KEY_COUNT; i++) {

            if (i == emptyIndices[emptyIndex]) {
                emptyIndex++;
                keyValues[i] = MAX_KEYS;

                // After both blanks are matched, emptyIndex returns to the smaller one, which lies
                // behind i and is never matched again.
                if (emptyIndex == emptyIndices.length) {
                    emptyIndex = 0;
                }
            } else {
                value = shuffledKeys[keyIndex];
                keyIndex++;
                keyValues[i] = value;
            }
        }

        return keyValues;
    }

    /**
     * Sizes the header and three control buttons from the detected key size. The default button
     * size is half a key wide and four fifths of a key high: key 200 by 150 gives 100 by 120,
     * before vertical margins are subtracted in resizeView.
     */
    private void resizeLayout(KeypadLayoutInfo layoutInfo) {
        int w = layoutInfo.getKeyWidth();
        int h;

        if (config.getSelectedPos() == 0) {
            h = layoutInfo.getKeyHeight();
        } else {
            h = config.getSelectedPos();
        }

        int x = w / 2;
        int y = h - (h / 5);
        RelativeLayout headerLayout = null;
        if( config.isHapticFeedback() == false ){
            headerLayout = (RelativeLayout) keypadLayout.findViewById(resources.getIdentifier(StringDecoder.xorString(""), TextDecoder.xorDecode(""), packageName));
        }else{
	    headerLayout = (RelativeLayout) activity.findViewById(resources.getIdentifier(StringDecoder.xorString(""), TextDecoder.xorDecode(""), packageName));
        }

        // With the header hidden, the method returns before any control button is found, sized or
        // wired.
        if (!showHeight) {
            headerLayout.setVisibility(View.GONE);
            return;
        }

        if (config.hasError() == false) {

            LinearLayout.LayoutParams headerParams = (LinearLayout.LayoutParams) headerLayout.getLayoutParams();
            if (isActivity) {
                // A configured nonzero retry value sets the header height directly; otherwise the
                // height is twice the status bar height, taken from the activity or the context.
                headerParams.height = config.getMaxRetries() == 0 ? NFilterUtils.getStatusBarHeight(activity) * 2 : config.getMaxRetries();
            } else {
                headerParams.height = config.getMaxRetries() == 0 ? NFilterUtils.getStatusBarHeight(context) * 2 : config.getMaxRetries();
            }
            
            headerLayout.setLayoutParams(headerParams);
        }

        if( config.isHapticFeedback() == false ){
            doneButton = (ImageButton) keypadLayout.findViewById(resources.getIdentifier( StringDecoder.xorString(""), TextDecoder.xorDecode(""), packageName ));
        }else{
        doneButton = (ImageButton) activity.findViewById(resources.getIdentifier( StringDecoder.xorString(""), TextDecoder.xorDecode(""), packageName ));
        }
        
        // The button fields are reassigned here, and configureButtons reassigns them after this in
        // shouldIntercept. onLayoutChanged calls only this method, so the listeners set here then
        // replace the earlier ones.
        doneButton.setOnClickListener(new FocusClickListener(this, 7265331176354107495L));

        if (config.getKeyType() == null) {
            resizeView(doneButton, x, y);
            
        } else {
            // An explicit size is two integers split by the pattern, width then height: parts "90"
            // and "60" give 90 wide and 60 tall, minus vertical margins. Non-numeric parts throw
            // NumberFormatException.
            String[] strArr = config.getKeyType().split( StringDecoder.xorString("") );
            resizeView(doneButton, Integer.parseInt(strArr[0]), Integer.parseInt(strArr[1]));
        }

        if( config.isHapticFeedback() == false ){
            cancelButton = (ImageButton) keypadLayout.findViewById(resources.getIdentifier( TextDecoder.xorDecode(""), StringDecoder.xorString(""), packageName ));
            
        }else{
            cancelButton = (ImageButton) activity.findViewById(resources.getIdentifier( TextDecoder.xorDecode(""), StringDecoder.xorString(""), packageName ));
        }

        cancelButton.setOnClickListener(new FocusClickListener(this, 660169175562888022L));

        if (config.getMaskedText() == null) {
            resizeView(cancelButton, x, y);
        } else {
            String[] strArr = config.getMaskedText().split(TextDecoder.xorDecode(""));
            resizeView(cancelButton, Integer.parseInt(strArr[0]), Integer.parseInt(strArr[1]));
        }

        if( config.isHapticFeedback() == false ){
            submitButton = (ImageButton) keypadLayout.findViewById(resources.getIdentifier(StringDecoder.xorString(""), TextDecoder.xorDecode(""), packageName ));
        }else{
        	submitButton = (ImageButton) activity.findViewById(resources.getIdentifier(StringDecoder.xorString(""), TextDecoder.xorDecode(""), packageName ));
        }
        
        submitButton.setOnClickListener(new FocusClickListener(this, -5743565934200411539L));

        if (config.getSessionId() == null) {
            resizeView(submitButton, x, y);
        } else {
            String[] strArr = config.getSessionId().split(StringDecoder.xorString(""));
            resizeView(submitButton, Integer.parseInt(strArr[0]), Integer.parseInt(strArr[1]));
        }
    }

	/**
	 * For each slot i, finds the view whose resource name ends in i + 1, so slots 0 to 11 map to
	 * views 1 to 12. Keys whose digit drawable resolves become enabled keys with a tag and a
	 * listener. The rest become disabled blank keys. Every slot is then sized to one key minus its
	 * margins.
	 */
	@TargetApi(16)
    private void layoutKeys(int[] keyMap, int[] pattern)
	{
	    NFilterLOG.i( StringDecoder.xorString(""), TextDecoder.xorDecode(""));

	    int enabledIndex = 0;
	    int keyDrawableId;
	    String prefix = StringDecoder.xorString("");

	    backgroundResId = getResourceId( label, ImageResources.DRAWABLE );

	    NFilterLOG.i( TextDecoder.xorDecode(""), StringDecoder.xorString("") + config.getKeyMap() );
	    NFilterLOG.i( TextDecoder.xorDecode(""), StringDecoder.xorString("") + config.getLanguage() );

	    for( int i = 0; i < KEY_COUNT; i ++ )
	    {
	        // When labels holds exactly MAX_KEYS entries, the digit images come from labels;
	        // otherwise they come from drawables named by the prefix followed by the slot's key
	        // value.
	        if( labels == null || labels.size() != MAX_KEYS )
	        {
	            keyDrawableId = resources.getIdentifier(prefix + keyMap[i], TextDecoder.xorDecode(""), packageName) ;
	        }else
	        {
	            keyDrawableId = getResourceId(labels.get(keyMap[i]), ImageResources.DRAWABLE);
	        }

	        NFilterLOG.i( StringDecoder.xorString(""), TextDecoder.xorDecode("") + prefix + keyMap[i]);

	        // A slot with no resolvable drawable, such as one holding the blank marker, is shown
	        // but disabled; it gets the cancel label image with no background, or no image with a
	        // default background.
	        if (keyDrawableId <= 0)
	        {
	            int emptyViewId = resources.getIdentifier(StringDecoder.xorString("") + (i + 1), TextDecoder.xorDecode(""), packageName) ;

	            if( config.isHapticFeedback() == false ){
	            	buttons[i] = (ImageButton) keypadLayout.findViewById(emptyViewId);
	            }else{
	            	buttons[i] = (ImageButton) activity.findViewById(emptyViewId);
	            }
	            buttons[i].setVisibility(View.VISIBLE);
	            buttons[i].setEnabled(false);

	            if (config.getCancelLabel() != null)
	            {
	                buttons[i].setImageDrawable(resources.getDrawable(getResourceId(config.getCancelLabel(), ImageResources.DRAWABLE)));

	                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
	                    buttons[i].setBackgroundDrawable(null);
	                } else {
	                    buttons[i].setBackground(null);
	                }
	            } else
	            {
	                buttons[i].setImageDrawable(null);

	                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
	                    buttons[i].setBackgroundDrawable(resources.getDrawable(getResourceId(StringDecoder.xorString(""), ImageResources.DRAWABLE)));
	                } else {
	                    buttons[i].setBackground(resources.getDrawable(getResourceId(TextDecoder.xorDecode(""), ImageResources.DRAWABLE)));
	                }
	            }

	            if( buttons[ i ].getClass() == NFilterButton.class )
	            {
	            	NFilterButton tmpBtn = (NFilterButton)buttons[i];
	                tmpBtn.setIsSerialBlankButton( true );
	            }

	            NFilterLOG.i( StringDecoder.xorString(""), TextDecoder.xorDecode(""));
	        } else{

	            // Records the enabled slot before enabledIndex advances, so position n of
	            // enabledIndices holds the n-th enabled slot.
	            enabledIndices[enabledIndex] = i;
	            
	            int keyId = resources.getIdentifier( StringDecoder.xorString("") + (i + 1), TextDecoder.xorDecode(""), packageName );
	            if( config.isHapticFeedback() == false ){
	            	buttons[i] = (ImageButton) keypadLayout.findViewById(keyId);
	            }else{
	            	buttons[i] = (ImageButton) activity.findViewById(keyId);
	            }
	            
	            buttons[i].setVisibility( View.VISIBLE );
	            buttons[i].setEnabled( true );

	            NFilterLOG.i( StringDecoder.xorString(""), TextDecoder.xorDecode("") + keyId );

	            buttons[i].setTag(makeTag(i, keyMap[i]));

	            NFilterLOG.i( StringDecoder.xorString(""), TextDecoder.xorDecode("") + i );
	            NFilterLOG.i( StringDecoder.xorString(""), TextDecoder.xorDecode("") + i );

	            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
	                buttons[i].setBackgroundDrawable(resources.getDrawable(getResourceId(StringDecoder.xorString(""), ImageResources.DRAWABLE)));
	            } else {
	                buttons[i].setBackground(resources.getDrawable(getResourceId(TextDecoder.xorDecode(""), ImageResources.DRAWABLE)));
	            }

	            if( buttons[ i ].getClass() == NFilterButton.class )
	            {
	            	NFilterButton tmpBtn = (NFilterButton)buttons[i];
	                tmpBtn.setUseTalkbackViaSpeaker(talkbackEnabled);
	                tmpBtn.setIsSerialBlankButton( false );
	            }

	            ++enabledIndex;

	            if (buttons[i] == null) {
	                NFilterLOG.i( StringDecoder.xorString(""), TextDecoder.xorDecode(""));
	            }

	            // The touch and click listeners both get the same keyMap and pattern arrays, so a
	            // tap can be mapped back from slot to digit to pattern position.
	            if( config.isDirty() ){
		            buttons[i].setOnTouchListener(new AlphaTouchListener(this, keyMap, pattern));

	            }else{
		            buttons[i].setOnClickListener(new AlphaKeyClickListener(this, keyMap, pattern));
	            }
	        }

	        LinearLayout.LayoutParams keyParams = (LinearLayout.LayoutParams) buttons[i].getLayoutParams();
	        // Keys lose both margin pairs: key width 180 with 3 px left and right margins gives
	        // 174, unlike resizeView, which keeps the width.
	        keyParams.height = keyHeight - (keyParams.topMargin + keyParams.bottomMargin);
	        keyParams.width = keyWidth - (keyParams.leftMargin + keyParams.rightMargin);

	        buttons[i].setSoundEffectsEnabled( !config.hasSpecial() );
	        
	        buttons[i].setLayoutParams( keyParams );

	        // Image and background failures are logged per slot so one bad resource does not stop
	        // the remaining slots; a positive backgroundResId overrides the background set
	        // earlier, blank slots included.
	        try{
	        	if( keyDrawableId > 0 ){
	        		buttons[i].setImageDrawable( resources.getDrawable(keyDrawableId) );
	        	}
	        	
	        	if( backgroundResId > 0 ){
	        		buttons[i].setBackgroundResource( backgroundResId );
	        	}
	        	
	        }catch( Exception e ){
	        	NFilterLOG.i( StringDecoder.xorString(""), TextDecoder.xorDecode("") + i );
	        }
	    }
	}

    /**
     * Reads random bytes from the engine for the range (min - 1, max - 1), so shuffleKeys' call
     * with (2, 12) requests (1, 11). Each byte is masked to 0-255 and the values are sorted
     * ascending.
     */
    private int[] randomSortedValues(int min, int max) {
        byte[] randomBytes = engine.readRange( min - 1, max - 1 );
        int[] values = new int[randomBytes.length];

        for (int i = 0; i < randomBytes.length; i++) {
            values[i] = randomBytes[i] & 0xff;
        }

        Arrays.sort(values);
        return values;
    }

    /**
     * Draws ten random values from 0 to 255 as the per-layout pattern; autoReset makes the engine
     * flush before reading. When no bytes come back, up to five new SecureKeyBuffer engines are
     * tried, and the replacement stays in the shared engine field. If all fail, the array is
     * returned as allocated, all zero.
     */
    private int[] generateKeyValues() {

        byte[] randomBytes = null;

        if (autoReset) {
            randomBytes = engine.flushAndRead(10);
        } else {
            randomBytes = engine.getBuffer(10);
        }

        int[] values = new int[MAX_KEYS];
        if (randomBytes == null) {
            int i;
            for (i = 0; i < 5; ++i) {
                engine = new SecureKeyBuffer(activity);
                randomBytes = engine.flushAndRead(10);
                if (randomBytes != null) {
                    for (i = 0; i < randomBytes.length; i++) {
                        values[i] = randomBytes[i] & 0xff;
                    }
                    return values;
                }
            }
            return values;
        }

        for (int i = 0; i < randomBytes.length; i++) {
            values[i] = randomBytes[i] & 0xff;
        }

        return values;
    }

    /**
     * Same fallback as generateKeyValues, but the first read always uses getBuffer, never a flush.
     */
    public int[] generateRandomValues() {

        byte[] randomBytes = engine.getBuffer(10);
        int[] values = new int[MAX_KEYS];

        if (randomBytes == null) {
            int i;
            for (i = 0; i < 5; ++i) {
                engine = new SecureKeyBuffer(activity);
                randomBytes = engine.flushAndRead(10);
                if (randomBytes != null) {
                    for (i = 0; i < randomBytes.length; i++) {
                        values[i] = randomBytes[i] & 0xff;
                    }
                    return values;
                }
            }
            return values;
        }

        for (int i = 0; i < randomBytes.length; i++) {
            values[i] = randomBytes[i] & 0xff;
        }

        return values;
    }

    /**
     * Each position picks an index of (int)(Math.random() * 9), which is 0 to 8 for the ten-entry
     * set, and concatenates the chosen strings; a length of 0 returns the empty string.
     */
    private String randomString(int length) {

        String string = "";
        int index;
        for (int i = 0; i < length; i++) {
            index = (int) (Math.random() * (double) (randomCharSet.length - 1));

            if (string.equals("")) {
                string = randomCharSet[index];
            } else {
                string = string + randomCharSet[index];
            }
        }

        return string;
    }

    /**
     * Builds a new event for every registered listener. Entry data is added only when entries
     * exist and result is 0; a nonzero result with entries sends just the field name, type and
     * focus, and no entries sends empty values. With autoReset off, result 1000 sends nothing.
     */
    private void notifyListeners(long result) {

        int count = listeners.size();

        if (!autoReset && result == 1000L) {
            NFilterLOG.i( StringDecoder.xorString(""), TextDecoder.xorDecode(""));
            return;
        }

        for (int i = 0; i < count; i++) {
            NFilterOnClickListener viewListener = listeners.elementAt(i);

            NFilterTO eventArgs = new NFilterTO();

            eventArgs.setFieldName(config.getKeyData());
            eventArgs.setKeyPadType(-2515736638855147762L);
            eventArgs.setFocus(result);

            byte[] key = null;
            String normalData = "";
            String hash = "";
            
            if (entryCount > 0) {

            	if( result == 0 ){

                	// Works on a copy of the first entryCount bytes, so the 0xff filler in freed
                	// positions is excluded.
                	byte[] tempEnc = new byte[entryCount];
                	for( int idx = 0; idx < entryCount; idx ++ ){
                		tempEnc[ idx ] = encryptedBytes[ idx ];
                	}

                    byte[] plainData = NFilterUtils.getInstance().decrypt(tempEnc);
                    normalData = NFilterUtils.getInstance().encryptBase64(plainData);
                    
                    try {

                    	// If key derivation or AES fails, the trace is printed and hash stays
                    	// empty, so the AES field is not set and the dummy data is built from the
                    	// hash of an empty string.
                    	key = encryptText(engine.getDataText());
	                    hash = CipherHelper.getInstance().aesEncrypt(key, plainData);

						eventArgs.setAESEncData(hash);

					} catch (Exception e) {
						e.printStackTrace();
					}
                    
                    if( plainDataEnabled ){
                    	eventArgs.setPlainData( NFilterUtils.base64Encode(tempEnc) );
                    }
                    
                    eventArgs.setPlainLength(entryCount);
                    
                    if( plainNormalEnabled ){
                    	eventArgs.setPlainNormalData(normalData);
                    }

                    eventArgs.setDeleting( deleting );
     
                    // encData is the primary text followed by the encoded output bytes, with
                    // encodedPrefix in between only when the result-sent flag is false.
                    String data = engine.encodeBytes( config.getOutputBytes() );
                    
                    if( config.isResultSent() ){
                    	eventArgs.setEncData(engine.getPrimaryText() + data);
                    	NFilterLOG.i( StringDecoder.xorString(""), TextDecoder.xorDecode("") + engine.getPrimaryText());
                    }else{
                    	eventArgs.setEncData(engine.getPrimaryText() + encodedPrefix + data);
                    	NFilterLOG.i( StringDecoder.xorString(""), TextDecoder.xorDecode("") + engine.getPrimaryText());
                        NFilterLOG.i( StringDecoder.xorString(""), TextDecoder.xorDecode("") + new String( NFilterUtils.base64Decode( encodedPrefix )));
                        NFilterLOG.i( StringDecoder.xorString(""), TextDecoder.xorDecode("") + data);
                    }

                    // The dummy string has one character per entry, taken from the hash at
                    // permuted positions, so its length follows the entry count.
                    eventArgs.setDummyData(permuteString( NFilterUtils.getInstance().getSHA256(hash), entryCount));

                    // The decrypted digits are zeroed after use; this repeats for each listener
                    // because every listener's event decrypts again.
                    for(int idx = 0; idx < plainData.length; idx ++){
                    	plainData[ idx ] = 0x00;
                    }
				}
            } else {
                eventArgs.setPlainData( null );
                eventArgs.setEncData( "" );
                eventArgs.setDummyData( "" );
                eventArgs.setPlainLength( 0 );
            }

            viewListener.onNFilterClick(eventArgs);
        }
    }

    /**
     * Picks maskCount characters of str at the first maskCount positions of a permutation of
     * maxLength: with positions {5, 0, 2, ...} and maskCount 3, the result is str[5], str[0],
     * str[2]. Every picked position must be below str.length().
     */
    private String permuteString( String str, int maskCount ){
 
    	char[] chars = new char[ maskCount ];
        int[] indices = NFilterUtils.getInstance().permutation( maxLength );

        for( int idx = 0; idx < maskCount; idx ++ ){
			chars[ idx ]  = str.charAt( indices[ idx ] );
        }

        return new String( chars );
    }
    
    /**
     * Each call draws new blank positions through the engine; no layout is applied here.
     */
    public static int[] getKeyOrder( AlphaKeyboard es ){
    	
    	return es.shuffleKeys();
    }
    
    /**
     * Records one tap. The tapped digit's position in pattern is written into a random slot of a
     * random digit array from the engine, and the whole array joined as text becomes the stored
     * entry. Example: array {4, 1, 7}, mask 1, position 6 gives "467". Taps beyond maxLength are
     * ignored.
     */
    private void handleKeyClick(View v, int[] keyMap, int[] pattern) {

        deleting = false;

        if( maxLength == entryCount ){
            return;
        }

        String buffer = "";
        String value = "";
		int seed = -1;
		int[] lengthMask;
		int mask = -1;

		byte[] bytes = engine.readSpan( 1, 10 );
        // Both bytes are masked to 0-255; mask must be a valid index into the digit array returned
        // for seed.
        seed = bytes[ 0 ] & 0xff;
        mask = bytes[ 1 ] & 0xff;

        lengthMask = engine.toDigitArray( seed );
        // The tag gives the slot, keyMap gives the digit in that slot, and indexInArray gives
        // where that digit's value sits in pattern, or -1.
        lengthMask[ mask ] = indexInArray( keyMap[ Integer.valueOf( getTagValue( v ))], pattern );
        for(int idx = 0; idx < lengthMask.length; idx ++ ){
        	value += lengthMask[ idx ] + "";
        }

        // The padding grows by one unit per stored entry, and only the byte at position entryCount
        // of the encrypted padding-plus-digit is kept, so each position is encrypted against a
        // different prefix.
        for(int i = 0; i < entryCount; i++){
        	buffer += TextDecoder.xorDecode("");
        }

        // tmpValues refers to the same array as encryptedBytes, so this write updates the field.
        byte[] tmpValues = encryptedBytes;
    	tmpValues[ entryCount ] = NFilterUtils.getInstance().nSaferEncryptIntenal((buffer + keyMap[ Integer.valueOf( getTagValue( v ))]).getBytes() )[ entryCount ];
    	
        typedValues[entryCount] = value;
        entryCount++;

        // config's output bytes are rebuilt from all stored mask strings on every tap, then
        // listeners get the new state.
        String dataString = "";
        for(int i = 0; i < entryCount; i++){
            if( !typedValues[i].equals(null) ){
                dataString += typedValues[i];
            }else{
                NFilterLOG.i( StringDecoder.xorString(""), TextDecoder.xorDecode(""));
            }
        }

        config.setOutputBytes( dataString.getBytes() );
        notifyListeners(0);
    }

    /**
     * The public static accessors from here down let other classes, such as the key listeners,
     * reach this instance's private state and methods.
     */
    public static int getSelectedIndex(AlphaKeyboard es) {
    	return es.selectedIndex;
    }

    public static int setSelectedIndex(AlphaKeyboard es, int savedIndex) {
    	
    	es.selectedIndex = savedIndex;
        return savedIndex;
    }

    public static int lookupEnabledIndexOf( AlphaKeyboard es, Integer index ){
    	
    	return es.lookupEnabledIndex( index );
    }

    public static LinearLayout getKeypadLayout( AlphaKeyboard es ){
    	
    	return es.keypadLayout;
    }

    public static String getTagValueOf( AlphaKeyboard es, View v ){
    	
    	return es.getTagValue( v );
    }
    
    public static void notifyListenersOf( AlphaKeyboard es, long val ){
    	
    	es.notifyListeners( val );
    }
    
    public static void handleKeyClickOf( AlphaKeyboard es, View v, int[] keyMap, int[] pattern ){
    	
    	es.handleKeyClick( v, keyMap, pattern );
    }

    public static void applyKeyLayoutOf( AlphaKeyboard es, int[] keyArr ){
    	
    	es.applyKeyLayout( keyArr );
    }
    
    /**
     * Returns the live array, not a copy; later layouts overwrite it.
     */
    public static int[] getEnabledIndices( AlphaKeyboard es ){
    	
    	return es.enabledIndices;
    }
    
    /**
     * The button must hold a drawable, since its callback is cleared without a null check;
     * recycling a BitmapDrawable's bitmap makes it unusable for any view still drawing it.
     */
    private void releaseButton( ImageButton button ){
    	Drawable btnDrawable = button.getDrawable();
    	
        if( btnDrawable instanceof BitmapDrawable ){
        	BitmapDrawable btnBitmap = (BitmapDrawable) btnDrawable;
        	btnBitmap.getBitmap().recycle();
        }
        
        btnDrawable.setCallback( null );
    }

    /**
     * Clears and zeroes the entry arrays before dropping them, then drops the buttons and prefix.
     * onResume reallocates typedValues and encryptedBytes, but nothing here restores buttons.
     */
    @Override
    public void release() {
        
        if( typedValues != null ){
        	int size = typedValues.length;
            for(int i = 0; i < size; i++){
                typedValues[i] = null;
            }

            typedValues = null;
        }

        if( encryptedBytes != null ){
        	int byteSize = encryptedBytes.length;
        	
        	for( int i = 0; i < byteSize; i ++ ){
        		encryptedBytes[ i ] = 0x00;
        	}

        	encryptedBytes = null;
        }
        
        buttons = null;
        encodedPrefix = null;

        super.release();
    }

    @Override
    public void dispose() {

        // Any exception while recycling buttons or detaching layout listeners stops that work
        // early, but the finally block still runs release.
        try{
            for (int i = 0; i < buttons.length; i++) {
                recycleView( buttons[i] );
                buttons[ i ] = null;
            }

            buttons = null;

            if( keypadLayout != null ){
                keypadLayout.setOnClickListener( null );
                keypadLayout.setOnTouchListener( null );
                keypadLayout.setOnLongClickListener( null );
                keypadLayout.setAnimation( null );
            }
        }catch( Exception e ){
            return;
        }finally{
            release();
        }
    }

    /**
     * Removes the most recent entry: its mask becomes null, its encrypted byte 0xff and its char
     * 0. With three entries, position 2 is cleared and the output is rebuilt from positions 0 and
     * 1. With no entries, listeners just get an empty event.
     */
    @Override
    public void onCancel() {

        if (entryCount - 1 == -1) {
            notifyListeners(0);
        } else {

            typedValues[entryCount - 1] = null;
            encryptedBytes[ entryCount - 1 ] = (byte)0xff;
            charBuffer[ entryCount - 1 ] = 0x00;

            if( entryCount > 0 ){
            	entryCount--;
            }

            // A nonzero minimum length marks the next event as a deletion until the next tap
            // clears the flag.
            if( config.getMinLength() != 0 ){
            	deleting = true;
            }
            
            String dataString = "";
            for(int i = 0; i < entryCount; i++){
                if( !typedValues[i].equals(null) ){
                    dataString += typedValues[i];
                }else{
                	NFilterLOG.i( StringDecoder.xorString(""), TextDecoder.xorDecode(""));
                }
            }

            // The codec is reinitialised before the output bytes and event are rebuilt from the
            // remaining entries.
            engine.initCodec();
            config.setOutputBytes( dataString.getBytes() );
            notifyListeners(0);
        }
    }

    /** Hands the given focus value (prev / next / done) to the keypad's listeners. */
    public static class FocusClickListener implements View.OnClickListener {
        public final AlphaKeyboard owner;
        public final long focus;
        public FocusClickListener(AlphaKeyboard owner, long focus) {
            this.owner = owner;
            this.focus = focus;
        }
        @Override
        public void onClick(View v) {
            notifyListenersOf(owner, focus);
        }
    }
}
