/*
 * Batches several CargoWithdrawn requests into one BaseRequest; details starts as an empty list
 * rather than null.
 */
package com.zaldara.pda.model;

import java.util.ArrayList;
import java.util.List;

public class CargoWithdrawnList extends BaseRequest {

	private List<CargoWithdrawn> details = new ArrayList<CargoWithdrawn>(); 

	public List<CargoWithdrawn> getDetails() {
		return details;
	}

	public void setDetails(List<CargoWithdrawn> details) {
		this.details = details;
	}
	
	
}
