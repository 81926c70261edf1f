/*
 * Keeps a terms child row in step with a TermChildItem. When setItem runs, or the item reports
 * that all of its properties changed, a dirty bit is set and a rebind is requested.
 * executeBindings later copies the item's title, agree state and visibility flags onto the check
 * box, the title text and two frames. The dirty bits in mDirtyFlags are shared under the object's
 * lock: the setters set them, and executeBindings takes and clears them in one step. The
 * checkBoxAttrChanged listener carries user clicks the other way, writing the checked state into
 * the current item.
 */
package com.priralio.smartotp.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class LayoutTermsChildItemBindingImpl extends LayoutTermsChildItemBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = null;
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout rootLayout;
    // Writes the check box state back into the item
    private androidx.databinding.InverseBindingListener checkBoxAttrChanged = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of item.isAgree()
            boolean itemAgree = cbTermAgree.isChecked();
            // item
            com.priralio.smartotp.ui.common.terms.TermChildItem item = mItem;
            // item != null
            boolean itemJavaLangObjectNull = false;
            // item.setAgree(itemAgree)
            itemJavaLangObjectNull = (item) != (null);
            if (itemJavaLangObjectNull) {

                item.setAgree(itemAgree);
            }
        }
    };
    /**
     * Bit 0x1 marks a new or wholly changed item and bit 0x2 a full rebind. Starting at -1L leaves
     * every bit set until the constructor's invalidateAll replaces the value with 0x2.
     */
    private long mDirtyFlags = -1L;

    public LayoutTermsChildItemBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The slot count 5 covers the root and four bound views. With no includes and no id map,
        // every view is found through its binding tag.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private LayoutTermsChildItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 reserves one observable slot, which setItem uses for the item. Slot 0 is the root,
        // 1 the check box, 2 the title, 3 the show-detail frame and 4 the arrow frame.
        super(bindingComponent, root, 1
            , (androidx.appcompat.widget.AppCompatCheckBox) bindings[1]
            , (android.widget.FrameLayout) bindings[4]
            , (android.widget.FrameLayout) bindings[3]
            , (android.widget.TextView) bindings[2]
            );
        // Tags are cleared here because the mapping step has already used them.
        this.cbTermAgree.setTag(null);
        this.flDetailArrow.setTag(null);
        this.flTermShowDetail.setTag(null);
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.tvTermTitle.setTag(null);
        setRootTag(root);
        // Schedules the first bind, so the views show item state, or the defaults when there is no
        // item, without waiting for setItem.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Assigns rather than ORs, which drops any item bit. That is harmless because 0x2
            // alone passes the 0x3 mask, refreshing every view and reattaching the listener.
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any leftover bit, including the 0x2 set at construction, means a bind is still owed.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 5 is the id of the "item" variable
        if (5 == variableId) {
            setItem((com.priralio.smartotp.ui.common.terms.TermChildItem) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setItem(@Nullable com.priralio.smartotp.ui.common.terms.TermChildItem Item) {
        // Moves the change listener from the previous item to this one under slot 0, so later
        // notices arrive in onFieldChange.
        updateRegistration(0, Item);
        this.mItem = Item;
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
                return onItemChanged((com.priralio.smartotp.ui.common.terms.TermChildItem) object, fieldId);
        }
        return false;
    }
    private boolean onItemChanged(com.priralio.smartotp.ui.common.terms.TermChildItem Item, int fieldId) {
        // 0 means every property of the item changed
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
                    return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Taking and zeroing the bits under the lock means a change that arrives during the
            // bind sets fresh bits and is handled in a later pass rather than lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.CharSequence itemTitle = null;
        com.priralio.smartotp.ui.common.terms.TermChildItem item = mItem;
        boolean itemIsVisibleRightArrow = false;
        int notItemIsVisibleRightArrowViewVISIBLEViewGONE = 0;
        boolean itemIsAgree = false;
        boolean itemIsVisibleCheckBox = false;
        int itemIsVisibleCheckBoxCheckBoxAndroidVisibility4 = 0;
        int itemIsVisibleRightArrowViewVISIBLEViewGONE = 0;

        // A new item or a full rebind re-reads every item property. With a null item the defaults
        // stand: a null title, an unchecked and invisible check box, a gone arrow frame and a
        // visible show-detail frame.
        if ((dirtyFlags & 0x3L) != 0) {



                if (item != null) {
                    // read item.isVisibleCheckBox()
                    itemIsVisibleCheckBox = item.isVisibleCheckBox();
                    // read item.getTitle(getRoot().getContext())
                    itemTitle = item.getTitle(getRoot().getContext());
                    // read item.isVisibleRightArrow()
                    itemIsVisibleRightArrow = item.isVisibleRightArrow();
                    // read item.isAgree()
                    itemIsAgree = item.isAgree();
                }
            if((dirtyFlags & 0x3L) != 0) {
                if(itemIsVisibleCheckBox) {
                        dirtyFlags |= 0x20L;
                        dirtyFlags |= 0x200L;
                }
                else {
                        dirtyFlags |= 0x10L;
                        dirtyFlags |= 0x100L;
                }
            }
                // read itemIsVisibleCheckBox? View.VISIBLE : View.INVISIBLE
                itemIsVisibleCheckBoxCheckBoxAndroidVisibility4 = ((itemIsVisibleCheckBox) ? (View.VISIBLE) : (View.INVISIBLE));
                // read !itemIsVisibleRightArrow
            boolean notItemIsVisibleRightArrow = !itemIsVisibleRightArrow;

            if((dirtyFlags & 0x3L) != 0) {
                if(notItemIsVisibleRightArrow) {
                        dirtyFlags |= 0x80L;
                }
                else {
                        dirtyFlags |= 0x40L;
                }
            }
            if((dirtyFlags & 0x3L) != 0) {
                if(itemIsVisibleRightArrow) {
                        dirtyFlags |= 0x8L;
                }
                else {
                        dirtyFlags |= 0x4L;
                }
            }
                // read !itemIsVisibleRightArrow ? View.VISIBLE : View.GONE
                notItemIsVisibleRightArrowViewVISIBLEViewGONE = ((notItemIsVisibleRightArrow) ? (View.VISIBLE) : (View.GONE));
                // read itemIsVisibleRightArrow? View.VISIBLE : View.GONE
                itemIsVisibleRightArrowViewVISIBLEViewGONE = ((itemIsVisibleRightArrow) ? (View.VISIBLE) : (View.GONE));
        }
        if ((dirtyFlags & 0x3L) != 0) {

            androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.cbTermAgree, itemIsAgree);
            this.cbTermAgree.setVisibility(itemIsVisibleCheckBoxCheckBoxAndroidVisibility4);
            // Clickability follows the same flag as visibility.
            this.cbTermAgree.setClickable(itemIsVisibleCheckBox);
            this.flDetailArrow.setVisibility(itemIsVisibleRightArrowViewVISIBLEViewGONE);
            this.flTermShowDetail.setVisibility(notItemIsVisibleRightArrowViewVISIBLEViewGONE);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvTermTitle, itemTitle);
        }
        if ((dirtyFlags & 0x2L) != 0) {

            // Only a full rebind (bit 0x2) installs the listener, so ordinary item updates leave
            // it in place. The null argument means no separate checked-change callback is added.
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setListeners(this.cbTermAgree, null, checkBoxAttrChanged);
        }
    }
}
