/*
 * Declares the binding for a site detail layout: final fields hold six views passed in by a
 * subclass, a bindable field holds the view model, and static factories inflate the layout or bind
 * an existing view. The overloads without a component argument pass DataBindingUtil's default
 * component to the deprecated overloads that take one. Those call inflateInternal or bind with
 * R.layout.fragment_pass_login_main_site_detail.
 */
package com.priralio.smartotp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.priralio.smartotp.R;
import com.priralio.smartotp.ui.common.fontViews.PassButton;
import com.priralio.smartotp.ui.common.fontViews.PassTextView;
import com.priralio.smartotp.ui.viewmodel.passlogin.PassLoginMainSiteDetailViewModel;

/**
 * 사이트 상세 페이지 바인딩
 */
public abstract class FragmentPassLoginMainSiteDetailBinding extends ViewDataBinding {

    @NonNull
    public final PassButton actionButton;
    @NonNull
    public final ImageView logoImage;
    @NonNull
    public final RecyclerView siteList;
    @NonNull
    public final PassTextView subtitleText;

    /**
     * Written by the subclass's setModel; assigning it directly would skip the dirty flags and
     * rebinding.
     */
    @Bindable
    protected PassLoginMainSiteDetailViewModel mModel;

    @NonNull
    public final PassTextView siteNameText;

    @NonNull
    public final PassTextView titleText;

    /**
     * _localFieldCount sets how many observable slots the base class keeps. The view arguments
     * must arrive in the order the subclass casts them from its bindings array.
     */
    protected FragmentPassLoginMainSiteDetailBinding(Object _bindingComponent, View _root, int _localFieldCount
        , PassButton actionButton, ImageView logoImage, RecyclerView siteList, PassTextView subtitleText
        , PassTextView siteNameText, PassTextView titleText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.actionButton = actionButton;
        this.logoImage = logoImage;
        this.siteList = siteList;
        this.subtitleText = subtitleText;
        this.siteNameText = siteNameText;
        this.titleText = titleText;
    }

    //region getter, setter
    @Nullable
    public PassLoginMainSiteDetailViewModel getModel() {
        return mModel;
    }

    /**
     * Implementations store the model in mModel and schedule a rebind.
     */
    public abstract void setModel(@Nullable PassLoginMainSiteDetailViewModel Model);

    //endregion


    @NonNull
    public static FragmentPassLoginMainSiteDetailBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent and without attaching, so the caller is responsible for adding
        // the root view somewhere.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    public static FragmentPassLoginMainSiteDetailBinding bind(@NonNull View view) {
        // For a view already inflated from fragment_pass_login_main_site_detail; it attaches this
        // binding type instead of inflating a new layout.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static FragmentPassLoginMainSiteDetailBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static FragmentPassLoginMainSiteDetailBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object dummy) {
        // A null root with attachToRoot false means the root's layout params aren't resolved
        // against any parent.
        return ViewDataBinding.<FragmentPassLoginMainSiteDetailBinding>inflateInternal(inflater, R.layout.fragment_pass_login_main_site_detail, null, false, dummy);
    }

    @Deprecated
    public static FragmentPassLoginMainSiteDetailBinding bind(@NonNull View view, @Nullable Object dummy) {
        // The cast relies on bind having produced this layout's binding for the given layout id.
        return (FragmentPassLoginMainSiteDetailBinding)bind(dummy, view, R.layout.fragment_pass_login_main_site_detail);
    }

    @Deprecated
    @NonNull
    public static FragmentPassLoginMainSiteDetailBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object dummy) {
        // The flexible form: with a root and attachToRoot true, the inflated layout is added to
        // that root.
        return ViewDataBinding.<FragmentPassLoginMainSiteDetailBinding>inflateInternal(inflater, R.layout.fragment_pass_login_main_site_detail, root, attachToRoot, dummy);
    }
}
