/*
 * Declares the binding for the terms layout. It gives typed access to the buttons, checkbox,
 * dividers, list and title views, and holds a BaseJoinTermViewModel as its one bindable variable.
 * The static inflate and bind overloads create or attach an instance for
 * R.layout.fragment_intro_terms, and the shorter overloads fill in DataBindingUtil's default
 * component. The concrete subclass implements setModel and pushes the model's values into the
 * views. getModel returns null until setModel has been called.
 */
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
import com.priralio.smartotp.ui.viewmodel.terms.BaseJoinTermViewModel;

public abstract class FragmentIntroTermsBinding extends ViewDataBinding {

    @NonNull
    public final TextView allAgreeText;

    /**
     * Protected so the subclass's setModel can write it. It is read again on each rebind and each
     * click, so a new model takes effect from then on.
     */
    @Bindable
    protected BaseJoinTermViewModel model;

    @NonNull
    public final Button btnPositive;

    @NonNull
    public final CheckBox agreeCheckBox;

    @NonNull
    public final ImageButton backButton;

    @NonNull
    public final Space headerSpace;

    @NonNull
    public final View topDivider;

    @NonNull
    public final View bottomDivider;

    @NonNull
    public final RelativeLayout allAgreeLayout;

    @NonNull
    public final RecyclerView termsList;

    @NonNull
    public final TextView gnbTitleText;

    /**
     * The order of these parameters differs from the order of the field declarations. A subclass
     * has to pass the views in this parameter order, or a view of a compatible type, such as the
     * two Views or the two TextViews, could end up in the wrong field.
     */
    protected FragmentIntroTermsBinding( Object _bindingComponent, View _root, int _localFieldCount,
                                         Button btnPositive, CheckBox agreeCheckBox, ImageButton backButton, Space headerSpace, View topDivider, View bottomDivider, RelativeLayout allAgreeLayout,
                                         RecyclerView termsList, TextView allAgreeText, TextView gnbTitleText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.btnPositive = btnPositive;
        this.agreeCheckBox = agreeCheckBox;
        this.backButton = backButton;
        this.headerSpace = headerSpace;
        this.topDivider = topDivider;
        this.bottomDivider = bottomDivider;
        this.allAgreeLayout = allAgreeLayout;
        this.termsList = termsList;
        this.allAgreeText = allAgreeText;
        this.gnbTitleText = gnbTitleText;
    }

    @NonNull
    public static FragmentIntroTermsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Inflates against the optional parent, attaching the tree only when attachToRoot is true,
        // and uses the default binding component.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static FragmentIntroTermsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
        // The layout id decides which binding ViewDataBinding creates, which is what makes this
        // cast valid.
        return (FragmentIntroTermsBinding) ViewDataBinding.inflateInternal(inflater, R.layout.fragment_intro_terms, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static FragmentIntroTermsBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static FragmentIntroTermsBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object bindingComponent) {
        // With no parent and no attach step, the root stays detached until the caller adds it to a
        // container.
        return (FragmentIntroTermsBinding) ViewDataBinding.inflateInternal(inflater, R.layout.fragment_intro_terms, null, false, bindingComponent);
    }

    public static FragmentIntroTermsBinding bind(@NonNull View view) {
        return FragmentIntroTermsBinding.bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static FragmentIntroTermsBinding bind(@NonNull View view, @Nullable Object bindingComponent) {
        // Wraps a view tree that has already been inflated with this layout, instead of inflating
        // a new one.
        return (FragmentIntroTermsBinding) ViewDataBinding.bind(bindingComponent, view, R.layout.fragment_intro_terms);
    }

    /**
     * Implementations are expected to store the model and schedule a rebind, so the views pick up
     * its values on the next frame rather than right away.
     */
    public abstract void setModel(@Nullable com.priralio.smartotp.ui.viewmodel.terms.BaseJoinTermViewModel model);

    @Nullable
    public com.priralio.smartotp.ui.viewmodel.terms.BaseJoinTermViewModel getModel() {
        return model;
    }
}
