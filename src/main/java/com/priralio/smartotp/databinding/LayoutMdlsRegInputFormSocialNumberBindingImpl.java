/*
 * Binds a form section holding a birth date EditText to MdlsRegInputFormViewModel in both
 * directions. executeBindings copies model.birthDate into birthDateInput and subscribes to that
 * ObservableField, while birthDateInputandroidTextAttrChanged writes typed text back into the same
 * field. setModel, field notifications and invalidateAll only set bits in mDirtyFlags and request
 * a rebind; executeBindings later reads and clears those bits to decide what to refresh. A click
 * on container moves focus to birthDateInput.
 */
package com.priralio.smartotp.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.priralio.smartotp.R;

public class LayoutMdlsRegInputFormSocialNumberBindingImpl extends LayoutMdlsRegInputFormSocialNumberBinding implements com.priralio.smartotp.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        sViewsWithIds.put(R.id.noname1, 3);
        sViewsWithIds.put(R.id.noname_divider_2, 4);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    // listeners
    @Nullable
    private final android.view.View.OnClickListener mCallback3;
    // writes the typed text back into model.birthDate
    private androidx.databinding.InverseBindingListener birthDateInputandroidTextAttrChanged = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            java.lang.String birthDateText = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(birthDateInput);
            com.priralio.smartotp.ui.viewmodel.mdls.MdlsRegInputFormViewModel model = mModel;
            // With a null model or a null birthDate field the typed text is dropped instead of
            // failing.
            if (model != null) {
                androidx.databinding.ObservableField<java.lang.String> modelBirthDate = model.getBirthDate();
                if (modelBirthDate != null) {
                    modelBirthDate.set(birthDateText);
                }
            }
        }
    };

    /**
     * Scans the inflated view tree into an array of 5 view slots, then hands it to the private
     * constructor.
     */
    public LayoutMdlsRegInputFormSocialNumberBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private LayoutMdlsRegInputFormSocialNumberBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 1 is the number of observables this binding may register, matching the single slot 0
        // used for model.birthDate; container comes from slot 1 and birthDateInput from slot 2.
        super(bindingComponent, root, 1
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[1]
            , (android.widget.EditText) bindings[2]
            , (android.widget.TextView) bindings[3]
            , (android.view.View) bindings[4]
            );
        this.container.setTag(null);
        this.birthDateInput.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // listeners
        mCallback3 = new com.priralio.smartotp.generated.callback.OnClickListener(this, 1);
        // Runs after mDirtyFlags got its all-ones initial value and replaces it with the
        // invalidate-all bit, so the first pass also attaches the click and text listeners.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs, since 0x4 alone already lies in both masks tested by
                // executeBindings and so makes every branch run.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 6: binding id of the model variable
        if (6 == variableId) {
            setModel((com.priralio.smartotp.ui.viewmodel.mdls.MdlsRegInputFormViewModel) variable);
        }
        else {
            // Ids other than 6 return false so the caller can tell this layout has no such
            // variable.
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setModel(@Nullable com.priralio.smartotp.ui.viewmodel.mdls.MdlsRegInputFormViewModel Model) {
        this.mModel = Model;
        synchronized(this) {
            // Bit 0x2 is inside mask 0x7 but not 0x4, so a new model refreshes the text without
            // attaching the listeners again.
            mDirtyFlags |= 0x2L;
        }
        // Tells listeners on this binding that its model property changed.
        notifyPropertyChanged(6);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot passed to updateRegistration; only slot 0, model.birthDate, is
        // ever registered.
        switch (localFieldId) {
            case 0 :
                return onBirthDateChanged((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
        }
        return false;
    }
    private boolean onBirthDateChanged(androidx.databinding.ObservableField<java.lang.String> ModelBirthDate, int fieldId) {
        // Only fieldId 0 marks the field dirty and returns true; any other id returns false and
        // causes no rebind.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Reading and clearing under one lock means a change that arrives while views are updated
        // sets a fresh bit for the next pass rather than being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String modelBirthDateGet = null;
        androidx.databinding.ObservableField<java.lang.String> modelBirthDate = null;
        com.priralio.smartotp.ui.viewmodel.mdls.MdlsRegInputFormViewModel model = mModel;

        if ((dirtyFlags & 0x7L) != 0) {



                if (model != null) {
                    // read model.birthDate
                    modelBirthDate = model.getBirthDate();
                }
                // Called even when modelBirthDate is null, so switching to a null model or field
                // drops the observer on the previous field.
                updateRegistration(0, modelBirthDate);


                if (modelBirthDate != null) {
                    // read model.birthDate.get()
                    modelBirthDateGet = modelBirthDate.get();
                }
        }
        // Only the invalidate-all bit attaches listeners, so they are set once per full
        // invalidation and not on every model or text change.
        if ((dirtyFlags & 0x4L) != 0) {

            this.container.setOnClickListener(mCallback3);
            // Only the inverse listener is installed; the before, on and after text callbacks are
            // passed as null.
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.birthDateInput, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, birthDateInputandroidTextAttrChanged);
        }
        // Example: typing sets model.birthDate, onBirthDateChanged sets 0x1, and 0x1 & 0x7 is
        // nonzero, so the value is written back into birthDateInput on the next pass.
        if ((dirtyFlags & 0x7L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.birthDateInput, modelBirthDateGet);
        }
    }
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View view) {
        // sourceId is not checked, as container is the only click source.
        android.widget.EditText birthDateInput = this.birthDateInput;
        if (birthDateInput != null) {



            birthDateInput.requestFocus();
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): model.birthDate
        flag 1 (0x2L): model
        flag 2 (0x4L): invalidate all
    flag mapping end*/
}
