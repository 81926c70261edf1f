/*
 * Connects a terms-agreement screen's views to a terms view model. It finds the views once and
 * keeps the title, subtitle, description text and agree checkbox in step with four LiveData values
 * read from the model. Each LiveData change or model swap sets a bit in mDirtyFlags and requests a
 * rebind. executeBindings then takes and clears those bits and refreshes only the views whose bits
 * are set. Clicks on the terms row pass through a callback object into _internalCallbackOnClick,
 * which switches between agreeing to all terms and declining them, based on the model's current
 * allAgree value.
 */
package com.priralio.smartotp.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.priralio.smartotp.R;
import com.priralio.smartotp.ui.viewmodel.terms.BaseJoinTermViewModel;

public class FragmentQrCheckInTermsBindingImpl extends FragmentQrCheckInTermsBinding implements com.priralio.smartotp.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps view ids to the slot each view takes in the bindings array. Slots 6 to 13 are filled
     * this way. Slot 0 is the root, and slots 1 to 5 are the views whose tags are reset in the
     * constructor.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.button_close, 6);
        sViewsWithIds.put(R.id.noname1, 7);
        sViewsWithIds.put(R.id.noname2, 8);
        sViewsWithIds.put(R.id.tv_all_agree, 9);
        sViewsWithIds.put(R.id.noname4, 10);
        sViewsWithIds.put(R.id.rv_terms, 11);
        sViewsWithIds.put(R.id.btn_negative, 12);
        sViewsWithIds.put(R.id.btn_positive, 13);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout rootLayout;
    // listeners
    @Nullable
    private final android.view.View.OnClickListener termsLayoutClickListener;

    public FragmentQrCheckInTermsBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the view tree and fills a 14-slot array, one slot per view passed to
        // the superclass. The count must cover the highest index used, which is 13.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds));
    }
    private FragmentQrCheckInTermsBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 4 is the number of LiveData observation slots. It matches the registrations 0 to 3
        // in executeBindings and the four cases in onFieldChange.
        super(bindingComponent, root, 4
            , (android.widget.Button) bindings[12]
            , (android.widget.Button) bindings[13]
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
        // These views were located by tag rather than id, so their tags are reset to null once
        // lookup is done.
        this.agreeCheckBox.setTag(null);
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.termsLayout.setTag(null);
        this.secondTermsText.setTag(null);
        this.subtitleText.setTag(null);
        this.titleText.setTag(null);
        setRootTag(root);
        // listeners
        termsLayoutClickListener = new com.priralio.smartotp.generated.callback.OnClickListener(this, 1);
        // Must come after the listener is created, because the first binding pass attaches
        // termsLayoutClickListener.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // This replaces the all-ones starting value with flag 0x20 alone. Every mask in
                // executeBindings includes 0x20, so the first pass reads all four LiveData values,
                // updates every view and attaches the click listener.
                mDirtyFlags = 0x20L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True while any change is waiting for executeBindings, which resets the flags to 0.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            // Only variable id 6 is accepted, the same id that setModel announces through
            // notifyPropertyChanged. Any other id returns false and leaves the binding unchanged.
            if (6 == variableId) {
                setModel((com.priralio.smartotp.ui.viewmodel.qrcheckin.QRCheckInBaseTermsViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setModel(@Nullable com.priralio.smartotp.ui.viewmodel.qrcheckin.QRCheckInBaseTermsViewModel Model) {
        this.mModel = Model;
        synchronized(this) {
            // Flag 0x10 is part of all four LiveData masks, so a new model makes the next pass
            // re-read and re-register every LiveData from it.
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(6);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot given to updateLiveDataRegistration, and each case sets the
        // matching flag bit. An unknown slot returns false.
        switch (localFieldId) {
            case 0 :
                return onChangeServiceName((androidx.lifecycle.LiveData<java.lang.String>) object, fieldId);
            case 1 :
                return onChangeAllAgree((androidx.lifecycle.LiveData<java.lang.Boolean>) object, fieldId);
            case 2 :
                return onChangeServiceDescription((androidx.lifecycle.LiveData<java.lang.String>) object, fieldId);
            case 3 :
                return onChangeGnbTitle((androidx.lifecycle.LiveData<java.lang.String>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeServiceName(androidx.lifecycle.LiveData<java.lang.String> ModelServiceName, int fieldId) {
        // Only fieldId 0 marks a change. Any other id returns false and requests no rebind; the
        // same rule holds in the three handlers below.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeAllAgree(androidx.lifecycle.LiveData<java.lang.Boolean> ModelAllAgree, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeServiceDescription(androidx.lifecycle.LiveData<java.lang.String> ModelServiceDescription, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeGnbTitle(androidx.lifecycle.LiveData<java.lang.String> ModelGnbTitle, int fieldId) {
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
        synchronized(this) {
            // Flags are copied and cleared under the lock. A change that arrives while views are
            // being updated sets a fresh bit for a later pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String modelServiceNameGet = null;
        androidx.lifecycle.LiveData<java.lang.String> modelServiceName = null;
        boolean androidxDatabindingViewDataBindingSafeUnboxModelAllAgreeGet = false;
        java.lang.Boolean modelAllAgreeGet = null;
        java.lang.String modelServiceDescriptionGet = null;
        BaseJoinTermViewModel model = mModel;
        java.lang.String modelGnbTitleGet = null;
        androidx.lifecycle.LiveData<java.lang.String> modelServiceDescription = null;
        androidx.lifecycle.LiveData<java.lang.String> modelGnbTitle = null;
        androidx.lifecycle.LiveData<java.lang.Boolean> modelAllAgree = null;

        if ((dirtyFlags & 0x3fL) != 0) {


            // Example: a new serviceName value sets 0x1. Then 0x1 & 0x31 is nonzero, so the
            // subtitle is re-read and set. Meanwhile 0x1 & 0x32, 0x1 & 0x34 and 0x1 & 0x38 are all
            // zero, so the checkbox and the other two texts are left as they are.
            if ((dirtyFlags & 0x31L) != 0) {
                    // read model.serviceName
                    modelServiceName = (model != null) ? model.getServiceName() : null;
                    // Slot 0 is registered with whatever LiveData the current model returns, or
                    // null when there is no model. Later changes from it come back through
                    // onFieldChange case 0.
                    updateLiveDataRegistration(0, modelServiceName);


                    if (modelServiceName != null) {
                        // read model.serviceName.getValue()
                        modelServiceNameGet = modelServiceName.getValue();
                    }
            }
            if ((dirtyFlags & 0x32L) != 0) {
                    // read model.allAgree
                    modelAllAgree = (model != null) ? model.isAllAgree() : null;
                    updateLiveDataRegistration(1, modelAllAgree);


                    if (modelAllAgree != null) {
                        // read model.allAgree.getValue()
                        modelAllAgreeGet = modelAllAgree.getValue();
                    }
                    // read androidx.databinding.ViewDataBinding.safeUnbox(model.allAgree.getValue())
                    androidxDatabindingViewDataBindingSafeUnboxModelAllAgreeGet = androidx.databinding.ViewDataBinding.safeUnbox(modelAllAgreeGet);
            }
            if ((dirtyFlags & 0x34L) != 0) {
                    // read model.serviceDescription
                    modelServiceDescription = (model != null) ? model.getServiceDescription() : null;
                    updateLiveDataRegistration(2, modelServiceDescription);


                    if (modelServiceDescription != null) {
                        // read model.serviceDescription.getValue()
                        modelServiceDescriptionGet = modelServiceDescription.getValue();
                    }
            }
            if ((dirtyFlags & 0x38L) != 0) {
                    // read model.gnbTitle
                    modelGnbTitle = (model != null) ? model.getGnbTitle() : null;
                    updateLiveDataRegistration(3, modelGnbTitle);


                    if (modelGnbTitle != null) {
                        // read model.gnbTitle.getValue()
                        modelGnbTitleGet = modelGnbTitle.getValue();
                    }
            }
        }
        // batch finished
        if ((dirtyFlags & 0x32L) != 0) {

            androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.agreeCheckBox, androidxDatabindingViewDataBindingSafeUnboxModelAllAgreeGet);
        }
        // Only invalidateAll sets 0x20, so the listener is attached on the first pass and not on
        // every later rebind.
        if ((dirtyFlags & 0x20L) != 0) {

            this.termsLayout.setOnClickListener(termsLayoutClickListener);
        }
        if ((dirtyFlags & 0x34L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.secondTermsText, modelServiceDescriptionGet);
        }
        if ((dirtyFlags & 0x31L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.subtitleText, modelServiceNameGet);
        }
        if ((dirtyFlags & 0x38L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.titleText, modelGnbTitleGet);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // The model is read once into a local, so the null check and the calls below use the same
        // instance.
        BaseJoinTermViewModel model = mModel;
        boolean modelJavaLangObjectNull = false;

        modelJavaLangObjectNull = (model) != (null);
        // Without a model or an allAgree LiveData, the click does nothing.
        if (modelJavaLangObjectNull) {
            androidx.lifecycle.LiveData<java.lang.Boolean> modelAllAgree = model.isAllAgree();
            if (modelAllAgree != null) {
                // toggle between agreeing to and declining all terms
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
        flag 5 (0x20L): termsLayoutClickListener
    flag mapping end*/
}
