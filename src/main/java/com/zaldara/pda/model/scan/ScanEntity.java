/*
 * Common type for a scanned value, which holds a type tag and the raw text. Each accessor reads
 * the text through getOriValue, which upper-cases it, then either returns it whole, cuts fixed
 * positions for waybills, takes the part after the scale marker, or hands it to the QR parser.
 * Subclasses override the accessor that matches their type; the constants give the type tags and
 * markers that callers use.
 */
package com.zaldara.pda.model.scan;

import com.zaldara.pda.common.qrcode.QRCodeParseUtil;
import com.zaldara.pda.model.qrcode.CoccQRCode;
import com.zaldara.pda.model.qrcode.QRCodeParseModel;

import java.io.Serializable;

public class ScanEntity implements Serializable {
    public static final String ERROR = "error";
    public static final String CONTAINER_CODE = "containerCode";
    public static final String SCALE_CODE = "scaleCode";
    public static final String BAGGAGE_CODE = "baggageCode";
    public static final String AWB_NO = "awbNo";
    public static final String QR_CODE_MODEL = "qrCodeModel";
    public static final String COCC_BAR_CODE = "COCC_BAR_CODE";
    public static final String COCC_VIRTUAL_CONTAINER_CODE ="COCC_VIRTUAL_CONTAINER_CODE";
    public static final String SCALE_PREFIX = "WEI|";
    /**
     * Held as a constant but not read by any method in this class.
     */
    public static final String BAGGAGE_CODE_PREFIX = "3784";
    public static final String GRILLAGE_CODE ="gillageCode";
    public static final String qrStart = "START$";
    public static final String qrEnd = "$END";

    private String valueType;
    private String oriValue;

    public ScanEntity(String valueType, String oriValue) {
        this.valueType = valueType;
        this.oriValue = oriValue;
    }

    public String getValueType() {
        return valueType;
    }

    public void setValueType(String valueType) {
        this.valueType = valueType;
    }

    public String getOriValue() {
        // Upper-cases on every read, using the default locale, and throws NullPointerException if
        // oriValue is null.
        return oriValue.toUpperCase();
    }

    public void setOriValue(String oriValue) {
        this.oriValue = oriValue;
    }

    public QRCodeParseModel getQRCodeParseModel() {
        QRCodeParseModel qrCodeParseModel = null;
        try {
            qrCodeParseModel = QRCodeParseUtil.getQrCodeParseModel(this.getOriValue());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return qrCodeParseModel;
    }

    /**
     * If "WEI|" is absent, lastIndexOf gives -1, so the substring starts at index 3; "ABCDEF"
     * becomes "DEF".
     */
    public String getScaleCode() {
        // 取最后一个 "WEI|" 之后的部分
        return this.getOriValue().substring(this.getOriValue().lastIndexOf(SCALE_PREFIX) + SCALE_PREFIX.length());
    }

    public String getContainerCode() {
        return this.getOriValue();
    }

    public String getBaggageCode() {
        return this.getOriValue();
    }

    /**
     * Fixed positions: prefix is characters 0 to 2 and the number is 3 to 10, so these need at
     * least 11 characters.
     */
    public String getAwbPrefix() {
        return this.getOriValue().substring(0, 3);
    }

    public String getAwbNo() {
        return this.getOriValue().substring(3, 11);
    }

    /**
     * Characters 11 to 14; input shorter than 15 characters throws
     * StringIndexOutOfBoundsException.
     */
    public String getAwbSerialNo() {
        return this.getOriValue().substring(11, 15);
    }

    public String getGrillage() {
        // Calling toString on a String returns the same value, so this matches getContainerCode.
        return this.getOriValue().toString();
    }

    public CoccQRCode getCoccQRCodeParseModel() {
        CoccQRCode coccQrCodeParseModel = null;
        try {
            // Parse failures are printed and produce null rather than an exception.
            coccQrCodeParseModel = QRCodeParseUtil.getCoccQrCodeParseModel(this.getOriValue());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return coccQrCodeParseModel;
    }

    public String getCoccVirtualContainerCode(){
        return this.getOriValue();
    }

}
