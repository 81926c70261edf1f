/*
 * Declares the typed view handles and a nullable view-model slot for the setting-service fragment
 * layout, plus static factories that either inflate that layout or attach to a view already
 * inflated from it. Every factory ends in ViewDataBinding, which builds the concrete subclass, so
 * callers get this abstract type with all five views already assigned. The view fields are final
 * and set once in the constructor, while the model lives in a protected field that subclasses
 * write through setModel and getModel reads back.
 */
package com.priralio.smartotp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.priralio.smartotp.R;
import com.priralio.smartotp.ui.viewmodel.setting.SettingServiceViewModel;

public abstract class FragmentMainSettingServiceBinding extends ViewDataBinding {
  /**
   * The view fields are public, final and marked non-null, so fragment code can use them directly
   * once a factory returns, without null checks.
   */
  @NonNull
  public final Button button1;

  @NonNull
  public final Button button2;

  @NonNull
  public final LinearLayout linearLayout;

  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final TextView textView;

  /**
   * Stays null until setModel is called, so getModel returns null before then.
   */
  @Bindable
  protected SettingServiceViewModel model;

  protected FragmentMainSettingServiceBinding(Object _bindingComponent, View _root,
      int _localFieldCount, Button button1, Button button2, LinearLayout linearLayout,
      ScrollView scrollView, TextView textView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.button1 = button1;
    this.button2 = button2;
    this.linearLayout = linearLayout;
    this.scrollView = scrollView;
    this.textView = textView;
  }

  public abstract void setModel(@Nullable SettingServiceViewModel model);

  @Nullable
  public SettingServiceViewModel getModel() {
    return model;
  }

  public static FragmentMainSettingServiceBinding bind(@NonNull View view) {
    // Uses the process-wide default binding component, so callers that never installed one get the
    // same result as passing null.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentMainSettingServiceBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The layout id selects which binding ViewDataBinding builds for the view; the cast holds only
    // if that view really came from fragment_main_setting_service.
    return (FragmentMainSettingServiceBinding)bind(component, view, R.layout.fragment_main_setting_service);
  }

  @NonNull
  public static FragmentMainSettingServiceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentMainSettingServiceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent with attachToRoot false leaves the inflated root detached, so the caller
    // decides where and when to add it.
    return (FragmentMainSettingServiceBinding)ViewDataBinding.inflateInternal(inflater, R.layout.fragment_main_setting_service, null, false, component);
  }

  @NonNull
  public static FragmentMainSettingServiceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentMainSettingServiceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With a non-null root and attachToRoot true the inflated layout is added to root at once;
    // with false, root only supplies layout parameters.
    return (FragmentMainSettingServiceBinding)ViewDataBinding.inflateInternal(inflater, R.layout.fragment_main_setting_service, root, attachToRoot, component);
  }
}
