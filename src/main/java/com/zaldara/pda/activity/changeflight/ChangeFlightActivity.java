/*
 * Moves a loaded container onto another flight and can then print its label. A container code from
 * the text field, the query button or a scan is looked up and kept in
 * flightTransContainerResponse, and its flight, pieces and weight are shown. A flight number and
 * date are looked up to fill the destination spinner, which also makes save and print clickable.
 * Saving first checks each waybill against the new flight, asks for confirmation if any disagree,
 * then posts the change. Printing lists printers, stores the chosen one in scaleDeviceResponse,
 * fetches the container's print data and sends it to the printer.
 */
package com.zaldara.pda.activity.changeflight;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.zaldara.pda.Global;
import com.zaldara.pda.NewCommonActivity;
import com.zaldara.pda.PdaApplication;
import com.zaldara.pda.R;
import com.zaldara.pda.activity.changeflight.model.ContainerAwbInfo;
import com.zaldara.pda.activity.changeflight.model.ContainerChangeFlightRequest;
import com.zaldara.pda.activity.changeflight.model.FlightTransContainerResponse;
import com.zaldara.pda.activity.changeflight.model.PrintCodeModel;
import com.zaldara.pda.common.DataCheckUtil;
import com.zaldara.pda.common.DateUtil;
import com.zaldara.pda.common.DialogUtil;
import com.zaldara.pda.common.JsonUtil;
import com.zaldara.pda.common.LogUtil;
import com.zaldara.pda.common.ToastUtils;
import com.zaldara.pda.common.network.HandleNet;
import com.zaldara.pda.common.qrcode.ZebraQRPrintUtil;
import com.zaldara.pda.model.ScaleDeviceResponse;
import com.zaldara.pda.model.depart.CheckManifestAndResFlightInfo;
import com.zaldara.pda.model.depart.ManifestAndResFlightInfoRequest;
import com.zaldara.pda.model.depart.ManifestAndResFlightInfoResponse;
import com.zaldara.pda.model.device.ScaleAndPrintEquipmentInfo;
import com.zaldara.pda.model.flight.FlightInfoResponse;
import com.zaldara.pda.model.qrcode.QRCodeParseModel;
import com.zaldara.pda.model.qrcode.QRCodePrintMode;
import com.zaldara.pda.model.scan.QRCodeScanEntity;
import com.zaldara.pda.model.scan.ScanEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangeFlightActivity extends NewCommonActivity {

  private static final String TAG = "ChangeFlightActivity.class";

  Spinner spFlightDest;
  EditText etFlightNo;
  EditText etFlightDate;
  EditText etContainerCode;
  Button saveBtn;

  TextView flightNoTv;
  TextView flightDateTv;
  TextView destTv;
  TextView cargoPiece;
  TextView cargoWeight;

  Button printBtn;
  private FlightTransContainerResponse flightTransContainerResponse;

  /**
   * Printer equipment keyed by equipment name, filled by getPrinter and read by
   * showPrinterIpDialog; it is a field, so entries from earlier print presses stay in it.
   */
  private HashMap printListhashMap = new HashMap();
  /**
   * Printer chosen in the printer dialog (IP, equipment code, port); replaced on every choice and
   * required by print.
   */
  private ScaleDeviceResponse scaleDeviceResponse;
  /**
   * Destination spinner adapter; non-null means a flight lookup succeeded. initView uses it to
   * enable the buttons and finish uses it to ask before leaving.
   */
  ArrayAdapter<String> adapter = null;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.change_flight);
    setMyTitle(R.string.change_flight);

    spFlightDest = (Spinner) findViewById(R.id.spFlightDest);
    spFlightDest.setOnTouchListener(new FlightDestOnTouchListener());

    etFlightNo = (EditText) findViewById(R.id.etFlightNo);
    etFlightDate = (EditText) findViewById(R.id.etFlightDate);
    etContainerCode = (EditText) findViewById(R.id.etContainerCode);

    saveBtn = (Button) findViewById(R.id.saveBtn);

    flightNoTv = (TextView) findViewById(R.id.flightNoTv);
    flightDateTv = (TextView) findViewById(R.id.flightDateTv);
    destTv = (TextView) findViewById(R.id.destTv);
    cargoPiece = (TextView) findViewById(R.id.cargoPiece);
    cargoWeight = (TextView) findViewById(R.id.cargoWeight);

    printBtn = (Button) findViewById(R.id.printBtn);
    // Keeps the adapter null so initView takes its first branch and both buttons start out not
    // clickable.
    adapter = null;
    initView();
    // The flight date starts as today in yyyy-MM-dd, the same text later sent as flightDate and
    // newFlightDepTime.
    DateUtil.initCurrentDate("yyyy-MM-dd", etFlightDate);

    // Leaving the flight number field with a non-blank value starts the flight lookup. Entering it
    // moves the cursor to the end, so typing extends the text already there, such as the "CZ"
    // written on reset.
    etFlightNo.setOnFocusChangeListener((v, hasFocus) -> {
      if (!hasFocus) {
        String flightNo = getFlightNoFromView(etFlightNo);
        if (!DataCheckUtil.isNullOrBlank(flightNo)) {
          queryFlightInfo();
        }
      } else {
        etFlightNo.setSelection(etFlightNo.length());
      }
    });

    // Leaving the container field with any non-empty text queries that container. The query button
    // and scans call the same method.
    etContainerCode.setOnFocusChangeListener((View v, boolean hasFocus) -> {
      if (!hasFocus) {
        final String containerValue = etContainerCode.getText().toString();
        if (!"".equals(containerValue)) {
          queryContainerInfo(containerValue);
        }
      }
    });
  }

  /**
   * Sends the container code and the user's city as departure. The response is kept only when
   * IsNullContainer is "N" and the waybill list is present. Every other outcome leaves
   * flightTransContainerResponse null, so saving and printing refuse to go on.
   */
  protected void queryContainerInfo(final String containerCode) {
    pushAndStartHandle(new HandleNet() {

      @Override
      public void request() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("ContainerCode", containerCode);
        params.put("Dep", PdaApplication.pdaApp.user.getCity());
        get(Global.QUERY_CONTAINER_FOR_FLIGHTtRANS, params);
      }

      @Override
      public void responseSuccess(int code, JSONObject response, String tag,
          int pos, Object data) {
        super.responseSuccess(code, response, tag, pos, data);

        try {
          JSONObject json = response.getJSONObject("data");
          LogUtil.d(TAG, "return json" + json.toString());
          // The parsed response is stored before the checks below and cleared again when a toast
          // rejects the container.
          flightTransContainerResponse = (FlightTransContainerResponse) JsonUtil
              .getFromJsonString(json.toString(),
                  FlightTransContainerResponse.class);
          // "N".equals(...) also copes with a null flag, which falls to the else branch. For
          // example, flag "N" with a null waybill list gives the first toast and drops the
          // response, while flag "Y" gives the second toast.
          if ("N".equals(flightTransContainerResponse.getIsNullContainer())) {
            if (flightTransContainerResponse.getAwbList() == null) {
              Toast.makeText(ChangeFlightActivity.this, "容器" + containerCode + "为空，不允许更换航班。", Toast.LENGTH_SHORT).show();
              flightTransContainerResponse = null;
            } else {
              fillData(flightTransContainerResponse);
            }

          } else {
            Toast.makeText(ChangeFlightActivity.this, "容器" + containerCode + "不存在，不允许更换航班。", Toast.LENGTH_SHORT).show();
            flightTransContainerResponse = null;
          }

        } catch (JSONException e) {
          e.printStackTrace();
          flightTransContainerResponse = null;
        }

      }

      @Override
      public void responseError(int code, JSONObject response, String tag,
          int pos, Object data) {
        // Cleared before any branch, so an earlier container cannot be saved after a failed
        // lookup.
        flightTransContainerResponse = null;
        try {
          // An error text containing the marker gets its own toast and an empty container field,
          // without the base error handling. A response with no "error" key throws JSONException,
          // which is only printed.
          if (response.getString("error").contains("不存在")) {
            Toast.makeText(ChangeFlightActivity.this, "容器号" + containerCode + "不存在，请重新输入！", Toast.LENGTH_SHORT).show();
            etContainerCode.setText("");
          } else {
            super.responseError(code, response, tag, pos, data);
          }
        } catch (JSONException e) {
          e.printStackTrace();
        }
      }

    });
  }

  /**
   * Null text values become empty strings, and the flight date is formatted as yyyy-MM-dd. Piece
   * and weight are joined to "" whatever the getters return. Only the five display labels are
   * written; the input fields stay as they are.
   */
  protected void fillData(FlightTransContainerResponse conatinerInfo) {
    String flightNo = "";
    String flightDate = "";
    String destCN = "";
    String destEN = "";
    String sumPiece = "";
    String sumWeight = "";
    if (conatinerInfo.getFlightNo() != null) {
      flightNo = conatinerInfo.getFlightNo();
    }

    if (conatinerInfo.getFlightDate() != null) {
      flightDate = DateUtil.format(conatinerInfo.getFlightDate(), "yyyy-MM-dd");
    }
    if (conatinerInfo.getFlightDest() != null) {
      destCN = conatinerInfo.getFlightDest();
    }

    if (conatinerInfo.getFlightDest() != null) {
      destEN = conatinerInfo.getFlightDest();
    }

    sumPiece = "" + conatinerInfo.getCargoAndMailPiece();

    sumWeight = "" + conatinerInfo.getCargoAndMailWeight();

    flightNoTv.setText(flightNo);
    flightDateTv.setText(flightDate);
    destTv.setText(destCN);
    cargoPiece.setText(sumPiece);
    cargoWeight.setText(sumWeight);

  }

  /**
   * Buttons are clickable only when the adapter holds at least one destination. From onCreate the
   * adapter is always null, so both start out disabled until queryFlightInfo or btnClearOnClick
   * sets them again.
   */
  private void initView() {
    if (adapter == null|| adapter.getCount() == 0) {
      saveBtn.setClickable(false);
      printBtn.setClickable(false);
    } else {
      saveBtn.setClickable(true);
      printBtn.setClickable(true);
    }

  }

  /**
   * Passes the date field to openDataPicker. onActivityResult below hands any OK result to
   * parseDatePicker with the same field.
   */
  public void etFlightDateOnClick(View view) {
    openDataPicker(etFlightDate);
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    // requestCode is not checked, so any activity returning RESULT_OK from this screen is parsed
    // as a date result.
    if (resultCode == RESULT_OK) {
      parseDatePicker(data, etFlightDate);
    }
  }

  /**
   * Looks up the typed flight number and date. On success the spinner is filled with each
   * destination once, in the order first seen, and opened for the user.
   */
  public void queryFlightInfo() {

    pushAndStartHandle(new HandleNet() {

      @Override
      public void request() {
        // The old destinations are removed before the request runs, so one from a previous flight
        // cannot still be chosen while the new lookup is pending.
        spFlightDest.setAdapter(null);
        Map<String, String> params = new HashMap<String, String>();
        String newFlightNo = etFlightNo.getText().toString();
        String newFlightDate = etFlightDate.getText().toString();
        // The raw text is sent here, while changeFlight sends the flight number in upper case.
        params.put("flightNo", newFlightNo);
        params.put("flightDate", newFlightDate);
        get(Global.QUERY_FLIGHT_INFO_URL, params);
      }

      @Override
      public void responseSuccess(int code, JSONObject response, String tag,
          int pos, Object data) {
        super.responseSuccess(code, response, tag, pos, data);
        List<FlightInfoResponse> flightInfoResponseList = (List<FlightInfoResponse>) JsonUtil.getDataObjFromJson(response, FlightInfoResponse.class);
        if (flightInfoResponseList == null) {
          showToast(R.string.no_query_info);
        } else {
          List<String> list = new ArrayList<>();
          for (FlightInfoResponse infoResponse :
                  flightInfoResponseList) {
            // Keeps destinations unique: rows with destinations A, B, A give the list [A, B].
            if (!list.contains(infoResponse.getFlightDest())) {
              list.add(infoResponse.getFlightDest());
            }
          }
          adapter = new ArrayAdapter<>(
                  ChangeFlightActivity.this,
                  android.R.layout.simple_spinner_item, list);
          adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
          spFlightDest.setAdapter(adapter);
          // Opens the dropdown at once, so the user picks a destination straight after the lookup.
          spFlightDest.performClick();
          saveBtn.setClickable(true);
          printBtn.setClickable(true);

        }
      }

      @Override
      public void responseError(int code, JSONObject response, String tag,
                                int pos, Object data) {
        super.responseError(code, response, tag, pos, data);
        try {
          Toast.makeText(ChangeFlightActivity.this, response.getString("error"), Toast.LENGTH_SHORT).show();
          // A failed lookup writes "CZ" back into the flight number field and empties the spinner.
          // The adapter field keeps its earlier value.
          etFlightNo.setText("CZ");
          spFlightDest.setAdapter(null);
        } catch (JSONException e) {
          e.printStackTrace();
        }
      }
    });

  }


  /**
   * Save needs a flight number, a date and a non-blank selected destination. getSelectedItem() is
   * checked for null before toString() is called on it. A queried container must also be held
   * before judgeFlightSame runs.
   */
  public void btnChangeFlightOnClick(View view) {
    if (DataCheckUtil.isNullOrBlank(etFlightNo.getText().toString())
        || DataCheckUtil.isNullOrBlank(etFlightDate.getText().toString())
        || spFlightDest.getSelectedItem() == null
        || DataCheckUtil.isNullOrBlank(spFlightDest.getSelectedItem().toString())) {
      Toast.makeText(ChangeFlightActivity.this, R.string.please_input_flight_info, Toast.LENGTH_SHORT).show();
      return;
    }

    if (flightTransContainerResponse != null) {
      judgeFlightSame();
    } else {
      Toast.makeText(ChangeFlightActivity.this, R.string.please_query_container_first, Toast.LENGTH_SHORT).show();
    }


  }

  /**
   * Builds the change request with the new flight from the inputs and the old flight from the
   * stored container response. Both departures are the user's city. It must run while
   * flightTransContainerResponse is set and a destination is selected; the save path checks both
   * before it gets here.
   */
  public void changeFlight() {

    pushAndStartHandle(new HandleNet() {

      @Override
      public void request() {
        ContainerChangeFlightRequest containerChangeFlightRequest = new ContainerChangeFlightRequest();
        containerChangeFlightRequest
            .setContainerCode(flightTransContainerResponse.getContainerCode());
        containerChangeFlightRequest
            .setMergeId(flightTransContainerResponse.getMergeId());
        containerChangeFlightRequest
            .setNewFlightDep(PdaApplication.pdaApp.user.getCity());
        String destStr = spFlightDest.getSelectedItem().toString();
        containerChangeFlightRequest.setNewFlightDest(destStr);
        containerChangeFlightRequest.setNewFlightNo(etFlightNo.getText()
            .toString().toUpperCase());
        containerChangeFlightRequest.setNewFlightDepTime(etFlightDate
            .getText().toString());
        containerChangeFlightRequest.setOldFlightDep(PdaApplication.pdaApp.user.getCity());
        containerChangeFlightRequest
            .setOldFlightDepTime(flightTransContainerResponse.getFlightDate());
        containerChangeFlightRequest
            .setOldFlightDest(flightTransContainerResponse.getFlightDest());
        containerChangeFlightRequest
            .setOldFlightNo(flightTransContainerResponse.getFlightNo());
        containerChangeFlightRequest
            .setTransId(flightTransContainerResponse.getTransId());
        containerChangeFlightRequest
            .setCargoAndMailPiece(flightTransContainerResponse
                .getCargoAndMailPiece());
        containerChangeFlightRequest
            .setCargoAndMailWeight(flightTransContainerResponse
                .getCargoAndMailWeight());
        // The fixed button and page names, then build(context), complete the request before it is
        // posted.
        containerChangeFlightRequest.setButtonName("001");
        containerChangeFlightRequest.setPageName("CF001");
        containerChangeFlightRequest.build(getApplicationContext());
        post(Global.FLIGHT_CHANGE_URL, containerChangeFlightRequest);

      }

      @Override
      public void responseSuccess(int code, JSONObject response, String tag,
          int pos, Object data) {
        super.responseSuccess(code, response, tag, pos, data);
        DialogUtil.showSimpleAlertDialog(ChangeFlightActivity.this,
            R.string.change_flight_save_success, null);
        // The labels are copied from the inputs before the inputs are reset, because emptying the
        // spinner below makes getSelectedItem() null. Piece and weight labels keep the container's
        // earlier values.
        flightNoTv.setText(etFlightNo.getText().toString().toUpperCase());
        flightDateTv.setText(etFlightDate.getText().toString());
        destTv.setText(spFlightDest.getSelectedItem().toString());

        // The inputs are reset but flightTransContainerResponse is kept, and the flight number
        // field now reads "CZ". That is the state queryPrintInfo requires, so the label can be
        // printed right after a change.
        etFlightNo.setText("CZ");
        spFlightDest.setAdapter(null);
        DateUtil.initCurrentDate("yyyy-MM-dd", etFlightDate);
      }

      @Override
      public void responseError(int code, JSONObject response, String tag,
          int pos, Object data) {
        super.responseError(code, response, tag, pos, data);
        try {
          Toast.makeText(ChangeFlightActivity.this, response.getString("error"), Toast.LENGTH_SHORT).show();
        } catch (JSONException e) {
          e.printStackTrace();
        }
      }

    });

  }



  /**
   * Clears labels, inputs and both the stored container and the adapter, so the buttons stop being
   * clickable and finish no longer asks for confirmation.
   */
  public void btnClearOnClick(View view) {
    flightNoTv.setText("");
    flightDateTv.setText("");
    destTv.setText("");
    cargoPiece.setText("");
    cargoWeight.setText("");

    etFlightNo.setText("CZ");

    DateUtil.initCurrentDate("yyyy-MM-dd", etFlightDate);

    spFlightDest.setAdapter(null);
    saveBtn.setClickable(false);
    printBtn.setClickable(false);
    etContainerCode.setText("");
    flightTransContainerResponse = null;
    adapter = null;

  }

 /**
  * The printer list is fetched first; print data is only requested after a printer is picked in
  * the dialog.
  */
 public void btnPrintQRCodeOnClick(View view) {

    getPrinter();
  }

  /**
   * GET with no parameters. A null list gives a toast and no dialog; otherwise every entry is
   * added to printListhashMap and the dialog is shown.
   */
  private void getPrinter() {
    pushAndStartHandle(new HandleNet() {

      @Override
      public void request() {
        HashMap<String, String> params = new HashMap<String, String>();

        get(Global.QUERY_PRINTER_LIST_URL, params);
      }

      @Override
      public void responseSuccess(int code, JSONObject response, String tag,
          int pos, Object data) {
        super.responseSuccess(code, response, tag, pos, data);

        List<ScaleAndPrintEquipmentInfo> printEquipmentInfoList = (List<ScaleAndPrintEquipmentInfo>) JsonUtil.getDataObjFromJson(response, ScaleAndPrintEquipmentInfo.class);
        if (printEquipmentInfoList == null) {
          showToast(R.string.no_query_info);
          return;
        }
        // Entries are keyed by equipment name, so a later entry with the same name replaces the
        // earlier one and shows once in the dialog.
        for (Object aPrintEquipmentInfoList : printEquipmentInfoList) {
          ScaleAndPrintEquipmentInfo equipment = (ScaleAndPrintEquipmentInfo) aPrintEquipmentInfoList;
          printListhashMap.put(equipment.getEquName(), equipment);
        }

        showPrinterIpDialog(printListhashMap);
      }

      @Override
      public void responseError(int code, JSONObject response, String tag,
          int pos, Object data) {
        super.responseError(code, response, tag, pos, data);
      }

    });
  }

  /**
   * Items are the map's key set, so they appear in HashMap iteration order, not the order the
   * server sent. Choosing one replaces scaleDeviceResponse with that equipment's IP, code and
   * port, closes the dialog and moves on to queryPrintInfo.
   */
  private void showPrinterIpDialog(final HashMap ipHashMap) {

    AlertDialog.Builder builder = new AlertDialog.Builder(this);
    builder.setTitle(R.string.please_choose_printer);
    Set<String> ipSet = ipHashMap.keySet();
    List<String> ipKeyList = new ArrayList<String>(ipSet);
    // The array is final so the listener can read it. The clicked index `which` points into this
    // same array, so the map lookup returns the equipment the user tapped.
    final String[] ipArray = ipKeyList.toArray(new String[ipKeyList.size()]);
    builder.setItems(ipArray, new DialogInterface.OnClickListener() {

      @Override
      public void onClick(DialogInterface dialogInterface, int which) {
        ScaleAndPrintEquipmentInfo scaleAndPrintEquipmentInfo = (ScaleAndPrintEquipmentInfo) ipHashMap
            .get(ipArray[which]);
        scaleDeviceResponse = new ScaleDeviceResponse();
        scaleDeviceResponse
            .setPrinterIP(scaleAndPrintEquipmentInfo.getClientIP());
        scaleDeviceResponse.setPrinterEquCode(scaleAndPrintEquipmentInfo
            .getEquCode());
        scaleDeviceResponse.setPrinterPort(scaleAndPrintEquipmentInfo.getEquPort());

        dialogInterface.dismiss();
        queryPrintInfo();
      }
    });
    AlertDialog dialog = builder.create();
    dialog.show();

  }


  /**
   * Posts one check row per waybill in the stored container, each carrying the same new flight
   * taken from the inputs. It relies on the waybill list being non-null, which queryContainerInfo
   * ensures before keeping a response.
   */
  public void judgeFlightSame() {
    pushAndStartHandle(new HandleNet() {
      @Override
      public void request() {
        ManifestAndResFlightInfoRequest list = new ManifestAndResFlightInfoRequest();
        List<CheckManifestAndResFlightInfo> checkManifestAndResFlightInfos = new ArrayList<>();
        for (int i = 0; i < flightTransContainerResponse.getAwbList().size(); i++){
          ContainerAwbInfo c = flightTransContainerResponse.getAwbList().get(i);
          CheckManifestAndResFlightInfo checkManifestAndResFlightInfo = new CheckManifestAndResFlightInfo();
          checkManifestAndResFlightInfo.setAwbNo(c.getAwbNo());
          checkManifestAndResFlightInfo.setAwbPostfix(c.getAwbPostfix());
          checkManifestAndResFlightInfo.setAwbPrefix(c.getAwbPrefix());
          checkManifestAndResFlightInfo.setFlightDate(getStrFromView(etFlightDate));
          checkManifestAndResFlightInfo.setFlightDep(PdaApplication.pdaApp.user.getCity());
          checkManifestAndResFlightInfo.setFlightDest(spFlightDest.getSelectedItem().toString());
          checkManifestAndResFlightInfo.setFlightNo(etFlightNo.getText().toString());
          checkManifestAndResFlightInfos.add(checkManifestAndResFlightInfo);
        }
        list.setPdaAwbResModels(checkManifestAndResFlightInfos);
        // The same current-time value is set on the body and passed to post with it.
        long tonce = System.currentTimeMillis();
        list.setTonce(tonce);
        post(Global.CHECK_MANIFEST_AND_RES_FLIGHT_INFO,list,tonce);
      }

      @Override
      public void responseSuccess(int code, JSONObject response, String tag, int pos, Object data) {
        super.responseSuccess(code, response, tag, pos, data);
        ManifestAndResFlightInfoResponse resFlightInfoResponse = (ManifestAndResFlightInfoResponse) JsonUtil.getDataObjFromJson(response, ManifestAndResFlightInfoResponse.class);
        if (resFlightInfoResponse == null) {
          showToast(R.string.no_query_info);
          return;
        }
        // A non-empty returned list names the waybills whose flight does not match. Two rows
        // 123/45678901 and 123/11112222 give "123-45678901,123-11112222," at the front of the
        // dialog message. Confirming calls changeFlight and cancelling does nothing.
        if (resFlightInfoResponse.getPdaAwbResModels().size()>0) {
          String str = "";
          for (CheckManifestAndResFlightInfo info : resFlightInfoResponse.getPdaAwbResModels()) {
            str = str + info.getAwbPrefix() + "-" + info.getAwbNo() + ",";
          }
          DialogUtil.getConfirmDialog(ChangeFlightActivity.this,
              "配载航班与订舱航班不一致",
              str + "配载航班与订舱航班不一致,是否继续",
              "确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                  changeFlight();
                }
              },
              "取消", null).show();

        } else {
          // No mismatches, so the change is posted without asking.
          changeFlight();
        }
      }

      @Override
      public void responseError(int code, JSONObject response, String tag, int pos, Object data) {
        super.responseError(code, response, tag, pos, data);
      }
    });
  }

  /**
   * Print data is requested only while a container is held and the flight number field reads
   * exactly "CZ". A successful change and a failed flight lookup both write that value, and
   * btnClearOnClick drops the container. Otherwise the user gets a toast asking for the container
   * and flight.
   */
  protected void queryPrintInfo() {
    if (flightTransContainerResponse != null
        && "CZ".equals(etFlightNo.getText().toString())) {
      pushAndStartHandle(new HandleNet() {

        @Override
        public void request() {
          Map<String, String> requestParams = new HashMap<String, String>();
          requestParams.put("ContainerCode",
              flightTransContainerResponse.getContainerCode());
          // pageType "1" and a loading message go with the container code on this GET.
          requestParams.put("pageType", "1");
          get(Global.QUERY_PRINT_INFO, requestParams, "查询打印数据中。。。");
        }

        @Override
        public void responseSuccess(int code, JSONObject response, String tag,
            int pos, Object data) {
          super.responseSuccess(code, response, tag, pos, data);

          // The empty model is always overwritten. A JSONException from reading "data" is only
          // printed, so nothing is printed on the printer.
          PrintCodeModel printCodeModel = new PrintCodeModel();
          try {
            printCodeModel = (PrintCodeModel) JsonUtil.getFromJsonString(
                response.getString("data").toString(), PrintCodeModel.class);

            QRCodePrintMode qModel = preparePrintData(printCodeModel);
            print(qModel);

          } catch (JSONException e) {
            e.printStackTrace();
          }

        }

        @Override
        public void responseError(int code, JSONObject response, String tag,
            int pos, Object data) {
          super.responseError(code, response, tag, pos, data);
          try {
            Toast.makeText(ChangeFlightActivity.this, response.getString("error"), Toast.LENGTH_SHORT).show();
          } catch (JSONException e) {
            e.printStackTrace();
          }
        }

      });
    } else {
      Toast.makeText(ChangeFlightActivity.this, R.string.pelawe_query_container_and_flightInfo, Toast.LENGTH_SHORT).show();
    }

  }

  /**
   * Needs a chosen printer with a non-blank IP and a port other than "0". It then adds the
   * address, the fixed page and button names, and build(context) before handing off to
   * ZebraQRPrintUtil.
   */
  private void print(QRCodePrintMode qrCodePrintMode) {

    if (scaleDeviceResponse == null) {
      showToast("要上舱单且打印请先输入有效的磅秤且点击容器号输入框");
    } else {
      // The port is compared as the string "0", so a port of "0" is rejected with the address
      // error toast.
      if (DataCheckUtil
          .isNullOrBlank(scaleDeviceResponse.getPrinterIP())
          || (scaleDeviceResponse.getPrinterPort()).equals("0")) {
        showToast(getString(R.string.err_print_add));
      } else {
        qrCodePrintMode.setTcpAddress(scaleDeviceResponse.getPrinterIP());
        qrCodePrintMode.setPort(scaleDeviceResponse.getPrinterPort());
        qrCodePrintMode.setPrinterEquCode(scaleDeviceResponse
            .getPrinterEquCode());
        qrCodePrintMode.setPageName("CF001");
        qrCodePrintMode.setButtonName("002");
        qrCodePrintMode.build(getApplicationContext());
        ZebraQRPrintUtil.printQrAndRecordLogAndPrintState(this, qrCodePrintMode, null);
      }
    }

  }

  /**
   * Copies the print data into a print model. The scale code is left empty and the department
   * comes from the logged-in user.
   */
  private QRCodePrintMode preparePrintData(PrintCodeModel model) {

    QRCodePrintMode qrCodePrintMode = new QRCodePrintMode();
    qrCodePrintMode.setContainerCode(model.getContainerCode());
    qrCodePrintMode.setFlightDate(model.getFlightDate());
    qrCodePrintMode.setFlightNo(model.getFlightNo());
    qrCodePrintMode.setFlightDest(model.getFlightDest());
    qrCodePrintMode.setScaleCode("");
    qrCodePrintMode.setGrade(model.getGrade());
    qrCodePrintMode.setRemark(model.getRemark());
    qrCodePrintMode.setTotalPiece(model.getTotalPiece());
    qrCodePrintMode.setTotalWeight(model.getTotalWeight());
    qrCodePrintMode.setCargoIds(model.getCargoIds());
    qrCodePrintMode.setDepartment(PdaApplication.pdaApp.user.getDepartment());
    qrCodePrintMode.setFlightDep(model.getFlightDep());
    qrCodePrintMode.setFlightDestChn(model.getFlightDestCn());
    // Cargo and mail weight are joined with "$": cargo 120.5 and mail 30 give "120.5$30".
    String cargoAndMailWeight = model.getCargoWeight() + "$"+model.getMailWeight();
    qrCodePrintMode.setCargoAndMailWeight(cargoAndMailWeight);
    qrCodePrintMode.setCargoWeight(model.getCargoWeight());
    qrCodePrintMode.setMailWeight(model.getMailWeight());
    qrCodePrintMode.setFlightPlanOnDate(model.getFlightPlanOnDate());

    return qrCodePrintMode;
  }

  /**
   * Same container lookup as leaving the field, but an empty field gives a toast instead of doing
   * nothing.
   */
  public void btnQueryContainer(View view) {

    final String containerValue = etContainerCode.getText().toString();
    if (containerValue != null && !"".equals(containerValue)) {
      queryContainerInfo(containerValue);
    } else {
      Toast.makeText(ChangeFlightActivity.this, R.string.please_input_container, Toast.LENGTH_SHORT).show();
    }

  }

  /**
   * The value type is compared case-insensitively. A container code, or the container code inside
   * a parsed QR model, is queried and written into the field. A null QR model, an "error" type or
   * any other type only gives a toast.
   */
  @Override
  protected void handleScanEvent(ScanEntity scanEntity) {
    super.handleScanEvent(scanEntity);

    if (scanEntity.getValueType().equalsIgnoreCase("error")) {
      ToastUtils.showToastMessage(getApplicationContext(), R.string.scan_data_err);
    } else if (scanEntity.getValueType().equalsIgnoreCase("containerCode")) {

      // The query uses the scanned code passed in, so setting the field text afterwards does not
      // change what is looked up.
      queryContainerInfo(scanEntity.getContainerCode());
      etContainerCode.setText(scanEntity.getContainerCode());
    } else if (scanEntity.getValueType().equalsIgnoreCase("qrCodeModel")) {
      // The "qrCodeModel" type is taken to mean the entity is a QRCodeScanEntity; any other class
      // would fail this cast.
      QRCodeScanEntity qrCodeScanEntity = (QRCodeScanEntity) scanEntity;
      QRCodeParseModel model = qrCodeScanEntity.getQRCodeParseModel();

      if (model == null) {
        showToast(R.string.scan_tip_error);
      } else {
        queryContainerInfo(model.getContainerCode());
        etContainerCode.setText(model.getContainerCode());

      }

    } else {
      showToast(R.string.scan_str_err);
    }

  }

  /**
   * Asks before leaving whenever a flight lookup has set the adapter since the last clear.
   * Confirming calls exit.
   */
  @Override
  public void finish() {
    if(adapter!=null) {
      DialogUtil.showSimpleConfirmDialog(this, R.string.exit_tips, (dialog, which) -> exit(), null);
    } else {
      super.finish();
    }
  }

  /**
   * Calls the base finish directly, so the confirmation in finish is not shown a second time.
   */
  private void exit() {
    super.finish();
  }
  /**
   * Decides what a touch on the destination spinner does, based on focus and the spinner's state.
   */
  private final class FlightDestOnTouchListener implements View.OnTouchListener {
    @Override
    public boolean onTouch(View v, MotionEvent event) {

      // While the flight number field has focus, the touch only moves focus to a label and is
      // consumed. The focus-loss listener on etFlightNo then starts the flight lookup, and its
      // success opens the dropdown.
      if (getCurrentFocus() == etFlightNo) {
        setFocus(flightNoTv);
        return true;
      } else if(spFlightDest.getChildCount()>0) {
        spFlightDest.performClick();
      } else {
        String flightNo = getFlightNoFromView(etFlightNo);
        if (!DataCheckUtil.isNullOrBlank(flightNo)) {
          queryFlightInfo();
        }
      }

      // Returning false leaves the touch to the spinner's own handling.
      return false;
    }
  }

}
