/*
 * Backs a list of certificate files. setCertFiles fills the adapter's own list, and getView binds
 * each entry to a recycled row that shows the name, the usage, the expiry and an icon marking
 * expired certificates. Each row's delete button asks for confirmation, drops the entry from the
 * list, redraws, and then deletes the certificate's directory on disk; the UpdateCertFileList
 * listener is called only when the file was found. The select button refuses expired certificates
 * with a message. Otherwise it records the chosen certificate on the UserInfo singleton and opens
 * the secure keypad through ExternalHelper, anchored on the pressed button.
 */
package com.evmevik.healthnotifier.ui.screen.auth.fragments.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.evmevik.healthnotifier.R;
import com.evmevik.healthnotifier.certification.CertFileInfo;
import com.evmevik.healthnotifier.data.UserInfo;
import com.evmevik.healthnotifier.data.certification.CertFile;
import com.evmevik.healthnotifier.external.ExternalHelper;
import com.evmevik.healthnotifier.util.DialogUtility;
import com.evmevik.healthnotifier.util.FileUtility;
import com.evmevik.healthnotifier.util.Log;

import java.io.File;
import java.util.ArrayList;

public class CertFileListItemAdapter extends BaseAdapter {
    /**
     * Called after a certificate's directory was deleted from disk; it is not called when the
     * certificate file was already missing.
     */
    public interface UpdateCertFileList {
        void onCertFilesChanged();
    }

    Activity activity;
    /**
     * This list belongs to the adapter. setCertFiles replaces its contents rather than the
     * reference, and the confirm handler in getView removes entries from it directly.
     */
    ArrayList<CertFileInfo> certFiles;
    /**
     * May be null; removeCertFile checks for that before calling it.
     */
    private UpdateCertFileList updateListener;

    /**
     * Caches each row's child views in the row's tag, so a recycled row does not look them up
     * again.
     */
    static class ViewHolder {
        ImageView icon;
        TextView nameText;
        TextView useText;
        TextView expireText;
        Button deleteButton;
        Button selectButton;
    }

    public CertFileListItemAdapter(Activity activity, UpdateCertFileList updateListener) {
        this.activity = activity;
        this.certFiles = new ArrayList<>();
        this.updateListener = updateListener;
    }

    private void showKeypad(View view, CertFileInfo certFileInfo) {
        Log.log("CertFileListItemAdapter", "selected cert : " + certFileInfo.getSubjectDN());

        CertFile certFile = new CertFile(
                certFileInfo.getCertPath(),
                certFileInfo.getKeyPath(),
                ""
        );
        certFile.setSubjectDN(certFileInfo.getSubjectDN());
        // The selected certificate is stored on the singleton before the keypad is shown.
        UserInfo.getInstance().setCertFile(certFile);

        // The password may be as long as the keypad itself allows (64).
        ExternalHelper.getInstance().showSecurityKeypad(
                this.activity,
                ExternalHelper.KeypadStyle.QWERTY_KEYPAD,
                view,
                this.activity.getString(R.string.keypad_certfile_title),
                this.activity.getString(R.string.keypad_certfile_hint),
                64);
    }

    final void removeCertFile(CertFileInfo certFileInfo) {
        String certPath = certFileInfo.getCertPath();
        File certFile = new File(certPath);
        if (certFile.exists()) {
            // Deletes the whole parent directory of the certificate file, not just the file, so
            // every file in that directory goes with it.
            FileUtility.deleteRecursively(certFile.getParentFile());
            if (updateListener != null) {
                updateListener.onCertFilesChanged();
            }
        } else {
            // A missing file only shows a message dialog, and the listener is not called in this
            // branch.
            String message = "인증서 파일을 찾을수가 없습니다.";
            Dialog dialog = DialogUtility.showMessageDialog(activity, message);
            if (dialog != null) {
                dialog.show();
            }
        }
    }

    public CertFileInfo getCertFile(int i) {
        return certFiles.get(i);
    }

    /**
     * Copies the given entries into the adapter's own list. It does not call notifyDataSetChanged,
     * so the caller must do that to redraw.
     */
    public void setCertFiles(ArrayList<CertFileInfo> infos) {
        if (!certFiles.isEmpty()) {
            certFiles.clear();
        }
        certFiles.addAll(infos);
    }

    @Override
    public int getCount() {
        return certFiles.size();
    }

    @Override
    public Object getItem(int position) {
        return getCertFile(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the ID, so the IDs of later entries shift by one when an entry
        // is removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        LayoutInflater inflater = LayoutInflater.from(activity);

        // A new row is inflated only when there is no view to recycle; recycled rows get their
        // holder back from the tag.
        if (null == convertView) {
            convertView = inflater.inflate(R.layout.layout_cert_file_row_item, parent, false);

            viewHolder = new ViewHolder();
            viewHolder.icon = convertView.findViewById(R.id.iconImageView);
            viewHolder.nameText = convertView.findViewById(R.id.nameTextView);
            viewHolder.useText = convertView.findViewById(R.id.useTextView);
            viewHolder.expireText = convertView.findViewById(R.id.exfireTextView);
            viewHolder.deleteButton = convertView.findViewById(R.id.deleteButton);
            viewHolder.selectButton = convertView.findViewById(R.id.itemSelectButton);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Every field below is set again on each call, including for recycled rows, so no text or
        // icon from a previous entry remains.
        CertFileInfo certFileInfo = getCertFile(position);

        String use = String.format(convertView.getContext().getResources().getString(
                R.string.cert_list_item_use_format),
                certFileInfo.getOidName()
        );
        String expireDate = String.format(convertView.getContext().getResources().getString(
                R.string.cert_list_item_expire_date_format),
                certFileInfo.getNotAfter()
        );

        // The expired flag picks the icon here, and it also blocks selection in the select
        // button's handler.
        viewHolder.icon.setBackgroundResource(certFileInfo.isExpireCert() ? R.drawable.ico_official_expire : R.drawable.ico_official);
        viewHolder.nameText.setText(certFileInfo.getCertName());
        viewHolder.useText.setText(use);
        viewHolder.expireText.setText(expireDate);

        // The listeners are replaced on every bind and capture this position's entry, so a
        // recycled row never acts on the entry it showed before.
        viewHolder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Dialog dialog = DialogUtility.showTwoButtonDialog(activity,
                        activity.getString(R.string.cert_select_file),
                        activity.getString(R.string.common_cancel),
                        null,
                        activity.getString(R.string.common_confirm),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The entry leaves the list and the view redraws before the disk
                                // delete, so the row disappears even if the file turns out to be
                                // missing.
                                certFiles.remove(certFileInfo);
                                notifyDataSetChanged();
                                removeCertFile(certFileInfo);
                            }
                        }
                );
                if (dialog != null) {
                    dialog.show();
                }
            }
        });

        viewHolder.selectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // An expired certificate only gets a message; the keypad is never opened for it.
                if (certFileInfo.isExpireCert()) {
                    Dialog dialog = DialogUtility.showMessageDialog(activity, activity.getString(R.string.cert_expire_text));
                    if (dialog != null) {
                        dialog.show();
                    }
                } else {
                    showKeypad(v, certFileInfo);
                }
            }
        });

        return convertView;
    }
}
