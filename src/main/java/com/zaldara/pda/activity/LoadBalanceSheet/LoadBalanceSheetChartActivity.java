/*
 * Shows one load balance sheet as a chart in a WebView and lets the user confirm it. onCreate
 * loads a local HTML template and schedules the sheet, as JSON, for the page's AndroidCallJs
 * function. The text link opens LoadBalanceSheetTextActivity with the same sheet. The confirm
 * button uploads the sheet and, on success, marks its entry as confirmed in the local BalanceInfo
 * row found by flight number and date.
 */
package com.zaldara.pda.activity.LoadBalanceSheet;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.zaldara.pda.Global;
import com.zaldara.pda.NewCommonActivity;
import com.zaldara.pda.R;
import com.zaldara.pda.activity.LoadBalanceSheet.model.UploadLpsInfoDTO;
import com.zaldara.pda.activity.LoadBalanceSheet.model.UploadLpsInfoDTOs;
import com.zaldara.pda.activity.haikou.model.JBaseRequest;
import com.zaldara.pda.common.DialogUtil;
import com.zaldara.pda.common.JsonUtil;
import com.zaldara.pda.common.network.HandleNet;
import com.zaldara.pda.database.BalanceInfo;
import com.zaldara.pda.database.base.DaoHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.litepal.crud.DataSupport;

public class LoadBalanceSheetChartActivity extends NewCommonActivity {

