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
import com.priralio.smartotp.ui.viewmodel.certification.CertDeleteViewModel;

/**
 * Binding for fragment_cert_main_delete. The two buttons are wired by CertMainDeleteFragment.
 */
public abstract class FragmentCertMainDeleteBinding extends ViewDataBinding {
  @NonNull
  public final Button btnDelete;

  @NonNull
  public final Button btnContinue;

  /**
   * Read back through getModel. A new value reaches the views with the next binding pass.
   */
  @Bindable
  protected CertDeleteViewModel mModel;

  protected FragmentCertMainDeleteBinding(Object _bindingComponent, View _root, int _localFieldCount, Button btnDelete, Button btnContinue) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnDelete = btnDelete;
    this.btnContinue = btnContinue;
  }

  public abstract void setModel(@Nullable CertDeleteViewModel model);

  @Nullable
  public CertDeleteViewModel getModel() {
    return mModel;
  }

  @NonNull
  public static FragmentCertMainDeleteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentCertMainDeleteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentCertMainDeleteBinding>inflateInternal(inflater, R.layout.fragment_cert_main_delete, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentCertMainDeleteBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentCertMainDeleteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentCertMainDeleteBinding>inflateInternal(inflater, R.layout.fragment_cert_main_delete, null, false, component);
  }

  /**
   * The cast assumes the view was inflated from fragment_cert_main_delete.
   */
  public static FragmentCertMainDeleteBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentCertMainDeleteBinding bind(@NonNull View view,
      @Nullable Object component) {
    return (FragmentCertMainDeleteBinding)bind(component, view, R.layout.fragment_cert_main_delete);
  }
}
