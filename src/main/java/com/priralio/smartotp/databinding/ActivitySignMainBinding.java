/*
 * Binds the activity_sign_main layout to a SignMainViewModel and exposes the layout's root
 * ConstraintLayout as a field. Every static inflate and bind overload ends in
 * ViewDataBinding.inflateInternal or bind with the activity_sign_main layout id, so the data
 * binding runtime picks the concrete subclass that is returned. That subclass implements setModel,
 * and getModel reads back the protected field it writes.
 */
package com.priralio.smartotp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.priralio.smartotp.R;
import com.priralio.smartotp.ui.viewmodel.certification.SignMainViewModel;

public abstract class ActivitySignMainBinding extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout rootLayout;

  @Bindable
  protected SignMainViewModel mModel;

  protected ActivitySignMainBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout rootLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.rootLayout = rootLayout;
  }

  public abstract void setModel(@Nullable SignMainViewModel model);

  @Nullable
  public SignMainViewModel getModel() {
    return mModel;
  }

  @NonNull
  public static ActivitySignMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Overloads without a component pass DataBindingUtil.getDefaultComponent(), so both forms
    // reach the same inflation path.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivitySignMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivitySignMainBinding>inflateInternal(inflater, R.layout.activity_sign_main, root, attachToRoot, component);
  }

  @NonNull
  public static ActivitySignMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivitySignMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent with attachToRoot false returns a root view that is not attached to any
    // ViewGroup.
    return ViewDataBinding.<ActivitySignMainBinding>inflateInternal(inflater, R.layout.activity_sign_main, null, false, component);
  }

  public static ActivitySignMainBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivitySignMainBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast assumes the view was inflated from activity_sign_main.
    return (ActivitySignMainBinding)bind(component, view, R.layout.activity_sign_main);
  }
}
