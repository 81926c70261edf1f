/*
 * Declares the typed binding for the name row of the registration input form. It holds a text
 * input, a clear icon, a container, a label and a divider, plus a bindable
 * MdlsRegInputFormViewModel. The static factories all resolve to
 * R.layout.layout_mdls_reg_input_form_name through ViewDataBinding. The non-deprecated overloads
 * fill in DataBindingUtil.getDefaultComponent() and delegate to the deprecated ones that take an
 * explicit component. Subclasses must implement setModel to store mModel and schedule a rebind.
 */
package com.priralio.smartotp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.priralio.smartotp.R;
import com.priralio.smartotp.ui.viewmodel.mdls.MdlsRegInputFormViewModel;

public abstract class LayoutMdlsRegInputFormNameBinding extends ViewDataBinding {
    @NonNull
    public final EditText nameInput;
    @NonNull
    public final ImageView clearImage;
    @NonNull
    public final LinearLayout nameContainer;
    @NonNull
    public final TextView nameLabel;
    @NonNull
    public final View divider;
    /**
     * Read back through getModel. It is null until setModel is called.
     */
    @Bindable
    protected MdlsRegInputFormViewModel mModel;

    /**
     * The views arrive already located by the subclass. _localFieldCount is handed to
     * ViewDataBinding unchanged.
     */
    protected LayoutMdlsRegInputFormNameBinding(Object _bindingComponent, View _root, int _localFieldCount, EditText nameInput, ImageView clearImage, LinearLayout nameContainer, TextView nameLabel, View divider) {
        super(_bindingComponent, _root, _localFieldCount);
        this.nameInput = nameInput;
        this.clearImage = clearImage;
        this.nameContainer = nameContainer;
        this.nameLabel = nameLabel;
        this.divider = divider;
    }
    /**
     * Left to subclasses, which know which views depend on the model.
     */
    public abstract void setModel(@Nullable MdlsRegInputFormViewModel model);
    @Nullable
    public MdlsRegInputFormViewModel getModel() {
        return mModel;
    }

    @NonNull
    public static LayoutMdlsRegInputFormNameBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToParent) {
        // Inflates into root, attaching only when attachToParent is true, using the default
        // binding component.
        return inflate(inflater, root, attachToParent, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static LayoutMdlsRegInputFormNameBinding inflate(@NonNull LayoutInflater inflater) {
        // Same as the overload with no parent: uses null root and attachToParent false.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    public static LayoutMdlsRegInputFormNameBinding bindView(@NonNull View view) {
        return bindView(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static LayoutMdlsRegInputFormNameBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToParent, @Nullable Object component) {
        return ViewDataBinding.inflateInternal(inflater, R.layout.layout_mdls_reg_input_form_name, root, attachToParent, component)
        ;
    }
    @NonNull
    @Deprecated
    public static LayoutMdlsRegInputFormNameBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // With null root and attachToParent false, the inflated view is not attached to any
        // parent.
        return ViewDataBinding.inflateInternal(inflater, R.layout.layout_mdls_reg_input_form_name, null, false, component)
        ;
    }
    @Deprecated
    public static LayoutMdlsRegInputFormNameBinding bindView(@NonNull View view, @Nullable Object component) {
        // Binds an already inflated view of this layout instead of inflating a new one.
        return ViewDataBinding.<LayoutMdlsRegInputFormNameBinding>bind(component, view, R.layout.layout_mdls_reg_input_form_name)
        ;
    }
}
