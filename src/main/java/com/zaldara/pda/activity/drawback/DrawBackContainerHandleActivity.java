/*
 * Shows one container's weights and lets the user start a whole-container or a partial drawback.
 * onCreate reads a DrawBackContainerHandleInfo from the extras, fills in the container code and
 * sends a weight query. The reply sets the draw weight, recheck weight and their difference, or
 * disables both buttons when the container is unweighed or already pulled. The two click handlers
 * need both the handle info and a stored weight response. Each builds a Whole or Part info object
 * and starts a cargo or mail child screen for result. onActivityResult closes this screen once a
 * child reports isOffLoaded == 1, and finish always hands the latest state back to the caller.
 */
package com.zaldara.pda.activity.drawback;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zaldara.pda.Global;
import com.zaldara.pda.NewCommonActivity;
import com.zaldara.pda.PdaApplication;
import com.zaldara.pda.R;
import com.zaldara.pda.activity.drawback.cargo.CargoPartContainerInfoActivity;
import com.zaldara.pda.activity.drawback.cargo.CargoWholeDrawBackActivity;
import com.zaldara.pda.activity.drawback.common.DrawBackConstantState;
import com.zaldara.pda.activity.drawback.mail.MailPartDrawBackContainerInfoActivity;
import com.zaldara.pda.activity.drawback.mail.MailWholeDrawBackActivity;
import com.zaldara.pda.activity.drawback.model.DrawBackContainerHandleInfo;
import com.zaldara.pda.activity.drawback.model.DrawBackPartContainerInfo;
import com.zaldara.pda.activity.drawback.model.DrawBackWholeContainerInfo;
import com.zaldara.pda.common.DataCheckUtil;
import com.zaldara.pda.common.DateUtil;
import com.zaldara.pda.common.JsonUtil;
import com.zaldara.pda.common.network.HandleNet;
import com.zaldara.pda.model.drawback.DrawBackWeightResponse;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/*
 *看下现在的货态进行拉货的处理
 */
public class DrawBackContainerHandleActivity extends NewCommonActivity {

    /**
     * Extra key under which the caller must put the DrawBackContainerHandleInfo for this screen.
     */
    public static final String DRAW_BACK_HANDLE_CONTAINER_KEY = "DRAW_BACK_HANDLE_CONTAINER_KEY";
    /**
     * State last reported by a child screen; it stays null until one reports, and finish() returns
     * it either way.
     */
    private DrawBackConstantState drawBackConstantState;

    private EditText etContainerCode;
    private EditText etDrawWeight;
    private EditText etRecheckWeight;
    private EditText etWeightDiff;
    private TextView text;
    private Button btUpLoad;
    private Button addPullIn;

    /**
     * Set only from the launch extras; it stays null without them, and both click handlers check
     * for that first.
     */
    private DrawBackContainerHandleInfo drawBackContainerHandleInfo;
    //重量信息返回类
    private DrawBackWeightResponse drawBackWeightResponse;

