package com.priralio.smartotp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.priralio.smartotp.R;
import com.priralio.smartotp.ui.viewmodel.mdls.MdlsInfoViewModel;

/**
 * Binding for layout_mdls_info, the licence card with the holder's photo and name and the QR and
 * bar codes with their remaining time, fed from MdlsInfoViewModel.
 */
public abstract class LayoutMdlsInfoBinding extends ViewDataBinding {
  @NonNull
  public final Button btnInfo;

  @NonNull
  public final Button btnWeb;

  @NonNull
  public final ConstraintLayout mRootLayout;

  @NonNull
  public final ConstraintLayout mQrCodeLayout;

  @NonNull
  public final ImageButton ivViewClose;

  @NonNull
  public final ImageView mBarCodeImage;

  @NonNull
  public final ImageView mUserPhotoImage;

  @NonNull
  public final ImageView mQrCodeImage;

  @NonNull
  public final TextView noname1;

  @NonNull
  public final ProgressBar mProgressBar;

  @NonNull
  public final TextView tvIdcardType;

  @NonNull
  public final TextView mUserNameText;

  @NonNull
  public final TextView mRemainText;

  /**
   * Read back through getModel. A new value reaches the views with the next binding pass.
   */
  @Bindable
  protected MdlsInfoViewModel mModel;

  protected LayoutMdlsInfoBinding(Object _bindingComponent, View _root, int _localFieldCount, Button btnInfo, Button btnWeb, ConstraintLayout mRootLayout, ConstraintLayout mQrCodeLayout, ImageButton ivViewClose, ImageView mBarCodeImage, ImageView mUserPhotoImage, ImageView mQrCodeImage, TextView noname1, ProgressBar mProgressBar, TextView tvIdcardType, TextView mUserNameText, TextView mRemainText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnInfo = btnInfo;
    this.btnWeb = btnWeb;
    this.mRootLayout = mRootLayout;
    this.mQrCodeLayout = mQrCodeLayout;
    this.ivViewClose = ivViewClose;
    this.mBarCodeImage = mBarCodeImage;
    this.mUserPhotoImage = mUserPhotoImage;
    this.mQrCodeImage = mQrCodeImage;
    this.noname1 = noname1;
    this.mProgressBar = mProgressBar;
    this.tvIdcardType = tvIdcardType;
    this.mUserNameText = mUserNameText;
    this.mRemainText = mRemainText;
  }

  public abstract void setModel(@Nullable MdlsInfoViewModel model);

  @Nullable
  public MdlsInfoViewModel getModel() {
    return mModel;
  }

  @NonNull
  public static LayoutMdlsInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static LayoutMdlsInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<LayoutMdlsInfoBinding>inflateInternal(inflater, R.layout.layout_mdls_info, root, attachToRoot, component);
  }

  @NonNull
  public static LayoutMdlsInfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static LayoutMdlsInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<LayoutMdlsInfoBinding>inflateInternal(inflater, R.layout.layout_mdls_info, null, false, component);
  }

  /**
   * The cast assumes the view was inflated from layout_mdls_info.
   */
  public static LayoutMdlsInfoBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static LayoutMdlsInfoBinding bind(@NonNull View view,
      @Nullable Object component) {
    return (LayoutMdlsInfoBinding)bind(component, view, R.layout.layout_mdls_info);
  }
}
