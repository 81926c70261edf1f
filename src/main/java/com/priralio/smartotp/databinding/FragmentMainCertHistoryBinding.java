/*
 * Declares typed handles to two images and the RecyclerView of the fragment_main_cert_history
 * layout, plus a CertNotiListViewModel slot that subclasses fill in setModel. The inflate and bind
 * overloads without a component pass DataBindingUtil's default component to the matching overload.
 * That overload hands the layout id to ViewDataBinding, so every route produces a binding for the
 * same layout.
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
import com.priralio.smartotp.ui.viewmodel.certification.CertNotiListViewModel;

public abstract class FragmentMainCertHistoryBinding extends ViewDataBinding {
  @NonNull
  public final ImageView emptyImage;

  @NonNull
  public final ImageView historyIcon;

  @NonNull
  public final RecyclerView historyList;

  /**
   * Last model passed to setModel; getModel returns it and may return null.
   */
  @Bindable
  protected CertNotiListViewModel model;

  /**
   * Receives views that are already located; _localFieldCount is passed through to ViewDataBinding
   * as the number of observable sources tracked.
   */
  protected FragmentMainCertHistoryBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ImageView emptyImage, ImageView historyIcon, RecyclerView historyList) {
    super(_bindingComponent, _root, _localFieldCount);
    this.emptyImage = emptyImage;
    this.historyIcon = historyIcon;
    this.historyList = historyList;
  }

  public abstract void setModel(@Nullable CertNotiListViewModel model);

  @Nullable
  public CertNotiListViewModel getModel() {
    return model;
  }

  @NonNull
  public static FragmentMainCertHistoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static FragmentMainCertHistoryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentMainCertHistoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // When root is non-null it supplies layout params for the inflated tree, and attachToRoot
    // decides whether the tree is also added to root.
    return ViewDataBinding.<FragmentMainCertHistoryBinding>inflateInternal(inflater, R.layout.fragment_main_cert_history, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static FragmentMainCertHistoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentMainCertHistoryBinding>inflateInternal(inflater, R.layout.fragment_main_cert_history, null, false, component);
  }

  public static FragmentMainCertHistoryBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentMainCertHistoryBinding bind(@NonNull View view,
      @Nullable Object component) {
    // Wraps a view tree that was already inflated from fragment_main_cert_history instead of
    // inflating a new one.
    return (FragmentMainCertHistoryBinding)bind(component, view, R.layout.fragment_main_cert_history);
  }
}
