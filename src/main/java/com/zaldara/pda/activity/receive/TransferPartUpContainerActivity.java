/*
 * Splits part of a cargo batch off into a container on a handheld scanner screen. onCreate reads
 * the container code, cargo record, bulk flag and flight details from the launching intent, and
 * the view shows the batch's pieces and weight alongside editable part figures whose remainders
 * are recomputed as the operator types. The split button checks the inputs, builds a
 * CargoPartRequest and posts it. handleResult reads the reply, takes over the returned container
 * code and hands the part's cargo copy plus three returned IDs back to the caller before closing.
 */
package com.zaldara.pda.activity.receive;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import com.zaldara.pda.CommonActivity;
import com.zaldara.pda.Global;
import com.zaldara.pda.PdaApplication;
import com.zaldara.pda.R;
import com.zaldara.pda.common.ApplicationVersionUtils;
import com.zaldara.pda.common.DataCheckUtil;
import com.zaldara.pda.common.DateUtil;
import com.zaldara.pda.common.DeviceUtil;
import com.zaldara.pda.common.JsonUtil;
import com.zaldara.pda.common.LogUtil;
import com.zaldara.pda.common.ToastUtils;
import com.zaldara.pda.model.CargoContainerResponse;
import com.zaldara.pda.model.ReceiveTransferCargoWareHouse;
import com.zaldara.pda.model.receive.CargoPartRequest;
import com.zaldara.pda.model.receive.TranCargoReceiveResponse;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("deprecation")
public class TransferPartUpContainerActivity extends CommonActivity {
	/**
	 * Used as the log tag when the result flag reports failure.
	 */
	private final String className = this.getClass().getSimpleName();
	private EditText etPartPiece;
	private EditText etPartWeight;
	private EditText etAwbPrefix;
	private EditText etAwbNo;
	private EditText etPiece;
	private EditText etWeight;
	private EditText etRemainPiece;
	private EditText etRemainWeight;
	private CargoContainerResponse m_CargoContainer;
	private ReceiveTransferCargoWareHouse m_Cargo;
	/**
	 * Starts as the intent's code, is sent with each split request, and is replaced by the
	 * container code in a successful reply.
	 */
	private String m_ContainerCode;
	/**
	 * A value of 1 marks bulk cargo: such splits are refused at 45 or more in weight, and the flag
	 * is sent as setIsSanHuo.
	 */
	private int isBulk;
	private String flightNo;
	private String flightDate;
	private String flightDest;
	/**
	 * Sent as the page name of the request, with "006" as the button name.
	 */
	private final String pageLogCode = "CR004";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cargo_part_up_container);
		setMyTitle(R.string.title_activity_cargo_part_up_container);

		Intent intent = getIntent();
		m_ContainerCode = intent.getStringExtra("ContainerCode");
		m_Cargo = (ReceiveTransferCargoWareHouse) intent
				.getSerializableExtra("CargoContainer");
		isBulk = intent.getIntExtra("cbIsBulk", 0);
		flightNo = intent.getStringExtra("FlightNo");
		flightDate = intent.getStringExtra("FlightDate");
		// The placeholder date 0001-01-01 is replaced by today's date in yyyy-MM-dd form before it
		// is sent with the request.
		if (flightDate.equalsIgnoreCase("0001-01-01")) {
			flightDate = DateUtil.format(new Date(), "yyyy-MM-dd");
		}
		flightDest = intent.getStringExtra("FlightDest");

		initView();
	}

	private void initView() {
		etAwbPrefix = (EditText) findViewById(R.id.etAwbPrefix);
		etAwbNo = (EditText) findViewById(R.id.etAwbNo);
		etPiece = (EditText) findViewById(R.id.etPiece);
		etWeight = (EditText) findViewById(R.id.etWeight);
		etPartPiece = (EditText) findViewById(R.id.etPartPiece);
		etPartWeight = (EditText) findViewById(R.id.etPartWeight);
		etRemainPiece = (EditText) findViewById(R.id.etRemainPiece);
		etRemainWeight = (EditText) findViewById(R.id.etRemainWeight);

		// Values are filled before the watchers are attached, so the initial setText calls do not
		// trigger any recalculation.
		setViewValue(m_Cargo);
		setViewListener();
	}

	/**
	 * The part starts at zero and the remainder at the whole batch.
	 */
	private void setViewValue(ReceiveTransferCargoWareHouse cargo) {
		etAwbPrefix.setText(cargo.getAwbPrefix());
		etAwbNo.setText(cargo.getAwbNo());
		etPiece.setText(String.valueOf(cargo.getPiece()));
		etWeight.setText(String.format("%.2f", cargo.getWeight()));
		etPartPiece.setText("0");
		etPartWeight.setText("0.00");
		etRemainPiece.setText(String.valueOf(cargo.getPiece()));
		etRemainWeight.setText(String.format("%.2f", cargo.getWeight()));
	}

	private void setViewListener() {
		etPartPiece.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Clears the previous error so only the current text decides whether one is shown.
				etPartPiece.setError(null);
				int partPiece = 0;
				try {
					// Empty or non-numeric text fails here and leaves the remaining fields at
					// their last values.
					partPiece = Integer.valueOf(s.toString());
				} catch (Exception e) {
					etPartPiece.setError("件数必须为正整数");
					return;

				}

				// The part weight is proportional to the pieces taken, e.g. a batch of 10 pieces
				// and 125.00 weighing, part 4, gives 125 * 4 / 10 = 50.00, and the remainder 6
				// pieces, 75.00. The arithmetic is floating point, so a batch of zero pieces gives
				// Infinity or NaN rather than an exception.
				double partWeight = m_Cargo.getWeight() * partPiece
						/ m_Cargo.getPiece();
				// Setting this text fires the weight watcher below, which recomputes the remaining
				// weight from the rounded two-decimal value.
				etPartWeight.setText(String.format("%.2f", partWeight));

				int remainPiece = m_Cargo.getPiece() - partPiece;
				double remainWeight = m_Cargo.getWeight() - partWeight;
				etRemainPiece.setText(String.valueOf(remainPiece));
				etRemainWeight.setText(String.format("%.2f", remainWeight));
			}
		});

		// A weight typed by hand changes only the remaining weight; the remaining piece count
		// keeps its last value.
		etPartWeight.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				etPartWeight.setError(null);
				double partWeight = 0;
				try {
					partWeight = Double.valueOf(s.toString());
				} catch (Exception e) {
					etPartWeight.setError("重量必须大于0");
					return;
				}

				double remainWeight = m_Cargo.getWeight() - partWeight;
				etRemainWeight.setText(String.format("%.2f", remainWeight));
			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.cargo_part_up_container, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here.
		int id = item.getItemId();

		// noinspection SimplifiableIfStatement
		if (id == R.id.action_settings) {
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	/**
	 * Prepared on each split click and read in handleResult when the reply arrives.
	 */
	ReceiveTransferCargoWareHouse lastModel;

	public void btnCargoPartOnClick(View view) {
		etPartPiece.setError(null);
		etPartWeight.setError(null);

		View errView = null;
		// Both checks always run, so both fields can show an error at once; errView only records
		// that one failed.
		if (!DataCheckUtil.isWeight(etPartWeight.getText().toString())) {
			etPartWeight.setError("重量错误");
			errView = etPartWeight;
		}

		if (!DataCheckUtil.isPiece(etPartPiece.getText().toString())) {
			etPartPiece.setError("件数错误");
			errView = etPartPiece;
		}

		if (errView != null) {
			return;
		}

		int piece = Integer.valueOf(etPartPiece.getText().toString());
		double weight = Double.valueOf(etPartWeight.getText().toString());
		// A bulk split of 45 or more is stopped with a toast and never posted.
		if(isBulk==1){
			if(weight>=45){
				//散货重量不得大于等于45
				ToastUtils.showToastMessage(getApplicationContext(), getResources().getString(R.string.xnrq_size));
				return;
			}
		}
		// The clone keeps m_Cargo unchanged; its located and total pieces and weight are set to
		// the part amounts.
		lastModel = m_Cargo.Clone();
		lastModel.setLocnPiece(piece);
		lastModel.setLocnWeight(weight);
		lastModel.setPiece(piece);
		lastModel.setWeight(weight);

		CargoPartRequest requestParam = new CargoPartRequest();
		requestParam.setCargoContainerId(m_Cargo.getBatch_ID());
		requestParam.setContainerCode(m_ContainerCode);
		requestParam.setPiece(piece);
		requestParam.setWeight(weight);

		requestParam.setOperID(PdaApplication.pdaApp.user.getUserID());
		requestParam.setOpTime(new Date());
		requestParam.setPdaid(DeviceUtil.getUniqueID(getApplicationContext()));
		int version = ApplicationVersionUtils.getVersionCode(this);
		requestParam.setVersion(String.valueOf(version));
		requestParam.setPageName(pageLogCode);
		requestParam.setButtonName("006");
		requestParam.setFlightDate(flightDate);
		requestParam.setFlightDest(flightDest);
		requestParam.setFlightNO(flightNo);
		requestParam.setDepartment(PdaApplication.pdaApp.user.getDepartment());
		requestParam.setFlightDep(PdaApplication.pdaApp.user.getCity());
		requestParam.setIsSanHuo(isBulk);
		// The same timestamp goes into the request body and into the post call.
		long tonce = System.currentTimeMillis();
		requestParam.setTonce(tonce);

		try {
			// handleResult recognises this reply by comparing its url with the same constant.
			post(Global.CARGO_PART_URL, Global.CARGO_PART_URL, requestParam,
					false, getString(R.string.please_wait), tonce);
		} catch (Exception e1) {
			showMiddleToast("Err:" + e1.getMessage());
		}

	}

	public void btnCancelOnClick(View view) {
		finish();
	}

	@Override
	protected void handleResult(int statusCode, JSONObject response, String url,
			int errorCode, Object errorStr) {
		// The base handling runs first; only replies for the split URL are handled here.
		super.handleResult(statusCode, response, url, errorCode, errorStr);

		if (url.equals(Global.CARGO_PART_URL)) {
			if (statusCode == 200) {
				// Only a result of 1 continues; 0 shows the server message and -1 means the flag
				// could not be read.
				int intRet = handleJsonResultFlag(statusCode, response);
				if (intRet == 1) {
					String stringRet;
					// Left as zeros when the data cannot be parsed or maps to null, and still
					// returned to the caller.
					int[] inRet = new int[3];
					try {
						LogUtil.d("TransferAddCargoActivity", "tag:" + url
								+ "     response:" + response.toString());

						JSONObject objRet = response.getJSONObject("data");
						TranCargoReceiveResponse ret = JsonUtil
								.getFromJsonString(objRet.toString(),
										TranCargoReceiveResponse.class);
						if (ret != null) {
							stringRet = getString(R.string.package_container)
									+ "\n" + ret.getContainerCode();
							setMyTitle(stringRet);
							m_ContainerCode = ret.getContainerCode();
							m_Cargo.setContainerCode(m_ContainerCode);

							// The reply must carry at least three cargo IDs; the second becomes
							// the cargo ID of the split part.
							inRet[0] = ret.getCargosIds().get(0);
							inRet[1] = ret.getCargosIds().get(1);
							inRet[2] = ret.getCargosIds().get(2);

							LogUtil.d("TransferAddCargoActivity", "tag:" + url
									+ "     response:" + inRet[0] + " "
									+ inRet[1] + " " + inRet[2]);

						}
					} catch (JSONException e) {
						e.printStackTrace();
					}

					int cargoId = lastModel.getCargoID();
					lastModel.setCargoID(inRet[1]);
					Intent intent = new Intent();
					intent.putExtra("LAST_AWB", lastModel);
					intent.putExtra("OLD_CARGOID", inRet);
					intent.putExtra("containerCode", m_ContainerCode);
					// Result code 1 tells the caller the split succeeded, with the part record,
					// the ID array and the container code as extras.
					setResult(1, intent);
					finish();
				}
			} else {
				// Any status other than 200 shows a generic network message and leaves the screen
				// open.
				showMiddleToast("网络异常，请稍后再试");
			}
		}
	}

	/**
	 * Returns the reply's "result" value, or -1 when it is missing or not an integer; a 0 also
	 * shows the response as an error.
	 */
	private int handleJsonResultFlag(int statusCode, JSONObject response) {
		int ret;

		try {
			ret = response.getInt("result");
		} catch (Exception e) {
			LogUtil.e("Get result err:", e.getMessage());
			showMiddleToast("get result value err");
			return -1;
		}

		if (ret == 0) {
			LogUtil.d(className,
					"parseJson is fail , return json" + response.toString());
			showErrorMsg(statusCode, response.toString());
		}

		return ret;
	}
}
