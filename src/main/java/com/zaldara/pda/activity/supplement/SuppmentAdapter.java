/*
 * Feeds rows from a list of maps into a list view: getView reuses row views through a cached
 * holder and binds three text values and the checkbox from each row's map. The list and its maps
 * are read on every draw and never copied, so they are the shared state between caller and
 * adapter.
 */
package com.zaldara.pda.activity.supplement;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.zaldara.pda.R;

import java.util.List;
import java.util.Map;

/**
 * 补打挂牌查询结果列表：每行一个容器（itemContainer、itemPices、itemWeight），
 * 勾选状态保存在行Map的 "isSelected"（"true"/"false"）中。
 */
public class SuppmentAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    /**
     * The caller's own list, not a copy, so edits to it or to its maps show on the next redraw; a
     * null list makes getCount throw.
     */
    private List<Map> list;

    public SuppmentAdapter(Context context, List<Map> list) {
        this.inflater = LayoutInflater.from(context);
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, so ids shift when rows are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder;
        // Inflate and look up the child views only when no recycled view is passed; otherwise the
        // holder cached in the tag is reused.
        if (view == null) {
            view = inflater.inflate(R.layout.supplement_print_list_item, null);
            holder = new ViewHolder();
            holder.checkBox = (CheckBox) view.findViewById(R.id.checkBox);
            holder.itemContainer = (TextView) view.findViewById(R.id.itemContainer);
            holder.itemPices = (TextView) view.findViewById(R.id.itemPices);
            holder.itemWeight = (TextView) view.findViewById(R.id.itemWeight);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        Map map = list.get(position);
        // The map value is an Object, so a missing key shows the text "null", not an empty field.
        holder.itemContainer.setText(String.valueOf(map.get("itemContainer")));
        holder.itemPices.setText(String.valueOf(map.get("itemPices")));
        holder.itemWeight.setText(String.valueOf(map.get("itemWeight")));
        // Only the exact string "true" checks the box; a Boolean or a missing key leaves it
        // unchecked. The box is set on every call because a recycled row still holds the previous
        // row's state.
        holder.checkBox.setChecked("true".equals(map.get("isSelected")));
        return view;
    }

    /**
     * Static, so each cached holder holds no reference to the adapter.
     */
    private static class ViewHolder {
        CheckBox checkBox;
        TextView itemContainer;
        TextView itemPices;
        TextView itemWeight;
    }
}
