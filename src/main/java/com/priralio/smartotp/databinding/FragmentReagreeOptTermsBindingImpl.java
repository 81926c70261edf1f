/*
 * Binds a terms re-agreement layout to a BaseJoinTermViewModel. Four LiveData values (service
 * name, all-agree flag, service description and title) are observed. Each change sets one bit in
 * mDirtyFlags, and executeBindings later reads and clears those bits so that only the affected
 * views are refreshed. Clicks on the all-agree row go through mCallback1 into
 * _internalCallbackOnClick, which asks the model to agree or disagree with all terms based on the
 * current flag. Until setModel supplies a model, a bind pass gives the texts null and leaves the
 * checkbox unchecked.
 */
package com.priralio.smartotp.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.priralio.smartotp.R;
import com.priralio.smartotp.ui.viewmodel.terms.BaseJoinTermViewModel;

public class FragmentReagreeOptTermsBindingImpl extends FragmentReagreeOptTermsBinding implements com.priralio.smartotp.generated.callback.OnClickListener.Listener {

    /**
     * No included layouts, so mapBindings gets null for the include table.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps views that have ids but no binding expressions to array slots 6–12, after the
        // tagged, bound views in slots 0–5.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.cl_header, 6);
        sViewsWithIds.put(R.id.space_separator, 7);
        sViewsWithIds.put(R.id.view_divider, 8);
        sViewsWithIds.put(R.id.tv_all_agree, 9);
        sViewsWithIds.put(R.id.view_separator, 10);
        sViewsWithIds.put(R.id.rv_terms, 11);
        sViewsWithIds.put(R.id.btn_positive, 12);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout rootLayout;
    // listeners
    @Nullable
    private final android.view.View.OnClickListener mCallback1;

    /**
     * mapBindings walks the view tree into a 13-slot array, slots 0 to 12, which the private
     * constructor casts to concrete view types.
     */
    public FragmentReagreeOptTermsBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
    }
    private FragmentReagreeOptTermsBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 4 is the number of observed local fields, matching the LiveData slots 0–3 handled in
        // onFieldChange.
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
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[2]
            );
        // The tags were only needed by mapBindings to locate these views, so they are reset to
        // null once the views are captured.
        this.allAgreeCheckBox.setTag(null);
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.allAgreeLayout.setTag(null);
        this.serviceNameText.setTag(null);
        this.serviceDescriptionText.setTag(null);
        this.gnbTitleText.setTag(null);
        setRootTag(root);
        // listeners
        mCallback1 = new com.priralio.smartotp.generated.callback.OnClickListener(this, 1);
        // Schedules the first full bind pass.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs. 0x20 (flag 5) is part of every mask in executeBindings,
                // so it forces every view to refresh and the click listener to be set.
                mDirtyFlags = 0x20L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // The field starts with all bits set, so this reports pending work until the first
            // executeBindings clears it.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only variable id 6, the model, is accepted; false tells the caller the id was not
        // handled here.
        if (6 == variableId) {
            setModel((BaseJoinTermViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setModel(@Nullable BaseJoinTermViewModel Model) {
        this.mModel = Model;
        synchronized(this) {
            // 0x10 (flag 4) is in all four field masks, so a new model makes every LiveData be
            // read again and observed again.
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(6);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot given to updateLiveDataRegistration; returning true asks the
        // framework to rebind.
        switch (localFieldId) {
            case 0 :
                return onChangeModelServiceName((androidx.lifecycle.LiveData<java.lang.String>) object, fieldId);
            case 1 :
                return onChangeModelIsAllAgree((androidx.lifecycle.LiveData<java.lang.Boolean>) object, fieldId);
            case 2 :
                return onChangeModelServiceDescription((androidx.lifecycle.LiveData<java.lang.String>) object, fieldId);
            case 3 :
                return onChangeModelGnbTitle((androidx.lifecycle.LiveData<java.lang.String>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeModelServiceName(androidx.lifecycle.LiveData<java.lang.String> ModelServiceName, int fieldId) {
        // Only fieldId 0 marks the flag; any other id is ignored and returns false.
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
        synchronized(this) {
            // The flags are copied and cleared under the lock, so changes that arrive during the
            // pass set fresh bits for the next pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String modelServiceNameGetValue = null;
        androidx.lifecycle.LiveData<java.lang.Boolean> modelIsAllAgree = null;
        boolean modelIsAllAgreeGetValue = false;
        java.lang.String modelServiceDescriptionGetValue = null;
        java.lang.String modelGnbTitleGetValue = null;
        BaseJoinTermViewModel model = mModel;
        androidx.lifecycle.LiveData<java.lang.String> modelServiceName = null;
        androidx.lifecycle.LiveData<java.lang.String> modelServiceDescription = null;
        androidx.lifecycle.LiveData<java.lang.String> modelGnbTitle = null;

        // 0x3f covers all six flags; with none set, there is nothing to read.
        if ((dirtyFlags & 0x3fL) != 0) {


            // 0x31 is serviceName (0x1), model (0x10) and full invalidation (0x20). Example: after
            // setModel, dirty is 0x10, and 0x10 & 0x31 is non-zero, so the name is read again.
            if ((dirtyFlags & 0x31L) != 0) {

                    if (model != null) {
                        // read model.serviceName
                        modelServiceName = model.getServiceName();
                    }
                    // Moves observation in slot 0 to the current LiveData, or drops it when that
                    // is null, so later emissions reach onFieldChange case 0.
                    updateLiveDataRegistration(0, modelServiceName);


                    if (modelServiceName != null) {
                        // read model.serviceName.getValue()
                        modelServiceNameGetValue = modelServiceName.getValue();
                    }
            }
            if ((dirtyFlags & 0x32L) != 0) {

                    if (model != null) {
                        // read model.isAllAgree
                        modelIsAllAgree = model.isAllAgree();
                    }
                    updateLiveDataRegistration(1, modelIsAllAgree);


                    if (modelIsAllAgree != null) {
                        // read model.isAllAgree.getValue()
                        modelIsAllAgreeGetValue = ViewDataBinding.safeUnbox(modelIsAllAgree.getValue());
                    }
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
        // Uses the same mask as the read above, so modelIsAllAgreeGetValue is always fresh
        // whenever it is applied.
        if ((dirtyFlags & 0x32L) != 0) {

            androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.allAgreeCheckBox, modelIsAllAgreeGetValue);
        }
        // 0x20 is set only by invalidateAll, so the listener is attached on full rebinds and not
        // on every data change.
        if ((dirtyFlags & 0x20L) != 0) {

            this.allAgreeLayout.setOnClickListener(mCallback1);
        }
        if ((dirtyFlags & 0x38L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.gnbTitleText, modelGnbTitleGetValue);
        }
        if ((dirtyFlags & 0x34L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.serviceDescriptionText, modelServiceDescriptionGetValue);
        }
        // A null model or a null LiveData leaves modelServiceNameGetValue null, which clears the
        // text.
        if ((dirtyFlags & 0x31L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.serviceNameText, modelServiceNameGetValue);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // model
        BaseJoinTermViewModel model = mModel;
        // model != null
        boolean modelJavaLangObjectNull = false;
        // model.isAllAgree
        androidx.lifecycle.LiveData<java.lang.Boolean> modelIsAllAgree = null;
        // model.isAllAgree != null
        boolean modelIsAllAgreeJavaLangObjectNull = false;



        // mModel is read once into a local. A null model or a null isAllAgree LiveData makes the
        // click do nothing.
        modelJavaLangObjectNull = (model) != (null);
        if (modelJavaLangObjectNull) {


            modelIsAllAgree = model.isAllAgree();
            modelIsAllAgreeJavaLangObjectNull = (modelIsAllAgree) != (null);
            if (modelIsAllAgreeJavaLangObjectNull) {




                        // When the flag is currently true, this disagrees with all terms;
                        // otherwise it agrees. The checkbox is not touched here and follows only
                        // through the isAllAgree observation.
                        if (modelIsAllAgree.getValue()) {
                            model.processAllDisagree();
                        }else{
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
        flag 2 (0x4L): model.serviceDescription
        flag 3 (0x8L): model.gnbTitle
        flag 4 (0x10L): model
        flag 5 (0x20L): null
    flag mapping end*/
}
