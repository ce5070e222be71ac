/*
 * Fills draw_back_container_mail_item rows from a list of DrawBackContainerAwbInfo entries, one
 * row per position. This layout has a dedicated mailType column. Detail rows show the prefixed
 * waybill, pieces, two-decimal weight and a Chinese label for one of five mail codes. Total rows
 * show the unprefixed number with their piece and weight figures and blank the other columns. The
 * serial column is hidden when a row is first inflated, though its text still follows the select
 * flag on detail rows.
 */
package com.zaldara.pda.activity.drawback.mail;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zaldara.pda.R;
import com.zaldara.pda.common.DataCheckUtil;
import com.zaldara.pda.model.drawback.DrawBackContainerAwbInfo;

import java.text.DecimalFormat;
import java.util.List;

class DrawBackWholeMailAdapter extends BaseAdapter {
    /**
     * The pattern gives two fraction digits, for example 3.456 becomes "3.46" and 0.5 becomes
     * ".50".
     */
    private DecimalFormat decimalFormat = new DecimalFormat("#.00");


    private Context context;
    private List<DrawBackContainerAwbInfo> drawBackContainerAwbInfoList;

    public DrawBackWholeMailAdapter(Context context, List<DrawBackContainerAwbInfo> drawBackContainerAwbInfoList) {
        this.context = context;
        this.drawBackContainerAwbInfoList = drawBackContainerAwbInfoList;
    }


    @Override
    public int getCount() {
        return drawBackContainerAwbInfoList.size();
    }

    @Override
    public Object getItem(int position) {
        return drawBackContainerAwbInfoList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The entry is fetched before the holder is resolved; an index outside the list throws
        // here, before any view is inflated.
        DrawBackContainerAwbInfo drawBackContainerAwbInfo = drawBackContainerAwbInfoList.get(position);

        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();

            convertView = View.inflate(context, R.layout.draw_back_container_mail_item, null);
            holder.awbNo = (TextView) convertView.findViewById(R.id.awbNo);
            holder.piece = (TextView) convertView.findViewById(R.id.piece);
            holder.weight = (TextView) convertView.findViewById(R.id.weight);
            holder.mailType = (TextView) convertView.findViewById(R.id.mailType);
            holder.serial = (TextView) convertView.findViewById(R.id.serial);
            // The serial view is set to GONE once at inflation. Nothing here makes it visible
            // again, so recycled rows keep it hidden.
            holder.serial.setVisibility(View.GONE);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }


        if (!drawBackContainerAwbInfo.isTotalRow()) {
            holder.awbNo.setText(drawBackContainerAwbInfo.getAwbPrefix() + "-" + drawBackContainerAwbInfo.getAwbNo());
            holder.piece.setText(drawBackContainerAwbInfo.getPiece() + "");
            holder.weight.setText(decimalFormat.format(drawBackContainerAwbInfo.getWeight()));

            // The select mark is written only in this branch; total rows reset it to blank further
            // down.
            if (drawBackContainerAwbInfo.isSelect()) {
                holder.serial.setText("√");
            } else {
                holder.serial.setText("");
            }

            // Five codes are each compared case-insensitively and mapped to their own label. A
            // type that fails the DataCheckUtil check blanks the column so a recycled row loses
            // its old label.
            if (!DataCheckUtil.isNullOrBlank(drawBackContainerAwbInfo.getMailType())) {
                if (drawBackContainerAwbInfo.getMailType().equalsIgnoreCase("NOR")) {
                    holder.mailType.setText("普件");
                } else if (drawBackContainerAwbInfo.getMailType().equalsIgnoreCase("URG")) {
                    holder.mailType.setText("快件");
                } else if (drawBackContainerAwbInfo.getMailType().equalsIgnoreCase("MOR")) {
                    holder.mailType.setText("邮航普件");
                } else if (drawBackContainerAwbInfo.getMailType().equalsIgnoreCase("MRG")) {
                    holder.mailType.setText("邮航快件");
                } else if (drawBackContainerAwbInfo.getMailType().equalsIgnoreCase("ECO")) {
                    holder.mailType.setText("经济邮件");
                }
            } else {
                holder.mailType.setText("");
            }

        } else {
            // Total row: the number goes in unprefixed and its piece and weight are formatted the
            // same way as on detail rows.
            holder.awbNo.setText(drawBackContainerAwbInfo.getAwbNo());
            holder.piece.setText(drawBackContainerAwbInfo.getPiece() + "");
            holder.weight.setText(decimalFormat.format(drawBackContainerAwbInfo.getWeight()));

            // Both columns are cleared because a recycled detail row may still hold a label or
            // check mark.
            holder.mailType.setText("");
            holder.serial.setText("");

        }


        return convertView;
    }

    /**
     * Caches the row's five views so findViewById runs only when a row is inflated.
     */
    private static class ViewHolder {
        public TextView awbNo;
        public TextView piece;
        public TextView weight;
        public TextView mailType;
        public TextView serial;
    }
}
