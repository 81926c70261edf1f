/*
 * Keeps a license number input form in two-way sync with an MdlsRegInputFormViewModel. The model's
 * region, license number type and two license number strings are pushed into a spinner, a radio
 * group and two edit texts, and four inverse listeners write user edits back into the model. Model
 * changes arrive through onFieldChange or setModel, which set bits in mDirtyFlags and request a
 * rebind. executeBindings later takes and clears those bits and refreshes only the views whose
 * inputs changed. The stored license type also sets the first edit text's maximum length and
 * whether the region spinner is shown.
 */
package com.priralio.smartotp.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.priralio.smartotp.R;

public class LayoutMdlsRegInputFormLicenseNumberBindingImpl extends LayoutMdlsRegInputFormLicenseNumberBinding  {

    /**
     * No included layouts, so mapBindings gets null here.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Gives views that have ids but no binding expressions the slots 5 to 11 of the bindings
        // array. Slots 0 to 4 hold the root and the four bound views, matching the casts in the
        // private constructor.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.tv_license_number, 5);
        sViewsWithIds.put(R.id.iv_info_license_number, 6);
        sViewsWithIds.put(R.id.rb_license_number_new_type, 7);
        sViewsWithIds.put(R.id.rb_license_number_old_type, 8);
        sViewsWithIds.put(R.id.v_divider_region, 9);
        sViewsWithIds.put(R.id.v_divider_license_number_1, 10);
        sViewsWithIds.put(R.id.v_divider_license_number_2, 11);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    // listeners
    private androidx.databinding.InverseBindingListener licenseNumber1Listener = new androidx.databinding.InverseBindingListener() {
        // Copies the first edit text's current text into model.licenseNumber1. If the model or
        // that field is null, the edit is dropped and only the view keeps it.
        @Override
        public void onChange() {
            // Inverse of model.licenseNumber1
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(licenseNumberEdit);
            // localize variables for thread safety
            // model != null
            boolean modelJavaLangObjectNull = false;
            // model.licenseNumber1.set(((java.lang.String) callbackArg_0))
            boolean modelLicenseNumber1JavaLangObjectNull = false;
            // model.licenseNumber1
            androidx.databinding.ObservableField<java.lang.String> modelLicenseNumber1 = null;
            // model
            com.priralio.smartotp.ui.viewmodel.mdls.MdlsRegInputFormViewModel model = LayoutMdlsRegInputFormLicenseNumberBindingImpl.this.mModel;



            modelJavaLangObjectNull = (model) != (null);
            if (modelJavaLangObjectNull) {




                modelLicenseNumber1 = model.getLicenseNumber1();

                modelLicenseNumber1JavaLangObjectNull = (modelLicenseNumber1) != (null);
                if (modelLicenseNumber1JavaLangObjectNull) {




                    modelLicenseNumber1.set(((java.lang.String) (callbackArg_0)));
                }
            }
        }
    };
    /**
     * Same path as licenseNumber1Listener, but reads the second edit text and writes
     * model.licenseNumber2.
     */
    private androidx.databinding.InverseBindingListener licenseNumber2Listener = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of model.licenseNumber2
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(licenseSecondEdit);
            // localize variables for thread safety
            // model != null
            boolean modelJavaLangObjectNull = false;
            // model.licenseNumber2.set(((java.lang.String) callbackArg_0))
            boolean modelLicenseNumber2JavaLangObjectNull = false;
            // model
            com.priralio.smartotp.ui.viewmodel.mdls.MdlsRegInputFormViewModel model = LayoutMdlsRegInputFormLicenseNumberBindingImpl.this.mModel;
            // model.licenseNumber2
            androidx.databinding.ObservableField<java.lang.String> modelLicenseNumber2 = null;

