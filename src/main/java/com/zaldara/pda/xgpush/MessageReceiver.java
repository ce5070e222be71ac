/*
 * Receives the XG push SDK callbacks and turns incoming pushes into stored MpMessageInfo records.
 * Shown notifications (type 1) and pass-through text messages (type 2) are handled only while
 * PdaApplication.pdaApp.isOnline is true. Each push is split into '|'-separated "name:value"
 * segments, saved through NotificationService, announced with the list-update broadcast, passed to
 * filterAndSaveMessage and counted with CountUtil.countmsgadd. Text messages are first decrypted
 * and confirmed through XGMessageHandle. A clicked notification lowers the count and opens a
 * detail screen chosen by its messageType, while the register, unregister and tag callbacks only
 * log their result.
 */
package com.zaldara.pda.xgpush;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import com.zaldara.pda.PdaApplication;
import com.zaldara.pda.PushDetailActivity;
import com.zaldara.pda.PushDetailListActivity;
import com.zaldara.pda.R;
import com.zaldara.pda.common.CountUtil;
import com.zaldara.pda.common.LogUtil;
import com.zaldara.pda.database.MpMessageInfo;
import com.zaldara.pda.xgpush.util.Notifier;
import com.tencent.android.tpush.XGPushBaseReceiver;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushRegisterResult;
import com.tencent.android.tpush.XGPushShowedResult;
import com.tencent.android.tpush.XGPushTextMessage;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自定义消息接收类
 * 功能：接收通知消息和透传消息，保存到数据库并提醒用户。
 * <p/>
 * 用户需要继承XGPushBaseReceiver类，并至少实现
 * onRegisterResult和onTextMessage两个方法
 */

public class MessageReceiver extends XGPushBaseReceiver {
	public static final String LogTag = "XGPushReceiver";
	/**
	 * One Intent is reused by every successful save, so receivers registered for this action
	 * refresh the message list only after a record exists.
	 */
	private Intent intent = new Intent("com.zaldara.base.activity.UPDATE_LISTVIEW"); // 发送更新消息的广播
	/**
	 * Static and overwritten by each shown notification; the anonymous success callback below
	 * reads it, so it holds whichever context the most recent notification supplied.
	 */
	public static Context context = null;

	private void show(Context context, String text) {
	}

	/**
	 * 收到通知的回调
	 *
	 * @param context
	 *            上下文
	 * @param message
	 *            推送的通知
	 */
	@Override
	public void onNotifactionShowedResult(Context context, XGPushShowedResult message) {
		// Assigned before the online and null checks, so even an ignored notification replaces the
		// stored context, possibly with null.
		MessageReceiver.context = context;
		// When offline the notification is dropped: nothing is saved, broadcast or counted.
		if (PdaApplication.pdaApp.isOnline) {
			System.out.println("收到通知=====");
			if (context == null || message == null) {
				return;
			}
			// 保存数据库
			MpMessageInfo notific = new MpMessageInfo();
			notific.setType(1);
			notific.setTitle(message.getTitle());
			try {
				// split takes a regex, so '|' is escaped; the last segment becomes the stored
				// content, e.g. "id:7|content:x" gives "content:x" and the message id 7. Any failure
				// here is logged and the record is still saved with title, action and time.
				String[] contArray = message.getContent().split("\\|");
				String messageFlag = contArray[contArray.length - 1].toString();
				notific.setContent(messageFlag);
				notific.setStaffNo(PdaApplication.pdaApp.user.getUserID());
				// Content and staff number are set before this step, so a first segment without a
				// colon, or with a non-numeric value, still leaves them on the record once the
				// exception is caught.
				notific.setMessageId(Long.valueOf(contArray[0].toString().split(":")[1]));
			} catch (Exception e) {
				LogUtil.e(LogTag, e.getMessage());
			}
			notific.setNotificationActionType(message.getNotificationActionType());
			notific.setAction(message.getActivity());
			// 存入通知类型
			Calendar cal = Calendar.getInstance();
			notific.setCreateTime(cal.getTime());
			notific.setReceiveMessageType("P");
			// Only a successful save leads to the broadcast and the filter step; the unread count
			// below rises even when save returns false.
			if (NotificationService.getInstance().save(notific)) {// 存入数据库
				// 收到广播后，写消息列表
				context.sendBroadcast(intent);
				// The success toast goes through the static context field rather than the method
				// parameter.
				NotificationService.getInstance().filterAndSaveMessage(context, notific, new MessageCallback() {
					@Override
					public void success(List<MpMessageInfo> result) {
						Toast.makeText(MessageReceiver.context, "保存数据成功", Toast.LENGTH_SHORT).show();
					}

					@Override
					public void failure(List<MpMessageInfo> result) {
					}
				});
				show(context, "您有1条新消息, 通知被展示 ， " + message.toString());
			}
			// Adds one unread message for each notification shown while online; countmsgsub
			// reverses it when a notification is opened.
			CountUtil.countmsgadd(context);
		}
	}

