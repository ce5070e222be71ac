/*
 * Lets an operator build the list of containers loaded on one flight, check it, keep it on the
 * device and send it to the server. Containers arrive from a camera scan (onActivityResult) or a
 * hardware scan (handleScanEvent). doScran either opens the add-container dialog for a bare
 * container code, or takes a parsed QR tag, may ask the server for its weights, and hands it to
 * checkAndShowContainer. Each accepted container goes into listReviewFlight, which holds one
 * ReviewModel per destination, and TidyDataToDisplay rebuilds the shown rows and totals from it
 * after every change. Temporary copies are saved and reloaded with review status 4, while the
 * verify popup's answer stamps status 1 or 2, saves locally and posts only after that save
 * succeeds.
 */
package com.zaldara.pda.activity.review;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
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

import com.zaldara.pda.Global;
import com.zaldara.pda.InputLowerToUpper;
import com.zaldara.pda.NewCommonActivity;
import com.zaldara.pda.PdaApplication;
import com.zaldara.pda.R;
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
import com.zaldara.pda.common.network.HandleNet;
import com.zaldara.pda.common.qrcode.QRCodeParseUtil;
import com.zaldara.pda.database.TblCargoLoading;
import com.zaldara.pda.database.TblCargoLoadingDetail;
import com.zaldara.pda.database.base.DaoHelper;
import com.zaldara.pda.listener.OnGetFocusSelectionListener;
import com.zaldara.pda.model.ContainerTransWeight;
import com.zaldara.pda.model.ReviewContainerDisplayModel;
import com.zaldara.pda.model.ReviewContainerInfo;
import com.zaldara.pda.model.ReviewModel;
import com.zaldara.pda.model.ReviewModelList;
import com.zaldara.pda.model.qrcode.QRCodeParseModel;
import com.zaldara.pda.model.scan.QRCodeScanEntity;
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

import org.json.JSONObject;

/**
 * Relies on inherited helpers such as showToast, setFocus, openDataPicker, parseDatePicker,
 * pushAndStartHandle, get and post, and on the base onClick and handleScanEvent hooks.
 */
public class ReviewContainerActivity extends NewCommonActivity {

	/* 航班号，日期 */
	EditText flightNoEt, flightDateEt;
	/* 总共的容器数量与重量 */
	TextView containNumTv, containTotalWeightTv;
	/* 复核列表 */
	ListView lvWithContain;

	/* 复核数据 */
	List<ReviewModel> listReviewFlight;
	/**
	 * Rows actually shown in the list view, derived from listReviewFlight by TidyDataToDisplay.
	 * The long-click handler indexes this list by list position, so it must be replaced together
	 * with the adapter's data.
	 */
	List<ReviewContainerDisplayModel> listDisContainer;
	/**
	 * Either the WUH variant or the plain adapter, chosen in InitUI by the logged-in user's city;
	 * both receive new rows through setContainInfos.
	 */
	ReviewQueryContainAdapter adapter;
	/**
	 * Shared by the add-container and edit dialogs. The network callbacks in doScran and
	 * addContainerPopShow call setTitle, setView and show on whatever builder is current when they
	 * run.
	 */
	AlertDialog.Builder builder = null;
	/**
	 * The add-container form most recently inflated by addContainerPopShow; the 'flag' branch of
	 * both response handlers fills its fields.
	 */
	TableLayout addContainerForm;
	/**
	 * Result of the last parsed QR tag. The online lookup callbacks overwrite its weights, grade,
	 * code and destination with server values before the container is added.
	 */
	QRCodeParseModel model;

	/**
	 * Bound in setView and told apart in onClick by reference.
	 */
	private Button scanBt, reviewVerifyBt, clearBt, getTempBt, saveTempBt;

	/**
	 * 初始化UI
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.review_container);
		// Only users whose city is WUH see the share-cabin column, matching the WUH adapter chosen
		// in InitUI and the share-cabin handling in doScran.
		if (!PdaApplication.pdaApp.user.getCity().equalsIgnoreCase("WUH")) {
			findViewById(R.id.tv_title_shareCabin).setVisibility(View.GONE);
		}
		// Pans the window to keep the focused field visible instead of resizing the layout when
		// the soft keyboard opens.
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		// Order matters: setView binds the widgets and calls InitUI, which needs them, before
		// setListener attaches handlers to the same widgets.
		initTitleBar();
		setView();
		setListener();
	}

	/** 初始化View **/
	private void setView() {
		this.flightNoEt = (EditText) findViewById(R.id.et_flight_no);
		this.flightDateEt = (EditText) findViewById(R.id.et_flight_date);
		this.containNumTv = (TextView) findViewById(R.id.tv_contain_num);
		this.containTotalWeightTv = (TextView) findViewById(R.id.tv_contain_total_weight);
		this.lvWithContain = (ListView) findViewById(R.id.lvWithContain);
		this.scanBt = (Button) findViewById(R.id.scanBt);
		this.reviewVerifyBt = (Button) findViewById(R.id.reviewVerifyBt);
		this.clearBt = (Button) findViewById(R.id.clearBt);
		this.getTempBt = (Button) findViewById(R.id.selecttmp);
		this.saveTempBt = (Button) findViewById(R.id.saveTempBt);
		setMyTitle(R.string.title_activity_review);
		InitUI();
	}

	/** 设置监听 **/
	private void setListener() {
		// Every button and the date field share this activity's onClick, which compares the
		// clicked view by reference.
		scanBt.setOnClickListener(this);
		reviewVerifyBt.setOnClickListener(this);
		clearBt.setOnClickListener(this);
		flightDateEt.setOnClickListener(this);
		getTempBt.setOnClickListener(this);
		saveTempBt.setOnClickListener(this);
		flightNoEt.setOnFocusChangeListener(new OnGetFocusSelectionListener());
		// A long press deletes a container row when online and opens the edit dialog when offline.
		lvWithContain.setOnItemLongClickListener(new LongClickListener());
	}

	/** 初始化数据 **/
	private void InitUI() {
		// Also serves as the full reset after a successful upload and for the clear button. It
		// replaces both lists with new empty ones and builds a new adapter, so nothing from the
		// previous flight stays on screen.
		this.flightNoEt.setTransformationMethod(new InputLowerToUpper());
		this.flightNoEt.setError(null);
		// The text 'CZ' is prefilled with the cursor after it. Elsewhere a field holding only 'CZ'
		// counts as no flight number entered.
		this.flightNoEt.setText("CZ");
		this.setFocus(flightNoEt);
		this.flightNoEt.setSelection(flightNoEt.length());
		this.flightDateEt.setError(null);
		// Today's date in yyyy-MM-dd, the same pattern DateUtil.parse uses when the date is
		// stamped into the models and when stored rows are queried.
		DateUtil.initCurrentDate("yyyy-MM-dd", this.flightDateEt);
		this.containNumTv.setText("0");
		this.containTotalWeightTv.setText("0");
		listReviewFlight = new ArrayList<>();
		listDisContainer = new ArrayList<>();
		if (PdaApplication.pdaApp.user.getCity().equalsIgnoreCase("WUH"))
			adapter = new ReviewQueryContainAdapterForWUH(this, listDisContainer);
		else
			adapter = new ReviewQueryContainAdapter(this, listDisContainer);
		this.lvWithContain.setAdapter(adapter);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// requestCode标示请求的标示 resultCode表示有数据
		switch (requestCode) {
			// Only a confirmed pick rewrites the date field; a cancelled picker leaves it
			// unchanged.
			case Global.REQUEST_CODE_DATE_PICKER:
				if (resultCode == RESULT_OK)
					parseDatePicker(data, flightDateEt);
				break;

			case Global.POP_REVIEW_VERIFY:
				switch (resultCode) {
					// REVIEW_CORRECT means the review was confirmed correct (status 1), and
					// REVIEW_WRONG means it was found wrong (status 2). Both paths stamp operator
					// info, save locally first, and post only when that save succeeds.
					case Global.REVIEW_CORRECT:
						pushAndStartHandle(new HandleNet() {
							@Override
							public void request() {
								// 保存离线数据
								for (ReviewModel r : listReviewFlight) {
									// Operator id, time, device id and app version are stamped on
									// every destination group before saving, so both the local
									// rows and the upload carry them.
									addOperInfo(r, "001");
									r.setReviewStatus(1);
								}
								// With false, saveReviewInfoToSqlite first deletes stored rows of
								// this flight, date and station whose status is not 4, then writes
								// these rows. A repeated verify therefore replaces the earlier
								// result, while a temporary copy of the same flight survives.
								final boolean isSuccess = saveReviewInfoToSqlite(
										listReviewFlight, false);
								if (!isSuccess) {
									showToast("保存离线数据失败");
								} else {
									showToast("复核正确,数据正在上传");
									// All destination groups travel in one ReviewModelList tagged
									// with page RC001 and button 001, the same values addOperInfo
									// puts on each group.
									ReviewModelList model = new ReviewModelList();
									model.setDetails(listReviewFlight);
									model.build(getApplicationContext());
									model.setPageName("RC001");
									model.setButtonName("001");
									post(Global.CARGO_LOADING_URL, model);
								}
							}

							@Override
							public void responseSuccess(int code, JSONObject response, String tag,
														int pos, Object data) {
								super.responseSuccess(code, response, tag, pos, data);
								showToast("复核数据已上传");
								// InitUI empties the lists, totals and adapter so the next flight
								// starts clean. It runs only in this success callback.
								InitUI();
							}
						});
						break;
					case Global.REVIEW_WRONG:
						pushAndStartHandle(new HandleNet() {
							@Override
							public void request() {
								for (ReviewModel r : listReviewFlight) {
									addOperInfo(r, "001");
									// Status 2 marks the flight as reviewed wrong; the save and
									// upload steps are the same as in the correct case.
									r.setReviewStatus(2);
								}
								boolean isSuccess = saveReviewInfoToSqlite(
										listReviewFlight, false); // true:存到复核完成表，false:存到未上传表
								if (!isSuccess) {
									showToast("保存离线数据失败");
								} else {
									showToast("复核有误,数据正在上传");
									ReviewModelList model = new ReviewModelList();
									model.setDetails(listReviewFlight);
									model.build(getApplicationContext());
									model.setPageName("RC001");
									model.setButtonName("001");
									post(Global.CARGO_LOADING_URL, model);
								}
							}

							@Override
							public void responseSuccess(int code, JSONObject response, String tag,
														int pos, Object data) {
								super.responseSuccess(code, response, tag, pos, data);
								showToast("复核数据已上传");
								InitUI();
							}
						});
						break;
				}
				break;
			case Global.REQUEST_CODE_SCAN:
				// 处理扫描结果（在界面上显示）
				if (resultCode == RESULT_OK) {
					// The camera scanner returns raw text under scan_result, and ScanUtil turns it
					// into a typed entity. This path calls doScran directly, without the error
					// check in handleScanEvent, and doScran does nothing for value types it does
					// not handle.
					String scanData = data.getExtras().getString("scan_result");
					doScran(ScanUtil.getScanEntity(scanData));
				}
				break;
		}
	}

