/*
 * Binds a terms-agreement screen's views to a model that exposes four LiveData values: a service
 * name, a service description, a title and an all-agree flag. Setting the model, or a change in
 * any of those LiveData objects, sets a bit in mDirtyFlags and requests a rebind. executeBindings
 * then clears the bits, re-reads only the values whose bits are set, and pushes them into three
 * text views and the checkbox. Clicks on the relative layout come back through
 * _internalCallbackOnClick, which toggles agreement on the model. Each LiveData observer is
 * registered inside executeBindings, so changes are reported only after the first binding pass.
 */
package com.priralio.smartotp.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.priralio.smartotp.R;

public class FragmentPassLoginTermsBindingImpl extends FragmentPassLoginTermsBinding implements com.priralio.smartotp.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // No included layouts, so every view is reached through the bindings array built from this
        // class's own layout.
        sIncludes = null;
        // Maps each view id to its slot in the bindings array; these seven views (slots 6 to 12)
        // are found by id, while slots 0 to 5 are the views whose tags the constructor resets.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.btn_back, 6);
        sViewsWithIds.put(R.id.noname1, 7);
        sViewsWithIds.put(R.id.noname2, 8);
        sViewsWithIds.put(R.id.tv_all_agree, 9);
        sViewsWithIds.put(R.id.noname4, 10);
        sViewsWithIds.put(R.id.rv_terms, 11);
        sViewsWithIds.put(R.id.btn_positive, 12);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    /**
     * Created once in the constructor with source id 1 and attached to relativeLayout on the first
     * binding pass; it calls back into _internalCallbackOnClick on this object.
     */
    @Nullable
    private final android.view.View.OnClickListener mCallback1;

    public FragmentPassLoginTermsBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Collects the views into a 13-slot array, one slot for each index from 0 to 12 that the
        // private constructor casts and passes on.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
    }
    private FragmentPassLoginTermsBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 4 is the count of observed local fields, one for each LiveData that onFieldChange
        // dispatches by ids 0 to 3.
        super(bindingComponent, root, 4
            , (android.widget.Button) bindings[12]
            , (android.widget.CheckBox) bindings[5]
            , (android.widget.ImageButton) bindings[6]
            , (android.widget.Space) bindings[7]
            , (android.view.View) bindings[8]
            , (android.view.View) bindings[10]
            , (android.widget.RelativeLayout) bindings[4]
            , (androidx.recyclerview.widget.RecyclerView) bindings[11]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[1]
            );
        this.checkBoxAllAgree.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.relativeLayout.setTag(null);
        this.textServiceDescription.setTag(null);
        this.textServiceName.setTag(null);
        this.titleTxt.setTag(null);
        // Stores this binding on the root view so it can later be looked up from that view.
        setRootTag(root);
        // listeners
        mCallback1 = new com.priralio.smartotp.generated.callback.OnClickListener(this, 1);
        // Must come after mCallback1 is assigned, because the pass it schedules attaches that
        // listener; it replaces the all-ones initial value of mDirtyFlags with 0x20, so the first
        // pass reads and writes everything.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x20 alone forces a full refresh, because every mask tested in
                // executeBindings includes it.
                mDirtyFlags = 0x20L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit, whether from a value change, a new model or a full refresh, means a
            // pass is still due.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 6 is the same id that setModel passes to notifyPropertyChanged; any other id returns
        // false and changes nothing.
        if (6 == variableId) {
            setModel((com.priralio.smartotp.ui.viewmodel.passlogin.PassLoginTermsViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setModel(@Nullable com.priralio.smartotp.ui.viewmodel.passlogin.PassLoginTermsViewModel Model) {
        this.mModel = Model;
        synchronized(this) {
            // Bit 0x10 appears in the masks for all four LiveData values, so a new model, or null,
            // makes the next pass re-read and re-register every one of them.
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(6);
        // Only requests a pass instead of running one, so several setter calls made before it runs
        // are handled by a single executeBindings.
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId matches the first argument given to updateLiveDataRegistration: 0 service
        // name, 1 all-agree, 2 description, 3 title; unknown ids return false.
        switch (localFieldId) {
            case 0 :
                return onChangeModelServiceName((androidx.lifecycle.LiveData<java.lang.String>) object, fieldId);
            case 1 :
                return onChangeModelAllAgree((androidx.lifecycle.LiveData<java.lang.Boolean>) object, fieldId);
            case 2 :
                return onChangeModelServiceDescription((androidx.lifecycle.LiveData<java.lang.String>) object, fieldId);
            case 3 :
                return onChangeModelGnbTitle((androidx.lifecycle.LiveData<java.lang.String>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeModelServiceName(androidx.lifecycle.LiveData<java.lang.String> ModelServiceName, int fieldId) {
        // Only fieldId 0, a change of the whole value, counts; it sets just bit 0x1, so the next
        // pass updates only the service-name text.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeModelAllAgree(androidx.lifecycle.LiveData<java.lang.Boolean> ModelAllAgree, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeModelServiceDescription(androidx.lifecycle.LiveData<java.lang.String> ModelServiceDescription, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeModelGnbTitle(androidx.lifecycle.LiveData<java.lang.String> ModelGnbTitle, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Snapshots and clears the flags under the lock, so a change that arrives during the pass
        // sets fresh bits and triggers another pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        boolean modelAllAgreeGetValue = false;
        java.lang.String modelServiceDescriptionGetValue = null;
        androidx.lifecycle.LiveData<java.lang.String> modelGnbTitle = null;
        java.lang.String modelGnbTitleGetValue = null;
        java.lang.String modelServiceNameGetValue = null;
        androidx.lifecycle.LiveData<java.lang.Boolean> modelAllAgree = null;
        androidx.lifecycle.LiveData<java.lang.String> modelServiceName = null;
        androidx.lifecycle.LiveData<java.lang.String> modelServiceDescription = null;
        com.priralio.smartotp.ui.viewmodel.terms.BaseJoinTermViewModel model = mModel;

        // 0x3f is the union of all six bits; each inner mask pairs one value bit with the model
        // bit 0x10 and the full-refresh bit 0x20, e.g. 0x31 = 0x1 | 0x10 | 0x20.
        if ((dirtyFlags & 0x3fL) != 0) {
            if ((dirtyFlags & 0x31L) != 0) {
                if (model != null) {
                    // read model.serviceName
                    modelServiceName = model.getServiceName();
                }
                // Called even when modelServiceName is null, so the observer for slot 0 moves to
                // the current LiveData, or is dropped when there is none.
                updateLiveDataRegistration(0, modelServiceName);
                if (modelServiceName != null) {
                    // read model.serviceName.getValue()
                    modelServiceNameGetValue = modelServiceName.getValue();
                }
            }
            if ((dirtyFlags & 0x32L) != 0) {
                if (model != null) {
                    // read model.allAgree
                    modelAllAgree = model.isAllAgree();
                }
                updateLiveDataRegistration(1, modelAllAgree);
                // read model.allAgree.getValue()
                modelAllAgreeGetValue = androidx.databinding.ViewDataBinding.safeUnbox(modelAllAgree != null ? modelAllAgree.getValue() : null);
            }
            if ((dirtyFlags & 0x34L) != 0) {
                if (model != null) {
                    // read model.serviceDescription
                    modelServiceDescription = model.getServiceDescription();
                }
                updateLiveDataRegistration(2, modelServiceDescription);
                if (modelServiceDescription != null) {
                    // read model.serviceDescription.getValue()
                    modelServiceDescriptionGetValue = modelServiceDescription.getValue();
                }
            }
            if ((dirtyFlags & 0x38L) != 0) {
                if (model != null) {
                    // read model.gnbTitle
                    modelGnbTitle = model.getGnbTitle();
                }
                updateLiveDataRegistration(3, modelGnbTitle);
                if (modelGnbTitle != null) {
                    // read model.gnbTitle.getValue()
                    modelGnbTitleGetValue = modelGnbTitle.getValue();
                }
            }
        }
        // All writes come after all reads; with only bit 0x2 set, e.g. after an all-agree change,
        // just the checkbox is updated and the text views are left as they are.
        if ((dirtyFlags & 0x32L) != 0) {

            androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.checkBoxAllAgree, modelAllAgreeGetValue);
        }
        // Only the full-refresh bit attaches the listener, so setModel does not reattach it; the
        // listener reads mModel at click time instead.
        if ((dirtyFlags & 0x20L) != 0) {

            this.relativeLayout.setOnClickListener(mCallback1);
        }
        if ((dirtyFlags & 0x34L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.textServiceDescription, modelServiceDescriptionGetValue);
        }
        if ((dirtyFlags & 0x31L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.textServiceName, modelServiceNameGetValue);
        }
        if ((dirtyFlags & 0x38L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.titleTxt, modelGnbTitleGetValue);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // model
        com.priralio.smartotp.ui.viewmodel.terms.BaseJoinTermViewModel model = mModel;
        // model.allAgree
        androidx.lifecycle.LiveData<java.lang.Boolean> modelAllAgree = null;
        // model != null
        boolean modelJavaLangObjectNull = false;
        // model.allAgree != null
        boolean modelAllAgreeJavaLangObjectNull = false;



        // Toggles agreement from the current value: true calls processAllDisagree, while false or
        // null calls processAllAgree. Without a model or an all-agree LiveData the click does
        // nothing, and sourceId is not checked because mCallback1 is the only callback.
        modelJavaLangObjectNull = (model) != (null);
        if (modelJavaLangObjectNull) {


            modelAllAgree = model.isAllAgree();

            modelAllAgreeJavaLangObjectNull = (modelAllAgree) != (null);
            if (modelAllAgreeJavaLangObjectNull) {

                // Reads the LiveData value at click time, not the last bound value, so a change
                // that has not yet been rebound still decides the branch.
                if (androidx.databinding.ViewDataBinding.safeUnbox(modelAllAgree.getValue())) {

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
        flag 1 (0x2L): model.allAgree
        flag 2 (0x4L): model.serviceDescription
        flag 3 (0x8L): model.gnbTitle
        flag 4 (0x10L): model
        flag 5 (0x20L): null
    flag mapping end*/
}
