/*
 * Feeds a list from a raw list: one inflated row per item, showing the item's text on its radio
 * button, with rows recycled through convertView.
 */
package com.zaldara.pda.activity.haikou.segDialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;

import com.zaldara.pda.R;

import java.util.List;

/**
 * Rows of the flight segment chooser (hk_seg_content): one radio button per segment, labelled with
 * the segment's text.
 */
public class SegAdapter extends BaseAdapter {

	private final LayoutInflater inflater;
	/**
	 * A raw List, so any element type works; getView uses String.valueOf, which shows a null
	 * element as "null".
	 */
	private final List segList;

	public SegAdapter(Context context, List segList) {
		this.inflater = LayoutInflater.from(context);
		this.segList = segList;
	}

	@Override
	public int getCount() {
		// A null list means no rows, so getItem is never called for it.
		return segList == null ? 0 : segList.size();
	}

	@Override
	public Object getItem(int position) {
		return segList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.hk_seg_content_item, parent, false);
		}
		RadioButton rb = (RadioButton) convertView.findViewById(R.id.radioButton1);
		// The text is set on every call because a recycled row still shows its old label.
		rb.setText(String.valueOf(getItem(position)));
		return convertView;
	}
}
