/*
 * Implements the terms binding: it keeps two LiveData values of the model shown in the views, the
 * all-agree state in the checkbox and the title text in the header. One long of dirty bits records
 * what changed: 0x1 for the agree LiveData, 0x2 for the title LiveData, 0x4 for a new model, and
 * 0x8 for a full invalidation. setModel and the LiveData change callbacks set bits and request a
 * rebind. executeBindings takes and clears the bits under a lock, reads only the values those bits
 * need, re-registers the observers and updates the matching views. A tap on the all-agree row
 * calls the model to flip every term at once.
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
import com.priralio.smartotp.generated.callback.OnClickListener;

public class FragmentIntroTermsBindingImpl extends FragmentIntroTermsBinding implements OnClickListener.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        // Ids 4 to 10 cover views that are looked up by id only. Slots 1 to 3 are left for the
        // title text, the all-agree row and the checkbox, the views that executeBindings writes
        // to.
        sViewsWithIds.put(R.id.back_button, 4);
        sViewsWithIds.put(R.id.noname1, 5);
        sViewsWithIds.put(R.id.noname2, 6);
        sViewsWithIds.put(R.id.tv_all_agree, 7);
        sViewsWithIds.put(R.id.noname4, 8);
        sViewsWithIds.put(R.id.rv_terms, 9);
        sViewsWithIds.put(R.id.btn_positive, 10);
    }
    /**
     * Created once in the constructor and set on allAgreeLayout only when the 0x8 bit is handled,
     * so the same listener instance is reused across rebinds.
     */
    @Nullable
    private final android.view.View.OnClickListener mCallback1;
    @NonNull
    private final ConstraintLayout rootLayout;
    /**
     * Holds all bits until the constructor's invalidateAll narrows it to 0x8.
     */
    private long dirtyFlags = -1L;
    public FragmentIntroTermsBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }
    private FragmentIntroTermsBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 2 is the number of observed local fields: slot 0 is model.isAllAgree() and slot 1 is
        // model.getGnbTitle(), matching the indexes used in onFieldChange and
        // updateLiveDataRegistration.
        super(bindingComponent, root, 2
                , (android.widget.Button) bindings[10]
                , (android.widget.CheckBox) bindings[3]
                , (android.widget.ImageButton) bindings[4]
                , (android.widget.Space) bindings[5]
                , (android.view.View) bindings[6]
                , (android.view.View) bindings[8]
                , (android.widget.RelativeLayout) bindings[2]
                , (androidx.recyclerview.widget.RecyclerView) bindings[9]
                , (android.widget.TextView) bindings[7]
                , (android.widget.TextView) bindings[1]
        );
        // Clears the tags on the views the binding writes to and on the root, then setRootTag ties
        // this binding to the root view.
        this.agreeCheckBox.setTag(null);
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.allAgreeLayout.setTag(null);
        this.gnbTitleText.setTag(null);
        setRootTag(root);
        // listeners
        mCallback1 = new OnClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Setting only 0x8 still refreshes everything, because the masks 0xd and 0xe in
            // executeBindings both include that bit, and it also installs the click listener.
            dirtyFlags = 0x8L;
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
        // Id 6 is the one setModel also passes to notifyPropertyChanged. Any other id returns
        // false and leaves the model unchanged.
        if (6 == variableId) {
            setModel((com.priralio.smartotp.ui.viewmodel.terms.BaseJoinTermViewModel) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setModel(@Nullable com.priralio.smartotp.ui.viewmodel.terms.BaseJoinTermViewModel Model) {
        this.model = Model;
        synchronized(this) {
            // Bit 0x4 is part of both masks 0xd and 0xe, so a new model re-reads and re-registers
            // both LiveData values on the next rebind.
            dirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(6);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Returning true tells the base class that the change needs a rebind. An unknown slot
        // returns false and is ignored.
        switch (localFieldId) {
            case 0 :
                return onChangeModelIsAllAgree((androidx.lifecycle.LiveData<java.lang.Boolean>) object, fieldId);
            case 1 :
                return onChangeModelGnbTitle((androidx.lifecycle.LiveData<java.lang.String>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeModelIsAllAgree(androidx.lifecycle.LiveData<java.lang.Boolean> ModelIsAllAgree, int fieldId) {
        // Only a BR._all notification marks the agree state dirty. Any other field id returns
        // false, so no rebind is scheduled.
        if (fieldId == com.priralio.smartotp.BR._all) {
            synchronized(this) {
                dirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeModelGnbTitle(androidx.lifecycle.LiveData<java.lang.String> ModelGnbTitle, int fieldId) {
        if (fieldId == com.priralio.smartotp.BR._all) {
            synchronized(this) {
                dirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // The flags are copied and cleared under the lock, so a change that arrives while the
            // views are updating sets fresh bits and triggers another pass instead of being lost.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        androidx.lifecycle.LiveData<java.lang.Boolean> modelIsAllAgree = null;
        androidx.lifecycle.LiveData<java.lang.String> modelGnbTitle = null;
        java.lang.String modelGnbTitleGetValue = null;
        boolean modelIsAllAgreeGetValue = false;
        com.priralio.smartotp.ui.viewmodel.terms.BaseJoinTermViewModel model = this.model;

        // Example: if only the title LiveData fired, the flags are 0x2. Then 0x2 & 0xd is 0, so
        // the checkbox is skipped, while 0x2 & 0xe is not 0, so only the title is read and set.
        if ((dirtyFlags & 0xfL) != 0) {
            if ((dirtyFlags & 0xdL) != 0) {
                if (model != null) {
                    // read model.isAllAgree
                    modelIsAllAgree = model.isAllAgree();
                }
                // Registering with null when the model or its LiveData is missing drops the old
                // observer, so a replaced model no longer drives these views.
                updateLiveDataRegistration(0, modelIsAllAgree);

                // read model.isAllAgree.getValue()
                modelIsAllAgreeGetValue = androidx.databinding.ViewDataBinding.safeUnbox(modelIsAllAgree != null ? modelIsAllAgree.getValue() : null);
            }
            if ((dirtyFlags & 0xeL) != 0) {
                if (model != null) {
                    // read model.gnbTitle
                    modelGnbTitle = model.getGnbTitle();
                }
                updateLiveDataRegistration(1, modelGnbTitle);

                if (modelGnbTitle != null) {
                    // read model.gnbTitle.getValue()
                    modelGnbTitleGetValue = modelGnbTitle.getValue();
                }
            }
        }
        // The checkbox uses the unboxed value, so a null model, a null LiveData or a null value
        // all show it as unchecked.
        if ((dirtyFlags & 0xdL) != 0) {
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.agreeCheckBox, modelIsAllAgreeGetValue);
        }
        // The listener is set only on a full invalidation, which happens in the constructor.
        // Neither setModel nor a LiveData change sets this bit.
        if ((dirtyFlags & 0x8L) != 0) {
            this.allAgreeLayout.setOnClickListener(mCallback1);
        }
        if ((dirtyFlags & 0xeL) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.gnbTitleText, modelGnbTitleGetValue);
        }
    }

    // toggles between agreeing to and declining all terms
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // The model and its current agree value are read when the click happens, not from the last
        // bind. With a null model or a null LiveData the tap does nothing.
        com.priralio.smartotp.ui.viewmodel.terms.BaseJoinTermViewModel model = this.model;
        if (model != null) {
            androidx.lifecycle.LiveData<java.lang.Boolean> modelIsAllAgree = model.isAllAgree();
            if (modelIsAllAgree != null) {
                // A null value unboxes to false, so a tap while the state is unset calls
                // processAllAgree.
                if (androidx.databinding.ViewDataBinding.safeUnbox(modelIsAllAgree.getValue())) {
                    model.processAllDisagree();
                } else {
                    model.processAllAgree();
                }
            }
        }
    }
}
