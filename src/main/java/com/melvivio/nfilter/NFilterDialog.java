/*
 * Builds and shows AlertDialogs on the Activity passed in, taking the layout id, title, button
 * labels and other texts from a caller-supplied map. The layout dialog inflates its view, restores
 * a toggle's checked state from FlagFileStore and attaches listeners that hold this instance. The
 * message dialog's negative button finishes the Activity. The static accessors let those listener
 * classes read and set the checked flag and reach the Activity and Context.
 */
package com.melvivio.nfilter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.widget.ToggleButton;

import com.melvivio.nfilter.util.NFilterLOG;
import com.melvivio.nfilter.util.SecurityHelper;

import java.util.Map;

public class NFilterDialog {

    private Context context    = null;
    private Activity activity   = null;
    private String packageName  = null;
    private View view   = null;
    private boolean checked     = false;


    public NFilterDialog(Context context, String packageName) {
        this.context = context;
        // The context is cast, so it must be an Activity; otherwise construction throws
        // ClassCastException.
        this.activity = (Activity) context;
        this.packageName = packageName;
    }

    private void initToggle() {
        FlagFileStore store = null;
        try {
            store = new FlagFileStore(context);
            checked = store.readFlag();
        } catch (Exception e) {
            NFilterLOG.i(AppRestarter.xorDecode(""),
                    SecurityHelper.xorDecode("") + e);
        }
        // The toggle id is resolved by name within packageName. view must already be inflated,
        // which showLayoutDialog ensures before calling this method.
        ToggleButton noShowImage = (ToggleButton) view.findViewById(activity.getResources()
                .getIdentifier(AppRestarter.xorDecode(""), SecurityHelper.xorDecode(""), packageName));
        noShowImage.setChecked(checked);
        noShowImage.setOnClickListener(new ToggleCheckListener(this));
    }


    public void showLayoutDialog(Map<String, String> dialogMap) {
        // A missing or non-numeric layout entry makes parseInt throw NumberFormatException before
        // any dialog is built.
        int layout          = Integer.parseInt(dialogMap.get(AppRestarter.xorDecode("")));
        String checkBoxText = dialogMap.get(SecurityHelper.xorDecode(""));
        String title        = dialogMap.get(AppRestarter.xorDecode(""));
        String positive     = dialogMap.get(SecurityHelper.xorDecode(""));
        String negative     = dialogMap.get(AppRestarter.xorDecode(""));
        String check        = dialogMap.get(SecurityHelper.xorDecode(""));

        view = activity.getLayoutInflater().inflate(layout, null);

        // Must follow the inflate above, because initToggle looks up the toggle inside view.
        initToggle();

        new AlertDialog.Builder(context)
                .setIcon(android.R.drawable.ic_dialog_info)
                .setTitle(title)
                .setPositiveButton(positive, new ConfirmDialogListener(this))
                .setNegativeButton(negative, new EmptyClickListener(this))
                .setView(view)
                .show();
    }

    public void showMessageDialog(Map<String, String> dialogMap) {
        String title        = dialogMap.get(AppRestarter.xorDecode(""));
        String positive     = dialogMap.get(SecurityHelper.xorDecode(""));
        String negative     = dialogMap.get(AppRestarter.xorDecode(""));
        String message      = dialogMap.get(SecurityHelper.xorDecode(""));

        new AlertDialog.Builder(context)
                .setIcon(android.R.drawable.ic_dialog_info)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(positive, new EmptyClickListener(this))
                .setNegativeButton(negative, new FinishClickListener(this))
                .show();
    }

    public static boolean isChecked(NFilterDialog nfilterdialog) {
        return nfilterdialog.checked;
    }

    public static boolean setChecked(NFilterDialog nfilterdialog, boolean flag)
    {
        nfilterdialog.checked = flag;
        return flag;
    }

    public static Activity getActivity(NFilterDialog nfilterdialog)
    {
        return nfilterdialog.activity;
    }

    public static Context getContext(NFilterDialog nfilterdialog) {

        return nfilterdialog.context;
    }
}
