/*
 * Declares the view references and model slot for the fragment_reagree_opt_terms layout, leaving
 * setModel and the binding work to a concrete subclass. The static inflate overloads build the
 * layout through ViewDataBinding.inflateInternal, and bind wraps a view that already exists. The
 * shorter forms fill in DataBindingUtil's default component.
 */
package com.priralio.smartotp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.priralio.smartotp.R;
import com.priralio.smartotp.ui.viewmodel.terms.BaseJoinTermViewModel;

/**
 * Binding for the 선택 이용약관 layout fragment_reagree_opt_terms.xml
 */
public abstract class FragmentReagreeOptTermsBinding extends ViewDataBinding {
  @NonNull
  public final Button actionButton;

  @NonNull
  public final CheckBox allAgreeCheckBox;

  @NonNull
  public final ImageButton navigationButton;

  @NonNull
  public final Space noname1;

  @NonNull
  public final View noname2;

  @NonNull
  public final View noname4;

  @NonNull
  public final RelativeLayout allAgreeLayout;

  @NonNull
  public final RecyclerView termsRecyclerView;

  @NonNull
  public final TextView allAgreeText;

  @NonNull
  public final TextView gnbTitleText;

  @NonNull
  public final TextView serviceNameText;

  @NonNull
  public final TextView serviceDescriptionText;

  /**
   * getModel returns whatever subclass code stores here, or null before a model is set.
   */
  @Bindable
  protected BaseJoinTermViewModel mModel;

  /**
   * Subclasses pass views already cast from their bindings array. _localFieldCount tells the base
   * class how many observable slots to track.
   */
  protected FragmentReagreeOptTermsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button actionButton, CheckBox allAgreeCheckBox, ImageButton navigationButton, Space noname1,
      View noname2, View noname4, RelativeLayout allAgreeLayout, RecyclerView termsRecyclerView,
      TextView allAgreeText, TextView gnbTitleText, TextView serviceNameText,
      TextView serviceDescriptionText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.actionButton = actionButton;
    this.allAgreeCheckBox = allAgreeCheckBox;
    this.navigationButton = navigationButton;
    this.noname1 = noname1;
    this.noname2 = noname2;
    this.noname4 = noname4;
    this.allAgreeLayout = allAgreeLayout;
    this.termsRecyclerView = termsRecyclerView;
    this.allAgreeText = allAgreeText;
    this.gnbTitleText = gnbTitleText;
    this.serviceNameText = serviceNameText;
    this.serviceDescriptionText = serviceDescriptionText;
  }

  /**
   * Takes null, so a subclass must handle a missing model.
   */
  public abstract void setModel(@Nullable BaseJoinTermViewModel model);

  @Nullable
  public BaseJoinTermViewModel getModel() {
    return mModel;
  }

  @NonNull
  public static FragmentReagreeOptTermsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentReagreeOptTermsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent with attachToRoot false means the inflated root is not added to any view
    // group, so the caller must attach it.
    return ViewDataBinding.<FragmentReagreeOptTermsBinding>inflateInternal(inflater, R.layout.fragment_reagree_opt_terms, null, false, component);
  }

  @NonNull
  public static FragmentReagreeOptTermsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates to the four-argument form with the default component, so both paths reach
    // inflateInternal with the same layout id.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentReagreeOptTermsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentReagreeOptTermsBinding>inflateInternal(inflater, R.layout.fragment_reagree_opt_terms, root, attachToRoot, component);
  }

  public static FragmentReagreeOptTermsBinding bind(@NonNull View view) {
    // Meant for a view already inflated from this layout; it supplies the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentReagreeOptTermsBinding bind(@NonNull View view,
      @Nullable Object component) {
    // ViewDataBinding.bind is given this layout id, and its result is cast to this class.
    return (FragmentReagreeOptTermsBinding)bind(component, view, R.layout.fragment_reagree_opt_terms);
  }
}
