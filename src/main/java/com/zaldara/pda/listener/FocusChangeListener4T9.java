/*
 * Focus handler for EditText4T9 fields that shares an input-mode flag with the activity. On focus
 * it moves the cursor to the end, records the current text and sets keyboard mode before calling
 * requestFocus. On blur it calls loseFocus only when the mode is neither SCAN nor BTN.
 */
package com.zaldara.pda.listener;

import android.view.View;

import com.zaldara.pda.NewCommonActivity;
import com.zaldara.pda.view.EditText4T9;

public abstract class FocusChangeListener4T9 implements View.OnFocusChangeListener {
	
	private NewCommonActivity newCommonActivity;

	public FocusChangeListener4T9(NewCommonActivity newCommonActivity) {
		super();
		this.newCommonActivity = newCommonActivity;
	}

	// 失去焦点要做的事情Abs
	public abstract void loseFocus(EditText4T9 et);

	// 获取焦点要做的事情Abs
	public abstract void requestFocus(EditText4T9 et);
	

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// The cast means this listener must be registered only on EditText4T9 views; any other
		// view throws ClassCastException.
		EditText4T9 et = (EditText4T9) v;

		if (hasFocus) {// 获得焦点要做的事情

			et.setSelection(et.length());// 光标置为末尾
			et.setPreValue(et.getText().toString());// 当前内容
			newCommonActivity.pdaInputType = NewCommonActivity.PDA_INPUT_TYPE.KEYBOARD;
			requestFocus(et);
		} else {
			// 扫描或按钮引起的失焦不处理
			if (newCommonActivity.pdaInputType != NewCommonActivity.PDA_INPUT_TYPE.SCAN && newCommonActivity.pdaInputType != NewCommonActivity.PDA_INPUT_TYPE.BTN) {
				loseFocus(et);
			}
		}

	}

}
