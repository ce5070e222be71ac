/*
 * Drives the outbound baggage handover screen for one flight. A query by flight number, date and
 * the user's city returns the flight's container data. A barcode scan made while nothing is loaded
 * runs the same kind of query. BaggageInfoAdapter flattens the response into
 * depContainerAndBaggageInfoList, made of header rows and container rows. A container is handed
 * over in one of three ways: scanning its barcode, scanning a virtual container code, or ticking
 * one row and pressing the handover button. Each way marks the row "ACHO", posts the whole flight
 * model, rolls the row back on error and rebuilds the list from the response on success. The
 * simpleDialog flag allows only one confirmation dialog at a time.
 */
package com.zaldara.pda.activity.depart;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zaldara.pda.Global;
import com.zaldara.pda.InputLowerToUpper;
import com.zaldara.pda.NewCommonActivity;
import com.zaldara.pda.PdaApplication;
import com.zaldara.pda.R;
import com.zaldara.pda.activity.depart.model.DepContainerAndBaggageInfo;
import com.zaldara.pda.activity.depart.model.DepDestContainerInfo;
import com.zaldara.pda.activity.depart.model.DepFlightContainerBaggageInfo;
import com.zaldara.pda.activity.depart.model.PdaDepFltContainerQueryParam;
import com.zaldara.pda.activity.feedback.CoccFeedBackActivity;
import com.zaldara.pda.activity.haikou.model.JBaseRequest;
import com.zaldara.pda.common.DataCheckUtil;
import com.zaldara.pda.common.DateUtil;
import com.zaldara.pda.common.DialogUtil;
import com.zaldara.pda.common.JsonUtil;
import com.zaldara.pda.common.network.HandleNet;
import com.zaldara.pda.model.FlightInfo;
import com.zaldara.pda.model.scan.ScanEntity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 出港行李交接
 */
public class DepBaggageActivity extends NewCommonActivity {
    protected EditText etFlightDate;// 航班日期
    protected EditText etFlightNo;// 航班号

    /**
     * Shows the flight's total baggage weight with a "KG" suffix; it is cleared before each
     * reload.
     */
    protected TextView totalWeight;
    /**
     * Lists header and container rows through BaggageInfoAdapter; setting a null adapter empties
     * it while data reloads.
     */
    protected ListView lvWithContain;

    /**
     * 展示行李
     */
    DepFlightContainerBaggageInfo depFlightContainerBaggageInfo;
    /**
     * Flattened rows behind the list view. Only the BaggageInfoAdapter constructor assigns a
     * non-null list; every reload path resets it to null. So null here means no usable flight data
     * is loaded, and all three handover paths check it.
     */
    List<DepContainerAndBaggageInfo> depContainerAndBaggageInfoList;

    /**
     * Binds the flight date, flight number, weight and list views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.baggage_layout);
        setMyTitle("出港行李交接");

        etFlightDate = (EditText) findViewById(R.id.etFlightDate);
        DateUtil.initCurrentDate("yyyy-MM-dd", etFlightDate);

        etFlightNo = (EditText) findViewById(R.id.etFlightNo);
        // A transformation method changes only how the text is displayed, not the text returned by
        // getText(); the flight comparisons below use equalsIgnoreCase.
        etFlightNo.setTransformationMethod(new InputLowerToUpper());
        etFlightNo.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Moves the cursor to the end when the field gains focus, so typed characters
                // append to the existing flight number.
                if (hasFocus) {
                    etFlightNo.setSelection(etFlightNo.length());
                }
            }
        });

        totalWeight = (TextView) findViewById(R.id.totalWeight);
        lvWithContain = (ListView) findViewById(R.id.lvWithContain);
    }

    /**
     * Replaced on every successful load; the error handlers use it to redraw rows after rolling a
     * status back.
     */
    BaggageInfoAdapter baggageInfoAdapter;

