/*
 * Holds typed references to the views of the fragment_mdls_info layout and one bindable
 * MdlsInfoViewModel, and offers static factories that build or attach a binding for that layout.
 * Each inflate overload without a component passes DataBindingUtil's default component to an
 * overload that takes one, which calls inflateInternal with the layout id; bind does the same
 * through the base class on a view that already exists. Storing the model is left to a subclass
 * through setModel, while getModel just returns the field.
 */
package com.priralio.smartotp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.priralio.smartotp.R;
import com.priralio.smartotp.ui.viewmodel.mdls.MdlsInfoViewModel;

public abstract class FragmentMdlsInfoBinding extends ViewDataBinding {
  @NonNull
  public final CardView cardView;

  @NonNull
  public final FrameLayout frameContainer;

  @NonNull
  public final ImageButton imageButton;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final TextView textView;

  @NonNull
  public final View placeholderView;

  @Bindable
  protected MdlsInfoViewModel model;

  /**
   * View fields are final and set once here from views the subclass has already found;
   * _localFieldCount tells the base class how many observable slots the subclass will register.
   */
  protected FragmentMdlsInfoBinding(Object _bindingComponent, View _root, int _localFieldCount,
      CardView cardView, FrameLayout frameContainer, ImageButton imageButton, ImageView imageView,
      TextView textView, View placeholderView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.cardView = cardView;
    this.frameContainer = frameContainer;
    this.imageButton = imageButton;
    this.imageView = imageView;
    this.textView = textView;
    this.placeholderView = placeholderView;
  }

  /**
   * Implementations store the model and schedule a rebind; null is accepted and clears what the
   * layout shows from the model.
   */
  public abstract void setModel(@Nullable MdlsInfoViewModel model);

  @Nullable
  public MdlsInfoViewModel getModel() {
    return model;
  }

  @NonNull
  public static FragmentMdlsInfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static FragmentMdlsInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentMdlsInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentMdlsInfoBinding>inflateInternal(inflater, R.layout.fragment_mdls_info, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static FragmentMdlsInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and without attaching, so the caller must add the root view to a
    // container itself.
    return ViewDataBinding.<FragmentMdlsInfoBinding>inflateInternal(inflater, R.layout.fragment_mdls_info, null, false, component);
  }

  public static FragmentMdlsInfoBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentMdlsInfoBinding bind(@NonNull View view, @Nullable Object component) {
    // The layout id tells the base class which binding type to build for the view, so the cast
    // assumes the view was inflated from fragment_mdls_info.
    return (FragmentMdlsInfoBinding)bind(component, view, R.layout.fragment_mdls_info);
  }
}
