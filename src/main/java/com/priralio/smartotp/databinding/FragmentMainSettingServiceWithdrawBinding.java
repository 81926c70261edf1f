/*
 * Declares the typed view holder for the fragment_main_setting_service_withdraw layout. It has six
 * final view fields, a bindable model reference and a set of static factories, and the concrete
 * subclass supplies setModel and the located view instances. The inflate and bind overloads that
 * take no component fill in DataBindingUtil's default component and forward to the versions that
 * take one. Those versions resolve the binding through inflateInternal or the library's bind,
 * passing this layout id.
 */
package com.priralio.smartotp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.priralio.smartotp.R;
import com.priralio.smartotp.ui.viewmodel.setting.SettingServiceWithdrawViewModel;

public abstract class FragmentMainSettingServiceWithdrawBinding extends ViewDataBinding {

    @NonNull
    public final Button firstButton;
    @NonNull
    public final Button secondButton;
    @NonNull
    public final Button withdrawServiceButton;
    @NonNull
    public final LinearLayout linearLayout;
    @NonNull
    public final ScrollView scrollView;
    @NonNull
    public final TextView titleText;
    /**
     * Holds whatever setModel last stored, and getModel returns it as is. It stays null until a
     * model is set.
     */
    @Bindable
    protected SettingServiceWithdrawViewModel mModel;

    /**
     * _localFieldCount tells the base class how many observable fields the binding watches. The
     * views arrive already located, and the final fields keep each one fixed for the life of the
     * binding.
     */
    protected FragmentMainSettingServiceWithdrawBinding(Object _bindingComponent, View _root,
            int _localFieldCount, Button firstButton, Button secondButton, Button withdrawServiceButton,
                                                        LinearLayout linearLayout, ScrollView scrollView, TextView titleText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.firstButton = firstButton;
        this.secondButton = secondButton;
        this.withdrawServiceButton = withdrawServiceButton;
        this.linearLayout = linearLayout;
        this.scrollView = scrollView;
        this.titleText = titleText;
    }

    public abstract void setModel(@Nullable SettingServiceWithdrawViewModel model);

    @Nullable
    public SettingServiceWithdrawViewModel getModel() {
        return mModel;
    }

    /**
     * root supplies layout params for the inflated tree. With attachToRoot true, root also becomes
     * its parent.
     */
    @NonNull
    public static FragmentMainSettingServiceWithdrawBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * Inflates with no parent and no attachment, so the caller has to add getRoot() to a container
     * itself.
     */
    @NonNull
    public static FragmentMainSettingServiceWithdrawBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    /**
     * Wraps a view that is already inflated from this layout instead of inflating a new tree.
     */
    public static FragmentMainSettingServiceWithdrawBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static FragmentMainSettingServiceWithdrawBinding inflate(
            @NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot,
            @Nullable Object component) {
        return ViewDataBinding.<FragmentMainSettingServiceWithdrawBinding>inflateInternal(inflater, R.layout.fragment_main_setting_service_withdraw, root, attachToRoot, component);
    }

    @Deprecated
    @NonNull
    public static FragmentMainSettingServiceWithdrawBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable Object component) {
        return ViewDataBinding.<FragmentMainSettingServiceWithdrawBinding>inflateInternal(inflater, R.layout.fragment_main_setting_service_withdraw, null, false, component);
    }

    @Deprecated
    public static FragmentMainSettingServiceWithdrawBinding bind(@NonNull View view,
            @Nullable Object component) {
        // The base bind returns a plain ViewDataBinding, so the cast narrows it to this layout's
        // type.
        return (FragmentMainSettingServiceWithdrawBinding)bind(component, view, R.layout.fragment_main_setting_service_withdraw);
    }
}
