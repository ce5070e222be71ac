/*
 * A text field that, whichever constructor is used, attaches a CarriageAutoCompleteAdater created
 * without a cursor, so suggestions come from the "containercode" column shown in the platform's
 * one-line dropdown row. It also carries a boolean flag that callers set and read; nothing in this
 * class reads it.
 */
package com.zaldara.pda.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AutoCompleteTextView;

import com.zaldara.pda.adapter.AutoCompleteAdapter;
import com.zaldara.pda.adapter.CarriageAutoCompleteAdater;

public class CarriageAutoCompleteTextView extends AutoCompleteTextView {
	/**
	 * Set once in init and never replaced.
	 */
	private AutoCompleteAdapter cursorAdapter;

	//提供手动输入的标志位
	private boolean isCarriage = false;
	
	public CarriageAutoCompleteTextView(Context context) {
		super(context);
		init(context);
	}

	public CarriageAutoCompleteTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public CarriageAutoCompleteTextView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	/**
	 * Called by every constructor after super, so the adapter is in place before the view is used.
	 */
	private void init(Context context) {
		

		cursorAdapter = new CarriageAutoCompleteAdater(context,
				android.R.layout.simple_dropdown_item_1line,
				null, "containercode",
				android.R.id.text1);


		
		this.setAdapter(cursorAdapter);

	}

	/**
	 * 是否手动输入
	 */
	public boolean isCarriage() {
		return isCarriage;
	}

	/**
	 * 设置是否手动输入
	 */
	public void setCarriage(boolean isCarriage) {
		this.isCarriage = isCarriage;
	}

}
