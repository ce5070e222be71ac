/*
 * Binds a list of DrawBackContainerAwbInfo rows to cargo_off_loaded_add_awb_item views and reuses
 * recycled rows through a ViewHolder. Ordinary rows show prefix-number, pieces, weight and flight.
 * A row flagged isTotalRow shows its awbNo text as is and a blank flight. isSelect puts a tick in
 * the serial column. The list is held by reference, so the owner must call notifyDataSetChanged
 * after changing it.
 */
package com.zaldara.pda.activity.drawback.cargo;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zaldara.pda.R;
import com.zaldara.pda.model.drawback.DrawBackContainerAwbInfo;

import java.text.DecimalFormat;
import java.util.List;

/**
 * 拉货运单列表的适配器
 */
class DrawBackPartAwbAdapter extends BaseAdapter {

    /**
     * Always two decimals with no forced integer digit: 17.0 gives "17.00" and 0.5 gives ".50".
     */
    private DecimalFormat decimalFormat = new DecimalFormat("#.00");

    private Context context;
    /**
     * Held by reference, not copied; count and rows follow the owner's list.
     */
    private List<DrawBackContainerAwbInfo> drawBackContainerAwbInfoList;

    public DrawBackPartAwbAdapter(Context context, List<DrawBackContainerAwbInfo> drawBackContainerAwbInfoList){
        this.context = context;
        this.drawBackContainerAwbInfoList = drawBackContainerAwbInfoList;
    }
    @Override
    public int getCount() {
       return drawBackContainerAwbInfoList.size();
    }

    @Override
    public Object getItem(int i) {
        return drawBackContainerAwbInfoList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position serves as the id, so ids shift when rows are inserted or removed.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        // Inflates only when there is no recycled view; otherwise the cached holder is reused.
        if(view == null) {
            viewHolder = new ViewHolder();
            view = View.inflate(context, R.layout.cargo_off_loaded_add_awb_item, null);
            viewHolder.awbNo = (TextView) view.findViewById(R.id.awbNo);
            viewHolder.piece = (TextView) view.findViewById(R.id.piece);
            viewHolder.weight = (TextView) view.findViewById(R.id.weight);
            viewHolder.etFlightNo = (TextView) view.findViewById(R.id.etFlightNo);
            viewHolder.serial = (TextView) view.findViewById(R.id.serial);
            view.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder) view.getTag();
        }

        DrawBackContainerAwbInfo drawBackContainerAwbInfo = drawBackContainerAwbInfoList.get(i);
        if(!drawBackContainerAwbInfo.isTotalRow()){
            // Prefix and number are joined with a dash, for example 999 and 1234567 give
            // "999-1234567".
            viewHolder.awbNo.setText(drawBackContainerAwbInfo.getAwbPrefix()+"-"+drawBackContainerAwbInfo.getAwbNo());
            viewHolder.piece.setText(""+drawBackContainerAwbInfo.getPiece());
            viewHolder.weight.setText(decimalFormat.format(drawBackContainerAwbInfo.getWeight()));
            viewHolder.etFlightNo.setText(drawBackContainerAwbInfo.getFlightInfo());
        }else{
            // The total row's awbNo already holds the summary label, so it is shown unchanged.
            viewHolder.awbNo.setText(drawBackContainerAwbInfo.getAwbNo());
            viewHolder.piece.setText(""+drawBackContainerAwbInfo.getPiece());
            viewHolder.weight.setText(decimalFormat.format(drawBackContainerAwbInfo.getWeight()));
            viewHolder.etFlightNo.setText("");
        }

        // Both branches set the tick, so a recycled row never keeps a previous row's mark.
        if(drawBackContainerAwbInfo.isSelect()){
            viewHolder.serial.setText("√");
        }else {
            viewHolder.serial.setText("");
        }
        return view;
    }

    private static class ViewHolder {
        public TextView serial;
        public TextView awbNo;
        public TextView piece;
        public TextView weight;
        public TextView etFlightNo;

    }
}
