/*
 * Binds the main Mdls screen layout to a MdlsMainViewModel and a MdlsMainFragment.Presenter, and
 * passes the model on to an included preview binding. Setters and observer callbacks only set bits
 * in mDirtyFlags and request a rebind. executeBindings later takes and clears those bits under the
 * object lock, recomputes only the values whose bits are set, and writes them into the views. The
 * model exposes six observables: shake-motion flag, bottom banner item, notice, banner usability,
 * term agreement and existing-info flag. Each is registered under its own slot, so a change to one
 * marks exactly one bit. The three click callbacks read the current model and presenter at tap
 * time, so the presenter may be set at any point before a click.
 */
package com.priralio.smartotp.databinding;

import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.priralio.smartotp.R;
import com.priralio.smartotp.framework.vo.auth.AuthMainItem;
import com.priralio.smartotp.generated.callback.OnClickListener;
import com.priralio.smartotp.ui.mdls.MdlsMainFragment;
import com.priralio.smartotp.ui.viewmodel.BindAdapters;
import com.priralio.smartotp.ui.viewmodel.mdls.MdlsMainViewModel;

/**
 * Dirty bits: 0x1 shake flag, 0x2 banner item, 0x4 notice, 0x8 banner usability, 0x10 term
 * agreement, 0x20 existing info, 0x40 model, 0x80 presenter, 0x100 full invalidate. Higher bits
 * are set only inside executeBindings, to route derived values within a single pass.
 */
