package com.priralio.smartotp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.priralio.smartotp.R;
import com.priralio.smartotp.ui.viewmodel.passlogin.PassLoginMainSiteListViewModel;

/**
 * Binding for fragment_pass_login_site_list. The list, the error box and its refresh button are
 * driven by PassLoginMainSiteListFragment.
 */
public abstract class FragmentPassLoginSiteListBinding extends ViewDataBinding {
  @NonNull
  public final RecyclerView rvSiteList;

  @NonNull
  public final LinearLayout llErrorContainer;

  @NonNull
  public final Button btnRefresh;

  /**
   * Read back through getModel. A new value reaches the views with the next binding pass.
   */
  @Bindable
  protected PassLoginMainSiteListViewModel mModel;

  protected FragmentPassLoginSiteListBinding(Object _bindingComponent, View _root, int _localFieldCount, RecyclerView rvSiteList, LinearLayout llErrorContainer, Button btnRefresh) {
    super(_bindingComponent, _root, _localFieldCount);
    this.rvSiteList = rvSiteList;
    this.llErrorContainer = llErrorContainer;
    this.btnRefresh = btnRefresh;
  }

  public abstract void setModel(@Nullable PassLoginMainSiteListViewModel model);

  @Nullable
  public PassLoginMainSiteListViewModel getModel() {
    return mModel;
  }

  @NonNull
  public static FragmentPassLoginSiteListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentPassLoginSiteListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentPassLoginSiteListBinding>inflateInternal(inflater, R.layout.fragment_pass_login_site_list, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentPassLoginSiteListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentPassLoginSiteListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentPassLoginSiteListBinding>inflateInternal(inflater, R.layout.fragment_pass_login_site_list, null, false, component);
  }

  /**
   * The cast assumes the view was inflated from fragment_pass_login_site_list.
   */
  public static FragmentPassLoginSiteListBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentPassLoginSiteListBinding bind(@NonNull View view,
      @Nullable Object component) {
    return (FragmentPassLoginSiteListBinding)bind(component, view, R.layout.fragment_pass_login_site_list);
  }
}
