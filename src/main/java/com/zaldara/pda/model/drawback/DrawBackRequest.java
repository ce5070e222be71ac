/*
 * Request extending BaseRequest that names one flight by number, date, departure and destination,
 * plus one container, with a draw-back type, a container weight, a reason and two container flags,
 * all as strings. It can also embed a full CargoOffLoadedContainerInfo, a DrawBackResponse and a
 * list of DepartManifestSplitEntity pairs. A single object can therefore carry the container
 * detail, a response and manifest pairs together.
 */
package com.zaldara.pda.model.drawback;

import com.zaldara.pda.model.BaseRequest;

import java.util.List;

public class DrawBackRequest extends BaseRequest {


    /**
     * This class has its own containerCode, and this nested object has one too. Nothing here keeps
     * the two equal, so they can disagree if set separately.
     */
    private CargoOffLoadedContainerInfo cargoOffLoadedContainerInfo;

    private String containerCode;

    private String drawBackType;

    private String flightNo;

    private String flightDate;

    private String flightDest;

    private String flightDep;

    /**
     * allContainerFlag and PDAAllContainerFlag are separate strings with no link between them, and
     * setting one does not touch the other.
     */
    private String allContainerFlag;

    /**
     * Because the field starts with two capitals, getPDAAllContainerFlag and
     * setPDAAllContainerFlag give the bean property name PDAAllContainerFlag with its capitals
     * kept, unlike the lower-case names of the other fields.
     */
    private String PDAAllContainerFlag;

    /**
     * containerDrawBackWeight is a string, unlike the double totals in DrawBackResponse and
     * DrawBackRouteInfo, so it has to be parsed before it can be compared with them.
     */
    private String containerDrawBackWeight;

    private String reason;

    /**
     * DrawBackResponse implements Serializable but does not extend BaseResponse, so here it is a
     * plain nested value.
     */
    private DrawBackResponse response;

    /**
     * The list is stored by reference, and if it is never set it stays null rather than empty.
     */
    private List<DepartManifestSplitEntity> departManifestSplitEntityList;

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

    public CargoOffLoadedContainerInfo getCargoOffLoadedContainerInfo() {
        return cargoOffLoadedContainerInfo;
    }

    public void setCargoOffLoadedContainerInfo(CargoOffLoadedContainerInfo cargoOffLoadedContainerInfo) {
        this.cargoOffLoadedContainerInfo = cargoOffLoadedContainerInfo;
    }

    public String getFlightDest() {
        return flightDest;
    }

    public void setFlightDest(String flightDest) {
        this.flightDest = flightDest;
    }

    public String getFlightDep() {
        return flightDep;
    }

    public void setFlightDep(String flightDep) {
        this.flightDep = flightDep;
    }

    public String getContainerCode() {
        return containerCode;
    }

    public void setContainerCode(String containerCode) {
        this.containerCode = containerCode;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public String getAllContainerFlag() {
        return allContainerFlag;
    }

    public void setAllContainerFlag(String allContainerFlag) {
        this.allContainerFlag = allContainerFlag;
    }

    public String getContainerDrawBackWeight() {
        return containerDrawBackWeight;
    }

    public void setContainerDrawBackWeight(String containerDrawBackWeight) {
        this.containerDrawBackWeight = containerDrawBackWeight;
    }

    public String getDrawBackType() {
        return drawBackType;
    }

    public void setDrawBackType(String drawBackType) {
        this.drawBackType = drawBackType;
    }

    public List<DepartManifestSplitEntity> getDepartManifestSplitEntityList() {
        return departManifestSplitEntityList;
    }

    public void setDepartManifestSplitEntityList(List<DepartManifestSplitEntity> departManifestSplitEntityList) {
        this.departManifestSplitEntityList = departManifestSplitEntityList;
    }

    public DrawBackResponse getResponse() {
        return response;
    }

    public void setResponse(DrawBackResponse response) {
        this.response = response;
    }


    public String getPDAAllContainerFlag() {
        return PDAAllContainerFlag;
    }

    public void setPDAAllContainerFlag(String PDAAllContainerFlag) {
        this.PDAAllContainerFlag = PDAAllContainerFlag;
    }
}