            modelJavaLangObjectNull = (model) != (null);
            if (modelJavaLangObjectNull) {




                modelLicenseNumber2 = model.getLicenseNumber2();

                modelLicenseNumber2JavaLangObjectNull = (modelLicenseNumber2) != (null);
                if (modelLicenseNumber2JavaLangObjectNull) {




                    modelLicenseNumber2.set(((java.lang.String) (callbackArg_0)));
                }
            }
        }
    };
    /**
     * Stores the checked radio button's view id, not a position. This is why executeBindings
     * compares the stored value with R.id.rb_license_number_new_type. When nothing is checked,
     * getCheckedRadioButtonId gives -1, which is stored as is.
     */
    private androidx.databinding.InverseBindingListener licenseNumberTypeListener = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of model.licenseNumberType
            int callbackArg_0 = optionGroup.getCheckedRadioButtonId();
            // localize variables for thread safety
            // model != null
            boolean modelJavaLangObjectNull = false;
            // model.licenseNumberType
            androidx.databinding.ObservableInt modelLicenseNumberType = null;
            // model.licenseNumberType.set(((int) callbackArg_0))
            boolean modelLicenseNumberTypeJavaLangObjectNull = false;
            // model
            com.priralio.smartotp.ui.viewmodel.mdls.MdlsRegInputFormViewModel model = LayoutMdlsRegInputFormLicenseNumberBindingImpl.this.mModel;



            modelJavaLangObjectNull = (model) != (null);
            if (modelJavaLangObjectNull) {




                modelLicenseNumberType = model.getLicenseNumberType();

                modelLicenseNumberTypeJavaLangObjectNull = (modelLicenseNumberType) != (null);
                if (modelLicenseNumberTypeJavaLangObjectNull) {




                    modelLicenseNumberType.set(((int) (callbackArg_0)));
                }
            }
        }
    };
    /**
     * Reads the spinner position through BindAdapters.getSpinnerSelection and autoboxes it into
     * model.region, so the stored Integer is never null from this path.
     */
    private androidx.databinding.InverseBindingListener regionListener = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of model.region

            int callbackArg_0 = com.priralio.smartotp.ui.viewmodel.BindAdapters.getSpinnerSelection(regionSpinner);
            // localize variables for thread safety
            // model != null
            boolean modelJavaLangObjectNull = false;
            // model.region.set(((java.lang.Integer) callbackArg_0))
            boolean modelRegionJavaLangObjectNull = false;
            // model.region
            androidx.databinding.ObservableField<java.lang.Integer> modelRegion1 = null;
            // model
            com.priralio.smartotp.ui.viewmodel.mdls.MdlsRegInputFormViewModel model = LayoutMdlsRegInputFormLicenseNumberBindingImpl.this.mModel;



            modelJavaLangObjectNull = (model) != (null);
            if (modelJavaLangObjectNull) {




                modelRegion1 = model.getRegion();

                modelRegionJavaLangObjectNull = (modelRegion1) != (null);
                if (modelRegionJavaLangObjectNull) {




                    modelRegion1.set(((java.lang.Integer) (callbackArg_0)));
                }
            }
        }
    };

    /**
     * mapBindings fills a 12-slot array: the 5 bound views plus the 7 id-only views listed in
     * sViewsWithIds.
     */
    public LayoutMdlsRegInputFormLicenseNumberBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
    }
    private LayoutMdlsRegInputFormLicenseNumberBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 4 is the number of observable slots used by updateRegistration and onFieldChange: 0
        // region, 1 license type, 2 second number, 3 first number.
        super(bindingComponent, root, 4
            , (android.widget.EditText) bindings[3]
            , (android.widget.EditText) bindings[4]
            , (android.widget.ImageView) bindings[6]
            , (androidx.appcompat.widget.AppCompatRadioButton) bindings[7]
            , (androidx.appcompat.widget.AppCompatRadioButton) bindings[8]
            , (android.widget.RadioGroup) bindings[1]
            , (android.widget.Spinner) bindings[2]
            , (android.widget.TextView) bindings[5]
            , (android.view.View) bindings[10]
            , (android.view.View) bindings[11]
            , (android.view.View) bindings[9]
            );
        // Clears the tags of the bound views once they have been located and stored in fields.
        this.licenseNumberEdit.setTag(null);
        this.licenseSecondEdit.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.optionGroup.setTag(null);
        this.regionSpinner.setTag(null);
        setRootTag(root);
        // Marks everything dirty so the first executeBindings pushes every model value and
        // installs all four view listeners.
        invalidateAll();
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
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs, because 0x20 lies inside every mask tested in
                // executeBindings, so any other set bit would add nothing.
                mDirtyFlags = 0x20L;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only variable id 6 is accepted. Other ids return false so the caller learns this layout
        // has no such variable.
        if (6 == variableId) {
            setModel((com.priralio.smartotp.ui.viewmodel.mdls.MdlsRegInputFormViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setModel(@Nullable com.priralio.smartotp.ui.viewmodel.mdls.MdlsRegInputFormViewModel Model) {
        // The field is written before the dirty bit, so the next executeBindings reads the new
        // model. The inverse listeners also read mModel when they fire, so they need no reinstall.
        this.mModel = Model;
        synchronized(this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(6);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot index given to updateRegistration in executeBindings. Unknown
        // slots return false and schedule nothing.
        switch (localFieldId) {
            case 0 :
                return onChangeModelRegion((androidx.databinding.ObservableField<java.lang.Integer>) object, fieldId);
            case 1 :
                return onChangeModelLicenseNumberType((androidx.databinding.ObservableInt) object, fieldId);
            case 2 :
                return onChangeModelLicenseNumber2((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 3 :
                return onChangeModelLicenseNumber1((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeModelRegion(androidx.databinding.ObservableField<java.lang.Integer> ModelRegion, int fieldId) {
        // Only fieldId 0, the id ObservableField and ObservableInt send on set, marks the region
        // bit. Returning true tells the base class a rebind is needed.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeModelLicenseNumberType(androidx.databinding.ObservableInt ModelLicenseNumberType, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeModelLicenseNumber2(androidx.databinding.ObservableField<java.lang.String> ModelLicenseNumber2, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeModelLicenseNumber1(androidx.databinding.ObservableField<java.lang.String> ModelLicenseNumber1, int fieldId) {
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
            // The flags are copied and zeroed under the lock. A change that arrives while views
            // are being updated therefore sets fresh bits and schedules another pass instead of
            // being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // field commons
        java.lang.String modelLicenseNumber1Get = null;
        androidx.databinding.ObservableField<java.lang.String> modelLicenseNumber2 = null;
        java.lang.Integer modelRegionGet = null;
        androidx.databinding.ObservableField<java.lang.String> modelLicenseNumber1 = null;
        boolean modelLicenseNumberTypeOptionGroupCheckedButtonId2 = false;
        int visibilityColor8OrColor0 = 0;
        int modelLicenseNumberTypeOptionGroupCheckedButtonId3InputType10InputTypeM = 0;
        androidx.databinding.ObservableInt modelLicenseNumberType = null;
        int modelLicenseNumberTypeGet = 0;
        java.lang.String modelLicenseNumber2Get = null;
        com.priralio.smartotp.ui.viewmodel.mdls.MdlsRegInputFormViewModel model = mModel;
        boolean modelJavaLangObjectNull = false;
        androidx.databinding.ObservableField<java.lang.Integer> modelRegion = null;

        // 0x3f covers all six change bits, so model values are read only when at least one is set.
        if ((dirtyFlags & 0x3fL) != 0) {


                // read model != null
                modelJavaLangObjectNull = (model) != (null);
            // 0x31 is region change, model replacement or full invalidation.
            if ((dirtyFlags & 0x31L) != 0) {


                if (modelJavaLangObjectNull) {
                    // read model.region
                    modelRegion = model.getRegion();
                }
                // Ties slot 0 to whatever region observable the current model returns. After
                // setModel, changes to the old model's region therefore stop triggering
                // onChangeModelRegion.
                updateRegistration(0, modelRegion);


                if (modelRegion != null) {
                    // read model.region.get()
                    modelRegionGet = modelRegion.get();
                }
            }
            // 0x32 is license type change, model replacement or full invalidation.
            if ((dirtyFlags & 0x32L) != 0) {


                if (modelJavaLangObjectNull) {
                    // read model.licenseNumberType
                    modelLicenseNumberType = model.getLicenseNumberType();
                }
                updateRegistration(1, modelLicenseNumberType);


                if (modelLicenseNumberType != null) {
                    // read model.licenseNumberType.get()
                    modelLicenseNumberTypeGet = modelLicenseNumberType.get();
                }


                // read model.licenseNumberType.get() == @id/rb_license_number_new_type
                modelLicenseNumberTypeOptionGroupCheckedButtonId2 = ((modelLicenseNumberTypeGet) == (com.priralio.smartotp.R.id.rb_license_number_new_type));
                // Records which outcome of the type comparison was taken in extra bits above 0x20,
                // outside the six change bits the masks below read.
                if((dirtyFlags & 0x32L) != 0) {
                    if(modelLicenseNumberTypeOptionGroupCheckedButtonId2) {
                            dirtyFlags |= 0x80L;
                            dirtyFlags |= 0x200L;
                    }
                    else {
                            dirtyFlags |= 0x40L;
                            dirtyFlags |= 0x100L;
                    }
                }
                // For example, if the type holds the id of rb_license_number_new_type, the first
                // edit text gets maximum length 10 and the spinner is GONE. Any other value gives
                // 8 and VISIBLE, including 0 when the model or field is null.
                if(modelLicenseNumberTypeOptionGroupCheckedButtonId2) {
                        modelLicenseNumberTypeOptionGroupCheckedButtonId3InputType10InputTypeM = 10;
                }
                else {
                        modelLicenseNumberTypeOptionGroupCheckedButtonId3InputType10InputTypeM = 8;
                }
                if(modelLicenseNumberTypeOptionGroupCheckedButtonId2) {
                        visibilityColor8OrColor0 = View.GONE;
                }
                else {
                        visibilityColor8OrColor0 = View.VISIBLE;
                }
            }
            // 0x34 is second number change, model replacement or full invalidation.
            if ((dirtyFlags & 0x34L) != 0) {


                if (modelJavaLangObjectNull) {
                    // read model.licenseNumber2
                    modelLicenseNumber2 = model.getLicenseNumber2();
                }
                updateRegistration(2, modelLicenseNumber2);


                if (modelLicenseNumber2 != null) {
                    // read model.licenseNumber2.get()
                    modelLicenseNumber2Get = modelLicenseNumber2.get();
                }
            }
            // 0x38 is first number change, model replacement or full invalidation.
            if ((dirtyFlags & 0x38L) != 0) {


                if (modelJavaLangObjectNull) {
                    // read model.licenseNumber1
                    modelLicenseNumber1 = model.getLicenseNumber1();
                }
                updateRegistration(3, modelLicenseNumber1);


                if (modelLicenseNumber1 != null) {
                    // read model.licenseNumber1.get()
                    modelLicenseNumber1Get = modelLicenseNumber1.get();
                }
            }
        }
        // batch finished
        if ((dirtyFlags & 0x38L) != 0) {

            // With a null model, modelLicenseNumber1Get stays null and null is passed as the text.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.licenseNumberEdit, modelLicenseNumber1Get);
        }
        if ((dirtyFlags & 0x32L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setMaxLength(this.licenseNumberEdit, modelLicenseNumberTypeOptionGroupCheckedButtonId3InputType10InputTypeM);
            // Passes the stored view id straight to the radio group, mirroring what
            // licenseNumberTypeListener writes back.
            androidx.databinding.adapters.RadioGroupBindingAdapter.setCheckedButton(this.optionGroup, modelLicenseNumberTypeGet);
            this.regionSpinner.setVisibility(visibilityColor8OrColor0);
        }
        // Listeners are installed only on full invalidation. They look up mModel when they fire,
        // so a later setModel alone does not need to reattach them.
        if ((dirtyFlags & 0x20L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.licenseNumberEdit, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, licenseNumber1Listener);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.licenseSecondEdit, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, licenseNumber2Listener);
            androidx.databinding.adapters.RadioGroupBindingAdapter.setListeners(this.optionGroup, (androidx.databinding.adapters.RadioGroupBindingAdapter.OnCheckedChanged)null, licenseNumberTypeListener);
            com.priralio.smartotp.ui.viewmodel.BindAdapters.setSpinnerSelectionAttrChanged(this.regionSpinner, regionListener);
        }
        if ((dirtyFlags & 0x34L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.licenseSecondEdit, modelLicenseNumber2Get);
        }
        if ((dirtyFlags & 0x31L) != 0) {

            // modelRegionGet is null when the model, its region field or the stored value is null,
            // and that null is passed on.
            com.priralio.smartotp.ui.viewmodel.BindAdapters.setBindSpinnerSelection(this.regionSpinner, modelRegionGet);
        }
    }
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
}
