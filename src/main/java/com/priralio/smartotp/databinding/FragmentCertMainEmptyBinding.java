package com.priralio.smartotp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.priralio.smartotp.R;
import com.priralio.smartotp.ui.viewmodel.certification.CertEmptyViewModel;

/**
 * Binding for fragment_cert_main_empty. The back and issue views are wired by CertMainEmptyFragment.
 */
public abstract class FragmentCertMainEmptyBinding extends ViewDataBinding {
  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final RelativeLayout flIssueCertificate;

  @NonNull
  public final Button btnIssueCertificate;

  /**
   * Read back through getModel. A new value reaches the views with the next binding pass.
   */
  @Bindable
  protected CertEmptyViewModel mModel;

  protected FragmentCertMainEmptyBinding(Object _bindingComponent, View _root, int _localFieldCount, ImageView ivBack, RelativeLayout flIssueCertificate, Button btnIssueCertificate) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivBack = ivBack;
    this.flIssueCertificate = flIssueCertificate;
    this.btnIssueCertificate = btnIssueCertificate;
  }

  public abstract void setModel(@Nullable CertEmptyViewModel model);

  @Nullable
  public CertEmptyViewModel getModel() {
    return mModel;
  }

  @NonNull
  public static FragmentCertMainEmptyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentCertMainEmptyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentCertMainEmptyBinding>inflateInternal(inflater, R.layout.fragment_cert_main_empty, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentCertMainEmptyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentCertMainEmptyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentCertMainEmptyBinding>inflateInternal(inflater, R.layout.fragment_cert_main_empty, null, false, component);
  }

  /**
   * The cast assumes the view was inflated from fragment_cert_main_empty.
   */
  public static FragmentCertMainEmptyBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentCertMainEmptyBinding bind(@NonNull View view,
      @Nullable Object component) {
    return (FragmentCertMainEmptyBinding)bind(component, view, R.layout.fragment_cert_main_empty);
  }
}
