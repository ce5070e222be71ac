/*
 * Serializable flight snapshot: flight and aircraft numbers, actual and scheduled departure and
 * arrival times, stand, a sequence value, an update timestamp, a status code, aircraft type, a
 * transfer flag, and a cargo type. Times are java.util.Date objects, unlike the String times in
 * the cocc detail rows. TSFlightInfoDto holds two instances of this class as an old and new pair.
 * toString lists every field for logging.
 */
package com.zaldara.pda.model.cocc;

import java.io.Serializable;
import java.util.Date;

public class TSFlightInfo implements Serializable {

	/**
	 * The fixed serialVersionUID keeps earlier serialized snapshots readable while the field
	 * layout stays compatible.
	 */
	private static final long serialVersionUID = -77424801560713997L;

	/**航班号*/
	private String flightNO;

	/**机号*/
	private String acNO;

	/**航班实际起飞关舱时间*/
	private Date depTime;

	/**航班计划起飞时间*/
	private Date schDepTime;

	/**航班実际到达时间*/
	private Date destTime;

	/**航班计划到达时间*/
	private Date schDestTime;

	/**停机位*/
	private String position;

	/**序列号(舱单上使用)*/
	private String seq;

	/**信息更新时间*/
	private Date dopsTmst;

	/**航班状态*/
	private String legStsCd;

	/**机型*/
	private Integer acType;

	/**是否转机航班*/
	private boolean conFlight;

	/**航段货物类型*/
	private String fltType;

	public String getFlightNO() {
		return flightNO;
	}

	public void setFlightNO(String flightNO) {
		this.flightNO = flightNO;
	}

	public String getAcNO() {
		return acNO;
	}

	public void setAcNO(String acNO) {
		this.acNO = acNO;
	}

	/**
	 * The getter returns the stored Date itself, so a caller that mutates it also changes this
	 * snapshot.
	 */
	public Date getDepTime() {
		return depTime;
	}

	public void setDepTime(Date depTime) {
		this.depTime = depTime;
	}

	public Date getSchDepTime() {
		return schDepTime;
	}

	public void setSchDepTime(Date schDepTime) {
		this.schDepTime = schDepTime;
	}

	public Date getDestTime() {
		return destTime;
	}

	public void setDestTime(Date destTime) {
		this.destTime = destTime;
	}

	public Date getSchDestTime() {
		return schDestTime;
	}

	public void setSchDestTime(Date schDestTime) {
		this.schDestTime = schDestTime;
	}

	public String getPosition() {
		return position;
	}

	public void setPosition(String position) {
		this.position = position;
	}

	public String getSeq() {
		return seq;
	}

	public void setSeq(String seq) {
		this.seq = seq;
	}

	public Date getDopsTmst() {
		return dopsTmst;
	}

	public void setDopsTmst(Date dopsTmst) {
		this.dopsTmst = dopsTmst;
	}

	public String getLegStsCd() {
		return legStsCd;
	}

	public void setLegStsCd(String legStsCd) {
		this.legStsCd = legStsCd;
	}

	/**
	 * Aircraft type is a nullable Integer here, while the other flight rows keep it as a String.
	 */
	public Integer getAcType() {
		return acType;
	}

	public void setAcType(Integer acType) {
		this.acType = acType;
	}

	/**
	 * A primitive boolean, so an unset transfer flag reads false, not null.
	 */
	public boolean isConFlight() {
		return conFlight;
	}

	public void setConFlight(boolean conFlight) {
		this.conFlight = conFlight;
	}

	public String getFltType() {
		return fltType;
	}

	public void setFltType(String fltType) {
		this.fltType = fltType;
	}

	@Override
	public String toString() {
		// Null fields print as null, and each Date prints through Date.toString in the default
		// time zone.
		return "TSFlightInfo [flightNO=" + flightNO + ", acNO=" + acNO
				+ ", depTime=" + depTime + ", schDepTime=" + schDepTime
				+ ", destTime=" + destTime + ", schDestTime=" + schDestTime
				+ ", position=" + position + ", seq=" + seq + ", dopsTmst="
				+ dopsTmst + ", legStsCd=" + legStsCd + ", acType=" + acType
				+ ", conFlight=" + conFlight + ", fltType=" + fltType + "]";
	}

}
