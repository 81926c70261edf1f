/*
 * Holds typed references to the views of the fragment_mdls_main layout, plus the two bindable
 * variables that the layout's expressions read: a MdlsMainViewModel and a
 * MdlsMainFragment.Presenter. The static inflate and bindFragmentView factories create or attach
 * an instance through ViewDataBinding, which ends in the protected constructor filling every view
 * field. Those fields are final, so each keeps pointing at the same view for the binding's life.
 * Model and presenter are supplied afterwards through the abstract setters and read back through
 * the plain getters.
 */
package com.priralio.smartotp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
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

import com.priralio.smartotp.R;
import com.priralio.smartotp.ui.mdls.MdlsMainFragment;
import com.priralio.smartotp.ui.viewmodel.mdls.MdlsMainViewModel;

public abstract class FragmentMdlsMainBinding extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout constraintLayout;

  @NonNull
  public final FrameLayout frameLayout1;

  @NonNull
  public final FrameLayout frameLayout2;

  @NonNull
  public final FrameLayout frameLayout3;

  @NonNull
  public final ImageButton closeButton;

  @NonNull
  public final ImageView imageView1;

  @NonNull
  public final LinearLayout linearLayout1;

  @NonNull
  public final LinearLayout linearLayout2;

  @NonNull
  public final RelativeLayout relativeLayout;

  @NonNull
  public final Space space1;

  @NonNull
  public final Space space2;

  @NonNull
  public final TextView textView1;

  @NonNull
  public final TextView textView2;

  @NonNull
  public final TextView textView3;

  @NonNull
  public final TextView textView4;

  @NonNull
  public final TextView shakeMotionGuideButton;

  @NonNull
  public final TextView textView6;

  /**
   * Nothing in this class writes mModel or mPresenter; the setters are abstract, so a concrete
   * subclass stores them, and until a setter runs both getters return null.
   */
  @Bindable
  protected MdlsMainViewModel mModel;

  @Bindable
  protected MdlsMainFragment.Presenter mPresenter;

  /**
   * The parameter order differs from the field order: textView1 to textView3 come before
   * constraintLayout, so a caller passing views by position must follow this list, not the field
   * declarations.
   */
  protected FragmentMdlsMainBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView textView1, TextView textView2, TextView textView3, ConstraintLayout constraintLayout,
      FrameLayout frameLayout1, FrameLayout frameLayout2, FrameLayout frameLayout3,
      ImageButton closeButton, ImageView imageView1, LinearLayout linearLayout1,
      LinearLayout linearLayout2, RelativeLayout relativeLayout, Space space1, Space space2,
      TextView textView4, TextView shakeMotionGuideButton, TextView textView6) {
    // The superclass gets the binding component, root view and local field count before any view
    // field is assigned.
    super(_bindingComponent, _root, _localFieldCount);
    this.constraintLayout = constraintLayout;
    this.frameLayout1 = frameLayout1;
    this.frameLayout2 = frameLayout2;
    this.frameLayout3 = frameLayout3;
    this.closeButton = closeButton;
    this.imageView1 = imageView1;
    this.linearLayout1 = linearLayout1;
    this.linearLayout2 = linearLayout2;
    this.relativeLayout = relativeLayout;
    this.space1 = space1;
    this.space2 = space2;
    this.textView1 = textView1;
    this.textView2 = textView2;
    this.textView3 = textView3;
    this.textView4 = textView4;
    this.shakeMotionGuideButton = shakeMotionGuideButton;
    this.textView6 = textView6;
  }

  public abstract void setModel(@Nullable MdlsMainViewModel model);

  @Nullable
  public MdlsMainViewModel getModel() {
    return mModel;
  }

  public abstract void setPresenter(@Nullable MdlsMainFragment.Presenter presenter);

  @Nullable
  public MdlsMainFragment.Presenter getPresenter() {
    return mPresenter;
  }

  /**
   * Inflates with no parent: it routes to the two-argument overload with the default component,
   * which passes a null root and attachToRoot false, so the caller must add the returned root view
   * to a hierarchy itself.
   */
  @NonNull
  public static FragmentMdlsMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentMdlsMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With a null root, LayoutInflater applies no parent layout params, so the root view's layout
    // attributes are resolved only once it is added to a parent.
    return ViewDataBinding.<FragmentMdlsMainBinding>inflateInternal(inflater, R.layout.fragment_mdls_main, null, false, component);
  }

  /**
   * Use this overload when parent layout params matter; with attachToRoot true the inflated view
   * is also added to root.
   */
  @NonNull
  public static FragmentMdlsMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentMdlsMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentMdlsMainBinding>inflateInternal(inflater, R.layout.fragment_mdls_main, root, attachToRoot, component);
  }

  /**
   * Binds a view that is already inflated instead of inflating a new one; the cast only succeeds
   * if the result is a FragmentMdlsMainBinding.
   */
  public static FragmentMdlsMainBinding bindFragmentView(@NonNull View view) {
    return bindFragmentView(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentMdlsMainBinding bindFragmentView(@NonNull View view,
      @Nullable Object component) {
    return (FragmentMdlsMainBinding) ViewDataBinding.bind(component, view, R.layout.fragment_mdls_main);
  }
}
