/*
 * Adds shared screen plumbing on top of NewBaseActivity: a title bar, a PDA scanner receiver,
 * text-to-number readers and a date picker round trip. The receiver is registered in onStart and
 * removed in onStop. On each scan it marks the input as SCAN and passes the parsed ScanEntity to
 * handleScanEvent, which subclasses override. onCreate starts, once per process, a minute tick
 * that lowers CommonActivity.autoLogoutTime, and each scan resets that counter. setMyTitle must
 * run after the layout is set, because it also calls initTitleBar, which finds the back icon and
 * the container field that the title click reads.
 */
package com.zaldara.pda;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaldara.pda.activity.DatePickerActivity;
import com.zaldara.pda.activity.MainActivity;
import com.zaldara.pda.activity.supplement.domain.SupplementRequest;
import com.zaldara.pda.common.DataCheckUtil;
import com.zaldara.pda.common.DateUtil;
import com.zaldara.pda.common.ScanUtil;
import com.zaldara.pda.model.scan.ScanEntity;

import java.util.Date;

/**
 * CommonActivity的界面公共功能（标题栏、扫描广播、取值、日期选择），建立在NewBaseActivity之上
 */
public class NewCommonActivity extends NewBaseActivity implements View.OnClickListener {

  /** 最近一次输入的来源：键盘、扫描枪或按钮 */
  public enum PDA_INPUT_TYPE {
    KEYBOARD, SCAN, BTN
  }

  /**
   * The receiver sets this to SCAN just before calling handleScanEvent. Nothing here sets it back,
   * so after one scan it stays SCAN until other code changes it.
   */
  public PDA_INPUT_TYPE pdaInputType = PDA_INPUT_TYPE.KEYBOARD;
  /**
   * Looked up in initTitleBar and hidden in production. The title click reads it, so it is null
   * until setMyTitle has run.
   */
  protected EditText etGoneContainerCode;
  protected ImageView backIv;

