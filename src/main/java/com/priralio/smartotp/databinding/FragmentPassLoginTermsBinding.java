package com.priralio.smartotp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.priralio.smartotp.R;
import com.priralio.smartotp.ui.viewmodel.passlogin.PassLoginTermsViewModel;

/**
 * Binding for fragment_pass_login_terms. nextButton, cancelButton and recyclerView are used by
 * PassLoginTermsFragment; the tagged views show the model's texts and all-agree state.
 */
public abstract class FragmentPassLoginTermsBinding extends ViewDataBinding {
  @NonNull
  public final Button nextButton;

  @NonNull
  public final CheckBox checkBoxAllAgree;

  @NonNull
  public final ImageButton cancelButton;

  @NonNull
  public final Space noname1;

  @NonNull
  public final View noname2;

  @NonNull
  public final View noname4;

  @NonNull
  public final RelativeLayout relativeLayout;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final TextView tvAllAgree;

  @NonNull
  public final TextView textServiceDescription;

  @NonNull
  public final TextView textServiceName;

  @NonNull
  public final TextView titleTxt;

  /**
   * Read back through getModel. A new value reaches the views with the next binding pass.
   */
  @Bindable
  protected PassLoginTermsViewModel mModel;

  protected FragmentPassLoginTermsBinding(Object _bindingComponent, View _root, int _localFieldCount, Button nextButton, CheckBox checkBoxAllAgree, ImageButton cancelButton, Space noname1, View noname2, View noname4, RelativeLayout relativeLayout, RecyclerView recyclerView, TextView tvAllAgree, TextView textServiceDescription, TextView textServiceName, TextView titleTxt) {
    super(_bindingComponent, _root, _localFieldCount);
    this.nextButton = nextButton;
    this.checkBoxAllAgree = checkBoxAllAgree;
    this.cancelButton = cancelButton;
    this.noname1 = noname1;
    this.noname2 = noname2;
    this.noname4 = noname4;
    this.relativeLayout = relativeLayout;
    this.recyclerView = recyclerView;
    this.tvAllAgree = tvAllAgree;
    this.textServiceDescription = textServiceDescription;
    this.textServiceName = textServiceName;
    this.titleTxt = titleTxt;
  }

  public abstract void setModel(@Nullable PassLoginTermsViewModel model);

  @Nullable
  public PassLoginTermsViewModel getModel() {
    return mModel;
  }

  @NonNull
  public static FragmentPassLoginTermsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentPassLoginTermsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentPassLoginTermsBinding>inflateInternal(inflater, R.layout.fragment_pass_login_terms, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentPassLoginTermsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentPassLoginTermsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentPassLoginTermsBinding>inflateInternal(inflater, R.layout.fragment_pass_login_terms, null, false, component);
  }

  /**
   * The cast assumes the view was inflated from fragment_pass_login_terms.
   */
  public static FragmentPassLoginTermsBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentPassLoginTermsBinding bind(@NonNull View view,
      @Nullable Object component) {
    return (FragmentPassLoginTermsBinding)bind(component, view, R.layout.fragment_pass_login_terms);
  }
}
