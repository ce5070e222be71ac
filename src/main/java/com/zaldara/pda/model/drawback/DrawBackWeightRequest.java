/*
 * Request extending BaseRequest that names one flight and one container and carries a draw-back
 * weight and type, a scale code and reading, a carriage code and weight, and a container weight.
 * The scale reading and draw-back weight are strings, while carriageWeight and containerWeight are
 * doubles. Any arithmetic across them must parse the strings first.
 */
package com.zaldara.pda.model.drawback;

import com.zaldara.pda.model.BaseRequest;

public class DrawBackWeightRequest extends BaseRequest {

    private String flightNo;

    private String flightDate;

    private String flightDest;

    private String flightDep;

    private String containerCode;

    private String drawBackWeight;

    /**
     * drawBackType is a plain string, as it is in DrawBackRequest and DrawBackWeightResponse, and
     * none of these classes defines a set of allowed values for it.
     */
    private String drawBackType;

    /**
     * scaleCode and carriageCode are independent strings, and this class does not check them
     * against any equipment record.
     */
    private String scaleCode;

    private String carriageCode;

    /**
     * scaleWeight is kept as text, and no arithmetic or parsing is done on it here.
     */
    private String scaleWeight;

    /**
     * carriageWeight and containerWeight are primitive doubles, so a request that never sets them
     * reports 0.0 for each rather than null.
     */
    private double carriageWeight;

    private double containerWeight;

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

    public String getContainerCode() {
        return containerCode;
    }

    public void setContainerCode(String containerCode) {
        this.containerCode = containerCode;
    }

    public String getDrawBackWeight() {
        return drawBackWeight;
    }

    public void setDrawBackWeight(String drawBackWeight) {
        this.drawBackWeight = drawBackWeight;
    }

    public String getDrawBackType() {
        return drawBackType;
    }

    public void setDrawBackType(String drawBackType) {
        this.drawBackType = drawBackType;
    }

    public String getScaleCode() {
        return scaleCode;
    }

    public void setScaleCode(String scaleCode) {
        this.scaleCode = scaleCode;
    }

    public String getCarriageCode() {
        return carriageCode;
    }

    public void setCarriageCode(String carriageCode) {
        this.carriageCode = carriageCode;
    }

    public String getScaleWeight() {
        return scaleWeight;
    }

    public void setScaleWeight(String scaleWeight) {
        this.scaleWeight = scaleWeight;
    }

    public double getCarriageWeight() {
        return carriageWeight;
    }

    public void setCarriageWeight(double carriageWeight) {
        this.carriageWeight = carriageWeight;
    }

    public double getContainerWeight() {
        return containerWeight;
    }

    public void setContainerWeight(double containerWeight) {
        this.containerWeight = containerWeight;
    }

    public String getFlightDep() {
        return flightDep;
    }

    public void setFlightDep(String flightDep) {
        this.flightDep = flightDep;
    }

    public String getFlightDest() {
        return flightDest;
    }

    public void setFlightDest(String flightDest) {
        this.flightDest = flightDest;
    }
}
