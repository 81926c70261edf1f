/*
 * Abstract binding for the activity_main layout that exposes thirteen of its views as public final
 * fields and has no bindable variable. The generated subclass looks the views up and passes them
 * in through the constructor, which only assigns them. The inflate and bindView helpers lead to
 * inflateInternal or bind with this layout id, using DataBindingUtil's default component unless
 * one is given.
 */
package com.priralio.smartotp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Space;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.priralio.smartotp.R;
import com.priralio.smartotp.ui.common.view.MainMdlsBottomDrawerLayout;
import com.priralio.smartotp.ui.common.view.viewpager.PassViewPager;

public abstract class ActivityMainBinding extends ViewDataBinding {
  @NonNull
  public final MainMdlsBottomDrawerLayout drawerLayout;

  /**
   * Holds the view with id bottom_menu1 (slot 5 in ActivityMainBindingImpl).
   */
  @NonNull
  public final Button firstButton;

  /**
   * Holds bottom_menu3 (slot 8), while thirdButton holds bottom_menu2.
   */
  @NonNull
  public final Button secondButton;

  /**
   * Holds bottom_menu2 (slot 6).
   */
  @NonNull
  public final Button thirdButton;

  /**
   * Holds bottom_menu4 (slot 9).
   */
  @NonNull
  public final Button fourthButton;

  @NonNull
  public final RelativeLayout fragmentContainer;

  @NonNull
  public final FrameLayout fullPopupContainer;

  @NonNull
  public final ConstraintLayout constraintContainer;

  @NonNull
  public final FrameLayout midPopupContainer;

  /**
   * Holds the view with id rel_layout_2 (slot 10).
   */
  @NonNull
  public final RelativeLayout secondRelativeLayout;

  @NonNull
  public final FrameLayout smallPopupContainer;

  @NonNull
  public final Space space;

  @NonNull
  public final PassViewPager viewPager;

  /**
   * The parameter order must match the argument order in ActivityMainBindingImpl's private
   * constructor, because views are matched by position only and the Button, FrameLayout and
   * RelativeLayout parameters can swap without a compile error.
   */
  protected ActivityMainBinding(Object _bindingComponent, View _root, int _localFieldCount,
      MainMdlsBottomDrawerLayout drawerLayout, Button firstButton, Button secondButton,
      Button thirdButton, Button fourthButton, RelativeLayout fragmentContainer,
      FrameLayout fullPopupContainer, ConstraintLayout constraintContainer,
      FrameLayout midPopupContainer, RelativeLayout secondRelativeLayout,
      FrameLayout smallPopupContainer, Space space, PassViewPager viewPager) {
    super(_bindingComponent, _root, _localFieldCount);
    this.drawerLayout = drawerLayout;
    this.firstButton = firstButton;
    this.secondButton = secondButton;
    this.thirdButton = thirdButton;
    this.fourthButton = fourthButton;
    this.fragmentContainer = fragmentContainer;
    this.fullPopupContainer = fullPopupContainer;
    this.constraintContainer = constraintContainer;
    this.midPopupContainer = midPopupContainer;
    this.secondRelativeLayout = secondRelativeLayout;
    this.smallPopupContainer = smallPopupContainer;
    this.space = space;
    this.viewPager = viewPager;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return (ActivityMainBinding)inflateInternal(inflater, R.layout.activity_main, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes a null parent and attachToRoot false, so the inflated view is not attached to
    // anything.
    return (ActivityMainBinding)inflateInternal(inflater, R.layout.activity_main, null, false, component);
  }

  public static ActivityMainBinding bindView(@NonNull View rootView) {
    return bindView(rootView, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityMainBinding bindView(@NonNull View rootView, @Nullable Object component) {
    // The cast holds only if rootView is the root of an activity_main layout.
    return (ActivityMainBinding)bind(component, rootView, R.layout.activity_main);
  }
}
