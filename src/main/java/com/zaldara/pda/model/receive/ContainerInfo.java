/*
 * Describes one container as a request object: its code, a virtual-container marker held as a
 * String, and two weights, net and standard. Only getters and setters that do no checking touch
 * the fields.
 */
package com.zaldara.pda.model.receive;

import com.zaldara.pda.model.BaseRequest;

import java.io.Serializable;

public class ContainerInfo extends BaseRequest implements Serializable{

	private String containerCode ;
	private String isVirtualContainer;
	/**
	 * Both weights start at 0.0, so a weight that was never set reads the same as an explicit
	 * zero.
	 */
	private double containerNetWeight;
	private double standardWeight;
	
	public  String getContainerCode(){
		return this.containerCode;
	}
	
	public  void setContainerCode(String containerCode){
		this.containerCode = containerCode;
	}
	public  String getIsVirtualContainer() {
		return  this.isVirtualContainer;
	}
	public  void setIsVirtualContainer(String isVirtualContainer){
		this.isVirtualContainer = isVirtualContainer;
	}
	public  double getContainerNetWeight(){
		return  this.containerNetWeight;
	}
	public  void setContainerNetWeight(double containerNetWeight){
		this.containerNetWeight = containerNetWeight;
	}
	public  double getStandardWeight(){
		return  this.standardWeight;
	}
	public  void setStandardWeight(double standardWeight){
		this.standardWeight = standardWeight;
	}
}
