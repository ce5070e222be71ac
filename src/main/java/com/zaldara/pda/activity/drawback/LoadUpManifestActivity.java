/*
 * Runs a handheld screen that puts the waybills held in one container onto an outbound flight's
 * manifest and then prints a QR tag for the container on a chosen network printer. Each server
 * call is wrapped in a HandleNet passed to pushAndStartHandle: its request() sends a GET or POST,
 * and its responseSuccess or responseError receives the JSON reply. The upload path runs from the
 * upload button through upManifestOpt, a booking-flight check, an optional confirmation,
 * UpManifest and parseUpLoadJson, then a container re-query whose parse prints the tag when the
 * shared isPrint flag is set. State shared across these callbacks lives in fields: cargoContainer
 * holds the container, hashMap the printers, and postValue the split-cabin rows from the split
 * dialog until the next tag is built.
 */
package com.zaldara.pda.activity.drawback;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.zaldara.pda.Global;
import com.zaldara.pda.InputLowerToUpper;
import com.zaldara.pda.NewCommonActivity;
import com.zaldara.pda.PdaApplication;
import com.zaldara.pda.R;
import com.zaldara.pda.adapter.LoadUpManifestAdapter;
import com.zaldara.pda.common.CargoReceiveUtils;
import com.zaldara.pda.common.ContainerAutoCompleteUtil;
import com.zaldara.pda.common.DataCheckUtil;
import com.zaldara.pda.common.DateUtil;
import com.zaldara.pda.common.DialogUtil;
import com.zaldara.pda.common.JsonUtil;
import com.zaldara.pda.common.StringUtil;
import com.zaldara.pda.common.ToastUtils;
import com.zaldara.pda.common.network.HandleNet;
import com.zaldara.pda.common.qrcode.ZebraQRPrintUtil;
import com.zaldara.pda.model.CargoContainer;
import com.zaldara.pda.model.CargoContainerResponse;
import com.zaldara.pda.model.ContainerInfo;
import com.zaldara.pda.model.ContainerSpiltManifest;
import com.zaldara.pda.model.ContainerSpiltManifestAction;
import com.zaldara.pda.model.ContainerSpiltManifestDetail;
import com.zaldara.pda.model.FlightExistResponse;
import com.zaldara.pda.model.UpManifestRequest;
import com.zaldara.pda.model.depart.CheckManifestAndResFlightInfo;
import com.zaldara.pda.model.depart.ManifestAndResFlightInfoRequest;
import com.zaldara.pda.model.depart.ManifestAndResFlightInfoResponse;
import com.zaldara.pda.model.device.ScaleAndPrintEquipmentInfo;
import com.zaldara.pda.model.qrcode.QRCodePrintMode;
import com.zaldara.pda.model.scan.ScanEntity;

import java.lang.reflect.Field;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import org.json.JSONObject;

public class LoadUpManifestActivity extends NewCommonActivity {

    /**
     * Split-cabin rows kept from the split dialog's save button. preparePrintContainer turns them
     * into the tag's shared-cabin text and then sets this back to null, so saved rows reach one
     * print only. showSpiltDialog also resets it to null each time the dialog opens, and a failed
     * save leaves it as an empty list, which adds no shared-cabin text.
     */
    List<ContainerSpiltManifestDetail> postValue = null;
    /**
     * Preference key holding the last chosen printer name. The spinner listener writes it on every
     * selection, and setDataForPrinterSpinner reads it back to restore the selection after the
     * list is rebuilt.
     */
    private final static String CONFIG_KEY_PRINTER_NAME = "printerName";
    EditText etContainerCode;
    /**
     * Last container reply parsed from the server, replaced by every container query.
     * upManifestOpt refuses to start while it is null. Its first cargo list supplies the waybills
     * for the booking check, the upload body, the on-screen list and the tag.
     */
    CargoContainerResponse cargoContainer;
    ListView lvCargoReceiverReviewItem;
    EditText etFlight_no;
    protected EditText etFlightDate;
    Spinner etFlightDest;
    CheckBox cbBulkProperty;
    /**
     * Printer equipment keyed by equipment name. The printer spinner lists these keys, and print()
     * looks the selected name up here to get the IP, port and equipment code. Entries are only
     * ever put and never removed, so a refresh adds or overwrites names while keeping ones from
     * earlier fetches.
     */
    HashMap<String, ScaleAndPrintEquipmentInfo> hashMap;
    private Spinner printSpinner;
    private SharedPreferences sharedPerf;
    private EditText containerCode;

    /**
     * Binds the views, attaches the InputLowerToUpper transformation to the container and flight
     * number fields, restores nothing from the bundle beyond what the base class does, and starts
     * the printer list fetch as its last step.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.load_up_manifest);
        setMyTitle("出港配载");
        etContainerCode = (EditText) findViewById(R.id.etContainerCode);
        etContainerCode.setTransformationMethod(new InputLowerToUpper());
        cbBulkProperty = (CheckBox) findViewById(R.id.cbBulkProperty);
        lvCargoReceiverReviewItem = (ListView) findViewById(R.id.lvCargoReceiverReviewItem);
        etFlight_no = (EditText) findViewById(R.id.etFlight_no);
        etFlight_no.setTransformationMethod(new InputLowerToUpper());
        etFlightDate = (EditText) findViewById(R.id.etFlightDate);
        etFlightDest = (Spinner) findViewById(R.id.etFlightDest);
        printSpinner = (Spinner) findViewById(R.id.printSpinner);
        containerCode = (EditText) findViewById(R.id.containerCode);
        sharedPerf = getSharedPreferences("load_up_manifest_print_config", MODE_PRIVATE);
        hashMap = new HashMap<>();
        // Writes each selection to preferences with commit() as soon as it happens, including the
        // blank first entry. The stored name is what setDataForPrinterSpinner tries to reselect
        // after the next refresh.
        printSpinner.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                sharedPerf.edit().putString(CONFIG_KEY_PRINTER_NAME, printSpinner.getSelectedItem().toString()).commit();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                ToastUtils.showToastMessage(getApplicationContext(), "上舱单需要选择打印机");
            }
        });


        // The date field starts filled in, and the two listeners below both lead to queryFlightNo,
        // which refills the destination spinner from the server.
        initFlightDate();
        etFlightDest.setOnTouchListener(new FlightDestOnTouchListener());
        etFlight_no.setOnFocusChangeListener(new FlightNoFocusChangeListener());

        //抓取打印机列表并指定spinner列表
        refeshPrintList();
    }

    /**
     * Fetches printer equipment and rebuilds the spinner from it. If the reply carries no data
     * list, a toast is shown and the spinner and hashMap stay exactly as they were.
     */
    private void refeshPrintList() {
        pushAndStartHandle(new HandleNet() {
            @Override
            public void request() {
                queryPrintList();
            }

            @Override
            public void responseSuccess(int code, JSONObject response, String tag, int pos, Object data) {
                //获得打印机数据并指定于打印机列表中
                List<Object> printEquipmentInfoList = (List<Object>) JsonUtil.getDataObjFromJson(response, ScaleAndPrintEquipmentInfo.class);
                if (printEquipmentInfoList == null) {
                    showToast(R.string.no_query_info);
                    return;
                }
                for (Object aPrintEquipmentInfoList : printEquipmentInfoList) {

                    ScaleAndPrintEquipmentInfo equipment = (ScaleAndPrintEquipmentInfo) aPrintEquipmentInfoList;
                    // When two entries share an equipment name, the later one in the reply
                    // replaces the earlier, so the spinner shows that name once.
                    hashMap.put(equipment.getEquName(), equipment);
                }
                setDataForPrinterSpinner();


            }
        });
    }

