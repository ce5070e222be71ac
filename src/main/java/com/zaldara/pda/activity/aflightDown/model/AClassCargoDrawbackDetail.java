/*
 * Holds one scanned tag row for a waybill: tag ID, operator ID, operation time and a new-scan
 * marker, all as public string fields that also have plain getters and setters.
 */
package com.zaldara.pda.activity.aflightDown.model;

public class AClassCargoDrawbackDetail {
     public String TagID;// TAGID
     public String OpID;// 操作人员ID
     public String OpTime;// 操作时间
     /**
      * Stored as a String, not a boolean, so its values are whatever the producer writes.
      */
     public String isNewScan;

    public String getTagID() {
        return TagID;
    }

    public void setTagID(String tagID) {
        TagID = tagID;
    }

    public String getOpID() {
        return OpID;
    }

    public void setOpID(String opID) {
        OpID = opID;
    }

    public String getOpTime() {
        return OpTime;
    }

    public void setOpTime(String opTime) {
        OpTime = opTime;
    }

    public String getIsNewScan() {
        return isNewScan;
    }

    public void setIsNewScan(String isNewScan) {
        this.isNewScan = isNewScan;
    }
}
