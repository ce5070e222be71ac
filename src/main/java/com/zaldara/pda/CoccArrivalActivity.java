/*
 * Runs an arrival baggage handover screen: the user enters a flight number and date, the screen
 * queries that flight's container record, and the user adds containers by scan or by hand before
 * saving the record back. The queried record is held in pdaArvFltContainerDto, and its container
 * list is shared by reference with the list adapter, so the add dialog edits that list in place
 * and then asks the adapter to redraw. Scanning, adding and submitting all need a prior successful
 * query. cleanFace resets the fields, the record and the dialog flag after a save or a failed
 * query, and isAddDialogShow keeps container scans from stacking add dialogs.
 */
package com.zaldara.pda;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zaldara.pda.activity.feedback.model.ArrFlightRequest;
import com.zaldara.pda.activity.feedback.model.ArvFltContainerSaveRequest;
import com.zaldara.pda.activity.feedback.model.PDAArvContainerInfo;
import com.zaldara.pda.activity.feedback.model.PDAArvFltContainerDto;
import com.zaldara.pda.activity.haikou.model.JBaseRequest;
import com.zaldara.pda.common.DataCheckUtil;
import com.zaldara.pda.common.DateUtil;
import com.zaldara.pda.common.JsonUtil;
import com.zaldara.pda.common.ToastUtils;
import com.zaldara.pda.common.network.HandleNet;
import com.zaldara.pda.model.receive.ContainerInfo;
import com.zaldara.pda.model.scan.ScanEntity;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class CoccArrivalActivity extends NewCommonActivity {
    private EditText flightNo;
    private EditText etFlightDate;
    private EditText sumContainerEt;
    private EditText scanContainerEt;
    private ListView containerListView;
    List arr;

    /**
     * Adapter over the held record's container list. It is null whenever no non-empty list is on
     * screen, which is why the add dialog checks it before notifying.
     */
    ContainerListViewAdapter containerListViewAdapter;

    /**
     * Flight record from the last successful query. It is null until then, and again after
     * cleanFace or a failed query. Scan, add and submit check it before acting, and submit also
     * needs its flight number to match the field.
     */
    PDAArvFltContainerDto pdaArvFltContainerDto = null;
    /**
     * True while an add dialog is open or its container lookup is still pending; handleScanEvent
     * opens no further dialog while it is set.
     */
    boolean isAddDialogShow = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cocc_arrival);
        setMyTitle("进港行李交接");
        // Cleared on every creation so a fresh screen accepts container scans.
        isAddDialogShow = false;
        flightNo = (EditText) findViewById(R.id.flightNo);
        etFlightDate = (EditText) findViewById(R.id.flightDate);
        // The flight date starts at today in yyyy-MM-dd form, the same text later sent as the
        // query's flight date.
        DateUtil.initCurrentDate("yyyy-MM-dd", etFlightDate);
        sumContainerEt = (EditText) findViewById(R.id.sumContainerEt);
        scanContainerEt = (EditText) findViewById(R.id.scanContainerEt);
        containerListView = (ListView) findViewById(R.id.containerListView);
        // A TransformationMethod changes only how the text is drawn, so the stored flight number
        // keeps the case it was typed in; submit compares it case-insensitively for that reason.
        flightNo.setTransformationMethod(new InputLowerToUpper());
        containerListView = (ListView) findViewById(R.id.containerListView);

        // Caret goes to the end so typing continues after any text already in the field.
        flightNo.setSelection(flightNo.getText().length());

        // tw clears any total that starts with a zero; see its comment below.
        sumContainerEt.addTextChangedListener(tw);

        sumContainerEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Leaving the total empty only warns; btnSubmitOnclick is what actually rejects an
                // empty total.
                if (!hasFocus) {
                    if ("".equals(sumContainerEt.getText().toString())) {
                        showToast("请输入该航班的总容器数！");
                    }
                }
            }
        });

        scanContainerEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    scanContainerEt.getText().toString();
                }
            }
        });

        flightNo.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    // Leaving the flight number field queries at once, unless it is empty or holds
                    // only the bare "CZ" that cleanFace and the query error path write into it.
                    if (!"".equals(getStrFromView(flightNo)) && !"CZ".equals(getStrFromView(flightNo))) {
                        queryFlightInfo(getStrFromView(flightNo), getStrFromView(etFlightDate));
                    }
                }
            }

        });
    }

    public void etFlightDateOnClick(View view) {
        // The picked date comes back through onActivityResult under
        // Global.REQUEST_CODE_DATE_PICKER.
        openDataPicker(etFlightDate);

    }

    /**
     * The date picker result writes the picked date into the flight date field, and only when the
     * result is RESULT_OK.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case Global.REQUEST_CODE_DATE_PICKER:
                if (resultCode == RESULT_OK) {
                    parseDatePicker(data, etFlightDate);
                }
                break;

            default:
                break;
        }
    }

    @Override
    protected void handleScanEvent(ScanEntity scanEntity) {
        super.handleScanEvent(scanEntity);
        // Blank scans are dropped silently and a scan typed "error" gets a toast. Only a
        // "containerCode" scan can open the add dialog; every other type is ignored.
        if (DataCheckUtil.isNullOrBlank(scanEntity.getOriValue())) {
            return;
        }
        if (scanEntity.getValueType().equalsIgnoreCase("error")) {
            ToastUtils.showToastMessage(getApplicationContext(), R.string.scan_data_err);
            return;
        }

        if (scanEntity.getValueType().equalsIgnoreCase("containerCode")) {
            if (pdaArvFltContainerDto == null) {
                showToast("请先查找航班！");
            } else {
                // Only one add dialog may be open at a time; repeated scans are dropped until the
                // flag is cleared. The flag is cleared on cancel, on a successful add, on a lookup
                // error or an empty lookup, and also by cleanFace.
                if (!isAddDialogShow) {
                    // SCAN_IN makes the dialog lock its container field to the scanned code.
                    showAddDialog(containerListViewAdapter, SCAN_IN, scanEntity.getContainerCode());
                    isAddDialogShow = true;
                }
            }
        }

    }

    public void btnQueryOnclick(View view) {

        // Same acceptance rule as the focus listener, for the manual query button.
        if ("".equals(getStrFromView(flightNo)) || "CZ".equals(getStrFromView(flightNo))) {
            showToast("请先输入航班号.");
        } else {
            queryFlightInfo(getStrFromView(flightNo), getStrFromView(etFlightDate));
        }
    }

    private void queryFlightInfo(final String flightNoString, final String flightDateString) {
        pushAndStartHandle(new HandleNet() {
            @Override
            public void request() {
                // Focus leaves the flight number field before the request is posted.
                flightNo.clearFocus();
                JBaseRequest<ArrFlightRequest> jb = new JBaseRequest<ArrFlightRequest>();
                ArrFlightRequest arrFlightRequest = new ArrFlightRequest();
                arrFlightRequest.setFltDt(flightDateString);
                arrFlightRequest.setFltNr(flightNoString);
                jb.setBusinessData(arrFlightRequest);
                // The body wraps the flight number and date; the answer is parsed below into
                // PDAArvFltContainerDto.
                post2J(Global.COCC_GET_ARR_CONTAINER_INFO_BY_FLT_INFO, jb, "请稍后...");
            }

            @Override
            public void responseSuccess(int code, JSONObject response, String tag, int pos, Object data) {
                super.responseSuccess(code, response, tag, pos, data);
                // The held record is replaced first, so when the result is null the record is
                // cleared while the fields and list keep what they showed before.
                pdaArvFltContainerDto = JsonUtil.getDataObjFromJson(response, PDAArvFltContainerDto.class);
                if (pdaArvFltContainerDto != null) {
                    if (pdaArvFltContainerDto.getpDAArvContainerInfoList() == null && pdaArvFltContainerDto.getContainerTol() <= 0) {

                        showToast("航班" + pdaArvFltContainerDto.getFltNr() + "/" + pdaArvFltContainerDto.getFltDt() + "暂无进港行李交接信息！");
                        containerListView.setAdapter(null);
                    }
                    sumContainerEt.setText(pdaArvFltContainerDto.getContainerTol() + "");
                    scanContainerEt.setText(pdaArvFltContainerDto.getScanContainerTol() + "");

                    // The adapter is rebuilt when the query returns a non-empty list, and cleared otherwise.
                    if (pdaArvFltContainerDto.getpDAArvContainerInfoList() != null && pdaArvFltContainerDto.getpDAArvContainerInfoList().size() > 0) {
                        containerListViewAdapter = new ContainerListViewAdapter(pdaArvFltContainerDto.getpDAArvContainerInfoList());
                        containerListView.setAdapter(containerListViewAdapter);
                    } else {
                        containerListViewAdapter = null;
                        containerListView.setAdapter(null);
                    }
                }
            }

            @Override
            public void responseError(int code, JSONObject response, String tag, int pos, Object data) {
                super.responseError(code, response, tag, pos, data);
                // On a failed query the flight number is reset to "CZ" and the whole screen is
                // cleared, so a stale record cannot be saved against new input.
                flightNo.setText("CZ");
                pdaArvFltContainerDto = null;
                cleanFace();
            }
        });
    }

    /**
     * Returns true only when the text is non-empty, is not "CZ", contains at least one digit (the
     * pattern matches any string with a digit), and a record is held. Example: "CZ3101" with a
     * record gives true; "CZ" or "ABC" gives false.
     */
    public boolean hasFlightNo(String fligntNoString) {
        boolean result = true;
        String regularExpression = "^(.*?)\\d+(.*?)$";
        if ("".equals(fligntNoString) || "CZ".equals(fligntNoString) || !fligntNoString.matches(regularExpression) || pdaArvFltContainerDto == null) {
            result = false;
        }
        return result;
    }

    public void btnSubmitOnclick(View view) {
        // Checks run in order: flight and record, then a non-empty total, then total against
        // scanned count, then the flight-number match.
        if ("".equals(flightNo.getText().toString()) || pdaArvFltContainerDto == null) {
            showToast("请先输入航班或者总容器数信息！");
        } else if ("".equals(sumContainerEt.getText().toString())) {
            showToast("请先输入航班或者总容器数信息！");
        } else if (Integer.parseInt(sumContainerEt.getText().toString()) < Integer.parseInt("".equals(scanContainerEt.getText().toString()) ? "0" : scanContainerEt.getText().toString())) {
            showToast("总容器数必须大于等于扫描容器数!");
        } else {
            flightNo.clearFocus();
            // If the user typed another flight after the query without querying again, the save is
            // blocked here.
            if (!getStrFromView(flightNo).equalsIgnoreCase(pdaArvFltContainerDto.getFltNr())) {
                showToast("请先查询相应的航班信息");
                return;
            }
            // 保存数据
            pushAndStartHandle(new HandleNet() {
                @Override
                public void request() {
                    JBaseRequest<PDAArvFltContainerDto> jb = new JBaseRequest<PDAArvFltContainerDto>();
                    ArvFltContainerSaveRequest arvFltContainerSaveRequest = new ArvFltContainerSaveRequest();

                    // Totals are copied from the fields into the held record at request time, so
                    // edits made after the query are what get saved.
                    pdaArvFltContainerDto.setContainerTol(Integer.parseInt(getStrFromView(sumContainerEt)));
                    pdaArvFltContainerDto.setScanContainerTol(Integer.parseInt("".equals(getStrFromView(scanContainerEt)) ? "0" : getStrFromView(scanContainerEt)));
                    if (pdaArvFltContainerDto.getpDAArvContainerInfoList() != null) {
                        // Every container in the list gets status "ACHO" before the record is
                        // sent.
                        for (int i = 0; i < pdaArvFltContainerDto.getpDAArvContainerInfoList().size(); i++) {
                            pdaArvFltContainerDto.getpDAArvContainerInfoList().get(i).setContainerStatus("ACHO");
                        }
                    }
                    jb.setBusinessData(pdaArvFltContainerDto);
                    jb.setPageName("IM001");
                    jb.setButtonName("001");
                    post2J(Global.COCC_SAVE_ARV_CONTAINER_INFO, jb, "请稍后...");
                }

                @Override
                public void responseSuccess(int code, JSONObject response, String tag, int pos, Object data) {
                    super.responseSuccess(code, response, tag, pos, data);
                    // A successful save clears the screen and the record, so the next flight must
                    // be queried first.
                    cleanFace();
                    showToast("成功保存交接数据!");
                }

                @Override
                public void responseError(int code, JSONObject response, String tag, int pos, Object data) {
                    // On failure only the base handling runs. The screen stays as it was and the
                    // record keeps the totals and statuses just written into it, so the user can
                    // submit again.
                    super.responseError(code, response, tag, pos, data);

                }
            });
        }
    }

    public void cleanFace() {
        // Returns the screen to its starting state with the "CZ" flight prefix and today's date.
        flightNo.setText("CZ");
        flightNo.setSelection(flightNo.getText().length());

        DateUtil.initCurrentDate("yyyy-MM-dd", etFlightDate);
        sumContainerEt.setText("");
        scanContainerEt.setText("");
        containerListView.setAdapter(null);

        // With the adapter and record gone, scans and manual adds are refused until a new query
        // succeeds.
        containerListViewAdapter = null;
        arr = null;
        pdaArvFltContainerDto = null;
        isAddDialogShow = false;
    }


    public void addOnClick(View view) {
        // A manual add needs hasFlightNo to pass; HAND_IN leaves the container field editable.
        if (!hasFlightNo(getStrFromView(flightNo))) {
            showToast("请先查找航班！");
        } else {
            showAddDialog(containerListViewAdapter, HAND_IN, "");
        }
    }

    /**
     * Channel values for showAddDialog: scanned codes are fixed, hand entries are typed.
     */
    public static final String SCAN_IN = "scan_in";
    public static final String HAND_IN = "hand_in";

    /**
     * 弹出添加容器信息对话框
     */
    public void showAddDialog(final Adapter containerListViewAdapters, String channel, final String containerCode) {
        // Set here as well, so a dialog opened by hand also blocks scans from opening a second
        // one.
        isAddDialogShow = true;
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("添加容器信息");
        View view = View.inflate(this, R.layout.cocc_arr_dialog, null);
        final EditText etContainer = (EditText) view.findViewById(R.id.containerCode);
        final EditText etPub = (EditText) view.findViewById(R.id.etPub);
        final EditText etHigh = (EditText) view.findViewById(R.id.etHigh);
        final EditText etLive = (EditText) view.findViewById(R.id.etLive);
        final CheckBox checkBoxPub = (CheckBox) view.findViewById(R.id.checkBoxPub);
        final CheckBox checkBoxHigh = (CheckBox) view.findViewById(R.id.checkBoxHigh);
        final CheckBox checkBoxLive = (CheckBox) view.findViewById(R.id.checkBoxLive);
        // The container field shows upper case; the lookup upper-cases the code, but the code
        // stored in the list keeps the typed case.
        etContainer.setTransformationMethod(new InputLowerToUpper());

        // Each checkbox gates its count field. Unchecking clears and disables the count, and the
        // saved flag then becomes "-1".
        checkBoxPub.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    etPub.setEnabled(true);
                } else {
                    etPub.setText("");
                    etPub.setEnabled(false);
                }
            }
        });

        checkBoxHigh.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    etHigh.setEnabled(true);
                } else {
                    etHigh.setText("");
                    etHigh.setEnabled(false);
                }
            }
        });

        checkBoxLive.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    etLive.setEnabled(true);
                } else {
                    etLive.setText("");
                    etLive.setEnabled(false);
                }
            }
        });

        etPub.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
            }
        });

        // tws rejects any count that starts with zero and warns the user.
        etPub.addTextChangedListener(tws);
        etHigh.addTextChangedListener(tws);
        etLive.addTextChangedListener(tws);

        // HAND_IN allows typing; any other channel value locks the field to the given code.
        if (channel.equals(HAND_IN)) {
            etContainer.setEnabled(true);
        } else {
            etContainer.setEnabled(false);
            etContainer.setText(containerCode);
        }
        builder.setView(view);

        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, int which) {
                // After a button click the dialog dismisses itself, and Dialog.dismiss does
                // nothing while its mShowing field is false. closeDialog sets the field true so
                // the dismiss goes ahead; keepDialogOpen sets it false so the dialog stays up for
                // correction.
                closeDialog(dialog);
                // An empty container code or no checked flag keeps the dialog open with a toast.
                if ("".equals(etContainer.getText().toString())) {
                    showToast("请先输入容器号");
                    keepDialogOpen(dialog);
                } else if (!checkBoxPub.isChecked() && !checkBoxLive.isChecked() && !checkBoxHigh.isChecked()) {
                    showToast("请勾选行李标识.");
                    keepDialogOpen(dialog);
                } else {

                    // The lookup answers after this click has returned, so by then the dialog has
                    // been dismissed.
                    pushAndStartHandle(new HandleNet() {
                        @Override
                        public void request() {
                            Map<String, String> params = new HashMap<String, String>();
                            // The lookup always sends the upper-cased code.
                            params.put("containercode", etContainer.getText().toString().toUpperCase());
                            get(Global.QUERY_CONTAINER_INFO, params);
                        }

                        @Override
                        public void responseSuccess(int code, JSONObject response, String tag, int pos, Object data) {
                            super.responseSuccess(code, response, tag, pos, data);
                            // Only whether the lookup found a container matters; its contents are
                            // not read here.
                            ContainerInfo containerInfo = (ContainerInfo) JsonUtil.getDataObjFromJson(response, ContainerInfo.class);
                            if (containerInfo == null) {
                                showToast("未查询到容器信息");
                                keepDialogOpen(dialog);
                                // The dialog has closed by the time the answer comes, so the next
                                // container scan must be able to open a new one.
                                isAddDialogShow = false;
                            } else {
                                PDAArvContainerInfo coccArrModel = new PDAArvContainerInfo();
                                coccArrModel.setContainerCode(etContainer.getText().toString());
                                boolean hasThisContainer = false;
                                // Each flag is stored as "-1" when unchecked, "0" when checked
                                // with no count, or else the typed count. Example: normal checked
                                // with 3, VIP checked and empty, live unchecked gives normal "3",
                                // vip "0", avih "-1".
                                if (!checkBoxPub.isChecked()) {
                                    coccArrModel.setNormal("-1");
                                } else {
                                    if ("".equals(etPub.getText().toString())) {
                                        coccArrModel.setNormal("0");
                                    } else {
                                        coccArrModel.setNormal(etPub.getText().toString());
                                    }
                                }

                                if (!checkBoxLive.isChecked()) {
                                    coccArrModel.setAvih("-1");
                                } else {
                                    if ("".equals(etLive.getText().toString())) {
                                        coccArrModel.setAvih("0");
                                    } else {
                                        coccArrModel.setAvih(etLive.getText().toString());
                                    }
                                }

                                if (!checkBoxHigh.isChecked()) {
                                    coccArrModel.setVip("-1");
                                } else {
                                    if ("".equals(etHigh.getText().toString())) {
                                        coccArrModel.setVip("0");
                                    } else {
                                        coccArrModel.setVip(etHigh.getText().toString());
                                    }
                                }
                                // The operator is the logged-in user from the application object.
                                coccArrModel.setOpId(PdaApplication.pdaApp.user.getUserID());

                                if (pdaArvFltContainerDto.getpDAArvContainerInfoList() != null && pdaArvFltContainerDto.getpDAArvContainerInfoList().size() > 0) {

                                    // Codes match case-insensitively. Every matching entry is
                                    // overwritten in place and keeps its other fields, such as
                                    // status. A new entry is appended only when nothing matched.
                                    for (int i = 0; i < pdaArvFltContainerDto.getpDAArvContainerInfoList().size(); i++) {
                                        PDAArvContainerInfo c = pdaArvFltContainerDto.getpDAArvContainerInfoList().get(i);
                                        if (c.getContainerCode().equalsIgnoreCase(coccArrModel.getContainerCode())) {
                                            hasThisContainer = true;
                                            c.setContainerCode(coccArrModel.getContainerCode());
                                            c.setVip(coccArrModel.getVip());
                                            c.setNormal(coccArrModel.getNormal());
                                            c.setAvih(coccArrModel.getAvih());
                                            c.setOpId(coccArrModel.getOpId());
                                        }
                                    }
                                    if (!hasThisContainer)
                                        pdaArvFltContainerDto.getpDAArvContainerInfoList().add(coccArrModel);
                                } else {
                                    // An absent or empty list is replaced by a fresh one-item
                                    // list, and a new adapter is bound to it.
                                    List<PDAArvContainerInfo> al = new ArrayList<PDAArvContainerInfo>();
                                    al.add(coccArrModel);
                                    pdaArvFltContainerDto.setpDAArvContainerInfoList(al);
                                    containerListViewAdapter = new ContainerListViewAdapter(pdaArvFltContainerDto.getpDAArvContainerInfoList());
                                    containerListView.setAdapter(containerListViewAdapter);
                                }

                                // The redraw shows the change. The scanned count rises only for a
                                // new container: "2" becomes "3", a re-added container leaves "2",
                                // and an empty field becomes "1" either way.
                                if (containerListViewAdapter != null) {
                                    containerListViewAdapter.notifyDataSetChanged();

                                    String scanNo = scanContainerEt.getText().toString();
                                    if (scanNo == null || "".equals(scanNo)) {
                                        scanContainerEt.setText("1");
                                    } else {
                                        if (!hasThisContainer)
                                            scanContainerEt.setText((Integer.parseInt(scanNo) + 1) + "");
                                    }
                                }
                                // Cleared so the next container scan can open a dialog.
                                isAddDialogShow = false;
                            }
                        }

                        @Override
                        public void responseError(int code, JSONObject response, String tag, int pos, Object data) {
                            super.responseError(code, response, tag, pos, data);
                            // Any lookup error gets the same toast and clears the flag. The dialog
                            // has already closed, as in the empty-result case.
                            showToast("星桥不存在该容器");
                            isAddDialogShow = false;
                            keepDialogOpen(dialog);
                        }
                    });
                }
            }
        });

        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                // mShowing is set back to true so the dismiss really closes the dialog, and the
                // flag is cleared for later scans.
                closeDialog(dialog);
                isAddDialogShow = false;
                dialog.dismiss();
            }
        });

        AlertDialog ad = builder.create();
        // Back key or outside touch cancels without any button; the flag still has to be cleared.
        ad.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                isAddDialogShow = false;
            }
        });
        ad.show();
    }

    /**
     * Reflection reaches mShowing through the superclass of the dialog's runtime class. On any
     * failure the trace is printed and the dialog closes as usual.
     */
    private void keepDialogOpen(DialogInterface dialog) {
        try {
            Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
            field.setAccessible(true);
            field.set(dialog, false);// false为关闭，true为打开
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Counterpart of keepDialogOpen: it marks the dialog as showing so the dismiss after the click
     * closes it.
     */
    private void closeDialog(DialogInterface dialog) {
        try {
            Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
            field.setAccessible(true);
            field.set(dialog, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    TextWatcher tw = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            String text = s.toString();
            // Any text starting with "0" is cleared, so "0" and "05" are wiped and "10" is kept.
            // Clearing re-runs this with "", which passes. The length check is already covered by
            // startsWith.
            if ((s.toString().length() == 1 && text.equals("0")) || text.startsWith("0")) {
                s.clear();
            }
        }
    };


    TextWatcher tws = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            String text = s.toString();
            // Same rule as tw for the three count fields, plus a warning toast.
            if ((s.toString().length() == 1 && text.equals("0")) || text.startsWith("0")) {
                s.clear();
                showToast("行李件数必须为整数并且大于0，请检查输入项！");
            }
        }
    };

    /**
     * Caches one row's views in the row's tag so recycled rows skip findViewById.
     */
    static class ViewHolder {
        TextView containerCode;
        TextView pubValue;
        TextView highValue;
        TextView liveValue;
        ImageView imgIcon;
        ImageView imgIconHigh;
        ImageView imgIconLive;
    }

    /**
     * Holds the very list it was built with, the held record's own list, so in-place edits and
     * appends show after notifyDataSetChanged.
     */
    class ContainerListViewAdapter extends BaseAdapter {
        private List dataList;

        public ContainerListViewAdapter(List<PDAArvContainerInfo> list) {
            dataList = list;
        }

        @Override
        public int getCount() {
            return dataList.size();
        }

        @Override
        public Object getItem(int position) {
            return dataList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position doubles as the item id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // A row view is inflated only when none is offered for reuse; otherwise its holder
            // comes back from the tag.
            if (convertView == null) {

                convertView = View.inflate(CoccArrivalActivity.this, R.layout.cocc_arrival_list_item, null);

                holder = new ViewHolder();
                holder.containerCode = (TextView) convertView.findViewById(R.id.containerCode);
                holder.pubValue = (TextView) convertView.findViewById(R.id.pubValue);
                holder.imgIcon = (ImageView) convertView.findViewById(R.id.imgIcon);
                holder.highValue = (TextView) convertView.findViewById(R.id.highValue);
                holder.liveValue = (TextView) convertView.findViewById(R.id.liveValue);
                holder.imgIconHigh = (ImageView) convertView.findViewById(R.id.imgIconHigh);
                holder.imgIconLive = (ImageView) convertView.findViewById(R.id.imgIconLive);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            PDAArvContainerInfo ca = (PDAArvContainerInfo) dataList.get(position);

            // The code is shown upper-cased, and a null code shows as empty text.
            if (ca.getContainerCode() != null)
                holder.containerCode.setText(ca.getContainerCode().toUpperCase());
            else
                holder.containerCode.setText("");

            // Raw values are written first; the flag rules below may hide or blank them.
            holder.highValue.setText(ca.getVip() + "");
            holder.pubValue.setText(ca.getNormal() + "");
            holder.liveValue.setText(ca.getAvih() + "");

            // Flag rule: "0" shows only the icon, "-1" shows blank text, and any other value shows
            // as a count. Example: normal "4" shows the text "4" with no icon.
            if ("0".equals(ca.getNormal())) {
                holder.imgIcon.setVisibility(View.VISIBLE);
                holder.pubValue.setVisibility(View.GONE);
            } else {
                if ("-1".equals(ca.getNormal())) {
                    holder.imgIcon.setVisibility(View.GONE);
                    holder.pubValue.setVisibility(View.VISIBLE);
                    holder.pubValue.setText("");
                } else {
                    holder.imgIcon.setVisibility(View.GONE);
                    holder.pubValue.setVisibility(View.VISIBLE);
                }

            }

            // Same rule for the VIP flag and its icon.
            if ("0".equals(ca.getVip())) {
                holder.imgIconHigh.setVisibility(View.VISIBLE);
                holder.highValue.setVisibility(View.GONE);
            } else {
                if ("-1".equals(ca.getVip())) {
                    holder.imgIconHigh.setVisibility(View.GONE);
                    holder.highValue.setVisibility(View.VISIBLE);
                    holder.highValue.setText("");
                } else {
                    holder.imgIconHigh.setVisibility(View.GONE);
                    holder.highValue.setVisibility(View.VISIBLE);
                }
            }

            // Same rule for the live flag and its icon.
            if ("0".equals(ca.getAvih())) {
                holder.imgIconLive.setVisibility(View.VISIBLE);
                holder.liveValue.setVisibility(View.GONE);
            } else {
                if ("-1".equals(ca.getAvih())) {
                    holder.imgIconLive.setVisibility(View.GONE);
                    holder.liveValue.setVisibility(View.VISIBLE);
                    holder.liveValue.setText("");
                } else {
                    holder.imgIconLive.setVisibility(View.GONE);
                    holder.liveValue.setVisibility(View.VISIBLE);
                }
            }

            return convertView;
        }

    }


}
