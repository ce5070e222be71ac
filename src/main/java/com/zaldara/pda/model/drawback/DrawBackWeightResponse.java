/*
 * Response extending BaseResponse that has the same flight number, flight date, container code,
 * draw-back weight and draw-back type fields as DrawBackWeightRequest, and adds a recheckWeight
 * string and an int drawBackFlag.
 */
package com.zaldara.pda.model.drawback;

import com.zaldara.pda.model.BaseResponse;

public class DrawBackWeightResponse extends BaseResponse {

    private String flightNo;

    private String flightDate;

    private String containerCode;

    private String drawBackWeight;

    private String drawBackType;

    /**
     * recheckWeight is a String like drawBackWeight, so comparing the two means parsing both.
     */
    private String recheckWeight;

    /**
     * drawBackFlag is an int here, as in CargoOffLoadedContainerInfo. As a primitive it reads 0
     * when never set, so 0 cannot be told apart from an unset flag.
     */
    private int drawBackFlag;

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

    public String getRecheckWeight() {
        return recheckWeight;
    }

    public void setRecheckWeight(String recheckWeight) {
        this.recheckWeight = recheckWeight;
    }

    public int getDrawBackFlag() {
        return drawBackFlag;
    }

    public void setDrawBackFlag(int drawBackFlag) {
        this.drawBackFlag = drawBackFlag;
    }
}
