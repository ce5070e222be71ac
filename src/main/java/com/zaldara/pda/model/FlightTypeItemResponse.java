/*
 * Aircraft type detail row holding actype, space, maximum load weight and remark, each mapped to
 * the upper-case column named beside it.
 */
package com.zaldara.pda.model;

/**
 * 航班信息详情
 */

public class FlightTypeItemResponse extends BaseResponse {
    private String actype;    //ACTYPE
    private String space;    //SPACE
    /**
     * maxLoadWeight is a boxed Double, so it is null when absent, and unboxing it into a double
     * without a check throws NullPointerException.
     */
    private Double maxLoadWeight;  //MAX_LOAD_WEIGHT
    private String remark;   //REMARK


    public String getActype() {
        return actype;
    }

    public void setActype(String actype) {
        this.actype = actype;
    }

    public String getSpace() {
        return space;
    }

    public void setSpace(String space) {
        this.space = space;
    }

    public Double getMaxLoadWeight() {
        return maxLoadWeight;
    }

    public void setMaxLoadWeight(Double maxLoadWeight) {
        this.maxLoadWeight = maxLoadWeight;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
