/*
 * Carries one scanned label's flight and cargo details, plus state for a pair of containers called
 * first and second, each with its cargo list, container info, split weights, merge log and
 * transfer-weight model. Apart from accessors, it offers two route checks over the same three
 * fields: flight number, date and destination. matchFlightRoute compares them with another model
 * ignoring case, and isFlightRouteEmpty reports whether any of them is empty. equals and hashCode
 * share one set of thirteen label fields, so a model kept in a hash set or map must not have those
 * fields changed while it is stored.
 */
package com.zaldara.pda.model.qrcode;

import com.zaldara.pda.common.StringUtil;
import com.zaldara.pda.model.CargoContainer;
import com.zaldara.pda.model.CargoPDAContainerMergeLog;
import com.zaldara.pda.model.ContainerInfo;
import com.zaldara.pda.model.ContainerTransWeight;

import java.util.ArrayList;

public class QRCodeParseModel {
    /**
     * The label strings start as empty strings rather than null, so the route checks and equals
     * work on a fresh model; only a setter given null puts null back.
     */
    private String containerCode = "";
    private String flightNO = ""; // Flight No.
    private String flightDest = ""; // Destination
    private String flightDep = ""; // Departure
    private String flightDate = ""; // Date to ship this cargo
    private String grade = "";
    private String department = "";
    private String remark = "";
    private String printTime = "";
    /**
     * Of the weights, only weight takes part in equals and hashCode; cargoWeight, mailWeight and
     * the float per-container weights below do not, and all of them default to zero.
     */
    private int piece; // Cargo Amount
    private double weight; // Cargo weight
    private double cargoWeight;
    private double mailWeight;
    private int awbCount; // Awb count
    private String awbDetails = "";
    /**
     * containerType has no initial value and stays null until set, unlike the label strings above.
     */
    private String containerType;
    private int firstContainerIsBulk;
    private boolean isMannual = false; // 是否手动输入条码
    private boolean onNote = false;
    /**
     * isNull and several fields below are public and also have accessors, so writing the field
     * directly and calling the setter change the same value.
     */
    public boolean isNull;
    public CargoPDAContainerMergeLog secondContainerMergeLogModel;
    /**
     * This field is capitalized; setFirstContainerMergeLogModel and getFirstContainerMergeLogModel
     * are the accessors that read and write it.
     */
    public CargoPDAContainerMergeLog FirstContainerMergeLogModel;
    /**
     * Both cargo lists start empty, never null, and the getters return the stored list itself, so
     * adding to a list returned by a getter changes this model. A setter replaces the whole list
     * and may store null.
     */
    private ArrayList<CargoContainer> firstCargoInfo = new ArrayList<>();
    private ArrayList<CargoContainer> secondCargoInfo = new ArrayList<>();
    private ContainerInfo firstContainer;
    private ContainerInfo secondContainer;
    /**
     * Per-container weights for the first and second container, each split into total, cargo and
     * mail. They default to 0, and no code here ties them to weight, cargoWeight or mailWeight.
     */
    public float firstWeight, firstCargoWeight, firstMailWeight;
    public float secondWeight, secondCargoWeight, secondMailWeight;
    private String identity;
    public ContainerTransWeight firstContainerTransWeightModel;
    public ContainerTransWeight secondContainerTransWeightModel;
    public String packageID;
    private boolean isVirtualContainer;
    private String tagId;
/**
 * shareCabin and tagId default to null and are not part of equals or hashCode.
 */
private String shareCabin;

    public int getFirstContainerIsBulk() {
        return firstContainerIsBulk;
    }

    public void setFirstContainerIsBulk(int firstContainerIsBulk) {
        this.firstContainerIsBulk = firstContainerIsBulk;
    }

    public String getContainerType() {
        return containerType;
    }

    public void setContainerType(String containerType) {
        this.containerType = containerType;
    }

    public String getFlightDate() {
        return flightDate;
    }

    public boolean isMannual() {
        return isMannual;
    }

    /**
     * Sets the manual-entry flag read by isMannual; the flag takes no part in equals or hashCode.
     */
    public void setMannual(boolean isMannual) {
        this.isMannual = isMannual;
    }


