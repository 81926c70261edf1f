/*
 * Connects one form screen to an IntroServiceJoinSmsAuthViewModel. Four EditTexts stay in two-way
 * sync with string fields of the model, two TextViews show its mdn and authCountDown LiveData
 * values, and two buttons take their enabled state and label from it. Observed fields and the
 * model itself set bits in one dirty mask under a lock. requestRebind then leads to
 * executeBindings, which takes and clears that mask, re-reads only the fields whose bits are set,
 * re-registers their observers and pushes the values into the views. Clicks reach
 * _internalCallbackOnClick by numeric id, which either moves focus to an EditText or asks the
 * model for an SMS auth number.
 */
package com.priralio.smartotp.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.priralio.smartotp.R;

/**
 * Implements the callback OnClickListener's Listener interface so that each click listener built
 * in the constructor can call back into _internalCallbackOnClick with its own id.
 */
public class FragmentIntroJoinSmsAuthBindingImpl extends FragmentIntroJoinSmsAuthBinding implements com.priralio.smartotp.generated.callback.OnClickListener.Listener {

    /**
     * Null because the layout pulls in no included layouts, so mapBindings has nothing extra to
     * expand.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps view ids that carry no binding expression to fixed slots in the bindings array. Slots 0
     * to 12 hold the bound views whose tags the constructor clears, and these ids take 13 to 30,
     * which gives the array size of 31 passed to mapBindings.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // The slot number in each put must match the cast in the constructor's super call. For
        // example, R.id.cl_mdn goes to 28, and bindings[28] is passed as a ConstraintLayout, so
        // moving a slot here means moving it there too.
        sViewsWithIds.put(R.id.textView_title, 13);
        sViewsWithIds.put(R.id.textView_content, 14);
        sViewsWithIds.put(R.id.noname1, 15);
        sViewsWithIds.put(R.id.noname2, 16);
        sViewsWithIds.put(R.id.noname3, 17);
        sViewsWithIds.put(R.id.view_name_underline, 18);
        sViewsWithIds.put(R.id.view_first_social_security_num_underline, 19);
        sViewsWithIds.put(R.id.divider_social_security_number, 20);
        sViewsWithIds.put(R.id.view_second_social_security_num_underline, 21);
        sViewsWithIds.put(R.id.noname6, 22);
        sViewsWithIds.put(R.id.noname7, 23);
        sViewsWithIds.put(R.id.noname8, 24);
        sViewsWithIds.put(R.id.noname9, 25);
        sViewsWithIds.put(R.id.noname10, 26);
        sViewsWithIds.put(R.id.noname11, 27);
        sViewsWithIds.put(R.id.cl_mdn, 28);
        sViewsWithIds.put(R.id.view_mdn_underline, 29);
        sViewsWithIds.put(R.id.view_auth_number_underline, 30);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    // listeners
    @Nullable
    private final android.view.View.OnClickListener mCallback2;
    @Nullable
    private final android.view.View.OnClickListener mCallback3;
    @Nullable
    private final android.view.View.OnClickListener mCallback4;
    @Nullable
    private final android.view.View.OnClickListener mCallback5;
    @Nullable
    private final android.view.View.OnClickListener mCallback6;
    /**
     * Inverse half of the two-way binding from firstEditText to model.smsAuthNumber.
     * executeBindings installs it as the after-text-changed hook, so it runs once per edit.
     */
    private androidx.databinding.InverseBindingListener smsAuthNumberListener = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of model.smsAuthNumber.get()
            //         is model.smsAuthNumber.set((java.lang.String) value)
            // model
            com.priralio.smartotp.ui.viewmodel.intro.IntroServiceJoinSmsAuthViewModel model = mModel;
            // model.smsAuthNumber
            androidx.databinding.ObservableField<java.lang.String> modelSmsAuthNumber = null;
            // text of firstEditText
            java.lang.String modelSmsAuthNumberGetFirstEditTextGetText = null;
            // model.smsAuthNumber != null
            boolean modelSmsAuthNumberJavaLangObjectNull = false;
            // firstEditText
            android.widget.EditText firstEditText = FragmentIntroJoinSmsAuthBindingImpl.this.firstEditText;



