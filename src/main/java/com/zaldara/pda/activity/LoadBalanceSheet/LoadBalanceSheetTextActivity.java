/*
 * Shows the text version of a load balance sheet. It loads the HTML template named by
 * contentTemplateFileName from the app's cocctemplate folder, then passes contentStr to the page's
 * AndroidCallJs function as a JavaScript string literal, one second after each page finishes
 * loading.
 */
package com.zaldara.pda.activity.LoadBalanceSheet;

import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zaldara.pda.NewCommonActivity;
import com.zaldara.pda.R;
import com.zaldara.pda.activity.LoadBalanceSheet.model.UploadLpsInfoDTO;

import java.io.File;

import org.json.JSONObject;

public class LoadBalanceSheetTextActivity extends NewCommonActivity {

    private WebView webView;
    UploadLpsInfoDTO data;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.load_balance_sheet_text);
        setMyTitle("装载平衡单详情");

        webView = findViewById(R.id.textWebView);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            data = (UploadLpsInfoDTO) bundle.getSerializable("uploadLpsInfoDTO");
            webView.loadUrl("file:" + LoadBalanceSheetTextActivity.this.getFilesDir() + File.separator + "cocctemplate" + File.separator + data.getContentTemplateFileName() + ".html");
        }

        WebSettings webSetting = webView.getSettings();
        webSetting.setJavaScriptEnabled(true);
        webSetting.setBuiltInZoomControls(true); // 手势缩放
        webSetting.setSupportZoom(true);
        webSetting.setUseWideViewPort(true);
        webSetting.setDisplayZoomControls(false);
        webSetting.setLoadWithOverviewMode(true);
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Runs for every finished page, including pages reached later inside the WebView,
                // so the text is pushed again each time.
                androidCallJS(data.getContentStr());
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void androidCallJS(final String str) {
        final String literal = toJsStringLiteral(str);
        webView.postDelayed(new Runnable() {
            @Override
            public void run() {
                webView.loadUrl("javascript:AndroidCallJs(" + literal + ")");
            }
        }, 1000);
    }

    private static String toJsStringLiteral(String str) {
        return JSONObject.quote(String.valueOf(str)).replace("%", "\\u0025");
    }
}
