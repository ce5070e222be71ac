// Stand-in for LitePal's org.litepal.LitePalApplication (LitePal ORM library), written for this
// project: an Application that keeps itself as the context the stand-in ORM opens its database with.
package org.litepal;

import android.app.Application;
import android.content.Context;

public class LitePalApplication extends Application {

    private static Context sContext;

    public LitePalApplication() {
        sContext = this;
    }

    /** The running application, which DataSupport uses to open the database. */
    public static Context getContext() {
        if (sContext == null) {
            // Throws IllegalStateException in this stub, where LitePal throws its own
            // GlobalException.
            throw new IllegalStateException("LitePalApplication has not been created");
        }
        return sContext;
    }
}
