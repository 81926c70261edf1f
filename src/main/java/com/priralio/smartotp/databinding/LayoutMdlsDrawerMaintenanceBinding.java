package com.priralio.smartotp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.priralio.smartotp.R;

/**
 * Binding for layout_mdls_drawer_maintenance, a static notice with no variables.
 */
public abstract class LayoutMdlsDrawerMaintenanceBinding extends ViewDataBinding {
  protected LayoutMdlsDrawerMaintenanceBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  @NonNull
  public static LayoutMdlsDrawerMaintenanceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static LayoutMdlsDrawerMaintenanceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<LayoutMdlsDrawerMaintenanceBinding>inflateInternal(inflater, R.layout.layout_mdls_drawer_maintenance, root, attachToRoot, component);
  }

  @NonNull
  public static LayoutMdlsDrawerMaintenanceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static LayoutMdlsDrawerMaintenanceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<LayoutMdlsDrawerMaintenanceBinding>inflateInternal(inflater, R.layout.layout_mdls_drawer_maintenance, null, false, component);
  }

  /**
   * The cast assumes the view was inflated from layout_mdls_drawer_maintenance.
   */
  public static LayoutMdlsDrawerMaintenanceBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static LayoutMdlsDrawerMaintenanceBinding bind(@NonNull View view,
      @Nullable Object component) {
    return (LayoutMdlsDrawerMaintenanceBinding)bind(component, view, R.layout.layout_mdls_drawer_maintenance);
  }
}
