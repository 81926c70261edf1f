/*
 * Binds a terms-agreement layout to a terms view model, tracking four LiveData values and the
 * model in one dirty-flag word. setModel and LiveData change callbacks set bits and request a
 * rebind. executeBindings then snapshots and clears the word under the object's lock, re-reads and
 * re-registers only the LiveData whose bits are set, and pushes the values into a checkbox and
 * three text views. A click on the terms container goes through one callback to
 * _internalCallbackOnClick, which toggles all agreements based on the current allAgree value.
 */
package com.priralio.smartotp.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.adapters.CompoundButtonBindingAdapter;

import com.priralio.smartotp.R;
import com.priralio.smartotp.generated.callback.OnClickListener;

/**
 * Implements the click callback interface so that the single OnClickListener built in the
 * constructor, with source id 1, calls back into this binding.
 */
public class FragmentMdlsTermsBindingImpl extends FragmentMdlsTermsBinding implements com.priralio.smartotp.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps ids of views that have no bound expressions to slots 6 to 12 of the bindings array;
        // slot 0 is the root, and slots 1 to 5 are the bound views whose tags the constructor
        // clears.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.top_container, 6);
        sViewsWithIds.put(R.id.noname1, 7);
        sViewsWithIds.put(R.id.noname2, 8);
        sViewsWithIds.put(R.id.tv_all_agree, 9);
        sViewsWithIds.put(R.id.noname4, 10);
        sViewsWithIds.put(R.id.rv_terms, 11);
        sViewsWithIds.put(R.id.btn_positive, 12);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout rootView;
    // listeners
    @Nullable
    private final View.OnClickListener mCallback1;

    public FragmentMdlsTermsBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The array size 13 must exceed the highest slot index used, which is 12 for btn_positive;
        // adding a slot needs a larger size.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
    }
    private FragmentMdlsTermsBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The local field count 4 matches the four LiveData registration slots 0 to 3 used by
        // updateLiveDataRegistration and onFieldChange, and the casts must follow the superclass
        // constructor's parameter order.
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
        // Tags are cleared only after mapBindings has already read them to fill the array.
        this.agreeCheckBox.setTag(null);
        this.rootView = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.rootView.setTag(null);
        this.termsContainer.setTag(null);
        this.descriptionText.setTag(null);
        this.footerText.setTag(null);
        this.contentText.setTag(null);
        // Links this binding to the root view so it can be looked up later from that view.
        setRootTag(root);
        // listeners
        mCallback1 = new OnClickListener(this, 1);
        // Queues the first bind before any model is set; with a null model every text gets null
        // and the checkbox gets false.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // This assigns rather than ORs, replacing pending bits; 0x20 is part of every mask
                // in executeBindings (0x31, 0x32, 0x34, 0x38), so it forces all four values to be
                // re-read and the click listener to be attached.
                mDirtyFlags = 0x20L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True from the moment any bit is set until executeBindings clears the word.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 6 is the model's variable id here; any other id is left unapplied and reported as false.
        if (6 == variableId) {
            setModel((com.priralio.smartotp.ui.viewmodel.mdls.term.MdlsBaseTermsViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setModel(@Nullable com.priralio.smartotp.ui.viewmodel.mdls.term.MdlsBaseTermsViewModel Model) {
        this.mModel = Model;
        synchronized(this) {
            // Bit 0x10 is in each of the four LiveData masks, so a new model re-reads and
            // re-registers every value.
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(6);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot given to updateLiveDataRegistration: 0 serviceName, 1 allAgree,
        // 2 serviceDescription, 3 gnbTitle. Returning true asks the caller to rebind.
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
        // Only field id 0 marks bit 0x1, and that bit rewrites only footerText; any other id
        // returns false and changes nothing.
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
    private boolean onChangeAllAgree(androidx.lifecycle.LiveData<java.lang.Boolean> ModelAllAgree, int fieldId) {
        // Same pattern with bit 0x2, which in executeBindings updates only the checkbox.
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
    private boolean onChangeServiceDescription(androidx.lifecycle.LiveData<java.lang.String> ModelServiceDescription, int fieldId) {
        // Bit 0x4 leads to a rewrite of descriptionText only.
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
    private boolean onChangeGnbTitle(androidx.lifecycle.LiveData<java.lang.String> ModelGnbTitle, int fieldId) {
        // Bit 0x8 leads to a rewrite of contentText only.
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

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Taking and clearing the flags under the lock means a change flagged while binding runs
        // sets fresh bits for another pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String modelServiceNameGetValue = null;
        com.priralio.smartotp.ui.viewmodel.terms.BaseJoinTermViewModel model = mModel;
        java.lang.String modelServiceDescriptionGetValue = null;
        androidx.lifecycle.LiveData<java.lang.String> modelServiceName = null;
        boolean androidxDatabindingViewDataBindingSafeUnboxModelAllAgreeGetValue = false;
        java.lang.String modelGnbTitleGetValue = null;
        androidx.lifecycle.LiveData<java.lang.Boolean> modelAllAgree = null;
        java.lang.Boolean modelAllAgreeGetValue = null;
        androidx.lifecycle.LiveData<java.lang.String> modelServiceDescription = null;
        androidx.lifecycle.LiveData<java.lang.String> modelGnbTitle = null;

        // 0x3f covers all six bits. Each inner mask pairs one LiveData bit with 0x10 and 0x20; for
        // example, a serviceDescription change sets only 0x4, so only the 0x34 section and the
        // descriptionText update run.
        if ((dirtyFlags & 0x3fL) != 0) {


            if ((dirtyFlags & 0x31L) != 0) {
                if (model != null) {
                    // read model.serviceName
                    modelServiceName = model.getServiceName();
                }
                // Registration runs even when the model or LiveData is null, so slot 0 always
                // tracks the current model's serviceName rather than a previous one.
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


                // If either the LiveData or its value is null, the Boolean stays null, and
                // safeUnbox turns that into false, so the box shows unchecked.
                if (modelAllAgree != null) {
                    // read model.allAgree.getValue()
                    modelAllAgreeGetValue = modelAllAgree.getValue();
                }


                // read androidx.databinding.ViewDataBinding.safeUnbox(model.allAgree.getValue())
                androidxDatabindingViewDataBindingSafeUnboxModelAllAgreeGetValue = androidx.databinding.ViewDataBinding.safeUnbox(modelAllAgreeGetValue);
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
        // batch finished
        if ((dirtyFlags & 0x32L) != 0) {

            // The checkbox is touched only when bits in 0x32 are set.
            CompoundButtonBindingAdapter.setChecked(this.agreeCheckBox, androidxDatabindingViewDataBindingSafeUnboxModelAllAgreeGetValue);
        }
        if ((dirtyFlags & 0x20L) != 0) {

            // The listener is attached only on a full invalidation. That is enough, because
            // mCallback1 reads mModel at click time rather than holding a model.
            this.termsContainer.setOnClickListener(mCallback1);
        }
        if ((dirtyFlags & 0x34L) != 0) {

            // Each text view is rewritten only when its own bit or the 0x10/0x20 bits are set; a
            // null value is passed through unchanged.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.descriptionText, modelServiceDescriptionGetValue);
        }
        if ((dirtyFlags & 0x31L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.footerText, modelServiceNameGetValue);
        }
        if ((dirtyFlags & 0x38L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.contentText, modelGnbTitleGetValue);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // model
        com.priralio.smartotp.ui.viewmodel.terms.BaseJoinTermViewModel model = mModel;
        // model.allAgree != null
        boolean modelAllAgreeJavaLangObjectNull = false;
        // model.allAgree
        androidx.lifecycle.LiveData<java.lang.Boolean> modelAllAgree = null;
        // model.allAgree.getValue()
        java.lang.Boolean modelAllAgreeGetValue = null;
        // model != null
        boolean modelJavaLangObjectNull = false;
        // model.allAgree.getValue()
        boolean modelAllAgreeGetValueBoolean = false;



        modelJavaLangObjectNull = (model) != (null);
        if (modelJavaLangObjectNull) {


            modelAllAgree = model.isAllAgree();

            modelAllAgreeJavaLangObjectNull = (modelAllAgree) != (null);
            if (modelAllAgreeJavaLangObjectNull) {




                modelAllAgreeGetValue = modelAllAgree.getValue();

                modelAllAgreeGetValueBoolean = androidx.databinding.ViewDataBinding.safeUnbox(modelAllAgreeGetValue);
                // When allAgree is true the click calls processAllDisagree; when it is false or
                // null it calls processAllAgree. With a null model or a null allAgree LiveData the
                // click does nothing. The checkbox follows only if the model then changes
                // allAgree, which sets bit 0x2.
                if(modelAllAgreeGetValueBoolean) {
                    model.processAllDisagree();
                }
                else {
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
