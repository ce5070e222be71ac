/*
 * Shows the containers passed under "cargo_receive" for one container code and lets the user
 * delete rows by long-press plus confirmation. Local rows are removed from the list at once.
 * Server rows with prefix "PST" are deleted through a request to MAIL_DELETE_URL and removed only
 * after a successful response. selectIndex carries the pressed row from the long-click listener to
 * the dialog callback. finish always returns the current list to the caller, so deletions made
 * here travel back.
 */
package com.zaldara.pda.activity.receive;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zaldara.pda.Global;
import com.zaldara.pda.NewCommonActivity;
import com.zaldara.pda.PdaApplication;
import com.zaldara.pda.R;
import com.zaldara.pda.common.ApplicationVersionUtils;
import com.zaldara.pda.common.DeviceUtil;
import com.zaldara.pda.common.DialogUtil;
import com.zaldara.pda.common.network.HandleNet;
import com.zaldara.pda.model.CargoContainer;
import com.zaldara.pda.model.receive.MailDelete;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

public class EmailReceiverReviewActivity extends NewCommonActivity {
	/**
	 * Stays -1 until a long-press sets it, which always happens before show(), so the confirm
	 * callback reads a valid row.
	 */
	private int selectIndex = -1;
	private ArrayList<CargoContainer> cargoReceiverCombineInfoList;
	private String containerCode;
	private CargoReceiverReviewAdapter adapter;
	private ListView lvCargoReceiverReviewItem;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cargo_receive_combine_review);
		setMyTitle(R.string.cargo_receive_combine_review);

		lvCargoReceiverReviewItem = (ListView) findViewById(R.id.lvCargoReceiverReviewItem);

		Bundle bundle = getIntent().getExtras();
		cargoReceiverCombineInfoList = (ArrayList<CargoContainer>) bundle.get("cargo_receive");
		// Read under this exact key and sent as the container code in each delete request.
		containerCode = bundle.getString("cargo+receive_container");
		if (cargoReceiverCombineInfoList != null) {
			adapter = new CargoReceiverReviewAdapter(this, cargoReceiverCombineInfoList);
			lvCargoReceiverReviewItem.setAdapter(adapter);
			lvCargoReceiverReviewItem.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
				@Override
				public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
					// The dialog opens for local rows and for server rows whose cargoId is zero or
					// less; server rows with a positive id ignore the press. Returning false
					// leaves the event unconsumed.
					if(!cargoReceiverCombineInfoList.get(position).isFromServer()|| 
					   cargoReceiverCombineInfoList.get(position).getCargoId()<=0){
						selectIndex = position;
						show();
					}
					return false;
				}
			});
		}
	}
	/**
	 * The row's awbNo is sent as the mail serial number, together with user, device id, app
	 * version and time; one millisecond value serves both as tonce and as the extra argument to
	 * post.
	 */
	private void postDelete(CargoContainer c){
		MailDelete md = new MailDelete();
		md.setContainerCode(containerCode);
		md.setMailSerialNO(c.getAwbNo());
		md.setOperID(PdaApplication.pdaApp.user.getUserID());
		md.setOpTime(new Date());
		md.setPdaid(DeviceUtil.getUniqueID(this));
		md.setVersion(ApplicationVersionUtils.getVersionName(this));
		long currentTimeMillis = System.currentTimeMillis();
		md.setTonce(currentTimeMillis);
		post(Global.MAIL_DELETE_URL, md, "正在请求，请稍等", currentTimeMillis);
	}
	@Override
	public void finish() {
		
		// Both a normal finish and the back key go through here, so the caller gets the list,
		// shortened or not, with result code 1001.
		Intent _data = new Intent();
		_data.putExtra("cargo_receive", cargoReceiverCombineInfoList);
		setResult(1001, _data);
		super.finish();
	}

	private void show() {
		DialogUtil.showSimpleConfirmDialog(this,"删除", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				//通过其上的mailSerialNo来删除
				final CargoContainer c = cargoReceiverCombineInfoList.get(selectIndex);
				// There are three cases: a server row with prefix "PST" goes to the network, a
				// local row is removed at once, and any other server row is left unchanged when
				// the dialog closes.
				if(c.isFromServer() && c.getAwbPrefix().equals("PST")){
					pushAndStartHandle(new HandleNet(){

						@Override
						public void request() {
							postDelete(c);
						}
						
						@Override
						public void responseSuccess(int responseTag, JSONObject _response,
								String mark, int rev, Object data) {
							super.responseSuccess(responseTag, _response, mark, rev, data);
							showToast("删除成功");
							// Removal uses selectIndex at response time, on the same list the
							// adapter holds, then refreshes the view.
							cargoReceiverCombineInfoList.remove(selectIndex);
							adapter.setCargoReceiverCombineInfoList(cargoReceiverCombineInfoList);
							adapter.notifyDataSetChanged();
						}
					});
				} else if(!c.isFromServer()){
					cargoReceiverCombineInfoList.remove(selectIndex);
					adapter.setCargoReceiverCombineInfoList(cargoReceiverCombineInfoList);
					adapter.notifyDataSetChanged();
				}
			}
		}, null);
		
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back press (repeat count 0) finishes; false is returned for every key.
		if  (keyCode  ==  KeyEvent.KEYCODE_BACK  && event.getRepeatCount() == 0) {  
			finish(); 
		}
		return false;
	}

	/**
	 * Three-column variant with no grade; awbNo must be non-null because it is trimmed.
	 */
	private class CargoReceiverReviewAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private List<CargoContainer> cargoReceiverCombineInfoList;

		public CargoReceiverReviewAdapter(Context context, List<CargoContainer> cargoReceiverCombineInfoList) {
			inflater = LayoutInflater.from(context);
			this.cargoReceiverCombineInfoList = cargoReceiverCombineInfoList;
		}

		public void setCargoReceiverCombineInfoList(List<CargoContainer> cargoReceiverCombineInfoList) {
			this.cargoReceiverCombineInfoList = cargoReceiverCombineInfoList;
		}

		@Override
		public int getCount() {
			return cargoReceiverCombineInfoList.size();
		}

		@Override
		public Object getItem(int i) {
			return i;
		}

		@Override
		public long getItemId(int i) {
			return i;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			ViewHolder viewHolder;
			if (view == null) {
				viewHolder = new ViewHolder();
				view = inflater.inflate(R.layout.cargo_receiver_review_item, null);
				viewHolder.tvAwb = (TextView) view.findViewById(R.id.tvAwbNoList);
				viewHolder.tvPiece = (TextView) view.findViewById(R.id.tvPieceList);
				viewHolder.tvWeight = (TextView) view.findViewById(R.id.tvWeightList);
				view.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) view.getTag();
			}
			// Surrounding spaces are trimmed from the number, e.g. prefix "PST" and number " 123 "
			// give "PST-123".
			viewHolder.tvAwb.setText(cargoReceiverCombineInfoList.get(position).getAwbPrefix() + "-" + cargoReceiverCombineInfoList.get(position).getAwbNo().trim());
			viewHolder.tvPiece.setText(String.valueOf(cargoReceiverCombineInfoList.get(position).getPiece()));
			viewHolder.tvWeight.setText(String.valueOf(cargoReceiverCombineInfoList.get(position).getWeight()));
			if(cargoReceiverCombineInfoList.get(position).isFromServer()){
				viewHolder.tvAwb.setTextColor(getResources().getColor(R.color.disbled));
				viewHolder.tvPiece.setTextColor(getResources().getColor(R.color.disbled));
				viewHolder.tvWeight.setTextColor(getResources().getColor(R.color.disbled));
				
			} else {
				viewHolder.tvAwb.setTextColor(getResources().getColor(R.color.black));
				viewHolder.tvPiece.setTextColor(getResources().getColor(R.color.black));
				viewHolder.tvWeight.setTextColor(getResources().getColor(R.color.black));
			}
			return view;
		}
	}

	private static class ViewHolder {
		public TextView tvAwb;
		public TextView tvPiece;
		public TextView tvWeight;
		public TextView tvGrade;
	}

}
