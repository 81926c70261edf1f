/*
 * Declares the views and the model variable of the preview layout and offers static factories that
 * inflate or bind R.layout.layout_preview_mdls. Subclasses supply setModel and the code that
 * pushes model values into the views; getModel returns whatever was last stored in mModel.
 */
package com.priralio.smartotp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.priralio.smartotp.R;
import com.priralio.smartotp.ui.viewmodel.mdls.MdlsMainViewModel;

public abstract class LayoutPreviewMdlsBinding extends ViewDataBinding {
  @NonNull
  public final ImageView photoView;

  @NonNull
  public final TextView noname1;

  @NonNull
  public final TextView noname2;

  @NonNull
  public final TextView noname3;

  @NonNull
  public final TextView birthDateView;

  @NonNull
  public final TextView genderView;

  @NonNull
  public final TextView licenseNumberView;

  @NonNull
  public final TextView nameView;

  /**
   * Marked bindable so it acts as the layout's model property; subclasses assign it in setModel.
   */
  @Bindable
  protected MdlsMainViewModel mModel;

  /**
   * _localFieldCount is the number of observable slots a subclass may register with the base
   * binding.
   */
  protected LayoutPreviewMdlsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView photoView, TextView noname1, TextView noname2, TextView noname3, TextView birthDateView,
      TextView genderView, TextView licenseNumberView, TextView nameView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.photoView = photoView;
    this.noname1 = noname1;
    this.noname2 = noname2;
    this.noname3 = noname3;
    this.birthDateView = birthDateView;
    this.genderView = genderView;
    this.licenseNumberView = licenseNumberView;
    this.nameView = nameView;
  }

  public abstract void setModel(@Nullable MdlsMainViewModel model);

  @Nullable
  public MdlsMainViewModel getModel() {
    return mModel;
  }

  @NonNull
  public static LayoutPreviewMdlsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default DataBindingComponent; the overload taking a component does the inflation.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutPreviewMdlsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // When attachToRoot is true the inflated layout is added to root, which may be null.
    return ViewDataBinding.<LayoutPreviewMdlsBinding>inflateInternal(inflater, R.layout.layout_preview_mdls, root, attachToRoot, component);
  }

  @NonNull
  public static LayoutPreviewMdlsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutPreviewMdlsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and without attaching.
    return ViewDataBinding.<LayoutPreviewMdlsBinding>inflateInternal(inflater, R.layout.layout_preview_mdls, null, false, component);
  }

  public static LayoutPreviewMdlsBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static LayoutPreviewMdlsBinding bind(@NonNull View view, @Nullable Object component) {
    // Casts the binding that the base class builds for view against layout_preview_mdls.
    return (LayoutPreviewMdlsBinding)bind(component, view, R.layout.layout_preview_mdls);
  }
}
