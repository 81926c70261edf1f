/*
 * Binds a terms-agreement screen to two view models: a model that supplies the header title and
 * the all-agree state, and an env view model that supplies text styles, a button style and the
 * visibility of the terms section. Setters and LiveData change handlers only set bits in
 * mDirtyFlags and request a rebind. executeBindings later takes and clears those bits and re-reads
 * and re-pushes only the values whose bits are set. A click on the all-agree row goes back through
 * _internalCallbackOnClick, which asks the model to agree to or decline all terms. The checkbox
 * then follows the model's isAllAgree LiveData on the next rebind.
 */
package com.priralio.smartotp.databinding;

import android.content.res.ColorStateList;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.CompoundButtonBindingAdapter;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.lifecycle.LiveData;
import androidx.recyclerview.widget.RecyclerView;

import com.priralio.smartotp.R;
import com.priralio.smartotp.framework.vo.ButtonStyle;
import com.priralio.smartotp.framework.vo.FontStyle;
import com.priralio.smartotp.framework.vo.TextStyle;
import com.priralio.smartotp.generated.callback.OnClickListener;
import com.priralio.smartotp.ui.viewmodel.BindAdapters;
import com.priralio.smartotp.ui.viewmodel.terms.BaseJoinTermViewModel;
import com.priralio.smartotp.ui.viewmodel.terms.VasFreeTermsEnvViewModel;
import com.priralio.smartotp.ui.viewmodel.vas.VasJoinTermsViewModel;

/**
 * Also acts as the OnClickListener.Listener for its own click callback, so every bound click ends
 * in _internalCallbackOnClick.
 */
public class FragmentVasJoinTermsFreeBindingImpl extends FragmentVasJoinTermsFreeBinding implements OnClickListener.Listener {

    /**
     * Null because the layout pulls in no included sub-bindings.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps the ids of views that take no binding expression to their slots in the bindings
        // array, here slots 9 to 16; the views in slots 0 to 8 are the bound ones that the
        // constructor clears the tags of.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.btn_close, 9);
        sViewsWithIds.put(R.id.noname1, 10);
        sViewsWithIds.put(R.id.noname2, 11);
        sViewsWithIds.put(R.id.tv_all_agree, 12);
        sViewsWithIds.put(R.id.tv_all_agree_description, 13);
        sViewsWithIds.put(R.id.noname4, 14);
        sViewsWithIds.put(R.id.rv_terms, 15);
        sViewsWithIds.put(R.id.btn_negative, 16);
    }
    // views
    @NonNull
    private final ConstraintLayout mboundView0;
    /**
     * Not exposed by the superclass because it only exists here as the target of
     * env.visibilityTermsLayout.
     */
    @NonNull
    private final ConstraintLayout mboundView2;
    // listeners
    @Nullable
    private final View.OnClickListener mCallback9;

