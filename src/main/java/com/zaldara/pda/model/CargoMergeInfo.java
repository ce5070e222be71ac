/*
 * Holds one container merge-log entry with every value kept as text, including piece counts and
 * weights. It implements Serializable so instances can be written to an object stream, which means
 * any field added later must be serializable too.
 */
package com.zaldara.pda.model;

import java.io.Serializable;

public class CargoMergeInfo implements Serializable {


    private String mergeLogId;//日志ID
    private String containerCode;//集装板
    /**
     * flightDate and opTime are Strings, so sorting them as text matches time order only when
     * every value uses the same fixed-width format.
     */
    private String flightDate;//航班日期
    private String opTime;//操作时间
    /**
     * piece, weight, cargoWeight and mailWeight are Strings, so any arithmetic or numeric
     * comparison needs parsing first, and the caller must handle null or empty values.
     */
    private String piece;//件数
    private String weight;//重量
    private String cargoType; // 货物类型 CargoAvi 航空货 CargoPost 国内邮件 InternationPost 国际邮件
    private String cargoWeight;//货物重量
    private String mailWeight;//邮件重量
    private String bookGrade;//舱位等级

    private String flightDest;//航致



    public String getMergeLogId() {
        return mergeLogId;
    }

    public void setMergeLogId(String mergeLogId) {
        this.mergeLogId = mergeLogId;
    }

    public String getContainerCode() {
        return containerCode;
    }

    public void setContainerCode(String containerCode) {
        this.containerCode = containerCode;
    }

    public String getFlightDate() {
        return flightDate;
    }

    public void setFlightDate(String flightDate) {
        this.flightDate = flightDate;
    }

    public String getOpTime() {
        return opTime;
    }

    public void setOpTime(String opTime) {
        this.opTime = opTime;
    }

    public String getPiece() {
        return piece;
    }

    public void setPiece(String piece) {
        this.piece = piece;
    }

    public String getWeight() {
        return weight;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    public String getCargoType() {
        return cargoType;
    }

    public void setCargoType(String cargoType) {
        this.cargoType = cargoType;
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

    public String getBookGrade() {
        return bookGrade;
    }

    public void setBookGrade(String bookGrade) {
        this.bookGrade = bookGrade;
    }

    public void setFlightDest(String flightDest) {
        this.flightDest = flightDest;
    }

    public String getFlightDest() {
        return flightDest;
    }
}
