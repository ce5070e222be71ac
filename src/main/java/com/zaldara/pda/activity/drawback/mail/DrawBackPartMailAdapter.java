/*
 * Fills cargo_off_loaded_add_awb_item rows from a list of DrawBackContainerAwbInfo entries held by
 * reference. For each position, getView reuses or inflates a row, then writes every column. The
 * columns shown depend on whether the entry is a detail row or a total row. Detail rows show the
 * prefixed waybill, pieces and two-decimal weight, plus a mail-type label only when the prefix is
 * "PST". Total rows show the unprefixed number with their piece and weight figures. For both
 * kinds, the last column shows a check mark that follows the select flag.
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

class DrawBackPartMailAdapter extends BaseAdapter {
    /**
     * The pattern gives two fraction digits, for example 7 becomes "7.00" and 0.25 becomes ".25".
     */
    private DecimalFormat decimalFormat = new DecimalFormat("#.00");


    private Context context;
    private List<DrawBackContainerAwbInfo> drawBackContainerAwbInfoList;

    public DrawBackPartMailAdapter(Context context, List<DrawBackContainerAwbInfo> drawBackContainerAwbInfoList) {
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
        ViewHolder holder;
        // The five TextViews are looked up once per inflated row and cached in the tag. Because
        // recycled rows keep their old text, each branch below sets every column it shows.
        if (convertView == null) {
            holder = new ViewHolder();

            convertView = View.inflate(context, R.layout.cargo_off_loaded_add_awb_item, null);
            holder.awbNo = (TextView) convertView.findViewById(R.id.awbNo);
            holder.piece = (TextView) convertView.findViewById(R.id.piece);
            holder.weight = (TextView) convertView.findViewById(R.id.weight);
            holder.etFlightNo = (TextView) convertView.findViewById(R.id.etFlightNo);
            holder.serial = (TextView) convertView.findViewById(R.id.serial);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        DrawBackContainerAwbInfo drawBackContainerAwbInfo = drawBackContainerAwbInfoList.get(position);


        if (!drawBackContainerAwbInfo.isTotalRow()) {
            // The waybill is shown as prefix, dash, number; the same prefix value decides the
            // mail-type column below.
            holder.awbNo.setText(drawBackContainerAwbInfo.getAwbPrefix() + "-" + drawBackContainerAwbInfo.getAwbNo());
            holder.piece.setText(drawBackContainerAwbInfo.getPiece() + "");
            holder.weight.setText(decimalFormat.format(drawBackContainerAwbInfo.getWeight()));

            // Mail type is only shown for mail waybills
            if (drawBackContainerAwbInfo.getAwbPrefix().equalsIgnoreCase("PST")) {
                // For a "PST" waybill, each of the five recognised codes maps to a fixed label,
                // compared case-insensitively. A type that fails the DataCheckUtil check clears
                // the column.
                if (!DataCheckUtil.isNullOrBlank(drawBackContainerAwbInfo.getMailType())) {
                    if (drawBackContainerAwbInfo.getMailType().equalsIgnoreCase("NOR")) {
                        holder.etFlightNo.setText("普件");
                    } else if (drawBackContainerAwbInfo.getMailType().equalsIgnoreCase("URG")) {
                        holder.etFlightNo.setText("快件");
                    } else if (drawBackContainerAwbInfo.getMailType().equalsIgnoreCase("MOR")) {
                        holder.etFlightNo.setText("邮航普件");
                    } else if (drawBackContainerAwbInfo.getMailType().equalsIgnoreCase("MRG")) {
                        holder.etFlightNo.setText("邮航快件");
                    } else if (drawBackContainerAwbInfo.getMailType().equalsIgnoreCase("ECO")) {
                        holder.etFlightNo.setText("经济邮件");
                    }
                } else {
                    holder.etFlightNo.setText("");
                }
            } else {
                // Any other prefix leaves the mail-type column blank so a recycled row does not
                // keep an earlier label.
                holder.etFlightNo.setText("");
            }

        } else {
            // Total row: the number is shown without a prefix or dash, next to the entry's own
            // piece and weight figures.
            holder.awbNo.setText(drawBackContainerAwbInfo.getAwbNo());
            holder.piece.setText(drawBackContainerAwbInfo.getPiece() + "");
            holder.weight.setText(decimalFormat.format(drawBackContainerAwbInfo.getWeight()));

            holder.serial.setText("");
            holder.etFlightNo.setText("");
        }

        // This applies to every row after both branches, so a selected total row also shows the
        // check mark.
        if (drawBackContainerAwbInfo.isSelect()) {
            holder.serial.setText("√");
        } else {
            holder.serial.setText("");
        }
        return convertView;
    }

    private static class ViewHolder {
        public TextView awbNo;
        public TextView piece;
        public TextView weight;
        public TextView etFlightNo;
        public TextView serial;
    }
}
