/*
 * Lets the user force-release a container whose code arrives in the "forced_to_release_container"
 * extra, along with the page and button names. The user types or scans the code again into a
 * confirmation field. Only if the two codes match, ignoring case, does a HandleNet request post
 * the release. A response tagged with the release URL sets forcedReleaseSuccess. finish() returns
 * that flag with the original code however the screen is closed.
 */
package com.zaldara.pda.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.zaldara.pda.Global;
import com.zaldara.pda.InputLowerToUpper;
import com.zaldara.pda.NewCommonActivity;
import com.zaldara.pda.R;
import com.zaldara.pda.activity.receive.compose.CargoReceiveActivity;
import com.zaldara.pda.common.DataCheckUtil;
import com.zaldara.pda.common.network.HandleNet;
import com.zaldara.pda.model.ContainerRelease;
import com.zaldara.pda.model.scan.ScanEntity;

import org.json.JSONObject;

public class ForcedContainerReleaseActivity extends NewCommonActivity {

    /**
     * Extra key under which finish() reports whether the release succeeded; the caller must read
     * it because the result code never changes.
     */
    public static final String RELEASE_SUCCESS = "RELEASE_SUCCESS";
    private EditText confirmContainer;
	private EditText oriContainer;
	/** 强制释放成功的标志 */
	private boolean forcedReleaseSuccess;
	/**
	 * Both are copied from the launching intent's extras and sent with the release request; they
	 * stay null when the intent has no extras.
	 */
	String pageName;
	String btnName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.forced_release_container);
        setMyTitle("强制释放");
        confirmContainer = (EditText) findViewById(R.id.etContainerCodeConfirm);
        confirmContainer.setTransformationMethod(new InputLowerToUpper());
        oriContainer = (EditText) findViewById(R.id.etContainerCode);
		Bundle bundle=getIntent().getExtras();
		if(bundle!=null){
			// The original code is shown upper-cased; finish() sends this field back under the
			// same extra key.
			String containerCode=(String)bundle.get("forced_to_release_container");
			oriContainer.setText(containerCode.toUpperCase());
			pageName=bundle.getString("page_name");
			String btn_name=bundle.getString("btn_name");
			// A null or blank "btn_name" falls back to "003", so a button name is set whenever
			// extras are present.
			if(!DataCheckUtil.isNullOrBlank(btn_name)){
				btnName=btn_name;
			}else{
				btnName="003";
            }
		}
    }

    @Override
    protected void handleScanEvent(ScanEntity scanEntity) {
        // Value types are compared ignoring case; only a "containerCode" scan changes anything,
        // and it fills the confirmation field, never the original one.
        if (scanEntity.getValueType().equalsIgnoreCase("error")) {
            showToast(R.string.scan_data_err);
        } else if (scanEntity.getValueType().equalsIgnoreCase("containerCode")) {
        	confirmContainer.setText(scanEntity.getContainerCode());
        } else {
            showToast(getString(R.string.scan_str_err));
        }
    }

    /** 强制释放响应事件 */
    public void btnReleaseOnClick(View view) {
        //先验证两次输入的容器号是否一致
        if (getStrFromView(oriContainer).equalsIgnoreCase(getStrFromView(confirmContainer))) {
			// The anonymous HandleNet supplies request(), which builds and posts the body, and
			// responseSuccess(), which records the outcome.
			pushAndStartHandle(new HandleNet() {
				@Override
				public void request() {
					/** 发送的格式 */
					ContainerRelease containerRelease = new ContainerRelease();
					// The confirmation field's text is sent; it equals the original code only when
					// case is ignored, so letter case may differ.
					containerRelease.setContainerCode(confirmContainer.getText()
							.toString());
					containerRelease.setButtonName(btnName);
					containerRelease.setPageName(pageName);
					containerRelease.build(getApplicationContext());
					post(Global.FORCED_TO_RELEASE_CONTAINER_URL, containerRelease);
				}

				@Override
				public void responseSuccess(int what, JSONObject response,
											String requestTAG, int position, Object addData) {
					super.responseSuccess(what, response, requestTAG, position, addData);
					// Only responses whose tag contains the release URL set the flag; any other
					// success leaves it false.
					if (requestTAG.contains(Global.FORCED_TO_RELEASE_CONTAINER_URL)) {
						showToast("强制释放成功");
						forcedReleaseSuccess = true;
					}
				}
			});
        } else {
            showToast("容器号不相同，请检查容器号");
        }
    }

    public void btnBackOnClick(View view) {
        finish();
    }

    /**
     * Back, the back button and any other finish all reach here. The result code is
     * FORCED_TO_RELEASE_CONTAINER_RESULT_CODE for both success and failure, so the caller must read
     * the RELEASE_SUCCESS extra.
     */
    @Override
    public void finish() {
        // The flag is false unless a release succeeded before closing; the original field's text
        // goes back too.
        Intent intent = new Intent();
        intent.putExtra(RELEASE_SUCCESS, forcedReleaseSuccess);
		intent.putExtra("forced_to_release_container",getStrFromView(oriContainer));
        setResult(CargoReceiveActivity.FORCED_TO_RELEASE_CONTAINER_RESULT_CODE, intent);
        super.finish();
    }
}
