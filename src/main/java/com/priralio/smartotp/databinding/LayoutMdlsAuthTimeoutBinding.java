/*
 * Defines the typed view handle for the layout_mdls_auth_timeout layout: a confirm button, the
 * root ConstraintLayout, a timeout message text, and a bindable MdlsInfoViewModel slot set through
 * an abstract setModel. The inflate overloads pass that layout id to
 * ViewDataBinding.inflateInternal and use the default binding component when the caller supplies
 * none. The bind overloads attach the same type to a view that was already inflated from that
 * layout.
 */
package com.priralio.smartotp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.priralio.smartotp.R;
import com.priralio.smartotp.ui.viewmodel.mdls.MdlsInfoViewModel;

public abstract class LayoutMdlsAuthTimeoutBinding extends ViewDataBinding {
  @NonNull
  public final Button confirmButton;

  @NonNull
  public final ConstraintLayout rootLayout;

  @NonNull
  public final TextView timeoutMessageText;

  /**
   * Stays null until setModel stores a value; getModel returns it unchanged.
   */
  @Bindable
  protected MdlsInfoViewModel model;

  /**
   * The views arrive already resolved from the mapped bindings array, and rootLayout is the
   * layout's top view.
   */
  protected LayoutMdlsAuthTimeoutBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button confirmButton, ConstraintLayout rootLayout, TextView timeoutMessageText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.confirmButton = confirmButton;
    this.rootLayout = rootLayout;
    this.timeoutMessageText = timeoutMessageText;
  }

  public abstract void setModel(@Nullable MdlsInfoViewModel model);

  @Nullable
  public MdlsInfoViewModel getModel() {
    return model;
  }

  @NonNull
  public static LayoutMdlsAuthTimeoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // attachToRoot true adds the inflated root to root; the default component keeps behavior the
    // same as the component overload.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static LayoutMdlsAuthTimeoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and attachToRoot false, so the returned root is detached and parent
    // layout params are not applied.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutMdlsAuthTimeoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<LayoutMdlsAuthTimeoutBinding>inflateInternal(inflater, R.layout.layout_mdls_auth_timeout, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static LayoutMdlsAuthTimeoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Same detached inflate as above, but the caller chooses the component.
    return ViewDataBinding.<LayoutMdlsAuthTimeoutBinding>inflateInternal(inflater, R.layout.layout_mdls_auth_timeout, null, false, component);
  }

  public static LayoutMdlsAuthTimeoutBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static LayoutMdlsAuthTimeoutBinding bind(@NonNull View view, @Nullable Object component) {
    // The layout id tells the base class which binding type to build for the view; the result is
    // then cast to this type.
    return (LayoutMdlsAuthTimeoutBinding)bind(component, view, R.layout.layout_mdls_auth_timeout);
  }
}
