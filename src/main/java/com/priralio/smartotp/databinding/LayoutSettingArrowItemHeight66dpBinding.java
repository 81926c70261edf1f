/*
 * Abstract binding for the layout_setting_arrow_item_height_66dp layout. It holds the text view
 * and image view found in that layout, plus two bindable values, a name and a color. A subclass
 * implements their setters to push the values into the views. The static inflate and bind methods
 * are the entry points. Each short form fills in the default binding component and ends in the
 * library's inflateInternal or bind with this layout's resource id, so the object returned is the
 * concrete subclass the library picks for that layout.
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

public abstract class LayoutSettingArrowItemHeight66dpBinding extends ViewDataBinding {
  @NonNull
  public final TextView nameText;

  @NonNull
  public final ImageView icon;

  /**
   * Read back by getName. Only the subclass setter writes it, and that setter also schedules the
   * rebind.
   */
  @Bindable
  protected String name;

  /**
   * Boxed so it can be null; the subclass turns a null color into 0 when it binds.
   */
  @Bindable
  protected Integer color;

  protected LayoutSettingArrowItemHeight66dpBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TextView nameText, ImageView icon) {
    super(_bindingComponent, _root, _localFieldCount);
    this.nameText = nameText;
    this.icon = icon;
  }

  public abstract void setColor(@Nullable Integer color);

  public abstract void setName(@Nullable String name);

  @Nullable
  public Integer getColor() {
    return color;
  }

  @Nullable
  public String getName() {
    return name;
  }

  /**
   * With attachToRoot false, root only supplies layout parameters, and the returned root view is
   * not added to it.
   */
  @NonNull
  public static LayoutSettingArrowItemHeight66dpBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static LayoutSettingArrowItemHeight66dpBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static LayoutSettingArrowItemHeight66dpBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable Object component) {
    return ViewDataBinding.<LayoutSettingArrowItemHeight66dpBinding>inflateInternal(inflater, R.layout.layout_setting_arrow_item_height_66dp, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static LayoutSettingArrowItemHeight66dpBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<LayoutSettingArrowItemHeight66dpBinding>inflateInternal(inflater, R.layout.layout_setting_arrow_item_height_66dp, null, false, component);
  }

  /**
   * Binds a view already inflated from this layout instead of inflating a new one. The cast in the
   * two-argument form relies on the view coming from this layout.
   */
  public static LayoutSettingArrowItemHeight66dpBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static LayoutSettingArrowItemHeight66dpBinding bind(@NonNull View view,
      @Nullable Object component) {
    return (LayoutSettingArrowItemHeight66dpBinding)bind(component, view, R.layout.layout_setting_arrow_item_height_66dp);
  }
}
