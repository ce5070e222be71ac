/*
 * Lets an operator choose one or more offload reasons by toggling a check image under each of
 * eight reason rows, then builds and posts a cargo offload request for the flight segments handed
 * over by the launching screen. onCreate reads the HandTagData list stored under "key" and the
 * "totalWeight" string, then wires the rows to onClick, which flips each row's image between
 * visible and gone. Those visibilities are the only record of the selection. btnGetWeightOnclick
 * reads them inside a HandleNet request to build a slash-joined reason, turn each segment and its
 * containers into route entries, and post the result. On success the screen returns result code 1
 * and finishes.
 */
package com.zaldara.pda.activity.drawback.flight;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zaldara.pda.Global;
import com.zaldara.pda.NewCommonActivity;
import com.zaldara.pda.PdaApplication;
import com.zaldara.pda.R;
import com.zaldara.pda.common.ApplicationVersionUtils;
import com.zaldara.pda.common.DataCheckUtil;
import com.zaldara.pda.common.DeviceUtil;
import com.zaldara.pda.common.DialogUtil;
import com.zaldara.pda.common.ToastUtils;
import com.zaldara.pda.common.network.HandleNet;
import com.zaldara.pda.model.Container;
import com.zaldara.pda.model.HandTagData;
import com.zaldara.pda.model.User;
import com.zaldara.pda.model.drawback.CargoOffLoadedContainerInfo;
import com.zaldara.pda.model.drawback.CargoOffLoadedRequest;
import com.zaldara.pda.model.drawback.DrawBackRouteInfo;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

public class MachineDropDownGoodsReasonActivity extends NewCommonActivity implements View.OnClickListener {
    private LinearLayout reson_one, reson_two, reson_three, reson_four, reson_five, reson_six, reson_seven, reson_eight;

    private EditText otherResons;

