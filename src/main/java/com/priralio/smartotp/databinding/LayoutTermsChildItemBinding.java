/*
 * Abstract binding for the layout_terms_child_item layout. It holds the agree check box, two
 * frames for the detail arrow and the show-detail area, and the title text view, plus one bindable
 * TermChildItem kept in mItem. A subclass implements setItem to store the item and refresh the
 * views. The static inflate and bind overloads use the default binding component when none is
 * passed and hand this layout's resource id to the library, which returns the matching concrete
 * subclass.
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
import com.priralio.smartotp.ui.common.terms.TermChildItem;

public abstract class LayoutTermsChildItemBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatCheckBox cbTermAgree;

  @NonNull
  public final FrameLayout flDetailArrow;

  @NonNull
  public final FrameLayout flTermShowDetail;

  @NonNull
  public final TextView tvTermTitle;

  /**
   * Named mItem, unlike the item fields of the other bindings here. getItem reads it, and only the
   * subclass setter assigns it.
   */
  @Bindable
  protected TermChildItem mItem;

  /**
   * Stores the views as final fields, so each one stays fixed for the life of the binding.
   */
  protected LayoutTermsChildItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppCompatCheckBox cbTermAgree, FrameLayout flDetailArrow, FrameLayout flTermShowDetail,
      TextView tvTermTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.cbTermAgree = cbTermAgree;
    this.flDetailArrow = flDetailArrow;
    this.flTermShowDetail = flTermShowDetail;
    this.tvTermTitle = tvTermTitle;
  }

  public abstract void setItem(@Nullable TermChildItem item);

  @Nullable
  public TermChildItem getItem() {
    return mItem;
  }

  /**
   * With attachToRoot false, root only supplies layout parameters and the new view is not added to
   * it.
   */
  @NonNull
  public static LayoutTermsChildItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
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
    return ViewDataBinding.<LayoutTermsChildItemBinding>inflateInternal(inflater, R.layout.layout_terms_child_item, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent, so the view gets no parent layout parameters and the caller must
   * attach it.
   */
  @Deprecated
  @NonNull
  public static LayoutTermsChildItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<LayoutTermsChildItemBinding>inflateInternal(inflater, R.layout.layout_terms_child_item, null, false, component);
  }

  /**
   * Looks up or creates the binding for a view already inflated from layout_terms_child_item,
   * using the default component.
   */
  public static LayoutTermsChildItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static LayoutTermsChildItemBinding bind(@NonNull View view, @Nullable Object component) {
    return (LayoutTermsChildItemBinding)bind(component, view, R.layout.layout_terms_child_item);
  }
}
