/*
 * Looks up the warehouse cargo for an air waybill and moves selected rows onto a container, either
 * whole or in part, then hands the updated container back to the caller. The caller supplies a
 * container code, a CargoContainerResponse holding that container's current cargo, flight fields
 * and a bulk flag. A scan or the query button sends an AWB query, and the detail rows it returns
 * fill listCargo and the list view. The load-all, load-some and split buttons run department, XNRQ
 * and selection checks. They then post a load-all request, open a piece/weight dialog that posts a
 * partial load, or start TransferPartUpContainerActivity. handleResult routes each response by its
 * tag; on success the moved rows are merged into m_CargoContainer by cargo id, the totals are
 * recomputed and the result is stored, while m_ContainerCode, listCargo and the flight fields may
 * be replaced along the way.
 */
package com.zaldara.pda.activity.receive;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.zaldara.pda.CommonActivity;
import com.zaldara.pda.Global;
import com.zaldara.pda.InputLowerToUpper;
import com.zaldara.pda.PdaApplication;
import com.zaldara.pda.R;
import com.zaldara.pda.activity.SelectAwbPrefixActivity;
import com.zaldara.pda.adapter.ReceiveTransferCargoAdapter;
import com.zaldara.pda.common.ApplicationVersionUtils;
import com.zaldara.pda.common.DataCheckUtil;
import com.zaldara.pda.common.DateUtil;
import com.zaldara.pda.common.DeviceUtil;
import com.zaldara.pda.common.DialogUtil;
import com.zaldara.pda.common.JsonUtil;
import com.zaldara.pda.common.LogUtil;
import com.zaldara.pda.common.ToastUtils;
import com.zaldara.pda.model.CargoContainer;
import com.zaldara.pda.model.CargoContainerResponse;
import com.zaldara.pda.model.ContainerInfo;
import com.zaldara.pda.model.LoadAllContainerRequest;
import com.zaldara.pda.model.ReceiveTransferCargoWareHouse;
import com.zaldara.pda.model.User;
import com.zaldara.pda.model.receive.CargoPartRequest;
import com.zaldara.pda.model.receive.TranCargoReceiveResponse;
import com.zaldara.pda.model.scan.AwbScanEntity;
import com.zaldara.pda.model.scan.ScanEntity;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 中转-收运-拉货上容器
 * 
 */

public class TransferAddCargoActivity extends CommonActivity {

	/**
	 * Log tag used by the onPause and onStop trace lines.
	 */
	private final String className = this.getClass().getSimpleName();

	// 运单前缀
	private EditText etAwbPrefix;

	// 运单编号
	private EditText etAwbNo;

	/**
	 * Picks the awbPostfix sent with the AWB query: checked sends 00000000, unchecked sends
	 * 00000001.
	 */
	private CheckBox chbIsDom;

	private ListView lvCargo;

	private User m_user;

	// 根据查询、拉货获取的结果
	private List<ReceiveTransferCargoWareHouse> listCargo = new ArrayList<ReceiveTransferCargoWareHouse>();

	/**
	 * Copy of the selected row carrying the pieces and weight typed in the partial-load dialog;
	 * the partial-load response handler converts and merges this object, so the dialog must set it
	 * before the request is posted.
	 */
	ReceiveTransferCargoWareHouse lastModel;

	/**
	 * Wraps listCargo itself, so every add or clear on that list is shown only after
	 * notifyDataSetChanged is called.
	 */
	private ReceiveTransferCargoAdapter cargoAdapter;

	/**
	 * Container being built: its first container holds code, flight number and destination, and
	 * its first cargo list holds the rows already on it; loads merge into it and it is returned as
	 * the activity result.
	 */
	private CargoContainerResponse m_CargoContainer;// 原始输入的装货器数据

	/**
	 * Current container code, never null after onCreate; an empty value is sent to the server as
	 * XNRQ, and load responses, the split result and changeVirtualContainer can replace it.
	 */
	private String m_ContainerCode;

	/**
	 * Request code for the split screen; onActivityResult expects that screen to answer with
	 * result code 1 and the extras containerCode, LAST_AWB and OLD_CARGOID.
	 */
	public final int REQUEST_CODE_CARGO_PART = 0;

	/**
	 * Request code for the prefix picker; only SelectAwbPrefixActivity.RESULT_CODE_AWB_PREFIX is
	 * acted on.
	 */
	public final int REQUEST_CODE_SELECT_AWB_PREFIX = 1;

	/**
	 * Result code set with the LAST_AWB and CargoContainer extras every time a load or split
	 * succeeds.
	 */
	public static final int RESULT_CODE_ADD_CARGO = 1;

	/**
	 * Flight number, date and destination start from the intent, are overwritten by each AWB query
	 * row, and are sent with both load requests and to the split screen.
	 */
	private String flightNo;

	private String flightDate;

	private String flightDest;

	/**
	 * Page code written into the pageName of both load requests, paired with button names 007 for
	 * load-all and 008 for a partial load.
	 */
	private final String LogPageCode = "CR004";

