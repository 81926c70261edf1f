/*
 * Defines the typed view handle for the fragment_vas_reagree_terms layout: one final field per
 * mapped view, plus a bindable VasReAgreeTermsViewModel slot whose setter a subclass must supply.
 * Each static inflate overload ends in ViewDataBinding.inflateInternal with that layout id,
 * filling in DataBindingUtil's default binding component when the caller passes none. The bind
 * overloads attach the same type to a view that is already inflated.
 */
package com.priralio.smartotp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.priralio.smartotp.R;
import com.priralio.smartotp.ui.viewmodel.vas.VasReAgreeTermsViewModel;

public abstract class FragmentVasReagreeTermsBinding extends ViewDataBinding {
  @NonNull
  public final Button agreeButton;

  @NonNull
  public final CheckBox allAgreeCheckBox;

  @NonNull
  public final ImageButton backButton;

  @NonNull
  public final View noname2;

  @NonNull
  public final View noname4;

  @NonNull
  public final RelativeLayout allAgreeLayout;

  @NonNull
  public final RecyclerView termsList;

  @NonNull
  public final TextView allAgreeText;

  @NonNull
  public final TextView allAgreeDescriptionText;

  @NonNull
  public final TextView descriptionText;

  @NonNull
  public final TextView serviceNameText;

  @NonNull
  public final TextView priceText;

  /**
   * Stays null until the subclass stores a value in setModel, so getModel returns null before the
   * first setModel call.
   */
  @Bindable
  protected VasReAgreeTermsViewModel model;

  /**
   * _localFieldCount tells the base class how many observable slots the subclass tracks; each view
   * argument arrives already cast from the mapped bindings array and is stored unchanged.
   */
  protected FragmentVasReagreeTermsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button agreeButton, CheckBox allAgreeCheckBox, ImageButton backButton, View noname2,
      View noname4, RelativeLayout allAgreeLayout, RecyclerView termsList, TextView allAgreeText,
      TextView allAgreeDescriptionText, TextView descriptionText, TextView serviceNameText,
      TextView priceText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.agreeButton = agreeButton;
    this.allAgreeCheckBox = allAgreeCheckBox;
    this.backButton = backButton;
    this.noname2 = noname2;
    this.noname4 = noname4;
    this.allAgreeLayout = allAgreeLayout;
    this.termsList = termsList;
    this.allAgreeText = allAgreeText;
    this.allAgreeDescriptionText = allAgreeDescriptionText;
    this.descriptionText = descriptionText;
    this.serviceNameText = serviceNameText;
    this.priceText = priceText;
  }

  public abstract void setModel(@Nullable VasReAgreeTermsViewModel model);

  @Nullable
  public VasReAgreeTermsViewModel getModel() {
    return model;
  }

  @NonNull
  public static FragmentVasReagreeTermsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Passes DataBindingUtil's default component to the component overload; with attachToRoot true
    // the inflated root is added to root.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static FragmentVasReagreeTermsBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent the layout is inflated detached (null root, attachToRoot false), so
    // parent-derived layout params are not applied until the caller attaches the view.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentVasReagreeTermsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentVasReagreeTermsBinding>inflateInternal(inflater, R.layout.fragment_vas_reagree_terms, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static FragmentVasReagreeTermsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // The null root and false attach flag match the parentless inflate above; only the component
    // differs.
    return ViewDataBinding.<FragmentVasReagreeTermsBinding>inflateInternal(inflater, R.layout.fragment_vas_reagree_terms, null, false, component);
  }

  public static FragmentVasReagreeTermsBinding bind(@NonNull View view) {
    // The view is expected to be the root of an inflated fragment_vas_reagree_terms; the default
    // component is filled in here.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentVasReagreeTermsBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The layout id tells the base class which binding to build for the view; the result is then
    // cast to this type.
    return (FragmentVasReagreeTermsBinding)bind(component, view, R.layout.fragment_vas_reagree_terms);
  }
}
