/*
 * Gives typed access to the views of the fragment_vas_join_terms_paid_lv3 layout and holds two
 * bindable view models for it. The static inflate methods build the view tree from that layout
 * through ViewDataBinding.inflateInternal, while bind wraps a view that is already inflated; both
 * return this abstract type, whose setters a concrete subclass implements. Callers read views
 * through the final fields and pass state in with setEnv and setModel, which getEnv and getModel
 * read back.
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
import com.priralio.smartotp.ui.viewmodel.terms.VasPaidTermsEnvViewModel;
import com.priralio.smartotp.ui.viewmodel.vas.VasJoinTermsViewModel;

public abstract class FragmentVasJoinTermsPaidLv3Binding extends ViewDataBinding {
  @NonNull
  public final Button button;

  @NonNull
  public final CheckBox checkBox;

  @NonNull
  public final ImageButton imageButton;

  @NonNull
  public final View view2;

  @NonNull
  public final View view4;

  @NonNull
  public final RelativeLayout relativeLayout;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final TextView textView1;

  @NonNull
  public final TextView textView2;

  @NonNull
  public final TextView textView3;

  @NonNull
  public final TextView textView4;

  @NonNull
  public final TextView textView5;

  /**
   * Read back by getEnv; it stays null until a subclass stores a value.
   */
  @Bindable
  protected VasPaidTermsEnvViewModel mEnv;

  @Bindable
  protected VasJoinTermsViewModel mModel;

  /**
   * Each view reference is assigned once here and never changes afterward, while
   * _bindingComponent, _root and _localFieldCount go straight to ViewDataBinding.
   */
  protected FragmentVasJoinTermsPaidLv3Binding(Object _bindingComponent, View _root,
      int _localFieldCount, Button button, CheckBox checkBox, ImageButton imageButton, View view2,
      View view4, RelativeLayout relativeLayout, RecyclerView recyclerView, TextView textView1,
      TextView textView2, TextView textView3, TextView textView4, TextView textView5) {
    super(_bindingComponent, _root, _localFieldCount);
    this.button = button;
    this.checkBox = checkBox;
    this.imageButton = imageButton;
    this.view2 = view2;
    this.view4 = view4;
    this.relativeLayout = relativeLayout;
    this.recyclerView = recyclerView;
    this.textView1 = textView1;
    this.textView2 = textView2;
    this.textView3 = textView3;
    this.textView4 = textView4;
    this.textView5 = textView5;
  }

  /**
   * Implemented by a subclass; getEnv only returns mEnv, so it reports null until that
   * implementation stores the argument.
   */
  public abstract void setEnv(@Nullable VasPaidTermsEnvViewModel env);

  @Nullable
  public VasPaidTermsEnvViewModel getEnv() {
    return mEnv;
  }

  /**
   * Same contract as setEnv, backed by mModel and read through getModel.
   */
  public abstract void setModel(@Nullable VasJoinTermsViewModel model);

  @Nullable
  public VasJoinTermsViewModel getModel() {
    return mModel;
  }

  @NonNull
  public static FragmentVasJoinTermsPaidLv3Binding inflate(@NonNull LayoutInflater inflater) {
    // Uses DataBindingUtil's default component and no parent, so the root view is created detached
    // and without layout params from a container.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentVasJoinTermsPaidLv3Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentVasJoinTermsPaidLv3Binding>inflateInternal(inflater, R.layout.fragment_vas_join_terms_paid_lv3, null, false, component);
  }

  @NonNull
  public static FragmentVasJoinTermsPaidLv3Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot true the new tree is added to root; a non-null root also supplies layout
    // params for the layout's top view.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentVasJoinTermsPaidLv3Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentVasJoinTermsPaidLv3Binding>inflateInternal(inflater, R.layout.fragment_vas_join_terms_paid_lv3, root, attachToRoot, component);
  }

  public static FragmentVasJoinTermsPaidLv3Binding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentVasJoinTermsPaidLv3Binding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast relies on the layout id matching this binding, so the view passed in should come
    // from fragment_vas_join_terms_paid_lv3.
    return (FragmentVasJoinTermsPaidLv3Binding)bind(component, view, R.layout.fragment_vas_join_terms_paid_lv3);
  }
}
