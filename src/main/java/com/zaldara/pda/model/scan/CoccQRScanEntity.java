/*
 * Scan type whose parse method reads the string it is given, not the scanned value, and lets any
 * parse exception escape.
 */
package com.zaldara.pda.model.scan;

import com.zaldara.pda.common.qrcode.QRCodeParseUtil;

public class CoccQRScanEntity extends ScanEntity {


    public CoccQRScanEntity(String valueType, String oriValue) {
        super(valueType, oriValue);
    }

    /**
     * Named with "Qr" rather than "QR", so this does not override the inherited method that
     * catches exceptions.
     */
    public com.zaldara.pda.model.qrcode.CoccQRCode getCoccQrCodeParseModel(String qrCodeData) {
        return QRCodeParseUtil.getCoccQrCodeParseModel(qrCodeData);
    }
}
