/*
 * Concrete binding for fragment_cert_main that maps 24 views into an array, passes them to the
 * superclass constructor and binds a single expression: the adapter of rvCertificateList, read
 * from the model. setModel stores the model, sets dirty bit 0x1 and requests a rebind, while
 * invalidateAll sets bit 0x2. executeBindings takes and clears the flags under the lock. If either
 * bit was set, it reads model.getAdapter() (null when there is no model) and passes the result to
 * BindAdapters.setAdapter.
 */
package com.priralio.smartotp.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.priralio.smartotp.R;
import com.priralio.smartotp.ui.viewmodel.BindAdapters;

public class FragmentCertMainBindingImpl extends FragmentCertMainBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps view ids to slots in the bindings array. Slots 0 and 1 are absent here; those are
        // the two views whose tags the constructor clears, so they are located by tag rather than
        // by id.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.ll_cert_main_top, 2);
        sViewsWithIds.put(2131362442, 3);
        sViewsWithIds.put(R.id.constraint_content, 4);
        sViewsWithIds.put(R.id.iv_certificate_note_label, 5);
        sViewsWithIds.put(2131363256, 6);
        sViewsWithIds.put(2131363327, 7);
        sViewsWithIds.put(2131363255, 8);
        sViewsWithIds.put(2131363348, 9);
        sViewsWithIds.put(2131362989, 10);
        sViewsWithIds.put(R.id.constraint_cert_main, 11);
        sViewsWithIds.put(R.id.iv_certificate_note, 12);
        sViewsWithIds.put(R.id.space_manage_certificate_top, 13);
        sViewsWithIds.put(R.id.ll_certificate_action, 14);
        sViewsWithIds.put(R.id.iv__delete, 15);
        sViewsWithIds.put(R.id.ptv_delete, 16);
        sViewsWithIds.put(R.id.ll_certificate_target, 17);
        sViewsWithIds.put(2131362443, 18);
        sViewsWithIds.put(2131363246, 19);
        sViewsWithIds.put(R.id.rl_btn_close_container, 20);
        sViewsWithIds.put(2131362987, 21);
        sViewsWithIds.put(2131363309, 22);
        sViewsWithIds.put(R.id.rl_standby_text, 23);
    }
    // views
    @NonNull
    private final LinearLayout mboundView0;
    // isDirty flags
    private long mDirtyFlags = 0xffffffffffffffffL;

    public FragmentCertMainBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // An array size of 24 gives room for slots 0 to 23, the highest slot being 23.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 24, sIncludes, sViewsWithIds));
    }
    private FragmentCertMainBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Each argument takes the slot recorded for its view, for example constraint_cert_main
        // maps to slot 11 and becomes constraintCertMain, and slot 1 becomes rvCertificateList.
        super(bindingComponent, root, 0
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[11]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[4]
            , (android.widget.ImageView) bindings[3]
            , (android.widget.ImageView) bindings[18]
            , (android.widget.ImageView) bindings[12]
            , (android.widget.ImageView) bindings[5]
            , (android.widget.ImageView) bindings[15]
            , (android.widget.LinearLayout) bindings[14]
            , (android.widget.LinearLayout) bindings[17]
            , (android.widget.LinearLayout) bindings[2]
            , (android.widget.TextView) bindings[16]
            , (android.widget.RelativeLayout) bindings[21]
            , (android.widget.RelativeLayout) bindings[20]
            , (android.widget.RelativeLayout) bindings[10]
            , (android.widget.RelativeLayout) bindings[23]
            , (androidx.recyclerview.widget.RecyclerView) bindings[1]
            , (android.widget.Space) bindings[13]
            , (android.widget.TextView) bindings[19]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[22]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[9]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.rvCertificateList.setTag(null);
        setRootTag(root);
        // Sets 0x2 and schedules the first pass, so setAdapter runs once even if no model is ever
        // set, receiving null in that case.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x2 stands for a full invalidation and bit 0x1 for a model change;
                // executeBindings tests both bits together with the mask 0x3.
                mDirtyFlags = 0x2L;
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
        // Id 6 is the same id that setModel passes to notifyPropertyChanged.
        if (6 == variableId) {
            setModel((com.priralio.smartotp.ui.viewmodel.certification.CertMainFragmentViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setModel(@Nullable com.priralio.smartotp.ui.viewmodel.certification.CertMainFragmentViewModel Model) {
        this.mModel = Model;
        synchronized(this) {
            // OR-ing keeps any 0x2 bit that is still pending from invalidateAll.
            mDirtyFlags |= 0x1L;
        }
        // Notifies listeners on this binding that variable 6 changed; requestRebind then schedules
        // executeBindings.
        notifyPropertyChanged(6);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copying and clearing under the lock means a setModel call during this pass sets
            // fresh bits and causes another pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.priralio.smartotp.ui.viewmodel.certification.CertMainFragmentViewModel model = mModel;
        com.priralio.smartotp.ui.certification.main.CertMainAdapter javaLangObjectNullCertMainAdapter = null;
        // After construction the flags are 0x2, and 0x2 & 0x3 = 2 is nonzero; after a lone
        // setModel they are 0x1, giving 1. Either way the adapter is read again.
        if ((dirtyFlags & 0x3L) != 0) {
                // read model != null
                boolean modelJavaLangObjectNull = false;



                modelJavaLangObjectNull = (model) != (null);
                // With a null model the adapter stays null and null is what gets passed on.
                if (modelJavaLangObjectNull) {


                        // read model.getAdapter()
                        javaLangObjectNullCertMainAdapter = model.getAdapter();
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {
            // Both cases meet here, so the list receives either model.getAdapter() or null.
            BindAdapters.setAdapter(this.rvCertificateList, javaLangObjectNullCertMainAdapter);
        }
    }
}
