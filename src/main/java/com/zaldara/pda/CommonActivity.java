/*
 * Base screen for PDA activities that wires up shared behaviour: a title bar whose back icon goes
 * through onBackPressed, and a scanner broadcast receiver, registered in onStart and removed in
 * onStop, that turns each scan into a ScanEntity for the subclass's handleScanEvent. A text
 * watcher on every EditText present at onStart makes back ask for confirmation once anything
 * changed. A static handler counts an auto-logout timer down once a minute, reset by onCreate and
 * by each scan. It also builds QR print data from a supplement response, drives the date picker
 * round trip, and offers helpers that read trimmed, upper-cased or numeric values from views.
 */
package com.zaldara.pda;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zaldara.pda.activity.DatePickerActivity;
import com.zaldara.pda.activity.MainActivity;
import com.zaldara.pda.activity.supplement.domain.AwbInfo;
import com.zaldara.pda.activity.supplement.domain.SupplementRequest;
import com.zaldara.pda.activity.supplement.domain.SupplementResponseItem;
import com.zaldara.pda.common.DataCheckUtil;
import com.zaldara.pda.common.DateUtil;
import com.zaldara.pda.common.DialogUtil;
import com.zaldara.pda.common.ScanUtil;
import com.zaldara.pda.model.CargoContainer;
import com.zaldara.pda.model.qrcode.QRCodePrintMode;
import com.zaldara.pda.model.scan.ScanEntity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CommonActivity extends BaseActivity implements View.OnClickListener {
  /**
   * Kept so finish can close it; dismissPopupWindow nulls it afterwards, so repeated calls do
   * nothing.
   */
  protected PopupWindow popupWindow;
  protected EditText etGoneContainerCode;
  /**
   * Set by the watcher on any text change, including setText calls from code such as setValue;
   * once true, onBackPressed asks before leaving.
   */
  protected boolean needFinishConfirm = false;
  protected TextWatcher editTextChangeWatcher = new EditTextChangeWatcher();
  protected ImageView backIv;
  protected String title;

  // 自动注销计时（每分钟递减）
  public static Handler handlerAutoLogout;
  /**
   * Static, so one handler and one minute-tick runnable are shared by all screens; this counts
   * remaining minutes and is reset in onCreate and after each scan.
   */
  public static int autoLogoutTime = Global.AUTO_LOGOUT_TIME;
  Runnable runnableAutoLogout = new Runnable() {
    @Override
    public void run() {
      autoLogoutTime--;
      if (autoLogoutTime <= 0) {
        if (PdaApplication.pdaApp.user != null) {
        }
      }
      // Reposts itself every 60 000 ms whatever the count has reached.
      handlerAutoLogout.postDelayed(this, 60 * 1000);
    }
  };

  protected class EditTextChangeWatcher implements TextWatcher {
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
      needFinishConfirm = true;
    }
  }

  /**
   * Resolves the string resource, then does the same work as the String overload; both must run
   * after the layout is set, since they look up titleTv, backIv and etGoneContainerCode.
   */
  protected void setMyTitle(int title) {
    String strTitle = getString(title);
    initTitle(strTitle);
    initTitleBar();
  }

  protected void setMyTitle(String title) {
    initTitle(title);
    initTitleBar();
  }

  private void initTitle(String head) {
    TextView tvTitle = (TextView) this.findViewById(R.id.titleTv);
    tvTitle.setText(head);
    tvTitle.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        // Only outside production, and only when etGoneContainerCode holds text, a title tap posts
        // a supplement print request for that upper-cased code; the current time in milliseconds
        // is used as the tonce and also passed to post.
        if (!Global.IS_PRODUCTION
            && !getStrFromView(etGoneContainerCode).isEmpty()) {
          SupplementRequest req = new SupplementRequest();
          req.setContainerCode(getStrFromView(etGoneContainerCode));
          req.setFlightDate("0001-01-01 00:00:00");
          req.setTonce(System.currentTimeMillis());
          post(Global.SUPPLEMENT_PRINT_URL, req, req.getTonce());
        }
      }
    });
  }

  /**
   * Copies the container header of a supplement response into a print model; the flight date keeps
   * only the text before the first space, e.g. "yyyy-MM-dd HH:mm:ss" gives "yyyy-MM-dd", and the
   * scale code is always blank.
   */
  protected QRCodePrintMode preparePrintInfo(SupplementResponseItem model) {
    QRCodePrintMode print = new QRCodePrintMode();
    print.setContainerCode(model.getSuplementContainerInfo().getContainerCode());
    new SimpleDateFormat("yyyy-MM-dd");
    print.setFlightDate(model.getSuplementContainerInfo().getFlightDate().split(" ")[0]);
    print.setFlightNo(model.getSuplementContainerInfo().getFlightNO());
    print.setFlightDest(model.getSuplementContainerInfo().getFlightDest());
    print.setScaleCode("");
    print.setGrade(model.getSuplementContainerInfo().getContainerGrade());
    print.setRemark(model.getSuplementContainerInfo().getSpName());
    print.setTotalPiece(model.getSuplementContainerInfo().getTotalPiece());
    print.setTotalWeight(model.getSuplementContainerInfo().getTotalWeight());
    print.setCargoIds(getCargoIdStr(model.getSuplementAwbInfos()));
    print.setDepartment(model.getDepartment());
    print.setFlightDep(model.getSuplementContainerInfo().getFlightDep());
    print.setDetails(getDetails(model));
    // 中文目的地
    print.setFlightDestChn(model.getSuplementContainerInfo().getFlightDestCN());
    // 货邮分离：货重与邮重以"$"连接
    String combined =
        model.getSuplementContainerInfo().getCargoWeight() + "$" +  model.getSuplementContainerInfo().getMailWeight();
    // Cargo and mail weights are sent both joined and separately, e.g. 120.5 and 30 give
    // "120.5$30".
    print.setCargoAndMailWeight(combined);
    print.setCargoWeight(model.getSuplementContainerInfo().getCargoWeight());  
    print.setMailWeight(model.getSuplementContainerInfo().getMailWeight());
    return print;
  }

  /**
   * 取出cargoId，以"/"分隔
   */
  private static String getCargoIdStr(List<AwbInfo> awbInfos) {
    // Skips entries whose cargo id is "-1" and appends each remaining id with a "/", then cuts the
    // last "/" off; ids 12, -1, 34 give "12/34".
    StringBuilder cargoIdStr = new StringBuilder();
    for (AwbInfo awbInfo : awbInfos) {
      if (!"-1".equals(awbInfo.getCargoId())) {
        cargoIdStr.append(awbInfo.getCargoId()).append("/");
      }
    }
    return DataCheckUtil.isNullOrBlank(cargoIdStr.toString()) ? "" : cargoIdStr.toString().substring(
        0, cargoIdStr.length() - "/".length());
  }

  /**
   * 打印详细列表
   */
  private List<CargoContainer> getDetails(SupplementResponseItem mode) {
    // Builds one CargoContainer per waybill, including the "-1" cargo ids that getCargoIdStr
    // drops; cargo id, piece, volume and weight are parsed from strings, so a non-numeric value
    // throws NumberFormatException and stops the whole print preparation.
    List<AwbInfo> awbInfos = mode.getSuplementAwbInfos();
    List<CargoContainer> containerInfos = new ArrayList<CargoContainer>();
    for (AwbInfo awbInfo : awbInfos) {
      CargoContainer container = new CargoContainer();
      container.setAwbNo(awbInfo.getAwbNo());
      container.setAwbPostfix(awbInfo.getAwbPostfix());
      container.setAwbPrefix(awbInfo.getAwbPrefix());
      container.setCargoId(Long.parseLong(awbInfo.getCargoId()));
      container.setPiece(Integer.parseInt(awbInfo.getPiece()));
      container.setVolume(Double.parseDouble(awbInfo.getVolume()));
      container.setWeight(Double.parseDouble(awbInfo.getWeight()));
      containerInfos.add(container);
    }
    return containerInfos;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Each new screen restarts the countdown, but the handler is created and first posted only
    // while the static field is null, so later activities add no extra ticks.
    autoLogoutTime = Global.AUTO_LOGOUT_TIME;
    if (handlerAutoLogout == null) {
      handlerAutoLogout = new Handler();
      handlerAutoLogout.postDelayed(runnableAutoLogout, 60 * 1000);
    }
  }

  protected void handleScanEvent(ScanEntity entity) {

  }

  @Override
  protected void onStart() {
    super.onStart();
    registerScannerReceiver();

    // Walks the whole decor view tree; removing before adding keeps a single watcher per field
    // when onStart runs again after onStop.
    List<View> allChildViews = getAllChildViews();
    for (View v : allChildViews) {
      if (v instanceof EditText) {
        EditText et = (EditText) v;
        et.removeTextChangedListener(editTextChangeWatcher);
        et.addTextChangedListener(editTextChangeWatcher);
      }
    }
  }

  // PDA二维扫描注册广播接收机，以便获取扫描结果
  String SCANNER_ACTION = "com.android.server.scannerservice.broadcast";
  String SCANNER_DATA = "scannerdata";

  private void registerScannerReceiver() {
    IntentFilter mScanReceiverFilter = new IntentFilter();
    mScanReceiverFilter.addAction(SCANNER_ACTION);
    // Highest priority lets this receiver see the scanner's ordered broadcast first, so
    // abortBroadcast in onReceive keeps lower-priority receivers from getting the same scan.
    mScanReceiverFilter.setPriority(Integer.MAX_VALUE); // 设置最高优先级
    registerReceiver(scannerReceiver, mScanReceiverFilter);
  }

  @Override
  protected void onStop() {
    super.onStop();
    // Undoes the registration made in onStart; the two must stay paired, since unregistering a
    // receiver that is not registered throws IllegalArgumentException.
    unregisterReceiver(scannerReceiver);
  }

  private BroadcastReceiver scannerReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      if (SCANNER_ACTION.equals(intent.getAction())) {
        Bundle bunde = intent.getExtras();
        String barcode = bunde.getString(SCANNER_DATA);
        // A barcode that fails isValidFromScan is replaced by an empty string but still goes
        // through fixing, parsing and handleScanEvent.
        if (!DataCheckUtil.isValidFromScan(barcode, getApplicationContext())) {
          barcode = "";
        }
        String data = ScanUtil.fixContainerCodeBarcode(barcode);
        ScanEntity entity = ScanUtil.getScanEntity(data);
        handleScanEvent(entity);
        abortBroadcast(); // 中止广播继续传递
        
        // Any scan counts as activity and restarts the auto-logout countdown.
        autoLogoutTime = Global.AUTO_LOGOUT_TIME;
      }
    }
  };

  protected void initTitleBar() {
    backIv = (ImageView) findViewById(R.id.backIv);
    backIv.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        onBackPressed();
      }
    });

    // Looked up here, after initTitle has attached the title listener that reads it at tap time;
    // in production the field is made invisible.
    etGoneContainerCode = (EditText) findViewById(R.id.etGoneContainerCode);
    if (Global.IS_PRODUCTION) {
      etGoneContainerCode.setVisibility(View.INVISIBLE);
    }
  }

  protected void dismissPopupWindow() {
    if (popupWindow != null) {
      popupWindow.dismiss();
      popupWindow = null;
    }
  }

  @Override
  public void onClick(View v) {
    // Only the go-to-main menu id is handled: it opens MainActivity and finishes this screen;
    // other ids do nothing.
    switch (v.getId()) {
    case R.id.tvTitleMenu_gotoMain:
      startActivity(new Intent(this, MainActivity.class));
      finish();
      break;
    }
  }

  @Override
  public void onBackPressed() {
    // With pending edits a yes/no dialog appears, and only its confirm listener runs the
    // superclass back handling; the second listener is null.
    if (needFinishConfirm) {
      DialogUtil.showSimpleConfirmDialogYesAndNo(CommonActivity.this, "确定要退出界面吗？", new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
          CommonActivity.super.onBackPressed();
        }
      }, null);
    } else {
      super.onBackPressed();
    }
  }

  @Override
  public void finish() {
    // Any popup still shown is dismissed and its field cleared after finishing.
    super.finish();
    dismissPopupWindow();
  }

  /**
   * Reads the Date returned by DatePickerActivity and writes it in R.string.date_format, the same
   * format openDataPicker parses, so a picked date round-trips through the field.
   */
  public void parseDatePicker(Intent data, EditText et) {
    // Global.DATAPICKER_KEY is the extra key shared with openDataPicker and DatePickerActivity.
    Date time = (Date) data.getSerializableExtra(Global.DATAPICKER_KEY);
    // 按日期格式显示
    String dateString = DateUtil.format(time.getTime(), getResources().getString(R.string.date_format));
    et.setText(dateString);
  }

  public void openDataPicker(EditText et) {
    Intent data = new Intent(this, DatePickerActivity.class);
    // The field's current text is parsed with the shared date format and handed to the picker as
    // its starting date.
    Date date = DateUtil.parse(et.getText().toString(), getResources().getString(R.string.date_format));
    data.putExtra(Global.DATAPICKER_KEY, date);
    // REQUEST_CODE_DATE_PICKER identifies the date picker result for subclasses.
    startActivityForResult(data, Global.REQUEST_CODE_DATE_PICKER);
  }

  protected List<View> getAllChildViews() {
    View view = this.getWindow().getDecorView();
    return getAllChildViews(view);
  }

  /**
   * Depth-first and pre-order: each child is added before its own descendants; the starting view
   * itself is not included, and a view that is not a ViewGroup yields an empty list.
   */
  protected List<View> getAllChildViews(View view) {
    List<View> allChildren = new ArrayList<View>();

    if (view instanceof ViewGroup) {
      ViewGroup vg = (ViewGroup) view;
      for (int i = 0; i < vg.getChildCount(); i++) {
        View viewChild = vg.getChildAt(i);
        allChildren.add(viewChild);
        allChildren.addAll(getAllChildViews(viewChild));
      }
    }
    return allChildren;
  }

  public String getStrFromView(TextView editText) {
    // Trims and upper-cases, e.g. " ab12 " gives "AB12".
    return editText.getText().toString().trim().toUpperCase();
  }

  public String getFlightNoFromView(TextView editText) {
    // Text equal to "CZ" ignoring case and surrounding spaces gives an empty string; " cz " gives
    // "", while "cz3101" gives "CZ3101".
    return editText.getText().toString().trim().equalsIgnoreCase("CZ") ? ""
        : editText.getText().toString().trim().toUpperCase();
  }

  public double getDoubleFromView(TextView editText) {
    // Blank text gives 0; otherwise Double.valueOf parses the untrimmed text, which it accepts
    // with surrounding whitespace, and non-numeric text throws NumberFormatException.
    return DataCheckUtil.isNullOrBlank(editText.getText().toString().trim()) ? 0d
        : Double.valueOf(editText.getText().toString());
  }

  public int getIntFromView(TextView editText) {
    // Blank gives 0; otherwise the trimmed text must be a plain integer, e.g. " 12 " gives 12 and
    // "1.5" throws NumberFormatException.
    return DataCheckUtil.isNullOrBlank(editText.getText().toString().trim()) ? 0
        : Integer.valueOf(editText.getText().toString().trim());
  }

  protected void setValue(EditText et, int resourceId) {
    setValue(et, getString(resourceId));
  }

  protected void setValue(EditText et, String msg) {
    // Clearing the error first removes any earlier validation mark; once onStart has attached the
    // watcher, setText also marks the screen as edited.
    et.setError(null);
    et.setText(msg);
  }

  // 判断是否直通
  public boolean isScaleDirectCon() {
    // Compares ignoring case, so only the value "0" counts as direct.
    return PdaApplication.pdaApp.isScaleDirectCon.equalsIgnoreCase("0");
  }

}
