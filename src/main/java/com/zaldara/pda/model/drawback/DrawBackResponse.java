/*
 * Serializable result holding a flight number, departure and destination, a double total weight
 * and a list of DrawBackRouteInfo groups. Unlike ManifestAndResFlightInfoResponse and
 * DrawBackWeightResponse, it does not extend BaseResponse.
 */
package com.zaldara.pda.model.drawback;

import java.io.Serializable;
import java.util.List;

public class DrawBackResponse implements Serializable {

    private String flightNo;


    /**
     * The total is stored as given and is not recomputed from the weights in
     * drawBackLoadedRouteList, so the two can differ if either is changed alone.
     */
    private double drawBackTotalWeight;

    private String flightDest;

    private String flightDep;

    private List<DrawBackRouteInfo> drawBackLoadedRouteList;

    public String getFlightNo() {
        return flightNo;
    }

    public void setFlightNo(String flightNo) {
        this.flightNo = flightNo;
    }



    public double getDrawBackTotalWeight() {
        return drawBackTotalWeight;
    }

    public void setDrawBackTotalWeight(double drawBackTotalWeight) {
        this.drawBackTotalWeight = drawBackTotalWeight;
    }

    public List<DrawBackRouteInfo> getDrawBackLoadedRouteList() {
        return drawBackLoadedRouteList;
    }

    public void setDrawBackLoadedRouteList(List<DrawBackRouteInfo> drawBackLoadedRouteList) {
        this.drawBackLoadedRouteList = drawBackLoadedRouteList;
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
