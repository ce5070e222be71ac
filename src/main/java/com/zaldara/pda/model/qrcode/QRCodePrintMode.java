/*
 * Holds the data for one printed container label and the printer it is sent to. toString turns the
 * label fields into one $-separated line running from START to END. In that line, nulls become
 * empty strings, department is cut to 5 characters, remark is cut to 10, and the current date is
 * inserted. The printer connection fields, flightPlanOnDate, flightDestChn, the split cargo and
 * mail weights, scaleCode and details are not part of that line. getDepartment and getRemark cut
 * their stored values the same way when read, and @JsonIgnore keeps the qrCode bitmap out of JSON.
 */
package com.zaldara.pda.model.qrcode;

import android.graphics.Bitmap;

import com.zaldara.pda.common.DateUtil;
import com.zaldara.pda.model.BaseRequest;
import com.zaldara.pda.model.CargoContainer;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnore;

public class QRCodePrintMode extends BaseRequest {
    /**
     * tagID defaults to 0 and is written to the label line as a number, so an unset tag shows as
     * 0.
     */
    private long tagID=0;
    /**
     * String fields start empty rather than null, and toString still maps any null set later to an
     * empty string.
     */
    private String flightNo = "";
    private String flightDate = "";
    private String flightPlanOnDate = "";
    private String flightDep = "";
    private String flightDest = "";
    private String totalPiece = "";
    private String totalWeight = "";
    private String flightDestChn = "";
    private String containerCode = "";
    private String department = "";
    private String grade = "";
    private String remark = "";
    /**
     * cargoIds and cargoIdNum are marked deprecated, but toString still writes both into the label
     * line.
     */
    @Deprecated
    private String cargoIds = "";
    @Deprecated
    private int cargoIdNum = 0;
    private String tcpAddress = "";
    private String port = "";
    private String printerEquCode = "";
    /**
     * printerType defaults to WLAM, and nothing here reads it besides the getter.
     */
    private String printerType = "WLAM";
    private String macAddress = "";
    private String cargoAndMailWeight = ""; // 货和邮件的总重量
    private String cargoWeight = "";
    private String mailWeight = "";
    private String scaleCode = ""; // 称的设备号
    /**
     * shareCabin starts empty; only a null value is written as N in the label line, while an empty
     * one stays empty.
     */
    private String shareCabin="";
    @JsonIgnore
    private Bitmap qrCode;
    /**
     * details is deprecated and not written by toString, and the getter returns the stored list
     * itself.
     */
    @Deprecated
    private List<CargoContainer> details = new ArrayList<>();

    public QRCodePrintMode() {
        super();
    }


    /**
     * Builds the label line in a fixed order: START, containerCode, flightNo, flightDate,
     * flightDep, flightDest, totalPiece, totalWeight, grade, department, remark, today's date,
     * cargoIdNum, cargoIds, cargoAndMailWeight, tagID, shareCabin, END. That is eighteen tokens
     * joined by seventeen $ signs. Values are appended as-is with no escaping, so the position
     * order here is the whole format.
     */
    public String toString() {
        String containerCode2;
        String flightNo2;
        String flightDate2;
        String flightDep2;
        String flightDest2;
        String totalPiece2;
        String totalWeight2;
        String grade2;
        String department2;
        String remark2;
        String cargoIds2;
        String cargoAndMailWeight2;
        String shareCabin2;
        // Each null field is replaced by an empty string here so the separators stay in place;
        // shareCabin is the one exception and becomes N.
        if (containerCode == null) {
            containerCode2 = "";
        } else {
            containerCode2 = containerCode;
        }
        if (flightNo == null) {
            flightNo2 = "";
        } else {
            flightNo2 = flightNo;
        }
        if (flightDate == null) {
            flightDate2 = "";
        } else {
            flightDate2 = flightDate;
        }
        if (flightDep == null) {
            flightDep2 = "";
        } else {
            flightDep2 = flightDep;
        }
        if (flightDest == null) {
            flightDest2 = "";
        } else {
            flightDest2 = flightDest;
        }
        if (totalPiece == null) {
            totalPiece2 = "";
        } else {
            totalPiece2 = totalPiece;
        }
        if (totalWeight == null) {
            totalWeight2 = "";
        } else {
            totalWeight2 = totalWeight;
        }
        if (grade == null) {
            grade2 = "";
        } else {
            grade2 = grade;
        }
        if (department == null) {
            department2 = "";
        } else {
            department2 = department;
        }
        if (remark == null) {
            remark2 = "";
        } else {
            remark2 = remark;
        }
        if (cargoIds == null) {
            cargoIds2 = "";
        } else {
            cargoIds2 = cargoIds;
        }
        if (cargoAndMailWeight == null) {
            cargoAndMailWeight2 = "";
        } else {
            cargoAndMailWeight2 = cargoAndMailWeight;
        }
        if (shareCabin == null) {
            shareCabin2 = "N";
        } else {
            shareCabin2 = shareCabin;
        }
        StringBuilder str = new StringBuilder();
        str.append("START").append("$");
        str.append(containerCode2).append("$");
        str.append(flightNo2).append("$");
        str.append(flightDate2).append("$");
        str.append(flightDep2).append("$");
        str.append(flightDest2).append("$");
        str.append(totalPiece2).append("$");
        str.append(totalWeight2).append("$");
        str.append(grade2).append("$");
        // Only the copy is cut: a department of ABCDEFG is written as ABCDE while the field keeps
        // all seven characters, unlike getDepartment, which shortens the field itself.
        if (department2.length() > 5) {
            str.append(department2.substring(0, 5)).append("$");
        } else {
            str.append(department2).append("$");
        }
        // Remark is limited to 10 characters the same way, so a 12-character remark keeps its
        // first 10.
        if (remark2.length() > 10) {
            str.append(remark2.substring(0, 10)).append("$");
        } else {
            str.append(remark2).append("$");
        }
        // The date written is the current date at the moment toString runs, formatted through
        // DateUtil with pattern yyyy-MM-dd, not flightDate. Calling toString on different days
        // therefore gives different lines.
        str.append(DateUtil.format(new Date(), "yyyy-MM-dd")).append("$");
        // cargoIdNum is an int, so it is written as 0 when unset rather than left empty.
        str.append(cargoIdNum).append("$");
        str.append(cargoIds2).append("$");
        str.append(cargoAndMailWeight2).append("$");
        str.append(tagID).append("$");
        // shareCabin is the last value and gets its own trailing $ before END.
        str.append(shareCabin2);
        str.append("$");
        str.append("END");
        return str.toString();
    }
    public String getTcpAddress() {
        return this.tcpAddress;
    }

