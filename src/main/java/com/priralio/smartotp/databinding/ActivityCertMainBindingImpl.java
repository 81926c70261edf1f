/*
 * Concrete binding for activity_cert_main, where mapBindings fills only the root slot. It accepts
 * only the model variable and stores it, but executeBindings writes nothing to views. dirtyFlags,
 * guarded by the instance lock, only records whether a rebind is pending.
 */
package com.priralio.smartotp.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.priralio.smartotp.BR;
import com.priralio.smartotp.ui.viewmodel.certification.CertMainViewModel;

public class ActivityCertMainBindingImpl extends ActivityCertMainBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }

    private long dirtyFlags = -1L;

    public ActivityCertMainBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The array size 1 covers slot 0, the root; with the includes and ids tables null, no
        // other view is collected.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds));
    }

    private ActivityCertMainBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            );

        // Clears the tag on the root view before setRootTag attaches this binding to it.
        this.rootLayout.setTag(null);

        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Any nonzero value makes hasPendingBindings return true until executeBindings resets
            // it to 0.
            dirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (BR.model == variableId) {
            // A non-null value of another type throws ClassCastException here; null passes
            // through.
            setModel((CertMainViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setModel(@Nullable CertMainViewModel Model) {
        // Only stores the reference; it neither changes dirtyFlags nor calls requestRebind.
        this.model = Model;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            this.dirtyFlags = 0;
        }
    }
}
