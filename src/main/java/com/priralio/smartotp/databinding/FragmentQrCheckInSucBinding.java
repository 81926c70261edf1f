/*
 * Holds direct references to the thirteen views of layout fragment_qr_check_in_suc and to the
 * bound QRCheckInAuthViewModel, and offers static bind and inflate entry points that return this
 * type. Each overload without a component argument supplies DataBindingUtil.getDefaultComponent()
 * and forwards to a deprecated overload. That overload passes R.layout.fragment_qr_check_in_suc to
 * ViewDataBinding's bind or inflateInternal and casts the result. The class is abstract: a
 * subclass supplies the views through the protected constructor and implements setModel, while
 * getModel reads the shared protected field.
 */
package com.priralio.smartotp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.priralio.smartotp.R;
import com.priralio.smartotp.ui.viewmodel.qrcheckin.QRCheckInAuthViewModel;

/**
 * fragment_qr_check_in_suc.xml DataBindingUtil 사용을 위한 바인딩 클래스 생성.
 */
@SuppressWarnings("deprecation")
public abstract class FragmentQrCheckInSucBinding extends ViewDataBinding {
    /**
     * Every view field is final and assigned once in the constructor, so adding, removing or
     * retyping a view in the layout has to be matched in both this field list and the constructor
     * parameters.
     */
    @NonNull
    public final Button firstButton;
    @NonNull
    public final Button secondButton;
    @NonNull
    public final ConstraintLayout qrLayout;
    @NonNull
    public final ImageButton cancelButton;
    @NonNull
    public final ImageView qrImage;
    @NonNull
    public final TextView firstLabel;
    @NonNull
    public final TextView secondLabel;
    @NonNull
    public final TextView remainTimeText;
    @NonNull
    public final TextView thirdLabel;
    @NonNull
    public final TextView fourthLabel;
    @NonNull
    public final TextView fifthLabel;
    @NonNull
    public final Space spaceTitleRight;
    @NonNull
    public final TextView titleText;

    /**
     * Written by the subclass's setModel and returned by getModel; it stays null until a model is
     * set, and FragmentQrCheckInSucBindingImpl.executeBindings then pushes null, false or GONE to
     * the views.
     */
    @Bindable
    protected QRCheckInAuthViewModel model;

    /**
     * _bindingComponent and _root go straight to ViewDataBinding, and _localFieldCount sets how
     * many observable slots the binding may register; callers pass the views by position, so the
     * parameter order must match the assignments below.
     */
    @SuppressWarnings("unchecked")
    protected FragmentQrCheckInSucBinding(
    		Object _bindingComponent, View _root, int _localFieldCount
    	,	Button firstButton
    	,	Button secondButton
    	,	ConstraintLayout qrLayout
    	,	ImageButton cancelButton
    	,	ImageView qrImage
    	,	TextView firstLabel
    	,	TextView secondLabel
    	,	TextView remainTimeText
    	,	TextView thirdLabel
    	,	TextView fourthLabel
    	,	TextView fifthLabel
    	,	Space spaceTitleRight
    	,	TextView titleText
    	) {
        super(_bindingComponent, _root, _localFieldCount);

        this.firstButton = firstButton;
        this.secondButton = secondButton;
        this.qrLayout = qrLayout;
        this.cancelButton = cancelButton;
        this.qrImage = qrImage;
        this.firstLabel = firstLabel;
        this.secondLabel = secondLabel;
        this.remainTimeText = remainTimeText;
        this.thirdLabel = thirdLabel;
        this.fourthLabel = fourthLabel;
        this.fifthLabel = fifthLabel;
        this.spaceTitleRight = spaceTitleRight;
        this.titleText = titleText;
    }

    /**
     * In FragmentQrCheckInSucBindingImpl this stores the model, raises the model's dirty bit and
     * requests a rebind.
     */
    public abstract void setModel(@Nullable QRCheckInAuthViewModel model);

    @Nullable
    public QRCheckInAuthViewModel getModel() {
        return model;
    }

    /**
     * Wraps a view that is already inflated instead of inflating a new one, using the process-wide
     * default component.
     */
    public static FragmentQrCheckInSucBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static FragmentQrCheckInSucBinding inflate(@NonNull LayoutInflater inflater
    	,	@Nullable ViewGroup root
    	,	boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot,
        		DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static FragmentQrCheckInSucBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static FragmentQrCheckInSucBinding bind(@NonNull View view
    	,	@Nullable Object bindingComponent) {
        // The cast assumes ViewDataBinding hands back the binding for this layout id.
        return (FragmentQrCheckInSucBinding) bind(bindingComponent, view, R.layout.fragment_qr_check_in_suc);
    }

    @Deprecated
    @NonNull
    public static FragmentQrCheckInSucBinding inflate(@NonNull LayoutInflater inflater
    	,	@Nullable ViewGroup root
    	,	boolean attachToRoot
    	,	@Nullable Object bindingComponent) {
        return (FragmentQrCheckInSucBinding)inflateInternal(inflater, R.layout.fragment_qr_check_in_suc, root, attachToRoot, bindingComponent);
    }

    @Deprecated
    @NonNull
    public static FragmentQrCheckInSucBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object bindingComponent) {
        // A null root with attachToRoot false means the new view has no parent and gets no layout
        // params from one.
        return (FragmentQrCheckInSucBinding)inflateInternal(inflater, R.layout.fragment_qr_check_in_suc, null, false, bindingComponent);
    }
}
