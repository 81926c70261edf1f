package com.priralio.smartotp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.priralio.smartotp.R;
import com.priralio.smartotp.ui.viewmodel.mdls.MdlsRegInputFormViewModel;

/**
 * Binding for layout_mdls_reg_input_form_social_number: the birth date input, bound both ways to
 * MdlsRegInputFormViewModel.birthDate; a tap on its container focuses it.
 */
public abstract class LayoutMdlsRegInputFormSocialNumberBinding extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final EditText birthDateInput;

  @NonNull
  public final TextView noname1;

  @NonNull
  public final View nonameDivider2;

  /**
   * Read back through getModel. A new value reaches the views with the next binding pass.
   */
  @Bindable
  protected MdlsRegInputFormViewModel mModel;

  protected LayoutMdlsRegInputFormSocialNumberBinding(Object _bindingComponent, View _root, int _localFieldCount, ConstraintLayout container, EditText birthDateInput, TextView noname1, View nonameDivider2) {
    super(_bindingComponent, _root, _localFieldCount);
    this.container = container;
    this.birthDateInput = birthDateInput;
    this.noname1 = noname1;
    this.nonameDivider2 = nonameDivider2;
  }

  public abstract void setModel(@Nullable MdlsRegInputFormViewModel model);

  @Nullable
  public MdlsRegInputFormViewModel getModel() {
    return mModel;
  }

  @NonNull
  public static LayoutMdlsRegInputFormSocialNumberBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static LayoutMdlsRegInputFormSocialNumberBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<LayoutMdlsRegInputFormSocialNumberBinding>inflateInternal(inflater, R.layout.layout_mdls_reg_input_form_social_number, root, attachToRoot, component);
  }

  @NonNull
  public static LayoutMdlsRegInputFormSocialNumberBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static LayoutMdlsRegInputFormSocialNumberBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<LayoutMdlsRegInputFormSocialNumberBinding>inflateInternal(inflater, R.layout.layout_mdls_reg_input_form_social_number, null, false, component);
  }

  /**
   * The cast assumes the view was inflated from layout_mdls_reg_input_form_social_number.
   */
  public static LayoutMdlsRegInputFormSocialNumberBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static LayoutMdlsRegInputFormSocialNumberBinding bind(@NonNull View view,
      @Nullable Object component) {
    return (LayoutMdlsRegInputFormSocialNumberBinding)bind(component, view, R.layout.layout_mdls_reg_input_form_social_number);
  }
}