    public void setTcpAddress(String tcpAddress) {
        this.tcpAddress = tcpAddress;
    }

    public int getCargoIdNum() {
        return this.cargoIdNum;
    }

    public void setCargoIdNum(int cargoIdNum) {
        this.cargoIdNum = cargoIdNum;
    }

    public String getFlightNo() {
        return this.flightNo;
    }

    public void setFlightNo(String flightNo) {
        this.flightNo = flightNo;
    }

    public String getFlightDate() {
        return this.flightDate;
    }

    public void setFlightDate(String flightDate) {
        this.flightDate = flightDate;
    }

    public String getFlightDest() {
        return this.flightDest;
    }

    public void setFlightDest(String flightDest) {
        this.flightDest = flightDest;
    }

    public String getTotalPiece() {
        return this.totalPiece;
    }


    public void setTotalPiece(String totalPiece) {
        this.totalPiece = totalPiece;
    }

    public String getTotalWeight() {
        return this.totalWeight;
    }

    public void setTotalWeight(String totalWeight) {
        this.totalWeight = totalWeight;
    }

    public String getContainerCode() {
        return this.containerCode;
    }

    public void setContainerCode(String containerCode) {
        this.containerCode = containerCode;
    }

    public String getDepartment() {
        // Cuts the stored value to 5 characters on read, so the field itself changes. A null
        // department is returned as null, unlike remark in getRemark.
        if (this.department != null && this.department.length() > 5) {
            this.department = this.department.substring(0, 5);
        }
        return this.department;
    }

    public void setDepartment(String department) {
        this.department = department;
    }

    public String getGrade() {
        return this.grade;
    }

    public void setGrade(String grade) {
        this.grade = grade;
    }

    /**
     * Like getDepartment, this shortens the stored remark to 10 characters on read, so a later
     * toString or getter sees the cut value. A null remark is returned as an empty string while
     * the field stays null.
     */
    public String getRemark() {
        String str;
        if (this.remark == null) {
            str = "";
        } else {
            if (this.remark.length() > 10) {
                this.remark = this.remark.substring(0, 10);
            }
            str = this.remark;
        }
        return str;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getCargoIds() {
        return this.cargoIds;
    }

    public void setCargoIds(String cargoIds) {
        this.cargoIds = cargoIds;
    }

    public String getFlightDestChn() {
        return this.flightDestChn;
    }

    public void setFlightDestChn(String flightDestChn) {
        this.flightDestChn = flightDestChn;
    }

    public Bitmap getQrCode() {
        return this.qrCode;
    }

    public void setQrCode(Bitmap qrCode) {
        this.qrCode = qrCode;
    }

    public String getPort() {
        return this.port;
    }

    public void setPort(String port) {
        this.port = port;
    }

    public String getPrinterEquCode() {
        return this.printerEquCode;
    }

    public void setPrinterEquCode(String printerEquCode) {
        this.printerEquCode = printerEquCode;
    }

    public String getCargoAndMailWeight() {
        return this.cargoAndMailWeight;
    }

    public void setCargoAndMailWeight(String cargoAndMailWeight) {
        this.cargoAndMailWeight = cargoAndMailWeight;
    }

    public String getMacAddress() {
        return this.macAddress;
    }

    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }

    public String getPrinterType() {
        return this.printerType;
    }

    public void setPrinterType(String printerType) {
        this.printerType = printerType;
    }

    public List<CargoContainer> getDetails() {
        return this.details;
    }

    public void setDetails(List<CargoContainer> details) {
        this.details = details;
    }

    public String getScaleCode() {
        return this.scaleCode;
    }

    public void setScaleCode(String scaleCode) {
        this.scaleCode = scaleCode;
    }

    public String getCargoWeight() {
        return this.cargoWeight;
    }

    public void setCargoWeight(String cargoWeight) {
        this.cargoWeight = cargoWeight;
    }

    public String getMailWeight() {
        return this.mailWeight;
    }

    public void setMailWeight(String mailWeight) {
        this.mailWeight = mailWeight;
    }

    public String getFlightDep() {
        return this.flightDep;
    }

    public void setFlightDep(String flightDep) {
        this.flightDep = flightDep;
    }

    public String getFlightPlanOnDate() {
        return this.flightPlanOnDate;
    }

    public void setFlightPlanOnDate(String flightPlanOnDate) {
        this.flightPlanOnDate = flightPlanOnDate;
    }

    /**
     * tagID is a primitive long, so it is never null, only 0 when unset.
     */
    public  long getTagID() {
        return tagID;
    }

    public  void setTagID(long tagID) {
        this.tagID = tagID;
    }

    public String getShareCabin() {
        return shareCabin;
    }

    /**
     * Accepts null, which toString later writes as N.
     */
    public void setShareCabin(String shareCabin) {
        this.shareCabin = shareCabin;
    }
}
