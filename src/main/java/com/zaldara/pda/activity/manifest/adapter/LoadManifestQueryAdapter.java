/*
 * Builds a flat, scrollable summary of load-manifest query results across several destinations.
 * The constructor sorts the given destination list in place, and initDisplayModel turns each
 * destination into a header row with container counts and total weight, followed by optional
 * cargo, mail and special-cargo sections, each with its own header row and data rows. Cargo rows
 * are grouped by booking grade A, B, C and then the rest. Special-cargo rows are grouped the same
 * way, with the grade shown only on each group's first row. getView renders each entry of
 * itemDisplay either as a bold description line or as a data line.
 */
package com.zaldara.pda.activity.manifest.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaldara.pda.R;
import com.zaldara.pda.activity.manifest.utils.LoadManifestQueryUtil;
import com.zaldara.pda.model.manifest.LoadManifestCountType;
import com.zaldara.pda.model.manifest.LoadManifestDisplayModel;
import com.zaldara.pda.model.manifest.LoadManifestItem;
import com.zaldara.pda.model.manifest.LoadManifestQueryDest;
import com.zaldara.pda.model.manifest.LoadManifestQueryItem;
import com.zaldara.pda.model.manifest.LoadManifestWeightType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class LoadManifestQueryAdapter extends BaseAdapter {

	private Context context;
	List<LoadManifestDisplayModel> itemDisplay = new ArrayList<LoadManifestDisplayModel>();
	/**
	 * Holds the same list object the caller passed in, so the sort below also reorders the
	 * caller's list, and getDstList hands that object back.
	 */
	List<LoadManifestQueryDest> dstList = new ArrayList<LoadManifestQueryDest>();

	public LoadManifestQueryAdapter(Context context,
			List<LoadManifestQueryDest> dsts) {
		this.context = context;
		this.dstList = dsts;
		// Uses the natural ordering of LoadManifestQueryDest, and destinations appear in the view
		// in that order.
		Collections.sort(this.dstList);

		initDisplayModel();
	}

	public List<LoadManifestQueryDest> getDstList() {
		return dstList;
	}

	/**
	 * Rebuilds itemDisplay from scratch. For each destination the order is: destination header,
	 * cargo header and grade groups, mail header and rows, special-cargo header and rows. A
	 * section whose list is null or empty is skipped entirely, header included, but the
	 * destination header is always added.
	 */
	public void initDisplayModel() {
		itemDisplay.clear();

		for (LoadManifestQueryDest currentDst : dstList) {

			// 目的地统计以及其下的货和邮件的柜数以及总重量
			Map<LoadManifestCountType, Integer> countMap = LoadManifestQueryUtil
					.getDetailedContainerCount(currentDst);
			Map<LoadManifestWeightType, Double> weightMap = LoadManifestQueryUtil
					.getWeight(currentDst);

			/* 目的地的行说明行 */
			LoadManifestDisplayModel dstRow = new LoadManifestDisplayModel();
			dstRow.setDescRow(true);
			// The template's {desc}, {containerCount} and {totalWeight} placeholders are replaced
			// one at a time. String.replace swaps every occurrence and leaves the text unchanged
			// when a placeholder is absent. A weight missing from the map prints as "null" through
			// String.valueOf.
			String dstRowDesc = context.getText(R.string.descRow_template)
					.toString();
			dstRowDesc = dstRowDesc.replace("{desc}",
					currentDst.getFlightDestCName());
			dstRowDesc = dstRowDesc.replace(
					"{containerCount}",
					LoadManifestQueryUtil.getContainerCountText(
							context,
							countMap.get(LoadManifestCountType.TotalUlp),
							countMap.get(LoadManifestCountType.TotalUlc),
							countMap.get(LoadManifestCountType.TotalCar)));
			dstRowDesc = dstRowDesc.replace("{totalWeight}", ""
					+ String.valueOf(weightMap
							.get(LoadManifestWeightType.TotalWeight)));
			dstRow.setDesc(dstRowDesc);
			itemDisplay.add(dstRow);

			/* 货物的行说明行 */
			if (currentDst.getCargoList() != null
					&& currentDst.getCargoList().size() > 0) {
				LoadManifestDisplayModel cargoRow = new LoadManifestDisplayModel();
				cargoRow.setDescRow(true);
				// The four leading spaces indent the cargo header under its destination header;
				// the mail and special-cargo headers use the same prefix.
				String cargoRowDesc = "    "
						+ context.getText(R.string.descRow_template).toString();
				cargoRowDesc = cargoRowDesc.replace("{desc}",
						context.getText(R.string.goods));
				cargoRowDesc = cargoRowDesc.replace(
						"{containerCount}",
						LoadManifestQueryUtil
								.getContainerCountText(
										context,
										countMap.get(LoadManifestCountType.CargoUlp),
										countMap.get(LoadManifestCountType.CargoUlc),
										countMap.get(LoadManifestCountType.CargoCar)));
				cargoRowDesc = cargoRowDesc
						.replace("{totalWeight}", ""
								+ String.valueOf(weightMap
										.get(LoadManifestWeightType.CargoWeight)));
				cargoRow.setDesc(cargoRowDesc);
				itemDisplay.add(cargoRow);

				// 货物的A
				List<LoadManifestDisplayModel> cargoModels = getCargoDisplayModels(
						currentDst.getCargoList(), "A");
				itemDisplay.addAll(cargoModels);

				// 货物的B
				cargoModels = getCargoDisplayModels(currentDst.getCargoList(),
						"B");
				itemDisplay.addAll(cargoModels);

				// 货物的C
				cargoModels = getCargoDisplayModels(currentDst.getCargoList(),
						"C");
				itemDisplay.addAll(cargoModels);

				// 货物的OTHER
				cargoModels = getCargoDisplayModels(currentDst.getCargoList(),
						"OTHER");
				itemDisplay.addAll(cargoModels);
			}

			/* 邮件的行说明行 */
			if (currentDst.getMailList() != null
					&& currentDst.getMailList().size() > 0) {
				LoadManifestDisplayModel mailRow = new LoadManifestDisplayModel();
				mailRow.setDescRow(true);
				String mailRowDesc = "    "
						+ context.getText(R.string.descRow_template).toString();
				mailRowDesc = mailRowDesc.replace("{desc}",
						context.getText(R.string.mail));
				mailRowDesc = mailRowDesc.replace(
						"{containerCount}",
						LoadManifestQueryUtil.getContainerCountText(
								context,
								countMap.get(LoadManifestCountType.MailUlp),
								countMap.get(LoadManifestCountType.MailUlc),
								countMap.get(LoadManifestCountType.MailCar)));
				mailRowDesc = mailRowDesc.replace("{totalWeight}", ""
						+ String.valueOf(weightMap
								.get(LoadManifestWeightType.MailWeight)));
				mailRow.setDesc(mailRowDesc);
				itemDisplay.add(mailRow);

				List<LoadManifestDisplayModel> mailModels = getMailDisplayModels(currentDst
						.getMailList());
				itemDisplay.addAll(mailModels);
			}

			if (currentDst.getSpCargoList() != null
					&& currentDst.getSpCargoList().size() > 0) {
				// shl的货物
				LoadManifestDisplayModel spCargoRow = new LoadManifestDisplayModel();
				spCargoRow.setDescRow(true);
				// This header carries only the label; no counts or weight are computed for special
				// cargo.
				spCargoRow.setDesc("    "
						+ context.getText(R.string.sp_cargo).toString());
				itemDisplay.add(spCargoRow);

				List<LoadManifestDisplayModel> spCargoModels = getSpCargoDisplayModels(currentDst
						.getSpCargoList());
				itemDisplay.addAll(spCargoModels);
			}

		}// end for
	}

	/**
	 * 单票特货的display
	 */
	private List<LoadManifestDisplayModel> getSpCargoDisplayModels(
			List<LoadManifestItem> items) {
		// Each input item is changed: its container type is set to SHL before conversion, so the
		// caller's items keep that type. The container column then shows prefix and number joined
		// by a dash, such as 784 and 12345678 giving "784-12345678". The weight column shows
		// pieces and weight, such as 3 and 45.5 giving "3/45.5".
		List<LoadManifestDisplayModel> displayModels = new ArrayList<LoadManifestDisplayModel>();
		for (LoadManifestItem item : items) {
			item.setContainerType("SHL");
			LoadManifestDisplayModel displayModel = item.toDisplay();
			displayModel.setUldNo(item.getAwbPrefix() + "-" + item.getAwbNo());//单票特货，柜号显示awbprefix和awbNo
			displayModel.setWeight(item.getPiece() + "/" + item.getWeight());//重量处显示piece和weight
			displayModels.add(displayModel);
		}

		List<LoadManifestDisplayModel> sortedDisplayModels = new ArrayList<LoadManifestDisplayModel>();

		// All four passes read the same unsorted list. The final null pass collects every model
		// whose grade is not A, B or C.
		sortedDisplayModels.addAll(getSpCargoDisplayModelsByBookGrade("A",
				displayModels));
		sortedDisplayModels.addAll(getSpCargoDisplayModelsByBookGrade("B",
				displayModels));
		sortedDisplayModels.addAll(getSpCargoDisplayModelsByBookGrade("C",
				displayModels));
		sortedDisplayModels.addAll(getSpCargoDisplayModelsByBookGrade(null,
				displayModels));

		return sortedDisplayModels;

	}

	/**
	 * Returns copies of the models whose grade matches bookGrade, or, when bookGrade is null,
	 * copies of those outside A, B and C relabeled OTH. Within a group only the first copy keeps
	 * its label; later copies get an empty grade, so the grade column reads once per group.
	 * Working on clones leaves the originals' grades intact, so every later pass still matches on
	 * the real grade. For example, grades A, B, A, Z, Q give A then "" in the A pass, B in the B
	 * pass, and OTH then "" in the null pass.
	 */
	private List<LoadManifestDisplayModel> getSpCargoDisplayModelsByBookGrade(
			String bookGrade, List<LoadManifestDisplayModel> list) {
		List<LoadManifestDisplayModel> result = new ArrayList<LoadManifestDisplayModel>();
		// This flag is reset on each call, so each grade group gets its own first row.
		boolean isFirst = true;
		for (LoadManifestDisplayModel model : list) {
			LoadManifestDisplayModel clone = null;
			try {
				clone = model.clone();
			} catch (CloneNotSupportedException e) {
			}
			if (bookGrade != null) {
				if (clone.getBookGrade().equals(bookGrade)) {
					result.add(clone);
					if (isFirst) {
						isFirst = false;
					} else {
						clone.setBookGrade("");
					}
				}
			} else {
				if (!clone.getBookGrade().equals("A")
						&& !clone.getBookGrade().equals("B")
						&& !clone.getBookGrade().equals("C")) {
					result.add(clone);
					clone.setBookGrade("OTH");
					if (isFirst) {
						isFirst = false;
					} else {
						clone.setBookGrade("");
					}
				}
			}
		}
		return result;
	}

	/**
	 * Mail rows are converted in list order, with no grade grouping or relabeling.
	 */
	private List<LoadManifestDisplayModel> getMailDisplayModels(
			List<LoadManifestQueryItem> items) {
		List<LoadManifestDisplayModel> displayModels = new ArrayList<LoadManifestDisplayModel>();
		for (LoadManifestQueryItem item : items) {
			displayModels.add(item.toDisplay());
		}
		return displayModels;
	}

	/**
	 * Returns the rows for one grade, with the first row's grade set to the group label ("OTHER"
	 * shows as OTH). The other rows keep whatever grade toDisplay gave them. An empty group
	 * returns an empty list and adds nothing.
	 */
	private List<LoadManifestDisplayModel> getCargoDisplayModels(
			List<LoadManifestQueryItem> items, String bookGrade) {
		List<LoadManifestDisplayModel> displayModels = new ArrayList<LoadManifestDisplayModel>();

		List<LoadManifestQueryItem> filteredItems = LoadManifestQueryUtil
				.getLoadManifestQueryItemByBookGrade(items, bookGrade);
		for (LoadManifestQueryItem item : filteredItems) {
			displayModels.add(item.toDisplay());
		}
		if (displayModels.size() > 0) {
			if (bookGrade.equals("OTHER")) {
				displayModels.get(0).setBookGrade("OTH");
			} else {
				displayModels.get(0).setBookGrade(bookGrade);
			}
		}
		return displayModels;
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
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(int postion, View convertView, ViewGroup parent) {

		ViewHolder vh = null;
		if (convertView == null) {
			vh = new ViewHolder();
			convertView = View.inflate(this.context,
					R.layout.loadmanifest_query_item, null);
			vh.tvContainerCode = (TextView) convertView
					.findViewById(R.id.tvContainerCode);
			vh.tvWeight = (TextView) convertView.findViewById(R.id.tvWeight);
			vh.tvRemark = (TextView) convertView.findViewById(R.id.tvRemark);
			vh.tvGrade = (TextView) convertView.findViewById(R.id.tvGrade);
			vh.tvDesc = (TextView) convertView.findViewById(R.id.tvDesc);
			vh.llLoadManifestItemRow = (LinearLayout) convertView
					.findViewById(R.id.llLoadManifestItemRow);
			vh.llLoadManifestDstRow = (LinearLayout) convertView
					.findViewById(R.id.llLoadManifestDstRow);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}

		LoadManifestDisplayModel displayModel = itemDisplay.get(postion);
		// Only two layouts exist here, so each branch switches both containers; otherwise a
		// recycled view would keep the previous row's visibility. Data rows show the single weight
		// value, which for special cargo holds the pieces/weight text set above.
		if (displayModel.isDescRow()) {
			// 行说明行
			vh.llLoadManifestDstRow.setVisibility(View.VISIBLE);
			vh.llLoadManifestItemRow.setVisibility(View.GONE);
			vh.tvDesc.setText(displayModel.getDesc());
			vh.tvDesc.getPaint().setFakeBoldText(true);
		} else {
			// 数据行
			vh.llLoadManifestDstRow.setVisibility(View.GONE);
			vh.llLoadManifestItemRow.setVisibility(View.VISIBLE);
			vh.tvRemark.setText(displayModel.getRemark());
			vh.tvContainerCode.setText(displayModel.getUldNo());
			vh.tvGrade.setText(displayModel.getBookGrade());
			vh.tvWeight.setText(displayModel.getWeight());
		}

		return convertView;
	}

	private static class ViewHolder {
		public TextView tvRemark;
		public TextView tvDesc;
		public TextView tvWeight;
		public TextView tvContainerCode;
		public TextView tvGrade;
		public LinearLayout llLoadManifestItemRow;
		public LinearLayout llLoadManifestDstRow;
	}
}
