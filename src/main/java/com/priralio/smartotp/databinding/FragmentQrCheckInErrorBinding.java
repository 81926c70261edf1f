/*
 * Declares the views of the QR check-in error layout as final fields and holds a bindable
 * presenter, with static factories that inflate or bind that layout and cast the result to this
 * type. The concrete subclass supplies setPresenter and all binding logic. Each inflate and bind
 * path ends in an overload that takes a binding component, and the default component is used when
 * none is given.
 */
package com.priralio.smartotp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;

import com.priralio.smartotp.R;

public abstract class FragmentQrCheckInErrorBinding extends androidx.databinding.ViewDataBinding {

    @NonNull
    public final android.widget.Button btnRefresh;
    @NonNull
    public final android.widget.ImageButton btnBack;
    @NonNull
    public final android.widget.ImageView imageView;
    @NonNull
    public final android.widget.TextView textView;
    @NonNull
    public final android.widget.LinearLayout linearLayout;
    @NonNull
    public final android.widget.Space spaceTitleRight;
    @NonNull
    public final android.widget.TextView textTitle;
    /**
     * Protected so the subclass setter can assign it; getPresenter returns it as it is, which is
     * null until a presenter is set.
     */
    @Bindable
    protected com.priralio.smartotp.ui.qrcheckin.QRCheckInErrorFragment.Presenter mPresenter;

    protected FragmentQrCheckInErrorBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.widget.Button btnRefresh
        , android.widget.ImageButton btnBack
        , android.widget.ImageView imageView
        , android.widget.TextView textView
        , android.widget.LinearLayout linearLayout
        , android.widget.Space spaceTitleRight
        , android.widget.TextView textTitle
    ) {
        // _localFieldCount is the number of observable fields the subclass watches;
        // FragmentQrCheckInErrorBindingImpl passes 0.
        super(_bindingComponent, _root, _localFieldCount);
        this.btnRefresh = btnRefresh;
        this.btnBack = btnBack;
        this.imageView = imageView;
        this.textView = textView;
        this.linearLayout = linearLayout;
        this.spaceTitleRight = spaceTitleRight;
        this.textTitle = textTitle;
    }

    public abstract void setPresenter(@Nullable com.priralio.smartotp.ui.qrcheckin.QRCheckInErrorFragment.Presenter Presenter);
    @Nullable
    public com.priralio.smartotp.ui.qrcheckin.QRCheckInErrorFragment.Presenter getPresenter() {
        return mPresenter;
    }

    @NonNull
    public static FragmentQrCheckInErrorBinding inflate(@NonNull LayoutInflater inflater) {
        // Uses no parent and does not attach, so the caller must add the returned root view
        // itself.
        return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static FragmentQrCheckInErrorBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    @NonNull
    public static FragmentQrCheckInErrorBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object bindingComponent) {
        // The layout id fixes which layout is inflated, and the binding returned for it is cast to
        // this type.
        return (FragmentQrCheckInErrorBinding)androidx.databinding.ViewDataBinding.inflateInternal(inflater, R.layout.fragment_qr_check_in_error, null, false, bindingComponent);
    }
    @Deprecated
    @NonNull
    public static FragmentQrCheckInErrorBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
        // With attachToRoot true the inflated view is added to root; either way the returned
        // binding holds the inflated layout's views.
        return (FragmentQrCheckInErrorBinding)androidx.databinding.ViewDataBinding.inflateInternal(inflater, R.layout.fragment_qr_check_in_error, root, attachToRoot, bindingComponent);
    }
    public static FragmentQrCheckInErrorBinding bind(@NonNull View view) {
        // For a view already inflated from this layout, bind returns the binding for it instead of
        // inflating anything.
        return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static FragmentQrCheckInErrorBinding bind(@NonNull View view, @Nullable Object bindingComponent) {
        return (FragmentQrCheckInErrorBinding)bind(bindingComponent, view, R.layout.fragment_qr_check_in_error);
    }
}
