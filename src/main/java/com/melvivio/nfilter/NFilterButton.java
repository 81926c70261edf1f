/*
 * A keypad-style ImageButton that rebuilds its own content description each time an accessibility
 * event is initialized, so a screen reader announces a label looked up from the view's tag instead
 * of anything drawn on the button. The tag is split into fields: the first two are parsed as row
 * and column into a string table, the fourth picks the table, and the third can short-circuit to a
 * fixed text, while the system language picks one of two lookup methods. A description is built
 * only when a headset is reported plugged or speaker output is enabled through
 * setUseTalkbackViaSpeaker; otherwise it is cleared. On API levels above 25 with a spoken-feedback
 * service running, accessibility clicks are also replayed as touch-up events to the listener
 * captured in setOnTouchListener. The flags, the listener and the context are instance state set
 * by the setters and constructors and read on every accessibility event.
 */
package com.melvivio.nfilter;

import android.accessibilityservice.AccessibilityServiceInfo;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityManager;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.ImageButton;

import com.melvivio.nfilter.util.HeadSetIntentReceiver;

@SuppressLint("NewApi")
public class NFilterButton extends ImageButton
{
    private static final String lookupKeyOne = FlagFileStore.decodeText("");
    private static final String lookupKeyTwo = ViewUtils.decodeText("");
    private static final String lookupKeyThree = FlagFileStore.decodeText("");
    private final int modeOne = 1001;
    private final int modeTwo = 2001;
    private final int modeThree = 2002;
    private final int modeFour = 3001;
    /**
     * When true, labels are built even without a plugged headset; set only by
     * setUseTalkbackViaSpeaker and checked in onInitializeAccessibilityEvent.
     */
    private boolean talkbackViaSpeaker = false;
    /**
     * When true, the tag is ignored and one of two fixed, language-dependent descriptions from
     * updateContentDescription is used instead.
     */
    private boolean serialBlankButton = false;
    /**
     * Kept alongside the superclass registration so onInitializeAccessibilityEvent can call the
     * same listener directly; stays null until setOnTouchListener is called.
     */
    private OnTouchListener touchListener = null;
    /**
     * Every table here has four rows of 10, 10, 9 and 7 entries, so valid row indexes are 0 to 3
     * and valid columns are 0 to 9, 0 to 9, 0 to 8 and 0 to 6; a tag whose first two fields fall
     * outside that shape throws on lookup. This table is shared by both lookup methods used below.
     */
    private final String[][] primaryTable = new String[][] {
            {FlagFileStore.decodeText(""), ViewUtils.decodeText(""), FlagFileStore.decodeText(""), ViewUtils.decodeText(""), FlagFileStore.decodeText(""), ViewUtils.decodeText(""), FlagFileStore.decodeText(""), ViewUtils.decodeText(""), FlagFileStore.decodeText(""), ViewUtils.decodeText("")},
            {FlagFileStore.decodeText(""), ViewUtils.decodeText(""), FlagFileStore.decodeText(""), ViewUtils.decodeText(""), FlagFileStore.decodeText(""), ViewUtils.decodeText(""), FlagFileStore.decodeText(""), ViewUtils.decodeText(""), FlagFileStore.decodeText(""), ViewUtils.decodeText("")},
            {FlagFileStore.decodeText(""), ViewUtils.decodeText(""), FlagFileStore.decodeText(""), ViewUtils.decodeText(""), FlagFileStore.decodeText(""), ViewUtils.decodeText(""), FlagFileStore.decodeText(""), ViewUtils.decodeText(""), FlagFileStore.decodeText("")},
            {ViewUtils.decodeText(""), FlagFileStore.decodeText(""), ViewUtils.decodeText(""), FlagFileStore.decodeText(""), ViewUtils.decodeText(""), FlagFileStore.decodeText(""), ViewUtils.decodeText("")}};
    private final String[][] secondaryTable = new String[][] {
            {FlagFileStore.decodeText(""), ViewUtils.decodeText(""), FlagFileStore.decodeText(""), ViewUtils.decodeText(""), FlagFileStore.decodeText(""), ViewUtils.decodeText(""), FlagFileStore.decodeText(""), ViewUtils.decodeText(""), FlagFileStore.decodeText(""), ViewUtils.decodeText("")},
            {FlagFileStore.decodeText(""), ViewUtils.decodeText(""), FlagFileStore.decodeText(""), ViewUtils.decodeText(""), FlagFileStore.decodeText(""), ViewUtils.decodeText(""), FlagFileStore.decodeText(""), ViewUtils.decodeText(""), FlagFileStore.decodeText(""), ViewUtils.decodeText("")},
            {FlagFileStore.decodeText(""), ViewUtils.decodeText(""), FlagFileStore.decodeText(""), ViewUtils.decodeText(""), FlagFileStore.decodeText(""), ViewUtils.decodeText(""), FlagFileStore.decodeText(""), ViewUtils.decodeText(""), FlagFileStore.decodeText("")},
            {ViewUtils.decodeText(""), FlagFileStore.decodeText(""), ViewUtils.decodeText(""), FlagFileStore.decodeText(""), ViewUtils.decodeText(""), FlagFileStore.decodeText(""), ViewUtils.decodeText("")}};
    /**
     * Read by getTertiaryBytes for one value of the tag's fourth field.
     */
    private final String[][] tertiaryTable = new String[][] {
            {FlagFileStore.decodeText(""), ViewUtils.decodeText(""), FlagFileStore.decodeText(""), ViewUtils.decodeText(""), FlagFileStore.decodeText(""), ViewUtils.decodeText(""), FlagFileStore.decodeText(""), ViewUtils.decodeText(""), FlagFileStore.decodeText(""), ViewUtils.decodeText("")},
            {FlagFileStore.decodeText(""), ViewUtils.decodeText(""), FlagFileStore.decodeText(""), ViewUtils.decodeText(""), FlagFileStore.decodeText(""), ViewUtils.decodeText(""), FlagFileStore.decodeText(""), ViewUtils.decodeText(""), FlagFileStore.decodeText(""), ViewUtils.decodeText("")},
            {FlagFileStore.decodeText(""), ViewUtils.decodeText(""), FlagFileStore.decodeText(""), ViewUtils.decodeText(""), FlagFileStore.decodeText(""), ViewUtils.decodeText(""), FlagFileStore.decodeText(""), ViewUtils.decodeText(""), FlagFileStore.decodeText("")}, {ViewUtils.decodeText(""), FlagFileStore.decodeText(""), ViewUtils.decodeText(""), FlagFileStore.decodeText(""), ViewUtils.decodeText(""), FlagFileStore.decodeText(""), ViewUtils.decodeText("")}
    };

