/*
 * Lists the rows of one load-manifest destination for printing, built from the LoadManifestDest
 * given at construction. initDisplayModel asks that destination for its display models, passes
 * them through its disposeCargoAndMailData step and stores the result in itemDisplay, which
 * getCount, getItem and getView then read by position. getView picks one of four row layouts
 * inside a single inflated item view by switching which containers are visible. The totals come
 * straight from the same destination object.
 */
package com.zaldara.pda.activity.manifest.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zaldara.pda.R;
import com.zaldara.pda.model.manifest.LoadManifestDest;
import com.zaldara.pda.model.manifest.LoadManifestDisplayModel;

import java.util.ArrayList;
import java.util.List;

public class LoadManifestPrintAdapter extends BaseAdapter {

	/**
	 * Used to inflate row views and held for the adapter's lifetime.
	 */
	private Context context;
	LoadManifestDest dst;
	/**
	 * Rows in display order, mixing description rows and data rows; it is cleared and refilled in
	 * place, so this list reference never changes.
	 */
	List<LoadManifestDisplayModel> itemDisplay = new ArrayList<LoadManifestDisplayModel>();

	public LoadManifestPrintAdapter(Context context, LoadManifestDest dst) {
		this.context = context;
		this.dst = dst;
		initDisplayModel();
	}

	/**
	 * Clears first, so calling this again after the destination changes replaces the rows instead
	 * of appending a second copy; a ListView only redraws after notifyDataSetChanged.
	 */
	public void initDisplayModel() {
		itemDisplay.clear();
		List<LoadManifestDisplayModel> model = dst.getAllDisplayModels();
		itemDisplay.addAll(dst.disposeCargoAndMailData(model, dst));
	}

	@Override
	public int getCount() {
		return itemDisplay.size();
	}

	@Override
	public Object getItem(int position) {
		return itemDisplay.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so ids cannot tell rows apart.
		return 0;
	}

	@Override
	public View getView(int postion, View convertView, ViewGroup parent) {

		// A null convertView means a fresh row: inflate it, look up every child once and store the
		// holder in the tag so recycled views skip the findViewById calls.
		ViewHolder vh = null;
		if (convertView == null) {
			vh = new ViewHolder();
			convertView = View.inflate(this.context,
					R.layout.loadmanifest_item_for_print, null);
			vh.tvContainerCode = (TextView) convertView
					.findViewById(R.id.tvContainerCode);
			vh.tvWeight = (TextView) convertView.findViewById(R.id.tvWeight);
			vh.tvGrade = (TextView) convertView.findViewById(R.id.tvGrade);
			vh.tvRemark = (TextView) convertView.findViewById(R.id.tvRemark);

			vh.llLoadManifestCargoRow = convertView
					.findViewById(R.id.llLoadManifestCargoRow);
			vh.cargoDesc = (TextView) convertView.findViewById(R.id.cargoDesc);

			vh.llLoadManifestMailRow = convertView
					.findViewById(R.id.llLoadManifestMailRow);
			vh.mailDesc = (TextView) convertView.findViewById(R.id.mailDesc);

			vh.llLoadManifestDstRow = convertView
					.findViewById(R.id.llLoadManifestDstRow);
			vh.tvDesc = (TextView) convertView.findViewById(R.id.tvDesc);

			vh.llLoadManifestItemRow = convertView
					.findViewById(R.id.llLoadManifestItemRow);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}

		LoadManifestDisplayModel displayModel = itemDisplay.get(postion);
		// Each branch sets all four containers, because a recycled view keeps whatever visibility
		// the previous row left, and skipping one would show two layouts at once. The order of the
		// tests matters: a model flagged both as a description row and as a cargo-weight row is
		// shown as a plain description row.
		if (displayModel.isDescRow()) {
			// 行说明行
			vh.llLoadManifestDstRow.setVisibility(View.VISIBLE);
			vh.llLoadManifestItemRow.setVisibility(View.GONE);
			vh.llLoadManifestMailRow.setVisibility(View.GONE);
			vh.llLoadManifestCargoRow.setVisibility(View.GONE);
			vh.tvDesc.setText(displayModel.getDesc());
			vh.tvDesc.getPaint().setFakeBoldText(true);
		} else if (displayModel.isCargoWeightDescRow()) {
			// 货物行
			vh.llLoadManifestCargoRow.setVisibility(View.VISIBLE);
			vh.llLoadManifestItemRow.setVisibility(View.GONE);
			vh.llLoadManifestDstRow.setVisibility(View.GONE);
			vh.llLoadManifestMailRow.setVisibility(View.GONE);
			vh.cargoDesc.setText(displayModel.getDesc());
			vh.cargoDesc.getPaint().setFakeBoldText(true);
		} else if (displayModel.isMailWeightDescRow()) {
			// 邮件行
			vh.llLoadManifestDstRow.setVisibility(View.GONE);
			vh.llLoadManifestItemRow.setVisibility(View.GONE);
			vh.llLoadManifestMailRow.setVisibility(View.VISIBLE);
			vh.llLoadManifestCargoRow.setVisibility(View.GONE);
			vh.mailDesc.setText(displayModel.getDesc());
			vh.mailDesc.getPaint().setFakeBoldText(true);
		} else {
			// 数据行
			vh.llLoadManifestDstRow.setVisibility(View.GONE);
			vh.llLoadManifestCargoRow.setVisibility(View.GONE);
			vh.llLoadManifestMailRow.setVisibility(View.GONE);
			vh.llLoadManifestItemRow.setVisibility(View.VISIBLE);
			vh.tvRemark.setText(displayModel.getRemark());
			vh.tvContainerCode.setText(displayModel.getUldNo());
			// A data row has one weight column, and isCargo picks whether it shows the cargo or
			// the mail weight.
			if (displayModel.isCargo()) {
				vh.tvWeight.setText(displayModel.getCargoWeight());
			} else {
				vh.tvWeight.setText(displayModel.getMailWeight());
			}
			vh.tvGrade.setText(displayModel.getBookGrade());
		}

		return convertView;
	}

	/**
	 * Both totals are read from the destination rather than summed from itemDisplay, so they hold
	 * even when initDisplayModel has not been run again.
	 */
	public Integer getTotalContainerCount() {
		return dst.getContainerCount();
	}

	public Double getTotalWeight() {
		return dst.getTotalWeight();
	}

	private static class ViewHolder {
		// 各类行的容器
		public View llLoadManifestItemRow;
		public View llLoadManifestDstRow;
		public View llLoadManifestCargoRow;
		public View llLoadManifestMailRow;

		// 说明行的textView,类型为自由文本
		public TextView cargoDesc;
		public TextView mailDesc;
		public TextView tvDesc;

		// 每个item行的控件
		public TextView tvWeight;
		public TextView tvGrade;
		public TextView tvRemark;
		public TextView tvContainerCode;
	}
}