    /**
     * Collects the layout's 17 views (array slots 0 to 16) into one array and hands it to the
     * private constructor, which casts each slot to its view type.
     */
    public FragmentVasJoinTermsFreeBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 17, sIncludes, sViewsWithIds));
    }
    private FragmentVasJoinTermsFreeBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 7 is the number of LiveData observer slots, ids 0 to 6, used by
        // updateLiveDataRegistration and onFieldChange.
        super(bindingComponent, root, 7
            , (Button) bindings[16]
            , (Button) bindings[8]
            , (CheckBox) bindings[7]
            , (ImageButton) bindings[9]
            , (Space) bindings[10]
            , (View) bindings[11]
            , (View) bindings[14]
            , (RelativeLayout) bindings[6]
            , (RecyclerView) bindings[15]
            , (TextView) bindings[12]
            , (TextView) bindings[13]
            , (TextView) bindings[1]
            , (TextView) bindings[4]
            , (TextView) bindings[3]
            , (TextView) bindings[5]
            );
        // Clears the tags on the bound views once their references are taken, so the views keep no
        // binding marker after mapping.
        this.btnAgree.setTag(null);
        this.cbAllAgree.setTag(null);
        this.mboundView0 = (ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView2 = (ConstraintLayout) bindings[2];
        this.mboundView2.setTag(null);
        this.layoutAllAgree.setTag(null);
        this.tvGnbTitle.setTag(null);
        this.tvServiceDescription.setTag(null);
        this.tvServiceName.setTag(null);
        this.tvSubTitle.setTag(null);
        setRootTag(root);
        // listeners
        mCallback9 = new OnClickListener(this, 1);
        // Runs after mCallback9 is created so the first pass can attach it to layoutAllAgree.
        invalidateAll();
    }

    /**
     * Replaces rather than ORs the flags with the bit that means a full rebind. Every mask tested
     * in executeBindings includes 0x200, so the next pass re-reads every value and attaches the
     * click listener.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x200L;
        }
        requestRebind();
    }

    /**
     * The flags are read under the same lock the setters and change handlers use, so a bit set on
     * another thread is seen here.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Generic entry point for setting a variable by id: id 6 goes to setModel and id 3 to setEnv.
     * Any other id returns false, so the caller knows this binding did not take the variable. A
     * value of the wrong type for a matched id throws ClassCastException from the cast.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (6 == variableId) {
            setModel((VasJoinTermsViewModel) variable);
        }
        else if (3 == variableId) {
            setEnv((VasFreeTermsEnvViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Marks bit 0x80 so that both model-derived views, the title and the checkbox, are re-read on
     * the next pass. Env-derived views are not touched, because 0x80 is outside the 0x36d mask.
     */
    @Override
    public void setModel(@Nullable VasJoinTermsViewModel Model) {
        this.mModel = Model;
        synchronized(this) {
            mDirtyFlags |= 0x80L;
        }
        notifyPropertyChanged(6);
        super.requestRebind();
    }
    /**
     * Marks bit 0x100, which is covered by each env mask (0x301, 0x304, 0x308, 0x320, 0x340) but
     * by none of the model masks. Swapping env therefore re-reads all five env values and leaves
     * the title and checkbox alone.
     */
    @Override
    public void setEnv(@Nullable VasFreeTermsEnvViewModel Env) {
        this.mEnv = Env;
        synchronized(this) {
            mDirtyFlags |= 0x100L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }

    /**
     * Called when an observed LiveData emits. localFieldId is the slot passed to
     * updateLiveDataRegistration, so slot 1 is the model's title and slot 4 is isAllAgree; the
     * mapping is listed in the flag comment at the end. An unknown slot returns false and nothing
     * is marked dirty.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeEnvVisibilityTermsLayout((LiveData<Integer>) object, fieldId);
            case 1 :
                return onChangeModelGnbTitle((LiveData<String>) object, fieldId);
            case 2 :
                return onChangeEnvVasDescription((LiveData<TextStyle>) object, fieldId);
            case 3 :
                return onChangeEnvBottomButton((LiveData<ButtonStyle>) object, fieldId);
            case 4 :
                return onChangeModelIsAllAgree((LiveData<Boolean>) object, fieldId);
            case 5 :
                return onChangeEnvVasName((LiveData<TextStyle>) object, fieldId);
            case 6 :
                return onChangeEnvVasPrice((LiveData<TextStyle>) object, fieldId);
        }
        return false;
    }
    /**
     * Only fieldId 0, a change of the LiveData's value itself, sets the bit and returns true; any
     * other fieldId returns false and leaves the flags unchanged. The six handlers below follow
     * the same pattern, each with its own bit.
     */
    private boolean onChangeEnvVisibilityTermsLayout(LiveData<Integer> EnvVisibilityTermsLayout, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeModelGnbTitle(LiveData<String> ModelGnbTitle, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeEnvVasDescription(LiveData<TextStyle> EnvVasDescription, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeEnvBottomButton(LiveData<ButtonStyle> EnvBottomButton, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeModelIsAllAgree(LiveData<Boolean> ModelIsAllAgree, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeEnvVasName(LiveData<TextStyle> EnvVasName, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeEnvVasPrice(LiveData<TextStyle> EnvVasPrice, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }

    /**
     * Runs the pending rebind. For example, if only the title LiveData emitted, the flags hold
     * 0x2, which passes the 0x292 and 0x282 tests but fails 0x290 and 0x36d. Only
     * modelGnbTitleValue is read and only tvGnbTitle is set.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The flags are copied and zeroed in one locked step, so a change that arrives while views
        // are being updated sets a fresh bit for the next pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        String modelGnbTitleValue = null;
        boolean modelIsAllAgreeValue = false;
        int envVisibilityTermsLayoutValue = 0;
        int envVasDescriptionValueSize = 0;
        CharSequence envVasDescriptionValueText = null;
        FontStyle envVasDescriptionValueStyle = null;
        ColorStateList envVasDescriptionValueColor = null;
        int envBottomButtonValueHeight = 0;
        ColorStateList envBottomButtonValueColor = null;
        CharSequence envBottomButtonValueTextStyleText = null;
        FontStyle envBottomButtonValueTextStyleStyle = null;
        ColorStateList envBottomButtonValueTextStyleColor = null;
        int envBottomButtonValueTextStyleSize = 0;
        int envVasNameValueSize = 0;
        ColorStateList envVasNameValueColor = null;
        FontStyle envVasNameValueStyle = null;
        CharSequence envVasNameValueText = null;
        CharSequence envVasPriceValueText = null;
        FontStyle envVasPriceValueStyle = null;
        ColorStateList envVasPriceValueColor = null;
        int envVasPriceValueSize = 0;
        // Locals hold the defaults (null, false, 0) for any value whose group is not dirty; those
        // defaults are never written to a view, because the write-out below tests the same masks.
        BaseJoinTermViewModel model = mModel;
        VasFreeTermsEnvViewModel env = mEnv;

        if ((dirtyFlags & 0x292L) != 0) {

            // Re-registering on slot 1 each time the model changes moves the observer to the new
            // model's title LiveData. A null model passes null, and the title stays null.
            if ((dirtyFlags & 0x282L) != 0) {

                    // read model.getGnbTitle()
                    LiveData<String> modelGnbTitle = model != null ? model.getGnbTitle() : null;
                    updateLiveDataRegistration(1, modelGnbTitle);
                if (modelGnbTitle != null) {
                    // read model.getGnbTitle().getValue()
                    modelGnbTitleValue = modelGnbTitle.getValue();
                }
            }
            if ((dirtyFlags & 0x290L) != 0) {

                    // read model.isAllAgree()
                    LiveData<Boolean> modelIsAllAgree = model != null ? model.isAllAgree() : null;
                    // A null LiveData or a null value unboxes to false, so a missing model shows
                    // the checkbox unchecked.
                    updateLiveDataRegistration(4, modelIsAllAgree);

                    // read safeUnbox(model.isAllAgree().getValue())
                    modelIsAllAgreeValue = ViewDataBinding.safeUnbox(modelIsAllAgree != null ? modelIsAllAgree.getValue() : null);
            }
        }
        // 0x36d is the OR of the five env masks, so this block is skipped entirely unless some env
        // value or env itself changed, or a full rebind is pending.
        if ((dirtyFlags & 0x36dL) != 0) {

            if ((dirtyFlags & 0x301L) != 0) {

                    // read env.getVisibilityTermsLayout()
                    LiveData<Integer> envVisibilityTermsLayout = env != null ? env.getVisibilityTermsLayout() : null;
                    // A null env or a null value unboxes to 0, which is View.VISIBLE, so the terms
                    // layout is shown by default.
                    updateLiveDataRegistration(0, envVisibilityTermsLayout);

                    // read safeUnbox(env.getVisibilityTermsLayout().getValue())
                    envVisibilityTermsLayoutValue = ViewDataBinding.safeUnbox(envVisibilityTermsLayout != null ? envVisibilityTermsLayout.getValue() : null);
            }
            if ((dirtyFlags & 0x304L) != 0) {

                    // read env.getVasDescription()
                    LiveData<TextStyle> envVasDescription = env != null ? env.getVasDescription() : null;
                    updateLiveDataRegistration(2, envVasDescription);

                    // read env.getVasDescription().getValue()
                    TextStyle envVasDescriptionValue = envVasDescription != null ? envVasDescription.getValue() : null;
                // A null style leaves size 0, text null, and style and color null; these are still
                // pushed to the service description view on this pass.
                if (envVasDescriptionValue != null) {
                    envVasDescriptionValueSize = envVasDescriptionValue.getSize();
                    envVasDescriptionValueText = envVasDescriptionValue.getText();
                    envVasDescriptionValueStyle = envVasDescriptionValue.getStyle();
                    envVasDescriptionValueColor = envVasDescriptionValue.getColor();
                }
            }
            if ((dirtyFlags & 0x308L) != 0) {

                    // read env.getBottomButton()
                    LiveData<ButtonStyle> envBottomButton = env != null ? env.getBottomButton() : null;
                    updateLiveDataRegistration(3, envBottomButton);

                    // read env.getBottomButton().getValue()
                    ButtonStyle envBottomButtonValue = envBottomButton != null ? envBottomButton.getValue() : null;
                    // The button's text style is nested inside the button style, so a null button
                    // value also leaves every text field at its default.
                    TextStyle envBottomButtonValueTextStyle = null;
                if (envBottomButtonValue != null) {
                    envBottomButtonValueHeight = envBottomButtonValue.getHeight();
                    envBottomButtonValueTextStyle = envBottomButtonValue.getTextStyle();
                    envBottomButtonValueColor = envBottomButtonValue.getColor();
                }
                if (envBottomButtonValueTextStyle != null) {
                    envBottomButtonValueTextStyleText = envBottomButtonValueTextStyle.getText();
                    envBottomButtonValueTextStyleStyle = envBottomButtonValueTextStyle.getStyle();
                    envBottomButtonValueTextStyleColor = envBottomButtonValueTextStyle.getColor();
                    envBottomButtonValueTextStyleSize = envBottomButtonValueTextStyle.getSize();
                }
            }
            if ((dirtyFlags & 0x320L) != 0) {

                    // read env.getVasName()
                    LiveData<TextStyle> envVasName = env != null ? env.getVasName() : null;
                    updateLiveDataRegistration(5, envVasName);

                    // read env.getVasName().getValue()
                    TextStyle envVasNameValue = envVasName != null ? envVasName.getValue() : null;
                if (envVasNameValue != null) {
                    envVasNameValueSize = envVasNameValue.getSize();
                    envVasNameValueColor = envVasNameValue.getColor();
                    envVasNameValueStyle = envVasNameValue.getStyle();
                    envVasNameValueText = envVasNameValue.getText();
                }
            }
            if ((dirtyFlags & 0x340L) != 0) {

                    // read env.getVasPrice()
                    LiveData<TextStyle> envVasPrice = env != null ? env.getVasPrice() : null;
                    updateLiveDataRegistration(6, envVasPrice);

                    // read env.getVasPrice().getValue()
                    TextStyle envVasPriceValue = envVasPrice != null ? envVasPrice.getValue() : null;
                if (envVasPriceValue != null) {
                    envVasPriceValueText = envVasPriceValue.getText();
                    envVasPriceValueStyle = envVasPriceValue.getStyle();
                    envVasPriceValueColor = envVasPriceValue.getColor();
                    envVasPriceValueSize = envVasPriceValue.getSize();
                }
            }
        }
        // batch finished

        if ((dirtyFlags & 0x308L) != 0) {
            // The button gets six properties from one ButtonStyle: height and background tint from
            // the button style, and text, size, color and font from its nested text style.
            BindAdapters.layoutHeight(this.btnAgree, envBottomButtonValueHeight);
            TextViewBindingAdapter.setText(this.btnAgree, envBottomButtonValueTextStyleText);
            BindAdapters.setTextSize(this.btnAgree, envBottomButtonValueTextStyleSize);
            BindAdapters.setTextColor(this.btnAgree, envBottomButtonValueTextStyleColor);
            BindAdapters.setTextFontStyle(this.btnAgree, envBottomButtonValueTextStyleStyle);
            BindAdapters.setBackgroundTint(this.btnAgree, envBottomButtonValueColor);
        }
        if ((dirtyFlags & 0x290L) != 0) {
            // The checkbox only shows the model's isAllAgree value; it is changed by the row click
            // going through the model, and the result comes back here through slot 4.
            CompoundButtonBindingAdapter.setChecked(this.cbAllAgree, modelIsAllAgreeValue);
        }
        if ((dirtyFlags & 0x301L) != 0) {
            // Receives the env Integer as a raw View visibility constant.
            this.mboundView2.setVisibility(envVisibilityTermsLayoutValue);
        }
        if ((dirtyFlags & 0x200L) != 0) {
            // Attached only on a full rebind. The listener reads mModel at click time, so a later
            // setModel needs no re-attach.
            this.layoutAllAgree.setOnClickListener(mCallback9);
        }
        // Reached for bit 0x2, 0x80 or 0x200, so a new model whose title is null clears the
        // previous text.
        if ((dirtyFlags & 0x282L) != 0) {
            TextViewBindingAdapter.setText(this.tvGnbTitle, modelGnbTitleValue);
        }
        if ((dirtyFlags & 0x304L) != 0) {
            TextViewBindingAdapter.setText(this.tvServiceDescription, envVasDescriptionValueText);
            BindAdapters.setTextSize(this.tvServiceDescription, envVasDescriptionValueSize);
            BindAdapters.setTextColor(this.tvServiceDescription, envVasDescriptionValueColor);
            BindAdapters.setTextFontStyle(this.tvServiceDescription, envVasDescriptionValueStyle);
        }
        if ((dirtyFlags & 0x320L) != 0) {
            TextViewBindingAdapter.setText(this.tvServiceName, envVasNameValueText);
            BindAdapters.setTextSize(this.tvServiceName, envVasNameValueSize);
            BindAdapters.setTextColor(this.tvServiceName, envVasNameValueColor);
            BindAdapters.setTextFontStyle(this.tvServiceName, envVasNameValueStyle);
        }
        if ((dirtyFlags & 0x340L) != 0) {
            // tvSubTitle shows the env vasPrice style, not a title from the model.
            TextViewBindingAdapter.setText(this.tvSubTitle, envVasPriceValueText);
            BindAdapters.setTextSize(this.tvSubTitle, envVasPriceValueSize);
            BindAdapters.setTextColor(this.tvSubTitle, envVasPriceValueColor);
            BindAdapters.setTextFontStyle(this.tvSubTitle, envVasPriceValueStyle);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , View callbackArg_0) {
        // model
        BaseJoinTermViewModel model = mModel;

        // Silently does nothing until a model is set or while the model returns no isAllAgree
        // LiveData; sourceId is not checked because this binding creates only one callback.
        if (model != null) {
            // model.isAllAgree
            LiveData<Boolean> modelIsAllAgree = model.isAllAgree();
            if (modelIsAllAgree != null) {
                // toggles between agreeing to and declining all terms
                if (androidx.databinding.ViewDataBinding.safeUnbox(modelIsAllAgree.getValue())) {
                    model.processAllDisagree();
                } else {
                    model.processAllAgree();
                }
            }
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): env.visibilityTermsLayout
        flag 1 (0x2L): model.gnbTitle
        flag 2 (0x4L): env.vasDescription
        flag 3 (0x8L): env.bottomButton
        flag 4 (0x10L): model.isAllAgree
        flag 5 (0x20L): env.vasName
        flag 6 (0x40L): env.vasPrice
        flag 7 (0x80L): model
        flag 8 (0x100L): env
        flag 9 (0x200L): null
    flag mapping end*/
}