    /**
     * Dispatches on the scan's value type: a barcode, a virtual container code, or anything else,
     * which is rejected with a toast.
     */
    @Override
    protected void handleScanEvent(final ScanEntity scanEntity) {
        super.handleScanEvent(scanEntity);

        // The barcode has two roles. With no list loaded, it queries the flight and containers it
        // belongs to. Once a list is loaded, it selects the matching container row for handover.
        if (scanEntity.getValueType().equalsIgnoreCase("COCC_BAR_CODE")) {
            //根据扫描到的条码，查询航班及集装器和行李信息
            if (depContainerAndBaggageInfoList == null) {
                //显示出 集装器信息
                pushAndStartHandle(new HandleNet() {
                    @Override
                    public void request() {
                        PdaDepFltContainerQueryParam flightOperation = new PdaDepFltContainerQueryParam();
                        flightOperation.setBarCode(scanEntity.getOriValue());

                        JBaseRequest<PdaDepFltContainerQueryParam> jBaseRequest = new JBaseRequest<>();
                        jBaseRequest.setBusinessData(flightOperation);

                        post2J(Global.CONTAINER_INFO_LIST_BY_BARCODE_URL, jBaseRequest, "请稍后");
                    }

                    @Override
                    public void responseSuccess(int tag, JSONObject obj, String url, int responseCode, Object data) {
                        super.responseSuccess(tag, obj, url, responseCode, data);
                        // The response body is parsed into the flight model; a null result means
                        // the server sent no flight data.
                        depFlightContainerBaggageInfo = (DepFlightContainerBaggageInfo) JsonUtil.getDataObjFromJson(obj, DepFlightContainerBaggageInfo.class);
                        if (depFlightContainerBaggageInfo == null) {
                            showToast("该航班暂无数据");
                            return;
                        }
                        // Unlike the button query, this path fills the flight number and date
                        // fields from the response, so the later consistency checks compare equal
                        // values.
                        etFlightNo.setText(depFlightContainerBaggageInfo.getFltNr());
                        etFlightDate.setText(depFlightContainerBaggageInfo.getFltDt());

                        totalWeight.setText(depFlightContainerBaggageInfo.getFlBagWeightTol() + "KG");

                        // No destination list, or a total weight of zero, counts as no data.
                        // Example: a FlBagWeightTol of "0" gives Integer.valueOf 0, so a toast is
                        // shown and no adapter is built, which leaves
                        // depContainerAndBaggageInfoList null.
                        if ((depFlightContainerBaggageInfo.getContainerDestInfoList() == null) || Integer.valueOf(depFlightContainerBaggageInfo.getFlBagWeightTol()) == 0) {
                            showToast("该航班暂无数据");
                            return;
                        }

                        baggageInfoAdapter = new BaggageInfoAdapter(depFlightContainerBaggageInfo, getApplicationContext());
                        lvWithContain.setAdapter(baggageInfoAdapter);
                    }
                });
            } else {
                // The loaded data must still match the flight number field, the date field and the
                // user's city, compared ignoring case. This rejects handovers after the fields
                // were edited without requerying.
                if (!(depFlightContainerBaggageInfo.getFltNr().equalsIgnoreCase(getFlightNoFromView(etFlightNo))
                        && depFlightContainerBaggageInfo.getFltDt().equalsIgnoreCase(getStrFromView(etFlightDate))
                        && depFlightContainerBaggageInfo.getDepCd().equalsIgnoreCase(PdaApplication.pdaApp.user.getCity()))) {
                    showToast("当前查询出来的出港信息不是当前输入的航班信息，请重新查询");
                    return;
                }

                boolean isNeedHandle = false;//扫描条码 是否为其中一项
                String tempContainerStatus = "";
                DepContainerAndBaggageInfo tempDepContainerAndBaggageInfo = null;
                // Takes the first row whose trimmed barcode equals the trimmed scanned value,
                // ignoring case; rows with a null or blank barcode are never matched.
                for (DepContainerAndBaggageInfo depContainerAndBaggageInfo : depContainerAndBaggageInfoList) {
                    if (!(depContainerAndBaggageInfo.getBarCode() == null
                            || DataCheckUtil.isNullOrBlank(depContainerAndBaggageInfo.getBarCode().trim())
                            || !(depContainerAndBaggageInfo.getBarCode().trim().equalsIgnoreCase(scanEntity.getOriValue().trim())))) {
                        isNeedHandle = true;
                        tempContainerStatus = depContainerAndBaggageInfo.getContainerStatus();//先记录容器更新前的状态，以便于更新失败时 容器回滚
                        tempDepContainerAndBaggageInfo = depContainerAndBaggageInfo;
                        break;
                    }
                }

                if (!isNeedHandle) {
                    showToast("该容器不在此航班的容器交接列表中,请稍后再试");
                    // When the barcode is not in the list, the query is re-run for the flight in
                    // the fields, so the list reflects the server's current containers.
                    btnQueryOnClick(null);
                    return;
                }

                // "ACHO" is the status this class writes on handover and shows as a tick, so such
                // a row is refused.
                if (tempContainerStatus.equalsIgnoreCase("ACHO")) {
                    showToast(tempDepContainerAndBaggageInfo.getContainerCode() + "已交接过，无需再次交接确认");
                    return;
                }

                // Final copies are needed because the dialog and network callbacks are anonymous
                // classes that capture them.
                final DepContainerAndBaggageInfo finalTempDepContainerAndBaggageInfo = tempDepContainerAndBaggageInfo;
                final String finalTempContainerStatus = tempContainerStatus;

                // Only one confirmation may be pending. The flag is set before the dialog opens
                // and cleared by either of its buttons.
                if (simpleDialog) {
                    showToast("请先完成当前操作，在继续扫描");
                    return;
                }

                simpleDialog = true;
                DialogUtil.showSimpleConfirmDialog(this, "确认交接", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface arg0, int arg1) {
                        simpleDialog = false;
                        // The row is changed in memory before posting. The adapter built the list
                        // with addAll, so these row objects are the same objects held inside
                        // depFlightContainerBaggageInfo. The whole model posted below therefore
                        // carries the new status.
                        finalTempDepContainerAndBaggageInfo.setContainerStatus("ACHO");
                        finalTempDepContainerAndBaggageInfo.setHandoverMode("扫描交接");

                        pushAndStartHandle(new HandleNet() {
                            @Override
                            public void request() {
                                JBaseRequest<DepFlightContainerBaggageInfo> jBaseRequest = new JBaseRequest<>();
                                jBaseRequest.setBusinessData(depFlightContainerBaggageInfo);

                                // All three handover paths send the same button and page names
                                // with the update.
                                jBaseRequest.setButtonName("001");
                                jBaseRequest.setPageName("DP002");

                                post2J(Global.UPDATE_DEP_CONTAINER_INFO_URL, jBaseRequest, "请稍后");
                            }

                            @Override
                            public void responseError(int tag, JSONObject obj, String url, int responseCode, Object data) {
                                // Restores the status recorded before the change and clears the
                                // handover mode, so the row shows as not handed over again.
                                super.responseError(tag, obj, url, responseCode, data);
                                finalTempDepContainerAndBaggageInfo.setContainerStatus(finalTempContainerStatus);
                                finalTempDepContainerAndBaggageInfo.setHandoverMode("");
                                baggageInfoAdapter.notifyDataSetChanged();
                            }

                            @Override
                            public void responseSuccess(int tag, JSONObject obj, String url, int responseCode, Object data) {
                                // Success discards all local state and rebuilds it from the update
                                // response, which is expected to carry the refreshed flight data.
                                // Without that data the screen stays empty and the user is asked
                                // to query again.
                                super.responseSuccess(tag, obj, url, responseCode, data);
                                showToast("成功交接" + finalTempDepContainerAndBaggageInfo.getContainerCode());
                                lvWithContain.getSelectedItemPosition();
                                depFlightContainerBaggageInfo = null;
                                depContainerAndBaggageInfoList = null;
                                lvWithContain.setAdapter(null);
                                totalWeight.setText("");

                                depFlightContainerBaggageInfo = (DepFlightContainerBaggageInfo) JsonUtil.getDataObjFromJson(obj, DepFlightContainerBaggageInfo.class);
                                if (depFlightContainerBaggageInfo == null) {
                                    showToast("请输入航班信息点击查询信息");
                                    return;
                                }

                                totalWeight.setText(depFlightContainerBaggageInfo.getFlBagWeightTol() + "KG");
                                // Unlike the query paths, an empty or zero-weight result here
                                // returns without a toast, leaving the list empty.
                                if ((depFlightContainerBaggageInfo.getContainerDestInfoList() == null) || Integer.valueOf(depFlightContainerBaggageInfo.getFlBagWeightTol()) == 0) {
                                    return;
                                }

                                baggageInfoAdapter = new BaggageInfoAdapter(depFlightContainerBaggageInfo, getApplicationContext());
                                lvWithContain.setAdapter(baggageInfoAdapter);
                            }
                        });
                    }
                }, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int item) {
                        simpleDialog = false;
                    }
                });

            }

        } else if (scanEntity.getValueType().equalsIgnoreCase("COCC_VIRTUAL_CONTAINER_CODE")) {
            scanEntity.getCoccVirtualContainerCode();
            // A virtual container code is only accepted after a flight number is entered and a
            // non-empty list is loaded for it.
            if (DataCheckUtil.isNullOrBlank(getFlightNoFromView(etFlightNo))) {
                showToast("请先输入航班号！");
                return;
            }

            if (depFlightContainerBaggageInfo == null) {
                showToast("请先查找航班信息!");
                return;
            }

            if (depContainerAndBaggageInfoList == null) {
                showToast("没有可交接的内容");
                return;
            }

            // Same check as the barcode path: the loaded flight must match the fields and the
            // user's city.
            if (!(depFlightContainerBaggageInfo.getFltNr().equalsIgnoreCase(getFlightNoFromView(etFlightNo))
                    && depFlightContainerBaggageInfo.getFltDt().equalsIgnoreCase(getStrFromView(etFlightDate))
                    && depFlightContainerBaggageInfo.getDepCd().equalsIgnoreCase(PdaApplication.pdaApp.user.getCity()))) {
                showToast("当前查询出来的出港信息不是当前输入的航班信息，请重新查询");
                return;
            }


            // Matches on containerCode ignoring case and handles only the first match, because
            // every branch returns. If no row matches, the method ends without any message.
            for (final DepContainerAndBaggageInfo depContainerAndBaggageInfo : depContainerAndBaggageInfoList) {
                if (scanEntity.getCoccVirtualContainerCode().equalsIgnoreCase(depContainerAndBaggageInfo.getContainerCode())) {

                    final String tempContainerStatus = depContainerAndBaggageInfo.getContainerStatus();
                    if (tempContainerStatus.equalsIgnoreCase("ACHO")) {
                        showToast(depContainerAndBaggageInfo.getContainerCode() + "已交接过，无需再次交接确认");
                        return;
                    }

                    if (simpleDialog) {
                        showToast("请先完成当前操作，在继续扫描");
                        return;
                    }

                    simpleDialog = true;
                    // The confirmation text includes the container code so the user can check
                    // which container is being handed over.
                    DialogUtil.showSimpleConfirmDialog(this, "确认交接" + depContainerAndBaggageInfo.getContainerCode(), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface arg0, int arg1) {
                            simpleDialog = false;

                            depContainerAndBaggageInfo.setContainerStatus("ACHO");
                            depContainerAndBaggageInfo.setHandoverMode("扫描交接");

                            pushAndStartHandle(new HandleNet() {
                                @Override
                                public void request() {
                                    JBaseRequest<DepFlightContainerBaggageInfo> jBaseRequest = new JBaseRequest<>();
                                    jBaseRequest.setBusinessData(depFlightContainerBaggageInfo);
                                    jBaseRequest.setButtonName("001");
                                    jBaseRequest.setPageName("DP002");

                                    post2J(Global.UPDATE_DEP_CONTAINER_INFO_URL, jBaseRequest, "请稍后");
                                }

                                @Override
                                public void responseError(int tag, JSONObject obj, String url, int responseCode, Object data) {
                                    super.responseError(tag, obj, url, responseCode, data);
                                    // Rollback here also re-ticks the row by setting isSelected to
                                    // "1", and clears the handover mode.
                                    depContainerAndBaggageInfo.setContainerStatus(tempContainerStatus);
                                    depContainerAndBaggageInfo.setIsSelected("1");
                                    depContainerAndBaggageInfo.setHandoverMode("");
                                    baggageInfoAdapter.notifyDataSetChanged();
                                }

                                @Override
                                public void responseSuccess(int tag, JSONObject obj, String url, int responseCode, Object data) {
                                    super.responseSuccess(tag, obj, url, responseCode, data);
                                    showToast("成功交接" + depContainerAndBaggageInfo.getContainerCode());
                                    depFlightContainerBaggageInfo = null;
                                    depContainerAndBaggageInfoList = null;
                                    lvWithContain.setAdapter(null);
                                    totalWeight.setText("");
                                    // As in the barcode path, the list is rebuilt only from the
                                    // update response, not by a fresh query.
                                    depFlightContainerBaggageInfo = (DepFlightContainerBaggageInfo) JsonUtil.getDataObjFromJson(obj, DepFlightContainerBaggageInfo.class);
                                    if (depFlightContainerBaggageInfo == null) {
                                        showToast("请输入航班信息点击查询信息");
                                        return;
                                    }

                                    totalWeight.setText(depFlightContainerBaggageInfo.getFlBagWeightTol() + "KG");
                                    if ((depFlightContainerBaggageInfo.getContainerDestInfoList() == null) || Integer.valueOf(depFlightContainerBaggageInfo.getFlBagWeightTol()) == 0) {
                                        return;
                                    }

                                    baggageInfoAdapter = new BaggageInfoAdapter(depFlightContainerBaggageInfo,  getApplicationContext());
                                    lvWithContain.setAdapter(baggageInfoAdapter);
                                }
                            });

                        }
                    }, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int item) {
                            simpleDialog = false;
                        }
                    });
                    return;
                }
            }

        } else {
            // Any other value type gets a scan-error toast.
            showToast(R.string.scan_str_err);
        }
    }

    /**
     * The request code is not checked: every OK result is parsed as a picked date into the flight
     * date field.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {// 选择日期返回码
            parseDatePicker(data, etFlightDate);// 将日期赋值给航班日期输入框
        }
    }

    /**
     * True while a handover confirmation dialog is open. It is checked by all three handover paths
     * and cleared by either dialog button.
     */
    boolean simpleDialog = false;

    /**
     * 点击查询
     *
     * @param view 事件源控件
     */
    public void btnQueryOnClick(View view) {
        // A flight number is required. The date field and the user's city complete the query.
        if (DataCheckUtil.isNullOrBlank(getFlightNoFromView(etFlightNo))) {
            showToast("请输入航班信息");
            return;
        }
        // Old data is cleared before the request is sent. A failed or empty response then leaves
        // nothing stale, and the handover paths see a null list.
        depFlightContainerBaggageInfo = null;
        depContainerAndBaggageInfoList = null;
        lvWithContain.setAdapter(null);
        totalWeight.setText("");
        pushAndStartHandle(new HandleNet() {
            @Override
            public void request() {
                PdaDepFltContainerQueryParam flightOperation=new PdaDepFltContainerQueryParam();
                flightOperation.setFltNr(getFlightNoFromView(etFlightNo));
                // The departure code sent is always the logged-in user's city, the same value the
                // consistency checks compare against.
                flightOperation.setDepCd(PdaApplication.pdaApp.user.getCity());
                flightOperation.setFltDt(getStrFromView(etFlightDate));


                JBaseRequest<PdaDepFltContainerQueryParam> jBaseRequest = new JBaseRequest<>();
                jBaseRequest.setBusinessData(flightOperation);

                post2J(Global.CONTAINER_INFO_LIST_BY_FLT_INFO_URL, jBaseRequest, "请稍后");
            }

            @Override
            public void responseSuccess(int tag, JSONObject obj, String url, int responseCode, Object data) {
                super.responseSuccess(tag, obj, url, responseCode, data);
                depFlightContainerBaggageInfo = (DepFlightContainerBaggageInfo) JsonUtil.getDataObjFromJson(obj, DepFlightContainerBaggageInfo.class);
                if (depFlightContainerBaggageInfo == null) {
                    showToast("该航班暂无数据");
                    return;
                }

                // The weight is shown before the emptiness check, so a flight with no containers
                // still shows its total, for example "0KG".
                totalWeight.setText(depFlightContainerBaggageInfo.getFlBagWeightTol() + "KG");

                if ((depFlightContainerBaggageInfo.getContainerDestInfoList() == null) || Integer.valueOf(depFlightContainerBaggageInfo.getFlBagWeightTol()) == 0) {
                    showToast("该航班暂无数据");
                    return;
                }

                // Building the adapter is what fills depContainerAndBaggageInfoList and makes
                // handover possible.
                baggageInfoAdapter = new BaggageInfoAdapter(depFlightContainerBaggageInfo, getApplicationContext());
                lvWithContain.setAdapter(baggageInfoAdapter);
            }

        });
    }

    /**
     * 点击交接，将已勾选的容器交接
     *
     * @param view
     */
    public void btnHandleOnClick(View view) {
        // Manual handover needs a flight number, a loaded list and data that still matches the
        // fields.
        if (DataCheckUtil.isNullOrBlank(getFlightNoFromView(etFlightNo))) {
            showToast("请先输入航班号");
            return;
        }
        if (depContainerAndBaggageInfoList == null) {
            showToast("请先查找 航班信息！");
            return;
        }

        if (!(depFlightContainerBaggageInfo.getFltNr().equalsIgnoreCase(getFlightNoFromView(etFlightNo))
                && depFlightContainerBaggageInfo.getFltDt().equalsIgnoreCase(getStrFromView(etFlightDate))
                && depFlightContainerBaggageInfo.getDepCd().equalsIgnoreCase(PdaApplication.pdaApp.user.getCity()))) {
            showToast("当前查询出来的出港信息不是当前输入的航班信息，请重新查询");
            return;
        }

        int selectedTimes = 0;
        DepContainerAndBaggageInfo depContainerAndBaggageInfo = null;
        String tempContainerStatus = "";
        // Counts the ticked rows and keeps the last one with its status before the change.
        // Example: ticking two rows gives selectedTimes 2, so the second check below refuses the
        // handover; exactly one ticked row is required.
        for (DepContainerAndBaggageInfo depContainerAndBaggageInfoTemp : depContainerAndBaggageInfoList) {
            if (depContainerAndBaggageInfoTemp.getIsSelected() != null && depContainerAndBaggageInfoTemp.getIsSelected().equalsIgnoreCase("1")) {
                selectedTimes += 1;//统计勾选的容器数
                depContainerAndBaggageInfo = depContainerAndBaggageInfoTemp;
                tempContainerStatus = depContainerAndBaggageInfo.getContainerStatus();//先记录容器更新前的状态，以便于更新失败时 容器回滚
            }
        }

        if (selectedTimes < 1) {
            showToast("请勾选一个容器进行交接！");
            return;
        }
        if (selectedTimes > 1) {
            showToast("一次只能勾选一个容器进行交接！");
            return;
        }

        // A ticked row with a blank container code is refused.
        if (DataCheckUtil.isNullOrBlank(depContainerAndBaggageInfo.getContainerCode())) {
            showToast("不允许交接没有容器号的行李");
            return;
        }

        final DepContainerAndBaggageInfo finalDepContainerAndBaggageInfo = depContainerAndBaggageInfo;
        final String finalTempContainerStatus = tempContainerStatus;

        if (simpleDialog) {
            showToast("请先完成当前操作，在继续扫描");
            return;
        }
        simpleDialog=true;
        DialogUtil.showSimpleConfirmDialog(this, "确认交接" + depContainerAndBaggageInfo.getContainerCode(), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface arg0, int arg1) {
                simpleDialog = false;
                finalDepContainerAndBaggageInfo.setContainerStatus("ACHO");
                // Manual handover records a different handover-mode string from the two scan
                // paths, so the server can tell how the container was handed over.
                finalDepContainerAndBaggageInfo.setHandoverMode("手工交接");

                pushAndStartHandle(new HandleNet() {
                    @Override
                    public void request() {
                        JBaseRequest<DepFlightContainerBaggageInfo> jBaseRequest = new JBaseRequest<>();
                        jBaseRequest.setBusinessData(depFlightContainerBaggageInfo);
                        jBaseRequest.setButtonName("001");
                        jBaseRequest.setPageName("DP002");
                        post2J(Global.UPDATE_DEP_CONTAINER_INFO_URL, jBaseRequest, "请稍后");
                    }

                    @Override
                    public void responseError(int tag, JSONObject obj, String url, int responseCode, Object data) {
                        super.responseError(tag, obj, url, responseCode, data);
                        // On failure the status is restored and the row is re-ticked, so the user
                        // can retry without ticking it again.
                        finalDepContainerAndBaggageInfo.setContainerStatus(finalTempContainerStatus);
                        finalDepContainerAndBaggageInfo.setIsSelected("1");
                        finalDepContainerAndBaggageInfo.setHandoverMode("");
                        baggageInfoAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void responseSuccess(int tag, JSONObject obj, String url, int responseCode, Object data) {
                        super.responseSuccess(tag, obj, url, responseCode, data);
                        showToast("成功交接" + finalDepContainerAndBaggageInfo.getContainerCode());
                        // As in the scan paths, success clears everything and repopulates only
                        // from the update response.
                        lvWithContain.getSelectedItemPosition();
                        depFlightContainerBaggageInfo = null;
                        depContainerAndBaggageInfoList = null;
                        lvWithContain.setAdapter(null);
                        totalWeight.setText("");

                        depFlightContainerBaggageInfo = (DepFlightContainerBaggageInfo) JsonUtil.getDataObjFromJson(obj, DepFlightContainerBaggageInfo.class);
                        if (depFlightContainerBaggageInfo == null) {
                            showToast("请输入航班信息点击查询信息");
                            return;
                        }
                        totalWeight.setText(depFlightContainerBaggageInfo.getFlBagWeightTol() + "KG");
                        if ((depFlightContainerBaggageInfo.getContainerDestInfoList() == null) || Integer.valueOf(depFlightContainerBaggageInfo.getFlBagWeightTol()) == 0) {
                            return;
                        }

                        baggageInfoAdapter = new BaggageInfoAdapter(depFlightContainerBaggageInfo, getApplicationContext());
                        lvWithContain.setAdapter(baggageInfoAdapter);
                    }

                });

            }
        }, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
                simpleDialog = false;
            }
        });
    }

    /**
     * 查询航班信息后进入行李异常反馈页面
     *
     * @param view
     */
    public void btnExceptOnClick(View view) {
        // Looks the flight up on the server before opening the feedback screen; only a successful
        // response navigates.
        if (DataCheckUtil.isNullOrBlank(getFlightNoFromView(etFlightNo))) {
            showToast("请先输入航班号");
            return;
        }
        pushAndStartHandle(new HandleNet() {
            @Override
            public void request() {
                FlightInfo flightInfo = new FlightInfo();
                flightInfo.setFlightNo(getFlightNoFromView(etFlightNo));
                flightInfo.setFlightDep(PdaApplication.pdaApp.user.getCity());
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                // If the date text does not parse, the exception is only printed and the request
                // is sent without the date being set.
                try {
                    flightInfo.setFlightDate(sdf.parse(getStrFromView(etFlightDate)));
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                JBaseRequest<FlightInfo> jBaseRequest = new JBaseRequest<>();
                jBaseRequest.setBusinessData(flightInfo);

                post2J(Global.COCC_QUERY_FLIGHT_INFO, jBaseRequest, "请稍后...");
            }

            @Override
            public void responseSuccess(int tag, JSONObject obj, String url, int responseCode, Object data) {
                super.responseSuccess(tag, obj, url, responseCode, data);
                Intent intent = new Intent(DepBaggageActivity.this, CoccFeedBackActivity.class);
                Bundle bundle = new Bundle();
                // The extras are read from the fields when the response arrives, not from the
                // values sent in the request.
                bundle.putString("flightNo", getStrFromView(etFlightNo));
                bundle.putString("flightDate", getStrFromView(etFlightDate));
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
    }

    /**
     * The picked date comes back through onActivityResult.
     */
    public void btnDatePicker(View view) {
        openDataPicker(etFlightDate);
    }

    /**
     * Caches the four child views of a baggage_item row, so recycled rows skip findViewById.
     */
    private static class ViewHolder {
        public CheckBox serial;//容器选择序号
        public TextView containerCode;//容器号
        public TextView containerType;//容器类型
        public TextView receiveType;//交接类型
    }

    /**
     * Building the adapter also replaces the activity's depContainerAndBaggageInfoList, and
     * getView reads rows from that list. The adapter and the activity therefore share the same
     * rows.
     */
    class BaggageInfoAdapter extends BaseAdapter {
        private LayoutInflater inflater;

        /**
         * The adapter keeps the response it was built from, but the rows it shows come from the
         * activity's list.
         */
        DepFlightContainerBaggageInfo depFlightContainerBaggageInfo;

        public BaggageInfoAdapter(DepFlightContainerBaggageInfo depFlightContainerBaggageInfo, Context context) {
            inflater = LayoutInflater.from(context);
            this.depFlightContainerBaggageInfo = depFlightContainerBaggageInfo;

            // A fresh list is made for each adapter; rows left from an earlier load are not
            // reused.
            depContainerAndBaggageInfoList = new ArrayList<>();


            // Each destination adds a header row followed by its container rows. The header is a
            // new object whose containerCode holds the summary title. Example: a destination with
            // weight 120, 3 containers, 1 handed over and 2 not gives a title like
            // "X(120KG,容器数：3,已交：1,未交：2)". Destinations with a null or empty container list add no
            // rows at all.
            for (DepDestContainerInfo depDestContainerInfo : depFlightContainerBaggageInfo.getContainerDestInfoList()) {
                DepContainerAndBaggageInfo tempDepContainerAndBaggageInfo = new DepContainerAndBaggageInfo();
                String tempTitle = depDestContainerInfo.getDest()
                        + "(" + depDestContainerInfo.getTolWeight() + "KG"
                        + ",容器数：" + depDestContainerInfo.getTolNum()
                        + ",已交：" + depDestContainerInfo.getHandledNum()
                        + ",未交：" + depDestContainerInfo.getUnhandledNum()
                        + ")";
                if (!(depDestContainerInfo.getpDADepContainerList() == null
                        || depDestContainerInfo.getpDADepContainerList().size() <= 0)) {
                    // Concatenating a null field writes the text "null", so every "null" substring
                    // is removed. Example: a null handled count turns "已交：null" into "已交：".
                    tempTitle = tempTitle.replaceAll("null", "");
                    tempDepContainerAndBaggageInfo.setContainerCode(tempTitle);

                    depContainerAndBaggageInfoList.add(tempDepContainerAndBaggageInfo);
                    depContainerAndBaggageInfoList.addAll(depDestContainerInfo.getpDADepContainerList());
                }
            }

            // The virtual container group is appended last in the same format, under a fixed label
            // instead of a destination.
            if (!(depFlightContainerBaggageInfo.getVirtualContainerInfo() == null)) {
                DepDestContainerInfo depDestContainerInfo = depFlightContainerBaggageInfo.getVirtualContainerInfo();
                DepContainerAndBaggageInfo tempDepContainerAndBaggageInfo = new DepContainerAndBaggageInfo();
                String tempTitle = "加行李"
                        + "(" + depDestContainerInfo.getTolWeight() + "KG"
                        + ",容器数：" + depDestContainerInfo.getTolNum()
                        + ",已交：" + depDestContainerInfo.getHandledNum()
                        + ",未交：" + depDestContainerInfo.getUnhandledNum()
                        + ")";
                if (!(depDestContainerInfo.getpDADepContainerList() == null
                        || depDestContainerInfo.getpDADepContainerList().size() <= 0)) {

                    tempTitle = tempTitle.replaceAll("null", "");
                    tempDepContainerAndBaggageInfo.setContainerCode(tempTitle);

                    depContainerAndBaggageInfoList.add(tempDepContainerAndBaggageInfo);
                    depContainerAndBaggageInfoList.addAll(depDestContainerInfo.getpDADepContainerList());
                }
            }
        }

        /**
         * The count covers both header rows and container rows.
         */
        public int getCount() {
            return depContainerAndBaggageInfoList.size();
        }

        public Object getItem(int i) {
            return depContainerAndBaggageInfoList.get(i);
        }

        /**
         * The row position doubles as the item id.
         */
        public long getItemId(int i) {
            return i;
        }

        /**
         * Recycles row views through ViewHolder. The data then decides whether the row draws as a
         * header or as a selectable container.
         */
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder holder;
            if (view == null) {
                holder = new ViewHolder();
                view = inflater.inflate(R.layout.baggage_item, null);

                holder.serial = (CheckBox) view.findViewById(R.id.serial);
                holder.containerCode = (TextView) view.findViewById(R.id.containerCode);
                holder.containerType = (TextView) view.findViewById(R.id.containerType);
                holder.receiveType = (TextView) view.findViewById(R.id.receiveType);

                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            final DepContainerAndBaggageInfo depContainerAndBaggageInfo = depContainerAndBaggageInfoList.get(i);

            // A row with a null status is drawn as a header: only the title stays visible. A row
            // with a status gets all views made visible again, because a recycled view may last
            // have been a header.
            if (!(depContainerAndBaggageInfo.getContainerStatus() == null)) {
                holder.containerCode.setVisibility(View.VISIBLE);
                holder.containerType.setVisibility(View.VISIBLE);
                holder.receiveType.setVisibility(View.VISIBLE);

                if ("ACHO".equalsIgnoreCase(depContainerAndBaggageInfo.getContainerStatus())) {
                    // Handed-over rows get an INVISIBLE checkbox, which keeps its space in the
                    // row, unlike the GONE used for headers; a blue tick is shown in the receive
                    // column.
                    holder.serial.setVisibility(View.INVISIBLE);
                    holder.receiveType.setText("√");
                    holder.receiveType.setTextColor(Color.BLUE);
                } else {
                    // Rows not yet handed over show the checkbox and an empty receive column.
                    holder.serial.setVisibility(View.VISIBLE);
                    holder.receiveType.setText("");
                }

                final ViewHolder finalHolder = holder;
                // Rows are recycled, so the tick is rebound from this row's isSelected (with no
                // listener attached) and the listener is set on every bind to point at the row now
                // shown. Selection is recorded as "1" only while the checkbox is visible, so
                // handed-over (ACHO) rows never become selected through it.
                holder.serial.setOnCheckedChangeListener(null);
                holder.serial.setChecked("1".equals(depContainerAndBaggageInfo.getIsSelected()));
                holder.serial.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                        if (finalHolder.serial.getVisibility() == View.VISIBLE && b) {
                            depContainerAndBaggageInfo.setIsSelected("1");
                        } else {
                            depContainerAndBaggageInfo.setIsSelected("0");
                        }
                    }
                });
                // Code and type are set on each bind, because a recycled view still holds the
                // previous row's text.
                holder.containerCode.setText(depContainerAndBaggageInfo.getContainerCode());
                holder.containerType.setText(depContainerAndBaggageInfo.getContainerType());
            } else {
                // Headers hide the checkbox, type and receive views, which frees their space, and
                // show only the summary title.
                holder.serial.setVisibility(View.GONE);
                holder.containerType.setVisibility(View.GONE);
                holder.receiveType.setVisibility(View.GONE);
                holder.containerCode.setText(depContainerAndBaggageInfo.getContainerCode());
            }
            return view;
        }

    }

}
