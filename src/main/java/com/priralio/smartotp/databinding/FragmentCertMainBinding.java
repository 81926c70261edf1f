/*
 * Exposes the views of the fragment_cert_main layout as final non-null fields, plus a
 * CertMainFragmentViewModel binding variable. The constructor receives views that the implementing
 * subclass has already looked up and stores them in declaration order. Which view ends up in which
 * field therefore depends entirely on the argument order that subclass uses. The static inflate
 * and bind overloads hand the fragment_cert_main layout id to ViewDataBinding, optionally
 * supplying the default binding component, and the runtime returns the concrete subclass that
 * implements setModel.
 */
package com.priralio.smartotp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.priralio.smartotp.R;
import com.priralio.smartotp.ui.viewmodel.certification.CertMainFragmentViewModel;

public abstract class FragmentCertMainBinding extends ViewDataBinding {
  /**
   * Each view field is assigned once in the constructor and never replaced; the subclass supplies
   * it from its array of mapped views.
   */
  @NonNull
  public final ConstraintLayout constraintCertMain;

  @NonNull
  public final ConstraintLayout constraintContent;

  @NonNull
  public final ImageView ivCertificateLogo;

  @NonNull
  public final ImageView ivCertificateAdd;

  @NonNull
  public final ImageView ivCertificateNote;

  @NonNull
  public final ImageView ivCertificateNoteLabel;

  @NonNull
  public final ImageView ivDelete;

  @NonNull
  public final LinearLayout llCertificateAction;

  @NonNull
  public final LinearLayout llCertificateTarget;

  @NonNull
  public final LinearLayout llCertMainTop;

  @NonNull
  public final TextView ptvDelete;

  @NonNull
  public final RelativeLayout rlCertificateContainer;

  @NonNull
  public final RelativeLayout rlBtnCloseContainer;

  @NonNull
  public final RelativeLayout rlCertificateStatus;

  @NonNull
  public final RelativeLayout rlStandbyText;

  /**
   * The only view the subclass drives from the model: executeBindings gives it the adapter read
   * from the model.
   */
  @NonNull
  public final RecyclerView rvCertificateList;

  @NonNull
  public final Space spaceManageCertificateTop;

  @NonNull
  public final TextView tvCertificateTitle;

  @NonNull
  public final TextView tvCertificateName;

  @NonNull
  public final TextView tvCertificateNumber;

  @NonNull
  public final TextView tvCertificateStatus;

  @NonNull
  public final TextView tvCertificateDate;

  @NonNull
  public final TextView tvCertificateDesc;

  /**
   * Written by the subclass's setModel and read back by getModel; it stays null until a model is
   * set.
   */
  @Bindable
  protected CertMainFragmentViewModel mModel;

  /**
   * Parameters map one-to-one onto the fields in the same order. Several share a type, for example
   * the seven TextView parameters, so passing views out of order would compile but would wire them
   * to the wrong fields.
   */
  protected FragmentCertMainBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout constraintCertMain, ConstraintLayout constraintContent,
      ImageView ivCertificateLogo, ImageView ivCertificateAdd, ImageView ivCertificateNote,
      ImageView ivCertificateNoteLabel, ImageView ivDelete, LinearLayout llCertificateAction,
      LinearLayout llCertificateTarget, LinearLayout llCertMainTop, TextView ptvDelete,
      RelativeLayout rlCertificateContainer, RelativeLayout rlBtnCloseContainer,
      RelativeLayout rlCertificateStatus, RelativeLayout rlStandbyText,
      RecyclerView rvCertificateList, Space spaceManageCertificateTop,
      TextView tvCertificateTitle, TextView tvCertificateName, TextView tvCertificateNumber,
      TextView tvCertificateStatus, TextView tvCertificateDate, TextView tvCertificateDesc) {
    // The subclass passes 0 as the local field count, so no observable fields are tracked through
    // onFieldChange.
    super(_bindingComponent, _root, _localFieldCount);
    this.constraintCertMain = constraintCertMain;
    this.constraintContent = constraintContent;
    this.ivCertificateLogo = ivCertificateLogo;
    this.ivCertificateAdd = ivCertificateAdd;
    this.ivCertificateNote = ivCertificateNote;
    this.ivCertificateNoteLabel = ivCertificateNoteLabel;
    this.ivDelete = ivDelete;
    this.llCertificateAction = llCertificateAction;
    this.llCertificateTarget = llCertificateTarget;
    this.llCertMainTop = llCertMainTop;
    this.ptvDelete = ptvDelete;
    this.rlCertificateContainer = rlCertificateContainer;
    this.rlBtnCloseContainer = rlBtnCloseContainer;
    this.rlCertificateStatus = rlCertificateStatus;
    this.rlStandbyText = rlStandbyText;
    this.rvCertificateList = rvCertificateList;
    this.spaceManageCertificateTop = spaceManageCertificateTop;
    this.tvCertificateTitle = tvCertificateTitle;
    this.tvCertificateName = tvCertificateName;
    this.tvCertificateNumber = tvCertificateNumber;
    this.tvCertificateStatus = tvCertificateStatus;
    this.tvCertificateDate = tvCertificateDate;
    this.tvCertificateDesc = tvCertificateDesc;
  }

  /**
   * Abstract so the concrete subclass decides what a model change triggers; here it marks the
   * binding dirty and schedules a rebind.
   */
  public abstract void setModel(@Nullable CertMainFragmentViewModel model);

  @Nullable
  public CertMainFragmentViewModel getModel() {
    return mModel;
  }

  @NonNull
  public static FragmentCertMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Supplies DataBindingUtil.getDefaultComponent() so this form and the explicit-component form
    // share one inflation path.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentCertMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates fragment_cert_main with root as the parent and adds the view to it only when
    // attachToRoot is true; the generic argument types the result.
    return ViewDataBinding.<FragmentCertMainBinding>inflateInternal(inflater, R.layout.fragment_cert_main, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentCertMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentCertMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent is given, so the returned root view is detached.
    return ViewDataBinding.<FragmentCertMainBinding>inflateInternal(inflater, R.layout.fragment_cert_main, null, false, component);
  }

  public static FragmentCertMainBinding bind(@NonNull View view) {
    // For a view that was already inflated, this binds it with the default component instead of
    // inflating a new one.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentCertMainBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast assumes the view came from fragment_cert_main.
    return (FragmentCertMainBinding)bind(component, view, R.layout.fragment_cert_main);
  }
}
