// Stand-in for com.tencent.android.tpush.XGPushShowedResult (Tencent XG push SDK), written for this
// project: a notification that was shown, built by XGPushBaseReceiver from broadcast extras.
package com.tencent.android.tpush;

public class XGPushShowedResult {

    private final String title;
    private final String content;
    private final String customContent;
    private final String activity;
    private final int notificationActionType;

    public XGPushShowedResult(String title, String content, String customContent, String activity,
                              int notificationActionType) {
        this.title = title;
        this.content = content;
        this.customContent = customContent;
        this.activity = activity;
        this.notificationActionType = notificationActionType;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    /** The activity (or URL/intent text) the notification opens. */
    public String getActivity() {
        return activity;
    }

    public int getNotificationActionType() {
        return notificationActionType;
    }

    @Override
    public String toString() {
        return "XGPushShowedResult [title=" + title + ", content=" + content + ", customContent=" + customContent
                + ", activity=" + activity + ", notificationActionType=" + notificationActionType + "]";
    }
}
