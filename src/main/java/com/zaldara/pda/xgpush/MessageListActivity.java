/*
 * Shows the logged-in user's push messages from NotificationService in a ListView, and reloads
 * them whenever ACTION_UPDATE_LISTVIEW arrives while the activity exists. The adapter reads the
 * messages list directly, so loadMessages refills that same list in place and then notifies the
 * adapter. A click strips the "content:" prefix, reads messageType from the JSON body and opens
 * the matching detail screen, or shows the raw text in a dialog.
 */
package com.zaldara.pda.xgpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zaldara.pda.NewCommonActivity;
import com.zaldara.pda.PdaApplication;
import com.zaldara.pda.PushDetailActivity;
import com.zaldara.pda.PushDetailListActivity;
import com.zaldara.pda.R;
import com.zaldara.pda.common.CountUtil;
import com.zaldara.pda.common.DateUtil;
import com.zaldara.pda.common.DialogUtil;
import com.zaldara.pda.database.MpMessageInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息列表：当前员工收到的推送消息（新消息在前），收到UPDATE_LISTVIEW广播时刷新；
 * 点击消息按消息类型打开排班列表或消息详情。
 */
public class MessageListActivity extends NewCommonActivity implements AdapterView.OnItemClickListener {
	/**
	 * Senders must use exactly this action string for the list to refresh.
	 */
	public static final String ACTION_UPDATE_LISTVIEW = "com.zaldara.base.activity.UPDATE_LISTVIEW";

	private ListView pushList;
	private TextView nodata;
	/**
	 * Never reassigned: the adapter's getCount and getView read this list, so it is cleared and
	 * refilled rather than replaced.
	 */
	private List<MpMessageInfo> messages = new ArrayList<MpMessageInfo>();
	private BaseAdapter adapter;

	private final BroadcastReceiver updateReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			loadMessages();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message_list);
		setMyTitle(R.string.pushTitle);
		pushList = (ListView) findViewById(R.id.push_list);
		nodata = (TextView) findViewById(R.id.nodata);
		adapter = new BaseAdapter() {
			@Override
			public int getCount() {
				return messages.size();
			}

			@Override
			public Object getItem(int position) {
				return messages.get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// The ListView reuses row views, and every field is set again below so no text
				// from an earlier message remains.
				if (convertView == null) {
					convertView = View.inflate(MessageListActivity.this, R.layout.item_push, null);
				}
				MpMessageInfo m = messages.get(position);
				((TextView) convertView.findViewById(R.id.push_msg_id)).setText(String.valueOf(m.getMessageId()));
				((TextView) convertView.findViewById(R.id.push_title)).setText(m.getTitle());
				((TextView) convertView.findViewById(R.id.push_time)).setText(
						m.getCreateTime() == null ? "" : DateUtil.format(m.getCreateTime(), "yyyy-MM-dd HH:mm:ss"));
				String content = contentOf(m);
				try {
					// For JSON content the row shows its title field, and falls back to the whole
					// text when title is absent; e.g. {"title":"Shift change"} shows Shift change.
					content = new JSONObject(content).optString("title", content);
				} catch (JSONException e) {
					// 非JSON内容原样显示
				}
				((TextView) convertView.findViewById(R.id.push_content)).setText(content);
				return convertView;
			}
		};
		pushList.setAdapter(adapter);
		pushList.setOnItemClickListener(this);
		// Registered in onCreate and unregistered in onDestroy, so refreshes also happen while the
		// screen is paused in the background.
		registerReceiver(updateReceiver, new IntentFilter(ACTION_UPDATE_LISTVIEW));
		// 打开消息列表即已查看，清除主菜单上的消息数
		CountUtil.clearCount(this);
		loadMessages();
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(updateReceiver);
		super.onDestroy();
	}

	private void loadMessages() {
		messages.clear();
		// The user ID is passed as the staff number; findMessages returns the newest messages
		// first.
		messages.addAll(NotificationService.getInstance().findMessages(PdaApplication.pdaApp.user.getUserID()));
		adapter.notifyDataSetChanged();
		nodata.setVisibility(messages.isEmpty() ? View.VISIBLE : View.GONE);
	}

	/**
	 * 消息内容；信鸽展示的通知存的是带"content:"前缀的一段
	 */
	private static String contentOf(MpMessageInfo m) {
		String content = m.getContent() == null ? "" : m.getContent();
		return content.startsWith("content:") ? content.substring("content:".length()) : content;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		MpMessageInfo m = messages.get(position);
		String content = contentOf(m);
		String messageType = null;
		try {
			// getString throws when the text is not JSON or has no messageType; messageType then
			// stays null, which routes the click to the dialog.
			messageType = new JSONObject(content).getString("messageType");
		} catch (JSONException e) {
			// 不是业务消息，直接显示内容
		}
		Intent intent = new Intent();
		// Types 1, 2 and 3 open PushDetailActivity, type 5 opens PushDetailListActivity, and
		// anything else (4, other values, null) shows a dialog. For example,
		// content:{"messageType":"5"} loses its prefix and opens the list screen.
		if ("1".equals(messageType) || "2".equals(messageType) || "3".equals(messageType)) {
			intent.setClass(this, PushDetailActivity.class);
		} else if ("5".equals(messageType)) {
			intent.setClass(this, PushDetailListActivity.class);
		} else {
			DialogUtil.showSimpleAlertDialog(this, content, null);
			return;
		}
		// The detail screens receive the prefix-stripped content and the message title.
		intent.putExtra("content", content);
		intent.putExtra("headerTitle", m.getTitle());
		startActivity(intent);
	}
}
