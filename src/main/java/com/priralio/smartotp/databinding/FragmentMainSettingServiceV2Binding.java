/*
 * Exposes fourteen views of the second setting-service layout (four check boxes, two frame
 * layouts, a close image button, a space and six text views) together with a nullable
 * BaseSettingServiceViewModel slot. The static bind and inflate factories fill in the default
 * binding component when none is passed and then rely on ViewDataBinding to build the concrete
 * subclass for fragment_main_setting_service_v2. Unlike the other setting bindings, the model is
 * kept in a field named mModel, which getModel returns and subclasses set through setModel.
 */
package com.priralio.smartotp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.priralio.smartotp.R;
import com.priralio.smartotp.ui.viewmodel.setting.BaseSettingServiceViewModel;

public abstract class FragmentMainSettingServiceV2Binding extends ViewDataBinding {
  /**
   * Every view field is final and non-null, assigned once by the constructor, so fragment code may
   * read them directly after any factory returns.
   */
  @NonNull
  public final CheckBox checkBox1;

  @NonNull
  public final CheckBox checkBox2;

  @NonNull
  public final CheckBox checkBox3;

  @NonNull
  public final CheckBox checkBox4;

  @NonNull
  public final FrameLayout frameLayout;

  @NonNull
  public final ImageButton btnClose;

  @NonNull
  public final Space space;

  @NonNull
  public final TextView textView2;

  @NonNull
  public final TextView textView3;

  @NonNull
  public final TextView textView4;

  @NonNull
  public final FrameLayout frameLayout2;

  @NonNull
  public final TextView textView7;

  @NonNull
  public final TextView textView8;

  @NonNull
  public final TextView textView;

  /**
   * Typed as the base setting-service view model, so any subclass of it can be supplied; it stays
   * null until setModel is called.
   */
  @Bindable
  protected BaseSettingServiceViewModel mModel;

  /**
   * Views are matched to fields by argument position only, so the eight TextView and four CheckBox
   * parameters must stay in this order, because a swap between two of the same type compiles and
   * binds the wrong view.
   */
  protected FragmentMainSettingServiceV2Binding(Object _bindingComponent, View _root,
      int _localFieldCount, CheckBox checkBox1, CheckBox checkBox2, CheckBox checkBox3,
      CheckBox checkBox4, FrameLayout frameLayout, ImageButton btnClose, Space space,
      TextView textView2, TextView textView3, TextView textView4, FrameLayout frameLayout2,
      TextView textView7, TextView textView8, TextView textView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.checkBox1 = checkBox1;
    this.checkBox2 = checkBox2;
    this.checkBox3 = checkBox3;
    this.checkBox4 = checkBox4;
    this.frameLayout = frameLayout;
    this.btnClose = btnClose;
    this.space = space;
    this.textView2 = textView2;
    this.textView3 = textView3;
    this.textView4 = textView4;
    this.frameLayout2 = frameLayout2;
    this.textView7 = textView7;
    this.textView8 = textView8;
    this.textView = textView;
  }

  /**
   * Left abstract so the concrete binding decides what storing the model does beyond writing
   * mModel.
   */
  public abstract void setModel(@Nullable BaseSettingServiceViewModel model);

  @Nullable
  public BaseSettingServiceViewModel getModel() {
    return mModel;
  }

  public static FragmentMainSettingServiceV2Binding bind(@NonNull View view) {
    // Passes the default component so this overload and the component overload end in the same
    // bind call.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentMainSettingServiceV2Binding bind(@NonNull View view,
      @Nullable Object component) {
    // The layout id makes ViewDataBinding produce the binding for
    // fragment_main_setting_service_v2, so the cast holds only for a view inflated from that
    // layout.
    return (FragmentMainSettingServiceV2Binding)bind(component, view, R.layout.fragment_main_setting_service_v2);
  }

  @NonNull
  public static FragmentMainSettingServiceV2Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentMainSettingServiceV2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and attachToRoot false, so the caller receives a detached root and
    // adds it itself.
    return (FragmentMainSettingServiceV2Binding)ViewDataBinding.inflateInternal(inflater, R.layout.fragment_main_setting_service_v2, null, false, component);
  }

  @NonNull
  public static FragmentMainSettingServiceV2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Keeps the caller's parent and attach choice and only fills in the default component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentMainSettingServiceV2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With a non-null root and attachToRoot true the layout is added to root immediately; with
    // false, root only provides layout parameters for the inflated root.
    return (FragmentMainSettingServiceV2Binding)ViewDataBinding.inflateInternal(inflater, R.layout.fragment_main_setting_service_v2, root, attachToRoot, component);
  }
}
