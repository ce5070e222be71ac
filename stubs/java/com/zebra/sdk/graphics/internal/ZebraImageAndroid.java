// Stand-in for com.zebra.sdk.graphics.internal.ZebraImageAndroid (Zebra Link-OS SDK), written for
// this project: an Android bitmap to be printed.
package com.zebra.sdk.graphics.internal;

import android.graphics.Bitmap;

public class ZebraImageAndroid {

    private final Bitmap bitmap;

    public ZebraImageAndroid(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }
}
