package com.priralio.smartotp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.priralio.smartotp.R;
import com.priralio.smartotp.ui.viewmodel.mdls.MdlsRegInputFormViewModel;

/**
 * Binding for layout_mdls_reg_input_form_security_serial. MdlsRegInputFormFragment filters and
 * watches the serial input and wires the hint.
 */
public abstract class LayoutMdlsRegInputFormSecuritySerialBinding extends ViewDataBinding {
  @NonNull
  public final EditText etSecuritySerial;

  @NonNull
  public final ImageView ivSecuritySerialHint;

  /**
   * Read back through getModel. A new value reaches the views with the next binding pass.
   */
  @Bindable
  protected MdlsRegInputFormViewModel mModel;

  protected LayoutMdlsRegInputFormSecuritySerialBinding(Object _bindingComponent, View _root, int _localFieldCount, EditText etSecuritySerial, ImageView ivSecuritySerialHint) {
    super(_bindingComponent, _root, _localFieldCount);
    this.etSecuritySerial = etSecuritySerial;
    this.ivSecuritySerialHint = ivSecuritySerialHint;
  }

  public abstract void setModel(@Nullable MdlsRegInputFormViewModel model);

  @Nullable
  public MdlsRegInputFormViewModel getModel() {
    return mModel;
  }

  @NonNull
  public static LayoutMdlsRegInputFormSecuritySerialBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static LayoutMdlsRegInputFormSecuritySerialBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<LayoutMdlsRegInputFormSecuritySerialBinding>inflateInternal(inflater, R.layout.layout_mdls_reg_input_form_security_serial, root, attachToRoot, component);
  }

  @NonNull
  public static LayoutMdlsRegInputFormSecuritySerialBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static LayoutMdlsRegInputFormSecuritySerialBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<LayoutMdlsRegInputFormSecuritySerialBinding>inflateInternal(inflater, R.layout.layout_mdls_reg_input_form_security_serial, null, false, component);
  }

  /**
   * The cast assumes the view was inflated from layout_mdls_reg_input_form_security_serial.
   */
  public static LayoutMdlsRegInputFormSecuritySerialBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static LayoutMdlsRegInputFormSecuritySerialBinding bind(@NonNull View view,
      @Nullable Object component) {
    return (LayoutMdlsRegInputFormSecuritySerialBinding)bind(component, view, R.layout.layout_mdls_reg_input_form_security_serial);
  }
}
