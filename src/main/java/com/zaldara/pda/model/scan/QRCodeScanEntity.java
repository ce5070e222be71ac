/*
 * Scan type that parses the scanned value as a QR code.
 */
package com.zaldara.pda.model.scan;

import com.zaldara.pda.common.qrcode.QRCodeParseUtil;
import com.zaldara.pda.model.qrcode.QRCodeParseModel;

public class QRCodeScanEntity extends ScanEntity {

    public QRCodeScanEntity(String valueType, String oriValue) {
        super(valueType, oriValue);
    }

    @Override
    public QRCodeParseModel getQRCodeParseModel() {
        QRCodeParseModel qrCodeParseModel = null;
        try {
            qrCodeParseModel = QRCodeParseUtil.getQrCodeParseModel(this.getOriValue());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return qrCodeParseModel;
    }
}
