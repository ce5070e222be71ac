/*
 * Scan result whose container code is the whole upper-cased scanned value.
 */
package com.zaldara.pda.model.scan;

public class ContainerCodeScanEntity extends ScanEntity {
    public ContainerCodeScanEntity(String valueType, String oriValue) {
        super(valueType, oriValue);
    }

    @Override
    public String getContainerCode() {
        return this.getOriValue();
    }
}
