// Stand-in for com.zebra.sdk.comm.ConnectionA (Zebra Link-OS SDK), written for this project: a
// printer link with no device behind it. open()/close() always succeed. Whatever would be printed
// goes to files under target/printed/ (relative to the working directory), named
// <time>-<n>-<link>.png: raw command bytes from write() are kept as .txt beside a PNG that renders
// their text lines; images from ZebraPrinter.printImage are written as the bitmap itself.
package com.zebra.sdk.comm;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.CodingErrorAction;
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

    @Override
    public void write(byte[] data) throws ConnectionException {
        checkOpen();
        String text = decode(data);
        File base = nextFile();
        try (FileOutputStream out = new FileOutputStream(base.getPath() + ".txt")) {
            out.write(data);
        } catch (IOException e) {
            throw new ConnectionException("cannot keep printed data: " + e.getMessage());
        }
        String[] lines = text.split("\r?\n");
        BufferedImage img = new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB);
        Font font = new Font(Font.MONOSPACED, Font.PLAIN, 14);
        Graphics2D g = img.createGraphics();
        int width = 200;
        for (String line : lines) {
            width = Math.max(width, g.getFontMetrics(font).stringWidth(line) + 20);
        }
        g.dispose();
        img = new BufferedImage(width, lines.length * 18 + 20, BufferedImage.TYPE_INT_RGB);
        g = img.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, img.getWidth(), img.getHeight());
        g.setColor(Color.BLACK);
        g.setFont(font);
        for (int i = 0; i < lines.length; i++) {
            g.drawString(lines[i], 10, 24 + i * 18);
        }
        g.dispose();
        writePng(img, base);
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

    /** UTF-8 when the bytes are valid UTF-8, else GBK (the code table of Chinese printers). */
    private static String decode(byte[] data) {
        try {
            return Charset.forName("UTF-8").newDecoder().onMalformedInput(CodingErrorAction.REPORT)
                    .decode(ByteBuffer.wrap(data)).toString();
        } catch (CharacterCodingException e) {
            return new String(data, Charset.forName("GBK"));
        }
    }
}