    private final String[][] quaternaryTable = new String[][] {
            {FlagFileStore.decodeText(""), ViewUtils.decodeText(""), FlagFileStore.decodeText(""), ViewUtils.decodeText(""), FlagFileStore.decodeText(""), ViewUtils.decodeText(""), FlagFileStore.decodeText(""), ViewUtils.decodeText(""), FlagFileStore.decodeText(""), ViewUtils.decodeText("")},
            {FlagFileStore.decodeText(""), ViewUtils.decodeText(""), FlagFileStore.decodeText(""), ViewUtils.decodeText(""), FlagFileStore.decodeText(""), ViewUtils.decodeText(""), FlagFileStore.decodeText(""), ViewUtils.decodeText(""), FlagFileStore.decodeText(""), ViewUtils.decodeText("")},
            {FlagFileStore.decodeText(""), ViewUtils.decodeText(""), FlagFileStore.decodeText(""), ViewUtils.decodeText(""), FlagFileStore.decodeText(""), ViewUtils.decodeText(""), FlagFileStore.decodeText(""), ViewUtils.decodeText(""), FlagFileStore.decodeText("")}, {ViewUtils.decodeText(""), FlagFileStore.decodeText(""), ViewUtils.decodeText(""), FlagFileStore.decodeText(""), ViewUtils.decodeText(""), FlagFileStore.decodeText(""), ViewUtils.decodeText("")}
    };

