/*
 * Groups a manifest query result for one destination of a flight: departure and destination codes,
 * a display name, a numeric id, flight number and date, stored print content with its serial
 * number, and three item lists for cargo, mail and special cargo. The lists start empty, and their
 * setters replace them by reference. Instances compare by flightDestId alone, so sorting a list of
 * them orders destinations by that id, lowest first.
 */
package com.zaldara.pda.model.manifest;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class LoadManifestQueryDest implements Comparable<LoadManifestQueryDest>, Serializable {
    private String dep;
    private String dest;
    private String flightDestCName;
    /**
     * Sort key for compareTo; as a primitive int an unset id is 0, which sorts before any positive
     * id.
     */
    private int flightDestId;

    private String flightNo;
    private String flightDate;
    private String printContentJson;
    private String printSerialNo;

    private List<LoadManifestQueryItem> cargoList = new ArrayList<LoadManifestQueryItem>();
    private List<LoadManifestQueryItem> mailList = new ArrayList<LoadManifestQueryItem>();
    /**
     * Special cargo holds LoadManifestItem entries while cargo and mail hold
     * LoadManifestQueryItem, so the three lists cannot be merged without converting items.
     */
    private List<LoadManifestItem> spCargoList = new ArrayList<LoadManifestItem>();

    public String getDep() {
        return dep;
    }

    public void setDep(String dep) {
        this.dep = dep;
    }

    public String getDest() {
        return dest;
    }

    public void setDest(String dest) {
        this.dest = dest;
    }

    public String getFlightDestCName() {
        return flightDestCName;
    }

    public void setFlightDestCName(String flightDestCName) {
        this.flightDestCName = flightDestCName;
    }

    public List<LoadManifestQueryItem> getCargoList() {
        return cargoList;
    }

    public void setCargoList(List<LoadManifestQueryItem> cargoList) {
        this.cargoList = cargoList;
    }

    public List<LoadManifestQueryItem> getMailList() {
        return mailList;
    }

    public void setMailList(List<LoadManifestQueryItem> mailList) {
        this.mailList = mailList;
    }

    public List<LoadManifestItem> getSpCargoList() {
        return spCargoList;
    }

    public void setSpCargoList(List<LoadManifestItem> spCargoList) {
        this.spCargoList = spCargoList;
    }

    public int getFlightDestId() {
        return flightDestId;
    }

    public void setFlightDestId(int flightDestId) {
        this.flightDestId = flightDestId;
    }

    @Override
    public int compareTo(LoadManifestQueryDest another) {
        // Boxing to Integer and calling Integer.compareTo avoids the overflow that subtracting two
        // ints could cause; for ids 3 and 7 the result is negative, so 3 sorts first. A null
        // argument throws NullPointerException when its id is read.
        Integer flightDestID = flightDestId;
        return flightDestID.compareTo(another.getFlightDestId());
    }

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

    public String getPrintContentJson() {
        return printContentJson;
    }

    public void setPrintContentJson(String printContentJson) {
        this.printContentJson = printContentJson;
    }

    public String getPrintSerialNo() {
        return printSerialNo;
    }

    public void setPrintSerialNo(String printSerialNo) {
        this.printSerialNo = printSerialNo;
    }
}