    /**
     * The weight query is only sent when extras exist; without them both buttons are disabled at
     * once.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.draw_back_handle_container);
        setMyTitle(R.string.drawback_handle_container);
        //把数据获取到
        etContainerCode = (EditText) findViewById(R.id.etContainerCode);
        etDrawWeight = (EditText) findViewById(R.id.etDrawWeight);
        etRecheckWeight = (EditText) findViewById(R.id.etRecheckWeight);
        etWeightDiff = (EditText) findViewById(R.id.etWeightDiff);
        text = (TextView) findViewById(R.id.text);
        btUpLoad = (Button) findViewById(R.id.btUpLoad);
        addPullIn = (Button) findViewById(R.id.addPullIn);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            drawBackContainerHandleInfo = (DrawBackContainerHandleInfo) bundle.get(DRAW_BACK_HANDLE_CONTAINER_KEY);
            //配置容器号码
            etContainerCode.setText(drawBackContainerHandleInfo.getContainerCode());
            //进行网络请求数据更新

            pushAndStartHandle(new HandleNet() {
                @Override
                public void request() {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("containerCode", getStrFromView(etContainerCode));
                    // With a blank flight number every flight key is still sent, but empty, and
                    // the date becomes 0001-01-01.
                    if (!DataCheckUtil.isNullOrBlank(drawBackContainerHandleInfo.getFlightNo())) {
                        params.put("flightNo", drawBackContainerHandleInfo.getFlightNo());
                        params.put("flightDep", drawBackContainerHandleInfo.getFlightDep());
                        params.put("flightDest", drawBackContainerHandleInfo.getFlightDest());
                        params.put("flightDate", DateUtil.format(drawBackContainerHandleInfo.getFlightDate(), "yyyy-MM-dd"));
                    } else {
                        params.put("flightNo", "");
                        params.put("flightDep", "");
                        params.put("flightDest", "");
                        params.put("flightDate", "0001-01-01");
                    }
                    get(Global.DRAW_BACK_CONTAINER_WEIGHT_URL, params);
                }

                @Override
                public void responseSuccess(int what, JSONObject resp,
                                            String method, int status, Object obj) {
                    super.responseSuccess(what, resp, method, status, obj);
                    // A reply that cannot be parsed leaves drawBackWeightResponse null, so both
                    // click handlers later refuse with a toast.
                    drawBackWeightResponse =
                            (DrawBackWeightResponse) JsonUtil.getDataObjFromJson(resp, DrawBackWeightResponse.class);
                    if (drawBackWeightResponse == null) {
                        showToast("网络状态较差，未查询到相关信息，请稍后再试");
                    } else if (Double.valueOf(drawBackWeightResponse.getDrawBackWeight()) <= 0) {
                        showToast("该容器未称重，不允许拉货");
                        drawBackWeightResponse = null;
                        text.setText("该容器未称重");
                        addPullIn.setEnabled(false);
                        btUpLoad.setEnabled(false);
                    } else {
                        etDrawWeight.setText(drawBackWeightResponse.getDrawBackWeight());
                        // The recheck weight is shown only when positive; otherwise the field
                        // keeps its previous text.
                        if (Double.valueOf(drawBackWeightResponse.getRecheckWeight()) > 0) {
                            etRecheckWeight.setText(drawBackWeightResponse.getRecheckWeight());
                        }
                        // The draw weight is read back from the field that was just filled; an
                        // empty field counts as 0.
                        double drawWeight = getStrFromView(etDrawWeight).isEmpty() ? 0 : getDoubleFromView(etDrawWeight);
                        // A recheck weight counts only when the reply's value is positive; e.g.
                        // draw 120.5 and recheck 118 give a difference of 2.5, while recheck 0
                        // gives 120.5.
                        double recheckWeight = getStrFromView(etRecheckWeight).isEmpty() || Double.valueOf(drawBackWeightResponse.getRecheckWeight()) <= 0 ? 0 : getDoubleFromView(etRecheckWeight);
                        // A positive drawBackFlag marks the container as already pulled, so both
                        // buttons are disabled. The response is still kept.
                        if (drawWeight > 0 && drawBackWeightResponse.getDrawBackFlag() > 0) {
                            text.setText("该容器已称重，已做拉货处理");
                            addPullIn.setEnabled(false);
                            btUpLoad.setEnabled(false);
                        } else if (drawWeight > 0 && drawBackWeightResponse.getDrawBackFlag() <= 0) {
                            text.setText("该容器已称重，未做拉货处理");
                        }
                        // The difference is written for every weighed container, whichever status
                        // text was chosen.
                        setDoubleValue(etWeightDiff, drawWeight - recheckWeight);
                    }
                }
            });

        } else {
            text.setText("该容器未称重");
            addPullIn.setEnabled(false);
            btUpLoad.setEnabled(false);
        }
    }

    /**
     * 进行整拉单处理
     *
     * @param view
     */
    public void btnWholeOnClick(View view) {
        // Checked in order: handle info present, flight number present, since a whole pull needs a
        // manifest, then a stored weight response.
        if (drawBackContainerHandleInfo == null) {
            showToast("数据不正确，无法操作");
        } else if (DataCheckUtil.isNullOrBlank(drawBackContainerHandleInfo.getFlightNo())) {
            showToast("未上舱单，不允许整容器拉货");
        } else if (drawBackWeightResponse == null) {
            showToast("未查询到容器相关信息，不允许拉货");
        } else {
            // The launch intent is reused, so its original extras, including
            // DRAW_BACK_HANDLE_CONTAINER_KEY, travel to the child along with the new one.
            Intent intent = getIntent();
            // The type "cargo" in any letter case opens the cargo screen; every other type opens
            // the mail screen.
            if (drawBackContainerHandleInfo.getDrawBackType().equalsIgnoreCase("cargo")) {
                intent.setClass(this, CargoWholeDrawBackActivity.class);
            } else {
                intent.setClass(this, MailWholeDrawBackActivity.class);
            }
            DrawBackWholeContainerInfo drawBackWholeContainerInfo = new DrawBackWholeContainerInfo();
            drawBackWholeContainerInfo.setFlightNo(drawBackContainerHandleInfo.getFlightNo());
            drawBackWholeContainerInfo.setFlightDate(DateUtil.format(drawBackContainerHandleInfo.getFlightDate(), "yyyy-MM-dd"));
            drawBackWholeContainerInfo.setFlightDest(drawBackContainerHandleInfo.getFlightDest());
            drawBackWholeContainerInfo.setContainerCode(drawBackContainerHandleInfo.getContainerCode());
            drawBackWholeContainerInfo.setDrawBackType(drawBackContainerHandleInfo.getDrawBackType());
            // The departure comes from the logged-in user's city, not from the handle info's
            // flight departure.
            drawBackWholeContainerInfo.setFlightDep(PdaApplication.pdaApp.user.getCity());
            //剩下原因交给具体界面去处理
            drawBackWholeContainerInfo.setDrawBackReason("");
            // The flag "1" marks a whole-container pull; the partial path sends "0".
            drawBackWholeContainerInfo.setPDAAllContainerFlag("1");
            intent.putExtra("DRAW_BACK_WHOLE_CONTAINER_KEY", drawBackWholeContainerInfo);
            // Both launches share request code UPDATE_OFF_LOADED_STATE_REQ, and onActivityResult
            // treats them alike.
            startActivityForResult(intent, DrawBackConstantState.UPDATE_OFF_LOADED_STATE_REQ);
        }
    }

