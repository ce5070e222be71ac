/*
 * Runs the load-manifest screen: the user enters a flight number and date, the manifest rows for
 * the user's departure city are fetched and listed, and scanned container QR codes are checked
 * against the server's recheck state before rows are marked as scanned. Rows are grouped by
 * package ID, so selection, recheck and scan flags are applied per package rather than per row. A
 * successful save opens the print screen in virtual mode, provided the selected rows pass the
 * recheck and scan checks, and the print result is uploaded. The isContinuePrint and
 * isContinueFinish flags then decide whether a real print screen opens or the screen closes. A
 * snapshot taken after each query lets finish() detect unsaved recheck or scan changes and offer
 * to save first.
 */
package com.zaldara.pda.activity.manifest;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zaldara.pda.Global;
import com.zaldara.pda.InputLowerToUpper;
import com.zaldara.pda.NewCommonActivity;
import com.zaldara.pda.PdaApplication;
import com.zaldara.pda.R;
import com.zaldara.pda.activity.manifest.adapter.LoadManifestOperAdapter;
import com.zaldara.pda.common.DataCheckUtil;
import com.zaldara.pda.common.DateUtil;
import com.zaldara.pda.common.DeviceUtil;
import com.zaldara.pda.common.DialogUtil;
import com.zaldara.pda.common.JsonUtil;
import com.zaldara.pda.common.ScanUtil;
import com.zaldara.pda.common.StringUtil;
import com.zaldara.pda.common.network.HandleNet;
import com.zaldara.pda.common.qrcode.QRCodeParseUtil;
import com.zaldara.pda.listener.OnGetFocusSelectionListener;
import com.zaldara.pda.model.CommonRequestModel;
import com.zaldara.pda.model.manifest.LoadManifestDest;
import com.zaldara.pda.model.manifest.LoadManifestDisplayModel;
import com.zaldara.pda.model.manifest.LoadManifestItem;
import com.zaldara.pda.model.manifest.LoadManifestOperateState;
import com.zaldara.pda.model.manifest.LoadManifestPrintEntity;
import com.zaldara.pda.model.qrcode.QRCodeParseModel;
import com.zaldara.pda.model.recheck.ReCheckStateResponse;
import com.zaldara.pda.model.scan.ScanEntity;
import com.zaldara.pda.zxingscan.activity.ScanActivityCapture;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

/**
 * ClassName: LoadManifestOperActivity Function: 装载清单操作
 */
public class LoadManifestOperActivity extends NewCommonActivity {

	// UI对象
	private EditText etFlightNo;// 航班号
	private EditText etFlightDate;// 航班日期

	private Button btnQuery;// 查询按钮
	private Button btnPrint;// 打印按钮
	private Button btnScan;// 扫描按钮
	private Button btnSave;// 保存按钮
	private CheckBox cbSelectAll;// 全选按钮
	private ListView lvData;// 数据列表
	private TextView tvContainNum;// 找到数量,已找到/总数
	private TextView tvContainTotalWeight;// 货物总重量

	private LoadManifestOperAdapter adapter;// 装载清单操作适配器

	/**
	 * Continues from the highest scanSort of the loaded rows, so new scans are numbered after
	 * those already saved.
	 */
	private int scanCount = 0;// 已扫描次数

	@SuppressWarnings("unused")
	private String lastScanContainerCode = "";

	/**
	 * Cleared by each query and each scan, set by a successful save; when true, finish() closes
	 * without the save prompt.
	 */
	private boolean hasSave = false;// 是否保存过扫描状态

	private String TAG = "LoadManifestOperActivity:";

	/**
	 * Snapshot of each row's recheck and scan flags from the last successful query, compared index
	 * by index in isSameData().
	 */
	private ArrayList<LoadManifestItem> OrigalList;

	// 请求是否继续查询列表
	private boolean isContinueQuery = false;
	// 请求是否继续结束
	private boolean isContinueFinish = false;
	// 请求是否继续打印
	private boolean isContinuePrint = false;
	// 查询的航班日期
	private String queryFlightDate;
	// 查询的航班
	private String queryFlightNo;

