/*
 * Fills the preview layout's photo, name, license number, birth date and gender views from
 * LiveData values exposed by MdlsMainViewModel. executeBindings reads each LiveData, registers it
 * in one of five observer slots and writes its current value into the matching view; onFieldChange
 * turns each slot's update into one bit of mDirtyFlags. setModel and invalidateAll set bits that
 * fall in every mask, while a single LiveData bit falls in only one, so one LiveData change
 * refreshes only its own view.
 */
package com.priralio.smartotp.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.priralio.smartotp.R;

public class LayoutPreviewMdlsBindingImpl extends LayoutPreviewMdlsBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        // Slots 6 to 8 hold three views that have ids but no bound values; slots 0 to 5 come from
        // binding tags.
        sViewsWithIds.put(R.id.noname1, 6);
        sViewsWithIds.put(R.id.noname2, 7);
        sViewsWithIds.put(R.id.noname3, 8);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public LayoutPreviewMdlsBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Builds 9 view slots: the root, five bound views and three id-only views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private LayoutPreviewMdlsBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 5 matches the LiveData slots 0 to 4. Slot order differs from parameter order: name is
        // slot 2, license number 3, birth date 4, gender 5.
        super(bindingComponent, root, 5
            , (android.widget.ImageView) bindings[1]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[2]
            );
        this.photoView.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.birthDateView.setTag(null);
        this.genderView.setTag(null);
        this.licenseNumberView.setTag(null);
        this.nameView.setTag(null);
        setRootTag(root);
        // Replaces the all-ones initial value of mDirtyFlags with 0x40, which every mask in
        // executeBindings contains, so the first pass fills all five views.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x40L;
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
            setModel((com.priralio.smartotp.ui.viewmodel.mdls.MdlsMainViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setModel(@Nullable com.priralio.smartotp.ui.viewmodel.mdls.MdlsMainViewModel Model) {
        this.mModel = Model;
        synchronized(this) {
            // 0x20 is in every per-view mask (0x61, 0x62, 0x64, 0x68, 0x70), so a new or null
            // model re-reads all five LiveData fields and re-registers their observers.
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(6);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Each case matches the slot passed to updateLiveDataRegistration: 0 birth, 1 mdlsInfo, 2
        // licenseNumber, 3 gender, 4 photo.
        switch (localFieldId) {
            case 0 :
                return onBirthChanged((androidx.lifecycle.LiveData<java.lang.String>) object, fieldId);
            case 1 :
                return onMdlsInfoChanged((androidx.lifecycle.MutableLiveData<com.priralio.smartotp.framework.vo.MobileDriverLicense>) object, fieldId);
            case 2 :
                return onLicenseNumberChanged((androidx.lifecycle.LiveData<java.lang.String>) object, fieldId);
            case 3 :
                return onGenderChanged((androidx.lifecycle.LiveData<java.lang.String>) object, fieldId);
            case 4 :
                return onPhotoChanged((androidx.lifecycle.LiveData<android.graphics.drawable.Drawable>) object, fieldId);
        }
        return false;
    }
    private boolean onBirthChanged(androidx.lifecycle.LiveData<java.lang.String> ModelBirth, int fieldId) {
        // Bit 0x1 lies only in mask 0x61, so a new birth value touches birthDateView alone; the
        // other handlers work the same way with their own bits.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onMdlsInfoChanged(androidx.lifecycle.MutableLiveData<com.priralio.smartotp.framework.vo.MobileDriverLicense> ModelMdlsInfo, int fieldId) {
        // Any new value posted to mdlsInfo sets 0x2, which re-reads the name even if only other
        // license fields differ.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onLicenseNumberChanged(androidx.lifecycle.LiveData<java.lang.String> ModelLicenseNumber, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onGenderChanged(androidx.lifecycle.LiveData<java.lang.String> ModelGender, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onPhotoChanged(androidx.lifecycle.LiveData<android.graphics.drawable.Drawable> ModelPhoto, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Snapshot and clear under lock, so changes that arrive during this pass set bits for
            // the next one.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String modelBirthGetValue = null;
        // Read once so all branches of this pass use the same model.
        com.priralio.smartotp.ui.viewmodel.mdls.MdlsMainViewModel model = mModel;
        java.lang.String modelLicenseNumberGetValue = null;
        java.lang.String modelMdlsInfoGetValueName = null;
        android.graphics.drawable.Drawable modelPhotoGetValue = null;
        androidx.lifecycle.LiveData<java.lang.String> modelBirth = null;
        java.lang.String modelGenderGetValue = null;
        com.priralio.smartotp.framework.vo.MobileDriverLicense modelMdlsInfoGetValue = null;
        androidx.lifecycle.MutableLiveData<com.priralio.smartotp.framework.vo.MobileDriverLicense> modelMdlsInfo = null;
        androidx.lifecycle.LiveData<java.lang.String> modelLicenseNumber = null;
        androidx.lifecycle.LiveData<android.graphics.drawable.Drawable> modelPhoto = null;
        androidx.lifecycle.LiveData<java.lang.String> modelGender = null;

        // 0x7f covers all seven bits; with an empty snapshot nothing is read, and every view write
        // below is skipped because each mask lies within 0x7f.
        if ((dirtyFlags & 0x7fL) != 0) {


            // 0x61 is birth (0x1), model (0x20) and invalidate all (0x40). Example: gender emits,
            // onGenderChanged sets 0x8, and of the five masks only 0x68 shares a bit with it, so
            // only the gender block runs and only genderView is rewritten.
            if ((dirtyFlags & 0x61L) != 0) {

                    if (model != null) {
                        // read model.birth
                        modelBirth = model.getBirth();
                    }
                    // Registered even when modelBirth is null, so the previous model's LiveData
                    // stops being observed; LiveData slots only deliver updates once a lifecycle
                    // owner is set on the binding.
                    updateLiveDataRegistration(0, modelBirth);


                    if (modelBirth != null) {
                        // read model.birth.getValue()
                        modelBirthGetValue = modelBirth.getValue();
                    }
            }
            if ((dirtyFlags & 0x62L) != 0) {

                    if (model != null) {
                        // read model.mdlsInfo
                        modelMdlsInfo = model.getMdlsInfo();
                    }
                    updateLiveDataRegistration(1, modelMdlsInfo);


                    if (modelMdlsInfo != null) {
                        // read model.mdlsInfo.getValue()
                        modelMdlsInfoGetValue = modelMdlsInfo.getValue();
                    }

                // If the model, the mdlsInfo LiveData or its value is null, the name stays null
                // and nameView gets null text.
                if (modelMdlsInfoGetValue != null) {
                    // read model.mdlsInfo.getValue().name
                    modelMdlsInfoGetValueName = modelMdlsInfoGetValue.getName();
                }
            }
            if ((dirtyFlags & 0x64L) != 0) {

                    if (model != null) {
                        // read model.licenseNumber
                        modelLicenseNumber = model.getLicenseNumber();
                    }
                    updateLiveDataRegistration(2, modelLicenseNumber);


                    if (modelLicenseNumber != null) {
                        // read model.licenseNumber.getValue()
                        modelLicenseNumberGetValue = modelLicenseNumber.getValue();
                    }
            }
            if ((dirtyFlags & 0x68L) != 0) {

                    if (model != null) {
                        // read model.gender
                        modelGender = model.getGender();
                    }
                    updateLiveDataRegistration(3, modelGender);


                    if (modelGender != null) {
                        // read model.gender.getValue()
                        modelGenderGetValue = modelGender.getValue();
                    }
            }
            if ((dirtyFlags & 0x70L) != 0) {

                    if (model != null) {
                        // read model.photo
                        modelPhoto = model.getPhoto();
                    }
                    updateLiveDataRegistration(4, modelPhoto);


                    if (modelPhoto != null) {
                        // read model.photo.getValue()
                        modelPhotoGetValue = modelPhoto.getValue();
                    }
            }
        }
        if ((dirtyFlags & 0x70L) != 0) {

            // A null photo value clears the image.
            androidx.databinding.adapters.ImageViewBindingAdapter.setImageDrawable(this.photoView, modelPhotoGetValue);
        }
        if ((dirtyFlags & 0x61L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.birthDateView, modelBirthGetValue);
        }
        if ((dirtyFlags & 0x68L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.genderView, modelGenderGetValue);
        }
        if ((dirtyFlags & 0x64L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.licenseNumberView, modelLicenseNumberGetValue);
        }
        if ((dirtyFlags & 0x62L) != 0) {

            // Shows only the name taken from the license object held in mdlsInfo.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.nameView, modelMdlsInfoGetValueName);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): model.birth
        flag 1 (0x2L): model.mdlsInfo
        flag 2 (0x4L): model.licenseNumber
        flag 3 (0x8L): model.gender
        flag 4 (0x10L): model.photo
        flag 5 (0x20L): model
        flag 6 (0x40L): invalidate all
    flag mapping end*/
}
