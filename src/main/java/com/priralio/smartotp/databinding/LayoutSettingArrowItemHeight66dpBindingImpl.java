/*
 * Keeps the name and color values in sync with the layout's text view. Each setter records the
 * changed value as a bit in mDirtyFlags and asks for a rebind. executeBindings later takes and
 * clears those bits under a lock and updates only the view properties that depend on a set bit.
 * The constructor marks everything dirty, so the first pass writes both the text and the text
 * color.
 */
package com.priralio.smartotp.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.priralio.smartotp.R;

public class LayoutSettingArrowItemHeight66dpBindingImpl extends LayoutSettingArrowItemHeight66dpBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // noname2 has no expression, but it is stored in slot 2 so the super constructor can hand
        // it on as icon.
        sViewsWithIds.put(R.id.noname2, 2);
    }
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout rootLayout;

    public LayoutSettingArrowItemHeight66dpBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Three slots: root 0, nameText 1, icon 2.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private LayoutSettingArrowItemHeight66dpBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Local field count 0 means no observable object is registered, which is why onFieldChange
        // always returns false.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[1]
            , (android.widget.ImageView) bindings[2]
            );
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // Clears the tags that mapBindings used to locate the views; setRootTag then ties this
        // binding to the root view.
        this.rootLayout.setTag(null);
        this.nameText.setTag(null);
        setRootTag(root);
        // Schedules the first bind, so the views show the initial null name and color.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs. 0x4 alone matches both masks used in executeBindings
                // (0x5 and 0x6), so every view property is rewritten.
                mDirtyFlags = 0x4L;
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
        // Ids 7 and 2 are the ids each setter passes to notifyPropertyChanged. An unknown id
        // returns false and changes nothing.
        if (7 == variableId) {
            setName((String) variable);
        }
        else if (2 == variableId) {
            setColor((Integer) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setName(@Nullable String Name) {
        this.name = Name;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(7);
        super.requestRebind();
    }
    @Override
    public void setColor(@Nullable Integer Color) {
        this.color = Color;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(2);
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
            // Copying and zeroing the flags inside the lock means a setter that runs during this
            // pass sets fresh bits and triggers another pass rather than being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String name = this.name;
        java.lang.Integer color = this.color;
        int colorSafeUnbox = 0;

        // 0x6 is color or full rebind. A null color leaves colorSafeUnbox at 0, which as an ARGB
        // color is fully transparent text.
        if ((dirtyFlags & 0x6L) != 0) {

                if (color != null) {
                    // read color.unbox()
                    colorSafeUnbox = color.intValue();
                }
        }
        // 0x5 is name or full rebind. For example, after only setColor the flags are 0x2, so the
        // text is left untouched.
        if ((dirtyFlags & 0x5L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.nameText, name);
        }
        if ((dirtyFlags & 0x6L) != 0) {

            this.nameText.setTextColor(colorSafeUnbox);
        }
    }
    // dirty flags: 0x1L name, 0x2L color, 0x4L full rebind
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
