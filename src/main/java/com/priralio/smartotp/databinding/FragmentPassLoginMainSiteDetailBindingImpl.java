/*
 * Binds a site detail view model to its layout: the site list's adapter comes straight from the
 * model, and the title text comes from the name inside the model's siteInfo LiveData, which is
 * observed in slot 0. Three dirty bits drive updates: 0x1 for siteInfo changes, 0x2 for a new
 * model and 0x4 for invalidateAll. setModel or a siteInfo change sets bits and requests a rebind,
 * and executeBindings clears them under the lock before updating the views.
 */
package com.priralio.smartotp.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LiveData;
import androidx.recyclerview.widget.RecyclerView;

import com.priralio.smartotp.R;
import com.priralio.smartotp.framework.vo.passlogin.PassLogin;
import com.priralio.smartotp.ui.common.fontViews.PassButton;
import com.priralio.smartotp.ui.common.fontViews.PassTextView;
import com.priralio.smartotp.ui.viewmodel.BindAdapters;
import com.priralio.smartotp.ui.viewmodel.passlogin.PassLoginMainSiteDetailViewModel;

public class FragmentPassLoginMainSiteDetailBindingImpl extends FragmentPassLoginMainSiteDetailBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        // Gives slots 3 to 6 to views found by id; slot 0 is the root and slots 1 and 2 are the
        // views whose tags the constructor clears.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.titleText, 3);
        sViewsWithIds.put(R.id.title_space, 4);
        sViewsWithIds.put(R.id.subtitleText, 5);
        sViewsWithIds.put(R.id.actionButton, 6);
    }

    // views
    @NonNull
    private final LinearLayout rootView;
    // dirty flag
    private long mDirtyFlags = -1L;

    //region constructor
    public FragmentPassLoginMainSiteDetailBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Size 7 covers slots 0 to 6.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private FragmentPassLoginMainSiteDetailBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One local field, the slot for the siteInfo LiveData.
        super(bindingComponent, root, 1
                , (PassButton) bindings[6]
                , (ImageView) bindings[3]
                , (RecyclerView) bindings[2]
                , (PassTextView) bindings[5]
                , (PassTextView) bindings[4]
                , (PassTextView) bindings[1]
        );
        this.rootView = (LinearLayout) bindings[0];
        this.rootView.setTag(null);
        this.siteList.setTag(null);
        this.titleText.setTag(null);
        setRootTag(root);

        // The initial 0x4 bit passes both the 0x6 and 0x7 checks, so the first bind sets the
        // adapter and title even without a model, passing null for both.
        invalidateAll();
    }
    //endregion


    //region DataBinding properties
    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Assigning replaces any pending bits with the full-rebind bit.
            mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            return mDirtyFlags != 0L;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Only variable id 6, the model, is accepted; other ids return false.
        if (6 == variableId) {
            setModel((PassLoginMainSiteDetailViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setModel(@Nullable PassLoginMainSiteDetailViewModel Model) {
        this.mModel = Model;
        synchronized(this) {
            // 0x2 is in both masks, so a new model refreshes both the adapter and the title.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(6);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot 0 is the only registered field, the siteInfo LiveData.
        switch (localFieldId) {
            case 0 :
                return onChangeSiteInfo((LiveData<PassLogin.Sites>) object, fieldId);
        }
        return false;
    }
    //endregion



    //region dataBinding
    private boolean onChangeSiteInfo(LiveData<PassLogin.Sites> ModelSiteInfo, int fieldId) {
        switch (fieldId) {
            // Field id 0 sets 0x1, which lies outside the 0x6 adapter mask, so a siteInfo change
            // refreshes only the title.
            case 0: {
                synchronized(this) {
                    mDirtyFlags |= 0x1L;
                }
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
        com.priralio.smartotp.ui.passlogin.main.PassLoginMainSiteInfoListAdapter modelAdapter = null;
        com.priralio.smartotp.ui.viewmodel.passlogin.PassLoginMainSiteDetailViewModel model = mModel;
        java.lang.String modelSiteInfoGetName = null;
        androidx.lifecycle.LiveData<PassLogin.Sites> modelSiteInfo = null;
        java.lang.String modelSiteName = null;
        com.priralio.smartotp.framework.vo.passlogin.PassLogin.Sites modelSiteInfoGetValue = null;

        if ((dirtyFlags & 0x7L) != 0) {


            // The adapter is read only for a new model or a full invalidation; on a siteInfo-only
            // change it stays null, but the setAdapter call is skipped too.
            if ((dirtyFlags & 0x6L) != 0) {
                    if (model != null) {
                        // read model.adapter
                        modelAdapter = model.getAdapter();
                    }
            }

            if (model != null) {
                // read model.siteInfo
                modelSiteInfo = model.getSiteInfo();
            }
            // Re-registered on every pass so the observer always follows the current model's
            // siteInfo.
            updateLiveDataRegistration(0, modelSiteInfo);


            if (modelSiteInfo != null) {
                // read model.siteInfo.getValue()
                modelSiteInfoGetValue = modelSiteInfo.getValue();
            }


            // A null at any step (model, LiveData or value) leaves the name null, so the title is
            // set to null.
            if (modelSiteInfoGetValue != null) {
                // read model.siteInfo.getValue().getName()
                modelSiteInfoGetName = modelSiteInfoGetValue.getName();
            }


            modelSiteName = modelSiteInfoGetName;
        }
        // batch finished
        if ((dirtyFlags & 0x6L) != 0) {

            BindAdapters.setAdapter(this.siteList, modelAdapter);
        }
        if ((dirtyFlags & 0x7L) != 0) {

            // Runs on any of the three bits, since every case re-reads the name above.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.titleText, modelSiteName);
        }
    }
    //endregion
}
