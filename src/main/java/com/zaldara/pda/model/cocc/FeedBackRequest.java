/*
 * Single-field request; messageId is a string naming the message to mark, null until set.
 */
package com.zaldara.pda.model.cocc;

import com.zaldara.pda.model.BaseRequest;

/**
 * 推送消息反馈（标记为已读）请求
 */
public class FeedBackRequest extends BaseRequest {

	private static final long serialVersionUID = 1L;

	private String messageId;

	public String getMessageId() {
		return messageId;
	}

	public void setMessageId(String messageId) {
		this.messageId = messageId;
	}
}
