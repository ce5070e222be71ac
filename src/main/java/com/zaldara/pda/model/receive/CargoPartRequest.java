/*
 * Carries one part of cargo as a request: the container it goes into, by numeric id and by code,
 * its piece count and weight, the isSanHuo flag as an int, and the flight number, date, departure,
 * destination and department as text. Fields are read and written only through getters and setters
 * that do no checking.
 */
package com.zaldara.pda.model.receive;

import com.zaldara.pda.model.BaseRequest;

public class CargoPartRequest extends BaseRequest{
	private int cargoContainerId;
	private String containerCode;
	private int piece;
	private double weight;
	/**
	 * isSanHuo is an int rather than a boolean, and it reads 0 when never set.
	 */
	private int isSanHuo; 
	/**
	 * The flight date is held as a String rather than a Date, so it is kept exactly as given, with
	 * no parsing.
	 */
	private  String flightDate;
	private  String  flightDest;
	private  String  flightDep;
	private  String  flightNO;
	private String department;
	public  int getCargoContainerId(){
		  return this.cargoContainerId;
	}
	public void  setCargoContainerId(int cargoContainerId){
		this.cargoContainerId = cargoContainerId;
	}
	public String getContainerCode(){
		return this.containerCode;
	}
	public void  setContainerCode(String containerCode){
		this.containerCode = containerCode;
	}
	public int getPiece(){
		return this.piece;
	}
	public void setPiece(int piece){
		this.piece = piece;
	}
	public double getWeight(){
		return this.weight;
	}
	public void setWeight(double weight){
		this.weight = weight;
	}
	public int getIsSanHuo(){
		return this.isSanHuo;
	}
	public void setIsSanHuo(int isSanHuo){
		this.isSanHuo = isSanHuo;
	}
	public  String getFlightDate(){
		return  this.flightDate;
	}
	public void setFlightDate(String flightDate){
		this.flightDate = flightDate;
	}
	public  String getFlightNO(){
		return  this.flightNO;
	}
	public void setFlightNO(String flightNO){
		this.flightNO = flightNO;
	} 
	public  String getFlightDest(){
		return  this.flightDest;
	}
	public void setFlightDest(String flightDest){
		this.flightDest = flightDest;
	}
	public  String getFlightDep(){
		return  this.flightDep;
	}
	public void setFlightDep(String flightDep){
		this.flightDep = flightDep;
	}
	public void setDepartment(String department) {
		this.department = department;
	}
	public String getDepartment() {
		return department;
	}
	 
}
