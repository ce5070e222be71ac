/*
 * Scan result whose baggage code is the whole scanned value, upper-cased by the inherited
 * accessor.
 */
package com.zaldara.pda.model.scan;

public class BaggageCodeScanEntity extends ScanEntity {
    public BaggageCodeScanEntity(String valueType, String oriValue) {
        super(valueType, oriValue);
    }

    @Override
    public String getBaggageCode() {
        return this.getOriValue();
    }
}
