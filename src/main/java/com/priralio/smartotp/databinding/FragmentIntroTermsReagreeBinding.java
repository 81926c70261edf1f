/*
 * Declares typed handles to the views of the fragment_intro_terms_reagree layout and a slot for
 * the model that subclasses fill in setModel. It also provides static inflate and bind entry
 * points that hand the layout resource to ViewDataBinding. The overloads that take no component
 * fill in DataBindingUtil's default component and forward to the matching component-taking
 * variant. Every inflate path therefore ends in inflateInternal with the same layout id, and every
 * bind path ends in the inherited bind. The view fields are fixed once the constructor runs.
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

public abstract class FragmentIntroTermsReagreeBinding extends ViewDataBinding {
  @NonNull
  public final Button agreeButton;

  @NonNull
  public final CheckBox checkBox;

  @NonNull
  public final ImageButton backButton;

  @NonNull
  public final Space spacer;

  @NonNull
  public final View divider;

  @NonNull
  public final View bottomDivider;

  @NonNull
  public final RelativeLayout allAgreeLayout;

  @NonNull
  public final RecyclerView rvTerms;

  @NonNull
  public final TextView tvAllAgree;

  @NonNull
  public final TextView gnbTitleText;

  /**
   * Holds the view model that bound expressions read; subclasses write it in setModel, and
   * getModel returns whatever was last set, possibly null.
   */
  @Bindable
  protected BaseJoinTermViewModel model;

  /**
   * Receives views the subclass has already located; _localFieldCount is passed through to
   * ViewDataBinding as the number of observable sources this binding can track.
   */
  protected FragmentIntroTermsReagreeBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button agreeButton, CheckBox checkBox, ImageButton backButton, Space spacer, View divider,
      View bottomDivider, RelativeLayout allAgreeLayout, RecyclerView rvTerms, TextView tvAllAgree,
      TextView gnbTitleText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.agreeButton = agreeButton;
    this.checkBox = checkBox;
    this.backButton = backButton;
    this.spacer = spacer;
    this.divider = divider;
    this.bottomDivider = bottomDivider;
    this.allAgreeLayout = allAgreeLayout;
    this.rvTerms = rvTerms;
    this.tvAllAgree = tvAllAgree;
    this.gnbTitleText = gnbTitleText;
  }

  public abstract void setModel(@Nullable BaseJoinTermViewModel model);

  @Nullable
  public BaseJoinTermViewModel getModel() {
    return model;
  }

  @NonNull
  public static FragmentIntroTermsReagreeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static FragmentIntroTermsReagreeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentIntroTermsReagreeBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable Object component) {
    // When root is non-null it supplies layout params for the inflated tree, and attachToRoot
    // decides whether the tree is also added to root.
    return ViewDataBinding.<FragmentIntroTermsReagreeBinding>inflateInternal(inflater, R.layout.fragment_intro_terms_reagree, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static FragmentIntroTermsReagreeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent, so the root view gets no layout params from a container until it is
    // added somewhere.
    return ViewDataBinding.<FragmentIntroTermsReagreeBinding>inflateInternal(inflater, R.layout.fragment_intro_terms_reagree, null, false, component);
  }

  public static FragmentIntroTermsReagreeBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentIntroTermsReagreeBinding bind(@NonNull View view,
      @Nullable Object component) {
    // Binds a view hierarchy that was already inflated from fragment_intro_terms_reagree instead
    // of inflating a new one.
    return (FragmentIntroTermsReagreeBinding)bind(component, view, R.layout.fragment_intro_terms_reagree);
  }
}
