package com.obvatra.IFTCrypto;

import android.content.Context;

/**
 * State shared by engine tasks run side by side: each completion is reported with the running count.
 */
public class iftThreadManager {
    public interface ThreadEvent {
        void onComplete(int totCount, int count, String result);

        void onProgress(String result);
    }

    final Context mContext;
    final InfoTecCoreCompelete mListener;
    final ThreadEvent mThreadEvent;
    int totCount;
    int count;

    public iftThreadManager(Context context, ThreadEvent event) {
        mContext = context;
        mThreadEvent = event;
        mListener = new ThreadProgressListener(this);
    }
}
