package com.zaldara.pda.activity.supplement.domain;

import com.zaldara.pda.model.ScheduFlight;

import java.util.List;

/**
 * Package : com.zaldara.pda.activity.supplement.domain <br/>
 * ClassName: SupplementResponseItem <br/>
 * ClassName: 补贴单号响应使用 <br/>
 *
 */
public class SupplementResponseItem {
	
	
	/**
	 * One response entry groups a department, a flight, one container and the waybills that belong
	 * to it.
	 */
	private String department;
	
	private ScheduFlight flight;
	
	private SuplementContainerInfo suplementContainerInfo;
	
	/**
	 * The list is stored and returned as given, without a copy, so changes made through any
	 * reference are shared. It stays null until set.
	 */
	private List<AwbInfo> suplementAwbInfos;

	/**
	 * @return the suplementAwbInfos
	 */
	public List<AwbInfo> getSuplementAwbInfos() {
		return suplementAwbInfos;
	}

	/**
	 * @param suplementAwbInfos the suplementAwbInfos to set
	 */
	public void setSuplementAwbInfos(List<AwbInfo> suplementAwbInfos) {
		this.suplementAwbInfos = suplementAwbInfos;
	}

	/**
	 * @return the suplementContainerInfo
	 */
	public SuplementContainerInfo getSuplementContainerInfo() {
		return suplementContainerInfo;
	}

	/**
	 * @param suplementContainerInfo the suplementContainerInfo to set
	 */
	public void setSuplementContainerInfo(
			SuplementContainerInfo suplementContainerInfo) {
		this.suplementContainerInfo = suplementContainerInfo;
	}

	/**
	 * @return the department
	 */
	public String getDepartment() {
		return department;
	}

	/**
	 * @param department the department to set
	 */
	public void setDepartment(String department) {
		this.department = department;
	}

	/**
	 * @return the flight
	 */
	public ScheduFlight getFlight() {
		return flight;
	}

	/**
	 * @param flight the flight to set
	 */
	public void setFlight(ScheduFlight flight) {
		this.flight = flight;
	}
	
}