            // getTextString turns the EditText's current text into a String before anything about
            // the model is known.
            modelSmsAuthNumberGetFirstEditTextGetText = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(firstEditText);
            // Two-stage null guard: with no model bound, or with a model whose getSmsAuthNumber
            // returns null, the typed text is dropped instead of throwing.
            modelSmsAuthNumberJavaLangObjectNull = (model) != (null);
            if (modelSmsAuthNumberJavaLangObjectNull) {




                modelSmsAuthNumber = model.getSmsAuthNumber();
                modelSmsAuthNumberJavaLangObjectNull = (modelSmsAuthNumber) != (null);
                if (modelSmsAuthNumberJavaLangObjectNull) {




                    // Setting the ObservableField notifies its observers. Through registration
                    // slot 4 this reaches onSmsAuthNumberChange, which sets bit 0x10 and schedules
                    // a rebind that writes the same text back into firstEditText.
                    modelSmsAuthNumber.set(((java.lang.String) (modelSmsAuthNumberGetFirstEditTextGetText)));
                }
            }
        }
    };
    /**
     * Same pattern for secondEditText, whose text is written into model.firstSocialSecurityNumber
     * (registration slot 1). Note that the EditText and field names are offset by one.
     */
    private androidx.databinding.InverseBindingListener firstSocialSecurityNumberListener = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of model.firstSocialSecurityNumber.get()
            //         is model.firstSocialSecurityNumber.set((java.lang.String) value)
            // model
            com.priralio.smartotp.ui.viewmodel.intro.IntroServiceJoinSmsAuthViewModel model = mModel;
            // model.firstSocialSecurityNumber
            androidx.databinding.ObservableField<java.lang.String> modelFirstSocialSecurityNumber = null;
            // text of secondEditText
            java.lang.String modelFirstSocialSecurityNumberGetSecondEditTextGetText = null;
            // model.firstSocialSecurityNumber != null
            boolean modelFirstSocialSecurityNumberJavaLangObjectNull = false;
            // secondEditText
            android.widget.EditText secondEditText = FragmentIntroJoinSmsAuthBindingImpl.this.secondEditText;



            modelFirstSocialSecurityNumberGetSecondEditTextGetText = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(secondEditText);
            modelFirstSocialSecurityNumberJavaLangObjectNull = (model) != (null);
            if (modelFirstSocialSecurityNumberJavaLangObjectNull) {




                modelFirstSocialSecurityNumber = model.getFirstSocialSecurityNumber();
                modelFirstSocialSecurityNumberJavaLangObjectNull = (modelFirstSocialSecurityNumber) != (null);
                if (modelFirstSocialSecurityNumberJavaLangObjectNull) {




                    // If the model or its field is null, the edit is lost; otherwise this set
                    // marks bit 0x2 through onFirstSocialSecurityNumberChange.
                    modelFirstSocialSecurityNumber.set(((java.lang.String) (modelFirstSocialSecurityNumberGetSecondEditTextGetText)));
                }
            }
        }
    };
    /**
     * Same pattern for thirdEditText, whose text goes to the field returned by model.getName(),
     * observed in slot 5 by onNameFieldChange.
     */
    private androidx.databinding.InverseBindingListener nameListener = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of model.name.get()
            //         is model.name.set((java.lang.String) value)
            // model
            com.priralio.smartotp.ui.viewmodel.intro.IntroServiceJoinSmsAuthViewModel model = mModel;
            // text of thirdEditText
            java.lang.String modelNameGetThirdEditTextGetText = null;
            // model.name
            androidx.databinding.ObservableField<java.lang.String> modelName = null;
            // model.name != null
            boolean modelNameJavaLangObjectNull = false;
            // thirdEditText
            android.widget.EditText thirdEditText = FragmentIntroJoinSmsAuthBindingImpl.this.thirdEditText;



            modelNameGetThirdEditTextGetText = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(thirdEditText);
            modelNameJavaLangObjectNull = (model) != (null);
            if (modelNameJavaLangObjectNull) {




                modelName = model.getName();
                modelNameJavaLangObjectNull = (modelName) != (null);
                if (modelNameJavaLangObjectNull) {




                    modelName.set(((java.lang.String) (modelNameGetThirdEditTextGetText)));
                }
            }
        }
    };
    /**
     * Same pattern for fourthEditText, whose text goes to model.secondSocialSecurityNumber,
     * observed in slot 6.
     */
    private androidx.databinding.InverseBindingListener secondSocialSecurityNumberListener = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of model.secondSocialSecurityNumber.get()
            //         is model.secondSocialSecurityNumber.set((java.lang.String) value)
            // model
            com.priralio.smartotp.ui.viewmodel.intro.IntroServiceJoinSmsAuthViewModel model = mModel;
            // model.secondSocialSecurityNumber
            androidx.databinding.ObservableField<java.lang.String> modelSecondSocialSecurityNumber = null;
            // model.secondSocialSecurityNumber != null
            boolean modelSecondSocialSecurityNumberJavaLangObjectNull = false;
            // text of fourthEditText
            java.lang.String modelSecondSocialSecurityNumberGetFourthEditTextGetText = null;
            // fourthEditText
            android.widget.EditText fourthEditText = FragmentIntroJoinSmsAuthBindingImpl.this.fourthEditText;



            modelSecondSocialSecurityNumberGetFourthEditTextGetText = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(fourthEditText);
            modelSecondSocialSecurityNumberJavaLangObjectNull = (model) != (null);
            if (modelSecondSocialSecurityNumberJavaLangObjectNull) {




                modelSecondSocialSecurityNumber = model.getSecondSocialSecurityNumber();
                modelSecondSocialSecurityNumberJavaLangObjectNull = (modelSecondSocialSecurityNumber) != (null);
                if (modelSecondSocialSecurityNumberJavaLangObjectNull) {




                    modelSecondSocialSecurityNumber.set(((java.lang.String) (modelSecondSocialSecurityNumberGetFourthEditTextGetText)));
                }
            }
        }
    };

    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;

    /**
     * mapBindings walks the root view and fills a 31-slot array from layout tags and
     * sViewsWithIds. The private constructor then hands those slots to the superclass. mDirtyFlags
     * starts at all ones, but invalidateAll at the end of construction overwrites it with 0x200.
     */
    public FragmentIntroJoinSmsAuthBindingImpl(@androidx.annotation.Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 31, sIncludes, sViewsWithIds));
    }
    private FragmentIntroJoinSmsAuthBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 8 is the number of observable registration slots, matching indices 0 to 7 used by
        // updateRegistration, updateLiveDataRegistration and onFieldChange. Each cast must agree
        // with the view type that the layout places in that slot.
        super(bindingComponent, root, 8
            , (android.widget.Button) bindings[12]
            , (android.widget.Button) bindings[8]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[9]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[3]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[28]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[1]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[5]
            , (android.view.View) bindings[20]
            , (android.widget.EditText) bindings[10]
            , (android.widget.EditText) bindings[4]
            , (android.widget.EditText) bindings[2]
            , (android.widget.EditText) bindings[6]
            , (android.widget.ImageButton) bindings[13]
            , (android.widget.Space) bindings[15]
            , (android.widget.ImageView) bindings[26]
            , (android.widget.ImageView) bindings[27]
            , (android.view.View) bindings[16]
            , (android.widget.ScrollView) bindings[17]
            , (android.widget.ImageView) bindings[22]
            , (android.widget.ImageView) bindings[23]
            , (android.widget.ImageView) bindings[24]
            , (android.widget.ImageView) bindings[25]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[14]
            , (android.view.View) bindings[30]
            , (android.view.View) bindings[19]
            , (android.view.View) bindings[29]
            , (android.view.View) bindings[18]
            , (android.view.View) bindings[21]
            );
        // Bound views were located through their layout tags. Those tags are cleared here once
        // their slots have been read.
        this.firstButton.setTag(null);
        this.secondButton.setTag(null);
        this.firstLayout.setTag(null);
        this.secondLayout.setTag(null);
        this.fourthLayout.setTag(null);
        this.fifthLayout.setTag(null);
        this.firstEditText.setTag(null);
        this.secondEditText.setTag(null);
        this.thirdEditText.setTag(null);
        this.fourthEditText.setTag(null);
        // The root ConstraintLayout comes from slot 0 and is kept in this class rather than passed
        // to the superclass.
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.firstTextView.setTag(null);
        this.secondTextView.setTag(null);
        // setRootTag associates this binding with the root view so that the binding can be looked
        // up from the view later.
        setRootTag(root);
        // listeners
        mCallback2 = new com.priralio.smartotp.generated.callback.OnClickListener(this, 4);
        // These ids are the sourceId values switched on in _internalCallbackOnClick. 4 asks the
        // model for an SMS auth number, 5 focuses firstEditText, 1 thirdEditText, 2 secondEditText
        // and 3 fourthEditText. A field's own number therefore does not match its id.
        mCallback3 = new com.priralio.smartotp.generated.callback.OnClickListener(this, 5);
        mCallback4 = new com.priralio.smartotp.generated.callback.OnClickListener(this, 1);
        mCallback5 = new com.priralio.smartotp.generated.callback.OnClickListener(this, 2);
        mCallback6 = new com.priralio.smartotp.generated.callback.OnClickListener(this, 3);
        // Called after the callbacks are assigned, so the first binding pass, which attaches click
        // listeners and text watchers under bit 0x200, finds them set.
        invalidateAll();
    }

    /**
     * Replaces the mask with 0x200 rather than ORing into it. Every mask tested in executeBindings
     * includes 0x200, so the next pass re-reads every model value and re-attaches all listeners
     * and watchers.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x200L;
        }
        requestRebind();
    }

    /**
     * Returns true while any dirty bit is set, that is, between a change being recorded and
     * executeBindings clearing the mask.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Only variable id 6, the model, belongs to this layout. Any other id leaves the binding
     * unchanged and returns false. A value of the wrong type for id 6 fails the cast with
     * ClassCastException.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (6 == variableId) {
            setModel((com.priralio.smartotp.ui.viewmodel.intro.IntroServiceJoinSmsAuthViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Bit 0x100 is part of every per-field mask in executeBindings (0x301 through 0x380), so a new
     * model re-reads all eight values. With null, every text becomes null, firstButton is disabled
     * because enableProcess reads as false, and secondTextView turns INVISIBLE. Listeners are not
     * re-attached because 0x200 stays clear; they read mModel when they fire.
     */
    @Override
    public void setModel(@Nullable com.priralio.smartotp.ui.viewmodel.intro.IntroServiceJoinSmsAuthViewModel Model) {
        this.mModel = Model;
        synchronized(this) {
            mDirtyFlags |= 0x100L;
        }
        // Tells anything observing this binding that the model variable (id 6) changed, before the
        // rebind is requested.
        notifyPropertyChanged(6);
        super.requestRebind();
    }

    /**
     * localFieldId is the registration slot used in executeBindings: 0 mdn, 1
     * firstSocialSecurityNumber, 2 textBtnReqAuthNum, 3 authCountDown, 4 smsAuthNumber, 5 name, 6
     * secondSocialSecurityNumber, 7 enableProcess. Returning true asks for a rebind; an unknown
     * slot returns false and nothing changes.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onMdnChange((androidx.lifecycle.LiveData<java.lang.String>) object, fieldId);
            case 1 :
                return onFirstSocialSecurityNumberChange((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 2 :
                return onTextBtnReqAuthNumChange((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 3 :
                return onAuthCountDownChange((androidx.lifecycle.LiveData<java.lang.String>) object, fieldId);
            case 4 :
                return onSmsAuthNumberChange((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 5 :
                return onNameFieldChange((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 6 :
                return onSecondSocialSecurityNumberChange((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 7 :
                return onEnableProcessChange((androidx.databinding.ObservableBoolean) object, fieldId);
        }
        return false;
    }
    /**
     * Each handler sets bit 1 << slot (slot 0 gives 0x1, slot 7 gives 0x80), but only for fieldId
     * BR._all. A notification carrying any other property id is ignored and returns false.
     */
    private boolean onMdnChange(androidx.lifecycle.LiveData<java.lang.String> Mdn, int fieldId) {
        if (fieldId == com.priralio.smartotp.BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onFirstSocialSecurityNumberChange(androidx.databinding.ObservableField<java.lang.String> FirstSocialSecurityNumber, int fieldId) {
        if (fieldId == com.priralio.smartotp.BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onTextBtnReqAuthNumChange(androidx.databinding.ObservableField<java.lang.String> TextBtnReqAuthNum, int fieldId) {
        if (fieldId == com.priralio.smartotp.BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onAuthCountDownChange(androidx.lifecycle.LiveData<java.lang.String> AuthCountDown, int fieldId) {
        if (fieldId == com.priralio.smartotp.BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onSmsAuthNumberChange(androidx.databinding.ObservableField<java.lang.String> SmsAuthNumber, int fieldId) {
        if (fieldId == com.priralio.smartotp.BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    private boolean onNameFieldChange(androidx.databinding.ObservableField<java.lang.String> nameField, int fieldId) {
        if (fieldId == com.priralio.smartotp.BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
    private boolean onSecondSocialSecurityNumberChange(androidx.databinding.ObservableField<java.lang.String> SecondSocialSecurityNumber, int fieldId) {
        if (fieldId == com.priralio.smartotp.BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }
    /**
     * A flip of enableProcess sets 0x80, so the next pass re-reads it and updates firstButton's
     * enabled state without touching any other view.
     */
    private boolean onEnableProcessChange(androidx.databinding.ObservableBoolean EnableProcess, int fieldId) {
        if (fieldId == com.priralio.smartotp.BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }

    /**
     * Copies the mask and clears it under the lock, so a change recorded while this pass runs sets
     * fresh bits and triggers another pass instead of being lost. Each block tests its field bit
     * together with 0x100 (model) and 0x200 (everything). For example, if only smsAuthNumber
     * changed, the mask is 0x10, so just the 0x310 blocks run, re-reading that field and calling
     * setText on firstEditText.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String modelMdnGetValue = null;
        androidx.lifecycle.LiveData<java.lang.String> modelAuthCountDown = null;
        java.lang.String modelTextBtnReqAuthNumGet = null;
        androidx.databinding.ObservableField<java.lang.String> modelNameField = null;
        int modelAuthCountDownIsNullViewINVISIBLEViewVISIBLE = 0;
        java.lang.String modelAuthCountDownGetValue = null;
        com.priralio.smartotp.ui.viewmodel.intro.IntroServiceJoinSmsAuthViewModel model = mModel;
        java.lang.String modelSecondSocialSecurityNumberGet = null;
        java.lang.String modelSmsAuthNumberGet = null;
        boolean modelAuthCountDownIsNull = false;
        androidx.lifecycle.LiveData<java.lang.String> modelMdn = null;
        androidx.databinding.ObservableField<java.lang.String> modelFirstSocialSecurityNumber = null;
        androidx.databinding.ObservableField<java.lang.String> modelTextBtnReqAuthNum = null;
        java.lang.String modelFirstSocialSecurityNumberGet = null;
        androidx.databinding.ObservableBoolean modelEnableProcess = null;
        boolean modelEnableProcessGet = false;
        androidx.databinding.ObservableField<java.lang.String> modelSmsAuthNumber = null;
        java.lang.String modelNameFieldGet = null;
        androidx.databinding.ObservableField<java.lang.String> modelSecondSocialSecurityNumber = null;

        // updateLiveDataRegistration runs even when modelMdn is null, so that after a model change
        // the observer on the previous model's LiveData is replaced or dropped.
        if ((dirtyFlags & 0x301L) != 0) {


                if (model != null) {
                    // read model.mdn
                    modelMdn = model.getMdn();
                }
            updateLiveDataRegistration(0, modelMdn);


                if (modelMdn != null) {
                    // read model.mdn.getValue()
                    modelMdnGetValue = modelMdn.getValue();
                }
        }
        // A null authCountDown value gives INVISIBLE and any string gives VISIBLE. For example, a
        // value of "59" shows secondTextView with that text, while null hides it but keeps its
        // layout space.
        if ((dirtyFlags & 0x308L) != 0) {



                if (model != null) {
                    // read model.authCountDown
                    modelAuthCountDown = model.getAuthCountDown();
                }
            updateLiveDataRegistration(3, modelAuthCountDown);


                if (modelAuthCountDown != null) {
                    // read model.authCountDown.getValue()
                    modelAuthCountDownGetValue = modelAuthCountDown.getValue();
                }


                // read model.authCountDown.getValue() == null
                modelAuthCountDownIsNull = (modelAuthCountDownGetValue) == (null);
            if((dirtyFlags & 0x308L) != 0) {
                if(modelAuthCountDownIsNull) {
                        dirtyFlags |= 0x800L;
                }
                else {
                        dirtyFlags |= 0x400L;
                }
            }


                // read model.authCountDown.getValue() == null ? View.INVISIBLE : View.VISIBLE
                modelAuthCountDownIsNullViewINVISIBLEViewVISIBLE = ((modelAuthCountDownIsNull) ? (android.view.View.INVISIBLE) : (android.view.View.VISIBLE));
        }
        // Slot 1, mask 0x302. The value read here feeds secondEditText.
        if ((dirtyFlags & 0x302L) != 0) {



                if (model != null) {
                    // read model.firstSocialSecurityNumber
                    modelFirstSocialSecurityNumber = model.getFirstSocialSecurityNumber();
                }
            updateRegistration(1, modelFirstSocialSecurityNumber);



                if (modelFirstSocialSecurityNumber != null) {
                    // read model.firstSocialSecurityNumber.get()
                    modelFirstSocialSecurityNumberGet = modelFirstSocialSecurityNumber.get();
                }
        }
        // Slot 2, mask 0x304. The value becomes secondButton's label.
        if ((dirtyFlags & 0x304L) != 0) {



                if (model != null) {
                    // read model.textBtnReqAuthNum
                    modelTextBtnReqAuthNum = model.getTextBtnReqAuthNum();
                }
            updateRegistration(2, modelTextBtnReqAuthNum);



                if (modelTextBtnReqAuthNum != null) {
                    // read model.textBtnReqAuthNum.get()
                    modelTextBtnReqAuthNumGet = modelTextBtnReqAuthNum.get();
                }
        }
        // Slot 4, mask 0x310. The value feeds firstEditText.
        if ((dirtyFlags & 0x310L) != 0) {



                if (model != null) {
                    // read model.smsAuthNumber
                    modelSmsAuthNumber = model.getSmsAuthNumber();
                }
            updateRegistration(4, modelSmsAuthNumber);



                if (modelSmsAuthNumber != null) {
                    // read model.smsAuthNumber.get()
                    modelSmsAuthNumberGet = modelSmsAuthNumber.get();
                }
        }
        // Slot 5, mask 0x320. The field comes from getName and feeds thirdEditText.
        if ((dirtyFlags & 0x320L) != 0) {


                if (model != null) {
                    // read model.name
                    modelNameField = model.getName();
                }
            updateRegistration(5, modelNameField);



                if (modelNameField != null) {
                    // read model.name.get()
                    modelNameFieldGet = modelNameField.get();
                }
        }
        // Slot 6, mask 0x340. The value feeds fourthEditText.
        if ((dirtyFlags & 0x340L) != 0) {



                if (model != null) {
                    // read model.secondSocialSecurityNumber
                    modelSecondSocialSecurityNumber = model.getSecondSocialSecurityNumber();
                }
            updateRegistration(6, modelSecondSocialSecurityNumber);



                if (modelSecondSocialSecurityNumber != null) {
                    // read model.secondSocialSecurityNumber.get()
                    modelSecondSocialSecurityNumberGet = modelSecondSocialSecurityNumber.get();
                }
        }
        // Slot 7, mask 0x380. If the model or the ObservableBoolean is null, modelEnableProcessGet
        // keeps its default of false.
        if ((dirtyFlags & 0x380L) != 0) {




                if (model != null) {
                    // read model.enableProcess
                    modelEnableProcess = model.isEnableProcess();
                }
            updateRegistration(7, modelEnableProcess);



                if (modelEnableProcess != null) {
                    // read model.enableProcess.get()
                    modelEnableProcessGet = modelEnableProcess.get();
                }
        }
        // batch finished
        if ((dirtyFlags & 0x380L) != 0) {

            // With no model bound this passes false, so firstButton stays disabled until a model
            // supplies true.
            this.firstButton.setEnabled(modelEnableProcessGet);
        }
        if ((dirtyFlags & 0x304L) != 0) {

            // A null model or null field sets the button text to null.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.secondButton, modelTextBtnReqAuthNumGet);
        }
        // Runs only on full invalidation, which the constructor triggers through invalidateAll, so
        // listeners and watchers are attached once rather than on every field change.
        if ((dirtyFlags & 0x200L) != 0) {

            // Click wiring: secondButton requests an SMS auth number; firstLayout focuses
            // firstEditText; secondLayout focuses secondEditText; fourthLayout focuses
            // thirdEditText; fifthLayout focuses fourthEditText.
            this.secondButton.setOnClickListener(mCallback2);
            this.firstLayout.setOnClickListener(mCallback3);
            this.secondLayout.setOnClickListener(mCallback5);
            this.fourthLayout.setOnClickListener(mCallback4);
            this.fifthLayout.setOnClickListener(mCallback6);
            // Only the after-changed hook is non-null, so each edit runs the matching inverse
            // listener, which copies the text into the model.
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.firstEditText, null, null, null, smsAuthNumberListener);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.secondEditText, null, null, null, firstSocialSecurityNumberListener);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.thirdEditText, null, null, null, nameListener);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.fourthEditText, null, null, null, secondSocialSecurityNumberListener);
        }
        if ((dirtyFlags & 0x310L) != 0) {

            // Model-to-view half of the round trip with smsAuthNumberListener. The adapter leaves
            // the text alone when the content is unchanged, which keeps typing from looping
            // between the view and the model.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.firstEditText, modelSmsAuthNumberGet);
        }
        if ((dirtyFlags & 0x302L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.secondEditText, modelFirstSocialSecurityNumberGet);
        }
        if ((dirtyFlags & 0x320L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.thirdEditText, modelNameFieldGet);
        }
        if ((dirtyFlags & 0x340L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.fourthEditText, modelSecondSocialSecurityNumberGet);
        }
        // Shows the current mdn LiveData value; with no model bound it sets null text.
        if ((dirtyFlags & 0x301L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.firstTextView, modelMdnGetValue);
        }
        // Text and visibility both come from the same authCountDown read, so they always change in
        // the same pass.
        if ((dirtyFlags & 0x308L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.secondTextView, modelAuthCountDownGetValue);
            this.secondTextView.setVisibility(modelAuthCountDownIsNullViewINVISIBLEViewVISIBLE);
        }
    }
    // Listener Stub Implementations
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // sourceId is the id given to each callback in the constructor. Cases 1, 2, 3 and 5 focus
        // an EditText, case 4 calls the model, and any other id does nothing. The clicked view
        // argument is not used. Fields are copied into locals before their null checks.
        switch(sourceId) {
            case 1: {
                // localize variables for thread safety
                // view
                android.widget.EditText view = thirdEditText;
                // view != null
                boolean viewJavaLangObjectNull = false;



                viewJavaLangObjectNull = (view) != (null);
                if (viewJavaLangObjectNull) {


                    view.requestFocus();
                }
            }
            break;
            case 2: {
                // localize variables for thread safety
                // view
                android.widget.EditText view = secondEditText;
                // view != null
                boolean viewJavaLangObjectNull = false;



                viewJavaLangObjectNull = (view) != (null);
                if (viewJavaLangObjectNull) {


                    view.requestFocus();
                }
            }
            break;
            case 3: {
                // localize variables for thread safety
                // view
                android.widget.EditText view = fourthEditText;
                // view != null
                boolean viewJavaLangObjectNull = false;



                viewJavaLangObjectNull = (view) != (null);
                if (viewJavaLangObjectNull) {


                    view.requestFocus();
                }
            }
            break;
            case 4: {
                // localize variables for thread safety
                // model
                com.priralio.smartotp.ui.viewmodel.intro.IntroServiceJoinSmsAuthViewModel model = mModel;
                // model != null
                boolean modelJavaLangObjectNull = false;



                modelJavaLangObjectNull = (model) != (null);
                if (modelJavaLangObjectNull) {


                    // With no model bound, a click on secondButton is ignored; otherwise the
                    // request is handed to model.requestSMSAuthNumber.
                    model.requestSMSAuthNumber();
                }
            }
            break;
            case 5: {
                // localize variables for thread safety
                // view
                android.widget.EditText view = firstEditText;
                // view != null
                boolean viewJavaLangObjectNull = false;



                viewJavaLangObjectNull = (view) != (null);
                if (viewJavaLangObjectNull) {


                    view.requestFocus();
                }
            }
            break;
        }
    }
}
