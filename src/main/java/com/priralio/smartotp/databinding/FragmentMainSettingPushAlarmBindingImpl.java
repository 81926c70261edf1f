/*
 * Drives the push-alarm settings screen from its view model: list height, adapter, and the
 * visibility of the empty-result and loading-error containers. Three ObservableInt fields of the
 * model are registered as local fields 0 to 2, so a change in any of them reaches onFieldChange,
 * which sets one dirty bit. setModel sets bit 3 and invalidateAll sets bit 4. executeBindings
 * snapshots and clears the bits under the instance lock, re-reads only the values whose masks
 * intersect the snapshot, and pushes them to the views and to BindAdapters.
 */
package com.priralio.smartotp.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableInt;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.priralio.smartotp.R;
import com.priralio.smartotp.ui.MainFragment.setting.MainSettingPushAlarmAdapter;
import com.priralio.smartotp.ui.common.fontViews.PassButton;
import com.priralio.smartotp.ui.viewmodel.BindAdapters;
import com.priralio.smartotp.ui.viewmodel.setting.SettingPushAlarmViewModel;

public class FragmentMainSettingPushAlarmBindingImpl extends FragmentMainSettingPushAlarmBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Maps each view id to its slot in the ten-entry array built by mapBindings; the
        // constructor also reads slots 0 to 3, which have no entry here.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.divider, 4);
        sViewsWithIds.put(R.id.recycler_view, 5);
        sViewsWithIds.put(R.id.button_container, 6);
        sViewsWithIds.put(R.id.button_space_vertical, 7);
        sViewsWithIds.put(R.id.iv_empty_result, 8);
        sViewsWithIds.put(R.id.tv_empty_result, 9);
    }
    // views
    @NonNull
    private final ConstraintLayout rootLayout;
    /**
     * Kept apart from the inherited loadingErrorContainer field; executeBindings applies the
     * loading-error visibility to this view, not to that field.
     */
    @NonNull
    private final FrameLayout loadingErrorContainer2;
    // dirty flag
    private long dirtyFlags = -1L;

    public FragmentMainSettingPushAlarmBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Ten slots cover the root at slot 0, the views at slots 1 to 3 and the six ids in
        // sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    private FragmentMainSettingPushAlarmBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 3 tells the base class to track three observable local fields, matching registration
        // indices 0, 1 and 2 in executeBindings and the three cases in onFieldChange.
        super(bindingComponent, root, 3
            , (PassButton) bindings[6]
            , (PassButton) bindings[7]
            , (ConstraintLayout) bindings[1]
            , (FrameLayout) bindings[5]
            , (ImageView) bindings[8]
            , (RecyclerView) bindings[3]
            , (TextView) bindings[9]
            , (View) bindings[4]
            );
        this.emptyResultContainer.setTag(null);
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.loadingErrorContainer2 = (FrameLayout) bindings[2];
        this.loadingErrorContainer2.setTag(null);
        this.recyclerView.setTag(null);
        setRootTag(root);
        // Replaces the initial all-ones flags with 0x10 and requests the first bind, so every
        // branch in executeBindings runs once.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 4 is the catch-all flag and appears in all four masks (0x19, 0x1a, 0x1c,
                // 0x18), so a full invalidation re-reads every value.
                dirtyFlags = 0x10L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // The lock pairs with the writers in setModel, invalidateAll and the three change
        // handlers; any nonzero bit means executeBindings still has work.
        synchronized(this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Every id other than 6 returns false, so the caller learns that the variable does not
        // belong to this layout.
        boolean variableSet = true;
        // 6 is the variable id of the model
        if (6 == variableId) {
            // A non-null value of another type passed under id 6 makes this cast throw
            // ClassCastException.
            setModel((SettingPushAlarmViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setModel(@Nullable SettingPushAlarmViewModel Model) {
        this.model = Model;
        // Bit 3 (0x8) is part of every mask in executeBindings, so a new model, including null,
        // refreshes all four bindings and re-registers the three observables.
        synchronized(this) {
            dirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(6);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the index given to updateRegistration: 0 is list height, 1 is
        // empty-result visibility, 2 is loading-error visibility. Unknown ids return false and
        // leave the flags untouched.
        switch (localFieldId) {
            case 0 :
                return onListHeightChanged((ObservableInt) object, fieldId);
            case 1 :
                return onEmptyResultVisibilityChanged((ObservableInt) object, fieldId);
            case 2 :
                return onLoadingErrorVisibilityChanged((ObservableInt) object, fieldId);
        }
        return false;
    }
    // field id 0 means any property of the observable changed
    private boolean onListHeightChanged(ObservableInt ModelListHeight, int fieldId) {
        // Marks 0x1, which only the 0x19 mask catches, so the next pass re-reads listHeight and
        // reapplies layoutHeight alone.
        if (fieldId == 0) {
            synchronized(this) {
                    dirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onEmptyResultVisibilityChanged(ObservableInt ModelEmptyResultVisibility, int fieldId) {
        // Marks 0x2, caught only by the 0x1a mask, so just the empty-result container's visibility
        // is re-read and applied.
        if (fieldId == 0) {
            synchronized(this) {
                    dirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onLoadingErrorVisibilityChanged(ObservableInt ModelLoadingErrorVisibility, int fieldId) {
        // Marks 0x4, caught only by the 0x1c mask, so just loadingErrorContainer2's visibility is
        // refreshed.
        if (fieldId == 0) {
            synchronized(this) {
                    dirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copying and zeroing the flags under one lock means a change that lands during this pass
        // sets fresh bits and is handled by a later pass instead of being lost.
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        SettingPushAlarmViewModel model = this.model;
        // Defaults for a null model or observable: 0 for height and visibilities and null for the
        // adapter; since 0 equals View.VISIBLE, a null model leaves both containers visible.
        int modelListHeightValue = 0;
        ObservableInt modelEmptyResultVisibility = null;
        int modelEmptyResultVisibilityValue = 0;
        ObservableInt modelListHeight = null;
        MainSettingPushAlarmAdapter modelAdapter = null;
        ObservableInt modelLoadingErrorVisibility = null;
        int modelLoadingErrorVisibilityValue = 0;

        // 0x1f is the union of all five bits, and each inner mask is bits 3 and 4 plus at most one
        // field bit. Example: a snapshot of 0x2 passes only 0x1a, so list height, adapter and
        // loading-error visibility are not read.
        if ((dirtyFlags & 0x1fL) != 0) {


            if ((dirtyFlags & 0x19L) != 0) {

                    if (model != null) {
                        // read model.listHeight
                        modelListHeight = model.getListHeight();
                    }
                    // Switches the change listener at index 0 to whichever listHeight observable
                    // the current model returns, so later set() calls on it arrive as
                    // onFieldChange(0, ...).
                    updateRegistration(0, modelListHeight);


                    if (modelListHeight != null) {
                        // read model.listHeight.get()
                        modelListHeightValue = modelListHeight.get();
                    }
            }
            if ((dirtyFlags & 0x1aL) != 0) {

                    if (model != null) {
                        // read model.emptyResultVisibility
                        modelEmptyResultVisibility = model.getEmptyResultVisibility();
                    }
                    // Same re-registration at index 1 for the empty-result visibility observable.
                    updateRegistration(1, modelEmptyResultVisibility);


                    if (modelEmptyResultVisibility != null) {
                        // read model.emptyResultVisibility.get()
                        modelEmptyResultVisibilityValue = modelEmptyResultVisibility.get();
                    }
            }
            if ((dirtyFlags & 0x1cL) != 0) {

                    if (model != null) {
                        // read model.loadingErrorVisibility
                        modelLoadingErrorVisibility = model.getLoadingErrorVisibility();
                    }
                    // Same re-registration at index 2 for the loading-error visibility observable.
                    updateRegistration(2, modelLoadingErrorVisibility);


                    if (modelLoadingErrorVisibility != null) {
                        // read model.loadingErrorVisibility.get()
                        modelLoadingErrorVisibilityValue = modelLoadingErrorVisibility.get();
                    }
            }
            // The adapter comes from a plain getter with no observable, so it is re-read only when
            // the model is replaced or everything is invalidated (0x18).
            if ((dirtyFlags & 0x18L) != 0) {


                    if (model != null) {
                        // read model.adapter
                        modelAdapter = model.getAdapter();
                    }
            }
        }
        // The view updates reuse the read masks, so a view is touched only when its value was just
        // recomputed in this pass.
        if ((dirtyFlags & 0x1aL) != 0) {

            this.emptyResultContainer.setVisibility(modelEmptyResultVisibilityValue);
        }
        if ((dirtyFlags & 0x1cL) != 0) {

            this.loadingErrorContainer2.setVisibility(modelLoadingErrorVisibilityValue);
        }
        if ((dirtyFlags & 0x19L) != 0) {

            // Receives 0 when the model or its listHeight observable is null.
            BindAdapters.layoutHeight(this.recyclerView, modelListHeightValue);
        }
        if ((dirtyFlags & 0x18L) != 0) {

            // Receives null when there is no model; only setModel or a full invalidation reaches
            // this call.
            BindAdapters.setAdapter(this.recyclerView, modelAdapter);
        }
    }
    // flag mapping
    //   flag 0 (0x1L): model.listHeight
    //   flag 1 (0x2L): model.emptyResultVisibility
    //   flag 2 (0x4L): model.loadingErrorVisibility
    //   flag 3 (0x8L): model
    //   flag 4 (0x10L): null
    // end
}
