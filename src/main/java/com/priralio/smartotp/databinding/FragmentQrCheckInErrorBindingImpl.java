/*
 * Connects the QR check-in error layout to a presenter. Two click listeners, created once, forward
 * clicks on btnBack and btnRefresh to the presenter's onBack and onRefresh, and a background tint
 * is set on linearLayout. No fields are observed, so the only visible binding work is the pass
 * triggered by invalidateAll. Setting a presenter marks a bit that executeBindings never tests;
 * the presenter is instead read when a click happens, so it can be set or replaced at any time
 * after inflation.
 */
package com.priralio.smartotp.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.priralio.smartotp.R;

public class FragmentQrCheckInErrorBindingImpl extends FragmentQrCheckInErrorBinding implements com.priralio.smartotp.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Slots 4 to 7 are found by id; slots 0 to 3 are the root, btnBack, btnRefresh and
        // linearLayout, whose tags the constructor resets.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.text_title, 4);
        sViewsWithIds.put(R.id.space_title_right, 5);
        sViewsWithIds.put(R.id.noname1, 6);
        sViewsWithIds.put(R.id.noname2, 7);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    /**
     * Source ids 2 and 1 are the values _internalCallbackOnClick switches on: 2 for refresh, 1 for
     * back.
     */
    @Nullable
    private final android.view.View.OnClickListener mCallback2;
    @Nullable
    private final android.view.View.OnClickListener mCallback1;

    public FragmentQrCheckInErrorBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Collects the views into an 8-slot array, matching indices 0 to 7 used by the private
        // constructor.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private FragmentQrCheckInErrorBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 0 local fields, matching the empty switch in onFieldChange.
        super(bindingComponent, root, 0
            , (android.widget.Button) bindings[2]
            , (android.widget.ImageButton) bindings[1]
            , (android.widget.ImageView) bindings[6]
            , (android.widget.TextView) bindings[7]
            , (android.widget.LinearLayout) bindings[3]
            , (android.widget.Space) bindings[5]
            , (android.widget.TextView) bindings[4]
            );
        this.btnRefresh.setTag(null);
        this.btnBack.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.linearLayout.setTag(null);
        setRootTag(root);
        // listeners
        mCallback2 = new com.priralio.smartotp.generated.callback.OnClickListener(this, 2);
        mCallback1 = new com.priralio.smartotp.generated.callback.OnClickListener(this, 1);
        // Runs after both listeners exist, because the pass it schedules attaches them.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x2 is the only bit executeBindings checks, so this is what gets the
                // listeners and the tint applied.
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
        // 8 is the id setPresenter passes to notifyPropertyChanged; any other id returns false.
        if (8 == variableId) {
            setPresenter((com.priralio.smartotp.ui.qrcheckin.QRCheckInErrorFragment.Presenter) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setPresenter(@Nullable com.priralio.smartotp.ui.qrcheckin.QRCheckInErrorFragment.Presenter Presenter) {
        this.mPresenter = Presenter;
        synchronized(this) {
            // Bit 0x1 makes hasPendingBindings report true and a pass run, but that pass touches
            // no view because nothing reads this bit; clicks pick up the new presenter directly
            // from mPresenter.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(8);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Nothing is registered for observation, so every change report returns false.
        switch (localFieldId) {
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

        // With only 0x1 set, e.g. after setPresenter, this test fails and no view is touched.
        if ((dirtyFlags & 0x2L) != 0) {

            this.btnRefresh.setOnClickListener(mCallback2);
            this.btnBack.setOnClickListener(mCallback1);
            // Resolves the color resource through linearLayout and hands the resulting color to
            // BindAdapters.setBackgroundTint.
            com.priralio.smartotp.ui.viewmodel.BindAdapters.setBackgroundTint(this.linearLayout, getColorFromResource(this.linearLayout, R.color.color_f8f9fb));
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // Each case reads mPresenter at click time; a null presenter turns the click into a no-op,
        // and any other source id is ignored.
        switch(sourceId) {
            case 2: {
                // presenter != null
                boolean presenterJavaLangObjectNull = false;
                // presenter
                com.priralio.smartotp.ui.qrcheckin.QRCheckInErrorFragment.Presenter presenter = mPresenter;



                presenterJavaLangObjectNull = (presenter) != (null);
                if (presenterJavaLangObjectNull) {


                    presenter.onRefresh();
                }
                break;
            }
            case 1: {
                // presenter != null
                boolean presenterJavaLangObjectNull1 = false;
                // presenter
                com.priralio.smartotp.ui.qrcheckin.QRCheckInErrorFragment.Presenter presenter1 = mPresenter;



                presenterJavaLangObjectNull1 = (presenter1) != (null);
                if (presenterJavaLangObjectNull1) {


                    presenter1.onBack();
                }
                break;
            }
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): presenter
        flag 1 (0x2L): null
    flag mapping end*/
}
