// Stand-in for com.woosim.printer.WoosimCmd (Woosim receipt printer SDK), written for this project:
// the printer command codes the project uses, as ESC/POS-style byte sequences:
//   initPrinter        ESC @                     1B 40
//   setCodeTable       ESC t table, ESC R charset 1B 74 t 1B 52 c  (mcu, the controller type, is not sent)
//   setTextStyle       ESC E bold, ESC - underline, GS B reverse, GS ! size
//                      1B 45 b 1B 2D u 1D 42 r 1D 21 ((width-1)<<4 | (height-1)), width/height 1..8
//   setTextAlign       ESC a n (0 left, 1 centre, 2 right)  1B 61 n
//   setLineSpace       ESC 3 n (dots; 0 = default 30)      1B 33 n
//   printData          LF: print the buffer                0A
//   printLineFeed      ESC d n: print and feed n lines     1B 64 n
//   printDotFeed       ESC J n: print and feed n dots      1B 4A n
//   feedToMark         GS FF: feed to the next label mark  1D 0C
package com.woosim.printer;

public class WoosimCmd {

    public static byte[] initPrinter() {
        return new byte[]{0x1B, 0x40};
    }

    public static byte[] setCodeTable(int mcu, int table, int charset) {
        return new byte[]{0x1B, 0x74, (byte) table, 0x1B, 0x52, (byte) charset};
    }

    public static byte[] setTextStyle(boolean bold, boolean underline, boolean reverse, int width, int height) {
        int w = Math.max(1, Math.min(8, width)) - 1;
        int h = Math.max(1, Math.min(8, height)) - 1;
        return new byte[]{0x1B, 0x45, (byte) (bold ? 1 : 0), 0x1B, 0x2D, (byte) (underline ? 1 : 0),
                0x1D, 0x42, (byte) (reverse ? 1 : 0), 0x1D, 0x21, (byte) (w << 4 | h)};
    }

    public static byte[] setTextAlign(int align) {
        return new byte[]{0x1B, 0x61, (byte) align};
    }

    public static byte[] setLineSpace(int dots) {
        return new byte[]{0x1B, 0x33, (byte) (dots == 0 ? 30 : dots)};
    }

    public static byte[] printData() {
        return new byte[]{0x0A};
    }

    public static byte[] printLineFeed(int lines) {
        return new byte[]{0x1B, 0x64, (byte) lines};
    }

    public static byte[] printDotFeed(int dots) {
        return new byte[]{0x1B, 0x4A, (byte) dots};
    }

    public static byte[] feedToMark() {
        return new byte[]{0x1D, 0x0C};
    }
}
