package com.zaldara.pda.common;

import android.app.Activity;

import com.umeng.analytics.MobclickAgent;

/**
 * 所有界面的最底层基类：在界面可见时向友盟统计报告页面的进入与离开
 */
public class UmengActivity extends Activity {

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
