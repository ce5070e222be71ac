// Stand-in for com.tencent.android.tpush.service.b.a (Tencent XG push SDK's message manager),
// written for this project: just the two report accessors the given service/b/i.java calls. There
// is no push server, so a report is only logged.
package com.tencent.android.tpush.service.b;

import android.content.Context;
import android.util.Log;

public class a {

    /** Logs its third argument. */
    static void access$15800(a manager, Context context, Object arg) {
        Log.i("MessageManager", "report " + arg);
    }

    /** Logs its third argument. */
    static void access$15900(a manager, Context context, long arg) {
        Log.i("MessageManager", "report " + arg);
    }
}
