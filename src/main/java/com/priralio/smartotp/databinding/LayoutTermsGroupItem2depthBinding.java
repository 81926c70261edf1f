/*
 * Declares the view references and item variable for the layout_terms_group_item_2depth row: a
 * check box, an expand-arrow frame and a title. It also offers static factories that either
 * inflate that layout or attach to a view already built from it. Each factory without a component
 * argument passes DataBindingUtil's default component to the matching factory that takes one. The
 * subclass implements setItem, fills mItem and updates the views.
 */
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
import com.priralio.smartotp.ui.common.terms.TermGroup2DepthItem;

public abstract class LayoutTermsGroupItem2depthBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatCheckBox cbTermAgree;

  @NonNull
  public final FrameLayout flExpandArrow;

  @NonNull
  public final TextView tvTermTitle;

  /**
   * Holds the item last passed to setItem. getItem returns it as is, so it is null until an item
   * is set.
   */
  @Bindable
  protected TermGroup2DepthItem mItem;

  /**
   * _localFieldCount tells the base class how many observable slots to keep for objects the
   * subclass registers.
   */
  protected LayoutTermsGroupItem2depthBinding(Object _bindingComponent, View _root,
      int _localFieldCount, AppCompatCheckBox cbTermAgree, FrameLayout flExpandArrow,
      TextView tvTermTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.cbTermAgree = cbTermAgree;
    this.flExpandArrow = flExpandArrow;
    this.tvTermTitle = tvTermTitle;
  }

  public abstract void setItem(@Nullable TermGroup2DepthItem item);

  @Nullable
  public TermGroup2DepthItem getItem() {
    return mItem;
  }

  @NonNull
  public static LayoutTermsGroupItem2depthBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static LayoutTermsGroupItem2depthBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The cast relies on this layout's binding being a subclass of this type.
    return (LayoutTermsGroupItem2depthBinding) ViewDataBinding.inflateInternal(inflater, R.layout.layout_terms_group_item_2depth, root, attachToRoot, component);
  }

  @NonNull
  public static LayoutTermsGroupItem2depthBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static LayoutTermsGroupItem2depthBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and without attaching, so the caller must add the returned root to a
    // parent itself.
    return (LayoutTermsGroupItem2depthBinding) ViewDataBinding.inflateInternal(inflater, R.layout.layout_terms_group_item_2depth, null, false, component);
  }

  public static LayoutTermsGroupItem2depthBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static LayoutTermsGroupItem2depthBinding bind(@NonNull View view,
      @Nullable Object component) {
    // Binds to a view already inflated from this layout instead of inflating a new one.
    return (LayoutTermsGroupItem2depthBinding) ViewDataBinding.bind(component, view, R.layout.layout_terms_group_item_2depth);
  }
}
