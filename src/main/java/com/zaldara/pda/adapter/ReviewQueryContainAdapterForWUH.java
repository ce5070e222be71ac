/*
 * Binds review rows in the same way as its base adapter, using a different item layout that adds a
 * share-cabin column. It keeps its own context and list, assigned alongside the base class's
 * copies, and every method here reads only these copies. The data rows show container code,
 * weight, grade and share cabin, and the description rows show desc in bold. The row type picks
 * the visible line and a weight-remind flag turns the weight red. Recycled views carry their
 * holder in the tag, so each bind resets visibility, boldness and colour.
 */
package com.zaldara.pda.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextPaint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaldara.pda.R;
import com.zaldara.pda.model.ReviewContainerDisplayModel;

import java.util.List;
import java.util.Locale;

public class ReviewQueryContainAdapterForWUH extends ReviewQueryContainAdapter {

    private Context context;

    /**
     * This list hides the base class's field of the same name; the overridden getters, setters and
     * getView all use this one, and setContainInfos replaces only this copy.
     */
    private List<ReviewContainerDisplayModel> containInfos;

    @Override
    public List<ReviewContainerDisplayModel> getContainInfos() {
        return containInfos;
    }

    @Override
    public void setContainInfos(List<ReviewContainerDisplayModel> containInfos) {
        this.containInfos = containInfos;
    }

    public ReviewQueryContainAdapterForWUH(Context context,
                                           List<ReviewContainerDisplayModel> containInfos) {
        // The base constructor gets the same arguments, so both copies start out pointing at the
        // same list.
        super(context, containInfos);

        this.context = context;
        this.containInfos = containInfos;
    }

    @Override
    public int getCount() {

        return containInfos.size();
    }

    @Override
    public Object getItem(int position) {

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
        if (convertView == null) {
            holder = new ViewHolder();
            // This layout must hold shareCabinTv as well as the base row views, or the holder
            // field stays null and setText on it throws.
            convertView = View.inflate(context, R.layout.review_container_info_item_wuh, null);
            holder.containerCodeTv = (TextView) convertView.findViewById(R.id.containerCodeTv);
            holder.weightTv = (TextView) convertView.findViewById(R.id.weightTv);
            holder.gradeTv = (TextView) convertView.findViewById(R.id.gradeTv);
            holder.descTv = (TextView) convertView.findViewById(R.id.descTv);
            holder.shareCabinTv = (TextView) convertView.findViewById(R.id.shareCabinTv);
            holder.reviewDataRowLL = (LinearLayout) convertView.findViewById(R.id.reviewDataRowLL);
            holder.reviewDescRowLL = (LinearLayout) convertView.findViewById(R.id.reviewDescRowLL);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        String containerCode = containInfos.get(position).getContainerCode();
        // As in the base adapter, a null code becomes empty and any other code is uppercased and
        // trimmed, e.g. " ake12 " becomes "AKE12".
        containerCode = (containerCode == null ? "" : containerCode.toUpperCase(Locale.CHINESE).trim());
        double weight = containInfos.get(position).getWeight();
        String grade = containInfos.get(position).getGrade();
        grade = (grade == null ? "" : grade.toUpperCase(Locale.CHINESE).trim());
        String desc = containInfos.get(position).getDesc();
        // Share cabin is passed through as is, with no null or case handling, unlike code and
        // grade.
        String shareCabinTv = containInfos.get(position).getShareCabin();

        holder.containerCodeTv.setText(containerCode);
        // Two fixed decimals, so a weight of 7 shows as "7.00".
        holder.weightTv.setText(String.format("%.2f", weight));
        holder.gradeTv.setText(grade);
        holder.descTv.setText(desc);
        holder.shareCabinTv.setText(shareCabinTv);

        // FLIGHT_DEST_ROW and DESC_ROW are description rows
        if (containInfos.get(position).getRowType() == ReviewContainerDisplayModel.FLIGHT_DEST_ROW
                ||
                containInfos.get(position).getRowType() == ReviewContainerDisplayModel.DESC_ROW) {
            // Description rows show only the bold desc line and data rows only the data line. Both
            // branches set both layouts because the view may be recycled from the other kind.
            holder.reviewDataRowLL.setVisibility(View.GONE);
            holder.reviewDescRowLL.setVisibility(View.VISIBLE);
            SetFontBold(holder.descTv, true);
        } else {
            holder.reviewDataRowLL.setVisibility(View.VISIBLE);
            holder.reviewDescRowLL.setVisibility(View.GONE);
            SetFontBold(holder.containerCodeTv, false);
            SetFontBold(holder.weightTv, false);
            SetFontBold(holder.gradeTv, false);
        }

        // Colour is set in both branches so that a recycled row does not keep red from an earlier
        // row.
        if (containInfos.get(position).isWeightRemind()) {
            holder.weightTv.setTextColor(Color.RED);
        } else {
            holder.weightTv.setTextColor(Color.BLACK);
        }

        return convertView;
    }

    /**
     * Repeated here because the base class's helper is private; it turns synthetic bold on or off
     * on the view's paint.
     */
    private void SetFontBold(TextView textView, boolean isBold) {
        TextPaint tp = textView.getPaint();
        tp.setFakeBoldText(isBold);
    }

    /**
     * Separate from the base holder, since it adds shareCabinTv; views tagged by this adapter are
     * always cast back to this type.
     */
    private static class ViewHolder {
        public TextView containerCodeTv;
        public TextView weightTv;
        public TextView gradeTv;
        public TextView descTv;
        public TextView shareCabinTv;
        public LinearLayout reviewDataRowLL;
        public LinearLayout reviewDescRowLL;

    }
}