    /**
     * Fills the flight date field with the current date, formatted with the app's date_format
     * resource pattern.
     */
    protected void initFlightDate() {
        DateUtil.initCurrentDate(getResources().getString(R.string.date_format), etFlightDate);
    }

    /**
     * Every OK result is treated as the date picker's reply, whatever the request code, and its
     * date is written into the flight date field. Results other than OK are ignored and the field
     * keeps its old text.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            parseDatePicker(data, etFlightDate);
        }
    }

    /**
     * Query button handler. On a server error the container field and the on-screen waybill list
     * are both cleared, so the list never shows waybills next to an empty container code.
     */
    public void btnQueryContainer(View view) {
        pushAndStartHandle(new HandleNet() {
            @Override
            public void request() {
                queryContainerCode();
            }

            @Override
            public void responseSuccess(int code, JSONObject response, String tag, int pos, Object data) {
                parseContainerJson(response);
            }

            @Override
            public void responseError(int code, JSONObject response, String tag, int pos, Object data) {
                super.responseError(code, response, tag, pos, data);
                etContainerCode.setText("");
                lvCargoReceiverReviewItem.setAdapter(null);
            }
        });

    }

    public void etFlightDateOnClick(View view) {
        openDataPicker(etFlightDate);
    }

    /**
     * 执行查询当前所对应的打印机
     */
    public void queryPrintList() {
        showProgressBar(true, "正在查询打印机");
        HashMap<String, String> params = new HashMap<>();
        get(Global.QUERY_PRINTER_LIST_URL, params, "正在查询打印机列表");
    }

    /**
     * Reads the typed container code. When it is blank the method only shows a toast and moves
     * focus back to the field, so no request is sent and no reply reaches the callback.
     */
    protected void queryContainerCode() {
        if (DataCheckUtil.isNullOrBlank(getStrFromView(etContainerCode))) {
            ToastUtils.showToastMessage(getApplicationContext(), "请输入容器号");
            setFocus(etContainerCode);
        } else {
            String containerCode = getStrFromView(etContainerCode);
            Map<String, String> params = new HashMap<>();
            params.put("containerCode", containerCode);
            get(Global.CARGO_CONTAINER_URL, params, "查询容器中。。。");
        }
    }

    /**
     * Overload used by the scan path: it sends the scanned code as given, without reading or
     * checking the text field.
     */
    protected void queryContainerCode(String containerCode) {
        Map<String, String> params = new HashMap<>();
        params.put("containerCode", containerCode);
        get(Global.CARGO_CONTAINER_URL, params, "查询容器中。。。");

    }

    /**
     * Checks run in a fixed order: a container has been queried, a flight number is entered, a
     * destination is selected, then the container holds at least one waybill. Only when all pass
     * does the booking-flight check go out. For example, a queried container with zero waybills
     * stops at the last toast and nothing is posted.
     */
    public void upManifestOpt() {
        if (cargoContainer == null) {
            ToastUtils.showToastMessage(getApplication(), "请查询容器");
        } else if (DataCheckUtil.isNullOrBlank(getFlightNoFromView(etFlight_no))) {
            ToastUtils.showToastMessage(getApplication(), "请输入航班号");
        } else if (etFlightDest.getSelectedItem() == null) {
            ToastUtils.showToastMessage(getApplication(), "请选择到达站");
        } else if (cargoContainer.getFirstCargoInfo().size() > 0) {
            pushAndStartHandle(new HandleNet() {
                @Override
                public void request() {
                    postCheckManifestAndResFlightInfo();
                }

                @Override
                public void responseSuccess(int code, JSONObject response, String tag, int pos, Object data) {
                    parseManifestAndResFlightInfo(response);
                }
            });
        } else {
            ToastUtils.showToastMessage(getApplicationContext(), "容器没有运单，无需上舱单");
        }
    }

    /**
     * Builds one check row per waybill in the container. Every row carries the same flight number,
     * date, departure city from the logged-in user and destination, the destination trimmed and
     * uppercased.
     */
    private void postCheckManifestAndResFlightInfo() {
        ManifestAndResFlightInfoRequest list = new ManifestAndResFlightInfoRequest();
        List<CheckManifestAndResFlightInfo> checkManifestAndResFlightInfos = new ArrayList<>();
        for (CargoContainer c : cargoContainer.getFirstCargoInfo()) {
            CheckManifestAndResFlightInfo checkManifestAndResFlightInfo = new CheckManifestAndResFlightInfo();
            checkManifestAndResFlightInfo.setAwbNo(c.getAwbNo());
            checkManifestAndResFlightInfo.setAwbPostfix(c.getAwbPostfix());
            checkManifestAndResFlightInfo.setAwbPrefix(c.getAwbPrefix());
            checkManifestAndResFlightInfo.setFlightDate(getStrFromView(etFlightDate));
            checkManifestAndResFlightInfo.setFlightDep(PdaApplication.pdaApp.user.getCity());
            checkManifestAndResFlightInfo.setFlightDest(etFlightDest.getSelectedItem().toString().trim().toUpperCase());
            checkManifestAndResFlightInfo.setFlightNo(getFlightNoFromView(etFlight_no));

            checkManifestAndResFlightInfos.add(checkManifestAndResFlightInfo);
        }

        list.setPdaAwbResModels(checkManifestAndResFlightInfos);


        // The same millisecond timestamp is stored in the request body and handed to post as its
        // extra argument, so both sides see one value.
        long tonce = System.currentTimeMillis();
        list.setTonce(tonce);
        post(Global.CHECK_MANIFEST_AND_RES_FLIGHT_INFO, list, tonce);
    }

    /**
     * Builds and posts the upload body from the whole cargo list and the screen's flight fields.
     * opTime is parsed from the flight date text with the fixed pattern yyyy-MM-dd, so that text
     * needs exactly that shape for the parse to give the intended date.
     */
    private void postUpManifest() {
        UpManifestRequest upManifestRequest = new UpManifestRequest();
        upManifestRequest.setDetails(cargoContainer.getFirstCargoInfo());
        upManifestRequest.setContainerCode(getStrFromView(etContainerCode));
        upManifestRequest.setFlightDate(getStrFromView(etFlightDate));
        upManifestRequest.setFlightNO(getFlightNoFromView(etFlight_no));
        upManifestRequest.setFlightDest(etFlightDest.getSelectedItem().toString().trim().toUpperCase());
        upManifestRequest.setOpTime(DateUtil.parse(getStrFromView(etFlightDate), "yyyy-MM-dd"));
        upManifestRequest.setFlightDep(PdaApplication.pdaApp.user.getCity());
        // build() runs before the page, button, container and bulk values are set, so those later
        // setters are the final values in the body.
        upManifestRequest.build(getApplicationContext());
        upManifestRequest.setButtonName("001");
        upManifestRequest.setPageName("UP004");
        upManifestRequest.setIsContainer(true);
        // Bulk is sent as 1 when the checkbox is ticked and 0 otherwise; setCbBulkProperty decides
        // the tick after each container query.
        if (cbBulkProperty.isChecked())
            upManifestRequest.setIsBulk(1);
        else
            upManifestRequest.setIsBulk(0);
        post(Global.UP_LOAD_CARGO_RECEIVE, upManifestRequest);
    }

