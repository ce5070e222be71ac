/*
 * One detail line of a printed load manifest, mapped to JSON by Jackson, whose toString builds the
 * ULD label text. The label starts with the ULD id. It continues with a bracket holding "TS" and
 * one marker character for each of DGR, VAL and AVI found in the special code. The piece count
 * follows for bulk lines, then a slash and the weight. A bulk marker comes last unless the
 * container type is CAR. cargoFlag and spFlag are stored but play no part in that text.
 */
package com.zaldara.pda.model.manifest;

import android.text.TextUtils;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonProperty;

public class LoadManifestPrintDetailItem implements Serializable {
    private int cargoFlag;
    private String awbPrefix;
    private String awbNo;
    private String bookGrade;
    private String containerType;
    /**
     * Jackson maps this field to the JSON key uLD_ID, which its default naming would not derive
     * from getUldId.
     */
    @JsonProperty("uLD_ID")
    private String uldId;
    private double weight;
    private int spFlag;
    private String spCode;
    private String spName;
    private int piece;
    private String mergeFrom;
    private boolean isBulk;
    
	public int getCargoFlag() {
		return cargoFlag;
	}

	public void setCargoFlag(int cargoFlag) {
		this.cargoFlag = cargoFlag;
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

    public String getBookGrade() {
        return bookGrade;
    }

    public void setBookGrade(String bookGrade) {
        this.bookGrade = bookGrade;
    }

    public String getContainerType() {
        return containerType;
    }

    public void setContainerType(String containerType) {
        this.containerType = containerType;
    }

    public String getUldId() {
        return uldId;
    }

    public void setUldId(String uldId) {
        this.uldId = uldId;
    }

    public double getWeight() {
        return weight;
    }

    public void setWeight(double weight) {
        this.weight = weight;
    }

    public int   getSpFlag() {
        return spFlag;
    }

    public void setSpFlag(int  spFlag) {
        this.spFlag = spFlag;
    }

    public String getSpCode() {
        return spCode;
    }

    public void setSpCode(String spCode) {
        this.spCode = spCode;
    }

    public String getSpName() {
        return spName;
    }

    public void setSpName(String spName) {
        this.spName = spName;
    }

    public int getPiece() {
        return piece;
    }

    public void setPiece(int piece) {
        this.piece = piece;
    }

    public String getMergeFrom() {
        return mergeFrom;
    }

    public void setMergeFrom(String mergeFrom) {
        this.mergeFrom = mergeFrom;
    }

    public boolean isBulk() {
        return isBulk;
    }

    public void setIsBulk(boolean isBulk) {
        this.isBulk = isBulk;
    }

    /*
    * 拼接ULD号显示文本：ULD号(特种) 件数/重量 (散)
    * */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();

        // A null uldId appends the text "null", as StringBuilder does for null strings.
        sb.append(uldId);
        // 显示特种标记
        if (!TextUtils.isEmpty(spCode)){
            // Markers follow the fixed order DGR, VAL, AVI, whatever their order in spCode, and
            // contains also matches codes inside longer text, so "AVI,DGR" gives "(TS危活)".
            sb.append("(");
            sb.append("TS");
            if (spCode.contains("DGR")){
                sb.append("危");
            }
            if (spCode.contains("VAL")){
                sb.append("贵");
            }
            if (spCode.contains("AVI")){
                sb.append("活");
            }
            sb.append(")");
        }
        // 合并自其他航班时加空格
        if (!TextUtils.isEmpty(mergeFrom)){
            // When a line has both a merge source and bulk pieces, this space and the one added
            // below both appear, putting two spaces before the piece count.
            sb.append(" ");
        }
        // 散件显示件数
        if (isBulk){
            // No space goes after a closing ')', so the text reads "(TS)12". If uldId is "" and
            // nothing else has been appended, no space is added.
            if (sb.length() > 0 && sb.charAt(sb.length() - 1) != ')'){
                sb.append(" ");
            }
            sb.append(piece);
        }
        // Uses Double's text form, so a weight of 150 prints as "/150.0".
        sb.append("/" + weight);
        // 非车的散件显示散
        if (isBulk && !"CAR".equals(containerType)){
            sb.append("(散)");
        }

        return sb.toString();
    }
}
