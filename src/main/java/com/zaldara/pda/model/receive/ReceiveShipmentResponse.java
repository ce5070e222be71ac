/*
 * Response carrying a list of QueryAwbResponse entries and an int batchFlag. The list is stored
 * and returned as the same object, and batchFlag reads 0 until it is set.
 */
package com.zaldara.pda.model.receive;

import com.zaldara.pda.model.BaseResponse;

import java.util.List;

public class ReceiveShipmentResponse extends BaseResponse{

	private List<QueryAwbResponse> listPdaCargo;

	public List<QueryAwbResponse> getListPdaCargo() {
		return listPdaCargo;
	}

	public void setListPdaCargo(List<QueryAwbResponse> listPdaCargo) {
		this.listPdaCargo = listPdaCargo;
	}
	private int batchFlag;

	public int getBatchFlag() {
		return batchFlag;
	}

	public void setBatchFlag(int batchFlag) {
		this.batchFlag = batchFlag;
	}
	
}
