/*
 * Binds a terms-agreement screen's views to two view models, each exposing LiveData: a model that
 * supplies a title and an all-agree flag, and an env that supplies text styles, a button layout
 * style and the terms section's visibility. Setting either variable, or any change in an observed
 * LiveData, ORs a bit into mDirtyFlags and requests a rebind. executeBindings later snapshots and
 * clears those bits, re-reads only the affected LiveData, re-registers their observers and pushes
 * the values into the views through framework and BindAdapters setters. A click on contentLayout
 * arrives through mCallback3 in _internalCallbackOnClick, which flips the model between all-agree
 * and all-disagree. Flag reads and writes are guarded by synchronized(this), while view updates
 * run outside the lock.
 */
package com.priralio.smartotp.databinding;

import android.content.res.ColorStateList;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.CompoundButtonBindingAdapter;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.lifecycle.LiveData;
import androidx.recyclerview.widget.RecyclerView;

import com.priralio.smartotp.R;
import com.priralio.smartotp.framework.vo.FontStyle;
import com.priralio.smartotp.framework.vo.LayoutStyle;
import com.priralio.smartotp.framework.vo.TextStyle;
import com.priralio.smartotp.generated.callback.OnClickListener;
import com.priralio.smartotp.ui.viewmodel.BindAdapters;
import com.priralio.smartotp.ui.viewmodel.terms.BaseJoinTermViewModel;
import com.priralio.smartotp.ui.viewmodel.terms.VasPaidTermsEnvViewModel;
import com.priralio.smartotp.ui.viewmodel.vas.VasJoinTermsViewModel;

/**
 * Implements the generated OnClickListener.Listener so a callback object can hand clicks back to
 * this binding; mModel and mEnv are inherited fields, not declared here.
 */
public class FragmentVasJoinTermsPaidLv1BindingImpl extends FragmentVasJoinTermsPaidLv1Binding implements com.priralio.smartotp.generated.callback.OnClickListener.Listener {

    /**
     * Null because the layout includes no other layouts, so mapBindings has no included bindings
     * to create.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps ids of views that carry no binding expression to their slots 9 to 16 in the bindings
     * array; the views in lower slots are located through their layout tags instead.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // This entry uses a literal id rather than an R.id constant, but it still fills slot 9,
        // which the constructor casts to ImageButton.
        sViewsWithIds.put(2131362408, 9);
        sViewsWithIds.put(R.id.noname1, 10);
        sViewsWithIds.put(R.id.noname2, 11);
        sViewsWithIds.put(R.id.tv_all_agree, 12);
        sViewsWithIds.put(R.id.tv_all_agree_description, 13);
        sViewsWithIds.put(R.id.noname4, 14);
        sViewsWithIds.put(R.id.rv_terms, 15);
        sViewsWithIds.put(R.id.btn_negative, 16);
    }
    // dirty flags, one bit per observed LiveData / variable
    private long mDirtyFlags = -1L;
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout rootLayout;
    /**
     * Slot 2 is held here rather than in the superclass, and executeBindings only ever sets its
     * visibility.
     */
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout termsLayout;
    // listeners
    @Nullable
    private final android.view.View.OnClickListener mCallback3;

