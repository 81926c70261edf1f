package com.priralio.smartotp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.priralio.smartotp.R;
import com.priralio.smartotp.ui.common.terms.TermChildItem;

/**
 * Base binding for layout_terms_child_item, bound to a single TermChildItem. It exposes the
 * checkbox, title and the two frames.
 */
public abstract class LayoutTermsChildItemBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatCheckBox checkBox;

  @NonNull
  public final FrameLayout arrowFrame;

  @NonNull
  public final FrameLayout clickFrame;

  @NonNull
  public final TextView titleText;

  @Bindable
  protected TermChildItem item;

  /**
   * The views come in already resolved. _localFieldCount counts the observables the subclass
   * watches.
   */
  protected LayoutTermsChildItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppCompatCheckBox checkBox, FrameLayout arrowFrame, FrameLayout clickFrame,
      TextView titleText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.checkBox = checkBox;
    this.arrowFrame = arrowFrame;
    this.clickFrame = clickFrame;
    this.titleText = titleText;
  }

  /**
   * The implementation is expected to register the item for change notifications as well as store
   * it.
   */
  public abstract void setItem(@Nullable TermChildItem item);

  @Nullable
  public TermChildItem getItem() {
    return item;
  }

  @NonNull
  public static LayoutTermsChildItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default binding component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static LayoutTermsChildItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static LayoutTermsChildItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates this layout and returns its binding. attachToRoot follows LayoutInflater rules.
    return ViewDataBinding.<LayoutTermsChildItemBinding>inflateInternal(inflater, R.layout.layout_terms_child_item, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static LayoutTermsChildItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With no parent, the view stays detached.
    return ViewDataBinding.<LayoutTermsChildItemBinding>inflateInternal(inflater, R.layout.layout_terms_child_item, null, false, component);
  }

  public static LayoutTermsChildItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static LayoutTermsChildItemBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only for a view inflated from this same layout.
    return (LayoutTermsChildItemBinding)bind(component, view, R.layout.layout_terms_child_item);
  }
}
