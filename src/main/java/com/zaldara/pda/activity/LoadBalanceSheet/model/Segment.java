/*
 * Per-destination weight breakdown of a balance sheet, splitting the load on one leg into cargo,
 * baggage, mail and equipment weights. Instances are held in UploadLpsInfoDTO.segments.
 */
package com.zaldara.pda.activity.LoadBalanceSheet.model;

import java.io.Serializable;

public class Segment implements Serializable {

    private static final long serialVersionUID = 679020476041404004L;

    private String destination; // 航段目的站
    private String destinationCHN;
    /**
     * All four weights are boxed Doubles that may be null. Summing them, for example 1200.0 of
     * cargo plus a null mail weight, throws on unboxing unless nulls are first treated as zero.
     */
    private Double cargoWeight; // 货物所占重量
    private Double baggageWeight; // 行李所占重量
    private Double mailWeight; // 邮件所占重量
    private Double equipmentWeight; // 集装设备所占重量

    public String getDestination() {
        return destination;
    }

    public void setDestination(String destination) {
        this.destination = destination;
    }

    public String getDestinationCHN() {
        return destinationCHN;
    }

    public void setDestinationCHN(String destinationCHN) {
        this.destinationCHN = destinationCHN;
    }

    public Double getCargoWeight() {
        return cargoWeight;
    }

    public void setCargoWeight(Double cargoWeight) {
        this.cargoWeight = cargoWeight;
    }

    public Double getBaggageWeight() {
        return baggageWeight;
    }

    public void setBaggageWeight(Double baggageWeight) {
        this.baggageWeight = baggageWeight;
    }

    public Double getMailWeight() {
        return mailWeight;
    }

    public void setMailWeight(Double mailWeight) {
        this.mailWeight = mailWeight;
    }

    public Double getEquipmentWeight() {
        return equipmentWeight;
    }

    public void setEquipmentWeight(Double equipmentWeight) {
        this.equipmentWeight = equipmentWeight;
    }

}
