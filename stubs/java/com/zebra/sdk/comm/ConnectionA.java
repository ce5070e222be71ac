// Stand-in for com.zebra.sdk.comm.ConnectionA (Zebra Link-OS SDK), written for this project: a
// printer link with no device behind it. open()/close() always succeed. An image printed with
// ZebraPrinter.printImage is written as a PNG under target/printed/ (relative to the working
// directory), named <time>-<n>-<link>.png.
package com.zebra.sdk.comm;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

public abstract class ConnectionA implements Connection {

    private static final AtomicInteger COUNT = new AtomicInteger();
    private boolean connected;

    /** Short name of the link for the output file names, e.g. "tcp-127.0.0.1-9100". */
    protected abstract String describe();

    @Override
    public void open() throws ConnectionException {
        connected = true;
    }

    @Override
    public void close() throws ConnectionException {
        connected = false;
    }

    @Override
    public boolean isConnected() {
        return connected;
    }

    /** Writes ARGB pixels (row by row) as what was printed; used by ZebraPrinter.printImage. */
    public void printPixels(int[] argb, int width, int height) throws ConnectionException {
        checkOpen();
        BufferedImage img = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        for (int i = 0; i < argb.length; i++) {
            int a = argb[i] >>> 24;
            int rgb = argb[i] & 0xFFFFFF;
            // Transparent parts print as paper (white).
            int r = ((rgb >> 16 & 0xFF) * a + 255 * (255 - a)) / 255;
            int gr = ((rgb >> 8 & 0xFF) * a + 255 * (255 - a)) / 255;
            int b = ((rgb & 0xFF) * a + 255 * (255 - a)) / 255;
            img.setRGB(i % width, i / width, r << 16 | gr << 8 | b);
        }
        writePng(img, nextFile());
    }

    private void checkOpen() throws ConnectionException {
        if (!connected) {
            throw new ConnectionException("connection is not open");
        }
    }

    private File nextFile() throws ConnectionException {
        File dir = new File("target/printed");
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new ConnectionException("cannot create " + dir.getAbsolutePath());
        }
        String name = new SimpleDateFormat("yyyyMMdd-HHmmss-SSS").format(new Date()) + "-"
                + COUNT.incrementAndGet() + "-" + describe().replaceAll("[^A-Za-z0-9.-]", "_");
        return new File(dir, name);
    }

    private static void writePng(BufferedImage img, File base) throws ConnectionException {
        try {
            ImageIO.write(img, "png", new File(base.getPath() + ".png"));
        } catch (IOException e) {
            throw new ConnectionException("cannot write printed image: " + e.getMessage());
        }
    }
}