    /**
     * The reply lists the waybills whose booked flight differs from the entered one. With rows
     * 784/12345678 and 999/87654321 the dialog message begins "784-12345678,999-87654321," before
     * the question. Confirming calls UpManifest, cancelling does nothing, and an empty list calls
     * UpManifest at once without a dialog.
     */
    private void parseManifestAndResFlightInfo(JSONObject response) {
        ManifestAndResFlightInfoResponse resFlightInfoResponse = (ManifestAndResFlightInfoResponse) JsonUtil.getDataObjFromJson(response, ManifestAndResFlightInfoResponse.class);
        if (resFlightInfoResponse == null) {
            showToast(R.string.no_query_info);
            return;
        }
        if (resFlightInfoResponse.getPdaAwbResModels().size() > 0) {
            String str = "";
            for (CheckManifestAndResFlightInfo info : resFlightInfoResponse.getPdaAwbResModels()) {
                str += info.getAwbPrefix() + "-" + info.getAwbNo() + ",";
            }
            DialogUtil
                    .getConfirmDialog(this, "配载航班与订舱航班不一致", str + "配载航班与订舱航班不一致,是否继续",
                            "确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    UpManifest();
                                }
                            }, "取消", null)
                    .show();
        } else
            UpManifest();
    }

    /**
     * Routes a scan by its value type, ignoring case. An error type shows a toast, waybill and
     * scale codes are ignored on this screen, a container code triggers a container query, and any
     * other type shows a toast.
     */
    @Override
    protected void handleScanEvent(ScanEntity scanEntity) {
        super.handleScanEvent(scanEntity);
        if (scanEntity.getValueType().equalsIgnoreCase("error")) {
            ToastUtils.showToastMessage(getApplicationContext(), R.string.scan_data_err);
        } else if (scanEntity.getValueType().equalsIgnoreCase("awbNo") || scanEntity.getValueType().equalsIgnoreCase("scaleCode")) {
        } else if (scanEntity.getValueType().equalsIgnoreCase("containerCode")) {
            // Copied into a final local so both callbacks see the same scanned code, which the
            // success handler also writes into the container field.
            final String containerCode = scanEntity.getContainerCode();
            pushAndStartHandle(new HandleNet() {
                @Override
                public void request() {
                    queryContainerCode(containerCode);
                }

                @Override
                public void responseSuccess(int code, JSONObject response, String tag, int pos, Object data) {
                    parseContainerJson2containerScan(response, containerCode);
                }


                @Override
                public void responseError(int code, JSONObject response, String tag, int pos, Object data) {

                    // As with the query button, an error clears the container field and the list,
                    // after the base class has handled the error first.
                    super.responseError(code, response, tag, pos, data);
                    etContainerCode.setText("");
                    lvCargoReceiverReviewItem.setAdapter(null);
                }

            });
        } else {
            ToastUtils.showToastMessage(
                    getApplicationContext(),
                    getString(R.string.scan_str_err));
        }


    }

    /**
     * Sends the upload. Success goes to parseUpLoadJson. An error whose text contains either fixed
     * phrase saying the container or a waybill is already on a manifest leads to a reprint, but
     * only when the container's recorded flight number and yyyy-MM-dd date equal the screen's
     * fields; otherwise a refusal toast is shown. Error replies without these phrases get no
     * handling in this override.
     */
    private void UpManifest() {
        pushAndStartHandle(new HandleNet() {
            @Override
            public void request() {
                postUpManifest();
            }

            @Override
            public void responseError(int code, JSONObject response, String tag, int pos, Object data) {
                if (response.toString().contains("该容器已上舱单") || response.toString().contains("运单在舱单上")) {
                    // The flight number is compared with the raw field text and the date after
                    // formatting the container's date as yyyy-MM-dd, both ignoring case. For
                    // example, a container recorded on a flight dated 2 March prints only when the
                    // date field holds that day in yyyy-MM-dd form.
                    if (cargoContainer.getFirstContainer().getFlightNO().equalsIgnoreCase(etFlight_no.getText().toString()) &&
                            DateUtil.format(cargoContainer.getFirstContainer().getFlightDate(), "yyyy-MM-dd").equalsIgnoreCase(etFlightDate.getText().toString())) {
                        // isPrint has to be set before the re-query starts, because
                        // parseContainerJson reads and clears it when the reply arrives.
                        isPrint = true;
                        pushAndStartHandle(new HandleNet() {
                            @Override
                            public void request() {
                                Map<String, String> params = new HashMap<>();
                                params.put("FlightNo", getStrFromView(etFlight_no));
                                params.put("FlightDate", getStrFromView(etFlightDate));
                                params.put("FlightDest", etFlightDest.getSelectedItem().toString());
                                params.put("ContainerCode", getStrFromView(etContainerCode));
                                // The merge-position query sends flight number, date, the
                                // destination exactly as shown in the spinner without trimming,
                                // the container code and query type 4.
                                params.put("QueryType", "4");
                                get(Global.CONTAINER_POSITION_FOR_MERGE_URL, params);

                            }

                            @Override
                            public void responseSuccess(int code, JSONObject response, String tag, int pos, Object data) {
                                parseContainerJson(response);
                                // This toast appears after parseContainerJson has already handed
                                // the tag to print().
                                Toast.makeText(LoadUpManifestActivity.this, "该容器已在舱单上，打印挂牌成功。", Toast.LENGTH_SHORT).show();
                            }
                        });
                    } else {
                        Toast.makeText(LoadUpManifestActivity.this, "所上的舱单与当前航班不一致，不允许补打印挂牌", Toast.LENGTH_SHORT).show();
                    }

                }
            }

            @Override
            public void responseSuccess(int code, JSONObject response, String tag, int pos, Object data) {
                parseUpLoadJson(response);
            }
        });

    }

    /**
     * Builds the tag contents. Flight number and date come from the container record only when its
     * flight number is non-blank. Weights come from the first available of three sources: the
     * merge log model, the transfer weight model, or sums over the cargo list. Each source sets
     * cargo weight, mail weight, their joint "cargo$mail" string, grade and total weight.
     */
    private QRCodePrintMode preparePrintContainer(CargoContainerResponse container) {
        QRCodePrintMode qrCodePrintMode = new QRCodePrintMode();
        ContainerInfo containerInfo = container.getFirstContainer();
        if (!DataCheckUtil.isNullOrBlank(containerInfo.getFlightNO())) {
            qrCodePrintMode.setFlightDate(DateUtil.format(containerInfo.getFlightDate(),
                    getResources().getString(R.string.date_format)));
            qrCodePrintMode.setFlightNo(containerInfo.getFlightNO());
        }
        qrCodePrintMode.setFlightDest(containerInfo.getFlightDest());
        qrCodePrintMode.setFlightDestChn(containerInfo.getFlightDestCN());
        qrCodePrintMode.setTotalPiece(containerInfo.getCargoPiece() + "");
        qrCodePrintMode.setContainerCode(containerInfo.getContainerCode());
        qrCodePrintMode.setGrade(CargoReceiveUtils.getHighestGrade(container.getFirstCargoInfo(),
                PdaApplication.pdaApp.user.getCity()));

        qrCodePrintMode.setCargoIds(CargoReceiveUtils
                .getCargoIdStr(container.getFirstCargoInfo()));
        qrCodePrintMode.setFlightDep(PdaApplication.pdaApp.user.getCity());
        // The 0.00 pattern gives two decimals, so a total of 1234.5 prints as "1234.50" and 3.456
        // as "3.46".
        DecimalFormat df = (DecimalFormat) NumberFormat.getInstance();
        df.applyPattern("0.00");
        qrCodePrintMode.setOpTime(new Date());
        // In this branch the container code and grade set earlier from containerInfo and
        // getHighestGrade are overwritten by the merge log's values.
        if (container.getFirstContainerMergeLogModel() != null) {
            qrCodePrintMode.setCargoWeight(container.getFirstContainerMergeLogModel().getCargoWeight());
            qrCodePrintMode.setMailWeight(container.getFirstContainerMergeLogModel().getMailWeight());
            qrCodePrintMode.setCargoAndMailWeight(container.getFirstContainerMergeLogModel().getCargoWeight() + "$" + container.getFirstContainerMergeLogModel().getMailWeight());
            qrCodePrintMode.setContainerCode(container.getFirstContainerMergeLogModel().getContainerCode());
            qrCodePrintMode.setGrade(container.getFirstContainerMergeLogModel().getBookGrade());
            qrCodePrintMode.setTotalWeight(df.format(Double.parseDouble(container.getFirstContainerMergeLogModel().getWeight())));
        } else if (container.getFirstContainerTransWeightModel()!=null) {
            String str = container.getFirstContainerTransWeightModel().getCargoWeight()+"$"+ container.getFirstContainerTransWeightModel().getMailWeight();
            qrCodePrintMode.setCargoAndMailWeight(str);
            qrCodePrintMode.setCargoWeight(container.getFirstContainerTransWeightModel().getCargoWeight()+"");
            qrCodePrintMode.setMailWeight(container.getFirstContainerTransWeightModel().getMailWeight()+"");
            qrCodePrintMode.setGrade(container.getFirstContainerTransWeightModel().getBookGrade());
            qrCodePrintMode.setTotalWeight(df.format(Double.parseDouble(container.getFirstContainerTransWeightModel().getWeight())));
        } else {
            // The helper's string is split on the literal "$" and the first two parts are used as
            // cargo and mail; "120.5$30" gives cargo "120.5" and mail "30". The total is the plain
            // sum of row weights, and the grade comes from calculateGrade.
            String cargoAndMailWeight = CargoReceiveUtils.getCargoAndMailWeight(container.getFirstCargoInfo());
            String[] temps = cargoAndMailWeight.split("\\$");
            qrCodePrintMode.setCargoAndMailWeight(cargoAndMailWeight);
            qrCodePrintMode.setCargoWeight(temps[0]);
            qrCodePrintMode.setMailWeight(temps[1]);
            qrCodePrintMode.setTotalWeight(df.format(calculateCargoWeight(container.getFirstCargoInfo())));
            qrCodePrintMode.setGrade(calculateGrade(container.getFirstCargoInfo()));
        }
        String last2No = "";
        String department = "";
        for (CargoContainer c : container.getFirstCargoInfo()) {

            String awbNo = c.getAwbNo();
            last2No = awbNo.substring(awbNo.length() - 2);
            if ((last2No.equals("01") || last2No.equals("02")) && c.getAwbPrefix().equals("PST")) {
                break;
            }
        }
        // The department starts as the mail label and switches to the cargo label as soon as any
        // waybill in cargoContainer has a prefix other than PST, ignoring case. A container
        // holding only PST rows keeps the mail label.
        department = "邮件拉货";
        //货物的带出"拉货"，
        for (CargoContainer entity : cargoContainer.getFirstCargoInfo()) {
            if (!entity.getAwbPrefix().equalsIgnoreCase("PST")) {
                department = "拉货";
                break;
            }
        }
        // The remark text comes from getPrintSpName given the whole response and the container's
        // SP name.
        qrCodePrintMode.setRemark(CargoReceiveUtils.getPrintSpName(container, containerInfo.getSpName()));
        qrCodePrintMode.setDepartment(department);
        qrCodePrintMode.setFlightPlanOnDate(container.getFlight().getLatestDepTime());
        // Each saved row with a non-empty allocation becomes "allocation/weight,". Trailing zeros
        // after a decimal point are trimmed first: 100.0 becomes "100" and 120.50 stays "120.5".
        // If isPiece rejects the trimmed text, the raw double text is used instead. The last comma
        // is cut, so rows 1/100.0 and 3/120.5 give "1/100,3/120.5".
        if (postValue != null && postValue.size() > 0) {
            String cabinValue = "";
            for (int i = 0; i < postValue.size(); i++) {
                if (!"".equals(postValue.get(i).getSpaceAllocation())) {
                    String s = postValue.get(i).getSpaceAllocationWeight() + "";
                    if (s.indexOf(".") > 0) {
                        // 去掉多余的0
                        s = s.replaceAll("0*$", "");
                        // 如最后一位是. 则去掉
                        s = s.replaceAll("[.]$", "");

                    }
                    if (DataCheckUtil.isPiece(s)) {

                        cabinValue += postValue.get(i).getSpaceAllocation() + "/" + s + ",";
                    } else {
                        cabinValue += postValue.get(i).getSpaceAllocation() + "/" + postValue.get(i).getSpaceAllocationWeight() + ",";
                    }
                }
            }
            qrCodePrintMode.setShareCabin(cabinValue.substring(0, cabinValue.length() - 1));
            // Clearing here makes the shared-cabin text belong to this print only; the next tag
            // has none unless the dialog is saved again.
            postValue=null;
        }
        return qrCodePrintMode;
    }

    /**
     * 根据货物列表计算重量
     */
    private double calculateCargoWeight(ArrayList<CargoContainer> firstCargoInfo) {
        double sum = 0;
        if (firstCargoInfo != null) {
            for (CargoContainer info : firstCargoInfo) {
                sum += info.getWeight();
            }
        }
        return sum;
    }

    /**
     * 根据货物列表取排序最前的等级
     */
    private String calculateGrade(ArrayList<CargoContainer> firstCargoInfo) {
        String s = "";
        if (firstCargoInfo != null && firstCargoInfo.size() != 0) {
            TreeSet<String> set = new TreeSet<>();
            for (CargoContainer info : firstCargoInfo) {
                if (!StringUtil.isEmpty(info.getGrade())) {
                    set.add(info.getGrade().toUpperCase());
                }
            }
            if (set.size() != 0) {
                s = set.first();
            }
        }
        return s;
    }

    /**
     * Sends the tag to the printer selected in the spinner. Only a missing adapter is checked
     * here; the selected name is looked up in hashMap for IP, port and equipment code.
     * btnBtUpLoadOnClick is where a blank printer choice is turned away before an upload can lead
     * here.
     */
    private void print(QRCodePrintMode qrCodePrintMode) {
        if (printSpinner.getAdapter() == null) {
            showToast("打印机列表为空，请先刷新并选择打印机");
        } else {
            qrCodePrintMode.setTcpAddress(hashMap.get(printSpinner.getItemAtPosition(printSpinner.getSelectedItemPosition())).getClientIP());
            qrCodePrintMode.setPort(hashMap.get(printSpinner.getItemAtPosition(printSpinner.getSelectedItemPosition())).getEquPort());
            qrCodePrintMode.setPrinterEquCode(hashMap.get(printSpinner.getItemAtPosition(printSpinner.getSelectedItemPosition())).getEquCode());
            qrCodePrintMode.setPageName("UP004");
            qrCodePrintMode.setButtonName("002");
            ZebraQRPrintUtil.printQrAndRecordLogNoPrintState(this, qrCodePrintMode);
        }
    }

    /**
     * Stores the reply as cargoContainer, updates the bulk checkbox and shows the waybills with a
     * summary row. PST rows whose number is longer than 8 characters are removed through the
     * iterator of getFirstCargoInfo() before the list is copied for display.
     */
    public void parseContainerJson(JSONObject response) {
        cargoContainer = (CargoContainerResponse) JsonUtil.getDataObjFromJson(response, CargoContainerResponse.class);
        setCbBulkProperty(cargoContainer);
        List<CargoContainer> cargoReceiverCombineInfoList = new ArrayList<>();


        // 去掉邮件主单号大于8位的
        Iterator<CargoContainer> iterator = cargoContainer.getFirstCargoInfo().iterator();
        while (iterator.hasNext()) {
            CargoContainer entity = iterator.next();
            if (entity.getAwbPrefix().equalsIgnoreCase("PST")) {

                if (entity.getAwbNo().length() > 8) {

                    iterator.remove();
                }
            }
        }

        cargoReceiverCombineInfoList.addAll(cargoContainer.getFirstCargoInfo());

        // Counts distinct waybills by prefix plus number. Three rows where two are 784+12345678
        // give a count of 2 in the summary label, while piece and weight still add up all three
        // rows.
        Map<String, CargoContainer> has = new HashMap<>();
        for (CargoContainer awbInfo : cargoReceiverCombineInfoList) {
            has.put(awbInfo.getAwbPrefix() + awbInfo.getAwbNo(), awbInfo);
        }

        CargoContainer total = new CargoContainer();
        total.setAwbPrefix("汇总（" + has.size() + "票）");
        // The totals are taken before the summary row is appended, so the summary never counts
        // itself.
        total.setPiece(getTotalPiece(cargoReceiverCombineInfoList));
        total.setWeight(getTotalWeight(cargoReceiverCombineInfoList));
        total.setIsTotal(true);
        // The summary row is marked with setIsTotal and always sits last in the adapter's list.
        cargoReceiverCombineInfoList.add(total);
        lvCargoReceiverReviewItem.setAdapter(new LoadUpManifestAdapter(this, cargoReceiverCombineInfoList));
        // Passes the new container to ContainerAutoCompleteUtil with true as its flag, after the
        // list has been built.
        ContainerAutoCompleteUtil.updateContainerData(cargoContainer, true);
        // The flag is cleared before printing, so one query reply leads to one print even if
        // print() fails.
        if (isPrint) {
            isPrint = false;
            print(preparePrintContainer(cargoContainer));
        }
    }

    /**
     * Scan-path version of parseContainerJson. It also warns when the container has no cargo rows,
     * writes the scanned code into the container field so later uploads and queries use it, and
     * clears focus. It does not read isPrint, so a scan never prints.
     */
    public void parseContainerJson2containerScan(JSONObject response, String containerCode) {
        cargoContainer = (CargoContainerResponse) JsonUtil.getDataObjFromJson(response, CargoContainerResponse.class);
        // The empty check runs before the PST filtering below, so a container whose rows are all
        // removed by that filter gets no warning here.
        if (cargoContainer.getFirstCargoInfo().size() <= 0) {
            showToast("该容器没有组装信息。");
        }

        setCbBulkProperty(cargoContainer);

        List<CargoContainer> cargoReceiverCombineInfoList = new ArrayList<>();
        // 去掉邮件主单号大于8位的
        Iterator<CargoContainer> iterator = cargoContainer.getFirstCargoInfo().iterator();
        while (iterator.hasNext()) {
            CargoContainer entity = iterator.next();
            if (entity.getAwbPrefix().equalsIgnoreCase("PST")) {

                if (entity.getAwbNo().length() > 8) {

                    iterator.remove();
                }
            }
        }

        cargoReceiverCombineInfoList.addAll(cargoContainer.getFirstCargoInfo());

        Map<String, CargoContainer> has = new HashMap<>();
        for (CargoContainer awbInfo : cargoReceiverCombineInfoList) {
            has.put(awbInfo.getAwbPrefix() + awbInfo.getAwbNo(), awbInfo);
        }

        CargoContainer total = new CargoContainer();
        total.setAwbPrefix("汇总（" + has.size() + "票）");
        total.setPiece(getTotalPiece(cargoReceiverCombineInfoList));
        total.setWeight(getTotalWeight(cargoReceiverCombineInfoList));
        total.setIsTotal(true);
        cargoReceiverCombineInfoList.add(total);
        lvCargoReceiverReviewItem.setAdapter(new LoadUpManifestAdapter(this, cargoReceiverCombineInfoList));
        ContainerAutoCompleteUtil.updateContainerData(cargoContainer, true);

        etContainerCode.setText(containerCode);
        etContainerCode.clearFocus();
    }

    /**
     * Set true just before each container re-query whose reply should print a tag: after an
     * upload, after a repeated upload for the same flight, and after a split save or clear.
     * parseContainerJson clears it and prints.
     */
    private boolean isPrint;

    /**
     * Runs after a successful upload: shows the success toast, sets isPrint, and re-queries the
     * container's merge position for the screen's flight, so the tag is printed from the fresh
     * reply.
     */
    public void parseUpLoadJson(JSONObject response) {
        Toast.makeText(getApplicationContext(), getText(R.string.upload_container_success).toString(), Toast.LENGTH_SHORT).show();
        isPrint = true;
        pushAndStartHandle(new HandleNet() {
            @Override
            public void request() {
                Map<String, String> params = new HashMap<>();
                params.put("FlightNo", getStrFromView(etFlight_no));
                params.put("FlightDate", getStrFromView(etFlightDate));
                params.put("FlightDest", etFlightDest.getSelectedItem().toString());
                params.put("ContainerCode", getStrFromView(etContainerCode));
                params.put("QueryType", "4");
                get(Global.CONTAINER_POSITION_FOR_MERGE_URL, params);
            }

            @Override
            public void responseSuccess(int code, JSONObject response, String tag, int pos, Object data) {
                parseContainerJson(response);
            }
        });
    }

    /**
     * Queries split-cabin data for the entered flight number, date and the user's departure city.
     * It keeps the entry whose Uld_ID equals the container field, the last match winning, then
     * asks whether to split the cargo or the mail part and opens showSpiltDialog with show type C
     * or M. A null or empty reply and a missing match each end with a toast.
     */
    private void SpaceAllocationQuery() {
        pushAndStartHandle(new HandleNet() {
            @Override
            public void request() {
                Map<String, String> params = new HashMap<>();
                params.put("flightNo", getFlightNoFromView(etFlight_no));
                params.put("flightDate", getStrFromView(etFlightDate));
                params.put("dep", PdaApplication.pdaApp.user.getCity());
                get(Global.PDA_LOAD_MANIFEST_WITH_SPACE_ALLOCATION_QUERY, params);
            }

            @Override
            public void responseSuccess(int code, JSONObject response, String tag, int pos, Object data) {
                // The base class handles the reply first, then the data list is parsed from it.
                super.responseSuccess(code, response, tag, pos, data);
                List<Object> objectList = (List<Object>) JsonUtil.getDataObjFromJson(response, ContainerSpiltManifest.class);
                if (objectList == null) {
                    showToast("未查询到信息");
                } else if (objectList.size() == 0) {
                    showToast("未查询到信息");
                } else {
                    ContainerSpiltManifest containerSpiltManifest = null;
                    for (Object aSpiltList : objectList) {
                        ContainerSpiltManifest c = (ContainerSpiltManifest) aSpiltList;
                        if (c.getUld_ID().equals(getStrFromView(etContainerCode))) {
                            containerSpiltManifest = c;
                        }
                    }
                    if (containerSpiltManifest != null) {
                        final AlertDialog.Builder builder = new AlertDialog.Builder(LoadUpManifestActivity.this, R.style.myDialog);
                        builder.setTitle("请选择分舱类型");
                        builder.setView(null);

                        // A final copy is needed so both button handlers can set the show type on
                        // the same entry.
                        final ContainerSpiltManifest finalContainerSpiltManifest = containerSpiltManifest;
                        builder.setPositiveButton("货物", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(final DialogInterface dialog, final int which) {
                                finalContainerSpiltManifest.setShowType("C");
                                showSpiltDialog(finalContainerSpiltManifest);
                            }

                        });
                        builder.setNegativeButton("邮件", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(final DialogInterface dialog, final int which) {
                                finalContainerSpiltManifest.setShowType("M");
                                showSpiltDialog(finalContainerSpiltManifest);
                            }
                        });
                        AlertDialog alertDialog = builder.create();
                        alertDialog.show();
                    } else {
                        showToast("未找到容器分舱的可用信息。");
                    }
                }
            }


            @Override
            public void responseError(int code, JSONObject response, String tag, int pos, Object data) {
                super.responseError(code, response, tag, pos, data);
            }
        });
    }


    /**
     * 按货物或邮件类型显示容器分舱对话框
     */
    protected void showSpiltDialog(final ContainerSpiltManifest containerSpiltManifest) {
        // The blank entry sits at position 0, so each cabin number's position equals its value;
        // "2" sits at position 2.
        final String[] cabinNumbers = {" ", "1", "2", "3", "4", "5"};
        postValue = null;
        final AlertDialog.Builder builder = new AlertDialog.Builder(LoadUpManifestActivity.this, R.style.myDialog);
        if (containerSpiltManifest.getShowType().equalsIgnoreCase("C"))
            builder.setTitle("容器分舱(货物)");
        else
            builder.setTitle("容器分舱(邮件)");

        View container_spilt = LayoutInflater.from(LoadUpManifestActivity.this).inflate(R.layout.container_spilt, null);
        final Spinner spSpilt1 = (Spinner) container_spilt.findViewById(R.id.spilt1);
        final Spinner spSpilt2 = (Spinner) container_spilt.findViewById(R.id.spilt2);
        final Spinner spSpilt3 = (Spinner) container_spilt.findViewById(R.id.spilt3);
        final List<Spinner> spList = new ArrayList<>();
        spList.add(spSpilt1);
        spList.add(spSpilt2);
        spList.add(spSpilt3);
        final ArrayAdapter adapter1 = new ArrayAdapter(this, android.R.layout.simple_spinner_item, cabinNumbers);
        final ArrayAdapter adapter2 = new ArrayAdapter(this, android.R.layout.simple_spinner_item, cabinNumbers);
        final ArrayAdapter adapter3 = new ArrayAdapter(this, android.R.layout.simple_spinner_item, cabinNumbers);
        spSpilt1.setAdapter(adapter1);
        spSpilt2.setAdapter(adapter2);
        spSpilt3.setAdapter(adapter3);

        final EditText etWeight1 = (EditText) container_spilt.findViewById(R.id.etWeight1);
        setPricePoint(etWeight1);
        final EditText etWeight2 = (EditText) container_spilt.findViewById(R.id.etWeight2);
        setPricePoint(etWeight2);
        final EditText etWeight3 = (EditText) container_spilt.findViewById(R.id.etWeight3);
        setPricePoint(etWeight3);
        final List<EditText> etList = new ArrayList<>();
        etList.add(etWeight1);
        etList.add(etWeight2);
        etList.add(etWeight3);
        final TextView tvContainerCode = (TextView) container_spilt.findViewById(R.id.tvContainerCode);
        final TextView tvTotalWeight = (TextView) container_spilt.findViewById(R.id.tvTotalWeight);

        // 回显
        final List<Map<String, String>> containerSpiltManifestDetailList = containerSpiltManifest.getSpaceAllocationLst();

        final String type = containerSpiltManifest.getShowType();
        final String packageID = String.valueOf(containerSpiltManifest.getPackageID());
        final String manifestID = containerSpiltManifest.getManifest_ID();
        tvContainerCode.setText(containerSpiltManifest.getUld_ID());
        //一个是货物，一个是邮件
        if (containerSpiltManifest.getShowType().equalsIgnoreCase("C"))
            tvTotalWeight.setText(containerSpiltManifest.getUldCargoWeight() + "");
        else if (containerSpiltManifest.getShowType().equalsIgnoreCase("M"))
            tvTotalWeight.setText(containerSpiltManifest.getUldMailWeight() + "");
        // The first weight field starts with the whole shown total whenever it is blank, so a
        // one-cabin split needs only a cabin choice.
        if (DataCheckUtil.isNullOrBlank(getStrFromView(etWeight1)))
            etWeight1.setText(tvTotalWeight.getText());

        // Rows whose spaceAllocationType matches the show type fill the field pairs in order. The
        // index moves on only when a row's weight is non-blank, so a blank-weight row's text is
        // overwritten by the next matching row. A saved allocation "3" selects spinner position 3,
        // the "3" item, and the row map is kept as the spinner's tag.
        if (containerSpiltManifestDetailList != null) {
            int index = 0;
            for (Map<String, String> hasMap : containerSpiltManifestDetailList) {
                if (type.equalsIgnoreCase(hasMap.get("spaceAllocationType"))) {
                    EditText editText = etList.get(index);
                    editText.setText(hasMap.get("spaceAllocationWeight"));
                    Spinner spinner = spList.get(index);
                    if (!DataCheckUtil.isNullOrBlank(hasMap.get("spaceAllocationWeight"))) {
                        index++;
                        spinner.setSelection(Integer.valueOf(hasMap.get("spaceAllocation")));
                        spinner.setTag(hasMap);
                    }
                }
            }
        }

        builder.setView(container_spilt);
        // Walks the three spinner and weight pairs. Rows with a blank cabin are skipped; a chosen
        // cabin needs a weight accepted by isWeight. Then the sum must be above 0 and not above
        // the shown total, and the package ID must not be -1. With a total of 500, rows 300 and
        // 250 sum to 550 and are refused, while 300 and 200 post two detail rows.
        builder.setPositiveButton("保存", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

                try {
                    double totalWeight = 0;

                    postValue = new ArrayList<>();

                    Set<String> set = new HashSet<>();
                    for (int j = 0; j < spList.size(); j++) {
                        Spinner spinner = spList.get(j);
                        EditText etWei = etList.get(j);
                        // The set only gets non-blank cabins, so two blank rows pass, but choosing
                        // cabin 1 twice fails on the second row.
                        if (set.contains(spinner.getSelectedItem().toString())) {
                            showToast("不允许选相同的舱位");
                            // Each failure shows a toast, keeps the dialog open through the
                            // dismiss calls that follow, empties postValue and returns before
                            // posting.
                            canNotDis(dialogInterface, false);
                            set.clear();
                            postValue.clear();
                            return;
                        }
                        if (!DataCheckUtil.isNullOrBlank(spinner.getSelectedItem().toString())) {
                            if (DataCheckUtil.isWeight(etWei.getText().toString())) {
                                totalWeight += Double.valueOf(etWei.getText().toString());
                                set.add(spinner.getSelectedItem().toString());
                                ContainerSpiltManifestDetail detail = new ContainerSpiltManifestDetail();
                                detail.setSpaceAllocation(spinner.getSelectedItem().toString());
                                detail.setSpaceAllocationType(type);
                                detail.setSpaceAllocationWeight(Double.valueOf(etWei.getText().toString()));
                                detail.setPackageID(Integer.valueOf(packageID));
                                postValue.add(detail);
                            } else {
                                showToast("舱位或者重量输入错误");
                                canNotDis(dialogInterface, false);
                                set.clear();
                                postValue.clear();
                                return;
                            }

                        }

                    }
                    if (totalWeight <= 0) {
                        showToast("请输入正确的舱位和分舱重量");
                        canNotDis(dialogInterface, false);
                        set.clear();
                        postValue.clear();
                        return;
                    }
                    if (totalWeight > Double.valueOf(tvTotalWeight.getText().toString())) {
                        showToast("分配重量之和不能超过原分舱重量");
                        canNotDis(dialogInterface, false);
                        set.clear();
                        postValue.clear();
                        return;
                    }
                    if (packageID.equalsIgnoreCase("-1")) {
                        showToast("容器不存在组装信息，请核实");
                        canNotDis(dialogInterface, false);
                        set.clear();
                        postValue.clear();
                        return;
                    }
                    // The post is queued first; canNotDis(true) then lets the dismiss call below
                    // close the dialog.
                    postContainerSpilt(containerSpiltManifest.getUld_ID(), postValue);
                    canNotDis(dialogInterface, true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                dialogInterface.dismiss();
            }

            // Reads the mShowing field declared on the dialog's superclass through reflection and
            // writes the given value. Reflection errors propagate to the save handler's catch.
            private void canNotDis(DialogInterface dialogInterface, boolean mBool) throws NoSuchFieldException, IllegalAccessException {
                Field field = dialogInterface.getClass().getSuperclass().getDeclaredField("mShowing");
                field.setAccessible(true);
                //   mShowing为false时dismiss不会关闭对话框
                field.set(dialogInterface, mBool);
            }

            // Posts the split rows for the container with operation flag A; IMEI and PDA time are
            // copied from values filled by build(). On success it sets isPrint and re-queries the
            // container, so the reprinted tag carries the shared-cabin text from the postValue
            // field, the same list passed in here.
            private void postContainerSpilt(final String containerCode, final List<ContainerSpiltManifestDetail> postValue) {
                pushAndStartHandle(new HandleNet() {
                    @Override
                    public void request() {
                        ContainerSpiltManifestAction action = new ContainerSpiltManifestAction();
                        action.setDetails(postValue);
                        action.setManifestID(manifestID);
                        action.setContainerCode(containerCode);
                        action.build(getApplicationContext());
                        action.setIMEI(action.getPdaid());
                        action.setPDAOptime(action.getOpTime());
                        action.setPageName("DP001");
                        action.setButtonName("001");
                        action.setOperationFlag("A");
                        post(Global.PDA_LOAD_MANIFEST_WITH_SPACE_ALLOCATION_ACTION, action);
                    }

                    @Override
                    public void responseSuccess(int code, JSONObject response, String tag, int pos, Object data) {
                        super.responseSuccess(code, response, tag, pos, data);
                        showToast("操作成功");
                        isPrint = true;
                        pushAndStartHandle(new HandleNet() {
                            @Override
                            public void request() {
                                Map<String, String> params = new HashMap<>();
                                params.put("FlightNo", getStrFromView(etFlight_no));
                                params.put("FlightDate", getStrFromView(etFlightDate));
                                params.put("FlightDest", etFlightDest.getSelectedItem().toString());
                                params.put("ContainerCode", getStrFromView(etContainerCode));
                                params.put("QueryType", "4");
                                get(Global.CONTAINER_POSITION_FOR_MERGE_URL, params);
                            }

                            @Override
                            public void responseSuccess(int code, JSONObject response, String tag, int pos, Object data) {
                                parseContainerJson(response);
                            }
                        });
                    }
                });

            }
        });
        // Writes true into mShowing so cancel closes the dialog even after a failed save left it
        // false.
        builder.setNegativeButton(R.string.cancel,

                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        try {
                            Field field = dialogInterface.getClass().getSuperclass().getDeclaredField("mShowing");
                            field.setAccessible(true);
                            //   将mShowing变量设为true，使对话框可以正常关闭
                            field.set(dialogInterface, true);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
        // Keeps the split dialog open while a confirmation is shown. Confirming posts one row with
        // an empty allocation, weight 0, the current type, the package ID and operation flag D. On
        // success the weight fields are emptied, the spinners go back to the blank entry, and the
        // container is re-queried with isPrint set so a fresh tag prints.
        builder.setNeutralButton("清空", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialogInterface, final int i) {
                try {
                    Field field = dialogInterface.getClass().getSuperclass().getDeclaredField("mShowing");
                    field.setAccessible(true);
                    //   将mShowing变量设为false，使对话框不被关闭
                    field.set(dialogInterface, false);
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (NoSuchFieldException e) {
                    e.printStackTrace();
                }
                DialogUtil
                        .getConfirmDialog(LoadUpManifestActivity.this, "注意", "是否清除舱位信息",
                                "是",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        pushAndStartHandle(new HandleNet() {
                                            @Override
                                            public void request() {
                                                // This local list stands apart from the postValue
                                                // field, so clearing does not change what the next
                                                // tag shows as shared cabins.
                                                List<ContainerSpiltManifestDetail> postValue = new ArrayList<>();
                                                ContainerSpiltManifestDetail detail = new ContainerSpiltManifestDetail();
                                                detail.setSpaceAllocation("");
                                                detail.setSpaceAllocationType(type);
                                                detail.setSpaceAllocationWeight(0.0);
                                                detail.setPackageID(Integer.valueOf(packageID));
                                                postValue.add(detail);
                                                ContainerSpiltManifestAction action = new ContainerSpiltManifestAction();
                                                action.setDetails(postValue);
                                                action.setManifestID(manifestID);
                                                action.setContainerCode(containerSpiltManifest.getUld_ID());
                                                action.build(getApplicationContext());
                                                action.setIMEI(action.getPdaid());
                                                action.setPDAOptime(action.getOpTime());
                                                action.setPageName("DP001");
                                                action.setButtonName("001");
                                                action.setOperationFlag("D");
                                                post(Global.PDA_LOAD_MANIFEST_WITH_SPACE_ALLOCATION_ACTION, action);
                                            }

                                            @Override
                                            public void responseSuccess(int code, JSONObject response, String tag, int pos, Object data) {
                                                super.responseSuccess(code, response, tag, pos, data);
                                                showToast("操作成功");
                                                for (EditText text : etList) {
                                                    text.setText("");
                                                }
                                                for (Spinner spinner : spList) {
                                                    spinner.setSelection(0);
                                                }
                                                isPrint = true;
                                                pushAndStartHandle(new HandleNet() {
                                                    @Override
                                                    public void request() {
                                                        Map<String, String> params = new HashMap<>();
                                                        params.put("FlightNo", getStrFromView(etFlight_no));
                                                        params.put("FlightDate", getStrFromView(etFlightDate));
                                                        params.put("FlightDest", etFlightDest.getSelectedItem().toString());
                                                        params.put("ContainerCode", getStrFromView(etContainerCode));
                                                        params.put("QueryType", "4");
                                                        get(Global.CONTAINER_POSITION_FOR_MERGE_URL, params);
                                                    }

                                                    @Override
                                                    public void responseSuccess(int code, JSONObject response, String tag, int pos, Object data) {
                                                        parseContainerJson(response);
                                                    }
                                                });

                                            }
                                        });

                                    }
                                }, "否",
                                new DialogInterface.OnClickListener() {
                                    // Writes true into mShowing on the dialog passed to this
                                    // click, which is the confirmation's own interface.
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        try {
                                            Field field = dialogInterface.getClass().getSuperclass().getDeclaredField("mShowing");
                                            field.setAccessible(true);
                                            //   将mShowing变量设为true，使对话框可以正常关闭
                                            field.set(dialogInterface, true);
                                        } catch (IllegalAccessException e) {
                                            e.printStackTrace();
                                        } catch (NoSuchFieldException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }).show();
            }
        });

        AlertDialog dialog2 = builder.create();
        dialog2.show();
    }

    /**
     * Fills the destination spinner from the flight reply's getDep text split on "/", so "SHA/CAN"
     * gives the two choices SHA and CAN. The spinner is then opened with performClick so the user
     * can pick at once.
     */
    public void parseFlightNoJson(JSONObject response) {
        FlightExistResponse flightResponse = (FlightExistResponse) JsonUtil.getDataObjFromJson(response, FlightExistResponse.class);
        assert flightResponse != null;
        String[] destArray = flightResponse.getDep().split("\\/");

        if (destArray.length != 0) {
            ArrayAdapter<String> adapter = new ArrayAdapter<>(
                    this, android.R.layout.simple_spinner_item, destArray);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            etFlightDest.setAdapter(adapter);
            etFlightDest.performClick();
        }
    }

    /**
     * Sums weight over the rows passed in, before the summary row is added.
     */
    private double getTotalWeight(List<CargoContainer> cargoReceiverCombineInfoList) {
        double d = 0;
        for (CargoContainer awb : cargoReceiverCombineInfoList) {
            d += awb.getWeight();
        }
        return d;
    }

    /**
     * Sums pieces over the rows passed in; like the weight sum, it runs before the summary row
     * exists.
     */
    private int getTotalPiece(List<CargoContainer> cargoReceiverCombineInfoList) {
        int i = 0;
        for (CargoContainer awb : cargoReceiverCombineInfoList) {
            i += awb.getPiece();
        }
        return i;
    }

    /**
     * Starts with the box ticked and editable. A first container of type CAR forces it ticked and
     * locks it; any other type ticks it only when getFirstContainerIsBulk returns 1. With no first
     * container the box stays ticked and editable.
     */
    private void setCbBulkProperty(CargoContainerResponse cargoContainer) {
        cbBulkProperty.setChecked(true);
        cbBulkProperty.setEnabled(true);
        if (cargoContainer.getFirstContainer() != null) {
            if (cargoContainer.getFirstContainer().getContainerType().equals("CAR")) {
                cbBulkProperty.setChecked(true);
                cbBulkProperty.setEnabled(false);
            } else {
                if (cargoContainer.getFirstContainerIsBulk() == 1)
                    cbBulkProperty.setChecked(true);
                else
                    cbBulkProperty.setChecked(false);
            }
        }
    }

    /**
     * Upload button. With no printer selection it shows a toast; with the blank first entry
     * selected it opens the printer spinner; only a named printer lets upManifestOpt run, so a
     * printer is chosen before any upload and print.
     */
    public void btnBtUpLoadOnClick(View view) {
        if (printSpinner.getSelectedItem() == null) {
            showToast("打印机列表为空，请先刷新并选择打印机");
        } else if (DataCheckUtil.isNullOrBlank(printSpinner.getSelectedItem().toString())) {
            printSpinner.performClick();
        } else {
            upManifestOpt();
        }
    }

    /**
     * Refresh button; refetches printers, and names from earlier fetches stay in hashMap.
     */
    public void btnRefreshPriListOnClick(View view) {
        refeshPrintList();
    }

    /**
     * Checks the flight number with isFlightNO and shows a toast, sending nothing, when it fails.
     * Otherwise it empties the destination spinner before asking for the flight's stops, so until
     * the reply refills it getSelectedItem returns null and upManifestOpt refuses to upload. The
     * date is sent as raw field text.
     */
    private void queryFlightNo() {
        if (!DataCheckUtil.isFlightNO(getFlightNoFromView(etFlight_no))) {
            ToastUtils.showToastMessage(getApplicationContext(), "航班号格式不正确");

        } else {
            etFlightDest.setAdapter(null);
            Map<String, String> params = new HashMap<>();
            params.put("flightNo", getFlightNoFromView(etFlight_no));
            params.put("flightDate", etFlightDate.getText().toString());
            params.put("flightDep", PdaApplication.pdaApp.user.getCity());
            get(Global.CHECK_FLIGHT_NO_EXIST, params, "查询航班到达站中。。。");
        }
    }

    /**
     * 给打印机spinner指定数据信息
     */
    private void setDataForPrinterSpinner() {
        // The listener is detached while the adapter and selection are replaced and put back
        // afterwards, so later user picks are again saved to preferences.
        AdapterView.OnItemSelectedListener onItemSelectedListener = printSpinner.getOnItemSelectedListener();
        printSpinner.setOnItemSelectedListener(null);
        Set<String> printNameSet = hashMap.keySet();
        // Printer names follow the HashMap's key order, with a single blank entry added at
        // position 0.
        ArrayList<String> printNameArray = new ArrayList<>(printNameSet);
        printNameArray.add(0, " ");
        ArrayAdapter<String> printNameSpinnerAdapter = new ArrayAdapter<>(
                this, android.R.layout.simple_spinner_item, printNameArray);
        printNameSpinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        printSpinner.setAdapter(printNameSpinnerAdapter);

        //设置默认值
        String savedPrinterName = sharedPerf.getString(CONFIG_KEY_PRINTER_NAME, "");
        // A saved name still in the list is reselected. A saved name no longer offered is removed
        // from preferences, so the spinner stays on the blank entry.
        int savedPrinterIndex = printNameArray.indexOf(savedPrinterName);
        if (savedPrinterIndex != -1) {
            printSpinner.setSelection(savedPrinterIndex);
        } else {
            sharedPerf.edit().remove(CONFIG_KEY_PRINTER_NAME).apply();
        }

        printSpinner.setOnItemSelectedListener(onItemSelectedListener);
    }

    /**
     * Touching the destination spinner while the flight number field has focus moves focus to the
     * container field, which fires FlightNoFocusChangeListener's lookup. Otherwise the lookup runs
     * directly. Returning true consumes the touch, so the spinner opens only through
     * parseFlightNoJson's performClick.
     */
    private final class FlightDestOnTouchListener implements
            View.OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (null != getCurrentFocus()
                    && getCurrentFocus().getId() == etFlight_no.getId()) {
                setFocus(etContainerCode);
            } else {
                pushAndStartHandle(new HandleNet() {
                    @Override
                    public void request() {
                        queryFlightNo();
                    }

                    @Override
                    public void responseSuccess(int code, JSONObject response,
                                                String tag, int pos, Object data) {
                        parseFlightNoJson(response);
                    }
                });
            }
            return true;
        }
    }

    /**
     * Looks up the flight's destinations whenever the flight number field loses focus; gaining
     * focus does nothing.
     */
    private final class FlightNoFocusChangeListener implements View.OnFocusChangeListener {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (!hasFocus) {
                pushAndStartHandle(new HandleNet() {
                    @Override
                    public void request() {
                        queryFlightNo();
                    }

                    @Override
                    public void responseSuccess(int code, JSONObject response,
                                                String tag, int pos, Object data) {
                        parseFlightNoJson(response);
                    }
                });
            }
        }
    }
}
