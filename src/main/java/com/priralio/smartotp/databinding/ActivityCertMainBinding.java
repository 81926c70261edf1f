/*
 * Abstract binding base for the activity_cert_main layout: it keeps the root ConstraintLayout and
 * a bindable CertMainViewModel, and leaves setModel to the generated subclass. The bindView and
 * inflate helpers all lead to ViewDataBinding.bind or inflateInternal with this layout id. The
 * overloads that take no component pass DataBindingUtil.getDefaultComponent().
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
import com.priralio.smartotp.ui.viewmodel.certification.CertMainViewModel;

public abstract class ActivityCertMainBinding extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout rootLayout;

  /**
   * Written only by the subclass's setModel; getModel returns null until that has been called.
   */
  @Bindable
  protected CertMainViewModel model;

  protected ActivityCertMainBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout rootLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.rootLayout = rootLayout;
  }

  public abstract void setModel(@Nullable CertMainViewModel model);

  @Nullable
  public CertMainViewModel getModel() {
    return model;
  }

  public static ActivityCertMainBinding bindView(@NonNull View rootView) {
    return bindView(rootView, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityCertMainBinding bindView(@NonNull View rootView,
      @Nullable Object component) {
    // The cast holds only if rootView is the root of an activity_cert_main layout.
    return (ActivityCertMainBinding)bind(component, rootView, R.layout.activity_cert_main);
  }

  @NonNull
  public static ActivityCertMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityCertMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityCertMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return (ActivityCertMainBinding)inflateInternal(inflater, R.layout.activity_cert_main, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static ActivityCertMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes a null parent and attachToRoot false, so the view is inflated without being attached
    // to anything.
    return (ActivityCertMainBinding)inflateInternal(inflater, R.layout.activity_cert_main, null, false, component);
  }
}
