/*
 * Declares the typed view holder for the fragment_main_setting_step1_appinfo layout, exposing
 * eight views and a bindable SettingAppInfoViewModel. A subclass supplies setModel, the located
 * views and the code that turns model data into view text. The static factories either inflate the
 * layout or wrap an existing view of it. When no component is given they use DataBindingUtil's
 * default one, and they resolve through inflateInternal or bind with this layout id.
 */
package com.priralio.smartotp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.priralio.smartotp.R;
import com.priralio.smartotp.ui.viewmodel.setting.SettingAppInfoViewModel;

public abstract class FragmentMainSettingStep1AppinfoBinding extends ViewDataBinding {

    @NonNull
    public final Button firstButton;
    @NonNull
    public final Button secondButton;
    @NonNull
    public final Button btUpdate;
    @NonNull
    public final FrameLayout licenseLayout;
    @NonNull
    public final LinearLayout linearLayout;
    @NonNull
    public final TextView updateMessageText;
    @NonNull
    public final TextView titleText;
    @NonNull
    public final TextView appVersionText;

    /**
     * Read by the subclass's executeBindings to reach the version and update LiveData. While it is
     * null, both bound text views receive null text.
     */
    @Bindable
    protected SettingAppInfoViewModel mModel;

    /**
     * Each located view is stored once in a final field, so the binding never switches to another
     * view.
     */
    protected FragmentMainSettingStep1AppinfoBinding(Object _bindingComponent, View _root,
            int _localFieldCount, Button firstButton, Button secondButton, Button btUpdate, FrameLayout licenseLayout,
            LinearLayout linearLayout, TextView updateMessageText, TextView titleText, TextView appVersionText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.firstButton = firstButton;
        this.secondButton = secondButton;
        this.btUpdate = btUpdate;
        this.licenseLayout = licenseLayout;
        this.linearLayout = linearLayout;
        this.updateMessageText = updateMessageText;
        this.titleText = titleText;
        this.appVersionText = appVersionText;
    }

    /**
     * The implementation stores the model, marks it dirty and requests a rebind, so both texts
     * follow the new model.
     */
    public abstract void setModel(@Nullable SettingAppInfoViewModel model);

    @Nullable
    public SettingAppInfoViewModel getModel() {
        return mModel;
    }

    /**
     * root provides layout params. With attachToRoot true it also becomes the parent of the
     * inflated tree.
     */
    @NonNull
    public static FragmentMainSettingStep1AppinfoBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * Inflates without a parent, so the caller must attach getRoot() itself.
     */
    @NonNull
    public static FragmentMainSettingStep1AppinfoBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    /**
     * Wraps a view already inflated from this layout rather than creating a new tree.
     */
    public static FragmentMainSettingStep1AppinfoBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static FragmentMainSettingStep1AppinfoBinding inflate(
            @NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot,
            @Nullable Object component) {
        return ViewDataBinding.<FragmentMainSettingStep1AppinfoBinding>inflateInternal(inflater, R.layout.fragment_main_setting_step1_appinfo, root, attachToRoot, component);
    }

    @Deprecated
    @NonNull
    public static FragmentMainSettingStep1AppinfoBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable Object component) {
        return ViewDataBinding.<FragmentMainSettingStep1AppinfoBinding>inflateInternal(inflater, R.layout.fragment_main_setting_step1_appinfo, null, false, component);
    }

    @Deprecated
    public static FragmentMainSettingStep1AppinfoBinding bind(@NonNull View view,
            @Nullable Object component) {
        // The base bind returns ViewDataBinding, so the result is cast to this layout's type.
        return (FragmentMainSettingStep1AppinfoBinding)bind(component, view, R.layout.fragment_main_setting_step1_appinfo);
    }
}
