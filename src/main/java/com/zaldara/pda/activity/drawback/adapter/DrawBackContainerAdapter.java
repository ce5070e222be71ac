/*
 * Binds a list of offloaded-container records to rows of the cargo_off_loaded_sub layout, showing
 * each record as either a summary title row or a detail row. getView inflates a row only when no
 * recycled view is passed in. It keeps the row's five text views in a ViewHolder stored as the
 * view's tag, so later binds skip the lookups. The adapter holds the caller's list reference, so
 * changes the caller makes to that list show on the next bind.
 */
package com.zaldara.pda.activity.drawback.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zaldara.pda.R;
import com.zaldara.pda.model.drawback.CargoOffLoadedContainerInfo;

import java.util.List;

/**
 * @ 类说明：DrawBackContainerAdapter.java 拉货明细
 */

public class DrawBackContainerAdapter extends BaseAdapter {

    /**
     * 上下文内容
     */
    private Context context;

    /**
     * 卸机货物列表
     */
    private List<CargoOffLoadedContainerInfo> showCargoOffLoadedContainerInfoList;

    /**
     * 构造方法
     *
     * @param context                           上下文内容
     * @param cargoOffLoadedContainerInfoList   卸机货物列表
     */
    public DrawBackContainerAdapter(Context context, List<CargoOffLoadedContainerInfo>
            cargoOffLoadedContainerInfoList) {
        super();
        this.context = context;
        this.showCargoOffLoadedContainerInfoList = cargoOffLoadedContainerInfoList;
    }

    @Override
    public int getCount() {
        return showCargoOffLoadedContainerInfoList.size();
    }

    @Override
    public Object getItem(int i) {
        return showCargoOffLoadedContainerInfoList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        if (view == null) {
            viewHolder = new ViewHolder();
            // Holder fields do not match view ids one to one: grade is bound to the weight view,
            // state to the count view and cargoOffLoadedType to the container-flag view.
            view = View.inflate(context, R.layout.cargo_off_loaded_sub, null);
            viewHolder.flightDest = (TextView) view.findViewById(R.id.flightDest);
            viewHolder.grade = (TextView) view.findViewById(R.id.routeTotalWeight);
            viewHolder.state = (TextView) view.findViewById(R.id.routeTotalNum);
            viewHolder.cargoOffLoadedType = (TextView) view.findViewById(R.id.allContainerFlag);
            viewHolder.containerCode = (TextView) view.findViewById(R.id.containerCode);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        CargoOffLoadedContainerInfo cargoOffLoadedContainerInfo = showCargoOffLoadedContainerInfoList.get(i);
        // Title rows reuse the same cells for totals: the first cell shows the record's container
        // code, and the two label cells get fixed captions.
        if (cargoOffLoadedContainerInfo.isTitleDes()) {
            viewHolder.flightDest.setText(cargoOffLoadedContainerInfo.getContainerCode());
            viewHolder.state.setText(cargoOffLoadedContainerInfo.getTitleCount());
            viewHolder.grade.setText(cargoOffLoadedContainerInfo.getTitleWeight());
            viewHolder.containerCode.setText("拉货总重");
            viewHolder.cargoOffLoadedType.setText("容器数");
        } else {
            // Concatenating with an empty string turns the serial into text before it is set.
            viewHolder.flightDest.setText("" + cargoOffLoadedContainerInfo.getSerial());
            viewHolder.grade.setText(cargoOffLoadedContainerInfo.getGrade());
            viewHolder.containerCode.setText(cargoOffLoadedContainerInfo.getContainerCode());
            // A batch id of -9 clears the container-type cell; otherwise a flag of 1 or 0 selects
            // the whole-container or partial-container text.
            if (cargoOffLoadedContainerInfo.getBatch_id() != -9) {
                if (cargoOffLoadedContainerInfo.getAllContainerFlag().equals("1")) {
                    viewHolder.cargoOffLoadedType.setText("整容器");
                } else if (cargoOffLoadedContainerInfo.getAllContainerFlag().equals("0")) {
                    viewHolder.cargoOffLoadedType.setText("非整容器");
                }
            } else {
                viewHolder.cargoOffLoadedType.setText("");
            }
            // A positive drawback flag shows a check mark; otherwise the same cell shows the
            // partial drawn amount.
            if (cargoOffLoadedContainerInfo.getDrawBackFlag() > 0) {
                viewHolder.state.setText("√");
            } else {
                viewHolder.state.setText(cargoOffLoadedContainerInfo.getPartDrawNum());
            }

        }
        return view;
    }

    private static class ViewHolder {
        public TextView flightDest;
        public TextView grade;
        public TextView state;

        public TextView cargoOffLoadedType;
        public TextView containerCode;
    }

}
