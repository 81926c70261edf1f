/*
 * Holds the view fields and the model slot for the terms layout and leaves setModel to a concrete
 * subclass. The static inflate and bind overloads that take no component pass DataBindingUtil's
 * default component to the overloads that take one. Those overloads inflate or bind
 * R.layout.fragment_mdls_terms and cast the result to this type.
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
import com.priralio.smartotp.ui.viewmodel.mdls.term.MdlsBaseTermsViewModel;

public abstract class FragmentMdlsTermsBinding extends ViewDataBinding {

    @NonNull
    public final Button confirmButton;
    @NonNull
    public final CheckBox agreeCheckBox;
    @NonNull
    public final ImageButton backButton;
    @NonNull
    public final Space noname1;
    @NonNull
    public final View noname2;
    @NonNull
    public final View noname4;
    @NonNull
    public final RelativeLayout termsContainer;
    @NonNull
    public final RecyclerView termsList;
    @NonNull
    public final TextView titleText;
    @NonNull
    public final TextView descriptionText;
    @NonNull
    public final TextView footerText;
    @NonNull
    public final TextView contentText;

    /**
     * Starts null; getModel only reads it, and it is written by code in a subclass or the same
     * package.
     */
    @Bindable
    protected MdlsBaseTermsViewModel mModel;

    protected FragmentMdlsTermsBinding(Object _bindingComponent, View _root, int _localFieldCount,
                                       Button confirmButton,
                                       CheckBox agreeCheckBox,
                                       ImageButton backButton,
                                       Space noname1,
                                       View noname2,
                                       View noname4,
                                       RelativeLayout termsContainer,
                                       RecyclerView termsList,
                                       TextView titleText,
                                       TextView descriptionText,
                                       TextView footerText,
                                       TextView contentText
    ) {
        // The local field count tells the superclass how many observable fields the subclass
        // tracks; the view fields are final, so each keeps the view it is given here.
        super(_bindingComponent, _root, _localFieldCount);
        this.confirmButton = confirmButton;
        this.agreeCheckBox = agreeCheckBox;
        this.backButton = backButton;
        this.noname1 = noname1;
        this.noname2 = noname2;
        this.noname4 = noname4;
        this.termsContainer = termsContainer;
        this.termsList = termsList;
        this.titleText = titleText;
        this.descriptionText = descriptionText;
        this.footerText = footerText;
        this.contentText = contentText;
    }
    /**
     * The annotation allows null as an argument.
     */
    public abstract void setModel(@Nullable MdlsBaseTermsViewModel model);
    @Nullable
    public MdlsBaseTermsViewModel getModel() {
        return mModel;
    }

    @NonNull
    public static FragmentMdlsTermsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static FragmentMdlsTermsBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    public static FragmentMdlsTermsBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    @NonNull
    public static FragmentMdlsTermsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // The fixed layout id means the binding returned always belongs to fragment_mdls_terms.
        return ViewDataBinding.<FragmentMdlsTermsBinding>inflateInternal(inflater, R.layout.fragment_mdls_terms, root, attachToRoot, component);
    }
    @Deprecated
    @NonNull
    public static FragmentMdlsTermsBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // The parent is null and attachToRoot is false, so the view comes back detached and the
        // caller must add it to a hierarchy.
        return ViewDataBinding.<FragmentMdlsTermsBinding>inflateInternal(inflater, R.layout.fragment_mdls_terms, null, false, component);
    }
    @Deprecated
    public static FragmentMdlsTermsBinding bind(@NonNull View view, @Nullable Object component) {
        // The view must be the root of a fragment_mdls_terms layout for the cast to this type to
        // hold.
        return (FragmentMdlsTermsBinding)bind(component, view, R.layout.fragment_mdls_terms);
    }
}
