/*
 * Scan type adding nothing to ScanEntity beyond its class.
 */
package com.zaldara.pda.model.scan;

public class CoccQRCodeEntity extends ScanEntity{
    public CoccQRCodeEntity(String valueType, String oriValue) {
        super(valueType, oriValue);
    }
}
