/*
 * Binds a list of air waybill entries to list rows with three text columns, reusing inflated rows
 * through a holder kept in each row's tag. Rows flagged as total rows show the waybill number on
 * its own, while ordinary rows join prefix and number with a hyphen; piece count and weight are
 * shown the same way for both kinds.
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

class DrawBackWholeAwbAdapter extends BaseAdapter {

    private Context context;
    private List<DrawBackContainerAwbInfo> drawBackContainerAwbInfoList;
    /**
     * The pattern always prints two decimals but no forced leading zero, so 12.5 becomes "12.50"
     * and 0.5 becomes ".50".
     */
    private DecimalFormat decimalFormat = new DecimalFormat("#.00");
    /**
     * Only the list reference is kept, and every count and row lookup reads it, so changes made to
     * that list appear after the adapter is told to refresh.
     */
    public DrawBackWholeAwbAdapter(Context context, List<DrawBackContainerAwbInfo> drawBackContainerAwbInfoList) {
        this.context = context;

        this.drawBackContainerAwbInfoList = drawBackContainerAwbInfoList;
    }

    @Override
    public int getCount() {
        return this.drawBackContainerAwbInfoList.size();
    }

    @Override
    public Object getItem(int position) {
        return this.drawBackContainerAwbInfoList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        DrawBackContainerAwbInfo drawBackContainerAwbInfo = this.drawBackContainerAwbInfoList.get(position);
        ViewHolder viewHolder;
        // A null view means the list has no recycled row to offer, so a row is inflated and its
        // holder is stored as the tag; recycled rows return that holder without repeating
        // findViewById.
        if (view == null) {
            viewHolder = new ViewHolder();
            view = View.inflate(this.context, R.layout.draw_back_container_awb_item, null);
            viewHolder.awbNo = (TextView) view.findViewById(R.id.awbNo);
            viewHolder.piece = (TextView) view.findViewById(R.id.piece);
            viewHolder.weight = (TextView) view.findViewById(R.id.weight);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        // An ordinary row with prefix "781" and number "12345678" shows "781-12345678"; a total
        // row shows whatever getAwbNo holds, without a prefix.
        if (!drawBackContainerAwbInfo.isTotalRow()) {
            viewHolder.awbNo.setText(drawBackContainerAwbInfo.getAwbPrefix()+"-"+drawBackContainerAwbInfo.getAwbNo());
            // Concatenating with "" turns the piece count into text so setText gets a string.
            viewHolder.piece.setText("" + drawBackContainerAwbInfo.getPiece());
            viewHolder.weight.setText(decimalFormat.format(drawBackContainerAwbInfo.getWeight()) );
        } else {
            viewHolder.awbNo.setText(drawBackContainerAwbInfo.getAwbNo());
            viewHolder.piece.setText("" + drawBackContainerAwbInfo.getPiece());
            viewHolder.weight.setText(decimalFormat.format(drawBackContainerAwbInfo.getWeight()));
        }

        return view;
    }

    private static class ViewHolder {
        public TextView awbNo;
        public TextView mailType;
        public TextView piece;
        public TextView weight;
    }
}