    /**
     * @param qrCode2
     * @return true if two cargo share same flight route,
     */
    public boolean matchFlightRoute(QRCodeParseModel qrCode2) {
        // return false if one of them is null
        if (qrCode2 == null) {
            return false;
        }
        // Flight number, date and destination must all match ignoring case, so XY100 matches xy100
        // when date and destination also agree. Departure station, container and weights are not
        // compared. This model's three fields must be non-null because equalsIgnoreCase is called
        // on them; a null field in qrCode2 simply gives false.
        if (flightNO.equalsIgnoreCase(qrCode2.getFlightNO())
                && this.flightDate.equalsIgnoreCase(qrCode2.getFlightDate())
                && this.getFlightDest().equalsIgnoreCase(
                qrCode2.getFlightDest())) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Checks the same three fields as matchFlightRoute and returns true as soon as
     * StringUtil.isEmpty reports any one of them as empty; the departure station does not count.
     */
    public boolean isFlightRouteEmpty() {
        if (StringUtil.isEmpty(flightNO) || StringUtil.isEmpty(flightDate)
                || StringUtil.isEmpty(flightDest)) {
            return true;
        }
        return false;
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

    public String getFlightNO() {
        return flightNO;
    }

    public void setFlightNO(String flightNO) {
        this.flightNO = flightNO;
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

    public int getPiece() {
        return piece;
    }

    public void setPiece(int piece) {
        this.piece = piece;
    }

    public double getWeight() {
        return weight;
    }

    public void setWeight(double weight) {
        this.weight = weight;
    }

    public String getGrade() {
        return grade;
    }

    public void setGrade(String grade) {
        this.grade = grade;
    }

    public String getDepartment() {
        return department;
    }

    public void setDepartment(String department) {
        this.department = department;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getPrintTime() {
        return printTime;
    }

    public void setPrintTime(String printTime) {
        this.printTime = printTime;
    }

    public int getAwbCount() {
        return awbCount;
    }

    public void setAwbCount(int awbCount) {
        this.awbCount = awbCount;
    }

    public String getAwbDetails() {
        return awbDetails;
    }

    public void setAwbDetails(String awbDetails) {
        this.awbDetails = awbDetails;
    }

    public double getCargoWeight() {
        return cargoWeight;
    }

    public void setCargoWeight(double cargoWeight) {
        this.cargoWeight = cargoWeight;
    }

    public double getMailWeight() {
        return mailWeight;
    }

    public void setMailWeight(double mailWeight) {
        this.mailWeight = mailWeight;
    }

    @Override
    public int hashCode() {
        // Folds the thirteen fields that equals compares using the usual 31-multiplier scheme,
        // with null strings contributing 0, so equal models get equal hashes. Any field added to
        // equals must also be added here.
        final int prime = 31;
        int result = 1;
        result = prime * result + awbCount;
        result = prime * result
                + ((awbDetails == null) ? 0 : awbDetails.hashCode());
        result = prime * result
                + ((containerCode == null) ? 0 : containerCode.hashCode());
        result = prime * result
                + ((department == null) ? 0 : department.hashCode());
        result = prime * result
                + ((flightDep == null) ? 0 : flightDep.hashCode());
        result = prime * result
                + ((flightDest == null) ? 0 : flightDest.hashCode());
        result = prime * result + ((flightNO == null) ? 0 : flightNO.hashCode());
        result = prime * result
                + ((flightDate == null) ? 0 : flightDate.hashCode());
        result = prime * result + ((grade == null) ? 0 : grade.hashCode());
        result = prime * result + piece;
        result = prime * result
                + ((printTime == null) ? 0 : printTime.hashCode());
        result = prime * result + ((remark == null) ? 0 : remark.hashCode());
        long temp;
        temp = Double.doubleToLongBits(weight);
        // prime * result is widened to long before temp is added, and the cast keeps only the low
        // 32 bits. For weight 1.0 the bits are 0x3FF0000000000000, whose low half is zero, so this
        // step yields 31 * result, the same as for weight 0.0.
        result = (int) (prime * result + temp);
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        // Uses getClass rather than instanceof, so an instance of a subclass never equals a plain
        // QRCodeParseModel.
        if (getClass() != obj.getClass()) {
            return false;
        }
        QRCodeParseModel other = (QRCodeParseModel) obj;
        if (awbCount != other.awbCount) {
            return false;
        }
        // Each string is compared case-sensitively, with two nulls counted as equal. So flight
        // numbers XY100 and xy100 satisfy matchFlightRoute but make equals return false.
        if (awbDetails == null) {
            if (other.awbDetails != null) {
                return false;
            }
        } else if (!awbDetails.equals(other.awbDetails)) {
            return false;
        }
        if (containerCode == null) {
            if (other.containerCode != null) {
                return false;
            }
        } else if (!containerCode.equals(other.containerCode)) {
            return false;
        }
        if (department == null) {
            if (other.department != null) {
                return false;
            }
        } else if (!department.equals(other.department)) {
            return false;
        }
        if (flightDep == null) {
            if (other.flightDep != null) {
                return false;
            }
        } else if (!flightDep.equals(other.flightDep)) {
            return false;
        }
        if (flightDest == null) {
            if (other.flightDest != null) {
                return false;
            }
        } else if (!flightDest.equals(other.flightDest)) {
            return false;
        }
        if (flightNO == null) {
            if (other.flightNO != null) {
                return false;
            }
        } else if (!flightNO.equals(other.flightNO)) {
            return false;
        }
        if (flightDate == null) {
            if (other.flightDate != null) {
                return false;
            }
        } else if (!flightDate.equals(other.flightDate)) {
            return false;
        }
        if (grade == null) {
            if (other.grade != null) {
                return false;
            }
        } else if (!grade.equals(other.grade)) {
            return false;
        }
        if (piece != other.piece) {
            return false;
        }
        if (printTime == null) {
            if (other.printTime != null) {
                return false;
            }
        } else if (!printTime.equals(other.printTime)) {
            return false;
        }
        if (remark == null) {
            if (other.remark != null) {
                return false;
            }
        } else if (!remark.equals(other.remark)) {
            return false;
        }
        // Weights are compared by bit pattern, as in hashCode, so 0.0 and -0.0 count as different
        // and NaN equals NaN.
        if (Double.doubleToLongBits(weight) != Double
                .doubleToLongBits(other.weight)) {
            return false;
        }
        // cargoWeight, mailWeight, containerType, the flags and all first and second container
        // data are not compared, so two models that differ only there are equal.
        return true;
    }

    public boolean isOnNote() {
        return onNote;
    }

    public void setOnNote(boolean onNote) {
        this.onNote = onNote;
    }

    public ArrayList<CargoContainer> getFirstCargoInfo() {
        return firstCargoInfo;
    }

    public void setFirstCargoInfo(ArrayList<CargoContainer> firstCargoInfo) {
        this.firstCargoInfo = firstCargoInfo;
    }

    public ArrayList<CargoContainer> getSecondCargoInfo() {
        return secondCargoInfo;
    }

    public void setSecondCargoInfo(ArrayList<CargoContainer> secondCargoInfo) {
        this.secondCargoInfo = secondCargoInfo;
    }

    /**
     * firstContainer and secondContainer start null, so callers must check them before use.
     */
    public ContainerInfo getFirstContainer() {
        return firstContainer;
    }

    public void setFirstContainer(ContainerInfo firstContainer) {
        this.firstContainer = firstContainer;
    }

    public ContainerInfo getSecondContainer() {
        return secondContainer;
    }

    public void setSecondContainer(ContainerInfo secondContainer) {
        this.secondContainer = secondContainer;
    }

    public boolean isNull() {
        return isNull;
    }

    public void setNull(boolean isNull) {
        this.isNull = isNull;
    }

    public CargoPDAContainerMergeLog getSecondContainerMergeLogModel() {
        return secondContainerMergeLogModel;
    }

    public void setSecondContainerMergeLogModel(
            CargoPDAContainerMergeLog secondContainerMergeLogModel) {
        this.secondContainerMergeLogModel = secondContainerMergeLogModel;
    }

    public float getFirstCargoWeight() {
        return firstCargoWeight;
    }

    public void setFirstCargoWeight(float firstCargoWeight) {
        this.firstCargoWeight = firstCargoWeight;
    }

    public float getFirstMailWeight() {
        return firstMailWeight;
    }

    public void setFirstMailWeight(float firstMailWeight) {
        this.firstMailWeight = firstMailWeight;
    }

    public float getFirstWeight() {
        return firstWeight;
    }

    public void setFirstWeight(float firstWeight) {
        this.firstWeight = firstWeight;
    }

    public float getSecondCargoWeight() {
        return secondCargoWeight;
    }

    public void setSecondCargoWeight(float secondCargoWeight) {
        this.secondCargoWeight = secondCargoWeight;
    }

    public float getSecondMailWeight() {
        return secondMailWeight;
    }

    public void setSecondMailWeight(float secondMailWeight) {
        this.secondMailWeight = secondMailWeight;
    }

    public float getSecondWeight() {
        return secondWeight;
    }

    public void setSecondWeight(float secondWeight) {
        this.secondWeight = secondWeight;
    }


    public ContainerTransWeight getSecondContainerTransWeightModel() {
        return secondContainerTransWeightModel;
    }

    public void setSecondContainerTransWeightModel(ContainerTransWeight secondContainerTransWeightModel) {
        this.secondContainerTransWeightModel = secondContainerTransWeightModel;
    }

    public void setFirstContainerTransWeightModel(ContainerTransWeight firstContainerTransWeightModel) {
        this.firstContainerTransWeightModel = firstContainerTransWeightModel;
    }

    public ContainerTransWeight getFirstContainerTransWeightModel() {
        return firstContainerTransWeightModel;
    }

    public void setFirstContainerMergeLogModel(CargoPDAContainerMergeLog firstContainerMergeLogModel) {
        this.FirstContainerMergeLogModel = firstContainerMergeLogModel;
    }

    public CargoPDAContainerMergeLog getFirstContainerMergeLogModel() {
        return FirstContainerMergeLogModel;
    }

    public String getIdentity() {
        return identity;
    }

    public void setIdentity(String identity) {
        this.identity = identity;
    }

    public boolean isVirtualContainer() {
        return isVirtualContainer;
    }

    public void setVirtualContainer(boolean virtualContainer) {
        isVirtualContainer = virtualContainer;
    }

    public String getPackageID() {
        return packageID;
    }

    public void setPackageID(String packageID) {
        // packageID is also a public field, so direct writes to it bypass this setter.
        this.packageID = packageID;
    }
    public String getTagId() {
        return tagId;
    }

    public void setTagId(String tagId) {
        this.tagId = tagId;
    }

    public String getShareCabin() {
        return shareCabin;
    }

    public void setShareCabin(String shareCabin) {
        this.shareCabin = shareCabin;
    }
}
