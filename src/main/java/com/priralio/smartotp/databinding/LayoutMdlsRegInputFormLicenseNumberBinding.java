package com.priralio.smartotp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.priralio.smartotp.R;
import com.priralio.smartotp.ui.viewmodel.mdls.MdlsRegInputFormViewModel;

/**
 * Binding for layout_mdls_reg_input_form_license_number: the licence number type, region and the two
 * number inputs, bound both ways to MdlsRegInputFormViewModel.
 */
public abstract class LayoutMdlsRegInputFormLicenseNumberBinding extends ViewDataBinding {
  @NonNull
  public final EditText licenseNumberEdit;

  @NonNull
  public final EditText licenseSecondEdit;

  @NonNull
  public final ImageView ivInfoLicenseNumber;

  @NonNull
  public final AppCompatRadioButton rbLicenseNumberNewType;

  @NonNull
  public final AppCompatRadioButton rbLicenseNumberOldType;

  @NonNull
  public final RadioGroup optionGroup;

  @NonNull
  public final Spinner regionSpinner;

  @NonNull
  public final TextView tvLicenseNumber;

  @NonNull
  public final View vDividerLicenseNumber1;

  @NonNull
  public final View vDividerLicenseNumber2;

  @NonNull
  public final View vDividerRegion;

  /**
   * Read back through getModel. A new value reaches the views with the next binding pass.
   */
  @Bindable
  protected MdlsRegInputFormViewModel mModel;

  protected LayoutMdlsRegInputFormLicenseNumberBinding(Object _bindingComponent, View _root, int _localFieldCount, EditText licenseNumberEdit, EditText licenseSecondEdit, ImageView ivInfoLicenseNumber, AppCompatRadioButton rbLicenseNumberNewType, AppCompatRadioButton rbLicenseNumberOldType, RadioGroup optionGroup, Spinner regionSpinner, TextView tvLicenseNumber, View vDividerLicenseNumber1, View vDividerLicenseNumber2, View vDividerRegion) {
    super(_bindingComponent, _root, _localFieldCount);
    this.licenseNumberEdit = licenseNumberEdit;
    this.licenseSecondEdit = licenseSecondEdit;
    this.ivInfoLicenseNumber = ivInfoLicenseNumber;
    this.rbLicenseNumberNewType = rbLicenseNumberNewType;
    this.rbLicenseNumberOldType = rbLicenseNumberOldType;
    this.optionGroup = optionGroup;
    this.regionSpinner = regionSpinner;
    this.tvLicenseNumber = tvLicenseNumber;
    this.vDividerLicenseNumber1 = vDividerLicenseNumber1;
    this.vDividerLicenseNumber2 = vDividerLicenseNumber2;
    this.vDividerRegion = vDividerRegion;
  }

  public abstract void setModel(@Nullable MdlsRegInputFormViewModel model);

  @Nullable
  public MdlsRegInputFormViewModel getModel() {
    return mModel;
  }

  @NonNull
  public static LayoutMdlsRegInputFormLicenseNumberBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static LayoutMdlsRegInputFormLicenseNumberBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<LayoutMdlsRegInputFormLicenseNumberBinding>inflateInternal(inflater, R.layout.layout_mdls_reg_input_form_license_number, root, attachToRoot, component);
  }

  @NonNull
  public static LayoutMdlsRegInputFormLicenseNumberBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static LayoutMdlsRegInputFormLicenseNumberBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<LayoutMdlsRegInputFormLicenseNumberBinding>inflateInternal(inflater, R.layout.layout_mdls_reg_input_form_license_number, null, false, component);
  }

  /**
   * The cast assumes the view was inflated from layout_mdls_reg_input_form_license_number.
   */
  public static LayoutMdlsRegInputFormLicenseNumberBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static LayoutMdlsRegInputFormLicenseNumberBinding bind(@NonNull View view,
      @Nullable Object component) {
    return (LayoutMdlsRegInputFormLicenseNumberBinding)bind(component, view, R.layout.layout_mdls_reg_input_form_license_number);
  }
}