	/**
	 * 重写父类的onCreate()
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.loadmanifest_oper);
		setMyTitle(R.string.loadingListOper);
		// initWidgets must run first because the listener and date setup use the fields it
		// assigns.
		initWidgets();
		initListeners();
		initFlightDate();
		// Prefills a two-letter prefix and places the cursor after it, so typing continues from
		// the end.
		etFlightNo.setText("CZ");
		etFlightNo.setSelection(etFlightNo.getText().length());
		hasSave = false;
	}

	private void initWidgets() {
		this.etFlightNo = (EditText) this.findViewById(R.id.et_flight_no);
		this.etFlightDate = (EditText) this.findViewById(R.id.et_flight_date);
		// The transformation only changes how the text is displayed, which is why the query path
		// also upper-cases the text it reads.
		this.etFlightNo.setTransformationMethod(new InputLowerToUpper());
		this.btnQuery = (Button) this.findViewById(R.id.btn_query);
		this.btnPrint = (Button) this.findViewById(R.id.btn_print);
		this.btnScan = (Button) this.findViewById(R.id.btn_scan);
		this.btnSave = (Button) this.findViewById(R.id.btn_save);
		this.cbSelectAll = (CheckBox) this.findViewById(R.id.cbSelectAll);
		this.lvData = (ListView) this.findViewById(R.id.lvWithContain);
		this.tvContainNum = (TextView) this.findViewById(R.id.tv_contain_num);
		this.tvContainTotalWeight = (TextView) this.findViewById(R.id.tv_contain_total_weight);
		this.etFlightNo.setOnFocusChangeListener(new OnGetFocusSelectionListener());
		// The date field cannot take focus, so it changes only through the click handler, which
		// opens the date picker.
		this.etFlightDate.setFocusable(false);

		// In production builds the camera scan screen cannot be opened from this activity.
		if (Global.IS_PRODUCTION) {
			this.btnScan.setVisibility(View.GONE);
		}

	}

	/**
	 * 初始化监听器
	 *
	 */
	private void initListeners() {
		this.btnQuery.setOnClickListener(this);
		this.btnPrint.setOnClickListener(this);
		this.btnScan.setOnClickListener(this);
		this.btnSave.setOnClickListener(this);
		this.etFlightDate.setOnClickListener(this);
		this.lvData.setOnItemClickListener(new ListView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				LoadManifestDisplayModel model = (LoadManifestDisplayModel) adapter.getItem(position);
				boolean postSelectStatus = false;
				boolean preSelectStatus = model.isSelect();
				// A click toggles the tapped row's state, and the new state is applied to every
				// row sharing its package ID.
				if (!preSelectStatus) {
					postSelectStatus = true;
				} else {
					postSelectStatus = false;
				}
				List<LoadManifestItem> items = adapter.getItems();
				for (LoadManifestItem item : items) {
					if (item.getPackageId().equals(model.getPackageId())) {
						item.setSelect(postSelectStatus);
					}
				}
				// The select-all box ends up checked only if every row is selected; a single
				// unselected row in any package leaves it unchecked.
				boolean b = true;
				for (LoadManifestItem item : items) {
					if (item.isSelect() == false) {
						b = false;
					}
				}
				if (b) {
					cbSelectAll.setChecked(true);
				} else {
					cbSelectAll.setChecked(false);
				}
				// The display models are rebuilt from the items before the list is redrawn,
				// otherwise the view would show the old selection.
				adapter.initDisplayModel();
				adapter.notifyDataSetChanged();
			}
		});
		this.cbSelectAll.setOnClickListener(this);
	}

	/**
	 * 设置已找到的容器号
	 * @return
	 */
	private String setFoundContainerNum() {
		// Sets nothing itself; it returns the adapter's found/total text, which callers put into
		// tvContainNum.
		return this.adapter.getTotalContainerCount();
	}

	/**
	 * 处理扫描事件
	 * 
	 * @param scanEntity
	 */
	@Override
	protected void handleScanEvent(ScanEntity scanEntity) {
		// 根据扫描的结果,走不同的分支处理
		if (scanEntity.getValueType().equalsIgnoreCase("error")) {
			// Scan errors are reported before the adapter check, so they show even when nothing
			// has been queried yet.
			this.showToast(R.string.scan_data_err);
		} else if (this.adapter == null) {
			this.showToast(R.string.query_tip1);
			return;
		} else if (scanEntity.getValueType().equalsIgnoreCase("qrCodeModel")) {
			// The parsed code is kept in the model field so that request() below can read its tag
			// ID; a null result ends the handling.
			model = QRCodeParseUtil.parse2QRCodeModel(scanEntity.getOriValue(), this);
			if (model == null) {
				return;
			}
			this.pushAndStartHandle(new HandleNet() {
				@Override
				public void request() {
					Map<String, String> params = new HashMap<String, String>();
					// Asks the server for the recheck state of the scanned tag.
					params.put("tagId", model.getTagId());
					get(Global.QUERY_RECHECK_STATE_URL, params);
				}

				@Override
				public void responseSuccess(int code, JSONObject response, String tag, int pos, Object data) {
					super.responseSuccess(code, response, tag, pos, data);
					ReCheckStateResponse checkState = (ReCheckStateResponse) JsonUtil
							.getDataObjFromJson(response, ReCheckStateResponse.class);
					// A null result means the response held no data object to map.
					if (checkState == null) {
						showToast(R.string.no_query_info);
					} else {
						boolean rechecked = true;
						boolean found = false;
						// Only a state marked valid is processed; any other value ends the
						// handling silently.
						if (checkState.getIsValid().equalsIgnoreCase("Y")) {
							List<LoadManifestItem> items = adapter.getItems();
							for (LoadManifestItem item : items) {
								// rechecked stays true unless some row of the scanned package
								// lacks recheck; found records whether any row carries that
								// package ID.
								if (item.getPackageId().equalsIgnoreCase(checkState.getPackageId())) {
									if (item.isHasRecheck() == false) {
										rechecked = false;
									}
									found = true;
								}
							}
							// Example: if package P has two rows and one is not rechecked,
							// rechecked becomes false, nothing is marked and the not-rechecked
							// toast is shown.
							if (rechecked) {
								setItemAsScannedByPackageId(checkState.getPackageId());
							} else {
								showToast("容器" + checkState.getContainerCode() + "尚未复磅");
							}
							// When no listed row carries the package ID, the not-rechecked toast
							// is shown as well.
							if (found == false) {
								showToast("容器" + checkState.getContainerCode() + "尚未复磅");
							}
						}

					}

				}
			});
		} else {
			showToast(getString(R.string.scan_str_err));
		}

	}

	/**
	 * 设置容器为已扫描（即找到）
	 */
	private void setItemAsScannedByPackageId(String packageId) {
		// Each scan takes the next number, e.g. with a highest loaded scanSort of 3, the next
		// scanned package gets 4 on all of its rows.
		this.scanCount++;
		// A new scan counts as unsaved, so leaving the screen will prompt again.
		this.hasSave = false;
		List<LoadManifestItem> items = this.adapter.getItems();
		for (LoadManifestItem item : items) {
			if (item.getPackageId().equals(packageId)) {
				item.setIsScanned(true);
				item.setScanSort(scanCount);
				item.setBgColor(0);
				// Only rechecked rows become selected, so a scanned row that is not rechecked is
				// not preselected for printing.
				if (item.isHasRecheck()) {
					item.setSelect(true);
				} else {
					item.setSelect(false);
				}
			}
		}
		this.adapter.initDisplayModel();
		this.adapter.notifyDataSetChanged();
		// Scrolls the list to the position the adapter reports after rebuilding.
		this.lvData.setSelection(this.adapter.getPosition());
		this.tvContainNum.setText(setFoundContainerNum());
	}

	/**
	 * 查询装载清单
	 * @param flightNo 航班号
	 * @param flightDate 航班日期
	 */
	private void queryLoadManifest(String flightNo, String flightDate) {
		// 当适配器不为空的时候,清空数据
		if (this.adapter != null) {
			// Old rows and totals are cleared before the request, so stale data is not left on
			// screen while the response is pending or if it fails.
			this.adapter.setItems(new ArrayList<LoadManifestItem>());
			this.adapter.initDisplayModel();
			this.adapter.notifyDataSetChanged();
			tvContainTotalWeight.setText(adapter.getTotalWeight().toString());
			this.tvContainNum.setText(setFoundContainerNum());
		}
		Map<String, String> params = new HashMap<String, String>();
		params.put("flightNo", flightNo);
		params.put("flightDate", flightDate);
		// The departure is always the logged-in user's city; the same value is written into the
		// rows when saving.
		params.put("dep", PdaApplication.pdaApp.user.getCity());
		this.hasSave = false;
		// The response goes to the HandleNet whose request() called this method.
		this.get(Global.LOAD_MANIFEST_QUERY_URL, params);
	}

	/**
	 * 点击事件
	 */
	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v == this.btnQuery) {
			// Upper-cased here because the input transformation only affects display, not the
			// stored text.
			final String flightNo = this.etFlightNo.getText().toString().trim().toUpperCase();
			final String flightDate = this.etFlightDate.getText().toString().trim();

			// 效验输入的航班号
			if (StringUtil.isEmpty(this.etFlightNo)) {
				showTips(etFlightNo, R.string.rule_flightNO_not_null);
				return;
			} else if (!DataCheckUtil.CheckFlightNo(flightNo)) {
				showTips(etFlightNo, R.string.rule_flightNO_abnormal);
				return;
			}
			this.pushAndStartHandle(new HandleNet() {
				@Override
				public void request() {
					queryLoadManifest(flightNo, flightDate);
					
				}

				@Override
				public void responseError(int code, JSONObject response, String tag, int pos, Object data) {
					super.responseError(code, response, tag, pos, data);
					// On failure both summary labels are blanked, matching the cleared list.
					tvContainNum.setText("");
					tvContainTotalWeight.setText("");
				}

				@SuppressWarnings("unchecked")
				@Override
				public void responseSuccess(int code, JSONObject response, String tag, int pos, Object data) {
					super.responseSuccess(code, response, tag, pos, data);
					// 保存查询的航班和日期,供虚拟打印时候用
					queryFlightDate = etFlightDate.getText().toString();
					queryFlightNo = etFlightNo.getText().toString().toUpperCase();
					List<LoadManifestItem> items = (List<LoadManifestItem>) JsonUtil.getDataObjFromJson(response,
							LoadManifestItem.class);
					// Package-level flags are normalized before the adapter is built, so counts
					// and selection see the merged state.
					items = fixHasRecheckAndScanned(items);
					adapter = new LoadManifestOperAdapter(LoadManifestOperActivity.this, items, LoadManifestOperAdapter.MODE_OPER);
					lvData.setAdapter(adapter);
					tvContainNum.setText(setFoundContainerNum());
					scanCount = adapter.getMaxScanSort();
					tvContainTotalWeight.setText(adapter.getTotalWeight().toString());
					cbSelectAll.setChecked(adapter.isAllSelected());
					// Taken after the adapter holds the normalized rows, so finish() compares
					// against exactly what was loaded.
					deepcopyArrayList();
				}
			});
		}

		if (v == this.etFlightDate) {
			// The picked date comes back through onActivityResult with the date picker request
			// code.
			openDataPicker(this.etFlightDate);
		}

		if (v == this.btnPrint) {
			// Print is a chain: save, then the virtual print screen, then the upload of its
			// result, then the real print screen when this flag is still set.
			isContinuePrint = true;
			saveScanState();
		}

		if (v == this.btnScan) {
			Intent intent = new Intent(this, ScanActivityCapture.class);
			this.startActivityForResult(intent, Global.REQUEST_CODE_SCAN);
		}

		if (v == this.btnSave) {
			// Saving needs a queried manifest; without one only a tip is shown.
			if (this.adapter == null) {
				this.showToast(R.string.qury_oper_list_tip1);
				return;
			}
			this.saveScanState();
		}

		// The checkbox's new checked state is copied to every row.
		if (v == this.cbSelectAll) {
			if (this.adapter == null) {
				return;
			} else {
				for (LoadManifestItem item : this.adapter.getItems()) {
					item.setSelect(this.cbSelectAll.isChecked());
				}
				this.adapter.initDisplayModel();
			}
		}
	}

	/**
	 * 开启装载清单打印页面
	 * @param isVirtualPrint 是否虚拟打印
	 */
	private void startPrintActivity(boolean isVirtualPrint) {
		if (this.adapter == null) {
			this.showToast(R.string.qury_oper_list_tip1);
			return;
		}
		boolean flag = false;// 是否允许打印
		// Virtual mode may continue regardless of selection, subject to the recheck and scan
		// checks below.
		if (isVirtualPrint) {
			flag = true;
		}
		List<LoadManifestItem> selectedList = new ArrayList<LoadManifestItem>();
		for (LoadManifestItem item : this.adapter.getItems()) {
			if (item.isSelect()) {
				selectedList.add(item);
				continue;
			}
		}
		// Example: with no row selected, a real print is still allowed if an unselected row has
		// prefix PST and either container type SHL or virtual flag 1.
		for (LoadManifestItem item : this.adapter.getItems()) {
			if (item.isSelect()) {
				// 当调用打印按钮,如果有打印内容且被选择，才允许打印
				flag = true;
				break;
			} else if (item.getAwbPrefix().equals("PST")
					&& (item.getContainerType().equals("SHL") || item.getIsVirtual().equalsIgnoreCase("1"))) {
				// 如果有预配容器未被选择或者有虚拟容器,也允许打印
				flag = true;
				break;
			}
		}

		// 交接容器,复磅标识和已扫描的验证
		boolean isNoRechecked = false;
		boolean isNoScaned = false;
		Set<String> noRecheckedSet = new HashSet<String>();
		Set<String> noScanedSet = new HashSet<String>();

		for (LoadManifestItem item : selectedList) {
			if (!item.isHasRecheck()) {
				// Sets drop duplicate ULD IDs from rows of the same container; the listed order is
				// not fixed.
				noRecheckedSet.add(item.getUld_ID().trim());
				isNoRechecked = true;
			}
		}
		for (LoadManifestItem item : selectedList) {
			if (!item.isScanned()) {
				noScanedSet.add(item.getUld_ID().trim());
				isNoScaned = true;
			}
		}

		if (isNoRechecked == true) {
			String noRechecked = "";
			for (String str : noRecheckedSet) {
				noRechecked += str + ",";
			}
			// The trailing comma is cut off, e.g. IDs A1 and B2 become "A1,B2," and then "A1,B2".
			DialogUtil
					.showSimpleAlertDialog(this, "容器号" + noRechecked.substring(0, noRechecked.length() - 1)
							+ "未复磅，不允许打印交接单。", null);
			return;
		}
		if (isNoScaned == true) {
			String noScaned = "";
			for (String str : noScanedSet) {
				noScaned += str + ",";
			}
			DialogUtil.showSimpleAlertDialog(this,
					"容器号" + noScaned.substring(0, noScaned.length() - 1) + "未复核，不允许打印交接单。", null);
			return;
		}

		if (flag) {
			Intent intent = new Intent(this, LoadManifestPrintActivity.class);
			@SuppressWarnings("unchecked")
			HashMap<String, LoadManifestDest> dstMap = (HashMap<String, LoadManifestDest>) adapter
					.getLoadManifestDsts();
			intent.putExtra("load_manifest_dst", dstMap);
			intent.putExtra("flight_no", queryFlightNo);
			intent.putExtra("flight_date", queryFlightDate);
			intent.putExtra("virtual_print", isVirtualPrint);
			// Virtual and real printing use the same request code, so both results are handled by
			// the same branch of onActivityResult.
			this.startActivityForResult(intent, LoadManifestPrintActivity.VIRTUAL_PRINT_REQUEST_CODE);
		} else {
			showToast(R.string.no_position_to_print_tip);
		}
	}

	/**
	 * 重写finish方法
	 */
	@Override
	public void finish() {
		// With no rows there is nothing to lose, so the screen closes directly.
		if (adapter == null || adapter.getItems() == null || adapter.getItems().size() <= 0) {
			super.finish();
		} else {
			// Marks that a save or print chain started from here should end by closing the screen.
			this.isContinueFinish = true;
			// Closing without a prompt is allowed when recheck and scan flags match the snapshot
			// from the last query, or when a save has succeeded since the last query or scan.
			if (this.isSameData() || hasSave) {
				super.finish();
			} else {
				// Yes saves, and the chain continues through virtual printing before closing; No
				// closes without saving.
				DialogUtil.showSimpleConfirmDialog(this, R.string.data_save_tips,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface arg0, int arg1) {
								saveScanState();
							}
						}, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface arg0, int arg1) {
								exit();
							}
						});
			}
		}
	}

	/**
	 * Closes through the parent, bypassing the unsaved-change check in finish().
	 */
	public void exit() {
		super.finish();
	}

	/**
	 * Compares recheck and scan flags by index against the snapshot; selection changes are not
	 * counted. It needs a snapshot from a successful query and an adapter list at least as long as
	 * the snapshot.
	 */
	public boolean isSameData() {
		LoadManifestDest loadManifestDest = new LoadManifestDest();
		loadManifestDest.getAllDisplayModels();
		for (int i = 0; i < this.OrigalList.size(); i++) {
			if ((this.OrigalList.get(i).isHasRecheck() != adapter.getItems().get(i).isHasRecheck())
					|| (adapter.getItems().get(i).isScanned() != this.OrigalList.get(i).isScanned())) {
				return false;

			}
		}
		return true;
	}

	/**
	 * Builds new objects, so later flag changes on the adapter rows do not alter the snapshot;
	 * isSameData reads only the recheck and scan flags.
	 */
	public void deepcopyArrayList() {// 保存原始list
		this.OrigalList = new ArrayList<LoadManifestItem>();
		for (int i = 0; i < adapter.getItems().size(); i++) {
			LoadManifestItem loadManifestItem = new LoadManifestItem();
			loadManifestItem.setAwbBook_Grade(adapter.getItems().get(i).getAwbBook_Grade());
			loadManifestItem.setAwbNo(adapter.getItems().get(i).getAwbNo());
			loadManifestItem.setAwbPostfix(adapter.getItems().get(i).getAwbPostfix());
			loadManifestItem.setAwbPrefix(adapter.getItems().get(i).getAwbPrefix());
			loadManifestItem.setBgColor(adapter.getItems().get(i).getBgColor());
			loadManifestItem.setCargo_ID(adapter.getItems().get(i).getCargo_ID());
			loadManifestItem.setContainerType(adapter.getItems().get(i).getContainerType());
			loadManifestItem.setDestCName(adapter.getItems().get(i).getDestCName());
			loadManifestItem.setFlightDate(adapter.getItems().get(i).getFlightDate());
			loadManifestItem.setFlightDep(adapter.getItems().get(i).getFlightDep());
			loadManifestItem.setFlightDest(adapter.getItems().get(i).getFlightDest());
			loadManifestItem.setFlightDestID(adapter.getItems().get(i).getFlightDestID());
			loadManifestItem.setFlightNo(adapter.getItems().get(i).getFlightNo());
			loadManifestItem.setHasRecheck(adapter.getItems().get(i).isHasRecheck());
			loadManifestItem.setBgColor(adapter.getItems().get(i).getBgColor());
			loadManifestItem.setIsScanned(adapter.getItems().get(i).isScanned());
			this.OrigalList.add(loadManifestItem);
		}
	}

	/**
	 * 同一包裹下只要有一条未复磅或未扫描,则整个包裹都标记为未复磅或未扫描
	 */
	private List<LoadManifestItem> fixHasRecheckAndScanned(List<LoadManifestItem> items) {
		// The maps hold only false values, keyed by package ID, for packages with at least one row
		// lacking the flag.
		Map<String, Boolean> isHasRecheck = new HashMap<String, Boolean>();
		Map<String, Boolean> isScanned = new HashMap<String, Boolean>();
		for (LoadManifestItem item : items) {
			if (item.isHasRecheck() == false) {
				isHasRecheck.put(item.getPackageId(), false);
			}
			if (item.isScanned() == false) {
				isScanned.put(item.getPackageId(), false);
			}
		}
		// Example: package P with recheck flags true and false ends up with false on both rows;
		// packages with no false row are left untouched.
		for (LoadManifestItem item : items) {
			if (isHasRecheck.containsKey(item.getPackageId())) {
				item.setHasRecheck(isHasRecheck.get(item.getPackageId()));
			}
			if (isScanned.containsKey(item.getPackageId())) {
				item.setIsScanned(isScanned.get(item.getPackageId()));
			}
		}
		// The same list is mutated in place and returned.
		return items;
	}

	private void saveScanState() {
		// Without a queried manifest there is nothing to save, and no message is shown.
		if (this.adapter == null) {
			return;
		}
		this.pushAndStartHandle(new HandleNet() {
			@Override
			public void request() {
				LoadManifestOperateState state = new LoadManifestOperateState();
				List<LoadManifestItem> detail = new ArrayList<LoadManifestItem>();
				for (LoadManifestItem item : adapter.getItems()) {
					LoadManifestItem loadManifestItem = item.clone();
					// Each row is sent with the user's city and the flight number and date of the
					// last successful query.
					loadManifestItem.setFlightDep(PdaApplication.pdaApp.user.getCity());
					loadManifestItem.setFlightNo(queryFlightNo);
					loadManifestItem.setFlightDate(queryFlightDate);
					detail.add(loadManifestItem);
				}
				state.setData(detail);
				state.build(getApplicationContext());
				post(Global.LOAD_MANIFEST_INSERT_OPERATOR_STATE, state);
			}

			@Override
			public void responseError(int code, JSONObject response, String tag, int pos, Object data) {
				super.responseError(code, response, tag, pos, data);
				// On failure a pending close runs finish() again, which closes if nothing differs
				// and otherwise asks the user again.
				isContinueQuery = false;
				if (isContinueFinish) {
					isContinueFinish = false;
					finish();
				}
			}

			@Override
			public void responseSuccess(int code, JSONObject response, String tag, int pos, Object data) {
				super.responseSuccess(code, response, tag, pos, data);
				showToast("扫描状态保存成功");
				hasSave = true;

				// Each successful save continues straight to the virtual print screen.
				startPrintActivity(true);
			}

		});
	}

	private void initFlightDate() {
		// The date field starts at the current date, in the format held in the resources.
		DateUtil.initCurrentDate(getResources().getString(R.string.date_format), this.etFlightDate);
	}

	/**
	 * 回传结果
	 */
	@SuppressWarnings("unchecked")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK && requestCode == Global.REQUEST_CODE_DATE_PICKER) {
			parseDatePicker(data, this.etFlightDate);
		}
		if (resultCode == RESULT_OK && requestCode == Global.REQUEST_CODE_SCAN) {
			// The camera screen returns raw text, which is converted to a ScanEntity and handled
			// like any other scan.
			handleScanEvent(ScanUtil.getScanEntity(data.getStringExtra("scan_result")));
		}
		if (resultCode == RESULT_OK && requestCode == LoadManifestPrintActivity.VIRTUAL_PRINT_REQUEST_CODE) {
			// The print screen returns the entities to upload for the print it performed.
			final List<LoadManifestPrintEntity> printEntities = (List<LoadManifestPrintEntity>) data
					.getSerializableExtra("print_entity");
			this.pushAndStartHandle(new HandleNet() {
				@Override
				public void request() {
					CommonRequestModel rm = new CommonRequestModel();
					// The same timestamp goes in the request body and to post().
					long tonce = System.currentTimeMillis();
					rm.setTonce(tonce);
					rm.setDetail(printEntities);
					rm.setPdaid(DeviceUtil.getUniqueID(getApplicationContext()));
					post(Global.LOAD_MANIFEST_VIRTUAL_PRINT_URL, rm, tonce);
				}

				@Override
				public void responseError(int code, JSONObject response, String tag, int pos, Object data) {
					super.responseError(code, response, tag, pos, data);
					// On failure, pending query and print continuations are dropped, but a pending
					// close still runs.
					isContinueQuery = false;
					if (isContinueFinish) {
						isContinueFinish = false;
						finish();
					}
				}

				@Override
				public void responseSuccess(int code, JSONObject response, String tag, int pos, Object data) {
					super.responseSuccess(code, response, tag, pos, data);
					
					// When set, the manifest is queried again with the current inputs, validated
					// as in the query button.
					if (isContinueQuery) {
						final String flightNo = etFlightNo.getText().toString().trim().toUpperCase();
						final String flightDate = etFlightDate.getText().toString().trim();
						// 效验输入的航班号
						if (StringUtil.isEmpty(etFlightNo)) {
							showTips(etFlightNo, R.string.rule_flightNO_not_null);
							// A validation failure returns before the close and print
							// continuations below run.
							return;
						} else if (!DataCheckUtil.CheckFlightNo(flightNo)) {
							showTips(etFlightNo, R.string.rule_flightNO_abnormal);
							return;
						}
						pushHandle(new HandleNet() {
							@Override
							public void request() {
								queryLoadManifest(flightNo, flightDate);
							}

							@Override
							public void responseError(int code, JSONObject response, String tag, int pos,
									Object data) {
								super.responseError(code, response, tag, pos, data);
								tvContainNum.setText("");
								tvContainTotalWeight.setText("");
							}

							@Override
							public void responseSuccess(int code, JSONObject response, String tag, int pos,
									Object data) {
								super.responseSuccess(code, response, tag, pos, data);
								// 保存查询的航班和日期,供虚拟打印时候用
								queryFlightDate = etFlightDate.getText().toString();
								queryFlightNo = etFlightNo.getText().toString().toUpperCase();
								List<LoadManifestItem> items = (List<LoadManifestItem>) JsonUtil.getDataObjFromJson(
										response, LoadManifestItem.class);
								items = fixHasRecheckAndScanned(items);
								adapter = new LoadManifestOperAdapter(LoadManifestOperActivity.this, items, LoadManifestOperAdapter.MODE_OPER);
								lvData.setAdapter(adapter);
								tvContainNum.setText(setFoundContainerNum());
								scanCount = adapter.getMaxScanSort();
								tvContainTotalWeight.setText(adapter.getTotalWeight().toString());
								cbSelectAll.setChecked(adapter.isAllSelected());
								deepcopyArrayList();
							}
						});
					}
					// Flags are cleared before acting; close is handled before print, so a pending
					// close takes precedence.
					isContinueQuery = false;
					if (isContinueFinish) {
						isContinueFinish = false;
						finish();
					}
					// The real print screen opens after the virtual print upload; its result comes
					// back here with this flag already cleared.
					if (isContinuePrint) {
						isContinuePrint = false;
						startPrintActivity(false);
					}
				}
			});
		}
	}

	/**
	 * 重写按键事件
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back goes through finish(), so the unsaved-change prompt also applies to the
			// hardware key.
			this.finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Last parsed QR code, overwritten by each scan and read by the recheck request.
	 */
	QRCodeParseModel model;

}
