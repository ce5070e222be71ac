/*
 * Serializable record of one damage report. It holds the flight number, date, destination and
 * departure, a damage code and reason, a container code, a number, detail text, an operator id and
 * time, and a file name. Each field has a getter and setter named after the field with its first
 * letter raised and its trailing underscore kept.
 */
package com.zaldara.pda.activity.feedback.model;

import java.io.Serializable;
import java.util.Date;

public class BagegeDamageResponse implements Serializable{

	/**
	 * An explicit value keeps the stream identifier fixed instead of letting the JVM derive one
	 * from the class shape.
	 */
	private static final long serialVersionUID = -7478090944265198526L;

	/**
	 * Boxed Long, so unlike a primitive it can hold null.
	 */
	private Long iD_; 
	
	private String fLIGHTNO_;

	/**
	 * One of two java.util.Date fields here, while the flight request models in this package keep
	 * their dates as strings.
	 */
	private Date fLIGHTDATE_;
	
	private String fLIGHTDEST_;

	private String fLIGHTDEP_;

	private String dAMAGE_CODE;

	private String dAMAGE_RESON_;
	
	private String cONTAINERCODE_;
	
	/**
	 * Held as a String, so it is never parsed or range-checked here.
	 */
	private String nUMBER_;

	private String dETAIL_;

	private String oP_ID_;

	private Date oP_TIME_;

	private String fILE_NAME_;

	public Long getID_() {
		return iD_;
	}

	public void setID_(Long iD_) {
		this.iD_ = iD_;
	}

	public String getFLIGHTNO_() {
		return fLIGHTNO_;
	}

	public void setFLIGHTNO_(String fLIGHTNO_) {
		this.fLIGHTNO_ = fLIGHTNO_;
	}

	public Date getFLIGHTDATE_() {
		return fLIGHTDATE_;
	}

	public void setFLIGHTDATE_(Date fLIGHTDATE_) {
		this.fLIGHTDATE_ = fLIGHTDATE_;
	}

	public String getFLIGHTDEST_() {
		return fLIGHTDEST_;
	}

	public void setFLIGHTDEST_(String fLIGHTDEST_) {
		this.fLIGHTDEST_ = fLIGHTDEST_;
	}

	public String getFLIGHTDEP_() {
		return fLIGHTDEP_;
	}

	public void setFLIGHTDEP_(String fLIGHTDEP_) {
		this.fLIGHTDEP_ = fLIGHTDEP_;
	}

	public String getDAMAGE_CODE() {
		return dAMAGE_CODE;
	}

	public void setDAMAGE_CODE(String dAMAGE_CODE) {
		this.dAMAGE_CODE = dAMAGE_CODE;
	}

	public String getDAMAGE_RESON_() {
		return dAMAGE_RESON_;
	}

	public void setDAMAGE_RESON_(String dAMAGE_RESON_) {
		this.dAMAGE_RESON_ = dAMAGE_RESON_;
	}

	public String getCONTAINERCODE_() {
		return cONTAINERCODE_;
	}

	public void setCONTAINERCODE_(String cONTAINERCODE_) {
		this.cONTAINERCODE_ = cONTAINERCODE_;
	}

	public String getNUMBER_() {
		return nUMBER_;
	}

	public void setNUMBER_(String nUMBER_) {
		this.nUMBER_ = nUMBER_;
	}

	public String getDETAIL_() {
		return dETAIL_;
	}

	public void setDETAIL_(String dETAIL_) {
		this.dETAIL_ = dETAIL_;
	}

	public String getOP_ID_() {
		return oP_ID_;
	}

	public void setOP_ID_(String oP_ID_) {
		this.oP_ID_ = oP_ID_;
	}

	public Date getOP_TIME_() {
		return oP_TIME_;
	}

	public void setOP_TIME_(Date oP_TIME_) {
		this.oP_TIME_ = oP_TIME_;
	}

	public String getFILE_NAME_() {
		return fILE_NAME_;
	}

	public void setFILE_NAME_(String fILE_NAME_) {
		this.fILE_NAME_ = fILE_NAME_;
	}
}
