/*
 * Implements the fragment_vas_reagree_terms binding by recording what changed as bits in
 * mDirtyFlags and redrawing only the affected views when the base class later runs
 * executeBindings. setModel and the two LiveData change hooks set bits under a lock.
 * executeBindings takes and clears those bits under the same lock, re-registers observers on the
 * model's serviceName and isAllAgree LiveData, and pushes their values into the service name text
 * and the all-agree checkbox. A click on the all-agree row reads the current isAllAgree value and
 * asks the model to flip it.
 */
package com.priralio.smartotp.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.priralio.smartotp.R;

public class FragmentVasReagreeTermsBindingImpl extends FragmentVasReagreeTermsBinding implements com.priralio.smartotp.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Ids listed here are located by id; slots 0 to 4 are not listed and come from the tagged
        // views whose tags the constructor clears below.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.guideline_vertical_start, 5);
        sViewsWithIds.put(R.id.tv_vas_description, 6);
        sViewsWithIds.put(R.id.tv_vas_price, 7);
        sViewsWithIds.put(R.id.noname2, 8);
        sViewsWithIds.put(R.id.tv_all_agree, 9);
        sViewsWithIds.put(R.id.tv_all_agree_description, 10);
        sViewsWithIds.put(R.id.noname4, 11);
        sViewsWithIds.put(R.id.rv_terms, 12);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    /**
     * Installed on the all-agree row; the id 1 it is built with comes back as sourceId in
     * _internalCallbackOnClick.
     */
    @Nullable
    private final android.view.View.OnClickListener mCallback1;

    public FragmentVasReagreeTermsBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 13 is the size of the bindings array, one more than the highest slot used below, which
        // is 12.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
    }
    private FragmentVasReagreeTermsBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 2 is the number of observed LiveData slots, matching local field ids 0 (serviceName) and
        // 1 (isAllAgree) in onFieldChange.
        super(bindingComponent, root, 2
            , (android.widget.Button) bindings[4]
            , (android.widget.CheckBox) bindings[3]
            , (android.widget.ImageButton) bindings[5]
            , (android.view.View) bindings[8]
            , (android.view.View) bindings[11]
            , (android.widget.RelativeLayout) bindings[2]
            , (androidx.recyclerview.widget.RecyclerView) bindings[12]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[7]
            );
        this.agreeButton.setTag(null);
        this.allAgreeCheckBox.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.allAgreeLayout.setTag(null);
        this.serviceNameText.setTag(null);
        setRootTag(root);
        // listeners
        mCallback1 = new com.priralio.smartotp.generated.callback.OnClickListener(this, 1);
        // Leaves only the 0x8 bit set. That bit matches both the 0xd and 0xe masks, so the first
        // pass binds every view and installs the click listener.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns instead of ORing, because 0x8 already selects every branch in
                // executeBindings and any earlier bits would add nothing.
                mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 6 is the model variable id, the same id setModel passes to notifyPropertyChanged; any
        // other id returns false so the caller knows this layout has no such variable.
        if (6 == variableId) {
            setModel((com.priralio.smartotp.ui.viewmodel.vas.VasReAgreeTermsViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setModel(@Nullable com.priralio.smartotp.ui.viewmodel.vas.VasReAgreeTermsViewModel Model) {
        this.model = Model;
        synchronized(this) {
            // Bit 0x4 falls inside both the 0xd and 0xe masks, so a new model re-reads and
            // re-registers both LiveData; it misses 0x8, so the tint and click listener are not
            // applied again.
            mDirtyFlags |= 0x4L;
        }
        // Notifies listeners on this binding that the model variable changed, then schedules a
        // rebind instead of binding at once.
        notifyPropertyChanged(6);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot given to updateLiveDataRegistration: 0 for serviceName, 1 for
        // isAllAgree; returning true asks the base class to rebind.
        switch (localFieldId) {
            case 0 :
                return onChangeModelServiceName((androidx.lifecycle.LiveData<java.lang.String>) object, fieldId);
            case 1 :
                return onChangeModelIsAllAgree((androidx.lifecycle.LiveData<java.lang.Boolean>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeModelServiceName(androidx.lifecycle.LiveData<java.lang.String> ModelServiceName, int fieldId) {
        // Only fieldId 0, the LiveData value itself, marks the name dirty; other ids are ignored.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeModelIsAllAgree(androidx.lifecycle.LiveData<java.lang.Boolean> ModelIsAllAgree, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Reading and clearing the flags in one locked step means a change that arrives mid-pass
        // sets a fresh bit and causes another rebind instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String modelServiceNameObserveValue = null;
        java.lang.Boolean modelIsAllAgreeObserveValue = null;
        androidx.lifecycle.LiveData<java.lang.Boolean> modelIsAllAgree = null;
        boolean modelIsAllAgree_getValue = false;
        androidx.lifecycle.LiveData<java.lang.String> modelServiceName = null;
        com.priralio.smartotp.ui.viewmodel.vas.VasReAgreeTermsViewModel model = this.model;

        // Example: after only serviceName changes, the flags are 0x1. 0x1 & 0xd is nonzero, so the
        // text is refreshed, while 0x1 & 0xe is zero, so the checkbox keeps its state.
        if ((dirtyFlags & 0xfL) != 0) {


            if ((dirtyFlags & 0xdL) != 0) {

                    if (model != null) {
                        // read model.serviceName
                        modelServiceName = model.getServiceName();
                    }
                    // Runs even when modelServiceName is null, so when the model is cleared the
                    // slot drops the observer it had on the previous LiveData.
                    updateLiveDataRegistration(0, modelServiceName);


                    if (modelServiceName != null) {
                        // read model.serviceName.getValue()
                        modelServiceNameObserveValue = modelServiceName.getValue();
                    }
            }
            if ((dirtyFlags & 0xeL) != 0) {

                    if (model != null) {
                        // read model.isAllAgree
                        modelIsAllAgree = model.isAllAgree();
                    }
                    // Slot 1 follows the same rule: a null isAllAgree LiveData unregisters the
                    // earlier observer.
                    updateLiveDataRegistration(1, modelIsAllAgree);


                    if (modelIsAllAgree != null) {
                        // read model.isAllAgree.getValue()
                        modelIsAllAgreeObserveValue = modelIsAllAgree.getValue();
                    }


                    // read safeUnbox(model.isAllAgree.getValue())
                    modelIsAllAgree_getValue = androidx.databinding.ViewDataBinding.safeUnbox(modelIsAllAgreeObserveValue);
            }
        }
        // Only the full-invalidate bit applies the fixed black tint and the row click listener,
        // because neither depends on the model.
        if ((dirtyFlags & 0x8L) != 0) {

            com.priralio.smartotp.ui.viewmodel.BindAdapters.setBackgroundTint(this.agreeButton, androidx.databinding.ViewDataBinding.getColorFromResource(agreeButton, R.color.colorBlack));
            this.allAgreeLayout.setOnClickListener(mCallback1);
        }
        if ((dirtyFlags & 0xeL) != 0) {

            androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.allAgreeCheckBox, modelIsAllAgree_getValue);
        }
        if ((dirtyFlags & 0xdL) != 0) {

            // A missing model or unset LiveData leaves the value null, and null is passed to the
            // text adapter as it is.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.serviceNameText, modelServiceNameObserveValue);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // model
        com.priralio.smartotp.ui.viewmodel.vas.VasReAgreeTermsViewModel model = this.model;
        // model != null
        boolean modelJavaLangObjectNull = false;



        // A null model, or a null isAllAgree LiveData below, makes the tap do nothing; sourceId is
        // not checked because this is the only callback.
        modelJavaLangObjectNull = (model) != (null);
        if (modelJavaLangObjectNull) {



            // model.isAllAgree
            androidx.lifecycle.LiveData<java.lang.Boolean> modelIsAllAgree = model.isAllAgree();
            // model.isAllAgree != null
            boolean modelIsAllAgreeJavaLangObjectNull = false;



            modelIsAllAgreeJavaLangObjectNull = (modelIsAllAgree) != (null);
            if (modelIsAllAgreeJavaLangObjectNull) {


                Boolean isAllAgree = modelIsAllAgree.getValue();
                // A null value unboxes to false, so a row whose value was never set counts as not
                // agreed, and the tap calls processAllAgree.
                if (androidx.databinding.ViewDataBinding.safeUnbox(isAllAgree)) {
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
        flag 0 (0x1L): model.serviceName
        flag 1 (0x2L): model.isAllAgree
        flag 2 (0x4L): model
        flag 3 (0x8L): null
    flag mapping end*/
}
