/*
 * Shows the logged-in user's duty sign-in and follow state and lets them sign in, end duty, follow
 * without duty, or cancel following. onCreate binds the views and shows the user number. Each
 * onResume posts getUserInfo.do and stores the parsed SignInStatus in a field. That field sets the
 * role caption, the spinner's region or team names, and which buttons show with which labels. The
 * two buttons turn their current label into a state code and post pdaSign.do with the user,
 * airport code and a region or team id taken from that same field. On success they update labels
 * and the spinner locally, so clicks depend on the status reply having arrived first. The static
 * httpPost posts a form on its own and is not used by the screen flow.
 */
package com.zaldara.pda.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.zaldara.pda.Global;
import com.zaldara.pda.NewCommonActivity;
import com.zaldara.pda.PdaApplication;
import com.zaldara.pda.R;
import com.zaldara.pda.activity.signIn.NewSignInRequest;
import com.zaldara.pda.activity.signIn.SignStatusRequest;
import com.zaldara.pda.common.JsonUtil;
import com.zaldara.pda.common.network.HandleNet;
import com.zaldara.pda.model.SignInRequest;
import com.zaldara.pda.model.User;
import com.zaldara.pda.model.signIn.SignInStatus;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 签到界面
 * */
public class SignInActivity extends NewCommonActivity {
	/**
	 * Bound once in initView. The status reply fills staffName, staffDepartment and ksStatus (the
	 * role), while staffNo comes from the local user.
	 */
	private TextView ksStatus,qystatus,
			staffNo,staffName,staffDepartment;
	private Spinner spinner;
	private Button btnAttention;//关注
	private Button btnSignIn;
	/**
	 * Replaced each time region or team names are loaded into the spinner, from onResume or after
	 * a successful end-duty or cancel-follow reply.
	 */
	ArrayAdapter<String> adapter;
	//当前登录用户
	User user = PdaApplication.pdaApp.user;
	/**
	 * Last status parsed from getUserInfo.do. It is null until onResume's reply arrives, and both
	 * click handlers read its role, state, selection and lists to build their requests.
	 */
	SignInStatus signInStatus=null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sign_in);
		setMyTitle(R.string.Sign_in);
		// initView must run before initData and onResume, since both write to the views it looks
		// up.
		initView();
		initData();
	}

	/**
	 * 初始化界面数据
	 */
	private void initData() {
		// Only the user number comes from the locally held user; name, department and role wait
		// for the server reply.
		staffNo.setText(user.getUserID());


	}




	/**
	 * 当前页面的初始化接口方法
	 * 在方法体里面进行网络数据获取、请求操作
	 * */
	@Override
	public void onResume() {
		super.onResume();
		// The status query runs again on every resume, so coming back to the screen refreshes the
		// buttons and spinner from the server's current state.
		pushAndStartHandle(new HandleNet() {

			@Override
			public void request() {

				// This local shares its name with the activity field but is a request object; the
				// field is only assigned in responseSuccess below.
				SignStatusRequest signInStatus = new SignStatusRequest();
				signInStatus.setUrl("getUserInfo.do");
				List lis=new ArrayList();
				// Parameters are plain "key=value" strings, so a user ID of 100001 gives
				// "userno=100001".
				lis.add("userno="+PdaApplication.pdaApp.user.getUserID());
				signInStatus.setListRequestPara(lis);
				signInStatus.build(SignInActivity.this);
				SignInActivity.this.post(Global.CARGO_API_WEB_TRANS_FER_RESQUEST_BY_FOR_M, signInStatus);
			}

			@Override
			public void responseSuccess(int resCode, JSONObject response, String result, int handle, Object object) {
				super.responseSuccess(resCode, response, result, handle, object);

				try {
					// The "data" member holds a JSON string that is parsed into SignInStatus. A
					// missing "data" key is what reaches the JSONException handler.
					signInStatus = JsonUtil.getFromJsonString(response.getString("data"), SignInStatus.class);
					// success is compared as text, so only the exact string "false" shows the
					// server's exception message; any other value goes on to read returnObject.
					if("false".equals(signInStatus.getSuccess())){
						showToast(signInStatus.getExceptionMessage());
					}
					else if(signInStatus.getReturnObject()!=null){
						// The caption uses contains, so variants such as "国内班长" also set it to
						// "班组", and "国际区域队长" sets "区域". Roles matching neither keep the layout's
						// caption.
						if(signInStatus.getReturnObject().getRole().contains("班长")){
							TextView areaName = (TextView)findViewById(R.id.tvEare);
							areaName.setText("班组");
						}
						else if(signInStatus.getReturnObject().getRole().contains("区域队长")){
							TextView areaName = (TextView)findViewById(R.id.tvEare);
							areaName.setText("区域");
						}

						// status is read once here and drives the button layout further down; the
						// spinner branches re-read the same state.
						String status=signInStatus.getReturnObject().getState();
						staffName.setText(signInStatus.getReturnObject().getUserName());
						staffDepartment.setText(signInStatus.getReturnObject().getDepartment());
						ksStatus.setText(signInStatus.getReturnObject().getRole());

						// Exact role matches choose the spinner source: the three region-captain
						// roles list regions, the three team-leader roles list teams, and any
						// other role hides the spinner.
						if("国内区域队长".equals(signInStatus.getReturnObject().getRole())||
								"国际区域队长".equals(signInStatus.getReturnObject().getRole())||
								"区域队长".equals(signInStatus.getReturnObject().getRole())){
							List nameList=new ArrayList();
							// For state "1" or "2" the spinner holds only the already selected
							// region, or nothing when none is set; any other state lists every
							// region. For example, state "3" with regions A and B gives a two-item
							// spinner.
							if("1".equalsIgnoreCase(signInStatus.getReturnObject().getState())||"2".equalsIgnoreCase(signInStatus.getReturnObject().getState())){
								if(signInStatus.getReturnObject().getRegionSelected()!=null){
									nameList.add(signInStatus.getReturnObject().getRegionSelected().getName());
								}
							}
							else {
								for(int i=0;i<signInStatus.getReturnObject().getRegionList().size();i++){
									nameList.add(signInStatus.getReturnObject().getRegionList().get(i).getName());
								}
							}
							// Copies the raw list into a String array for ArrayAdapter, calling
							// toString on each name.
							String[] m=new String[nameList.size()];
							for(int j=0;j<m.length;j++){
								m[j]=nameList.get(j).toString();
							}
							adapter = new ArrayAdapter<String>(SignInActivity.this, android.R.layout.simple_spinner_item, m);

							// 设置下拉列表的风格
							adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
							// 将adapter添加到spinner中
							spinner.setAdapter(adapter);
							spinner.setVisibility(View.VISIBLE);
						}
						else if("国内班长".equals(signInStatus.getReturnObject().getRole())||
								"国际班长".equals(signInStatus.getReturnObject().getRole())||
								"班长".equals(signInStatus.getReturnObject().getRole())){
							// Same rule as the region branch, using teamSelected and teamList.
							List nameList=new ArrayList();
							if("1".equalsIgnoreCase(signInStatus.getReturnObject().getState())||"2".equalsIgnoreCase(signInStatus.getReturnObject().getState())){
								if(signInStatus.getReturnObject().getTeamSelected()!=null){
									nameList.add(signInStatus.getReturnObject().getTeamSelected().getName());
								}
							}
							else {
								for(int i=0;i<signInStatus.getReturnObject().getTeamList().size();i++){
									nameList.add(signInStatus.getReturnObject().getTeamList().get(i).getName());
								}
							}
							String[] m=new String[nameList.size()];
							for(int j=0;j<m.length;j++){
								m[j]=nameList.get(j).toString();
							}

							ArrayAdapter<String> adapter = new ArrayAdapter<String>(SignInActivity.this, android.R.layout.simple_spinner_item, m);
							// 设置下拉列表的风格
							adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
							// 将adapter添加到spinner中
							spinner.setAdapter(adapter);
							spinner.setVisibility(View.VISIBLE);
						}
						else {
							// Roles outside both groups get no spinner, and the click handlers
							// then send neither regionId nor teamId.
							spinner.setVisibility(View.GONE);
						}

						// Button layout follows status. "1" shows only the sign-in button,
						// labelled to end duty. "2" shows only the attention button, labelled to
						// cancel. "3" shows both with the sign-in label and leaves the attention
						// label as it was. Any other value resets both labels and shows both.
						if("1".equals(status)){
							btnSignIn.setText("值班结束");
							btnSignIn.setVisibility(View.VISIBLE);
							btnAttention.setVisibility(View.GONE);
						}else if("2".equals(status)){
							btnAttention.setText("取消关注");
							btnAttention.setVisibility(View.VISIBLE);
							btnSignIn.setVisibility(View.GONE);
						}else if("3".equals(status)){
							btnSignIn.setText("值班签到");
							btnSignIn.setVisibility(View.VISIBLE);
							btnAttention.setVisibility(View.VISIBLE);
						}
						else{
							btnAttention.setText("不值班,仅关注");
							btnSignIn.setText("值班签到");
							btnAttention.setVisibility(View.VISIBLE);
							btnSignIn.setVisibility(View.VISIBLE);
						}

					}else{
						// Reached when success is not "false" but returnObject is null.
						Toast.makeText(SignInActivity.this, "数据返回有误", Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void responseError(int resCode, JSONObject response, String result, int handle, Object object) {
				// Nothing beyond the superclass call happens here, so the views keep their
				// previous contents.
				super.responseError(resCode, response, result, handle, object);


			}

		});
	}


	/**
	 * Binds the views and wires both buttons. Each handler reads its own button's text to choose
	 * the state it sends, so the labels set in onResume and in the reply handlers also act as
	 * control values.
	 */
	private void initView() {
		staffNo=(TextView)this.findViewById(R.id.staffNo);
		staffName=(TextView)this.findViewById(R.id.staffName);
		staffDepartment=(TextView)this.findViewById(R.id.staffDepartment);
		btnSignIn=(Button)this.findViewById(R.id.btnSignIn);
		btnAttention=(Button)this.findViewById(R.id.btnAttention);

		ksStatus=(TextView)this.findViewById(R.id.ksStatus);
		qystatus=(TextView)this.findViewById(R.id.qystatus);
		spinner = (Spinner)findViewById(R.id.spinner);
		/**
		 * 签到
		 */
		btnSignIn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
					// 状态查询(onResume)未成功返回前没有角色等信息，无法签到/关注
					if (signInStatus == null || signInStatus.getReturnObject() == null) {
						showToast("数据返回有误");
						return;
					}
					// The clicked label selects flag: "值班签到" sends state 1, "值班结束" sends state 3,
					// and any other label sends an empty state.
					TextView t = (TextView) v;
					final String textValue = t.getText().toString();
					final String flag;

					SignInRequest signInRequest=new SignInRequest();
					signInRequest.setDeptName(user.getDepartment());
					signInRequest.setSource("P");
					if ("值班签到".equals(textValue)) {
						flag = "1";
						signInRequest.setType("1");
					} else if ("值班结束".equals(textValue)) {
						flag ="3";
						signInRequest.setType("3");
					}else{
						flag = "";
					}
					signInRequest.setUserName(user.getUserName());
					signInRequest.setUserno(user.getUserID());
					signInRequest.setTonce(System.currentTimeMillis());

					// flag is final so the anonymous HandleNet can read it in both request and
					// responseSuccess.
					pushAndStartHandle(new HandleNet() {

						@Override
						public void request() {

							NewSignInRequest newSignInRequest = new NewSignInRequest();
							newSignInRequest.setUrl("pdaSign.do");
							List<String>requesLi=new ArrayList();
							newSignInRequest.setListRequestPara(requesLi);
							// The user number and airport code are read from
							// PdaApplication.pdaApp.user when the request is sent, not from the
							// user field captured when the activity was created.
							requesLi.add("userno="+PdaApplication.pdaApp.user.getUserID());
							requesLi.add("source=P");
							requesLi.add("state="+flag);
							requesLi.add("airportCode="+PdaApplication.pdaApp.user.getCity());
							// The id depends on role and on the last queried state. A stored
							// regionSelected or teamSelected wins; otherwise the id of the entry
							// whose name equals the spinner's selected item is used. For example,
							// state "1" with regionSelected id 7 sends regionId=7.
							if("国内区域队长".equals(signInStatus.getReturnObject().getRole())||
									"国际区域队长".equals(signInStatus.getReturnObject().getRole())||
									"区域队长".equals(signInStatus.getReturnObject().getRole())){
								if("1".equalsIgnoreCase(signInStatus.getReturnObject().getState())||"2".equalsIgnoreCase(signInStatus.getReturnObject().getState())){
									if(signInStatus.getReturnObject().getRegionSelected()!=null){
										requesLi.add("regionId="+signInStatus.getReturnObject().getRegionSelected().getId());
									}else{
										// With state 1 or 2 and no stored selection, the spinner
										// lookup runs only for flag "1", so ending duty then sends
										// no regionId.
										if("1".equalsIgnoreCase(flag)){
											if(signInStatus.getReturnObject().getRegionList()!=null&&signInStatus.getReturnObject().getRegionList().size()>0){
												for(int i=0;i<signInStatus.getReturnObject().getRegionList().size();i++){
													// Matching is by name: if several regions share the
													// selected name, each adds its own regionId entry,
													// and no match adds none.
													if(spinner.getSelectedItem()!=null&&spinner.getSelectedItem().equals(signInStatus.getReturnObject().getRegionList().get(i).getName()))
														requesLi.add("regionId="+signInStatus.getReturnObject().getRegionList().get(i).getId());
												}
											}

										}
									}
								}
								else {
									if(signInStatus.getReturnObject().getRegionList()!=null&&signInStatus.getReturnObject().getRegionList().size()>0){
										for(int i=0;i<signInStatus.getReturnObject().getRegionList().size();i++){
											if(spinner.getSelectedItem()!=null&&spinner.getSelectedItem().equals(signInStatus.getReturnObject().getRegionList().get(i).getName()))
												requesLi.add("regionId="+signInStatus.getReturnObject().getRegionList().get(i).getId());
										}
									}

								}
							}
							else if("国内班长".equals(signInStatus.getReturnObject().getRole())||
									"国际班长".equals(signInStatus.getReturnObject().getRole())||
									"班长".equals(signInStatus.getReturnObject().getRole())){
								if("1".equalsIgnoreCase(signInStatus.getReturnObject().getState())||"2".equalsIgnoreCase(signInStatus.getReturnObject().getState())){
									if(signInStatus.getReturnObject().getTeamSelected()!=null){
										requesLi.add("teamId="+signInStatus.getReturnObject().getTeamSelected().getId());
									}else{
										if("1".equalsIgnoreCase(flag)){
											if(signInStatus.getReturnObject().getTeamList()!=null&&signInStatus.getReturnObject().getTeamList().size()>0){
												for(int i=0;i<signInStatus.getReturnObject().getTeamList().size();i++){
													if(spinner.getSelectedItem()!=null&&spinner.getSelectedItem().equals(signInStatus.getReturnObject().getTeamList().get(i).getName()))
														requesLi.add("teamId="+signInStatus.getReturnObject().getTeamList().get(i).getId());
												}
											}

										}
									}
								}
								else {
									if(signInStatus.getReturnObject().getTeamList()!=null&&signInStatus.getReturnObject().getTeamList().size()>0){
										for(int i=0;i<signInStatus.getReturnObject().getTeamList().size();i++){
											if(spinner.getSelectedItem()!=null&&spinner.getSelectedItem().equals(signInStatus.getReturnObject().getTeamList().get(i).getName()))
												requesLi.add("teamId="+signInStatus.getReturnObject().getTeamList().get(i).getId());
										}
									}
								}
							}

							newSignInRequest.build(SignInActivity.this);
							SignInActivity.this.post(Global.CARGO_API_WEB_TRANS_FER_RESQUEST_BY_FOR_M, newSignInRequest);
						}

						@Override
						public void responseSuccess(int resCode, JSONObject response, String result, int handle, Object object) {
							super.responseSuccess(resCode, response, result, handle, object);

							try {
								// The reply nests a JSON string under "data". Its boolean success
								// and returnObject.msg drive the toast and the button changes.
								String dataText = response.getString("data");
								JSONObject dataJson = new JSONObject(dataText);
								boolean issuccess=dataJson.getBoolean("success");
								if(issuccess){
									// After signing in, the button switches to ending duty and
									// attention is hidden, matching the layout onResume gives
									// status "1".
									if("1".equals(flag)){
										Toast.makeText(SignInActivity.this, dataJson.getJSONObject("returnObject").getString("msg") , Toast.LENGTH_SHORT).show();
										btnSignIn.setText("值班结束");
										btnAttention.setVisibility(View.GONE);

									}else if("3".equals(flag)){

										// After ending duty, the spinner is refilled with every
										// region or team, the same choice onResume offers outside
										// states 1 and 2. m stays null for other roles, which
										// leaves the spinner unchanged.
										String[] m = null;

										if("国内区域队长".equals(signInStatus.getReturnObject().getRole())
												||"国际区域队长".equals(signInStatus.getReturnObject().getRole())
												||"区域队长".equals(signInStatus.getReturnObject().getRole()))
										{
											m  =new String[signInStatus.getReturnObject().getRegionList().size()];
											for(int j=0;j<m.length;j++){
												m[j]=(signInStatus.getReturnObject().getRegionList().get(j).getName()).toString();
											}
										}
										else if("国内班长".equals(signInStatus.getReturnObject().getRole())
												||"国际班长".equals(signInStatus.getReturnObject().getRole())
												||"班长".equals(signInStatus.getReturnObject().getRole())){
											m = new String[signInStatus.getReturnObject().getTeamList().size()];
											for(int j=0;j<m.length;j++){
												m[j]=(signInStatus.getReturnObject().getTeamList().get(j).getName()).toString();
											}
										}

										if (m != null) {
										adapter = new ArrayAdapter<String>(SignInActivity.this, android.R.layout.simple_spinner_item, m);

										// 设置下拉列表的风格
										adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
										// 将adapter添加到spinner中
										spinner.setAdapter(adapter);
										spinner.setVisibility(View.VISIBLE);
										}

										Toast.makeText(SignInActivity.this, dataJson.getJSONObject("returnObject").getString("msg") , Toast.LENGTH_SHORT).show();
										// The buttons return to the layout onResume uses for
										// status "3".
										btnSignIn.setText("值班签到");
										btnSignIn.setVisibility(View.VISIBLE);
										btnAttention.setVisibility(View.VISIBLE);
									}

								}else{
									// When success is false, the server's msg is shown and no view
									// changes.
									Toast.makeText(SignInActivity.this, dataJson.getJSONObject("returnObject").getString("msg") , Toast.LENGTH_SHORT).show();
								}
							} catch (Exception e) {
								e.printStackTrace();
								Toast.makeText(SignInActivity.this, "签到失败", Toast.LENGTH_SHORT).show();
							}
						}


						@Override
						public void responseError(int resCode, JSONObject response, String result, int handle, Object object) {
							super.responseError(resCode, response, result, handle, object);

						}

					});


			}
		});

		/**
		 * 关注
		 */
		btnAttention.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
					// 状态查询(onResume)未成功返回前没有角色等信息，无法签到/关注
					if (signInStatus == null || signInStatus.getReturnObject() == null) {
						showToast("数据返回有误");
						return;
					}
					// Attention labels map to flags: "不值班,仅关注" sends state 2, "取消关注" sends state
					// 3, and anything else sends an empty state.
					TextView t = (TextView) v;
					final String textValue = t.getText().toString();
					final String flag;
					SignInRequest signInRequest=new SignInRequest();
					signInRequest.setDeptName(user.getDepartment());
					signInRequest.setSource("P");
					if ("不值班,仅关注".equals(textValue)) {
						flag ="2";
						signInRequest.setType("2");
					} else if ("取消关注".equals(textValue)) {
						flag ="3";
						signInRequest.setType("3");
					}
					else{
						flag = "";
					}
					signInRequest.setUserName(user.getUserName());
					signInRequest.setUserno(user.getUserID());
					signInRequest.setTonce(System.currentTimeMillis());
					pushAndStartHandle(new HandleNet() {

						@Override
						public void request() {

							NewSignInRequest newSignInRequest = new NewSignInRequest();
							newSignInRequest.setUrl("pdaSign.do");
							List<String>requesLi=new ArrayList();
							newSignInRequest.setListRequestPara(requesLi);
							requesLi.add("userno="+PdaApplication.pdaApp.user.getUserID());
							requesLi.add("source=P");
							requesLi.add("state="+flag);
							requesLi.add("airportCode="+PdaApplication.pdaApp.user.getCity());
							if("国内区域队长".equals(signInStatus.getReturnObject().getRole())||
									"国际区域队长".equals(signInStatus.getReturnObject().getRole())||
									"区域队长".equals(signInStatus.getReturnObject().getRole())){
								// Unlike the sign-in handler, the spinner lookup for state 1 or 2
								// without a stored selection runs whatever the flag is.
								if("1".equalsIgnoreCase(signInStatus.getReturnObject().getState())||"2".equalsIgnoreCase(signInStatus.getReturnObject().getState())){
									if(signInStatus.getReturnObject().getRegionSelected()!=null){
										requesLi.add("regionId="+signInStatus.getReturnObject().getRegionSelected().getId());
									}else{
										if(signInStatus.getReturnObject().getRegionList()!=null&&signInStatus.getReturnObject().getRegionList().size()>0){
											for(int i=0;i<signInStatus.getReturnObject().getRegionList().size();i++){
												if(spinner.getSelectedItem()!=null&&spinner.getSelectedItem().equals(signInStatus.getReturnObject().getRegionList().get(i).getName()))
													requesLi.add("regionId="+signInStatus.getReturnObject().getRegionList().get(i).getId());
											}
										}
									}
								}
								else {
									if(signInStatus.getReturnObject().getRegionList()!=null&&signInStatus.getReturnObject().getRegionList().size()>0){
										for(int i=0;i<signInStatus.getReturnObject().getRegionList().size();i++){
											if(spinner.getSelectedItem()!=null&&spinner.getSelectedItem().equals(signInStatus.getReturnObject().getRegionList().get(i).getName()))
												requesLi.add("regionId="+signInStatus.getReturnObject().getRegionList().get(i).getId());
										}
									}

								}
							}
							else if("国内班长".equals(signInStatus.getReturnObject().getRole())||
									"国际班长".equals(signInStatus.getReturnObject().getRole())||
									"班长".equals(signInStatus.getReturnObject().getRole())){
								if("1".equalsIgnoreCase(signInStatus.getReturnObject().getState())||"2".equalsIgnoreCase(signInStatus.getReturnObject().getState())){
									if(signInStatus.getReturnObject().getTeamSelected()!=null){
										requesLi.add("teamId="+signInStatus.getReturnObject().getTeamSelected().getId());
									}else{
										if(signInStatus.getReturnObject().getTeamList()!=null&&signInStatus.getReturnObject().getTeamList().size()>0){
											for(int i=0;i<signInStatus.getReturnObject().getTeamList().size();i++){
												if(spinner.getSelectedItem()!=null&&spinner.getSelectedItem().equals(signInStatus.getReturnObject().getTeamList().get(i).getName()))
													requesLi.add("teamId="+signInStatus.getReturnObject().getTeamList().get(i).getId());
											}
										}
									}
								}
								else {
									if(signInStatus.getReturnObject().getTeamList()!=null&&signInStatus.getReturnObject().getTeamList().size()>0){
										for(int i=0;i<signInStatus.getReturnObject().getTeamList().size();i++){
											if(spinner.getSelectedItem()!=null&&spinner.getSelectedItem().equals(signInStatus.getReturnObject().getTeamList().get(i).getName()))
												requesLi.add("teamId="+signInStatus.getReturnObject().getTeamList().get(i).getId());
										}
									}
								}
							}

							newSignInRequest.build(SignInActivity.this);
							SignInActivity.this.post(Global.CARGO_API_WEB_TRANS_FER_RESQUEST_BY_FOR_M, newSignInRequest);
						}

						@Override
						public void responseSuccess(int resCode, JSONObject response, String result, int handle, Object object) {
							super.responseSuccess(resCode, response, result, handle, object);

							try {
								String dataText = response.getString("data");
								JSONObject dataJson = new JSONObject(dataText);
								boolean issuccess=dataJson.getBoolean("success");
								if(issuccess){
									// Cancelling attention refills the spinner with all regions or
									// teams, resets the attention label and shows both buttons.
									if("3".equals(flag)){
										String[] m = null;
										if("国内区域队长".equals(signInStatus.getReturnObject().getRole())
												||"国际区域队长".equals(signInStatus.getReturnObject().getRole())
												||"区域队长".equals(signInStatus.getReturnObject().getRole()))
										{
											m  =new String[signInStatus.getReturnObject().getRegionList().size()];
											for(int j=0;j<m.length;j++){
												m[j]=(signInStatus.getReturnObject().getRegionList().get(j).getName()).toString();
											}
										}
										else if("国内班长".equals(signInStatus.getReturnObject().getRole())
												||"国际班长".equals(signInStatus.getReturnObject().getRole())
												||"班长".equals(signInStatus.getReturnObject().getRole())){
											m = new String[signInStatus.getReturnObject().getTeamList().size()];
											for(int j=0;j<m.length;j++){
												m[j]=(signInStatus.getReturnObject().getTeamList().get(j).getName()).toString();
											}
										}
										if (m != null) {
										adapter = new ArrayAdapter<String>(SignInActivity.this, android.R.layout.simple_spinner_item, m);
										// 设置下拉列表的风格
										adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
										// 将adapter添加到spinner中
										spinner.setAdapter(adapter);
										spinner.setVisibility(View.VISIBLE);
										}

										Toast.makeText(SignInActivity.this, dataJson.getJSONObject("returnObject").getString("msg") , Toast.LENGTH_LONG).show();
										btnAttention.setText("不值班,仅关注");
										btnSignIn.setVisibility(View.VISIBLE);
										btnAttention.setVisibility(View.VISIBLE);

									}else if("2".equals(flag)){
										Toast.makeText(SignInActivity.this, dataJson.getJSONObject("returnObject").getString("msg") , Toast.LENGTH_LONG).show();
										btnAttention.setText("取消关注");
										btnSignIn.setVisibility(View.GONE);

									}


								}else{
									Toast.makeText(SignInActivity.this, dataJson.getJSONObject("returnObject").getString("msg") , Toast.LENGTH_SHORT).show();
								}
							} catch (JSONException e) {
								Toast.makeText(SignInActivity.this, "关注失败", Toast.LENGTH_LONG).show();
								e.printStackTrace();
							}
						}


						@Override
						public void responseError(int resCode, JSONObject response, String result, int handle, Object object) {
							super.responseError(resCode, response, result, handle, object);
							// Unlike the sign-in handler, a network error here shows the attention
							// failure toast.
							Toast.makeText(SignInActivity.this, "关注失败", Toast.LENGTH_LONG).show();
						}

					});


			}
		});
	}

	/**
	 * Sends a form-encoded POST to url. The form fields are fixed values, and jsonParam only
	 * decides whether a body is attached at all.
	 */
	public static JSONObject httpPost(String url, String jsonParam, boolean noNeedResponse){
		//post请求返回结果
		DefaultHttpClient httpClient = new DefaultHttpClient();
		JSONObject jsonResult = null;
		HttpPost method = new HttpPost(url);

		try {
			if (null != jsonParam) {
				List <NameValuePair> params = new ArrayList <NameValuePair>();
				params.add(new BasicNameValuePair("deptName", "收运"));
				params.add(new BasicNameValuePair("source", "P"));
				params.add(new BasicNameValuePair("type", "1"));
				params.add(new BasicNameValuePair("userName", "测试用户"));
				params.add(new BasicNameValuePair("userno", "100001"));
				// Form fields are URL-encoded as UTF-8.
				method.setEntity(new UrlEncodedFormEntity(params, "utf-8"));
			}
			HttpResponse result = httpClient.execute(method);

			// Only a 200 status reads the body; the text read is not kept, and jsonResult is only
			// ever assigned null in this method.
			if(result.getStatusLine().getStatusCode() == 200){
				try {
					EntityUtils.toString(result.getEntity());
					if (noNeedResponse) {
						jsonResult = null;
					}

				} catch (Exception e) {
				}
			}
		} catch (IOException e) {
		}
		return jsonResult;

	}
}
