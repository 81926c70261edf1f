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
import com.priralio.smartotp.ui.viewmodel.certification.CertTermsViewModel;

/**
 * Binding for fragment_cert_terms. btnAgree, btnBack and rvTerms are used by CertTermsFragment; the
 * tagged views show the model's title, service name, description and all-agree state.
 */
public abstract class FragmentCertTermsBinding extends ViewDataBinding {
  @NonNull
  public final Button btnAgree;

  @NonNull
  public final CheckBox allAgreeCheckBox;

  @NonNull
  public final ImageButton btnBack;

  @NonNull
  public final Space noname1;

  @NonNull
  public final View noname2;

  @NonNull
  public final View noname4;

  @NonNull
  public final RelativeLayout tvAgreeButton;

  @NonNull
  public final RecyclerView rvTerms;

  @NonNull
  public final TextView tvAllAgree;

  @NonNull
  public final TextView tvDescription;

  @NonNull
  public final TextView tvServiceName;

  @NonNull
  public final TextView tvTitle;

  /**
   * Read back through getModel. A new value reaches the views with the next binding pass.
   */
  @Bindable
  protected CertTermsViewModel mModel;

  protected FragmentCertTermsBinding(Object _bindingComponent, View _root, int _localFieldCount, Button btnAgree, CheckBox allAgreeCheckBox, ImageButton btnBack, Space noname1, View noname2, View noname4, RelativeLayout tvAgreeButton, RecyclerView rvTerms, TextView tvAllAgree, TextView tvDescription, TextView tvServiceName, TextView tvTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnAgree = btnAgree;
    this.allAgreeCheckBox = allAgreeCheckBox;
    this.btnBack = btnBack;
    this.noname1 = noname1;
    this.noname2 = noname2;
    this.noname4 = noname4;
    this.tvAgreeButton = tvAgreeButton;
    this.rvTerms = rvTerms;
    this.tvAllAgree = tvAllAgree;
    this.tvDescription = tvDescription;
    this.tvServiceName = tvServiceName;
    this.tvTitle = tvTitle;
  }

  public abstract void setModel(@Nullable CertTermsViewModel model);

  @Nullable
  public CertTermsViewModel getModel() {
    return mModel;
  }

  @NonNull
  public static FragmentCertTermsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentCertTermsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentCertTermsBinding>inflateInternal(inflater, R.layout.fragment_cert_terms, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentCertTermsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentCertTermsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentCertTermsBinding>inflateInternal(inflater, R.layout.fragment_cert_terms, null, false, component);
  }

  /**
   * The cast assumes the view was inflated from fragment_cert_terms.
   */
  public static FragmentCertTermsBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentCertTermsBinding bind(@NonNull View view,
      @Nullable Object component) {
    return (FragmentCertTermsBinding)bind(component, view, R.layout.fragment_cert_terms);
  }
}
