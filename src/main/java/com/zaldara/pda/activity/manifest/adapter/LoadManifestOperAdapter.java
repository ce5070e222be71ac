/*
 * Turns a list of manifest items into the rows of a list view. initDisplayModel groups items by
 * flight destination into dsts, then flattens them into itemDisplay: for each destination, in the
 * order LoadManifestUtil returns, one destination header, then a cargo header with its rows and a
 * mail header with its rows. getView renders each row by its flags, and the total methods read
 * dsts. setItems does not rebuild the rows, so initDisplayModel must run again after the source
 * list changes.
 */
package com.zaldara.pda.activity.manifest.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaldara.pda.R;
import com.zaldara.pda.activity.manifest.utils.LoadManifestUtil;
import com.zaldara.pda.common.DoubleUtil;
import com.zaldara.pda.model.manifest.LoadManifestDest;
import com.zaldara.pda.model.manifest.LoadManifestDisplayModel;
import com.zaldara.pda.model.manifest.LoadManifestDisplayModel.BgColor;
import com.zaldara.pda.model.manifest.LoadManifestItem;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

//装机界面
public class LoadManifestOperAdapter extends BaseAdapter {
    /**
     * getView colours rows and shows checkboxes only for MODE_OPER; under MODE_QUERY it clears
     * colour and hides checkboxes, and under any other value it leaves a recycled view's colour
     * and checkbox as they were.
     */
    public static final int MODE_OPER = 1;
    public static final int MODE_QUERY = 2;
    /**
     * Source list, held by reference to the caller's list, so outside changes to it show up after
     * the next initDisplayModel.
     */
    List<LoadManifestItem> items = new ArrayList<LoadManifestItem>();
    /**
     * Flattened rows in display order; getCount, getItem, getView and getPosition all index into
     * this list.
     */
    List<LoadManifestDisplayModel> itemDisplay = new ArrayList<LoadManifestDisplayModel>();
    /**
     * Destination code to group; a LinkedHashMap keeps first-seen order for the total methods, and
     * a null destination code is kept as its own key.
     */
    Map<String, LoadManifestDest> dsts = new LinkedHashMap<String, LoadManifestDest>();
    private Context context;
    private int mode = -1;
    /**
     * Weights in the cargo and mail headers get exactly two decimals: 1234.5 prints as "1234.50"
     * and 0.5 as ".50", because "#" prints no leading zero.
     */
    private DecimalFormat decimalFormat = new DecimalFormat("#.00");

    /**
     * Builds all rows at once, so items must be non-null and every row's cargo and mail weight
     * must parse as a number.
     */
    public LoadManifestOperAdapter(Context context, List<LoadManifestItem> items, int mode) {
        this.context = context;
        this.items = items;
        this.mode = mode;
        initDisplayModel();
    }

    public List<LoadManifestItem> getItems() {
        return items;
    }

    public void setItems(List<LoadManifestItem> items) {
        this.items = items;
    }

    /**
     * Counts distinct ULD numbers among rows that are not SHL. For example, rows with ULDs A, A
     * and B plus an SHL row C give 2.
     */
    public Integer getContainerCount(List<LoadManifestDisplayModel> dataList) {
        Set<String> containerCodeSet = new HashSet<String>();
        for (LoadManifestDisplayModel item : dataList) {
            if (!item.isSHL()) {
                containerCodeSet.add(item.getUldNo());
            }
        }
        return containerCodeSet.size();
    }

