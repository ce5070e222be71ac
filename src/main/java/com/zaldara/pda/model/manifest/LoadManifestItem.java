/*
 * One manifest line for a waybill loaded into a ULD, car or SHL, carrying waybill, flight, weight,
 * grade, special-code and scan state. toDisplay turns it into a LoadManifestDisplayModel row: it
 * shortens the special code into a remark, prefers the ULD grade over the waybill grade, formats
 * weights as text and picks a background either from the stored colour code or from the recheck
 * and scan flags. updateColor writes a colour code back into bgColor, which decides the branch
 * later toDisplay calls take. Items sort by ULD id, and clone makes independent shallow copies.
 */
package com.zaldara.pda.model.manifest;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.regex.Pattern;

public class LoadManifestItem implements Serializable, Cloneable, Comparable<LoadManifestItem> {

    private String uld_ID;               /*ULD ID*/
    private String manifest_ID;           /*舱单ID*/
    /**
     * Starts as an empty string rather than null, unlike the other text fields.
     */
    private String awbPrefix = "";        /*航空公司代码*/
    private String awbNo;               /*运单号码*/

    private String awbPostfix;          /*运单尾数*/
    private String flightDep;           /*航班起飞站*/
    private String flightDest;          /*航班目的站*/
    private int piece;                  /*件数*/
    private double weight;              /*重量*/

    /**
     * Fallback grade used when uldBook_Grade is empty, both in getBookGrade and in toDisplay.
     */
    private String awbBook_Grade;       /*粘贴等级*/
    private String uldBook_Grade;       /* ULD粘贴等级 */
    private int flightDestID;           /*流向*/
    /**
     * toDisplay shortens this code into the row remark and needs it to be non-null.
     */
    private String spCode;              //特种旗标
    private String spCodeCName;         //特种旗标变量

    private boolean hasRecheck;         /*是否复核*/
    /**
     * toDisplay compares this case-sensitively with "SHL", so it must be non-null by then.
     */
    private String containerType;       /*容器类型*/
    private String destCName;           /*中文站名*/
    private String cargo_ID;            /*货物ID*/

    private boolean isScanned;          /*是否扫描*/
    /**
     * Copied unchanged into the display row, where it sets the sort order, highest first.
     */
    private int scanSort;              /*扫描次序*/
    public int getScanSort() {
		return scanSort;
	}

	public void setScanSort(int scanSort) {
		this.scanSort = scanSort;
	}


    private boolean isSelect;           /*是否选中*/
    private String flightNo;            /*航班号*/
    private String flightDate;          /*航班日期*/
    /**
     * With 0, toDisplay derives the colour from hasRecheck and isScanned. The codes 1 and 2 force
     * green and red, and any other value leaves the row transparent.
     */
    private int bgColor;                /*背景颜色 green-1，red-2，tran-0*/
    private boolean isBulk;             /*是否是散件*/
    private String mergeFrom;           /*合并自航班*/
    private double uldWeight;           /*ULD重量*/
    /**
     * Shown as the row's cargo weight; zero, negative and NaN values all show as "0".
     */
    private double uldCargoWeight;      /*多个ULD单号的货物重量*/
    private double uldMailWeight;       /*多个ULD单号的邮件重量*/
    private String cargoType;           /*航空公司货物类型*/

    private boolean isManualAdd = false;/*是否手工入库*/

    /**
     * A value of "1", in any case, makes toDisplay treat the item as an SHL row, and the field
     * must be non-null when toDisplay runs.
     */
    private String isVirtual; /*  是否虚拟SHL  */
    
    private String packageId;

    private String isOldData; //是否为原始数据
    
    public String getManifest_ID() {
		return manifest_ID;
	}

	public void setManifest_ID(String manifest_ID) {
		this.manifest_ID = manifest_ID;
	}

	public String getAwbPrefix() {
		return awbPrefix;
	}

	public void setAwbPrefix(String awbPrefix) {
		this.awbPrefix = awbPrefix;
	}

    public String getAwbNo() {
        return awbNo;
    }

    public void setAwbNo(String awbNo) {
        this.awbNo = awbNo;
    }

    public String getAwbPostfix() {
        return awbPostfix;
    }

