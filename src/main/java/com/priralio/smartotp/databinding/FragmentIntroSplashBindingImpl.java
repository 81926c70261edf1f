/*
 * Supplies the concrete splash binding, which looks up the layout's views by id and hands them to
 * the abstract parent. The layout has no variables and no observed fields, so rebinding only
 * clears the pending flag. setVariable accepts every id and stores nothing.
 */
package com.priralio.smartotp.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.priralio.smartotp.R;

public class FragmentIntroSplashBindingImpl extends FragmentIntroSplashBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        // Each id maps to a slot in the bindings array. mapBindings fills four slots: slot 0 is
        // the root, and slots 1, 2 and 3 are passed on as splashImage, titleText and progressBar.
        sViewsWithIds.put(R.id.imageView, 1);
        sViewsWithIds.put(R.id.tv_restore, 2);
        sViewsWithIds.put(R.id.progress_bar, 3);
    }
    @NonNull
    private final ConstraintLayout rootLayout;
    /**
     * Starts at all bits set, so the binding counts as pending until the constructor's
     * invalidateAll replaces the value with 0x1.
     */
    private long dirtyFlags = -1L;
    public FragmentIntroSplashBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private FragmentIntroSplashBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (android.widget.ImageView) bindings[1]
                , (android.widget.ProgressBar) bindings[3]
                , (com.priralio.smartotp.ui.common.fontViews.PassTextView) bindings[2]
        );
        // The root tag is cleared before setRootTag stores this binding on the root view, so the
        // binding can later be found from that view.
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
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
        // Returns true for any id even though nothing is stored, so a caller can't tell from the
        // result that the variable was ignored.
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
            // The flags are cleared under the same lock that invalidateAll uses to set them, so
            // hasPendingBindings reads false only after a rebind has run.
            this.dirtyFlags = 0;
        }
    }
}
