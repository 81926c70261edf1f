/*
 * Binds a registration input form to an MdlsRegInputFormViewModel by resolving the layout's views
 * into a slot array and keeping five included sub-form bindings in step with the model. Setting
 * the model, a change in the model's licenseImage field and a full invalidation each set a dirty
 * bit under the object lock. executeBindings later reads and clears those bits to decide which
 * views to refresh. The model is handed down to every included binding, and a click on the button
 * is forwarded to the model's doRegistration. The included bindings are invalidated, rebound and
 * given the lifecycle owner together with this one.
 */
package com.priralio.smartotp.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.priralio.smartotp.R;

public class FragmentMdlsRegInputFormBindingImpl extends FragmentMdlsRegInputFormBinding implements com.priralio.smartotp.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // The 28 slots hold the root at 0, tagged views at 1 to 7, the included bindings at 8 to
        // 12 and the id-only views at 13 to 27; the constructor reads the array with these same
        // indices.
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(28);
        // Each included layout goes into the container at slot 2 to 6 and its binding is stored at
        // slot 8 to 12, so container n pairs with binding n + 6, for example container 2 with the
        // name binding at 8.
        sIncludes.setIncludes(2, 
            new String[] {"layout_mdls_reg_input_form_name"},
            new int[] {8},
            new int[] {com.priralio.smartotp.R.layout.layout_mdls_reg_input_form_name});
        sIncludes.setIncludes(3, 
            new String[] {"layout_mdls_reg_input_form_social_number"},
            new int[] {9},
            new int[] {com.priralio.smartotp.R.layout.layout_mdls_reg_input_form_social_number});
        sIncludes.setIncludes(4, 
            new String[] {"layout_mdls_reg_input_form_license_number"},
            new int[] {10},
            new int[] {com.priralio.smartotp.R.layout.layout_mdls_reg_input_form_license_number});
        sIncludes.setIncludes(5, 
            new String[] {"layout_mdls_reg_input_form_issue_date"},
            new int[] {11},
            new int[] {com.priralio.smartotp.R.layout.layout_mdls_reg_input_form_issue_date});
        sIncludes.setIncludes(6, 
            new String[] {"layout_mdls_reg_input_form_security_serial"},
            new int[] {12},
            new int[] {com.priralio.smartotp.R.layout.layout_mdls_reg_input_form_security_serial});
        // Views reached only by their id get slots 13 to 27, which the constructor passes on to
        // the superclass fields.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.space_title_left, 13);
        sViewsWithIds.put(R.id.textview_Info_title, 14);
        sViewsWithIds.put(R.id.button_info, 15);
        sViewsWithIds.put(R.id.sv_input_form, 16);
        sViewsWithIds.put(R.id.cl_mdl_container, 17);
        sViewsWithIds.put(R.id.containerLicenseImage, 18);
        sViewsWithIds.put(R.id.buttonGallery, 19);
        sViewsWithIds.put(R.id.noname2, 20);
        sViewsWithIds.put(R.id.button_flash, 21);
        sViewsWithIds.put(R.id.buttonCapture, 22);
        sViewsWithIds.put(R.id.noname3, 23);
        sViewsWithIds.put(R.id.buttonClose, 24);
        sViewsWithIds.put(R.id.buttonRetry, 25);
        sViewsWithIds.put(R.id.noname4, 26);
        sViewsWithIds.put(R.id.button_info_license_example, 27);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    @Nullable
    private final com.priralio.smartotp.databinding.LayoutMdlsRegInputFormNameBinding mboundView01;
    @Nullable
    private final com.priralio.smartotp.databinding.LayoutMdlsRegInputFormSocialNumberBinding mboundView02;
    @Nullable
    private final com.priralio.smartotp.databinding.LayoutMdlsRegInputFormLicenseNumberBinding mboundView03;
    @Nullable
    private final com.priralio.smartotp.databinding.LayoutMdlsRegInputFormIssueDateBinding mboundView04;
    @Nullable
    private final com.priralio.smartotp.databinding.LayoutMdlsRegInputFormSecuritySerialBinding mboundView05;
    @Nullable
    private final android.view.View.OnClickListener mCallback3;

    public FragmentMdlsRegInputFormBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the inflated root once and fills the 28-slot array that the private
        // constructor then reads by index.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 28, sIncludes, sViewsWithIds));
    }
    private FragmentMdlsRegInputFormBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The local field count of 1 matches the single observed field, licenseImage, under local
        // id 0; each cast below must match the view type at its slot, or construction throws
        // ClassCastException.
        super(bindingComponent, root, 1
            , (android.widget.ImageButton) bindings[15]
            , (android.widget.Button) bindings[7]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[17]
            , (android.widget.FrameLayout) bindings[18]
            , (android.widget.ImageButton) bindings[24]
            , (android.widget.ImageButton) bindings[21]
            , (android.widget.ImageButton) bindings[27]
            , (android.widget.ImageView) bindings[1]
            , (android.widget.ImageView) bindings[20]
            , (android.widget.ImageView) bindings[23]
            , (android.widget.ImageView) bindings[26]
            , (android.widget.RelativeLayout) bindings[3]
            , (android.widget.RelativeLayout) bindings[5]
            , (android.widget.RelativeLayout) bindings[4]
            , (android.widget.RelativeLayout) bindings[2]
            , (android.widget.RelativeLayout) bindings[6]
            , (android.widget.RelativeLayout) bindings[22]
            , (android.widget.RelativeLayout) bindings[19]
            , (android.widget.RelativeLayout) bindings[25]
            , (android.widget.Space) bindings[13]
            , (android.widget.ScrollView) bindings[16]
            , (android.widget.TextView) bindings[14]
            );
        // Tags on the tagged views are cleared once they are mapped, and setRootTag then links the
        // root view back to this binding.
        this.button.setTag(null);
        this.imageView1.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView01 = (com.priralio.smartotp.databinding.LayoutMdlsRegInputFormNameBinding) bindings[8];
        // setContainedBinding attaches each child to this binding, so a rebind a child requests is
        // carried out within this binding's pass.
        setContainedBinding(this.mboundView01);
        this.mboundView02 = (com.priralio.smartotp.databinding.LayoutMdlsRegInputFormSocialNumberBinding) bindings[9];
        setContainedBinding(this.mboundView02);
        this.mboundView03 = (com.priralio.smartotp.databinding.LayoutMdlsRegInputFormLicenseNumberBinding) bindings[10];
        setContainedBinding(this.mboundView03);
        this.mboundView04 = (com.priralio.smartotp.databinding.LayoutMdlsRegInputFormIssueDateBinding) bindings[11];
        setContainedBinding(this.mboundView04);
        this.mboundView05 = (com.priralio.smartotp.databinding.LayoutMdlsRegInputFormSecuritySerialBinding) bindings[12];
        setContainedBinding(this.mboundView05);
        this.relativeLayout1.setTag(null);
        this.relativeLayout2.setTag(null);
        this.relativeLayout3.setTag(null);
        this.relativeLayout4.setTag(null);
        this.relativeLayout5.setTag(null);
        setRootTag(root);
        // listeners
        mCallback3 = new com.priralio.smartotp.generated.callback.OnClickListener(this, 1);
        // Marks everything dirty, so the first pass reads the model, attaches the button listener
        // and hands the model to the children.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigning 0x4 instead of OR-ing drops no work, because 0x4 alone matches every
                // mask tested in executeBindings (0x7, 0x4, 0x7 and 0x6).
                mDirtyFlags = 0x4L;
        }
        mboundView01.invalidateAll();
        mboundView02.invalidateAll();
        mboundView03.invalidateAll();
        mboundView04.invalidateAll();
        mboundView05.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Own flags are checked under the lock first, then each child's, so a change pending
            // in a single child still makes this return true.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (mboundView01.hasPendingBindings()) {
            return true;
        }
        if (mboundView02.hasPendingBindings()) {
            return true;
        }
        if (mboundView03.hasPendingBindings()) {
            return true;
        }
        if (mboundView04.hasPendingBindings()) {
            return true;
        }
        if (mboundView05.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only variable id 6 is routed to setModel; any other id changes nothing and returns false
        // to show that the variable does not belong to this binding.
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
        // Bit 0x2 makes the next pass read licenseImage from the new model and hand the model to
        // the children, and notifyPropertyChanged(6) tells listeners of this binding that the
        // model changed.
        this.mModel = Model;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(6);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // Each included binding gets the same owner, so lifecycle-aware data they observe follows
        // this screen's lifecycle.
        mboundView01.setLifecycleOwner(lifecycleOwner);
        mboundView02.setLifecycleOwner(lifecycleOwner);
        mboundView03.setLifecycleOwner(lifecycleOwner);
        mboundView04.setLifecycleOwner(lifecycleOwner);
        mboundView05.setLifecycleOwner(lifecycleOwner);
    }

    @SuppressWarnings("unchecked")
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local field 0 is the licenseImage ObservableField registered in executeBindings; no
        // other local id is observed, so any other id reports no change.
        switch (localFieldId) {
            case 0 :
                return onChangeModelLicenseImage((androidx.databinding.ObservableField<android.graphics.Bitmap>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeModelLicenseImage(androidx.databinding.ObservableField<android.graphics.Bitmap> Registration, int fieldId) {
        // fieldId 0 is the id an ObservableField reports when its value is set; only that raises
        // bit 0x1 and returns true, so that a rebind is scheduled.
        switch (fieldId) {
            case 0 :
                {
                    synchronized(this) {
                        mDirtyFlags |= 0x1L;
                    }
                    return true;
                }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Flags are copied and reset under the lock, so a change that arrives during this pass
            // sets new bits and causes another pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.priralio.smartotp.ui.viewmodel.mdls.MdlsRegInputFormViewModel Model = mModel;
        android.graphics.Bitmap registrationGet = null;
        androidx.databinding.ObservableField<android.graphics.Bitmap> Registration = null;

        // Example: a new license image sets only 0x1, so this branch and the image update run
        // while the listener and the children are left alone; a model change (0x2) also reaches
        // here.
        if ((dirtyFlags & 0x7L) != 0) {



                if (Model != null) {
                    // read model.licenseImage
                    Registration = Model.getLicenseImage();
                }
                // Registering on each pass moves the listener from the old model's field to the
                // new one; with a null model it registers null and imageView1 is given a null
                // bitmap.
                updateRegistration(0, Registration);


                if (Registration != null) {
                    // read model.licenseImage.get()
                    registrationGet = Registration.get();
                }
        }
        if ((dirtyFlags & 0x4L) != 0) {

            // The listener is attached only on a full invalidation, since mCallback3 never changes
            // and reads the model at click time.
            this.button.setOnClickListener(mCallback3);
        }
        if ((dirtyFlags & 0x7L) != 0) {

            com.priralio.smartotp.ui.viewmodel.BindAdapters.setImageSource(this.imageView1, registrationGet);
        }
        // The children need the model only when it was replaced (0x2) or everything was
        // invalidated (0x4); an image change alone does not reach them.
        if ((dirtyFlags & 0x6L) != 0) {

            this.mboundView01.setModel(Model);
            this.mboundView02.setModel(Model);
            this.mboundView03.setModel(Model);
            this.mboundView04.setModel(Model);
            this.mboundView05.setModel(Model);
        }
        // Runs on every pass, after the children have the current model, so each child's own
        // pending changes are applied in this pass.
        executeBindingsOn(mboundView01);
        executeBindingsOn(mboundView02);
        executeBindingsOn(mboundView03);
        executeBindingsOn(mboundView04);
        executeBindingsOn(mboundView05);
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // model != null
        boolean modelJavaLangObjectNull = false;
        // model
        com.priralio.smartotp.ui.viewmodel.mdls.MdlsRegInputFormViewModel Model = mModel;



        // The model is read once into a local, so a setModel on another thread cannot swap it
        // between the null check and the call; with no model the click does nothing.
        modelJavaLangObjectNull = (Model) != (null);
        if (modelJavaLangObjectNull) {


            Model.doRegistration();
        }
    }

    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): model.licenseImage
        flag 1 (0x2L): model
        flag 2 (0x4L): null
    flag mapping end*/
}
