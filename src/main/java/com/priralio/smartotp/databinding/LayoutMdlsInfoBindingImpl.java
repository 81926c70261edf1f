/*
 * Binds a view model's observable fields to the views of an info layout: QR and bar code images, a
 * user photo, a user name, a progress bar with its companion remain text, and a QR code container.
 * setModel and the per-field change callbacks record what changed as bits in mDirtyFlags, guarded
 * by synchronized(this), and request a rebind. executeBindings then takes and clears those bits,
 * reads only the dirty model properties, and re-registers observers on the objects it read. It
 * derives visibilities from them and pushes values only into the views whose bits are set. A
 * change that arrives mid-pass sets fresh bits for the next pass.
 */
package com.priralio.smartotp.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ObservableInt;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LiveData;

import com.priralio.smartotp.BR;
import com.priralio.smartotp.R;
import com.priralio.smartotp.ui.viewmodel.mdls.MdlsInfoViewModel;

/**
 * Concrete binding for the info layout; its one variable is the model, and each observed model
 * field occupies a numbered observer slot whose dirty bit is 1 shifted left by that slot number.
 */
public class LayoutMdlsInfoBindingImpl extends LayoutMdlsInfoBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Layout ids of views that carry no bindings, mapped to the bindings array indices 8 to 12 so
     * they can still be found and passed to the superclass; indices 0 to 7 are the bound views.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.btn_info, 8);
        sViewsWithIds.put(R.id.tv_idcard_type, 9);
        sViewsWithIds.put(R.id.iv_view_close, 10);
        sViewsWithIds.put(R.id.noname1, 11);
        sViewsWithIds.put(R.id.btn_web, 12);
    }

    /**
     * Public entry point: mapBindings walks the root view and fills a 13-slot array, indices 0 to
     * 12, using sViewsWithIds for the unbound views; the private constructor then unpacks that
     * array.
     */
    public LayoutMdlsInfoBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
    }
    /**
     * Receives the mapped array and hands each view to the superclass by index; the 12 passed
     * first is the number of observer slots, 0 to 11, used by onFieldChange and the registration
     * calls.
     */
    private LayoutMdlsInfoBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 12
            , (android.widget.Button) bindings[8]
            , (android.widget.Button) bindings[12]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[7]
            , (android.widget.ImageButton) bindings[10]
            , (android.widget.ImageView) bindings[6]
            , (android.widget.ImageView) bindings[1]
            , (android.widget.ImageView) bindings[5]
            , (android.widget.TextView) bindings[11]
            , (android.widget.ProgressBar) bindings[3]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[4]
            );
        // The bound views' tags are cleared once mapping is done, so the views no longer carry
        // binding markers.
        this.mRootLayout.setTag(null);
        this.mQrCodeLayout.setTag(null);
        this.mBarCodeImage.setTag(null);
        this.mUserPhotoImage.setTag(null);
        this.mQrCodeImage.setTag(null);
        this.mProgressBar.setTag(null);
        this.mUserNameText.setTag(null);
        this.mRemainText.setTag(null);
        // The root is tagged with this binding, then every binding is marked dirty so that the
        // first executeBindings pass fills all views.
        setRootTag(root);
        invalidateAll();
    }

    /**
     * Replaces the flags with just the invalidateAll bit, 0x2000; every per-property mask in
     * executeBindings includes 0x2000, so this one bit makes every block run.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x2000L;
        }
        requestRebind();
    }

    /**
     * Reports true whenever any dirty bit, from bit 0 up to bit 13, is still waiting for
     * executeBindings to consume it.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Only variable id 6, the model, is accepted; any other id returns false and leaves state
     * untouched, and a value of the wrong type would fail the cast.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (6 == variableId) {
            setModel((com.priralio.smartotp.ui.viewmodel.mdls.MdlsInfoViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Stores the new model before setting its bit, so the pass that reads mModel in
     * executeBindings sees the new instance.
     */
    @Override
    public void setModel(@Nullable com.priralio.smartotp.ui.viewmodel.mdls.MdlsInfoViewModel Model) {
        this.mModel = Model;
        synchronized(this) {
            // Bit 0x1000 belongs to every per-property mask (0x3001, 0x3002 and so on), so a new
            // or null model rereads all properties and re-registers all slots.
            mDirtyFlags |= 0x1000L;
        }
        // Tells observers of this binding that variable 6 changed, then schedules executeBindings
        // through requestRebind.
        notifyPropertyChanged(6);
        super.requestRebind();
    }

    /**
     * Called when an observed object in slot localFieldId changes; the slot numbers match the
     * first argument of the updateRegistration and updateLiveDataRegistration calls in
     * executeBindings. Each handler returns true, which marks the binding for a rebind, only when
     * fieldId is BR._all.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeLoadSuccessQrBarCode((androidx.lifecycle.LiveData<java.lang.Boolean>) object, fieldId);
            case 1 :
                return onChangeProgressCurValue((androidx.databinding.ObservableInt) object, fieldId);
            case 2 :
                return onChangeVisibilityQRCode((androidx.lifecycle.MediatorLiveData<java.lang.Boolean>) object, fieldId);
            case 3 :
                return onChangeProgressMaxValue((androidx.databinding.ObservableInt) object, fieldId);
            case 4 :
                return onChangeBarCode((androidx.lifecycle.LiveData<android.graphics.Bitmap>) object, fieldId);
            case 5 :
                return onChangeUserPhoto((androidx.lifecycle.LiveData<android.graphics.drawable.Drawable>) object, fieldId);
            case 6 :
                return onChangeRemainStringValue((androidx.lifecycle.LiveData<java.lang.String>) object, fieldId);
            case 7 :
                return onChangeTransitionPoint((androidx.lifecycle.MutableLiveData<com.priralio.smartotp.ui.viewmodel.mdls.MdlsInfoViewModel.PointType>) object, fieldId);
            case 8 :
                return onChangeUserName((androidx.lifecycle.LiveData<java.lang.String>) object, fieldId);
            case 9 :
                return onChangeQrCode((androidx.lifecycle.LiveData<android.graphics.Bitmap>) object, fieldId);
            case 10 :
                return onChangeVisibilityBarCode((androidx.lifecycle.MediatorLiveData<java.lang.Boolean>) object, fieldId);
            case 11 :
                return onChangeRemainString((androidx.lifecycle.LiveData<androidx.lifecycle.LiveData<java.lang.String>>) object, fieldId);
        }
        // Slot ids outside 0 to 11 are ignored and cause no rebind.
        return false;
    }
    /**
     * Each handler has the same shape: for BR._all it ORs in its slot's bit, here slot 0 gives
     * 0x1, and returns true; any other fieldId returns false and sets nothing.
     */
    private boolean onChangeLoadSuccessQrBarCode(androidx.lifecycle.LiveData<java.lang.Boolean> ModelIsLoadSuccessQrBarCode, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeProgressCurValue(androidx.databinding.ObservableInt ModelProgressCurValue, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVisibilityQRCode(androidx.lifecycle.MediatorLiveData<java.lang.Boolean> ModelVisibilityQRCode, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeProgressMaxValue(androidx.databinding.ObservableInt ModelProgressMaxValue, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeBarCode(androidx.lifecycle.LiveData<android.graphics.Bitmap> ModelBarCode, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeUserPhoto(androidx.lifecycle.LiveData<android.graphics.drawable.Drawable> ModelUserPhoto, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeRemainStringValue(androidx.lifecycle.LiveData<java.lang.String> ModelRemainStringValue, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeTransitionPoint(androidx.lifecycle.MutableLiveData<com.priralio.smartotp.ui.viewmodel.mdls.MdlsInfoViewModel.PointType> ModelTransitionPoint, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeUserName(androidx.lifecycle.LiveData<java.lang.String> ModelUserName, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x100L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeQrCode(androidx.lifecycle.LiveData<android.graphics.Bitmap> ModelQrCode, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x200L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVisibilityBarCode(androidx.lifecycle.MediatorLiveData<java.lang.Boolean> ModelVisibilityBarCode, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x400L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 11 observes the outer LiveData that holds another LiveData; slot 6 observes the inner
     * one, and both bits, 0x800 and 0x40, fall in the 0x3840 mask that rereads the remain text.
     */
    private boolean onChangeRemainString(androidx.lifecycle.LiveData<androidx.lifecycle.LiveData<java.lang.String>> ModelRemainString, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x800L;
            }
            return true;
        }
        return false;
    }

    /**
     * Works in three phases: it reads the dirty properties and registers observers, then derives
     * the visibilities, then writes into views, each time gated by masks on the local dirtyFlags.
     * Bits 14 and up are added only to this local copy to steer later steps within the same pass.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copying then zeroing under the lock means a change that arrives during this pass sets
        // new bits and triggers another pass instead of being wiped out.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // The model is read once into a local, so a setModel call during the pass does not mix two
        // models within one pass.
        MdlsInfoViewModel model = mModel;
        java.lang.String modelRemainStringValueGetValue = null;
        Boolean modelIsLoadSuccessQrBarCodeGetValue = null;
        boolean modelIsLoadSuccessQrBarCodeGetValueNotNull = false;
        boolean modelIsLoadSuccessQrBarCodeSafeUnbox = false;
        Boolean modelVisibilityQRCodeGetValue = null;
        android.graphics.Bitmap modelBarCodeGetValue = null;
        int modelProgressMaxValueGet = 0;
        int modelProgressCurValueGet = 0;
        androidx.lifecycle.LiveData<java.lang.Boolean> modelIsLoadSuccessQrBarCode = null;
        ObservableInt modelProgressCurValue = null;
        androidx.lifecycle.LiveData<android.graphics.Bitmap> modelBarCode = null;
        androidx.databinding.ObservableInt modelProgressMaxValue = null;
        androidx.lifecycle.LiveData<java.lang.String> modelRemainStringValue = null;
        android.graphics.drawable.Drawable modelUserPhotoGetValue = null;
        androidx.lifecycle.LiveData<android.graphics.drawable.Drawable> modelUserPhoto = null;
        LiveData<Boolean> modelVisibilityQRCode = null;
        boolean modelVisibilityQRCodeAndroidxDatabindingViewDataBindingSafeUnboxModelVisibilityQRCodeGetValue = false;
        androidx.lifecycle.LiveData<java.lang.Boolean> modelVisibilityBarCode = null;
        LiveData<MdlsInfoViewModel.PointType> modelTransitionPoint = null;
        MdlsInfoViewModel.PointType modelTransitionPointGetValue = null;
        boolean modelTransitionPointGetValueNORMAL = false;
        boolean modelTransitionPointGetValueNORMALAndLoadValueNotNull = false;
        boolean progressBarVisible = false;
        boolean qrCodeLayoutVisible = false;
        android.graphics.Bitmap modelQrCodeGetValue = null;
        int modelProgressBarVisibility = 0;
        java.lang.String modelUserNameGetValue = null;
        int qrCodeLayoutVisibility = 0;
        androidx.lifecycle.LiveData<java.lang.String> modelUserName = null;
        int barCodeImageVisibility = 0;
        Boolean modelVisibilityBarCodeGetValue = null;
        androidx.lifecycle.LiveData<android.graphics.Bitmap> modelQrCode = null;
        androidx.lifecycle.LiveData<androidx.lifecycle.LiveData<java.lang.String>> modelRemainString = null;
        boolean androidxDatabindingViewDataBindingSafeUnboxModelVisibilityBarCodeGetValue = false;
        int qrCodeImageVisibility = 0;

        // 0x3fff covers bits 0 to 13, the only bits ever stored in mDirtyFlags; if none is set,
        // only the later bit-15-and-up blocks could run, and those bits are not yet set.
        if ((dirtyFlags & 0x3fffL) != 0) {


                // 0x3001 means loadSuccessQrBarCode, model or invalidateAll changed; a null model
                // leaves the LiveData null, which clears slot 0's registration.
                if ((dirtyFlags & 0x3001L) != 0) {
                        if (model != null) {
                            // read model.loadSuccessQrBarCode
                            modelIsLoadSuccessQrBarCode = model.isLoadSuccessQrBarCode();
                        }
                        // Registering before reading means later changes to this LiveData come
                        // back through onFieldChange slot 0.
                        updateLiveDataRegistration(0, modelIsLoadSuccessQrBarCode);


                        if (modelIsLoadSuccessQrBarCode != null) {
                            // read model.loadSuccessQrBarCode.getValue()
                            modelIsLoadSuccessQrBarCodeGetValue = modelIsLoadSuccessQrBarCode.getValue();
                        }
                        // read model.loadSuccessQrBarCode.getValue() != null
                        modelIsLoadSuccessQrBarCodeGetValueNotNull = modelIsLoadSuccessQrBarCodeGetValue != null;
                    // Bit 0x8000, set only when the value is non-null, is what later gates reading
                    // the unboxed boolean for the progress bar.
                    if((dirtyFlags & 0x3001L) != 0) {
                        if(modelIsLoadSuccessQrBarCodeGetValueNotNull) {
                                dirtyFlags |= 0x8000L;
                        }
                        else {
                                dirtyFlags |= 0x4000L;
                        }
                    }
                }

                // ObservableInt fields use updateRegistration rather than the LiveData variant; a
                // missing model or field leaves the value at 0.
                if ((dirtyFlags & 0x3002L) != 0) {
                        if (model != null) {
                            // read model.progressCurValue
                            modelProgressCurValue = model.getProgressCurValue();
                        }
                        // Slot 1 tracks the current progress value; a change to it reruns only
                        // this block and the setProgress write.
                        updateRegistration(1, modelProgressCurValue);


                        if (modelProgressCurValue != null) {
                            // read model.progressCurValue.get()
                            modelProgressCurValueGet = modelProgressCurValue.get();
                        }
                }
                // safeUnbox turns a null Boolean into false, so a missing model, LiveData or value
                // hides the QR code image (GONE).
                if ((dirtyFlags & 0x3004L) != 0) {
                        if (model != null) {
                            // read model.visibilityQRCode
                            modelVisibilityQRCode = model.getVisibilityQRCode();
                        }
                        updateLiveDataRegistration(2, modelVisibilityQRCode);


                        if (modelVisibilityQRCode != null) {
                            // read model.visibilityQRCode.getValue()
                            modelVisibilityQRCodeGetValue = modelVisibilityQRCode.getValue();
                        }
                        // read androidx.databinding.ViewDataBinding.safeUnbox(model.visibilityQRCode.getValue())
                        modelVisibilityQRCodeAndroidxDatabindingViewDataBindingSafeUnboxModelVisibilityQRCodeGetValue = ViewDataBinding.safeUnbox(modelVisibilityQRCodeGetValue);
                    if((dirtyFlags & 0x3004L) != 0) {
                        if(modelVisibilityQRCodeAndroidxDatabindingViewDataBindingSafeUnboxModelVisibilityQRCodeGetValue) {
                                dirtyFlags |= 0x20000L;
                        }
                        else {
                                dirtyFlags |= 0x10000L;
                        }
                    }


                    // read androidx.databinding.ViewDataBinding.safeUnbox(model.visibilityQRCode.getValue()) ? View.VISIBLE : View.GONE
                    qrCodeImageVisibility = ((modelVisibilityQRCodeAndroidxDatabindingViewDataBindingSafeUnboxModelVisibilityQRCodeGetValue) ? (View.VISIBLE) : (View.GONE));
                }
                // Maximum progress, slot 3; with no model the maximum written is 0.
                if ((dirtyFlags & 0x3008L) != 0) {
                        if (model != null) {
                            // read model.progressMaxValue
                            modelProgressMaxValue = model.getProgressMaxValue();
                        }
                        updateRegistration(3, modelProgressMaxValue);


                        if (modelProgressMaxValue != null) {
                            // read model.progressMaxValue.get()
                            modelProgressMaxValueGet = modelProgressMaxValue.get();
                        }
                }
                // Bar code bitmap, slot 4; its value may stay null, and it is still passed on to
                // the image adapter.
                if ((dirtyFlags & 0x3010L) != 0) {
                        if (model != null) {
                            // read model.barCode
                            modelBarCode = model.getBarCode();
                        }
                        updateLiveDataRegistration(4, modelBarCode);


                        if (modelBarCode != null) {
                            // read model.barCode.getValue()
                            modelBarCodeGetValue = modelBarCode.getValue();
                        }
                }
                // User photo drawable, slot 5; a null value is passed as is to setImageDrawable.
                if ((dirtyFlags & 0x3020L) != 0) {
                        if (model != null) {
                            // read model.userPhoto
                            modelUserPhoto = model.getUserPhoto();
                        }
                        updateLiveDataRegistration(5, modelUserPhoto);


                        if (modelUserPhoto != null) {
                            // read model.userPhoto.getValue()
                            modelUserPhotoGetValue = modelUserPhoto.getValue();
                        }
                }
                // Mask 0x3081 includes the load-success bit 0x1 as well as the transition point
                // bit 0x80, because the QR layout visibility depends on both values.
                if ((dirtyFlags & 0x3081L) != 0) {
                        if (model != null) {
                            // read model.transitionPoint
                            modelTransitionPoint = model.getTransitionPoint();
                        }
                        updateLiveDataRegistration(7, modelTransitionPoint);


                        if (modelTransitionPoint != null) {
                            // read model.transitionPoint.getValue()
                            modelTransitionPointGetValue = modelTransitionPoint.getValue();
                        }


                        // read (model.transitionPoint.getValue()) == (PointType.NORMAL)
                        modelTransitionPointGetValueNORMAL = (modelTransitionPointGetValue) == (MdlsInfoViewModel.PointType.NORMAL);


                    // Bit 0x80000 records that the transition point equals NORMAL; only in that
                    // case does the QR layout need the load-success value, which is then read at
                    // the 0x80000 block below.
                    if((dirtyFlags & 0x3081L) != 0) {
                        if(modelTransitionPointGetValueNORMAL) {
                                dirtyFlags |= 0x80000L;
                        }
                        else {
                                dirtyFlags |= 0x40000L;
                        }
                    }
                }
                if ((dirtyFlags & 0x3100L) != 0) {
                        if (model != null) {
                            // read model.userName
                            modelUserName = model.getUserName();
                        }
                        updateLiveDataRegistration(8, modelUserName);


                        if (modelUserName != null) {
                            // read model.userName.getValue()
                            modelUserNameGetValue = modelUserName.getValue();
                        }
                }
                // QR code bitmap, slot 9, passed to the shared image adapter together with the bar
                // code bitmap.
                if ((dirtyFlags & 0x3200L) != 0) {
                        if (model != null) {
                            // read model.qrCode
                            modelQrCode = model.getQrCode();
                        }
                        updateLiveDataRegistration(9, modelQrCode);


                        if (modelQrCode != null) {
                            // read model.qrCode.getValue()
                            modelQrCodeGetValue = modelQrCode.getValue();
                        }
                }
                // Bar code visibility follows the same null-to-false rule as the QR image: a null
                // value gives GONE.
                if ((dirtyFlags & 0x3400L) != 0) {
                        if (model != null) {
                            // read model.visibilityBarCode
                            modelVisibilityBarCode = model.getVisibilityBarCode();
                        }
                        updateLiveDataRegistration(10, modelVisibilityBarCode);


                        if (modelVisibilityBarCode != null) {
                            // read model.visibilityBarCode.getValue()
                            modelVisibilityBarCodeGetValue = modelVisibilityBarCode.getValue();
                        }
                        // read androidx.databinding.ViewDataBinding.safeUnbox(model.visibilityBarCode.getValue())
                        androidxDatabindingViewDataBindingSafeUnboxModelVisibilityBarCodeGetValue = ViewDataBinding.safeUnbox(modelVisibilityBarCodeGetValue);
                    if((dirtyFlags & 0x3400L) != 0) {
                        if(androidxDatabindingViewDataBindingSafeUnboxModelVisibilityBarCodeGetValue) {
                                dirtyFlags |= 0x8000000L;
                        }
                        else {
                                dirtyFlags |= 0x4000000L;
                        }
                    }


                    // read androidx.databinding.ViewDataBinding.safeUnbox(model.visibilityBarCode.getValue()) ? View.VISIBLE : View.GONE
                    barCodeImageVisibility = ((androidxDatabindingViewDataBindingSafeUnboxModelVisibilityBarCodeGetValue) ? (View.VISIBLE) : (View.GONE));
                }
                // Mask 0x3840 reruns when the outer LiveData (0x800), the inner one (0x40), the
                // model or invalidateAll changes.
                if ((dirtyFlags & 0x3840L) != 0) {
                        if (model != null) {
                            // read model.remainString
                            modelRemainString = model.getRemainString();
                        }
                        // The outer LiveData is registered first, then its current value, the
                        // inner LiveData, is read.
                        updateLiveDataRegistration(11, modelRemainString);


                        if (modelRemainString != null) {
                            // read model.remainString.getValue()
                            modelRemainStringValue = modelRemainString.getValue();
                        }
                        // Slot 6 is moved to whatever inner LiveData the outer one now holds, so
                        // the text follows the current inner object; if the outer is null or
                        // empty, slot 6 is cleared and the text becomes null.
                        updateLiveDataRegistration(6, modelRemainStringValue);


                        if (modelRemainStringValue != null) {
                            // read model.remainString.getValue().getValue()
                            modelRemainStringValueGetValue = modelRemainStringValue.getValue();
                        }
                }
        }

        // When only the transition point changed (dirty 0x80), the 0x3001 block above did not run,
        // so load-success is read here to find out whether its value is non-null. Example: flags
        // 0x80 with point NORMAL set 0x80000, and this block reads and registers slot 0.
        if ((dirtyFlags & 0x80000L) != 0) {

                if (model != null) {
                    // read model.loadSuccessQrBarCode
                    modelIsLoadSuccessQrBarCode = model.isLoadSuccessQrBarCode();
                }
                updateLiveDataRegistration(0, modelIsLoadSuccessQrBarCode);


                if (modelIsLoadSuccessQrBarCode != null) {
                    // read model.loadSuccessQrBarCode.getValue()
                    modelIsLoadSuccessQrBarCodeGetValue = modelIsLoadSuccessQrBarCode.getValue();
                }
                // read model.loadSuccessQrBarCode.getValue() != null
                modelIsLoadSuccessQrBarCodeGetValueNotNull = modelIsLoadSuccessQrBarCodeGetValue != null;
                // The 0x8000 bit is added only if a load-success bit is dirty too, so a
                // transition-only change does not trigger the progress bar path.
                if((dirtyFlags & 0x3001L) != 0) {
                    if(modelIsLoadSuccessQrBarCodeGetValueNotNull) {
                            dirtyFlags |= 0x8000L;
                    }
                    else {
                            dirtyFlags |= 0x4000L;
                    }
                }
        }

        // NORMAL and a non-null load value together give bit 0x200000; otherwise the combined flag
        // is false and the QR layout will be hidden.
        if ((dirtyFlags & 0x3081L) != 0) {

                // read (model.transitionPoint.getValue() == PointType.NORMAL) ? (model.loadSuccessQrBarCode.getValue() != null) : (false)
                modelTransitionPointGetValueNORMALAndLoadValueNotNull = ((modelTransitionPointGetValueNORMAL) ? (modelIsLoadSuccessQrBarCodeGetValueNotNull) : (false));
            if((dirtyFlags & 0x3081L) != 0) {
                if(modelTransitionPointGetValueNORMALAndLoadValueNotNull) {
                        dirtyFlags |= 0x200000L;
                }
                else {
                        dirtyFlags |= 0x100000L;
                }
            }
        }

        // Runs when either the progress bar path (0x8000) or the QR layout path (0x200000) needs
        // the unboxed load-success boolean; safeUnbox reads the live value, or the value already
        // read, turning null into false.
        if ((dirtyFlags & 0x208000L) != 0) {

                if (model != null) {
                    // read model.loadSuccessQrBarCode
                    modelIsLoadSuccessQrBarCode = model.isLoadSuccessQrBarCode();
                }
                updateLiveDataRegistration(0, modelIsLoadSuccessQrBarCode);


                // read androidx.databinding.ViewDataBinding.safeUnbox(model.loadSuccessQrBarCode.getValue())
                modelIsLoadSuccessQrBarCodeSafeUnbox = ViewDataBinding.safeUnbox(modelIsLoadSuccessQrBarCode != null ? modelIsLoadSuccessQrBarCode.getValue() : modelIsLoadSuccessQrBarCodeGetValue);

            // Progress bar: it shows exactly the unboxed value, so true means VISIBLE.
            if ((dirtyFlags & 0x8000L) != 0) {
                    progressBarVisible = modelIsLoadSuccessQrBarCodeSafeUnbox;
            }
            // QR layout: its visibility is the inverse, so a false load value means the layout can
            // show.
            if ((dirtyFlags & 0x200000L) != 0) {
                    qrCodeLayoutVisible = !modelIsLoadSuccessQrBarCodeSafeUnbox;
            }
        }

        // A null load-success value forces the progress bar off. Example: null gives GONE, false
        // gives GONE, true gives VISIBLE.
        if ((dirtyFlags & 0x3001L) != 0) {

                // read (model.loadSuccessQrBarCode.getValue() != null) ? (safeUnbox(model.loadSuccessQrBarCode.getValue())) : (false)
                progressBarVisible = ((modelIsLoadSuccessQrBarCodeGetValueNotNull) ? (progressBarVisible) : (false));
            // The 0x800000 and 0x400000 bits record the result of this step within the local
            // flags.
            if((dirtyFlags & 0x3001L) != 0) {
                if(progressBarVisible) {
                        dirtyFlags |= 0x800000L;
                }
                else {
                        dirtyFlags |= 0x400000L;
                }
            }


                // The same visibility value is written to both the progress bar and the remain
                // text further down.
                modelProgressBarVisibility = ((progressBarVisible) ? (View.VISIBLE) : (View.GONE));
        }

        // The QR layout is VISIBLE only for point NORMAL with a non-null, false load value.
        // Example: NORMAL with false gives VISIBLE, NORMAL with true gives GONE, and any other
        // point gives GONE whatever the load value is.
        if ((dirtyFlags & 0x3081L) != 0) {

                // read (NORMAL && model.loadSuccessQrBarCode.getValue() != null) ? (!safeUnbox(model.loadSuccessQrBarCode.getValue())) : (false)
                qrCodeLayoutVisible = ((modelTransitionPointGetValueNORMALAndLoadValueNotNull) ? (qrCodeLayoutVisible) : (false));
            if((dirtyFlags & 0x3081L) != 0) {
                if(qrCodeLayoutVisible) {
                        dirtyFlags |= 0x2000000L;
                }
                else {
                        dirtyFlags |= 0x1000000L;
                }
            }


                qrCodeLayoutVisibility = ((qrCodeLayoutVisible) ? (View.VISIBLE) : (View.GONE));
        }

        // Write phase: each view is touched only when a bit it depends on is set, so unchanged
        // views keep their state.
        if ((dirtyFlags & 0x3081L) != 0) {

            this.mQrCodeLayout.setVisibility(qrCodeLayoutVisibility);
        }
        // Bar code and QR code bitmaps go through the same custom adapter,
        // BindAdapters.setImageSource.
        if ((dirtyFlags & 0x3010L) != 0) {

            com.priralio.smartotp.ui.viewmodel.BindAdapters.setImageSource(this.mBarCodeImage, modelBarCodeGetValue);
        }
        if ((dirtyFlags & 0x3400L) != 0) {

            this.mBarCodeImage.setVisibility(barCodeImageVisibility);
        }
        // The user photo uses the library's ImageView adapter with the drawable read from slot 5.
        if ((dirtyFlags & 0x3020L) != 0) {

            androidx.databinding.adapters.ImageViewBindingAdapter.setImageDrawable(this.mUserPhotoImage, modelUserPhotoGetValue);
        }
        if ((dirtyFlags & 0x3200L) != 0) {

            com.priralio.smartotp.ui.viewmodel.BindAdapters.setImageSource(this.mQrCodeImage, modelQrCodeGetValue);
        }
        if ((dirtyFlags & 0x3004L) != 0) {

            this.mQrCodeImage.setVisibility(qrCodeImageVisibility);
        }
        // Max is written before progress, so within one pass the new progress is applied against
        // the new maximum.
        if ((dirtyFlags & 0x3008L) != 0) {

            this.mProgressBar.setMax(modelProgressMaxValueGet);
        }
        // Progress is written only when slot 1, the model or invalidateAll is dirty.
        if ((dirtyFlags & 0x3002L) != 0) {

            this.mProgressBar.setProgress(modelProgressCurValueGet);
        }
        // The progress bar and the remain text always share one visibility value, taken from
        // load-success.
        if ((dirtyFlags & 0x3001L) != 0) {

            this.mProgressBar.setVisibility(modelProgressBarVisibility);
            this.mRemainText.setVisibility(modelProgressBarVisibility);
        }
        // The user name text comes from slot 8; a null value is passed as is to the TextView
        // adapter.
        if ((dirtyFlags & 0x3100L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mUserNameText, modelUserNameGetValue);
        }
        // The remain text shows the inner LiveData's string; it changes with either level of the
        // nested LiveData.
        if ((dirtyFlags & 0x3840L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mRemainText, modelRemainStringValueGetValue);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): model.loadSuccessQrBarCode
        flag 1 (0x2L): model.progressCurValue
        flag 2 (0x4L): model.visibilityQRCode
        flag 3 (0x8L): model.progressMaxValue
        flag 4 (0x10L): model.barCode
        flag 5 (0x20L): model.userPhoto
        flag 6 (0x40L): model.remainString.getValue()
        flag 7 (0x80L): model.transitionPoint
        flag 8 (0x100L): model.userName
        flag 9 (0x200L): model.qrCode
        flag 10 (0x400L): model.visibilityBarCode
        flag 11 (0x800L): model.remainString
        flag 12 (0x1000L): model
        flag 13 (0x2000L): invalidateAll
        flag 14 (0x4000L): model.loadSuccessQrBarCode.getValue() == null
        flag 15 (0x8000L): model.loadSuccessQrBarCode.getValue() != null
        flag 16 (0x10000L): !model.visibilityQRCode.getValue()
        flag 17 (0x20000L): model.visibilityQRCode.getValue()
        flag 18 (0x40000L): model.transitionPoint.getValue() != PointType.NORMAL
        flag 19 (0x80000L): model.transitionPoint.getValue() == PointType.NORMAL
        flag 20 (0x100000L): !(NORMAL && model.loadSuccessQrBarCode.getValue() != null)
        flag 21 (0x200000L): NORMAL && model.loadSuccessQrBarCode.getValue() != null
        flag 22 (0x400000L): progress bar and remain text GONE
        flag 23 (0x800000L): progress bar and remain text VISIBLE
        flag 24 (0x1000000L): QR code layout GONE
        flag 25 (0x2000000L): QR code layout VISIBLE
        flag 26 (0x4000000L): !model.visibilityBarCode.getValue()
        flag 27 (0x8000000L): model.visibilityBarCode.getValue()
    flag mapping end*/
}
