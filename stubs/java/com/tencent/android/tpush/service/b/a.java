// Stand-in for com.tencent.android.tpush.service.b.a (Tencent XG push SDK's message manager),
// written for this project: just the two report accessors the given service/b/i.java calls. There
// is no push server, so a report is only logged.
package com.tencent.android.tpush.service.b;

import android.content.Context;
import android.util.Log;

public class a {

    /** Reports the given messages (null: all pending) of this manager. */
    static void access$15800(a manager, Context context, Object messages) {
        Log.i("MessageManager", "report messages: " + (messages == null ? "all pending" : messages));
    }

    /** Reports the message with this id (-1: all pending). */
    static void access$15900(a manager, Context context, long msgId) {
        Log.i("MessageManager", "report message id " + msgId);
    }
}
