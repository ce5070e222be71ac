/*
 * Runnable that branches on a_3: 1 passes c, b and null to a.access$15800, 2 passes c, b and -1 to
 * a.access$15900, and any other value only logs "unknown report type" under the tag
 * "MessageManager".
 */
package com.tencent.android.tpush.service.b;

import android.content.Context;

class i implements Runnable {
    final a c ;

    public i(a a1, Context b, int a_3) {
        c = a1;
        this.b = b;
        this.a_3 = a_3;
    }

    Context    b;

    int        a_3;

    @Override
    public void run() {
        switch (a_3) {
            case 1:
                a.access$15800(c, b, null);
                break;
            case 2:
                a.access$15900(c, b, -1l);
                break;
            default:
                com.tencent.android.tpush.a.a.h("MessageManager", "unknown report type");
                break;
        }
    }
}