    /**
     * Read only by getTertiaryBytes, the lookup used for one system language.
     */
    private final String[][] quinaryTable = new String[][] {
            {FlagFileStore.decodeText(""), ViewUtils.decodeText(""), FlagFileStore.decodeText(""), ViewUtils.decodeText(""),
                FlagFileStore.decodeText(""), ViewUtils.decodeText(""), FlagFileStore.decodeText(""), ViewUtils.decodeText(""), FlagFileStore.decodeText(""), ViewUtils.decodeText("")},
            {FlagFileStore.decodeText(""), ViewUtils.decodeText(""), FlagFileStore.decodeText(""), ViewUtils.decodeText(""), FlagFileStore.decodeText(""), ViewUtils.decodeText(""), FlagFileStore.decodeText(""), ViewUtils.decodeText(""), FlagFileStore.decodeText(""), ViewUtils.decodeText("")},
            {FlagFileStore.decodeText(""), ViewUtils.decodeText(""), FlagFileStore.decodeText(""), ViewUtils.decodeText(""), FlagFileStore.decodeText(""), ViewUtils.decodeText(""), FlagFileStore.decodeText(""), ViewUtils.decodeText(""), FlagFileStore.decodeText("")}, {ViewUtils.decodeText(""), FlagFileStore.decodeText(""), ViewUtils.decodeText(""), FlagFileStore.decodeText(""), ViewUtils.decodeText(""), FlagFileStore.decodeText(""), ViewUtils.decodeText("")}
    };

    /**
     * Read only by getTertiaryBytes, for its last fourth-field value.
     */
    private final String[][] senaryTable = new String[][] {
            {FlagFileStore.decodeText(""), ViewUtils.decodeText(""), FlagFileStore.decodeText(""), ViewUtils.decodeText(""), FlagFileStore.decodeText(""), ViewUtils.decodeText(""), FlagFileStore.decodeText(""), ViewUtils.decodeText(""), FlagFileStore.decodeText(""), ViewUtils.decodeText("")},
            {FlagFileStore.decodeText(""), ViewUtils.decodeText(""), FlagFileStore.decodeText(""), ViewUtils.decodeText(""), FlagFileStore.decodeText(""), ViewUtils.decodeText(""), FlagFileStore.decodeText(""), ViewUtils.decodeText(""), FlagFileStore.decodeText(""), ViewUtils.decodeText("")},
            {FlagFileStore.decodeText(""), ViewUtils.decodeText(""), FlagFileStore.decodeText(""), ViewUtils.decodeText(""), FlagFileStore.decodeText(""), ViewUtils.decodeText(""), FlagFileStore.decodeText(""), ViewUtils.decodeText(""), FlagFileStore.decodeText("")}, {ViewUtils.decodeText(""), FlagFileStore.decodeText(""), ViewUtils.decodeText(""), FlagFileStore.decodeText(""), ViewUtils.decodeText(""), FlagFileStore.decodeText(""), ViewUtils.decodeText("")}
    };

    /**
     * Read only by getSecondaryBytes, the lookup used for every other language.
     */
    private final String[][] septenaryTable = new String[][] {{FlagFileStore.decodeText(""), ViewUtils.decodeText(""), FlagFileStore.decodeText(""), ViewUtils.decodeText(""), FlagFileStore.decodeText(""), ViewUtils.decodeText(""), FlagFileStore.decodeText(""), ViewUtils.decodeText(""), FlagFileStore.decodeText(""), ViewUtils.decodeText("")},
        {FlagFileStore.decodeText(""), ViewUtils.decodeText(""), FlagFileStore.decodeText(""), ViewUtils.decodeText(""), FlagFileStore.decodeText(""), ViewUtils.decodeText(""), FlagFileStore.decodeText(""), ViewUtils.decodeText(""), FlagFileStore.decodeText(""), ViewUtils.decodeText("")},
        {FlagFileStore.decodeText(""), ViewUtils.decodeText(""), FlagFileStore.decodeText(""), ViewUtils.decodeText(""), FlagFileStore.decodeText(""), ViewUtils.decodeText(""), FlagFileStore.decodeText(""), ViewUtils.decodeText(""), FlagFileStore.decodeText("")}, {ViewUtils.decodeText(""), FlagFileStore.decodeText(""), ViewUtils.decodeText(""), FlagFileStore.decodeText(""), ViewUtils.decodeText(""), FlagFileStore.decodeText(""), ViewUtils.decodeText("")}};
    /**
     * Read only by getSecondaryBytes, for its last fourth-field value.
     */
    private final String[][] octonaryTable = new String[][] {
            {FlagFileStore.decodeText(""), ViewUtils.decodeText(""), FlagFileStore.decodeText(""), ViewUtils.decodeText(""), FlagFileStore.decodeText(""), ViewUtils.decodeText(""), FlagFileStore.decodeText(""), ViewUtils.decodeText(""), FlagFileStore.decodeText(""), ViewUtils.decodeText("")},
            {FlagFileStore.decodeText(""), ViewUtils.decodeText(""), FlagFileStore.decodeText(""), ViewUtils.decodeText(""), FlagFileStore.decodeText(""), ViewUtils.decodeText(""), FlagFileStore.decodeText(""), ViewUtils.decodeText(""), FlagFileStore.decodeText(""), ViewUtils.decodeText("")},
            {FlagFileStore.decodeText(""), ViewUtils.decodeText(""), FlagFileStore.decodeText(""), ViewUtils.decodeText(""), FlagFileStore.decodeText(""), ViewUtils.decodeText(""), FlagFileStore.decodeText(""), ViewUtils.decodeText(""), FlagFileStore.decodeText("")}, {ViewUtils.decodeText(""), FlagFileStore.decodeText(""), ViewUtils.decodeText(""), FlagFileStore.decodeText(""), ViewUtils.decodeText(""), FlagFileStore.decodeText(""), ViewUtils.decodeText("")}};


