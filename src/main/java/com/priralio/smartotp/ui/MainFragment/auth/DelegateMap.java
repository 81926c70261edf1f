/*
 * Static lookup tables that tie list item view types and view holder classes to delegate classes,
 * plus one shared instance per delegate class. A caller turns an integer type or a holder class
 * into a delegate class, then fetches the instance from delegateInstances, so every user of these
 * maps shares the same delegate objects. Each of the eleven delegate classes appears once in every
 * map. All three are public mutable HashMaps filled by anonymous-subclass initializers when the
 * class first loads.
 */
package com.priralio.smartotp.ui.MainFragment.auth;

import androidx.recyclerview.widget.RecyclerView;

import java.util.HashMap;
import java.util.Map;

public class DelegateMap {

    /**
     * Keys 0 to 10, with 0 mapped to EmptyDelegate; an unmapped key gives null from get.
     */
    public static Map<Integer, Class<? extends IAdapterDelegate>> delegateClassByType =
            new HashMap<Integer, Class<? extends IAdapterDelegate>>() {{
                put(1, DefaultServiceDelegate.class);
                put(2, SessionAuthDelegate.class);
                put(3, VasDelegate.class);
                put(4, EventDelegate.class);
                put(5, InfoNoticeDelegate.class);
                put(6, AssetsHeaderDelegate.class);
                put(7, AssetsDelegate.class);
                put(8, NoticeDelegate.class);
                put(9, BenefitsDelegate.class);
                put(10, ErrorDelegate.class);
                put(0, EmptyDelegate.class);
            }};

    /**
     * Keyed by exact class, so a holder whose runtime class is a subclass of one listed here finds
     * no entry.
     */
    public static Map<Class<? extends RecyclerView.ViewHolder>, Class<? extends IAdapterDelegate>> delegateClassByViewHolder =
            new HashMap<Class<? extends RecyclerView.ViewHolder>, Class<? extends IAdapterDelegate>>() {{
                put(DefaultServiceViewHolder.class, DefaultServiceDelegate.class);
                put(SessionAuthViewHolder.class, SessionAuthDelegate.class);
                put(VasViewHolder.class, VasDelegate.class);
                put(EventViewHolder.class, EventDelegate.class);
                put(InfoNoticeViewHolder.class, InfoNoticeDelegate.class);
                put(AssetsHeaderViewHolder.class, AssetsHeaderDelegate.class);
                put(AssetsViewHolder.class, AssetsDelegate.class);
                put(NoticeViewHolder.class, NoticeDelegate.class);
                put(BenefitsViewHolder.class, BenefitsDelegate.class);
                put(ErrorViewHolder.class, ErrorDelegate.class);
                put(EmptyViewHolder.class, EmptyDelegate.class);
            }};

    /**
     * Each delegate is created once and shared by every holder of its type, so any state a
     * delegate keeps is shared across all of them.
     */
    public static Map<Class<? extends IAdapterDelegate>, IAdapterDelegate> delegateInstances =
            new HashMap<Class<? extends IAdapterDelegate>, IAdapterDelegate>() {{
        put(DefaultServiceDelegate.class, new DefaultServiceDelegate());
        put(SessionAuthDelegate.class, new SessionAuthDelegate());
        put(VasDelegate.class, new VasDelegate());
        put(EventDelegate.class, new EventDelegate());
        put(InfoNoticeDelegate.class, new InfoNoticeDelegate());
        put(AssetsHeaderDelegate.class, new AssetsHeaderDelegate());
        put(AssetsDelegate.class, new AssetsDelegate());
        put(NoticeDelegate.class, new NoticeDelegate());
        put(BenefitsDelegate.class, new BenefitsDelegate());
        put(ErrorDelegate.class, new ErrorDelegate());
        put(EmptyDelegate.class, new EmptyDelegate());
    }};
}