	/**
	 * 反注册的回调
	 *
	 * @param context
	 *            上下文
	 * @param errorCode
	 *            错误码。0表示成功，其他值表示失败。
	 */
	@Override
	public void onUnregisterResult(Context context, int errorCode) {
		if (context == null) {
			return;
		}
		String text = "";
		// Only zero counts as success; any other code is appended to the text so it appears in the
		// debug log.
		if (errorCode == 0) {
			text = "反注册成功";
		} else {
			text = "反注册失败" + errorCode;
		}
		LogUtil.d(LogTag, text);
		show(context, text);

	}

	/**
	 * 设置标签的回调
	 *
	 * @param context
	 *            上下文
	 * @param errorCode
	 *            错误码。0表示成功，其他值表示失败。
	 * @param tagName
	 *            设置的标签名
	 */
	@Override
	public void onSetTagResult(Context context, int errorCode, String tagName) {
		if (context == null) {
			return;
		}
		String text = "";
		if (errorCode == 0) {
			text = "\"" + tagName + "\"设置成功";
		} else {
			text = "\"" + tagName + "\"设置失败,错误码：" + errorCode;
		}
		LogUtil.d(LogTag, text);
		show(context, text);
	}

	/**
	 * 删除标签的回调
	 *
	 * @param context
	 *            上下文
	 * @param errorCode
	 *            错误码。0表示成功，其他值表示失败。
	 * @param tagName
	 *            删除的标签名
	 */
	@Override
	public void onDeleteTagResult(Context context, int errorCode, String tagName) {
		if (context == null) {
			return;
		}
		String text = "";
		if (errorCode == 0) {
			text = "\"" + tagName + "\"删除成功";
		} else {
			text = "\"" + tagName + "\"删除失败,错误码：" + errorCode;
		}
		LogUtil.d(LogTag, text);
		show(context, text);
	}

	/**
	 * 收到通知的点击回调
	 *
	 * @param context
	 *            上下文
	 * @param message
	 *            推送的通知
	 */
	@Override
	public void onNotifactionClickedResult(Context context, XGPushClickedResult message) {
		if (context == null || message == null) {
			return;
		}
		// Action type 0 means the notification was opened and 2 that it was cleared; only an
		// opened notification lowers the count and starts an activity, and any other type logs an
		// empty text.
		String text = "";
		/** 若进入应用,则将消息数减一 **/
		if (message.getActionType() == 0L) {
			text = "通知被打开 :" + message;
			CountUtil.countmsgsub(context);// 点击后消息数减一

			// 判断消息内容
			System.out.println("通知被打开-=====");
			System.out.println(message.getContent());
			try {
				// The last '|' segment is either the fixed link marker or "content:" followed by
				// JSON text carrying "messageType".
				String[] contArray = message.getContent().split("\\|");
				String messageFlag = contArray[contArray.length - 1].toString();
				System.out.println("****======" + messageFlag);
				// The whole segment, including its "content:" prefix, is compared;
				// FLAG_ACTIVITY_NEW_TASK is needed because a receiver context is not an activity.
				if (messageFlag.equals("content:www.baidu.com")) {
					Uri uri = Uri.parse("http://www.baidu.com");
					Intent it = new Intent(Intent.ACTION_VIEW, uri);
					it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(it);
				} else {
					// 判断消息类型（去掉"content:"前缀后为JSON）
					messageFlag = messageFlag.substring(messageFlag.indexOf(":") + 1, messageFlag.length());
					JSONObject jb = new JSONObject(messageFlag);
					String mtype = jb.getString("messageType");

					Intent i = new Intent();
					// 异动 公告；类型1、2的详情直接按消息内容查询，类型5先选班组排班
					if ("3".equals(mtype) || "1".equals(mtype) || "2".equals(mtype)) {
						i.setClass(context, PushDetailActivity.class);
					} else if ("5".equals(mtype)) {
						i.setClass(context, PushDetailListActivity.class);

					}
					// The detail screen receives the bare JSON text, not the raw '|' content, plus
					// the notification title for its header.
					i.putExtra("content", messageFlag);
					i.putExtra("headerTitle", message.getTitle());
					i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(i);
				}
			} catch (Exception e) {
				LogUtil.e(LogTag, e.getMessage());
			}

		} else if (message.getActionType() == 2L) {
			text = "通知被清除 :" + message;
		}
		// Shown for every click result that passes the null check, including cleared
		// notifications.
		Toast.makeText(context, "广播接收到通知被点击:" + message.toString(), Toast.LENGTH_SHORT).show();

		// 获取自定义key-value
		String customContent = message.getCustomContent();
		// Only a "key" entry of the custom key-value content is read, and it is only logged.
		if (customContent != null && customContent.length() != 0) {
			try {
				JSONObject obj = new JSONObject(customContent);
				// key为前台配置的key
				if (!obj.isNull("key")) {
					String value = obj.getString("key");
					LogUtil.d(LogTag, "get custom value:" + value);
				}
			} catch (JSONException e) {
				LogUtil.e(LogTag, e.getMessage());
			}
		}
		Log.d(LogTag, text);
		show(context, text);
	}

