/*
 * Binds a two-depth terms group row to a TermGroup2DepthItem, keeping the check box, title and
 * expand-arrow icon in step with the item. setItem and property notices set separate dirty bits
 * under the object's lock. executeBindings takes and clears those bits, then updates only the
 * views whose bits are set. checkBoxAttrChanged writes user clicks on the check box back into the
 * item's agree state.
 */
package com.priralio.smartotp.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.priralio.smartotp.R;

public class LayoutTermsGroupItem2depthBindingImpl extends LayoutTermsGroupItem2depthBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        // The expand-arrow frame is found through this id into slot 4 rather than through a
        // binding tag. It receives no bound values here.
        sViewsWithIds.put(R.id.fl_expand_arrow, 4);
    }
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout rootLayout;
    @NonNull
    private final android.widget.ImageView expandArrow;
    // Writes the check box state back into the item
    private androidx.databinding.InverseBindingListener checkBoxAttrChanged = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of item.isAgree()
            boolean itemAgree = cbTermAgree.isChecked();
            // item
            com.priralio.smartotp.ui.common.terms.TermGroupItem item = mItem;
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
     * Bit 0x1 marks a new or wholly changed item, bits 0x2 and 0x4 mark notices for fieldIds 1 and
     * 4, and bit 0x8 marks a full rebind. Starting at -1L keeps all bits set until the
     * constructor's invalidateAll replaces them.
     */
    private long mDirtyFlags = -1L;

    public LayoutTermsGroupItem2depthBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private LayoutTermsGroupItem2depthBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One observable slot is reserved for the item. Slot 0 is the root, 1 the check box, 2 the
        // title, 3 the arrow image and 4 the arrow frame.
        super(bindingComponent, root, 1
            , (androidx.appcompat.widget.AppCompatCheckBox) bindings[1]
            , (android.widget.FrameLayout) bindings[4]
            , (android.widget.TextView) bindings[2]
            );
        this.cbTermAgree.setTag(null);
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.expandArrow = (android.widget.ImageView) bindings[3];
        this.expandArrow.setTag(null);
        this.tvTermTitle.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // 0x8 alone is enough, because every update mask in executeBindings includes it, so
            // all views refresh and the listener is reattached.
            mDirtyFlags = 0x8L;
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
        // 5 is the id of the "item" variable
        if (5 == variableId) {
            setItem((com.priralio.smartotp.ui.common.terms.TermGroup2DepthItem) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setItem(@Nullable com.priralio.smartotp.ui.common.terms.TermGroup2DepthItem Item) {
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
                return onItemChanged((com.priralio.smartotp.ui.common.terms.TermGroup2DepthItem) object, fieldId);
        }
        return false;
    }
    private boolean onItemChanged(com.priralio.smartotp.ui.common.terms.TermGroup2DepthItem Item, int fieldId) {
        // 0 means every property of the item changed
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
                    return true;
            }
        }
        else if (fieldId == 1) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
                    return true;
            }
        }
        else if (fieldId == 4) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
                    return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        android.graphics.drawable.Drawable itemIsExpandViewGetContextGetDrawableIcoArrowListSmallUpIcoArrowListSmallDown = null;
        boolean itemIsAgree = false;
        boolean itemIsExpand = false;
        java.lang.CharSequence titleTextTitle = null;
        com.priralio.smartotp.ui.common.terms.TermGroupItem item = mItem;

        // Mask 0xf covers all four bits, so any pending change enters this block.
        if ((dirtyFlags & 0xfL) != 0) {


            // Mask 0xd combines 0x1, 0x4 and 0x8. For example, a fieldId 4 notice leaves
            // dirtyFlags at 0x4. 0x4 & 0xd is non-zero, so the arrow is redrawn, while 0x4 & 0xb
            // and 0x4 & 0x9 are both zero, so the check box and title are left untouched.
            if ((dirtyFlags & 0xdL) != 0) {
                if (item != null) {
                    // read item.isExpand()
                    itemIsExpand = item.isExpand();
                }
            if((dirtyFlags & 0xdL) != 0) {
                if(itemIsExpand) {
                        dirtyFlags |= 0x20L;
                }
                else {
                        dirtyFlags |= 0x10L;
                }
            }


                // read item.isExpand() ? ico_arrow_list_small_up : ico_arrow_list_small_down
                itemIsExpandViewGetContextGetDrawableIcoArrowListSmallUpIcoArrowListSmallDown = androidx.appcompat.content.res.AppCompatResources.getDrawable(expandArrow.getContext(), itemIsExpand ? R.drawable.ico_arrow_list_small_up : R.drawable.ico_arrow_list_small_down);
            }
            // The title depends only on a new item or a full rebind (mask 0x9), so neither
            // property notice re-reads it. A null item leaves the title null.
            if ((dirtyFlags & 0x9L) != 0 && item != null) {
                    // read item.getTitle(getRoot().getContext())
                    titleTextTitle = item.getTitle(getRoot().getContext());
            }
            // Mask 0xb adds fieldId 1 notices (0x2) to the item and full-rebind bits.
            if ((dirtyFlags & 0xbL) != 0 && item != null) {
                    // read item.isAgree()
                    itemIsAgree = item.isAgree();
            }
        }
        if ((dirtyFlags & 0xbL) != 0) {

            androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.cbTermAgree, itemIsAgree);
        }
        if ((dirtyFlags & 0x8L) != 0) {

            // The listener is installed only on a full rebind, never on item or property changes.
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setListeners(this.cbTermAgree, null, checkBoxAttrChanged);
        }
        if ((dirtyFlags & 0xdL) != 0) {

            androidx.databinding.adapters.ImageViewBindingAdapter.setImageDrawable(this.expandArrow, itemIsExpandViewGetContextGetDrawableIcoArrowListSmallUpIcoArrowListSmallDown);
        }
        if ((dirtyFlags & 0x9L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvTermTitle, titleTextTitle);
        }
    }
}
