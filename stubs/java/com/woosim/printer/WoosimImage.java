// Stand-in for com.woosim.printer.WoosimImage (Woosim receipt printer SDK), written for this project:
// a bitmap as ESC/POS-style raster commands:
//   ESC J y            feed y dots (top offset)      1B 4A y       (only when y > 0)
//   GS L xL xH         left margin x dots            1D 4C xL xH
//   GS v 0 0 xL xH yL yH d1..dk   raster image, (xL + xH*256) bytes a row (8 dots a byte, MSB left),
//                      (yL + yH*256) rows; a dot is black when opaque and darker than mid-grey.
// width/height of 0 (or below) keep the bitmap's own size, otherwise the bitmap is scaled to them.
package com.woosim.printer;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public class WoosimImage {

    public static byte[] printBitmap(int x, int y, int width, int height, Bitmap bitmap) {
        Bitmap bmp = bitmap;
        if (width > 0 && height > 0) {
            bmp = Bitmap.createScaledBitmap(bitmap, width, height, true);
        }
        int w = bmp.getWidth();
        int h = bmp.getHeight();
        int[] px = new int[w * h];
        bmp.getPixels(px, 0, w, 0, 0, w, h);
        int rowBytes = (w + 7) / 8;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (y > 0) {
            out.write(0x1B);
            out.write(0x4A);
            out.write(Math.min(y, 255));
        }
        out.write(new byte[]{0x1D, 0x4C, (byte) x, (byte) (x >> 8)}, 0, 4);
        out.write(new byte[]{0x1D, 0x76, 0x30, 0x00, (byte) rowBytes, (byte) (rowBytes >> 8), (byte) h, (byte) (h >> 8)}, 0, 8);
        for (int r = 0; r < h; r++) {
            for (int b = 0; b < rowBytes; b++) {
                int v = 0;
                for (int bit = 0; bit < 8; bit++) {
                    int col = b * 8 + bit;
                    if (col < w) {
                        int p = px[r * w + col];
                        int lum = ((p >> 16 & 0xFF) * 299 + (p >> 8 & 0xFF) * 587 + (p & 0xFF) * 114) / 1000;
                        if ((p >>> 24) > 127 && lum < 128) {
                            v |= 0x80 >> bit;
                        }
                    }
                }
                out.write(v);
            }
        }
        return out.toByteArray();
    }
}
