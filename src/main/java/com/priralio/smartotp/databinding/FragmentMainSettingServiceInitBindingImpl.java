/*
 * Concrete binding for the initial setting-service layout: the constructor collects the root
 * ConstraintLayout and six views with ids from the inflated tree, passes them to the parent class,
 * and marks the binding dirty. setVariable and setModel only store the SettingInitViewModel
 * reference, and executeBindings just clears the dirty flags, so no view is updated from the
 * model.
 */
package com.priralio.smartotp.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.priralio.smartotp.R;

public class FragmentMainSettingServiceInitBindingImpl extends FragmentMainSettingServiceInitBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Slot numbers are the positions in the bindings array, with slot 0 reserved for the root;
        // R.id.button3 takes slot 6, the last one, and becomes button3 in the constructor.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.button1, 1);
        sViewsWithIds.put(R.id.textView, 2);
        sViewsWithIds.put(R.id.button2, 3);
        sViewsWithIds.put(R.id.sv, 4);
        sViewsWithIds.put(R.id.linearLayout, 5);
        sViewsWithIds.put(R.id.button3, 6);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public FragmentMainSettingServiceInitBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Seven slots hold the root plus the six ids mapped above, matching the indices 0 to 6
        // read in the constructor.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private FragmentMainSettingServiceInitBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots are read out of id order to match the parent constructor's parameter order, for
        // example bindings[3] is button2 and bindings[6] is button3.
        super(bindingComponent, root, 0
            , (android.widget.Button) bindings[1]
            , (android.widget.Button) bindings[3]
            , (android.widget.Button) bindings[6]
            , (android.widget.LinearLayout) bindings[5]
            , (android.widget.ScrollView) bindings[4]
            , (android.widget.TextView) bindings[2]
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // Clearing the root's tag comes before setRootTag, which then stores this binding on the
        // root view.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Called after all fields are set, because the rebind it requests may run the binding
        // code.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Only bit 0x2 is ever set, and any non-zero value means hasPendingBindings
                // reports true.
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
        // 6 is the binding id of the "model" variable
        if (6 == variableId) {
            setModel((com.priralio.smartotp.ui.viewmodel.setting.SettingInitViewModel) variable);
        }
        else {
            // Ids other than 6 are rejected, and the false return tells the caller the variable
            // was not taken.
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setModel(@Nullable com.priralio.smartotp.ui.viewmodel.setting.SettingInitViewModel Model) {
        // Stores the model without setting a dirty bit or asking for a rebind.
        this.model = Model;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No local fields are observed, since the constructor passed 0, so there is never a change
        // to handle.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Resetting the flags to 0 is all a rebind does here, which ends the pending state.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
