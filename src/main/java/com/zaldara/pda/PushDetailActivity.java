/*
 * Shows the detail of a push notification. onCreate reads the notification's JSON "content" extra
 * and uses its messageType to choose one of four server requests, each posted to
 * Global.COCC_TRANSFER through pushAndStartHandle. Each HandleNet callback turns the reply into
 * rows of string maps in the shared dataList and then calls initView. initView either binds those
 * rows to the list with per-row colouring or, for the text-only type, shows the first row's
 * content. The button wired up in initView posts a FeedBackRequest for messageFeedbackId and
 * reports the outcome in a dialog.
 */
package com.zaldara.pda;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zaldara.pda.common.DialogUtil;
import com.zaldara.pda.common.JsonUtil;
import com.zaldara.pda.common.network.HandleNet;
import com.zaldara.pda.model.cocc.ArvSchedule;
import com.zaldara.pda.model.cocc.CoccBaseInPortResponse;
import com.zaldara.pda.model.cocc.CoccBaseOutPortRespose;
import com.zaldara.pda.model.cocc.CoccIndex;
import com.zaldara.pda.model.cocc.DepFlightTweetDetailDto;
import com.zaldara.pda.model.cocc.FeedBackRequest;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.codehaus.jackson.map.ObjectMapper;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PushDetailActivity extends NewCommonActivity {

	private ListView pushDetailListView;
	// 推送类型
	private String messageType;
	/**
	 * Read from the content JSON before the branch on type, so every branch's button sends this
	 * same id. It stays empty if the content fails to parse or has no messageType or
	 * messageFeedbackId.
	 */
	private String messageFeedbackId;// 反馈消息 id
	/**
	 * Looked up and given its listener only inside initView, so the button does nothing until a
	 * reply has produced at least one initView call.
	 */
	private Button btnGet;
	// 数据源
	private List<HashMap<String, String>> dataList = null;

	@Override
	@SuppressWarnings("unchecked")
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_push_detail);
		setMyTitle(R.string.baggage_select);
		messageType = "";
		messageFeedbackId = "";
		// Starts empty. The callbacks append to it, and initView's adapter reads it live rather
		// than a copy.
		dataList = new ArrayList<HashMap<String, String>>();
		
		Bundle xgnotification = getIntent().getExtras();
		String jsonContent = xgnotification.getString("content");
		String title = xgnotification.getString("headerTitle");
		// Replaces the resource title set above with the notification's headerTitle extra.
		setMyTitle(title);

		try {
			JSONObject contentJson = new JSONObject(jsonContent);
			String messageType = contentJson.getString("messageType");
			messageFeedbackId = contentJson.getString("messageFeedbackId");
			// Push types map to server request types and view flags. Push 3 sends request type 1
			// and shows flag "1", 5 sends 2 with flag "2", 1 sends 3 with flag "3", and 2 sends 4
			// with flag "4".
			if ("3".equals(messageType)) {
				// request() builds and posts the CoccIndex. responseSuccess or responseError then
				// receives the reply with its HTTP status code.
				pushAndStartHandle(new HandleNet() {

					@Override
					public void request() {
						JSONArray addTaskId = null;
						Map<String, Object> json = new HashMap<String, Object>();
						Map<String, Object> data = new HashMap<String, Object>();
						CoccIndex coccIndex = new CoccIndex();
						JSONObject jsonParam = null;
						try {
							// Re-parses the captured content string, because contentJson is not
							// available inside this callback.
							jsonParam = new JSONObject(jsonContent);
							json.put("messageType", "1");
							data.put("airportCode",jsonParam.getString("airportCode"));
							data.put("type", " ");
							data.put("teamId", jsonParam.getString("teamId"));
							data.put("date", jsonParam.getString("date"));
							// getString yields "null" when the field holds a JSON null. In that
							// case the key is given a Java null. Otherwise the field must be a
							// JSON array, or getJSONArray throws and the catch below stops the
							// post.
							if(jsonParam.getString("delTaskId").equals("null")){
								data.put("delTaskId", null );
							}else{
								data.put("delTaskId", jsonParam.getJSONArray("delTaskId"));
							}
							if(!jsonParam.getString("addTaskId").equals("null")){
								data.put("addTaskId", jsonParam.getJSONArray("addTaskId")); 
							}else{
								data.put("addTaskId", addTaskId); 
							}
							

							// The inner map is serialized to a string and stored as a string
							// value, so the server receives the data object JSON-encoded inside
							// the outer JSON.
							json.put("data", new JSONObject(data).toString());
							coccIndex.setJson(new JSONObject(json).toString());
							// tonce is the current time in milliseconds, set fresh for every
							// request.
							coccIndex.setTonce(System.currentTimeMillis());
							post(Global.COCC_TRANSFER, coccIndex);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void responseSuccess(int statusCode, JSONObject o,
							String cmd, int array_index, Object para) {
						super.responseSuccess(statusCode, o, cmd, array_index,
								para);
						// Any status other than 200 is dropped silently after the base class has
						// seen it.
						if (200 != statusCode) {
							return;
						}
						try {
							// The reply's "data" field is itself a JSON string, deserialized into
							// the in-port response. success is compared as the string "true".
							CoccBaseInPortResponse coccBaseResponse = (CoccBaseInPortResponse) JsonUtil
									.getFromJsonString(
											o.getString("data"),
											CoccBaseInPortResponse.class);
							if ("true".equals(coccBaseResponse.getSuccess())) {
								ArrayList addTaskList = null;
								ArrayList delTaskList = null;

								addTaskList = coccBaseResponse
										.getReturnObject().getAddTaskId();
								delTaskList = coccBaseResponse
										.getReturnObject().getDelTaskId();

								// Rows are built only when arvTeamSchedule is present. If it is
								// null, initView never runs, so neither the list nor the button is
								// set up.
								if (coccBaseResponse.getReturnObject()
										.getArvTeamSchedule() != null) {
									for (int i = 0; i < coccBaseResponse
											.getReturnObject()
											.getArvTeamSchedule().size(); i++) {

										ArvSchedule arvSchedule = coccBaseResponse
												.getReturnObject()
												.getArvTeamSchedule().get(i);
										HashMap<String, String> item = new HashMap<String, String>();
										// The 1-based index is stored as text, e.g. i = 0 gives
										// "1". getView recomputes it from the position anyway.
										item.put("index", "" + (i + 1));
										item.put("fltNo",
												arvSchedule.getFlightNo());
										item.put("planNo", arvSchedule.getAcNo());
										item.put("date", formatDate(arvSchedule.getDate()));
										item.put("position",
												arvSchedule.getPosition());
										// TaskId below holds the schedule's own id, not the team
										// id. It is the only key the flag "1" colouring reads.
										item.put("teamId", arvSchedule
												.getTeamId().toString());
										// 工作单独用下面这个标识
										item.put("TaskId", arvSchedule.getId()
												.toString());
										dataList.add(item);
									}
									// Called once, after all rows are in, with the add and delete
									// id lists that getView colours against.
									initView(addTaskList, delTaskList, "1");
								}
							} else {
								// Reached when success is anything but "true". A missing
								// returnObject is not handled here.
								Toast.makeText(PushDetailActivity.this, "数据失败",
										Toast.LENGTH_SHORT).show();
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void responseError(int statusCode, JSONObject o,
							String cmd, int array_index, Object para) {
						super.responseError(statusCode, o, cmd, array_index,
								para);
						// Any failed request in this branch ends with this toast and no list.
						Toast.makeText(getApplicationContext(), "请求数据失败",
								Toast.LENGTH_SHORT).show();
					}

				});

			} else if ("5".equals(messageType)) {
				// 出港航班及出港航班变更
				final String tsId = xgnotification.getString("tsId");
				// tsId is taken from the bundle extras rather than from the content JSON, unlike
				// the ids used by the other branches.
				pushAndStartHandle(new HandleNet() {

					@Override
					public void request() {
						Map<String, Object> json = new HashMap<String, Object>();
						Map<String, Object> data = new HashMap<String, Object>();
						CoccIndex coccIndex = new CoccIndex();

						json.put("messageType", "2");
						data.put("id", tsId);
						json.put("data", new JSONObject(data).toString());
						coccIndex.setJson(new JSONObject(json).toString());
						coccIndex.setTonce(System.currentTimeMillis());
						post(Global.COCC_TRANSFER, coccIndex);

					}

					@Override
					public void responseSuccess(int statusCode, JSONObject obj,
							String cmd, int array_index, Object para) {
						super.responseSuccess(statusCode, obj, cmd,
								array_index, para);
						// Only a 200 reply is parsed. Any other status leaves the screen empty
						// with no message.
						if (200 == statusCode) {
							try {
								CoccBaseOutPortRespose coccBaseOutPortRespose = (CoccBaseOutPortRespose) JsonUtil
										.getFromJsonString(obj.getString("data"),
												CoccBaseOutPortRespose.class);
								if ("true".equals(coccBaseOutPortRespose
										.getSuccess())) {
									// Both returnObject and its flight list must be present.
									// Otherwise nothing is shown, and no toast is raised in this
									// branch.
									if (coccBaseOutPortRespose.getReturnObject() != null 
											&& coccBaseOutPortRespose.getReturnObject().getDepFlightDetailTweetDto() != null) {
										for (int i = 0; i < coccBaseOutPortRespose
												.getReturnObject()
												.getDepFlightDetailTweetDto()
												.size(); i++) {
											DepFlightTweetDetailDto depFlightTweetDetailDto = coccBaseOutPortRespose
													.getReturnObject()
													.getDepFlightDetailTweetDto()
													.get(i);
											HashMap<String, String> item = new HashMap<String, String>();
											item.put("index", (i + 1) + "");
											item.put("fltNo",
													depFlightTweetDetailDto
															.getFlightNo());
											item.put("planNo",
													depFlightTweetDetailDto
															.getAcNo());
											// getTime() is rendered as a string and reduced to
											// HHmm by formatDate when it is a full timestamp.
											item.put("date",formatDate(depFlightTweetDetailDto.getTime().toString()));
											item.put("position",
													depFlightTweetDetailDto
															.getPosition());
											// The team id comes from returnObject, not from the
											// flight, so every row carries the same value.
											item.put("teamId", coccBaseOutPortRespose
													.getReturnObject()
													.getTeamId().toString());
											dataList.add(item);
											// initView runs after each row is appended, so the
											// adapter is rebuilt on every pass and the last call
											// covers all rows.
											initView(null, null, "2");
										}
									}
								} else {
									Toast.makeText(PushDetailActivity.this,"服务器返回数据为空", Toast.LENGTH_LONG).show();
								}
							} catch (JSONException e) {
								Toast.makeText(PushDetailActivity.this,
										"json数据错误", Toast.LENGTH_LONG).show();
								e.printStackTrace();
							}
						}
					}

					@Override
					public void responseError(int statusCode, JSONObject o,
							String cmd, int array_index, Object para) {
						super.responseError(statusCode, o, cmd, array_index,
								para);
					}

				});

			} else if ("1".equals(messageType)) // 工作单执行情况
			{

				// Both ids are read before any request is queued. A missing key throws into the
				// outer catch and nothing is sent.
				final String scheduleId = contentJson.getString("scheduleId");
				final String teamId = contentJson.getString("teamId");
				pushAndStartHandle(new HandleNet() {

					@Override
					public void request() {
						Map<String, Object> json = new HashMap<String, Object>();
						Map<String, Object> data = new HashMap<String, Object>();
						CoccIndex coccIndex = new CoccIndex();
						data.put("scheduleId", scheduleId);
						data.put("teamId", teamId);

						json.put("messageType", "3");
						json.put("data", new JSONObject(data).toString());
						coccIndex.setTonce(System.currentTimeMillis());
						coccIndex.setJson(new JSONObject(json).toString());
						post(Global.COCC_TRANSFER, coccIndex);
					}

					@Override
					public void responseSuccess(int statusCode, JSONObject o,
							String cmd, int array_index, Object para) {
						super.responseSuccess(statusCode, o, cmd, array_index,
								para);
						// Unlike the type 3 and 5 branches, statusCode is not checked here, so any
						// reply is parsed.
						try {
							ArrayList addTaskList = new ArrayList();
							ArrayList delTaskList = new ArrayList();

							CoccBaseOutPortRespose coccBaseOutPortRespose = (CoccBaseOutPortRespose) JsonUtil
									.getFromJsonString(o.getString("data"),
											CoccBaseOutPortRespose.class);
							if ("true".equals(coccBaseOutPortRespose
									.getSuccess())) {
								if (coccBaseOutPortRespose.getReturnObject() != null 
										&& coccBaseOutPortRespose.getReturnObject().getDepFlightDetailTweetDto() != null){
									
									for (int i = 0; i < coccBaseOutPortRespose
											.getReturnObject()
											.getDepFlightDetailTweetDto().size(); i++) {
										DepFlightTweetDetailDto depFlightTweetDetailDto = coccBaseOutPortRespose
												.getReturnObject()
												.getDepFlightDetailTweetDto()
												.get(i);
										HashMap<String, String> item = new HashMap<String, String>();
										item.put("index", "" + (i + 1));
										item.put("fltNo",
												depFlightTweetDetailDto
														.getFlightNo());
										item.put("planNo",
												depFlightTweetDetailDto
														.getAcNo());
										item.put("date",formatDate(depFlightTweetDetailDto.getTime().toString()));
										item.put("position",
												depFlightTweetDetailDto
														.getPosition());
										item.put("teamId", coccBaseOutPortRespose
												.getReturnObject().getTeamId()
												.toString());
										// clStatus drives the flag "3" colouring in getView: "C"
										// becomes yellow, "L" becomes red.
										item.put("clStatus",
												depFlightTweetDetailDto
														.getClStatus());
										dataList.add(item);
										initView(null, null, "3");
									}
								}else{
									Toast.makeText(PushDetailActivity.this,"服务器返回数据为空", Toast.LENGTH_LONG).show();
								}
							} else {
								Toast.makeText(PushDetailActivity.this, "服务器响应失败", Toast.LENGTH_LONG).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
							Toast.makeText(PushDetailActivity.this, "服务器响应失败", Toast.LENGTH_LONG).show();
						}
					}

					@Override
					public void responseError(int statusCode, JSONObject o,
							String cmd, int array_index, Object para) {
						super.responseError(statusCode, o, cmd, array_index,
								para);
					}
				});
			} else if ("2".equals(messageType)) {
				// Read eagerly like the ids above, so a missing tsdvId stops this branch before
				// its request.
				final String tsdvId = contentJson.getString("tsdvId");

				pushAndStartHandle(new HandleNet() {

					@Override
					public void request() {
						Map<String, Object> json = new HashMap<String, Object>();
						Map<String, Object> data = new HashMap<String, Object>();
						CoccIndex coccIndex = new CoccIndex();
						data.put("id", tsdvId);

						json.put("messageType", "4");
						json.put("data", new JSONObject(data).toString());
						coccIndex.setTonce(System.currentTimeMillis());
						coccIndex.setJson(new JSONObject(json).toString());
						post(Global.COCC_TRANSFER, coccIndex);
					}

					@Override
					public void responseSuccess(int statusCode, JSONObject o,
							String cmd, int array_index, Object para) {
						super.responseSuccess(statusCode, o, cmd, array_index,
								para);
						try {
							CoccBaseOutPortRespose coccBaseOutPortRespose = (CoccBaseOutPortRespose) JsonUtil
									.getFromJsonString(o.getString("data"),
											CoccBaseOutPortRespose.class);
							if ("true".equals(coccBaseOutPortRespose
									.getSuccess())) {
								if (coccBaseOutPortRespose.getReturnObject() != null 
										&& coccBaseOutPortRespose.getReturnObject().getContent() != null){
									// A single row with only a "content" key. flag "4" in initView
									// reads it back as dataList.get(0).
									HashMap<String, String> item = new HashMap<String, String>();
									item.put("content",coccBaseOutPortRespose.getReturnObject().getContent());

									dataList.add(item);

									initView(null, null, "4");
									}else{
										Toast.makeText(PushDetailActivity.this,"服务器返回数据为空", Toast.LENGTH_LONG).show();
								}
							} else {
								Toast.makeText(PushDetailActivity.this, "服务器响应失败",Toast.LENGTH_LONG).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
							Toast.makeText(PushDetailActivity.this, "服务器响应失败", Toast.LENGTH_LONG).show();
						}
					}

					@Override
					public void responseError(int statusCode, JSONObject o,
							String cmd, int array_index, Object para) {
						super.responseError(statusCode, o, cmd, array_index,
								para);
					}
				});
			} else {
				// Types other than 1, 2, 3 and 5 only show this message.
				Toast.makeText(getApplicationContext(), "推送类型错误！", Toast.LENGTH_SHORT).show();
			}
		} catch (JSONException e) {
			// Parse errors in the content, or a missing messageType, messageFeedbackId or branch
			// id, land here. They leave only a stack trace, with no request and no toast.
			e.printStackTrace();
		}
	}

	/**
	 * Shared listener that initView attaches to btnGet on every call. It sends the feedback id
	 * captured in the field at click time.
	 */
	View.OnClickListener btnGetClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			pushAndStartHandle(new HandleNet() {

				@Override
				public void request() {
					Map<String, String> data = new HashMap<String, String>();
					data.put("messageId", messageFeedbackId);
					FeedBackRequest f = new FeedBackRequest();
					f.setMessageId(messageFeedbackId);
					f.setTonce(System.currentTimeMillis());
					// The FeedBackRequest carries the message id and a fresh millisecond tonce and
					// is posted to the read-marking endpoint.
					post(Global.COCC_MESSAGE_MARJ_READED, f);
				}

				@Override
				public void responseSuccess(int statusCode, JSONObject o,
						String cmd, int array_index, Object para) {
					super.responseSuccess(statusCode, o, cmd, array_index,
							para);
					try {
						// The outcome is read from data.returnObject as a string. "1" means
						// success and any other value means failure. A missing key throws, so no
						// dialog appears.
						String success = o.getJSONObject("data")
								.getString("returnObject");
						if ("1".equals(success)) {
							DialogUtil.showSimpleAlertDialog(
									PushDetailActivity.this, "信息反馈成功",
									null);
						} else {
							DialogUtil.showSimpleAlertDialog(
									PushDetailActivity.this, "信息反馈失败",
									null);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				@Override
				public void responseError(int statusCode, JSONObject o,
						String cmd, int array_index, Object para) {
					super.responseError(statusCode, o, cmd, array_index, para);
				}
			});
		}
	};
	/**
	 * Caches the five text views of one pushdetail_title_item row. It is stored as the row's tag,
	 * so findViewById runs only when a row is first inflated.
	 */
	private static class ViewHolder{
		public TextView index;
		public TextView fltNo;
		public TextView planNo;
		public TextView date;
		public TextView position;
	}

	/**
	 * flag chooses the rendering. "4" shows the first row's content as plain text, and anything
	 * else binds dataList to the list. The add and delete lists are read only under flag "1", and
	 * clStatus only under "3".
	 */
	public void initView(final ArrayList addTask,final ArrayList delTask,String flag) {
		pushDetailListView = (ListView) findViewById(R.id.pushDetailListView);
		btnGet = (Button) findViewById(R.id.btnGet);
		// Final locals so the anonymous adapter below can capture the lists.
		final ArrayList addTaskarrayList = addTask;
		final ArrayList delTaskarrayList = delTask;
		btnGet.setOnClickListener(btnGetClickListener);
		
		// Hides the column header and the list and shows the text view instead. It needs at least
		// one row in dataList, because get(0) is read unconditionally.
		if("4".equals(flag)){
			TextView flightChangeText = (TextView) findViewById(R.id.contentChange);
			LinearLayout l = (LinearLayout) findViewById(R.id.itemtitle);
			l.setVisibility(View.GONE);
			flightChangeText.setText(dataList.get(0).get("content"));
			pushDetailListView.setVisibility(View.GONE);
			flightChangeText.setVisibility(View.VISIBLE);
		}else{
		// A new adapter is created on every call. It reads dataList directly, so its count
		// reflects the list at the moment the view asks.
		BaseAdapter adapter = new BaseAdapter() {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				ViewHolder viewHolder = null;
				// No recycled view is available, so a row is inflated and its holder is built and
				// attached as the tag.
				if (convertView == null) {
					viewHolder = new ViewHolder();
					convertView = View.inflate(PushDetailActivity.this,
							R.layout.pushdetail_title_item, null);

					viewHolder.index = (TextView) convertView.findViewById(R.id.index);
					viewHolder.fltNo = (TextView) convertView.findViewById(R.id.fltNo);
					viewHolder.planNo = (TextView) convertView.findViewById(R.id.planNo);
					viewHolder.date = (TextView) convertView.findViewById(R.id.date);
					viewHolder.position = (TextView) convertView.findViewById(R.id.position);
					convertView.setTag(viewHolder);
				} else {
					viewHolder = (ViewHolder) convertView.getTag();
				}
				HashMap<String, String> map = dataList.get(position);
				// Holds the row's "TaskId", which is the schedule id. The
				// add and delete lists are matched against it, not against the team id.
				String taskId = map.get("TaskId");

				viewHolder.index.setText(""+(position+1));
				viewHolder.fltNo.setText(dataList.get(position).get("fltNo"));
				viewHolder.planNo.setText(dataList.get(position).get("planNo"));
				// Dates were already run through formatDate when the rows were built. A second
				// pass on an "HHmm" value fails to parse and leaves it as is.
				viewHolder.date.setText(formatDate(
						dataList.get(position).get("date")));
				viewHolder.position.setText(dataList.get(position).get(
						"position"));
				// 背景色区分
				convertView.setBackgroundColor(Color.TRANSPARENT);
				// The transparent reset above is needed because rows are recycled: without it a
				// reused view would keep a previous row's yellow or red. Under flag "3", a
				// clStatus other than "C" or "L" stays transparent.
				if("3".equals(flag)){
					String clStatus = dataList.get(position).get("clStatus");
					if(("C".equals(clStatus))){
						convertView.setBackgroundColor(Color.YELLOW);
					}else if("L".equals(clStatus)){
						convertView.setBackgroundColor(Color.RED);
					}
				}else if("1".equals(flag)){
					// Each id is compared through toString, so a numeric id and its text form
					// match. For example, addTaskId ["203"] against a row whose TaskId is "203"
					// turns that row yellow.
					if (addTaskarrayList != null) {
						for (int i = 0; i < addTaskarrayList.size(); i++) {
							if (taskId.equals(addTaskarrayList.get(i).toString())) {
								convertView.setBackgroundColor(Color.YELLOW);
							}
						}
					}
					// The delete list is checked after the add list. An id present in both ends up
					// red rather than yellow.
					if (delTaskarrayList != null) {
						for (int i = 0; i < delTaskarrayList.size(); i++) {
							if (taskId.equals(delTaskarrayList.get(i).toString())) {
								convertView.setBackgroundColor(Color.RED);
							}
						}
					}
				}
				return convertView;
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public Object getItem(int position) {
				return dataList.get(position);
			}

			@Override
			public int getCount() {
				// Returns 0 when dataList is null, which lets the list show as empty instead of
				// failing.
				return dataList != null ? dataList.size() : 0;
			}
		};
		pushDetailListView.setAdapter(adapter);
	}
	}

	/**
	 * Parses jsonParam and copies five of its fields into a new object, with type set to a single
	 * space. It attaches that object as a UTF-8 JSON entity on an HttpPost for url. Returns the
	 * parsed input, or null when jsonParam is null.
	 */
	public JSONObject httpPost(String url, String jsonParam, boolean noNeedResponse) 
            throws JSONException, ClientProtocolException, IOException { 
        DefaultHttpClient httpclient = new DefaultHttpClient(); 
        JSONObject jsonObject = null; 
        HttpPost method = new HttpPost(url); 
    
     
        
        if (jsonParam != null) { 
        	jsonObject = new JSONObject(jsonParam);
        	 List<NameValuePair> params = new ArrayList<NameValuePair>();  
             final JSONObject j = new JSONObject();
             j.put("airportCode", jsonObject.getString("airportCode"));
             j.put("type", " ");
             j.put("teamId", jsonObject.getString("teamId"));
             j.put("date", jsonObject.getString("date"));
             // getString renders an array field as its JSON text, so both id lists are copied as
             // strings. A missing key throws JSONException to the caller.
             j.put("delTaskId", jsonObject.getString("delTaskId"));
             j.put("addTaskId", jsonObject.getString("addTaskId"));
             
             StringEntity entity = new StringEntity(j.toString());  
             entity.setContentEncoding("UTF-8");
             entity.setContentType("application/json");
             method.setEntity(entity);            
        } 
   
        return jsonObject;  
    }

	/**
	 * Fills dataList from a fixed sample reply by the same steps as the push type 3 callback. It
	 * checks for no null arvTeamSchedule and adds no TaskId, then calls initView with an empty
	 * flag, so no colour rule applies.
	 */
	private void mytest() {
		String returnResponse = "{\"success\":true," +"\"exceptionMessage\":null,"
				+ "\"exceptionStack\":null,"
				+ "\"returnObject\":{\"target\":null,"
				+ "\"messageType\":null,"
				+ "\"messageFeedbackId\":null,"
				+ "\"teamId\":\"152\","
				+ "\"teamName\":null,"
				+ "\"airportCode\":\"CAN\","
				+ "\"date\":\"2016-01-21\","
				+ "\"addTaskId\":[\"203\"],"
				+ "\"delTaskId\":null,"
				+ "\"arvTeamSchedule\":[{\"id\":152,\"airportCode\":\"CAN\",\"type\":\"D\",\"flightNo\":\"CZ0448\",\"acNo\":\"1122\",\"position\":\"223\",\"time\":\"2016-01-21 11:04:00\",\"teamId\":152,\"teamAlias\":\"测试3\",\"publishTime\":\"2016-04-13 14:19:51\",\"date\":\"2016-01-21\",\"publisherNo\":\"tedst\"},{\"id\":153,\"airportCode\":\"CAN\",\"type\":\"D\",\"flightNo\":\"CZ0448\",\"acNo\":\"1122\",\"position\":\"223\",\"time\":\"2016-01-21 11:04:00\",\"teamId\":152,\"teamAlias\":\"测试3\",\"publishTime\":\"2016-04-13 14:19:45\",\"date\":\"2016-01-21\",\"publisherNo\":\"tedst\"},{\"id\":154,\"airportCode\":\"CAN\",\"type\":\"D\",\"flightNo\":\"CZ0448\",\"acNo\":\"1122\",\"position\":\"223\",\"time\":\"2016-01-21 11:04:00\",\"teamId\":152,\"teamAlias\":\"测试3\",\"publishTime\":\"2016-04-13 14:27:15\",\"date\":\"2016-01-21\",\"publisherNo\":\"tedst\"}]"
				+ "}}";
		ObjectMapper mapper = new ObjectMapper();
		CoccBaseInPortResponse coccBaseResponse = (CoccBaseInPortResponse) JsonUtil
				.getFromJsonString(returnResponse, CoccBaseInPortResponse.class);

		if ("true".equals(coccBaseResponse.getSuccess())) {
			ArrayList addTaskList = null;
			ArrayList delTaskList = null;

			addTaskList = coccBaseResponse.getReturnObject().getAddTaskId();
			delTaskList = coccBaseResponse.getReturnObject().getDelTaskId();

			for (int i = 0; i < coccBaseResponse.getReturnObject()
					.getArvTeamSchedule().size(); i++) {

				ArvSchedule arvSchedule = coccBaseResponse.getReturnObject()
						.getArvTeamSchedule().get(i);
				HashMap<String, String> item = new HashMap<String, String>();
				item.put("index", "" + (i + 1));
				item.put("fltNo", arvSchedule.getFlightNo());
				item.put("planNo", arvSchedule.getAcNo());
				// The raw date is stored here. Formatting happens only later, in getView.
				item.put("date", arvSchedule.getDate());
				item.put("position", arvSchedule.getPosition());
				item.put("teamId", arvSchedule.getTeamId().toString());
				dataList.add(item);
			}
			// The add and delete lists are passed through, but only flag "1" reads them.
			initView(addTaskList, delTaskList, "");
		}
	}
	//格式化
	public String formatDate(String dateString){
		 // New formatters are built on each call. Parsing and formatting both use the default time
		 // zone, so the clock digits carry over: "2016-01-21 09:05:00" gives "0905".
		 SimpleDateFormat sdf2 = new SimpleDateFormat("HHmm");
		 String s = "";
		try {
			// A full time such as "2016-01-21 11:04:00" shows as "1104". Anything else (a bare
			// date, or an "HHmm" value already formatted) fails to parse and comes back unchanged.
			Date d = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(dateString);
			 s = sdf2.format(d);
		} catch (ParseException e) {
			// On a parse failure the input is returned unchanged and only a stack trace is
			// printed.
			s = dateString;
			e.printStackTrace();
		}
		return s;
	
	}
}