	/**
	 * 注册结果的回调
	 *
	 * @param context
	 *            上下文
	 * @param errorCode
	 *            错误码。0表示注册成功，其他值表示失败。
	 * @param message
	 *            注册结果，注册成功时包含该设备的token。
	 */
	@Override
	public void onRegisterResult(Context context, int errorCode, XGPushRegisterResult message) {
		if (context == null || message == null) {
			return;
		}
		String text = "";
		if (errorCode == 0) {
			text = message + "注册成功";
			// 在这里拿token
			String token = message.getToken();
			Log.d(LogTag, text + ",token:" + token);
		} else {
			text = message + "注册失败，错误码：" + errorCode;
		}
		Log.d(LogTag, text);
		show(context, text);
	}

	@Override
	public void onTextMessage(Context context, XGPushTextMessage message) {
		// When offline a pass-through message is ignored completely: nothing is decrypted,
		// confirmed, notified, stored or counted.
		if (!PdaApplication.pdaApp.isOnline) {
			Log.e(LogTag, "isOffline");
			return;
		} else {
			String text = "收到消息:" + message.toString();
			System.out.println("收到消息=====" + text);
			// 获取自定义key-value
			String customContent = message.getCustomContent();
			if (customContent != null && customContent.length() != 0) {
				try {
					JSONObject obj = new JSONObject(customContent);
					// key为前台配置的key
					if (!obj.isNull("key")) {
						String value = obj.getString("key");
						Log.d(LogTag, "get custom value:" + value);
					}
				} catch (JSONException e) {
					Log.e(LogTag, e.getMessage());
				}
			}
			// 解密消息
			String receiveContent = XGMessageHandle.decrypMessage(message.getContent());
			// 添加消息
			MpMessageInfo mf = new MpMessageInfo();
			mf.setTitle(message.getTitle());
			mf.setType(2); // 推送消息
			// Decrypted text is expected as "id:N|content:JSON"; splitting at the first '|' keeps
			// any later '|' characters inside the content.
			int rcIndex = receiveContent.indexOf("|");
			// Decryption gives "" on failure (e.g. no private key): such a message can't be read,
			// so nothing is confirmed, stored or counted.
			if (rcIndex < 0) {
				LogUtil.errorLog("推送消息解密失败");
				return;
			}
			String messageId = receiveContent.substring(0, rcIndex);
			String messageFlag = receiveContent.substring(rcIndex + 1, receiveContent.length());
			// Each half drops everything up to its first colon, so "id:42" gives "42"; a part with
			// no colon is kept whole because indexOf returns -1.
			String mId = messageId.substring(messageId.indexOf(":") + 1, messageId.length());
			messageFlag = messageFlag.substring(messageFlag.indexOf(":") + 1, messageFlag.length());
			mf.setReceiveMessageType("P");// 接收类型：推送
			try {
				// A non-numeric id is logged and left unset here, and no confirm can be sent for
				// it; processing continues.
				mf.setMessageId(Long.valueOf(mId));
				// 【1】发送消息确认，messagId，returnType="P"
				XGMessageHandle.sendMessageConfirm(XGMessageHandle.getMessageConfirm(context, mId, "P"));
			} catch (Exception e) {
				LogUtil.errorLog("messageId转换异常" + e.getMessage());
			}

			mf.setContent(messageFlag);
			mf.setStaffNo(PdaApplication.pdaApp.user.getUserID());
			mf.setCreateTime(new Date());

			// 【2】通知pda操作
			// --------------------------------------------------------------
			// 弹出Notification提醒用户
			Intent i = new Intent(context, MessageListActivity.class);
			// Types 1, 2 and 5 notify with the JSON "title" field and type 3 posts nothing;
			// content that is not JSON, or that lacks a field read here, throws JSONException and
			// falls back to notifying with the raw content.
			String contentString = mf.getContent();
			try {

				JSONObject jbs = new JSONObject(contentString);
				String mess = jbs.getString("messageType");

				if ("3".equals(mess)) {
					String s = jbs.getString("teamId") + "班(" + jbs.getString("teamName") + ")进港排班有新的航班！";
				} else if ("1".equals(mess) || "2".equals(mess) || "5".equals(mess)) {
					// 通知
					String noticeContent = jbs.getString("title");
					Notifier.notifyInfo(context, R.drawable.ic_launcher, 113, mf.getTitle(), noticeContent, i);
				}
			} catch (JSONException e) {
				Notifier.notifyInfo(context, R.drawable.ic_launcher, 113, mf.getTitle(), mf.getContent(), i);
			}
			// --------------------------------------------------------------
			// 【3】保存数据库
			if (NotificationService.getInstance().save(mf)) { // 存入数据库
				// 收到广播后，写消息列表
				context.sendBroadcast(intent);
				// Runs only after a successful save; both callbacks are empty on this path.
				NotificationService.getInstance().filterAndSaveMessage(context, mf, new MessageCallback() {
					@Override
					public void success(List<MpMessageInfo> result) {
					}

					@Override
					public void failure(List<MpMessageInfo> result) {
					}

				});
			}

			Log.e(LogTag + "======", text);
			show(context, text);
			// Counted even when the save failed, but not after a decryption failure, because that
			// path has already returned.
			CountUtil.countmsgadd(context);
		}
	}
}
