/*
 * Keeps a service settings screen in step with a BaseSettingServiceViewModel and sends clicks on
 * its controls back to that model. Four check boxes, their labels, a title and two included arrow
 * rows follow twelve observable fields of the model. Changes reach the views through the bit mask
 * mDirtyFlags. Each observable owns one bit, setModel sets 0x1000 and invalidateAll sets 0x2000.
 * executeBindings takes and clears the mask, re-reads only the fields whose own bit or one of
 * those two shared bits is set, and then writes just those values to views. Click handlers act
 * only once setModel has supplied a non-null model.
 */
package com.priralio.smartotp.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.priralio.smartotp.R;

/**
 * Implementing the click listener interface lets one dispatcher, _internalCallbackOnClick, serve
 * all five click targets, each told apart by the integer id it was built with.
 */
public class FragmentMainSettingServiceV2BindingImpl extends FragmentMainSettingServiceV2Binding implements com.priralio.smartotp.generated.callback.OnClickListener.Listener {

    /**
     * Table of 17 binding slots used by mapBindings. Slots 11 and 12 hold the two FrameLayouts,
     * and each of them hosts one copy of the arrow row layout.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(17);
        // Slot 11 is frameLayout. Its included row's binding object goes to slot 13, which the
        // constructor reads as mboundView10.
        sIncludes.setIncludes(11, 
            new String[] {"layout_setting_arrow_item_height_66dp"},
            new int[] {13},
            new int[] {R.layout.layout_setting_arrow_item_height_66dp});
        // Slot 12 is frameLayout2. Its included row's binding object goes to slot 14, which
        // becomes mboundView11.
        sIncludes.setIncludes(12, 
            new String[] {"layout_setting_arrow_item_height_66dp"},
            new int[] {14},
            new int[] {R.layout.layout_setting_arrow_item_height_66dp});
        // These views are located by id rather than by binding tag because no expression is bound
        // to them. They land in slot 15 (the ImageButton) and slot 16 (the Space).
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(2131362408, 15);
        sViewsWithIds.put(R.id.space, 16);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    /**
     * Arrow row inside frameLayout. Its label is a fixed string resource, and its colour follows
     * the join state through boundViewRootColor.
     */
    @Nullable
    private final com.priralio.smartotp.databinding.LayoutSettingArrowItemHeight66dpBinding mboundView10;
    /**
     * Arrow row inside frameLayout2. Its label comes from the model's textServiceAgreeRetract, and
     * its colour is set to black once.
     */
    @Nullable
    private final com.priralio.smartotp.databinding.LayoutSettingArrowItemHeight66dpBinding mboundView11;
    // listeners
    @Nullable
    private final android.view.View.OnClickListener mCallback24;
    @Nullable
    private final android.view.View.OnClickListener mCallback27;
    @Nullable
    private final android.view.View.OnClickListener mCallback26;
    @Nullable
    private final android.view.View.OnClickListener mCallback23;
    @Nullable
    private final android.view.View.OnClickListener mCallback25;

