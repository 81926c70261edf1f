package com.priralio.smartotp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.priralio.smartotp.R;

/**
 * Binding for layout_mdls_info_verify_complete, shown by fragment_mdls_info after an offline check.
 * Its button is wired by MdlsInfoFragment.
 */
public abstract class LayoutMdlsInfoVerifyCompleteBinding extends ViewDataBinding {
  @NonNull
  public final Button btnActionVerifyComp;

  protected LayoutMdlsInfoVerifyCompleteBinding(Object _bindingComponent, View _root, int _localFieldCount, Button btnActionVerifyComp) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnActionVerifyComp = btnActionVerifyComp;
  }

  @NonNull
  public static LayoutMdlsInfoVerifyCompleteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static LayoutMdlsInfoVerifyCompleteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<LayoutMdlsInfoVerifyCompleteBinding>inflateInternal(inflater, R.layout.layout_mdls_info_verify_complete, root, attachToRoot, component);
  }

  @NonNull
  public static LayoutMdlsInfoVerifyCompleteBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static LayoutMdlsInfoVerifyCompleteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<LayoutMdlsInfoVerifyCompleteBinding>inflateInternal(inflater, R.layout.layout_mdls_info_verify_complete, null, false, component);
  }

  /**
   * The cast assumes the view was inflated from layout_mdls_info_verify_complete.
   */
  public static LayoutMdlsInfoVerifyCompleteBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static LayoutMdlsInfoVerifyCompleteBinding bind(@NonNull View view,
      @Nullable Object component) {
    return (LayoutMdlsInfoVerifyCompleteBinding)bind(component, view, R.layout.layout_mdls_info_verify_complete);
  }
}
