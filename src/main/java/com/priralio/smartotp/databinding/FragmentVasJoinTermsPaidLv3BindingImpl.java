/*
 * Binds a terms-agreement screen to two view models: an environment model supplying styled texts,
 * button layout and terms-section visibility through LiveData, and a join model holding an
 * all-agree flag and the agree/disagree actions. Setting either model, or any change in an
 * observed LiveData, sets a bit in mDirtyFlags and requests a rebind. executeBindings then takes
 * and clears those bits under a lock and refreshes only the views whose masks match. A click on
 * the relative layout reads the current all-agree value and flips it through the model. The
 * constructor looks views up once from a 14-slot array and forces the first full bind.
 */
package com.priralio.smartotp.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.priralio.smartotp.R;

public class FragmentVasJoinTermsPaidLv3BindingImpl extends FragmentVasJoinTermsPaidLv3Binding implements com.priralio.smartotp.generated.callback.OnClickListener.Listener {

    /**
     * No included layouts, so mapBindings receives null for them.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps resource ids to slots 8 to 13 of the bindings array; these views receive no bound
     * values, while slots 0 to 7 hold the views that do.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.gl_vas_left, 8);
        sViewsWithIds.put(R.id.noname2, 9);
        sViewsWithIds.put(R.id.tv_all_agree, 10);
        sViewsWithIds.put(R.id.tv_all_agree_description, 11);
        sViewsWithIds.put(R.id.noname4, 12);
        sViewsWithIds.put(R.id.rv_terms, 13);
    }

    /**
     * Root layout from slot 0; it takes no bound values but has its tag cleared like the others.
     */
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    /**
     * Layout from slot 1 whose visibility follows env.getVisibilityTermsLayout().
     */
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView1;
    /**
     * One listener instance routing clicks to _internalCallbackOnClick with source id 1; it is
     * attached to relativeLayout only when bit 0x200 is set.
     */
    @Nullable
    private final android.view.View.OnClickListener mCallback2;

    /**
     * Bits 0x1 to 0x40 mark the seven LiveData slots 0 to 6, 0x80 a new model, 0x100 a new env,
     * and 0x200 a full rebind. Starting at -1 means every bit is set until invalidateAll replaces
     * it.
     */
    private long mDirtyFlags = -1L;

