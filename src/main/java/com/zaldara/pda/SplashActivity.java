/*
 * Launch screen. It starts CheckNetworkService and AflightDownService by class, opens
 * LoginActivity, and finishes itself as soon as it is paused.
 */
package com.zaldara.pda;

import android.content.Intent;
import android.os.Bundle;

import com.zaldara.pda.service.AflightDownService;
import com.zaldara.pda.service.CheckNetworkService;

public class SplashActivity extends CommonActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // 启动检测网络的后台服务
        Intent intent = new Intent(this, CheckNetworkService.class);
        startService(intent);

        // 启动AflightDownService后台服务
        Intent aintent = new Intent(this, AflightDownService.class);
        startService(aintent);

        startIntent();
    }

    /**
     * 跳转到登录activity.
     */
    private void startIntent() {
        final Intent intent = new Intent();
        intent.setClass(SplashActivity.this, LoginActivity.class);
        startActivity(intent);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Finishing on pause drops the splash once LoginActivity covers it, so Back from login
        // does not return here.
        finish();
    }
}
