/*
 * Holds direct references to the thirteen views of layout fragment_qr_check_in_terms and to the
 * bound QRCheckInBaseTermsViewModel in mModel; the views include a RecyclerView, a CheckBox and
 * two divider Views. The static bind and inflate overloads without a component argument pass
 * DataBindingUtil.getDefaultComponent() to deprecated overloads. Those overloads hand
 * R.layout.fragment_qr_check_in_terms to ViewDataBinding and cast the result to this type. The
 * views come in through the protected constructor of a subclass, which also implements setModel,
 * while getModel returns mModel.
 */
package com.priralio.smartotp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.priralio.smartotp.R;
import com.priralio.smartotp.ui.viewmodel.qrcheckin.QRCheckInBaseTermsViewModel;

/**
 * fragment_qr_check_in_terms.xml DataBindingUtil 사용을 위한 바인딩 클래스 생성.
 */
@SuppressWarnings("deprecation")
public abstract class FragmentQrCheckInTermsBinding extends ViewDataBinding {
    /**
     * All view fields are final and set once by the constructor; dividerTop and dividerBottom are
     * typed as plain View, so only the View API is available on them.
     */
    @NonNull
    public final Button firstButton;
    @NonNull
    public final Button confirmButton;
    @NonNull
    public final CheckBox agreeCheckBox;
    @NonNull
    public final ImageButton cancelButton;
    @NonNull
    public final Space spaceTitleLeft;
    @NonNull
    public final View dividerTop;
    @NonNull
    public final View dividerBottom;
    @NonNull
    public final RelativeLayout termsLayout;
    @NonNull
    public final RecyclerView termsList;
    @NonNull
    public final TextView firstTermsText;
    @NonNull
    public final TextView secondTermsText;
    @NonNull
    public final TextView subtitleText;
    @NonNull
    public final TextView titleText;

    /**
     * Named mModel here, unlike model in FragmentQrCheckInSucBinding; a subclass's setModel writes
     * it and getModel returns it, and it is null until then.
     */
    @Bindable
    protected QRCheckInBaseTermsViewModel mModel;

    /**
     * The views are stored in parameter order, so callers have to pass them in exactly this order;
     * _localFieldCount tells ViewDataBinding how many observable slots a subclass may register.
     */
    @SuppressWarnings("unchecked")
    protected FragmentQrCheckInTermsBinding(
    		Object _bindingComponent, View _root, int _localFieldCount
    	,	Button firstButton
    	,	Button confirmButton
    	,	CheckBox agreeCheckBox
    	,	ImageButton cancelButton
    	,	Space spaceTitleLeft
    	,	View dividerTop
    	,	View dividerBottom
    	,	RelativeLayout termsLayout
    	,	RecyclerView termsList
    	,	TextView firstTermsText
    	,	TextView secondTermsText
    	,	TextView subtitleText
    	,	TextView titleText
    	) {
        super(_bindingComponent, _root, _localFieldCount);

        this.firstButton = firstButton;
        this.confirmButton = confirmButton;
        this.agreeCheckBox = agreeCheckBox;
        this.cancelButton = cancelButton;
        this.spaceTitleLeft = spaceTitleLeft;
        this.dividerTop = dividerTop;
        this.dividerBottom = dividerBottom;
        this.termsLayout = termsLayout;
        this.termsList = termsList;
        this.firstTermsText = firstTermsText;
        this.secondTermsText = secondTermsText;
        this.subtitleText = subtitleText;
        this.titleText = titleText;
    }

    public abstract void setModel(@Nullable QRCheckInBaseTermsViewModel model);

    @Nullable
    public QRCheckInBaseTermsViewModel getModel() {
        return mModel;
    }

    /**
     * Wraps a view that is already inflated instead of creating a new one, using the default
     * component.
     */
    public static FragmentQrCheckInTermsBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static FragmentQrCheckInTermsBinding inflate(@NonNull LayoutInflater inflater
    	,	@Nullable ViewGroup root
    	,	boolean attachToRoot) {
        // Same as the deprecated overload with the default component filled in; root and
        // attachToRoot are passed through unchanged.
        return inflate(inflater, root, attachToRoot,
        		DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static FragmentQrCheckInTermsBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static FragmentQrCheckInTermsBinding bind(@NonNull View view
    	,	@Nullable Object bindingComponent) {
        return (FragmentQrCheckInTermsBinding) bind(bindingComponent, view, R.layout.fragment_qr_check_in_terms);
    }

    @Deprecated
    @NonNull
    public static FragmentQrCheckInTermsBinding inflate(@NonNull LayoutInflater inflater
    	,	@Nullable ViewGroup root
    	,	boolean attachToRoot
    	,	@Nullable Object bindingComponent) {
        // The layout id fixes which layout is inflated, so the cast to this type matches what
        // inflateInternal builds for it.
        return (FragmentQrCheckInTermsBinding)inflateInternal(inflater, R.layout.fragment_qr_check_in_terms, root, attachToRoot, bindingComponent);
    }

    @Deprecated
    @NonNull
    public static FragmentQrCheckInTermsBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object bindingComponent) {
        // Inflates with no parent and without attaching, so the caller has to add the returned
        // root view to a hierarchy itself.
        return (FragmentQrCheckInTermsBinding)inflateInternal(inflater, R.layout.fragment_qr_check_in_terms, null, false, bindingComponent);
    }
}
