/*
 * Builds the binding for fragment_mdls_info: it maps the inflated view tree into an 11-slot array,
 * keeps four included layout bindings, and shows one of three included panels from the model's
 * view type. setModel and change callbacks from the model's visibleViewType LiveData and
 * timeoutVisibility ObservableField set bits in mDirtyFlags and request a rebind. executeBindings
 * later reads and clears those bits, updates only the view properties tied to them, then runs the
 * included bindings. Bits: 0x1 view type, 0x2 timeout visibility, 0x4 model, 0x8 full
 * invalidation.
 */
package com.priralio.smartotp.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.priralio.smartotp.R;

public class FragmentMdlsInfoBindingImpl extends FragmentMdlsInfoBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Eleven slots: 0 is the root, 1 and 2 are the containers holding includes, 3 to 6 are the
        // included bindings, and 7 to 10 are the views found by id.
        sIncludes = new ViewDataBinding.IncludedLayouts(11);
        // Slot 1, the card, hosts three includes placed in slots 3, 4 and 5; executeBindings shows
        // at most one of them at a time.
        sIncludes.setIncludes(1, 
            new String[] {"layout_mdls_info", "layout_mdls_info_abnormal", "layout_mdls_info_verify_complete"},
            new int[] {3, 4, 5},
            new int[] {com.priralio.smartotp.R.layout.layout_mdls_info,
                com.priralio.smartotp.R.layout.layout_mdls_info_abnormal,
                com.priralio.smartotp.R.layout.layout_mdls_info_verify_complete});
        // Slot 2, the frame container, hosts the timeout layout in slot 6, whose visibility
        // follows the frame container.
        sIncludes.setIncludes(2, 
            new String[] {"layout_mdls_auth_timeout"},
            new int[] {6},
            new int[] {com.priralio.smartotp.R.layout.layout_mdls_auth_timeout});
        // Views that have ids but no binding expressions, keyed to slots 7 to 10 so the
        // constructor can hand them to the parent's fields.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.imageBgBrowser, 7);
        sViewsWithIds.put(R.id.barcodeBrowser, 8);
        sViewsWithIds.put(R.id.subImageBrowser, 9);
        sViewsWithIds.put(R.id.backButton, 10);
    }
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    @Nullable
    private final com.priralio.smartotp.databinding.LayoutMdlsInfoBinding mboundView3;
    @Nullable
    private final com.priralio.smartotp.databinding.LayoutMdlsInfoAbnormalBinding mboundView4;
    @Nullable
    private final com.priralio.smartotp.databinding.LayoutMdlsInfoVerifyCompleteBinding mboundView5;
    @Nullable
    private final com.priralio.smartotp.databinding.LayoutMdlsAuthTimeoutBinding mboundView6;

    public FragmentMdlsInfoBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the root's tree once and fills the array according to the two tables
        // above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }
    private FragmentMdlsInfoBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 2 is the number of observable slots: 0 for the view type LiveData and 1 for the timeout
        // field, matching onFieldChange. By the id table, imageButton is backButton, imageView is
        // barcodeBrowser, textView is subImageBrowser and placeholderView is imageBgBrowser.
        super(bindingComponent, root, 2
            , (androidx.cardview.widget.CardView) bindings[1]
            , (android.widget.FrameLayout) bindings[2]
            , (android.widget.ImageButton) bindings[10]
            , (android.widget.ImageView) bindings[8]
            , (android.widget.TextView) bindings[9]
            , (android.view.View) bindings[7]
            );
        // Clears the tags the layout used to mark bound views, now that mapping has found them.
        this.cardView.setTag(null);
        this.frameContainer.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView3 = (com.priralio.smartotp.databinding.LayoutMdlsInfoBinding) bindings[3];
        // Marking each include as contained routes its rebind requests through this binding.
        setContainedBinding(this.mboundView3);
        this.mboundView4 = (com.priralio.smartotp.databinding.LayoutMdlsInfoAbnormalBinding) bindings[4];
        setContainedBinding(this.mboundView4);
        this.mboundView5 = (com.priralio.smartotp.databinding.LayoutMdlsInfoVerifyCompleteBinding) bindings[5];
        setContainedBinding(this.mboundView5);
        this.mboundView6 = (com.priralio.smartotp.databinding.LayoutMdlsAuthTimeoutBinding) bindings[6];
        setContainedBinding(this.mboundView6);
        // Tags the root with this binding so a later bind on the same view can find it.
        setRootTag(root);
        // Marks every property dirty so the first pass sets all views even before a model is
        // given.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigning 0x8 is enough: executeBindings tests masks 0xf, 0xd, 0xe and 0xc, and
                // each includes 0x8, so every branch runs on the next pass.
                mDirtyFlags = 0x8L;
        }
        // Includes keep their own dirty flags, so each one must be invalidated separately.
        mboundView3.invalidateAll();
        mboundView4.invalidateAll();
        mboundView5.invalidateAll();
        mboundView6.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Own flags are checked under the lock first; any include with pending work also makes
            // the whole binding pending.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (mboundView3.hasPendingBindings()) {
            return true;
        }
        if (mboundView4.hasPendingBindings()) {
            return true;
        }
        if (mboundView5.hasPendingBindings()) {
            return true;
        }
        if (mboundView6.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 6 is the id this binding uses for model; any other id is left alone and reported by
        // returning false.
        if (6 == variableId) {
            setModel((com.priralio.smartotp.ui.viewmodel.mdls.MdlsInfoViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setModel(@Nullable com.priralio.smartotp.ui.viewmodel.mdls.MdlsInfoViewModel Model) {
        this.model = Model;
        synchronized(this) {
            // 0x4 drives both reads of the model's observables (masks 0xd and 0xe) and forwarding
            // the model to the includes (mask 0xc).
            mDirtyFlags |= 0x4L;
        }
        // Tells listeners registered on this binding that its model property changed.
        notifyPropertyChanged(6);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        // Every include gets the owner, including mboundView5, which never receives the model, so
        // LiveData it observes follows the same lifecycle.
        super.setLifecycleOwner(lifecycleOwner);
        mboundView3.setLifecycleOwner(lifecycleOwner);
        mboundView4.setLifecycleOwner(lifecycleOwner);
        mboundView5.setLifecycleOwner(lifecycleOwner);
        mboundView6.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId matches the slots passed to updateLiveDataRegistration and
        // updateRegistration in executeBindings; returning true asks the base class to schedule a
        // rebind.
        switch (localFieldId) {
            case 0 :
                return onViewTypeChanged((androidx.lifecycle.MutableLiveData<com.priralio.smartotp.ui.viewmodel.mdls.MdlsInfoViewModel.ViewType>) object, fieldId);
            case 1 :
                return onTimeoutVisibilityChanged((androidx.databinding.ObservableField<java.lang.Integer>) object, fieldId);
        }
        return false;
    }
    private boolean onViewTypeChanged(androidx.lifecycle.MutableLiveData<com.priralio.smartotp.ui.viewmodel.mdls.MdlsInfoViewModel.ViewType> ModelViewType, int fieldId) {
        // Only fieldId 0, a change to the whole value, sets the view type bit; any other id
        // returns false and changes nothing.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onTimeoutVisibilityChanged(androidx.databinding.ObservableField<java.lang.Integer> ModelTimeoutVisibility, int fieldId) {
        // Same rule as for the view type: only fieldId 0 sets the timeout bit 0x2.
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
        // Flags are copied and cleared under the lock, so a change arriving during this pass sets
        // fresh bits for the next pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.Integer modelTimeoutVisibilityGet = null;
        com.priralio.smartotp.ui.viewmodel.mdls.MdlsInfoViewModel.ViewType modelViewTypeGetValue = null;
        int modelViewTypeInfoViewModelViewTypeInfoViewViewGONE = 0;
        boolean modelViewTypeInfoViewModelViewTypeInfoView = false;
        androidx.lifecycle.LiveData<com.priralio.smartotp.ui.viewmodel.mdls.MdlsInfoViewModel.ViewType> modelViewTypeGet = null;
        androidx.databinding.ObservableField<java.lang.Integer> modelTimeoutVisibility = null;
        int androidxDatabindingViewDataBindingSafeUnboxModelTimeoutVisibilityGet = 0;
        int modelViewTypeInfoViewModelViewTypeAbnormalViewGONE = 0;
        // A local copy, so one pass works with a single model even if setModel runs meanwhile.
        com.priralio.smartotp.ui.viewmodel.mdls.MdlsInfoViewModel model = this.model;
        int modelViewTypeInfoViewModelViewTypeCompleteViewGONE = 0;
        boolean modelViewTypeInfoViewModelViewTypeAbnormalView = false;
        boolean modelViewTypeInfoViewModelViewTypeCompleteView = false;

        // 0xf covers all four input bits; when none is set, only the includes below are executed.
        if ((dirtyFlags & 0xfL) != 0) {


            // 0xd means the view type changed, the model changed, or a full invalidation is
            // pending.
            if ((dirtyFlags & 0xdL) != 0) {

                    if (model != null) {
                        // read model.visibleViewType
                        modelViewTypeGet = model.getVisibleViewType();
                    }
                    // Re-registering slot 0 moves observation to the current model's LiveData, or
                    // drops it when there is no model.
                    updateLiveDataRegistration(0, modelViewTypeGet);


                    if (modelViewTypeGet != null) {
                        // read model.visibleViewType.getValue()
                        modelViewTypeGetValue = modelViewTypeGet.getValue();
                    }


                    // read model.visibleViewType.getValue() == ViewType.ABNORMAL
                    modelViewTypeInfoViewModelViewTypeAbnormalView = (modelViewTypeGetValue) == (com.priralio.smartotp.ui.viewmodel.mdls.MdlsInfoViewModel.ViewType.ABNORMAL);
                    // read model.visibleViewType.getValue() == ViewType.INFO
                    modelViewTypeInfoViewModelViewTypeInfoView = (modelViewTypeGetValue) == (com.priralio.smartotp.ui.viewmodel.mdls.MdlsInfoViewModel.ViewType.INFO);
                    // read model.visibleViewType.getValue() == ViewType.COMPLETE
                    modelViewTypeInfoViewModelViewTypeCompleteView = (modelViewTypeGetValue) == (com.priralio.smartotp.ui.viewmodel.mdls.MdlsInfoViewModel.ViewType.COMPLETE);
                if((dirtyFlags & 0xdL) != 0) {
                    if(modelViewTypeInfoViewModelViewTypeAbnormalView) {
                            dirtyFlags |= 0x20L;
                    }
                    else {
                            dirtyFlags |= 0x10L;
                    }
                }
                if((dirtyFlags & 0xdL) != 0) {
                    if(modelViewTypeInfoViewModelViewTypeInfoView) {
                            dirtyFlags |= 0x80L;
                    }
                    else {
                            dirtyFlags |= 0x40L;
                    }
                }
                if((dirtyFlags & 0xdL) != 0) {
                    if(modelViewTypeInfoViewModelViewTypeCompleteView) {
                            dirtyFlags |= 0x200L;
                    }
                    else {
                            dirtyFlags |= 0x100L;
                    }
                }
                        // read model.visibleViewType.getValue() == ViewType.ABNORMAL ? View.VISIBLE : View.GONE
                        modelViewTypeInfoViewModelViewTypeAbnormalViewGONE = ((modelViewTypeInfoViewModelViewTypeAbnormalView) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                        // read model.visibleViewType.getValue() == ViewType.INFO ? View.VISIBLE : View.GONE
                        modelViewTypeInfoViewModelViewTypeInfoViewViewGONE = ((modelViewTypeInfoViewModelViewTypeInfoView) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                        // read model.visibleViewType.getValue() == ViewType.COMPLETE ? View.VISIBLE : View.GONE
                        modelViewTypeInfoViewModelViewTypeCompleteViewGONE = ((modelViewTypeInfoViewModelViewTypeCompleteView) ? (android.view.View.VISIBLE) : (android.view.View.GONE));





            }
            // 0xe means the timeout field changed, the model changed, or a full invalidation is
            // pending.
            if ((dirtyFlags & 0xeL) != 0) {

                    if (model != null) {
                        // read model.timeoutVisibility
                        modelTimeoutVisibility = model.isTimeoutVisibility();
                    }
                    // Re-registering slot 1 follows the current model's timeout field, or drops
                    // the observer when it is null.
                    updateRegistration(1, modelTimeoutVisibility);


                    if (modelTimeoutVisibility != null) {
                        // read model.timeoutVisibility.get()
                        modelTimeoutVisibilityGet = modelTimeoutVisibility.get();
                    }


                        // read androidx.databinding.ViewDataBinding.safeUnbox(model.timeoutVisibility.get())
                        androidxDatabindingViewDataBindingSafeUnboxModelTimeoutVisibilityGet = androidx.databinding.ViewDataBinding.safeUnbox(modelTimeoutVisibilityGet);
            }
        }
        // safeUnbox turns a null Integer into 0, which is View.VISIBLE, so with no model or an
        // empty field the frame container is shown. The integer goes straight to setVisibility, so
        // the field must hold VISIBLE, INVISIBLE or GONE.
        if ((dirtyFlags & 0xeL) != 0) {

            this.frameContainer.setVisibility(androidxDatabindingViewDataBindingSafeUnboxModelTimeoutVisibilityGet);
        }
        if ((dirtyFlags & 0xdL) != 0) {

            // Example: a value of INFO makes the info root VISIBLE and the abnormal and complete
            // roots GONE; a null model or null value makes all three GONE.
            this.mboundView3.getRoot().setVisibility(modelViewTypeInfoViewModelViewTypeInfoViewViewGONE);
            this.mboundView4.getRoot().setVisibility(modelViewTypeInfoViewModelViewTypeAbnormalViewGONE);
            this.mboundView5.getRoot().setVisibility(modelViewTypeInfoViewModelViewTypeCompleteViewGONE);
        }
        // Only 0xc, a new model or a full pass, forwards the model; mboundView5 never receives it.
        if ((dirtyFlags & 0xcL) != 0) {

            this.mboundView3.setModel(model);
            this.mboundView4.setModel(model);
            this.mboundView6.setModel(model);
        }
        // Each include runs its own pending bindings after this pass has set its visibility and
        // model.
        executeBindingsOn(mboundView3);
        executeBindingsOn(mboundView4);
        executeBindingsOn(mboundView5);
        executeBindingsOn(mboundView6);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): model.visibleViewType
        flag 1 (0x2L): model.timeoutVisibility
        flag 2 (0x4L): model
        flag 3 (0x8L): null
        flag 4 (0x10L): com.priralio.smartotp.ui.viewmodel.mdls.MdlsInfoViewModel.ViewType.ABNORMAL
        flag 5 (0x20L): com.priralio.smartotp.ui.viewmodel.mdls.MdlsInfoViewModel.ViewType.ABNORMAL
        flag 6 (0x40L): com.priralio.smartotp.ui.viewmodel.mdls.MdlsInfoViewModel.ViewType.INFO
        flag 7 (0x80L): com.priralio.smartotp.ui.viewmodel.mdls.MdlsInfoViewModel.ViewType.INFO
        flag 8 (0x100L): com.priralio.smartotp.ui.viewmodel.mdls.MdlsInfoViewModel.ViewType.COMPLETE
        flag 9 (0x200L): com.priralio.smartotp.ui.viewmodel.mdls.MdlsInfoViewModel.ViewType.COMPLETE
    flag mapping end*/
}