    private WebView webView;
    /**
     * Sheet from the launching screen: it picks the template, is sent to the page as JSON and is
     * uploaded on confirm.
     */
    UploadLpsInfoDTO uploadLpsInfoDTO;
    /**
     * Used only to find the local BalanceInfo row after a confirm; they are null when the extras
     * lack them.
     */
    String flightNo, flightDate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.load_balance_sheet_chart);
        setMyTitle("装载平衡单详情");

        webView = findViewById(R.id.webView);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            uploadLpsInfoDTO = (UploadLpsInfoDTO) bundle.getSerializable("uploadLpsInfoDTO");
            // 要确认数据, 存入本地库用
            flightNo = bundle.getString("flightNo");
            flightDate = bundle.getString("flightDate");
        }

        if (uploadLpsInfoDTO != null) {
            // With templateFileName X this loads <files dir>/cocctemplate/X.html. With no sheet
            // nothing loads, yet the script call below is still scheduled.
            webView.loadUrl("file:" + LoadBalanceSheetChartActivity.this.getFilesDir() + File.separator + "cocctemplate" + File.separator + uploadLpsInfoDTO.getTemplateFileName() + ".html");
        }

        WebSettings webSetting = webView.getSettings();
        webSetting.setJavaScriptEnabled(true);
        webSetting.setBuiltInZoomControls(true); // 手势缩放
        webSetting.setSupportZoom(true);
        webSetting.setUseWideViewPort(true);
        webSetting.setDisplayZoomControls(false);
        webSetting.setLoadWithOverviewMode(true);
        final String json = JsonUtil.writeAsJsonString(uploadLpsInfoDTO); // 对象转化为json字符串
        webView.setWebChromeClient(new WebChromeClient());

        // The data is pushed after a fixed delay counted from here, not from a page-finished
        // callback, so the template must define AndroidCallJs within that second.
        androidCallJS(json);

        TextView text = findViewById(R.id.text);
        text.setText(Html.fromHtml("<u>文字版</u>"));

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first walks the WebView history and only then falls through to the activity's own
        // back handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * android调用web端函数
     *
     * @param jsonStr
     */
    public void androidCallJS(final String jsonStr) {
        webView.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The JSON is inserted unquoted, so the page gets an object rather than a string.
                // A javascript: URL is URL-decoded before it runs, so each % is sent as %25: a
                // value of 50% goes out as 50%25 and the script sees 50%.
                webView.loadUrl("javascript:AndroidCallJs(" + jsonStr.replace("%", "%25") + ")");
            }
        }, 1000);
    }

    public void btnTextOnClick(View view) {
        // Reuses the incoming Intent, so extras such as flightNo and flightDate go along to the
        // text screen.
        Intent intent = getIntent();
        intent.setClass(this, LoadBalanceSheetTextActivity.class);
        intent.putExtra("uploadLpsInfoDTO", uploadLpsInfoDTO);
        startActivity(intent);
    }

    public void btnBalanceConfirmOnClick(View view) {
        DialogUtil.showSimpleConfirmDialog(this, "该机型的装卸流程包括所列的相关设备，符合公司相关文件规定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                pushAndStartHandle(new HandleNet() {
                    @Override
                    public void request() {
                        // The upload wraps the single shown sheet in a one-element list.
                        UploadLpsInfoDTOs uploadLpsInfoDTOs = new UploadLpsInfoDTOs();
                        List<UploadLpsInfoDTO> uploadLpsInfoDTOList = new ArrayList<>();
                        uploadLpsInfoDTOList.add(uploadLpsInfoDTO);
                        uploadLpsInfoDTOs.setUploadLpsInfoDTO(uploadLpsInfoDTOList);

                        JBaseRequest<UploadLpsInfoDTOs> jb = new JBaseRequest<>();
                        jb.setBusinessData(uploadLpsInfoDTOs);
                        jb.setPageName("LB001");
                        jb.setButtonName("001");

                        post2J(Global.COCC_UPDATE_BALANCE_LIST_INFO_URL, jb, "请稍后...");
                    }

                    @Override
                    public void responseSuccess(int taskCode, JSONObject jo, String codeStr, int failCode, Object tag) {
                        super.responseSuccess(taskCode, jo, codeStr, failCode, tag);

                        // 更新本地数据为状态已确认
                        List<BalanceInfo> balanceInfos = readData(flightNo, flightDate);
                        // The local row is updated only when exactly one row matches the flight.
                        // With zero or several it is left alone, and the success toast still
                        // shows.
                        if (balanceInfos.size() == 1) {
                            BalanceInfo bananceInfo = balanceInfos.get(0);
                            UploadLpsInfoDTOs uploadLpsInfoDTOs = (UploadLpsInfoDTOs) JsonUtil.getFromJsonString(bananceInfo.getDetailJson(), UploadLpsInfoDTOs.class);
                            if (uploadLpsInfoDTOs != null && uploadLpsInfoDTOs.getUploadLpsInfoDTO() != null) {
                                for (int i=0; i<uploadLpsInfoDTOs.getUploadLpsInfoDTO().size(); i++) {
                                    // Every stored sheet with an equal edno is marked Y, and the
                                    // shown sheet's edno must be non-null because equals is called
                                    // on it. The in-memory uploadLpsInfoDTO keeps its own
                                    // isConfirm value.
                                    if (uploadLpsInfoDTO.getEdno().equals(uploadLpsInfoDTOs.getUploadLpsInfoDTO().get(i).getEdno())) {
                                        uploadLpsInfoDTOs.getUploadLpsInfoDTO().get(i).setIsConfirm("Y");
                                    }
                                }
                                bananceInfo.setDetailJson(JsonUtil.writeAsJsonString(uploadLpsInfoDTOs));
                                updateData(bananceInfo);
                            }
                        }

                        showToast("确认成功");
                    }
                });
            }
        }, null);
    }

    /**
     * Writes only the detailjson column of the row with this id through LitePal; a null entity is
     * ignored.
     */
    public void updateData(BalanceInfo balanceInfo) {
        if (balanceInfo != null) {
            ContentValues cv = new ContentValues();
            cv.put("detailjson", balanceInfo.getDetailJson());
            DataSupport.update(BalanceInfo.class, cv, balanceInfo.getId());
        }
    }

    public List<BalanceInfo> readData(String flightNo, String flightDate) {
        DaoHelper<BalanceInfo> daoHelper = new DaoHelper<>();
        // The first element is the where clause and the rest fill its placeholders. Only the
        // columns that updateData and the confirm step need are loaded.
        String[] conditionCol = new String[]{"flightno = ? and flightdate = ?", flightNo, flightDate};
        String[] strCol = new String[]{"id", "flightno", "flightdate", "detailjson"};
        List<BalanceInfo> balanceInfoList = daoHelper.findByConditionsNoPageOrder(strCol, conditionCol, BalanceInfo.class);
        return balanceInfoList;
    }

    @Override
    public void finish() {
        // Each call sends LoadBalanceSheetResult with an empty Intent to the caller, however the
        // screen closes.
        Intent intent = new Intent();
        // 设置结果，并进行传送
        setResult(LoadBalanceSheetActivity.LoadBalanceSheetResult, intent);

        super.finish();
    }
}
