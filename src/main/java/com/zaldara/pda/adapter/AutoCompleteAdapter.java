/*
 * Adds no behavior: the constructor passes layout, cursor, column names, view ids and flags
 * unchanged to SimpleCursorAdapter.
 */
package com.zaldara.pda.adapter;

import android.content.Context;
import android.database.Cursor;
import android.widget.SimpleCursorAdapter;

/**
 * 自动补全输入框的游标adapter；子类提供convertToString和runQueryOnBackgroundThread
 */
public class AutoCompleteAdapter extends SimpleCursorAdapter {

	public AutoCompleteAdapter(Context context, int layout, Cursor c, String[] from, int[] to, int flags) {
		super(context, layout, c, from, to, flags);
	}
}
