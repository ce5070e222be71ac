/*
 * Holds package-wide static settings: two mutable text values and four final ones, including the
 * blue color.
 */
package com.zaldara.pda.view;

import android.graphics.Color;

class Config {

    public static int TEXT_SIZE = 40;
    public static int TEXT_LENGTH = 6;
    public static final int POINT_NUM = 100;

    public static final int LINE_NUM = 3;
    public static final int COLOR = Color.BLUE;
    public static final int PTEDE_TIME = 1200;
}
