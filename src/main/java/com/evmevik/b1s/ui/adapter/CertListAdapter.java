/*
 * Lists Cert entries in a RecyclerView, showing a name, OID name, issuer and not-after text, plus
 * a different icon and an overlay image when the cert is flagged unusable. setCerts supplies the
 * list, and the RecyclerView callbacks hand off to createCertViewHolder and bindViewHolder. The
 * row body and its delete area report clicks to the same OnItemClickListener, so the listener
 * tells them apart only by the View it receives.
 */
package com.evmevik.b1s.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evmevik.b1s.R;
import com.evmevik.b1s.ui.adapter.model.Cert;

import java.util.ArrayList;

public class CertListAdapter extends RecyclerView.Adapter {
    /**
     * Held by reference; the adapter never changes the list itself.
     */
    private ArrayList<Cert> certs;

    private OnItemClickListener clickListener;

    @Override
    public int getItemCount() {
        // Reports zero rows while no list is set, so the adapter can be attached to a RecyclerView
        // before setCerts is called.
        return certs == null ? 0 : certs.size();
    }

    private Cert getCert(int position) {
        // Returns null when no list has been set; a position outside the list throws from
        // ArrayList.get.
        return certs == null ? null : certs.get(position);
    }

    public void setCerts(ArrayList<Cert> certs) {
        this.certs = certs;
        // Makes RecyclerView rebind every visible row against the new list.
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.clickListener = listener;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever creates CertViewHolder instances.
        bindViewHolder((CertViewHolder) holder, position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createCertViewHolder(parent, viewType);
    }

    public static class CertViewHolder extends RecyclerView.ViewHolder {
        public TextView titleText;
        public TextView subText;
        public TextView subText2;
        public TextView detailText;
        public ImageView imageView;
        public RelativeLayout listLayout;
        public LinearLayout deleteLayout;
        public ImageView expireBg;

        public CertViewHolder(View itemView) {
            super(itemView);
            // All eight child views are found once per holder in the item_cert_list layout, so
            // binding does not search the layout again.
            listLayout = (RelativeLayout) itemView.findViewById(R.id.list_layout);
            imageView = (ImageView) itemView.findViewById(R.id.image_view);
            titleText = (TextView) itemView.findViewById(R.id.text_view);
            subText = (TextView) itemView.findViewById(R.id.sub_text_view);
            subText2 = (TextView) itemView.findViewById(R.id.sub2_text_view);
            detailText = (TextView) itemView.findViewById(R.id.detail_text_view);
            deleteLayout = (LinearLayout) itemView.findViewById(R.id.cert_delete_layout);
            expireBg = (ImageView) itemView.findViewById(R.id.cert_expire_bg);
        }
    }

    public CertViewHolder createCertViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_cert_list, parent, false);
        return new CertViewHolder(v);
    }

    public void bindViewHolder(final CertViewHolder holder, int position) {
        Cert c = getCert(position);

        // Each bind replaces the previous listener, and the position is read when the click
        // happens rather than captured at bind time, so it follows later moves of the row.
        holder.listLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onItemClick(holder.getAdapterPosition(), v);
                }
            }
        });

        // A delete tap goes to the same callback as a row tap; only the View argument differs.
        holder.deleteLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onItemClick(holder.getAdapterPosition(), v);
                }
            }
        });

        // One flag drives both the icon and the overlay: an unusable cert gets img_auth2 with the
        // overlay visible, any other gets img_auth1 with the overlay gone.
        holder.imageView.setBackgroundResource(c.getIsCertUnuse() ? R.drawable.img_auth2 : R.drawable.img_auth1);

        // GONE, unlike INVISIBLE, removes the overlay from layout so it takes no space.
        holder.expireBg.setVisibility(c.getIsCertUnuse() ? View.VISIBLE : View.GONE);

        holder.titleText.setText(c.getCertName());
        holder.subText.setText(c.getOidName());
        holder.subText2.setText(c.getIssuerName());
        // The not-after value is shown as given, with no date formatting here.
        holder.detailText.setText(c.getNotAfter());
    }

    /**
     * Receives the holder's adapter position at click time and the view that was tapped, either
     * the row layout or the delete layout.
     */
    public interface OnItemClickListener {
        void onItemClick(int position, View view);
    }
}
