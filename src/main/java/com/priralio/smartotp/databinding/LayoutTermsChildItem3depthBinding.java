/*
 * Abstract binding for the layout_terms_child_item_3depth layout. It exposes the agree check box,
 * the detail arrow frame and the title text view, and carries one bindable TermChild3DepthItem
 * that a subclass turns into the views' state. The inflate and bind overloads use the default
 * binding component when none is given. They pass this layout's resource id to the library, which
 * returns the concrete subclass for it.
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
import com.priralio.smartotp.ui.common.terms.TermChild3DepthItem;

public abstract class LayoutTermsChildItem3depthBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatCheckBox cbTermAgree;

  @NonNull
  public final FrameLayout flDetailArrow;

  @NonNull
  public final TextView tvTermTitle;

  /**
   * Written only by the subclass's setItem, which also registers the item for change
   * notifications; getItem just reads it back.
   */
  @Bindable
  protected TermChild3DepthItem item;

  /**
   * The view arguments arrive in the order the subclass pulls them from its binding slots (1, 3,
   * 2), not in slot order.
   */
  protected LayoutTermsChildItem3depthBinding(Object _bindingComponent, View _root,
      int _localFieldCount, AppCompatCheckBox cbTermAgree, FrameLayout flDetailArrow,
      TextView tvTermTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.cbTermAgree = cbTermAgree;
    this.flDetailArrow = flDetailArrow;
    this.tvTermTitle = tvTermTitle;
  }

  public abstract void setItem(@Nullable TermChild3DepthItem item);

  @Nullable
  public TermChild3DepthItem getItem() {
    return item;
  }

  /**
   * With attachToRoot false, root gives only layout parameters and the new view is not added to
   * it.
   */
  @NonNull
  public static LayoutTermsChildItem3depthBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static LayoutTermsChildItem3depthBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static LayoutTermsChildItem3depthBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<LayoutTermsChildItem3depthBinding>inflateInternal(inflater, R.layout.layout_terms_child_item_3depth, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static LayoutTermsChildItem3depthBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<LayoutTermsChildItem3depthBinding>inflateInternal(inflater, R.layout.layout_terms_child_item_3depth, null, false, component);
  }

  /**
   * Reuses a view already inflated from this layout and returns its binding, using the default
   * component.
   */
  public static LayoutTermsChildItem3depthBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static LayoutTermsChildItem3depthBinding bind(@NonNull View view,
      @Nullable Object component) {
    return (LayoutTermsChildItem3depthBinding)bind(component, view, R.layout.layout_terms_child_item_3depth);
  }
}
