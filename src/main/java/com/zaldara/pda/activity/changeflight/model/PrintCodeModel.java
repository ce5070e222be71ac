/*
 * Gathers what is needed to print a container's code label: flight details and destination names,
 * cargo, mail and total figures, grade and remark, the button, page, operator, device and time of
 * the operation, the scale, the weight difference, and the printer's equipment code, port and TCP
 * address. Every field has a getter and setter. All fields except CargoIds are also public, so
 * callers can use either route, while CargoIds can only be reached through its accessors. Apart
 * from OPTime, a Date, and TagID, a long, every value is a String, so numbers and dates keep
 * whatever format the caller gave them.
 */
package com.zaldara.pda.activity.changeflight.model;

import java.util.Date;

/**
 * 打印码Model
 */
public class PrintCodeModel {
    //ContainerCode
    public String ContainerCode;
    //FlightNo
    public String FlightNo;
    //FlightDate
    public String FlightDate;
    //FlightDep
    public String FlightDep;
    //FlightDest
    public String FlightDest;
    //FlightDestCn
    public String FlightDestCn;
    //Remark
    public String Remark;
    //CargoWeight
    public String CargoWeight;
    //MailWeight
    public String MailWeight;
    //总件数Piece
    public String TotalPiece;
    //总重量Weight
    public String TotalWeight;
    //Grade
    public String Grade;
    /**
     * ButtonName, PageName and OpID are stored as given, and nothing here ties them to OPTime or
     * checks that they are set.
     */
    public String ButtonName;
    public String PageName;
    public String OpID;
    //加工时间
    public Date OPTime;
    /**
     * PDAID has no default, so it stays null until a caller sets it through the field or setPDAID.
     */
    public String PDAID;
    //秤
    public String scaleCode;
    //航班日期
    public String FlightPlanOnDate;
    //货编码集合
    private String CargoIds;
    //Department
    public String Department;
    //称重重量和目的站AWB重量和的差值
    public String WeightDiff;

    /**
     * PrinterEquCode, Port and TcpAddress are all strings. Port is not parsed, so a caller that
     * needs a number must convert it, and a malformed value is not caught here.
     */
    public String PrinterEquCode;
    public String Port;
    public String TcpAddress;


    /**
     * TagID is a primitive long, so an unset tag reads as 0 rather than null. It is the only
     * numeric field in the class.
     */
    public long TagID;
    public long getTagID() {
        return TagID;
    }
    public void setTagID(long tagID) {
        TagID = tagID;
    }

    public String getContainerCode() {
        return ContainerCode;
    }
    public void setContainerCode(String containerCode) {
        ContainerCode = containerCode;
    }
    public String getDepartment() {
        return Department;
    }
    public void setDepartment(String department) {
        Department = department;
    }
    public String getFlightDate() {
        return FlightDate;
    }
    public void setFlightDate(String flightDate) {
        FlightDate = flightDate;
    }
    public String getFlightDep() {
        return FlightDep;
    }
    public void setFlightDep(String flightDep) {
        FlightDep = flightDep;
    }
    public String getFlightDest() {
        return FlightDest;
    }
    public void setFlightDest(String flightDest) {
        FlightDest = flightDest;
    }
    public String getFlightDestCn() {
        return FlightDestCn;
    }
    public void setFlightDestCn(String flightDestCn) {
        FlightDestCn = flightDestCn;
    }
    public String getFlightNo() {
        return FlightNo;
    }
    public void setFlightNo(String flightNo) {
        FlightNo = flightNo;
    }
    public String getGrade() {
        return Grade;
    }
    public void setGrade(String grade) {
        Grade = grade;
    }
    public String getRemark() {
        return Remark;
    }
    public void setRemark(String remark) {
        Remark = remark;
    }
    public String getTotalPiece() {
        return TotalPiece;
    }
    public void setTotalPiece(String totalPiece) {
        TotalPiece = totalPiece;
    }
    public String getTotalWeight() {
        return TotalWeight;
    }
    public void setTotalWeight(String totalWeight) {
        TotalWeight = totalWeight;
    }
    public String getCargoWeight() {
        return CargoWeight;
    }
    public void setCargoWeight(String cargoWeight) {
        CargoWeight = cargoWeight;
    }
    public String getMailWeight() {
        return MailWeight;
    }
    public void setMailWeight(String mailWeight) {
        MailWeight = mailWeight;
    }

    public String getButtonName() {
		return ButtonName;
	}
	public void setButtonName(String buttonName) {
		ButtonName = buttonName;
	}
	public String getPageName() {
		return PageName;
	}
	public void setPageName(String pageName) {
		PageName = pageName;
	}
	public String getOpID() {
		return OpID;
	}
	public void setOpID(String opID) {
		OpID = opID;
	}
	public Date getOPTime() {
		return OPTime;
	}
	/**
	 * The Date object itself is stored, not a copy, so later changes made to that Date through
	 * another reference also show up in this model.
	 */
	public void setOPTime(Date oPTime) {
		OPTime = oPTime;
	}
	public String getPDAID() {
		return PDAID;
	}
	public void setPDAID(String pDAID) {
		PDAID = pDAID;
	}
    public String getScaleCode() {
        return scaleCode;
    }
    public void setScaleCode(String scaleCode) {
        this.scaleCode = scaleCode;
    }
    public String getPrinterEquCode() {
        return PrinterEquCode;
    }
    public void setPrinterEquCode(String printerEquCode) {
        PrinterEquCode = printerEquCode;
    }
    public String getPort() {
        return Port;
    }
    public void setPort(String port) {
        Port = port;
    }
    public String getTcpAddress() {
        return TcpAddress;
    }
    public void setTcpAddress(String tcpAddress) {
        TcpAddress = tcpAddress;
    }
    public String getWeightDiff() {
        return WeightDiff;
    }
    public void setWeightDiff(String weightDiff) {
        WeightDiff = weightDiff;
    }

    public String getFlightPlanOnDate() {
        return FlightPlanOnDate;
    }

    public void setFlightPlanOnDate(String flightPlanOnDate) {
        FlightPlanOnDate = flightPlanOnDate;
    }

    public String getCargoIds() {
        return CargoIds;
    }

    /**
     * CargoIds holds all the ids in one string, so any separator between them is decided by the
     * code that builds and reads it.
     */
    public void setCargoIds(String cargoIds) {
        CargoIds = cargoIds;
    }
}
