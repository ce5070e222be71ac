/*
 * Lets a user look up containers by container code, air waybill or flight, and reprint their QR
 * labels on a chosen network printer. A query, typed or scanned, posts one request. It fills
 * showlist with one selectable row per container and fills allWillPrintDateSet with the full
 * server items behind those rows. Printing re-runs the same query through getNewestContainerInfo
 * and verifyFlightInfo, then fetches the printer list and opens a dialog of printer names.
 * Choosing a printer logs each selected container's label on the server through recordQRPrint,
 * counting outstanding replies in isCanPrint. The collected labels are sent to the printer only
 * when that count falls back to zero.
 */
package com.zaldara.pda.activity.supplement;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Toast;

import com.zaldara.pda.Global;
import com.zaldara.pda.InputLowerToUpper;
import com.zaldara.pda.NewCommonActivity;
import com.zaldara.pda.PdaApplication;
import com.zaldara.pda.R;
import com.zaldara.pda.activity.supplement.domain.AwbInfo;
import com.zaldara.pda.activity.supplement.domain.SupplementRequest;
import com.zaldara.pda.activity.supplement.domain.SupplementResponse;
import com.zaldara.pda.activity.supplement.domain.SupplementResponseItem;
import com.zaldara.pda.common.DataCheckUtil;
import com.zaldara.pda.common.DateUtil;
import com.zaldara.pda.common.DialogUtil;
import com.zaldara.pda.common.JsonUtil;
import com.zaldara.pda.common.ToastUtils;
import com.zaldara.pda.common.network.HandleNet;
import com.zaldara.pda.common.qrcode.ZebraQRPrintUtil;
import com.zaldara.pda.model.CargoContainer;
import com.zaldara.pda.model.ScaleDeviceResponse;
import com.zaldara.pda.model.device.ScaleAndPrintEquipmentInfo;
import com.zaldara.pda.model.qrcode.QRCodeParseModel;
import com.zaldara.pda.model.qrcode.QRCodePrintMode;
import com.zaldara.pda.model.scan.AwbScanEntity;
import com.zaldara.pda.model.scan.ContainerCodeScanEntity;
import com.zaldara.pda.model.scan.QRCodeScanEntity;
import com.zaldara.pda.model.scan.ScanEntity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class SupplementPrintActivity extends NewCommonActivity {
    private ListView listItem;
    private EditText containerCode;
    private EditText awbPrex;
    private EditText awbNo;
    private EditText flightPrex;
    private EditText flightDate;
    private Spinner flightDestSpinner;
    private SuppmentAdapter myAdapter = null;
    /**
     * Maps a printer name to its ScaleAndPrintEquipmentInfo. It is filled by
     * btnRefreshPritnerListOnClick and read by the printer dialog. Entries are only ever added, so
     * printers from earlier fetches stay listed unless a later fetch reuses their name.
     */
    private HashMap hashMap = new HashMap();
    /**
     * Holds SupplementResponseItem objects. It is cleared at the start of each query and rebuilt
     * from the reply, and it is what preparePrintInfo reads when a selected row is printed.
     */
    private List allWillPrintDateSet = new ArrayList();//所有要打印标签的容器都放在里面
    private QRCodePrintMode printModelForBulk;
    /**
     * The printer picked in the dialog. It is null until a printer is chosen, and recordQRPrint
     * refuses every label while it is null.
     */
    private ScaleDeviceResponse scaleDeviceResponse;
    /**
     * Row maps shown in the list, keyed itemContainer, itemPices, itemWeight and isSelected; the
     * last is stored as the string "true" or "false". The list itself is created at the end of
     * initView.
     */
    private List showlist;
    /**
     * Labels whose log request succeeded and which now carry a tag ID. It is replaced with a new
     * list each time the printer dialog opens, and all its labels are printed together once
     * isCanPrint reaches zero.
     */
    List<QRCodePrintMode>printModeList = new ArrayList<QRCodePrintMode>();
    /**
     * Number of label log requests sent in the current batch whose successful reply has not yet
     * arrived.
     */
    private int isCanPrint = 0;
    //at least one of containerCode,awbPrex and awbNo,flightPrex,flightDate,flightDestSpinner  must be input
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.supplement_print);
        setMyTitle(R.string.suppment_detail);
        // Views must be bound before anything else, since the listeners and network handlers below
        // all read these fields.
        initView();
    }

    private void initView() {
        containerCode = (EditText) findViewById(R.id.containerCode);
        // The upper-case transformation is applied to the container code, waybill prefix and
        // flight fields but not to the waybill number. The query methods upper-case the container
        // and waybill text themselves before sending.
        containerCode.setTransformationMethod(new InputLowerToUpper());
        awbPrex = (EditText) findViewById(R.id.awbPrex);
        awbPrex.setTransformationMethod(new InputLowerToUpper());
        awbNo = (EditText) findViewById(R.id.awbNo);
        flightPrex = (EditText) findViewById(R.id.flightPrex);
        flightPrex.setTransformationMethod(new InputLowerToUpper());
        flightDate = (EditText) findViewById(R.id.flightDate);
        flightDestSpinner = (Spinner) findViewById(R.id.flightDestSpinner);
        listItem = (ListView) findViewById(R.id.listItem);

        // Defaults the flight date to today, formatted with the app's date_format string, so a
        // flight query needs only the flight number and destination.
        flightDate.setText(DateUtil.format(new Date().getTime(), getResources().getString(R.string.date_format)));

        awbPrex.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                // The prefix must be exactly three characters; leaving the field empty also
                // triggers the warning, since length 0 is not 3.
                if (!b && awbPrex.length() != 3) {
                    DialogUtil.showSimpleAlertDialog(SupplementPrintActivity.this, "运单前缀不正确", null);
                }
            }
        });
        containerCode.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // Gaining focus moves the cursor to the end of the existing text, so typing
                    // appends to it.
                    containerCode.setSelection(containerCode.length());
                }
                // An empty field skips the check so the user can move past it. A non-empty code
                // that fails Utils.verifyContainerCode is only warned about; the text is not
                // cleared.
                if (!hasFocus && (!"".equals(containerCode.getText().toString()))) {
                    if (!Utils.verifyContainerCode(containerCode.getText().toString())) {
                        DialogUtil.showSimpleAlertDialog(SupplementPrintActivity.this, "容器号不正确,请确认后输入", null);
                    }
                }
            }
        });
        flightDestSpinner.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // 触摸下拉框时清除当前焦点
                View v = getCurrentFocus();
                if (v != null) {
                    v.clearFocus();
                }
                // Clearing focus fires the focused field's focus-loss listener, so, for example,
                // the flight lookup below runs when the user reaches for this spinner. Returning
                // false leaves the touch to the spinner's own handling.
                return false;
            }
        });
        awbNo.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    awbNo.setSelection(awbNo.length());
                }
                // Validation waits until both prefix and number are filled. Utils.verifyAwb
                // returns the string "true" when the pair passes and otherwise a message, which is
                // shown as is.
                if (!hasFocus && (!"".equals(awbPrex.getText().toString())) && (!"".equals(awbNo.getText().toString()))) {
                    String result = Utils.verifyAwb(awbPrex.getText().toString(), awbNo.getText().toString());
                    if (!"true".equals(result)) {
                        DialogUtil.showSimpleAlertDialog(SupplementPrintActivity.this, result, null);
                    }
                }
            }
        });
        flightPrex.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    flightPrex.setSelection(flightPrex.length());
                }
                if (!hasFocus) {
                    final String flightNo = flightPrex.getText().toString();
                    final String flightD = flightDate.getText().toString();
                    // A well-formed flight number triggers a lookup of that flight from the user's
                    // city on the chosen date, and the reply fills the destination spinner.
                    if (DataCheckUtil.isFlightNO(flightNo)) {
                        pushAndStartHandle(new HandleNet() {
                            @Override
                            public void request() {
                                Map<String, String> requestMap = new HashMap<String, String>();
                                requestMap.put("flightDep", PdaApplication.pdaApp.user.getCity());
                                requestMap.put("flightDate", flightD);
                                requestMap.put("flightNo", flightNo);
                                get(Global.CHECK_FLIGHT_NO_EXIST, requestMap);
                            }

                            @Override
                            public void responseSuccess(int code, JSONObject response, String tag, int pos, Object data) {
                                super.responseSuccess(code, response, tag, pos, data);
                                try {
                                    // The dep field holds destinations separated by "/"; for
                                    // example "AAA/BBB" gives the spinner the two choices "AAA"
                                    // and "BBB". A reply without data or dep throws JSONException,
                                    // which is only logged and leaves the spinner as it was.
                                    String[] items = response.getJSONObject("data").getString("dep").split("/");
                                    ArrayAdapter<String> adapter = new ArrayAdapter<String>(SupplementPrintActivity.this, android.R.layout.simple_spinner_item, items);
                                    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                    flightDestSpinner.setAdapter(adapter);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    } else {
                        // A text of exactly "CZ" that fails the flight-number check is passed over
                        // silently; other failing text raises the warning.
                        if (!"CZ".equals(flightNo)) {
                            DialogUtil.showSimpleAlertDialog(SupplementPrintActivity.this, "航班不正确", null);
                        }
                    }
                }
            }
        });
        listItem.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Toggles both the row's checkbox and the isSelected flag of the row's map. The
                // flag, not the checkbox, is what btnPrintOnclick, showPrinterIpDialog and
                // verifyFlightInfo read.
                CheckBox checkBox = (CheckBox) view.findViewById(R.id.checkBox);
                Map itemMap = (Map) myAdapter.getItem(position);

                if (checkBox.isChecked()) {
                    checkBox.setChecked(false);
                    itemMap.put("isSelected", "false");
                } else {
                    checkBox.setChecked(true);
                    itemMap.put("isSelected", "true");
                }
            }

        });
        // showlist is created here, after the listeners, and is the list the adapter is later
        // built on.
        showlist = new ArrayList();
    }


    /**
     * Runs a typed query. The form must hold a container code, a full waybill (prefix and number),
     * or a flight number with both date and destination. For example, a prefix alone with nothing
     * else is rejected with an alert and no request is sent.
     */
    public void btnQueryOnclick(View view) {

        if (("".equals(containerCode.getText().toString())) && (("".equals(awbPrex.getText().toString())) || "".equals(awbNo.getText().toString()))
                && (("".equals(flightPrex.getText().toString())) || ("".equals(flightDate.getText().toString())
                || (flightDestSpinner.getSelectedItem() == null)))) {
            DialogUtil.showSimpleAlertDialog(this, "容器号、运单号、航班必填一项", null);
            return;
        }
        // "0001-01-01 00:00:00" is the date sent when no flight date applies. The typed date
        // replaces it only when the flight number is well formed and both date and destination are
        // set; the flight number itself is passed either way.
        String flightD = "0001-01-01 00:00:00";
        if ((DataCheckUtil.isFlightNO(getFlightNoFromView(flightPrex))) && (!"".equals(flightDate.getText().toString())) && (flightDestSpinner.getSelectedItem() != null)) {
            flightD = flightDate.getText().toString();
        }
        // The waybill prefix is sent only when a number was typed, so a lone prefix does not
        // narrow the search. An empty spinner sends an empty destination.
        queryFlightInfo(scanType.ButtonQuery, awbNo.getText().toString().toUpperCase(),
                awbNo.getText().toString().toUpperCase().equals("") ? "" : awbPrex.getText().toString().toUpperCase(),
                containerCode.getText().toString().toUpperCase(), flightDestSpinner.getSelectedItem() == null ? "" : flightDestSpinner.getSelectedItem().toString(),
                flightD, getFlightNoFromView(flightPrex));
    }

    public void btnPrintOnclick(View view) {

        // Printing needs at least one row flagged "true". With none, including before any query
        // has filled the list, an alert is shown and nothing is fetched.
        boolean canPrint = false;
        for (int i = 0; i < showlist.size(); i++) {
            HashMap map = (HashMap) showlist.get(i);
            String sel = map.get("isSelected").toString();
            if ("true".equals(sel)) {
                canPrint = true;
            }
        }
        if (canPrint) {
            // The data is fetched again before anything is printed, so labels are built from the
            // latest server state rather than from the earlier query.
            getNewestContainerInfo();

        } else {
            DialogUtil.showSimpleAlertDialog(this, "请选择需要打印挂牌的容器", null);
        }
    }

    public void flightDateOnClick(View view) {
        openDataPicker(this.flightDate);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled date picker leaves the date unchanged.
        if (resultCode == RESULT_OK) {
            parseDatePicker(data, flightDate);
        }
    }

    @Override
    protected void handleScanEvent(ScanEntity scanEntity) {

        // Dispatches on the scan entity's value type, compared ignoring case. Each recognised type
        // is cast to its subclass and starts a fresh query, which discards the current rows and
        // selections.
        if (scanEntity.getValueType().equalsIgnoreCase("error")) {
            ToastUtils.showToastMessage(this.getApplicationContext(), R.string.scan_data_err);
        } else if (scanEntity.getValueType().equalsIgnoreCase("awbNo")) {
            AwbScanEntity awbScanEntity = (AwbScanEntity) scanEntity;
            String awbPrefix = awbScanEntity.getAwbPrefix();
            String awbNoVa = awbScanEntity.getAwbNo();
            awbPrex.setText(awbPrefix.toUpperCase());
            awbNo.setText(awbNoVa.toUpperCase());
            containerCode.setText("");
            // A waybill scan fills both waybill fields, clears the container field and queries by
            // waybill alone, ignoring any flight data on screen.
            queryFlightInfo(scanType.AWB, awbNoVa, awbPrefix, "", "", "", "");
        } else if (scanEntity.getValueType().equalsIgnoreCase("containerCode")) {
            ContainerCodeScanEntity containerCodeScanEntity = (ContainerCodeScanEntity) scanEntity;
            // A container scan queries by the scanned code alone; the field is filled after
            // queryFlightInfo has been called.
            queryFlightInfo(scanType.Listing, "", "",
                    containerCodeScanEntity.getContainerCode(), "", "", "");
            containerCode.setText(containerCodeScanEntity.getContainerCode().toUpperCase());
        } else if (scanEntity.getValueType().equalsIgnoreCase("qrCodeModel")) {
            QRCodeScanEntity qrCodeScanEntity = (QRCodeScanEntity) scanEntity;
            QRCodeParseModel model = qrCodeScanEntity.getQRCodeParseModel();
            // A parsed QR label supplies container code, destination, flight date and flight
            // number, and all four go into the query. Its container code is shown without
            // upper-casing.
            queryFlightInfo(scanType.Listing, "", "", model.getContainerCode(),
                    model.getFlightDest(), model.getFlightDate(), model.getFlightNO());
            containerCode.setText(model.getContainerCode());
        } else {
            ToastUtils.showToastMessage(this.getApplicationContext(), getString(R.string.scan_str_err));
        }

    }

    /**
     * Names where a query came from; it is passed to queryFlightInfo and verifyFlightInfo as their
     * type argument.
     */
    private enum scanType {
        AWB, Listing, ButtonQuery
    }

    /**
     * Runs one query and rebuilds both showlist and allWillPrintDateSet from the reply. Both are
     * emptied before the request, so rows from an earlier query and their selections are gone even
     * if the reply fails or is empty.
     */
    private void queryFlightInfo(final scanType type, final String awbNo, final String awbPrefix, final String containerCode, final String fDest, final String flightDate, final String flightNo) {
        showlist.clear();
        // The adapter, when it exists, is told about the cleared list at once, so the old rows
        // vanish while the request runs.
        if (myAdapter != null) {
            myAdapter.notifyDataSetChanged();
        }
        allWillPrintDateSet.clear();
        pushAndStartHandle(new HandleNet() {
            public void request() {
                SupplementRequest supplement = new SupplementRequest();
                supplement.setAwbNo(awbNo);
                supplement.setAwbPrefix(awbPrefix);
                supplement.setContainerCode(containerCode);
                supplement.setFDep(PdaApplication.pdaApp.user.getCity());
                supplement.setFDest(fDest);
                // An empty date is sent as the fixed value "0001-01-01 00:00:00", the same value
                // btnQueryOnclick uses when no flight applies. Scans by waybill or container code
                // reach here with an empty date.
                if ("".equals(flightDate)) {
                    supplement.setFlightDate("0001-01-01 00:00:00");
                } else {
                    supplement.setFlightDate(flightDate);
                }

                supplement.setFlightNo(flightNo);
                supplement.setTonce(System.currentTimeMillis());
                post(Global.SUPPLEMENT_PRINT_URL, supplement);
            }

            @Override
            public void responseSuccess(int code, JSONObject response, String tag, int pos, Object data) {
                super.responseSuccess(code, response, tag, pos,
                        data);
                SupplementResponse supplementResponse = (SupplementResponse) JsonUtil.getFromJsonString(response.toString(),
                        SupplementResponse.class);
                List<SupplementResponseItem> suItem = supplementResponse.getData();
                // Each reply item describes one container. A container code that appears more than
                // once is merged, so it keeps a single row.
                if (supplementResponse.getData().size() > 0) {
                    for (int i = 0; i < supplementResponse.getData().size(); i++) {
                        String containerCode = suItem.get(i).getSuplementContainerInfo().getContainerCode();
                        String totalPiece = suItem.get(i).getSuplementContainerInfo().getTotalPiece().toString();
                        String totalWeight = suItem.get(i).getSuplementContainerInfo().getTotalWeight();
                        // The set is rebuilt from showlist for every item, so it also sees rows
                        // added earlier in this same loop. For example, items for A, B and A again
                        // add rows A and B, and the second A overwrites row A's pieces and weight
                        // while keeping its isSelected flag.
                        Set set = new HashSet();
                        for (int j = 0; j < showlist.size(); j++) {
                            HashMap map = (HashMap) showlist.get(j);
                            String tempContainerCode = map.get("itemContainer").toString();
                            set.add(tempContainerCode);
                        }

                        if (set.contains(containerCode)) {
                            for (int j = 0; j < showlist.size(); j++) {
                                HashMap map = (HashMap) showlist.get(j);
                                if (containerCode.equals(map.get("itemContainer").toString())) {
                                    ((HashMap) showlist.get(j)).put("itemContainer", containerCode);
                                    ((HashMap) showlist.get(j)).put("itemPices", totalPiece);
                                    ((HashMap) showlist.get(j)).put("itemWeight", totalWeight);
                                }
                            }
                        } else {
                            Map map = new HashMap();
                            map.put("itemContainer", containerCode);
                            map.put("itemPices", totalPiece);
                            map.put("itemWeight", totalWeight);
                            map.put("isSelected", "false");
                            showlist.add(map);
                        }


                        // Within this loop allWillPrintDateSet and showlist are filled in step, so
                        // a code already in the set already has an item here. That item is removed
                        // and the newer one appended, leaving one item per container with the
                        // latest data.
                        if (allWillPrintDateSet.size() > 0) {
                            if (set.contains(suItem.get(i).getSuplementContainerInfo().getContainerCode())) {


                                for (int k = 0; k < allWillPrintDateSet.size(); k++) {
                                    SupplementResponseItem sit = (SupplementResponseItem) allWillPrintDateSet.get(k);
                                    if (suItem.get(i).getSuplementContainerInfo().getContainerCode().equals(sit.getSuplementContainerInfo().getContainerCode())) {
                                        allWillPrintDateSet.remove(k);
                                        allWillPrintDateSet.add(suItem.get(i));
                                    }

                                }


                            } else {
                                allWillPrintDateSet.add(suItem.get(i));
                            }
                        } else {
                            allWillPrintDateSet.add(suItem.get(i));
                        }

                    }
                } else {
                    // An empty reply only shows a toast; the lists stay empty from the clearing
                    // above.
                    Toast.makeText(SupplementPrintActivity.this, "无数据返回", Toast.LENGTH_SHORT).show();
                }

                // The adapter is built once, on the first reply, around showlist. Later replies
                // refill that same list and only notify it.
                if (myAdapter == null) {
                    myAdapter = new SuppmentAdapter(SupplementPrintActivity.this, showlist);
                    listItem.setAdapter(myAdapter);
                } else {
                    myAdapter.notifyDataSetChanged();
                }


            }
        });

    }

    /**
     * 将从服务器获取到的单个容器信息组装为一个要打印的对象
     */
    private QRCodePrintMode preparePrintInfo(SupplementResponseItem model) {
        QRCodePrintMode qrCodePrintMode = new QRCodePrintMode();
        qrCodePrintMode.setContainerCode(model.getSuplementContainerInfo().getContainerCode());
        final SimpleDateFormat sdfFlightDate = new SimpleDateFormat("yyyy-MM-dd");
        // Keeps only the text before the first space, dropping any time part of the server's
        // flight date.
        qrCodePrintMode.setFlightDate(model.getSuplementContainerInfo().getFlightDate().split(" ")[0]);
        qrCodePrintMode.setFlightNo(model.getSuplementContainerInfo().getFlightNO());
        qrCodePrintMode.setFlightDest(model.getSuplementContainerInfo().getFlightDest());
        qrCodePrintMode.setScaleCode("");
        qrCodePrintMode.setGrade(model.getSuplementContainerInfo().getContainerGrade());
        qrCodePrintMode.setRemark(model.getSuplementContainerInfo().getSpName());
        qrCodePrintMode.setTotalPiece(model.getSuplementContainerInfo().getTotalPiece());
        qrCodePrintMode.setTotalWeight(model.getSuplementContainerInfo().getTotalWeight());
        // Cargo IDs come from getCargoIdStr and the per-waybill rows from getDetails, both read
        // from the item's waybill list.
        qrCodePrintMode.setCargoIds(getCargoIdStr(model.getSuplementAwbInfos()));
        qrCodePrintMode.setDepartment(model.getDepartment());
        qrCodePrintMode.setFlightDep(model.getSuplementContainerInfo().getFlightDep());
        qrCodePrintMode.setDetails(getDetails(model));
        qrCodePrintMode.setFlightDestChn(model.getSuplementContainerInfo().getFlightDestCN());
        StringBuilder str = new StringBuilder();
        // For example, cargo weight 120 and mail weight 30 become "120$30"; both weights are also
        // set separately below.
        str.append(model.getSuplementContainerInfo().getCargoWeight());//使用$ 
        str.append("$");
        str.append(model.getSuplementContainerInfo().getMailWeight());
        qrCodePrintMode.setCargoAndMailWeight(str.toString());
        qrCodePrintMode.setCargoWeight(model.getSuplementContainerInfo().getCargoWeight());
        qrCodePrintMode.setMailWeight(model.getSuplementContainerInfo().getMailWeight());
        // The planned departure comes from the flight's latest departure time and is left unset
        // when the item has no flight.
        if (model.getFlight() != null) {
            qrCodePrintMode.setFlightPlanOnDate(model.getFlight().getLatestDepTime());
        }
        // spaceAllInfo is a comma-separated list of "first/second" pairs. Second parts ending in
        // ".00" lose their trailing zeros and then the dot, so "X/12.00,Y/3.50" becomes
        // "X/12,Y/3.50,", with every pair keeping a trailing comma. "10.00" becomes "10" because
        // the stripping stops at the dot.
        if (model.getSuplementContainerInfo().getSpaceAllInfo() != null && !"".equals(model.getSuplementContainerInfo().getSpaceAllInfo())) {

            String cabinValue = "";
            String[] spaceAllInfo = model.getSuplementContainerInfo().getSpaceAllInfo().split(",");
            for (String temp : spaceAllInfo) {
                String[] t = temp.split("/");
                if (t[1].endsWith(".00")) {
                    cabinValue += t[0] + "/" + t[1].replaceAll("0*$", "").replaceAll("[.]$", "") + ",";
                } else {
                    cabinValue += temp + ",";
                }

            }
            qrCodePrintMode.setShareCabin(cabinValue);
        }

        return qrCodePrintMode;
    }

    /**
     * Joins the waybills' cargo IDs with "/", skipping any equal to "-1". For IDs 11, -1 and 12 it
     * returns "11/12", and it returns "" when none remain; the final substring drops the trailing
     * slash the loop leaves.
     */
    public static String getCargoIdStr(List<AwbInfo> list) {
        StringBuilder str = new StringBuilder();
        for (AwbInfo awbInfo : list) {
            if (!"-1".equals(awbInfo.getCargoId()))
                str.append(awbInfo.getCargoId()).append("/");
        }
        return DataCheckUtil.isNullOrBlank(str.toString()) ? "" : str.toString().substring(0, str.length() - 1);
    }

    /**
     * Converts each waybill into a CargoContainer in the same order, parsing cargo ID, pieces,
     * volume and weight from strings. A value that is not a number throws NumberFormatException
     * out of preparePrintInfo. Unlike getCargoIdStr, this keeps a cargo ID of "-1".
     */
    public List<CargoContainer> getDetails(SupplementResponseItem mode) {

        List<AwbInfo> awbInfos = mode.getSuplementAwbInfos();

        List<CargoContainer> containerInfos = new ArrayList<CargoContainer>();
        CargoContainer cargoContainer;
        for (int i = 0; i < awbInfos.size(); i++) {
            cargoContainer = new CargoContainer();
            cargoContainer.setAwbNo(awbInfos.get(i).getAwbNo());
            cargoContainer.setAwbPostfix(awbInfos.get(i).getAwbPostfix());
            cargoContainer.setAwbPrefix(awbInfos.get(i).getAwbPrefix());
            cargoContainer.setCargoId(Long.parseLong(awbInfos.get(i).getCargoId()));
            cargoContainer.setPiece(Integer.parseInt(awbInfos.get(i).getPiece()));
            cargoContainer.setVolume(Double.parseDouble(awbInfos.get(i).getVolume()));
            cargoContainer.setWeight(Double.parseDouble(awbInfos.get(i).getWeight()));
            containerInfos.add(cargoContainer);
        }
        return containerInfos;
    }


    /**
     * Logs one label on the server to get its tag ID before printing. A missing printer, or port
     * "0", stops the label before any request is made; only a queued label returns true.
     */
    private boolean recordQRPrint(final QRCodePrintMode qrCodePrintMode) {
        if (scaleDeviceResponse == null) {
            showToast("要上舱单且打印请先输入有效的磅秤且点击容器号输入框");
            return false;
        } else {
            // A printer is usable only with a non-blank IP and a port other than "0"; the port is
            // compared as a string.
            if (DataCheckUtil.isNullOrBlank(scaleDeviceResponse.getPrinterIP()) || scaleDeviceResponse.getPrinterPort().equals("0")) {
                showToast(getString(R.string.err_print_add));
                return false;
            }
        }
        pushHandle(new HandleNet() {
            @Override
            public void request() {
                // The printer address, port and equipment code are copied onto the label when the
                // request runs, together with the fixed page and button names. build is called
                // before the label is posted.
                qrCodePrintMode.setTcpAddress(scaleDeviceResponse.getPrinterIP());
                qrCodePrintMode.setPort(scaleDeviceResponse.getPrinterPort());
                qrCodePrintMode.setPrinterEquCode(scaleDeviceResponse.getPrinterEquCode());
                qrCodePrintMode.setPageName("BP001");
                qrCodePrintMode.setButtonName("001");
                qrCodePrintMode.build(getApplicationContext());
                post(Global.RECORD_PRINT_QRCODE_LOG_URL, qrCodePrintMode);

            }

            @Override
            public void responseSuccess(int code, JSONObject response, String tag, int pos, Object data) {
                super.responseSuccess(code, response, tag, pos, data);
                // The reply's data object is read as a QRCodePrintMode, and only its tag ID is
                // taken; every other value of the label sent is kept.
                QRCodePrintMode mode = (QRCodePrintMode) JsonUtil.getDataObjFromJson(response, QRCodePrintMode.class);
                // A reply without usable data shows a toast and does not lower isCanPrint.
                if (mode == null) {
                    showToast("挂牌打印没有得到有效的数据，不能打印。请重新打印");
                } else {
                    qrCodePrintMode.setTagID(mode.getTagID());
                    printModeList.add(qrCodePrintMode);
                    // Each successful reply lowers the count by one. The reply that brings it to
                    // zero prints every collected label through ZebraQRPrintUtil, in the order
                    // their replies arrived.
                    isCanPrint--;
                    if(isCanPrint == 0)
                    {
                        for(QRCodePrintMode mode1:printModeList)
                        {
                            ZebraQRPrintUtil.printQrOrRecordLogAndPrintState(SupplementPrintActivity.this, mode1, false, null);
                        }
                    }
                }

            }
        });
        printModelForBulk = null;
        // True means only that the request was queued, not that the server accepted it.
        return true;
    }

    public void showPrinterIpDialog(final HashMap ipHashMap) {
        // Starts a new print batch: the collected labels and the outstanding count are reset
        // before the printer list is shown.
        printModeList = new ArrayList<QRCodePrintMode>();
        isCanPrint = 0;
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("请选择对应的打印机");
        // Names come from the hashMap field, while the chosen entry is looked up in ipHashMap.
        // btnRefreshPritnerListOnClick passes that same field, so the index which maps a name back
        // to its equipment. Names appear in HashMap key order, not sorted.
        Set<String> printNameSet = hashMap.keySet();
        ArrayList<String> printNameArray = new ArrayList<String>(printNameSet);
        final String[] ipArray = printNameArray.toArray(new String[printNameArray.size()]);
        builder.setItems(ipArray, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ScaleAndPrintEquipmentInfo scaleAndPrintEquipmentInfo = (ScaleAndPrintEquipmentInfo) ipHashMap.get(ipArray[which]);
                // A new ScaleDeviceResponse is built from the chosen equipment's client IP,
                // equipment code and port, replacing any earlier choice.
                scaleDeviceResponse = new ScaleDeviceResponse();
                scaleDeviceResponse.setPrinterIP(scaleAndPrintEquipmentInfo.getClientIP());
                scaleDeviceResponse.setPrinterEquCode(scaleAndPrintEquipmentInfo.getEquCode());
                scaleDeviceResponse.setPrinterPort(scaleAndPrintEquipmentInfo.getEquPort());
                // Rows are visited in showlist order, and each selected row is matched by
                // container code against allWillPrintDateSet as refreshed by verifyFlightInfo.
                for (Object map : showlist) {
                    HashMap itemMap = (HashMap) map;
                    String selectedFlag = (String) itemMap.get("isSelected");
                    if ("true".equals(selectedFlag)) {
                        String tempC = (String) itemMap.get("itemContainer");
                        // Only containers found in the latest allWillPrintDateSet get a label. A
                        // selected row with no matching item is not printed, and only that case
                        // is reported.
                        boolean found = false;
                        for (Object s1 : allWillPrintDateSet) {
                            SupplementResponseItem s = (SupplementResponseItem) s1;
                            if (s.getSuplementContainerInfo().getContainerCode().equals(tempC)) {
                                found = true;
                                // recordQRPrint uses pushHandle rather than pushAndStartHandle,
                                // and startOptHandle runs after this loop, so the count is
                                // complete before replies begin to lower it. A label refused
                                // before its request is not counted, or the batch would never
                                // reach zero.
                                if (recordQRPrint(preparePrintInfo(s))) {
                                    isCanPrint++;
                                }
                                dialog.dismiss();
                            }
                        }
                        if (!found) {
                            Toast.makeText(SupplementPrintActivity.this, "已选择但未打印的，容器信息已经发生变化,请重新查询再试。", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
                startOptHandle();
            }
        });

        builder.show();
    }

    /**
     * Repeats btnQueryOnclick's checks and derivations on the current form, then calls
     * verifyFlightInfo instead of queryFlightInfo. The values re-fetched are whatever the form
     * holds now, which may differ from the last query.
     */
    public void getNewestContainerInfo() {

        if (("".equals(containerCode.getText().toString())) && (("".equals(awbPrex.getText().toString())) || "".equals(awbNo.getText().toString()))
                && (("".equals(flightPrex.getText().toString())) || ("".equals(flightDate.getText().toString())
                || (flightDestSpinner.getSelectedItem() == null)))) {
            DialogUtil.showSimpleAlertDialog(this, "容器号、运单号、航班必填一项", null);
            return;
        }

        String flightD = "0001-01-01 00:00:00";
        if ((DataCheckUtil.isFlightNO(getFlightNoFromView(flightPrex))) && (!"".equals(flightDate.getText().toString())) && (flightDestSpinner.getSelectedItem() != null)) {
            flightD = flightDate.getText().toString();
        }
        verifyFlightInfo(scanType.ButtonQuery, awbNo.getText().toString().toUpperCase(),
                awbNo.getText().toString().toUpperCase().equals("") ? "" : awbPrex.getText().toString().toUpperCase(),
                containerCode.getText().toString().toUpperCase(), flightDestSpinner.getSelectedItem() == null ? "" : flightDestSpinner.getSelectedItem().toString(),
                flightD, getFlightNoFromView(flightPrex));

    }

    /**
     * Re-runs the query but rebuilds only allWillPrintDateSet. showlist and its selections stay as
     * they are, so selected rows are matched to the fresh items by container code.
     */
    public void verifyFlightInfo(final scanType type, final String awbNo, final String awbPrefix, final String containerCode, final String fDest, final String flightDate, final String flightNo) {
        allWillPrintDateSet.clear();
        pushAndStartHandle(new HandleNet() {
            public void request() {
                SupplementRequest supplement = new SupplementRequest();
                supplement.setAwbNo(awbNo);
                supplement.setAwbPrefix(awbPrefix);
                supplement.setContainerCode(containerCode);
                supplement.setFDep(PdaApplication.pdaApp.user.getCity());
                supplement.setFDest(fDest);
                if ("".equals(flightDate)) {
                    supplement.setFlightDate("0001-01-01 00:00:00");
                } else {
                    supplement.setFlightDate(flightDate);
                }

                supplement.setFlightNo(flightNo);
                supplement.setTonce(System.currentTimeMillis());
                post(Global.SUPPLEMENT_PRINT_URL, supplement);
            }

            @Override
            public void responseSuccess(int code, JSONObject response, String tag, int pos, Object data) {
                super.responseSuccess(code, response, tag, pos,
                        data);
                SupplementResponse supplementResponse = (SupplementResponse) JsonUtil.getFromJsonString(response.toString(),
                        SupplementResponse.class);
                List<SupplementResponseItem> suItem = supplementResponse.getData();

                if (supplementResponse.getData().size() > 0) {
                    for (int i = 0; i < supplementResponse.getData().size(); i++) {
                        // Same merge as in queryFlightInfo, but the set is built from
                        // allWillPrintDateSet itself. A repeated container code replaces the older
                        // item, so each code keeps one item.
                        if (allWillPrintDateSet.size() > 0) {
                            Set set = new HashSet();
                            for (int j = 0; j < allWillPrintDateSet.size(); j++) {
                                SupplementResponseItem sj = (SupplementResponseItem) allWillPrintDateSet.get(j);
                                set.add(sj.getSuplementContainerInfo().getContainerCode());
                            }
                            if (set.contains(suItem.get(i).getSuplementContainerInfo().getContainerCode())) {
                                for (int k = 0; k < allWillPrintDateSet.size(); k++) {

                                    SupplementResponseItem sit = (SupplementResponseItem) allWillPrintDateSet.get(k);
                                    if (suItem.get(i).getSuplementContainerInfo().getContainerCode().equals(sit.getSuplementContainerInfo().getContainerCode())) {
                                        allWillPrintDateSet.remove(k);
                                        allWillPrintDateSet.add(suItem.get(i));
                                    }

                                }
                            } else {
                                allWillPrintDateSet.add(suItem.get(i));
                            }
                        } else {
                            allWillPrintDateSet.add(suItem.get(i));
                        }
                    }
                    // Every selected row is checked against the fresh items. If its container now
                    // has an empty flight number, an alert naming it is shown and the method
                    // returns. No printer list is then fetched, and nothing in the batch prints.
                    for (int i = 0; i < showlist.size(); i++) {

                        HashMap itemMap = (HashMap) showlist.get(i);
                        String selectedFlag = (String) itemMap.get("isSelected");
                        if ("true".equals(selectedFlag)) {
                            String tempC = (String) itemMap.get("itemContainer");
                            allWillPrintDateSet.iterator();
                            for (int j = 0; j < allWillPrintDateSet.size(); j++) {
                                SupplementResponseItem s = (SupplementResponseItem) allWillPrintDateSet.get(j);
                                if (s.getSuplementContainerInfo().getContainerCode().equals(tempC) && "".equals(s.getSuplementContainerInfo().getFlightNO())) {
                                    DialogUtil.showSimpleAlertDialog(SupplementPrintActivity.this, "容器:" + tempC + "已下舱单，不允许打印！", null);
                                    return;
                                }

                            }
                        }

                    }
                    // The printer list is fetched, leading to the printer dialog, only when no
                    // selected container failed the check.
                    btnRefreshPritnerListOnClick();
                } else {
                    // An empty reply shows a toast and ends the print attempt, leaving
                    // allWillPrintDateSet empty.
                    Toast.makeText(SupplementPrintActivity.this, "无数据返回", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    public void btnRefreshPritnerListOnClick() {
        // Fetches the printer list with no parameters; a null result shows a toast and stops
        // before the dialog.
        pushAndStartHandle(new HandleNet() {
            @Override
            public void request() {
                HashMap<String, String> params = new HashMap<String, String>();
                get(Global.QUERY_PRINTER_LIST_URL, params);
            }

            @Override
            public void responseSuccess(int code, JSONObject response, String tag, int pos, Object data) {
                super.responseSuccess(code, response, tag, pos, data);
                List<ScaleAndPrintEquipmentInfo> printEquipmentInfoList = (List<ScaleAndPrintEquipmentInfo>) JsonUtil.getDataObjFromJson(response, ScaleAndPrintEquipmentInfo.class);
                if (printEquipmentInfoList == null) {
                    showToast(R.string.no_query_info);
                    return;
                }
                for (Object aPrintEquipmentInfoList : printEquipmentInfoList) {
                    ScaleAndPrintEquipmentInfo equipment = (ScaleAndPrintEquipmentInfo) aPrintEquipmentInfoList;
                    // Equipment sharing a name overwrites the earlier entry, so each name appears
                    // once in the dialog.
                    hashMap.put(equipment.getEquName(), equipment);
                }
                // The field itself is passed, which is what lets showPrinterIpDialog read names
                // from hashMap and look entries up in its parameter interchangeably.
                showPrinterIpDialog(hashMap);
            }
        });
    }
}