    public FragmentVasJoinTermsPaidLv3BindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings fills a 14-element array whose indices match the casts in the private
        // constructor.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds));
    }

    private FragmentVasJoinTermsPaidLv3BindingImpl(androidx.databinding.DataBindingComponent bindingComponent,
            View root, Object[] bindings) {
        // The 7 is the number of LiveData observation slots, matching the seven cases in
        // onFieldChange.
        super(bindingComponent, root, 7, (android.widget.Button) bindings[7],
            (android.widget.CheckBox) bindings[6], (android.widget.ImageButton) bindings[8],
            (android.view.View) bindings[9], (android.view.View) bindings[12],
            (android.widget.RelativeLayout) bindings[5], (androidx.recyclerview.widget.RecyclerView) bindings[13],
            (android.widget.TextView) bindings[10], (android.widget.TextView) bindings[11],
            (android.widget.TextView) bindings[3], (android.widget.TextView) bindings[2],
            (android.widget.TextView) bindings[4]);
        // Clearing the tags used to find these views keeps them from being matched again as
        // binding views.
        this.button.setTag(null);
        this.checkBox.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[1];
        this.mboundView1.setTag(null);
        this.relativeLayout.setTag(null);
        this.textView3.setTag(null);
        this.textView4.setTag(null);
        this.textView5.setTag(null);
        setRootTag(root);
        // listeners
        mCallback2 = new com.priralio.smartotp.generated.callback.OnClickListener(this, 1);
        // Must come after mCallback2 is created, because the full bind attaches that listener.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Overwrites rather than ORs, which loses nothing: 0x200 lies in every mask in
            // executeBindings, so every view block runs.
            mDirtyFlags = 0x200L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Reading under the same lock used by the writers gives a consistent view of the bits.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Dispatches on binding variable ids: 6 goes to setModel and 3 to setEnv. Any other id
        // returns false so the caller knows the variable does not belong to this layout.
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

    @Override
    public void setModel(@Nullable com.priralio.smartotp.ui.viewmodel.vas.VasJoinTermsViewModel Model) {
        // The field is assigned before the dirty bit is set, so the next binding pass reads the
        // new model.
        this.mModel = Model;
        synchronized(this) {
            mDirtyFlags |= 0x80L;
        }
        // Notifies observers of this binding under the same id that setVariable uses for the
        // model.
        notifyPropertyChanged(6);
        super.requestRebind();
    }

    @Override
    public void setEnv(@Nullable com.priralio.smartotp.ui.viewmodel.terms.VasPaidTermsEnvViewModel Env) {
        // Same order as setModel: store, mark 0x100, notify with id 3, then request a rebind.
        this.mEnv = Env;
        synchronized(this) {
            mDirtyFlags |= 0x100L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot given to updateLiveDataRegistration in executeBindings. Each
        // handler sets only its own bit, so a later pass touches only the views fed by that
        // LiveData. Unknown slots return false and cause no rebind.
        switch (localFieldId) {
            case 0 :
                return onChangeEnvVisibilityTermsLayout((androidx.lifecycle.LiveData<java.lang.Integer>) object, fieldId);
            case 1 :
                return onChangeEnvButtonText((androidx.lifecycle.LiveData<com.priralio.smartotp.framework.vo.TextStyle>) object, fieldId);
            case 2 :
                return onChangeEnvVasDescription((androidx.lifecycle.LiveData<com.priralio.smartotp.framework.vo.TextStyle>) object, fieldId);
            case 3 :
                return onChangeModelIsAllAgree((androidx.lifecycle.LiveData<java.lang.Boolean>) object, fieldId);
            case 4 :
                return onChangeEnvVasName((androidx.lifecycle.LiveData<com.priralio.smartotp.framework.vo.TextStyle>) object, fieldId);
            case 5 :
                return onChangeEnvVasPrice((androidx.lifecycle.LiveData<com.priralio.smartotp.framework.vo.TextStyle>) object, fieldId);
            case 6 :
                return onChangeEnvButtonLayout((androidx.lifecycle.LiveData<com.priralio.smartotp.framework.vo.LayoutStyle>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeEnvVisibilityTermsLayout(androidx.lifecycle.LiveData<java.lang.Integer> EnvVisibilityTermsLayout, int fieldId) {
        // A fieldId of 0 reports a change of the whole LiveData value; only then is the slot
        // marked dirty and true returned.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeEnvButtonText(androidx.lifecycle.LiveData<com.priralio.smartotp.framework.vo.TextStyle> EnvButtonText, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeEnvVasDescription(androidx.lifecycle.LiveData<com.priralio.smartotp.framework.vo.TextStyle> EnvVasDescription, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeModelIsAllAgree(androidx.lifecycle.LiveData<java.lang.Boolean> ModelIsAllAgree, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeEnvVasName(androidx.lifecycle.LiveData<com.priralio.smartotp.framework.vo.TextStyle> EnvVasName, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeEnvVasPrice(androidx.lifecycle.LiveData<com.priralio.smartotp.framework.vo.TextStyle> EnvVasPrice, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeEnvButtonLayout(androidx.lifecycle.LiveData<com.priralio.smartotp.framework.vo.LayoutStyle> EnvButtonLayout, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // Flags are copied and zeroed under the lock, so a change arriving during this pass sets
        // fresh bits and leads to another pass.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.priralio.smartotp.ui.viewmodel.terms.BaseJoinTermViewModel model = mModel;
        com.priralio.smartotp.ui.viewmodel.terms.VasPaidTermsEnvViewModel env = mEnv;
        // These defaults are what the views receive when env, its LiveData or the LiveData value
        // is null: null text, color and style, and size 0.
        java.lang.CharSequence envButtonTextTextStyleText = null;
        int envButtonTextTextStyleSize = 0;
        android.content.res.ColorStateList envButtonTextTextStyleColor = null;
        com.priralio.smartotp.framework.vo.FontStyle envButtonTextTextStyleStyle = null;
        java.lang.CharSequence envVasDescriptionTextStyleText = null;
        int envVasDescriptionTextStyleSize = 0;
        android.content.res.ColorStateList envVasDescriptionTextStyleColor = null;
        com.priralio.smartotp.framework.vo.FontStyle envVasDescriptionTextStyleStyle = null;
        java.lang.CharSequence envVasNameTextStyleText = null;
        int envVasNameTextStyleSize = 0;
        android.content.res.ColorStateList envVasNameTextStyleColor = null;
        com.priralio.smartotp.framework.vo.FontStyle envVasNameTextStyleStyle = null;
        java.lang.CharSequence envVasPriceTextStyleText = null;
        int envVasPriceTextStyleSize = 0;
        android.content.res.ColorStateList envVasPriceTextStyleColor = null;
        com.priralio.smartotp.framework.vo.FontStyle envVasPriceTextStyleStyle = null;
        int envButtonLayoutLayoutStyleHeight = 0;
        android.content.res.ColorStateList envButtonLayoutLayoutStyleColor = null;
        boolean modelIsAllAgreeGetValue = false;
        int envVisibilityTermsLayoutSafeUnbox = 0;

        // 0x288 is full rebind, new model or isAllAgree change. For example, a change only to
        // vasPrice gives flags 0x20, and 0x20 & 0x288 is 0, so the checkbox is left alone.
        if ((dirtyFlags & 0x288L) != 0) {
                androidx.lifecycle.LiveData<java.lang.Boolean> modelIsAllAgree = null;

                // read model.isAllAgree
                if (model != null) {
                    modelIsAllAgree = model.isAllAgree();
                }
                // Re-registering slot 3 each time makes the binding observe the LiveData of the
                // current model, so changes to isAllAgree reach onChangeModelIsAllAgree.
                updateLiveDataRegistration(3, modelIsAllAgree);

                // A null LiveData or null value unboxes to false.
                modelIsAllAgreeGetValue = androidx.databinding.ViewDataBinding.safeUnbox(modelIsAllAgree != null ? modelIsAllAgree.getValue() : null);
        }
        // 0x377 is the union of all env-driven masks, so this block is skipped when only the model
        // side changed.
        if ((dirtyFlags & 0x377L) != 0) {
            if ((dirtyFlags & 0x301L) != 0) {
                androidx.lifecycle.LiveData<java.lang.Integer> envVisibilityTermsLayout = null;

                // read env.visibilityTermsLayout.getValue()
                if (env != null) {
                    envVisibilityTermsLayout = env.getVisibilityTermsLayout();
                }
                updateLiveDataRegistration(0, envVisibilityTermsLayout);

                // A null value unboxes to 0, which equals View.VISIBLE, so the terms section shows
                // until env supplies a value.
                envVisibilityTermsLayoutSafeUnbox = androidx.databinding.ViewDataBinding.safeUnbox(envVisibilityTermsLayout != null ? envVisibilityTermsLayout.getValue() : null);
            }
            if ((dirtyFlags & 0x302L) != 0) {
                androidx.lifecycle.LiveData<com.priralio.smartotp.framework.vo.TextStyle> envButtonText = null;
                com.priralio.smartotp.framework.vo.TextStyle envButtonTextTextStyle = null;

                // read env.buttonText.getValue()
                if (env != null) {
                    envButtonText = env.getButtonText();
                }
                updateLiveDataRegistration(1, envButtonText);

                if (envButtonText != null) {
                    envButtonTextTextStyle = envButtonText.getValue();
                }

                // When the TextStyle is null, the size, style, text and color keep their defaults
                // and are still pushed to the button.
                if (envButtonTextTextStyle != null) {
                    envButtonTextTextStyleSize = envButtonTextTextStyle.getSize();
                    envButtonTextTextStyleStyle = envButtonTextTextStyle.getStyle();
                    envButtonTextTextStyleText = envButtonTextTextStyle.getText();
                    envButtonTextTextStyleColor = envButtonTextTextStyle.getColor();
                }
            }
            if ((dirtyFlags & 0x304L) != 0) {
                androidx.lifecycle.LiveData<com.priralio.smartotp.framework.vo.TextStyle> envVasDescription = null;
                com.priralio.smartotp.framework.vo.TextStyle envVasDescriptionTextStyle = null;

                // read env.vasDescription.getValue()
                if (env != null) {
                    envVasDescription = env.getVasDescription();
                }
                updateLiveDataRegistration(2, envVasDescription);

                if (envVasDescription != null) {
                    envVasDescriptionTextStyle = envVasDescription.getValue();
                }

                if (envVasDescriptionTextStyle != null) {
                    envVasDescriptionTextStyleSize = envVasDescriptionTextStyle.getSize();
                    envVasDescriptionTextStyleText = envVasDescriptionTextStyle.getText();
                    envVasDescriptionTextStyleStyle = envVasDescriptionTextStyle.getStyle();
                    envVasDescriptionTextStyleColor = envVasDescriptionTextStyle.getColor();
                }
            }
            if ((dirtyFlags & 0x310L) != 0) {
                androidx.lifecycle.LiveData<com.priralio.smartotp.framework.vo.TextStyle> envVasName = null;
                com.priralio.smartotp.framework.vo.TextStyle envVasNameTextStyle = null;

                // read env.vasName.getValue()
                if (env != null) {
                    envVasName = env.getVasName();
                }
                updateLiveDataRegistration(4, envVasName);

                if (envVasName != null) {
                    envVasNameTextStyle = envVasName.getValue();
                }

                if (envVasNameTextStyle != null) {
                    envVasNameTextStyleSize = envVasNameTextStyle.getSize();
                    envVasNameTextStyleColor = envVasNameTextStyle.getColor();
                    envVasNameTextStyleStyle = envVasNameTextStyle.getStyle();
                    envVasNameTextStyleText = envVasNameTextStyle.getText();
                }
            }
            if ((dirtyFlags & 0x320L) != 0) {
                androidx.lifecycle.LiveData<com.priralio.smartotp.framework.vo.TextStyle> envVasPrice = null;
                com.priralio.smartotp.framework.vo.TextStyle envVasPriceTextStyle = null;

                // read env.vasPrice.getValue()
                if (env != null) {
                    envVasPrice = env.getVasPrice();
                }
                updateLiveDataRegistration(5, envVasPrice);

                if (envVasPrice != null) {
                    envVasPriceTextStyle = envVasPrice.getValue();
                }

                if (envVasPriceTextStyle != null) {
                    envVasPriceTextStyleText = envVasPriceTextStyle.getText();
                    envVasPriceTextStyleStyle = envVasPriceTextStyle.getStyle();
                    envVasPriceTextStyleColor = envVasPriceTextStyle.getColor();
                    envVasPriceTextStyleSize = envVasPriceTextStyle.getSize();
                }
            }
            if ((dirtyFlags & 0x340L) != 0) {
                androidx.lifecycle.LiveData<com.priralio.smartotp.framework.vo.LayoutStyle> envButtonLayout = null;
                com.priralio.smartotp.framework.vo.LayoutStyle envButtonLayoutLayoutStyle = null;

                // read env.buttonLayout.getValue()
                if (env != null) {
                    envButtonLayout = env.getButtonLayout();
                }
                // Slot 6 ties the button layout LiveData to onChangeEnvButtonLayout and bit 0x40.
                updateLiveDataRegistration(6, envButtonLayout);

                if (envButtonLayout != null) {
                    envButtonLayoutLayoutStyle = envButtonLayout.getValue();
                }

                if (envButtonLayoutLayoutStyle != null) {
                    envButtonLayoutLayoutStyleColor = envButtonLayoutLayoutStyle.getColor();
                    envButtonLayoutLayoutStyleHeight = envButtonLayoutLayoutStyle.getHeight();
                }
            }
        }

        // Views are updated with the same masks used for reading, so a block never applies values
        // that were left at their defaults because they were not read. With flags 0x20, only the
        // textView5 block below runs.
        if ((dirtyFlags & 0x302L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.button, envButtonTextTextStyleText);
            com.priralio.smartotp.ui.viewmodel.BindAdapters.setTextSize(this.button, envButtonTextTextStyleSize);
            com.priralio.smartotp.ui.viewmodel.BindAdapters.setTextColor(this.button, envButtonTextTextStyleColor);
            com.priralio.smartotp.ui.viewmodel.BindAdapters.setTextFontStyle(this.button, envButtonTextTextStyleStyle);
        }
        if ((dirtyFlags & 0x340L) != 0) {
            // Height and tint come from one LayoutStyle; a null style gives height 0 and a null
            // tint.
            com.priralio.smartotp.ui.viewmodel.BindAdapters.layoutHeight(this.button, envButtonLayoutLayoutStyleHeight);
            com.priralio.smartotp.ui.viewmodel.BindAdapters.setBackgroundTint(this.button, envButtonLayoutLayoutStyleColor);
        }
        if ((dirtyFlags & 0x288L) != 0) {
            // The checkbox mirrors the all-agree flag; clicks on relativeLayout change the flag
            // through the model rather than setting the checkbox directly.
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.checkBox, modelIsAllAgreeGetValue);
        }
        if ((dirtyFlags & 0x301L) != 0) {
            // The unboxed Integer goes straight to setVisibility, so env must supply a View
            // visibility constant.
            this.mboundView1.setVisibility(envVisibilityTermsLayoutSafeUnbox);
        }
        // The listener is attached only on a full rebind. Because the click handler reads mModel
        // at click time, a later setModel needs no new attachment.
        if ((dirtyFlags & 0x200L) != 0) {
            this.relativeLayout.setOnClickListener(mCallback2);
        }
        if ((dirtyFlags & 0x304L) != 0) {
            // textView3 shows the VAS description, textView4 the name and textView5 the price,
            // each applying text, size, color and font style from its TextStyle.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.textView3, envVasDescriptionTextStyleText);
            com.priralio.smartotp.ui.viewmodel.BindAdapters.setTextSize(this.textView3, envVasDescriptionTextStyleSize);
            com.priralio.smartotp.ui.viewmodel.BindAdapters.setTextColor(this.textView3, envVasDescriptionTextStyleColor);
            com.priralio.smartotp.ui.viewmodel.BindAdapters.setTextFontStyle(this.textView3, envVasDescriptionTextStyleStyle);
        }
        if ((dirtyFlags & 0x310L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.textView4, envVasNameTextStyleText);
            com.priralio.smartotp.ui.viewmodel.BindAdapters.setTextSize(this.textView4, envVasNameTextStyleSize);
            com.priralio.smartotp.ui.viewmodel.BindAdapters.setTextColor(this.textView4, envVasNameTextStyleColor);
            com.priralio.smartotp.ui.viewmodel.BindAdapters.setTextFontStyle(this.textView4, envVasNameTextStyleStyle);
        }
        if ((dirtyFlags & 0x320L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.textView5, envVasPriceTextStyleText);
            com.priralio.smartotp.ui.viewmodel.BindAdapters.setTextSize(this.textView5, envVasPriceTextStyleSize);
            com.priralio.smartotp.ui.viewmodel.BindAdapters.setTextColor(this.textView5, envVasPriceTextStyleColor);
            com.priralio.smartotp.ui.viewmodel.BindAdapters.setTextFontStyle(this.textView5, envVasPriceTextStyleStyle);
        }
    }

    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {

        // sourceId is not checked; mCallback2 is the only listener, so every call comes from
        // relativeLayout.
        com.priralio.smartotp.ui.viewmodel.terms.BaseJoinTermViewModel model = mModel;
        // model != null
        boolean modelJavaLangObjectNull = false;

        modelJavaLangObjectNull = (model) != (null);
        // With no model set, or a null isAllAgree, the click does nothing.
        if (modelJavaLangObjectNull) {

            // model.isAllAgree
            boolean modelIsAllAgreeGetValue = false;
            androidx.lifecycle.LiveData<java.lang.Boolean> modelIsAllAgree = model.isAllAgree();

            boolean modelIsAllAgreeJavaLangObjectNull = (modelIsAllAgree) != (null);
            if (modelIsAllAgreeJavaLangObjectNull) {

                // A null value unboxes to false, so the first click on an unset flag calls
                // processAllAgree.
                modelIsAllAgreeGetValue = androidx.databinding.ViewDataBinding.safeUnbox(modelIsAllAgree.getValue());

                // Toggles the flag: true leads to processAllDisagree, and false leads to
                // processAllAgree. The checkbox then updates through the isAllAgree observation.
                if(modelIsAllAgreeGetValue) {
                        model.processAllDisagree();
                }
                else {
                        model.processAllAgree();
                }
            }
        }
    }
}