    /**
     * Held for the accessibility service lookup and for the headset receiver singleton; every
     * constructor sets it, so it is non-null once the view exists.
     */
    private Context context;

    public NFilterButton(Context context) {
        super(context);
        this.context = context;
    }

    public NFilterButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public NFilterButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

	/**
	 * Gives buttons flagged through setIsSerialBlankButton a fixed description that depends only
	 * on the system language, choosing between exactly two texts.
	 */
	private void updateContentDescription() {
		if (this.getSystemLanguage().equals(ViewUtils.decodeText(""))) {
			this.setContentDescription(FlagFileStore.decodeText(""));
		}
		else {
			this.setContentDescription(ViewUtils.decodeText(""));
		}
    }

    private byte[] getPrimaryBytes(String[] obfuscatedStr) {
        if (obfuscatedStr[2].equals(ViewUtils.decodeText(""))) {
            return FlagFileStore.decodeText("").getBytes();
        }

        if (obfuscatedStr[3].equals(ViewUtils.decodeText(""))) {
            return primaryTable[Integer.parseInt(obfuscatedStr[0])][Integer.parseInt(obfuscatedStr[1])].getBytes();
        } else if (obfuscatedStr[3].equals(FlagFileStore.decodeText(""))) {
            return secondaryTable[Integer.parseInt(obfuscatedStr[0])][Integer.parseInt(obfuscatedStr[1])].getBytes();
        } else if (obfuscatedStr[3].equals(ViewUtils.decodeText(""))) {
            return tertiaryTable[Integer.parseInt(obfuscatedStr[0])][Integer.parseInt(obfuscatedStr[1])].getBytes();
        } else if (obfuscatedStr[3].equals(FlagFileStore.decodeText(""))) {
            return quaternaryTable[Integer.parseInt(obfuscatedStr[0])][Integer.parseInt(obfuscatedStr[1])].getBytes();
        }
        return null;
    }

    /**
     * Resolves a split tag to label bytes for languages other than the one handled by
     * getTertiaryBytes: fields 0 and 1 are parsed as row and column, field 3 picks the table. For
     * example fields 1 and 4 with the first matching selector give primaryTable[1][4]. A
     * non-numeric index throws NumberFormatException, and a selector matching none of the four
     * branches returns null.
     */
    private byte[] getSecondaryBytes(String[] obfuscatedStr) {
        // A matching third field returns a fixed text without parsing the indexes, so such tags
        // need no valid numbers.
        if (obfuscatedStr[2].equals(FlagFileStore.decodeText(""))) {
            return ViewUtils.decodeText("").getBytes();
        }

        // The four branches are tested in order and the first equal selector wins, so if two
        // selector strings were equal the later table could never be reached.
        if (obfuscatedStr[3].equals(FlagFileStore.decodeText(""))) {
            return primaryTable[Integer.parseInt(obfuscatedStr[0])][Integer.parseInt(obfuscatedStr[1])].getBytes();
        } else if (obfuscatedStr[3].equals(ViewUtils.decodeText(""))) {
            return septenaryTable[Integer.parseInt(obfuscatedStr[0])][Integer.parseInt(obfuscatedStr[1])].getBytes();
        } else if (obfuscatedStr[3].equals(FlagFileStore.decodeText(""))) {
            return tertiaryTable[Integer.parseInt(obfuscatedStr[0])][Integer.parseInt(obfuscatedStr[1])].getBytes();
        } else if (obfuscatedStr[3].equals(ViewUtils.decodeText(""))) {
            return octonaryTable[Integer.parseInt(obfuscatedStr[0])][Integer.parseInt(obfuscatedStr[1])].getBytes();
        }
        return null;
    }

