/*
 * A debug menu screen that sets its layout and title, then lets each of three buttons open a test
 * screen, passing on the intent this screen was started with.
 */
package com.zaldara.pda.activity.debug;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.zaldara.pda.NewCommonActivity;
import com.zaldara.pda.R;

/**
 * 应用程序调试菜单
 */
public class DebuySelectActivity extends NewCommonActivity {
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.debuy_select);
		// 设置界面显示标题
		setMyTitle(R.string.debug_title);

	}

	/**
	 * 服务器通信功能测试
	 * 
	 * @param view
	 */
	public void btnTimeOnClick(View view) {
		// getIntent returns the same Intent that started this screen, so setClass changes it in
		// place and the target screen receives all of its extras. Any later getIntent call here
		// sees the last class that was set.
		Intent intent = getIntent();
		intent.setClass(this, ServerCommunicationOftenActivity.class);
		this.startActivity(intent);
	}
	/**
	 * 电子秤功能测试
	 * 
	 * @param view
	 */
	public void btnScaleOnClick(View view) {
		Intent intent = getIntent();
		intent.setClass(this, ScaleOptActivity.class);
		this.startActivity(intent);
	}
	

	/**
	 * 二维码打印功能测试
	 * 
	 * @param view
	 */
	public void btnPrintOnClick(View view) {
		Intent intent = getIntent();
		intent.setClass(this, QrCodePrintActivity.class);
		this.startActivity(intent);
	}

}
