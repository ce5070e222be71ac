/*
 * Loading request used both for one-click loading of everything and for loading a single
 * container, as the class comment says. The flight is named by its date, number, departure and
 * destination. containerCode picks one container, cargoContainerIDs lists carrying units, and
 * isSanHuo marks bulk cargo as 0 or 1, reading 0 when never set.
 */
package com.zaldara.pda.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 一键装载，装载单个板箱请求类
 */

public class LoadAllContainerRequest extends BaseRequest {

    // 航班日期
    private String flightDate;
    // 航班号
    private String flightNO;
    // 航班目的地
    private String flightDest;
    // 航班起点站
    private String flightDep;
    // 板箱号 可以在快速装载和单个装载时使用
    private String containerCode;
    // 是否散货 0：否 1：是
    private int isSanHuo;
    // 承运单元id集合(其中包括板箱号，集装器为1)
    private List<Integer> cargoContainerIDs = new ArrayList<>();
    private String department;

    public String getContainerCode() {
        return containerCode;
    }

    public void setContainerCode(String containerCode) {
        this.containerCode = containerCode;
    }

    public List<Integer> getCargoContainerIDs() {
        return cargoContainerIDs;
    }

    public void setCargoContainerIDs(List<Integer> cargoContainerIDs) {
        this.cargoContainerIDs = cargoContainerIDs;
    }

    public String getFlightDate() {
        return flightDate;
    }

    public void setFlightDate(String flightDate) {
        this.flightDate = flightDate;
    }

    public String getFlightNO() {
        return flightNO;
    }

    public void setFlightNO(String flightNO) {
        this.flightNO = flightNO;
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

    public int getIsSanHuo() {
        return isSanHuo;
    }

    public void setIsSanHuo(int isSanHuo) {
        this.isSanHuo = isSanHuo;
    }

    public void setDepartment(String department) {
        this.department = department;
    }

    public String getDepartment() {
        return department;
    }
}
