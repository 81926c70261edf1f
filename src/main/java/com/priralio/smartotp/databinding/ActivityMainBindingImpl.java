/*
 * Concrete binding for activity_main. A static table gives each view with an id a slot,
 * mapBindings fills a 14-entry array from the inflated tree, and the private constructor casts
 * those slots into the base class's view fields, keeping slot 0 as its own root. The layout has no
 * variables or observed fields, so executeBindings only clears dirtyFlags, which invalidateAll
 * sets and hasPendingBindings checks, all under the instance lock.
 */
package com.priralio.smartotp.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Space;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.priralio.smartotp.R;
import com.priralio.smartotp.ui.common.view.MainMdlsBottomDrawerLayout;
import com.priralio.smartotp.ui.common.view.viewpager.PassViewPager;

public class ActivityMainBindingImpl extends ActivityMainBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps each view id to its index in the bindings array; indices 1 to 13 are used, which
        // leaves 0 for the root.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.viewPager, 1);
        sViewsWithIds.put(R.id.fragment_container, 2);
        sViewsWithIds.put(R.id.drawerLayout, 3);
        sViewsWithIds.put(R.id.constraint_container, 4);
        sViewsWithIds.put(R.id.bottom_menu1, 5);
        sViewsWithIds.put(R.id.bottom_menu2, 6);
        sViewsWithIds.put(R.id.space, 7);
        sViewsWithIds.put(R.id.bottom_menu3, 8);
        sViewsWithIds.put(R.id.bottom_menu4, 9);
        sViewsWithIds.put(R.id.rel_layout_2, 10);
        sViewsWithIds.put(R.id.full_popup_container, 11);
        sViewsWithIds.put(R.id.mid_popup_container, 12);
        sViewsWithIds.put(R.id.small_popup_container, 13);
    }
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout rootLayout;

    private long dirtyFlags = -1L;

    public ActivityMainBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 14 slots: the 13 views with ids plus the root at index 0.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds));
    }

    private ActivityMainBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments are positional. For example, slot 8 (bottom_menu3) becomes secondButton and
        // slot 6 (bottom_menu2) becomes thirdButton, so reordering either list remaps views
        // silently.
        super(bindingComponent, root, 0
            , (com.priralio.smartotp.ui.common.view.MainMdlsBottomDrawerLayout) bindings[3]
            , (android.widget.Button) bindings[5]
            , (android.widget.Button) bindings[8]
            , (android.widget.Button) bindings[6]
            , (android.widget.Button) bindings[9]
            , (android.widget.RelativeLayout) bindings[2]
            , (android.widget.FrameLayout) bindings[11]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[4]
            , (android.widget.FrameLayout) bindings[12]
            , (android.widget.RelativeLayout) bindings[10]
            , (android.widget.FrameLayout) bindings[13]
            , (android.widget.Space) bindings[7]
            , (com.priralio.smartotp.ui.common.view.viewpager.PassViewPager) bindings[1]
            );

        // Slot 0 is the root ConstraintLayout, kept in this private field because the base class
        // has no field for it.
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);

        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Nonzero, so a rebind is reported as pending until executeBindings runs.
            dirtyFlags = 0x1L;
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
        // Returns true for any id and stores nothing.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // There is nothing to push to views, so running the bindings only marks them clean.
            this.dirtyFlags = 0;
        }
    }
}
