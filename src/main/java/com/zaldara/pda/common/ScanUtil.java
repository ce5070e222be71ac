/*
 * Sorts a scanned string into a typed ScanEntity by running checks in a fixed order. The first
 * check that passes decides the type label, and a string that passes none gets the label "error".
 * fixContainerCodeBarcode separately expands certain bare five-digit numbers into a prefixed,
 * suffixed code.
 */
package com.zaldara.pda.common;

import com.zaldara.pda.model.scan.AwbScanEntity;
import com.zaldara.pda.model.scan.BaggageCodeScanEntity;
import com.zaldara.pda.model.scan.CoccQRScanEntity;
import com.zaldara.pda.model.scan.ContainerCodeScanEntity;
import com.zaldara.pda.model.scan.GrillageCodeScanEntity;
import com.zaldara.pda.model.scan.QRCodeScanEntity;
import com.zaldara.pda.model.scan.ScaleScanEntity;
import com.zaldara.pda.model.scan.ScanEntity;

/**
 * 扫描工具类
 *
 */
public class ScanUtil {

    /**
     * 扫描各种条码、二维码（数字条码，字母+数字，字母+数字+特殊字符混合）时调用的方法
     * @param qrStr 扫描得到的字符串
     * @return 识别出的扫描实体，无法识别时类型为 "error"
     */
    public static ScanEntity getScanEntity(String qrStr) {
        // Order matters: a string that passes several checks takes the earliest one. Moving a
        // check changes which type it gets.
        if (DataCheckUtil.isBaggageCode(qrStr)) {
            return new BaggageCodeScanEntity("baggageCode", qrStr);
        }
        if (DataCheckUtil.isScanAwbNo(qrStr)) {
            return new AwbScanEntity("awbNo", qrStr);
        }
        // Any string containing "WEI|" anywhere counts, provided it failed the two checks above.
        if (qrStr.contains("WEI|")) {
            return new ScaleScanEntity("scaleCode", qrStr);
        }
        if (DataCheckUtil.isNewQRCode(qrStr)) {
            return new QRCodeScanEntity("qrCodeModel", qrStr);
        }
        if (DataCheckUtil.isFlatrack(qrStr)) {
            return new GrillageCodeScanEntity("gillageCode", qrStr);
        }
        if (DataCheckUtil.isCoccVirtualContainerCode(qrStr)) {
            return new ScanEntity("COCC_VIRTUAL_CONTAINER_CODE", qrStr);
        }
        if (DataCheckUtil.isContainerCode(qrStr)) {
            return new ContainerCodeScanEntity("containerCode", qrStr);
        }
        if (DataCheckUtil.isCoccBarCode(qrStr)) {
            return new CoccQRScanEntity("COCC_BAR_CODE", qrStr);
        }
        // An unknown string still returns an entity rather than null, so callers must check for
        // the "error" type.
        return new ScanEntity("error", qrStr);

    }

    public static String fixContainerCodeBarcode(String qrStr) {
        // Exactly five digits are required, leading zeros included; Integer.valueOf("04250") gives
        // 4250.
        if (qrStr.matches("\\d{5}")) {
            int idxNum = Integer.valueOf(qrStr);
            // Bounds are inclusive. For example, "42600" becomes "PMC42600CZ" and "20465" becomes
            // "FLA20465CZ"; a number outside all three ranges is returned unchanged.
            if (42574 <= idxNum && 43593 >= idxNum) {
                qrStr = "PMC" + qrStr + "CZ";
            } else if (20465 <= idxNum && 20494 >= idxNum) {
                qrStr = "FLA" + qrStr + "CZ";
            } else if (50395 <= idxNum && 50434 >= idxNum) {
                qrStr = "PAG" + qrStr + "CZ";
            }
        }
        return qrStr;
    }

}