    /**
     * The 17 passed to mapBindings is the size of the bindings array, one slot for each index 0 to
     * 16 read by the private constructor.
     */
    public FragmentVasJoinTermsPaidLv1BindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 17, sIncludes, sViewsWithIds));
    }
    private FragmentVasJoinTermsPaidLv1BindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 8 tells the base class how many LiveData slots to track, matching local field ids 0
        // to 7 in onFieldChange and updateLiveDataRegistration; each cast must match its slot's
        // view type in the layout, or construction fails with ClassCastException.
        super(bindingComponent, root, 8
            , (android.widget.Button) bindings[16]
            , (android.widget.Button) bindings[8]
            , (android.widget.CheckBox) bindings[7]
            , (android.widget.ImageButton) bindings[9]
            , (android.widget.Space) bindings[10]
            , (android.view.View) bindings[11]
            , (android.view.View) bindings[14]
            , (android.widget.RelativeLayout) bindings[6]
            , (androidx.recyclerview.widget.RecyclerView) bindings[15]
            , (android.widget.TextView) bindings[12]
            , (android.widget.TextView) bindings[13]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[5]
            );
        // Clearing the tags removes the markers mapBindings used to find these views, leaving them
        // with no tag once they are bound.
        this.thirdTitleText.setTag(null);
        this.agreeCheckBox.setTag(null);
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.termsLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[2];
        this.termsLayout.setTag(null);
        this.contentLayout.setTag(null);
        this.secondTitleText.setTag(null);
        this.firstDescriptionText.setTag(null);
        this.secondDescriptionText.setTag(null);
        this.footerText.setTag(null);
        // Tags the root with this binding so the binding can later be looked up from the view.
        setRootTag(root);
        // listeners
        mCallback3 = new com.priralio.smartotp.generated.callback.OnClickListener(this, 1);
        // Replaces the initial -1 with the full-rebind bit and schedules the first
        // executeBindings, which binds every view and attaches the click listener.
        invalidateAll();
    }

    /**
     * 0x400 is part of every mask tested in executeBindings, so it forces each read and each view
     * update on the next pass; it assigns rather than ORs because that full pass covers any bits
     * already pending.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x400L;
        }
        // Schedules executeBindings rather than running it now, so several changes made before the
        // next frame coalesce into one pass.
        requestRebind();
    }

    /**
     * Reports true while any bit is set, including right after construction, until executeBindings
     * clears the flags.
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
     * Dispatches by generated variable id: 6 is model and 3 is env, the same ids the setters pass
     * to notifyPropertyChanged. Any other id returns false and changes nothing, and a value of the
     * wrong class throws ClassCastException at the cast.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (6 == variableId) {
            setModel((com.priralio.smartotp.ui.viewmodel.vas.VasJoinTermsViewModel) variable);
        }
        else if (3 == variableId) {
            setEnv((com.priralio.smartotp.ui.viewmodel.terms.VasPaidTermsEnvViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Sets bit 0x100, which every model-side mask (0x512, 0x502, 0x510) contains, so the next pass
     * reads gnbTitle and isAllAgree from the new model and moves their observers off the old one.
     * Null is accepted and leads to default values on the bound views.
     */
    @Override
    public void setModel(@Nullable com.priralio.smartotp.ui.viewmodel.vas.VasJoinTermsViewModel Model) {
        this.mModel = Model;
        synchronized(this) {
            mDirtyFlags |= 0x100L;
        }
        // This notifies observers of the binding itself that model changed; the view refresh comes
        // from the dirty bit and requestRebind.
        notifyPropertyChanged(6);
        super.requestRebind();
    }
    /**
     * Same pattern with bit 0x200, contained in every env-side mask. For example, after setEnv
     * alone the flags are 0x200: the model block is skipped because 0x512 & 0x200 is 0, while all
     * six env reads and their view updates run.
     */
    @Override
    public void setEnv(@Nullable com.priralio.smartotp.ui.viewmodel.terms.VasPaidTermsEnvViewModel Env) {
        this.mEnv = Env;
        synchronized(this) {
            mDirtyFlags |= 0x200L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }

    /**
     * Called when an observed LiveData emits; localFieldId is the slot given to
     * updateLiveDataRegistration, so each case must stay paired with the same LiveData there.
     * Returning true makes the base class request a rebind, and an unknown slot returns false.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeEnvVisibilityTermsLayout((androidx.lifecycle.LiveData<java.lang.Integer>) object, fieldId);
            case 1 :
                return onChangeModelGnbTitle((androidx.lifecycle.LiveData<java.lang.String>) object, fieldId);
            case 2 :
                return onChangeEnvButtonText((androidx.lifecycle.LiveData<com.priralio.smartotp.framework.vo.TextStyle>) object, fieldId);
            case 3 :
                return onChangeEnvVasDescription((androidx.lifecycle.LiveData<com.priralio.smartotp.framework.vo.TextStyle>) object, fieldId);
            case 4 :
                return onChangeModelIsAllAgree((androidx.lifecycle.LiveData<java.lang.Boolean>) object, fieldId);
            case 5 :
                return onChangeEnvVasName((androidx.lifecycle.LiveData<com.priralio.smartotp.framework.vo.TextStyle>) object, fieldId);
            case 6 :
                return onChangeEnvVasPrice((androidx.lifecycle.LiveData<com.priralio.smartotp.framework.vo.TextStyle>) object, fieldId);
            case 7 :
                return onChangeEnvButtonLayout((androidx.lifecycle.LiveData<com.priralio.smartotp.framework.vo.LayoutStyle>) object, fieldId);
        }
        return false;
    }
    /**
     * Each handler marks only its own bit, so one emission refreshes just the matching views;
     * fieldId 0 is a whole-value change, and any other fieldId is ignored without a rebind.
     */
    private boolean onChangeEnvVisibilityTermsLayout(androidx.lifecycle.LiveData<java.lang.Integer> EnvVisibilityTermsLayout, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onChangeModelGnbTitle(androidx.lifecycle.LiveData<java.lang.String> ModelGnbTitle, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x2L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onChangeEnvButtonText(androidx.lifecycle.LiveData<com.priralio.smartotp.framework.vo.TextStyle> EnvButtonText, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x4L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onChangeEnvVasDescription(androidx.lifecycle.LiveData<com.priralio.smartotp.framework.vo.TextStyle> EnvVasDescription, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x8L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onChangeModelIsAllAgree(androidx.lifecycle.LiveData<java.lang.Boolean> ModelIsAllAgree, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x10L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onChangeEnvVasName(androidx.lifecycle.LiveData<com.priralio.smartotp.framework.vo.TextStyle> EnvVasName, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x20L;
                }
                return true;
            }
        }
        return false;
    }
    /**
     * For example, a new vasPrice value sets 0x40, and among the update blocks only the one tested
     * with 0x640 matches, so only footerText is rewritten.
     */
    private boolean onChangeEnvVasPrice(androidx.lifecycle.LiveData<com.priralio.smartotp.framework.vo.TextStyle> EnvVasPrice, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x40L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onChangeEnvButtonLayout(androidx.lifecycle.LiveData<com.priralio.smartotp.framework.vo.LayoutStyle> EnvButtonLayout, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x80L;
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Bit map: 0x1 visibilityTermsLayout, 0x2 gnbTitle, 0x4 buttonText, 0x8 vasDescription, 0x10
     * isAllAgree, 0x20 vasName, 0x40 vasPrice, 0x80 buttonLayout (each a LiveData change), 0x100
     * model set, 0x200 env set, 0x400 full rebind. Each inner mask is one LiveData bit ORed with
     * its owner's variable bit and 0x400.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Snapshot and clear under the lock, so a change arriving while views are being updated
        // sets fresh bits and triggers another pass instead of being wiped.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Locals hold mModel and mEnv for the whole pass so a setter called meanwhile cannot
        // switch objects halfway; the model is read through its BaseJoinTermViewModel type.
        com.priralio.smartotp.ui.viewmodel.terms.BaseJoinTermViewModel model = mModel;
        com.priralio.smartotp.ui.viewmodel.terms.VasPaidTermsEnvViewModel env = mEnv;
        // Defaults used when a variable, its LiveData or the value is null: null text, size 0,
        // null color and style, false for checked, and 0 for visibility, which equals
        // View.VISIBLE.
        java.lang.String modelGnbTitleGetValue = null;
        boolean modelIsAllAgreeGetValue = false;
        int envVisibilityTermsLayoutGetValue = 0;
        java.lang.CharSequence envButtonTextText = null;
        int envButtonTextSize = 0;
        android.content.res.ColorStateList envButtonTextColor = null;
        com.priralio.smartotp.framework.vo.FontStyle envButtonTextStyle = null;
        java.lang.CharSequence envVasDescriptionText = null;
        int envVasDescriptionSize = 0;
        android.content.res.ColorStateList envVasDescriptionColor = null;
        com.priralio.smartotp.framework.vo.FontStyle envVasDescriptionStyle = null;
        java.lang.CharSequence envVasNameText = null;
        int envVasNameSize = 0;
        android.content.res.ColorStateList envVasNameColor = null;
        com.priralio.smartotp.framework.vo.FontStyle envVasNameStyle = null;
        java.lang.CharSequence envVasPriceText = null;
        int envVasPriceSize = 0;
        android.content.res.ColorStateList envVasPriceColor = null;
        com.priralio.smartotp.framework.vo.FontStyle envVasPriceStyle = null;
        int envButtonLayoutHeight = 0;
        android.content.res.ColorStateList envButtonLayoutColor = null;

        // 0x512 is the union of the two model-side masks, so this block runs only when gnbTitle,
        // isAllAgree, model or a full rebind is dirty.
        if ((dirtyFlags & 0x512L) != 0) {

            if ((dirtyFlags & 0x502L) != 0) {
                    androidx.lifecycle.LiveData<java.lang.String> modelGnbTitle = null;
                    if (model != null) {
                        // read model.gnbTitle
                        modelGnbTitle = model.getGnbTitle();
                    }
                    // Registration runs even with a null model: passing null drops the observer in
                    // slot 1, so the old model's title no longer triggers rebinds.
                    updateLiveDataRegistration(1, modelGnbTitle);

                    if (modelGnbTitle != null) {
                        // read model.gnbTitle.getValue()
                        modelGnbTitleGetValue = modelGnbTitle.getValue();
                    }
            }
            // A missing model, LiveData or value all end as false through safeUnbox, which leaves
            // agreeCheckBox unchecked.
            if ((dirtyFlags & 0x510L) != 0) {
                    androidx.lifecycle.LiveData<java.lang.Boolean> modelIsAllAgree = null;
                    java.lang.Boolean modelIsAllAgreeGetValue1 = null;
                    if (model != null) {
                        // read model.isAllAgree
                        modelIsAllAgree = model.isAllAgree();
                    }
                    updateLiveDataRegistration(4, modelIsAllAgree);

                    if (modelIsAllAgree != null) {
                        // read model.isAllAgree.getValue()
                        modelIsAllAgreeGetValue1 = modelIsAllAgree.getValue();
                    }

                    // read androidx.databinding.ViewDataBinding.safeUnbox(model.isAllAgree.getValue())
                    modelIsAllAgreeGetValue = androidx.databinding.ViewDataBinding.safeUnbox(modelIsAllAgreeGetValue1);
            }
        }
        // 0x6ed is the union of all env-side masks: bits 0x1, 0x4, 0x8, 0x20, 0x40 and 0x80, plus
        // 0x200 and 0x400.
        if ((dirtyFlags & 0x6edL) != 0) {

            // A null env, LiveData or Integer leaves visibility at 0, so the terms section is
            // shown by default.
            if ((dirtyFlags & 0x601L) != 0) {
                    androidx.lifecycle.LiveData<java.lang.Integer> envVisibilityTermsLayout = null;
                    java.lang.Integer envVisibilityTermsLayoutGetValue1 = null;
                    if (env != null) {
                        // read Env.visibilityTermsLayout
                        envVisibilityTermsLayout = env.getVisibilityTermsLayout();
                    }
                    updateLiveDataRegistration(0, envVisibilityTermsLayout);

                    if (envVisibilityTermsLayout != null) {
                        // read Env.visibilityTermsLayout.getValue()
                        envVisibilityTermsLayoutGetValue1 = envVisibilityTermsLayout.getValue();
                    }

                    // read androidx.databinding.ViewDataBinding.safeUnbox(Env.visibilityTermsLayout.getValue())
                    envVisibilityTermsLayoutGetValue = androidx.databinding.ViewDataBinding.safeUnbox(envVisibilityTermsLayoutGetValue1);
            }
            if ((dirtyFlags & 0x604L) != 0) {
                    androidx.lifecycle.LiveData<com.priralio.smartotp.framework.vo.TextStyle> envButtonText = null;
                    com.priralio.smartotp.framework.vo.TextStyle envButtonTextGetValue1 = null;
                    if (env != null) {
                        // read Env.buttonText
                        envButtonText = env.getButtonText();
                    }
                    updateLiveDataRegistration(2, envButtonText);

                    if (envButtonText != null) {
                        // read Env.buttonText.getValue()
                        envButtonTextGetValue1 = envButtonText.getValue();
                    }

                    // A TextStyle is unpacked into its four fields only when present; with no
                    // value, thirdTitleText receives null text, size 0, and null color and style,
                    // and how those are applied depends on BindAdapters.
                    if (envButtonTextGetValue1 != null) {
                        envButtonTextSize = envButtonTextGetValue1.getSize();
                        envButtonTextStyle = envButtonTextGetValue1.getStyle();
                        envButtonTextText = envButtonTextGetValue1.getText();
                        envButtonTextColor = envButtonTextGetValue1.getColor();
                    }
            }
            if ((dirtyFlags & 0x608L) != 0) {
                    androidx.lifecycle.LiveData<com.priralio.smartotp.framework.vo.TextStyle> envVasDescription = null;
                    com.priralio.smartotp.framework.vo.TextStyle vasDescriptionGetValue = null;
                    if (env != null) {
                        // read Env.vasDescription
                        envVasDescription = env.getVasDescription();
                    }
                    updateLiveDataRegistration(3, envVasDescription);

                    if (envVasDescription != null) {
                        // read Env.vasDescription.getValue()
                        vasDescriptionGetValue = envVasDescription.getValue();
                    }

                    if (vasDescriptionGetValue != null) {
                        envVasDescriptionSize = vasDescriptionGetValue.getSize();
                        envVasDescriptionText = vasDescriptionGetValue.getText();
                        envVasDescriptionStyle = vasDescriptionGetValue.getStyle();
                        envVasDescriptionColor = vasDescriptionGetValue.getColor();
                    }
            }
            if ((dirtyFlags & 0x620L) != 0) {
                    androidx.lifecycle.LiveData<com.priralio.smartotp.framework.vo.TextStyle> envVasName = null;
                    com.priralio.smartotp.framework.vo.TextStyle vasNameGetValue = null;
                    if (env != null) {
                        // read Env.vasName
                        envVasName = env.getVasName();
                    }
                    updateLiveDataRegistration(5, envVasName);

                    if (envVasName != null) {
                        // read Env.vasName.getValue()
                        vasNameGetValue = envVasName.getValue();
                    }

                    if (vasNameGetValue != null) {
                        envVasNameSize = vasNameGetValue.getSize();
                        envVasNameColor = vasNameGetValue.getColor();
                        envVasNameStyle = vasNameGetValue.getStyle();
                        envVasNameText = vasNameGetValue.getText();
                    }
            }
            if ((dirtyFlags & 0x640L) != 0) {
                    androidx.lifecycle.LiveData<com.priralio.smartotp.framework.vo.TextStyle> envVasPrice = null;
                    com.priralio.smartotp.framework.vo.TextStyle envVasPriceGetValue = null;
                    if (env != null) {
                        // read Env.vasPrice
                        envVasPrice = env.getVasPrice();
                    }
                    updateLiveDataRegistration(6, envVasPrice);

                    if (envVasPrice != null) {
                        // read Env.vasPrice.getValue()
                        envVasPriceGetValue = envVasPrice.getValue();
                    }

                    // Each TextStyle slot follows the same unpack pattern; the getter order
                    // differs between blocks but does not change the result.
                    if (envVasPriceGetValue != null) {
                        envVasPriceText = envVasPriceGetValue.getText();
                        envVasPriceStyle = envVasPriceGetValue.getStyle();
                        envVasPriceColor = envVasPriceGetValue.getColor();
                        envVasPriceSize = envVasPriceGetValue.getSize();
                    }
            }
            if ((dirtyFlags & 0x680L) != 0) {
                    androidx.lifecycle.LiveData<com.priralio.smartotp.framework.vo.LayoutStyle> envButtonLayout = null;
                    com.priralio.smartotp.framework.vo.LayoutStyle envButtonLayoutGetValue1 = null;
                    if (env != null) {
                        // read Env.buttonLayout
                        envButtonLayout = env.getButtonLayout();
                    }
                    updateLiveDataRegistration(7, envButtonLayout);

                    if (envButtonLayout != null) {
                        // read Env.buttonLayout.getValue()
                        envButtonLayoutGetValue1 = envButtonLayout.getValue();
                    }

                    // LayoutStyle supplies only height and color, which drive the height and
                    // background tint of thirdTitleText, the same view that shows buttonText.
                    if (envButtonLayoutGetValue1 != null) {
                        envButtonLayoutColor = envButtonLayoutGetValue1.getColor();
                        envButtonLayoutHeight = envButtonLayoutGetValue1.getHeight();
                    }
            }
        }
        // Update phase: each block reruns when its LiveData, its owner variable or a full rebind
        // is dirty, using the values read above; a block whose bits are clean leaves its view as
        // last set.
        if ((dirtyFlags & 0x604L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.thirdTitleText, envButtonTextText);
            com.priralio.smartotp.ui.viewmodel.BindAdapters.setTextSize(this.thirdTitleText, envButtonTextSize);
            com.priralio.smartotp.ui.viewmodel.BindAdapters.setTextColor(this.thirdTitleText, envButtonTextColor);
            com.priralio.smartotp.ui.viewmodel.BindAdapters.setTextFontStyle(this.thirdTitleText, envButtonTextStyle);
        }
        if ((dirtyFlags & 0x680L) != 0) {

            com.priralio.smartotp.ui.viewmodel.BindAdapters.layoutHeight(this.thirdTitleText, envButtonLayoutHeight);
            com.priralio.smartotp.ui.viewmodel.BindAdapters.setBackgroundTint(this.thirdTitleText, envButtonLayoutColor);
        }
        if ((dirtyFlags & 0x510L) != 0) {

            androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.agreeCheckBox, modelIsAllAgreeGetValue);
        }
        // The Integer is passed straight to setVisibility, so env has to supply View.VISIBLE,
        // INVISIBLE or GONE.
        if ((dirtyFlags & 0x601L) != 0) {

            this.termsLayout.setVisibility(envVisibilityTermsLayoutGetValue);
        }
        // Only the full-rebind bit attaches the listener, so it is set after construction or
        // invalidateAll; since the click handler reads mModel at click time, later setModel calls
        // need no reattachment.
        if ((dirtyFlags & 0x400L) != 0) {

            this.contentLayout.setOnClickListener(mCallback3);
        }
        if ((dirtyFlags & 0x502L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.secondTitleText, modelGnbTitleGetValue);
        }
        if ((dirtyFlags & 0x608L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.firstDescriptionText, envVasDescriptionText);
            com.priralio.smartotp.ui.viewmodel.BindAdapters.setTextSize(this.firstDescriptionText, envVasDescriptionSize);
            com.priralio.smartotp.ui.viewmodel.BindAdapters.setTextColor(this.firstDescriptionText, envVasDescriptionColor);
            com.priralio.smartotp.ui.viewmodel.BindAdapters.setTextFontStyle(this.firstDescriptionText, envVasDescriptionStyle);
        }
        if ((dirtyFlags & 0x620L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.secondDescriptionText, envVasNameText);
            com.priralio.smartotp.ui.viewmodel.BindAdapters.setTextSize(this.secondDescriptionText, envVasNameSize);
            com.priralio.smartotp.ui.viewmodel.BindAdapters.setTextColor(this.secondDescriptionText, envVasNameColor);
            com.priralio.smartotp.ui.viewmodel.BindAdapters.setTextFontStyle(this.secondDescriptionText, envVasNameStyle);
        }
        if ((dirtyFlags & 0x640L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.footerText, envVasPriceText);
            com.priralio.smartotp.ui.viewmodel.BindAdapters.setTextSize(this.footerText, envVasPriceSize);
            com.priralio.smartotp.ui.viewmodel.BindAdapters.setTextColor(this.footerText, envVasPriceColor);
            com.priralio.smartotp.ui.viewmodel.BindAdapters.setTextFontStyle(this.footerText, envVasPriceStyle);
        }
    }
    /**
     * Reached from mCallback3, the only callback built here, so sourceId is not checked. It
     * toggles agreement: a true isAllAgree calls processAllDisagree, and anything else, including
     * a null value, calls processAllAgree. With a null model or a null isAllAgree LiveData the
     * click does nothing. The checkbox changes only when isAllAgree emits and sets bit 0x10.
     */
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // model != null
        boolean modelJavaLangObjectNull = false;
        // model.isAllAgree != null
        boolean modelIsAllAgreeJavaLangObjectNull = false;
        // model
        com.priralio.smartotp.ui.viewmodel.terms.BaseJoinTermViewModel model = mModel;
        // model.isAllAgree.getValue()
        java.lang.Boolean modelIsAllAgreeGetValue = null;
        // model.isAllAgree
        androidx.lifecycle.LiveData<java.lang.Boolean> modelIsAllAgree = null;

        // mModel was copied into a local first, so a setModel during the click cannot swap objects
        // between this null check and the calls below.
        modelJavaLangObjectNull = (model) != (null);
        if (modelJavaLangObjectNull) {

            modelIsAllAgree = model.isAllAgree();

            modelIsAllAgreeJavaLangObjectNull = (modelIsAllAgree) != (null);
            if (modelIsAllAgreeJavaLangObjectNull) {

                modelIsAllAgreeGetValue = modelIsAllAgree.getValue();

                // safeUnbox maps a null value to false, so an unset flag counts as not yet agreed
                // and the click agrees to all.
                if (androidx.databinding.ViewDataBinding.safeUnbox(modelIsAllAgreeGetValue)) {

                    model.processAllDisagree();
                }
                else {

                    model.processAllAgree();
                }
            }
        }
    }
}
