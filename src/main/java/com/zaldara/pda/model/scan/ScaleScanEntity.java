/*
 * Scale scan; the code is the text after the last "WEI|" marker, as in the base class.
 */
package com.zaldara.pda.model.scan;

public class ScaleScanEntity extends ScanEntity {
    public ScaleScanEntity(String valueType, String oriValue) {
        super(valueType,oriValue);
    }

    @Override
    public String getScaleCode() {
        return this.getOriValue().substring(this.getOriValue().lastIndexOf(SCALE_PREFIX) + SCALE_PREFIX.length());
    }
}
