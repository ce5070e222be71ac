/*
 * Shows the waybills on one container passed in through the intent and offloads the whole
 * container. onCreate reads the container and flight info, then queryContainerInfo fetches the
 * waybills. show() fills the display list with them plus a summary row. The button turns the raw
 * waybill list into a DrawBackRequest and opens DrawBackSelectReasonActivity to pick a reason.
 * When that screen reports a finished offload, this screen finishes and passes the same state
 * object back to its own caller.
 */
package com.zaldara.pda.activity.drawback.cargo;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zaldara.pda.Global;
import com.zaldara.pda.NewCommonActivity;
import com.zaldara.pda.R;
import com.zaldara.pda.activity.drawback.common.DrawBackConstantState;
import com.zaldara.pda.activity.drawback.model.DrawBackWholeContainerInfo;
import com.zaldara.pda.common.DataCheckUtil;
import com.zaldara.pda.common.JsonUtil;
import com.zaldara.pda.common.ToastUtils;
import com.zaldara.pda.common.network.HandleNet;
import com.zaldara.pda.model.DrawBackDepartManifest;
import com.zaldara.pda.model.drawback.CargoOffLoadedContainerInfo;
import com.zaldara.pda.model.drawback.DepartManifestSplitEntity;
import com.zaldara.pda.model.drawback.DrawBackContainerAwbInfo;
import com.zaldara.pda.model.drawback.DrawBackRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 整板拉货
 * */
public class CargoWholeDrawBackActivity extends NewCommonActivity{

    /**
     * Extra key under which the caller puts a DrawBackWholeContainerInfo; onCreate reads it back.
     */
    public static final String DRAW_BACK_WHOLE_CONTAINER_KEY = "DRAW_BACK_WHOLE_CONTAINER_KEY";
    private DrawBackWholeAwbAdapter drawBackWholeAwbAdapter;
    /**
     * The adapter keeps this exact instance, so show() clears and refills it in place and never
     * reassigns it. It holds the server waybills followed by one summary row.
     */
    private List<DrawBackContainerAwbInfo> showDrawBackContainerAwbInfoList;
    /**
     * Raw server waybills without the summary row; the submit is built from this list, so the
     * summary row is never sent. It stays null until a query response has been parsed.
     */
    private List<DrawBackContainerAwbInfo> drawBackContainerAwbInfoList;
    /**
     * Container and flight data from the intent; the query sets it to null when the container has
     * no waybills.
     */
    private DrawBackWholeContainerInfo drawBackWholeContainerInfo;

