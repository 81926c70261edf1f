package com.priralio.smartotp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.priralio.smartotp.R;
import com.priralio.smartotp.ui.viewmodel.mdls.MdlsRegInputFormViewModel;

/**
 * Binding for layout_mdls_reg_input_form_issue_date: the issue date picked in the calendar, shown
 * from MdlsRegInputFormViewModel.issueDate.
 */
public abstract class LayoutMdlsRegInputFormIssueDateBinding extends ViewDataBinding {
  @NonNull
  public final TextView issueDateText;

  @NonNull
  public final ImageButton imgBtnCalender;

  /**
   * Read back through getModel. A new value reaches the views with the next binding pass.
   */
  @Bindable
  protected MdlsRegInputFormViewModel mModel;

  protected LayoutMdlsRegInputFormIssueDateBinding(Object _bindingComponent, View _root, int _localFieldCount, TextView issueDateText, ImageButton imgBtnCalender) {
    super(_bindingComponent, _root, _localFieldCount);
    this.issueDateText = issueDateText;
    this.imgBtnCalender = imgBtnCalender;
  }

  public abstract void setModel(@Nullable MdlsRegInputFormViewModel model);

  @Nullable
  public MdlsRegInputFormViewModel getModel() {
    return mModel;
  }

  @NonNull
  public static LayoutMdlsRegInputFormIssueDateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static LayoutMdlsRegInputFormIssueDateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<LayoutMdlsRegInputFormIssueDateBinding>inflateInternal(inflater, R.layout.layout_mdls_reg_input_form_issue_date, root, attachToRoot, component);
  }

  @NonNull
  public static LayoutMdlsRegInputFormIssueDateBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static LayoutMdlsRegInputFormIssueDateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<LayoutMdlsRegInputFormIssueDateBinding>inflateInternal(inflater, R.layout.layout_mdls_reg_input_form_issue_date, null, false, component);
  }

  /**
   * The cast assumes the view was inflated from layout_mdls_reg_input_form_issue_date.
   */
  public static LayoutMdlsRegInputFormIssueDateBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static LayoutMdlsRegInputFormIssueDateBinding bind(@NonNull View view,
      @Nullable Object component) {
    return (LayoutMdlsRegInputFormIssueDateBinding)bind(component, view, R.layout.layout_mdls_reg_input_form_issue_date);
  }
}