	/**
	 * 获取总重量
	 **/
	private double getContainerTotalWeight(List<ReviewModel> list) {
		// Sums the total weight of every container across all destinations, SHL containers
		// included; an empty list gives 0.
		double sum = 0;
		for (ReviewModel flight : list) {
			for (ReviewContainerInfo info : flight.getDetails()) {
				sum += info.getWeight();
			}
		}
		return sum;
	}

	/**
	 * 获取容器数量（不包括SHL）
	 **/
	private int getContainerTotalNum(List<ReviewModel> list) {
		// Unlike the weight total, containers of type SHL are left out. For example, three
		// containers, one of them SHL, give 2.
		int num = 0;
		for (ReviewModel m : list) {
			for (ReviewContainerInfo c : m.getDetails()) {
				// Each container's type must be non-null here, since equals is called on it.
				if (!c.getContainerType().equals("SHL"))
					num++;
			}
		}
		return num;
	}

	/**
	 * 检查数据格式是否有误
	 **/
	private boolean CheckInputData() {
		// Only the flight number is validated; the date field is not checked here. On failure the
		// error is shown on the field and focus moves to it.
		boolean isCorrect = true;
		View focusView = null;
		if (!DataCheckUtil.CheckFlightNo(flightNoEt.getText().toString())) {
			flightNoEt.setError(getString(R.string.err_flight_no));
			focusView = flightNoEt;
			isCorrect = false;
		}
		if (!isCorrect)
			focusView.requestFocus();
		return isCorrect;
	}

	/** 检查添加容器的数据 **/
	private boolean checkAddContainerInput(TableLayout addContainerForm) {
		// Looks the fields up inside the given form, so it serves both the add layout and the edit
		// layout, as long as each has flightDestEt and weightEt.
		AutoCompleteTextView flightDestActv = (AutoCompleteTextView) addContainerForm
				.findViewById(R.id.flightDestEt);
		EditText weightEt = (EditText) addContainerForm
				.findViewById(R.id.weightEt);
		String strFlightDest = flightDestActv.getText().toString()
				.toUpperCase(Locale.CHINESE).trim();
		String strWeight = weightEt.getText().toString();
		// 获取弹出窗口焦点
		View focusView = null;
		// 表示输入是否正确
		boolean isInputCorrect = true;

		if (!DataCheckUtil.isWeight(strWeight)) {
			weightEt.setError(getString(R.string.err_weight));
			focusView = weightEt;
			isInputCorrect = false;
		}

		// Checked after the weight, so when both are wrong both fields show errors and focus ends
		// on the destination field.
		if (!DataCheckUtil.isCity(strFlightDest)) {
			flightDestActv.setError(getString(R.string.err_city));
			focusView = flightDestActv;
			isInputCorrect = false;
		}

		if (focusView != null)
			focusView.requestFocus();
		return isInputCorrect;
	}

	@Override
	public void onClick(View view) {
		// The base class handles its own views first. The branches below compare the clicked view
		// by reference.
		super.onClick(view);
		if (view == scanBt) {
			flightNoEt.setError(null);
			flightDateEt.setError(null);

			Intent intent = new Intent(this, ScanActivityCapture.class);
			startActivityForResult(intent, Global.REQUEST_CODE_SCAN);

		} else if (view == reviewVerifyBt) {
			// Needs at least one destination group and at least one row attached to the list view
			// before the flight number is checked.
			if (listReviewFlight.size() > 0 && lvWithContain.getChildCount() != 0) {
				if (CheckInputData()) {
					/* 设置航班信息 */
					String strFlightNo = flightNoEt.getText().toString().trim();
					strFlightNo = strFlightNo.toUpperCase(Locale.CHINESE);
					String strFlightDate = flightDateEt.getText().toString();
					// Flight number, date and the user's city are written into every group here.
					// saveReviewInfoToSqlite keys its delete query on the first group's values, so
					// they must be set before any save.
					for (ReviewModel r : listReviewFlight) {
						r.setFlightNo(strFlightNo);
						r.setFlightDate(DateUtil.parse(strFlightDate, "yyyy-MM-dd"));
						r.setFlightDep(PdaApplication.pdaApp.user.getCity());
					}
					// The popup's answer comes back in onActivityResult under POP_REVIEW_VERIFY as
					// REVIEW_CORRECT or REVIEW_WRONG.
					startActivityForResult(new Intent(this, ReviewVerifyPopActivity.class), Global.POP_REVIEW_VERIFY);
				}
			} else {
				showToast(getString(R.string.no_data));
			}
		} else if (view == clearBt) {
			InitUI();
		} else if (view == flightDateEt) {
			openDataPicker(flightDateEt);
		} else if (view == getTempBt) {
			queryReviewInfo();
		} else if (view == saveTempBt) {
			// Emptiness is judged by rows attached to the list view, not by listReviewFlight.
			if (lvWithContain.getChildCount() == 0) {
				showToast("数据为空不能暂存");
			} else {
				for (ReviewModel r : listReviewFlight) {
					// 设置航班信息
					String strFlightNo = flightNoEt.getText().toString().trim().toUpperCase();
					r.setFlightNo(strFlightNo);
					r.setFlightDate(DateUtil.parse(flightDateEt.getText().toString(),
							"yyyy-MM-dd"));
					r.setFlightDep(PdaApplication.pdaApp.user.getCity());
					// Status 4 marks a temporary copy; queryReviewInfo loads only rows with this
					// status.
					r.setReviewStatus(4);
				}
				// true replaces any earlier temporary copy of this flight, date and station and
				// leaves verified rows alone.
				boolean isSucess = saveReviewInfoToSqlite(listReviewFlight,
						true);
				if (isSucess) {
					showToast("暂存成功");
				} else {
					showToast("暂存失败");
				}
			}
		}
	}

