/*
 * Shows a TermChild3DepthItem as a title and an agree check box, and writes check box changes back
 * to the item. setItem registers the item as an observable in local slot 0. Both the setter and a
 * whole-object change notification from the item set bit 0x1 and request a rebind. executeBindings
 * reads the title, agree state and check box visibility from the item and applies them; the
 * inverse listener is attached only on a full rebind (bit 0x2). A user tap flows the other way:
 * the check box change calls checkBoxListener, which passes the new checked state to
 * item.setAgree.
 */
package com.priralio.smartotp.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.InverseBindingListener;

import com.priralio.smartotp.R;

public class LayoutTermsChildItem3depthBindingImpl extends LayoutTermsChildItem3depthBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // fl_detail_arrow has no expression. It is kept in slot 3 and passed on as flDetailArrow.
        sViewsWithIds.put(R.id.fl_detail_arrow, 3);
    }
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout rootLayout;
    /**
     * Runs on each checked-state change of cbTermAgree once setListeners has installed it. With no
     * item bound, the new state is dropped and only the view keeps it.
     */
    private InverseBindingListener checkBoxListener = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of item.isAgree() is item.setAgree(newValue)
            boolean newValue = cbTermAgree.isChecked();
            com.priralio.smartotp.ui.common.terms.TermChildItem item = LayoutTermsChildItem3depthBindingImpl.this.item;
            if ((item) != (null)) {

                item.setAgree(newValue);
            }

        }
    };

    public LayoutTermsChildItem3depthBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Four slots: root 0, cbTermAgree 1, tvTermTitle 2, flDetailArrow 3.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private LayoutTermsChildItem3depthBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Local field count 1 reserves slot 0 for the item registered in setItem.
        super(bindingComponent, root, 1
            , (androidx.appcompat.widget.AppCompatCheckBox) bindings[1]
            , (android.widget.FrameLayout) bindings[3]
            , (android.widget.TextView) bindings[2]
            );
        // Clears the tags mapBindings used to find the views; setRootTag then ties the binding to
        // the root.
        this.cbTermAgree.setTag(null);
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.tvTermTitle.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x2 marks a full rebind. It matches both the 0x3 mask and the 0x2 mask, so the
                // item values and the check box listener are both applied.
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
        // 5 is the id setItem passes to notifyPropertyChanged; any other id returns false.
        if (5 == variableId) {
            setItem((com.priralio.smartotp.ui.common.terms.TermChild3DepthItem) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setItem(@Nullable com.priralio.smartotp.ui.common.terms.TermChild3DepthItem Item) {
        // Registering before assigning moves the observer from the previous item to the new one.
        updateRegistration(0, Item);
        this.item = Item;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(5);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onItemChanged((com.priralio.smartotp.ui.common.terms.TermChild3DepthItem) object, fieldId);
        }
        return false;
    }
    private boolean onItemChanged(com.priralio.smartotp.ui.common.terms.TermChild3DepthItem Item, int fieldId) {
        // fieldId 0 is the notification for the whole object. A change reported for a single
        // property returns false and does not rebind.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Taking and clearing the flags under the lock lets updates that arrive during this
            // pass set new bits for the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.priralio.smartotp.ui.common.terms.TermChildItem item = this.item;
        boolean itemVisibleCheckBox = false;
        java.lang.CharSequence itemTitle = null;
        boolean itemAgree = false;
        int itemVisibleCheckBoxViewVISIBLEViewINVISIBLE = 0;

        if ((dirtyFlags & 0x3L) != 0) {

            // With a null item the defaults stand: unchecked, INVISIBLE, not clickable and a null
            // title.
            if ((item) != (null)) {
                // read item.visibleCheckBox
                itemVisibleCheckBox = item.isVisibleCheckBox();
                // read item.getTitle(getRoot().getContext())
                itemTitle = item.getTitle(getRoot().getContext());
                // read item.agree
                itemAgree = item.isAgree();
            }
            if((dirtyFlags & 0x3L) != 0) {
                if(itemVisibleCheckBox) {
                        dirtyFlags |= 0x8L | 0x20L;
                }
                else {
                        dirtyFlags |= 0x4L | 0x10L;
                }
            }

            // read item.visibleCheckBox ? View.VISIBLE : View.INVISIBLE
            itemVisibleCheckBoxViewVISIBLEViewINVISIBLE = itemVisibleCheckBox ? android.view.View.VISIBLE : android.view.View.INVISIBLE;
        }
        if ((dirtyFlags & 0x3L) != 0) {

            androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.cbTermAgree, itemAgree);
            this.cbTermAgree.setVisibility(itemVisibleCheckBoxViewVISIBLEViewINVISIBLE);
            // Clickable follows the same flag, so a hidden box cannot be toggled by a tap.
            this.cbTermAgree.setClickable(itemVisibleCheckBox);
            // The item receives the root view's context to build its title.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvTermTitle, itemTitle);
        }
        if ((dirtyFlags & 0x2L) != 0) {

            // Runs only on a full rebind, so the listener is attached once rather than on every
            // item change. The null first argument means no plain OnCheckedChangeListener is set
            // alongside it.
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setListeners(this.cbTermAgree, (android.widget.CompoundButton.OnCheckedChangeListener)null, checkBoxListener);
        }
    }
    // dirty flags: 0x1L item, 0x2L full rebind; 0x4L-0x20L track item.visibleCheckBox branches
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
