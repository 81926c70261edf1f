/*
 * Holds typed references to the views of the fragment_vas_join_terms_paid_lv1 layout, along with
 * the two view models that layout binds to. Callers get an instance in one of two ways: by
 * inflating the layout through a static inflate overload, or by wrapping an already inflated view
 * with bindView. Each short overload passes DataBindingUtil's default component to its longer
 * counterpart. Subclasses implement setEnv and setModel, and the getters return whatever those
 * leave in the protected fields.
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
import com.priralio.smartotp.ui.viewmodel.terms.VasPaidTermsEnvViewModel;
import com.priralio.smartotp.ui.viewmodel.vas.VasJoinTermsViewModel;

public abstract class FragmentVasJoinTermsPaidLv1Binding extends ViewDataBinding {
  @NonNull
  public final Button firstButton;

  @NonNull
  public final Button secondButton;

  @NonNull
  public final CheckBox agreeCheckBox;

  @NonNull
  public final ImageButton imageButton;

  @NonNull
  public final Space spacerSpace;

  @NonNull
  public final View spacerView;

  @NonNull
  public final View bottomView;

  @NonNull
  public final RelativeLayout contentLayout;

  @NonNull
  public final RecyclerView termsList;

  @NonNull
  public final TextView firstTitleText;

  @NonNull
  public final TextView secondTitleText;

  @NonNull
  public final TextView thirdTitleText;

  @NonNull
  public final TextView firstDescriptionText;

  @NonNull
  public final TextView secondDescriptionText;

  @NonNull
  public final TextView footerText;

  /**
   * Environment view model for the layout; it stays null until a subclass's setEnv stores a value,
   * and getEnv returns it as is.
   */
  @Bindable
  protected VasPaidTermsEnvViewModel mEnv;

  /**
   * Main view model for the layout, read back by getModel; it is null until assigned.
   */
  @Bindable
  protected VasJoinTermsViewModel mModel;

  /**
   * The caller locates every view and passes it in; the fields are final, so these references are
   * fixed for the binding's lifetime.
   */
  protected FragmentVasJoinTermsPaidLv1Binding(Object _bindingComponent, View _root,
      int _localFieldCount, Button firstButton, Button secondButton, CheckBox agreeCheckBox,
      ImageButton imageButton, Space spacerSpace, View spacerView, View bottomView,
      RelativeLayout contentLayout, RecyclerView termsList, TextView firstTitleText,
      TextView secondTitleText, TextView thirdTitleText, TextView firstDescriptionText,
      TextView secondDescriptionText, TextView footerText) {
    // Java requires the superclass call first, so ViewDataBinding records the component, root and
    // local field count before any view field is set.
    super(_bindingComponent, _root, _localFieldCount);
    this.firstButton = firstButton;
    this.secondButton = secondButton;
    this.agreeCheckBox = agreeCheckBox;
    this.imageButton = imageButton;
    this.spacerSpace = spacerSpace;
    this.spacerView = spacerView;
    this.bottomView = bottomView;
    this.contentLayout = contentLayout;
    this.termsList = termsList;
    this.firstTitleText = firstTitleText;
    this.secondTitleText = secondTitleText;
    this.thirdTitleText = thirdTitleText;
    this.firstDescriptionText = firstDescriptionText;
    this.secondDescriptionText = secondDescriptionText;
    this.footerText = footerText;
  }

  /**
   * Abstract, so how the environment reaches the views is decided by the implementing subclass;
   * the annotation allows null.
   */
  public abstract void setEnv(@Nullable VasPaidTermsEnvViewModel env);

  @Nullable
  public VasPaidTermsEnvViewModel getEnv() {
    return mEnv;
  }

  public abstract void setModel(@Nullable VasJoinTermsViewModel model);

  @Nullable
  public VasJoinTermsViewModel getModel() {
    return mModel;
  }

  @NonNull
  public static FragmentVasJoinTermsPaidLv1Binding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to inflate(inflater, defaultComponent), which inflates without a parent.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentVasJoinTermsPaidLv1Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null root with attachToRoot false returns a detached view tree, so it must be added to a
    // container by the caller.
    return ViewDataBinding.<FragmentVasJoinTermsPaidLv1Binding>inflateInternal(inflater, R.layout.fragment_vas_join_terms_paid_lv1, null, false, component);
  }

  @NonNull
  public static FragmentVasJoinTermsPaidLv1Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // If attachToRoot is true, the inflated tree is added to root. If root is null, the tree stays
    // detached.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentVasJoinTermsPaidLv1Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentVasJoinTermsPaidLv1Binding>inflateInternal(inflater, R.layout.fragment_vas_join_terms_paid_lv1, root, attachToRoot, component);
  }

  /**
   * Use this for a view already inflated from this layout, for example in onViewCreated, rather
   * than inflating again.
   */
  public static FragmentVasJoinTermsPaidLv1Binding bindView(@NonNull View view) {
    return bindView(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentVasJoinTermsPaidLv1Binding bindView(@NonNull View view,
      @Nullable Object component) {
    // bind returns the base ViewDataBinding, so the result is cast to this class for typed access
    // to the fields above.
    return (FragmentVasJoinTermsPaidLv1Binding)bind(component, view, R.layout.fragment_vas_join_terms_paid_lv1);
  }
}
