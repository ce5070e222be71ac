/*
 * Request extending BaseRequest that names one flight by number, date and departure, and carries a
 * total weight, a reason and a list of DrawBackRouteInfo groups. It shares flightNo, flightDep,
 * drawBackTotalWeight and drawBackLoadedRouteList with DrawBackResponse. It has flightDate and
 * drawBackReason, which the response lacks, and it lacks the response's flightDest.
 */
package com.zaldara.pda.model.drawback;

import com.zaldara.pda.model.BaseRequest;

import java.util.List;

public class CargoOffLoadedRequest extends BaseRequest {

    private String flightNo;

    private String flightDate;

    private String flightDep;

    /**
     * drawBackTotalWeight is a primitive double, so an unset value reads as 0.0 rather than null
     * and cannot be told apart from a real zero. It is not computed from the route list.
     */
    private double drawBackTotalWeight;

    private String drawBackReason;

    private List<DrawBackRouteInfo> drawBackLoadedRouteList;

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

    public String getDrawBackReason() {
        return drawBackReason;
    }

    public void setDrawBackReason(String drawBackReason) {
        this.drawBackReason = drawBackReason;
    }
}
