/*
 * Per-flight row inside a DepFlight: flight number, check time, stand, aircraft number and type,
 * status code, onward leg, status and last change time, all kept as Strings. It has only
 * accessors, with no validation or conversion.
 */
package com.zaldara.pda.model.cocc;

public class DepFlightDetail {

	/**
	 * 航班号
	 */
	private String flightNo;

	/**
	 * 点检时间
	 */
	private String time;

	/**
	 * 停机位
	 */
	private String position;

	/**
	 * 机号
	 */
	private String acNo;

	/**
	 * 航班状态 DEP(已离): 飞机已经起飞 SCH(已排): 有计划边接航班的航班，但它还在等待执行 CHK(已值): 飞机正在值机阶段 STD(已定):
	 * 边接计划尚未发送并且离港前9小时直到离港前5小时 ETD(已预):
	 * 在离港前3小时检测到了雷达信号，这表示这架飞机已经准备离港 IBL(进港): 航班在离港阶段结束，marshal将它状态定为 IBL
	 * OIL(发出去尚未落地): 拖车使航班进入发动机启动状态 DIB(出港): 该航班已被指派juese(停机位和跑道)，并且已经开始被执行
	 * IDL(取消): 该航班已被取消
	 * PAD(临时飞行除外)：临时飞行除外航班在临时机位或者停机状态
	 */
	private String state;

	/**
	 * 机型
	 */
	private String acType;

	/**
	 * 后续航段
	 */
	private String conFlght;

	/**
	 * 配载拆板
	 */
	private String clStatus;

	/**
	 * 最新变更时间
	 */
	private String lastChangeTime;

	public String getFlightNo() {
		return flightNo;
	}

	public void setFlightNo(String flightNo) {
		this.flightNo = flightNo;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getPosition() {
		return position;
	}

	public void setPosition(String position) {
		this.position = position;
	}

	public String getAcNo() {
		return acNo;
	}

	public void setAcNo(String acNo) {
		this.acNo = acNo;
	}

	public String getState() {
		return state;
	}

	/**
	 * Any string is stored; the status codes listed on the field are not checked here.
	 */
	public void setState(String state) {
		this.state = state;
	}

	public String getAcType() {
		return acType;
	}

	public void setAcType(String acType) {
		this.acType = acType;
	}

	/**
	 * The property here is named conFlght, while DepFlightTweetDetailDto names it conFlight, so
	 * copying between the two by property name would leave this field unset.
	 */
	public String getConFlght() {
		return conFlght;
	}

	public void setConFlght(String conFlght) {
		this.conFlght = conFlght;
	}

	/**
	 * This has the same name as DepFlight.getClStatus, but it is kept per flight and set
	 * separately from the parent's value.
	 */
	public String getClStatus() {
		return clStatus;
	}

	public void setClStatus(String clStatus) {
		this.clStatus = clStatus;
	}

	public String getLastChangeTime() {
		return lastChangeTime;
	}

	public void setLastChangeTime(String lastChangeTime) {
		this.lastChangeTime = lastChangeTime;
	}

}
