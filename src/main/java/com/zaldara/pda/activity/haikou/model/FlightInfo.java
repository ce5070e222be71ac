/*
 * Mutable bean describing one flight with five strings: date, departure, destination, flight
 * number and routing. No field is parsed, validated or formatted here, so the flight date stays
 * whatever text the caller supplies. Each getter returns the value last passed to its setter, or
 * null if that setter was never called.
 */
package com.zaldara.pda.activity.haikou.model;

public class FlightInfo {
    private String flightDate;
    private String flightDep;
    private String flightDest;
    private String flightNo;
    private String routing;

    public String getFlightDate() {
        return flightDate;
    }

    public void setFlightDate(String flightDate) {
        this.flightDate = flightDate;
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

    public String getFlightNo() {
        return flightNo;
    }

    public void setFlightNo(String flightNo) {
        this.flightNo = flightNo;
    }

    public String getRouting() {
        return routing;
    }

    public void setRouting(String routing) {
        this.routing = routing;
    }
}
