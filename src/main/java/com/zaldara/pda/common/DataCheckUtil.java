/*
 * Static predicates that classify and validate scanned or typed strings, such as flight numbers,
 * city codes, container, ULD, CAR and flatrack codes, waybill numbers, QR and bar codes, weights
 * and piece counts. Most rely on anchored regular expressions and length tests. Several build on
 * isNullOrBlank or isInteger, and isContainer chains isULD, isCAR and isFlatrack. isValidFromScan
 * also shows a toast through ToastUtils when a scan is rejected.
 */
package com.zaldara.pda.common;

import android.content.Context;
import android.widget.TextView;

import com.zaldara.pda.Global;
import com.zaldara.pda.R;
import com.zaldara.pda.model.ContainerInfo;

import java.util.regex.Pattern;

public class DataCheckUtil {

    /**
     * Only the space character is removed before the length test, so "   " is blank but a tab or
     * newline alone is not.
     */
    public static boolean isNullOrBlank(String str) {
        return str == null || str.replaceAll(" ", "").length() == 0;
    }

    public static boolean isBaggageCode(String code){
        //开头四位数字为3784
        if(code == null || "".equals(code.trim())){
            return false;
        }else{
            return code.startsWith("3784");
        }
    }

    /**
     * 判断是不是COCC二维码（长度不少于20）
     */
    public static boolean isCoccQRCode(String code) {
        return code != null && !"".equals(code) && code.length() >= 20;
    }

    /**
     * 判断航班号
     *
     * @return boolean
     */
    public static boolean CheckFlightNo(String flightNo) {
        // Needs a non-null argument, since Pattern.matches throws on null; isFlightNO applies the
        // same pattern with null, blank and "CZ" guards and upper-casing.
        String regx = "^[a-zA-Z0-9]{3,7}$";
        return Pattern.matches(regx, flightNo);
    }


    public static boolean CheckCityCode(String cityCode) {
        String regx = "^[a-zA-Z]{3}$";
        return Pattern.matches(regx, cityCode);
    }

    public static boolean CheckContainCode(String containCode) {
        String regx = "^[a-zA-Z0-9]{10}$";
        return Pattern.matches(regx, containCode);
    }

    public static boolean CheckContainCodeOrCarCode(String containOrCarCode) {
        String regx = "^[a-zA-Z0-9]{4,10}$";
        return Pattern.matches(regx, containOrCarCode);
    }


    /**
     * 判断单证是否虚板
     *
     * @return boolean
     */
    public static boolean isVirtualContainer(ContainerInfo containerInfo) {
        return true;
    }

