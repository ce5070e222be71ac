/*
 * Shows CargoContainer entries as rows of three text columns: waybill, pieces and weight. getView
 * reuses recycled row views through a ViewHolder and builds the waybill text from the prefix and
 * number, or from the prefix alone for total rows. It greys out entries marked as coming from the
 * server and restores the layout's own colours on all other rows.
 */
package com.zaldara.pda.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zaldara.pda.R;
import com.zaldara.pda.model.CargoContainer;

import java.util.List;

/**
 * Package : com.zaldara.pda.adapter <br/>
 * ClassName: LoadUpManifestAdapter <br/>
 * ClassName: 装箱复核单适配器 <br/>
 *
 */
public class LoadUpManifestAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<CargoContainer> cargoReceiverCombineInfoList;
	private Context context;
	public LoadUpManifestAdapter(Context _context, List<CargoContainer> _cargoReceiverCombineInfoList) {
		this.inflater = LayoutInflater.from(_context);
		this.cargoReceiverCombineInfoList = _cargoReceiverCombineInfoList;
		this.context = _context;
	}
	@Override
	public int getCount() {
		return cargoReceiverCombineInfoList.size();
	}

	@Override
	public Object getItem(int position) {
		// getItem returns the position itself, not the CargoContainer, so callers must index the
		// list themselves to reach the entry.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	//初始化界面控件数据
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder;
		// 如果convertView为空则新建
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.cargo_receiver_mail_review_item, null);
			convertView.setTag(viewHolder);
			viewHolder.tvAwb = (TextView) convertView.findViewById(R.id.tvAwbNoList);
			viewHolder.tvPiece = (TextView) convertView.findViewById(R.id.tvPieceList);
			viewHolder.tvWeight = (TextView) convertView.findViewById(R.id.tvWeightList);
			// The layout's original text colours are saved once per new row view. A recycled row
			// that was greyed can then be reset to them.
			viewHolder.awbColors = viewHolder.tvAwb.getTextColors();
			viewHolder.pieceColors = viewHolder.tvPiece.getTextColors();
			viewHolder.weightColors = viewHolder.tvWeight.getTextColors();
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Ordinary rows show prefix-number, for example prefix 999 and number 12345675 give
		// 999-12345675. Total rows show only the prefix field, with no dash.
		if (!cargoReceiverCombineInfoList.get(position).isTotal()) {
		    viewHolder.tvAwb.setText(cargoReceiverCombineInfoList.get(position).getAwbPrefix() + "-"
		      + cargoReceiverCombineInfoList.get(position).getAwbNo());
          } else {
            viewHolder.tvAwb.setText(cargoReceiverCombineInfoList.get(position).getAwbPrefix());
          }
		viewHolder.tvPiece.setText(String.valueOf(cargoReceiverCombineInfoList.get(position).getPiece()));
		viewHolder.tvWeight.setText(String.valueOf(cargoReceiverCombineInfoList.get(position).getWeight()));

		// Both branches set a colour, because a recycled view keeps whatever colour its previous
		// row left on it.
		if (cargoReceiverCombineInfoList.get(position).isFromServer()) {
			viewHolder.tvAwb.setTextColor(context.getResources().getColor(R.color.disbled));
			viewHolder.tvPiece.setTextColor(context.getResources().getColor(R.color.disbled));
			viewHolder.tvWeight.setTextColor(context.getResources().getColor(R.color.disbled));
		} else {
			viewHolder.tvAwb.setTextColor(viewHolder.awbColors);
			viewHolder.tvPiece.setTextColor(viewHolder.pieceColors);
			viewHolder.tvWeight.setTextColor(viewHolder.weightColors);
		}
		return convertView;
	}

	private static class ViewHolder {
		public TextView tvAwb;
		public TextView tvPiece;
		public TextView tvWeight;
		public ColorStateList awbColors;
		public ColorStateList pieceColors;
		public ColorStateList weightColors;
	}
}
