/*
 * Builds two styled dialogs from layout resources and returns them already showing. Both wire
 * their single button the same way. A caller-supplied listener receives the dialog with which set
 * to 0; without one, the shared dismissListener closes it. A caller that passes a listener must
 * therefore dismiss the dialog itself. After show(), each dialog sets its window to fixed width
 * and height dimensions. The one-button dialog can later grow taller from a posted line count.
 */
package com.evmevik.b1s.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import com.evmevik.b1s.R;
import com.evmevik.b1s.ui.view.CButton;
import com.evmevik.b1s.ui.view.CTextView;

public class DialogUtils {
    /**
     * Default button action, shared by both dialogs, that only dismisses.
     */
    private static DialogInterface.OnClickListener dismissListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
        }
    };

    /**
     * Each nullable text argument leaves its view at the layout default when null. The info line
     * is always set, with its focus phrase colored and not underlined.
     */
    public static Dialog showAccountDialog(Activity activity, String uacct, String scardno, String account, DialogInterface.OnClickListener listener){
        Dialog dialog = new Dialog(activity, R.style.CustomDialog);
        LayoutInflater layoutInflater = dialog.getLayoutInflater();
        View dialogView = layoutInflater.inflate(R.layout.dialog_sh, null);
        dialog.setContentView(dialogView);
        if(uacct != null) {
            ((CTextView) dialogView.findViewById(R.id.acct_text)).setText(uacct);
        }
        if(scardno != null) {
            ((CTextView) dialogView.findViewById(R.id.s_name_text)).setText(
                    StringUtils.highlight(scardno, activity.getString(R.string.b1s_sh_chk_acct1won), ContextCompat.getColor(activity, R.color.color_111111), false)
            );
        }

        ((CTextView) dialogView.findViewById(R.id.s_info_text)).setText(
                StringUtils.highlight(activity.getString(R.string.sh_dialog_info),
                activity.getString(R.string.sh_dialog_info_focus), ContextCompat.getColor(activity, R.color.color_1753ed), false)
        );

        if(account != null) {
            ((CTextView) dialogView.findViewById(R.id.s_time_text)).setText(account);
        }
        // The button click never dismisses on its own when a listener is supplied; closing is then
        // the listener's job.
        dialogView.findViewById(R.id.dialog_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null) {
                    listener.onClick(dialog, 0);
                } else {
                    dismissListener.onClick(dialog, 0);
                }
            }
        });
        dialog.show();
        // Sizing comes after show() and uses fixed pixel dimensions from resources for both width
        // and height.
        dialog.getWindow().setLayout(activity.getResources().getDimensionPixelSize(R.dimen.sh_dialog_width), activity.getResources().getDimensionPixelSize(R.dimen.sh_dialog_height));
        return dialog;
    }

    public static Dialog showOneButtonDialog(Context context, String title, String content, String btnTxt, DialogInterface.OnClickListener listener){
        Dialog dialog = new Dialog(context, R.style.CustomDialog);
        LayoutInflater layoutInflater = dialog.getLayoutInflater();
        View dialogView = layoutInflater.inflate(R.layout.dialog_sh_one_btn, null);
        dialog.setContentView(dialogView);

        // The same params object is edited below and set back on the title view. Its bottom margin
        // changes only in the no-title branch.
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) ((CTextView)dialogView.findViewById(R.id.dialog_title)).getLayoutParams();

        if(title != null) {
            ((CTextView)dialogView.findViewById(R.id.dialog_title)).setVisibility(View.VISIBLE);
            ((CTextView)dialogView.findViewById(R.id.dialog_title)).setText(title);
        } else {
            ((CTextView)dialogView.findViewById(R.id.dialog_title)).setVisibility(View.GONE);
            lp.bottomMargin = context.getResources().getDimensionPixelSize(R.dimen.b1s_dialog_title_margin_bottom);
        }
        ((CTextView)dialogView.findViewById(R.id.dialog_title)).setLayoutParams(lp);

        // Posting defers the line count until the text view has been laid out, which follows
        // show(). The runnable then replaces the base height set right after show().
        if(content != null) {
            ((CTextView)dialogView.findViewById(R.id.dialog_text)).setText(content);
            ((CTextView)dialogView.findViewById(R.id.dialog_text)).post(new Runnable() {
                @Override
                public void run() {
                    int lineCount = ((CTextView)dialogView.findViewById(R.id.dialog_text)).getLineCount();
                    
                    // Lines beyond five each add one text_size_21 dimension. Eight lines give the
                    // base height plus three of them; five or fewer keep the base height.
                    dialog.getWindow().setLayout(
                            context.getResources().getDimensionPixelSize(R.dimen.sh_dialog_width),
                            context.getResources().getDimensionPixelSize(R.dimen.sh_dialog_one_btn_height) +
                                    (lineCount > 5 ? (lineCount - 5) * context.getResources().getDimensionPixelSize(R.dimen.text_size_21) : 0));
                }
            });
        }
        // A null btnTxt keeps the button text from the layout.
        if(btnTxt != null) {
            ((CButton)dialogView.findViewById(R.id.dialog_btn)).setText(btnTxt);
        }

        dialogView.findViewById(R.id.dialog_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null) {
                    listener.onClick(dialog, 0);
                } else {
                    dismissListener.onClick(dialog, 0);
                }
            }
        });
        dialog.show();
        // Base height for the one-button dialog. When content was given, the posted runnable later
        // overrides it with the line-count-based height.
        dialog.getWindow().setLayout(
                context.getResources().getDimensionPixelSize(R.dimen.sh_dialog_width),
                context.getResources().getDimensionPixelSize(R.dimen.sh_dialog_one_btn_height));
        return dialog;
    }
}