    /**
     * 进行散拉处理,单票加单，处理
     *
     * @param view
     */
    public void btnPartOnClick(View view) {
        // Unlike the whole pull, a partial pull does not require a flight number.
        if (drawBackContainerHandleInfo == null) {
            showToast("数据不正确，无法操作");
        } else if (drawBackWeightResponse == null) {
            showToast("未查询到容器相关信息，不允许拉货");
        } else {
            Intent intent = getIntent();
            if (drawBackContainerHandleInfo.getDrawBackType().equalsIgnoreCase("cargo")) {
                intent.setClass(DrawBackContainerHandleActivity.this, CargoPartContainerInfoActivity.class);
            } else {
                intent.setClass(DrawBackContainerHandleActivity.this, MailPartDrawBackContainerInfoActivity.class);
            }
            DrawBackPartContainerInfo drawBackPartContainerInfo = new DrawBackPartContainerInfo();
            //进行赋值
            drawBackPartContainerInfo.setFlightDate(DateUtil.format(drawBackContainerHandleInfo.getFlightDate(), "yyyy-MM-dd"));
            drawBackPartContainerInfo.setFlightNo(drawBackContainerHandleInfo.getFlightNo());
            drawBackPartContainerInfo.setFlightDep(PdaApplication.pdaApp.user.getCity());
            drawBackPartContainerInfo.setFlightDest(drawBackContainerHandleInfo.getFlightDest());
            drawBackPartContainerInfo.setContainerCode(drawBackContainerHandleInfo.getContainerCode());
            // The draw weight is passed as the text shown in the field, not as a parsed number.
            drawBackPartContainerInfo.setDrawWeight(getStrFromView(etDrawWeight));
            drawBackPartContainerInfo.setPDAAllContainerFlag("0");
            drawBackPartContainerInfo.setFlightDestMap(drawBackContainerHandleInfo.getFlightDestMap());
            drawBackPartContainerInfo.setDrawBackType(drawBackContainerHandleInfo.getDrawBackType());
            intent.putExtra("DRAW_BACK_PART_CONTAINER_KEY", drawBackPartContainerInfo);
            startActivityForResult(intent, DrawBackConstantState.UPDATE_OFF_LOADED_STATE_REQ);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result UPDATE_OFF_LOADED_STATE_RSP for request UPDATE_OFF_LOADED_STATE_REQ is
        // handled; other results leave this screen open.
        if (requestCode == DrawBackConstantState.UPDATE_OFF_LOADED_STATE_REQ && resultCode == DrawBackConstantState.UPDATE_OFF_LOADED_STATE_RSP) {
            Bundle bundle = data.getExtras();
            if (bundle != null) {
                drawBackConstantState = (DrawBackConstantState) bundle.get("cargoOffLoadedState");
                // Any other state is kept without closing, and finish() returns it later.
                if (drawBackConstantState != null && drawBackConstantState.isOffLoaded == 1) {
                    finish();
                }
            }
        }
    }

    //返回的处理事件
    @Override
    public void finish() {
        // Every exit, including back, sets result UPDATE_OFF_LOADED_STATE_RSP carrying
        // cargoOffLoadedState. That state is null if no child reported one. This is the same code
        // and key this screen expects from its children.
        Intent intent = new Intent();
        intent.putExtra("cargoOffLoadedState", drawBackConstantState);
        this.setResult(DrawBackConstantState.UPDATE_OFF_LOADED_STATE_RSP, intent);
        super.finish();
    }
}
