/*
 * Scan type that treats the whole upper-cased scanned value as a container code, as the base class
 * already does.
 */
package com.zaldara.pda.model.scan;

public class GrillageCodeScanEntity extends ScanEntity {
    private static final long serialVersionUID = 1315613305756960524L;

    public GrillageCodeScanEntity(String valueType, String oriValue) {
        super(valueType, oriValue);
    }

    @Override
    public String getContainerCode() {
        return this.getOriValue();
    }
}
