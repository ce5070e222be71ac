/*
 * Request for checking air waybill status for class-A cargo: it extends BaseRequest and carries
 * only a list of ACargoCheckAwbRequest entries, with a getter and a setter and no logic.
 */
package com.zaldara.pda.model.acargo;

import com.zaldara.pda.model.BaseRequest;

import java.util.List;

/**A类货物验证运单状况，请求清单
 */

public class ACargoCheckAwbRequestList extends BaseRequest {


	/**航空货运单列表*/
	private List<ACargoCheckAwbRequest> PDAAClassCargoList;

	public List<ACargoCheckAwbRequest> getPDAAClassCargoList() {
		return PDAAClassCargoList;
	}

	public void setPDAAClassCargoList(List<ACargoCheckAwbRequest> PDAAClassCargoList) {
		this.PDAAClassCargoList = PDAAClassCargoList;
	}

}
