/*
 * Scan result for an air waybill, split by fixed positions: the first three characters as prefix
 * and the next eight as the number.
 */
package com.zaldara.pda.model.scan;

public class AwbScanEntity extends ScanEntity {

    public AwbScanEntity(String valueType, String oriValue) {
        super(valueType, oriValue);
    }

    @Override
    public String getAwbPrefix() {
        return this.getOriValue().substring(0, 3);
    }

    @Override
    public String getAwbNo() {
        // For input shorter than 11 characters this throws StringIndexOutOfBoundsException.
        return this.getOriValue().substring(3, 11);
    }
}