    /**
     * Same scheme as getSecondaryBytes, but with its own short-circuit text and with quinaryTable
     * and senaryTable as the second and fourth choices; primaryTable and tertiaryTable are shared
     * between the two lookups.
     */
    private byte[] getTertiaryBytes(String[] obfuscatedStr) {
        // Checked before any parsing, so a tag carrying this third field never reaches
        // Integer.parseInt.
        if (obfuscatedStr[2].equals(ViewUtils.decodeText(""))) {
            return FlagFileStore.decodeText("").getBytes();
        }

        if (obfuscatedStr[3].equals(ViewUtils.decodeText(""))) {
            return primaryTable[Integer.parseInt(obfuscatedStr[0])][Integer.parseInt(obfuscatedStr[1])].getBytes();
        } else if (obfuscatedStr[3].equals(FlagFileStore.decodeText(""))) {
            return quinaryTable[Integer.parseInt(obfuscatedStr[0])][Integer.parseInt(obfuscatedStr[1])].getBytes();
        } else if (obfuscatedStr[3].equals(ViewUtils.decodeText(""))) {
            return tertiaryTable[Integer.parseInt(obfuscatedStr[0])][Integer.parseInt(obfuscatedStr[1])].getBytes();
        } else if (obfuscatedStr[3].equals(FlagFileStore.decodeText(""))) {
            return senaryTable[Integer.parseInt(obfuscatedStr[0])][Integer.parseInt(obfuscatedStr[1])].getBytes();
        }
        return null;
    }

    /**
     * Returns the language code of the current configuration's locale, which decides between the
     * two lookup methods and the two fixed descriptions.
     */
    private String getSystemLanguage() {
        return getResources().getConfiguration().locale.getLanguage();
    }

	/**
	 * Reports whether any enabled spoken-feedback accessibility service comes from a package whose
	 * name contains a fixed substring; it runs on every accessibility event initialization.
	 */
	public boolean isTalkBackServiceEnabled() {
		AccessibilityManager accessibilityManager = (AccessibilityManager) context
                .getSystemService(ViewUtils.decodeText(""));
		
		// Only services registered with FEEDBACK_SPOKEN are listed, so services giving other kinds
		// of feedback are never checked; an empty list returns false.
		for (AccessibilityServiceInfo serviceInfo : accessibilityManager
                .getEnabledAccessibilityServiceList(AccessibilityServiceInfo.FEEDBACK_SPOKEN)) {
			String pkgname = serviceInfo.getResolveInfo().serviceInfo.packageName;
			// Substring rather than exact matching, so any package name containing the text
			// counts, and the first hit ends the loop.
			if (pkgname.contains(FlagFileStore.decodeText(""))) {
				return true;
			}
		}
		return false;
	}

    @Override
    @TargetApi(16)
    public boolean onHoverEvent(MotionEvent event) {
        // On a hover enter, which touch exploration sends when a finger moves onto the view, the
        // button asks for accessibility focus at once so it is announced without waiting for the
        // service to move focus; the action constant exists only from API 16, hence the version
        // check. The event still goes to the superclass afterwards.
        if (event.getAction() == MotionEvent.ACTION_HOVER_ENTER && Build.VERSION.SDK_INT > 15) {
            this.performAccessibilityAction(AccessibilityNodeInfo.ACTION_ACCESSIBILITY_FOCUS, null);
        }
        return super.onHoverEvent(event);

    }