    /**
     * 初始化顯示模型
     */
    public void initDisplayModel() {
        // Both collections are cleared so that repeated calls rebuild the rows from scratch rather
        // than appending to earlier results.
        itemDisplay.clear();
        dsts.clear();
        //目的地分类
        for (LoadManifestItem item : items) {
            // parseManifestId runs on each item before its destination is read for grouping.
            item.parseManifestId();
            String dstCode = item.getFlightDest();
            // All items with the same flight destination go into one group, and the first such
            // item supplies the group's English and Chinese names.
            if (dsts.containsKey(dstCode)) {
                LoadManifestDest dst = dsts.get(dstCode);
                dst.addItem(item);
            } else {
                LoadManifestDest dst = new LoadManifestDest();
                dst.setDstName(item.getFlightDest());
                dst.setDstCName(item.getDestCName());
                dst.addItem(item);
                dsts.put(dstCode, dst);
            }
        }

        // Destination order comes from the utility's sorting, not from the map's insertion order.
        List<LoadManifestDest> l = LoadManifestUtil.getSortedDstList(dsts);
        for (LoadManifestDest dst : l) {
            //目的地行
            LoadManifestDisplayModel dstDescRow = new LoadManifestDisplayModel();
            // Only the first four characters of the Chinese name are shown, so a five-character
            // name loses its last character; a null name would throw here.
            String displayDstName = "";
            if (dst.getDstCName().length() > 4) {
                displayDstName = dst.getDstCName().substring(0, 4);
            } else {
                displayDstName = dst.getDstCName();
            }
            dstDescRow.setDescRow(true);
            // The destination header prints the container count and total weight unformatted,
            // unlike the two-decimal cargo and mail headers.
            dstDescRow.setDesc(displayDstName + "（容器:" + dst.getContainerCount().toString() + ", 总重:" + dst.getTotalWeight().toString() + "）");
            itemDisplay.add(dstDescRow);

            // The totals are reset for each destination, so every cargo and mail header sums only
            // its own group.
            Double cargoWeight = 0.0;
            Double mailWeight = 0.0;
            List<LoadManifestDisplayModel> displayModels = dst.getAllDisplayModels();
            List<LoadManifestDisplayModel> cargoList = new ArrayList<LoadManifestDisplayModel>();
            List<LoadManifestDisplayModel> mailList = new ArrayList<LoadManifestDisplayModel>();
            // A model with both cargo and mail weight above zero yields two clones, one flagged as
            // cargo here and one as mail below. The clones let each copy carry its own flag
            // without changing the shared model. A null or non-numeric weight throws
            // NumberFormatException and aborts the whole rebuild.
            for (LoadManifestDisplayModel displayModel : displayModels) {
                if (Double.parseDouble(displayModel.getCargoWeight()) > 0) {
                    try {
                        LoadManifestDisplayModel m = displayModel.clone();
                        m.setCargo(true);
                        cargoList.add(m);
                        cargoWeight += Double.parseDouble(displayModel.getCargoWeight());
                    } catch (CloneNotSupportedException e) {
                        e.printStackTrace();
                    }
                }
            }
            for (LoadManifestDisplayModel displayModel : displayModels) {
                if (Double.parseDouble(displayModel.getMailWeight()) > 0) {
                    try {
                        LoadManifestDisplayModel m = displayModel.clone();
                        m.setCargo(false);
                        mailList.add(m);
                        mailWeight += Double.parseDouble(displayModel.getMailWeight());
                    } catch (CloneNotSupportedException e) {
                        e.printStackTrace();
                    }
                }
            }
            // Cargo rows are ordered red, then green, then transparent; a row of any other colour
            // is not displayed, but its weight still counts in the header total.
            List<LoadManifestDisplayModel> displayModelsSortByColor = new ArrayList<LoadManifestDisplayModel>();
            for (LoadManifestDisplayModel model : cargoList) {
                if (model.getBgColor() == BgColor.RED)
                    displayModelsSortByColor.add(model);
            }
            for (LoadManifestDisplayModel model : cargoList) {
                // The contains guard compares with the model's equals, so a row equal to one
                // already placed is not added a second time.
                if (model.getBgColor() == BgColor.GREEN)
                    if (!displayModelsSortByColor.contains(model))
                        displayModelsSortByColor.add(model);
            }
            for (LoadManifestDisplayModel model : cargoList) {
                if (model.getBgColor() == BgColor.TRANSPARENT)
                    if (!displayModelsSortByColor.contains(model))
                        displayModelsSortByColor.add(model);
            }
            // A cargo header appears only when at least one cargo row exists, and its container
            // count covers every cargo row, including rows the colour pass left out.
            if (cargoList.size() > 0) {
                LoadManifestDisplayModel cargoDescRow = new LoadManifestDisplayModel();
                cargoDescRow.setCargoWeightDescRow(true);
                cargoDescRow.setDesc("货物(容器:" + getContainerCount(cargoList) + ",总重:" + decimalFormat.format(cargoWeight) + ")");
                itemDisplay.add(cargoDescRow);
                itemDisplay.addAll(displayModelsSortByColor);
            }
            // Mail rows use a different order, green, then red, then transparent, and have no
            // duplicate guard.
            List<LoadManifestDisplayModel> displayModelsSortByColorMail = new ArrayList<LoadManifestDisplayModel>();
            for (LoadManifestDisplayModel model : mailList) {
                if (model.getBgColor() == BgColor.GREEN)
                    displayModelsSortByColorMail.add(model);
            }
            for (LoadManifestDisplayModel model : mailList) {
                if (model.getBgColor() == BgColor.RED)
                    displayModelsSortByColorMail.add(model);
            }
            for (LoadManifestDisplayModel model : mailList) {
                if (model.getBgColor() == BgColor.TRANSPARENT)
                    displayModelsSortByColorMail.add(model);
            }
            if (mailList.size() > 0) {
                LoadManifestDisplayModel mailDescRow = new LoadManifestDisplayModel();
                mailDescRow.setMailWeightDescRow(true);
                mailDescRow.setDesc("邮件(容器:" + getContainerCount(mailList) + ",总重:" + decimalFormat.format(mailWeight) + ")");
                itemDisplay.add(mailDescRow);
                itemDisplay.addAll(displayModelsSortByColorMail);
            }

        }
        // The list view refreshes after every rebuild, including the first one, which runs from
        // the constructor.
        notifyDataSetChanged();
    }

