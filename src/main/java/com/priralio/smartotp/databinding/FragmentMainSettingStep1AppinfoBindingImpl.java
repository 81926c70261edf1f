/*
 * Keeps two text views in step with a SettingAppInfoViewModel: its currentAppVersion and
 * updateMessage LiveData are written to appVersionText and updateMessageText. mDirtyFlags records
 * what has changed, using one bit per LiveData, one for the model and one for full invalidation.
 * setModel and the LiveData change callbacks only set bits. executeBindings takes and clears the
 * bits under the lock, re-registers the LiveData it reads and updates only the views whose bits
 * are set.
 */
package com.priralio.smartotp.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.priralio.smartotp.R;
import com.priralio.smartotp.ui.viewmodel.setting.SettingAppInfoViewModel;

public class FragmentMainSettingStep1AppinfoBindingImpl extends FragmentMainSettingStep1AppinfoBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        // Slots 1 and 2 are absent from this map; the constructor reads them as the two text views
        // that carry bindings. Slot 0 is the root, so the mapped ids take slots 3 to 8.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(2131361922, 3);
        sViewsWithIds.put(2131363382, 4);
        sViewsWithIds.put(2131361931, 5);
        sViewsWithIds.put(2131362552, 6);
        sViewsWithIds.put(R.id.bt_update, 7);
        sViewsWithIds.put(R.id.ll_license, 8);
    }
    // views
    @NonNull
    private final ConstraintLayout mboundView0;

    public FragmentMainSettingStep1AppinfoBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Nine slots: the root plus the eight views handed to the parent.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private FragmentMainSettingStep1AppinfoBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Two local fields: index 0 tracks currentAppVersion and index 1 tracks updateMessage.
        // These match the ids passed to updateLiveDataRegistration and the cases in onFieldChange.
        super(bindingComponent, root, 2
            , (Button) bindings[3]
            , (Button) bindings[5]
            , (Button) bindings[7]
            , (FrameLayout) bindings[8]
            , (LinearLayout) bindings[6]
            , (TextView) bindings[2]
            , (TextView) bindings[4]
            , (TextView) bindings[1]
            );
        this.mboundView0 = (ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Tags on the views that carry bindings are cleared once mapBindings has used them to
        // locate the views.
        this.updateMessageText.setTag(null);
        this.appVersionText.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x8 is the full-invalidation bit. It lies inside both the 0xd and 0xe masks, so
                // the first pass reads and sets both texts.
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
        // 6 is the generated id of the "model" variable
        if (6 == variableId) {
            setModel((SettingAppInfoViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setModel(@Nullable SettingAppInfoViewModel Model) {
        // Bit 0x4 is also inside both masks, so a new model makes the next pass fetch both
        // LiveData again and move the registrations to them.
        this.mModel = Model;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        // 6 is the model's property id, the same id setVariable checks.
        notifyPropertyChanged(6);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            // The local field id says which LiveData fired. Any id other than 0 or 1 is not
            // tracked and returns false.
            case 0 :
                return onChangeModelCurrentAppVersion((MutableLiveData<String>) object, fieldId);
            case 1 :
                return onChangeModelUpdateMessage((MutableLiveData<String>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeModelCurrentAppVersion(MutableLiveData<String> ModelCurrentAppVersion, int fieldId) {
        // fieldId 0 means the whole value changed; any other id is ignored and returns false
        // without marking anything.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeModelUpdateMessage(MutableLiveData<String> ModelUpdateMessage, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copying and zeroing under the lock means bits set while the pass runs are kept for the
        // next pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        String modelUpdateMessageGetValue = null;
        LiveData<String> modelUpdateMessage = null;
        SettingAppInfoViewModel model = mModel;
        LiveData<String> modelCurrentAppVersion = null;
        String modelCurrentAppVersionGetValue = null;

        // 0xf covers all four bits. The inner masks split them: 0xd (0x1, 0x4, 0x8) covers the app
        // version, and 0xe (0x2, 0x4, 0x8) covers the update message. Example: a change to
        // updateMessage alone leaves 0x2, which matches 0xe but not 0xd, so appVersionText is left
        // untouched.
        if ((dirtyFlags & 0xfL) != 0) {


            if ((dirtyFlags & 0xdL) != 0) {

                    if (model != null) {
                        // read model.currentAppVersion
                        modelCurrentAppVersion = model.getCurrentAppVersion();
                    }
                    // This runs even when the model is null. Registering null drops the listener
                    // on a previous model's LiveData.
                    updateLiveDataRegistration(0, modelCurrentAppVersion);


                    // A null model or a null LiveData leaves the value null, and that null is what
                    // setText receives.
                    if (modelCurrentAppVersion != null) {
                        // read model.currentAppVersion.getValue()
                        modelCurrentAppVersionGetValue = modelCurrentAppVersion.getValue();
                    }
            }
            if ((dirtyFlags & 0xeL) != 0) {

                    if (model != null) {
                        // read model.updateMessage
                        modelUpdateMessage = model.getUpdateMessage();
                    }
                    updateLiveDataRegistration(1, modelUpdateMessage);


                    if (modelUpdateMessage != null) {
                        // read model.updateMessage.getValue()
                        modelUpdateMessageGetValue = modelUpdateMessage.getValue();
                    }
            }
        }
        // The writes use the same masks as the reads, so a view is set only when its value was
        // just recomputed.
        if ((dirtyFlags & 0xeL) != 0) {

            TextViewBindingAdapter.setText(this.updateMessageText, modelUpdateMessageGetValue);
        }
        if ((dirtyFlags & 0xdL) != 0) {

            TextViewBindingAdapter.setText(this.appVersionText, modelCurrentAppVersionGetValue);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): model.currentAppVersion
        flag 1 (0x2L): model.updateMessage
        flag 2 (0x4L): model
        flag 3 (0x8L): null
    flag mapping end*/
}