	/**
	 * 整理数据到显示类中
	 **/
	private List<ReviewContainerDisplayModel> TidyDataToDisplay(List<ReviewModel> listFlight) {
		// 返回的结果
		List<ReviewContainerDisplayModel> listRes = new ArrayList<ReviewContainerDisplayModel>();
		// 在listView中展示的内容
		for (ReviewModel flight : listFlight) {
			// For each destination the output is one destination row, then a cargo summary row and
			// the cargo rows if there is any cargo, then a mail summary row and the mail rows if
			// there is any mail. Example: PEK holding A (weight 120: cargo 100, mail 20) and B
			// (type SHL, cargo 50) gives PEK 170.00 with 1 container, cargo 150.00 with 1, mail
			// 20.00 with 1, and the rows A cargo 100, B cargo 50, A mail 20.
			int segmentContainerNum = 0; // 一共有多少个容器
			int segmentCargoContainerNum = 0; // 货物的容器数量
			int segmentMailContainerNum = 0; // 邮件容器数量
			// 添加类型信息
			ReviewContainerDisplayModel flightDestLine = new ReviewContainerDisplayModel("", 0, "",
					flight.getFlightDest(), "");
			ReviewContainerDisplayModel cargoLine = new ReviewContainerDisplayModel("", 0, "",
					flight.getFlightDest(), "");
			ReviewContainerDisplayModel mailLine = new ReviewContainerDisplayModel("", 0, "",
					flight.getFlightDest(), "");
			List<ReviewContainerDisplayModel> cargoModels = new ArrayList<ReviewContainerDisplayModel>();
			List<ReviewContainerDisplayModel> mailModels = new ArrayList<ReviewContainerDisplayModel>();

			// The three summary rows are built with an empty uuid. LongClickListener relies on
			// that empty uuid to refuse deleting them.
			flightDestLine.setRowType(ReviewContainerDisplayModel.FLIGHT_DEST_ROW);
			cargoLine.setRowType(ReviewContainerDisplayModel.DESC_ROW);
			mailLine.setRowType(ReviewContainerDisplayModel.DESC_ROW);

			listRes.add(flightDestLine);

			// 分别添加Cargo容器，Mail容器
			for (ReviewContainerInfo c : flight.getDetails()) {
				// SHL类型容器不记数量
				if (!c.getContainerType().equals("SHL"))
					segmentContainerNum++;
				// The destination total adds each container's whole weight, SHL included, using
				// DoubleUtil.add rather than plain addition.
				flightDestLine.setWeight(DoubleUtil.add(flightDestLine.getWeight(), c.getWeight()));

				// A cargo row and a mail row are made for every container, but only parts with
				// weight above zero are added to the output below.
				ReviewContainerDisplayModel cargoRow = null, mailRow = null;
				// 只有武汉的数据带共舱信息
				if (!PdaApplication.pdaApp.user.getCity().equalsIgnoreCase("WUH")) {
					cargoRow = new ReviewContainerDisplayModel(c.getContainerCode(),
							c.getCargoWeight(), c.getGrade(), flight.getFlightDest(), c.getUuid());
					mailRow = new ReviewContainerDisplayModel(c.getContainerCode(),
							c.getMailWeight(), c.getGrade(), flight.getFlightDest(), c.getUuid());
				} else {
					cargoRow = new ReviewContainerDisplayModel(c.getContainerCode(),
							c.getCargoWeight(), c.getGrade(), flight.getFlightDest(), c.getUuid(),
							c.getShareCabin());
					mailRow = new ReviewContainerDisplayModel(c.getContainerCode(),
							c.getMailWeight(), c.getGrade(), flight.getFlightDest(), c.getUuid(),
							c.getShareCabin());
				}

				// A part with zero weight keeps its default cargo/mail marker and is never added
				// to the output.
				if (c.getCargoWeight() > 0) {
					cargoRow.setCargoOrMail(ReviewContainerDisplayModel.CARGO_ROW);
				}
				if (c.getMailWeight() > 0) {
					mailRow.setCargoOrMail(ReviewContainerDisplayModel.MAIL_ROW);
				}
				// For a container carrying both cargo and mail, the grade stays on the cargo row
				// only, so it appears once.
				if (c.getCargoWeight() > 0 && c.getMailWeight() > 0) {
					mailRow.setGrade("");
				}
				// 同航站同类型是否有相同的重量
				// 与目的站相同重量的比较
				for (ReviewContainerDisplayModel dis : listRes) {
					// Candidates are compared with rows already in the output, which holds earlier
					// destinations (the current destination row is skipped as a header), and with
					// this destination's pending cargo and mail rows. An exactly equal weight with
					// the same cargo/mail marker flags both rows with weightRemind. For example,
					// two cargo parts of 120.5 anywhere in the flight both get flagged.
					if (dis.getRowType() == ReviewContainerDisplayModel.FLIGHT_DEST_ROW
							|| dis.getRowType() == ReviewContainerDisplayModel.DESC_ROW)
						continue;
					// 货物重量相同且类型相同
					if (dis.getWeight() == cargoRow.getWeight()
							&& dis.getCargoOrMail() == cargoRow.getCargoOrMail()) {
						dis.setWeightRemind(true);
						cargoRow.setWeightRemind(true);
					}
					// 邮件重量相同
					if (dis.getWeight() == mailRow.getWeight()
							&& dis.getCargoOrMail() == mailRow.getCargoOrMail()) {
						dis.setWeightRemind(true);
						mailRow.setWeightRemind(true);
					}
				}
				// 与货物类型相同重量的比较
				for (ReviewContainerDisplayModel dis : cargoModels) {
					// Both candidates are checked against both pending lists, but a match also
					// needs the same marker, so in effect cargo meets cargo and mail meets mail.
					if (dis.getRowType() == ReviewContainerDisplayModel.FLIGHT_DEST_ROW
							|| dis.getRowType() == ReviewContainerDisplayModel.DESC_ROW)
						continue;
					if (dis.getWeight() == cargoRow.getWeight()
							&& dis.getCargoOrMail() == cargoRow.getCargoOrMail()) {
						dis.setWeightRemind(true);
						cargoRow.setWeightRemind(true);
					}
					// 邮件重量相同
					if (dis.getWeight() == mailRow.getWeight()
							&& dis.getCargoOrMail() == mailRow.getCargoOrMail()) {
						dis.setWeightRemind(true);
						mailRow.setWeightRemind(true);
					}
				}
				// 与邮件类型相同重量的比较
				for (ReviewContainerDisplayModel dis : mailModels) {
					if (dis.getRowType() == ReviewContainerDisplayModel.FLIGHT_DEST_ROW
							|| dis.getRowType() == ReviewContainerDisplayModel.DESC_ROW)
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
				// 分别添加记录
				if (c.getCargoWeight() > 0) {
					// The cargo count skips SHL containers, while the cargo total still includes
					// their cargo weight. A mixed container counts once in the cargo count and
					// once in the mail count.
					cargoModels.add(cargoRow);
					// SHL类型容器不记数量
					if (!c.getContainerType().equals("SHL"))
						segmentCargoContainerNum++;
					cargoLine.setWeight(DoubleUtil.add(cargoLine.getWeight(), cargoRow.getWeight()));
				}
				if (c.getMailWeight() > 0) {
					mailModels.add(mailRow);
					// SHL类型容器不记数量
					if (!c.getContainerType().equals("SHL"))
						segmentMailContainerNum++;
					mailLine.setWeight(DoubleUtil.add(mailLine.getWeight(), mailRow.getWeight()));
				}
			}
			// The descRow_template placeholders {desc}, {containerCount} and {totalWeight} are
			// replaced in turn, with the weight formatted to two decimals; for example, 150
			// becomes 150.00. The text is set on the row object after it has been added.
			if (cargoModels.size() > 0) {
				listRes.add(cargoLine);
				listRes.addAll(cargoModels);
				cargoLine.setDesc("  " + getText(R.string.descRow_template).toString()
						.replace("{desc}", getText(R.string.goods).toString())
						.replace("{containerCount}", "" + segmentCargoContainerNum)
						.replace("{totalWeight}", String.format("%.2f", cargoLine.getWeight())));
			}
			if (mailModels.size() > 0) {
				listRes.add(mailLine);
				listRes.addAll(mailModels);
				mailLine.setDesc("  " + getText(R.string.descRow_template).toString()
						.replace("{desc}", getText(R.string.mail).toString())
						.replace("{containerCount}", "" + segmentMailContainerNum)
						.replace("{totalWeight}", String.format("%.2f", mailLine.getWeight())));
			}
			// The destination row's text is set last, once every container of the destination has
			// added its weight and count.
			flightDestLine
					.setDesc(getText(R.string.descRow_template).toString()
							.replace("{desc}", "到达站" + flightDestLine.getFlightDest())
							.replace("{containerCount}", "" + segmentContainerNum)
							.replace("{totalWeight}", String.format("%.2f", flightDestLine.getWeight())));

		}
		// 重新设置航班信息
		containNumTv.setText("" + getContainerTotalNum(listFlight));
		// The header totals are refreshed here from the full model list, so every caller of this
		// method updates them as well.
		double totalWeight = getContainerTotalWeight(listFlight);
		containTotalWeightTv.setText(String.format("%.2f", totalWeight));
		return listRes;
	}

	@Override
	public void handleScanEvent(ScanEntity scanEntity) {
		// Hardware scans arrive here. An 'error' value type only shows a toast; anything else goes
		// to doScran.
		if (scanEntity.getValueType().equalsIgnoreCase("error")) {
			showToast(R.string.scan_data_err);
		} else {
			doScran(scanEntity);
		}
	}

	private void doScran(ScanEntity scanEntity) {
		// A plain container code opens the add dialog with the code as scanned. A QR tag is parsed
		// into the model field and goes through the checks below.
		if (scanEntity.getValueType().equalsIgnoreCase("containerCode")) {
			// 手动添加容器 弹出添加窗口
			addContainerPopShow(scanEntity.getOriValue());
		} else if (scanEntity.getValueType().equalsIgnoreCase("qrCodeModel")
				) {
			// The parsed tag is kept in a field because the network callback below reads and
			// updates it.
			QRCodeScanEntity qrCodeScanEntity = (QRCodeScanEntity) scanEntity;
			// 解析二维码
			model = QRCodeParseUtil.parse2QRCodeModel(qrCodeScanEntity.getOriValue(),
					ReviewContainerActivity.this);
			if (model != null) {
				// 添加共舱信息
				if (PdaApplication.pdaApp.user.getCity().equalsIgnoreCase("WUH")) {
					// For WUH users the tag's share-cabin list keeps the part before '/' in each
					// comma-separated entry, joined with '、'. For example, 'AB/1,CD/2' becomes
					// 'AB、CD', and a blank value or 'N' becomes empty. Other cities always get an
					// empty value.
					String strShareCabin = "", shareCabin = model.getShareCabin();
					if (!DataCheckUtil.isNullOrBlank(shareCabin)
							&& !"N".equalsIgnoreCase(shareCabin)) {
						String[] shareCabinArray = shareCabin.split(",");
						for (String tempShareCabin : shareCabinArray) {
							strShareCabin += tempShareCabin.split("/")[0] + "、";
						}
					} else
						strShareCabin = "";
					if (!DataCheckUtil.isNullOrBlank(strShareCabin))
						model.setShareCabin(strShareCabin.substring(0, strShareCabin.length() - 1));
					else
						model.setShareCabin("");
				} else {
					model.setShareCabin("");
				}
				// The tag is rejected unless it has a flight number, date, destination and
				// container code. The checks run in that order, and only the first missing one is
				// reported.
				if (DataCheckUtil.isNullOrBlank(model.getFlightNO())) {
					showToast("扫描二维码只能识别有航班号的挂牌");
				} else if (DataCheckUtil.isNullOrBlank(model.getFlightDate())) {
					showToast("扫描二维码只能识别有航班日期的挂牌");
				} else if (DataCheckUtil.isNullOrBlank(model.getFlightDest())) {
					showToast("扫描二维码只能识别有到达站的挂牌");
				} else if (DataCheckUtil.isNullOrBlank(model.getContainerCode())) {
					showToast("扫描二维码只能识别有容器号的挂牌");
				} else {
					// Offline, the weights printed on the tag are used as they are, and the toast
					// asks the operator to check them against the tag.
					if (!HttpUtil.isNetworkAvailable(this)) { //网络不用的时候跳出handleNet
						showToast("网络异常，请核实挂牌重量");
						checkAndShowContainer(flightNoEt.getText().toString().trim(),
								flightDateEt.getText().toString().trim(), model.getContainerCode(),
								model.getFlightNO(), model.getFlightDate(), model.getFlightDest(),
								model.getWeight() + "", model.getGrade(), model.getCargoWeight()
										+ "", model.getMailWeight() + "", model.getShareCabin());

						if (model != null && !"".equals(model.getFlightNO()) && "CZ".equals(model.getFlightNO())) {
							flightNoEt.setText(model.getFlightNO());
							flightDateEt.setText(model.getFlightDate());
						}
					} else {
						// Online, the server is asked for the weights it holds for this container
						// on this flight, from the user's station to the tag's destination.
						pushAndStartHandle(new HandleNet() {
							@Override
							public void request() {
								Map<String, String> params = new HashMap<String, String>();
								params.put("flightNo", model.getFlightNO());
								params.put("flightDate", model.getFlightDate());
								params.put("flightDep", PdaApplication.pdaApp.user.getCity());
								params.put("flightDest", model.getFlightDest());
								if (Global.XNRQS.contains(model.getContainerCode()
										.toUpperCase())) {
									params.put("containerCode", model.getContainerCode());
								} else
									params.put("containerCode", model.getContainerCode());

								// A tag without an id is sent with targeId '0'.
								if (model.getTagId() != null && !"".equals(model.getTagId())) {
									params.put("targeId", model.getTagId());
								} else
									params.put("targeId", "0");
								// 标示非手动录入
								params.put("isInput", "0");
								get(Global.QUERY_TRANS_MERGE_WITH_TARGEID_URL, params);
							}

							@SuppressWarnings("unchecked")
							@Override
							public void responseSuccess(int code, JSONObject response, String tag,
														int pos, Object data) {
								// The callback branches on a 'flag' key in the map passed as data.
								// Only the request in addContainerPopShow puts that key; this
								// request does not.
								super.responseSuccess(code, response, tag, pos, data);
								Map<String, String> params = (Map<String, String>) data;
								if (params.containsKey("flag")) {
									// 获取弹出窗口焦点

									AutoCompleteTextView flightDestActv = (AutoCompleteTextView) addContainerForm
											.findViewById(R.id.flightDestEt);
									EditText weightEt = (EditText) addContainerForm
											.findViewById(R.id.weightEt);
									Spinner gradeSpinner = (Spinner) addContainerForm
											.findViewById(R.id.gradeSpinner);
									Spinner cargoOrMailSpinner = (Spinner) addContainerForm
											.findViewById(R.id.cargoOrMailSpinner);

									// The flag branch fills the add form with the server's
									// destination, weight, grade and cargo/mail type. For type 'A'
									// (position 2) it also fills the separate cargo and mail
									// weights and puts the container code in the title, then locks
									// grade and weight and shows the dialog.
									try {
										ContainerTransWeight containerTransWeight = (ContainerTransWeight) JsonUtil
												.getFromJsonString(response.getJSONObject("data")
														.toString(), ContainerTransWeight.class);

										flightDestActv.setText(containerTransWeight
												.getFlightDest());
										weightEt.setText(containerTransWeight.getWeight().trim());
										gradeSpinner.setSelection(matchGrade(containerTransWeight
												.getBookGrade()));
										cargoOrMailSpinner.setSelection(matchMailOrCargo(containerTransWeight
												.getCargoType()));

										/* 如果是混运大箱货邮分开点开放重量 */
										if (matchMailOrCargo(containerTransWeight.getCargoType()) == 2) {
											TextView cargoTextView = (TextView) addContainerForm
													.findViewById(R.id.cargoWeight);
											TextView mailTextView = (TextView) addContainerForm
													.findViewById(R.id.mailWeight);
											String title = getString(R.string.add_container) + "("
													+ containerTransWeight.getContainerCode() + ")";
											builder.setTitle(title);
											cargoTextView.setText("".equals(containerTransWeight
													.getCargoWeight()) ? "0"
													: containerTransWeight.getCargoWeight());
											mailTextView.setText("".equals(containerTransWeight
													.getMailWeight()) ? "0"
													: containerTransWeight.getMailWeight());
										}

										gradeSpinner.setClickable(false);
										weightEt.setFocusable(false);
										builder.setView(addContainerForm);
										builder.show();

									} catch (Exception e) {

										// If the response cannot be read, the form stays editable
										// and the cargo/mail spinner gets a two-entry adapter, so
										// position 2, which the OK handler reads as mixed, cannot
										// be picked.
										cargoOrMailSpinner.setClickable(true);
										gradeSpinner.setClickable(true);
										weightEt.setFocusable(true);
										List<String> cargoOrMailSpinnerData = new ArrayList<String>();
										cargoOrMailSpinnerData.add("货物");
										cargoOrMailSpinnerData.add("邮件");
										ArrayAdapter<String> adapter = new ArrayAdapter<String>(
												ReviewContainerActivity.this,
												android.R.layout.simple_spinner_item,
												cargoOrMailSpinnerData);
										cargoOrMailSpinner.setAdapter(adapter);
										builder.show();
										e.printStackTrace();
									}
								} else {
									// The flight number and date later compared by
									// checkAndShowContainer come from the screen fields, not from
									// the tag.
									String flightNo = flightNoEt.getText().toString()
											.toUpperCase(Locale.CHINESE), flightDate = flightDateEt
											.getText().toString();
									try {
										ContainerTransWeight containerTransWeight = (ContainerTransWeight) JsonUtil
												.getFromJsonString(response.getJSONObject("data")
														.toString(), ContainerTransWeight.class);
										if (containerTransWeight != null) {
											// Server weights replace the tag's: the total is cargo
											// plus mail stored as a float, so cargo '100.5' and
											// mail '20' give 120.5. The destination is replaced
											// only when the server sends a non-empty one.
											double cargoWeight = Double.valueOf(containerTransWeight
													.getCargoWeight());
											double mailWeight = Double
													.valueOf(containerTransWeight.getMailWeight());
											model.setCargoWeight(cargoWeight);
											model.setMailWeight(mailWeight);
											model.setWeight((float) (mailWeight + cargoWeight));
											model.setGrade(containerTransWeight.getBookGrade());
											model.setContainerCode(containerTransWeight
													.getContainerCode());
											if (containerTransWeight.getFlightDest() != null
													&& !"".equals(containerTransWeight.getFlightDest()))
												model.setFlightDest(containerTransWeight
														.getFlightDest());
										}
										checkAndShowContainer(flightNo, flightDate,
												model.getContainerCode(), model.getFlightNO(),
												model.getFlightDate(), model.getFlightDest(),
												model.getWeight() + "", model.getGrade(),
												model.getCargoWeight() + "", model.getMailWeight()
														+ "", model.getShareCabin());
									} catch (Exception e) {
										// Any failure while reading the response, including a
										// weight that is not a number, falls back to adding the
										// container with the values held in the model.
										checkAndShowContainer(flightNo, flightDate,
												model.getContainerCode(), model.getFlightNO(),
												model.getFlightDate(), model.getFlightDest(),
												model.getWeight() + "", model.getGrade(),
												model.getCargoWeight() + "", model.getMailWeight()
														+ "", model.getShareCabin());
									}
								}
							}
						});
					}
				}
			}
		}
	}

	/**
	 * Receives the screen's flight number and date plus the container's values as strings. The
	 * cargo and mail strings must parse as numbers, because the add paths pass them to
	 * Double.parseDouble or Double.valueOf.
	 */
	private void checkAndShowContainer(final String flightNo, final String flightDate,
									   final String qrContainerCode, final String qrFlightNo, final String qrFlightDate,
									   final String qrFlightDest, final String qrWeight, final String qrGrade,
									   final String cargoWeight, final String mailWeight, final String shareCabin) {
		if (TextUtils.isEmpty(qrFlightNo) || TextUtils.isEmpty(qrFlightDate)
				|| TextUtils.isEmpty(qrFlightDest)) {
			showToast(getString(R.string.err_data));
		} else {
			String flightNoNew = flightNo;
			String flightDateNew = flightDate;
			// A blank flight number, or the bare 'CZ' left by InitUI, means nothing was entered.
			// In that case the tag's flight and date are copied into the fields, so the container
			// then matches them.
			if (flightNoNew.isEmpty() || flightNoNew.equals("CZ")) {
				flightNoNew = qrFlightNo;
				flightNoEt.setText(flightNoNew);
				flightDateNew = qrFlightDate;
				flightDateEt.setText(flightDateNew);
			}
			// Flight number and date are compared as exact strings, so the tag date must be
			// written in the same text form as the date field.
			if (flightNoNew.equals(qrFlightNo) && flightDateNew.equals(qrFlightDate)) {
				// 判断是否重复扫描同一航班数据
				if (!isRepeatingData(qrFlightNo, qrFlightDate, qrContainerCode, qrWeight, qrGrade,
						qrFlightDest, cargoWeight, mailWeight, shareCabin)) {
					// Parses the cargo and mail strings here and then runs the same refresh as
					// addReviewModelAndTidyToDis.
					addReviewModel(qrContainerCode, qrWeight, qrGrade, qrFlightDest,
							Double.parseDouble(cargoWeight), Double.parseDouble(mailWeight),
							shareCabin);
					listDisContainer = TidyDataToDisplay(listReviewFlight);
					adapter.setContainInfos(listDisContainer);
					adapter.notifyDataSetChanged();
					containNumTv.setText("" + getContainerTotalNum(listReviewFlight));
					double totalWeight = getContainerTotalWeight(listReviewFlight);
					containTotalWeightTv.setText(String.format("%.2f", totalWeight));
				}
			} else {
				// A container for another flight or date is added only after the operator
				// confirms. It still goes through the duplicate check, and the screen's flight
				// fields stay as they are.
				DialogUtil.showSimpleConfirmDialog(ReviewContainerActivity.this,
						R.string.add_data_flight_no_same, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								if (!isRepeatingData(qrFlightNo, qrFlightDate, qrContainerCode,
										qrWeight, qrGrade, qrFlightDest, cargoWeight, mailWeight,
										shareCabin)) {
									addReviewModelAndTidyToDis(qrFlightNo, qrFlightDate, qrContainerCode,
											qrWeight, qrGrade, qrFlightDest, cargoWeight,
											mailWeight, shareCabin);
								}
							}
						}, null);
			}
		}

	}

	/**
	 * A duplicate is a container in the same destination with equal code, total weight, grade,
	 * cargo weight and mail weight; flight and share cabin are not compared, and blank weight
	 * strings count as 0. On a match the operator is asked whether to add it anyway, and the
	 * method returns true at once so the caller skips its own add. The dialog's handler adds the
	 * container if the operator confirms.
	 */
	private boolean isRepeatingData(final String flightNo, final String flightDate,
									final String containerCode, final String strWeight, final String grade,
									final String flightDest, final String cargoWeight, final String mailWeight,
									final String shareCabin) {
		// 判断是否有重复的航站与容器号与重量
		for (ReviewModel f : listReviewFlight) {
			if (!flightDest.equals(f.getFlightDest()))
				continue;
			// 邮件和货物重量相同表示单独的邮件，否则就是货物
			final double weightC = "".equals(cargoWeight) ? 0.00 : Double.valueOf(cargoWeight);
			final double weightM = "".equals(mailWeight) ? 0.00 : Double.valueOf(mailWeight);
			// 第一次扫描是默认重量，如果重量与cargoWight相同表示混运货邮分开
			final double sWeight = "".equals(strWeight) ? 0.00 : Double.valueOf(strWeight);
			for (ReviewContainerInfo c : f.getDetails()) {
				// Weights are compared exactly. Values added through addReviewModel are rounded to
				// two decimals, so a rescanned 120.5 matches a stored 120.5.
				if (containerCode.equals(c.getContainerCode()) && c.getWeight() == sWeight
						&& grade.equals(c.getGrade()) && weightC == c.getCargoWeight()
						&& weightM == c.getMailWeight()) {
					DialogUtil.showSimpleConfirmDialog(ReviewContainerActivity.this,
							"是否重复扫描,确认添加数据?", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									addReviewModelAndTidyToDis(flightNo, flightDate, containerCode,
											strWeight, grade, flightDest, cargoWeight, mailWeight,
											shareCabin);
								}
							}, null);
					return true;
				}
			}
		}
		return false;
	}

	/** 弹出添加容器窗口 **/
	private void addContainerPopShow(final String containerCode) {
		// A new form is inflated on each call and kept in addContainerForm, so the network
		// callback below fills this form and not an earlier one.
		addContainerForm = (TableLayout) getLayoutInflater().inflate(
				R.layout.review_add_container, null);
		final AutoCompleteTextView flightDestActv = (AutoCompleteTextView) addContainerForm
				.findViewById(R.id.flightDestEt);
		final EditText weightEt = (EditText) addContainerForm.findViewById(R.id.weightEt);
		final Spinner gradeSpinner = (Spinner) addContainerForm.findViewById(R.id.gradeSpinner);
		final Spinner cargoOrMailSpinner = (Spinner) addContainerForm
				.findViewById(R.id.cargoOrMailSpinner);
		/* 货邮类型默认不可选 */
		cargoOrMailSpinner.setClickable(false);
		flightDestActv.setTransformationMethod(new InputLowerToUpper());

		// The destination suggestions are the destinations already in the review list, one per
		// group.
		List<String> listFlightDest = new ArrayList<String>();
		for (ReviewModel r : listReviewFlight)
			listFlightDest.add(r.getFlightDest());

		ArrayAdapter<String> flightDestAdapter = new ArrayAdapter<String>(ReviewContainerActivity.this,
				android.R.layout.simple_dropdown_item_1line, listFlightDest);
		flightDestActv.setAdapter(flightDestAdapter);
		// Tapping the field opens the whole suggestion list without any typing.
		flightDestActv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((AutoCompleteTextView) v).showDropDown();
			}
		});


		final AutoCompleteTextView view = (AutoCompleteTextView) findViewById(R.id.flightDestEt);
		final EditText text = (EditText) findViewById(R.id.weightEt);
		final Spinner spinner = (Spinner) findViewById(R.id.gradeSpinner);
		final Spinner spinner1 = (Spinner) findViewById(R.id.cargoOrMailSpinner);

		final String FrameFlightNo = flightNoEt.getText().toString().trim(), FrameFlightDate = flightDateEt
				.getText().toString().trim();
		// With no flight number (blank or just 'CZ') there is nothing to look up. The form opens
		// editable with a two-entry cargo/mail choice, and the dialog is shown at the end of this
		// method.
		if ("".equals(FrameFlightNo) || FrameFlightNo == null || "CZ".equals(FrameFlightNo)) {
			Toast.makeText(this, "没有航班号请手工输入", Toast.LENGTH_SHORT).show();
			cargoOrMailSpinner.setClickable(true);
			gradeSpinner.setClickable(true);
			weightEt.setFocusable(true);
			List<String> cargoOrMailSpinnerData = new ArrayList<String>();
			cargoOrMailSpinnerData.add("货物");
			cargoOrMailSpinnerData.add("邮件");
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
					android.R.layout.simple_spinner_item, cargoOrMailSpinnerData);
			cargoOrMailSpinner.setAdapter(adapter);

		} else {
			// 获取弹出窗口焦点
			String flightDest = flightDestActv.getText().toString().toUpperCase(Locale.CHINESE).trim();
			String weight = weightEt.getText().toString();
			String grade = gradeSpinner.getSelectedItem().toString().toUpperCase(Locale.CHINESE).trim();
			// 选择是货物还是邮件
			if (cargoOrMailSpinner.getSelectedItemPosition() == 0) {

			} else if (cargoOrMailSpinner.getSelectedItemPosition() == 1) {

			}
			// 判断是否使用在线查询模式
			if (!HttpUtil.isNetworkAvailable(this)) { //网络不用的时候跳出handlenet
				// Offline, the form is also made editable with the two-entry cargo/mail choice,
				// and the dialog is shown at the end of this method.
				cargoOrMailSpinner.setClickable(true);
				gradeSpinner.setClickable(true);
				weightEt.setFocusable(true);
				List<String> cargoOrMailSpinnerData = new ArrayList<String>();
				cargoOrMailSpinnerData.add("货物");
				cargoOrMailSpinnerData.add("邮件");
				ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
						android.R.layout.simple_spinner_item, cargoOrMailSpinnerData);
				cargoOrMailSpinner.setAdapter(adapter);
			} else {
				// 发送获取默认重量请求
				pushAndStartHandle(new HandleNet() {
					@Override
					public void request() {
						// Online, the server is asked for the container's default values on the
						// screen's flight with an empty destination. The 'flag' entry makes the
						// callback take the form-filling branch, and the callback then shows the
						// dialog.
						Map<String, String> params = new HashMap<String, String>();
						params.put("flightNo", FrameFlightNo);
						params.put("flightDate", FrameFlightDate);
						params.put("flightDep", PdaApplication.pdaApp.user.getCity());
						params.put("flightDest", "");
						params.put("containerCode", containerCode);
						// 第一次扫描挂标是就带 标示只查询默认值
						params.put("isInput", "1");
						params.put("flag", "scanContainerCode");
						get(Global.CARGO_MERGE_URL, params);
					}

					@SuppressWarnings("unchecked")
					@Override
					public void responseSuccess(int code, JSONObject response, String tag, int pos,
												Object data) {
						super.responseSuccess(code, response, tag, pos, data);

						Map<String, String> params = (Map<String, String>) data;
						if (params.containsKey("flag")) {
							// 获取弹出窗口焦点

							AutoCompleteTextView flightDestActv = (AutoCompleteTextView) addContainerForm
									.findViewById(R.id.flightDestEt);
							EditText weightEt = (EditText) addContainerForm.findViewById(R.id.weightEt);
							Spinner gradeSpinner = (Spinner) addContainerForm
									.findViewById(R.id.gradeSpinner);
							Spinner cargoOrMailSpinner = (Spinner) addContainerForm
									.findViewById(R.id.cargoOrMailSpinner);

							try {
								ContainerTransWeight containerTransWeight = (ContainerTransWeight) JsonUtil
										.getFromJsonString(response.getJSONObject("data").toString(),
												ContainerTransWeight.class);

								flightDestActv.setText(containerTransWeight.getFlightDest());
								weightEt.setText(containerTransWeight.getWeight().trim());
								gradeSpinner.setSelection(matchGrade(containerTransWeight.getBookGrade()));
								cargoOrMailSpinner.setSelection(matchMailOrCargo(containerTransWeight
										.getCargoType()));

								/* 如果是混运大箱货邮分开点开放重量 */
								if (matchMailOrCargo(containerTransWeight.getCargoType()) == 2) {
									TextView cargoTextView = (TextView) addContainerForm
											.findViewById(R.id.cargoWeight);
									TextView mailTextView = (TextView) addContainerForm
											.findViewById(R.id.mailWeight);
									String title = getString(R.string.add_container) + "("
											+ containerTransWeight.getContainerCode() + ")";
									// builder here is the field that addContainerPopShow assigns
									// further down, after this request has been handed to
									// pushAndStartHandle.
									builder.setTitle(title);
									cargoTextView
											.setText("".equals(containerTransWeight.getCargoWeight()) ? "0"
													: containerTransWeight.getCargoWeight());
									mailTextView
											.setText("".equals(containerTransWeight.getMailWeight()) ? "0"
													: containerTransWeight.getMailWeight());
								}

								gradeSpinner.setClickable(false);
								weightEt.setFocusable(false);
								builder.setView(addContainerForm);
								builder.show();

							} catch (Exception e) {

								cargoOrMailSpinner.setClickable(true);
								gradeSpinner.setClickable(true);
								weightEt.setFocusable(true);
								List<String> cargoOrMailSpinnerData = new ArrayList<String>();
								cargoOrMailSpinnerData.add("货物");
								cargoOrMailSpinnerData.add("邮件");
								ArrayAdapter<String> adapter = new ArrayAdapter<String>(
										ReviewContainerActivity.this, android.R.layout.simple_spinner_item,
										cargoOrMailSpinnerData);
								cargoOrMailSpinner.setAdapter(adapter);
								builder.show();
								e.printStackTrace();
							}
						} else {
							// Reached only when the map has no flag key. It updates and adds the
							// model left by the last QR scan.
							String flightNo = flightNoEt.getText().toString()
									.toUpperCase(Locale.CHINESE), flightDate = flightDateEt.getText()
									.toString();
							try {
								ContainerTransWeight containerTransWeight = (ContainerTransWeight) JsonUtil
										.getFromJsonString(response.getJSONObject("data").toString(),
												ContainerTransWeight.class);
								if (containerTransWeight != null) {
									double cargoWeight = Double.valueOf(containerTransWeight
											.getCargoWeight());
									double mailWeight = Double.valueOf(containerTransWeight
											.getMailWeight());
									model.setCargoWeight(cargoWeight);
									model.setMailWeight(mailWeight);
									model.setWeight((float) (mailWeight + cargoWeight));
									model.setGrade(containerTransWeight.getBookGrade());
									model.setContainerCode(containerTransWeight.getContainerCode());
									if (containerTransWeight.getFlightDest() != null
											&& !"".equals(containerTransWeight.getFlightDest()))
										model.setFlightDest(containerTransWeight.getFlightDest());
								}
								checkAndShowContainer(flightNo, flightDate, model.getContainerCode(),
										model.getFlightNO(), model.getFlightDate(),
										model.getFlightDest(), model.getWeight() + "",
										model.getGrade(), model.getCargoWeight() + "",
										model.getMailWeight() + "", model.getShareCabin());
							} catch (Exception e) {
								checkAndShowContainer(flightNo, flightDate, model.getContainerCode(),
										model.getFlightNO(), model.getFlightDate(),
										model.getFlightDest(), model.getWeight() + "",
										model.getGrade(), model.getCargoWeight() + "",
										model.getMailWeight() + "", model.getShareCabin());
							}
						}
					}
				});
			}
		}

		// The builder gets its title, form and buttons here, so both the show below and the show
		// in the network callback use a fully set-up dialog.
		builder = new AlertDialog.Builder(this);
		String title = getString(R.string.add_container) + "(" + containerCode + ")";
		builder.setTitle(title);
		builder.setView(addContainerForm);

		builder.setPositiveButton(R.string.positive, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				String strFlightDest = flightDestActv.getText().toString()
						.toUpperCase(Locale.CHINESE).trim();
				String strWeight = weightEt.getText().toString();
				String strGrade = gradeSpinner.getSelectedItem().toString()
						.toUpperCase(Locale.CHINESE).trim();
				boolean isInputCorrect = checkAddContainerInput(addContainerForm);
				// With invalid input the dialog is told to stay open; it closes only once the
				// entries pass.
				setDialogClose(dialog, isInputCorrect);
				// 是否重复
				if (isInputCorrect) {
					// 判断是否重复添加的数据,重复的数据没必要添加
					String cargoWeight = null, mailWeight = null;
					// Position 0 puts the whole weight on cargo, 1 puts it on mail, and 2 (mixed)
					// reads the separate cargo and mail fields, with blank meaning 0. For example,
					// weight 150 at position 1 gives cargo '0' and mail '150'.
					if (cargoOrMailSpinner.getSelectedItemPosition() == 0) {
						cargoWeight = strWeight;
						mailWeight = "0";
					} else if (cargoOrMailSpinner.getSelectedItemPosition() == 1) {
						cargoWeight = "0";
						mailWeight = strWeight;
					} else if (cargoOrMailSpinner.getSelectedItemPosition() == 2) {
						TextView cargoTextView = (TextView) addContainerForm
								.findViewById(R.id.cargoWeight);
						TextView mailTextView = (TextView) addContainerForm
								.findViewById(R.id.mailWeight);
						cargoWeight = "".equals(cargoTextView.getText().toString().trim()) ? "0"
								: cargoTextView.getText().toString().trim();
						mailWeight = "".equals(mailTextView.getText().toString().trim()) ? "0"
								: mailTextView.getText().toString().trim();
					}
					// Hand-entered containers use the screen flight and date captured when the
					// dialog opened, and carry no share-cabin text.
					if (!isRepeatingData(FrameFlightNo, FrameFlightDate, containerCode,
							strWeight, strGrade, strFlightDest, cargoWeight, mailWeight, "")) {
						addReviewModelAndTidyToDis(FrameFlightNo, FrameFlightDate, containerCode,
								strWeight, strGrade, strFlightDest, cargoWeight, mailWeight, "");
					}
				}
			}
		});
		builder.setNegativeButton(R.string.negative, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// Cancel restores normal closing, because an earlier invalid OK may have told the
				// dialog to stay open.
				setDialogClose(dialog, true);
			}
		});

		builder.create();
		// 只有是手输入或者没有网络的时候才会直接打开dialog
		if ("".equals(FrameFlightNo) || FrameFlightNo == null || "CZ".equals(FrameFlightNo)
				|| !HttpUtil.isNetworkAvailable(this))
			builder.show();
	}

	/**
	 * 设置是否关闭窗口
	 */
	private void setDialogClose(DialogInterface dialog, boolean isClose) {
		// Writes the private mShowing field declared in the dialog's superclass through
		// reflection. With false the dialog treats itself as already hidden, so the dismiss that
		// follows a button click leaves it open; with true it closes. If the field cannot be found
		// or set, only the stack trace is printed.
		try {
			Field field = dialog.getClass().getSuperclass()
					.getDeclaredField("mShowing");
			field.setAccessible(true);
			// 设置mShowing变量，为false时点击按钮不关闭对话框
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
	 * Weights are rounded to two decimals with Math.round(x * 100) / 100.0, so 98.766 becomes
	 * 98.77. The weight string must parse as a number.
	 */
	private void addReviewModel(String containerCode, String weight, String grade,
								String flightDest, double weightC, double weightM, String shareCabin) {
		// 添加数据，重量保留两位小数
		ReviewContainerInfo containInfo = new ReviewContainerInfo(containerCode,
				Math.round(Double.parseDouble(weight) * 100) / 100.0, grade,
				Math.round((weightC * 100)) / 100.0, Math.round((weightM * 100)) / 100.0, shareCabin);
		int i = 0;
		// A container for a known destination goes to the front of that group, and the group is
		// swapped with the first one. With [PEK, SHA, CAN], adding to CAN gives [CAN, SHA, PEK]:
		// the last touched destination shows first, and the group it replaced moves to the vacated
		// slot.
		for (ReviewModel r : listReviewFlight) {
			// 如果已有同一个站点的数据,直接添加在前面
			if (r.getFlightDest().equals(flightDest)) {
				r.getDetails().add(0, containInfo); // 加载ListView的头部
				Collections.swap(listReviewFlight, 0, i);// 修改arraylist的位置
				return;
			}
			i++;
		}
		// 没有同一个站点的数据，新建站点
		ReviewModel addModel = new ReviewModel();
		addModel.setFlightDest(flightDest);
		addModel.setDetails(new ArrayList<ReviewContainerInfo>());
		addModel.getDetails().add(containInfo);
		addModel.setOpTime(new Date());
		listReviewFlight.add(0, addModel); // 加入头部
	}

	/**
	 * 增加复核数据并整理到显示数据
	 **/
	private void addReviewModelAndTidyToDis(final String flightNo, final String flightDate,
											String containerCode, String weight, String grade, final String flightDest,
											String cargoWeight, String mailWeight, final String shareCabin) {
		// Both strings must parse as numbers; the add dialog turns blank mixed fields into '0'
		// before calling.
		final Double weightC = Double.valueOf(cargoWeight);
		final Double weightM = Double.valueOf(mailWeight);
		// 添加数据并且显示,整理数据并显示
		addReviewModel(containerCode, weight, grade, flightDest, weightC, weightM, shareCabin);
		// Rebuilding the rows, then handing the new list to the adapter before notifying it, keeps
		// listDisContainer in step with the shown rows, which the long-click handler depends on.
		listDisContainer = TidyDataToDisplay(listReviewFlight);
		adapter.setContainInfos(listDisContainer);
		adapter.notifyDataSetChanged();
		containNumTv.setText("" + getContainerTotalNum(listReviewFlight));
		double totalWeight = getContainerTotalWeight(listReviewFlight);
		containTotalWeightTv.setText(String.format("%.2f", totalWeight));
	}

	/**
	 * 存入数据库
	 */
	private boolean saveReviewInfoToSqlite(List<ReviewModel> list, boolean tag) {
		// Keys on the first group's flight number, date and station, which callers stamp on every
		// group before saving. An empty or null list shows a toast and returns false.
		if (list == null || list.size() <= 0) {
			Toast.makeText(getApplicationContext(), "没有数据复核", Toast.LENGTH_SHORT).show();
			return false;
		}
		DaoHelper<TblCargoLoading> daoLoading = new DaoHelper<TblCargoLoading>();
		DaoHelper<TblCargoLoadingDetail> daoDetail = new DaoHelper<TblCargoLoadingDetail>();
		// 首先清空
		String sql = "";
		// true works on the temporary slot (status 4) and false on everything else, so saving one
		// slot never deletes the other.
		if (tag) {
			sql = "select id from tblcargoloading where flightno=? and flightdate=? "
					+ "and flightdep=? and reviewStatus=4";
		} else {
			sql = "select id from tblcargoloading where flightno=? and flightdate=? and flightdep=? "
					+ "and reviewStatus!=4";

		}
		// The date is bound as its millisecond time, the same form queryReviewInfo sends and reads
		// back with getLong.
		Cursor cursor = daoLoading.findBySQL(sql, list.get(0).getFlightNo(),
				String.valueOf(list.get(0).getFlightDate().getTime()),
				list.get(0).getFlightDep());
		if (cursor != null && cursor.moveToFirst()) {
			do {
				// 删除复核信息
				int id = cursor.getInt(cursor.getColumnIndex("id"));
				// Details are deleted by their tblcargoloading_id before the header row they
				// belong to.
				LogUtil.i("删除复核详细信息", String.valueOf(daoDetail.deleteAll(
						TblCargoLoadingDetail.class, "tblcargoloading_id = ?",
						String.valueOf(id))));
				LogUtil.i("删除复核航班信息", String.valueOf(daoLoading.delete(
						TblCargoLoading.class, id)));
			} while (cursor.moveToNext());
		}
		// 保存
		for (ReviewModel r : list) {
			// Each group becomes one header row with its details, and each detail is saved before
			// its header. The method returns false at the first save that fails; rows deleted or
			// written before that point stay as they are.
			TblCargoLoading offlineData = new TblCargoLoading();
			offlineData.setFlightNo(r.getFlightNo());
			offlineData.setFlightDate(r.getFlightDate());
			offlineData.setFlightDep(r.getFlightDep());
			offlineData.setFlightDest(r.getFlightDest());
			if (tag) {
				// 设置复核状态
				offlineData.setReviewStatus(4);
			} else {
				int sta = r.getReviewStatus();
				offlineData.setReviewStatus(sta);
			}
			// 设置操作人员信息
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
				if (!detail.save()) {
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
		return true;
	}

	/**
	 * 查询暂存过的数据
	 */
	private void queryReviewInfo() {
		// Replaces the current list with the temporary copy stored for the entered flight, date
		// and the user's station, then rebuilds the display.
		listReviewFlight.clear();
		if (CheckInputData()) {
			String flightNo = flightNoEt.getText().toString().toUpperCase(Locale.CHINESE);
			Date flightDate = DateUtil.parse(flightDateEt.getText().toString(),
					"yyyy-MM-dd");
			String flightDep = PdaApplication.pdaApp.user.getCity();
			// Only status-4 rows are read, that is, those written by the temporary-save button.
			String sql = "select * from tblcargoloading where  flightno=? and flightdate=? "
					+ "and flightdep=? and reviewStatus=4";
			DaoHelper<TblCargoLoading> dao = new DaoHelper<TblCargoLoading>();

			String longTime = String.valueOf(flightDate.getTime());
			Cursor cursor = dao.findBySQL(sql, flightNo, longTime, flightDep);
			// 判断是否没有数据
			if (cursor.getCount() <= 0) {
				// An empty result only shows a toast; the display is still rebuilt below, leaving
				// an empty list.
				showToast("该航班没有暂存数据");
			}
			// 从表头信息开始
			if (cursor.moveToFirst()) {
				do {
					ReviewModel tmpReview = new ReviewModel();
					tmpReview.setFlightNo(cursor.getString(cursor.getColumnIndex("flightno")));
					// 需要转型一下
					tmpReview.setFlightDate(new Date(cursor.getLong(cursor
							.getColumnIndex("flightdate"))));
					tmpReview.setFlightDep(cursor.getString(cursor.getColumnIndex("flightdep")));
					tmpReview.setFlightDest(cursor.getString(cursor.getColumnIndex("flightdest")));
					tmpReview.setReviewStatus(cursor.getInt(cursor.getColumnIndex("reviewstatus")));

					tmpReview.setPdaid(cursor.getString(cursor.getColumnIndex("pdaid")));
					tmpReview.setOpTime(new Date(cursor.getLong(cursor.getColumnIndex("optime"))));
					tmpReview.setVersion(cursor.getString(cursor.getColumnIndex("version")));

					// A TblCargoLoading holding only this header's id is asked for its detail
					// list.
					TblCargoLoading tmp = new TblCargoLoading();
					tmp.setId(cursor.getInt(cursor.getColumnIndex("id")));
					List<TblCargoLoadingDetail> listDetail = tmp.getTblCargoLoadingDetailList();
					// Headers without any detail are skipped, so they never show up as empty
					// destinations.
					if (listDetail != null && listDetail.size() > 0) {
						List<ReviewContainerInfo> listContainer = new ArrayList<ReviewContainerInfo>();
						for (TblCargoLoadingDetail d : listDetail) {
							ReviewContainerInfo tmpContainer = new ReviewContainerInfo();
							tmpContainer.setContainerCode(d.getContainerCode());
							// Weights are rounded to two decimals again, so a stored 45.678 comes
							// back as 45.68.
							tmpContainer.setWeight(Math.round((d.getWeight() * 100)) / 100.0);
							tmpContainer.setGrade(d.getGrade());
							tmpContainer
									.setCargoWeight(Math.round((d.getCargoWeight() * 100)) / 100.0);
							tmpContainer.setMailWeight(Math.round((d.getMailWeight() * 100)) / 100.0);
							tmpContainer.setShareCabin(d.getShareCabin());
							tmpReview.getDetails().add(tmpContainer);
						}
						listReviewFlight.add(tmpReview);
						// 记录log信息
						LogUtil.v("Query ReviewMdel", tmpReview.toString());
					}

				} while (cursor.moveToNext());
			}
			// 展示到界面上。
			listDisContainer = TidyDataToDisplay(listReviewFlight);
			// The header totals are refreshed inside TidyDataToDisplay, so no separate update
			// follows here.
			adapter.setContainInfos(listDisContainer);
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * 添加操作人员信息
	 */
	private void addOperInfo(ReviewModel model, String buttonName) {
		// Records who reviewed the group, when, on which device and with which app version code.
		// Both upload cases call this with button name '001' just before saving.
		model.setOperID(PdaApplication.pdaApp.user.getUserID());
		model.setOpTime(new Date());
		model.setPdaid(DeviceUtil.getUniqueID(this));
		int versionCode = ApplicationVersionUtils.getVersionCode(this);
		model.setVersion(String.valueOf(versionCode));
		model.setPageName("RC001");
		model.setButtonName(buttonName);
	}

	/**
	 * 匹配级别在下拉框中的位置，未匹配返回0
	 *
	 * @param grade 级别
	 */
	public int matchGrade(String grade) {
		// Position 0 is the blank entry, followed by A to Z, so 'C' gives 3 and an unknown or
		// lowercase grade gives 0. The result is used directly as the grade spinner's selection.
		String[] gradeArray = {" ", "A", "B", "C", "D", "E", "F", "G","H","I","J","K",
				"L","M","N","O","P","Q","R","S","T","U","V","W","X","Y","Z"};
		int i = 0;
		for (; i < gradeArray.length; i++) {
			if (grade.equals(gradeArray[i])) {
				return i;
			}
		}
		return 0;
	}

	/**
	 * 匹配货邮类型 0、1、2 的位置
	 *
	 * @param cargoType
	 *
	 * */
	public int matchMailOrCargo(String cargoType) {
		// 'A' maps to position 2, the mixed choice that fills separate cargo and mail weights; 'C'
		// maps to 0 (cargo) and 'M' to 1 (mail). Anything else, null included, gives 0.
		int i = 0;
		if ("A".equals(cargoType)) {
			i = 2;
		}
		else if("C".equals(cargoType)) {
			i = 0;
		}
		else if ("M".equals(cargoType)) {
			i = 1;
		}
		return i;
	}

	/**
	 * 展开对话框输入信息
	 */
	public void showOffLineDialog(final ReviewContainerDisplayModel model) {
		// Edit dialog for one display row, opened by a long press while offline. It shows only
		// that row's part: for a mixed container the cargo row shows its cargo weight and the mail
		// row its mail weight.
		final TableLayout addContainerForm = (TableLayout) getLayoutInflater().inflate(
				R.layout.review_update_container, null);
		final AutoCompleteTextView flightContainerActv = (AutoCompleteTextView) addContainerForm
				.findViewById(R.id.flightContainerEt);
		final AutoCompleteTextView flightDestActv = (AutoCompleteTextView) addContainerForm
				.findViewById(R.id.flightDestEt);
		final EditText weightEt = (EditText) addContainerForm.findViewById(R.id.weightEt);
		final Spinner gradeSpinner = (Spinner) addContainerForm.findViewById(R.id.gradeSpinner);
		final Spinner cargoOrMailSpinner = (Spinner) addContainerForm
				.findViewById(R.id.cargoOrMailSpinner);

		flightDestActv.setTransformationMethod(new InputLowerToUpper());
		flightContainerActv.setText(model.getContainerCode());
		List<String> listFlightDest = new ArrayList<String>();
		for (ReviewModel r : listReviewFlight) {
			listFlightDest.add(r.getFlightDest());
		}
		flightDestActv.setText(model.getFlightDest());
		weightEt.setText(model.getWeight() + "");
		gradeSpinner.setSelection(matchGrade(model.getGrade()));

		// The spinner is set from the row's marker, so the edit always targets the part the row
		// belongs to.
		if (model.getCargoOrMail() == ReviewContainerDisplayModel.CARGO_ROW) {
			cargoOrMailSpinner.setSelection(0);
		} else if (ReviewContainerDisplayModel.MAIL_ROW == model.getCargoOrMail()) {
			cargoOrMailSpinner.setSelection(1);
		}

		final ReviewContainerDisplayModel modeData = model;
		builder = new AlertDialog.Builder(this);
		final String title = "修改容器";
		builder.setTitle(title);
		builder.setView(addContainerForm);

		builder.setPositiveButton(R.string.positive, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				String strContainerCode = flightContainerActv.getText().toString().trim();
				String strFlightDest = flightDestActv.getText().toString()
						.toUpperCase(Locale.CHINESE).trim();
				String strWeight = weightEt.getText().toString();
				String strGrade = gradeSpinner.getSelectedItem().toString()
						.toUpperCase(Locale.CHINESE).trim();
				boolean isInputCorrect = checkAddContainerInput(addContainerForm);
				setDialogClose(dialog, isInputCorrect);
				if (isInputCorrect) {
					String cargoWeight = null, mailWeight = null;
					// The stored container is found by uuid so that the untouched part of a mixed
					// container is kept. Example: with stored cargo 80 and mail 20, editing the
					// mail row to 25 gives cargo '80.0', mail '25' and total 105.0.
					ReviewContainerInfo stored = ReviewModel.findDetail(listReviewFlight, modeData.getUuid());
					double storedCargo = stored == null ? 0 : stored.getCargoWeight();
					double storedMail = stored == null ? 0 : stored.getMailWeight();
					boolean isMixed = storedCargo > 0 && storedMail > 0;
					if (cargoOrMailSpinner.getSelectedItemPosition() == 0) {
						cargoWeight = strWeight;
						mailWeight = isMixed ? String.valueOf(storedMail) : "0";
						if (isMixed)
							strWeight = String.valueOf(DoubleUtil.add(Double.parseDouble(strWeight), storedMail));
					} else if (cargoOrMailSpinner.getSelectedItemPosition() == 1) {
						cargoWeight = isMixed ? String.valueOf(storedCargo) : "0";
						mailWeight = strWeight;
						if (isMixed)
							strWeight = String.valueOf(DoubleUtil.add(Double.parseDouble(strWeight), storedCargo));
					}
					String flightNo = flightNoEt.getText().toString().trim();
					String flightDate = flightDateEt.getText().toString().trim();
					// Only a blank flight number blocks the update here; unlike the add dialog,
					// 'CZ' alone is accepted.
					if ("".equals(flightNo)) {
						Toast.makeText(ReviewContainerActivity.this, "没有航班号请手工输入", Toast.LENGTH_SHORT)
								.show();
					} else {

						updateReviewModel(strContainerCode, strWeight, strGrade, strFlightDest,
								Double.parseDouble(cargoWeight), Double.parseDouble(mailWeight),
								modeData.getUuid(), "");
					}
				}
			}
		});
		builder.setNegativeButton(R.string.negative, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				setDialogClose(dialog, true);
			}
		});

		builder.create();
		// Shown at once, since editing needs no server lookup.
		builder.show();

	}

	/**
	 * Only containers under the entered destination are searched. If the destination was edited to
	 * a station the container isn't under, nothing changes. Share cabin isn't copied, so the
	 * stored value is kept, and the weight is stored as given (for a mixed container, the edited
	 * part plus the other stored part).
	 */
	private void updateReviewModel(String containerCode, String weight, String grade,
								   String flightDest, double weightC, double weightM, String uuid, String shareCabin) {
		// 修改后的数据
		ReviewContainerInfo containInfo = new ReviewContainerInfo(containerCode,
				Double.parseDouble(weight), grade, weightC, weightM, shareCabin);
		for (ReviewModel r : listReviewFlight) {
			// 在同一个站点中找到对应的容器并更新
			if (flightDest.equals(r.getFlightDest())) {
				for (ReviewContainerInfo ri : r.getDetails()) {
					// The matching container takes the new code, grade, weights and state, and the
					// rows and header totals are rebuilt right after the change.
					if (uuid.equals(ri.getUuid())) {
						ri.setCargoWeight(containInfo.getCargoWeight());
						ri.setContainerCode(containInfo.getContainerCode());
						ri.setGrade(containInfo.getGrade());
						ri.setMailWeight(containInfo.getMailWeight());
						ri.setState(containInfo.getState());
						ri.setWeight(containInfo.getWeight());

						// 整理数据并显示
						listDisContainer = TidyDataToDisplay(listReviewFlight);
						adapter.setContainInfos(listDisContainer);
						adapter.notifyDataSetChanged();
					}
				}
			}
		}
	}

	/**
	 * listview里面的删除控制
	 */
	private class LongClickListener implements AdapterView.OnItemLongClickListener {
		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
			// position indexes listDisContainer directly, which is why that list is replaced each
			// time the adapter gets new rows.
			final ReviewContainerDisplayModel model = listDisContainer.get(position);
			// Destination and summary rows have an empty uuid. Returning false leaves the long
			// press unconsumed.
			if (model.getUuid().equals("")) {
				showToast("该行是特殊行，无法删除");
				return false;
			}

			// 判断是否是在线模式
			if (!HttpUtil.isNetworkAvailable(ReviewContainerActivity.this)) {
				// Offline, a long press opens the edit dialog for the matching container instead
				// of deleting it.
				for (ReviewModel entity : listReviewFlight) {
					for (ReviewContainerInfo s : entity.getDetails()) {
						if (model.getUuid().equals(s.getUuid())) {
							showOffLineDialog(model);
						}
					}
				}
			} else {
				String messageFormat = "是否删除容器" + model.getContainerCode() + "?";
				DialogUtil.showSimpleConfirmDialog(ReviewContainerActivity.this, messageFormat,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialogInterface, int i) {
								// The cargo row and mail row of a mixed container share one uuid,
								// so deleting either removes the whole container. A group left
								// without containers stays in the list and still shows its
								// destination row with 0 containers.
								for (ReviewModel entity : listReviewFlight) {
									Iterator<ReviewContainerInfo> iter = entity.getDetails()
											.iterator();
									while (iter.hasNext()) {
										ReviewContainerInfo s = iter.next();
										if (model.getUuid().equals(s.getUuid())) {
											iter.remove();
										}
									}
								}
								listDisContainer = TidyDataToDisplay(listReviewFlight);
								adapter.setContainInfos(listDisContainer);
								adapter.notifyDataSetChanged();
							}
						}, null);
			}
			return true;
		}
	}
}
