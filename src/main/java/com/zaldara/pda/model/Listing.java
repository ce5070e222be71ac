/*
 * Data for one step of the cabin manifest flow, keyed by targeId. Flight date, weights, grade and
 * the share-cabin flag are all kept as strings, so numeric checks, date handling and comparisons
 * are left to the caller.
 */
package com.zaldara.pda.model;

/**
 * 机仓单流程
 */

public class Listing {
    /**
     * targeId can hold either kind of ID, so code that reads it must know from context whether it
     * holds a waybill or a container.
     */
    private String targeId; // 唯一标识(运单号或者板号)
    private String flightNo; // 航班号
    private String flightDate; // 航班日期
    private String flightDest; // 航班目的地
    /**
     * flightWeight is a string like the other weights, and this class enforces no unit or format.
     */
    private String  flightWeight; // 航班载量
    // 货量等级,不存在运单等级的概念和集装器等级 -2 -1 1 2 3 A B C D(A~D为货量等级)
    private String grade;
    private String cargoWeight; // 货重
    private String mailWeight;  // 邮件重量
    private String cargoType;   // 货物类型
    private String containerCode; // 集装器代码
    /**
     * shareCabin is the string "0" or "1", not a boolean, so a test must compare strings, and
     * nothing here rejects other values.
     */
    private String shareCabin;//0:无货舱共享;1：有货舱共享

    public String getFlightNo() {
        return flightNo;
    }

    public void setFlightNo(String flightNo) {
        this.flightNo = flightNo;
    }

    public String getFlightDate() {
        return flightDate;
    }

    public void setFlightDate(String flightDate) {
        this.flightDate = flightDate;
    }

    public String getFlightDest() {
        return flightDest;
    }

    public void setFlightDest(String flightDest) {
        this.flightDest = flightDest;
    }

    public String getFlightWeight() {
        return flightWeight;
    }

    public void setFlightWeight(String flightWeight) {
        this.flightWeight = flightWeight;
    }

    public String getGrade() {
        return grade;
    }

    public void setGrade(String grade) {
        this.grade = grade;
    }

    public String getCargoWeight() {
        return cargoWeight;
    }

    public void setCargoWeight(String cargoWeight) {
        this.cargoWeight = cargoWeight;
    }

    public String getMailWeight() {
        return mailWeight;
    }

    public void setMailWeight(String mailWeight) {
        this.mailWeight = mailWeight;
    }

    public String getCargoType() {
        return cargoType;
    }

    public void setCargoType(String cargoType) {
        this.cargoType = cargoType;
    }

    public String getContainerCode() {
        return containerCode;
    }

    public void setContainerCode(String containerCode) {
        this.containerCode = containerCode;
    }

    public String getTargeId() {
        return targeId;
    }

    public void setTargeId(String targeId) {
        this.targeId = targeId;
    }

    public String getShareCabin() {
        return shareCabin;
    }

    public void setShareCabin(String shareCabin) {
        this.shareCabin = shareCabin;
    }


}
