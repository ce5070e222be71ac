// Stand-in for com.tencent.android.tpush.a.a (Tencent XG push SDK's logger), written for this
// project: the one log call the given service/b/i.java makes.
package com.tencent.android.tpush.a;

public class a {

    /** Logs an error line under the tag. */
    public static void h(String tag, String msg) {
        android.util.Log.e(tag, msg);
    }
}
