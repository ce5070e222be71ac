/*
 * Serializable holder for the one attachment name sent in the lookup; it is null until setFileName
 * runs.
 */
package com.zaldara.pda.activity.feedback.model;

import java.io.Serializable;

/**
 * 按异常报告记录的附件名查询其图片地址
 */
public class DownloadFileRequest implements Serializable {
	private String fileName;

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}
}