    private ArrayList<HandTagData> classObjectList;
    private Bundle bundleObject;
    /**
     * The user is read from the application object once, when the activity is constructed; its
     * city becomes the departure and its user ID the operator in every request.
     */
    private User user = PdaApplication.pdaApp.user;
    private String offLoadReason = "";
    private String totalWeight = "";
    /**
     * Both are filled in onCreate and copied unchanged into each request this screen posts.
     */
    private String pdaid = "";
    private String appVersion = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_machine_drop_down_goods_reason);
        setMyTitle(R.string.cargo_withdraw_reason);
        otherResons = (EditText) findViewById(R.id.otherResons);

        // The launching intent must carry extras; without them getExtras returns null and the next
        // line throws.
        bundleObject = getIntent().getExtras();
        classObjectList = (ArrayList<HandTagData>) bundleObject.getSerializable("key");
        // This string is later passed to Double.parseDouble, so it must be numeric; a null value
        // or a non-number makes the submit throw.
        totalWeight = bundleObject.getString("totalWeight");

        pdaid = DeviceUtil.getUniqueID(getApplicationContext());
        appVersion = ApplicationVersionUtils.getVersionName(getApplicationContext());

        reson_one = (LinearLayout) findViewById(R.id.reson_one);
        reson_one.setOnClickListener(this);
        reson_two = (LinearLayout) findViewById(R.id.reson_two);
        reson_two.setOnClickListener(this);
        reson_three = (LinearLayout) findViewById(R.id.reson_three);
        reson_three.setOnClickListener(this);
        reson_four = (LinearLayout) findViewById(R.id.reson_four);
        reson_four.setOnClickListener(this);
        reson_five = (LinearLayout) findViewById(R.id.reson_five);
        reson_five.setOnClickListener(this);
        reson_six = (LinearLayout) findViewById(R.id.reson_six);
        reson_six.setOnClickListener(this);
        reson_seven = (LinearLayout) findViewById(R.id.reson_seven);
        reson_seven.setOnClickListener(this);
        reson_eight = (LinearLayout) findViewById(R.id.reson_eight);
        reson_eight.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Each reason row toggles only its own check image; clicks from any other view fall
        // through to the default branch and do nothing.
        switch (v.getId()) {
            case R.id.reson_one:
                View imageOne = findViewById(R.id.otherImage_one);
                setVisibaleOrGone(imageOne);
                break;
            case R.id.reson_two:
                View imageTwo = findViewById(R.id.otherImage_two);
                setVisibaleOrGone(imageTwo);
                break;
            case R.id.reson_three:
                View imageThree = findViewById(R.id.otherImage_three);
                setVisibaleOrGone(imageThree);
                break;
            case R.id.reson_four:
                View imageFour = findViewById(R.id.otherImage_four);
                setVisibaleOrGone(imageFour);
                break;
            case R.id.reson_five:
                View imageFive = findViewById(R.id.otherImage_five);
                setVisibaleOrGone(imageFive);
                break;
            case R.id.reson_six:
                View imageSix = findViewById(R.id.otherImage_six);
                setVisibaleOrGone(imageSix);
                break;
            case R.id.reson_seven:
                View imageSeven = findViewById(R.id.otherImage_seven);
                setVisibaleOrGone(imageSeven);
                break;
            case R.id.reson_eight:
                View imageEight = findViewById(R.id.otherImage_eight);
                setVisibaleOrGone(imageEight);
                break;

            default:
                break;
        }
    }

    /**
     * GONE becomes VISIBLE, and any other state, including INVISIBLE, becomes GONE, so repeated
     * clicks alternate between selected and unselected.
     */
    public void setVisibaleOrGone(View view) {
        if (view.getVisibility() == View.GONE) {
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.GONE);
        }
    }

    public void btnGetWeightOnclick(View view) {
        // The reason and payload are built in request() of the HandleNet passed to
        // pushAndStartHandle, and the reply is handled in responseSuccess.
        pushAndStartHandle(new HandleNet() {
            @Override
            public void request() {
                // rebuild the reason from the current selection on every submit
                offLoadReason = "";
                ImageView imageViewone = (ImageView) findViewById(R.id.otherImage_one);
                ImageView imageViewtwo = (ImageView) findViewById(R.id.otherImage_two);
                ImageView imageViewthree = (ImageView) findViewById(R.id.otherImage_three);
                ImageView imageViewfour = (ImageView) findViewById(R.id.otherImage_four);
                ImageView imageViewfive = (ImageView) findViewById(R.id.otherImage_five);
                ImageView imageViewsix = (ImageView) findViewById(R.id.otherImage_six);
                ImageView imageViewseven = (ImageView) findViewById(R.id.otherImage_seven);
                // Selected reasons are appended in the fixed order of the rows, each with a
                // leading slash; choosing rows two and four gives "/平衡/破损".
                if (imageViewone.getVisibility() == View.VISIBLE) {
                    offLoadReason = offLoadReason + "/无舱位";
                }
                if (imageViewtwo.getVisibility() == View.VISIBLE) {
                    offLoadReason = offLoadReason + "/平衡";
                }
                if (imageViewthree.getVisibility() == View.VISIBLE) {
                    offLoadReason = offLoadReason + "/超载";
                }
                if (imageViewfour.getVisibility() == View.VISIBLE) {
                    offLoadReason = offLoadReason + "/破损";
                }
                if (imageViewfive.getVisibility() == View.VISIBLE) {
                    offLoadReason = offLoadReason + "/漏水";
                }
                if (imageViewsix.getVisibility() == View.VISIBLE) {
                    offLoadReason = offLoadReason + "/航班取消";
                }
                if (imageViewseven.getVisibility() == View.VISIBLE) {
                    offLoadReason = offLoadReason + "/外场捡回";
                }
                // Row eight needs typed text: if it is selected with blank text, an alert is shown
                // and request() returns without posting.
                ImageView imageView = (ImageView) findViewById(R.id.otherImage_eight);
                if (imageView.getVisibility() == View.VISIBLE) {
                    String otherReasonString = otherResons.getText().toString().trim();
                    if (otherReasonString.length() > 0) {
                        offLoadReason = offLoadReason + "/其他:" + otherReasonString;
                    } else {
                        DialogUtil.showSimpleAlertDialog(MachineDropDownGoodsReasonActivity.this, "请填写其它原因", null);
                        return;
                    }
                }
                // With nothing selected the reason is still empty, so only a toast appears and no
                // request is sent.
                if (DataCheckUtil.isNullOrBlank(offLoadReason)) {
                    ToastUtils.showToastMessage(getApplicationContext(), "请选择拉货原因");
                } else {

                    CargoOffLoadedRequest cargoOffLoadedRequest = new CargoOffLoadedRequest();
                    // Flight date and number come from the first entry only, so the list must be
                    // non-empty or get(0) throws.
                    cargoOffLoadedRequest.setFlightDate(classObjectList.get(0).getFlightDate());
                    cargoOffLoadedRequest.setFlightDep(user.getCity());
                    cargoOffLoadedRequest.setFlightNo(classObjectList.get(0).getFlightNo());
                    cargoOffLoadedRequest.setDrawBackTotalWeight(Double.parseDouble(totalWeight));

                    List<DrawBackRouteInfo> cargoOffLoadedRouteList = new ArrayList<DrawBackRouteInfo>();
                    // Each HandTagData becomes one route holding its destination, its container
                    // return count parsed as an int and its segment weight parsed as a double; a
                    // non-numeric value throws NumberFormatException.
                    for (HandTagData handTagData : classObjectList) {
                        List<CargoOffLoadedContainerInfo> cargoOffLoadedContainerInfoList = new ArrayList<CargoOffLoadedContainerInfo>();
                        DrawBackRouteInfo cargoOffLoadedRoute = new DrawBackRouteInfo();
                        cargoOffLoadedRoute.setFlightDest(handTagData.getDestination());
                        cargoOffLoadedRoute.setBackCount(Integer.parseInt(handTagData.getContainerReturnNo()));
                        cargoOffLoadedRoute.setWeight(Double.parseDouble(handTagData.getSegmentWeight()));

                        // Each container becomes an entry with its number as the code, its
                        // priority as the grade, and a flag of "1" when it is whole and "0"
                        // otherwise.
                        for (int j = 0; j < handTagData.getContainerList().size(); j++) {
                            Container containerTemp = handTagData.getContainerList().get(j);
                            CargoOffLoadedContainerInfo cargoOffLoadedContainerInfo = new CargoOffLoadedContainerInfo();
                            cargoOffLoadedContainerInfo.setContainerCode(containerTemp.getContainerNo());
                            cargoOffLoadedContainerInfo.setGrade(containerTemp.getPriority());
                            if (containerTemp.isIswhole()) {
                                cargoOffLoadedContainerInfo.setAllContainerFlag("1");
                            } else {
                                cargoOffLoadedContainerInfo.setAllContainerFlag("0");
                            }
                            cargoOffLoadedContainerInfoList.add(cargoOffLoadedContainerInfo);
                        }
                        cargoOffLoadedRoute.setContainerList(cargoOffLoadedContainerInfoList);
                        cargoOffLoadedRouteList.add(cargoOffLoadedRoute);
                    }

                    cargoOffLoadedRequest.setDrawBackLoadedRouteList(cargoOffLoadedRouteList);
                    cargoOffLoadedRequest.setDrawBackReason(offLoadReason);

                    cargoOffLoadedRequest.setOperID(user.getUserID());


                    // Formatting today as yy-MM-dd and parsing it back gives today's date at
                    // midnight in the default time zone; a ParseException is only printed.
                    SimpleDateFormat sf = new SimpleDateFormat("yy-MM-dd");

                    try {
                        cargoOffLoadedRequest.setOpTime(sf.parse(sf.format(new Date())));
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                    cargoOffLoadedRequest.setPdaid(pdaid);
                    cargoOffLoadedRequest.setVersion(appVersion);
                    // tonce is the submit time in milliseconds since the epoch.
                    long tonce = System.currentTimeMillis();
                    cargoOffLoadedRequest.setTonce(tonce);
                    // These literals equal DRAW_BACK_BTN_001 and DRAW_BACK_PN_001 in
                    // DrawBackConstantState.
                    cargoOffLoadedRequest.setButtonName("001");
                    cargoOffLoadedRequest.setPageName("UP001");
                    // This replaces the date-only value set above, so the request carries the full
                    // current date and time.
                    cargoOffLoadedRequest.setOpTime(new Date());
                    // The call names the outer activity because this code runs inside the
                    // anonymous HandleNet.
                    MachineDropDownGoodsReasonActivity.this.post(Global.CARGO_OFFLOADED_NEW_URL, cargoOffLoadedRequest);
                }
            }

            @Override
            public void responseSuccess(int code, JSONObject response, String tag, int pos, Object data) {
                // The base handling runs first. Result code 1 equals Activity.RESULT_FIRST_USER,
                // and the "result" extra of "200" tells the caller the save succeeded before
                // finish closes the screen.
                super.responseSuccess(code, response, tag, pos, data);
                MachineDropDownGoodsReasonActivity.this.showToast("数据保存成功！");
                Intent intent = new Intent();
                intent.putExtra("result", "200");
                setResult(1, intent);
                finish();
            }
        });
    }
}
