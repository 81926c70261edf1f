package com.priralio.smartotp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.priralio.smartotp.R;
import com.priralio.smartotp.ui.viewmodel.mdls.MdlsInfoViewModel;

/**
 * Binding for layout_mdls_info_abnormal, shown by fragment_mdls_info when the licence can't be
 * used. Its buttons are wired by MdlsInfoFragment.
 */
public abstract class LayoutMdlsInfoAbnormalBinding extends ViewDataBinding {
  @NonNull
  public final Button btnActionAbnormalRevoke;

  @NonNull
  public final Button btnActionAbnormalInquiry;

  /**
   * Read back through getModel. A new value reaches the views with the next binding pass.
   */
  @Bindable
  protected MdlsInfoViewModel mModel;

  protected LayoutMdlsInfoAbnormalBinding(Object _bindingComponent, View _root, int _localFieldCount, Button btnActionAbnormalRevoke, Button btnActionAbnormalInquiry) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnActionAbnormalRevoke = btnActionAbnormalRevoke;
    this.btnActionAbnormalInquiry = btnActionAbnormalInquiry;
  }

  public abstract void setModel(@Nullable MdlsInfoViewModel model);

  @Nullable
  public MdlsInfoViewModel getModel() {
    return mModel;
  }

  @NonNull
  public static LayoutMdlsInfoAbnormalBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static LayoutMdlsInfoAbnormalBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<LayoutMdlsInfoAbnormalBinding>inflateInternal(inflater, R.layout.layout_mdls_info_abnormal, root, attachToRoot, component);
  }

  @NonNull
  public static LayoutMdlsInfoAbnormalBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static LayoutMdlsInfoAbnormalBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<LayoutMdlsInfoAbnormalBinding>inflateInternal(inflater, R.layout.layout_mdls_info_abnormal, null, false, component);
  }

  /**
   * The cast assumes the view was inflated from layout_mdls_info_abnormal.
   */
  public static LayoutMdlsInfoAbnormalBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static LayoutMdlsInfoAbnormalBinding bind(@NonNull View view,
      @Nullable Object component) {
    return (LayoutMdlsInfoAbnormalBinding)bind(component, view, R.layout.layout_mdls_info_abnormal);
  }
}