    public static boolean isXNRQ(String containerCode) {
        // True as soon as any entry of Global.XNRQS occurs anywhere inside containerCode as a
        // substring; containerCode must not be null.
        for (String xnrq : Global.XNRQS) {
            if (containerCode.contains(xnrq)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isFlightNO(String flightNO) {
        if (isNullOrBlank(flightNO) || flightNO.equalsIgnoreCase("CZ")) {
            return false;
        }

        Pattern pattern = Pattern.compile("^[a-zA-Z0-9]{3,7}$");
        return pattern.matcher(flightNO.toUpperCase()).matches();
    }

    public static boolean isCity(String city) {
        if (isNullOrBlank(city)) {
            return false;
        }

        // The possessive {3}+ still means exactly three, so after upper-casing "abc" passes while
        // "ABCD" fails.
        Pattern pattern = Pattern.compile("^[A-Z]{3}+$");
        return pattern.matcher(city.toUpperCase()).matches();
    }

    public static boolean isWeight(String strWeight) {
        boolean result = false;
        if (!isNullOrBlank(strWeight)) {
            try {
                // Double.valueOf trims surrounding whitespace and accepts forms such as "1e3" and
                // "NaN", so these count as weights too.
                Double.valueOf(strWeight);
                result = true;
            } catch (Exception e) {
                result = false;
            }
        }
        return result;
    }

    public static boolean isScalesCode(String code) {
        if (code == null) {
            return false;
        }

        Pattern pattern = Pattern.compile("^WEI\\|.+$");
        return pattern.matcher(code.toUpperCase()).matches();
    }

    public static boolean isContainerCode(String code) {
        if (code == null) {
            return false;
        }

        Pattern pattern = Pattern.compile("^[A-Za-z0-9]{1,11}$");
        return pattern.matcher(code.toUpperCase()).matches();
    }

    /**
     * 判断COCC条码
     *
     * @return boolean
     */
    public static boolean isCoccBarCode(String code) {
        return !isNullOrBlank(code) && code.length() > 22;
    }

    /**
     * 判断是否是虚拟板
     *
     * @return boolean
     */
    public static boolean isCoccVirtualContainerCode(String code) {
        // Seven characters that parse as an int, so "-123456" passes as well as "1234567".
        return !isNullOrBlank(code) && code.length() == 7 && isInteger(code);
    }

    public static boolean isCAR(String code) {
        if (code == null) {
            return false;
        }

        Pattern pattern = Pattern.compile("^[a-zA-Z]+\\d+$");
        return pattern.matcher(code.toUpperCase()).matches();
    }

    public static boolean isFlatrack(String code) {
        // The HAK test runs on the original text before upper-casing, so only an uppercase "HAK"
        // prefix is rejected here.
        if (code == null || code.startsWith("HAK")) {
            return false;
        }
        Pattern pattern = Pattern.compile("^[xbwhdXBWHD][a-zA-Z]*\\d+$");//X、B、W、H、D开头的车号
        Pattern pattern1 = Pattern.compile("^SZ[J|B]\\d+$");
        return pattern.matcher(code.toUpperCase()).matches() || pattern1.matcher(code.toUpperCase()).matches();
    }

    public static boolean isULD(String code) {
        if (code == null) {
            return false;
        }

        // Three letters, five digits, two letters, ten characters in all, e.g. "AKE12345XY".
        Pattern pattern = Pattern.compile("^[a-zA-Z]{3}\\d{5}[a-zA-Z]{2}$");
        return pattern.matcher(code.toUpperCase()).matches();
    }

    public static boolean isContainer(String code) {
        if (code == null) {
            return false;
        }
        String u_code = code.toUpperCase();
        // Tried in order ULD, CAR, flatrack; the first match decides and the later checks are
        // skipped.
        return isULD(u_code) || isCAR(u_code) || isFlatrack(u_code);
    }

    public static boolean isNewQRCode(String code) {
        // code must be non-null. With both markers, only the text between the first "START$" and
        // first "$END" is split and needs 16 or 17 fields; otherwise the whole string needs 15 or
        // 16.
        boolean isNewQR = code.contains("START$") && code.contains("$END");
        int len = 0;
        if (isNewQR) {
            String qrcode = code.substring(code.indexOf("START$") + "START$".length(), code.indexOf("$END"));
            String[] temp = qrcode.split("\\$");
            len = temp.length;
            return len == 16 || len == 17;
        }

        String[] temp = code.split("\\$");
        len = temp.length;
        return len == 15 || len == 16;
    }

    /**
     * 判断是否为以$分隔字段的二维码
     */
    public static boolean isQRCode(String code) {
        // Trailing empty fields are dropped by split, so "abc$" yields one field and is rejected
        // while "$abc" yields two and is accepted.
        return code != null && code.split("\\$").length > 1;
    }

    public static boolean isValidAwbNo(String awbNo) {
        boolean result = false;
        // The eighth digit must equal the first seven read as a number modulo 7: for "12345675",
        // 1234567 % 7 is 5, which matches the last digit.
        if (awbNo != null && awbNo.length() == 8 && Pattern.matches("[0-9]{8}$", awbNo)) {
            String first7 = awbNo.substring(0, 7);
            String last1 = awbNo.substring(7, 8);
            int first7int = Integer.parseInt(first7), last1int = Integer.parseInt(last1);
            int mod = first7int % 7;
            result = (mod == last1int);
        }

        return result;
    }

    public static boolean isScanAwbNo(String awbNo) {

        return awbNo != null && awbNo.length() == 15 && Pattern.matches("[0-9]{15}$", awbNo);
    }

    public static boolean isInteger(String strPiece) {
        boolean result = false;
        if (strPiece != null) {
            try {
                // Integer.valueOf accepts a leading sign and rejects text outside the int range,
                // such as "2147483648", and any whitespace.
                Integer.valueOf(strPiece).intValue();
                result = true;
            } catch (Exception e) {
                result = false;
            }
        }

        return result;
    }


    /**
     * check if piece string is a valid value
     */
    public static boolean isPiece(String strPiece) {
        boolean result = false;
        if (strPiece != null) {
            try {
                int piece = Integer.valueOf(strPiece).intValue();
                // Accepted range is 1 to 32768 inclusive; "0", negative numbers and non-numeric
                // text give false.
                if (piece > 0 && piece <= 32768) {
                    result = true;
                } else {
                    result = false;
                }
            } catch (Exception e) {
                result = false;
            }
        }

        return result;
    }

    public static boolean isValidFromScan(String scanStr, Context context) {
        boolean result = false;
        String tempStr = "";
        if (scanStr == null) {
            ToastUtils.showToastMessage(context, R.string.scan_prefix_err);
        } else if (scanStr.length() > 3) {
            tempStr = scanStr.substring(0, 3);
            Pattern pattern = Pattern.compile("^[A-Za-z0-9]+$");
            boolean matched = pattern.matcher(tempStr.toUpperCase()).matches();

            if (!matched) {
                ToastUtils.showToastMessage(context, R.string.scan_prefix_err);
            } else {
                result = true;
            }
        } else {
            ToastUtils.showToastMessage(context, R.string.scan_prefix_err);
        }

        return result;
    }


    public static boolean checkFlightNoIsNull(String str) {
        // Unlike isNullOrBlank, whitespace-only text such as "  " is not treated as empty; a
        // trimmed "CZ" in any case is.
        return str == null || str.equals("") || str.trim().equalsIgnoreCase("CZ");
    }

    public static boolean isViewValueNull(TextView tv) {
        // A null view returns false rather than counting as empty.
        if (tv != null && isNullOrBlank(tv.getText().toString())) {
            return true;
        }
        return false;
    }

}
