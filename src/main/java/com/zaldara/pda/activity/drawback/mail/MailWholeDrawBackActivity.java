/*
 * Runs the warehouse mail pull-back screen for one container. onCreate reads a
 * DrawBackWholeContainerInfo from the launching intent, shows its container code and sends a GET
 * for the container's waybills. A parsed reply fills drawBackContainerAwbInfoList, which show()
 * copies into the adapter's list with a summary row added at the end. The pull button then turns
 * the rows that carry a manifest id into split entities and POSTs one DrawBackRequest. On success
 * it stores a DrawBackConstantState, which finish() hands back as the activity result.
 */
package com.zaldara.pda.activity.drawback.mail;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zaldara.pda.Global;
import com.zaldara.pda.NewCommonActivity;
import com.zaldara.pda.R;
import com.zaldara.pda.activity.drawback.common.DrawBackConstantState;
import com.zaldara.pda.activity.drawback.model.DrawBackWholeContainerInfo;
import com.zaldara.pda.common.DataCheckUtil;
import com.zaldara.pda.common.JsonUtil;
import com.zaldara.pda.common.ToastUtils;
import com.zaldara.pda.common.network.HandleNet;
import com.zaldara.pda.model.DrawBackDepartManifest;
import com.zaldara.pda.model.drawback.CargoOffLoadedContainerInfo;
import com.zaldara.pda.model.drawback.DepartManifestSplitEntity;
import com.zaldara.pda.model.drawback.DrawBackContainerAwbInfo;
import com.zaldara.pda.model.drawback.DrawBackRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class MailWholeDrawBackActivity extends NewCommonActivity {
	/**
	 * Arrives through the DRAW_BACK_WHOLE_CONTAINER_KEY extra. It is set to null when the query
	 * returns no waybills, and its flightDest is overwritten while a pull request is built.
	 */
	private DrawBackWholeContainerInfo drawBackWholeContainerInfo;
	/**
	 * Waybills exactly as the query returned them, without the summary row. It stays null until a
	 * reply parses, and the pull button reads only this list.
	 */
	private List<DrawBackContainerAwbInfo> drawBackContainerAwbInfoList;
	/**
	 * Handed to the adapter once in onCreate, so show() refills this same list rather than
	 * replacing it. It holds the waybills plus one summary row at the end.
	 */
	private List<DrawBackContainerAwbInfo> showDrawBackContainerAwbInfoList;
	private DrawBackWholeMailAdapter drawBackWholeMailAdapter;
	/**
	 * Null until a pull POST succeeds; finish() puts it in the result whether or not it is null.
	 */
	private DrawBackConstantState drawBackConstantState;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mail_whole_draw_back);
		setMyTitle("库区邮件拉货");
		TextView tvContainerCode = (TextView) findViewById(R.id.containerCode);
		ListView lvContainers = (ListView) findViewById(R.id.lvContainers);

		drawBackWholeContainerInfo = (DrawBackWholeContainerInfo) getIntent()
				.getExtras().get("DRAW_BACK_WHOLE_CONTAINER_KEY");
		tvContainerCode.setText(drawBackWholeContainerInfo.getContainerCode());

		showDrawBackContainerAwbInfoList = new ArrayList<DrawBackContainerAwbInfo>();
		drawBackWholeMailAdapter = new DrawBackWholeMailAdapter(
				getApplicationContext(), showDrawBackContainerAwbInfoList);
		lvContainers.setAdapter(drawBackWholeMailAdapter);

		queryContainerInfo();
	}

	/**
	 * Sends the query only when the container info and its code are both present. Each missing
	 * piece gets its own toast and no request is sent.
	 */
	private void queryContainerInfo() {
		if (drawBackWholeContainerInfo == null) {
			showToast("数据异常");
		} else if (DataCheckUtil.isNullOrBlank(drawBackWholeContainerInfo
				.getContainerCode())) {
			ToastUtils.showToastMessage(getApplicationContext(),
					R.string.rule_container_code_not_null);
		} else {
			pushAndStartHandle(new HandleNet() {
				@Override
				public void request() {
					Map<String, String> params = new HashMap<String, String>();
					params.put("containerCode",
							drawBackWholeContainerInfo.getContainerCode());
					// ManifestId joins the four flight fields with slashes in the order
					// date/flightNo/dep/dest, so D, N, A and B give "D/N/A/B". The pull button
					// later splits manifest ids on the same slashes.
					params.put(
							"ManifestId",
							drawBackWholeContainerInfo.getFlightDate() + "/"
									+ drawBackWholeContainerInfo.getFlightNo()
									+ "/"
									+ drawBackWholeContainerInfo.getFlightDep()
									+ "/"
									+ drawBackWholeContainerInfo
											.getFlightDest());
					params.put("flightDep",
							drawBackWholeContainerInfo.getFlightDep());
					get(Global.CARGO_DRAW_BACK_QUERY_CONTAINER_URL, params);
				}

				@Override
				public void responseSuccess(int statusCode,
						final JSONObject response, String headers, int what,
						Object tag) {
					super.responseSuccess(statusCode, response, headers, what,
							tag);
					CargoOffLoadedContainerInfo tempResponse = (CargoOffLoadedContainerInfo) JsonUtil
							.getDataObjFromJson(response,
									CargoOffLoadedContainerInfo.class);
					// A null parse stores nothing, so drawBackContainerAwbInfoList keeps its
					// earlier value.
					if (tempResponse == null) {
						showToast("网络状态较差，为查询到相应信息，请稍后再试");
					} else {
						// Every returned row is marked selected before the list is stored.
						for (DrawBackContainerAwbInfo info : tempResponse
								.getDrawBackContainerAwbInfoList()) {
							info.setIsSelect(true);
						}
						drawBackContainerAwbInfoList = tempResponse
								.getDrawBackContainerAwbInfoList();
						// An empty list is still stored, so the pull button then shows its "no
						// pullable waybills" toast instead of the "not queried" one. The container
						// info is also dropped.
						if (drawBackContainerAwbInfoList.size() <= 0) {
							showToast("没有可拉货的运单");
							drawBackWholeContainerInfo = null;
						} else {
							show(drawBackContainerAwbInfoList);
						}
					}
				}

			});
		}
	}

	/**
	 * Builds the displayed list as the given rows followed by one summary row, whose weight and
	 * piece totals cover every row.
	 */
	private void show(List<DrawBackContainerAwbInfo> drawBackContainerAwbInfoList) {
		if (drawBackContainerAwbInfoList == null) {
			showToast("没有可拉货的运单");
		} else {
			DrawBackContainerAwbInfo drawBackContainerAwbInfo = new DrawBackContainerAwbInfo();
			double awbTotalWeight = 0d;
			int awbTotalPiece = 0;
			// Keys are prefix plus number, so rows that share a waybill count once in the label
			// but all add to the totals. For example, rows X1, X1 and X2 with 3, 2 and 5 pieces
			// give 汇总（2） and 10 pieces.
			Map<String, DrawBackContainerAwbInfo> has = new HashMap<String, DrawBackContainerAwbInfo>();
			for (DrawBackContainerAwbInfo awbInfo : drawBackContainerAwbInfoList) {
				has.put(awbInfo.getAwbPrefix() + awbInfo.getAwbNo(), awbInfo);
				awbTotalWeight += awbInfo.getWeight();
				awbTotalPiece += awbInfo.getPiece();
			}
			drawBackContainerAwbInfo.setAwbNo("汇总（" + has.size() + "）");
			drawBackContainerAwbInfo.setWeight(awbTotalWeight);
			drawBackContainerAwbInfo.setPiece(awbTotalPiece);
			drawBackContainerAwbInfo.setIsTotalRow(true);
			// Cleared first so that repeated calls don't pile up old rows or extra summary rows.
			showDrawBackContainerAwbInfoList.clear();
			showDrawBackContainerAwbInfoList.addAll(drawBackContainerAwbInfoList);
			showDrawBackContainerAwbInfoList.add(drawBackContainerAwbInfo);
			drawBackWholeMailAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Handler for the pull button; it depends on an earlier successful query. Rows with a blank
	 * manifest id are skipped, and a request is sent only when at least one row remains.
	 */
	public void btnOffLoadedOnclick(View view) {
		if (drawBackContainerAwbInfoList == null) {
			showToast("没有查询到可以拉货的运单，请稍后再试");
		} else {
			if (drawBackContainerAwbInfoList.size() > 0) {
				final List<DepartManifestSplitEntity> departManifestSplitEntityArrayList = new ArrayList<DepartManifestSplitEntity>();
				for (DrawBackContainerAwbInfo drawBackContainerAwbInfo : drawBackContainerAwbInfoList) {
					if (!DataCheckUtil.isNullOrBlank(drawBackContainerAwbInfo
							.getManifestId())) {
						DrawBackDepartManifest manifest = new DrawBackDepartManifest();
						manifest.setAwbPostfix(drawBackContainerAwbInfo
								.getAwbPostfix());
						manifest.setAwbPrefix(drawBackContainerAwbInfo
								.getAwbPrefix());
						manifest.setAwbNo(drawBackContainerAwbInfo.getAwbNo());
						manifest.setCargoId(drawBackContainerAwbInfo
								.getCargoId());
						manifest.setVolume(drawBackContainerAwbInfo.getVolume());
						manifest.setContainerCode(drawBackWholeContainerInfo
								.getContainerCode());
						manifest.setWeight(drawBackContainerAwbInfo.getWeight());
						manifest.setPiece(drawBackContainerAwbInfo.getPiece());
						manifest.setManifestId(drawBackContainerAwbInfo
								.getManifestId());

						// The same manifest object serves as both the off-loaded and the original
						// manifest, so both sides carry the row's full weight and piece count.
						DepartManifestSplitEntity departManifestSplitEntity = new DepartManifestSplitEntity();
						departManifestSplitEntity.setManifestOff(manifest);
						departManifestSplitEntity.setManifestOri(manifest);

						departManifestSplitEntityArrayList
								.add(departManifestSplitEntity);
						// Index 3 of the slash-split manifest id is the destination. Each kept row
						// overwrites it, so the value from the last kept row is what stays on the
						// container info.
						drawBackWholeContainerInfo.setFlightDest(drawBackContainerAwbInfo.getManifestId().split("/")[3]);
					}
				}
				if (departManifestSplitEntityArrayList.size() <= 0) {
					ToastUtils.showToastMessage(getApplicationContext(),
							"没有对应的舱单信息");
				} else {
					final DrawBackRequest drawBackRequest = new DrawBackRequest();
					drawBackRequest
							.setContainerCode(drawBackWholeContainerInfo
									.getContainerCode());
					// The request's flight fields come from the first kept manifest only, split as
					// date/flightNo/dep/dest.
					String[] flightInfo = departManifestSplitEntityArrayList.get(0)
							.getManifestOff().getManifestId().split("/");
					drawBackRequest.setFlightDest(flightInfo[3].trim());
					drawBackRequest.setFlightDate(flightInfo[0].trim());
					drawBackRequest.setFlightNo(flightInfo[1].trim());
					drawBackRequest.setFlightDep(flightInfo[2].trim());
					drawBackRequest
							.setPDAAllContainerFlag(drawBackWholeContainerInfo
									.getPDAAllContainerFlag());
					// The whole-container flag comes from the first queried row, whether or not
					// that row was kept. It is "1" when the row has a ULD id and "0" when that id
					// is blank.
					DrawBackContainerAwbInfo drawBackContainerAwbInfo = drawBackContainerAwbInfoList
							.get(0);
					if (DataCheckUtil.isNullOrBlank(drawBackContainerAwbInfo
							.getUldId())) {
						drawBackRequest.setAllContainerFlag("0");
					} else {
						drawBackRequest.setAllContainerFlag("1");
					}
					// The reason stays empty, and the button and page names are fixed codes sent
					// with every request from this screen.
					drawBackRequest.setReason("");
					drawBackRequest.setButtonName("001");
					drawBackRequest.setPageName("UP003");
					drawBackRequest.build(getApplicationContext());
					drawBackRequest
							.setDepartManifestSplitEntityList(departManifestSplitEntityArrayList);

					pushAndStartHandle(new HandleNet() {
						@Override
						public void request() {
							post(Global.WAREHOUSE_MAIL_DRAW_BACK_URL,
									drawBackRequest);
						}

						@Override
						public void responseSuccess(int statusCode,
								JSONObject response, String headers, int what,
								Object tag) {
							super.responseSuccess(statusCode, response, headers,
									what, tag);
							// Records state 1 with the request's container code and destination,
							// then finish() returns it. Any other outcome leaves the state null.
							drawBackConstantState = new DrawBackConstantState(1,
									drawBackRequest.getContainerCode(), drawBackRequest.getFlightDest());
							finish();
						}
					});
				}
			} else {
				showToast("该容器没有可以进行拉货的运单");
			}
		}
	}

	/**
	 * Every exit returns result code UPDATE_OFF_LOADED_STATE_RSP. The state extra is null unless a
	 * pull succeeded.
	 */
	@Override
	public void finish() {
		Intent intent = new Intent();
		intent.putExtra("cargoOffLoadedState", drawBackConstantState);
		setResult(DrawBackConstantState.UPDATE_OFF_LOADED_STATE_RSP, intent);
		super.finish();
	}
}