    /**
     * mapBindings walks the inflated root and fills an array of 17 entries using the include and
     * id tables above. The private constructor then casts each entry to its typed field.
     */
    public FragmentMainSettingServiceV2BindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 17, sIncludes, sViewsWithIds));
    }
    private FragmentMainSettingServiceV2BindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 12 is the number of observables this binding can register on. It matches local field ids
        // 0 to 11 used by updateRegistration and onFieldChange. The casts below follow the slot
        // order, so slot numbers and field order must change together.
        super(bindingComponent, root, 12
            , (android.widget.CheckBox) bindings[5]
            , (android.widget.CheckBox) bindings[7]
            , (android.widget.CheckBox) bindings[3]
            , (android.widget.CheckBox) bindings[10]
            , (android.widget.FrameLayout) bindings[11]
            , (android.widget.ImageButton) bindings[15]
            , (android.widget.Space) bindings[16]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[9]
            , (android.widget.FrameLayout) bindings[12]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[1]
            );
        // Bound views were tagged so that mapBindings could find them. Clearing each tag returns
        // it to null once the view is held in a field.
        this.checkBox1.setTag(null);
        this.checkBox2.setTag(null);
        this.checkBox3.setTag(null);
        this.checkBox4.setTag(null);
        this.frameLayout.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Slot 13 holds a binding object, not a view, because sIncludes registered it as an
        // included layout. setContainedBinding attaches it to this binding as a child.
        this.mboundView10 = (com.priralio.smartotp.databinding.LayoutSettingArrowItemHeight66dpBinding) bindings[13];
        setContainedBinding(this.mboundView10);
        this.mboundView11 = (com.priralio.smartotp.databinding.LayoutSettingArrowItemHeight66dpBinding) bindings[14];
        setContainedBinding(this.mboundView11);
        this.textView2.setTag(null);
        this.textView3.setTag(null);
        this.textView4.setTag(null);
        this.frameLayout2.setTag(null);
        this.textView7.setTag(null);
        this.textView8.setTag(null);
        this.textView.setTag(null);
        // Tags the root with this binding so the binding can later be looked up from the view.
        setRootTag(root);
        // listeners
        mCallback24 = new com.priralio.smartotp.generated.callback.OnClickListener(this, 1);
        mCallback27 = new com.priralio.smartotp.generated.callback.OnClickListener(this, 4);
        mCallback26 = new com.priralio.smartotp.generated.callback.OnClickListener(this, 3);
        mCallback23 = new com.priralio.smartotp.generated.callback.OnClickListener(this, 5);
        mCallback25 = new com.priralio.smartotp.generated.callback.OnClickListener(this, 2);
        // mDirtyFlags starts as all ones. This call replaces it with 0x2000, so the first pass
        // reads every model field and also runs the one-time setup block.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // Assigns rather than ORs, so any pending per-field bits are dropped. No update is lost,
        // because every read block's mask includes 0x2000 and re-reads its field anyway.
        synchronized(this) {
                mDirtyFlags = 0x2000L;
        }
        // The included rows keep their own dirty state, so they are invalidated separately as
        // well.
        mboundView10.invalidateAll();
        mboundView11.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Pending work exists if this mask is non-zero or if either included row still reports
        // pending work. The lock guards only the read of mDirtyFlags.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (mboundView10.hasPendingBindings()) {
            return true;
        }
        if (mboundView11.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Only variable id 6, the model, is accepted. Any other id returns false and leaves the
        // value unused, which tells the caller that this layout has no such variable.
        boolean variableSet = true;
        if (6 == variableId) {
            // A value of some other type fails this cast with a ClassCastException.
            setModel((com.priralio.smartotp.ui.viewmodel.setting.BaseSettingServiceViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setModel(@Nullable com.priralio.smartotp.ui.viewmodel.setting.BaseSettingServiceViewModel Model) {
        // Setting 0x1000 makes every read block in executeBindings run, because each mask contains
        // 0x1000. That pass re-registers listeners on the new model's observables in place of the
        // old ones.
        this.mModel = Model;
        synchronized(this) {
            mDirtyFlags |= 0x1000L;
        }
        // Id 6 is the same id setVariable accepts, so observers of this binding learn that the
        // model changed.
        notifyPropertyChanged(6);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        // The owner is passed on to both included rows so they observe the same lifecycle as this
        // binding.
        super.setLifecycleOwner(lifecycleOwner);
        mboundView10.setLifecycleOwner(lifecycleOwner);
        mboundView11.setLifecycleOwner(lifecycleOwner);
    }


    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Called when a registered observable fires. localFieldId is the index that
        // updateRegistration was given, so case n handles the observable registered under n.
        // Unknown ids return false and schedule nothing.
        switch (localFieldId) {
        case 0 :
            return onChangeModelIsJoin((androidx.databinding.ObservableBoolean) object, fieldId);
        case 1 :
            return onChangeModelIsAllowShakeMotion((androidx.databinding.ObservableBoolean) object, fieldId);
        case 2 :
            return onChangeModelIsSupportShakeMotion((androidx.databinding.ObservableBoolean) object, fieldId);
        case 3 :
            return onChangeModelIsAllowPush((androidx.databinding.ObservableBoolean) object, fieldId);
        case 4 :
            return onChangeModelGnbTitle((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
        case 5 :
            return onChangeModelPushTitle((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
        case 6 :
            return onChangeModelIsAllowMarketingPushUse((androidx.databinding.ObservableBoolean) object, fieldId);
        case 7 :
            return onChangeModelIsMarketingPushAgree((androidx.databinding.ObservableBoolean) object, fieldId);
        case 8 :
            return onChangeModelTextServiceAgreeRetract((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
        case 9 :
            return onChangeModelIsAllowMarketingPush((androidx.databinding.ObservableBoolean) object, fieldId);
        case 10 :
            return onChangeModelIsSupportPush((androidx.databinding.ObservableBoolean) object, fieldId);
        case 11 :
            return onChangeModelIsMarketingPushUseAgree((androidx.databinding.ObservableBoolean) object, fieldId);
        }
        return false;
    }
    private boolean onChangeModelIsJoin(androidx.databinding.ObservableBoolean ModelIsJoin, int fieldId) {
        // fieldId 0 means the whole observable changed, which is what ObservableBoolean.set
        // reports. Returning true after setting bit 0x1 requests a rebind. Any other field id is
        // ignored.
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    /**
     * Same scheme with bit 0x2. Only the checked state of checkBox4 depends on this field.
     */
    private boolean onChangeModelIsAllowShakeMotion(androidx.databinding.ObservableBoolean ModelIsAllowShakeMotion, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x4 controls the visibility of checkBox4, textView3 and textView4 together.
     */
    private boolean onChangeModelIsSupportShakeMotion(androidx.databinding.ObservableBoolean ModelIsSupportShakeMotion, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x8 drives only the checked state of checkBox3.
     */
    private boolean onChangeModelIsAllowPush(androidx.databinding.ObservableBoolean ModelIsAllowPush, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x10 drives the text of textView, the screen title.
     */
    private boolean onChangeModelGnbTitle(androidx.databinding.ObservableField<java.lang.String> ModelGnbTitle, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x20 drives the text of textView2.
     */
    private boolean onChangeModelPushTitle(androidx.databinding.ObservableField<java.lang.String> ModelPushTitle, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x40 controls the visibility of checkBox2 and its label textView8.
     */
    private boolean onChangeModelIsAllowMarketingPushUse(androidx.databinding.ObservableBoolean ModelIsAllowMarketingPushUse, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x80 drives the checked state of checkBox1.
     */
    private boolean onChangeModelIsMarketingPushAgree(androidx.databinding.ObservableBoolean ModelIsMarketingPushAgree, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x100 drives the label of the second arrow row, mboundView11.
     */
    private boolean onChangeModelTextServiceAgreeRetract(androidx.databinding.ObservableField<java.lang.String> ModelTextServiceAgreeRetract, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x100L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x200 controls the visibility of checkBox1 and its label textView7.
     */
    private boolean onChangeModelIsAllowMarketingPush(androidx.databinding.ObservableBoolean ModelIsAllowMarketingPush, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x200L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x400 controls the visibility of checkBox3 and its label textView2.
     */
    private boolean onChangeModelIsSupportPush(androidx.databinding.ObservableBoolean ModelIsSupportPush, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x400L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x800 drives the checked state of checkBox2.
     */
    private boolean onChangeModelIsMarketingPushUseAgree(androidx.databinding.ObservableBoolean ModelIsMarketingPushUseAgree, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x800L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The mask is copied and cleared under the lock. A field that changes while views are
        // being written therefore sets a fresh bit and triggers another pass instead of being
        // lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // The model is read once so the whole pass uses one model even if setModel runs meanwhile.
        // With a null model every local keeps its default of false, 0 or null.
        com.priralio.smartotp.ui.viewmodel.setting.BaseSettingServiceViewModel model = mModel;
        boolean modelIsJoinGet = false;
        int marketingPushUseTextViewColor = 0;
        int pushTitleTextViewColor = 0;
        int marketingPushTextViewColor = 0;
        int shakeMotionDescriptionTextViewColor = 0;
        int shakeMotionTitleTextViewColor = 0;
        int boundViewRootColor = 0;
        boolean modelIsAllowShakeMotionGet = false;
        int shakeMotionVisibility = 0;
        boolean modelIsAllowPushGet = false;
        java.lang.String modelGnbTitleGet = null;
        java.lang.String pushTitleGet = null;
        int marketingPushUseVisibility = 0;
        boolean modelIsMarketingPushAgreeGet = false;
        java.lang.String modelTextServiceAgreeRetractGet = null;
        int marketingPushVisibility = 0;
        int pushVisibility = 0;
        boolean modelIsMarketingPushUseAgreeGet = false;

        // 0x3fff covers the twelve field bits plus 0x1000 and 0x2000. When none of them is set,
        // the read phase is skipped entirely.
        if ((dirtyFlags & 0x3fffL) != 0) {

            // Each read block tests its own field bit together with 0x1000 and 0x2000. For
            // example, if only isAllowPush flips, only 0x8 is set; since 0x8 & 0x3001 is zero,
            // this block is skipped and the join colours stay as they are, while the 0x3008 block
            // runs.
            if ((dirtyFlags & 0x3001L) != 0) {
                androidx.databinding.ObservableBoolean modelIsJoin = null;
                if (model != null) {
                    // read model.isJoin()
                    modelIsJoin = model.isJoin();
                }
                // Registers, under local id 0, whatever observable the model now returns,
                // replacing the earlier registration. A null argument leaves id 0 without a
                // listener.
                updateRegistration(0, modelIsJoin);

                // A null observable leaves modelIsJoinGet false. That selects the grey colours and
                // disables the controls below.
                if (modelIsJoin != null) {
                    // read model.isJoin().get()
                    modelIsJoinGet = modelIsJoin.get();
                }
                if ((dirtyFlags & 0x3001L) != 0) {
                    if (modelIsJoinGet) {
                            dirtyFlags |= 0x8000L;
                            dirtyFlags |= 0x20000L;
                            dirtyFlags |= 0x80000L;
                            dirtyFlags |= 0x200000L;
                            dirtyFlags |= 0x800000L;
                            dirtyFlags |= 0x20000000L;
                    }
                    else {
                            dirtyFlags |= 0x4000L;
                            dirtyFlags |= 0x10000L;
                            dirtyFlags |= 0x40000L;
                            dirtyFlags |= 0x100000L;
                            dirtyFlags |= 0x400000L;
                            dirtyFlags |= 0x10000000L;
                    }
                }

                // read model.isJoin().get() ? @color/colorBlack : @color/colorGray4
                marketingPushUseTextViewColor = ((modelIsJoinGet) ? (getColorFromResource(textView8, R.color.colorBlack)) : (getColorFromResource(textView8, R.color.colorGray4)));
                // read model.isJoin().get() ? @color/colorBlack : @color/colorGray4
                pushTitleTextViewColor = ((modelIsJoinGet) ? (getColorFromResource(textView2, R.color.colorBlack)) : (getColorFromResource(textView2, R.color.colorGray4)));
                // read model.isJoin().get() ? @color/colorBlack : @color/colorGray4
                marketingPushTextViewColor = ((modelIsJoinGet) ? (getColorFromResource(textView7, R.color.colorBlack)) : (getColorFromResource(textView7, R.color.colorGray4)));
                // read model.isJoin().get() ? @color/colorGray3 : @color/colorGray4
                shakeMotionDescriptionTextViewColor = ((modelIsJoinGet) ? (getColorFromResource(textView4, R.color.colorGray3)) : (getColorFromResource(textView4, R.color.colorGray4)));
                // read model.isJoin().get() ? @color/colorBlack : @color/colorGray4
                shakeMotionTitleTextViewColor = ((modelIsJoinGet) ? (getColorFromResource(textView3, R.color.colorBlack)) : (getColorFromResource(textView3, R.color.colorGray4)));
                // read model.isJoin().get() ? @color/colorBlack : @color/colorGray4
                boundViewRootColor = ((modelIsJoinGet) ? (getColorFromResource(getRoot(), R.color.colorBlack)) : (getColorFromResource(getRoot(), R.color.colorGray4)));
            }
            // The value read here feeds only setChecked on checkBox4.
            if ((dirtyFlags & 0x3002L) != 0) {
                androidx.databinding.ObservableBoolean modelIsAllowShakeMotion = null;
                if (model != null) {
                    // read model.isAllowShakeMotion()
                    modelIsAllowShakeMotion = model.isAllowShakeMotion();
                }
                updateRegistration(1, modelIsAllowShakeMotion);

                if (modelIsAllowShakeMotion != null) {
                    // read model.isAllowShakeMotion().get()
                    modelIsAllowShakeMotionGet = modelIsAllowShakeMotion.get();
                }
            }
            // False maps to GONE, not INVISIBLE, so checkBox4 and both shake labels give up their
            // space in the layout.
            if ((dirtyFlags & 0x3004L) != 0) {
                androidx.databinding.ObservableBoolean modelIsSupportShakeMotion = null;
                boolean modelIsSupportShakeMotionGet = false;
                if (model != null) {
                    // read model.isSupportShakeMotion()
                    modelIsSupportShakeMotion = model.isSupportShakeMotion();
                }
                updateRegistration(2, modelIsSupportShakeMotion);

                if (modelIsSupportShakeMotion != null) {
                    // read model.isSupportShakeMotion().get()
                    modelIsSupportShakeMotionGet = modelIsSupportShakeMotion.get();
                }
                if ((dirtyFlags & 0x3004L) != 0) {
                    if (modelIsSupportShakeMotionGet) {
                            dirtyFlags |= 0x8000000L;
                    }
                    else {
                            dirtyFlags |= 0x4000000L;
                    }
                }

                // read model.isSupportShakeMotion().get() ? View.VISIBLE : View.GONE
                shakeMotionVisibility = ((modelIsSupportShakeMotionGet) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }
            // The value read here feeds only setChecked on checkBox3.
            if ((dirtyFlags & 0x3008L) != 0) {
                androidx.databinding.ObservableBoolean modelIsAllowPush = null;
                if (model != null) {
                    // read model.isAllowPush()
                    modelIsAllowPush = model.isAllowPush();
                }
                updateRegistration(3, modelIsAllowPush);

                if (modelIsAllowPush != null) {
                    // read model.isAllowPush().get()
                    modelIsAllowPushGet = modelIsAllowPush.get();
                }
            }
            // A null observable or a null value leaves the title null, and that null is handed to
            // setText below.
            if ((dirtyFlags & 0x3010L) != 0) {
                androidx.databinding.ObservableField<java.lang.String> modelGnbTitle = null;
                if (model != null) {
                    // read model.getGnbTitle()
                    modelGnbTitle = model.getGnbTitle();
                }
                updateRegistration(4, modelGnbTitle);

                if (modelGnbTitle != null) {
                    // read model.getGnbTitle().get()
                    modelGnbTitleGet = modelGnbTitle.get();
                }
            }
            // Registered under local id 5, so onChangeModelPushTitle marks this block dirty.
            if ((dirtyFlags & 0x3020L) != 0) {
                androidx.databinding.ObservableField<java.lang.String> pushTitle = null;
                if (model != null) {
                    // read model.getPushTitle()
                    pushTitle = model.getPushTitle();
                }
                updateRegistration(5, pushTitle);

                if (pushTitle != null) {
                    // read model.getPushTitle().get()
                    pushTitleGet = pushTitle.get();
                }
            }
            // GONE when false, so checkBox2 and textView8 take no space.
            if ((dirtyFlags & 0x3040L) != 0) {
                androidx.databinding.ObservableBoolean modelIsAllowMarketingPushUse = null;
                boolean modelIsAllowMarketingPushUseGet = false;
                if (model != null) {
                    // read model.isAllowMarketingPushUse()
                    modelIsAllowMarketingPushUse = model.isAllowMarketingPushUse();
                }
                updateRegistration(6, modelIsAllowMarketingPushUse);

                if (modelIsAllowMarketingPushUse != null) {
                    // read model.isAllowMarketingPushUse().get()
                    modelIsAllowMarketingPushUseGet = modelIsAllowMarketingPushUse.get();
                }
                if ((dirtyFlags & 0x3040L) != 0) {
                    if (modelIsAllowMarketingPushUseGet) {
                            dirtyFlags |= 0x2000000L;
                    }
                    else {
                            dirtyFlags |= 0x1000000L;
                    }
                }

                // read model.isAllowMarketingPushUse().get() ? View.VISIBLE : View.GONE
                marketingPushUseVisibility = ((modelIsAllowMarketingPushUseGet) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }
            // The value read here feeds only setChecked on checkBox1.
            if ((dirtyFlags & 0x3080L) != 0) {
                androidx.databinding.ObservableBoolean modelIsMarketingPushAgree = null;
                if (model != null) {
                    // read model.isMarketingPushAgree()
                    modelIsMarketingPushAgree = model.isMarketingPushAgree();
                }
                updateRegistration(7, modelIsMarketingPushAgree);

                if (modelIsMarketingPushAgree != null) {
                    // read model.isMarketingPushAgree().get()
                    modelIsMarketingPushAgreeGet = modelIsMarketingPushAgree.get();
                }
            }
            // A null value here reaches mboundView11.setName unchanged.
            if ((dirtyFlags & 0x3100L) != 0) {
                androidx.databinding.ObservableField<java.lang.String> modelTextServiceAgreeRetract = null;
                if (model != null) {
                    // read model.getTextServiceAgreeRetract()
                    modelTextServiceAgreeRetract = model.getTextServiceAgreeRetract();
                }
                updateRegistration(8, modelTextServiceAgreeRetract);

                if (modelTextServiceAgreeRetract != null) {
                    // read model.getTextServiceAgreeRetract().get()
                    modelTextServiceAgreeRetractGet = modelTextServiceAgreeRetract.get();
                }
            }
            // GONE when false hides checkBox1 and textView7 together.
            if ((dirtyFlags & 0x3200L) != 0) {
                androidx.databinding.ObservableBoolean modelIsAllowMarketingPush = null;
                boolean modelIsAllowMarketingPushGet = false;
                if (model != null) {
                    // read model.isAllowMarketingPush()
                    modelIsAllowMarketingPush = model.isAllowMarketingPush();
                }
                updateRegistration(9, modelIsAllowMarketingPush);

                if (modelIsAllowMarketingPush != null) {
                    // read model.isAllowMarketingPush().get()
                    modelIsAllowMarketingPushGet = modelIsAllowMarketingPush.get();
                }
                if ((dirtyFlags & 0x3200L) != 0) {
                    if (modelIsAllowMarketingPushGet) {
                            dirtyFlags |= 0x80000000L;
                    }
                    else {
                            dirtyFlags |= 0x40000000L;
                    }
                }

                // read model.isAllowMarketingPush().get() ? View.VISIBLE : View.GONE
                marketingPushVisibility = ((modelIsAllowMarketingPushGet) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }
            // GONE when false hides checkBox3 and textView2 together.
            if ((dirtyFlags & 0x3400L) != 0) {
                androidx.databinding.ObservableBoolean modelIsSupportPush = null;
                boolean modelIsSupportPushGet = false;
                if (model != null) {
                    // read model.isSupportPush()
                    modelIsSupportPush = model.isSupportPush();
                }
                updateRegistration(10, modelIsSupportPush);

                if (modelIsSupportPush != null) {
                    // read model.isSupportPush().get()
                    modelIsSupportPushGet = modelIsSupportPush.get();
                }
                if ((dirtyFlags & 0x3400L) != 0) {
                    if (modelIsSupportPushGet) {
                            dirtyFlags |= 0x200000000L;
                    }
                    else {
                            dirtyFlags |= 0x100000000L;
                    }
                }

                // read model.isSupportPush().get() ? View.VISIBLE : View.GONE
                pushVisibility = ((modelIsSupportPushGet) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }
            // The value read here feeds only setChecked on checkBox2.
            if ((dirtyFlags & 0x3800L) != 0) {
                androidx.databinding.ObservableBoolean modelIsMarketingPushUseAgree = null;
                if (model != null) {
                    // read model.isMarketingPushUseAgree()
                    modelIsMarketingPushUseAgree = model.isMarketingPushUseAgree();
                }
                updateRegistration(11, modelIsMarketingPushUseAgree);

                if (modelIsMarketingPushUseAgree != null) {
                    // read model.isMarketingPushUseAgree().get()
                    modelIsMarketingPushUseAgreeGet = modelIsMarketingPushUseAgree.get();
                }
            }
        }

        // The write phase tests the same masks as the read phase. A view is touched only when its
        // value was just read, and the default locals of skipped blocks are never written.
        if ((dirtyFlags & 0x3200L) != 0) {
            this.checkBox1.setVisibility(marketingPushVisibility);
            this.textView7.setVisibility(marketingPushVisibility);
        }
        if ((dirtyFlags & 0x3080L) != 0) {
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.checkBox1, modelIsMarketingPushAgreeGet);
        }
        // When not joined, every option and its label is disabled and greyed. frameLayout2 is
        // never disabled here, so the join action stays reachable.
        if ((dirtyFlags & 0x3001L) != 0) {
            this.checkBox1.setEnabled(modelIsJoinGet);
            this.checkBox2.setEnabled(modelIsJoinGet);
            this.checkBox3.setEnabled(modelIsJoinGet);
            this.checkBox4.setEnabled(modelIsJoinGet);
            this.frameLayout.setEnabled(modelIsJoinGet);
            // The colour for row 10 is resolved against the root view, and the text colours
            // against their own text views. Both use the same black and grey resources chosen by
            // join state.
            this.mboundView10.setColor(boundViewRootColor);
            this.textView2.setTextColor(pushTitleTextViewColor);
            this.textView2.setEnabled(modelIsJoinGet);
            this.textView3.setTextColor(shakeMotionTitleTextViewColor);
            this.textView3.setEnabled(modelIsJoinGet);
            this.textView4.setTextColor(shakeMotionDescriptionTextViewColor);
            this.textView4.setEnabled(modelIsJoinGet);
            this.textView7.setTextColor(marketingPushTextViewColor);
            this.textView7.setEnabled(modelIsJoinGet);
            this.textView8.setTextColor(marketingPushUseTextViewColor);
            this.textView8.setEnabled(modelIsJoinGet);
        }
        // Only invalidateAll sets 0x2000. Listeners, the fixed row label and row 11's black colour
        // are therefore applied on the first pass and after each later invalidateAll, but not on
        // setModel.
        if ((dirtyFlags & 0x2000L) != 0) {
            // checkBox1 calls inverseMarketingPush() through id 2, checkBox2
            // inverseMarketingPushUse() through id 3, checkBox3 inversePreAllowPush() through id
            // 1, checkBox4 inverseAllowShakeMotion() through id 4, and frameLayout2 the join or
            // retract choice through id 5.
            this.checkBox1.setOnClickListener(mCallback25);
            this.checkBox2.setOnClickListener(mCallback26);
            this.checkBox3.setOnClickListener(mCallback24);
            this.checkBox4.setOnClickListener(mCallback27);
            // Row 10's label is read from a string resource, so it never depends on the model.
            this.mboundView10.setName(getRoot().getResources().getString(R.string.home_setting_service_terms_n_policy));
            this.mboundView11.setColor(getColorFromResource(getRoot(), R.color.colorBlack));
            this.frameLayout2.setOnClickListener(mCallback23);
        }
        if ((dirtyFlags & 0x3040L) != 0) {
            this.checkBox2.setVisibility(marketingPushUseVisibility);
            this.textView8.setVisibility(marketingPushUseVisibility);
        }
        if ((dirtyFlags & 0x3800L) != 0) {
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.checkBox2, modelIsMarketingPushUseAgreeGet);
        }
        // checkBox3 receives its checked state here (0x3008) and its visibility below (0x3400),
        // each from a separate field.
        if ((dirtyFlags & 0x3008L) != 0) {
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.checkBox3, modelIsAllowPushGet);
        }
        if ((dirtyFlags & 0x3400L) != 0) {
            this.checkBox3.setVisibility(pushVisibility);
            this.textView2.setVisibility(pushVisibility);
        }
        if ((dirtyFlags & 0x3002L) != 0) {
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.checkBox4, modelIsAllowShakeMotionGet);
        }
        if ((dirtyFlags & 0x3004L) != 0) {
            this.checkBox4.setVisibility(shakeMotionVisibility);
            this.textView3.setVisibility(shakeMotionVisibility);
            this.textView4.setVisibility(shakeMotionVisibility);
        }
        // The label follows textServiceAgreeRetract and may be null.
        if ((dirtyFlags & 0x3100L) != 0) {
            this.mboundView11.setName(modelTextServiceAgreeRetractGet);
        }
        if ((dirtyFlags & 0x3020L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.textView2, pushTitleGet);
        }
        if ((dirtyFlags & 0x3010L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.textView, modelGnbTitleGet);
        }
        // The included rows run their own pending bindings last, after setColor and setName above
        // have changed them, so the new values apply in this same pass.
        executeBindingsOn(mboundView10);
        executeBindingsOn(mboundView11);
    }
    // Listener Stub Implementations
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View view) {
        // sourceId is the id each listener was built with in the constructor. An id outside 1 to 5
        // does nothing.
        switch(sourceId) {
            case 1: {
                // localize variables for thread safety
                // model
                com.priralio.smartotp.ui.viewmodel.setting.BaseSettingServiceViewModel model = mModel;
                // model != null
                boolean modelJavaLangObjectNull = false;



                // A click that arrives before setModel, or after the model was set to null, is
                // dropped without effect.
                modelJavaLangObjectNull = (model) != (null);
                if (modelJavaLangObjectNull) {


                    // The box reflects the model's value again only when the observed field fires
                    // and a bind pass runs.
                    model.inversePreAllowPush();
                }
                break;
            }
            case 2: {
                // localize variables for thread safety
                // model
                com.priralio.smartotp.ui.viewmodel.setting.BaseSettingServiceViewModel model = mModel;
                // model != null
                boolean modelJavaLangObjectNull = false;



                modelJavaLangObjectNull = (model) != (null);
                if (modelJavaLangObjectNull) {


                    model.inverseMarketingPush();
                }
                break;
            }
            case 3: {
                // localize variables for thread safety
                // model
                com.priralio.smartotp.ui.viewmodel.setting.BaseSettingServiceViewModel model = mModel;
                // model != null
                boolean modelJavaLangObjectNull = false;



                modelJavaLangObjectNull = (model) != (null);
                if (modelJavaLangObjectNull) {


                    model.inverseMarketingPushUse();
                }
                break;
            }
            case 4: {
                // localize variables for thread safety
                // model
                com.priralio.smartotp.ui.viewmodel.setting.BaseSettingServiceViewModel model = mModel;
                // model != null
                boolean modelJavaLangObjectNull = false;



                modelJavaLangObjectNull = (model) != (null);
                if (modelJavaLangObjectNull) {


                    model.inverseAllowShakeMotion();
                }
                break;
            }
            case 5: {
                // localize variables for thread safety
                // model != null
                boolean modelJavaLangObjectNull = false;
                // model
                com.priralio.smartotp.ui.viewmodel.setting.BaseSettingServiceViewModel model = mModel;
                // model.isJoin != null
                boolean modelIsJoinJavaLangObjectNull = false;
                // model.isJoin()
                androidx.databinding.ObservableBoolean modelIsJoin = null;
                // model.isJoin.get()
                boolean modelIsJoinGet = false;



                // isJoin is read again at click time rather than taken from the last bind pass. If
                // the model or its isJoin observable is null, the click does nothing.
                modelJavaLangObjectNull = (model) != (null);
                if (modelJavaLangObjectNull) {




                    modelIsJoin = model.isJoin();

                    modelIsJoinJavaLangObjectNull = (modelIsJoin) != (null);
                    if (modelIsJoinJavaLangObjectNull) {


                        modelIsJoinGet = modelIsJoin.get();

                        // For example, with isJoin true a click calls preRetract, and with isJoin
                        // false it calls preJoin.
                        if (modelIsJoinGet) {
                            model.preRetract();
                        }
                        else {
                            model.preJoin();
                        }
                    }
                }
                break;
            }
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
