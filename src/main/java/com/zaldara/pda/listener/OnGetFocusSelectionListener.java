package com.zaldara.pda.listener;

import android.view.View;
import android.widget.EditText;

/**
 * 输入框获得焦点时全选其内容，便于直接重新输入
 */
public class OnGetFocusSelectionListener implements View.OnFocusChangeListener {

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (hasFocus && v instanceof EditText) {
			((EditText) v).selectAll();
		}
	}
}
