/*
 * Mutable reply wrapper; success is a string, not a boolean, and returnObject is null until set.
 */
package com.zaldara.pda.model.cocc;

/**
 * COCC出港类应答：success为"true"时returnObject为班组推文
 */
public class CoccBaseOutPortRespose {

	private String success;
	private DepTeamScheduleTweetDto returnObject;

	public String getSuccess() {
		return success;
	}

	public void setSuccess(String success) {
		this.success = success;
	}

	public DepTeamScheduleTweetDto getReturnObject() {
		return returnObject;
	}

	public void setReturnObject(DepTeamScheduleTweetDto returnObject) {
		this.returnObject = returnObject;
	}
}
