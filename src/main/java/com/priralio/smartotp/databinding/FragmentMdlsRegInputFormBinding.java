/*
 * Holds typed references to the views of the fragment_mdls_reg_input_form layout and one bindable
 * variable, a MdlsRegInputFormViewModel, that the layout's expressions read. Callers obtain an
 * instance from a static inflate overload, which inflates the layout, or from bindFragmentView,
 * which attaches to an existing view. Either path runs through ViewDataBinding and ends in the
 * protected constructor assigning the final view fields once. The model is set afterwards through
 * the abstract setModel and read back with getModel; the two inflate pairs and the
 * bindFragmentView pair each reduce to one overload that takes an explicit binding component.
 */
package com.priralio.smartotp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.priralio.smartotp.R;
import com.priralio.smartotp.ui.viewmodel.mdls.MdlsRegInputFormViewModel;

public abstract class FragmentMdlsRegInputFormBinding extends ViewDataBinding {
  @NonNull
  public final Button button;

  @NonNull
  public final ConstraintLayout constraintLayout;

  @NonNull
  public final FrameLayout frameLayout;

  @NonNull
  public final ImageButton imageButton1;

  @NonNull
  public final ImageButton imageButton2;

  @NonNull
  public final ImageButton imageButton3;

  @NonNull
  public final ImageButton imageButton4;

  @NonNull
  public final ImageView imageView1;

  @NonNull
  public final ImageView imageView2;

  @NonNull
  public final ImageView imageView3;

  @NonNull
  public final ImageView imageView4;

  @NonNull
  public final RelativeLayout relativeLayout1;

  @NonNull
  public final RelativeLayout relativeLayout2;

  @NonNull
  public final RelativeLayout relativeLayout3;

  @NonNull
  public final RelativeLayout relativeLayout4;

  @NonNull
  public final RelativeLayout relativeLayout5;

  @NonNull
  public final RelativeLayout relativeLayout6;

  @NonNull
  public final RelativeLayout relativeLayout7;

  @NonNull
  public final RelativeLayout relativeLayout8;

  @NonNull
  public final Space space;

  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final TextView textView;

  /**
   * No code in this class assigns mModel; setModel is abstract, so a concrete subclass stores it,
   * and getModel returns null until that has happened.
   */
  @Bindable
  protected MdlsRegInputFormViewModel mModel;

  /**
   * Positional order is not field order: imageButton1 is first, ahead of button, while
   * imageButton2 to imageButton4 follow frameLayout, so swapping same-typed arguments would
   * silently attach the wrong views.
   */
  protected FragmentMdlsRegInputFormBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ImageButton imageButton1, Button button,
      ConstraintLayout constraintLayout, FrameLayout frameLayout, ImageButton imageButton2,
      ImageButton imageButton3, ImageButton imageButton4, ImageView imageView1,
      ImageView imageView2, ImageView imageView3, ImageView imageView4,
      RelativeLayout relativeLayout1, RelativeLayout relativeLayout2,
      RelativeLayout relativeLayout3, RelativeLayout relativeLayout4,
      RelativeLayout relativeLayout5, RelativeLayout relativeLayout6,
      RelativeLayout relativeLayout7, RelativeLayout relativeLayout8, Space space,
      ScrollView scrollView, TextView textView) {
    // The superclass is set up with the component, root and local field count first; the view
    // fields below are only assigned after it returns.
    super(_bindingComponent, _root, _localFieldCount);
    this.button = button;
    this.constraintLayout = constraintLayout;
    this.frameLayout = frameLayout;
    this.imageButton1 = imageButton1;
    this.imageButton2 = imageButton2;
    this.imageButton3 = imageButton3;
    this.imageButton4 = imageButton4;
    this.imageView1 = imageView1;
    this.imageView2 = imageView2;
    this.imageView3 = imageView3;
    this.imageView4 = imageView4;
    this.relativeLayout1 = relativeLayout1;
    this.relativeLayout2 = relativeLayout2;
    this.relativeLayout3 = relativeLayout3;
    this.relativeLayout4 = relativeLayout4;
    this.relativeLayout5 = relativeLayout5;
    this.relativeLayout6 = relativeLayout6;
    this.relativeLayout7 = relativeLayout7;
    this.relativeLayout8 = relativeLayout8;
    this.space = space;
    this.scrollView = scrollView;
    this.textView = textView;
  }

  public abstract void setModel(@Nullable MdlsRegInputFormViewModel model);

  @Nullable
  public MdlsRegInputFormViewModel getModel() {
    return mModel;
  }

  /**
   * Shorthand for inflating with no parent: it fills in the default component, and the next
   * overload then passes a null root and attachToRoot false, leaving attachment to the caller.
   */
  @NonNull
  public static FragmentMdlsRegInputFormBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentMdlsRegInputFormBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // inflateInternal inflates R.layout.fragment_mdls_reg_input_form and returns the binding for
    // its root; no parent means no parent layout params are applied.
    return ViewDataBinding.<FragmentMdlsRegInputFormBinding>inflateInternal(inflater, R.layout.fragment_mdls_reg_input_form, null, false, component);
  }

  /**
   * Passing a root lets the inflater generate layout params from it; attachToRoot true also adds
   * the inflated view to that root.
   */
  @NonNull
  public static FragmentMdlsRegInputFormBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentMdlsRegInputFormBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Every inflate overload reaches this call or the one above; both go through inflateInternal
    // with the same layout resource, differing only in root and attachToRoot.
    return ViewDataBinding.<FragmentMdlsRegInputFormBinding>inflateInternal(inflater, R.layout.fragment_mdls_reg_input_form, root, attachToRoot, component);
  }

  /**
   * Wraps an already inflated view instead of inflating, using the default component.
   */
  public static FragmentMdlsRegInputFormBinding bindFragmentView(@NonNull View view) {
    return bindFragmentView(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentMdlsRegInputFormBinding bindFragmentView(@NonNull View view,
      @Nullable Object component) {
    // The cast only succeeds if ViewDataBinding.bind returns a FragmentMdlsRegInputFormBinding for
    // this view.
    return (FragmentMdlsRegInputFormBinding) ViewDataBinding.bind(component, view, R.layout.fragment_mdls_reg_input_form);
  }
}
