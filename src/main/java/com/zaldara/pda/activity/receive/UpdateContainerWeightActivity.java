/*
 * Lets an operator replace a container's recorded net weight with a fresh platform-scale reading.
 * onCreate reads the container, scale code and page name from the intent, then queryScaleInfo
 * chains three requests: scale device details, then container info, then a first scale reading.
 * The device details are kept in scaleDeviceResponse and reused by every direct-connection request
 * for reading or zeroing. Confirming posts the old and new weights, writes the new weight into the
 * carried container, zeroes the scale and closes with the container as the result. Back does the
 * same hand-back without posting.
 */
package com.zaldara.pda.activity.receive;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.zaldara.pda.Global;
import com.zaldara.pda.NewCommonActivity;
import com.zaldara.pda.PdaApplication;
import com.zaldara.pda.R;
import com.zaldara.pda.activity.receive.compose.CargoReceiveActivity;
import com.zaldara.pda.common.ApplicationVersionUtils;
import com.zaldara.pda.common.DataCheckUtil;
import com.zaldara.pda.common.DeviceUtil;
import com.zaldara.pda.common.JsonUtil;
import com.zaldara.pda.common.network.HandleNet;
import com.zaldara.pda.model.CargoContainerResponse;
import com.zaldara.pda.model.ScaleDeviceResponse;
import com.zaldara.pda.model.ScaleOptRequest;
import com.zaldara.pda.model.receive.ContainerInfo;
import com.zaldara.pda.model.receive.UpdateContainerNetWeightRequest;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen for correcting a container's net weight. It shows the stored weight, reads a new weight
 * from a platform scale, and posts both weights. It then hands the updated container back to the
 * caller with result code UPDATE_CONTAINER_WEIGHT_RESULT_CODE.
 */
public class UpdateContainerWeightActivity extends NewCommonActivity {

    /**
     * Container received as the "container" extra. After a confirmed update, its first container's
     * net weight is overwritten, and it is always returned to the caller by returnValue.
     */
    private CargoContainerResponse containerCodeCPView;

    /**
     * Scale device code from the "scale" extra. It is sent with every scale lookup, reading and
     * zeroing request.
     */
    private String scalesCode;

    /**
     * It is first filled from the passed container, then replaced by the server's container net
     * weight. Its text is what gets posted as the old weight.
     */
    private EditText etOriWeight;// 原重量

    /**
     * Filled only by a positive scale reading. It is emptied before each reading, after zeroing
     * and after a confirmed update, and confirming is refused while it is blank.
     */
    private EditText etChaWeight;// 实际重量

    /**
     * Read from the "DRAW_BACK_PN_001" extra. It is sent as the page name with the update, and the
     * value "CR001" makes peeringZero take the server tare-zero path.
     */
    private String PAGE_NAME;