	/**
	 * Bulk flag from the cbIsBulk extra, 0 when absent; only the value 1 turns on the 45 weight
	 * limit, the confirm-and-reset prompt and the XNRQ container code for partial loads.
	 */
	private int isBulk;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cargo_receive_add_cargo);

		Intent intent = getIntent();

		m_ContainerCode = intent.getStringExtra("ContainerCode");
		// Without a container code the screen works on a blank one, which the query and the load
		// send as XNRQ.
		if (m_ContainerCode == null) {
			m_ContainerCode = "";
		}
		// The container data must arrive as a serializable extra; the check below closes the
		// screen when it is missing.
		m_CargoContainer = (CargoContainerResponse) intent
				.getSerializableExtra("CargoContainer");
		isBulk = intent.getIntExtra("cbIsBulk", 0);

		// Without the container data the screen closes after the toast, so the user queries again.
		if (m_CargoContainer == null) {
			ToastUtils.showToastMessage(getApplicationContext(), "原输入的容器信息不对，请重新查询");
			finish();
			return;
		}

		flightNo = intent.getStringExtra("FlightNo");
		flightDate = intent.getStringExtra("FlightDate");
		flightDest = intent.getStringExtra("FlightDest");

		// Writes the possibly empty code and the flight destination into the first container, so
		// the data returned later always carries the code this screen worked on.
		m_CargoContainer.getFirstContainer().setContainerCode(m_ContainerCode);
		m_CargoContainer.getFirstContainer().setFlightDest(flightDest);

		String title = getString(R.string.package_container) + "\n" + m_ContainerCode;
		setMyTitle(title);

		// Department, city and user id are read from the application user for the checks and
		// request fields below.
		m_user = PdaApplication.pdaApp.user;
		initView();

		String m_AWB = intent.getStringExtra("AWB");
		// With an AWB extra the screen fills the fields and queries at once; otherwise it waits
		// for a scan or the query button.
		if (m_AWB == null || DataCheckUtil.isNullOrBlank(m_AWB)) {
			initView();
			return;
		} else {
			initView(m_AWB);
		}

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.cargo_receive_add_cargo, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == R.id.action_settings) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void handleScanEvent(ScanEntity scanEntity) {
		// The scanner reports a value type: error shows a scan-error toast, awbNo fills both
		// fields and queries immediately, and anything else is rejected with a toast.
		if (scanEntity.getValueType().equalsIgnoreCase("error")) {
			ToastUtils.showToastMessage(this.getApplicationContext(),
					R.string.scan_data_err);
		} else if (scanEntity.getValueType().equalsIgnoreCase("awbNo")) {
			AwbScanEntity awbScanEntity = (AwbScanEntity) scanEntity;
			String prefix = awbScanEntity.getAwbPrefix();
			String awbNo = awbScanEntity.getAwbNo();
			etAwbNo.setText(awbNo);
			etAwbPrefix.setText(prefix);
			queryCargoContainerInfo();
		} else {
			ToastUtils.showToastMessage(this.getApplicationContext(),
					getString(R.string.scan_str_err));
		}
	}

	/**
	 * Expects at least 11 characters: the first 3 become the prefix and the next 8 the number, so
	 * ABC12345678 gives ABC and 12345678; a shorter string throws StringIndexOutOfBoundsException.
	 */
	private void initView(String awb) {
		initView();
		String prefix = awb.substring(0, 3);
		String awbNo = awb.substring(3, 11);

		etAwbNo.setText(awbNo);
		etAwbPrefix.setText(prefix);
		queryCargoContainerInfo();
	}

	private void initView() {
		etAwbPrefix = (EditText) findViewById(R.id.etAwbPrefix);
		etAwbNo = (EditText) findViewById(R.id.etAwbNo);
		chbIsDom = (CheckBox) findViewById(R.id.chbIsDom);
		lvCargo = (ListView) findViewById(R.id.lvCargo);

		// A transformation method changes only the displayed text, so the stored text keeps the
		// typed case, which is why checkQueryInput upper-cases the prefix before comparing.
		etAwbPrefix.setTransformationMethod(new InputLowerToUpper());
		etAwbNo.setTransformationMethod(new InputLowerToUpper());

		setDefaultValue();
		setViewListener();
	}

	private void setDefaultValue() {
		cargoAdapter = new ReceiveTransferCargoAdapter(this, listCargo);
		lvCargo.setAdapter(cargoAdapter);
		// Preset prefix, replaceable by typing, by a scan or by the prefix picker.
		etAwbPrefix.setText("784");
		setFocus(etAwbNo);
	}

	private void setViewListener() {
		// Tapping a row toggles its checked flag on the model object; the load and split buttons
		// read the selection from those flags.
		lvCargo.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				ReceiveTransferCargoWareHouse cargo = listCargo.get(position);
				cargo.setChecked(!cargo.isChecked());
				cargoAdapter.notifyDataSetChanged();
			}
		});
	}

	/**
	 * Both fields are checked so both can show errors at once; focus ends on the last failing
	 * field. A PST prefix, compared upper-cased, skips the number-format check, so any non-empty
	 * number passes.
	 */
	private boolean checkQueryInput() {
		boolean isInputCorrect = true;
		String awbPrefix = etAwbPrefix.getText().toString().toUpperCase();
		String awbNo = etAwbNo.getText().toString();

		if (awbPrefix.isEmpty()) {
			etAwbPrefix.setError(getString(R.string.can_not_empty));
			setFocus(etAwbPrefix);
			isInputCorrect = false;
		}
		if (awbNo.isEmpty()) {
			etAwbNo.setError(getString(R.string.can_not_empty));
			setFocus(etAwbNo);
			isInputCorrect = false;
		} else if (awbPrefix.equals("PST")) {
			// 如果是PST类型就什么都不用做
		} else if (!DataCheckUtil.isValidAwbNo(awbNo)) {
			etAwbNo.setError(getString(R.string.err_awb_no));
			setFocus(etAwbNo);
			isInputCorrect = false;
		}
		return isInputCorrect;
	}

	public void btnQueryCargo(View view) {
		queryCargoContainerInfo();
	}

	private void queryCargoContainerInfo() {
		// The old rows are cleared before validation, so the list stays empty even when the input
		// is rejected.
		listCargo.clear();
		cargoAdapter.notifyDataSetChanged();
		etAwbPrefix.setError(null);
		etAwbNo.setError(null);

		String awbPrefix = etAwbPrefix.getText().toString();
		String awbNo = etAwbNo.getText().toString();

		String awbPostfix;
		if (chbIsDom.isChecked()) {
			awbPostfix = "00000000";
		} else {
			awbPostfix = "00000001";
		}

		boolean isInputPass = checkQueryInput();
		if (isInputPass) {
			// A blank container code is queried as XNRQ; the city always comes from the logged-in
			// user.
			if (DataCheckUtil.isNullOrBlank(m_ContainerCode)) {
				queryCargoContainerInfo(awbPrefix, awbNo, awbPostfix, "XNRQ",
						m_user.getCity());
			} else {
				queryCargoContainerInfo(awbPrefix, awbNo, awbPostfix,
						m_ContainerCode, m_user.getCity());
			}
		}
	}

	/**
	 * 判断岗位,true操作它
	 */
	protected boolean checkDepartment(String cargoType) {
		// Returns whether the user's department text contains the word for the given cargo type;
		// any type other than the three listed falls through to the last test, so the
		// TransferReceive calls in this class check for 中转.
		String department = PdaApplication.pdaApp.user.getDepartment();
		if ("AgentReceive" == cargoType) {
			return department.contains("收运");
		} else if ("DirectReceive" == cargoType) {
			return department.contains("直销");
		} else if ("MailReceive" == cargoType) {
			return department.contains("邮件");
		}
		return department.contains("中转");
	}

	/**
	 * Check order: department, XNRQ container, at least one checked row, and no checked row
	 * already on a manifest (non-blank manifestId). Only then does the bulk prompt or the request
	 * run.
	 */
	public void btnLoadAllCargoToContainer(View view) {

		if (!checkDepartment("TransferReceive")) {
			ToastUtils.showToastMessage(getApplicationContext(),
					getResources().getString(R.string.department_limit));
			return;
		}
		if (m_ContainerCode.equalsIgnoreCase("XNRQ")) {
			ToastUtils.showToastMessage(getApplicationContext(), "XNRQ不允许收运");
			return;
		}

		boolean isCheckedData = false;
		for (ReceiveTransferCargoWareHouse c : listCargo) {
			if (c.isChecked()) {
				isCheckedData = true;
				break;
			}
		}

		if (!isCheckedData) {
			showMiddleToast("最少选中一条数据");
			return;
		}

		boolean isShipped = false;
		for (ReceiveTransferCargoWareHouse c : listCargo) {
			if (c.isChecked() && !DataCheckUtil.isNullOrBlank(c.getManifestId())) {
				isShipped = true;
				break;
			}
		}
		
		if (isShipped) {
			showMiddleToast("货物已在舱单上，不允许修改容器");
			return  ;
		}
		
		if(isBulk == 1){
			// In bulk mode the user is asked to confirm when the first container exists, its
			// flight number passes DataCheckUtil.checkFlightNoIsNull and it already holds cargo;
			// answering no sends nothing.
			if(m_CargoContainer.getFirstContainer() != null && DataCheckUtil.checkFlightNoIsNull(m_CargoContainer.getFirstContainer().getFlightNO()) && m_CargoContainer.getFirstCargoInfo() != null && m_CargoContainer.getFirstCargoInfo().size()>0){
				DialogUtil.showSimpleConfirmDialogYesAndNo(this, getText(R.string.confirm_container_change_not_uploaded).toString().replace("{1}", m_ContainerCode), new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// On confirmation the held cargo is dropped and the first container is
						// replaced by a blank SHL container before posting; m_ContainerCode itself
						// is not changed here.
						m_CargoContainer.getFirstCargoInfo().clear();
						ContainerInfo container = new ContainerInfo();
						container.setContainerCode("");
						container.setConatinerType("SHL");
						m_CargoContainer.setFirstContainer(container);
						title = getString(R.string.package_container);
						setMyTitle(title);
						cargoAdapter.notifyDataSetChanged();
						postAllLoad();
					}
				},null) ;
			}else{
				postAllLoad();
			}
		}else{
			postAllLoad();
		}
		
	}
	
	/**
	 * Builds one request for every checked row and posts it tagged LOAD_ALL_CONTAINER_URL;
	 * handleLoadAllContainerUrl handles the answer.
	 */
	private void postAllLoad(){
		LoadAllContainerRequest loadCargo = new LoadAllContainerRequest();
		if (DataCheckUtil.isNullOrBlank(m_ContainerCode)) {
			loadCargo.setContainerCode("XNRQ");
		} else {
			loadCargo.setContainerCode(m_ContainerCode);
		}
		// Running weight of the checked rows; for example 20.0 plus 25.0 gives 45.0, which the
		// bulk limit below rejects.
		double tempValue = 0d;
		for (ReceiveTransferCargoWareHouse c : listCargo) {
			if (!c.isChecked()) {
				continue;
			}
			tempValue += c.getLocnWeight();
			loadCargo.getCargoContainerIDs().add(c.getBatch_ID());
			
			// The first checked row that fails the mail/goods mixing check stops the whole load,
			// and that check has already shown the toast.
			if(checkContainerInfo(c)){
				return ;
			}
		}
		if(isBulk == 1){
			// In bulk mode a total of 45 or more is refused before anything is sent.
			if(tempValue >= 45){
				ToastUtils.showToastMessage(getApplicationContext(), getResources().getString(R.string.xnrq_size));
				return ;
			}
		}

		loadCargo.setOperID(m_user.getUserID());
		loadCargo.setOpTime(new Date());
		loadCargo.setPdaid(DeviceUtil.getUniqueID(this));
		int versionCode = ApplicationVersionUtils.getVersionCode(this);
		loadCargo.setVersion(String.valueOf(versionCode));
		loadCargo.setPageName(LogPageCode);
		loadCargo.setButtonName("007");
		loadCargo.setFlightDate(flightDate);
		loadCargo.setFlightNO(flightNo);
		loadCargo.setFlightDest(flightDest);
		loadCargo.setDepartment(PdaApplication.pdaApp.user.getDepartment());
		loadCargo.setFlightDep(PdaApplication.pdaApp.user.getCity());
		loadCargo.setIsSanHuo(isBulk);

		// The same millisecond timestamp is stored in the request and passed to post.
		long tonce = System.currentTimeMillis();
		loadCargo.setTonce(tonce);
		try {
			post(Global.LOAD_ALL_CONTAINER_URL, loadCargo, "请稍候", tonce);
		} catch (Exception e) {
			showMiddleToast("Err:" + e.getMessage());
		}
	}
	
	/**
	 * Applies only when the user's city is CAN and the container already holds cargo. It returns
	 * true and shows a toast when the row would mix PST and non-PST prefixes. For example, a
	 * container holding one PST row rejects a row with any other prefix, and a container holding
	 * any non-PST row rejects a PST row.
	 */
	private boolean checkContainerInfo(ReceiveTransferCargoWareHouse c){
		if(!PdaApplication.pdaApp.user.getCity().equalsIgnoreCase("CAN"))  return false;

		if(m_CargoContainer.getFirstCargoInfo().size()<=0) return false;
		
		// 邮件与普通货物不允许混装
		boolean isShipped = false;
		if (c.getAwbPrefix().equalsIgnoreCase("PST")) {// 邮件货物
			for (CargoContainer cArr : m_CargoContainer.getFirstCargoInfo()) {
				if (cArr.getAwbPrefix().equalsIgnoreCase("PST")) {
					continue;
				}
				isShipped = true;
				break;
			}
			if (isShipped) {
				ToastUtils.showToastMessage(
						getApplicationContext(),
						"容器号"
								+ m_CargoContainer.getFirstContainer()
										.getContainerCode() + "邮货混装，不允许拉上容器");
			}
		} else {// 中转货物
			for (CargoContainer cArr : m_CargoContainer.getFirstCargoInfo()) {
				if (cArr.getAwbPrefix().equalsIgnoreCase("PST")) {
					isShipped = true;
					break;
				}
			}
			if (isShipped) {
				ToastUtils.showToastMessage(
						getApplicationContext(),
						"容器号"
								+ m_CargoContainer.getFirstContainer()
										.getContainerCode() + "邮货混装，不允许拉上容器");
			}
		}
		return isShipped ;
	}

	/**
	 * Needs exactly one checked row; zero or two or more are both refused with the same toast.
	 */
	public void btnLoadSomeCargoToContainer(View view) {

		if (!checkDepartment("TransferReceive")) {
			ToastUtils.showToastMessage(getApplicationContext(), "PDA部门设置不正确");
			return;
		}

		if (m_ContainerCode.equalsIgnoreCase("XNRQ")) {
			ToastUtils.showToastMessage(getApplicationContext(), "XNRQ不允许收运");
			return;
		}

		int checkedNum = 0;
		ReceiveTransferCargoWareHouse checkedModel = null;
		for (ReceiveTransferCargoWareHouse c : listCargo)
			if (c.isChecked()) {
				checkedNum++;
				checkedModel = c;
			}

		if (checkedNum != 1) {
			showMiddleToast("只能够选中一条数据");
			return;
		}
		if(isBulk == 1){
			if(m_CargoContainer.getFirstContainer() != null && DataCheckUtil.checkFlightNoIsNull(m_CargoContainer.getFirstContainer().getFlightNO()) && m_CargoContainer.getFirstCargoInfo() != null && m_CargoContainer.getFirstCargoInfo().size()>0){
				// The loop variable is reassigned, so a final copy is needed for the anonymous
				// listener to capture it.
				final ReceiveTransferCargoWareHouse finalCheckedModel = checkedModel;
				DialogUtil.showSimpleConfirmDialogYesAndNo(this, getText(R.string.confirm_container_change_not_uploaded).toString().replace("{1}", m_ContainerCode), new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						m_CargoContainer.getFirstCargoInfo().clear();
						ContainerInfo container = new ContainerInfo();
						container.setContainerCode("");
						container.setConatinerType("SHL");
						m_CargoContainer.setFirstContainer(container);
						title = getString(R.string.package_container);
						setMyTitle(title);
						cargoAdapter.notifyDataSetChanged();
						loadPartContainerPopShow("XNRQ", finalCheckedModel);
					}
				},null) ;
			}else{
				// In bulk mode the partial load always targets XNRQ, even when no reset is needed;
				// otherwise it targets the current container.
				loadPartContainerPopShow("XNRQ", checkedModel);
			}
		}else{
			loadPartContainerPopShow(m_ContainerCode, checkedModel);
		}
		

		
	}

	/**
	 * Split checks run in order: department, XNRQ, exactly one row, mail/goods mixing, manifest.
	 * After that the split screen opens, with a bulk confirmation first when the container already
	 * holds cargo.
	 */
	public void btnSplitCargo(View view) {

		if (!checkDepartment("TransferReceive")) {
			ToastUtils.showToastMessage(getApplicationContext(), "PDA部门设置不正确");
			return;
		}
		if (m_ContainerCode.equalsIgnoreCase("XNRQ")) {
			ToastUtils.showToastMessage(getApplicationContext(), "XNRQ不允许收运");
			return;
		}

		int checkedNum = 0;
		ReceiveTransferCargoWareHouse checkedModel = null;
		for (ReceiveTransferCargoWareHouse c : listCargo)
			if (c.isChecked()) {
				checkedNum++;
				checkedModel = c;
			}

		if (checkedNum != 1) {
			showMiddleToast("只能够选中一条数据");
			return;
		}
		// 邮货混装检查
		if(checkContainerInfo(checkedModel)) return ;
		
		// 已上舱单的货物不允许修改容器
		if (!DataCheckUtil.isNullOrBlank(checkedModel.getManifestId())) {
			showMiddleToast("货物已在舱单上，不允许修改容器");
			return  ;
		}
		if(isBulk == 1){
			if(m_CargoContainer.getFirstContainer() != null && DataCheckUtil.checkFlightNoIsNull(m_CargoContainer.getFirstContainer().getFlightNO()) && m_CargoContainer.getFirstCargoInfo() != null && m_CargoContainer.getFirstCargoInfo().size()>0){
				final ReceiveTransferCargoWareHouse finalCheckedModel = checkedModel;
				DialogUtil.showSimpleConfirmDialogYesAndNo(this, getText(R.string.confirm_container_change_not_uploaded).toString().replace("{1}", m_ContainerCode), new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						m_CargoContainer.getFirstCargoInfo().clear();
						ContainerInfo container = new ContainerInfo();
						container.setContainerCode("");
						container.setConatinerType("SHL");
						m_CargoContainer.setFirstContainer(container);
						title = getString(R.string.package_container);
						setMyTitle(title);
						cargoAdapter.notifyDataSetChanged();
						// After a confirmed reset the split screen receives XNRQ as the container
						// code.
						startPartUpActivityForResult(finalCheckedModel, "XNRQ");
					}
				},null) ;
			}else{
				startPartUpActivityForResult(checkedModel, m_ContainerCode);
			}
		}else{
			startPartUpActivityForResult(checkedModel, m_ContainerCode);
		}
		
		
	}
	
	/**
	 * Hands the chosen row, container code, flight fields and bulk flag to the split screen; the
	 * outcome arrives in onActivityResult under REQUEST_CODE_CARGO_PART.
	 */
	private void startPartUpActivityForResult(ReceiveTransferCargoWareHouse checkedModel,String containerCode){
		Intent intent = new Intent(this, TransferPartUpContainerActivity.class);
		intent.putExtra("ContainerCode", containerCode);
		intent.putExtra("CargoContainer", checkedModel);
		intent.putExtra("FlightNo", flightNo);
		intent.putExtra("FlightDate", flightDate);
		intent.putExtra("FlightDest", flightDest);
		intent.putExtra("cbIsBulk", isBulk);
		startActivityForResult(intent, REQUEST_CODE_CARGO_PART);
		
	}

	public void etAwbPrefixOnClicked(View view) {

		Intent intent = new Intent(this, SelectAwbPrefixActivity.class);
		startActivityForResult(intent, REQUEST_CODE_SELECT_AWB_PREFIX);
	}

	/**
	 * Sends the AWB query as GET parameters; the response arrives in handleResult with the tag
	 * Global.QUERY_AWB.
	 */
	public void queryCargoContainerInfo(String awbPrefix, String awbNo,
			String awbPostfix, String containerCode, String cityCode) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("awbPrefix", awbPrefix);
		params.put("awbNo", awbNo);
		params.put("awbPostfix", awbPostfix);
		params.put("containercode", containerCode);
		params.put("cityCode", cityCode);
		get(Global.QUERY_AWB, params, "正在查询，请稍候");
	}

	@Override
	public void onPause() {
		LogUtil.d(className, "onPause()");
		super.onPause();
	}

	@Override
	protected void onStop() {
		LogUtil.d(className, "onStop()");
		super.onStop();
	}

	/**
	 * Returns the response's integer result field, or -1 after a toast when it is missing or not
	 * an integer; a result of 0 is logged and shown through showErrorMsg. Callers act only on 1.
	 */
	private int handleJsonResultFlag(int code, JSONObject response) {
		int result;
		try {
			result = response.getInt("result");
		} catch (Exception e) {
			LogUtil.e("Get result err:", e.getMessage());
			showMiddleToast("get result value err");
			return -1;
		}

		if (result == 0) {
			LogUtil.d(className, "parseJson is fail , return json"
					+ response.toString());
			showErrorMsg(code, response.toString());
		}

		return result;
	}

	/**
	 * A non-200 code shows a network toast; a data object of exactly {} means nothing was found.
	 */
	private void handleQueryAwb(int code, JSONObject response, String tag,
			int pos, Object data) {
		if (code != 200) {
			showMiddleToast("网络异常，请稍后再试");
		} else {
			int result = handleJsonResultFlag(code, response);
			if (result == 1) {
				try {
					JSONObject jsonData = response.getJSONObject("data");
					LogUtil.v("中转", jsonData.toString());
					if (jsonData.toString().equals("{}")) {
						this.showMiddleToast(getString(R.string.no_data));
						return;
					}
					// Each detail row becomes a list item unchecked by default; a row that cannot
					// be read as a JSON object stays null and the following toString call fails.
					JSONArray jsonArray = jsonData.getJSONArray("details");
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject itemJson = null;
						try {
							itemJson = jsonArray.getJSONObject(i);
						} catch (JSONException e) {
							e.printStackTrace();
						}

						ReceiveTransferCargoWareHouse c = JsonUtil.getFromJsonString(itemJson.toString(),
								ReceiveTransferCargoWareHouse.class);

						// The flight fields are overwritten for each row, so after a query with
						// several rows they hold the values of the last one.
						flightDest = c.getDest();
						flightNo = c.getBookFlightNo();
						flightDate = DateUtil.format(c.getBookFlightDate(),
								"yyyy-MM-dd");

						// A booked date formatted as 0001-01-01 is replaced by today's date.
						if(flightDate.equalsIgnoreCase("0001-01-01")){
							flightDate = DateUtil.format(new Date(),"yyyy-MM-dd");
						}
						listCargo.add(c);
					}

					cargoAdapter.notifyDataSetChanged();
				} catch (JSONException e) {
					showMiddleToast("张三返回数据有误:"+e.getMessage());
					e.printStackTrace();
				}

			}
		}
	}
	
	private boolean isAutoCreateVirtual(){
		return !DataCheckUtil.isNullOrBlank(flightDest)&&!DataCheckUtil.isNullOrBlank(flightNo)&&!DataCheckUtil.isNullOrBlank(flightDate);
    }

	/**
	 * On success the returned container code is adopted. A different code resets the first
	 * container and its cargo before the checked rows are merged.
	 */
	private void handleLoadAllContainerUrl(int code, JSONObject response,
			String tag, int pos, Object data) {
		if (code != 200) {
			showMiddleToast("网络异常，请稍后再试");
		} else {
			int result = handleJsonResultFlag(code, response);
			if (result == 1) {

				try {
					JSONObject json = response.getJSONObject("data");
					TranCargoReceiveResponse cargoContainer = JsonUtil
							.getFromJsonString(
									json.toString(),
									TranCargoReceiveResponse.class);
					if (cargoContainer != null) {
						// A returned code that differs from the current one empties the held cargo
						// and installs a new SHL container with that code, so only the rows just
						// loaded remain.
						if (!m_ContainerCode.equals(cargoContainer
								.getContainerCode())) {
							m_CargoContainer.getFirstCargoInfo().clear();
							ContainerInfo container = new ContainerInfo();
							container.setContainerCode(container
									.getContainerCode());
							container.setConatinerType("SHL");
							m_CargoContainer.setFirstContainer(container);
							m_ContainerCode = cargoContainer.getContainerCode();
							m_CargoContainer.getFirstContainer()
									.setContainerCode(m_ContainerCode);
							title = getString(R.string.package_container)
									+ cargoContainer.getContainerCode();
							setMyTitle(title);
						} else {
							m_ContainerCode = cargoContainer.getContainerCode();
							m_CargoContainer.getFirstContainer()
									.setContainerCode(m_ContainerCode);
						}
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
				// The success toast and the merge below run even when the data object could not be
				// read.
				showMiddleToast("上容器成功");
				ReceiveTransferCargoWareHouse lastData = null;
				// The key is the row's container code plus cargo id; two checked rows with the
				// same key keep only the later one, which is then merged once.
				Map<String, CargoContainer> map = new HashMap<String, CargoContainer>();
				for (ReceiveTransferCargoWareHouse c : listCargo) {
					if (c.isChecked()) {
						lastData = c;
						CargoContainer addCargo = cargoWareHouseToCargoContainer(c);
						map.put(c.getContainerCode() + c.getCargoID(), addCargo);
						m_CargoContainer.getFirstContainer().setFlightDest(c.getDest());
					}
				}
				Set<String> keySet = map.keySet();
				for(String key : keySet){
					CargoContainer addCargo = map.get(key);
					mergeAWB(addCargo);
				}
				// The last checked row becomes LAST_AWB; setActivityResult also recomputes totals
				// and empties the list.
				setActivityResult(lastData, m_CargoContainer);
				listCargo.clear();
				cargoAdapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Switches the screen to a container code. If the code is unchanged, only the title is
	 * refreshed. If it differs, the held cargo is dropped and a new SHL container gets the code,
	 * after a confirmation when a non-blank current container has cargo and a flight number that
	 * passes checkFlightNoIsNull.
	 */
	private void changeVirtualContainer(final String containerCode) {
		if (!m_ContainerCode.equals(containerCode)) {
			if (!DataCheckUtil.isNullOrBlank(m_ContainerCode) && m_CargoContainer.getFirstContainer() != null && DataCheckUtil.checkFlightNoIsNull(m_CargoContainer.getFirstContainer().getFlightNO()) && m_CargoContainer.getFirstCargoInfo() != null && m_CargoContainer.getFirstCargoInfo().size()>0){
				DialogUtil.showSimpleConfirmDialogYesAndNo(this, getText(R.string.confirm_container_change_not_uploaded).toString().replace("{1}", m_ContainerCode), new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// These steps run only after the user confirms, so the caller continues
						// before the switch happens.
						m_CargoContainer.getFirstCargoInfo().clear();
						ContainerInfo container = new ContainerInfo();
						container.setContainerCode(container.getContainerCode());
						container.setConatinerType("SHL");
						m_CargoContainer.setFirstContainer(container);
						m_ContainerCode = containerCode;
						m_CargoContainer.getFirstContainer().setContainerCode(m_ContainerCode);
						title = getString(R.string.package_container) + "\n" + containerCode;
						setMyTitle(title);
						cargoAdapter.notifyDataSetChanged();
					}
				},null) ;
			}else{
				// No cargo to lose, so the switch happens immediately without asking.
				m_CargoContainer.getFirstCargoInfo().clear();
				ContainerInfo container = new ContainerInfo();
				container.setContainerCode(container.getContainerCode());
				container.setConatinerType("SHL");
				m_CargoContainer.setFirstContainer(container);
				m_ContainerCode = containerCode;
				m_CargoContainer.getFirstContainer().setContainerCode(m_ContainerCode);
				title = getString(R.string.package_container) + "\n" + containerCode;
				setMyTitle(title);
				cargoAdapter.notifyDataSetChanged();
			}
		}else{
			m_ContainerCode = containerCode;
			m_CargoContainer.getFirstContainer().setContainerCode(m_ContainerCode);
			title = getString(R.string.package_container) + "\n" + containerCode;
			setMyTitle(title);
			cargoAdapter.notifyDataSetChanged();
		}
	}


	/**
	 * Sums the pieces and weights of every row in the container's cargo list, with 0 for an empty
	 * list, and writes them to the first container. It stores the result without closing the
	 * screen and empties the cargo list on screen.
	 */
	public void setActivityResult(ReceiveTransferCargoWareHouse lastAwb,
			CargoContainerResponse cargoContainer) {
		// 计算总件数与总重量
		int cargoTotalPiece = getTotalPiece(cargoContainer.getFirstCargoInfo());
		double cargoTotalWeight = getTotalWeight(cargoContainer
				.getFirstCargoInfo());

		cargoContainer.getFirstContainer().setCargoPiece(cargoTotalPiece);
		cargoContainer.getFirstContainer().setCargoWeight(cargoTotalWeight);

		Intent intent = new Intent();
		intent.putExtra("LAST_AWB", lastAwb);

		intent.putExtra("CargoContainer", cargoContainer);

		this.setResult(RESULT_CODE_ADD_CARGO, intent);
		// 清空货物列表
		listCargo.clear();
		cargoAdapter.notifyDataSetChanged();

	}

	private void queryCargoContainerInfo(String containerCode) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("containercode", containerCode);
		String url = Global.CARGO_CONTAINER_URL + "?containercode="
				+ containerCode + "&pageType=3";
		showProgressBar(true, "请稍候");
		getNetwork(url, Global.CARGO_CONTAINER_URL + "|||Query");
	}

	/**
	 * Copies a warehouse row into a container cargo entry, using the row's own piece and weight;
	 * the container code is whatever m_ContainerCode holds at call time, so it must be updated
	 * first.
	 */
	private CargoContainer cargoWareHouseToCargoContainer(
			ReceiveTransferCargoWareHouse source) {
		CargoContainer res = new CargoContainer();
		res.setBatch_ID(source.getBatch_ID());
		res.setCargoId(source.getCargoID());
		res.setAwbPrefix(source.getAwbPrefix());
		res.setAwbNo(source.getAwbNo());
		res.setAwbPostfix(source.getAwbPostfix());
		res.setContainerCode(m_ContainerCode);
		res.setDep(source.getDep());
		res.setDest(source.getDest());
		res.setPiece(source.getLocnPiece());
		res.setWeight(source.getLocnWeight());
		res.setGrade(source.getGrade());
		// A special code of URG is kept as the remark; any other row uses its special-handling
		// name.
		if (source.getSpCode().equalsIgnoreCase("URG")) {
			res.setRemark("URG");
		} else {
			res.setRemark(source.getSpName());
		}
		return res;
	}

	/**
	 * Handles the partial-load answer. It merges lastModel, which holds the typed pieces and
	 * weight rather than the full row, and stores the result.
	 */
	private void handleLoadPartContainerUrl(int code, JSONObject response,
			String tag, int pos, Object data) {
		if (code != 200) {
			showMiddleToast("网络异常，请稍后再试");
		} else {
			int result = handleJsonResultFlag(code, response);
			if (result == 1) {
				showMiddleToast("上容器成功");

				try {
					JSONObject json = response.getJSONObject("data");
					TranCargoReceiveResponse cargoContainer = JsonUtil
							.getFromJsonString(
									json.toString(),
									TranCargoReceiveResponse.class);

					if (cargoContainer != null) {
						String title = getString(R.string.package_container)
								+ "\n" + cargoContainer.getContainerCode();
						// In bulk mode the returned code goes through changeVirtualContainer,
						// which may wait on a confirmation; the merge below runs right away either
						// way.
						if(isBulk == 1){
							changeVirtualContainer(cargoContainer.getContainerCode());
						}else{
							m_ContainerCode = cargoContainer.getContainerCode();
							m_CargoContainer.getFirstContainer()
							.setContainerCode(m_ContainerCode);
						}

						// Sets the title after any title change made inside
						// changeVirtualContainer.
						setMyTitle(title);
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
				CargoContainer addCargo = cargoWareHouseToCargoContainer(lastModel);
				mergeAWB(addCargo);
				m_CargoContainer.getFirstContainer().setFlightDest(lastModel.getDest());
				setActivityResult(lastModel, m_CargoContainer);
				
				if(isBulk == 1){
				}
				
				listCargo.clear();
				cargoAdapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Finds the held cargo whose id equals cargoIds[0] and gives it the id in cargoIds[2]; only
	 * the first match changes. The array must hold at least three entries.
	 */
	public void updateCargoId(int[] cargoId, CargoContainer addCargo) {
		for (CargoContainer temp : m_CargoContainer.getFirstCargoInfo()) {
			if (temp.getCargoId() == cargoId[0]) {
				temp.setCargoId(cargoId[2]);
				break;
			}
		}
	}

	/**
	 * Adds pieces and weight to the held entry with the same cargo id, or appends the entry when
	 * none matches. For example, 3 pieces and 30.0 kept plus 2 pieces and 20.0 added gives 5
	 * pieces and 50.0.
	 */
	public void mergeAWB(CargoContainer addCargo) {
		for (CargoContainer temp : m_CargoContainer.getFirstCargoInfo()) {
			if (temp.getCargoId() == addCargo.getCargoId()) {
				temp.setPiece(temp.getPiece() + addCargo.getPiece());
				temp.setWeight(temp.getWeight() + addCargo.getWeight());
				return;
			}
		}
		m_CargoContainer.getFirstCargoInfo().add(addCargo);
	}

	/**
	 * Routes each network answer by the tag it was sent with; other tags are left to the
	 * superclass.
	 */
	@Override
	protected void handleResult(int code, JSONObject response, String tag,
			int pos, Object data) {
		super.handleResult(code, response, tag, pos, data);

		LogUtil.d("TransferAddCargoActivity", "tag:" + tag + "     response:"
				+ response.toString());

		if (tag.equals(Global.QUERY_AWB)) {
			handleQueryAwb(code, response, tag, pos, data);
		} else if (tag.equals(Global.LOAD_ALL_CONTAINER_URL)) {
			handleLoadAllContainerUrl(code, response, tag, pos, data);
		} else if (tag.equals(Global.LOAD_PART_CONTAINER_URL)) {
			handleLoadPartContainerUrl(code, response, tag, pos, data);
		}else if(tag.equals(Global.QUERY_VIRTUAL_CONTAINER_CODE_URL)){
			handleVirtualContainerCodeUrl(code, response, tag, pos, data);
		}
	}
	

	private void handleVirtualContainerCodeUrl(int code, JSONObject response,
			String tag, int pos, Object data){
		if (code != 200) {
			showMiddleToast("网络异常，请稍后再试");
		} else {
			int result = handleJsonResultFlag(code, response);
			if (result == 1) {
				try {
					// The data field is read as a plain string and used as the new container code.
					String json = response.getString("data");
					changeVirtualContainer(json);

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * A split answer with result code 1 carries the container code it ended on, the moved row as
	 * LAST_AWB and an int array under OLD_CARGOID.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_CODE_CARGO_PART) {
			if (resultCode == 1) {
				showMiddleToast("分批成功");
				
				// The returned code becomes current; it must not be null, because it is compared
				// below.
				m_ContainerCode = data.getStringExtra("containerCode");
				String title = getString(R.string.package_container) + "\n"
						+ m_ContainerCode;
				setMyTitle(title);
				
				// When the split changed the container, the flight number is blanked and the held
				// cargo dropped before the moved row is merged.
				if (!m_ContainerCode.equals(m_CargoContainer
						.getFirstContainer().getContainerCode())) {
					m_CargoContainer.getFirstContainer().setContainerCode(
							m_ContainerCode);
					m_CargoContainer.getFirstContainer().setFlightNO("");
					m_CargoContainer.getFirstCargoInfo().clear();
				}

				// 进行重新的查询操作
				queryCargoContainerInfo();

				// The re-query above is asynchronous, so the merge and the result below use the
				// split data, not the new query results.
				ReceiveTransferCargoWareHouse lastAwb = (ReceiveTransferCargoWareHouse) data
						.getSerializableExtra("LAST_AWB");

				int cargoIds[] = (int[]) data
						.getSerializableExtra("OLD_CARGOID");

				CargoContainer addCargo = cargoWareHouseToCargoContainer(lastAwb);
				updateCargoId(cargoIds, addCargo);
				mergeAWB(addCargo);
				m_CargoContainer.getFirstContainer().setFlightDest(lastAwb.getDest());
				setActivityResult(lastAwb, m_CargoContainer);
			}
		} else if (requestCode == REQUEST_CODE_SELECT_AWB_PREFIX) {
			if (resultCode == SelectAwbPrefixActivity.RESULT_CODE_AWB_PREFIX) {
				etAwbPrefix.setText(data.getStringExtra("AwbPrefix"));
			}
		}

	}

	/**
	 * Builds the partial-load dialog around the single checked row; containerCode is the target
	 * sent with the request.
	 */
	private void loadPartContainerPopShow(final String containerCode,
			final ReceiveTransferCargoWareHouse checkedModel) {
		LinearLayout layout = (LinearLayout) getLayoutInflater().inflate(
				R.layout.piece_weight_input, null);
		final EditText etPartPiece = (EditText) layout
				.findViewById(R.id.etPiece);
		final EditText etPartWeight = (EditText) layout
				.findViewById(R.id.etWeight);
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
				etPartPiece.setError(null);
				int partPiece;
				try {
					// Text that is not an integer, including empty text, sets an error and leaves
					// the weight as it is.
					partPiece = Integer.valueOf(s.toString());
				} catch (Exception e) {
					etPartPiece.setError("件数必须为正整数");
					return;
				}
				// Proposes a weight in proportion to the pieces, for example 120.0 kg over 10
				// pieces with 3 typed gives 36.00; the user may still edit it.
				double partWeight = checkedModel.getLocnWeight() * partPiece
						/ checkedModel.getLocnPiece();
				etPartWeight.setText(String.format("%.2f", partWeight));
			}
		});

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		String title = getString(R.string.fen_zhuang);
		builder.setTitle(title);
		builder.setView(layout);
		builder.setPositiveButton(R.string.positive,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						etPartPiece.setError(null);
						etPartWeight.setError(null);

						// The dialog is marked closable first; only a failed format check switches
						// it back so the dialog stays open for correction.
						setDialogClose(dialog, true);

						View errView = null;

						String errMsg = "";

						if (!DataCheckUtil.isWeight(etPartWeight.getText()
								.toString())) {
							errMsg = "重量错误";
							etPartWeight.setError(errMsg);
							errView = etPartWeight;
						}

						if (!DataCheckUtil.isPiece(etPartPiece.getText()
								.toString())) {
							errMsg = "件数错误";
							etPartPiece.setError(errMsg);
							errView = etPartPiece;
						}

						// 输入有误时保持对话框不关闭
						if (errView != null) {
							// Keeps the dialog open so the marked fields can be fixed.
							setDialogClose(dialog, false);
							return;
						}

						int opPiece = Integer.valueOf(etPartPiece.getText()
								.toString());
						double opWeight = Double.valueOf(etPartWeight.getText()
								.toString());

						// The clone with the typed values is kept in lastModel for the response
						// handler, while the request uses the original row's batch id.
						lastModel = checkedModel.Clone();
						lastModel.setLocnPiece(opPiece);
						lastModel.setLocnWeight(opWeight);
						
						// After this point every refusal closes the dialog, because it was already
						// marked closable.
						if(isBulk == 1){
							if(opWeight >= 45){
								ToastUtils.showToastMessage(getApplicationContext(), getResources().getString(R.string.xnrq_size));
								return ;
							}
						}
						
						// The mixing check uses the clone, whose prefix is the same as the
						// selected row's.
						if(checkContainerInfo(lastModel)){
							return ;
						}
						
						if (!DataCheckUtil.isNullOrBlank(lastModel.getManifestId())) {
							showMiddleToast("货物已在舱单上，不允许修改容器");
							return  ;
						}

						CargoPartRequest requestParam = new CargoPartRequest();
						requestParam.setCargoContainerId(checkedModel
								.getBatch_ID());
						requestParam.setContainerCode(containerCode);
						requestParam.setPiece(opPiece);
						requestParam.setWeight(opWeight);
						requestParam
								.setOperID(PdaApplication.pdaApp.user
										.getUserID());

						requestParam.setOpTime(new Date());
						requestParam.setPdaid(DeviceUtil
								.getUniqueID(TransferAddCargoActivity.this));
						int versionCode = ApplicationVersionUtils
								.getVersionCode(TransferAddCargoActivity.this);
						requestParam.setVersion(String.valueOf(versionCode));
						requestParam.setPageName(LogPageCode);
						requestParam.setButtonName("008");
						requestParam.setFlightDate(flightDate);
						requestParam.setFlightDest(flightDest);
						requestParam.setFlightNO(flightNo);
						requestParam
								.setFlightDep(PdaApplication.pdaApp.user
										.getCity());
						requestParam
								.setDepartment(PdaApplication.pdaApp.user
										.getDepartment());
						requestParam.setIsSanHuo(isBulk);

						long tonce = System.currentTimeMillis();
						requestParam.setTonce(tonce);
						try {
							// Tagged LOAD_PART_CONTAINER_URL so handleLoadPartContainerUrl
							// processes the answer.
							post(Global.LOAD_PART_CONTAINER_URL,
									Global.LOAD_PART_CONTAINER_URL,
									requestParam, false, getString(R.string.please_wait), tonce);
						} catch (Exception e) {
							showMiddleToast("Err:" + e.getMessage());
						}

					}
				});
		builder.setNegativeButton(R.string.negative,
				new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						// Resets the closable flag in case an earlier failed confirmation left it
						// false.
						setDialogClose(dialog, true);
					}
				});
		builder.create();
		builder.show();
	}

	/**
	 * Uses reflection to write the boolean mShowing field declared in the dialog's superclass.
	 * Writing false makes the automatic dismiss after a button click do nothing, and true lets it
	 * close; any reflection failure is only printed.
	 */
	private void setDialogClose(DialogInterface dialog, boolean isClose) {
		Field field;
		try {
			field = dialog.getClass().getSuperclass()
					.getDeclaredField("mShowing");
			field.setAccessible(true);
			field.set(dialog, isClose);// true表示可以关闭,false表不可关闭
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns the sum of pieces, 0 for an empty list; a null list throws.
	 */
	private int getTotalPiece(List<CargoContainer> list) {
		int piece = 0;
		for (CargoContainer c : list)
			piece += c.getPiece();
		return piece;
	}

	/**
	 * Returns the sum of weights, 0 for an empty list.
	 */
	private double getTotalWeight(List<CargoContainer> list) {
		double weight = 0;
		for (CargoContainer c : list)
			weight += c.getWeight();
		return weight;
	}

}
