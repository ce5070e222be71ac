// Stand-in for com.umeng.analytics.AnalyticsConfig (Umeng analytics SDK), written for this project:
// no analytics service exists here, so the setting is a no-op.
package com.umeng.analytics;

public class AnalyticsConfig {

    public static void enableEncrypt(boolean enable) {
    }
}
