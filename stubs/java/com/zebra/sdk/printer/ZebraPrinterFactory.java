// Stand-in for com.zebra.sdk.printer.ZebraPrinterFactory (Zebra Link-OS SDK), written for this
// project: gives a Link-OS printer on an open stand-in connection. printImage scales the bitmap to
// the asked size, places it at x,y on white paper and hands the pixels to the connection, which
// writes them as a PNG under target/printed/ (see ConnectionA).
package com.zebra.sdk.printer;

import android.graphics.Bitmap;

import com.zebra.sdk.comm.Connection;
import com.zebra.sdk.comm.ConnectionA;
import com.zebra.sdk.comm.ConnectionException;
import com.zebra.sdk.graphics.internal.ZebraImageAndroid;

import java.util.Arrays;

public class ZebraPrinterFactory {

    public static ZebraPrinter getInstance(final Connection connection)
            throws ConnectionException, ZebraPrinterLanguageUnknownException {
        if (!connection.isConnected()) {
            throw new ConnectionException("connection is not open");
        }
        if (!(connection instanceof ConnectionA)) {
            throw new ZebraPrinterLanguageUnknownException("unknown printer on " + connection);
        }
        return new LinkOsPrinter((ConnectionA) connection);
    }

    /** The Link-OS view of a printer, or null when the printer is not a Link-OS one. */
    public static ZebraPrinterLinkOs createLinkOsPrinter(ZebraPrinter printer) {
        return printer instanceof ZebraPrinterLinkOs ? (ZebraPrinterLinkOs) printer : null;
    }

    private static final class LinkOsPrinter implements ZebraPrinterLinkOs {

        private final ConnectionA connection;

        LinkOsPrinter(ConnectionA connection) {
            this.connection = connection;
        }

        @Override
        public PrinterStatus getCurrentStatus() throws ConnectionException {
            if (!connection.isConnected()) {
                throw new ConnectionException("connection is not open");
            }
            return new PrinterStatus();
        }

        @Override
        public void printImage(ZebraImageAndroid image, int x, int y, int width, int height, boolean insideFormat)
                throws ConnectionException {
            Bitmap bmp = image.getBitmap();
            // Scaling needs both sizes above 0, so width 200 with height 0 keeps the bitmap's
            // whole size, while the Zebra SDK keeps only the dimension below 1; insideFormat is
            // ignored, so the image is always printed on its own.
            if (width > 0 && height > 0 && (width != bmp.getWidth() || height != bmp.getHeight())) {
                bmp = Bitmap.createScaledBitmap(bmp, width, height, true);
            }
            int w = bmp.getWidth();
            int h = bmp.getHeight();
            int[] px = new int[w * h];
            bmp.getPixels(px, 0, w, 0, 0, w, h);
            int pw = w + Math.max(x, 0);
            int ph = h + Math.max(y, 0);
            int[] paper = new int[pw * ph];
            Arrays.fill(paper, 0xFFFFFFFF);
            for (int r = 0; r < h; r++) {
                System.arraycopy(px, r * w, paper, (r + Math.max(y, 0)) * pw + Math.max(x, 0), w);
            }
            connection.printPixels(paper, pw, ph);
        }
    }
}
