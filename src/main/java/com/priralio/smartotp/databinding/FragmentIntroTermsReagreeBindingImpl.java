/*
 * Wires the terms re-agreement screen to a BaseJoinTermViewModel. The check box mirrors the
 * model's isAllAgree LiveData, and the title text mirrors getGnbTitle. Tapping the all-agree row
 * toggles between processAllDisagree and processAllAgree. Changes are recorded as bits in
 * mDirtyFlags by setModel, invalidateAll or the LiveData observers through onFieldChange, and each
 * is followed by a rebind request. executeBindings later takes and clears those bits under the
 * lock, updates only the views whose bits are set, and re-registers the LiveData it reads so the
 * observers follow the current model.
 */
package com.priralio.smartotp.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.priralio.smartotp.R;

public class FragmentIntroTermsReagreeBindingImpl extends FragmentIntroTermsReagreeBinding implements com.priralio.smartotp.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps views found by id to their slot in the bindings array that mapBindings fills; slots
        // 0 to 3 are the root and the views located by tag.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.noname1, 4);
        sViewsWithIds.put(R.id.divider, 5);
        sViewsWithIds.put(R.id.noname2, 6);
        sViewsWithIds.put(R.id.tv_all_agree, 7);
        sViewsWithIds.put(R.id.noname4, 8);
        sViewsWithIds.put(R.id.rv_terms, 9);
        sViewsWithIds.put(R.id.btn_positive, 10);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout rootLayout;
    // listeners
    @Nullable
    private final android.view.View.OnClickListener mCallback1;

    public FragmentIntroTermsReagreeBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Eleven slots cover the highest index used, 10, plus one.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }
    private FragmentIntroTermsReagreeBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 2 is the number of LiveData sources tracked: slot 0 for isAllAgree and slot 1 for the
        // title.
        super(bindingComponent, root, 2
            , (android.widget.Button) bindings[10]
            , (android.widget.CheckBox) bindings[3]
            , (android.widget.ImageButton) bindings[5]
            , (android.widget.Space) bindings[4]
            , (android.view.View) bindings[6]
            , (android.view.View) bindings[8]
            , (android.widget.RelativeLayout) bindings[2]
            , (androidx.recyclerview.widget.RecyclerView) bindings[9]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[1]
            );
        // Clears the layout tags used to locate the bound views, leaving each view's tag null.
        this.checkBox.setTag(null);
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.allAgreeLayout.setTag(null);
        this.gnbTitleText.setTag(null);
        // Records this binding on the root view so a later lookup on the same view can return it.
        setRootTag(root);
        // listeners
        mCallback1 = new com.priralio.smartotp.generated.callback.OnClickListener(this, 1);
        // Leaves only flag 0x8 set, so the first executeBindings does a full pass that includes
        // attaching the click listener, which later passes never repeat.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Replaces the flags rather than OR-ing into them: 0x8 alone falls in both the 0xd
                // and 0xe masks, so it already forces every model value to be read again.
                mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit counts as pending, including the all-ones starting value that exists
            // before the constructor's invalidateAll runs.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 6 is the id this binding uses for its model variable; any other id is left unset and
        // reported as false.
        if (6 == variableId) {
            setModel((com.priralio.smartotp.ui.viewmodel.terms.BaseJoinTermViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setModel(@Nullable com.priralio.smartotp.ui.viewmodel.terms.BaseJoinTermViewModel Model) {
        this.model = Model;
        synchronized(this) {
            // Flag 0x4 is in both the 0xd and 0xe masks, so a new model refreshes the check box
            // and the title but leaves the click listener alone.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(6);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                // Local field ids match the slots passed to updateLiveDataRegistration in
                // executeBindings.
                return onAllAgreeChanged((androidx.lifecycle.LiveData<java.lang.Boolean>) object, fieldId);
            case 1 :
                return onGnbTitleChanged((androidx.lifecycle.LiveData<java.lang.String>) object, fieldId);
        }
        return false;
    }
    private boolean onAllAgreeChanged(androidx.lifecycle.LiveData<java.lang.Boolean> theModel, int fieldId) {
        // Only fieldId 0 marks the check box dirty; any other id returns false and schedules
        // nothing.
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
    private boolean onGnbTitleChanged(androidx.lifecycle.LiveData<java.lang.String> theModel, int fieldId) {
        // Follows the same rule as onAllAgreeChanged but sets 0x2, so only the title is rebound.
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

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Taking the snapshot and resetting the flags under one lock means a change that
            // arrives during the pass sets fresh bits for the next pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        androidx.lifecycle.LiveData<java.lang.Boolean> modelIsAllAgree = null;
        java.lang.String modelGnbTitleGetValue = null;
        androidx.lifecycle.LiveData<java.lang.String> modelGnbTitle = null;
        boolean modelIsAllAgreeGetValue = false;
        com.priralio.smartotp.ui.viewmodel.terms.BaseJoinTermViewModel model = this.model;

        // 0xf covers all four flags; the inner masks pick which model reads are needed.
        if ((dirtyFlags & 0xfL) != 0) {


            // Example: if only isAllAgree emitted, flags are 0x1; 0x1 & 0xd is nonzero and 0x1 &
            // 0xe is zero, so only this branch runs and the title is not read again.
            if ((dirtyFlags & 0xdL) != 0) {

                    if (model != null) {
                        // read model.isAllAgree
                        modelIsAllAgree = model.isAllAgree();
                    }
                    // Runs even when the model is null, so the observer moves off the previous
                    // model's LiveData instead of keeping it.
                    updateLiveDataRegistration(0, modelIsAllAgree);


                    if (modelIsAllAgree != null) {
                        // read model.isAllAgree.getValue()
                        modelIsAllAgreeGetValue = androidx.databinding.ViewDataBinding.safeUnbox(modelIsAllAgree.getValue());
                    }
            }
            if ((dirtyFlags & 0xeL) != 0) {

                    if (model != null) {
                        // read model.getGnbTitle
                        modelGnbTitle = model.getGnbTitle();
                    }
                    updateLiveDataRegistration(1, modelGnbTitle);


                    if (modelGnbTitle != null) {
                        // read model.getGnbTitle.getValue()
                        modelGnbTitleGetValue = modelGnbTitle.getValue();
                    }
            }
        }
        if ((dirtyFlags & 0xdL) != 0) {

            // The value stays false when the model or its LiveData is null, so the check box
            // clears.
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.checkBox, modelIsAllAgreeGetValue);
        }
        // Only the initial or invalidateAll pass carries 0x8, so the listener is attached once
        // rather than on every model change.
        if ((dirtyFlags & 0x8L) != 0) {

            this.allAgreeLayout.setOnClickListener(mCallback1);
        }
        if ((dirtyFlags & 0xeL) != 0) {

            // A null model or a null title value passes null text to the adapter.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.gnbTitleText, modelGnbTitleGetValue);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        com.priralio.smartotp.ui.viewmodel.terms.BaseJoinTermViewModel model = this.model;
        // model != null
        boolean modelJavaLangObjectNull = false;



        // Reads the model at click time, so a tap before setModel, or after the model is set to
        // null, does nothing.
        modelJavaLangObjectNull = (model) != (null);
        if (modelJavaLangObjectNull) {

            androidx.lifecycle.LiveData<java.lang.Boolean> modelIsAllAgree = model.isAllAgree();

            boolean modelIsAllAgreeJavaLangObjectNull = false;

            modelIsAllAgreeJavaLangObjectNull = (modelIsAllAgree) != (null);
            if (modelIsAllAgreeJavaLangObjectNull) {


                // A null value unboxes to false below, so a LiveData with no value yet counts as
                // not agreed and the tap calls processAllAgree; a true value calls
                // processAllDisagree.
                java.lang.Boolean modelIsAllAgreeGetValue = modelIsAllAgree.getValue();

                // toggle: clear all when everything is already agreed, otherwise agree to all
                if (androidx.databinding.ViewDataBinding.safeUnbox(modelIsAllAgreeGetValue)) {
                    model.processAllDisagree();
                } else {
                    model.processAllAgree();
                }
            }
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): model.isAllAgree
        flag 1 (0x2L): model.gnbTitle
        flag 2 (0x4L): model
        flag 3 (0x8L): null
    flag mapping end*/
}
