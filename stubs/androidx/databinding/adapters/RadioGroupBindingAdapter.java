// Stand-in for AndroidX data binding: the RadioGroup adapters the generated bindings call.
package androidx.databinding.adapters;

import android.widget.RadioGroup;

import androidx.databinding.InverseBindingListener;

public class RadioGroupBindingAdapter {
    public static void setCheckedButton(RadioGroup view, int id) {
        if (view.getCheckedRadioButtonId() != id) {
            view.check(id);
        }
    }

    /** One change listener that calls the given one and then tells two-way binding. */
    public static void setListeners(RadioGroup view, final OnCheckedChanged listener,
            final InverseBindingListener attrChange) {
        if (listener == null && attrChange == null) {
            view.setOnCheckedChangeListener(null);
            return;
        }
        view.setOnCheckedChangeListener((group, checkedId) -> {
            if (listener != null) {
                listener.onCheckedChanged(group, checkedId);
            }
            if (attrChange != null) {
                attrChange.onChange();
            }
        });
    }

    public interface OnCheckedChanged {
        void onCheckedChanged(RadioGroup group, int checkedId);
    }
}
