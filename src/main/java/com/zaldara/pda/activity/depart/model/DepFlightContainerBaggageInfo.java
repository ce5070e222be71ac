/*
 * Response model on top of BaseResponse for one flight, keyed by flight number, flight date and
 * departure code. It holds flight-wide bag count and weight totals as Strings, the per-destination
 * container groups in containerDestInfoList, and one extra group, virtualContainerInfo, that is
 * kept apart from that list.
 */
package com.zaldara.pda.activity.depart.model;

import com.zaldara.pda.model.BaseResponse;

import java.util.List;

public class DepFlightContainerBaggageInfo extends BaseResponse {
    private String fltNr;
    private String fltDt;
    private String depCd;
    /**
     * The flight totals are text rather than numbers, so any arithmetic on them needs parsing
     * first.
     */
    private String flBagNumTol;
    private String flBagWeightTol;
    private List<DepDestContainerInfo> containerDestInfoList;
    /**
     * This group is not part of containerDestInfoList, so code that walks the list does not see
     * it.
     */
    private DepDestContainerInfo virtualContainerInfo;//虚拟托盘

    public String getFlBagWeightTol() {
        return flBagWeightTol;
    }

    public void setFlBagWeightTol(String flBagWeightTol) {
        this.flBagWeightTol = flBagWeightTol;
    }

    public String getFlBagNumTol() {
        return flBagNumTol;
    }

    public void setFlBagNumTol(String flBagNumTol) {
        this.flBagNumTol = flBagNumTol;
    }

    public List<DepDestContainerInfo> getContainerDestInfoList() {
        return containerDestInfoList;
    }

    public void setContainerDestInfoList(List<DepDestContainerInfo> containerDestInfoList) {
        this.containerDestInfoList = containerDestInfoList;
    }

    public String getFltNr() {
        return fltNr;
    }

    public void setFltNr(String fltNr) {
        this.fltNr = fltNr;
    }

    public String getFltDt() {
        return fltDt;
    }

    public void setFltDt(String fltDt) {
        this.fltDt = fltDt;
    }

    public String getDepCd() {
        return depCd;
    }

    public void setDepCd(String depCd) {
        this.depCd = depCd;
    }

    public DepDestContainerInfo getVirtualContainerInfo() {
        return virtualContainerInfo;
    }

    public void setVirtualContainerInfo(DepDestContainerInfo virtualContainerInfo) {
        this.virtualContainerInfo = virtualContainerInfo;
    }
}
