/*
 * Runs the cargo-receiving screen, where an operator weighs goods against a waybill and sends the
 * receipt to the server. The operator first looks up a scale, then a waybill. The waybill lookup
 * stores its result in qa and pre-fills destination, flight number and flight date from the
 * waybill or its flight bookings. After the operator enters pieces and weight (read from the
 * scale), submitting runs an over-weight check and then posts the receipt. Every server call goes
 * through pushAndStartHandle with a HandleNet whose request builds the call and whose response
 * callbacks update the form. scaleDeviceResponse and qa are the shared state the later steps
 * check, and cleanAllData resets the waybill part of the form between receipts.
 */
package com.zaldara.pda.activity.haikou;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.zaldara.pda.Global;
import com.zaldara.pda.InputLowerToUpper;
import com.zaldara.pda.NewCommonActivity;
import com.zaldara.pda.PdaApplication;
import com.zaldara.pda.R;
import com.zaldara.pda.activity.haikou.model.AwbInfo;
import com.zaldara.pda.activity.haikou.model.AwbInfoRequest;
import com.zaldara.pda.activity.haikou.model.FlightInfo;
import com.zaldara.pda.activity.haikou.model.JBaseRequest;
import com.zaldara.pda.activity.haikou.model.QueryAwbPieceAndWeightGreaterThanPlanRequest;
import com.zaldara.pda.activity.haikou.model.QueryAwbReceiveAndBookFlightInfoResponse;
import com.zaldara.pda.activity.haikou.model.QueryDestRequest;
import com.zaldara.pda.activity.haikou.model.RecieveRequest;
import com.zaldara.pda.activity.haikou.model.RecieveResponse;
import com.zaldara.pda.activity.haikou.segDialog.SegAdapter;
import com.zaldara.pda.common.DataCheckUtil;
import com.zaldara.pda.common.DateUtil;
import com.zaldara.pda.common.DialogUtil;
import com.zaldara.pda.common.JsonUtil;
import com.zaldara.pda.common.ToastUtils;
import com.zaldara.pda.common.network.HandleNet;
import com.zaldara.pda.model.ScaleDeviceResponse;
import com.zaldara.pda.model.ScaleOptRequest;
import com.zaldara.pda.model.flight.FlightInfoResponse;
import com.zaldara.pda.model.scan.AwbScanEntity;
import com.zaldara.pda.model.scan.ScaleScanEntity;
import com.zaldara.pda.model.scan.ScanEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GoodsTransportationActivity extends NewCommonActivity {
	private EditText scaleCodeEt, awbPrexEt, awbNoEt, cargodest, curPieceEt, curWeightEt, flightNo, etFlightDate;
	private TextView hasPieceTv, hasWeightTv;
	private Spinner destSpinner, internationalSpinner;
	ListView listView;
	private Button cleanBtn;
	/**
	 * Parsed result of the last successful scale lookup; null until queryScaleCode succeeds.
	 * Scanning a waybill, reading the weight and zeroing the scale each refuse to run while it is
	 * null.
	 */
	private ScaleDeviceResponse scaleDeviceResponse = null;
	/**
	 * Result of the last waybill lookup. It is null before any lookup and after cleanAllData, and
	 * both the piece-field check and the submit button stop with a toast while it is null.
	 */
	QueryAwbReceiveAndBookFlightInfoResponse qa = null;

	/**
	 * Row index picked in the booking dialog. It is written by the list listener and read by the
	 * OK listener of the same dialog, with -1 meaning no row picked.
	 */
	int mSingleChoiceID = -1;
	private boolean isScale = false, isAwbPrex = false, isAwbNo = false, isCurPiece = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hak_transportation_main);
		setMyTitle(R.string.title_hak_trans);
		initView();
	}

	private void initView() {
		scaleCodeEt = (EditText) findViewById(R.id.etCScalesCode);
		cleanBtn = (Button) findViewById(R.id.cleanBtn);
		awbPrexEt = (EditText) findViewById(R.id.awbPrex);
		awbNoEt = (EditText) findViewById(R.id.awbNo);
		internationalSpinner = (Spinner) findViewById(R.id.internationalSpinner);
		hasPieceTv = (TextView) findViewById(R.id.hasPiece);
		curPieceEt = (EditText) findViewById(R.id.curPiece);
		hasWeightTv = (TextView) findViewById(R.id.hasWeight);
		curWeightEt = (EditText) findViewById(R.id.curWeight);
		flightNo = (EditText) findViewById(R.id.flightNo);
		// Places the cursor at index 2, so the field's starting text must be at least two
		// characters long or setSelection throws.
		flightNo.setSelection(2);
		etFlightDate = (EditText) findViewById(R.id.flightDate);
		// Fills in today's date in yyyy-MM-dd, the same format that is sent as flightDate in
		// flight and receipt requests.
		DateUtil.initCurrentDate("yyyy-MM-dd", etFlightDate);
		cargodest = (EditText) findViewById(R.id.cargodest);
		cargodest.setFocusable(true);
		destSpinner = (Spinner) findViewById(R.id.destSpinner);

		// 设置输入大写
		cargodest.setTransformationMethod(new InputLowerToUpper());
		// A transformation method only changes how text is displayed, and getText still returns
		// what was typed. That is why the request builders call toUpperCase on values such as the
		// flight number and scale code.
		flightNo.setTransformationMethod(new InputLowerToUpper());
		scaleCodeEt.setTransformationMethod(new InputLowerToUpper());
		awbPrexEt.setTransformationMethod(new InputLowerToUpper());

		// The destination is checked when the field loses focus. A piece count must be entered
		// first; leaving with no pieces shows that toast and never looks at the destination. A
		// non-empty destination is then validated by queryDest.
		cargodest.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {	//没有获取焦点时
					if ("".equals(curPieceEt.getText().toString())) {
						showToast("请先输入件数");
						return;
					}
					if (!"".equals(cargodest.getText().toString())) {
						queryDest(cargodest.getText().toString());
						return;
					} else {
						showToast("请输入目的地");
						return;
					}
				}
			}
		});
		// Leaving the scale field with text triggers the scale lookup. Leaving it empty only shows
		// a toast, and any scale already looked up stays in scaleDeviceResponse.
		scaleCodeEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					if (!"".equals(scaleCodeEt.getText().toString())) {
						queryScaleCode(scaleCodeEt.getText().toString());
						return;
					} else
						showToast("请先输入或扫描磅秤");
				}
			}
		});
		// This listener, the number-field listener and the spinner listener apply the same rule:
		// the waybill lookup runs only once prefix, number and spinner value are all non-empty.
		// Each time one of these fields is left with complete values, a new lookup runs, and its
		// success resets pieces, weight, destination and flight.
		awbPrexEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					String awbPrex = awbPrexEt.getText().toString();
					String awbNo = awbNoEt.getText().toString();
					String internationalValue = internationalSpinner.getSelectedItem().toString();
					if ("".equals(awbPrex)) {
						showToast("请输入运单前缀");
						return;
					} else if (!"".equals(awbPrex) && !"".equals(awbNo) && !"".equals(internationalValue)) {
						judgeAwb(awbPrex, awbNo, internationalValue);
					}
				}
			}
		});
		awbNoEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					String awbPrex = awbPrexEt.getText().toString();
					String awbNo = awbNoEt.getText().toString();
					String internationalValue = internationalSpinner.getSelectedItem().toString();
					if ("".equals(awbPrex)) {
						showToast("请先输入运单前缀信息！");
						return;
					} else if (!"".equals(awbPrex) && !"".equals(awbNo) && !"".equals(internationalValue)) {
						judgeAwb(awbPrex, awbNo, internationalValue);
					}
				}
			}
		});
		// Changing the domestic/international choice re-runs the waybill lookup with the new
		// value. An empty prefix returns silently, which also covers the selection event a spinner
		// fires when it is first laid out.
		internationalSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				String awbPrex = awbPrexEt.getText().toString();
				String awbNo = awbNoEt.getText().toString();
				String internationalValue = internationalSpinner.getSelectedItem().toString();
				if ("".equals(awbPrex)) {
					return;
				} else if (!"".equals(awbPrex) && !"".equals(awbNo) && !"".equals(internationalValue)) {
					judgeAwb(awbPrex, awbNo, internationalValue);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
		// The flight lookup runs only when both fields are filled and the number is not just the
		// "CZ" default. The comparison is made after upper-casing, so "cz" is skipped and "cz123"
		// is queried as "CZ123".
		flightNo.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					if (!"".equals(flightNo.getText().toString())
							&& !"".equals(etFlightDate.getText().toString())
							&& !"CZ".equals(flightNo.getText().toString().toUpperCase())) {
						queryFlightInfo(flightNo.getText().toString().toUpperCase(), etFlightDate.getText().toString(), PdaApplication.pdaApp.user.getCity());
						return;
					}
				}
			}
		});
		// Same rule as the flight-number listener, so completing either field in either order
		// triggers the lookup.
		etFlightDate.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					if (!"".equals(flightNo.getText().toString())
							&& !"".equals(etFlightDate.getText().toString())
							&& !"CZ".equals(flightNo.getText().toString().toUpperCase())) {
						queryFlightInfo(flightNo.getText().toString().toUpperCase(), etFlightDate.getText().toString(), PdaApplication.pdaApp.user.getCity());
						return;
					}
				}
			}
		});
		// The piece count is checked only after a waybill has been looked up. A count of "0" or an
		// empty field shows a toast and clears the field, while "3" is kept.
		curPieceEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					String prex = awbPrexEt.getText().toString();
					if ("".equals(prex) || qa == null) {
						showToast("请先输入运单前缀或运单号信息！");
						return;
					}
					String curPiece = curPieceEt.getText().toString();
					if (curPiece == null || "".equals(curPiece)) {
						showToast("当前件数必须大于0");
						curPieceEt.setText("");
					} else {
						if (Integer.parseInt(curPiece) <= 0) {
							showToast("当前件数必须大于0");
							curPieceEt.setText("");
						}
					}
				}
			}
		});
	}

	/**
	 * Asks the server whether the typed destination is a known city code and whether its
	 * domestic/international type matches the spinner. Any failure, including a network error,
	 * clears the field, so the empty-destination check on submit blocks the receipt.
	 */
	private void queryDest(final String destination) {
		pushAndStartHandle(new HandleNet() {
			@Override
			public void request() {
				QueryDestRequest qd = new QueryDestRequest();
				qd.setCityCode(destination);
				// The "国内" spinner entry maps to "D" and every other entry to "I", the same
				// mapping queryAwbInfo uses.
				if ("国内".equals(internationalSpinner.getSelectedItem().toString())) {
					qd.setIntDom("D");
				} else {
					qd.setIntDom("I");
				}
				JBaseRequest<QueryDestRequest> jr = new JBaseRequest<QueryDestRequest>();
				jr.setBusinessData(qd);
				post2J(Global.J_VALIDATE_CITY_CODE, jr, "请稍后。。。");
			}
			@Override
			public void responseSuccess(int code, JSONObject response, String tag, int pos, Object data) {
				super.responseSuccess(code, response, tag, pos, data);
				try {
					// getJSONObject and getString throw JSONException when a key is missing, which
					// lands in the catch and also clears the destination.
					String isCityCode = response.getJSONObject("data").getString("isCityCode");
					String isIntDomCorrect = response.getJSONObject("data").getString("isIntDomCorrect");
					// The city-code flag is checked first, so an unknown code reports only that
					// problem even when the domestic/international flag is also wrong.
					if (!"Y".equals(isCityCode)) {
						showToast("输入目的站为无效城市代码，请重新输入！");
						cargodest.setText("");
						return;
					} else if (!"Y".equals(isIntDomCorrect)) {
						showToast("运单与目的站的国内/国际属必须保持一致！");
						cargodest.setText("");
						return;
					}
				} catch (JSONException e) {
					cargodest.setText("");
					e.printStackTrace();
				}
			}
			@Override
			public void responseError(int code, JSONObject response, String tag, int pos, Object data) {
				super.responseError(code, response, tag, pos, data);
				cargodest.setText("");
			}
		});
	}


	/**
	 * Rejects an empty prefix and any prefix containing "PST" in any case, so "xpst1" is refused
	 * as well as "pst". Otherwise the number is validated and the lookup runs with the prefix
	 * upper-cased.
	 */
	protected void judgeAwb(String awbPrex, String awbNo, String internationalValue) {// 判断运单号格式
		if (awbPrex == null || "".equals(awbPrex)) {
			showToast("运单前缀为空");
			return;
		} else if ("PST".equals(awbPrex.toUpperCase()) || awbPrex.toUpperCase().contains("PST")) {
			showToast("只允许收运货物，不能收运邮件！");
			return;
		}

		if (DataCheckUtil.isValidAwbNo(awbNo)) {
			queryAwbInfo(awbPrex.toUpperCase(), awbNo, internationalValue);
		} else {
			showToast("运单号格式有误，请重新输入！");
		}
	}

	protected void getFocus(View view) {
	}

	// 磅秤号查询磅秤
	protected void queryScaleCode(final String scaleCode) {
		// Looks up the scale by code with a GET. On success it stores the device and moves focus
		// to the waybill prefix. On error it clears the code and returns focus so another code can
		// be entered.
		pushAndStartHandle(new HandleNet() {

			@Override
			public void request() {
				Map<String, String> params = new HashMap<>();
				params.put("DeviceCode", scaleCode);
				get(Global.QUERY_SCALE_DEVICE_URL, params);
			}

			@Override
			public void responseSuccess(int code, JSONObject response, String tag, int pos, Object data) {
				super.responseSuccess(code, response, tag, pos, data);
				// The stored device supplies equCode, IP, port and name to getWeightOpt, and
				// equCode to cleanScale.
				scaleDeviceResponse = JsonUtil.getDataObjFromJson(response, ScaleDeviceResponse.class);
				// requestFocus has no effect on a view that cannot take focus, so the fields are
				// made focusable before focus is moved.
				awbPrexEt.setFocusable(true);
				awbNoEt.setFocusable(true);
				awbPrexEt.requestFocus();
			}

			@Override
			public void responseError(int code, JSONObject response, String tag, int pos, Object data) {
				super.responseError(code, response, tag, pos, data);
				showToast("磅秤号"+scaleCode+"不存在，请输入有效的磅秤号！");
				scaleCodeEt.setText("");
				scaleCodeEt.requestFocus();
			}
		});
	}

	/**
	 * Fetches the legs of a flight on a date and fills the destination spinner with their
	 * destinations. An error resets the flight number to the "CZ" default with the cursor after
	 * it.
	 */
	private void queryFlightInfo(final String flightNo, final String flightDate, final String flightDep) {
		pushAndStartHandle(new HandleNet() {
			@Override
			public void request() {
				// Clearing the spinner before the request means stale destinations from an earlier
				// flight never survive a failed or empty lookup.
				destSpinner.setAdapter(null);
				Map<String, String> params = new HashMap<String, String>();
				params.put("flightNo", flightNo);
				params.put("flightDate", flightDate);
				get(Global.QUERY_FLIGHT_INFO_URL, params);// 查询航班信息
			}

			@Override
			public void responseSuccess(int code, JSONObject response, String tag, int pos, Object data) {
				super.responseSuccess(code, response, tag, pos, data);
				List<FlightInfoResponse> flightInfoResponseList = JsonUtil.getDataObjFromJson(response,
						FlightInfoResponse.class);
				// With no list the spinner stays empty from request(), and postRecieve then sends
				// an empty flight destination.
				if (flightInfoResponseList == null) {
					showToast(R.string.no_query_info);
					return;
				}
				// Removes duplicates but keeps the server's order. For example, legs with
				// destinations AAA, BBB, AAA give a spinner of [AAA, BBB].
				List<String> flightDestList = new ArrayList<String>();
				for (FlightInfoResponse info : flightInfoResponseList) {
					if (!flightDestList.contains(info.getFlightDest()))
						flightDestList.add(info.getFlightDest());
				}
				ArrayAdapter<String> _Adapter = new ArrayAdapter<String>(GoodsTransportationActivity.this,
						android.R.layout.simple_spinner_item, flightDestList);
				_Adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				destSpinner.setAdapter(_Adapter);
				// The listener does nothing; postRecieve reads the current selection directly
				// through getSelectedItem.
				destSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {

					}
				});
			}

			@Override
			public void responseError(int code, JSONObject response, String tag, int pos, Object data) {
				super.responseError(code, response, tag, pos, data);
				destSpinner.setAdapter(null);
				// Qualified with the activity because the method's flightNo parameter hides the
				// EditText field of the same name.
				GoodsTransportationActivity.this.flightNo.setText("CZ");
				GoodsTransportationActivity.this.flightNo.setSelection("CZ".length());
			}
		});
	}

	// 查询运单信息
	protected void queryAwbInfo(final String awbPrex, final String awbNo, final String international) {
		// Looks up the waybill and decides how the form is pre-filled. It posts prefix, number,
		// domestic/international type and the user's city as departure.
		cargodest.setFocusable(true);
		pushAndStartHandle(new HandleNet() {
			@Override
			public void request() {
				AwbInfoRequest awbInfoRequest = new AwbInfoRequest();
				awbInfoRequest.setAwbPrefix(awbPrex);
				awbInfoRequest.setAwbNo(awbNo);

				if ("国内".equals(international)) {
					awbInfoRequest.setIntDom("D");// 国内
				} else {
					awbInfoRequest.setIntDom("I");// 国际
				}
				awbInfoRequest.setDep(PdaApplication.pdaApp.user.getCity());
				JBaseRequest<AwbInfoRequest> jb = new JBaseRequest<AwbInfoRequest>();
				jb.setBusinessData(awbInfoRequest);
				post2J(Global.J_QUERY_AWB_INFO, jb, "请求中。。。");// 查询运单是否存在
			}

			@Override
			public void responseSuccess(int code, JSONObject response, String tag, int pos, Object data) {
				super.responseSuccess(code, response, tag, pos, data);
				// qa is replaced on every successful lookup, and fillFlightFromBookings, showSingleDialog, the
				// piece-field check, onRecieveClickEvent and postRecieve all read it. A later
				// lookup therefore changes what those steps act on.
				qa = JsonUtil.getFromJsonString(response.toString(), QueryAwbReceiveAndBookFlightInfoResponse.class);
				// 清空控件值
				curPieceEt.setText("0");
				// The form is reset before branching, so every outcome starts from blank totals,
				// the "CZ" flight default, today's date and an empty spinner.
				curWeightEt.setText("");
				hasPieceTv.setText("");
				hasWeightTv.setText("");
				cargodest.setText("");
				flightNo.setText("CZ");
				DateUtil.initCurrentDate("yyyy-MM-dd", etFlightDate);
				destSpinner.setAdapter(null);
				// hasAwb/hasReceive decide the path. Y/Y runs the over-plan check first and calls
				// fillFlightFromBookings only once that passes or is confirmed. N/Y shows the cumulative totals
				// and then calls fillFlightFromBookings. Any N in hasReceive blanks the totals but still calls
				// fillFlightFromBookings.
				String hasAwb = qa.getData().getHasAwb();// 运单是否存在
				String hasRecieve = qa.getData().getHasReceive();// 运单是否可收运
				if ("Y".equals(hasAwb) && "Y".equals(hasRecieve)) {
					// 运单存在&&可以收运
					// 查询是否收运重量大于计划重量
					queryAwbPieceAndWeightGreaterThanPlan(qa.getData());
				} else {
					if ("N".equals(hasAwb) && "Y".equals(hasRecieve)) {
						// 运单不存在&&可以收运
						hasPieceTv.setText(qa.getData().getTotalRecPiece());
						hasWeightTv.setText(qa.getData().getTotalRecWeight());
					} else if ("Y".equals(hasAwb) && "N".equals(hasRecieve) || "N".equals(hasAwb) && "N".equals(hasRecieve)) {
						// 运单不可以收运
						hasPieceTv.setText("");
						hasWeightTv.setText("");
					}
					fillFlightFromBookings();
				}
			}

			@Override
			public void responseError(int code, JSONObject response, String tag, int pos, Object data) {
				super.responseError(code, response, tag, pos, data);
				// Only the number is cleared; qa is not touched and still holds the result of the
				// previous successful lookup.
				awbNoEt.setText("");
			}
		});
	}

	/**
	 * Pre-fills flight, date and destination from qa. It needs qa and its data to be non-null,
	 * which every caller ensures by running after a successful lookup.
	 */
	public void fillFlightFromBookings() {
		String hasAwb = qa.getData().getHasAwb();// 运单是否存在
		qa.getData().getHasReceive();// 运单是否可收运
		// 此处判断存在订舱
		String hasBookingFlight = "N";// 是否存在订舱数据
		if (qa.getData().getBookFlightList() != null && qa.getData().getBookFlightList().size() > 0) {
			hasBookingFlight = "Y";
		}
		// A waybill the server does not have uses its bookings. A single booking is applied only
		// when it departs from the user's city; several bookings open a chooser. A known waybill
		// always takes its own destination. When it has no bookings the flight is left alone, and
		// the short-circuit && keeps size() from running on a null list. A missing waybill with no
		// bookings leaves the form as reset.
		if ("N".equals(hasAwb) && "Y".equals(hasBookingFlight)) {
			// 运单不存在&&存在订舱
			if (qa.getData().getBookFlightList().size() == 1) {
				if (qa.getData().getBookFlightList().get(0).getFlightDep().equals(PdaApplication.pdaApp.user.getCity())) {
					flightNo.setText(qa.getData().getBookFlightList().get(0).getFlightNo());
					etFlightDate.setText(qa.getData().getBookFlightList().get(0).getFlightDate());
					if (qa.getData().getBookFlightList().get(0).getRouting() != null
							&& !"".equals(qa.getData().getBookFlightList().get(0).getRouting())) {
						// The last routing segment becomes the destination: "AAA/BBB/CCC" gives
						// CCC. split drops trailing empty strings, so "AAA/BBB/" gives BBB and "/"
						// gives a length of 0, which the guard skips.
						int le = qa.getData().getBookFlightList().get(0).getRouting().split("/").length;
						if (le > 0) {
							cargodest.setText(qa.getData().getBookFlightList().get(0).getRouting().split("/")[le - 1]);
						}
					}
					// In this case the spinner is filled from the server's flight legs, while the
					// known-waybill case below builds it from the booking alone.
					queryFlightInfo(qa.getData().getBookFlightList().get(0).getFlightNo(), qa
							.getData().getBookFlightList().get(0).getFlightDate(), PdaApplication.pdaApp.user.getCity());
				} else {
					showToast("订舱航班起始站与当前城市不一致。");
				}

			} else if (qa.getData().getBookFlightList().size() > 1) {
				// Each row reads "flightNo/flightDate/flightDest" and sits at the same index as
				// its booking, which is how showSingleDialog maps the chosen row back to
				// bookFlightList.
				String[] mItems = new String[qa.getData().getBookFlightList().size()];
				for (int i = 0; i < qa.getData().getBookFlightList().size(); i++) {
					mItems[i] = qa.getData().getBookFlightList().get(i).getFlightNo() + "/"
							+ qa.getData().getBookFlightList().get(i).getFlightDate() + "/"
							+ qa.getData().getBookFlightList().get(i).getFlightDest();
				}
				showSingleDialog(mItems, "N");
			}
		} else if ("Y".equals(hasAwb) && qa.getData().getBookFlightList() == null
				|| "Y".equals(hasAwb) && qa.getData().getBookFlightList().size() == 0) {
			// 运单存在&&不存在订舱
			cargodest.setText(qa.getData().getDest());
		} else if ("Y".equals(hasAwb) && qa.getData().getBookFlightList().size() > 0) {
			// 运单存在&&存在订舱 显示订舱
			cargodest.setText(qa.getData().getDest());
			// With a single booking no flight lookup runs; the spinner offers only that booking's
			// destination.
			if (qa.getData().getBookFlightList().size() == 1) {
				flightNo.setText(qa.getData().getBookFlightList().get(0).getFlightNo());
				etFlightDate.setText(qa.getData().getBookFlightList().get(0).getFlightDate());
				String[] fLsit = {qa.getData().getBookFlightList().get(0).getFlightDest()};
				ArrayAdapter<String> _Adapter = new ArrayAdapter<String>(GoodsTransportationActivity.this,
						android.R.layout.simple_spinner_item, fLsit);
				_Adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				destSpinner.setAdapter(_Adapter);
			} else {
				String[] mItems = new String[qa.getData().getBookFlightList().size()];
				for (int i = 0; i < qa.getData().getBookFlightList().size(); i++) {
					mItems[i] = qa.getData().getBookFlightList().get(i).getFlightNo() + "/"
							+ qa.getData().getBookFlightList().get(i).getFlightDate() + "/"
							+ qa.getData().getBookFlightList().get(i).getFlightDest();
				}
				showSingleDialog(mItems, "Y");
			}

		}
	}

	// 查询收运重量是否大于计划重量
	public void queryAwbPieceAndWeightAddCurrentGreaterThanPlan(final String curPiece, final String curWeight,
			final AwbInfo awbInfo) {
		// Checks whether this receipt's pieces and weight, added to what has already been
		// received, exceed the waybill plan. A "true" reply asks for confirmation before
		// postRecieve, and any other reply posts at once. A JSON error is only logged, so no
		// receipt is sent.
		pushAndStartHandle(new HandleNet() {
			@Override
			public void request() {
				QueryAwbPieceAndWeightGreaterThanPlanRequest qp = new QueryAwbPieceAndWeightGreaterThanPlanRequest();
				qp.setAwbNo(awbInfo.getAwbNo());
				qp.setAwbPostfix(awbInfo.getAwbPostfix());
				qp.setAwbPrefix(awbInfo.getAwbPrefix());
				qp.setDep(awbInfo.getDep());
				qp.setDest(cargodest.getText().toString().toUpperCase());
				// Parsing then concatenating normalises the text: pieces "007" are sent as "7" and
				// weight "12" as "12.0". The destination comes from the field, not from the
				// waybill.
				qp.setPiece(Integer.parseInt(curPiece) + "");
				qp.setWeight(Double.parseDouble((curWeight)) + "");
				JBaseRequest<QueryAwbPieceAndWeightGreaterThanPlanRequest> requestData = new JBaseRequest<QueryAwbPieceAndWeightGreaterThanPlanRequest>();
				requestData.setBusinessData(qp);
				post2J(Global.J_CHECK_OVER_WEIGHT, requestData, "请求中。。。");
			}

			@Override
			public void responseSuccess(int code, JSONObject response, String tag, int pos, Object data) {
				super.responseSuccess(code, response, tag, pos, data);
				try {
					String result = response.getString("data");
					if ("true".equals(result)) {
						DialogUtil.showSimpleConfirmDialogYesAndNo(GoodsTransportationActivity.this,
								"此票单本次收运重量+已收运的累计收运重量>运单的毛重，是否继续收？", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										postRecieve();
									}
								}, new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										dialog.dismiss();
									}
								});
					} else {
						postRecieve();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void responseError(int code, JSONObject response, String tag, int pos, Object data) {
				super.responseError(code, response, tag, pos, data);
				showToast("查询出错");
			}
		});
	}

	/**
	 * <br/>Description:判断是否有收运重量大于计划重量
	 * @param awbInfo 运单信息
	 */
	public void queryAwbPieceAndWeightGreaterThanPlan(final AwbInfo awbInfo) {
		// Runs the same over-weight check with zero pieces and weight, so it asks whether earlier
		// receipts alone already exceed the plan. Confirming shows the totals and pre-fills the
		// flight, while declining clears the waybill from the form.
		pushAndStartHandle(new HandleNet() {
			@Override
			public void request() {
				QueryAwbPieceAndWeightGreaterThanPlanRequest qp = new QueryAwbPieceAndWeightGreaterThanPlanRequest();
				qp.setAwbNo(awbInfo.getAwbNo());
				qp.setAwbPostfix(awbInfo.getAwbPostfix());
				qp.setAwbPrefix(awbInfo.getAwbPrefix());
				qp.setDep(awbInfo.getDep());
				qp.setDest(awbInfo.getDest());
				// Sending "0" for both means only already-received amounts are compared. The
				// destination comes from the waybill because the destination field was just
				// cleared by the lookup.
				qp.setPiece("0");
				qp.setWeight("0");
				JBaseRequest<QueryAwbPieceAndWeightGreaterThanPlanRequest> requestData = new JBaseRequest<QueryAwbPieceAndWeightGreaterThanPlanRequest>();
				requestData.setBusinessData(qp);
				post2J(Global.J_CHECK_OVER_WEIGHT, requestData, "请求中。。。");
			}

			@Override
			public void responseSuccess(int code, JSONObject response, String tag, int pos, Object data) {
				super.responseSuccess(code, response, tag, pos, data);
				try {
					String result = response.getString("data");
					if ("true".equals(result)) {
						DialogUtil.showSimpleConfirmDialogYesAndNo(GoodsTransportationActivity.this,
								"此票单累计收运重量已超过运单重量，是否继续收？", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										hasPieceTv.setText(awbInfo.getTotalRecPiece());
										hasWeightTv.setText(awbInfo.getTotalRecWeight());
										fillFlightFromBookings();
									}
								}, new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										// Declining resets qa to null, so pieces cannot be entered
										// and submit is refused until another waybill is looked
										// up.
										dialog.dismiss();
										cleanAllData();
									}
								});
					} else {
						hasPieceTv.setText(awbInfo.getTotalRecPiece());
						hasWeightTv.setText(awbInfo.getTotalRecWeight());
						fillFlightFromBookings();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void responseError(int code, JSONObject response, String tag, int pos, Object data) {
				super.responseError(code, response, tag, pos, data);
				showToast("查询出错");
			}
		});
	}

	/**
	 * Sorts scanned values by type, ignoring case. A waybill scan needs a looked-up scale and a
	 * non-empty scale field. A scale scan only fills the field, and container codes and unknown
	 * types are refused with a toast.
	 */
	@Override
	protected void handleScanEvent(ScanEntity scanEntity) {
		super.handleScanEvent(scanEntity);
		if (!DataCheckUtil.isNullOrBlank(scanEntity.getOriValue())) {
			if (scanEntity.getValueType().equalsIgnoreCase("error")) {
				ToastUtils.showToastMessage(getApplicationContext(), R.string.scan_data_err);
			} else if (scanEntity.getValueType().equalsIgnoreCase("awbNo")) {
				AwbScanEntity awbScanEntity = (AwbScanEntity) scanEntity;
				if (scaleDeviceResponse == null || "".equals(scaleCodeEt.getText().toString())) {
					showToast("请先输入磅秤号");
				} else {
					// The lookup runs with the scanned values before the fields are filled.
					// Filling them with setText does not move focus, so the focus listeners do not
					// start a second lookup here.
					judgeAwb(awbScanEntity.getAwbPrefix(), awbScanEntity.getAwbNo(), internationalSpinner.getSelectedItem().toString());
					awbPrexEt.setText(awbScanEntity.getAwbPrefix());
					awbNoEt.setText(awbScanEntity.getAwbNo());
					getFocus(curPieceEt);
				}
			} else if (scanEntity.getValueType().equalsIgnoreCase("scaleCode")) {
				ScaleScanEntity scaleScanEntity = (ScaleScanEntity) scanEntity;
				// setText does not fire the focus listener, so the scanned code is only looked up
				// once the scale field loses focus.
				scaleCodeEt.setText(scaleScanEntity.getScaleCode());
				getFocus(awbPrexEt);
			} else if (scanEntity.getValueType().equalsIgnoreCase("containerCode")) {
				showToast("不允许扫描容器号");
			} else {
				ToastUtils.showToastMessage(getApplicationContext(), getString(R.string.scan_str_err));
			}
		}
	}

	// 日期事件
	public void etFlightDateOnClick(View view) {
		openDataPicker(etFlightDate);
	}

	/**
	 * Checks the inputs in order and stops at the first failure: prefix, number, pieces, weight,
	 * destination, mail prefix, number format, pieces above 0, weight above 0, and a looked-up
	 * waybill. Only then does it run the over-weight check, passing qa's waybill data. The numbers
	 * are parsed only after the emptiness checks have passed.
	 */
	public void onRecieveClickEvent(View view) {
		String awbPrexString = awbPrexEt.getText().toString();
		String awbNoString = awbNoEt.getText().toString();
		String curPieceString = curPieceEt.getText().toString();
		String curWeightString = curWeightEt.getText().toString();
		if ("".equals(awbPrexString) || awbPrexString == null) {
			showToast("运单前缀不能为空，请输入。");
			awbPrexEt.requestFocus();
			getFocus(awbPrexEt);
		} else if ("".equals(awbNoString) || awbNoString == null) {
			showToast("运单号不能为空，请输入");
			awbNoEt.requestFocus();
			getFocus(awbNoEt);

		} else if ("".equals(curPieceString) || curPieceString == null) {
			showToast("本次件数不能为空，请输入");
			curPieceEt.requestFocus();
			getFocus(curPieceEt);
		} else if ("".equals(curWeightString) || curWeightString == null) {
			showToast("本次重量不能为空，请取重");
			curWeightEt.requestFocus();
			getFocus(curWeightEt);
		} else if ("".equals(cargodest.getText().toString())) {
			showToast("目的地不能为空!");
			cargodest.requestFocus();
        }  else if ("PST".equals(awbPrexString.toUpperCase())) {
            // Unlike judgeAwb, this check matches only a prefix equal to "PST" after upper-casing.
            showToast("只允许收运货物，不能收运邮件！");
            awbPrexEt.setText("");
        } else if (!DataCheckUtil.isValidAwbNo(awbNoString)) {
			showToast("运单号格式有误，请重新输入！");// 检查运单号合法性
        } else if ("".equals(cargodest.getText().toString())) {
            showToast("请输入目的地。");
        } else if (Integer.parseInt(curPieceString) <= 0) {
            showToast("当前件数只能>0,请输入有效件数！");
            getFocus(curPieceEt);
        } else if (Double.parseDouble(curWeightString) <= 0) {
            showToast("本次称重重量" + curWeightString + "<0,称重重量无效!");
            getFocus(curWeightEt);
        } else if (qa == null) {
            showToast("请先输入运单前缀或运单号信息！");
        } else {
			// 调接口是否收运重量大于计划重量
			queryAwbPieceAndWeightAddCurrentGreaterThanPlan(curPieceString, curWeightString, qa.getData());
		}
	}

	/**
	 * Posts the receipt, using the waybill identity from qa and the current field values for
	 * pieces, weight, destination, flight, date and scale. Departure and flight departure are both
	 * the user's city. Nothing is sent when qa or its data is null.
	 */
	private void postRecieve() {
		if (qa != null && qa.getData() != null) {
			pushAndStartHandle(new HandleNet() {
				@Override
				public void request() {
					AwbInfo awbInfo = qa.getData();
					RecieveRequest rr = new RecieveRequest();
					rr.setAwbNo(awbInfo.getAwbNo());
					rr.setAwbPostfix(awbInfo.getAwbPostfix());
					rr.setAwbPrefix(awbInfo.getAwbPrefix());
					// After trimming, an empty piece or weight field is simply left unset on the
					// request.
					if (!"".equals(curPieceEt.getText().toString().trim())
							&& curPieceEt.getText().toString().trim() != null) {
						rr.setCurrentPiece(Integer.parseInt(curPieceEt.getText().toString().trim()));
					}
					if (!"".equals(curWeightEt.getText().toString().trim())
							&& curWeightEt.getText().toString().trim() != null) {
						rr.setCurrentWeight(Double.parseDouble(curWeightEt.getText().toString().trim()));
					}
					rr.setDep(PdaApplication.pdaApp.user.getCity());
					rr.setDest(cargodest.getText().toString().trim().toUpperCase());
					rr.setFlightDate(etFlightDate.getText().toString());
					rr.setFlightDep(PdaApplication.pdaApp.user.getCity());
					// The spinner may have no adapter after a failed flight lookup or a reset;
					// getSelectedItem then returns null and an empty flight destination is sent.
					rr.setFlightDest((destSpinner.getSelectedItem() == null ? "" : destSpinner.getSelectedItem()
							.toString()));
					rr.setFlightNo(flightNo.getText().toString().toUpperCase());
					rr.setScaleCode(scaleCodeEt.getText().toString().toUpperCase());
					JBaseRequest<RecieveRequest> jb = new JBaseRequest<RecieveRequest>();
					jb.setBusinessData(rr);
					jb.setButtonName("001");
					jb.setPageName("HK001");
					post2J(Global.J_CARGO_RECIEVE, jb, "收运中。。。");
				}

				@Override
				public void responseSuccess(int code, JSONObject response, String tag, int pos, Object data) {
					super.responseSuccess(code, response, tag, pos, data);
					final RecieveResponse recieveResponse = JsonUtil.getFromJsonString(response.toString(),
							RecieveResponse.class);
					DialogUtil.showSimpleConfirmDialogYesAndNo(GoodsTransportationActivity.this, "收运完成，是否继续收同一票单",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									curPieceEt.setText("");
									curWeightEt.setText("");
									// Continuing with the same waybill clears only this receipt's
									// pieces and weight, and shows the new running totals returned
									// by the server.
									hasPieceTv.setText(recieveResponse.getData().getTotalRecPiece());
									hasWeightTv.setText(recieveResponse.getData().getTotalRecWeight());
								}
							}, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									// Declining clears the waybill part of the form; the scale and
									// prefix stay for the next waybill.
									cleanAllData();
								}
							});

				}

				@Override
				public void responseError(int code, JSONObject response, String tag, int pos, Object data) {
					super.responseError(code, response, tag, pos, data);
				}
			});
		}
	}

	/**
	 * Reading a weight needs both a scale code in the field and a successful scale lookup; the
	 * code is upper-cased before use.
	 */
	public void GetWeightClickEvent(View view) {
		if (isEditTextIsNull(scaleCodeEt) || scaleDeviceResponse == null) {
			showToast("请先查询磅秤信息");
		} else {
			getWeightOpt(scaleCodeEt.getText().toString().toUpperCase());
		}
	}

	/**
	 * Zeroes the scale's tare through the server. This needs a looked-up device with a non-empty
	 * equCode; an empty field and a missing device get separate toasts.
	 */
	public void cleanScale(View view) {
		if (isEditTextIsNull(scaleCodeEt)) {
			showToast("请先输入磅秤信息");
		} else if (scaleDeviceResponse != null && scaleDeviceResponse.getEquCode() != null
				&& !"".equals(scaleDeviceResponse.getEquCode())) {
			pushAndStartHandle(new HandleNet() {
				@Override
				public void request() {
					ScaleOptRequest device = new ScaleOptRequest();
					device.setDeviceCode(scaleDeviceResponse.getEquCode());
					device.build(getApplicationContext());
					post(Global.TARE_WEIGHT_SET_To_ZERO_URL, device);
				}

				@Override
				public void responseSuccess(int code, JSONObject response, String tag, int pos, Object data) {
					super.responseSuccess(code, response, tag, pos, data);
					showToast("成功");
					curWeightEt.setText("0");//清空重量
					// cleanAllData runs after the weight is set to "0" and blanks that field too,
					// so after zeroing the weight must be read again.
					cleanAllData();
				}

				@Override
				public void responseError(int code, JSONObject response, String tag, int pos, Object data) {
					super.responseError(code, response, tag, pos, data);
					Toast.makeText(GoodsTransportationActivity.this, "清除磅秤失败", Toast.LENGTH_SHORT).show();
				}
			});
		} else {
			showToast("请先查询磅秤信息");
		}
	}

	/**
	 * Opens the screen listing goods already received; this screen keeps its state underneath.
	 */
	public void recievedClickEvent(View view) {
		Intent intent = new Intent(this, RecievedGoodsActivity.class);
		startActivity(intent);
	}

	/**
	 * The date picker result carries the picked flight date. After parsing it, the flight lookup
	 * runs under the same rule as the focus listeners.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case Global.REQUEST_CODE_DATE_PICKER:
			if (resultCode == RESULT_OK) {
				// The picked date is written into the field before the check below reads it, so
				// the lookup uses the new date.
				parseDatePicker(data, etFlightDate);
				if (!"".equals(flightNo.getText().toString()) && !"".equals(etFlightDate.getText().toString())
						&& !"CZ".equals(flightNo.getText().toString().toUpperCase())) {
					queryFlightInfo(flightNo.getText().toString().toUpperCase(), etFlightDate.getText().toString(), PdaApplication.pdaApp.user.getCity());
				}
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Returns true only for an empty field; text made only of spaces counts as filled.
	 */
	public boolean isEditTextIsNull(EditText edittext) {
		if ("".equals(edittext.getText().toString()) || edittext.getText().toString() == null) {
			return true;
		}
		return false;
	}


	/**
	 * Fills the destination spinner with a fixed list of three codes and shows it. It finds the
	 * spinner again by id into a local variable that hides the field but refers to the same view.
	 */
	public void creDestSpinner() {
		String m[] = {"CAN", "PEK", "SHA"};
		Spinner destSpinner = (Spinner) findViewById(R.id.destSpinner);
		ArrayAdapter _Adapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, m);
		_Adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		destSpinner.setAdapter(_Adapter);
		destSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		destSpinner.setVisibility(View.VISIBLE);
	}

	/**
	 * 获取重量
	 *
	 * @param scalesCode ->磅秤号
	 */
	private void getWeightOpt(final String scalesCode) {
		// Reads the current weight either by talking to the scale directly through scaleOpt with
		// the stored device details, or through a server GET. A positive weight is written into
		// the weight field; zero or less is rejected with a toast and the field is left unchanged.
		pushAndStartHandle(new HandleNet() {
			@Override
			public void request() {
				// 判断是否为直连
				if (isScaleDirectCon()) {
					// 1)如果未查询过磅秤信息
					if (scaleDeviceResponse == null) {
						// Returning here sends nothing, so no response callback fills in the
						// weight.
						showToast("请查询磅秤号");
						return;
					}
					Map<String, String> params = new HashMap<>();

					// The direct path uses the key "deviceCode" and the server path uses
					// "devicecode"; each must match what its own endpoint reads.
					params.put("deviceCode", scalesCode.toUpperCase());
					params.put("equCode", scaleDeviceResponse.getEquCode());
					params.put("equIP", scaleDeviceResponse.getEquIP());
					params.put("equPort", scaleDeviceResponse.getEquPort() + "");
					params.put("equName", scaleDeviceResponse.getEquName());
					params.put("optType", "RD");// 操作磅秤的动作
					params.put("sysEquCode", scaleDeviceResponse.getSysEquCode());
					scaleOpt(params);
				} else {
					Map<String, String> params = new HashMap<>();
					params.put("devicecode", scalesCode.toUpperCase());
					get(Global.SCALE_GET_WEIGHT_URL, params);
				}
			}

			@Override
			public void responseSuccess(int code, JSONObject response, String tag, int pos, Object data) {
				super.responseSuccess(code, response, tag, pos, data);
				try {
					// getInt converts a decimal reply by truncating, so a reported 12.7 becomes 12
					// before it is checked and shown.
					int weight = response.getJSONObject("data").getInt("weight");
					if (weight <= 0) {
						ToastUtils.showToastMessage(getApplicationContext(), "重量小于等于0，称重重量无效.");
					} else {
						curWeightEt.setText(weight + "");
						ToastUtils.showToastMessage(getApplicationContext(), getText(R.string.get_weight_success).toString());
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void responseError(int code, JSONObject response, String tag, int pos, Object data) {
				super.responseError(code, response, tag, pos, data);
			}

			@Override
			public void responseOffineOpt(int code, JSONObject response, String tag, int pos, Object data) {
				super.responseOffineOpt(code, response, tag, pos, data);
			}
		});
	}

	public void recievedBtn() {
		pushAndStartHandle(new HandleNet() {
			@Override
			public void request() {
			}

			@Override
			public void responseSuccess(int code, JSONObject response, String tag, int pos, Object data) {
				super.responseSuccess(code, response, tag, pos, data);
			}

			@Override
			public void responseError(int code, JSONObject response, String tag, int pos, Object data) {
				super.responseError(code, response, tag, pos, data);
			}
		});

	}

	/**
	 * Shows a list dialog of the given items using SegAdapter. ItemOnClick keeps exactly one row's
	 * radio button checked, even though the list is in multiple-choice mode.
	 */
	public void SegDialog(List segList) {
		View getlistview = LayoutInflater.from(this).inflate(R.layout.hk_seg_content, null);
		listView = (ListView) getlistview.findViewById(R.id.seglist);
		listView.setAdapter(new SegAdapter(this, segList));
		listView.setItemsCanFocus(false);
		listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		listView.setOnItemClickListener(new ItemOnClick());

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("请选择查询类型");
		builder.setView(getlistview);
		builder.setPositiveButton("确定", new DialogOnClick());
		builder.create().show();
	}

	/**
	 * Unchecks the radio button in every child row, then checks the clicked one. getChildCount
	 * counts only the rows currently attached, so only visible rows are visited.
	 */
	class ItemOnClick implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
			for (int i = 0; i < listView.getChildCount(); i++) {
				View view = listView.getChildAt(i);
				RadioButton rb = (RadioButton) view.findViewById(R.id.radioButton1);
				rb.setChecked(false);
			}
			View view = itemView;
			RadioButton rb = (RadioButton) view.findViewById(R.id.radioButton1);
			rb.setChecked(true);
		}

	}

	class DialogOnClick implements View.OnClickListener, DialogInterface.OnClickListener {

		@Override
		public void onClick(DialogInterface dialog, int which) {

		}

		@Override
		public void onClick(View v) {

		}

	}

	/**
	 * Clears the current waybill, its totals, pieces, weight and destination. It resets the type
	 * spinner to its first entry, the flight to "CZ" and the date to today. The scale code,
	 * scaleDeviceResponse and the prefix are kept.
	 */
	public void cleanAllData() {
		// With qa null, the piece-field check and submit both refuse to act until a new waybill
		// lookup succeeds.
		qa = null;
		internationalSpinner.setSelection(0);
		awbNoEt.setText("");
		hasPieceTv.setText("");
		curPieceEt.setText("");
		hasWeightTv.setText("");
		curWeightEt.setText("");
		cargodest.setText("");
		flightNo.setText("CZ");
		DateUtil.initCurrentDate("yyyy-MM-dd", etFlightDate);
		destSpinner.setAdapter(null);
	}

	/**
	 * The chosen index is reset to -1 on every call, so pressing OK without picking a row changes
	 * nothing. With flag "N" the destination is also taken from the booking's routing; with "Y"
	 * the waybill's destination set by fillFlightFromBookings is kept.
	 */
	public void showSingleDialog(String[] mItems, final String flag) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		mSingleChoiceID = -1;
		builder.setTitle("请选择订舱信息");
		builder.setSingleChoiceItems(mItems, -1, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				// Tapping a row only records its index; the booking is applied when OK is pressed.
				mSingleChoiceID = whichButton;
			}
		});
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				if (mSingleChoiceID >= 0) {
					// The index is resolved against qa when OK is pressed. It matches the row
					// order built by fillFlightFromBookings, as long as qa has not been replaced
					// in between.
					flightNo.setText(qa.getData().getBookFlightList().get(mSingleChoiceID).getFlightNo());
					etFlightDate.setText(qa.getData().getBookFlightList().get(mSingleChoiceID).getFlightDate());
					String[] fLsit = {qa.getData().getBookFlightList().get(mSingleChoiceID).getFlightDest()};
					ArrayAdapter<String> _Adapter = new ArrayAdapter<String>(GoodsTransportationActivity.this,
							android.R.layout.simple_spinner_item, fLsit);
					_Adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
					destSpinner.setAdapter(_Adapter);
					// Takes the destination from the last routing segment, with the same splitting
					// as the single-booking case, so "AAA/BBB" gives BBB.
					if ("N".equals(flag) && !"".equals(qa.getData().getBookFlightList().get(mSingleChoiceID).getRouting())
							&& qa.getData().getBookFlightList().get(mSingleChoiceID).getRouting() != null) {
						int le = qa.getData().getBookFlightList().get(mSingleChoiceID).getRouting().split("/").length;
						if (le > 0) {
							cargodest.setText(qa.getData().getBookFlightList().get(mSingleChoiceID).getRouting().split("/")[le - 1]);
						}
					}
				}
			}
		});
		builder.create().show();
	}
}