  // PDA二维扫描注册广播接收机，以便获取扫描结果
  String SCANNER_ACTION = "com.android.server.scannerservice.broadcast";
  /**
   * Extra key that holds the scanned text in the broadcast named by SCANNER_ACTION.
   */
  String SCANNER_DATA = "scannerdata";

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // 与CommonActivity共用同一个自动注销计时
    CommonActivity.autoLogoutTime = Global.AUTO_LOGOUT_TIME;
    // The handler is static on CommonActivity, so only the first screen created starts the tick;
    // later screens only reset the counter above.
    if (CommonActivity.handlerAutoLogout == null) {
      CommonActivity.handlerAutoLogout = new Handler();
      CommonActivity.handlerAutoLogout.postDelayed(new Runnable() {
        @Override
        public void run() {
          CommonActivity.autoLogoutTime--;
          // Re-posts itself every 60 000 ms, so the counter drops by one each minute for as long
          // as the handler lives. For example, if AUTO_LOGOUT_TIME were 30, it would reach 0 after
          // 30 minutes with no scan.
          CommonActivity.handlerAutoLogout.postDelayed(this, 60 * 1000);
        }
      }, 60 * 1000);
    }
  }

  protected void setMyTitle(int title) {
    setMyTitle(getString(title));
  }

  protected void setMyTitle(String title) {
    // Expects R.id.titleTv in the current layout, so call this only after setContentView.
    TextView tvTitle = (TextView) this.findViewById(R.id.titleTv);
    tvTitle.setText(title);
    tvTitle.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // 非生产环境下，输入容器号后点击标题发送补打请求
        if (!Global.IS_PRODUCTION && !getStrFromView(etGoneContainerCode).isEmpty()) {
          // Outside production the request carries the uppercased container code, a fixed flight
          // date string and the current time as tonce, and the same tonce is passed to post.
          SupplementRequest req = new SupplementRequest();
          req.setContainerCode(getStrFromView(etGoneContainerCode));
          req.setFlightDate("0001-01-01 00:00:00");
          req.setTonce(System.currentTimeMillis());
          post(Global.SUPPLEMENT_PRINT_URL, req, req.getTonce());
        }
      }
    });
    // Runs on every setMyTitle call, so screens that set a title get the back icon and the
    // container field wired without calling initTitleBar themselves.
    initTitleBar();
  }

  protected void initTitleBar() {
    backIv = (ImageView) findViewById(R.id.backIv);
    backIv.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        onBackPressed();
      }
    });
    etGoneContainerCode = (EditText) findViewById(R.id.etGoneContainerCode);
    // Production hides the field but keeps its space (INVISIBLE, not GONE). The title click also
    // does nothing there because of its own IS_PRODUCTION check.
    if (Global.IS_PRODUCTION) {
      etGoneContainerCode.setVisibility(View.INVISIBLE);
    }
  }

  /**
   * Does nothing by default; screens that accept scans override it. It also receives an entity for
   * an invalid barcode, which is then built from an empty string.
   */
  protected void handleScanEvent(ScanEntity entity) {

  }

  @Override
  protected void onStart() {
    super.onStart();
    IntentFilter filter = new IntentFilter(SCANNER_ACTION);
    // Highest priority puts this receiver first for the ordered broadcast, and abortBroadcast in
    // onReceive then keeps the scan from lower-priority receivers.
    filter.setPriority(Integer.MAX_VALUE);
    registerReceiver(scannerReceiver, filter);
  }

  @Override
  protected void onStop() {
    super.onStop();
    // Pairs with onStart: the receiver is registered only while the screen is visible, so a
    // stopped screen never handles scans.
    unregisterReceiver(scannerReceiver);
  }

  private BroadcastReceiver scannerReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      if (SCANNER_ACTION.equals(intent.getAction())) {
        String barcode = intent.getExtras().getString(SCANNER_DATA);
        // A barcode that fails isValidFromScan is replaced by an empty string rather than dropped,
        // so handleScanEvent still runs for it.
        if (!DataCheckUtil.isValidFromScan(barcode, getApplicationContext())) {
          barcode = "";
        }
        // Set before the handler call so code inside handleScanEvent can tell the value came from
        // the scanner.
        pdaInputType = PDA_INPUT_TYPE.SCAN;
        handleScanEvent(ScanUtil.getScanEntity(ScanUtil.fixContainerCodeBarcode(barcode)));
        abortBroadcast();
        // A scan counts as activity and restarts the automatic logout countdown.
        CommonActivity.autoLogoutTime = Global.AUTO_LOGOUT_TIME;
      }
    }
  };

  @Override
  public void onClick(View v) {
    // Only the go-to-main menu item is handled. Starting MainActivity and then calling finish
    // removes this screen from the back stack.
    switch (v.getId()) {
    case R.id.tvTitleMenu_gotoMain:
      startActivity(new Intent(this, MainActivity.class));
      finish();
      break;
    }
  }

  public void parseDatePicker(Intent data, EditText et) {
    // Reads the Date stored under DATAPICKER_KEY in the result intent and writes it in the
    // R.string.date_format pattern.
    Date time = (Date) data.getSerializableExtra(Global.DATAPICKER_KEY);
    et.setText(DateUtil.format(time.getTime(), getResources().getString(R.string.date_format)));
  }

  public void openDataPicker(EditText et) {
    Intent data = new Intent(this, DatePickerActivity.class);
    // The field's current text, parsed with the same pattern, is sent as the starting date. The
    // result returns under REQUEST_CODE_DATE_PICKER, where parseDatePicker can write it back.
    Date date = DateUtil.parse(et.getText().toString(), getResources().getString(R.string.date_format));
    data.putExtra(Global.DATAPICKER_KEY, date);
    startActivityForResult(data, Global.REQUEST_CODE_DATE_PICKER);
  }

  public String getStrFromView(TextView editText) {
    // Trims and uppercases, so " ab12 " becomes "AB12". Codes read this way compare the same
    // whatever case was typed.
    return editText.getText().toString().trim().toUpperCase();
  }

  /**
   * Text that is only "cz", in any case and with surrounding spaces, gives ""; anything else gives
   * the trimmed uppercase text, so " cz3101" becomes "CZ3101".
   */
  public String getFlightNoFromView(TextView editText) {
    return editText.getText().toString().trim().equalsIgnoreCase("CZ") ? ""
        : editText.getText().toString().trim().toUpperCase();
  }

  /**
   * Blank text gives 0 instead of a parse error; "12.5" gives 12.5.
   */
  public double getDoubleFromView(TextView editText) {
    return DataCheckUtil.isNullOrBlank(editText.getText().toString().trim()) ? 0d
        : Double.valueOf(editText.getText().toString());
  }

  /**
   * Blank text gives 0 and " 7 " gives 7. Non-numeric text throws NumberFormatException from
   * Integer.valueOf.
   */
  public int getIntFromView(TextView editText) {
    return DataCheckUtil.isNullOrBlank(editText.getText().toString().trim()) ? 0
        : Integer.valueOf(editText.getText().toString().trim());
  }

  protected void setDoubleValue(TextView tv, double value) {
    tv.setText(String.valueOf(value));
  }

  protected void setIntValue(TextView tv, int value) {
    tv.setText(String.valueOf(value));
  }

  /** 重量输入框只允许输入最多两位小数 */
  protected void setPricePoint(EditText et) {
    // setFilters replaces any filters the field had. The filter rebuilds the text as it would read
    // after the edit; returning "" rejects the edit and returning null accepts it. Example: with
    // "12.3", typing "4" gives "12.34", two decimals, so it is kept; typing "5" next would give
    // "12.345", three decimals, so it is refused.
    et.setFilters(new InputFilter[] { new InputFilter() {
      @Override
      public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        String result = dest.subSequence(0, dstart) + source.subSequence(start, end).toString()
            + dest.subSequence(dend, dest.length());
        int point = result.indexOf('.');
        return point >= 0 && result.length() - point - 1 > 2 ? "" : null;
      }
    } });
  }

  protected void showTips(EditText view, String msg) {
    // Focus comes first so the error popup shows on the focused field; selectAll then lets the
    // next typing replace the bad value.
    setFocus(view);
    view.setError(msg);
    view.selectAll();
  }

  protected void showTips(EditText view, int resId) {
    showTips(view, getString(resId));
  }

  protected void setFocus(View view) {
    // The view must also be focusable in touch mode, or requestFocus fails while the device is in
    // touch mode.
    view.setFocusable(true);
    view.setFocusableInTouchMode(true);
    view.requestFocus();
  }

  // 判断是否直通
  public boolean isScaleDirectCon() {
    // True when the application's isScaleDirectCon text is "0", in any case. Callers use it to
    // choose between reading the scale directly and asking the server.
    return PdaApplication.pdaApp.isScaleDirectCon.equalsIgnoreCase("0");
  }
}
