/*
 * Results of filterAndSaveMessage: success gets all of the staff member's messages, failure gets
 * the duplicates.
 */
package com.zaldara.pda.xgpush;

import com.zaldara.pda.database.MpMessageInfo;

import java.util.List;

/**
 * 推送消息入库结果回调
 */
public interface MessageCallback {

	void success(List<MpMessageInfo> result);

	void failure(List<MpMessageInfo> result);
}
