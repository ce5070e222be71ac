/*
 * Describes one air waybill as a response. It holds the number as prefix, postfix and full number
 * in three separate strings, along with the piece count and weight, departure and destination, a
 * cargo id, flight number and date, display names, grade and type text, an upload flag, a manifest
 * flag, an agent code and a list of ACargoCheckAwbResponse entries. The three waybill strings are
 * set independently, and nothing here builds one from the others. Apart from the trimming
 * agent-code getter, the accessors store and return values unchanged.
 */
package com.zaldara.pda.model.receive;

import com.zaldara.pda.model.BaseResponse;
import com.zaldara.pda.model.acargo.ACargoCheckAwbResponse;

import java.util.Date;
import java.util.List;

public class QueryAwbResponse extends BaseResponse {

	private static final long serialVersionUID = -2835160652473887441L;

	private String awbPrefix;
	private String awbPostfix;
	private String awbNo;
	private int piece;
	private double weight;
	private String dep;
	private String dest;
	private long cargoID;
	private String flightNo;
	/**
	 * The flight date appears twice, as flightDate in unparsed text and as flightDateAgent in a
	 * Date, and neither setter updates the other.
	 */
	private String flightDate;
	private Date flightDateAgent;
	private String spcodeCName;
	private String grade;
	private String destCName;
	private String spSign;
	private String cargoType;
	private boolean isUpLoad;
	private int manifestFlag;
	private String agentCode;
	private List<ACargoCheckAwbResponse> aClassCargoLists;

	public String getAwbPrefix() {
		return awbPrefix;
	}

	public void setAwbPrefix(String awbPrefix) {
		this.awbPrefix = awbPrefix;
	}

	public String getAwbPostfix() {
		return awbPostfix;
	}

	public void setAwbPostfix(String awbPostfix) {
		this.awbPostfix = awbPostfix;
	}

	public String getAwbNo() {
		return awbNo;
	}

	public void setAwbNo(String awbNo) {
		this.awbNo = awbNo;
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

	public long getCargoID() {
		return cargoID;
	}

	public void setCargoID(long cargoID) {
		this.cargoID = cargoID;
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

	public Date getFlightDateAgent() {
		return flightDateAgent;
	}

	public void setFlightDateAgent(Date flightDateAgent) {
		this.flightDateAgent = flightDateAgent;
	}

	public String getSpcodeCName() {
		return spcodeCName;
	}

	public void setSpcodeCName(String spCodeCName) {
		// The parameter differs from the field only in letter case, so this unqualified assignment
		// still reaches the field.
		spcodeCName = spCodeCName;
	}

	public String getGrade() {
		return grade;
	}

	public void setGrade(String grade) {
		this.grade = grade;
	}

	public String getDestCName() {
		return destCName;
	}

	public void setDestCName(String destCName) {
		this.destCName = destCName;
	}

	public String getSpSign() {
		return spSign;
	}

	public void setSpSign(String spSign) {
		this.spSign = spSign;
	}

	public String getCargoType() {
		return cargoType;
	}

	public void setCargoType(String cargoType) {
		this.cargoType = cargoType;
	}

	/**
	 * The boolean getter is isUpLoad while the setter is setIsUpLoad. Reflection-based mappers
	 * derive property names from these, so renaming either can change the name the flag is read or
	 * written under.
	 */
	public boolean isUpLoad() {
		return isUpLoad;
	}

	public void setIsUpLoad(boolean isUpLoad) {
		this.isUpLoad = isUpLoad;
	}

	public int getManifestFlag() {
		return manifestFlag;
	}

	public void setManifestFlag(int manifestFlag) {
		this.manifestFlag = manifestFlag;
	}

	/**
	 * Returns the code with surrounding whitespace removed, or null when agentCode has not been
	 * set.
	 */
	public String getAgentCode() {
		// For example, " A12 " comes back as "A12", and a code made only of spaces comes back as
		// an empty string rather than null.
		return agentCode == null ? null : agentCode.trim();
	}

	public void setAgentCode(String agentCode) {
		this.agentCode = agentCode;
	}

	public List<ACargoCheckAwbResponse> getaClassCargoLists() {
		return aClassCargoLists;
	}

	public void setaClassCargoLists(
			List<ACargoCheckAwbResponse> aClassCargoLists) {
		this.aClassCargoLists = aClassCargoLists;
	}

}
