/*
 * Shows a read-only list of cargo containers handed over in the launching intent under
 * "cargo_receive", one row per container with waybill, pieces, weight and grade. The "ReceiveType"
 * extra decides which of two grade values fills the grade column. The activity and its adapter
 * share one list instance, and rows that came from the server are greyed out.
 */
package com.zaldara.pda.activity.receive;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zaldara.pda.CommonActivity;
import com.zaldara.pda.Global;
import com.zaldara.pda.R;
import com.zaldara.pda.common.DataCheckUtil;
import com.zaldara.pda.model.CargoContainer;

import java.io.Serializable;
import java.util.List;

public class CargoReceiverReviewActivity extends CommonActivity {
	/**
	 * Null when the intent carries no "cargo_receive" extra; onCreate then sets no adapter and the
	 * list view stays empty.
	 */
	private List<CargoContainer> cargoReceiverCombineInfoList;
	/**
	 * Compared case-insensitively with "DirectReceive" in getView; null or blank counts as any
	 * other type.
	 */
	String receiveType;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cargo_receive_combine_review);
		setMyTitle(R.string.cargo_receive_combine_review);

		ListView lvCargoReceiverReviewItem = (ListView) findViewById(R.id.lvCargoReceiverReviewItem);

		Bundle bundle = getIntent().getExtras();
		// Unchecked cast of whatever was stored under the key; a missing key yields null, which
		// the check below handles.
		cargoReceiverCombineInfoList = ( List<CargoContainer>) bundle.get("cargo_receive");
		receiveType = bundle.getString("ReceiveType");
		if (cargoReceiverCombineInfoList != null) {
			// The adapter gets the same list object, so getCount can rely on it being non-null.
			lvCargoReceiverReviewItem.setAdapter(new CargoReceiverReviewAdapter(this, cargoReceiverCombineInfoList));
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case Global.CARGO_RECEIVER_REVIEW:
			// CARGO_RECEIVER_REVIEW takes back the list returned under "cargo_receive". Other
			// request codes are ignored.
			Serializable readObject = data.getSerializableExtra("cargo_receive");
			cargoReceiverCombineInfoList = (List<CargoContainer>) readObject;
			break;
		}
	}

	class CargoReceiverReviewAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private List<CargoContainer> cargoReceiverCombineInfoList;
		private Context context;
		public CargoReceiverReviewAdapter(Context context, List<CargoContainer> cargoReceiverCombineInfoList) {
			inflater = LayoutInflater.from(context);
			this.cargoReceiverCombineInfoList = cargoReceiverCombineInfoList;
			this.context = context;
		}

		@Override
		public int getCount() {
			return cargoReceiverCombineInfoList.size();
		}

		@Override
		public Object getItem(int i) {
			// Returns the position itself, not the container, so code that needs the row's data
			// must index the list directly.
			return i;
		}

		@Override
		public long getItemId(int i) {
			return i;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			ViewHolder viewHolder;
			// The row layout is inflated once per recycled view, and its four TextViews are cached
			// in the tag so later binds skip the lookups.
			if (view == null) {
				viewHolder = new ViewHolder();
				view = inflater.inflate(R.layout.cargo_receiver_review_item, null);
				viewHolder.tvAwb = (TextView) view.findViewById(R.id.tvAwbNoList);
				viewHolder.tvPiece = (TextView) view.findViewById(R.id.tvPieceList);
				viewHolder.tvWeight = (TextView) view.findViewById(R.id.tvWeightList);
				viewHolder.tvGrade = (TextView) view.findViewById(R.id.tvGrade);
				view.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) view.getTag();
			}
			// Total rows show only the prefix; other rows join prefix and number, e.g. prefix
			// "123" and number "4567" give "123-4567".
			if (!cargoReceiverCombineInfoList.get(position).isTotal())
				viewHolder.tvAwb.setText(cargoReceiverCombineInfoList.get(position).getAwbPrefix() + "-" + cargoReceiverCombineInfoList.get(position).getAwbNo());
			else
				viewHolder.tvAwb.setText(cargoReceiverCombineInfoList.get(position).getAwbPrefix());
			viewHolder.tvPiece.setText(String.valueOf(cargoReceiverCombineInfoList.get(position).getPiece()));
			viewHolder.tvWeight.setText(String.valueOf(cargoReceiverCombineInfoList.get(position).getWeight()));
			// DirectReceive rows use getPringGrade and all other types use getGrade; a blank grade
			// is set to "" so a recycled row never keeps the previous row's grade.
			if(!DataCheckUtil.isNullOrBlank(receiveType)&&receiveType.equalsIgnoreCase("DirectReceive")){
				if(DataCheckUtil.isNullOrBlank(cargoReceiverCombineInfoList.get(position).getPringGrade())) viewHolder.tvGrade.setText("");
				else  viewHolder.tvGrade.setText(cargoReceiverCombineInfoList.get(position).getPringGrade());
			}else{
				if(DataCheckUtil.isNullOrBlank(cargoReceiverCombineInfoList.get(position).getGrade())) viewHolder.tvGrade.setText("");
				else  viewHolder.tvGrade.setText(cargoReceiverCombineInfoList.get(position).getGrade());
			}
				
			// Rows already known to the server are drawn in the disabled color in every column, the
			// others in black (a recycled row may come grey).
			if(cargoReceiverCombineInfoList.get(position).isFromServer()){
				viewHolder.tvAwb.setTextColor(context.getResources().getColor(R.color.disbled));
				viewHolder.tvPiece.setTextColor(context.getResources().getColor(R.color.disbled));
				viewHolder.tvWeight.setTextColor(context.getResources().getColor(R.color.disbled));
				viewHolder.tvGrade.setTextColor(context.getResources().getColor(R.color.disbled));
				
			} else {
				viewHolder.tvAwb.setTextColor(context.getResources().getColor(R.color.black));
				viewHolder.tvPiece.setTextColor(context.getResources().getColor(R.color.black));
				viewHolder.tvWeight.setTextColor(context.getResources().getColor(R.color.black));
				viewHolder.tvGrade.setTextColor(context.getResources().getColor(R.color.black));
			}
			return view;
		}
	}

	/**
	 * Static holder for one row's views; the adapter fills all four fields.
	 */
	private static class ViewHolder {
		public TextView tvAwb;
		public TextView tvPiece;
		public TextView tvWeight;
		public TextView tvGrade;
	}
}
