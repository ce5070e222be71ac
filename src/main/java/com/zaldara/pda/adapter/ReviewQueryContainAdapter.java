/*
 * Binds review rows to a list item layout in which each row shows either a data line or a
 * description line. Each row is read from the model list on every bind, and the data row shows
 * container code, weight and grade. The row type decides which of the two line layouts is visible,
 * and a weight-remind flag turns the weight red. Inflated views are reused through a tagged
 * holder, so every bind must reset each visual property it may have changed.
 */
package com.zaldara.pda.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextPaint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaldara.pda.R;
import com.zaldara.pda.model.ReviewContainerDisplayModel;

import java.util.List;
import java.util.Locale;

public class ReviewQueryContainAdapter extends BaseAdapter {

	private Context context;

	/**
	 * Every adapter method reads this list directly; swapping it through setContainInfos only
	 * shows up once the list view redraws, for example after notifyDataSetChanged.
	 */
	private List<ReviewContainerDisplayModel> containInfos;

	public List<ReviewContainerDisplayModel> getContainInfos() {
		return containInfos;
	}

	public void setContainInfos(List<ReviewContainerDisplayModel> containInfos) {
		this.containInfos = containInfos;
	}

	public ReviewQueryContainAdapter(Context context,
			List<ReviewContainerDisplayModel> containInfos) {

		this.context = context;
		this.containInfos = containInfos;
	}

	@Override
	public int getCount() {

		return containInfos.size();
	}

	@Override
	public Object getItem(int position) {

		// A position at or past the end gives null instead of throwing; with 3 rows, getItem(3)
		// returns null.
		return position >= containInfos.size() ? null : containInfos
				.get(position);

	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Only a fresh view is inflated and looked up; a recycled one brings its holder back from
		// the tag, so the findViewById calls run once per view.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.review_container_info_item, null);
			holder.containerCodeTv = (TextView) convertView.findViewById(R.id.containerCodeTv);
			holder.weightTv = (TextView) convertView.findViewById(R.id.weightTv);
			holder.gradeTv = (TextView) convertView.findViewById(R.id.gradeTv);
			holder.descTv = (TextView) convertView.findViewById(R.id.descTv);
			holder.reviewDataRowLL = (LinearLayout) convertView.findViewById(R.id.reviewDataRowLL);
			holder.reviewDescRowLL = (LinearLayout) convertView.findViewById(R.id.reviewDescRowLL);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		String containerCode = containInfos.get(position).getContainerCode();
		// A null code becomes an empty string; otherwise it is uppercased with a fixed locale and
		// then trimmed, so " ake12 " shows as "AKE12".
		containerCode = (containerCode == null ? "" : containerCode.toUpperCase(Locale.CHINESE).trim());
		double weight =containInfos.get(position).getWeight();
		String grade = containInfos.get(position).getGrade();
		grade = (grade == null ? "" : grade.toUpperCase(Locale.CHINESE).trim());
		String desc = containInfos.get(position).getDesc();
		
		holder.containerCodeTv.setText(containerCode);
		// Weight is always shown with two decimals, so 12.5 shows as "12.50".
		holder.weightTv.setText(String.format("%.2f",weight));
		holder.gradeTv.setText(grade);
		holder.descTv.setText(desc);
		
		// FLIGHT_DEST_ROW and DESC_ROW are description rows
		if(containInfos.get(position).getRowType()==ReviewContainerDisplayModel.FLIGHT_DEST_ROW
				||
				containInfos.get(position).getRowType()==ReviewContainerDisplayModel.DESC_ROW){
			// Description rows hide the data line and show desc in bold; other row types do the
			// reverse. Both branches set both visibilities because a recycled view may last have
			// shown the other kind.
			holder.reviewDataRowLL.setVisibility(View.GONE);
			holder.reviewDescRowLL.setVisibility(View.VISIBLE);
			SetFontBold(holder.descTv,true);
		}else{
			holder.reviewDataRowLL.setVisibility(View.VISIBLE);
			holder.reviewDescRowLL.setVisibility(View.GONE);
			SetFontBold(holder.containerCodeTv,false);
			SetFontBold(holder.weightTv,false);
			SetFontBold(holder.gradeTv,false);
		}
		
		// Both colours are set explicitly, or a recycled view would keep red from an earlier
		// reminded row.
		if(containInfos.get(position).isWeightRemind()){
			holder.weightTv.setTextColor(Color.RED);
		}else{
			holder.weightTv.setTextColor(Color.BLACK);
		}
		
		return convertView;
	}

	/**
	 * Toggles synthetic bold on the TextView's own paint rather than switching typeface.
	 */
	private void SetFontBold(TextView textView,boolean isBold) {
		TextPaint tp = textView.getPaint();
		tp.setFakeBoldText(isBold);
	}

	private static class ViewHolder {
		public TextView containerCodeTv;
		public TextView weightTv;
		public TextView gradeTv;
		public TextView descTv;
		public LinearLayout reviewDataRowLL;
		public LinearLayout reviewDescRowLL;

	}
}
