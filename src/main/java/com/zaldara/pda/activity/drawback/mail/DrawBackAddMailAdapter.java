/*
 * Binds a list of DrawBackContainerAwbInfo entries to rows of the cargo_off_loaded_add_awb_item
 * layout, one row per list position. An ordinary entry shows its prefixed waybill number, piece
 * count, two-decimal weight and a fixed Chinese label for its mail type. An entry flagged as a
 * total row shows only its container code. The last column shows a check mark that follows each
 * entry's select flag.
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

class DrawBackAddMailAdapter extends BaseAdapter {
    /**
     * The "#.00" pattern always gives two fraction digits and drops a leading zero, so 12.5
     * formats as "12.50" and 0.5 as ".50".
     */
    private DecimalFormat decimalFormat = new DecimalFormat("#.00");


    private Context context;
    /**
     * This is the same list object the caller passed in, not a copy, so getCount and getView read
     * its contents as they stand at each call.
     */
    private List<DrawBackContainerAwbInfo> drawBackContainerAwbInfoList;

    public DrawBackAddMailAdapter(Context context, List<DrawBackContainerAwbInfo> drawBackContainerAwbInfoList) {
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
        // Views are inflated and looked up only for a fresh row. A recycled row reuses the holder
        // stored in its tag, so every field below must be rewritten to clear text left from an
        // earlier position.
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
            // For example, prefix "PST" and number "123" display as "PST-123".
            holder.awbNo.setText(drawBackContainerAwbInfo.getAwbPrefix() + "-" + drawBackContainerAwbInfo.getAwbNo());
            holder.piece.setText(drawBackContainerAwbInfo.getPiece() + "");
            holder.weight.setText(decimalFormat.format(drawBackContainerAwbInfo.getWeight()));

            // The code is matched case-insensitively against five mail-type codes, each mapped to
            // its own label; a type that fails the DataCheckUtil check clears the column.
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
            // Total row: show only the container code
            holder.awbNo.setText(drawBackContainerAwbInfo.getContainerCode());
            holder.piece.setText("");
            holder.weight.setText("");
            holder.serial.setText("");
            holder.etFlightNo.setText("");
        }

        // This runs after both branches, so it decides the check mark for total rows too,
        // replacing the blank set above.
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
