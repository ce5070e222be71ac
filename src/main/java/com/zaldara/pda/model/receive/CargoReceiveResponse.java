/*
 * Response wrapping a list of CargoReceiveResult details. The setter keeps the caller's ArrayList
 * itself, so later changes to that list show through getDetails.
 */
package com.zaldara.pda.model.receive;

import com.zaldara.pda.model.BaseResponse;

import java.util.ArrayList;

public class CargoReceiveResponse extends BaseResponse{

	private static final long serialVersionUID = 39540242663350766L;
	
	private ArrayList<CargoReceiveResult> details;

	public ArrayList<CargoReceiveResult> getDetails() {
		return details;
	}

	public void setDetails(ArrayList<CargoReceiveResult> details) {
		this.details = details;
	}
	
	
}
