package com.priralio.smartotp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.priralio.smartotp.R;
import com.priralio.smartotp.ui.viewmodel.mdls.MdlsDetailInfoViewModel;

/**
 * Binding for fragment_mdls_info_detail: the licence holder's photo and the licence fields, each a
 * TextView fed from MdlsDetailInfoViewModel.
 */
public abstract class FragmentMdlsInfoDetailBinding extends ViewDataBinding {
  @NonNull
  public final ImageButton photoAddBtn;

  @NonNull
  public final CardView llPhoto;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final ImageView photoView;

  @NonNull
  public final LinearLayout llIdcardClassKindType;

  @NonNull
  public final TextView noname1;

  @NonNull
  public final TextView noname2;

  @NonNull
  public final TextView noname3;

  @NonNull
  public final TextView noname31;

  @NonNull
  public final TextView noname4;

  @NonNull
  public final TextView noname5;

  @NonNull
  public final TextView birthView;

  @NonNull
  public final TextView aptitudeDateView;

  @NonNull
  public final TextView essentialNumberView;

  @NonNull
  public final TextView genderView;

  @NonNull
  public final TextView kindTypeView;

  @NonNull
  public final TextView issueDateView;

  @NonNull
  public final TextView issueOfficeView;

  @NonNull
  public final TextView licenseNumberView;

  @NonNull
  public final TextView nameView;

  @NonNull
  public final TextView newRenewalReasonView;

  @NonNull
  public final TextView llNewRenewalReason;

  @NonNull
  public final TextView tvSvcName;

  @NonNull
  public final View photoCameraBtn;

  /**
   * Read back through getModel. A new value reaches the views with the next binding pass.
   */
  @Bindable
  protected MdlsDetailInfoViewModel mModel;

  protected FragmentMdlsInfoDetailBinding(Object _bindingComponent, View _root, int _localFieldCount, ImageButton photoAddBtn, CardView llPhoto, ImageView imageView, ImageView photoView, LinearLayout llIdcardClassKindType, TextView noname1, TextView noname2, TextView noname3, TextView noname31, TextView noname4, TextView noname5, TextView birthView, TextView aptitudeDateView, TextView essentialNumberView, TextView genderView, TextView kindTypeView, TextView issueDateView, TextView issueOfficeView, TextView licenseNumberView, TextView nameView, TextView newRenewalReasonView, TextView llNewRenewalReason, TextView tvSvcName, View photoCameraBtn) {
    super(_bindingComponent, _root, _localFieldCount);
    this.photoAddBtn = photoAddBtn;
    this.llPhoto = llPhoto;
    this.imageView = imageView;
    this.photoView = photoView;
    this.llIdcardClassKindType = llIdcardClassKindType;
    this.noname1 = noname1;
    this.noname2 = noname2;
    this.noname3 = noname3;
    this.noname31 = noname31;
    this.noname4 = noname4;
    this.noname5 = noname5;
    this.birthView = birthView;
    this.aptitudeDateView = aptitudeDateView;
    this.essentialNumberView = essentialNumberView;
    this.genderView = genderView;
    this.kindTypeView = kindTypeView;
    this.issueDateView = issueDateView;
    this.issueOfficeView = issueOfficeView;
    this.licenseNumberView = licenseNumberView;
    this.nameView = nameView;
    this.newRenewalReasonView = newRenewalReasonView;
    this.llNewRenewalReason = llNewRenewalReason;
    this.tvSvcName = tvSvcName;
    this.photoCameraBtn = photoCameraBtn;
  }

  public abstract void setModel(@Nullable MdlsDetailInfoViewModel model);

  @Nullable
  public MdlsDetailInfoViewModel getModel() {
    return mModel;
  }

  @NonNull
  public static FragmentMdlsInfoDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentMdlsInfoDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentMdlsInfoDetailBinding>inflateInternal(inflater, R.layout.fragment_mdls_info_detail, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentMdlsInfoDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentMdlsInfoDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentMdlsInfoDetailBinding>inflateInternal(inflater, R.layout.fragment_mdls_info_detail, null, false, component);
  }

  /**
   * The cast assumes the view was inflated from fragment_mdls_info_detail.
   */
  public static FragmentMdlsInfoDetailBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentMdlsInfoDetailBinding bind(@NonNull View view,
      @Nullable Object component) {
    return (FragmentMdlsInfoDetailBinding)bind(component, view, R.layout.fragment_mdls_info_detail);
  }
}