    /**
     * 是否全部选中
     */
    public boolean isAllSelected() {
        // This checks the source items, not the display rows, and returns true for an empty list.
        for (LoadManifestItem item : items) {
            if (!item.isSelect()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns the highest scanSort among the source items, or 0 when the list is empty or no value
     * exceeds 0.
     */
    public int getMaxScanSort() {
        int max = 0;
        for (LoadManifestItem item : items) {
            if (item.getScanSort() > max) {
                max = item.getScanSort();
            }
        }
        return max;
    }

    /**
     * Returns the index of the display row with the highest scanSort. Because the comparison is
     * strict, the first row wins a tie, and 0 is returned when no row exceeds 0. For example,
     * scanSorts 0, 3, 5, 5 give index 2.
     */
    public int getPosition() {
        int max = 0;
        int targetIndex = 0;
        for (int i = 0; i < itemDisplay.size(); i++) {
            if (itemDisplay.get(i).getScanSort() > max) {
                max = itemDisplay.get(i).getScanSort();
                targetIndex = i;
            }
        }
        return targetIndex;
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
        return 0;
    }

    /**
     * The view-holder pattern inflates the layout once and caches the child lookups in the view's
     * tag, so recycled views skip findViewById.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LoadManifestOperAdapter.ViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new LoadManifestOperAdapter.ViewHolder();
            convertView = View.inflate(context, R.layout.loadmanifest_oper_item, null);
            viewHolder.tvContainerCode = (TextView) convertView.findViewById(R.id.tvContainerCode);
            viewHolder.tvWeight = (TextView) convertView.findViewById(R.id.tvWeight);
            viewHolder.tvGrade = (TextView) convertView.findViewById(R.id.tvGrade);
            viewHolder.tvRemark = (TextView) convertView.findViewById(R.id.tvRemark);
            viewHolder.tvDesc = (TextView) convertView.findViewById(R.id.tvDesc);
            viewHolder.llLoadManifestItemRow = (LinearLayout) convertView.findViewById(R.id.llLoadManifestItemRow);
            viewHolder.llLoadManifestDstRow = (LinearLayout) convertView.findViewById(R.id.llLoadManifestDstRow);
            viewHolder.cbSelect = (CheckBox) convertView.findViewById(R.id.item_cb);
            viewHolder.llLoadManifestCargoRow = convertView.findViewById(R.id.llLoadManifestCargoRow);
            viewHolder.llLoadManifestMailRow = convertView.findViewById(R.id.llLoadManifestMailRow);
            viewHolder.cargoDesc = (TextView) convertView.findViewById(R.id.cargoDesc);
            viewHolder.mailDesc = (TextView) convertView.findViewById(R.id.mailDesc);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (LoadManifestOperAdapter.ViewHolder) convertView.getTag();
        }

        LoadManifestDisplayModel displayModel = itemDisplay.get(position);
        // Each branch sets the visibility of all four sections, because a recycled view may still
        // show another row type. The destination header flag is checked first, then the cargo
        // header flag, then the mail header flag.
        if (displayModel.isDescRow()) {
            viewHolder.llLoadManifestDstRow.setVisibility(View.VISIBLE);
            viewHolder.llLoadManifestItemRow.setVisibility(View.GONE);
            viewHolder.llLoadManifestMailRow.setVisibility(View.GONE);
            viewHolder.llLoadManifestCargoRow.setVisibility(View.GONE);
            viewHolder.tvDesc.setText(displayModel.getDesc());
            viewHolder.tvDesc.getPaint().setFakeBoldText(true);
        } else if (displayModel.isCargoWeightDescRow()) {
            viewHolder.llLoadManifestCargoRow.setVisibility(View.VISIBLE);
            viewHolder.llLoadManifestItemRow.setVisibility(View.GONE);
            viewHolder.llLoadManifestDstRow.setVisibility(View.GONE);
            viewHolder.llLoadManifestMailRow.setVisibility(View.GONE);
            viewHolder.cargoDesc.setText(displayModel.getDesc());
            viewHolder.cargoDesc.getPaint().setFakeBoldText(true);

        } else if (displayModel.isMailWeightDescRow()) {
            viewHolder.llLoadManifestDstRow.setVisibility(View.GONE);
            viewHolder.llLoadManifestItemRow.setVisibility(View.GONE);
            viewHolder.llLoadManifestMailRow.setVisibility(View.VISIBLE);
            viewHolder.llLoadManifestCargoRow.setVisibility(View.GONE);
            viewHolder.mailDesc.setText(displayModel.getDesc());
            viewHolder.mailDesc.getPaint().setFakeBoldText(true);
        } else {
            viewHolder.llLoadManifestDstRow.setVisibility(View.GONE);
            viewHolder.llLoadManifestCargoRow.setVisibility(View.GONE);
            viewHolder.llLoadManifestMailRow.setVisibility(View.GONE);
            viewHolder.llLoadManifestItemRow.setVisibility(View.VISIBLE);
            viewHolder.tvRemark.setText(displayModel.getRemark());
            viewHolder.tvContainerCode.setText(displayModel.getUldNo());
            // The weight column follows the cargo flag set on each clone in initDisplayModel, so a
            // model split into cargo and mail rows shows a different weight in each.
            if (displayModel.isCargo()) {
                viewHolder.tvWeight.setText(displayModel.getCargoWeight());
            } else {
                viewHolder.tvWeight.setText(displayModel.getMailWeight());
            }
            viewHolder.tvGrade.setText(displayModel.getBookGrade());
            viewHolder.cbSelect.setChecked(displayModel.isSelect());
            if (mode == MODE_OPER) {
                // In operation mode every colour branch sets a background, the default one
                // transparent, so a recycled row never keeps the previous row's colour.
                switch (displayModel.getBgColor()) {
                    case GREEN:
                        viewHolder.llLoadManifestItemRow.setBackgroundColor(context.getResources().getColor(R.color.green));
                        break;
                    case RED:
                        viewHolder.llLoadManifestItemRow.setBackgroundColor(context.getResources().getColor(R.color.red));
                        break;
                    default:
                        viewHolder.llLoadManifestItemRow.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));
                }
                viewHolder.cbSelect.setVisibility(View.VISIBLE);
            } else if (mode == MODE_QUERY) {
                viewHolder.llLoadManifestItemRow.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));
                viewHolder.cbSelect.setVisibility(View.GONE);
            }
        }
        return convertView;
    }

    /**
     * Returns the total as "containers(found)": two destinations with 3 and 2 containers, of which
     * 1 and 2 were found, give "5(3)".
     */
    public String getTotalContainerCount() {
        int count = 0;
        int foundCount = 0;
        for (String dstCode : dsts.keySet()) {
            count += dsts.get(dstCode).getContainerCount();
            foundCount += dsts.get(dstCode).getFoundContainerCount();
        }
        return count + "(" + foundCount + ")";
    }

    /**
     * Adds each destination's total through DoubleUtil.add, giving 0.0 when there are no
     * destinations.
     */
    public Double getTotalWeight() {
        double weight = 0.0;
        for (String dstCode : dsts.keySet()) {
            weight = DoubleUtil.add(weight, dsts.get(dstCode).getTotalWeight());
        }
        return weight;
    }

    /**
     * Returns the adapter's own map, so changes to it alter what the total methods report.
     */
    public Map<String, LoadManifestDest> getLoadManifestDsts() {
        return dsts;
    }

    /**
     * Caches the child views of one inflated row; it is stored in the row's tag and read back when
     * the row is recycled.
     */
    private static class ViewHolder {
        public TextView tvContainerCode;
        public TextView tvWeight;
        public TextView tvGrade;
        public TextView tvRemark;
        public TextView tvDesc;
        public LinearLayout llLoadManifestItemRow;
        public LinearLayout llLoadManifestDstRow;
        public CheckBox cbSelect;
        public View llLoadManifestCargoRow;
        public View llLoadManifestMailRow;
        public TextView cargoDesc;
        public TextView mailDesc;

    }
}
