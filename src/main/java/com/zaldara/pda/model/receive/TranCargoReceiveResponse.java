/*
 * Serializable reply holding the target container code and an id list.
 */
package com.zaldara.pda.model.receive;

import java.io.Serializable;
import java.util.List;

/**
 * Reply data of the transfer load requests (LoadAllContainer, LoadPartContainer, CargoPart): the
 * container the cargo went into and, for a split, the cargo ids [old, split-off part, new id of
 * the original line].
 */
public class TranCargoReceiveResponse implements Serializable {

	private static final long serialVersionUID = 1L;

	private String containerCode;
	/**
	 * Read by position: get(0) old id, get(1) split-off part, get(2) new id of the original line;
	 * check size first, since get on a shorter list throws.
	 */
	private List<Integer> cargosIds;

	public String getContainerCode() {
		return containerCode;
	}

	public void setContainerCode(String containerCode) {
		this.containerCode = containerCode;
	}

	public List<Integer> getCargosIds() {
		return cargosIds;
	}

	public void setCargosIds(List<Integer> cargosIds) {
		this.cargosIds = cargosIds;
	}
}