    public void setAwbPostfix(String awbPostfix) {
        this.awbPostfix = awbPostfix;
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

    public double getWeight() {
        return weight;
    }

    public void setWeight(double weight) {
        this.weight = weight;
    }

    public String getUld_ID() {
        return uld_ID;
    }

    public void setUld_ID(String uld_ID) {
        this.uld_ID = uld_ID;
    }

    public String getAwbBook_Grade() {
        return awbBook_Grade;
    }

    public void setAwbBook_Grade(String awbBook_Grade) {
        this.awbBook_Grade = awbBook_Grade;
    }

    public String getUldBook_Grade() {
        return uldBook_Grade;
    }

    public void setUldBook_Grade(String uldBook_Grade) {
        this.uldBook_Grade = uldBook_Grade;
    }

    public int getFlightDestID() {
        return flightDestID;
    }

    public void setFlightDestID(int flightDestID) {
        this.flightDestID = flightDestID;
    }

    public String getSpCode() {
        return spCode;
    }

    public void setSpCode(String spCode) {
        this.spCode = spCode;
    }

    public String getSpCodeCName() {
        return spCodeCName;
    }

    public void setSpCodeCName(String spCodeCName) {
        this.spCodeCName = spCodeCName;
    }

    public boolean isHasRecheck() {
        return hasRecheck;
    }

    public void setHasRecheck(boolean hasRecheck) {
        this.hasRecheck = hasRecheck;
    }

    public String getContainerType() {
        return containerType;
    }

    public void setContainerType(String containerType) {
        this.containerType = containerType;
    }

    public String getDestCName() {
        return destCName;
    }

    public void setDestCName(String destCName) {
        this.destCName = destCName;
    }

    public String getCargo_ID() {
        return cargo_ID;
    }

    public void setCargo_ID(String cargo_ID) {
        this.cargo_ID = cargo_ID;
    }

    public int getPiece() {
        return piece;
    }

    public void setPiece(int piece) {
        this.piece = piece;
    }

    /**
     * ULD粘贴等级优先
     */
    public String getBookGrade() {
        // An empty or null ULD grade falls back to the waybill grade. For example, ULD "" with
        // waybill "B" gives "B", while ULD "A" wins over any waybill grade.
        return TextUtils.isEmpty(uldBook_Grade) ? awbBook_Grade : uldBook_Grade;
    }

    /*
     *
     *  根据manifest解析流向
     * */
    public  void parseManifestId(){
        //SHA/1T/A320/PEK/MU/2015-08-22/0006
        try {
            // Takes the fourth slash-separated segment as the destination, so "A/B/C/PEK" yields
            // "PEK". A null or empty id leaves flightDest as it was.
            if (!TextUtils.isEmpty(manifest_ID)){
                this.flightDest =  manifest_ID.split("\\/")[3];
            }

        } catch (ArrayIndexOutOfBoundsException e) {
            // An id with fewer than four segments throws on the index. The trace is printed and
            // flightDest keeps its previous value.
            e.printStackTrace();
        }
    }

    @Override
    public LoadManifestItem clone() {
        // Returns null only if super.clone throws, which cannot happen while the class implements
        // Cloneable. The copy is shallow, but every field is a String or primitive, so edits to
        // one object do not reach the other.
        LoadManifestItem newItem = null;
        try {
            newItem = (LoadManifestItem) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return newItem;
    }


    public boolean isScanned() {
        return isScanned;
    }

    public void setIsScanned(boolean scanned) {
        isScanned = scanned;
    }

    public boolean isManualAdd() {
        return isManualAdd;
    }

    public void setManualAdd(boolean manualAdd) {
        isManualAdd = manualAdd;
    }


    /**
     * 转换为展现模型
     */
    public LoadManifestDisplayModel toDisplay() {
        // An item always yields a data row, never a description row.
        LoadManifestDisplayModel model = new LoadManifestDisplayModel();
        model.setDescRow(false);
        // RMK
        if (spCode.length() > 3) {
            model.setRemark(spCode.substring(0, 3));
        } else {
            model.setRemark(spCode);
        }
        // If spCode holds any character above 0xFF, such as a Chinese character, and is longer
        // than two characters, the remark is cut to two characters instead, overriding the
        // three-character cut. A four-character Chinese code therefore shows only its first two
        // characters.
        if (Pattern.matches(".*[^\\x00-\\xff]+.*", spCode) && spCode.length() > 2) {
            model.setRemark(spCode.substring(0, 2));
        }
        // ULD/车容器ID
        model.setUldNo(uld_ID);
        // 等级 ULD粘贴等级优先
        if (TextUtils.isEmpty(uldBook_Grade)) {
            model.setBookGrade(awbBook_Grade);
        } else {
            model.setBookGrade(uldBook_Grade);
        }
        // 重量
        model.setWeight(weight + "");
        // 背景色
        if (bgColor == 0) {
            // With no stored colour, a rechecked and scanned item is transparent and a rechecked
            // but unscanned item is green. An item that is not rechecked is red whatever its scan
            // state. These three cases cover every combination of the two flags.
            if (hasRecheck && isScanned) {
                model.setBgColor(LoadManifestDisplayModel.BgColor.TRANSPARENT);
            } else if (!hasRecheck) {
                model.setBgColor(LoadManifestDisplayModel.BgColor.RED);
            } else if (hasRecheck && !isScanned) {
                model.setBgColor(LoadManifestDisplayModel.BgColor.GREEN);
            }
        } else if (bgColor == 1) {
            // Stored codes override the flags, and a code other than 0, 1 or 2 keeps the
            // constructor's transparent default.
            model.setBgColor(LoadManifestDisplayModel.BgColor.GREEN);
        } else if (bgColor == 2) {
            model.setBgColor(LoadManifestDisplayModel.BgColor.RED);
        }
        //scanSort
        model.setScanSort(scanSort);

        model.setSelect(isSelect);

        // 航站重量
        model.setWeight(weight + "");
        // The test !(x > 0) sends zero, negative and NaN values to "0". A positive value keeps
        // Double's text form, so 150 shows as "150.0", and the mail weight below follows the same
        // rule.
        if (!(uldCargoWeight > 0)) {
            model.setCargoWeight("0");
        }else{
            model.setCargoWeight(String.valueOf(uldCargoWeight));
        }
        if (!(uldMailWeight > 0)) {
            model.setMailWeight("0");
        }else{
            model.setMailWeight(String.valueOf(uldMailWeight));
        }

        // SHL记录
        model.setSHL(containerType.equals("SHL") || isVirtual.equalsIgnoreCase("1"));
        model.setPackageId(this.packageId);
        return model;
    }

    /**
     * 更新背景色
     */
    private void updateColor(LoadManifestDisplayModel model) {
        // Unlike the colours toDisplay derives, this maps rechecked and scanned to green (1),
        // scanned without recheck to red (2), and anything unscanned to transparent (0), then
        // stores the code in bgColor. A scanned item then keeps its fixed green or red in later
        // toDisplay calls. An unscanned item stores 0, which sends toDisplay back to the derived
        // colours, where an item that is not rechecked shows red.
        if (hasRecheck && isScanned) {
            bgColor = 1;
            model.setBgColor(LoadManifestDisplayModel.BgColor.GREEN);
        } else if (!hasRecheck && isScanned) {
            model.setBgColor(LoadManifestDisplayModel.BgColor.RED);
            bgColor = 2;
        } else {
            model.setBgColor(LoadManifestDisplayModel.BgColor.TRANSPARENT);
            bgColor = 0;
        }
    }

    @Override
    public int compareTo(LoadManifestItem another) {
        // Orders by ULD id in String's natural order, so sorting puts lines of the same container
        // next to each other. A null uld_ID on this item throws NullPointerException.
        return this.uld_ID.compareTo(another.getUld_ID());
    }

    @Override
    public String toString() {
        // Lists the ULD weights first, then identifiers, weights, grades and scan state, one per
        // line. Flight number, date, colour, bulk, merge, virtual, package and old-data fields are
        // not included.
        return "LoadManifestItem \n, " +
                "\nuldWeight="
                + uldWeight + ", " +
                "\nuldMailWeight=" + uldMailWeight +
                ", \nuldCargoWeight=" + uldCargoWeight + "LoadManifestItem \n[uld_ID="
                + uld_ID + ", \nmanifest_ID=" + manifest_ID + ", \nawbPrefix="
                + awbPrefix + ", \nawbNo=" + awbNo + ", \nawbPostfix=" + awbPostfix
                + ", \nflightDep=" + flightDep + ", \nflightDest=" + flightDest
                + ", \npiece=" + piece + ", \nweight=" + weight + ", \nawbBook_Grade="
                + awbBook_Grade + ", \nuldBook_Grade=" + uldBook_Grade
                + ", \nflightDestID=" + flightDestID + ", \nspCode=" + spCode
                + ", \nspCodeCName=" + spCodeCName + ", \nhasRecheck=" + hasRecheck
                + ", \ncontainerType=" + containerType + ", \ncargo_ID=" + cargo_ID
                + ", \nisScanned=" + isScanned + "]";
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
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

    public int getBgColor() {
        return bgColor;
    }

    public void setBgColor(int bgColor) {
        this.bgColor = bgColor;
    }

    public boolean getIsBulk() {
        return isBulk;
    }

    public void setIsBulk(boolean bulk) {
        isBulk = bulk;
    }

    public String getMergeFrom() {
        return mergeFrom;
    }

    public void setMergeFrom(String mergeFrom) {
        this.mergeFrom = mergeFrom;
    }

    public double getUldWeight() {
        return uldWeight;
    }

    public void setUldWeight(double uldWeight) {
        this.uldWeight = uldWeight;
    }

    public double getUldCargoWeight() {
        return uldCargoWeight;
    }

    public void setUldCargoWeight(double uldCargoWeight) {
        this.uldCargoWeight = uldCargoWeight;
    }

    public double getUldMailWeight() {
        return uldMailWeight;
    }

    public void setUldMailWeight(double uldMailWeight) {
        this.uldMailWeight = uldMailWeight;
    }

    public String getCargoType() {
        return cargoType;
    }

    public void setCargoType(String cargoType) {
        this.cargoType = cargoType;
    }

    public String getIsVirtual() {
        return isVirtual;
    }

    public void setIsVirtual(String isVirtual) {
        this.isVirtual = isVirtual;
    }

    public String getPackageId() {
        return packageId;
    }

    public void setPackageId(String packageId) {
        this.packageId = packageId;
    }

    public String getIsOldData() {
        return isOldData;
    }

    public void setIsOldData(String isOldData) {
        this.isOldData = isOldData;
    }
}