@SuppressWarnings("unchecked")
public class FragmentMdlsMainBindingImpl extends FragmentMdlsMainBinding implements OnClickListener.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // The 21 slots match the count passed to mapBindings, and every view the constructor reads
        // comes from an index below 21.
        sIncludes = new ViewDataBinding.IncludedLayouts(21);
        // The view at index 2 (frameLayout2) hosts the included layout, whose binding lands at
        // index 10.
        sIncludes.setIncludes(2, 
            new String[] {"layout_preview_mdls"},
            new int[] {10},
            new int[] {R.layout.layout_preview_mdls});
        // Maps each view that has an id but no binding expression from its view id to its slot in
        // the bindings array, so mapBindings can fill slots 11 to 20.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(2131362408, 11);
        sViewsWithIds.put(2131363382, 12);
        sViewsWithIds.put(R.id.space_title_right, 13);
        sViewsWithIds.put(R.id.space_title, 14);
        sViewsWithIds.put(R.id.ll_mdls_item, 15);
        sViewsWithIds.put(R.id.tv_shake, 16);
        sViewsWithIds.put(2131361998, 17);
        sViewsWithIds.put(R.id.btn_history_mdls, 18);
        sViewsWithIds.put(R.id.iv_notice, 19);
        sViewsWithIds.put(R.id.fl_bottom_banner, 20);
    }
    // views
    @NonNull
    private final ConstraintLayout mboundView0;
    /**
     * Slot 10, the included preview layout. It is registered as a contained binding so its pending
     * work is tied to this binding.
     */
    @Nullable
    private final LayoutPreviewMdlsBinding previewMdls;
    @NonNull
    private final ImageView tvBottomBanner;
    @NonNull
    private final TextView tvBottomBannerAction;
    // listeners
    @Nullable
    private final View.OnClickListener mCallback4;
    @Nullable
    private final View.OnClickListener mCallback5;
    @Nullable
    private final View.OnClickListener mCallback3;

    /**
     * mapBindings walks the inflated tree once and returns the bound views in a 21-slot array,
     * which the private constructor casts by index.
     */
    public FragmentMdlsMainBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 21, sIncludes, sViewsWithIds));
    }
    private FragmentMdlsMainBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 6 is the number of observable slots handled by onFieldChange. The views are passed up by
        // array index, so a change to the layout's view order or types must keep these casts in
        // step.
        super(bindingComponent, root, 6
            , (TextView) bindings[18]
            , (TextView) bindings[4]
            , (TextView) bindings[17]
            , (ConstraintLayout) bindings[8]
            , (FrameLayout) bindings[20]
            , (FrameLayout) bindings[2]
            , (FrameLayout) bindings[1]
            , (ImageButton) bindings[11]
            , (ImageView) bindings[19]
            , (LinearLayout) bindings[15]
            , (LinearLayout) bindings[3]
            , (RelativeLayout) bindings[5]
            , (Space) bindings[14]
            , (Space) bindings[13]
            , (TextView) bindings[6]
            , (TextView) bindings[16]
            , (TextView) bindings[12]
            );
        // mapBindings found the bound views through their layout tags; clearing the tags leaves
        // each view's tag free for other use.
        this.textView2.setTag(null);
        this.constraintLayout.setTag(null);
        this.frameLayout2.setTag(null);
        this.frameLayout3.setTag(null);
        this.linearLayout2.setTag(null);
        this.mboundView0 = (ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Slot 10 is the one given to setIncludes in the static block.
        this.previewMdls = (LayoutPreviewMdlsBinding) bindings[10];
        setContainedBinding(this.previewMdls);
        this.tvBottomBanner = (ImageView) bindings[7];
        this.tvBottomBanner.setTag(null);
        this.tvBottomBannerAction = (TextView) bindings[9];
        this.tvBottomBannerAction.setTag(null);
        this.relativeLayout.setTag(null);
        this.textView4.setTag(null);
        // Stores this binding on the root view so it can be looked up from that view later.
        setRootTag(root);
        // listeners
        mCallback4 = new OnClickListener(this, 2);
        // Each wrapper calls back into _internalCallbackOnClick with its id. mCallback4 (2) and
        // mCallback5 (3) both reach the bottom-banner handler, and mCallback3 (1) reaches the
        // notice handler.
        mCallback5 = new OnClickListener(this, 3);
        mCallback3 = new OnClickListener(this, 1);
        // Schedules the first full bind. Until it runs, the views show only what the layout
        // inflated.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x100 is part of every mask built from the low bits in executeBindings, so it
                // forces every value to be recomputed and the fixed listeners to be attached. It
                // also replaces the all-ones starting value of the field.
                mDirtyFlags = 0x100L;
        }
        // The included preview is invalidated as well, so its views refresh together with these.
        previewMdls.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Work still queued in the included binding also counts as pending here.
        if (previewMdls.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Ids 6 and 8 are the model and presenter variable ids that are also sent to
        // notifyPropertyChanged. Any other id is left untouched and reported back as false.
        boolean variableSet = true;
        if (6 == variableId) {
            setModel((MdlsMainViewModel) variable);
        }
        else if (8 == variableId) {
            setPresenter((MdlsMainFragment.Presenter) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setModel(@Nullable MdlsMainViewModel Model) {
        this.mModel = Model;
        synchronized(this) {
            // 0x40 is in every model-dependent mask, so a new model, or null, recomputes all
            // derived values and re-registers the observers against the new model. With null, the
            // notice row and preview are hidden, the empty frame is shown and the delete control
            // is disabled.
            mDirtyFlags |= 0x40L;
        }
        notifyPropertyChanged(6);
        super.requestRebind();
    }
    @Override
    public void setPresenter(@Nullable MdlsMainFragment.Presenter Presenter) {
        this.mPresenter = Presenter;
        synchronized(this) {
            // No mask in executeBindings contains 0x80, so a presenter change updates no view; the
            // callbacks pick up mPresenter only when tapped.
            mDirtyFlags |= 0x80L;
        }
        notifyPropertyChanged(8);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // Passing the owner on lets the included binding observe its LiveData with the same
        // lifecycle.
        this.previewMdls.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot number passed to updateRegistration or
        // updateLiveDataRegistration in executeBindings. Returning true makes the base class
        // request a rebind.
        switch (localFieldId) {
            case 0 :
                return onChangeModelIsAllowShakeMotion((ObservableBoolean) object, fieldId);
            case 1 :
                return onChangeModelGetBottomBannerItem((LiveData<AuthMainItem.BenefitsBanner>) object, fieldId);
            case 2 :
                return onChangeModelGetNotice((LiveData<AuthMainItem.NoticeContents>) object, fieldId);
            case 3 :
                return onChangeModelIsUsableBottomBanner((MutableLiveData<Boolean>) object, fieldId);
            case 4 :
                return onChangeModelIsTermAgreed((MutableLiveData<Boolean>) object, fieldId);
            case 5 :
                return onChangeModelIsExistMdlsInfo((LiveData<Boolean>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeModelIsAllowShakeMotion(ObservableBoolean ModelIsAllowShakeMotion, int fieldId) {
        // fieldId 0 stands for a change to the whole observable; every other id is ignored and
        // returns false. The five handlers below follow the same rule, each with its own bit.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeModelGetBottomBannerItem(LiveData<AuthMainItem.BenefitsBanner> ModelGetBottomBannerItem, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeModelGetNotice(LiveData<AuthMainItem.NoticeContents> ModelGetNotice, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeModelIsUsableBottomBanner(MutableLiveData<Boolean> ModelIsUsableBottomBanner, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeModelIsTermAgreed(MutableLiveData<Boolean> ModelIsTermAgreed, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeModelIsExistMdlsInfo(LiveData<Boolean> ModelIsExistMdlsInfo, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }

    @Override
    public final void _internalCallbackOnClick(int sourceId, View callbackArg_0) {
        switch (sourceId) {
            case 1: {
                MdlsMainViewModel model = mModel;
                MdlsMainFragment.Presenter presenter = mPresenter;
                // Nothing happens until both model and presenter are set. The notice passed on is
                // whatever the LiveData holds at tap time and may be null.
                if (presenter != null && model != null) {
                    LiveData<AuthMainItem.NoticeContents> modelGetNotice = model.getNotice();
                    if (modelGetNotice != null) {
                        presenter.onClickNotice(callbackArg_0, modelGetNotice.getValue());
                    }
                }
                break;
            }
            case 2: {
                MdlsMainViewModel model = mModel;
                MdlsMainFragment.Presenter presenter = mPresenter;
                // Fired from the image banner. The banner item passed to the presenter may be null
                // if the LiveData holds no value.
                if (presenter != null && model != null) {
                    LiveData<AuthMainItem.BenefitsBanner> modelGetBottomBannerItem = model.getBottomBannerItem();
                    if (modelGetBottomBannerItem != null) {
                        presenter.onClickBottomBanner(callbackArg_0, modelGetBottomBannerItem.getValue());
                    }
                }
                break;
            }
            case 3: {
                MdlsMainViewModel model = mModel;
                MdlsMainFragment.Presenter presenter = mPresenter;
                // Fired from the layout banner, and goes to the same presenter method as case 2.
                if (presenter != null && model != null) {
                    LiveData<AuthMainItem.BenefitsBanner> modelGetBottomBannerItem = model.getBottomBannerItem();
                    if (modelGetBottomBannerItem != null) {
                        presenter.onClickBottomBanner(callbackArg_0, modelGetBottomBannerItem.getValue());
                    }
                }
                break;
            }
        }
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Taking and clearing the bits under the lock means a change that arrives during this pass
        // sets fresh bits and causes another rebind, instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        MdlsMainViewModel model = mModel;
        boolean modelIsAllowShakeMotionGet = false;
        boolean modelIsTermAgreedValue = false;
        AuthMainItem.BenefitsBanner modelGetBottomBannerItemValue = null;
        boolean modelBottomBannerItemNotNull = false;
        String modelGetNoticeNoticeTitle = null;
        int noticeVisibility = 0;
        boolean modelIsExistMdlsInfoValue = false;
        int emptyVisibility = 0;
        Drawable deleteDrawable = null;
        int previewVisibility = 0;
        int deleteTextColor = 0;

        // 0x17f covers every low bit except 0x80, the presenter.
        if ((dirtyFlags & 0x17fL) != 0) {

            // 0x151 means the shake flag, term agreement, model or a full invalidate has changed.
            if ((dirtyFlags & 0x151L) != 0) {
                ObservableBoolean modelIsAllowShakeMotion = null;
                LiveData<Boolean> modelIsTermAgreed = null;
                if (model != null) {
                    modelIsAllowShakeMotion = model.isAllowShakeMotion();
                    modelIsTermAgreed = model.isTermAgreed();
                }
                // Points slot 0 at the current model's observable, or clears it on null, so later
                // changes arrive in onFieldChange as localFieldId 0.
                updateRegistration(0, modelIsAllowShakeMotion);
                updateLiveDataRegistration(4, modelIsTermAgreed);

                modelIsAllowShakeMotionGet = modelIsAllowShakeMotion != null ? modelIsAllowShakeMotion.get() : false;
                // safeUnbox turns a null LiveData value into false.
                modelIsTermAgreedValue = ViewDataBinding.safeUnbox(modelIsTermAgreed != null ? modelIsTermAgreed.getValue() : null);
            }

            // 0x14a means the banner item, banner usability, model or a full invalidate has
            // changed.
            if ((dirtyFlags & 0x14aL) != 0) {
                LiveData<AuthMainItem.BenefitsBanner> modelGetBottomBannerItem = null;
                if (model != null) {
                    modelGetBottomBannerItem = model.getBottomBannerItem();
                }
                updateLiveDataRegistration(1, modelGetBottomBannerItem);

                if (modelGetBottomBannerItem != null) {
                    modelGetBottomBannerItemValue = modelGetBottomBannerItem.getValue();
                }
                modelBottomBannerItemNotNull = modelGetBottomBannerItemValue != null;

                if ((dirtyFlags & 0x142L) != 0) {
                    if (modelBottomBannerItemNotNull) {
                            // 0x40000000 lets the event image URL be read, and 0x400 lets the type
                            // be compared with "02". Both are set only when an item exists.
                            dirtyFlags |= 0x400L | 0x40000000L;
                    }
                    else {
                            dirtyFlags |= 0x200L | 0x20000000L;
                    }
                }
                if ((dirtyFlags & 0x14aL) != 0) {
                    if (modelBottomBannerItemNotNull) {
                            // 0x4000000 gates the comparison of the type with "01" further down.
                            dirtyFlags |= 0x4000000L;
                    }
                    else {
                            dirtyFlags |= 0x2000000L;
                    }
                }
            }

            if ((dirtyFlags & 0x144L) != 0) {
                LiveData<AuthMainItem.NoticeContents> modelGetNotice = null;
                if (model != null) {
                    modelGetNotice = model.getNotice();
                }
                updateLiveDataRegistration(2, modelGetNotice);

                AuthMainItem.NoticeContents modelGetNoticeValue = null;
                if (modelGetNotice != null) {
                    modelGetNoticeValue = modelGetNotice.getValue();
                }
                if (modelGetNoticeValue != null) {
                    modelGetNoticeNoticeTitle = modelGetNoticeValue.getNoticeTitle();
                }
                boolean modelGetNoticeNull = modelGetNoticeValue == null;

                if ((dirtyFlags & 0x144L) != 0) {
                    if (modelGetNoticeNull) {
                            dirtyFlags |= 0x10000L;
                    }
                    else {
                            dirtyFlags |= 0x8000L;
                    }
                }
                // The notice row is shown only while the notice LiveData holds a value; its title
                // fills textView4.
                noticeVisibility = modelGetNoticeNull ? View.GONE : View.VISIBLE;
            }

            if ((dirtyFlags & 0x160L) != 0) {
                LiveData<Boolean> modelIsExistMdlsInfo = null;
                if (model != null) {
                    modelIsExistMdlsInfo = model.isExistMdlsInfo();
                }
                updateLiveDataRegistration(5, modelIsExistMdlsInfo);

                // 0x160 means the existing-info flag, model or a full invalidate has changed.
                modelIsExistMdlsInfoValue = ViewDataBinding.safeUnbox(modelIsExistMdlsInfo != null ? modelIsExistMdlsInfo.getValue() : null);

                if ((dirtyFlags & 0x160L) != 0) {
                    if (modelIsExistMdlsInfoValue) {
                            dirtyFlags |= 0x1000L | 0x40000L | 0x100000L | 0x10000000L;
                    }
                    else {
                            dirtyFlags |= 0x800L | 0x20000L | 0x80000L | 0x8000000L;
                    }
                }
                // With stored info, the preview frame is shown, the empty frame is hidden and
                // delete is enabled, with the normal icon and black text. Without it, all of these
                // are reversed and the text is gray.
                emptyVisibility = modelIsExistMdlsInfoValue ? View.GONE : View.VISIBLE;
                deleteDrawable = AppCompatResources.getDrawable(textView2.getContext(), modelIsExistMdlsInfoValue ? R.drawable.ico_card_delete : R.drawable.ico_card_delete_dis);
                previewVisibility = modelIsExistMdlsInfoValue ? View.VISIBLE : View.GONE;
                deleteTextColor = getColorFromResource(textView2, modelIsExistMdlsInfoValue ? R.color.colorBlack : R.color.colorGray4);
            }
        }

        String modelBottomBannerItemEventImgUrl = null;
        // The URL is read only when an item exists and the image path was chosen above.
        if ((dirtyFlags & 0x40000000L) != 0 && modelGetBottomBannerItemValue != null) {
            modelBottomBannerItemEventImgUrl = modelGetBottomBannerItemValue.getEventImgUrl();
        }

        // banner type "02" shows the image banner, "01" the layout banner
        boolean isImageBannerType = false;
        boolean isLayoutBannerType = false;
        if ((dirtyFlags & 0x4000400L) != 0) {
            String modelBottomBannerItemMdlBannerType = null;
            if (modelGetBottomBannerItemValue != null) {
                modelBottomBannerItemMdlBannerType = modelGetBottomBannerItemValue.getMdlBannerType();
            }
            if ((dirtyFlags & 0x400L) != 0) {
                isImageBannerType = "02".equals(modelBottomBannerItemMdlBannerType);
            }
            if ((dirtyFlags & 0x4000000L) != 0) {
                isLayoutBannerType = "01".equals(modelBottomBannerItemMdlBannerType);
            }
        }

        int imageBannerVisibility = 0;
        if ((dirtyFlags & 0x142L) != 0) {
            // A missing item forces the image banner off and passes an empty URL, not null, to
            // loadImageAsync.
            if (!modelBottomBannerItemNotNull) {
                isImageBannerType = false;
                modelBottomBannerItemEventImgUrl = "";
            }
            if (isImageBannerType) {
                    dirtyFlags |= 0x4000L;
            }
            else {
                    dirtyFlags |= 0x2000L;
            }
            imageBannerVisibility = isImageBannerType ? View.VISIBLE : View.GONE;
        }
        else {
            // The image block further down also tests 0x142, so this null URL is never applied.
            modelBottomBannerItemEventImgUrl = null;
        }

        if ((dirtyFlags & 0x14aL) != 0) {
            if (!modelBottomBannerItemNotNull) {
                // A missing item can never count as a layout banner.
                isLayoutBannerType = false;
            }
            if (isLayoutBannerType) {
                    dirtyFlags |= 0x400000L;
            }
            else {
                    dirtyFlags |= 0x200000L;
            }
        }
        else {
            isLayoutBannerType = false;
        }

        boolean modelIsUsableBottomBannerValue = false;
        // Banner usability is read, and slot 3 re-registered, only when the type is "01". For
        // other types, slot 3 keeps its earlier registration and the value stays false.
        if ((dirtyFlags & 0x400000L) != 0) {
            LiveData<Boolean> modelIsUsableBottomBanner = null;
            if (model != null) {
                modelIsUsableBottomBanner = model.isUsableBottomBanner();
            }
            updateLiveDataRegistration(3, modelIsUsableBottomBanner);

            modelIsUsableBottomBannerValue = ViewDataBinding.safeUnbox(modelIsUsableBottomBanner != null ? modelIsUsableBottomBanner.getValue() : null);
        }

        int layoutBannerVisibility = 0;
        if ((dirtyFlags & 0x14aL) != 0) {
            // The layout banner needs type "01" and a true usability flag. For example, type "01"
            // with usability true shows it, while type "01" with false, or type "02", hides it.
            if (!isLayoutBannerType) {
                modelIsUsableBottomBannerValue = false;
            }
            if (modelIsUsableBottomBannerValue) {
                    dirtyFlags |= 0x1000000L;
            }
            else {
                    dirtyFlags |= 0x800000L;
            }
            layoutBannerVisibility = modelIsUsableBottomBannerValue ? View.VISIBLE : View.GONE;
        }

        if ((dirtyFlags & 0x160L) != 0) {
            // The delete control's icon, color and enabled state all follow the existing-info flag
            // computed above.
            TextViewBindingAdapter.setDrawableTop(this.textView2, deleteDrawable);
            this.textView2.setTextColor(deleteTextColor);
            this.textView2.setEnabled(modelIsExistMdlsInfoValue);
            this.frameLayout2.setVisibility(previewVisibility);
            this.frameLayout3.setVisibility(emptyVisibility);
        }
        if ((dirtyFlags & 0x100L) != 0) {
            // The listener objects never change, so they are attached only on a full invalidate.
            this.constraintLayout.setOnClickListener(mCallback5);
            this.tvBottomBanner.setOnClickListener(mCallback4);
            // The action text always gets a black background tint, applied once on full
            // invalidate.
            BindAdapters.setBackgroundTint(this.tvBottomBannerAction, getColorFromResource(this.tvBottomBannerAction, R.color.colorBlack));
            this.relativeLayout.setOnClickListener(mCallback3);
        }
        if ((dirtyFlags & 0x14aL) != 0) {
            this.constraintLayout.setVisibility(layoutBannerVisibility);
        }
        if ((dirtyFlags & 0x151L) != 0) {
            // The shake guide receives both term agreement and the shake flag, so a change to
            // either refreshes it.
            BindAdapters.setShakeGuideVisibility(this.linearLayout2, modelIsTermAgreedValue, modelIsAllowShakeMotionGet);
        }
        if ((dirtyFlags & 0x140L) != 0) {
            // Only the model goes to the preview; the presenter is not passed on.
            this.previewMdls.setModel(model);
        }
        if ((dirtyFlags & 0x142L) != 0) {
            // With type "02", the image loads from the event URL and is shown; otherwise it is
            // hidden and given an empty URL.
            BindAdapters.loadImageAsync(this.tvBottomBanner, modelBottomBannerItemEventImgUrl);
            this.tvBottomBanner.setVisibility(imageBannerVisibility);
        }
        if ((dirtyFlags & 0x144L) != 0) {
            this.relativeLayout.setVisibility(noticeVisibility);
            TextViewBindingAdapter.setText(this.textView4, modelGetNoticeNoticeTitle);
        }
        // Runs the included preview's pending work after this binding's own views are set.
        executeBindingsOn(previewMdls);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
