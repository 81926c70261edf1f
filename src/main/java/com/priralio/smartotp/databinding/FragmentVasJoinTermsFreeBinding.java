/*
 * Declares the abstract binding for the free VAS join-terms layout. It holds references to the
 * layout's views and the two bindable variables, env and model, and offers static inflate and bind
 * factories that pass the layout id to the data binding framework. A concrete subclass builds the
 * views and implements the setters.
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
import com.priralio.smartotp.ui.viewmodel.terms.VasFreeTermsEnvViewModel;
import com.priralio.smartotp.ui.viewmodel.vas.VasJoinTermsViewModel;

public abstract class FragmentVasJoinTermsFreeBinding extends ViewDataBinding {
  @NonNull
  public final Button btnNegative;

  @NonNull
  public final Button btnAgree;

  @NonNull
  public final CheckBox cbAllAgree;

  @NonNull
  public final ImageButton ibClose;

  @NonNull
  public final RelativeLayout layoutAllAgree;

  @NonNull
  public final RecyclerView rvTerms;

  @NonNull
  public final Space spaceSeparator;

  /**
   * Both variables are written by the subclass setters; the getters return null until a setter has
   * run.
   */
  @Bindable
  protected VasFreeTermsEnvViewModel mEnv;

  @Bindable
  protected VasJoinTermsViewModel mModel;

  @NonNull
  public final TextView tvAllAgree;

  @NonNull
  public final TextView tvGnbTitle;

  @NonNull
  public final TextView tvHeader;

  @NonNull
  public final TextView tvServiceDescription;

  @NonNull
  public final TextView tvServiceName;

  @NonNull
  public final TextView tvSubTitle;

  @NonNull
  public final View viewDivider;

  @NonNull
  public final View viewSeparator;

  /**
   * _localFieldCount is the number of observable fields the subclass tracks. The subclass passes
   * the views already found and cast, and each is stored once as a final field.
   */
  protected FragmentVasJoinTermsFreeBinding(Object _bindingComponent, View _root,
      int _localFieldCount, Button btnNegative, Button btnAgree, CheckBox cbAllAgree,
      ImageButton ibClose, Space spaceSeparator, View viewDivider, View viewSeparator,
      RelativeLayout layoutAllAgree, RecyclerView rvTerms,
      TextView tvAllAgree, TextView tvGnbTitle, TextView tvHeader, TextView tvServiceDescription,
      TextView tvServiceName, TextView tvSubTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnNegative = btnNegative;
    this.btnAgree = btnAgree;
    this.cbAllAgree = cbAllAgree;
    this.ibClose = ibClose;
    this.layoutAllAgree = layoutAllAgree;
    this.rvTerms = rvTerms;
    this.spaceSeparator = spaceSeparator;
    this.tvAllAgree = tvAllAgree;
    this.tvGnbTitle = tvGnbTitle;
    this.tvHeader = tvHeader;
    this.tvServiceDescription = tvServiceDescription;
    this.tvServiceName = tvServiceName;
    this.tvSubTitle = tvSubTitle;
    this.viewDivider = viewDivider;
    this.viewSeparator = viewSeparator;
  }

  @NonNull
  public static FragmentVasJoinTermsFreeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the app-wide default binding component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * With attachToRoot true, the inflated layout is added to root. With false, root only supplies
   * layout parameters, or none when root is null.
   */
  @Deprecated
  @NonNull
  public static FragmentVasJoinTermsFreeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentVasJoinTermsFreeBinding>inflateInternal(inflater, R.layout.fragment_vas_join_terms_free, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentVasJoinTermsFreeBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the result is not attached anywhere.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentVasJoinTermsFreeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentVasJoinTermsFreeBinding>inflateInternal(inflater, R.layout.fragment_vas_join_terms_free, null, false, component);
  }

  /**
   * Wraps an already inflated view from this layout instead of inflating a new one.
   */
  public static FragmentVasJoinTermsFreeBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentVasJoinTermsFreeBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The layout id lets the framework pick the matching binding class for this view.
    return (FragmentVasJoinTermsFreeBinding)bind(component, view, R.layout.fragment_vas_join_terms_free);
  }

  @Nullable
  public VasFreeTermsEnvViewModel getEnv() {
    return mEnv;
  }

  @Nullable
  public VasJoinTermsViewModel getModel() {
    return mModel;
  }

  /**
   * Both setters are implemented by the subclass, which stores the value in mEnv or mModel and
   * schedules a rebind.
   */
  public abstract void setEnv(@Nullable VasFreeTermsEnvViewModel termsEnv);

  public abstract void setModel(@Nullable VasJoinTermsViewModel model);
}
