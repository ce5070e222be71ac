// Stand-in for com.zebra.sdk.printer.ZebraPrinter (Zebra Link-OS SDK), written for this project.
package com.zebra.sdk.printer;

import com.zebra.sdk.comm.ConnectionException;
import com.zebra.sdk.graphics.internal.ZebraImageAndroid;

public interface ZebraPrinter {

    PrinterStatus getCurrentStatus() throws ConnectionException;

    /** Prints the image at x,y; a width or height below 1 keeps the image's own size. */
    void printImage(ZebraImageAndroid image, int x, int y, int width, int height, boolean insideFormat)
            throws ConnectionException;
}
