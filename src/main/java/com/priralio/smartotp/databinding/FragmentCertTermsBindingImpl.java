/*
 * Binds a terms-consent screen to a CertTermsViewModel: four LiveData values from the model fill
 * three text views and an all-agree check box, and a click on the agree text toggles agreement
 * through the model. Every change sets a bit in dirtyFlags under a lock: 0x1 service name, 0x2
 * all-agree, 0x4 description, 0x8 title, 0x10 model replaced, 0x20 full refresh. requestRebind
 * then schedules executeBindings, which snapshots and clears the flags and updates only the views
 * whose bits are set. Until setModel or setVariable supplies a model, the texts are set to null
 * and the box is unchecked.
 */
package com.priralio.smartotp.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.priralio.smartotp.R;

/**
 * Implements the click-callback listener so that clicks routed through clickCallback arrive at
 * _internalCallbackOnClick on this object.
 */
public class FragmentCertTermsBindingImpl extends FragmentCertTermsBinding implements com.priralio.smartotp.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps the ids of views that carry no binding expression to slots 6 to 12 of the bindings
        // array that the private constructor reads.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.gnb_facl, 6);
        sViewsWithIds.put(R.id.noname1, 7);
        sViewsWithIds.put(R.id.noname2, 8);
        sViewsWithIds.put(R.id.tv_all_agree, 9);
        sViewsWithIds.put(R.id.noname4, 10);
        sViewsWithIds.put(R.id.rv_terms, 11);
        sViewsWithIds.put(R.id.btn_positive, 12);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout rootLayout;
    // listeners
    @Nullable
    private final android.view.View.OnClickListener clickCallback;
    // bits of the bindings that still have to be evaluated
    private long dirtyFlags = -1;

    public FragmentCertTermsBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the root view into a 13-slot array: index 0 is the root layout, and 6
        // to 12 come from sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
    }
    private FragmentCertTermsBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 4 is the number of observed LiveData slots, matching cases 0 to 3 in onFieldChange
        // and the four updateLiveDataRegistration calls.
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
        // Clears the tags used to locate these views, so the views hold no leftover binding
        // markers.
        this.allAgreeCheckBox.setTag(null);
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.tvAgreeButton.setTag(null);
        this.tvDescription.setTag(null);
        this.tvServiceName.setTag(null);
        this.tvTitle.setTag(null);
        setRootTag(root);
        // listeners
        clickCallback = new com.priralio.smartotp.generated.callback.OnClickListener(this, 1);
        // Starts with a full pass, so the click listener is attached and the views show the
        // initial, possibly null, model state.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Assigns rather than ORs; 0x20 is inside every mask tested in executeBindings, so
            // every view and the listener are refreshed anyway.
            dirtyFlags = 0x20L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True while any recorded change has not yet been applied by executeBindings.
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only variable id 6 is the model; any other id leaves the state untouched and returns
        // false, so the caller knows it was not handled.
        if (6 == variableId) {
            setModel((com.priralio.smartotp.ui.viewmodel.certification.CertTermsViewModel) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setModel(@Nullable com.priralio.smartotp.ui.viewmodel.certification.CertTermsViewModel Model) {
        this.mModel = Model;
        synchronized(this) {
            // 0x10 is in all four value masks (0x31, 0x32, 0x34, 0x38), so a new model re-reads
            // and re-registers every LiveData but leaves the click listener, which is tied to 0x20
            // only, alone.
            dirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(6);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot given to updateLiveDataRegistration; a true result tells the
        // base class the change needs a rebind.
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
        // Only fieldId 0 sets the dirty bit; any other id is ignored and returns false.
        if (fieldId == 0) {
            synchronized(this) {
                    dirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeAllAgree(androidx.lifecycle.LiveData<java.lang.Boolean> ModelAllAgree, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    dirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeServiceDescription(androidx.lifecycle.LiveData<java.lang.String> ModelServiceDescription, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    dirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeGnbTitle(androidx.lifecycle.LiveData<java.lang.String> ModelGnbTitle, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    dirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copying and resetting under the lock means a change that arrives during this pass
            // sets bits in the cleared field and is picked up by the next pass instead of being
            // lost.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        androidx.lifecycle.LiveData<java.lang.String> modelServiceName = null;
        java.lang.String modelServiceNameGetValue = null;
        androidx.lifecycle.LiveData<java.lang.Boolean> modelAllAgree = null;
        com.priralio.smartotp.ui.viewmodel.certification.CertTermsViewModel model = mModel;
        java.lang.Boolean modelAllAgreeGetValue = null;
        boolean androidxDatabindingViewDataBindingSafeUnboxModelAllAgreeGetValue = false;
        androidx.lifecycle.LiveData<java.lang.String> modelServiceDescription = null;
        java.lang.String modelServiceDescriptionGetValue = null;
        androidx.lifecycle.LiveData<java.lang.String> modelGnbTitle = null;
        java.lang.String modelGnbTitleGetValue = null;

        // 0x3f covers all six flag bits, so this block is skipped only when nothing is dirty.
        if ((dirtyFlags & 0x3fL) != 0) {


            // Example: the service-name LiveData emits, so dirtyFlags is 0x1; 0x1 & 0x31 is
            // nonzero and this block runs, while 0x1 & 0x32, 0x34 and 0x38 are all 0, so only
            // tvServiceName is reset below.
            if ((dirtyFlags & 0x31L) != 0) {
                    // read model.ServiceName
                    modelServiceName = model != null ? model.getServiceName() : null;
                    // Re-registering slot 0 moves the observer to the model's current LiveData;
                    // with a null model the value passed here is null.
                    updateLiveDataRegistration(0, modelServiceName);


                    if (modelServiceName != null) {
                        // read model.ServiceName.getValue()
                        modelServiceNameGetValue = modelServiceName.getValue();
                    }
            }
            if ((dirtyFlags & 0x32L) != 0) {
                    // read model.AllAgree
                    modelAllAgree = model != null ? model.isAllAgree() : null;
                    updateLiveDataRegistration(1, modelAllAgree);


                    // A null LiveData or a null value leaves modelAllAgreeGetValue null, which
                    // safeUnbox turns into false, so the box shows unchecked.
                    if (modelAllAgree != null) {
                        // read model.AllAgree.getValue()
                        modelAllAgreeGetValue = modelAllAgree.getValue();
                    }


                    // read androidx.databinding.ViewDataBinding.safeUnbox(model.AllAgree.getValue())
                    androidxDatabindingViewDataBindingSafeUnboxModelAllAgreeGetValue = androidx.databinding.ViewDataBinding.safeUnbox(modelAllAgreeGetValue);
            }
            if ((dirtyFlags & 0x34L) != 0) {
                    // read model.ServiceDescription
                    modelServiceDescription = model != null ? model.getServiceDescription() : null;
                    updateLiveDataRegistration(2, modelServiceDescription);


                    if (modelServiceDescription != null) {
                        // read model.ServiceDescription.getValue()
                        modelServiceDescriptionGetValue = modelServiceDescription.getValue();
                    }
            }
            if ((dirtyFlags & 0x38L) != 0) {
                    // read model.GnbTitle
                    modelGnbTitle = model != null ? model.getGnbTitle() : null;
                    updateLiveDataRegistration(3, modelGnbTitle);


                    if (modelGnbTitle != null) {
                        // read model.GnbTitle.getValue()
                        modelGnbTitleGetValue = modelGnbTitle.getValue();
                    }
            }
        }
        // batch finished
        if ((dirtyFlags & 0x32L) != 0) {

            androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.allAgreeCheckBox, androidxDatabindingViewDataBindingSafeUnboxModelAllAgreeGetValue);
        }
        if ((dirtyFlags & 0x20L) != 0) {

            // Set only on a full refresh (0x20), because the listener object never changes after
            // construction.
            this.tvAgreeButton.setOnClickListener(clickCallback);
        }
        if ((dirtyFlags & 0x34L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvDescription, modelServiceDescriptionGetValue);
        }
        if ((dirtyFlags & 0x31L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvServiceName, modelServiceNameGetValue);
        }
        if ((dirtyFlags & 0x38L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvTitle, modelGnbTitleGetValue);
        }
    }
    // callback impls
    @Override
    @SuppressWarnings("RedundantIfStatement")
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // Reads mModel at click time, so the click acts on whichever model is current, not the one
        // seen at the last bind.
        com.priralio.smartotp.ui.viewmodel.terms.BaseJoinTermViewModel model = mModel;
        androidx.lifecycle.LiveData<java.lang.Boolean> modelAllAgree = null;
        // model != null
        boolean modelJavaLangObjectNull = false;
        // model.AllAgree != null
        boolean modelAllAgreeJavaLangObjectNull = false;

        // With no model or no AllAgree LiveData the click does nothing.
        modelJavaLangObjectNull = (model) != (null);
        if (modelJavaLangObjectNull) {

            // read model.AllAgree
            modelAllAgree = model.isAllAgree();

            modelAllAgreeJavaLangObjectNull = (modelAllAgree) != (null);
            if (modelAllAgreeJavaLangObjectNull) {

                // read model.AllAgree.getValue()
                if (androidx.databinding.ViewDataBinding.safeUnbox(modelAllAgree.getValue())) {



                    // When AllAgree holds true the click withdraws all agreements; false or null
                    // (safeUnbox gives false) leads to processAllAgree, so each click toggles the
                    // state.
                    model.processAllDisagree();
                }
                else {



                    model.processAllAgree();
                }
            }
        }
    }
}
