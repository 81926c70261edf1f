/*
 * Declares the typed handle for the default-service settings layout: final references to its two
 * buttons, button container, scroll view and text view, plus a bindable slot for
 * SettingDefaultServiceViewModel. The inflate and bind overloads that take no component fill in
 * the default binding component from DataBindingUtil. They then forward to the deprecated
 * overloads, which pass this layout's resource id to the ViewDataBinding base. The concrete
 * subclass implements setModel and the rebind cycle, so instances come from these factories rather
 * than from the protected constructor.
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
import com.priralio.smartotp.ui.viewmodel.setting.SettingDefaultServiceViewModel;

@SuppressWarnings("unused")
public abstract class FragmentMainSettingDefaultServiceBinding extends ViewDataBinding {
  @NonNull
  public final Button firstButton;

  @NonNull
  public final Button secondButton;

  @NonNull
  public final LinearLayout buttonContainer;

  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final TextView textView;

  /**
   * Written only by the subclass's setModel; getModel hands it back unchanged, and it is null
   * until a model is set.
   */
  @Bindable
  protected SettingDefaultServiceViewModel model;

  /**
   * The subclass passes views it has already located in the inflated hierarchy, so each field is
   * assigned once here and never changes.
   */
  protected FragmentMainSettingDefaultServiceBinding(Object _bindingComponent, View _root,
      int _localFieldCount, Button firstButton, Button secondButton,
      LinearLayout buttonContainer, ScrollView scrollView, TextView textView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.firstButton = firstButton;
    this.secondButton = secondButton;
    this.buttonContainer = buttonContainer;
    this.scrollView = scrollView;
    this.textView = textView;
  }

  public abstract void setModel(@Nullable SettingDefaultServiceViewModel model);

  @Nullable
  public SettingDefaultServiceViewModel getModel() {
    return model;
  }

  /**
   * With attachToRoot true the inflated root is added to root, following LayoutInflater rules;
   * with false, root only supplies layout parameters.
   */
  @NonNull
  public static FragmentMainSettingDefaultServiceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static FragmentMainSettingDefaultServiceBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attachment, so the returned root gets no layout parameters
    // from a container until it is added to one.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentMainSettingDefaultServiceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentMainSettingDefaultServiceBinding>inflateInternal(inflater, R.layout.fragment_main_setting_default_service, null, false, component);
  }

  @NonNull
  @Deprecated
  public static FragmentMainSettingDefaultServiceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentMainSettingDefaultServiceBinding>inflateInternal(inflater, R.layout.fragment_main_setting_default_service, root, attachToRoot, component);
  }

  /**
   * For a view already inflated from this layout; the lookup is keyed by the layout's resource id
   * and uses the default component.
   */
  public static FragmentMainSettingDefaultServiceBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentMainSettingDefaultServiceBinding bind(@NonNull View view,
      @Nullable Object component) {
    return (FragmentMainSettingDefaultServiceBinding)bind(component, view, R.layout.fragment_main_setting_default_service);
  }
}