    /**
     * Sets the content description first and calls the superclass last, so the event built by the
     * superclass already carries the new text; reversing the order would announce the previous
     * label.
     */
    @Override
    public void onInitializeAccessibilityEvent(AccessibilityEvent event) {

        boolean talkbackOn = isTalkBackServiceEnabled();

		// With spoken feedback on, pass accessibility clicks to the touch listener as a touch-up event
		if (Build.VERSION.SDK_INT > 25 && talkbackOn && touchListener != null) {
			// The synthetic event has equal down and event times, position 0,0 and no meta state,
			// so the listener sees a bare touch-up at the view's top-left corner and must not rely
			// on coordinates.
			if(event.getEventType() == AccessibilityEvent.TYPE_VIEW_CLICKED) {
            	MotionEvent motionEvent = MotionEvent.obtain(event.getEventTime(),
        			event.getEventTime(),
        			MotionEvent.ACTION_UP,0,0,0);
				touchListener.onTouch(NFilterButton.this , motionEvent);
			}
		}

        // Labels come from the tag only when a headset is plugged or speaker output is allowed,
        // and only if a tag exists; a null tag falls to the else branch even with a headset.
        if ((HeadSetIntentReceiver.getInstance(context).getHeadsetPlugged() || talkbackViaSpeaker) && this.getTag() != null) {
            // The blank-button flag takes priority over any tag content.
            if (serialBlankButton) {
                updateContentDescription();
            } else {

                // The tag may be any object; its toString form is what gets split into fields.
                String original = this.getTag().toString();
                String[] obfuscatedStr = original.split(ViewUtils.decodeText(""));
                // Tags with three or more fields go through table lookup; shorter ones are used as
                // given.
                if (obfuscatedStr.length > 2) {
                    // One language goes through getTertiaryBytes and may get a prefix; every other
                    // language uses getSecondaryBytes unchanged.
                    if (this.getSystemLanguage().equals(FlagFileStore.decodeText(""))) {
                        // The table string is turned into bytes and back with the platform default
                        // charset in both directions.
                        String good = new String(getTertiaryBytes(obfuscatedStr));
                        // The prefix is considered only for two values of the fourth field; any
                        // other selector sets the looked-up text as is.
                        if (!obfuscatedStr[3].equals(ViewUtils.decodeText("")) && !obfuscatedStr[3].equals(FlagFileStore.decodeText(""))) {
                            this.setContentDescription(good);
                        } else {
                            // String.matches requires the whole label to match the pattern, not
                            // just part of it, before the fixed prefix is prepended.
                            if (this.matchesPattern(good)) {
                                this.setContentDescription(ViewUtils.decodeText("") + good);
                            } else {
                                this.setContentDescription(good);
                            }
                        }
                    } else {
                        // Other languages never get the prefix, whatever the fourth field holds.
                        this.setContentDescription(new String(getSecondaryBytes(obfuscatedStr)));
                    }
                }
                else {
					// With fewer than three fields the second field is used verbatim; for example
					// a two-field tag speaks its second field.
					this.setContentDescription(obfuscatedStr[1]);
                }
            }
        }
        else {
            // Without a headset or speaker permission, only blank buttons with no tag keep a
            // description; every other case is cleared so the label is not spoken.
            if (this.getTag() == null && serialBlankButton) {
                updateContentDescription();
            } else {
                // An empty description rather than null, so the previous label cannot linger
                // between events.
                this.setContentDescription("");
            }
        }
        super.onInitializeAccessibilityEvent(event);
    }
    
    @Override
    @TargetApi(14)
    public void onInitializeAccessibilityNodeInfo(AccessibilityNodeInfo info) {
        super.onInitializeAccessibilityNodeInfo(info);
    }

    @Override
    @TargetApi(14)
    public void onPopulateAccessibilityEvent(AccessibilityEvent event) {
        // Superclass population runs only above API level 25; below that the event carries just
        // what onInitializeAccessibilityEvent set, which is the content description chosen there.
        if (Build.VERSION.SDK_INT > 25) {
            super.onPopulateAccessibilityEvent(event);
        }
    }
    
    /**
     * Read on every accessibility event, so it can change between events without rebuilding the
     * view.
     */
    public void setIsSerialBlankButton(boolean value){
    	this.serialBlankButton = value;
    }

	/**
	 * Stores the listener before passing it on, so normal touches and the replayed accessibility
	 * clicks reach the same object; passing null clears both and stops the replay.
	 */
	@Override
	public void setOnTouchListener (OnTouchListener listener) {
		this.touchListener = listener;
    	super.setOnTouchListener(listener);
	}

    /**
     * Lets labels be produced while no headset is plugged, for example when spoken output goes
     * through the device speaker.
     */
    public void setUseTalkbackViaSpeaker(boolean talkbackViaSpeaker) {
        this.talkbackViaSpeaker = talkbackViaSpeaker;
    }

	/**
	 * Compiles the pattern on every call; a null input throws NullPointerException rather than
	 * returning false.
	 */
	public boolean matchesPattern(String input) {
		String pattern = FlagFileStore.decodeText("");
		return input.matches(pattern);
	}

}
