/*
 * Holds the views of the fragment_intro_join_sms_auth layout as final fields, together with an
 * IntroServiceJoinSmsAuthViewModel, and offers static factories that create the binding. The
 * inflate overloads without a component fill in DataBindingUtil's default component and delegate
 * to the deprecated overloads, which inflate the layout through ViewDataBinding.inflateInternal.
 * The bind overloads attach to an already inflated view through the same layout id. A concrete
 * subclass supplies setModel and the expression updates, so getModel only returns what that
 * subclass stored in mModel.
 */
package com.priralio.smartotp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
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
import com.priralio.smartotp.ui.viewmodel.intro.IntroServiceJoinSmsAuthViewModel;

/**
 * The view fields are final and assigned only in the constructor, so a binding instance keeps the
 * same views for its whole life.
 */
public abstract class FragmentIntroJoinSmsAuthBinding extends ViewDataBinding {

    @NonNull
    public final Button firstButton;

    @NonNull
    public final Button secondButton;

    @NonNull
    public final ConstraintLayout firstLayout;

    @NonNull
    public final ConstraintLayout secondLayout;

    @NonNull
    public final ConstraintLayout thirdLayout;

    @NonNull
    public final ConstraintLayout fourthLayout;

    @NonNull
    public final ConstraintLayout fifthLayout;

    @NonNull
    public final View firstView;

    @NonNull
    public final EditText firstEditText;

    @NonNull
    public final EditText secondEditText;

    @NonNull
    public final EditText thirdEditText;

    @NonNull
    public final EditText fourthEditText;

    @NonNull
    public final ImageButton closeButton;

    @NonNull
    public final Space noname1;

    @NonNull
    public final ImageView noname10;

    @NonNull
    public final ImageView noname11;

    @NonNull
    public final View noname2;

    @NonNull
    public final ScrollView noname3;

    @NonNull
    public final ImageView noname6;

    @NonNull
    public final ImageView noname7;

    @NonNull
    public final ImageView noname8;

    @NonNull
    public final ImageView noname9;

    @NonNull
    public final TextView firstTextView;

    @NonNull
    public final TextView secondTextView;

    @NonNull
    public final TextView thirdTextView;

    @NonNull
    public final View thirdView;

    @NonNull
    public final View fourthView;

    @NonNull
    public final View fifthView;

    @NonNull
    public final View sixthView;

    @NonNull
    public final View seventhView;

    @Bindable
    protected IntroServiceJoinSmsAuthViewModel mModel;

    /**
     * Each view arrives already located by the subclass; _localFieldCount is handed to
     * ViewDataBinding as the number of observable slots it reserves.
     */
    protected FragmentIntroJoinSmsAuthBinding(Object _bindingComponent, View _root, int _localFieldCount,
        Button firstButton, Button secondButton, ConstraintLayout firstLayout, ConstraintLayout secondLayout,
        ConstraintLayout thirdLayout, ConstraintLayout fourthLayout, ConstraintLayout fifthLayout, View firstView,
        EditText firstEditText, EditText secondEditText, EditText thirdEditText, EditText fourthEditText,
        ImageButton closeButton, Space noname1, ImageView noname10, ImageView noname11, View noname2, ScrollView noname3,
        ImageView noname6, ImageView noname7, ImageView noname8, ImageView noname9, TextView firstTextView,
        TextView secondTextView, TextView thirdTextView, View thirdView, View fourthView, View fifthView, View sixthView,
        View seventhView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.firstButton = firstButton;
        this.secondButton = secondButton;
        this.firstLayout = firstLayout;
        this.secondLayout = secondLayout;
        this.thirdLayout = thirdLayout;
        this.fourthLayout = fourthLayout;
        this.fifthLayout = fifthLayout;
        this.firstView = firstView;
        this.firstEditText = firstEditText;
        this.secondEditText = secondEditText;
        this.thirdEditText = thirdEditText;
        this.fourthEditText = fourthEditText;
        this.closeButton = closeButton;
        this.noname1 = noname1;
        this.noname10 = noname10;
        this.noname11 = noname11;
        this.noname2 = noname2;
        this.noname3 = noname3;
        this.noname6 = noname6;
        this.noname7 = noname7;
        this.noname8 = noname8;
        this.noname9 = noname9;
        this.firstTextView = firstTextView;
        this.secondTextView = secondTextView;
        this.thirdTextView = thirdTextView;
        this.thirdView = thirdView;
        this.fourthView = fourthView;
        this.fifthView = fifthView;
        this.sixthView = sixthView;
        this.seventhView = seventhView;
    }
    /**
     * Returns null until a model has been stored by setModel.
     */
    @Nullable
    public IntroServiceJoinSmsAuthViewModel getModel() {
        return mModel;
    }
    /**
     * Left to the concrete binding, which decides how the model drives the views; the parameter
     * may be null.
     */
    public abstract void setModel(@Nullable IntroServiceJoinSmsAuthViewModel model);
    /**
     * Inflates with no parent and without attaching, so the caller has to add the returned root
     * view to a container itself.
     */
    @NonNull
    public static FragmentIntroJoinSmsAuthBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    /**
     * root supplies the layout parameters; when attachToRoot is true the inflated view is also
     * added to root, as LayoutInflater does.
     */
    @NonNull
    public static FragmentIntroJoinSmsAuthBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    /**
     * Passes this layout's id, so inflateInternal inflates that layout and returns its binding
     * typed as this class.
     */
    @Deprecated
    @NonNull
    public static FragmentIntroJoinSmsAuthBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
        return ViewDataBinding.<FragmentIntroJoinSmsAuthBinding>inflateInternal(inflater, R.layout.fragment_intro_join_sms_auth, root, attachToRoot, bindingComponent);
    }
    /**
     * Same as the four-argument form with a null parent and attachToRoot false.
     */
    @Deprecated
    @NonNull
    public static FragmentIntroJoinSmsAuthBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable Object bindingComponent) {
        return ViewDataBinding.<FragmentIntroJoinSmsAuthBinding>inflateInternal(inflater, R.layout.fragment_intro_join_sms_auth, null, false, bindingComponent);
    }
    /**
     * For a view already inflated from this layout; uses the default component.
     */
    public static FragmentIntroJoinSmsAuthBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static FragmentIntroJoinSmsAuthBinding bind(@NonNull View view, @Nullable Object bindingComponent) {
        // Looks up the binding for the view under the fragment_intro_join_sms_auth layout id and
        // narrows it to this type.
        return (FragmentIntroJoinSmsAuthBinding)bind(bindingComponent, view, R.layout.fragment_intro_join_sms_auth);
    }
}