    /**
     * State returned by the reason screen, forwarded to this screen's caller by finish(); it stays
     * null until a result carrying it arrives.
     */
    private DrawBackConstantState drawBackConstantState;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.warehouse_whole_draw_back);
        setMyTitle(R.string.warehouse_off_loaded);

        TextView tvContainerCode = (TextView) findViewById(R.id.containerCode);
        TextView tvFlightInfo = (TextView) findViewById(R.id.flightInfo);
        ListView lvContainers = (ListView) findViewById(R.id.lvContainers);


        // If the extra is absent, the header keeps its layout text and queryContainerInfo stops
        // with a toast.
        drawBackWholeContainerInfo = (DrawBackWholeContainerInfo) getIntent().getExtras().get(DRAW_BACK_WHOLE_CONTAINER_KEY);
        if(drawBackWholeContainerInfo != null) {
            tvContainerCode.setText(drawBackWholeContainerInfo.getContainerCode());
            // Header shows flightNo/flightDate, for example "F/D" for flight F on date D.
            tvFlightInfo.setText(drawBackWholeContainerInfo.getFlightNo() + "/" + drawBackWholeContainerInfo.getFlightDate());
        }

        showDrawBackContainerAwbInfoList = new ArrayList<>();
        // The adapter is given the list by reference, so later changes need only
        // notifyDataSetChanged.
        drawBackWholeAwbAdapter = new DrawBackWholeAwbAdapter(getApplicationContext(), showDrawBackContainerAwbInfoList);

        lvContainers.setAdapter(drawBackWholeAwbAdapter);

        // The query runs as soon as the screen is created, with no user action.
        queryContainerInfo();
    }

    //查询板信息
    private void queryContainerInfo() {
        // Both checks stop before any request is queued.
        if(drawBackWholeContainerInfo == null){
            showToast("数据异常");
            return;
        }
        if(DataCheckUtil.isNullOrBlank(drawBackWholeContainerInfo.getContainerCode())) {
            ToastUtils.showToastMessage(getApplicationContext(), R.string.rule_container_code_not_null);
            return;
        }
        // request() builds and sends the GET; responseSuccess parses the reply into the fields
        // used by the submit button.
        pushAndStartHandle(new HandleNet() {
            @Override
            public void request() {
                Map<String,String> params = new HashMap<>();
                params.put("containerCode", drawBackWholeContainerInfo.getContainerCode());
                // ManifestId is date/flightNo/dep/dest, the same order btnOffLoadedOnclick later
                // expects in each waybill's manifestId; date D, flight F, dep A, dest B gives
                // "D/F/A/B".
                params.put("ManifestId",drawBackWholeContainerInfo.getFlightDate()+"/"+drawBackWholeContainerInfo.getFlightNo()+"/"
                        +drawBackWholeContainerInfo.getFlightDep()+"/"+drawBackWholeContainerInfo.getFlightDest());
                params.put("flightDep",drawBackWholeContainerInfo.getFlightDep());
                CargoWholeDrawBackActivity.this.get(Global.CARGO_DRAW_BACK_QUERY_CONTAINER_URL,params);
            }

            @Override
            public void responseSuccess(int code, JSONObject response, String tag, int pos, Object data) {
                super.responseSuccess(code, response, tag, pos, data);
                // A reply that cannot be parsed comes back as null and is reported as a weak
                // network, leaving earlier data in place.
                CargoOffLoadedContainerInfo tempResponse = (CargoOffLoadedContainerInfo) JsonUtil.getDataObjFromJson(response,CargoOffLoadedContainerInfo.class);
                if(tempResponse==null){
                    CargoWholeDrawBackActivity.this.showToast("网络较差，未查询到相应信息，请重新查询");
                }else{
                    // Kept in a field so the submit button works on exactly what was queried.
                    drawBackContainerAwbInfoList = tempResponse.getDrawBackContainerAwbInfoList();
                    // For an empty list the display is not refreshed, and the list stays empty
                    // rather than null. The button then stops at the no-manifest check before it
                    // reads the nulled container info.
                    if(drawBackContainerAwbInfoList.size()<=0){
                        CargoWholeDrawBackActivity.this.showToast("没有可拉货的运单");
                        drawBackWholeContainerInfo = null;
                    }else{
                        show(drawBackContainerAwbInfoList);
                    }
                }
            }

        });
    }

    /****
     * 显示运单信息
     */
    private void show(List<DrawBackContainerAwbInfo> drawBackContainerAwbInfoList) {
        // The summary counts distinct waybills but sums every line. For example, 999/1234567 twice
        // (3 pieces 10.5, 2 pieces 4.5) plus 999/7654321 (1 piece 2.0) gives "汇总（2）", 6 pieces,
        // 17.0.
        if (drawBackContainerAwbInfoList == null) {
            showToast("没有可拉货的运单");
            return;
        }
        DrawBackContainerAwbInfo drawBackContainerAwbInfo = new DrawBackContainerAwbInfo();
        double awbTotalWeight=0.0;
        int awbTotalPiece=0;
        Map<String, DrawBackContainerAwbInfo> has = new HashMap<>();
        for (DrawBackContainerAwbInfo awbInfo:drawBackContainerAwbInfoList) {
            // Key is prefix and number joined with no separator; only its count is used.
            has.put(awbInfo.getAwbPrefix()+awbInfo.getAwbNo(), awbInfo);
            awbTotalWeight += awbInfo.getWeight();
            awbTotalPiece += awbInfo.getPiece();
        }
        drawBackContainerAwbInfo.setAwbNo("汇总（"+has.size()+"）");
        drawBackContainerAwbInfo.setWeight(awbTotalWeight);
        drawBackContainerAwbInfo.setPiece(awbTotalPiece);
        // Flagged as a total row and appended last, after every real waybill.
        drawBackContainerAwbInfo.setIsTotalRow(true);
        // Clearing and re-adding keeps the adapter's list instance, so it is never replaced.
        showDrawBackContainerAwbInfoList.clear();
        showDrawBackContainerAwbInfoList.addAll(drawBackContainerAwbInfoList);
        showDrawBackContainerAwbInfoList.add(drawBackContainerAwbInfo);
        drawBackWholeAwbAdapter.notifyDataSetChanged();
    }

    //提交拉货按钮事件
    public void btnOffLoadedOnclick(View view) {
        // Null means no query response has been parsed yet.
        if (drawBackContainerAwbInfoList == null) {
            showToast("没有查询到可以拉货的运单，请稍后再试");
            return;
        }

        List<DepartManifestSplitEntity> departManifestSplitEntityArrayList = new ArrayList<>();

        for(DrawBackContainerAwbInfo drawBackContainerAwbInfo:drawBackContainerAwbInfoList) {
            // Waybills with a blank manifestId are skipped without notice and are not part of the
            // request.
            if (!DataCheckUtil.isNullOrBlank(drawBackContainerAwbInfo.getManifestId())) {
                DrawBackDepartManifest manifest = new DrawBackDepartManifest();
                manifest.setAwbPostfix(drawBackContainerAwbInfo.getAwbPostfix());
                manifest.setAwbPrefix(drawBackContainerAwbInfo.getAwbPrefix());
                manifest.setAwbNo(drawBackContainerAwbInfo.getAwbNo());
                manifest.setCargoId(drawBackContainerAwbInfo.getCargoId());
                manifest.setVolume(drawBackContainerAwbInfo.getVolume());
                manifest.setWeight(drawBackContainerAwbInfo.getWeight());
                manifest.setPiece(drawBackContainerAwbInfo.getPiece());
                manifest.setContainerCode(drawBackWholeContainerInfo.getContainerCode());
                manifest.setManifestId(drawBackContainerAwbInfo.getManifestId());
                DepartManifestSplitEntity departManifestSplitEntity = new DepartManifestSplitEntity();
                departManifestSplitEntity.setManifestOff(manifest);
                // The off and original slots hold the same manifest object, so each carries the
                // waybill line's full piece, weight and volume.
                departManifestSplitEntity.setManifestOri(manifest);
                departManifestSplitEntityArrayList.add(departManifestSplitEntity);
            }
        }

        // Reached when no waybill had a manifestId, including when the list is empty.
        if(departManifestSplitEntityArrayList.size()<=0){
            ToastUtils.showToastMessage(getApplicationContext(),"没有对应的舱单信息");
            return;
        }

        DrawBackRequest drawBackRequest = new DrawBackRequest();
        // Flight fields come from the first kept waybill's manifestId split on "/". It must have at
        // least four parts in date/flightNo/dep/dest order. For example, "D/F/A/B" gives date D,
        // flight F, dep A and dest B.
        String[] flightInfo = departManifestSplitEntityArrayList.get(0).getManifestOff().getManifestId().split("/");
        drawBackRequest.setFlightDest(flightInfo[3].trim());
        drawBackRequest.setFlightDate(flightInfo[0].trim());
        drawBackRequest.setFlightNo(flightInfo[1].trim());
        drawBackRequest.setFlightDep(flightInfo[2].trim());
        drawBackRequest.setContainerCode(drawBackWholeContainerInfo.getContainerCode());
        // The reason from the intent is passed on, and the reason screen uses it to pre-check its
        // rows.
        drawBackRequest.setReason(drawBackWholeContainerInfo.getDrawBackReason());
        drawBackRequest.setPDAAllContainerFlag(drawBackWholeContainerInfo.getPDAAllContainerFlag());
        drawBackRequest.setDepartManifestSplitEntityList(departManifestSplitEntityArrayList);

        // The all-container flag comes from the first raw waybill, even if that one was skipped
        // for lacking a manifestId: a blank uldId gives "0", otherwise "1".
        DrawBackContainerAwbInfo drawBackContainerAwbInfo = drawBackContainerAwbInfoList.get(0);
        if(DataCheckUtil.isNullOrBlank(drawBackContainerAwbInfo.getUldId())){
            drawBackRequest.setAllContainerFlag("0");
        }else{
            drawBackRequest.setAllContainerFlag("1");
        }

        startForReason(drawBackRequest);
    }

    // 跳转到选择拉货原因界面
    private void startForReason(DrawBackRequest drawBackRequest) {
        // This reuses this activity's own intent, so the reason screen also receives the original
        // extras. Request code UPDATE_OFF_LOADED_STATE_REQ is matched in onActivityResult.
        Intent intent = getIntent();
        // Button and page names are set on the request just before it is handed to the reason
        // screen.
        drawBackRequest.setButtonName("001");
        drawBackRequest.setPageName("UP002");
        // DrawBackSelectReasonActivity.onCreate reads the request under this key.
        intent.putExtra("cargoOffLoadedExtra", drawBackRequest);
        intent.setClass(this, DrawBackSelectReasonActivity.class);
        startActivityForResult(intent, DrawBackConstantState.UPDATE_OFF_LOADED_STATE_REQ);
    }

    // 选择原因界面返回结果
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // UPDATE_OFF_LOADED_STATE_RSP is the code the reason screen's finish() always sets.
        // isOffLoaded == 1 is set there only after the server accepted the submit.
        if (requestCode == DrawBackConstantState.UPDATE_OFF_LOADED_STATE_REQ && resultCode == DrawBackConstantState.UPDATE_OFF_LOADED_STATE_RSP) {
            Bundle bundle = data.getExtras();
            if (bundle != null) {
                drawBackConstantState = (DrawBackConstantState) bundle.get("cargoOffLoadedState");
                // Any other state leaves this screen open, so the user can submit again.
                if (drawBackConstantState!=null&&drawBackConstantState.isOffLoaded == 1) {//处理完成
                    finish();
                }
            }
        }
    }

    @Override
    public void finish(){
        // Every finish, including back, returns UPDATE_OFF_LOADED_STATE_RSP, so the caller has to
        // check the state extra, which is null if no offload completed.
        Intent intent = new Intent();
        intent.putExtra("cargoOffLoadedState",drawBackConstantState);
        setResult(DrawBackConstantState.UPDATE_OFF_LOADED_STATE_RSP,intent);
        super.finish();
    }
}
