/*
 * Gives typed access to the six views of the initial setting-service layout (three buttons, a
 * linear layout, a scroll view and a text view) and a nullable SettingInitViewModel slot. The bind
 * and inflate factories resolve the default binding component when none is given, then let
 * ViewDataBinding create the concrete subclass, and cast the result back to this type. Views are
 * fixed at construction, while the model field is written only through the subclass's setModel.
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
import com.priralio.smartotp.ui.viewmodel.setting.SettingInitViewModel;

public abstract class FragmentMainSettingServiceInitBinding extends ViewDataBinding {
  /**
   * Each view field is final and non-null, filled once by the constructor from the views the
   * subclass found in the layout.
   */
  @NonNull
  public final Button button1;

  @NonNull
  public final Button button2;

  @NonNull
  public final Button button3;

  @NonNull
  public final LinearLayout linearLayout;

  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final TextView textView;

  /**
   * Null until a model is supplied, and getModel then returns null.
   */
  @Bindable
  protected SettingInitViewModel model;

  /**
   * The parameters are assigned by position, so a subclass must pass the three buttons in the same
   * order, since swapping two of them would still compile.
   */
  protected FragmentMainSettingServiceInitBinding(Object _bindingComponent, View _root,
      int _localFieldCount, Button button1, Button button2, Button button3,
      LinearLayout linearLayout, ScrollView scrollView, TextView textView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.button1 = button1;
    this.button2 = button2;
    this.button3 = button3;
    this.linearLayout = linearLayout;
    this.scrollView = scrollView;
    this.textView = textView;
  }

  public abstract void setModel(@Nullable SettingInitViewModel model);

  @Nullable
  public SettingInitViewModel getModel() {
    return model;
  }

  public static FragmentMainSettingServiceInitBinding bind(@NonNull View view) {
    // Delegates with the default component, so both overloads end in the same layout-checked bind
    // call.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentMainSettingServiceInitBinding bind(@NonNull View view,
      @Nullable Object component) {
    // Casting is valid only when the view was inflated from fragment_main_setting_service_init,
    // because the layout id picks the binding class.
    return (FragmentMainSettingServiceInitBinding)bind(component, view, R.layout.fragment_main_setting_service_init);
  }

  @NonNull
  public static FragmentMainSettingServiceInitBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentMainSettingServiceInitBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // The layout is inflated without a parent and left unattached, so its root has no layout
    // parameters until the caller adds it somewhere.
    return (FragmentMainSettingServiceInitBinding)ViewDataBinding.inflateInternal(inflater, R.layout.fragment_main_setting_service_init, null, false, component);
  }

  @NonNull
  public static FragmentMainSettingServiceInitBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentMainSettingServiceInitBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // When root is given and attachToRoot is true the layout joins root right away; otherwise
    // root, if any, only supplies layout parameters.
    return (FragmentMainSettingServiceInitBinding)ViewDataBinding.inflateInternal(inflater, R.layout.fragment_main_setting_service_init, root, attachToRoot, component);
  }
}
