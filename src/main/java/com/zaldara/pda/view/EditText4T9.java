/*
 * An EditText that only adds a preValue field, written through setPreValue; the three constructors
 * forward to EditText so the view can be built from code or from layout XML.
 */
package com.zaldara.pda.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * T9键盘输入框：preValue为获得焦点时的内容（FocusChangeListener4T9设置）
 */
public class EditText4T9 extends EditText {

	private String preValue;

	public EditText4T9(Context context) {
		super(context);
	}

	public EditText4T9(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public EditText4T9(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setPreValue(String preValue) {
		this.preValue = preValue;
	}
}
