/*
 * Screen for reviewing the containers loaded on one flight that departs from the user's city. The
 * operator either loads a stored review from the local database by flight number and date, or
 * scans a container code or QR code to add containers. A confirmation popup then marks the review
 * correct or wrong, and the data is saved to SQLite and posted to the server. listReviewFlight,
 * one ReviewModel per destination holding its containers, is the shared state every action edits;
 * after each change TidyDataAndDisplay rebuilds listDisContainer and the adapter is refreshed.
 * Server replies come back through handleResult, routed by the request URL tag and, for merge
 * queries, by the "flag" parameter.
 */
package com.zaldara.pda.activity.review;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zaldara.pda.CommonActivity;
import com.zaldara.pda.Global;
import com.zaldara.pda.InputLowerToUpper;
import com.zaldara.pda.PdaApplication;
import com.zaldara.pda.R;
import com.zaldara.pda.activity.supplement.domain.SupplementResponse;
import com.zaldara.pda.activity.supplement.domain.SupplementResponseItem;
import com.zaldara.pda.adapter.ReviewQueryContainAdapter;
import com.zaldara.pda.adapter.ReviewQueryContainAdapterForWUH;
import com.zaldara.pda.common.ApplicationVersionUtils;
import com.zaldara.pda.common.DataCheckUtil;
import com.zaldara.pda.common.DateUtil;
import com.zaldara.pda.common.DeviceUtil;
import com.zaldara.pda.common.DialogUtil;
import com.zaldara.pda.common.DoubleUtil;
import com.zaldara.pda.common.HttpUtil;
import com.zaldara.pda.common.JsonUtil;
import com.zaldara.pda.common.LogUtil;
import com.zaldara.pda.common.ScanUtil;
import com.zaldara.pda.common.ToastUtils;
import com.zaldara.pda.common.qrcode.QRCodeParseUtil;
import com.zaldara.pda.database.TblCargoLoading;
import com.zaldara.pda.database.TblCargoLoadingDetail;
import com.zaldara.pda.database.base.DaoHelper;
import com.zaldara.pda.listener.OnGetFocusSelectionListener;
import com.zaldara.pda.model.CargoMergeInfo;
import com.zaldara.pda.model.Listing;
import com.zaldara.pda.model.ReviewContainerDisplayModel;
import com.zaldara.pda.model.ReviewContainerInfo;
import com.zaldara.pda.model.ReviewModel;
import com.zaldara.pda.model.ReviewModelList;
import com.zaldara.pda.model.qrcode.QRCodeParseModel;
import com.zaldara.pda.model.qrcode.QRCodePrintMode;
import com.zaldara.pda.model.scan.ScanEntity;
import com.zaldara.pda.zxingscan.activity.ScanActivityCapture;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ReviewQueryActivity extends CommonActivity {
	/**
	 * Page code that addOperInfo writes into each ReviewModel; the upload wrapper built in
	 * onActivityResult sets the same literal separately.
	 */
	private String PageNameCode = "RC002";
	EditText flightNoEt;
	EditText flightDateEt;
	TextView reviewStatusTv;
	TextView containNumTv;
	TextView containTotalWeightTv;
	ListView lvWithContain;
	private Button queryReviewBt;
	private Button scanBt, reviewVerifyBt, clearBt;
	ReviewQueryContainAdapter adapter;
	private Listing listingData;
	/**
	 * Dialog builder shared by the add and edit dialogs, each of which creates a new one.
	 * handleResult shows this builder when a "tiaoma" merge query returns, so at that point it
	 * must belong to the add-container dialog that sent the query.
	 */
	AlertDialog.Builder builder =null;
    /**
     * Set in doScran from the QR code's waybill details for some container codes, and cleared in
     * GetMergeLastContainerInfo for codes in Global.XNRQS.
     */
    String cargoid = null;
    
	/**
	 * Review data grouped by destination; after addReviewModel runs, the group it added to is at
	 * index 0. The status checks for deleting and confirming, and the flight keys used when
	 * saving, are read from index 0 only.
	 */
	List<ReviewModel> listReviewFlight;
	/**
	 * Flattened list rows produced by TidyDataAndDisplay. Its positions match the ListView
	 * positions, which is why the long-click handler indexes it directly. It is replaced, not
	 * edited, after every change to listReviewFlight.
	 */
	List<ReviewContainerDisplayModel> listDisContainer;
	/**
	 * Also drives the status label in TidyDataAndDisplay and decides whether doScran may add
	 * scanned containers. The query methods set it to the status of the last stored row read, and
	 * InitUI resets it to 0.
	 */
	private int reviewStatus = 0;// 复核状态 0,未复核;1-复核正确;2-复核有误

	/**
	 * Form of the add-container dialog. handleResult reads its fields when a "tiaoma" query
	 * returns, so addContainerPopShow must inflate it before that request is sent.
	 */
	TableLayout addContainerForm;

	/**
	 * Builds the screen in a fixed order: setView finds every view and calls InitUI, which needs
	 * them, and only then does setListener attach handlers to those same views.
	 */
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.review_query);
		// The share-cabin column title is shown only for the "WUH" city. The same city test picks
		// the adapter in InitUI and the row constructor in TidyDataAndDisplay, so all three must
		// agree.
		if(!PdaApplication.pdaApp.user.getCity().equalsIgnoreCase("WUH")){
			findViewById(R.id.tv_title_shareCabin).setVisibility(View.GONE);
		}
		initTitleBar();
		setView();
		setListener();
	}

	private void setView() {
		flightNoEt = (EditText) findViewById(R.id.et_flight_no);
		flightDateEt = (EditText) findViewById(R.id.et_flight_date);

		reviewStatusTv = (TextView) findViewById(R.id.tv_review_status);
		containNumTv = (TextView) findViewById(R.id.tv_contain_num);
		containTotalWeightTv = (TextView) findViewById(R.id.tv_contain_total_weight);

		lvWithContain = (ListView) findViewById(R.id.lvWithContain);

		queryReviewBt = (Button) findViewById(R.id.queryReviewBt);
		scanBt = (Button) findViewById(R.id.scanBt);
		reviewVerifyBt = (Button) findViewById(R.id.reviewVerifyBt);
		clearBt = (Button) findViewById(R.id.clearBt);

		setMyTitle(R.string.title_activity_review_query);// 设置标题

		InitUI();
	}

	/**
	 * The buttons and the date field are routed to this activity's onClick; the date field opens a
	 * picker instead of taking typed input.
	 */
	private void setListener() {
		queryReviewBt.setOnClickListener(this);
		scanBt.setOnClickListener(this);
		reviewVerifyBt.setOnClickListener(this);
		clearBt.setOnClickListener(this);
		flightDateEt.setOnClickListener(this);

		// 设置EditText获取焦点时全选
		flightNoEt.setOnFocusChangeListener(new OnGetFocusSelectionListener());

		// 列表长按事件
		lvWithContain
				.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

					// Long-press on a container row. When the review is in the wrong state (2), an
					// online device asks whether to delete the container, and an offline device
					// opens the edit dialog for it instead. Returning false leaves the press
					// unhandled.
					@Override
					public boolean onItemLongClick(AdapterView<?> parent,
							View view, int position, long id) {
						final ReviewContainerDisplayModel model = listDisContainer
								.get(position);
						// TidyDataAndDisplay builds header and description rows with an empty
						// uuid, so only real container rows can be deleted or edited.
						if (model.getUuid().equals("")) {
							Toast.makeText(getApplicationContext(), "该行是特殊行，无法删除",
									Toast.LENGTH_LONG).show();
							return false;
						}

						// A visible container row means at least one group exists, so index 0 is
						// present here.
						if (listReviewFlight.get(0).getReviewStatus() != 2) {// 复核非有误状态,不可删除
							showMiddleToast(getString(R.string.not_review_wrong_status));
							return false;
						}
						// Offline, the matching container is edited rather than removed;
						// showOffLineDialog is called once for each detail whose uuid matches the
						// row.
						if (!HttpUtil.isNetworkAvailable(ReviewQueryActivity.this)) {
							Iterator<ReviewModel> iterator;
							Iterator<ReviewContainerInfo> iter_s;
							ReviewContainerInfo s;
							ReviewModel entity;
							for (iterator = listReviewFlight.iterator(); iterator
									.hasNext();) {
								entity = iterator.next();
								for (iter_s = entity.getDetails().iterator(); iter_s
										.hasNext();) {
									s = iter_s.next();
									if (model.getUuid().equals(s.getUuid())) {
										showOffLineDialog(model);
									}
								}
							}
						} else {
							// The deletion happens only in the confirm callback; the handler
							// itself returns at once.
							DialogUtil
									.showSimpleConfirmDialog(
											ReviewQueryActivity.this,
											"是否删除容器" + model.getContainerCode()
													+ "?",
											new DialogInterface.OnClickListener() {
												@Override
												public void onClick(
														DialogInterface dialogInterface,
														int which) {
													Iterator<ReviewModel> iterator;
													Iterator<ReviewContainerInfo> iter_s;
													ReviewContainerInfo s;
													ReviewModel entity;
													for (iterator = listReviewFlight
															.iterator(); iterator
															.hasNext();) {
														entity = iterator
																.next();
														for (iter_s = entity
																.getDetails()
																.iterator(); iter_s
																.hasNext();) {
															s = iter_s.next();
															if (model.getUuid()
																	.equals(s.getUuid())) {
																// Removing through the iterator lets the detail list
																// shrink while it is being walked. A group left with
																// no containers stays in listReviewFlight but gets
																// no header row in the display.
																iter_s.remove();
															}
														}
													}
													// The display list and labels are rebuilt from the
													// edited data before the adapter is told to redraw.
													listDisContainer = TidyDataAndDisplay(listReviewFlight);
													adapter.setContainInfos(listDisContainer);
													adapter.notifyDataSetChanged();
												}
											}, null);
						}

						// Returning true consumes the press, so no ordinary item click follows.
						return true;
					}
				});
	}

	/**
	 * Resets the screen to its empty state: the default flight number prefix with the cursor at
	 * its end, today's date, status 0, no review data, and a new adapter chosen by city. Both the
	 * clear button and a successful upload call it.
	 */
	private void InitUI() {
		flightNoEt.setTransformationMethod(new InputLowerToUpper());
		flightNoEt.setError(null);
		// addContainerPopShow treats this prefix on its own as "no flight number".
		flightNoEt.setText("CZ");
		setFocus(flightNoEt);
		flightNoEt.setSelection(flightNoEt.length());

		flightDateEt.setError(null);
		DateUtil.initCurrentDate(getResources().getString(R.string.date_format),
				flightDateEt);

		reviewStatus = 0;
		reviewStatusTv.setText("");

		containNumTv.setText("0");
		containTotalWeightTv.setText("0");

		// A new list is assigned rather than the old one cleared; the adapter created below
		// receives the display rows built from it.
		listReviewFlight = new ArrayList<ReviewModel>();
		// On an empty list this yields no rows and also rewrites the labels, so the weight label
		// ends up as "0.00" rather than the "0" set above.
		listDisContainer = TidyDataAndDisplay(listReviewFlight);
		if (PdaApplication.pdaApp.user.getCity().equalsIgnoreCase("WUH")) {
			adapter = new ReviewQueryContainAdapterForWUH(ReviewQueryActivity.this,
					listDisContainer);
		} else {
			adapter = new ReviewQueryContainAdapter(ReviewQueryActivity.this,
					listDisContainer);
		}
		lvWithContain.setAdapter(adapter);
		
	}

	/**
	 * Handles three returns: the date picker, the review confirmation popup and the camera
	 * scanner.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case Global.REQUEST_CODE_DATE_PICKER:// 日期选择返回
			if (resultCode == Activity.RESULT_OK) {
				parseDatePicker(data, flightDateEt);

			}
			break;

		case Global.POP_REVIEW_VERIFY:
			switch (resultCode) {
			// The popup returns REVIEW_CORRECT or REVIEW_WRONG. Every group is
			// stamped with operator info and the new status, and the data is saved locally before
			// the upload. If the local save fails, nothing is sent.
			case Global.REVIEW_CORRECT:// 复核正确
				for (ReviewModel r : listReviewFlight) {
					addOperInfo(r, "001");// ButtonName=001，复核确认按钮
					r.setReviewStatus(1);
				}

				// SaveReviewInfoToSqlite first deletes any stored rows for the same flight, so
				// repeated confirmations keep only one stored copy per flight.
				boolean isSuccess = SaveReviewInfoToSqlite(listReviewFlight);
				if (!isSuccess) {
					showMiddleToast("保存离线数据失败");
				} else {
					showMiddleToast("复核正确,数据正在上传");
					// All destination groups travel in one ReviewModelList. The URL is also passed
					// as the second argument to post, and handleResult recognises the reply by a
					// tag equal to that URL.
					ReviewModelList model = new ReviewModelList();
					model.setDetails(listReviewFlight);
					model.build(getApplicationContext());
					model.setPageName("RC002");
					model.setButtonName("001");// 复核页面-保存
					post(Global.CARGO_LOADING_URL, Global.CARGO_LOADING_URL,
							model, false, getString(R.string.please_wait),
							model.getTonce());
				}

				break;
			case Global.REVIEW_WRONG:// 复核有误
				for (ReviewModel r : listReviewFlight) {
					addOperInfo(r, "001");// ButtonName=001，复核确认按钮
					// This branch matches the correct branch except for status 2 and the toast
					// text.
					r.setReviewStatus(2);
				}

				boolean isSuccess2 = SaveReviewInfoToSqlite(listReviewFlight);
				if (!isSuccess2) {
					showMiddleToast("保存离线数据失败");
				} else {
					showMiddleToast("复核有误,数据正在上传");
					ReviewModelList model2 = new ReviewModelList();
					model2.setDetails(listReviewFlight);
					model2.build(getApplicationContext());
					model2.setPageName("RC002");
					model2.setButtonName("001");// 复核页面-保存
					post(Global.CARGO_LOADING_URL, Global.CARGO_LOADING_URL,
							model2, false, getString(R.string.please_wait),
							model2.getTonce());
				}

				break;

			default:
				break;
			}
			break;
		case Global.REQUEST_CODE_SCAN:
			if (resultCode == Activity.RESULT_OK) {
				// The scanner returns its text under "scan_result". Errors from parsing or
				// handling it are logged and shown as a toast instead of being thrown.
				final Bundle extras = data.getExtras();
				try {
					String scanData = extras.getString("scan_result");
					ScanEntity scanEntity = ScanUtil.getScanEntity(scanData);
					doScran(scanEntity);
				} catch (Exception e) {
					LogUtil.e("ReviewScanErr", "复核扫描失败:" + e.toString());
					showMiddleToast("扫描失败:" + e.getMessage());
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Routes server replies by tag. Any non-200 code shows the error and returns, so the branches
	 * below only ever see code 200.
	 */
	@Override
	protected void handleResult(int code, JSONObject response, String tag,
			int pos, Object data) {

		super.handleResult(code, response, tag, pos, data);
		if (code != 200) {

			showErrorMsg(code, response == null ? "" : response.toString());
			return;
		}
		// Only the first supplement item is used. It is turned into a QR print model whose text is
		// parsed again and handled as if it had been scanned.
		if (tag.equals(Global.SUPPLEMENT_PRINT_URL)) {
			SupplementResponse supplementResponse = JsonUtil.getFromJsonString(
					response.toString(), SupplementResponse.class);
			List<SupplementResponseItem> suItem = supplementResponse.getData();
			if (suItem.size() > 0) {
				QRCodePrintMode qModel = preparePrintInfo(suItem.get(0));
				ScanEntity scanEntity = ScanUtil.getScanEntity(qModel
						.toString());
				handleScanEvent(scanEntity);
			} else {
				ToastUtils.showToastMessage(getApplicationContext(), "没有数据");
			}
		}else  if (tag.equals(Global.CARGO_LOADING_URL)) {// 保存数据
			
			if(code==200){
	            
	            int result;
				try{
					// A reply without an integer "result" stops here and leaves the copy saved
					// before the upload as it is.
					result = response.getInt("result");
				}catch(JSONException e){
					showMiddleToast("唐翼返回数据有误:"+e.getMessage());
    				e.printStackTrace();
    				return;
				}
				

	            // On result 1 the data is saved once more, replacing the rows stored before the
	            // upload, and the screen is cleared. Any other result shows the server's reply as
	            // an error.
	            if(code==200 && result==1){//保存成功
	            	boolean isSuccess = SaveReviewInfoToSqlite(listReviewFlight);
					if (!isSuccess) {
						showMiddleToast("保存离线数据失败");
					} else {
						// The toast text follows the status of group 0, which onActivityResult set
						// on every group.
						showMiddleToast(listReviewFlight.get(0).getReviewStatus() == 2 ? "复核有误,数据已上传" : "复核正确,数据已上传");
						InitUI();// 清除UI
					}
	            }else{
	            	LogUtil.d("返回错误","parseJson is fail , return json"+response.toString());
	            	showErrorMsg(code,response.toString());
	            }
				
			}
		
		}else  if (tag.equals(Global.QUERY_TRANS_MERGE_WITH_TARGEID_URL)) {// 查询合并器同时传targetid
			// data is the parameter map that was passed to get(). Its "flag" tells which path sent
			// the query: "tiaoma" fills the add-container dialog, while other values, such as
			// doScran's "guapai", add the container directly.
			Map<String,String> requestParams = (HashMap<String, String>) data;
			//查询合并器
			if (200 == code) {// 请求成功
				int result = 0;
				try {
					result = response.getInt("result");// 返回字段判断

				} catch (JSONException e1) {
					showMiddleToast("唐翼返回数据有误:" + e1.getMessage());
					// When the result field cannot be read, a "tiaoma" query falls back to manual
					// entry in the dialog, and any other query adds the container from the scanned
					// values kept in listingData.
					if ("tiaoma".equals(requestParams.get("flag"))) {
						AutoCompleteTextView flightDestActv = (AutoCompleteTextView) addContainerForm
								.findViewById(R.id.flightDestEt);
						EditText weightEt = (EditText) addContainerForm
								.findViewById(R.id.weightEt);
						Spinner gradeSpinner = (Spinner) addContainerForm
								.findViewById(R.id.gradeSpinner);
						Spinner cargoOrMailSpinner = (Spinner) addContainerForm
								.findViewById(R.id.cargoOrMailSpinner);
						cargoOrMailSpinner.setClickable(true);
						gradeSpinner.setClickable(true);
						weightEt.setFocusable(true);
						List<String> cargoOrMailSpinnerData = new ArrayList<String>();
						cargoOrMailSpinnerData.add("货物");
						cargoOrMailSpinnerData.add("邮件");
						
						// The spinner gets only two options, so mixed position 2 cannot be picked
						// when no server data is available.
						ArrayAdapter<String> adapter = new ArrayAdapter<String>(
								this, android.R.layout.simple_spinner_item,
								cargoOrMailSpinnerData);
						cargoOrMailSpinner.setAdapter(adapter);
						builder.show();
					} else {
						// A container that matches an existing one in code, weights, grade and
						// destination is added only after the operator confirms the repeat scan.
						if (isSameData(listingData.getFlightNo(),
								listingData.getFlightDate(),
								listingData.getContainerCode(),
								listingData.getFlightWeight(),
								listingData.getGrade(),
								listingData.getFlightDest(),
								listingData.getCargoWeight(),
								listingData.getMailWeight())) {
							DialogUtil.showSimpleConfirmDialog(ReviewQueryActivity.this,
									"是否重复扫描,确认添加数据?",new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											// listingData holds the values doScran read from the
											// last QR code.
											addReviewModel(
													listingData.getContainerCode(),
													listingData.getFlightWeight(),
													listingData.getGrade(),
													listingData.getFlightDest(),
													Double.parseDouble(listingData.getCargoWeight()),
													Double.parseDouble(listingData.getMailWeight()),listingData.getShareCabin());
											listDisContainer = TidyDataAndDisplay(listReviewFlight);
											adapter.setContainInfos(listDisContainer);
											adapter.notifyDataSetChanged();;
										}
									},null);
						
								} else {
									addReviewModel(
											listingData.getContainerCode(),
											listingData.getFlightWeight(),
											listingData.getGrade(),
											listingData.getFlightDest(),
											Double.parseDouble(listingData.getCargoWeight()),
											Double.parseDouble(listingData.getMailWeight()),listingData.getShareCabin());
									listDisContainer = TidyDataAndDisplay(listReviewFlight);
									adapter.setContainInfos(listDisContainer);
									adapter.notifyDataSetChanged();
								}
					}
					e1.printStackTrace();
					return;
				}

				// With result 1 the "data" object is required; if it is missing, the same fallback
				// as above runs.
				if (code == 200 && result == 1) {// 查询成功
					JSONObject responseJsonObject = null;
					try {
						 responseJsonObject = response.getJSONObject("data");
					} catch (JSONException e) {
						if ("tiaoma".equals(requestParams.get("flag"))) {
							AutoCompleteTextView flightDestActv = (AutoCompleteTextView) addContainerForm
									.findViewById(R.id.flightDestEt);
							EditText weightEt = (EditText) addContainerForm
									.findViewById(R.id.weightEt);
							Spinner gradeSpinner = (Spinner) addContainerForm
									.findViewById(R.id.gradeSpinner);
							Spinner cargoOrMailSpinner = (Spinner) addContainerForm
									.findViewById(R.id.cargoOrMailSpinner);
							cargoOrMailSpinner.setClickable(true);
							gradeSpinner.setClickable(true);
							weightEt.setFocusable(true);
							List<String> cargoOrMailSpinnerData = new ArrayList<String>();
							cargoOrMailSpinnerData.add("货物");
							cargoOrMailSpinnerData.add("邮件");
							
							ArrayAdapter<String> adapter = new ArrayAdapter<String>(
									this, android.R.layout.simple_spinner_item,
									cargoOrMailSpinnerData);
							cargoOrMailSpinner.setAdapter(adapter);
							builder.show();
						} else {
							if (isSameData(listingData.getFlightNo(),
									listingData.getFlightDate(),
									listingData.getContainerCode(),
									listingData.getFlightWeight(),
									listingData.getGrade(),
									listingData.getFlightDest(),
									listingData.getCargoWeight(),
									listingData.getMailWeight())) {
								DialogUtil.showSimpleConfirmDialog(ReviewQueryActivity.this,
										"是否重复扫描,确认添加数据?",new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												addReviewModel(
														listingData.getContainerCode(),
														listingData.getFlightWeight(),
														listingData.getGrade(),
														listingData.getFlightDest(),
														Double.parseDouble(listingData.getCargoWeight()),
														Double.parseDouble(listingData.getMailWeight()),listingData.getShareCabin());
												listDisContainer = TidyDataAndDisplay(listReviewFlight);
												adapter.setContainInfos(listDisContainer);
												adapter.notifyDataSetChanged();;
											}
										},null);
							
									} else {
										addReviewModel(
												listingData.getContainerCode(),
												listingData.getFlightWeight(),
												listingData.getGrade(),
												listingData.getFlightDest(),
												Double.parseDouble(listingData.getCargoWeight()),
												Double.parseDouble(listingData.getMailWeight()),listingData.getShareCabin());
										listDisContainer = TidyDataAndDisplay(listReviewFlight);
										adapter.setContainInfos(listDisContainer);
										adapter.notifyDataSetChanged();
									}
						}
						e.printStackTrace();
						return;
					}
					CargoMergeInfo cargoMergeInfo =  JsonUtil.getFromJsonString(responseJsonObject.toString(), CargoMergeInfo.class);
					// params is the same map as requestParams above.
					Map<String,String> params = (Map<String, String>) data;
					//判断请求来源
					if(params.get("flag").equals("tiaoma")){
						AutoCompleteTextView flightDestActv = (AutoCompleteTextView) addContainerForm
								.findViewById(R.id.flightDestEt);
						EditText weightEt = (EditText) addContainerForm
								.findViewById(R.id.weightEt);
						Spinner gradeSpinner = (Spinner) addContainerForm
								.findViewById(R.id.gradeSpinner);
						Spinner cargoOrMailSpinner = (Spinner) addContainerForm
								.findViewById(R.id.cargoOrMailSpinner);
						
						// An empty data object means there is no server record, so the dialog
						// opens for manual entry with cargo and mail as the only choices.
						if(responseJsonObject==null || responseJsonObject.length() == 0){
							List<String> cargoOrMailSpinnerData = new ArrayList<String>();
							cargoOrMailSpinnerData.add("货物");
							cargoOrMailSpinnerData.add("邮件");
							
							ArrayAdapter<String> adapter = new ArrayAdapter<String>(
									this, android.R.layout.simple_spinner_item,
									cargoOrMailSpinnerData);
							cargoOrMailSpinner.setAdapter(adapter);
						}else{
							// Server values prefill the dialog; the destination field is left
							// unchanged when the server sends none.
							if(cargoMergeInfo.getFlightDest()!= null && !"".equals(cargoMergeInfo.getFlightDest())){
								flightDestActv.setText(cargoMergeInfo.getFlightDest());
							}
							weightEt.setText(cargoMergeInfo.getWeight());
							// matchGrade maps the booked grade letter to the spinner index, for
							// example "C" to 3; an unknown grade selects index 0.
							gradeSpinner.setSelection(matchGrade(cargoMergeInfo.getBookGrade()));
							cargoOrMailSpinner.setSelection(matchMailOrCargo(cargoMergeInfo.getCargoType()));
							// Index 2 is a mixed load, so the separate cargo and mail weights are
							// filled in too, with blank values shown as "0".
							if(matchMailOrCargo(cargoMergeInfo.getCargoType()) == 2){
								TextView cargoTextView =(TextView) addContainerForm.findViewById(R.id.cargoWeight);
						        TextView mailTextView =(TextView) addContainerForm.findViewById(R.id.mailWeight);

								cargoTextView.setText("".equals(cargoMergeInfo.getCargoWeight())?"0":cargoMergeInfo.getCargoWeight());
								mailTextView.setText("".equals(cargoMergeInfo.getMailWeight())?"0":cargoMergeInfo.getMailWeight());
							}
							// The weight field and both spinners are made non-clickable once
							// server values fill them.
							weightEt.setClickable(false);
							cargoOrMailSpinner.setClickable(false);
							gradeSpinner.setClickable(false);
						}
						// This is where the dialog that addContainerPopShow held back is finally
						// shown.
						builder.setView(addContainerForm);
						builder.show();
					}else{
						// A non-"tiaoma" query with empty data adds the container from the scanned
						// QR values.
						if(responseJsonObject.length() == 0){
							if (isSameData(listingData.getFlightNo(),
									listingData.getFlightDate(),
									listingData.getContainerCode(),
									listingData.getFlightWeight(),
									listingData.getGrade(),
									listingData.getFlightDest(),
									listingData.getCargoWeight(),
									listingData.getMailWeight())) {
								DialogUtil.showSimpleConfirmDialog(ReviewQueryActivity.this,
										"是否重复扫描,确认添加数据?",new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												addReviewModel(
														listingData.getContainerCode(),
														listingData.getFlightWeight(),
														listingData.getGrade(),
														listingData.getFlightDest(),
														Double.parseDouble(listingData.getCargoWeight()),
														Double.parseDouble(listingData.getMailWeight()),listingData.getShareCabin());
												listDisContainer = TidyDataAndDisplay(listReviewFlight);
												adapter.setContainInfos(listDisContainer);
												adapter.notifyDataSetChanged();;
											}
										},null);
							
									} else {
										addReviewModel(
												listingData.getContainerCode(),
												listingData.getFlightWeight(),
												listingData.getGrade(),
												listingData.getFlightDest(),
												Double.parseDouble(listingData.getCargoWeight()),
												Double.parseDouble(listingData.getMailWeight()),listingData.getShareCabin());
										listDisContainer = TidyDataAndDisplay(listReviewFlight);
										adapter.setContainInfos(listDisContainer);
										adapter.notifyDataSetChanged();
									}	
						}else{
							// With server data, the values compared and added come from the merge
							// record, except the flight number and share cabin, which still come
							// from the scan. Blank server weights count as 0.
							if(isSameData(listingData.getFlightNo(), cargoMergeInfo.getFlightDate(), 
									cargoMergeInfo.getContainerCode(), 
									cargoMergeInfo.getWeight(), 
									cargoMergeInfo.getBookGrade(),
									cargoMergeInfo.getFlightDest(),
									cargoMergeInfo.getCargoWeight(),
									cargoMergeInfo.getMailWeight())){
								DialogUtil.showSimpleConfirmDialog(ReviewQueryActivity.this,
										"是否重复扫描,确认添加数据?",new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												addReviewModel(cargoMergeInfo.getContainerCode(), 
														cargoMergeInfo.getWeight(), 
														cargoMergeInfo.getBookGrade(), 
														cargoMergeInfo.getFlightDest(), 
														Double.parseDouble("".equals(cargoMergeInfo.getCargoWeight())?"0":cargoMergeInfo.getCargoWeight()), 
														Double.parseDouble("".equals(cargoMergeInfo.getMailWeight())?"0":cargoMergeInfo.getMailWeight()),listingData.getShareCabin());
												listDisContainer = TidyDataAndDisplay(listReviewFlight);
												adapter.setContainInfos(listDisContainer);
												adapter.notifyDataSetChanged();;
											}
										},null);
							
							} else {
								addReviewModel(cargoMergeInfo.getContainerCode(), 
										cargoMergeInfo.getWeight(), 
										cargoMergeInfo.getBookGrade(), 
										cargoMergeInfo.getFlightDest(), 
										Double.parseDouble("".equals(cargoMergeInfo.getCargoWeight())?"0":cargoMergeInfo.getCargoWeight()), 
										Double.parseDouble("".equals(cargoMergeInfo.getMailWeight())?"0":cargoMergeInfo.getMailWeight()),listingData.getShareCabin());
								listDisContainer = TidyDataAndDisplay(listReviewFlight);
								adapter.setContainInfos(listDisContainer);
								adapter.notifyDataSetChanged();
							}
						}
						// This rebuild runs right away. When a confirmation is still pending, the
						// new container appears only after the callback's own rebuild.
						listDisContainer = TidyDataAndDisplay(listReviewFlight);
						adapter.setContainInfos(listDisContainer);
						adapter.notifyDataSetChanged();
					}
				}else{
					// For a result other than 1, the error is shown and then the same fallback
					// runs as when the reply cannot be parsed.
					LogUtil.d("返回错误", "parseJson is fail , return json" + response.toString());
					showErrorMsg(code, response.toString());
					if ("tiaoma".equals(requestParams.get("flag"))) {
						AutoCompleteTextView flightDestActv = (AutoCompleteTextView) addContainerForm
								.findViewById(R.id.flightDestEt);
						EditText weightEt = (EditText) addContainerForm
								.findViewById(R.id.weightEt);
						Spinner gradeSpinner = (Spinner) addContainerForm
								.findViewById(R.id.gradeSpinner);
						Spinner cargoOrMailSpinner = (Spinner) addContainerForm
								.findViewById(R.id.cargoOrMailSpinner);
						cargoOrMailSpinner.setClickable(true);
						gradeSpinner.setClickable(true);
						weightEt.setFocusable(true);
						List<String> cargoOrMailSpinnerData = new ArrayList<String>();
						cargoOrMailSpinnerData.add("货物");
						cargoOrMailSpinnerData.add("邮件");
						
						ArrayAdapter<String> adapter = new ArrayAdapter<String>(
								this, android.R.layout.simple_spinner_item,
								cargoOrMailSpinnerData);
						cargoOrMailSpinner.setAdapter(adapter);
						// Unlike the fallback branches above, this one sets the form on the
						// builder again before showing it.
						builder.setView(addContainerForm);
						builder.show();
					} else {
						if (isSameData(listingData.getFlightNo(),
								listingData.getFlightDate(),
								listingData.getContainerCode(),
								listingData.getFlightWeight(),
								listingData.getGrade(),
								listingData.getFlightDest(),
								listingData.getCargoWeight(),
								listingData.getMailWeight())) {
							DialogUtil.showSimpleConfirmDialog(ReviewQueryActivity.this,
									"是否重复扫描,确认添加数据?",new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											addReviewModel(
													listingData.getContainerCode(),
													listingData.getFlightWeight(),
													listingData.getGrade(),
													listingData.getFlightDest(),
													Double.parseDouble(listingData.getCargoWeight()),
													Double.parseDouble(listingData.getMailWeight()),listingData.getShareCabin());
											listDisContainer = TidyDataAndDisplay(listReviewFlight);
											adapter.setContainInfos(listDisContainer);
											adapter.notifyDataSetChanged();;
										}
									},null);
						
								} else {
									addReviewModel(
											listingData.getContainerCode(),
											listingData.getFlightWeight(),
											listingData.getGrade(),
											listingData.getFlightDest(),
											Double.parseDouble(listingData.getCargoWeight()),
											Double.parseDouble(listingData.getMailWeight()),listingData.getShareCabin());
									listDisContainer = TidyDataAndDisplay(listReviewFlight);
									adapter.setContainInfos(listDisContainer);
									adapter.notifyDataSetChanged();
								}
					}
				}
			}
		}
	}

	/**
	 * 计算复核容器总重量
	 */
	private double getContainerTotalWeight(List<ReviewModel> list) {
		// Sums the full weight of every container, SHL included, with plain double addition. For
		// containers of 120.5 and 80 the label later shows "200.50".
		double sum = 0;
		for (ReviewModel flight : list) {
			for (ReviewContainerInfo info : flight.getDetails()) {
				sum += info.getWeight();
			}
		}
		return sum;
	}

	/**
	 * 计算复核容器总数量
	 */
	private int getContainerTotalNum(List<ReviewModel> list) {
		// SHL containers are skipped, so three containers of which one is SHL count as 2.
		int num = 0;
		for (ReviewModel m : list) {
			for (ReviewContainerInfo c : m.getDetails()) {
				if (!c.getContainerType().equals("SHL")) {// 非SHL容器才参与统计
					num++;

				}
			}
		}
		return num;
	}

	/**
	 * 判断输入数据格式是否合法
	 */
	private boolean CheckInputData() {
		// Only the flight number is validated. On failure the field shows an error and takes
		// focus; the date field is not checked.
		boolean isCorrect = true;
		View focusView = null;
		if (!DataCheckUtil.CheckFlightNo(flightNoEt.getText().toString())) {
			flightNoEt.setError(getString(R.string.err_flight_no));
			focusView = flightNoEt;
			isCorrect = false;
		}

		if (!isCorrect) {
			focusView.requestFocus();
		}
		return isCorrect;
	}

	/**
	 * 验证添加容器弹框中的内容是否合法
	 * 
	 * @param addContainerForm
	 * @return 是否合法
	 */
	private boolean checkAddContainerInput(TableLayout addContainerForm) {

		// Both checks run, so both fields can show errors at once. When both fail, focus ends on
		// the destination because it is set last.
		AutoCompleteTextView flightDestActv = (AutoCompleteTextView) addContainerForm
				.findViewById(R.id.flightDestEt);
		EditText weightEt = (EditText) addContainerForm
				.findViewById(R.id.weightEt);

		String strFlightDest = flightDestActv.getText().toString().trim();
		String strWeight = weightEt.getText().toString();
		View focusView = null;
		boolean isInputCorrect = true;
		if (!DataCheckUtil.isWeight(strWeight)) {
			weightEt.setError(getString(R.string.err_input));
			focusView = weightEt;
			isInputCorrect = false;
		}

		if (!DataCheckUtil.isCity(strFlightDest)) {
			flightDestActv.setError(getString(R.string.err_input));
            focusView = flightDestActv;
            isInputCorrect = false;
		}
        if (focusView != null){
        	focusView.requestFocus();
        } 
		return isInputCorrect;
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);

		// queryReviewInfo replaces the current data with whatever is stored for the entered
		// flight.
		if (view == queryReviewBt) {
			queryReviewInfo();
		} else if (view == scanBt) {
			// Old field errors are cleared before the scanner opens.
			flightNoEt.setError(null);
			flightDateEt.setError(null);
			Intent intent = new Intent(this, ScanActivityCapture.class);
			startActivityForResult(intent, Global.REQUEST_CODE_SCAN);

		} else if (view == reviewVerifyBt) {
			// Needs at least one group and at least one row currently laid out in the list.
			if (listReviewFlight.size() <= 0
					|| lvWithContain.getChildCount() == 0) {
				showMiddleToast(getString(R.string.no_data));
			} else {

				// Only a review in the wrong state (2) can be confirmed again, so a flight loaded
				// as stored correct keeps this button blocked.
				if (listReviewFlight.get(0).getReviewStatus() != 2) {// 复核非有误状态,不可复核确认对话框
					showMiddleToast(getString(R.string.not_review_wrong_status));
					return;
				}
				if (CheckInputData()) {
					// The form's flight values are copied onto every group before the popup opens,
					// because saving keys the stored rows on group 0's flight number, date and
					// departure.
					String strFlightNo = flightNoEt.getText().toString()
							.toUpperCase(Locale.CHINESE).trim();
					String strFlightDate = flightDateEt.getText().toString();
						
					// 更新列表所有实体航班号,flightDep等航班数据
					for (ReviewModel r : listReviewFlight) {
						r.setFlightNo(strFlightNo);
						// The pattern must match the text the date field holds; otherwise the
						// parsed date, and with it the stored millisecond key, will differ.
						r.setFlightDate(DateUtil.parse(strFlightDate, "yyyy-MM-dd"));
						r.setFlightDep(PdaApplication.pdaApp.user.getCity());
					}
						startActivityForResult(new Intent(this,
								ReviewVerifyPopActivity.class), Global.POP_REVIEW_VERIFY);
				}
			}
		} else if (view == clearBt) {
			InitUI();
		} else if (view == flightDateEt) {
			openDataPicker(flightDateEt);
		}
	}
	
	/**
	 * 处理显示的数据
	 * 
	 * @param listFlight
	 */
	private List<ReviewContainerDisplayModel> TidyDataAndDisplay(
			List<ReviewModel> listFlight) {

		// Builds the display rows for each destination group: a destination header if the group
		// has containers, then a cargo description row followed by sorted cargo rows, then a mail
		// description row followed by sorted mail rows. A container that carries both cargo and
		// mail yields one row in each section, with the grade blanked on the mail row. It also
		// sets the status, count and total weight labels, so every caller gets the labels
		// refreshed along with the rows.
		List<ReviewContainerDisplayModel> listRes = new ArrayList<ReviewContainerDisplayModel>();

		for (ReviewModel flight : listFlight) {

			// The header count includes each non-SHL container once, even when it appears in both
			// sections; the section counts also skip SHL.
			int segmentContainerNum = 0;// 该段全部容器数
			int segmentCargoContainerNum = 0;// 该段货物行模板容器
			int segmentMailContainerNum = 0;// mail
			// 货物行
			ReviewContainerDisplayModel cargoLine = new ReviewContainerDisplayModel(
					"", 0, "", flight.getFlightDest(), "");
			// 邮件行
			ReviewContainerDisplayModel mailLine = new ReviewContainerDisplayModel(
					"", 0, "", flight.getFlightDest(), "");
			List<ReviewContainerDisplayModel> cargoModels = new ArrayList<ReviewContainerDisplayModel>();// 货物列表
			List<ReviewContainerDisplayModel> mailModels = new ArrayList<ReviewContainerDisplayModel>();// 邮件列表

			// Description rows use an empty uuid, which is what the long-click handler checks in
			// order to refuse them.
			ReviewContainerDisplayModel flightDestLine = new ReviewContainerDisplayModel(
					"", 0, "", flight.getFlightDest(), "");// 到达站行标题
			flightDestLine.setRowType(ReviewContainerDisplayModel.FLIGHT_DEST_ROW);
			cargoLine.setRowType(ReviewContainerDisplayModel.DESC_ROW);
			mailLine.setRowType(ReviewContainerDisplayModel.DESC_ROW);

			// 该航段拥有容器数大于0,添加到达标题行
			if (flight.getDetails().size() > 0)
				listRes.add(flightDestLine);

			// The header row is already in listRes, so its weight and text can be filled in during
			// and after the loop.
			for (ReviewContainerInfo c : flight.getDetails()) {
				if (!c.getContainerType().equals("SHL")) {// SHL不计入容器数
					segmentContainerNum++;
					
				}

				// 计算各段行重量
				flightDestLine.setWeight(DoubleUtil.add(flightDestLine.getWeight(),
						c.getWeight()));
				// The header weight adds each container's full weight, while the cargo and mail
				// description rows add only their own part, all through DoubleUtil.add.
				ReviewContainerDisplayModel cargoRow;
				ReviewContainerDisplayModel mailRow;
				// Only the WUH display rows carry the share-cabin value.
				if(!PdaApplication.pdaApp.user.getCity().equalsIgnoreCase("WUH")){
					cargoRow = new ReviewContainerDisplayModel(
							c.getContainerCode(), c.getCargoWeight(),
							c.getGrade(), flight.getFlightDest(),
							c.getUuid());
					mailRow = new ReviewContainerDisplayModel(
							c.getContainerCode(), c.getMailWeight(),
							c.getGrade(), flight.getFlightDest(),
							c.getUuid());	
				}else{
					cargoRow = new ReviewContainerDisplayModel(
										c.getContainerCode(), c.getCargoWeight(),
										c.getGrade(), flight.getFlightDest(),
										c.getUuid(), c.getShareCabin());
					mailRow = new ReviewContainerDisplayModel(
										c.getContainerCode(), c.getMailWeight(),
										c.getGrade(), flight.getFlightDest(),
										c.getUuid(), c.getShareCabin());
				}
					
				// 货物重量大于0
				if (c.getCargoWeight() > 0) {
					// A kind is set only when that part's weight is above zero; a zero part is
					// never added to a section below either.
					cargoRow.setCargoOrMail(ReviewContainerDisplayModel.CARGO_ROW);
				}
				if(c.getMailWeight() > 0){
					mailRow.setCargoOrMail(ReviewContainerDisplayModel.MAIL_ROW);
				}

				// 货物和邮件同时有值，以货物为主。邮件中grade值置空进行区别
				if (c.getCargoWeight() > 0 && c.getMailWeight() > 0) {
					mailRow.setGrade("");// 置空grade

				}


				// 验证是否有相同数据,若有,则添加[!]
				for (ReviewContainerDisplayModel dis : listRes) {
					// Marks repeated weights: a new row and any earlier row with exactly the same
					// weight and the same cargo/mail kind both get weightRemind. listRes holds the
					// rows of earlier destinations, while cargoModels and mailModels hold this
					// destination's rows that have not yet been copied in. For example, two cargo
					// rows of 150.0 are both marked, but 150.0 and 150.01 are not, because the
					// test is exact double equality.
					if (dis.getRowType() == ReviewContainerDisplayModel.FLIGHT_DEST_ROW || dis.getRowType() == ReviewContainerDisplayModel.DESC_ROW)
						continue;
					if (dis.getWeight() == cargoRow.getWeight()
							&& dis.getCargoOrMail() == cargoRow.getCargoOrMail()) {
						dis.setWeightRemind(true);
						cargoRow.setWeightRemind(true);
					}
					if (dis.getWeight() == mailRow.getWeight()
							&& dis.getCargoOrMail() == mailRow.getCargoOrMail()) {
						dis.setWeightRemind(true);
						mailRow.setWeightRemind(true);
					}
				}

				for (ReviewContainerDisplayModel dis : cargoModels) {
					if (dis.getRowType() == ReviewContainerDisplayModel.FLIGHT_DEST_ROW || dis.getRowType() == ReviewContainerDisplayModel.DESC_ROW)
						continue;
					if (dis.getWeight() == cargoRow.getWeight()
							&& dis.getCargoOrMail() == cargoRow.getCargoOrMail()) {
						dis.setWeightRemind(true);
						cargoRow.setWeightRemind(true);
					}
					if (dis.getWeight() == mailRow.getWeight()
							&& dis.getCargoOrMail() == mailRow.getCargoOrMail()) {
						dis.setWeightRemind(true);
						mailRow.setWeightRemind(true);
					}
				}

				for (ReviewContainerDisplayModel dis : mailModels) {
					if (dis.getRowType() == ReviewContainerDisplayModel.FLIGHT_DEST_ROW || dis.getRowType() == ReviewContainerDisplayModel.DESC_ROW)
						continue;
					if (dis.getWeight() == cargoRow.getWeight()
							&& dis.getCargoOrMail() == cargoRow.getCargoOrMail()) {
						dis.setWeightRemind(true);
						cargoRow.setWeightRemind(true);
					}
					if (dis.getWeight() == mailRow.getWeight()
							&& dis.getCargoOrMail() == mailRow.getCargoOrMail()) {
						dis.setWeightRemind(true);
						mailRow.setWeightRemind(true);
					}
				}

				// 添加货物行容器
				if (c.getCargoWeight() > 0) {
					// A row is added only after the repeat checks, so a container never matches
					// itself.
					cargoModels.add(cargoRow);
					if (!c.getContainerType().equals("SHL")) {
						segmentCargoContainerNum++;
					}
					// 计算货物行重量
					cargoLine.setWeight(DoubleUtil.add(cargoLine.getWeight(),
							cargoRow.getWeight()));
				}
				// 添加邮件行容器
				if (c.getMailWeight() > 0) {
					mailModels.add(mailRow);
					if (!c.getContainerType().equals("SHL")) {
						segmentMailContainerNum++;
					}
					// 计算邮件行重量
					mailLine.setWeight(DoubleUtil.add(mailLine.getWeight(),
							mailRow.getWeight()));

				}

			}

			// 对货物行 邮件行排序
			if (cargoModels.size() > 0) {
				// The description row goes in first and its text is set afterwards; this works
				// because the same object is already in listRes.
				listRes.add(cargoLine);
				// Sorting uses the display model's own natural ordering.
				Collections.sort(cargoModels);
				listRes.addAll(cargoModels);

				// Fills the template's {desc}, {containerCount} and {totalWeight} placeholders;
				// for 3 cargo containers totalling 350.5 the text shows 3 and "350.50". The two
				// leading spaces indent it under the header.
				cargoLine.setDesc("  " + getText(R.string.descRow_template)
						.toString().replace("{desc}", getText(R.string.goods).toString())
						.replace("{containerCount}", "" + segmentCargoContainerNum)
						.replace("{totalWeight}",
								String.format("%.2f", cargoLine.getWeight())));

			}
			if (mailModels.size() > 0) {
				listRes.add(mailLine);
				Collections.sort(mailModels);
				listRes.addAll(mailModels);

				mailLine.setDesc("  " + getText(R.string.descRow_template)
						.toString().replace("{desc}", getText(R.string.mail).toString())
						.replace("{containerCount}", "" + segmentMailContainerNum)
						.replace("{totalWeight}",
								String.format("%.2f", mailLine.getWeight())));

			}

			// The header text uses the same template, with the destination code after a fixed
			// label, the non-SHL count and the full weight.
			flightDestLine
					.setDesc(getText(R.string.descRow_template)
							.toString()
							.replace("{desc}",
									"到达站"
											+ flightDestLine.getFlightDest())
							.replace("{containerCount}",
									"" + segmentContainerNum)
							.replace("{totalWeight}",
									String.format("%.2f",
											flightDestLine.getWeight())));
		}

		// 显示复核状态
		switch (reviewStatus) {
		case 0:
			reviewStatusTv.setText("");
			break;
		case 1:
			reviewStatusTv.setText(getString(R.string.review_correct));
			break;
		case 2:
			reviewStatusTv.setText(getString(R.string.review_wrong));
			break;

		default:
			break;
		}
		// The totals cover all groups: the count skips SHL containers, but the weight does not.
		containNumTv.setText("" + getContainerTotalNum(listFlight));
		double totalWeight = getContainerTotalWeight(listFlight);
		containTotalWeightTv.setText(String.format("%.2f", totalWeight));
		return listRes;
	}

	@Override
	public void handleScanEvent(ScanEntity scanEntity) {

		// Entities typed "error" are rejected before doScran sees them.
		if (scanEntity.getValueType().equalsIgnoreCase("error")) {
			ToastUtils.showToastMessage(getApplicationContext(),
					R.string.scan_data_err);
			return;
		} else {
			try {
				doScran(scanEntity);
			} catch (Exception e) {
				showMiddleToast("扫描失败:"+e.getMessage());
			}
		}

	}

	/**
	 * Dispatches on the scan's value type: a container code opens the add dialog, a QR code model
	 * is parsed and handled below, and any other type shows a scan error toast.
	 */
	private void doScran(ScanEntity scanData) {
		if (scanData == null) {
			showMiddleToast(getString(R.string.err_data));
		} else {
			String value = scanData.getValueType();// 为标签类型
			if (value.equalsIgnoreCase("containerCode")) {
				addContainerPopShow(scanData.getOriValue());
			} else if (value.equalsIgnoreCase("qrCodeModel")) {// 二维码解析
				final QRCodeParseModel model = QRCodeParseUtil.parse2QRCodeModel(
						scanData.getOriValue(), this);
				if (model != null) {
					// 武汉站点解析共舱信息
					if(PdaApplication.pdaApp.user.getCity().equalsIgnoreCase("WUH")){
						// For WUH, a share-cabin value such as "X/1,Y/2" becomes "X、Y": the part
						// before "/" in each comma-separated entry, joined with "、", with the last
						// separator removed. A blank or "N" value gives an empty result, and other
						// cities always get an empty value.
						String strShareCabin = "";
						String shareCabin = model.getShareCabin();
						if(!DataCheckUtil.isNullOrBlank(shareCabin) && !"N".equalsIgnoreCase(shareCabin)){
							String[] shareCabinArray = shareCabin.split(",");
							for(String tempShareCabin : shareCabinArray){
								strShareCabin += tempShareCabin.split("/")[0] + "、";
							}
						}else{
							strShareCabin = "";
						}
						if(!DataCheckUtil.isNullOrBlank(strShareCabin)){
							model.setShareCabin(strShareCabin.substring(0, strShareCabin.length() - 1));
						}else{
							model.setShareCabin("");
						}
					}else{
						model.setShareCabin("");
					}
						 				
							// With no data yet, a QR scan only fills the flight fields and loads
							// the stored review for that flight; the scanned container itself is
							// not added here.
							if (listReviewFlight.size() <= 0) {// 无复核数据才能扫码添加航班数据
								// 扫描后拿出数据 并添加班次信息
								String qrFlightNo = model.getFlightNO();
								String qrFlightDate = model.getFlightDate();
								// The form is filled from the QR code before queryoneSqliteData,
								// whose CheckInputData call validates this field.
								flightNoEt.setText(qrFlightNo.toUpperCase(Locale.CHINESE));

								flightDateEt.setText(qrFlightDate);
								
								// 添加数据
								String qrFlightDest = model.getFlightDest();
								String qrWeight = model.getWeight() + "";
								String qrGrade = model.getGrade();
								 String cargoWeight =model.getCargoWeight()+"";
								 String mailWeight = model.getMailWeight()+"";
								 // 构造对象
								 listingData = new Listing();
								 listingData.setCargoWeight(cargoWeight);
								 listingData.setFlightDate(model.getFlightDate());
								 listingData.setFlightDest(qrFlightDest);
								 listingData.setFlightNo(model.getFlightNO());
								 listingData.setFlightWeight(qrWeight);
								 listingData.setShareCabin(model.getShareCabin());
								 listingData.setGrade(qrGrade);
								 listingData.setMailWeight(mailWeight);
								 listingData.setContainerCode(model.getContainerCode());
								 
								if (listReviewFlight.size() <= 0) {
								    queryoneSqliteData(listingData);
								} 
							} else {// 有复核数据
								// Adding to existing data is allowed only in the wrong state, as
								// read from the reviewStatus field.
								if (reviewStatus != 2) {// 复核非有误状态,不可添加
									showMiddleToast("非复核有误状态,不允许添加容器信息");
								} else {
									// 获取航班信息
									String flightNo = flightNoEt.getText()
											.toString().toUpperCase(Locale.CHINESE);
									// The form's flight values, compared below with the QR values
									// to decide whether a confirmation is needed.
									String flightDate = flightDateEt.getText().toString();
									
									// 添加数据
									String qrContainerCode = model.getContainerCode();
									String qrFlightNo = model.getFlightNO();
									String qrFlightDate = model.getFlightDate();
									String qrFlightDest = model.getFlightDest();
									String qrWeight = model.getWeight() + "";
									String qrGrade = model.getGrade();
									 String containerAwbdetail = model.getAwbDetails();
									 String cargoWeight =model.getCargoWeight()+"";
									 String mailWeight = model.getMailWeight()+"";
									 String targeId = model.getTagId();

									 // 构造对象
									 listingData = new Listing();
									 listingData.setCargoWeight(cargoWeight);
									 listingData.setFlightDate(qrFlightDate);
									 listingData.setFlightDest(qrFlightDest);
									 listingData.setFlightNo(qrFlightNo);
									 listingData.setFlightWeight(qrWeight);
									 listingData.setGrade(qrGrade);
									 listingData.setShareCabin(model.getShareCabin());
									 listingData.setMailWeight(mailWeight);
									 listingData.setContainerCode(qrContainerCode);
									 listingData.setTargeId(targeId);
									

									// 航班号、日期、到达站不能为空
									if (TextUtils.isEmpty(qrFlightNo)
											|| TextUtils.isEmpty(qrFlightDate)
											|| TextUtils.isEmpty(qrFlightDest)) {
										// The QR flight number, date and destination are all
										// required.
										showMiddleToast(getString(R.string.err_data));
										return;
									}
									// 特定容器记录运单明细
									if (qrContainerCode.toUpperCase().contains("DL")
											|| qrContainerCode.toUpperCase().contains("XN")
											|| qrContainerCode.toUpperCase().contains("ZZ")	
											|| qrContainerCode.toUpperCase().equals("ZX")
											|| qrContainerCode.toUpperCase().equals("XNRQ")) {
										// The QR waybill details are remembered for these
										// container codes.
										cargoid = containerAwbdetail;
									}
									// Offline, the container is added from the QR values straight
									// away after a warning toast; blank weights become "0".
									if (!HttpUtil.isNetworkAvailable(ReviewQueryActivity.this)) {// 离线网络异常状态
										Toast.makeText(ReviewQueryActivity.this, "网络异常，请核实挂牌重量。", Toast.LENGTH_SHORT).show();
										if (isSameData(qrFlightNo,
												qrFlightDate, qrContainerCode,
												qrWeight, qrGrade, qrFlightDest,
												cargoWeight,mailWeight)) {
											final String cargoWeightText = cargoWeight;
											final String mailWeightText = mailWeight;
											DialogUtil.showSimpleConfirmDialog(ReviewQueryActivity.this,
													"是否重复扫描,确认添加数据?",new DialogInterface.OnClickListener() {
														@Override
														public void onClick(
																DialogInterface dialog,
																int which) {
															addReviewModel(
																	qrContainerCode,
																	qrWeight,
																	qrGrade,
																	qrFlightDest,
																	Double.parseDouble("".equals(cargoWeightText)?"0":cargoWeightText),
																	Double.parseDouble("".equals(mailWeightText)?"0":mailWeightText),model.getShareCabin());
															listDisContainer = TidyDataAndDisplay(listReviewFlight);
															adapter.setContainInfos(listDisContainer);
															adapter.notifyDataSetChanged();;
														}
													},null);
										
												} else {
													cargoWeight = "".equals(cargoWeight)?"0":cargoWeight;
													double parseDouble = Double.parseDouble(cargoWeight);
													
													mailWeight = "".equals(mailWeight)?"0":mailWeight;
													
													addReviewModel(
															qrContainerCode,
															qrWeight,
															qrGrade,
															qrFlightDest,
															parseDouble,
															Double.parseDouble(mailWeight),listingData.getShareCabin());
													listDisContainer = TidyDataAndDisplay(listReviewFlight);
													adapter.setContainInfos(listDisContainer);
													adapter.notifyDataSetChanged();
												}
								    
								    } else {
								    	// Online, the merge record is queried with flag "guapai"
								    	// and handleResult adds the container. A QR flight that
								    	// differs from the form's flight needs confirmation first,
								    	// and the query uses the QR flight number and date.
								    	if (flightNo.equals(qrFlightNo)
												&& flightDate.equals(qrFlightDate)) {
													GetMergeLastContainerInfo(qrFlightNo,
															qrFlightDate, qrFlightDest,
															qrContainerCode,"guapai");
												} else {
													DialogUtil.showSimpleConfirmDialog(
															ReviewQueryActivity.this,
															R.string.add_data_flight_no_same,
															new DialogInterface.OnClickListener() {
																@Override
																public void onClick(
																		DialogInterface dialog,
																		int which) {
																	GetMergeLastContainerInfo(qrFlightNo,
																			qrFlightDate, qrFlightDest,
																			qrContainerCode,"guapai");
																}
															}, null);
												} 
								    }
								}
							}
				}
			} else {
				ToastUtils.showToastMessage(getApplicationContext(), getString(R.string.scan_str_err));
				
			}
		}
	}

	

	// 二维码匹配和复核匹配，弹出框
	private void addContainerPopShow(final String containerCode) {

		// Builds the add-container dialog for a scanned container code. With a real flight number
		// and a network connection, it sends a "tiaoma" merge query and leaves showing the dialog
		// to handleResult; otherwise it offers manual entry and shows the dialog itself. The form
		// is stored in the field so handleResult can fill it.
		addContainerForm = (TableLayout) getLayoutInflater().inflate(
				R.layout.review_add_container, null);
		final AutoCompleteTextView flightDestActv = (AutoCompleteTextView) addContainerForm
				.findViewById(R.id.flightDestEt);
		final EditText weightEt = (EditText) addContainerForm
				.findViewById(R.id.weightEt);
		final Spinner gradeSpinner = (Spinner) addContainerForm
				.findViewById(R.id.gradeSpinner);
		final Spinner cargoOrMailSpinner = (Spinner) addContainerForm
				.findViewById(R.id.cargoOrMailSpinner);
		cargoOrMailSpinner.setClickable(true);
		gradeSpinner.setClickable(true);
		weightEt.setFocusable(true);
		// This leaves the cargo/mail spinner locked unless one of the manual-entry branches below
		// unlocks it.
		cargoOrMailSpinner.setClickable(false);

		// 航班目的地 自动匹配
		flightDestActv.setTransformationMethod(new InputLowerToUpper());
		// The suggestions are the destinations already in the review.
		List<String> listFlightDest = new ArrayList<String>();
		for (ReviewModel r : listReviewFlight) {
			listFlightDest.add(r.getFlightDest());
		}
		ArrayAdapter<String> flightDestAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_dropdown_item_1line, listFlightDest);
		flightDestActv.setAdapter(flightDestAdapter);
		flightDestActv.setOnClickListener(new View.OnClickListener() {// 点击自动

					@Override
					public void onClick(View v) {

						flightDestActv.showDropDown();

					}
				});
		
		final String et = flightNoEt.getText().toString().trim();
		String etdate = flightDateEt.getText().toString().trim();
		// An empty field or the prefilled default prefix counts as no flight number.
		if ("".equals(et) || "CZ".equals(et) || et == null) {
			Toast.makeText(ReviewQueryActivity.this, "没有航班号，请手工输入",
					Toast.LENGTH_SHORT).show();
            cargoOrMailSpinner.setClickable(true);
			//不查询货邮混运数据
			List<String> cargoOrMailSpinnerData = new ArrayList<String>();
			cargoOrMailSpinnerData.add("货物");
			cargoOrMailSpinnerData.add("邮件");
			
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(
					this, android.R.layout.simple_spinner_item,
					cargoOrMailSpinnerData);
			cargoOrMailSpinner.setAdapter(adapter);
		} else {
			String flightDest  = flightDestActv.getText().toString().toUpperCase(Locale.CHINESE).trim();
			String weight =weightEt.getText().toString();
			String strGrade = gradeSpinner.getSelectedItem().toString().toUpperCase(Locale.CHINESE).trim();
			
			int cargoOrMailFlag = 0;
			if (cargoOrMailSpinner.getSelectedItemPosition() == 0) {
				cargoOrMailFlag = 0;
			} else if (cargoOrMailSpinner.getSelectedItemPosition() == 1) {
				cargoOrMailFlag = 1;
			}
			//查询货邮混运数据
			if (HttpUtil.isNetworkAvailable(this)) {// 联网状态,查询数据
				Map<String, String> params = new HashMap<String, String>();
				params.put("flightNo", et);
				params.put("flightDate", etdate);
				params.put("flightDep", PdaApplication.pdaApp.user.getCity());
				params.put("flightDest", "");// 到达站
				params.put("containerCode", containerCode);// 容器号
				params.put("isInput", "1");// 手动0,扫描1
				params.put("flag", "tiaoma");
				// The tag id from the last QR scan is sent when present, otherwise "0".
				if(listingData != null && null!=listingData.getTargeId() && !"".equals(listingData.getTargeId())){
		        	params.put("targeId", listingData.getTargeId());
		        }else{
		        	params.put("targeId", "0");
		        }
				get(Global.QUERY_TRANS_MERGE_WITH_TARGEID_URL, params);//请求唐翼数据
			}else{
				cargoOrMailSpinner.setClickable(true);
				//不查询货邮混运数据
				List<String> cargoOrMailSpinnerData = new ArrayList<String>();
				cargoOrMailSpinnerData.add("货物");
				cargoOrMailSpinnerData.add("邮件");
				
				ArrayAdapter<String> adapter = new ArrayAdapter<String>(
						this, android.R.layout.simple_spinner_item,
						cargoOrMailSpinnerData);
				cargoOrMailSpinner.setAdapter(adapter);
			}
		}
		// The builder is built after the query has been sent; handleResult shows this same builder
		// for the "tiaoma" reply.
		builder = new AlertDialog.Builder(this);
		String title = getString(R.string.add_container) + "("
				+ containerCode + ")";
		builder.setTitle(title);
		
		builder.setView(addContainerForm);
		builder.setPositiveButton(R.string.positive,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						String strFlightDest = flightDestActv.getText().toString()
								.toUpperCase(Locale.CHINESE).trim();
						String strWeight = weightEt.getText().toString();
						String strGrade = gradeSpinner.getSelectedItem()
								.toString().toUpperCase(Locale.CHINESE).trim();
						// Validation runs before the dialog decides whether to close.
						boolean isInputCorrect = checkAddContainerInput(addContainerForm);
						// Passing false keeps the dialog open so the operator can correct the
						// input.
						setDialogClose(dialog, isInputCorrect);// 输入合法才关闭弹框
						if (isInputCorrect) {// 输入合法
							String cargoWeight = null;
                            String mailWeight = null;
							// The weight is split by spinner position. For a weight of 300,
							// position 0 gives cargo "300" and mail "0", and position 1 gives
							// cargo "0" and mail "300". Position 2 reads the separate cargo and
							// mail fields, with a blank field counting as "0".
							if (cargoOrMailSpinner.getSelectedItemPosition() == 0) {
	                               cargoWeight = strWeight;
	                               mailWeight = "0";
	                          }else if(cargoOrMailSpinner.getSelectedItemPosition() == 1){
	                        	   cargoWeight = "0";
	                               mailWeight = strWeight;
	                          }else if(cargoOrMailSpinner.getSelectedItemPosition() == 2){
	                        	   TextView cargoTextView =(TextView) addContainerForm.findViewById(R.id.cargoWeight);
			                       TextView mailTextView =(TextView) addContainerForm.findViewById(R.id.mailWeight);
			                       cargoWeight = "".equals(cargoTextView.getText().toString().trim())?"0":cargoTextView.getText().toString().trim();
			                       mailWeight = "".equals(mailTextView.getText().toString().trim())?"0":mailTextView.getText().toString().trim();
	                          }
							
							String et = flightNoEt.getText().toString().trim();
							String etdate = flightDateEt.getText().toString().trim();
							// Here the default prefix on its own passes, unlike the check made
							// before the dialog opened.
							if("".equals(et) || et == null){
								Toast.makeText(ReviewQueryActivity.this, "没有航班号请手工输入", Toast.LENGTH_SHORT).show();
							}else{
							//判断重复数据								
							if (isSameData(et,etdate, containerCode, strWeight,
									strGrade, strFlightDest,cargoWeight,mailWeight)) {
								// Final copies so the confirm callback can use them.
								final String s = containerCode;
								final String strW = strWeight;
								final String strG = strGrade;
								final String strF = strFlightDest;
								final String cw = cargoWeight;
								final String mw = mailWeight;
								DialogUtil
										.showSimpleConfirmDialog(
												ReviewQueryActivity.this,
												"与现有数据重复,确认添加数据?",
												new DialogInterface.OnClickListener() {
													@Override
													public void onClick(
															DialogInterface dialog,
															int which) {
														// Containers entered in this dialog get an empty
														// share-cabin value.
														addReviewModel(
																s,
																strW,
																strG,
																strF,
																Double.parseDouble(cw),
																Double.parseDouble(mw),"");
														listDisContainer = TidyDataAndDisplay(listReviewFlight);
														adapter.setContainInfos(listDisContainer);
														adapter.notifyDataSetChanged();
													}
												},null);

							} else {
								addReviewModel(containerCode, strWeight,
										strGrade, strFlightDest,Double.parseDouble(cargoWeight),Double.parseDouble(mailWeight),"");
								listDisContainer = TidyDataAndDisplay(listReviewFlight);
								adapter.setContainInfos(listDisContainer);
								adapter.notifyDataSetChanged();
							  }
							}
						}
					}
				});
		builder.setNegativeButton(R.string.negative,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Restores normal closing for the cancel button.
						setDialogClose(dialog, true);
					}
				});
		builder.create();
		// 联网且有航班号时,等查询结果返回后再显示弹框
		if ("".equals(et) || "CZ".equals(et) || et == null||!HttpUtil.isNetworkAvailable(ReviewQueryActivity.this)) {
			builder.show();
		}
	}

	/**
	 * 设置弹框能否关闭
	 */
	private void setDialogClose(DialogInterface dialog, boolean isClose) {
		// Writes the mShowing field declared on the dialog's superclass by reflection; the value
		// written decides whether the button's automatic dismiss closes the dialog. If the field
		// is absent or cannot be accessed, the error is only printed and nothing is changed.
		try {
			Field field = dialog.getClass().getSuperclass()
					.getDeclaredField("mShowing");
			field.setAccessible(true);
			field.set(dialog, isClose);
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 添加模拟航班信息(全局变量)
	 * 
	 * @param containerCode
	 *            容器代码
	 * @param weight
	 *            容器重量
	 * @param grade
	 *            容器等级
	 * @param flightDest
	 *            到达站对象
	 */
	private void addReviewModel(String containerCode, String weight,
			String grade, String flightDest, double weightC, double weightM, String shareCabin) {
		// Weights are rounded to two decimals with Math.round(x * 100) / 100.0, so 12.346 becomes
		// 12.35 and 12.344 becomes 12.34. The weight string must parse as a number.
		ReviewContainerInfo containInfo = new ReviewContainerInfo(containerCode,
				Math.round(Double.parseDouble(weight) * 100) / 100.0, grade,
				Math.round(weightC * 100) / 100.0, Math.round(weightM * 100) / 100.0,shareCabin);
		// 添加数据
		int i = 0;
		// A new container goes to the top of the group with the same destination, and that group
		// is swapped to index 0; with groups [A, B, C], adding to C gives [C, B, A].
		for (ReviewModel r : listReviewFlight) {
			if (r.getFlightDest().equals(flightDest)) {
				r.getDetails().add(0, containInfo);// 插入在最上面
				// The swap changes which group the status checks and the save keys read from index
				// 0.
				Collections.swap(listReviewFlight, 0, i);
				return;
			}
			i++;
		}

		// If no destination matches, a new group is created with the current status and time and
		// placed first.
		ReviewModel addModel = new ReviewModel();
		addModel.setFlightDest(flightDest);
		addModel.setReviewStatus(reviewStatus);
		addModel.setDetails(new ArrayList<ReviewContainerInfo>());
		addModel.getDetails().add(containInfo);
		addModel.setOpTime(new Date());
		listReviewFlight.add(0, addModel);// 插入在最上面
	}
	
	private void addReviewModelAndTidyToDis(String flightNo,
			String flightDate, String containerCode, String weight,
			String grade, String flightDest,String cargoWeight,  String mailWeight,String from, String shareCabin) {
		// Blank weights become "0" before parsing. Offline, the container is added at once and,
		// for a "tiaoma" source, the add dialog is shown again; online, the merge query decides.
		cargoWeight = "".equals(cargoWeight)?"0":cargoWeight;
		mailWeight = "".equals(mailWeight)?"0":mailWeight;
		Double weightC = Double.valueOf(cargoWeight);
		Double weightM  = Double.valueOf(mailWeight);
		//网络异常状态
		if (!HttpUtil.isNetworkAvailable(ReviewQueryActivity.this)) {
			Toast.makeText(ReviewQueryActivity.this, "网络异常，请核实挂牌重量。", Toast.LENGTH_SHORT).show();
			addReviewModel(containerCode, weight,
					grade, flightDest,weightC,weightM,shareCabin);
			listDisContainer = TidyDataAndDisplay(listReviewFlight);
			adapter.setContainInfos(listDisContainer);
			adapter.notifyDataSetChanged();
			if("tiaoma".equals(from)){
			  builder.show();
			}
		} else {
			GetMergeLastContainerInfo(flightNo, flightDate, flightDest, containerCode,from);
		}
	}

	private void GetMergeLastContainerInfo(String flightNo, String flightDate,
			String flightDest, String containerCode,String buttonname) {
		// The keys here are capitalised, unlike those of the query in addContainerPopShow. flag
		// carries the source so handleResult can route the reply, and isInput is "1" only for
		// "tiaoma". listingData must already be set, because its tag id is read below.
		HashMap<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("FlightNo", flightNo);
		paramsMap.put("FlightDate", flightDate);
		paramsMap.put("FlightDep", PdaApplication.pdaApp.user.getCity());
		paramsMap.put("FlightDest", flightDest);
		// Both branches send the code; codes in Global.XNRQS also clear cargoid.
		if(Global.XNRQS.contains(containerCode)){//虚拟集装器
			paramsMap.put("ContainerCode", containerCode);
			cargoid = null;
		}else{
			paramsMap.put("ContainerCode", containerCode);
		}
		paramsMap.put("flag", buttonname);
		String qudao;
		if("tiaoma".equals(buttonname)){
			qudao="1";
		}else{
			qudao = "0";
		}
		paramsMap.put("isInput",qudao );
		
        if(null!=listingData.getTargeId() && !"".equals(listingData.getTargeId())){
        	paramsMap.put("targeId", listingData.getTargeId());
        }else{
        	paramsMap.put("targeId", "0");
        }
		
		get(Global.QUERY_TRANS_MERGE_WITH_TARGEID_URL, paramsMap,"正在查询数据，请稍候...");
	}

	/**
	 * 将复核数据保存到本地数据库
	 * 
	 * @return 是否保存成功
	 */
	private boolean SaveReviewInfoToSqlite(List<ReviewModel> list) {
		// Replaces what is stored for this flight. Rows that match group 0's flight number, date
		// in milliseconds and departure, except those with status 4, are deleted along with their
		// details, and then every group is saved with its containers. Empty input shows a toast
		// and returns false.
		if (list == null || list.size() <= 0) {
			Toast.makeText(getApplicationContext(), "没有数据复核", Toast.LENGTH_SHORT)
					.show();
			return false;
		}

		// 删除本地和当前复核数据航班信息相同的数据
		DaoHelper<TblCargoLoading> daoLoading = new DaoHelper<TblCargoLoading>();
		DaoHelper<TblCargoLoadingDetail> daoDetail = new DaoHelper<TblCargoLoadingDetail>();
		String str = "select id from tblcargoloading where flightno=? and flightdate=? and flightdep=? and reviewStatus!=4";
		Cursor cursor = daoLoading.findBySQL(str, list.get(0).getFlightNo(),
				String.valueOf(list.get(0).getFlightDate().getTime()), list
						.get(0).getFlightDep());

		// Each matching parent's details are deleted before the parent itself.
		if (cursor != null && cursor.moveToFirst()) {
			do {
				Class<TblCargoLoadingDetail> c = TblCargoLoadingDetail.class;
				int id = cursor.getInt(cursor.getColumnIndex("id"));
				LogUtil.i("删除复核详细信息", String.valueOf(daoDetail.deleteAll(c,
						"tblcargoloading_id = ?", String.valueOf(id))));
				LogUtil.i("删除复核航班信息",
						String.valueOf(daoLoading.delete(TblCargoLoading.class,
								id)));
			} while (cursor.moveToNext());
		}

		// Details are saved before their parent and attached to it afterwards. The first failed
		// save returns false and leaves the rows saved so far in place.
		for (ReviewModel r : list) {
			TblCargoLoading offlineData = new TblCargoLoading();
			offlineData.setFlightNo(r.getFlightNo());
			offlineData.setFlightDate(r.getFlightDate());
			offlineData.setFlightDep(r.getFlightDep());
			offlineData.setFlightDest(r.getFlightDest());
			offlineData.setReviewStatus(r.getReviewStatus());
			offlineData.setOperId(r.getOperID());
			offlineData.setOpTime(r.getOpTime());
			offlineData.setPdaId(r.getPdaid());
			offlineData.setVersion(r.getVersion());
			List<TblCargoLoadingDetail> listDetail = new ArrayList<TblCargoLoadingDetail>();
			for (ReviewContainerInfo c : r.getDetails()) {
				TblCargoLoadingDetail detail = new TblCargoLoadingDetail();
				detail.setContainerCode(c.getContainerCode());
				detail.setWeight(c.getWeight());
				detail.setCargoWeight(c.getCargoWeight());
				detail.setMailWeight(c.getMailWeight());
				detail.setGrade(c.getGrade());
				detail.setShareCabin(c.getShareCabin());
				listDetail.add(detail);
				boolean isSuccess = detail.save();
				if (!isSuccess) {
					LogUtil.e("SaveReviewFail", "保存复核详细信息到离线数据库失败");
					return false;
				}
			}
			offlineData.setTblCargoLoadingDetailList(listDetail);
			boolean isSuccess = offlineData.save();
			if (!isSuccess) {
				LogUtil.e("SaveReviewFail", "保存复核信息到离线数据库失败");
				return false;
			}
		}

		// Reached only when every save succeeded.
		return true;
	}

	/**
	 * 为列表类对象添加操作名称、操作时间、手持机名称、版本代码
	 * 
	 * @param model
	 * @param buttonName
	 */
	private void addOperInfo(ReviewModel model, String buttonName) {
		// Stamps the group with the time, device id, app version code, page code and button name
		// before it is saved and uploaded.
		model.setOpTime(new Date());
		model.setPdaid(DeviceUtil.getUniqueID(this));
		int versionCode = ApplicationVersionUtils.getVersionCode(this);
		model.setVersion(String.valueOf(versionCode));
		model.setPageName(PageNameCode);
		model.setButtonName(buttonName);
	}

	/**
	 * 查询复核信息
	 */
	private void queryReviewInfo() {
		// The data and status are reset first, then replaced with the stored groups for the
		// entered flight.
		listReviewFlight.clear();//先清除
		reviewStatus = 0;
		if (CheckInputData()) {
			String flightNo = flightNoEt.getText().toString()
					.toUpperCase(Locale.CHINESE);
			// The date is compared as milliseconds, matching how SaveReviewInfoToSqlite wrote it.
			Date flightDate = DateUtil.parse(flightDateEt.getText().toString(),
					"yyyy-MM-dd");
			String flightDep = PdaApplication.pdaApp.user.getCity();

			String sql = "select * from tblcargoloading where flightno=? and flightdate=? and flightdep=? and  reviewStatus!=4";
			DaoHelper<TblCargoLoading> dao = new DaoHelper<TblCargoLoading>();
			String longTime = String.valueOf(flightDate.getTime());
			Cursor cursor = dao.findBySQL(sql, flightNo, longTime, flightDep);
			if (cursor.getCount() <= 0)
				showMiddleToast(getString(R.string.no_data));
			if (cursor != null && cursor.moveToFirst()) {
				do {
					ReviewModel tmpReview = new ReviewModel();
					tmpReview.setFlightNo(cursor.getString(cursor
							.getColumnIndex("flightno")));
					tmpReview.setFlightDate(new Date(cursor.getLong(cursor
							.getColumnIndex("flightdate"))));
					tmpReview.setFlightDep(cursor.getString(cursor
							.getColumnIndex("flightdep")));
					tmpReview.setFlightDest(cursor.getString(cursor
							.getColumnIndex("flightdest")));
					tmpReview.setReviewStatus(cursor.getInt(cursor
							.getColumnIndex("reviewstatus")));
					tmpReview.setPdaid(cursor.getString(cursor
							.getColumnIndex("pdaid")));
					tmpReview.setOpTime(new Date(cursor.getLong(cursor
							.getColumnIndex("optime"))));
					tmpReview.setVersion(cursor.getString(cursor
							.getColumnIndex("version")));
					listReviewFlight.add(tmpReview);
					// With several stored groups, the status of the last one read ends up in the
					// field.
					reviewStatus = tmpReview.getReviewStatus();

					TblCargoLoading tmp = new TblCargoLoading();
					tmp.setId(cursor.getInt(cursor.getColumnIndex("id")));
					List<TblCargoLoadingDetail> listDetail = tmp
							.getTblCargoLoadingDetailList();
					if (listDetail != null && listDetail.size() > 0) {
						for (TblCargoLoadingDetail d : listDetail) {
							ReviewContainerInfo tmpContainer = new ReviewContainerInfo();
							tmpContainer.setContainerCode(d.getContainerCode());
							tmpContainer.setWeight(d.getWeight());
							tmpContainer.setGrade(d.getGrade());
							tmpContainer.setCargoWeight(d.getCargoWeight());
							tmpContainer.setMailWeight(d.getMailWeight());
							tmpContainer.setShareCabin(d.getShareCabin());
							tmpReview.getDetails().add(tmpContainer);
						}
					}
				} while (cursor.moveToNext());
			}

			// The display is rebuilt even when nothing was found, so the list and labels show as
			// empty.
			listDisContainer = TidyDataAndDisplay(listReviewFlight);
			adapter.setContainInfos(listDisContainer);
			adapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * 通过等级获取等级的索引
	 * @return index (0-26)
	 */
	public int matchGrade(String grade) {
		// The index matches the grade spinner: " " is 0, "A" is 1 and "Z" is 26; an unmatched
		// grade returns 0.
		int index = 0 ;
		  String []gradeArray = new String[]{" ","A","B","C","D","E","F","G","H","I","J","K","L","M","N","O","P","Q","R","S","T","U","V","W","X","Y","Z"};
		  for(int i=0;i<gradeArray.length;i++){
			  if(grade.equals(gradeArray[i])){
				   index = i ;
				   break;
			  }
		  }
		return index;
	}
	
	/**
	 * 通过货物类型获取货邮下拉框的索引
	 * @return index (0-2)
	 */
	public int matchMailOrCargo(String cargoType) {
		// "A" selects the mixed position 2, "C" selects cargo 0 and "M" selects mail 1; any other
		// type falls back to 0.
		int index = 0 ;
		if("A".equals(cargoType)){//混装
			index  = 2;
		}else if("C".equals(cargoType)){//货物
			index = 0;
		}else if("M".equals(cargoType)){//邮件
			index= 1;
		}
		return index;
	}
	
	/**
	 * 查询离线数据
	 */
	private void queryoneSqliteData(Listing listingData) {
		
		// Reads stored data the same way as queryReviewInfo, but keyed on the scanned flight in
		// listingData and with weights rounded to two decimals. It adds to the list without
		// clearing it, and doScran calls it only while the list is empty.
		reviewStatus = 0;
		if (CheckInputData()) {
			//航班信息
			String flightNo = listingData.getFlightNo().trim();
			Date flightDate = DateUtil.parse(listingData.getFlightDate().trim(),
					"yyyy-MM-dd");
			String flightDep = PdaApplication.pdaApp.user.getCity();

			String sql = "select * from tblcargoloading where flightno=? and flightdate=? and flightdep=? and  reviewStatus!=4";
			DaoHelper<TblCargoLoading> dao = new DaoHelper<TblCargoLoading>();
			String longTime = String.valueOf(flightDate.getTime());
			Cursor cursor = dao.findBySQL(sql, flightNo, longTime, flightDep);
			if (cursor.getCount() <= 0)
				showMiddleToast(getString(R.string.no_data));
			if (cursor.moveToFirst()) {
				do {
					ReviewModel tmpReview = new ReviewModel();
					tmpReview.setFlightNo(cursor.getString(cursor
							.getColumnIndex("flightno")));
					tmpReview.setFlightDate(new Date(cursor.getLong(cursor
							.getColumnIndex("flightdate"))));
					tmpReview.setFlightDep(cursor.getString(cursor
							.getColumnIndex("flightdep")));
					tmpReview.setFlightDest(cursor.getString(cursor
							.getColumnIndex("flightdest")));
					tmpReview.setReviewStatus(cursor.getInt(cursor
							.getColumnIndex("reviewstatus")));
					tmpReview.setPdaid(cursor.getString(cursor
							.getColumnIndex("pdaid")));
					tmpReview.setOpTime(new Date(cursor.getLong(cursor
							.getColumnIndex("optime"))));
					tmpReview.setVersion(cursor.getString(cursor
							.getColumnIndex("version")));
					listReviewFlight.add(tmpReview);
					reviewStatus = tmpReview.getReviewStatus();

					TblCargoLoading tmp = new TblCargoLoading();
					tmp.setId(cursor.getInt(cursor.getColumnIndex("id")));
					List<TblCargoLoadingDetail> listDetail = tmp
							.getTblCargoLoadingDetailList();
					if (listDetail != null && listDetail.size() > 0) {
						for (TblCargoLoadingDetail d : listDetail) {
							ReviewContainerInfo tmpContainer = new ReviewContainerInfo();
							tmpContainer.setContainerCode(d.getContainerCode());
							tmpContainer.setWeight(Math.round(d.getWeight()*100)/100.0);
							tmpContainer.setGrade(d.getGrade());
							tmpContainer.setShareCabin(d.getShareCabin());
							tmpContainer.setCargoWeight(Math.round(d.getCargoWeight()*100)/100.0);
							tmpContainer.setMailWeight(Math.round(d.getMailWeight()*100)/100.0);
							tmpReview.getDetails().add(tmpContainer);
						}
					}
				} while (cursor.moveToNext());
			}

			listDisContainer = TidyDataAndDisplay(listReviewFlight);
			adapter.setContainInfos(listDisContainer);
			adapter.notifyDataSetChanged();
		}
	}
	
	public void showOffLineDialog(final ReviewContainerDisplayModel model) {
		// Edit dialog for one display row, prefilled with its code, destination, weight part and
		// cargo/mail kind. It uses its own local form rather than the addContainerForm field, and
		// this dialog replaces the builder field.
		final TableLayout addContainerForm = (TableLayout) getLayoutInflater().inflate(
				R.layout.review_update_container, null);
		final AutoCompleteTextView flightContainerActv = (AutoCompleteTextView) addContainerForm
				.findViewById(R.id.flightContainerEt);
		final AutoCompleteTextView flightDestActv = (AutoCompleteTextView) addContainerForm
				.findViewById(R.id.flightDestEt);
		final EditText weightEt = (EditText) addContainerForm
				.findViewById(R.id.weightEt);
		final Spinner gradeSpinner = (Spinner) addContainerForm
				.findViewById(R.id.gradeSpinner);
		final Spinner cargoOrMailSpinner = (Spinner) addContainerForm
				.findViewById(R.id.cargoOrMailSpinner);

		// 航班目的地 自动匹配
		flightDestActv.setTransformationMethod(new InputLowerToUpper());
		// 设置初始化数据
		flightContainerActv.setText(model.getContainerCode());
		List<String> listFlightDest = new ArrayList<String>();
		for (ReviewModel r : listReviewFlight) {
			listFlightDest.add(r.getFlightDest());
		}
		flightDestActv.setText(model.getFlightDest());
		weightEt.setText(model.getWeight() + "");
		gradeSpinner.setSelection(matchGrade(model.getGrade()));
		// A row with no kind set leaves the spinner at its default.
		if (model.getCargoOrMail() == ReviewContainerDisplayModel.CARGO_ROW) {
			cargoOrMailSpinner.setSelection(0);
		} else if (ReviewContainerDisplayModel.MAIL_ROW == model.getCargoOrMail()) {
			cargoOrMailSpinner.setSelection(1);
		}
		
		builder = new AlertDialog.Builder(this);
		String title = "修改容器";
		builder.setTitle(title);
		final ReviewContainerDisplayModel modeData = model;
		builder.setView(addContainerForm);
		builder.setPositiveButton(R.string.positive,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						String strContainerCode = flightContainerActv.getText().toString().trim();
						String strFlightDest = flightDestActv.getText().toString()
								.toUpperCase(Locale.CHINESE).trim();
						String strWeight = weightEt.getText().toString();
						String strGrade = gradeSpinner.getSelectedItem()
								.toString().toUpperCase(Locale.CHINESE).trim();
						boolean isInputCorrect = checkAddContainerInput(addContainerForm);
						setDialogClose(dialog, isInputCorrect);// 输入合法才关闭弹框
						if (isInputCorrect) {// 输入合法
							String cargoWeight = null;
                            String mailWeight = null;
							// The stored container is looked up by uuid; when the lookup returns
							// null, the edit is treated as not mixed.
							ReviewContainerInfo stored = ReviewModel.findDetail(listReviewFlight, modeData.getUuid());
							double storedCargo = stored == null ? 0 : stored.getCargoWeight();
							double storedMail = stored == null ? 0 : stored.getMailWeight();
							boolean isMixed = storedCargo > 0 && storedMail > 0;
							// The edit spinner offers only cargo (0) and mail (1), and each sets both weights.
							if (cargoOrMailSpinner.getSelectedItemPosition() == 0) {
	                               cargoWeight = strWeight;
	                               // For a mixed container only the edited part changes, and the
	                               // total adds the other part. With stored cargo 100 and mail 40,
	                               // editing mail to 50 gives cargo "100.0", mail "50" and a
	                               // weight of 150.
	                               mailWeight = isMixed ? String.valueOf(storedMail) : "0";
	                               if (isMixed)
	                                   strWeight = String.valueOf(DoubleUtil.add(Double.parseDouble(strWeight), storedMail));
	                          }else if(cargoOrMailSpinner.getSelectedItemPosition() == 1){
	                        	   cargoWeight = isMixed ? String.valueOf(storedCargo) : "0";
	                               mailWeight = strWeight;
	                               if (isMixed)
	                                   strWeight = String.valueOf(DoubleUtil.add(Double.parseDouble(strWeight), storedCargo));
	                          }
							String et = flightNoEt.getText().toString().trim();
							String etdate = flightDateEt.getText().toString().trim();

							// The same flight number check as in the add dialog; a repeat asks for
							// confirmation before updating.
							if("".equals(et) || et == null){
								Toast.makeText(ReviewQueryActivity.this, "没有航班号请手工输入", Toast.LENGTH_SHORT).show();
							}else
								//判断重复数据								
							if (isSameData(et,etdate, strContainerCode, strWeight,
									strGrade, strFlightDest, cargoWeight, mailWeight)) {
								final String conCode = strContainerCode;
								final String strW = strWeight;
								final String strG = strGrade;
								final String strF = strFlightDest;
								final String cw = cargoWeight;
								final String mw = mailWeight;
								DialogUtil
										.showSimpleConfirmDialog(
												ReviewQueryActivity.this,
												"与现有数据重复,确认添加数据?",
												new DialogInterface.OnClickListener() {
													@Override
													public void onClick(
															DialogInterface dialog,
															int which) {
														updateReviewModel(
																conCode,
																strW,
																strG,
																strF,
																Double.parseDouble(cw),
																Double.parseDouble(mw),
																modeData.getUuid(),
																"");
														listDisContainer = TidyDataAndDisplay(listReviewFlight);
														adapter.setContainInfos(listDisContainer);
														adapter.notifyDataSetChanged();
													}
												},null);

							} else {
								// updateReviewModel refreshes the display itself, so this path
								// needs no rebuild.
								updateReviewModel(strContainerCode, strWeight,
										strGrade, strFlightDest, Double.parseDouble(cargoWeight), 
										Double.parseDouble(mailWeight), model.getUuid(),"");
							}
						} 
					}
				});
		builder.setNegativeButton(R.string.negative,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						setDialogClose(dialog, true);
					}
				});
		builder.create();
		builder.show();
	
	}
	
	private void updateReviewModel(String conCode, String weight, String grade,
			String flightDest, double weightC, double weightM, String uuid, String shareCabin) {
		// Weights are taken as given, without the rounding that addReviewModel applies.
		ReviewContainerInfo containInfo = new ReviewContainerInfo(conCode,
				Double.parseDouble(weight), grade,weightC,weightM,shareCabin);
		// Only the group whose destination equals the entered one is searched, so the uuid must
		// already belong to that group for a match.
		for (ReviewModel r : listReviewFlight) {
			if (flightDest.equals(r.getFlightDest())) {
				for (ReviewContainerInfo ri : r.getDetails()) {
					if (uuid.equals(ri.getUuid())) {
						ri.setCargoWeight(containInfo.getCargoWeight());
						ri.setContainerCode(containInfo.getContainerCode());
						ri.setGrade(containInfo.getGrade());
						ri.setMailWeight(containInfo.getMailWeight());
						ri.setState(containInfo.getState());
						// Share cabin is not copied, so the container keeps its previous value.
						// The display is then rebuilt inside the match, once for each detail with
						// this uuid.
						ri.setWeight(containInfo.getWeight());
						//更新页面，对于有邮件和货物混装的情况，需要拆分容器
						listDisContainer = TidyDataAndDisplay(listReviewFlight);
						adapter.setContainInfos(listDisContainer);
						adapter.notifyDataSetChanged();
					}
				}
			}
		}
	}
	
	/**
	 * 判断待添加数据和现有数据是否重复
	 * 
	 * @param flightNo
	 *            航班号(输入信息中)
	 * @param flightDate
	 *            日期 (输入信息中)
	 * @param containerCode
	 *            容器号
	 * @param strWeight
	 *            重量 (输入)
	 * @param strGrade
	 *            等级 (输入)
	 * @param strFlightDest
	 *            到达站 (输入)
	 */
	private boolean isSameData(String flightNo,String flightDate,String containerCode, String strWeight,
			String strGrade, String strFlightDest,String cargoWeight,String mailWeight ) {
		// A repeat is a container in the same destination group with the same code, total weight,
		// grade, cargo weight and mail weight, compared as exact doubles after blanks become 0.
		// For example, a stored container with weight 100.0, cargo 100.0 and mail 0.0 matches an
		// entry of "100", "100" and "0".
		for (ReviewModel f : listReviewFlight) {
			if (strFlightDest.equals(f.getFlightDest())) {
			    strWeight = "".equals(strWeight)?"0":strWeight;
			    cargoWeight = "".equals(cargoWeight)?"0":cargoWeight;
			    mailWeight = "".equals(mailWeight)?"0":mailWeight;
			    double weightC = Double.valueOf(cargoWeight);//货物重量
			    double weightM = Double.valueOf(mailWeight);//邮件重量
				for (ReviewContainerInfo c : f.getDetails()) {
					if (containerCode.equals(c.getContainerCode())
							&& c.getWeight() == Double.parseDouble(strWeight)
							&& strGrade.equals(c.getGrade())
							&&weightC==c.getCargoWeight()
							&&weightM==c.getMailWeight()) {
						return true;
					}
				}
			}
		}
		return false;
	}

	
}