    /**
     * Code shown on screen. It is used for the container query and the update request, and it is
     * returned to the caller.
     */
    private String containerCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.update_container_weight);
        setMyTitle(R.string.update_container_title);
        Intent intent = getIntent();
        // Without an intent no field is filled and no request starts.
        if (intent != null) {
            containerCodeCPView = (CargoContainerResponse) intent.getSerializableExtra("container");
            scalesCode = (String) intent.getSerializableExtra("scale");
            PAGE_NAME = (String) intent.getSerializableExtra("DRAW_BACK_PN_001");
            containerCode = (String) intent.getSerializableExtra("containerCode");
            final EditText etContainerCode = (EditText) findViewById(R.id.etContainerCode);
            etOriWeight = (EditText) findViewById(R.id.etOriWeight);
            etChaWeight = (EditText) findViewById(R.id.etChaWeight);

            etContainerCode.setText(containerCode);
            // Temporary value shown until the container query answers and overwrites it.
            etOriWeight.setText(containerCodeCPView.getFirstContainer().getNetWeight());
            queryScaleInfo(scalesCode);
        }
    }

    /**
     * Stays null until the scale device query succeeds. Direct-connection reads and zeroing take
     * the equipment code, IP, port, name and system code from it.
     */
    ScaleDeviceResponse scaleDeviceResponse;

    /**
     * The requests are nested so that each starts only inside the previous one's success callback.
     * The container query therefore runs after the device details are stored, and the automatic
     * reading runs after both lookups succeed.
     */
    private void queryScaleInfo(final String str) {
        pushAndStartHandle(new HandleNet() {
            @Override
            public void request() {
                Map<String, String> params = new HashMap<>();
                params.put("DeviceCode", str);
                get(Global.QUERY_SCALE_DEVICE_URL, params);
            }

            @Override
            public void responseSuccess(int what, JSONObject jsonObject, String tag, int pos, Object data) {
                super.responseSuccess(what, jsonObject, tag, pos, data);
                // Stores the device details before the container query is queued, so later
                // direct-connection handlers can find them.
                scaleDeviceResponse = (ScaleDeviceResponse) JsonUtil.getDataObjFromJson(jsonObject, ScaleDeviceResponse.class);
                //查询容器信息
                pushAndStartHandle(new HandleNet() {
                    @Override
                    public void request() {
                        Map<String, String> params = new HashMap<>();
                        params.put("containerCode", containerCode);
                        get(Global.QUERY_CONTAINER_INFO, params);
                    }

                    @Override
                    public void responseSuccess(int what, JSONObject jsonObject, String tag, int pos, Object data) {
                        super.responseSuccess(what, jsonObject, tag, pos, data);
                        ContainerInfo containerInfo = (ContainerInfo) JsonUtil.getDataObjFromJson(jsonObject, ContainerInfo.class);
                        // When no container info comes back, a toast reports it and no automatic
                        // reading is taken.
                        if (containerInfo == null) {
                            showToast("未查询到容器信息");
                        } else {
                            // Concatenating with "" turns the numeric weight into text. The
                            // server's value replaces the one taken from the intent.
                            etOriWeight.setText(containerInfo.getContainerNetWeight() + "");
                            queryPlatformScale();
                        }

                    }
                });
            }
        });
    }

    /**
     * 确定信息的提交
     *
     * @param view
     */
    public void btnConfirmOnClick(View view) {

        // A blank new-weight field means no accepted reading yet, so nothing is posted and the
        // user is told to weigh first.
        if (DataCheckUtil.isNullOrBlank(getStrFromView(etChaWeight))) {
            showToast("请先取重");
            return;
        }
        pushAndStartHandle(new HandleNet() {

            @Override
            public void request() {
                UpdateContainerNetWeightRequest model = new UpdateContainerNetWeightRequest();
                model.setContainerCode(containerCode);
                // Both weights are read from the fields at request time. The old weight is
                // therefore whatever etOriWeight shows, normally the server's value.
                model.setOldNetWeight(getDoubleFromView(etOriWeight));
                model.setNewNetWeight(getDoubleFromView(etChaWeight));
                model.build(getApplicationContext());
                model.setButtonName("009");
                model.setPageName(PAGE_NAME);
                post(Global.UPDATE_CONTAINER_NET_WEIGHT_URL, model);
            }

            @Override
            public void responseSuccess(int what, JSONObject jsonObject, String tag, int pos, Object data) {
                super.responseSuccess(what, jsonObject, tag, pos, data);
                // Updating the carried container lets the caller see the new weight in the result
                // that returnValue builds.
                containerCodeCPView.getFirstContainer().setNetWeight(getStrFromView(etChaWeight));
                // After success the request is ended in order: the stored weight is shown, the
                // reading is cleared, the scale is zeroed and the screen closes.
                etOriWeight.setText(getStrFromView(etChaWeight));
                showToast("记录信息成功");
                etChaWeight.setText("");
                peeringZero();
                exit();
            }
        });
    }

    /**
     * The result has to be set before finish() for the caller to receive it.
     */
    private void exit() {
        returnValue();
        finish();
    }

    /**
     * 让电子秤清零
     *
     * @param view
     */
    public void btnPeelOnClick(View view) {
        // On a direct connection the zero command goes through scaleOpt with optType "IN" and the
        // stored device details. Otherwise a "SETZERO" request is posted to the server tare
        // endpoint.
        if (isScaleDirectCon()) {
            pushAndStartHandle(new HandleNet() {
                @Override
                public void request() {
                    // When the device lookup has not filled scaleDeviceResponse, only a toast is
                    // shown and no command is sent.
                    if (scaleDeviceResponse == null) {
                        showToast("未查询磅秤信息，请退出该界面在进来");
                    } else {
                        Map<String, String> params = new HashMap<>();
                        params.put("deviceCode", scalesCode);
                        params.put("equCode", scaleDeviceResponse.getEquCode());
                        params.put("equIP", scaleDeviceResponse.getEquIP());
                        params.put("equPort", scaleDeviceResponse.getEquPort() + "");
                        params.put("equName", scaleDeviceResponse.getEquName());
                        params.put("optType", "IN");
                        params.put("sysEquCode", scaleDeviceResponse.getSysEquCode());
                        scaleOpt(params);
                    }
                }

                @Override
                public void responseSuccess(int what, JSONObject jsonObject, String tag, int pos, Object data) {
                    super.responseSuccess(what, jsonObject, tag, pos, data);
                    showToast("磅秤清零成功");
                    // The previous reading no longer matches a zeroed scale, so it is cleared and
                    // must be taken again.
                    etChaWeight.setText("");

                }
            });
        } else {
            pushAndStartHandle(new HandleNet() {
                @Override
                public void request() {
                    ScaleOptRequest device = new ScaleOptRequest();
                    device.setDeviceCode(scalesCode);
                    device.setType("SETZERO");
                    device.build(getApplicationContext());
                    post(Global.TARE_WEIGHT_SET_To_ZERO_URL, device);
                }

                @Override
                public void responseSuccess(int what, JSONObject jsonObject, String tag, int pos, Object data) {
                    super.responseSuccess(what, jsonObject, tag, pos, data);
                    showToast("磅秤清零成功");
                    etChaWeight.setText("");
                }
            });
        }
    }

    /**
     * 得到磅秤上的重量
     *
     * @param view
     */
    public void btnGetWeightOnClick(View view) {
        queryPlatformScale();
    }

    /**
     * The field is cleared first, so a failed or rejected reading leaves it blank and confirming
     * stays blocked. A direct connection reads through scaleOpt with optType "RD"; otherwise the
     * weight comes from the server endpoint.
     */
    public void queryPlatformScale() {
        etChaWeight.setText("");
        if (isScaleDirectCon()) {
            pushAndStartHandle(new HandleNet() {
                @Override
                public void request() {
                    if (scaleDeviceResponse == null) {
                        showToast("未查询到磅秤信息，请退出该界面，在进来");
                    } else {
                        Map<String, String> params = new HashMap<>();
                        params.put("deviceCode", scalesCode);
                        params.put("equCode", scaleDeviceResponse.getEquCode());
                        params.put("equIP", scaleDeviceResponse.getEquIP());
                        params.put("equPort", scaleDeviceResponse.getEquPort() + "");
                        params.put("equName", scaleDeviceResponse.getEquName());
                        params.put("optType", "RD");
                        params.put("sysEquCode", scaleDeviceResponse.getSysEquCode());
                        scaleOpt(params);
                    }
                }

                @Override
                public void responseSuccess(int what, JSONObject jsonObject, String tag, int pos, Object data) {
                    super.responseSuccess(what, jsonObject, tag, pos, data);
                    try {
                        // The weight is taken from data.weight. If either key is missing, the
                        // JSONException is only printed and the field stays blank.
                        double weight = jsonObject.getJSONObject("data").getDouble("weight");
                        // Only positive readings are accepted. For example, 12.5 is shown as
                        // "12.5", while 0.0 or -1.5 leaves the field empty and shows the error
                        // string.
                        if (weight > 0) {
                            etChaWeight.setText(weight + "");
                            showToast(getString(R.string.get_weight_success));
                        } else {
                            showToast(getString(R.string.get_weight_err_data));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        } else {
            pushAndStartHandle(new HandleNet() {

                @Override
                public void request() {
                    Map<String, String> params = new HashMap<>();
                    // This GET uses the key "devicecode" in lower case, unlike the "DeviceCode"
                    // and "deviceCode" keys of the other requests.
                    params.put("devicecode", scalesCode);
                    get(Global.SCALE_GET_WEIGHT_URL, params);
                }

                @Override
                public void responseSuccess(int what, JSONObject jsonObject, String tag, int pos, Object data) {
                    super.responseSuccess(what, jsonObject, tag, pos, data);
                    try {
                        // Same parsing and positive-only rule as the direct-connection branch.
                        double weight = jsonObject.getJSONObject("data").getDouble("weight");
                        if (weight > 0) {
                            etChaWeight.setText(weight + "");
                            showToast(getText(R.string.get_weight_success).toString());
                        } else {
                            showToast(getText(R.string.get_weight_err_data).toString());
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    @Override
    public void onBackPressed() {
        // Back also returns the container, so the caller receives its current state even without a
        // confirmed update.
        returnValue();
        super.onBackPressed();
    }

    /**
     * Packs the container and its code into the result intent under the same keys the screen was
     * opened with.
     */
    private void returnValue() {
        Intent data = new Intent();
        Bundle bd = new Bundle();
        bd.putSerializable("container", containerCodeCPView);
        bd.putSerializable("containerCode", containerCode);
        data.putExtras(bd);
        // Result code UPDATE_CONTAINER_WEIGHT_RESULT_CODE is used both when leaving by back and
        // after a confirmed update.
        setResult(CargoReceiveActivity.UPDATE_CONTAINER_WEIGHT_RESULT_CODE, data);
    }


    /**
     * 磅秤清零
     */
    public void peeringZero() {
        // Runs only after a confirmed update. Page "CR001" always posts a tare-zero request to the
        // server. Other pages send the direct "IN" command when isScaleDirectCon() is true, and
        // otherwise the same server post.
        pushAndStartHandle(new HandleNet() {
            @Override
            public void request() {
                if (PAGE_NAME.equals("CR001")) {
                    // This request is filled field by field: device code, unique device ID, app
                    // version name, current user ID and operation time.
                    ScaleOptRequest device = new ScaleOptRequest();
                    device.setDeviceCode(scalesCode);
                    String pid = DeviceUtil.getUniqueID(getApplicationContext());
                    device.setPdaid(pid);
                    String version = ApplicationVersionUtils.getVersionName(getApplicationContext());
                    device.setVersion(version);
                    device.setOperID(PdaApplication.pdaApp.user.getUserID());
                    device.setOpTime(new Date());
                    // The current time in milliseconds is both set on the request as tonce and
                    // passed to post together with the TareWeightSetToZero title.
                    long tonce = System.currentTimeMillis();
                    device.setTonce(tonce);
                    post(Global.TARE_WEIGHT_SET_To_ZERO_URL, device, getText(R.string.TareWeightSetToZero).toString(), tonce);
                } else {
                    if (isScaleDirectCon()) {
                        Map<String, String> params = new HashMap<>();
                        params.put("deviceCode", scalesCode);
                        params.put("equCode", scaleDeviceResponse.getEquCode());
                        params.put("equIP", scaleDeviceResponse.getEquIP());
                        params.put("equPort", scaleDeviceResponse.getEquPort() + "");
                        params.put("equName", scaleDeviceResponse.getEquName());
                        params.put("optType", "IN");
                        params.put("sysEquCode", scaleDeviceResponse.getSysEquCode());
                        scaleOpt(params);
                    } else {
                        ScaleOptRequest device = new ScaleOptRequest();
                        device.setDeviceCode(scalesCode);
                        String pid = DeviceUtil.getUniqueID(getApplicationContext());
                        device.setPdaid(pid);
                        String version = ApplicationVersionUtils.getVersionName(getApplicationContext());
                        device.setVersion(version);
                        device.setOperID(PdaApplication.pdaApp.user.getUserID());
                        device.setOpTime(new Date());
                        long tonce = System.currentTimeMillis();
                        device.setTonce(tonce);
                        post(Global.TARE_WEIGHT_SET_To_ZERO_URL, device, getText(R.string.TareWeightSetToZero).toString(), tonce);
                    }
                }

            }
        });
    }

    /**
     * Only delegates to Activity.finish(). exit() calls it after returnValue() has set the result.
     */
    @Override
    public void finish() {
        super.finish();
    }
}
