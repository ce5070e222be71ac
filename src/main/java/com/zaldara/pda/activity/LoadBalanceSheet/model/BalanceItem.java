/*
 * Plain holder for one balance sheet row: three strings kept exactly as set, with no parsing,
 * defaults or checks, so each getter returns null until its setter runs.
 */
package com.zaldara.pda.activity.LoadBalanceSheet.model;

/**
 * 平衡单列表的一行：版本号（edno）、生成时间（lirTime）、是否已确认（"Y"显示确认图标）
 */
public class BalanceItem {

    private String version;
    private String creatTime;
    private String imageTag;

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getCreatTime() {
        return creatTime;
    }

    public void setCreatTime(String creatTime) {
        this.creatTime = creatTime;
    }

    public String getImageTag() {
        return imageTag;
    }

    public void setImageTag(String imageTag) {
        this.imageTag = imageTag;
    }
}
