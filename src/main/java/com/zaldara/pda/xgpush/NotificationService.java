/*
 * A singleton store for push messages. save encrypts a message before writing it and decrypts it
 * afterwards, and findMessages decrypts every stored row and filters it by staff number.
 * filterAndSaveMessage uses findMessages to find earlier copies of a message that has already been
 * saved.
 */
package com.zaldara.pda.xgpush;

import android.content.Context;

import com.zaldara.pda.database.MpMessageInfo;

import org.litepal.crud.DataSupport;

import java.util.ArrayList;
import java.util.List;

/**
 * 推送消息的本地存储：消息的字符串字段加密后存入数据库，读取时解密。
 */
public class NotificationService {
	private static NotificationService instance = null;

	private NotificationService() {
	}

	public static synchronized NotificationService getInstance() {
		if (instance == null) {
			instance = new NotificationService();
		}
		return instance;
	}

	/**
	 * 加密保存一条消息，保存后对象恢复为明文
	 */
	public boolean save(MpMessageInfo info) {
		info.encrypt();
		boolean saved = info.save();
		// Decrypting after save hands the caller back a plain object, whether or not the save
		// succeeded.
		info.decrypt();
		return saved;
	}

	/**
	 * 去重：同一员工已收到过同一消息（同消息ID、同类型）时删除这次保存的重复记录，回调failure；
	 * 否则回调success，结果为该员工的全部消息
	 */
	public void filterAndSaveMessage(Context context, MpMessageInfo info, MessageCallback callback) {
		List<MpMessageInfo> same = new ArrayList<MpMessageInfo>();
		for (MpMessageInfo m : findMessages(info.getStaffNo())) {
			if (m.getMessageId() == info.getMessageId() && m.getType() == info.getType()
					&& m.getId().intValue() != info.getId().intValue()) {
				same.add(m);
			}
		}
		if (!same.isEmpty()) {
			info.delete();
			callback.failure(same);
		} else {
			callback.success(findMessages(info.getStaffNo()));
		}
	}

	/**
	 * 该员工的消息（已解密），新消息在前
	 */
	public List<MpMessageInfo> findMessages(String staffNo) {
		List<MpMessageInfo> result = new ArrayList<MpMessageInfo>();
		for (MpMessageInfo m : DataSupport.where().order("createtime desc, id desc").find(MpMessageInfo.class)) {
			m.decrypt();
			// Filtering happens after decryption, over every stored row; a null staffNo matches
			// nothing.
			if (staffNo != null && staffNo.equals(m.getStaffNo())) {
				result.add(m);
			}
		}
		return result;
	}
}
