/*
 * Pairs an old and a new TSFlightInfo snapshot with a free-text content string for a pushed flight
 * update. It has no logic beyond accessors and a toString that nests both snapshots' toString
 * output.
 */
package com.zaldara.pda.model.cocc;

import java.io.Serializable;

/**
 * 推送的航班数据
 */
public class TSFlightInfoDto implements Serializable {

	private static final long serialVersionUID = 6004977483648006343L;

	private TSFlightInfo oldTSFlightInfo;
	private TSFlightInfo newTSFlightInfo;

	/**
	 * Without an access modifier this field is package-private, so other classes in this package
	 * can read and write it directly.
	 */
	String content;

	public TSFlightInfo getOldTSFlightInfo() {
		return oldTSFlightInfo;
	}

	public void setOldTSFlightInfo(TSFlightInfo oldTSFlightInfo) {
		this.oldTSFlightInfo = oldTSFlightInfo;
	}

	public TSFlightInfo getNewTSFlightInfo() {
		return newTSFlightInfo;
	}

	public void setNewTSFlightInfo(TSFlightInfo newTSFlightInfo) {
		this.newTSFlightInfo = newTSFlightInfo;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	@Override
	public String toString() {
		// A null snapshot prints as null rather than throwing an exception, because string
		// concatenation handles null references.
		return "TSFlightInfoDto [旧航班" + oldTSFlightInfo + ", 新航班："
				+ newTSFlightInfo + ", content=" + content + "]";
	}

}
