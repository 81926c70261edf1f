/*
 * Exposes three views of the fragment_intro_splash layout as typed fields: an image, a progress
 * bar and a PassTextView. Callers get an instance from one of the static factories. The inflate
 * overloads build a new view tree from the layout, and bind wraps a view that already exists. The
 * overloads without a component argument pass DataBindingUtil's default component to the matching
 * overload that takes one, so each path ends in a single ViewDataBinding call with
 * R.layout.fragment_intro_splash.
 */
package com.priralio.smartotp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.priralio.smartotp.R;
import com.priralio.smartotp.ui.common.fontViews.PassTextView;

public abstract class FragmentIntroSplashBinding extends ViewDataBinding {

    @NonNull
    public final ImageView splashImage;

    @NonNull
    public final ProgressBar progressBar;

    @NonNull
    public final PassTextView titleText;

    /**
     * The concrete subclass calls this with views it has already looked up, so these final fields
     * are set once and never reassigned.
     */
    protected FragmentIntroSplashBinding(Object _bindingComponent, View _root, int _localFieldCount,
                                         ImageView splashImage, ProgressBar progressBar, PassTextView titleText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.splashImage = splashImage;
        this.progressBar = progressBar;
        this.titleText = titleText;
    }

    @NonNull
    public static FragmentIntroSplashBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // The parent is only used to inflate against; the new tree is added to it only when
        // attachToRoot is true.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static FragmentIntroSplashBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
        // The cast holds only because the layout id passed here makes ViewDataBinding create a
        // binding of this type.
        return (FragmentIntroSplashBinding) ViewDataBinding.inflateInternal(inflater, R.layout.fragment_intro_splash, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static FragmentIntroSplashBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static FragmentIntroSplashBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object bindingComponent) {
        // A null parent and a false attach flag leave the inflated tree detached, so the caller
        // must add binding.getRoot() to a container itself.
        return (FragmentIntroSplashBinding) ViewDataBinding.inflateInternal(inflater, R.layout.fragment_intro_splash, null, false, bindingComponent);
    }

    public static FragmentIntroSplashBinding bind(@NonNull View view) {
        // Wraps a view tree that has already been inflated instead of building a new one.
        return FragmentIntroSplashBinding.bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static FragmentIntroSplashBinding bind(@NonNull View view, @Nullable Object bindingComponent) {
        return (FragmentIntroSplashBinding) ViewDataBinding.bind(bindingComponent, view, R.layout.fragment_intro_splash);
    }
}
