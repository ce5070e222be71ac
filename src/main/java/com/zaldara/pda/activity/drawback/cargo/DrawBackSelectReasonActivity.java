/*
 * Lets the user choose offload reasons for a DrawBackRequest received under "cargoOffLoadedExtra".
 * The eight fixed reasons are shown through DrawBackReasonAdapter and pre-checked from the
 * request's existing reason. The finish button joins the checked reasons into a slash-terminated
 * string, using the etOthers text in place of "其他", and posts the request. On success it builds a
 * state with 1, the container code and the destination, then finishes. finish() always returns
 * UPDATE_OFF_LOADED_STATE_RSP with that state.
 */
package com.zaldara.pda.activity.drawback.cargo;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.zaldara.pda.Global;
import com.zaldara.pda.NewCommonActivity;
import com.zaldara.pda.R;
import com.zaldara.pda.activity.drawback.common.DrawBackConstantState;
import com.zaldara.pda.common.DataCheckUtil;
import com.zaldara.pda.common.ToastUtils;
import com.zaldara.pda.common.network.HandleNet;
import com.zaldara.pda.model.drawback.DrawBackRequest;

import java.util.Set;

import org.json.JSONObject;

/**
 * 拉货理由界面
 */
public class DrawBackSelectReasonActivity extends NewCommonActivity {

    private DrawBackRequest drawBackRequest;
    /**
     * Index 7 must stay "其他": this screen and DrawBackReasonAdapter both refer to position 7.
     */
    private String areas[] = {"无舱位","平衡", "超载","破损","漏水","航班取消","外场捡回","其他"};
    /**
     * Null until a post succeeds, so leaving without submitting returns a null state.
     */
    private DrawBackConstantState drawBackConstantState;
    private DrawBackReasonAdapter adapter;
    private EditText etOthers;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.reason_select);
        setMyTitle("请选择拉货原因");
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            drawBackRequest = (DrawBackRequest) bundle.get("cargoOffLoadedExtra");
        }
        ListView lvReasons = (ListView) findViewById(R.id.lvReasons);

        // The reason from the caller pre-checks the rows through the adapter.
        String oriReason = drawBackRequest.getReason();
        etOthers = (EditText) findViewById(R.id.etOthers);
        adapter = new DrawBackReasonAdapter(this,areas,oriReason,etOthers);
        lvReasons.setAdapter(adapter);
    }

    public void btFinishOnclick(View view) {

        Set<String> reasonsList = adapter.reasonsList;
        if(reasonsList.size()<0){
            ToastUtils.showToastMessage(getApplication(), "你选择拉货原因");
            return;
        }
        // Choosing "其他" requires text in etOthers.
        if(reasonsList.contains(areas[7]) && DataCheckUtil.isNullOrBlank(etOthers.getText().toString())){
            ToastUtils.showToastMessage(getApplication(), "你选择了其他，但是没有输入其他原因");
            return;
        }

        // Every part ends with "/", and the order follows the set's iteration. Checking 超载 and 其他
        // with text "ABC" gives "超载/ABC/" or "ABC/超载/".
        String reasonStr="";
        for (String str:reasonsList) {
            if(str.equals(areas[7])){
                reasonStr = reasonStr +etOthers.getText().toString()+"/";
            }else {
                reasonStr = reasonStr + str + "/";
            }
        }
        // Still empty here only when no reason is checked.
        if(DataCheckUtil.isNullOrBlank(reasonStr)){
            showToast("请选择理由");
            return;
        }



        final String finalReasonStr = reasonStr;
        pushAndStartHandle(new HandleNet() {

            @Override
            public void request() {
                // The reason is set inside request(), so it goes out with the same post.
                drawBackRequest.setReason(finalReasonStr);
                drawBackRequest.build(getApplicationContext());
                DrawBackSelectReasonActivity.this.post(Global.WAREHOUSE_CARGO_DRAW_BACK_URL,drawBackRequest);
            }

            @Override
            public void responseSuccess(int code, JSONObject response, String tag, int pos, Object data) {
                super.responseSuccess(code, response, tag, pos, data);
                // The 1 marks the offload as done, which the caller's onActivityResult checks
                // before closing itself.
                drawBackConstantState = new DrawBackConstantState(1,drawBackRequest.getContainerCode(),drawBackRequest.getFlightDest());
                DrawBackSelectReasonActivity.this.finish();
            }
        });
    }

    @Override
    public void finish(){
        // Back presses also come through here, so the result code is the same whether or not
        // anything was posted; only the state extra tells them apart.
        Intent intent = new Intent();
        intent.putExtra("cargoOffLoadedState",drawBackConstantState);
        setResult(DrawBackConstantState.UPDATE_OFF_LOADED_STATE_RSP,intent);
        super.finish();
    }
}
