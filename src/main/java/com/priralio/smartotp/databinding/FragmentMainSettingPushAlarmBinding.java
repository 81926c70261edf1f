/*
 * Declares the typed handle for the push-alarm settings layout: final references to its two
 * PassButtons, the empty-result container with its icon and text, the loading-error container, the
 * RecyclerView and a divider. It also holds a bindable slot for SettingPushAlarmViewModel. The
 * inflate and bind overloads without a component supply DataBindingUtil's default component and
 * forward to the deprecated ones, which pass this layout's resource id to the ViewDataBinding
 * base. The subclass implements setModel and the rebind cycle that turns the model's values into
 * view state.
 */
package com.priralio.smartotp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.priralio.smartotp.R;
import com.priralio.smartotp.ui.common.fontViews.PassButton;
import com.priralio.smartotp.ui.viewmodel.setting.SettingPushAlarmViewModel;

@SuppressWarnings("unused")
public abstract class FragmentMainSettingPushAlarmBinding extends ViewDataBinding {
  @NonNull
  public final PassButton firstButton;

  @NonNull
  public final PassButton secondButton;

  @NonNull
  public final ConstraintLayout emptyResultContainer;

  @NonNull
  public final FrameLayout loadingErrorContainer;

  @NonNull
  public final ImageView emptyResultIcon;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final TextView emptyResultText;

  /**
   * Typed as plain View, so only View methods are available on it without a cast.
   */
  @NonNull
  public final View divider;

  /**
   * Assigned by the subclass's setModel, which also marks the binding dirty; getModel returns it,
   * and it is null before the first set.
   */
  @Bindable
  protected SettingPushAlarmViewModel model;

  /**
   * _localFieldCount is the number of observables the subclass watches; the implementation passes
   * 3.
   */
  protected FragmentMainSettingPushAlarmBinding(Object _bindingComponent, View _root,
      int _localFieldCount, PassButton firstButton, PassButton secondButton,
      ConstraintLayout emptyResultContainer, FrameLayout loadingErrorContainer,
      ImageView emptyResultIcon, RecyclerView recyclerView, TextView emptyResultText, View divider) {
    super(_bindingComponent, _root, _localFieldCount);
    this.firstButton = firstButton;
    this.secondButton = secondButton;
    this.emptyResultContainer = emptyResultContainer;
    this.loadingErrorContainer = loadingErrorContainer;
    this.emptyResultIcon = emptyResultIcon;
    this.recyclerView = recyclerView;
    this.emptyResultText = emptyResultText;
    this.divider = divider;
  }

  public abstract void setModel(@Nullable SettingPushAlarmViewModel model);

  @Nullable
  public SettingPushAlarmViewModel getModel() {
    return model;
  }

  /**
   * With attachToRoot true the inflated root is added to root; with false, root is used only for
   * layout parameters.
   */
  @NonNull
  public static FragmentMainSettingPushAlarmBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static FragmentMainSettingPushAlarmBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentMainSettingPushAlarmBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentMainSettingPushAlarmBinding>inflateInternal(inflater, R.layout.fragment_main_setting_push_alarm, null, false, component);
  }

  @NonNull
  @Deprecated
  public static FragmentMainSettingPushAlarmBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentMainSettingPushAlarmBinding>inflateInternal(inflater, R.layout.fragment_main_setting_push_alarm, root, attachToRoot, component);
  }

  /**
   * Binds a view already inflated from this layout, using the default component.
   */
  public static FragmentMainSettingPushAlarmBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentMainSettingPushAlarmBinding bind(@NonNull View view,
      @Nullable Object component) {
    return (FragmentMainSettingPushAlarmBinding)bind(component, view, R.layout.fragment_main_setting_push_alarm);
  }
}
