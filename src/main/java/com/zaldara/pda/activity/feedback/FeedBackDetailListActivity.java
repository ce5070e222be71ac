/*
 * Lists the exception reports for one flight and lets the user open or delete them. onCreate shows
 * the flight number and date from the intent extras and, only when extras exist, runs a search
 * that reads those values back from the text views. A successful reply replaces feedItemList,
 * binds a new FeedBackAdapter and only then attaches the tap and long-press listeners. A tap opens
 * FeedBackDetailActivity with the chosen item; a confirmed long press posts that item to the
 * delete endpoint and, on success, removes it from feedItemList and refreshes the adapter.
 */
package com.zaldara.pda.activity.feedback;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.zaldara.pda.BagegeDamage;
import com.zaldara.pda.Global;
import com.zaldara.pda.NewCommonActivity;
import com.zaldara.pda.R;
import com.zaldara.pda.activity.feedback.model.BagegeDamageResponse;
import com.zaldara.pda.activity.feedback.model.FeedBackSerchDto;
import com.zaldara.pda.activity.haikou.model.JBaseRequest;
import com.zaldara.pda.common.DialogUtil;
import com.zaldara.pda.common.JsonUtil;
import com.zaldara.pda.common.network.HandleNet;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;

import org.json.JSONObject;

public class FeedBackDetailListActivity extends NewCommonActivity {
	private ListView feedBackList;
	/**
	 * Null until the first successful search; the listeners and the delete callback all index into
	 * it by row position.
	 */
	List<BagegeDamageResponse> feedItemList = null;
	FeedBackAdapter feedBackAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feed_back_detail_list);
		setMyTitle("异常报告");
		feedBackList = (ListView) findViewById(R.id.feedbackList);
		flightNo = (TextView) findViewById(R.id.flightNo);
		flightDate = (TextView) findViewById(R.id.flightDate);
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {

			String flightNoStr = bundle.getString("flightNo");
			String flightDateStr = bundle.getString("flightDate");
			if (flightNoStr != null) {
				flightNo.setText(flightNoStr);
			}
			if (flightDateStr != null) {
				flightDate.setText(flightDateStr);
			}

			// Without extras no search runs, so the list stays empty and gets no listeners.
			getFeedBackInfoList();
		}
		
	}

	private TextView flightNo;
	private TextView flightDate;

	public void getFeedBackInfoList() {
		this.pushAndStartHandle(new HandleNet() {

			@Override
			public void request() {
				JBaseRequest<FeedBackSerchDto> jb = new JBaseRequest<FeedBackSerchDto>();
				FeedBackSerchDto feedBackSerchDto = new FeedBackSerchDto();
				// Values come back from the views filled in onCreate rather than from the extras.
				feedBackSerchDto.setFlightNo(getStrFromView(flightNo));
				feedBackSerchDto.setFlightDate(getStrFromView(flightDate));
				jb.setBusinessData(feedBackSerchDto);
				FeedBackDetailListActivity.this
						.post2J(Global.COCC_EXCEPTION_SEARCH_URL, jb, "请稍后。。。");
			}

			@Override
			public void responseSuccess(int code, JSONObject response,
					String tag, int pos, Object data) {
				super.responseSuccess(code, response, tag, pos, data);
				// The result is cast unchecked; each successful search replaces both the list and
				// the adapter.
				feedItemList = (List<BagegeDamageResponse>) JsonUtil
						.getDataObjFromJson(response,
								BagegeDamageResponse.class);
				feedBackAdapter = new FeedBackAdapter(
						FeedBackDetailListActivity.this, feedItemList);
				feedBackList.setAdapter(feedBackAdapter);

				feedBackList
						.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

							@Override
							public boolean onItemLongClick(
									AdapterView<?> parent, View view,
									final int position, long id) {
								// The prompt numbers rows from 1, e.g. position 0 asks about
								// number 1, while the delete call keeps the 0-based position.
								DialogUtil
										.showSimpleConfirmDialogYesAndNo(
												FeedBackDetailListActivity.this,
												"删除编号" + (position + 1) + "?",
												new DialogInterface.OnClickListener() {

													@Override
													public void onClick(
															DialogInterface dialog,
															int which) {
														// The item and its position are captured now so the
														// success callback later removes this same row.
														FeedBackDetailListActivity.this.delete(feedItemList.get(position), position);
													}
												},
												new DialogInterface.OnClickListener() {

													@Override
													public void onClick(
															DialogInterface dialog,
															int which) {
														dialog.dismiss();
													}
												});

								// Returning true consumes the long press.
								return true;
							}
						});
				
				
				feedBackList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						Intent intent = new Intent(FeedBackDetailListActivity.this, FeedBackDetailActivity.class);
						Bundle bundle = new Bundle();
						// The shown date is parsed with the yyyy-MM-dd pattern and set on the list
						// item itself before it is serialized, so the detail screen formats it
						// with that pattern; text that does not fit throws ParseException and the
						// detail screen is not opened.
						String dateString = FeedBackDetailListActivity.this.getStrFromView(flightDate);
						SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");
						try {
							feedItemList.get(position).setFLIGHTDATE_(sf.parse(dateString));
							bundle.putSerializable("data", feedItemList.get(position));
							intent.putExtras(bundle);
							FeedBackDetailListActivity.this.startActivity(intent);
						} catch (ParseException e) {
							e.printStackTrace();
						}
						
					}
				});
				

			}

			@Override
			public void responseError(int code, JSONObject response,
					String tag, int pos, Object data) {
				super.responseError(code, response, tag, pos, data);
				// Only a failed search shows this toast; a failed delete gets just the base
				// handling and the row stays.
				FeedBackDetailListActivity.this.showToast("请求失败");
			}

		});
	}
	
	/**
	 * position must still be the item's row when the reply arrives, because success removes by
	 * that index.
	 */
	private void delete(final BagegeDamageResponse bagegeDamageResponse , final int position) {
		this.pushAndStartHandle(new HandleNet() {

			@Override
			public void request() {
				// The request body is a BagegeDamage filled field by field from the shown report.
				JBaseRequest<BagegeDamage> jb = new JBaseRequest<BagegeDamage>();
				BagegeDamage bagegeDamage = new BagegeDamage();
				bagegeDamage.setCONTAINERCODE_(bagegeDamageResponse.getCONTAINERCODE_());
				bagegeDamage.setDAMAGE_CODE(bagegeDamageResponse.getDAMAGE_CODE());
				bagegeDamage.setDAMAGE_RESON_(bagegeDamageResponse.getDAMAGE_RESON_());
				bagegeDamage.setDETAIL_(bagegeDamageResponse.getDETAIL_());
				bagegeDamage.setFILE_NAME(bagegeDamageResponse.getFILE_NAME_());
				bagegeDamage.setFLIGHTDEP_(bagegeDamageResponse.getFLIGHTDEP_());
				bagegeDamage.setFLIGHTDEST_(bagegeDamageResponse.getFLIGHTDEST_());
				bagegeDamage.setFLIGHTNO_(bagegeDamageResponse.getFLIGHTNO_());
				bagegeDamage.setID_(bagegeDamageResponse.getID_());
				bagegeDamage.setNUMBER_(bagegeDamageResponse.getNUMBER_());
				bagegeDamage.setOP_ID_(bagegeDamageResponse.getOP_ID_());
				jb.setBusinessData(bagegeDamage);
				FeedBackDetailListActivity.this
						.post2J(Global.COCC_EXCEPTION_DEL_URL, jb, "请稍后。。。");
			}

			@Override
			public void responseSuccess(int code, JSONObject response,
					String tag, int pos, Object data) {
				super.responseSuccess(code, response, tag, pos, data);
				// Only a non-empty list is checked; removal shifts later rows up, e.g. deleting
				// position 1 of 3 moves the old position 2 to position 1.
				if (feedItemList != null && feedItemList.size() > 0) {
					feedItemList.remove(position);
					feedBackAdapter.notifyDataSetChanged();
				}
			}

			@Override
			public void responseError(int code, JSONObject response,
					String tag, int pos, Object data) {
				super.responseError(code, response, tag, pos, data);
			}

		});
	}

}
