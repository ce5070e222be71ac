/*
 * A text field that attaches a ContainerAutoCompleteAdater, built without a cursor and showing the
 * "containercode" column, from every constructor. Each constructor then installs InputLowerToUpper
 * as the transformation method. A TransformationMethod changes only the displayed text, so getText
 * still returns the characters as they were typed. Like the carriage field, it keeps a boolean
 * flag that only callers read and write.
 */
package com.zaldara.pda.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AutoCompleteTextView;

import com.zaldara.pda.InputLowerToUpper;
import com.zaldara.pda.adapter.AutoCompleteAdapter;
import com.zaldara.pda.adapter.ContainerAutoCompleteAdater;

public class ContainerAutoCompleteTextView extends AutoCompleteTextView {
	private AutoCompleteAdapter cursorAdapter;

	//提供手动输入的标志位
	private boolean isCarriage = false;
	
	public ContainerAutoCompleteTextView(Context context) {
		super(context);
		init(context);
		//将小写转为大写
		this.setTransformationMethod(new InputLowerToUpper());
	}

	public ContainerAutoCompleteTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
		//将小写转为大写
		this.setTransformationMethod(new InputLowerToUpper());
	}

	public ContainerAutoCompleteTextView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init(context);
		//将小写转为大写
		this.setTransformationMethod(new InputLowerToUpper());
	}

	/**
	 * Runs before the transformation method is set in each constructor; the adapter and the
	 * transformation do not depend on each other.
	 */
	private void init(Context context) {
		

		cursorAdapter = new ContainerAutoCompleteAdater(context,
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
