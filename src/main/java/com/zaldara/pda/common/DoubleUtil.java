package com.zaldara.pda.common;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class DoubleUtil {

    /**
     * 提供精确的加法运算。
     *
     * @param val1 被加数
     * @param val2 加数
     * @return 两个参数的和
     */
    public static double add(double val1, double val2) {
        // Going through the decimal string of each double makes 0.1 + 0.2 return 0.3 rather than
        // 0.30000000000000004. NaN or infinite input throws NumberFormatException.
        BigDecimal d1 = new BigDecimal(val1+"");
        BigDecimal d2 = new BigDecimal(val2+"");
        BigDecimal bdResult = d1.add(d2);
        return bdResult.doubleValue();
    }

    /**
     * 提供精确的减法运算。
     *
     * @param val1 被减数
     * @param val2 减数
     * @return 两个参数的差
     */
    public static double sub(double val1, double val2) {
        BigDecimal d1 = new BigDecimal(val1+"");
        BigDecimal d2 = new BigDecimal(val2+"");
        BigDecimal bdResult = d1.subtract(d2);
        return bdResult.doubleValue();
    }

    /**
     * 提供精确的乘法运算。
     *
     * @param val1 被乘数
     * @param val2 乘数
     * @return 两个参数的积
     */
    public static double mul(double val1, double val2) {
        BigDecimal d1 = new BigDecimal(val1+"");
        BigDecimal d2 = new BigDecimal(val2+"");
        BigDecimal bdResult = d1.multiply(d2);
        return bdResult.doubleValue();
    }

    /**
     * 提供（相对）精确的除法运算。
     *
     * @param val1 分子
     * @param val2 分母
     * @return 两个参数的商
     */
    public static double div(double val1, double val2) {
        // Rounds to two decimals: 10/3 gives 3.33, and 1000/3 gives 333.33. A zero divisor throws
        // ArithmeticException.
        BigDecimal d1 = new BigDecimal(val1+"");
        BigDecimal d2 = new BigDecimal(val2+"");
        BigDecimal bdResult = d1.divide(d2, 2, RoundingMode.HALF_DOWN);
        return bdResult.doubleValue();
    }

}
