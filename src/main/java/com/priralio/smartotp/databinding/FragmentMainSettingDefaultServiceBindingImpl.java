/*
 * Concrete binding for the default-service settings layout that resolves the layout's views once
 * and tracks whether a rebind is pending. The constructor maps the inflated hierarchy into a
 * six-slot array using the static id table and hands the views to the base class. It then calls
 * invalidateAll to schedule the first pass. dirtyFlags is guarded by synchronizing on the
 * instance: invalidateAll sets it, hasPendingBindings reads it and executeBindings clears it. No
 * view property is driven by the model here, so executeBindings only resets the flags.
 */
package com.priralio.smartotp.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.priralio.smartotp.R;
import com.priralio.smartotp.ui.viewmodel.setting.SettingDefaultServiceViewModel;

public class FragmentMainSettingDefaultServiceBindingImpl extends FragmentMainSettingDefaultServiceBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps view ids to slots in the array that mapBindings fills; the constructor reads slots 0 to
     * 5 from that array.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.button_container, 1);
        sViewsWithIds.put(R.id.button_space_vertical, 2);
        sViewsWithIds.put(R.id.first_button, 3);
        sViewsWithIds.put(R.id.sv, 4);
        sViewsWithIds.put(R.id.second_button, 5);
    }
    // views
    @NonNull
    private final ConstraintLayout rootLayout;
    // dirty flag
    private long dirtyFlags = -1L;

    public FragmentMainSettingDefaultServiceBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Six slots: the root at slot 0 plus the five ids listed in sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private FragmentMainSettingDefaultServiceBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (Button) bindings[1]
            , (Button) bindings[3]
            , (LinearLayout) bindings[5]
            , (ScrollView) bindings[4]
            , (TextView) bindings[2]
            );
        this.rootLayout = (ConstraintLayout) bindings[0];
        // Clears the tag on the root layout, and setRootTag then attaches this binding to the root
        // view.
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Schedules the first pass; until then dirtyFlags holds its initial -1, which
        // hasPendingBindings also reports as pending.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 1 (0x2) is the full-invalidation flag, and this is the only place a bit is
                // set; executeBindings clears it.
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
        // Any id other than 6 returns false, telling the caller that this layout does not declare
        // that variable.
        boolean variableSet = true;
        // 6 is the variable id of the model
        if (6 == variableId) {
            setModel((SettingDefaultServiceViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setModel(@Nullable SettingDefaultServiceViewModel Model) {
        // Stores the reference only: no dirty bit or rebind follows, and executeBindings reads
        // nothing from the model.
        this.model = Model;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The constructor registers zero local fields, so no observable change is routed here.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            this.dirtyFlags = 0;
        }
    }
}
// flag mapping
//   flag 0 (0x1L): model
//   flag 1 (0x2L): null
// end
