/*
 * Typed handle for the layout_terms_group_item view tree: it exposes the agree checkbox, the
 * expand-arrow container and the title text, holds the bound TermGroupItem, and provides static
 * factories. Every inflate overload funnels into inflateInternal with that layout resource, and
 * the bind overloads wrap a view that is already inflated. The concrete subclass supplies setItem
 * and the logic that refreshes the views.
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
import com.priralio.smartotp.ui.common.terms.TermGroupItem;

public abstract class LayoutTermsGroupItemBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatCheckBox cbTermAgree;

  @NonNull
  public final FrameLayout flExpandArrow;

  @NonNull
  public final TextView tvTermTitle;

  /**
   * Read back through getItem; the subclass assigns it inside setItem, so writes should go through
   * that setter to trigger a rebind.
   */
  @Bindable
  protected TermGroupItem item;

  protected LayoutTermsGroupItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppCompatCheckBox cbTermAgree, FrameLayout flExpandArrow, TextView tvTermTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.cbTermAgree = cbTermAgree;
    this.flExpandArrow = flExpandArrow;
    this.tvTermTitle = tvTermTitle;
  }

  /**
   * Implementations store the item and schedule a view refresh; null is accepted and resets the
   * bound views to their empty values.
   */
  public abstract void setItem(@Nullable TermGroupItem item);

  @Nullable
  public TermGroupItem getItem() {
    return item;
  }

  @NonNull
  public static LayoutTermsGroupItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the process-wide default binding component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static LayoutTermsGroupItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<LayoutTermsGroupItemBinding>inflateInternal(inflater, R.layout.layout_terms_group_item, root, attachToRoot, component);
}

  @NonNull
  public static LayoutTermsGroupItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static LayoutTermsGroupItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With no parent, layout params from a container are not applied and the view comes back
    // detached.
    return ViewDataBinding.<LayoutTermsGroupItemBinding>inflateInternal(inflater, R.layout.layout_terms_group_item, null, false, component);
}

  /**
   * Use on a view that already exists to obtain its binding without inflating again.
   */
  public static LayoutTermsGroupItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static LayoutTermsGroupItemBinding bind(@NonNull View view, @Nullable Object component) {
    return (LayoutTermsGroupItemBinding)ViewDataBinding.bind(component, view, R.layout.layout_terms_group_item);
  }
}
