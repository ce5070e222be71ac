/*
 * Drives a handheld scanning screen that records which numbered pieces of an air waybill have been
 * handled. Each waybill is keyed by a prefix, a number and a postfix chosen from a
 * domestic/international spinner, and the screen, an in-memory bill and a device-local store are
 * kept in step. A scan or typed number loads the bill from the server when a network is available,
 * or rebuilds it from the bill's local row otherwise. Each new piece serial becomes a detail
 * marked "Y" and is merged into that local row. Unsent details are later posted as a save request,
 * or stored as an offline request row when there is no network. Handlers share
 * aClassCargoDrawback, the serial set myset and the counter hasScanNumValue, and a piece-count
 * dialog adds or removes a single serial or an inclusive range through the same save and delete
 * paths.
 */
package com.zaldara.pda.activity.aflightDown;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Service;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.zaldara.pda.Global;
import com.zaldara.pda.PdaApplication;
import com.zaldara.pda.R;
import com.zaldara.pda.activity.aflightDown.model.AClassCargoDrawback;
import com.zaldara.pda.activity.aflightDown.model.AClassCargoDrawbackDetail;
import com.zaldara.pda.activity.aflightDown.model.AClassCargoDrawbackSaveRequest;
import com.zaldara.pda.activity.receive.compose.NewCargoReceiveActivity;
import com.zaldara.pda.common.DataCheckUtil;
import com.zaldara.pda.common.DeviceUtil;
import com.zaldara.pda.common.DialogUtil;
import com.zaldara.pda.common.HttpUtil;
import com.zaldara.pda.common.JsonUtil;
import com.zaldara.pda.common.LogUtil;
import com.zaldara.pda.common.ToastUtils;
import com.zaldara.pda.common.network.HandleNet;
import com.zaldara.pda.database.AFlightDownInfo;
import com.zaldara.pda.database.AlightDownForOffLine;
import com.zaldara.pda.database.base.DaoHelper;
import com.zaldara.pda.model.scan.ScanEntity;

import java.lang.reflect.Field;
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
import org.litepal.crud.DataSupport;

/**
 * Extends NewCargoReceiveActivity, whose inherited helpers used here include showToast,
 * setMyTitle, getStrFromView, get, post, pushAndStartHandle and the base handleScanEvent. Network
 * calls go through pushAndStartHandle with a HandleNet: its request method builds and sends the
 * call, and responseSuccess or responseError handles the reply.
 */
public class AFlightDownActivity extends NewCargoReceiveActivity {

    /**
     * The bill currently on screen, or null when none is loaded. The query methods replace it,
     * cleanDataForFace and a successful online "A" save set it to null, and finish asks for
     * confirmation while it is non-null. Its detail list holds one entry per piece serial, with
     * isNewScan "Y" for unsent scans, "N" for known ones and "D" for ones marked for removal.
     */
    AClassCargoDrawback aClassCargoDrawback;
    private final static String TAG = "AFlightDownActivity.class";// 记录调用源
    private EditText awbNo;  //运单号输入框
    private Button queryBtn;  //查询按钮
    private TextView awbSumNo;    //运单总件数
    private TextView hasScanNum;  //已扫描件数
    /**
     * Numeric copy of the hasScanNum label, whose text is only ever written here, never read back.
     * It is set from the server's scanned count or the local detail count on a query, raised by
     * one per added serial, lowered by one per removal in the piece dialog, and reset to 0 by
     * cleanDataForFace.
     */
    private int hasScanNumValue;
    private TextView currentNo;  //当前序列号
    /**
     * The sound pool, the loaded sound id and the vibrator are used only by playVoiceAndShake and
     * by the handler that finishes its sound and vibration.
     */
    private SoundPool pool;
    private Vibrator vib;
    private int sourceId;
    private Spinner internationalSpinner;   //国内/国际选择
    private EditText awbPrexEdittext;
    /**
     * Overwritten by each saveOperationData2LocalP2 call with the rows found for the bill;
     * saveOperationData2Local declares a local of the same name that hides this field.
     */
    List<AFlightDownInfo> hasSaveList = null;
    /**
     * Serials known for the current bill, as four-character strings from changeIndex or from the
     * local row, used for duplicate checks in the scan query and in checkScanned and
     * checkNoScanned. It stays null until a query or cleanDataForFace assigns a new set; the piece
     * dialog creates one if it is still null.
     */
    Set myset = null;


    private final static int HANDLER_PLAY_SOUND = 0;
    private final static int HANDLER_VIBRATOR = 1;
    /**
     * A Handler built with no looper argument attaches to the thread that creates the activity, so
     * messages sent from the background threads in playVoiceAndShake are handled here on that
     * thread.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {

                case HANDLER_PLAY_SOUND:
                    // Replays the loaded sound at full left and right volume, priority 0, no loop
                    // and normal rate; this is the second of the two plays started by
                    // playVoiceAndShake.
                    pool.play(sourceId, 1, 1, 0, 0, 1);

                    break;
                case HANDLER_VIBRATOR:
                    try {
                        // Stops the repeating vibration started in playVoiceAndShake; its pattern
                        // repeats from index 0, so it keeps going until cancelled.
                        vib.cancel();

                    } catch (Exception e) {
                        Log.e("BaggageSelection", e.getMessage());
                    }

                    break;
            }
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aflightdown);
        setMyTitle("A货机下拉货");

        this.awbNo = (EditText) this.findViewById(R.id.awbNo);
        this.queryBtn = (Button) this.findViewById(R.id.queryBtn);
        this.awbSumNo = (TextView) this.findViewById(R.id.awbSumNo);
        this.hasScanNum = (TextView) this.findViewById(R.id.hasScanNum);
        this.currentNo = (TextView) this.findViewById(R.id.currentNo);
        this.awbPrexEdittext = (EditText) this.findViewById(R.id.awbPrex);
        this.hasScanNumValue = 0;
        pool = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);// 第一个参数为同时播放数据流的最大个数，第二数据流类型，第三为声音质量
        // load returns the id that pool.play needs; loading finishes asynchronously, and a play
        // issued before that produces no sound.
        this.sourceId = pool.load(this, R.raw.notice, 0);
        vib = (Vibrator) this.getSystemService(Service.VIBRATOR_SERVICE);
        internationalSpinner = (Spinner) findViewById(R.id.internationalSpinner);
        // Must follow the view lookups above, since it registers listeners on awbNo,
        // awbPrexEdittext and internationalSpinner.
        innitEvent();
    }


    private void innitEvent() {
        // Leaving the number field with a valid number loads the bill through the two-argument
        // query, which adds no serial; the prefix is taken as typed, even if it is empty. An empty
        // field, or one failing DataCheckUtil.isValidAwbNo, gives a toast instead.
        awbNo.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus == false) {
                    if (!"".equals(awbNo.getText().toString())) {
                        if (DataCheckUtil.isValidAwbNo(awbNo.getText().toString())) {
                            queryAwbInfo(awbPrexEdittext.getText().toString(), awbNo.getText().toString());
                        } else {
                            Toast.makeText(AFlightDownActivity.this, "运单号有误，请核对后输入！", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(AFlightDownActivity.this, "请输入运单号", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        // Leaving the prefix field tests only its trimmed length: "781" stays, while "78" or an
        // empty field is cleared with a toast. The bill is not reloaded here.
        awbPrexEdittext.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (!hasFocus) {
                    String prexString = awbPrexEdittext.getText().toString().trim();  //获取前缀的字符串
                    if (prexString.length() != 3) {
                        showToast("运单前缀必须为三位数字。");
                        awbPrexEdittext.setText("");
                        return;
                    }

                }
            }
        });
        // The spinner's choice is part of every server and local lookup, so picking the domestic
        // item at position 0 or the international item at position 1 drops any loaded bill by
        // clearing the screen.
        internationalSpinner.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position == 0) {
                    if (internationalSpinner.getSelectedItem().equals("国内")) {
                        AFlightDownActivity.this.cleanDataForFace();
                    }
                } else if (position == 1) {
                    if (internationalSpinner.getSelectedItem().equals("国际")) {
                        AFlightDownActivity.this.cleanDataForFace();
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * 扫描事件处理
     *
     * @param scanEntity
     */
    @Override
    protected void handleScanEvent(ScanEntity scanEntity) {
        // Dispatches on the scan's value type. Only "awbNo" scans change the bill, "error" and
        // unknown types get a toast, and the scaleCode and container branches change nothing on
        // screen.
        if (scanEntity.getValueType().equalsIgnoreCase("error")) {// 解码错误
            this.showToast(R.string.scan_data_err);
        } else if (scanEntity.getValueType().equalsIgnoreCase("scaleCode")) {// 条码，SN条码、集装器号、运单号

            String scaleCode = scanEntity.getScaleCode();
        } else if (scanEntity.getValueType().equalsIgnoreCase("awbNo")) {// 运单号

            // An awbNo scan whose raw value is exactly 11 characters skips all handling below and
            // only reaches super.handleScanEvent.
            if (scanEntity.getOriValue().length() != 11) {
                //此处为普通扫描
                String serialNoString = scanEntity.getAwbSerialNo();   //获取最后四位序列号
                // A serial of "0000" is refused before any bill is loaded or changed.
                if ("0000".equals(serialNoString)) {
                    showToast("交接单不允许扫描");
                    return;
                }
                String awbNoString = scanEntity.getAwbNo();
                String awbPrexString = scanEntity.getAwbPrefix();
                //从界面上获取提单代码
                String awbPostfixString;
                // The postfix follows the spinner: the domestic item gives "00000000" and anything
                // else gives "00000001". Every branch below keys the local row by the spinner's
                // choice.
                if (internationalSpinner.getSelectedItem().equals("国内")) {
                    awbPostfixString = "00000000";
                } else {
                    awbPostfixString = "00000001";
                }
                // With no bill in memory the scan must first load one. This branch then returns
                // early, so it never reaches super.handleScanEvent.
                if (this.aClassCargoDrawback == null) {     //页面上不存在对象
                    if (DataCheckUtil.isValidAwbNo(scanEntity.getAwbNo())) {
                        //先判断手机是否开通网络，开通网络则去请求服务器，没有开通则直接走本地存储流程
                        if (HttpUtil.isNetworkAvailable(this)) {
                            // Online, the four-argument query loads the bill and, in its response
                            // handler, adds this serial if neither the server's detail list nor
                            // the local row already has it.
                            queryAwbInfo(scanEntity.getAwbPrefix(), scanEntity.getAwbNo(), serialNoString, "0");
                        } else {
                            // Offline, the scanned prefix and number are written into the fields,
                            // and the bill's local row decides whether this serial is a repeat.
                            this.showLocalData2Face(awbPrexString, awbNoString);      //显示在本地有无数据
                            if (this.hasHiStoryLocalOperData(awbPrexString, awbNoString, serialNoString, awbPostfixString)) {
                                this.playVoiceAndShake();
                                showToast("当前运单已经扫描过，请勿重新扫描.");
                            } else {
                                // With the network still down, this two-argument query takes its
                                // local branch. It synchronously builds aClassCargoDrawback and
                                // myset from the bill's local row and sets hasScanNumValue to the
                                // number of stored serials, and the setters below rely on that
                                // object being non-null. Example: a row holding "0001,0002" gives
                                // a count of 2, and this scan raises it to 3.
                                this.queryAwbInfo(awbPrexString, awbNoString);
                                String internationalawb;
                                aClassCargoDrawback.setAwbNo(awbNoString);
                                if ("国内".equals(internationalSpinner.getSelectedItem())) {
                                    aClassCargoDrawback.setAwbPostfix("00000000");
                                    internationalawb = "00000000";
                                } else {
                                    aClassCargoDrawback.setAwbPostfix("00000001");
                                    internationalawb = "00000001";
                                }

                                aClassCargoDrawback.setAwbPrefix(awbPrexString);
                                // The departure is the logged-in user's city, which the save
                                // requests copy from the bill.
                                aClassCargoDrawback.setDep(PdaApplication.pdaApp.user.getCity());
                                this.hasScanNumValue += 1;
                                hasScanNum.setText(String.valueOf(hasScanNumValue));

                                currentNo.setText(serialNoString);   //当前序列号
                                // 判断件数是否一致
                                if (aClassCargoDrawback.getAwbTotalPiece() != null) {
                                    // The piece warning fires when the total is at most the
                                    // scanned count, for example a total of 5 with 5 scanned. The
                                    // total must be a decimal integer string when present.
                                    int TotalPiece = Integer.valueOf(aClassCargoDrawback.getAwbTotalPiece());
                                    if (TotalPiece <= hasScanNumValue) {
                                        showToast("已扫描件数大于或等于运单总件数");
                                    }
                                }
                                // New details carry isNewScan "Y" and an empty opTime; the save
                                // paths stamp opTime and pick up only the "Y" entries.
                                AClassCargoDrawbackDetail aClassCargoDrawbackDetail = new AClassCargoDrawbackDetail();
                                aClassCargoDrawbackDetail.setOpID(PdaApplication.pdaApp.user.getUserID());
                                aClassCargoDrawbackDetail.setOpTime("");
                                aClassCargoDrawbackDetail.setTagID(scanEntity.getAwbSerialNo());
                                aClassCargoDrawbackDetail.setIsNewScan("Y");

                                if (aClassCargoDrawback.getDetail() != null) {
                                    aClassCargoDrawback.getDetail().add(aClassCargoDrawbackDetail);
                                } else {
                                    List<AClassCargoDrawbackDetail> list = new ArrayList<>();
                                    list.add(aClassCargoDrawbackDetail);
                                    aClassCargoDrawback.setDetail(list);
                                }
                                // saveOperationData2LocalP2 takes a list so it can merge several
                                // serials into the bill's single comma-joined local row; here the
                                // list holds just this serial.
                                List a = new ArrayList();
                                a.add(serialNoString);
                                // Keeps myset in step with the new detail, so the piece dialog's
                                // checks see this serial.
                                myset.add(serialNoString);
                                this.saveOperationData2LocalP2(awbNoString, awbPrexString, a, awbSumNo.getText().toString(), internationalawb);   //保存到本地数据库
                                // Offline nothing confirms the bill's postfix, so the spinner
                                // choice alone decided which local row this serial went into.
                                showToast("请确定运单是国内还是国际");

                            }
                        }
                    } else {
                        showToast("运单号有误，请核对后输入！");
                    }
                    return;
                } else {                 //页面上存在对象 使用内存操作
                    // A scan counts as the bill on screen when it matches the prefix and number
                    // fields, not aClassCargoDrawback, so typing into those fields makes the bill
                    // look different. The serial is added only if no in-memory detail has that
                    // tag, whatever its mark (including "D"), and the bill's local row does not
                    // list it either.
                    if (awbPrexEdittext.getText().toString().equals(awbPrexString) && awbNo.getText().toString().equals(awbNoString)) {
                        //当界面上显示的运单号和输入的一致时
                        if (!this.hasScan(aClassCargoDrawback.getDetail(), serialNoString) && !this.hasHiStoryLocalOperData(awbPrexString, awbNoString, serialNoString, awbPostfixString)) {
                            //内存中不存在和数据库中不存在
                            hasScanNumValue += 1;
                            hasScanNum.setText(String.valueOf(hasScanNumValue));
                            currentNo.setText(serialNoString);
                            // 判断件数是否一致
                            if (aClassCargoDrawback.getAwbTotalPiece() != null) {
                                int TotalPiece = Integer.valueOf(aClassCargoDrawback.getAwbTotalPiece());
                                if (TotalPiece <= hasScanNumValue) {
                                    showToast("已扫描件数大于或等于运单总件数");
                                }
                            }
                            AClassCargoDrawbackDetail aClassCargoDrawbackDetail = new AClassCargoDrawbackDetail();
                            aClassCargoDrawbackDetail.setOpID(PdaApplication.pdaApp.user.getUserID());
                            aClassCargoDrawbackDetail.setOpTime("");
                            aClassCargoDrawbackDetail.setTagID(scanEntity.getAwbSerialNo());
                            aClassCargoDrawbackDetail.setIsNewScan("Y");

                            if (aClassCargoDrawback.getDetail() != null) {
                                aClassCargoDrawback.getDetail().add(aClassCargoDrawbackDetail);
                            } else {
                                List<AClassCargoDrawbackDetail> list = new ArrayList<>();
                                list.add(aClassCargoDrawbackDetail);
                                aClassCargoDrawback.setDetail(list);
                            }
                            List a = new ArrayList();
                            a.add(serialNoString);
                            myset.add(serialNoString);
                            // Unlike the first-scan path, the postfix saved here comes from the
                            // loaded bill rather than from the spinner.
                            this.saveOperationData2LocalP2(awbNoString, awbPrexString, a, awbSumNo.getText().toString(), aClassCargoDrawback.getAwbPostfix());   //保存到本地数据库

                        } else {                                              //内存中存在或数据库中存在
                            this.playVoiceAndShake();
                            showToast("当前运单已经扫描过，请勿重新扫描.");
                        }
                    } else {                                        //扫描单号和界面单号不一致 提交更换
                        // A scan of another bill asks before switching, and declining leaves
                        // everything unchanged. On confirm, any unsent "Y" details of the current
                        // bill are first sent through saveData2Server, whose success handler then
                        // loads the scanned bill and adds this serial. With nothing unsent, or no
                        // detail list, the scanned bill is loaded directly.
                        DialogUtil.showSimpleConfirmDialogYesAndNo(this, "单号" + awbPrexString + "-" + awbNoString + "不一致，是否切换到新单号？", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                // Only the presence of at least one "Y" detail matters here; the
                                // loop does not count them.
                                if (aClassCargoDrawback.getDetail() != null) {   //内存中数据
                                    boolean hasScanDateFlag = false;
                                    for (int i = 0; i < aClassCargoDrawback.getDetail().size(); i++) {
                                        if ("Y".equals(aClassCargoDrawback.getDetail().get(i).getIsNewScan())) {
                                            hasScanDateFlag = true;
                                        }
                                    }
                                    if (hasScanDateFlag) {
                                        AFlightDownActivity.this.saveData2Server(awbPrexString, awbNoString, serialNoString);
                                    } else {
                                        AFlightDownActivity.this.queryAwbInfo(awbPrexString, awbNoString, serialNoString, "0");
                                    }
                                } else {
                                    AFlightDownActivity.this.queryAwbInfo(awbPrexString, awbNoString, serialNoString, "0");
                                }
                            }
                        }, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });

                    }
                }
            }
            // Reached by 11-character awbNo values and by every scan handled while a bill is in
            // memory; the other awbNo paths return before this line.
            super.handleScanEvent(scanEntity);

        } else if (scanEntity.getValueType().equalsIgnoreCase("containerCode")) {// 集装器号

        } else {// 错误代码
            ToastUtils.showToastMessage(this.getApplicationContext(), this.getString(R.string.scan_str_err));
        }
    }

    public void showInternationalDialog() {

    }

    /**
     * Saves the current bill's unsent "Y" details with operation flag "A", then loads the bill
     * named by the arguments and adds serialNoString to it. The arguments describe the next bill,
     * not the one being saved. aClassCargoDrawback must be non-null, which its caller has already
     * ensured by reading its detail list.
     */
    protected void saveData2Server(final String awbPrexString, final String awbNoString, final String serialNoString) {

        if (aClassCargoDrawback.getDetail() == null) {
            showToast("请先扫描数据");
            return;
        }
        if (HttpUtil.isNetworkAvailable(this)) {

            pushAndStartHandle(new HandleNet() {

                @Override
                public void request() {
                    String operationFlag = "A";
                    AClassCargoDrawbackSaveRequest aClassCargoDrawbackSaveRequest = new AClassCargoDrawbackSaveRequest();
                    aClassCargoDrawbackSaveRequest.setAwbNo(aClassCargoDrawback.getAwbNo());
                    aClassCargoDrawbackSaveRequest.setAwbPostfix(aClassCargoDrawback.getAwbPostfix());
                    aClassCargoDrawbackSaveRequest.setAwbPrefix(aClassCargoDrawback.getAwbPrefix());
                    aClassCargoDrawbackSaveRequest.setDep(aClassCargoDrawback.getDep());
                    // Operation times carry the date only, formatted as year-month-day.
                    SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");

                    List<AClassCargoDrawbackDetail> currentScan = new ArrayList<AClassCargoDrawbackDetail>();
                    // Only "Y" details are sent. Their opTime is stamped on the same detail
                    // objects the bill holds, so the in-memory bill keeps the stamp as well.
                    for (int i = 0; i < aClassCargoDrawback.getDetail().size(); i++) {
                        AClassCargoDrawbackDetail a = aClassCargoDrawback.getDetail().get(i);
                        if ("Y".equals(a.getIsNewScan())) {
                            a.setOpTime(sf.format(new Date()));
                            currentScan.add(a);
                        }
                    }
                    aClassCargoDrawbackSaveRequest.setDetail(currentScan);
                    aClassCargoDrawbackSaveRequest.setOperationFlag(operationFlag);
                    aClassCargoDrawbackSaveRequest.setOfflineData(false);
                    //数据构建
                    aClassCargoDrawbackSaveRequest.build(AFlightDownActivity.this);
                    aClassCargoDrawbackSaveRequest.setIMEI(DeviceUtil.getUniqueID(AFlightDownActivity.this));
                    // Saves and removals all post to the same action endpoint, telling the
                    // operations apart by the operation flag.
                    AFlightDownActivity.this.post(Global.A_CARGO_DRAW_BACK_ACTION, aClassCargoDrawbackSaveRequest);
                }

                @Override
                public void responseSuccess(int code, JSONObject response, String tag, int pos, Object data) {
                    // No isNewScan marks are reset here, because the query below replaces
                    // aClassCargoDrawback with the server's copy of the next bill. The fields are
                    // set to that bill first, and the query's success refills them from the
                    // server's answer.
                    super.responseSuccess(code, response, tag, pos, data);
                    Toast.makeText(AFlightDownActivity.this, "保存成功", Toast.LENGTH_SHORT).show();


                    AFlightDownActivity.this.awbPrexEdittext.setText(awbPrexString);
                    AFlightDownActivity.this.awbNo.setText(awbNoString);
                    queryAwbInfo(awbPrexString, awbNoString, serialNoString, "1");
                }

                @Override
                public void responseError(int code, JSONObject response, String tag, int pos, Object data) {
                    super.responseError(code, response, tag, pos, data);
                }
            });
        } else {//没有网络
            // Offline, the "A" request is stored as an offline row. Storing a non-empty "A"
            // request also clears the screen, so the query below rebuilds the next bill from its
            // local row and adds the serial.
            this.saveOperationData2LocalPost(aClassCargoDrawback, "A");    //不用调件数弹出框 提交方式本地持久化
            queryAwbInfo(awbPrexString, awbNoString, serialNoString, "1");
        }

    }

    /**
     * 本地持久化  所有操作
     *
     * @param aClassCargoDrawback 界面上存在对象
     * @param flag                入仓方式 UI 为只提交 AI 为提交加修改件数  UD为删除扫描件
     */
    protected void saveOperationData2LocalPost(AClassCargoDrawback aClassCargoDrawback, String flag) {
        // Persists the bill's pending changes as a JSON request in an AlightDownForOffLine row
        // instead of posting it. Flag "UD" collects the "D" details and any other flag collects
        // the "Y" details. A row is written only when something was collected, and the collected
        // details are then marked "N", so a later save does not pick them up again.
        if (aClassCargoDrawback.getDetail() == null) {
            showToast("请先扫描数据");
        } else {
            SQLiteDatabase db = SQLiteDatabase.openDatabase(Global.DATA_PATH, null,
                    SQLiteDatabase.OPEN_READWRITE);

            String operationFlag;
            // "AI" is stored as operation "A"; "A", "UI" and "UD" pass through unchanged.
            if ("AI".equals(flag)) {
                operationFlag = "A";
            } else {
                operationFlag = flag;
            }
            AClassCargoDrawbackSaveRequest aClassCargoDrawbackSaveRequest = new AClassCargoDrawbackSaveRequest();
            aClassCargoDrawbackSaveRequest.setAwbNo(aClassCargoDrawback.getAwbNo());
            aClassCargoDrawbackSaveRequest.setAwbPostfix(aClassCargoDrawback.getAwbPostfix());
            aClassCargoDrawbackSaveRequest.setAwbPrefix(aClassCargoDrawback.getAwbPrefix());
            // An empty or null departure falls back to the logged-in user's city.
            if (aClassCargoDrawback.getDep() == null || "".equals(aClassCargoDrawback.getDep())) {
                aClassCargoDrawbackSaveRequest.setDep(PdaApplication.pdaApp.user.getCity());
            } else {
                aClassCargoDrawbackSaveRequest.setDep(aClassCargoDrawback.getDep());
            }
            SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");

            List<AClassCargoDrawbackDetail> currentScan = new ArrayList<AClassCargoDrawbackDetail>();
            if ("UD".equals(flag)) {
                for (int j = 0; j < aClassCargoDrawback.getDetail().size(); j++) {
                    AClassCargoDrawbackDetail a = aClassCargoDrawback.getDetail().get(j);
                    if ("D".equals(a.getIsNewScan())) {
                        a.setOpTime(sf.format(new Date()));
                        a.setOpID(PdaApplication.pdaApp.user.getUserID());
                        currentScan.add(a);
                        // Each collected "D" serial is also taken out of myset.
                        myset.remove(a.getTagID());
                    }
                }
            } else {
                for (int i = 0; i < aClassCargoDrawback.getDetail().size(); i++) {
                    AClassCargoDrawbackDetail a = aClassCargoDrawback.getDetail().get(i);
                    if ("Y".equals(a.getIsNewScan())) {
                        a.setOpTime(sf.format(new Date()));
                        currentScan.add(a);
                        a.setOpID(PdaApplication.pdaApp.user.getUserID());
                    }
                }
            }
            aClassCargoDrawbackSaveRequest.setDetail(currentScan);   //如果是删除保存 的话里面就是删除的对象
            aClassCargoDrawbackSaveRequest.setOperationFlag(operationFlag);
            // offlineData true marks this stored request apart from the online form, which is
            // posted directly with offlineData false.
            aClassCargoDrawbackSaveRequest.setOfflineData(true);
            //数据构建
            aClassCargoDrawbackSaveRequest.build(AFlightDownActivity.this);
            aClassCargoDrawbackSaveRequest.setIMEI(DeviceUtil.getUniqueID(AFlightDownActivity.this));
            aClassCargoDrawbackSaveRequest.setPageName("AC002");
            // The button name depends only on whether the flag is "UI".
            if ("UI".equals(flag)) {
                aClassCargoDrawbackSaveRequest.setButtonName("002");
            } else {
                aClassCargoDrawbackSaveRequest.setButtonName("001");
            }
            // The request is serialised once, after build and the IMEI are set. The marks are
            // reset to "N" only after this, so the stored JSON still carries "Y" or "D".
            String requestJson = JsonUtil.writeAsJsonString(aClassCargoDrawbackSaveRequest);
            AlightDownForOffLine alightDownForOffLine = new AlightDownForOffLine();
            alightDownForOffLine.setOperId(PdaApplication.pdaApp.user.getUserID());
            alightDownForOffLine.setOpTime(sf.format(new Date()));
            alightDownForOffLine.setPdaId(DeviceUtil.getUniqueID(AFlightDownActivity.this));
            alightDownForOffLine.setStatus("4");
            alightDownForOffLine.setVersion(PdaApplication.pdaApp.user.getServerVersion() + "");
            alightDownForOffLine.setRequestJson(requestJson);
            // With nothing collected, no row is saved and no toast is shown.
            if (currentScan.size() > 0) {
                alightDownForOffLine.save();
                for (int i = 0; i < currentScan.size(); i++) {
                    currentScan.get(i).setIsNewScan("N");
                }

                // An "A" request clears the screen, as a successful online "A" save does; "UD"
                // instead removes the handled details from the bill's list.
                if ("A".equals(flag)) {
                    //交付后界面清空
                    this.cleanDataForFace();
                }
                if ("UD".equals(flag)) {
                    if (currentScan.size() > 0) {
                        aClassCargoDrawback.getDetail().removeAll(currentScan);
                    }
                }
            }

            this.dbClose(db);
        }
    }

    /**
     * 查询点击 触发事件
     *
     * @param view
     */
    public void queryClickEvent(View view) {
        // Loads the bill named in the prefix and number fields without adding a serial, either
        // online or from the local row.
        queryAwbInfo(awbPrexEdittext.getText().toString(), awbNo.getText().toString());
    }

    /**
     * 如果手机无网络则显示
     */
    @SuppressLint("NewApi")
    public void showLocalData2Face(String awbPrex, String awbNo) {
        // setTextDirection needs API level 17, which is what the NewApi suppression covers; the
        // prefix and number are then shown as given.
        internationalSpinner.setTextDirection(View.TEXT_DIRECTION_FIRST_STRONG);
        awbPrexEdittext.setText(awbPrex);
        this.awbNo.setText(awbNo);
    }

    /**
     * 运单修改 提交件数  触发事件
     */
    public void btnUpdateOnclick(View view) {

        // With a detail list, saveData2Server("AI") first sends any unsent scans and then opens
        // the piece dialog, or opens it at once if none are unsent. A bill with no detail list
        // goes straight to the dialog.
        if (aClassCargoDrawback != null && aClassCargoDrawback.getDetail() != null) {
            saveData2Server("AI");
        } else if (aClassCargoDrawback != null) {
            getPieceAlertDialog();
        } else {
            showToast("请先扫描运单数据");
        }

    }

    /**
     * 判断序列号是否已经扫描
     *
     * @param hasScanList    已经扫描的集合
     * @param serialNoString 当前扫描序列号
     * @return
     */

    public boolean hasScan(List hasScanList, String serialNoString) {
        // Linear search of the detail list by tagID, whatever the isNewScan mark; a null list
        // gives false. Each element is cast to AClassCargoDrawbackDetail, so the raw list must
        // hold only those.
        boolean z = false;
        if (hasScanList != null) {
            for (int i = 0; i < hasScanList.size(); i++) {
                AClassCargoDrawbackDetail a = (AClassCargoDrawbackDetail) hasScanList.get(i);
                if (serialNoString.equals(a.getTagID())) {  //判断此次扫描的序列号是否已经扫描过
                    z = true;
                    break;
                }
            }
        }
        return z;
    }

    /**
     * <!-- 提单信息查询接口 -->
     *
     * @param awbPrex
     * @param awbNoString
     */

    private void queryAwbInfo(final String awbPrex, final String awbNoString) {
        // Loads a bill without adding a serial. Used by the query button, by focus loss, by
        // cancelling the piece dialog and by the first offline scan of a bill. Offline, the count
        // shown is the number of serials stored locally.
        if (HttpUtil.isNetworkAvailable(this)) {
            pushAndStartHandle(new HandleNet() {

                @Override
                public void request() {
                    Map<String, String> requestMap = new HashMap<String, String>();
                    requestMap.put("awbPrefix", awbPrex);
                    requestMap.put("awbNo", awbNoString);
                    // The spinner is read when the request is built, so the postfix sent reflects
                    // the choice at that moment.
                    String selectValue = internationalSpinner.getSelectedItem().toString();
                    if ("国内".equals(selectValue)) {
                        requestMap.put("awbPostfix", "00000000");
                    } else {
                        requestMap.put("awbPostfix", "00000001");
                    }
                    requestMap.put("Dep", PdaApplication.pdaApp.user.getCity());
                    // Shares the query endpoint with the four-argument form and sends the user's
                    // city as Dep.
                    AFlightDownActivity.this.get(Global.A_CARGO_DRAW_BACK_QUERY, requestMap);
                }

                @Override
                public void responseSuccess(int code, JSONObject response, String tag, int pos, Object data) {
                    super.responseSuccess(code, response, tag, pos, data);

                    // myset is replaced before parsing. If the response lacks a "data" object, the
                    // JSONException leaves myset empty while the previous bill stays in
                    // aClassCargoDrawback.
                    myset = new HashSet();
                    try {

                        JSONObject json = response.getJSONObject("data");
                        LogUtil.d(TAG, "return json" + json.toString());
                        aClassCargoDrawback = (AClassCargoDrawback) JsonUtil.getFromJsonString(json.toString(),
                                AClassCargoDrawback.class);


                        if (aClassCargoDrawback != null && aClassCargoDrawback.getDetail() != null) {

                            for (int i = 0; i < aClassCargoDrawback.getDetail().size(); i++) {

                                // Each tag is normalised by changeIndex: "7" becomes "0007" and
                                // "1000" stays as it is. Calling changeIndex again on a
                                // four-character tag returns it unchanged, so for such tags myset
                                // gets the same value as the detail.
                                aClassCargoDrawback.getDetail().get(i).setTagID(changeIndex(aClassCargoDrawback.getDetail().get(i).getTagID()));
                                myset.add(changeIndex(aClassCargoDrawback.getDetail().get(i).getTagID()));
                            }
                        }
                        awbSumNo.setText(aClassCargoDrawback.getAwbTotalPiece());
                        hasScanNum.setText(aClassCargoDrawback.getAwbScannedPiece());
                        // The server's scanned count drives both the label and hasScanNumValue. An
                        // empty string counts as 0, and any other value must parse as an int.
                        hasScanNumValue = "".equals(aClassCargoDrawback.getAwbScannedPiece()) ? 0 : Integer.parseInt(aClassCargoDrawback
                                .getAwbScannedPiece());
                        // 判断件数是否一致
                        if (aClassCargoDrawback.getAwbTotalPiece() != null) {
                            int TotalPiece = Integer.valueOf(aClassCargoDrawback
                                    .getAwbTotalPiece());
                            if (TotalPiece <= hasScanNumValue) {
                                showToast("已扫描件数大于或等于运单总件数");
                            }
                        }
                        // No serial was added by this query, so the current-serial label is
                        // cleared.
                        currentNo.setText("");

                        awbPrexEdittext.setText(aClassCargoDrawback.getAwbPrefix());
                        awbNo.setText(aClassCargoDrawback.getAwbNo());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }

                @Override
                public void responseError(int code, JSONObject response, String tag, int pos, Object data) {

                    super.responseError(code, response, tag, pos, data);
                }
            });
        } else {

            // Offline, the bill is rebuilt from the first local row matching the prefix, the
            // number and the spinner's postfix. Its serials become "N" details stamped with
            // today's date and the current user.
            awbPrexEdittext.setText(awbPrex);
            awbNo.setText(awbNoString);

            myset = new HashSet();

            //显示之前在本地存储中去取数据
            String international;
            if ("国内".equals(internationalSpinner.getSelectedItem())) {
                international = "00000000";
            } else {
                international = "00000001";
            }
            List<AFlightDownInfo> hasOperDataList = this.queryDataFromLocalStorage(awbPrex, awbNoString, international);
            aClassCargoDrawback = new AClassCargoDrawback();
            aClassCargoDrawback.setAwbNo(awbNoString);
            if ("国内".equals(internationalSpinner.getSelectedItem())) {
                aClassCargoDrawback.setAwbPostfix("00000000");
            } else {
                aClassCargoDrawback.setAwbPostfix("00000001");
            }
            aClassCargoDrawback.setAwbPrefix(awbPrex);

            List<AClassCargoDrawbackDetail> list = new ArrayList<>();
            if (hasOperDataList != null && hasOperDataList.size() > 0) {
                // Only the first matching row is read. Splitting an empty stored string yields one
                // empty element, which the check below treats as no serials. For example,
                // "0001,0003" gives two details and a myset of "0001" and "0003".
                String serialnos = hasOperDataList.get(0).getAwbSerialNo();
                String[] serialnoArray = serialnos.split(",");
                if (!"".equals(serialnoArray[0])) {
                    SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");
                    for (int i = 0; i < serialnoArray.length; i++) {
                        AClassCargoDrawbackDetail a = new AClassCargoDrawbackDetail();
                        a.setIsNewScan("N");
                        a.setOpID(PdaApplication.pdaApp.user.getUserID());
                        a.setOpTime(sf.format(new Date()));
                        a.setTagID(serialnoArray[i]);
                        myset.add(serialnoArray[i]);
                        list.add(a);
                    }
                }
            }
            aClassCargoDrawback.setDetail(list);
            if (aClassCargoDrawback != null && aClassCargoDrawback.getDetail() != null) {
                awbSumNo.setText(aClassCargoDrawback.getAwbTotalPiece() == null ? "" : aClassCargoDrawback.getAwbTotalPiece());      //运单总件数
                hasScanNum.setText("" + aClassCargoDrawback.getDetail().size() + "");   //已扫件数
                hasScanNumValue = aClassCargoDrawback.getDetail().size();
                // 判断件数是否一致
                if (aClassCargoDrawback.getAwbTotalPiece() != null) {
                    int TotalPiece = Integer.valueOf(aClassCargoDrawback.getAwbTotalPiece());
                    if (TotalPiece <= hasScanNumValue) {
                        showToast("已扫描件数大于或等于运单总件数");
                    }
                }
            } else {
                awbSumNo.setText("");      //运单总件数
                hasScanNum.setText("");   //已扫件数
                hasScanNumValue = 0;
            }

        }

    }


    /**
     * <!-- 提单信息查询接口 -->
     *
     * @param awbPrex       在不查服务器的时候回填
     * @param awbNoString   在不查服务器的时候回填
     * @param serialnoString 序列号
     * @param flag 调用来源标志
     */
    private void queryAwbInfo(final String awbPrex, final String awbNoString, final String serialnoString, final String flag) {
        // Used for the first online scan of a bill, for switching to a scanned bill, and for
        // reloading after the three-argument saveData2Server. It loads the bill and then adds
        // serialnoString to it when the serial is new.
        if (HttpUtil.isNetworkAvailable(this)) {
            pushAndStartHandle(new HandleNet() {

                @Override
                public void request() {
                    Map<String, String> requestMap = new HashMap<String, String>();
                    requestMap.put("awbPrefix", awbPrex);
                    requestMap.put("awbNo", awbNoString);
                    String selectValue = internationalSpinner.getSelectedItem().toString();
                    if ("国内".equals(selectValue)) {
                        requestMap.put("awbPostfix", "00000000");
                    } else {
                        requestMap.put("awbPostfix", "00000001");
                    }
                    requestMap.put("Dep", PdaApplication.pdaApp.user.getCity());
                    AFlightDownActivity.this.get(Global.A_CARGO_DRAW_BACK_QUERY, requestMap);
                }

                @Override
                public void responseSuccess(int code, JSONObject response, String tag, int pos, Object data) {
                    super.responseSuccess(code, response, tag, pos, data);
                    // myset is rebuilt from the server's details before the duplicate check below.
                    // A serial therefore counts as known only if the fresh server list or the
                    // bill's local row has it, and the previous bill's details are not consulted.
                    myset = new HashSet();
                    try {
                        JSONObject json = response.getJSONObject("data");
                        LogUtil.d(TAG, "return json" + json.toString());
                        aClassCargoDrawback = (AClassCargoDrawback) JsonUtil.getFromJsonString(json.toString(),
                                AClassCargoDrawback.class);
                        String internationalawb;
                        if (aClassCargoDrawback != null && aClassCargoDrawback.getDetail() != null) {
                            for (int i = 0; i < aClassCargoDrawback.getDetail().size(); i++) {
                                aClassCargoDrawback.getDetail().get(i).setTagID(changeIndex(aClassCargoDrawback.getDetail().get(i).getTagID()));
                                myset.add(changeIndex(aClassCargoDrawback.getDetail().get(i).getTagID()));
                            }
                        }
                        // The postfix is taken from the spinner whatever the server returned. The
                        // duplicate check that follows reads both the local store and the detail
                        // list just received.
                        if ("国内".equals(internationalSpinner.getSelectedItem())) {
                            aClassCargoDrawback.setAwbPostfix("00000000");
                            internationalawb = "00000000";
                        } else {
                            aClassCargoDrawback.setAwbPostfix("00000001");
                            internationalawb = "00000001";
                        }
                        //通过返回来的包里的序列号查看是否扫描过
                        if (!myset.contains(serialnoString) && !AFlightDownActivity.this.hasHiStoryLocalOperData(awbPrex, awbNoString, serialnoString, internationalawb)) {
                            //没有扫描过需要继续扫描
                            AClassCargoDrawbackDetail aClassCargoDrawbackDetail = new AClassCargoDrawbackDetail();
                            aClassCargoDrawbackDetail.setOpID(PdaApplication.pdaApp.user.getUserID());
                            aClassCargoDrawbackDetail.setOpTime("");
                            aClassCargoDrawbackDetail.setTagID(serialnoString);
                            aClassCargoDrawbackDetail.setIsNewScan("Y");

                            if (aClassCargoDrawback.getDetail() != null) {
                                aClassCargoDrawback.getDetail().add(aClassCargoDrawbackDetail);
                            } else {
                                List<AClassCargoDrawbackDetail> list = new ArrayList<>();
                                list.add(aClassCargoDrawbackDetail);
                                aClassCargoDrawback.setDetail(list);
                            }
                            List a = new ArrayList();
                            a.add(serialnoString);
                            myset.add(serialnoString);
                            // The new serial is merged into the bill's local row. At this point
                            // awbSumNo still shows the previous total, since the next line is what
                            // updates it.
                            AFlightDownActivity.this.saveOperationData2LocalP2(awbNoString, awbPrex, a, awbSumNo.getText().toString(), internationalawb);   //保存到本地数据库

                            // The count becomes the server's scanned count plus this serial, so
                            // "3" becomes 4. An empty server count yields 0 even though a serial
                            // was just added.
                            awbSumNo.setText(aClassCargoDrawback.getAwbTotalPiece());
                            //如果实始扫描件数为空，默认为0
                            if ("".equals(aClassCargoDrawback.getAwbScannedPiece())) {
                                hasScanNumValue = 0;
                            } else {
                                hasScanNumValue = Integer.parseInt(aClassCargoDrawback
                                        .getAwbScannedPiece()) + 1;
                            }
                            // 判断件数是否一致
                            if (aClassCargoDrawback.getAwbTotalPiece() != null) {
                                int TotalPiece = Integer.valueOf(aClassCargoDrawback
                                        .getAwbTotalPiece());
                                if (TotalPiece <= hasScanNumValue) {
                                    showToast("已扫描件数大于或等于运单总件数");
                                }
                            }
                            hasScanNum.setText("" + hasScanNumValue);
                            currentNo.setText(serialnoString);
                            awbPrexEdittext.setText(aClassCargoDrawback.getAwbPrefix());
                            awbNo.setText(aClassCargoDrawback.getAwbNo());
                        } else {
                            // A serial that is already known leaves the server's count as it is,
                            // clears the current-serial label and plays the alert.
                            awbSumNo.setText(aClassCargoDrawback.getAwbTotalPiece());
                            //获取已扫件数
                            //如果实始扫描件数为空，默认为0
                            if ("".equals(aClassCargoDrawback.getAwbScannedPiece())) {
                                hasScanNumValue = 0;
                            } else {
                                hasScanNumValue = Integer.parseInt(aClassCargoDrawback
                                        .getAwbScannedPiece());
                            }
                            hasScanNum.setText("" + hasScanNumValue);
                            currentNo.setText("");
                            awbPrexEdittext.setText(aClassCargoDrawback.getAwbPrefix());
                            awbNo.setText(aClassCargoDrawback.getAwbNo());
                            playVoiceAndShake();


                        }


                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void responseError(int code, JSONObject response, String tag, int pos, Object data) {

                    super.responseError(code, response, tag, pos, data);
                }
            });
        } else {  //不开网络

            // Works like the two-argument query's local branch, except that the detail list is set
            // only when the local row holds serials. The scanned serial is then added if the row
            // lacks it.
            awbPrexEdittext.setText(awbPrex);
            awbNo.setText(awbNoString);

            myset = new HashSet();

            //显示之前在本地存储中去取数据
            String international;
            if ("国内".equals(internationalSpinner.getSelectedItem())) {
                international = "00000000";
            } else {
                international = "00000001";
            }
            List<AFlightDownInfo> hasOperDataList = this.queryDataFromLocalStorage(awbPrex, awbNoString, international);
            aClassCargoDrawback = new AClassCargoDrawback();
            aClassCargoDrawback.setAwbNo(awbNoString);
            if ("国内".equals(internationalSpinner.getSelectedItem())) {
                aClassCargoDrawback.setAwbPostfix("00000000");
            } else {
                aClassCargoDrawback.setAwbPostfix("00000001");
            }
            aClassCargoDrawback.setAwbPrefix(awbPrex);

            List<AClassCargoDrawbackDetail> list = new ArrayList<>();
            if (hasOperDataList != null && hasOperDataList.size() > 0) {
                // Only the first matching row is read, and its comma-joined serials become "N"
                // details.
                String serialnos = hasOperDataList.get(0).getAwbSerialNo();
                String[] serialnoArray = serialnos.split(",");
                if (!"".equals(serialnoArray[0])) {
                    SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");
                    for (int i = 0; i < serialnoArray.length; i++) {
                        AClassCargoDrawbackDetail a = new AClassCargoDrawbackDetail();
                        a.setIsNewScan("N");
                        a.setOpID(PdaApplication.pdaApp.user.getUserID());
                        a.setOpTime(sf.format(new Date()));
                        a.setTagID(serialnoArray[i]);
                        myset.add(serialnoArray[i]);
                        list.add(a);
                    }
                    aClassCargoDrawback.setDetail(list);
                }
            }

            //当内存中没有该序列号时
            if (!myset.contains(serialnoString)) {
                // At this point myset holds only the local row's serials, so nothing from an
                // earlier bill in memory affects the duplicate check.
                AClassCargoDrawbackDetail aClassCargoDrawbackDetail = new AClassCargoDrawbackDetail();
                aClassCargoDrawbackDetail.setOpID(PdaApplication.pdaApp.user.getUserID());
                aClassCargoDrawbackDetail.setOpTime("");
                aClassCargoDrawbackDetail.setTagID(serialnoString);
                aClassCargoDrawbackDetail.setIsNewScan("Y");

                if (aClassCargoDrawback.getDetail() != null) {
                    aClassCargoDrawback.getDetail().add(aClassCargoDrawbackDetail);
                } else {
                    list.add(aClassCargoDrawbackDetail);
                    aClassCargoDrawback.setDetail(list);
                }
                String internationalawb;
                //只包涵国际和国内的情况
                if ("国内".equals(internationalSpinner.getSelectedItem())) {
                    aClassCargoDrawback.setAwbPostfix("00000000");
                    internationalawb = "00000000";
                } else {
                    aClassCargoDrawback.setAwbPostfix("00000001");
                    internationalawb = "00000001";
                }
                List a = new ArrayList();
                a.add(serialnoString);
                myset.add(serialnoString);
                // The serial is merged into the bill's local row under the spinner's postfix.
                this.saveOperationData2LocalP2(awbNoString, awbPrex, a, awbSumNo.getText().toString(), internationalawb);   //保存到本地数据库

                // The count equals the detail list size, so a row holding "0001,0002" plus the new
                // serial "0003" gives 3.
                if (aClassCargoDrawback != null && aClassCargoDrawback.getDetail() != null) {
                    awbSumNo.setText(aClassCargoDrawback.getAwbTotalPiece() == null ? "" : aClassCargoDrawback.getAwbTotalPiece());
                    hasScanNum.setText("" + aClassCargoDrawback.getDetail().size() + "");
                    hasScanNumValue = aClassCargoDrawback.getDetail().size();
                    currentNo.setText(serialnoString);
                    if (aClassCargoDrawback.getAwbTotalPiece() != null) {
                        int TotalPiece = Integer.valueOf(aClassCargoDrawback.getAwbTotalPiece());
                        if (TotalPiece <= hasScanNumValue) {
                            showToast("已扫描件数大于或等于运单总件数");
                        }
                    }
                } else {
                    awbSumNo.setText("");      //运单总件数
                    hasScanNum.setText("");   //已扫件数
                    hasScanNumValue = 0;
                }
            } else {
                // A repeat serial leaves the stored count on screen, clears the current-serial
                // label and plays the alert.
                if (aClassCargoDrawback != null && aClassCargoDrawback.getDetail() != null) {
                    awbSumNo.setText(aClassCargoDrawback.getAwbTotalPiece() == null ? "" : aClassCargoDrawback.getAwbTotalPiece());
                    hasScanNum.setText("" + aClassCargoDrawback.getDetail().size() + "");
                    hasScanNumValue = aClassCargoDrawback.getDetail().size();
                    currentNo.setText("");
                    if (aClassCargoDrawback.getAwbTotalPiece() != null) {
                        int TotalPiece = Integer.valueOf(aClassCargoDrawback.getAwbTotalPiece());
                        if (TotalPiece <= hasScanNumValue) {
                            showToast("已扫描件数大于或等于运单总件数");
                        }
                    }
                } else {
                    awbSumNo.setText("");      //运单总件数
                    hasScanNum.setText("");   //已扫件数
                    hasScanNumValue = 0;
                }
                playVoiceAndShake();
            }
        }
    }

    /**
     * 提交除去修改件数 触发事件
     *
     * @param view
     */
    public void btnSubmitOnclick(View view) {
        // Only a loaded bill with a detail list can be submitted. saveData2Server("A") then sends
        // its unsent scans, or reports that nothing was scanned.
        if (aClassCargoDrawback != null && aClassCargoDrawback.getDetail() != null) {
            this.saveData2Server("A");

        } else {
            showToast("请先扫描运单数据");
        }

    }

    /**
     * 清除事件触发
     *
     * @param view
     */

    public void cleanBtnClick(View view) {
        this.cleanDataForFace();
    }


    /**
     * Clears the number, total, scanned count, current serial, bill and serial set, but the prefix
     * field and the spinner keep their values. Called by the clear button, by a spinner change and
     * by an offline "A" save.
     */
    public void cleanDataForFace() {
        this.awbNo.setText("");
        this.awbSumNo.setText("");
        this.hasScanNum.setText("");
        hasScanNumValue = 0;
        this.currentNo.setText("");
        aClassCargoDrawback = null;
        myset = new HashSet();

    }

    /**
     * 运单交付
     *
     * @param flag A 为提交  UI 为修改件数时的新增提交  AI 为提交后修改件数
     */
    public void saveData2Server(final String flag) {
        // Sends the bill's unsent "Y" details. After a successful post, "A" clears the screen,
        // "UI" leaves it for the open piece dialog and "AI" opens that dialog. aClassCargoDrawback
        // must be non-null, and each caller in this class checks that first.
        if (aClassCargoDrawback.getDetail() == null) {
            showToast("请先扫描数据");
            return;
        }
        if (HttpUtil.isNetworkAvailable(this)) {
            pushAndStartHandle(new HandleNet() {

                @Override
                public void request() {
                    String operationFlag = flag;
                    if ("AI".equals(flag)) {
                        operationFlag = "A";
                    }
                    AClassCargoDrawbackSaveRequest aClassCargoDrawbackSaveRequest = new AClassCargoDrawbackSaveRequest();
                    aClassCargoDrawbackSaveRequest.setAwbNo(aClassCargoDrawback.getAwbNo());
                    aClassCargoDrawbackSaveRequest.setAwbPostfix(aClassCargoDrawback.getAwbPostfix());
                    aClassCargoDrawbackSaveRequest.setAwbPrefix(aClassCargoDrawback.getAwbPrefix());
                    aClassCargoDrawbackSaveRequest.setDep(aClassCargoDrawback.getDep());
                    SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");

                    List<AClassCargoDrawbackDetail> currentScan = new ArrayList<AClassCargoDrawbackDetail>();
                    for (int i = 0; i < aClassCargoDrawback.getDetail().size(); i++) {
                        AClassCargoDrawbackDetail a = aClassCargoDrawback.getDetail().get(i);
                        if ("Y".equals(a.getIsNewScan())) {
                            a.setOpTime(sf.format(new Date()));
                            a.setOpID(PdaApplication.pdaApp.user.getUserID());
                            currentScan.add(a);
                        }
                    }


                    aClassCargoDrawbackSaveRequest.setDetail(currentScan);
                    aClassCargoDrawbackSaveRequest.setOperationFlag(operationFlag);
                    aClassCargoDrawbackSaveRequest.setOfflineData(false);
                    //数据构建
                    aClassCargoDrawbackSaveRequest.build(AFlightDownActivity.this);
                    aClassCargoDrawbackSaveRequest.setIMEI(DeviceUtil.getUniqueID(AFlightDownActivity.this));
                    aClassCargoDrawbackSaveRequest.setPageName("AC002");
                    if ("UI".equals(flag)) {
                        aClassCargoDrawbackSaveRequest.setButtonName("002");
                    } else {
                        aClassCargoDrawbackSaveRequest.setButtonName("001");
                    }


                    // The post happens only when there are unsent details. Otherwise "AI" opens
                    // the piece dialog at once and the other flags show a toast, with no request
                    // sent.
                    if (aClassCargoDrawbackSaveRequest.getDetail().size() > 0) {

                        AFlightDownActivity.this.post(Global.A_CARGO_DRAW_BACK_ACTION, aClassCargoDrawbackSaveRequest);
                    } else {
                        if ("AI".equals(flag)) {
                            //直接获取件数进行修改 无扫描改信息
                            getPieceAlertDialog();
                        } else {
                            showToast("请先扫描运单数据。");
                        }
                    }


                }

                @Override
                public void responseSuccess(int code, JSONObject response, String tag, int pos, Object data) {
                    super.responseSuccess(code, response, tag, pos, data);

                    Toast.makeText(AFlightDownActivity.this, "保存成功", Toast.LENGTH_SHORT).show();
                    // Marking the sent "Y" details "N" keeps the next save from sending them
                    // again.
                    for (int i = 0; i < aClassCargoDrawback.getDetail().size(); i++) {
                        if ("Y".equals(aClassCargoDrawback.getDetail().get(i).getIsNewScan())) {               //标志变为未新扫过
                            aClassCargoDrawback.getDetail().get(i).setIsNewScan("N");
                        }
                    }
                    if (!"UI".equals(flag)) {
                        // For "AI" the piece dialog opens next. A plain "A" clears the labels and
                        // the bill but leaves the prefix field and myset as they are, which
                        // cleanDataForFace would reset.
                        if ("AI".equals(flag)) {
                            AFlightDownActivity.this.getPieceAlertDialog();
                        } else {
                            //交付后界面清空
                            AFlightDownActivity.this.awbNo.setText("");
                            AFlightDownActivity.this.awbSumNo.setText("");
                            AFlightDownActivity.this.hasScanNum.setText("");
                            hasScanNumValue = 0;
                            AFlightDownActivity.this.currentNo.setText("");
                            aClassCargoDrawback = null;
                        }
                    }

                }


            });
        } else {
            // Offline, the pending scans are stored as an offline request, and for "AI" the piece
            // dialog then opens just as it would after an online save.
            if ("AI".equals(flag)) {
                this.saveOperationData2LocalPost(aClassCargoDrawback, "AI");    //不用调件数弹出框 提交方式本地持久化
                getPieceAlertDialog();
            } else {
                this.saveOperationData2LocalPost(aClassCargoDrawback, flag);
            }

        }

    }

    /**
     * 本地单个序列号删除操作
     *
     * @param awbNo
     * @param awbPrex
     * @param awbserialno
     */
    public void delOperationData2Local(String awbNo, String awbPrex, String awbserialno) {
        // Deletes the local rows whose serial column equals this one serial exactly. That fits
        // rows holding a single serial, such as those written by saveOperationData2Local and
        // saveOperationData2LocalP, but not a row holding several comma-joined serials.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(Global.DATA_PATH, null, SQLiteDatabase.OPEN_READWRITE);
        DaoHelper<AFlightDownInfo> daoLoading = new DaoHelper<AFlightDownInfo>();
        String[] columns = new String[5];
        columns[0] = "id";
        columns[1] = "awbprex";
        columns[2] = "awbserialno";
        columns[3] = "awbno";
        columns[4] = "awbpostfix";
        String[] conditions = new String[4];
        // conditions[0] is the where clause, and the next three entries fill its placeholders in
        // order: number, prefix, serial.
        conditions[0] = "awbno=?" + " and " + "awbprex=?" + " and " + "awbserialno=?";
        conditions[1] = awbNo;
        conditions[2] = awbPrex;
        conditions[3] = awbserialno;
        List<AFlightDownInfo> li = daoLoading.findByConditionsNoPageOrder(columns, conditions,
                AFlightDownInfo.class);
        if (li != null && li.size() > 0) {
            StringBuilder delBuffer = new StringBuilder();
            for (int i = 0; i < li.size(); i++) {
                // The matching ids are joined with "or"; for example, ids 3 and 7 give " id= 3 or
                // id= 7", which deleteAll receives as its where clause.
                delBuffer.append(" id= ").append(li.get(i).getId());
                if (li.size() > 1 && i < li.size() - 1) {
                    delBuffer.append(" or ").append(" ");
                }
            }
            daoLoading.deleteAll(AFlightDownInfo.class, delBuffer.toString());
        }

        this.dbClose(db);
    }

    /**
     * 本地序列号集合的删除操作
     *
     * @param awbNo
     * @param awbPrex
     * @param awbPoxt
     * @param awbserialnos 要删除的序列号集合
     */
    public void delOperationData2LocalP(String awbNo, String awbPrex, String awbPoxt, List awbserialnos) {

        //从本地数据库中拿到数据
        List<AFlightDownInfo> afList = this.queryDataFromLocalStorage(awbPrex, awbNo, awbPoxt);
        //分割数组
        if (afList != null && afList.size() > 0) {
            // Removes the given serials from the bill's first local row by rewriting its
            // comma-joined serial column; when no row exists, nothing changes.
            SQLiteDatabase db = SQLiteDatabase.openDatabase(Global.DATA_PATH, null, SQLiteDatabase.OPEN_READWRITE);
            String[] s = afList.get(0).getAwbSerialNo().split(",");

            Set hs = new HashSet();
            Set rhs = new HashSet();
            for (int i = 0; i < s.length; i++) {
                hs.add(s[i]);
            }
            for (int j = 0; j < awbserialnos.size(); j++) {
                rhs.add(awbserialnos.get(j));
            }
            // Rebuilding from a HashSet drops the stored order and any repeated serial. For
            // example, "0001,0002,0003" minus "0002" gives "0001" and "0003", joined in set
            // iteration order.
            hs.removeAll(rhs);
            //转换成字符串
            StringBuffer sb = new StringBuffer();
            for (Object it : hs) {
                sb.append(it.toString() + ",");
            }
            ContentValues cv = new ContentValues();
            if ("".equals(sb.toString())) {
                cv.put("awbserialno", "");
            } else {
                // The trailing comma is cut off, and an empty result is stored as an empty string.
                cv.put("awbserialno", sb.toString().substring(0, sb.toString().length() - 1));
            }
            // The row is updated in place by its id through LitePal's DataSupport.
            DataSupport.update(AFlightDownInfo.class, cv, afList.get(0).getId());
            this.dbClose(db);
        }
    }

    @Override
    public void finish() {

        if (null != aClassCargoDrawback) {
            // The screen closes only when the question is confirmed.
            DialogUtil.showSimpleConfirmDialog(AFlightDownActivity.this, "是否退出当前页面？", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // super.finish is called through the outer class, so this override and its
                    // question do not run again; passing null as the other listener means
                    // declining simply leaves the screen open.
                    AFlightDownActivity.super.finish();
                }
            }, null);
            return;
        }
        super.finish();
    }

    /**
     * Saves one serial as its own local row unless the bill's rows already hold an identical one,
     * with the same number, prefix, whole serial text and postfix. Returns true only when a row is
     * saved.
     */
    public boolean saveOperationData2Local(String awbNo, String awbPrex, String awbSerialNo, String awbSumPiece, String awbPostfix) {
        SQLiteDatabase db = SQLiteDatabase.openDatabase(Global.DATA_PATH, null, SQLiteDatabase.OPEN_READWRITE);
        boolean flag = false;
        AFlightDownInfo aFlightDownInfo = new AFlightDownInfo();
        aFlightDownInfo.setAwbNo(awbNo);
        aFlightDownInfo.setAwbPrex(awbPrex);
        aFlightDownInfo.setAwbSerialNo(awbSerialNo);
        aFlightDownInfo.setAwbSumPiece(awbSumPiece);
        aFlightDownInfo.setAwbPostfix(awbPostfix);
        aFlightDownInfo.setCreatTime(new Date());
        String international;
        // The lookup uses the spinner's postfix, while the row being stored gets the awbPostfix
        // argument.
        if ("国内".equals(internationalSpinner.getSelectedItem())) {
            international = "00000000";
        } else {
            international = "00000001";
        }
        List<AFlightDownInfo> hasSaveList = this.queryDataFromLocalStorage(awbPrex, awbNo, international);
        // If the lookup returns null, no row is saved and false is returned.
        if (hasSaveList != null) {
            boolean hasSaveFlag = false;          //此次保存的内容是否在本地数据库里面
            for (int i = 0; i < hasSaveList.size(); i++) {
                if (aFlightDownInfo.getAwbNo().equals(hasSaveList.get(i).getAwbNo()) && aFlightDownInfo.getAwbPrex().equals(hasSaveList.get(i).getAwbPrex()) && aFlightDownInfo.getAwbSerialNo().equals(hasSaveList.get(i).getAwbSerialNo()) && aFlightDownInfo.getAwbPostfix().equals(hasSaveList.get(i).getAwbPostfix())) {
                    hasSaveFlag = true;
                }
            }

            if (!hasSaveFlag) {
                // save() reports whether LitePal stored the row, and that result becomes the
                // return value.
                flag = aFlightDownInfo.save();
            }
        }
        this.dbClose(db);
        return flag;
    }

    /**
     * 保存件数为集合的运单明细到手机本地
     *
     * @param awbNo
     * @param awbPrex
     * @param indexList
     * @param awbSumPiece
     * @param awbPostfix
     */
    public boolean saveOperationData2LocalP(String awbNo, String awbPrex, List indexList, String awbSumPiece, String awbPostfix) {
        // Saves one local row per serial in indexList with a single DataSupport.saveAll call. It
        // does not check for existing rows and returns true in every case.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(Global.DATA_PATH, null, SQLiteDatabase.OPEN_READWRITE);
        List saveList = new ArrayList();
        if (indexList.size() > 0) {
            for (int i = 0; i < indexList.size(); i++) {
                AFlightDownInfo aFlightDownInfo = new AFlightDownInfo();
                aFlightDownInfo.setAwbNo(awbNo);
                aFlightDownInfo.setAwbPrex(awbPrex);
                aFlightDownInfo.setAwbSerialNo(indexList.get(i).toString());
                aFlightDownInfo.setAwbSumPiece(awbSumPiece);
                aFlightDownInfo.setAwbPostfix(awbPostfix);
                aFlightDownInfo.setCreatTime(new Date());
                saveList.add(aFlightDownInfo);
            }
        }
        if ("国内".equals(internationalSpinner.getSelectedItem())) {
        }

        if (saveList.size() > 0) {
            // An empty indexList leaves saveList empty, so nothing is written.
            DataSupport.saveAll(saveList);
        }
        this.dbClose(db);
        return true;
    }

    /**
     * 集合方法2 判断是否为空 所有托盘都保存在一起   使用分割方案
     *
     * @param awbNo
     * @param awbPrex
     * @param indexList
     * @param awbSumPiece
     * @param awbPostfix
     * @return
     */
    public boolean saveOperationData2LocalP2(String awbNo, String awbPrex, List indexList, String awbSumPiece, String awbPostfix) {
        // Keeps one local row per bill, whose serial column holds all its serials joined by
        // commas. A new row is created if none exists; otherwise only serials not already listed
        // are appended. An empty indexList changes nothing, and the method returns true in every
        // case.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(Global.DATA_PATH, null, SQLiteDatabase.OPEN_READWRITE);
        if (indexList.size() > 0) {
            String serialNos = "";
            for (int i = 0; i < indexList.size(); i++) {
                // The join starts with a comma, which substring(1) removes when a new row is
                // written; for example, "0003" and "0004" give ",0003,0004" and then "0003,0004".
                serialNos = serialNos + "," + indexList.get(i);
            }

            //只包涵国际和国内的情况
            String international;
            if ("国内".equals(internationalSpinner.getSelectedItem())) {
                international = "00000000";
            } else {
                international = "00000001";
            }
            // The row is found with the spinner's postfix and only the first match is updated; the
            // lookup must return a non-null list here.
            hasSaveList = this.queryDataFromLocalStorage(awbPrex, awbNo, international);

            if (hasSaveList.size() > 0) {
                Set set = new HashSet();
                String[] s = hasSaveList.get(0).getAwbSerialNo().split(",");
                String newSerialnos = hasSaveList.get(0).getAwbSerialNo();
                // With "0001,0002" stored and indexList holding "0002" and "0003", only "0003" is
                // appended, giving "0001,0002,0003". An empty stored column is replaced by the
                // joined list, without a leading comma.
                if (s != null && s.length > 0 && !"".equals(s[0])) {
                    for (int i = 0; i < s.length; i++) {
                        set.add(s[i]);
                    }
                    for (int j = 0; j < indexList.size(); j++) {
                        if (!set.contains(indexList.get(j))) {
                            newSerialnos = newSerialnos + "," + indexList.get(j);
                        }
                    }
                } else {
                    newSerialnos = "";
                    for (int i = 0; i < indexList.size(); i++) {
                        newSerialnos = newSerialnos + "," + indexList.get(i);
                    }
                    newSerialnos = newSerialnos.substring(1);
                }

                ContentValues cv = new ContentValues();
                cv.put("awbserialno", newSerialnos);
                DataSupport.update(AFlightDownInfo.class, cv, hasSaveList.get(0).getId());
            } else {
                AFlightDownInfo aFlightDownInfo = new AFlightDownInfo();
                aFlightDownInfo.setAwbNo(awbNo);
                aFlightDownInfo.setAwbPrex(awbPrex);
                aFlightDownInfo.setAwbSerialNo(serialNos.substring(1));
                aFlightDownInfo.setAwbSumPiece(awbSumPiece);
                // The new row keeps the awbSumPiece text passed in, which callers take from the
                // screen label or from the bill's total at that moment.
                aFlightDownInfo.setAwbPostfix(awbPostfix);
                aFlightDownInfo.setCreatTime(new Date());
                aFlightDownInfo.save();
            }
        }


        this.dbClose(db);
        return true;
    }

    /**
     * 从本地数据库中查询数据
     *
     * @param awbPrex
     * @param awbNo
     * @param awbPostfix
     */
    public List<AFlightDownInfo> queryDataFromLocalStorage(String awbPrex, String awbNo, String awbPostfix) {
        // Returns the local rows for one bill, matched on number, prefix and postfix, with the
        // five listed columns filled in.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(Global.DATA_PATH, null, SQLiteDatabase.OPEN_READONLY);
        DaoHelper<AFlightDownInfo> daoLoading = new DaoHelper<AFlightDownInfo>();
        String[] columns = new String[5];
        columns[0] = "awbsumpiece";
        columns[1] = "awbprex";
        columns[2] = "awbserialno";
        columns[3] = "awbno";
        columns[4] = "awbpostfix";
        String[] conditions = new String[4];
        // The placeholders are filled in the order number, prefix, postfix.
        conditions[0] = "awbno=?" + " and " + "awbprex=?" + " and " + "awbpostfix=?";
        conditions[1] = awbNo;
        conditions[2] = awbPrex;
        conditions[3] = awbPostfix;
        List<AFlightDownInfo> rows = daoLoading.findByConditionsNoPageOrder(columns, conditions,
                AFlightDownInfo.class);
        // The read-only handle opened above is closed before the rows are returned.
        db.close();
        return rows;
    }

    /**
     * Null-tolerant close used after each local write.
     */
    public void dbClose(SQLiteDatabase db) {
        if (db != null) {
            db.close();
        }
    }

    /**
     * 件数修改窗口
     */
    public void getPieceAlertDialog() {

        // Builds the piece dialog: a radio choice between adding and removing, start and end
        // serial fields, and a label showing how many serials the input covers.
        // setCancelable(false) stops back presses and outside taps from closing it, so only its
        // buttons can.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false);
        builder.setTitle("修改件数");
        View view = LayoutInflater.from(this).inflate(R.layout.a_cargo_down_piece, null);

        final RadioButton _rbtInsert = (RadioButton) view.findViewById(R.id.rbtInsert);
        TextView _tvAwbNo = (TextView) view.findViewById(R.id.tvAwbNo);
        final EditText _etFirstSerial = (EditText) view.findViewById(R.id.etFirstSerial);
        final EditText _etSecendSerial = (EditText) view.findViewById(R.id.etSecendSerial);
        final TextView tvDifPiece = (TextView) view.findViewById(R.id.tvDifPiece);
        // Both fields get a watcher sharing the same three views, so the piece label is recomputed
        // whichever field changes.
        _etFirstSerial.addTextChangedListener(new SerialTextWatcher(_etFirstSerial, _etSecendSerial, tvDifPiece));
        _etSecendSerial.addTextChangedListener(new SerialTextWatcher(_etFirstSerial, _etSecendSerial, tvDifPiece));
        // The dialog shows the bill as prefix-number taken from the fields, not from
        // aClassCargoDrawback.
        _tvAwbNo.setText(awbPrexEdittext.getText().toString() + "-" + awbNo.getText().toString());

        builder.setView(view);

        builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Setting Dialog's private mShowing flag to false makes the dismiss that follows a
                // button click find the dialog not showing, so the dialog stays open; the cancel
                // button sets the flag back to true. If the field lookup fails, the catch blocks
                // below are reached before any input is handled.
                try {
                    // 通过反射保持对话框不关闭
                    Field field = dialogInterface.getClass().getSuperclass().getDeclaredField("mShowing");
                    field.setAccessible(true);
                    field.set(dialogInterface, false);//设置为false
                    // The piece label is blank when both fields are empty or when the start
                    // exceeds the end (for example 5 to 3), so such input is refused.
                    if (DataCheckUtil.isNullOrBlank(AFlightDownActivity.this.getStrFromView(tvDifPiece))) {
                        AFlightDownActivity.this.showToast("请输入正确的序列号");
                        return;
                    }
                    int iFirst = 0;
                    if (!DataCheckUtil.isNullOrBlank(AFlightDownActivity.this.getStrFromView(_etFirstSerial))) {
                        // An empty field counts as 0, which the branches below read as meaning
                        // only the other field was filled.
                        iFirst = Integer.valueOf(AFlightDownActivity.this.getStrFromView(_etFirstSerial));
                    }
                    int iSecend = 0;
                    if (!DataCheckUtil.isNullOrBlank(AFlightDownActivity.this.getStrFromView(_etSecendSerial))) {
                        iSecend = Integer.valueOf(AFlightDownActivity.this.getStrFromView(_etSecendSerial));
                    }
                    if (aClassCargoDrawback == null) {
                        showToast("暂无可操作的数据");
                        return;
                    }

                    // Insert path: checkScanned must report none of the input serials as known. A
                    // start of 0 then adds only the end serial, an end of 0 adds only the start
                    // serial, and otherwise every serial from start to end is added. For example,
                    // 3 to 5 adds "0003", "0004" and "0005" and raises the count by 3.
                    if (_rbtInsert.isChecked()) {                  //新增

                        //存在返回true 不存在返回false
                        if (!checkScanned(iFirst, iSecend)) {
                            if (iFirst == 0) {
                                hasScanNumValue += 1;
                                hasScanNum.setText(String.valueOf(hasScanNumValue));
                                AClassCargoDrawbackDetail aClassCargoDrawbackDetail = new AClassCargoDrawbackDetail();
                                aClassCargoDrawbackDetail.setOpID(PdaApplication.pdaApp.user.getUserID());
                                aClassCargoDrawbackDetail.setOpTime("");
                                aClassCargoDrawbackDetail.setTagID(changeIndex(iSecend + ""));
                                aClassCargoDrawbackDetail.setIsNewScan("Y");

                                // myset is created if it is still null, so the added serial is
                                // recorded in it.
                                if (myset == null) {
                                    myset = new HashSet();
                                }
                                myset.add(changeIndex(iSecend + ""));

                                if (aClassCargoDrawback.getDetail() != null) {
                                    aClassCargoDrawback.getDetail().add(aClassCargoDrawbackDetail);
                                } else {
                                    List<AClassCargoDrawbackDetail> list = new ArrayList<AClassCargoDrawbackDetail>();
                                    list.add(aClassCargoDrawbackDetail);
                                    aClassCargoDrawback.setDetail(list);
                                }

                                List list = new ArrayList();

                                list.add(changeIndex(iSecend + ""));
                                // The serial goes into the local row keyed by the fields' prefix
                                // and number and the bill's postfix, with the bill's total as the
                                // stored piece count.
                                AFlightDownActivity.this.saveOperationData2LocalP2(awbNo.getText().toString(), awbPrexEdittext.getText().toString(), list, aClassCargoDrawback.getAwbTotalPiece(), aClassCargoDrawback.getAwbPostfix());


                            } else if (iSecend == 0) {
                                hasScanNumValue += 1;
                                hasScanNum.setText(String.valueOf(hasScanNumValue));
                                AClassCargoDrawbackDetail aClassCargoDrawbackDetail = new AClassCargoDrawbackDetail();
                                aClassCargoDrawbackDetail.setOpID(PdaApplication.pdaApp.user.getUserID());
                                aClassCargoDrawbackDetail.setOpTime("");
                                aClassCargoDrawbackDetail.setTagID(changeIndex(iFirst + ""));
                                aClassCargoDrawbackDetail.setIsNewScan("Y");

                                if (myset == null) {
                                    myset = new HashSet();
                                }
                                myset.add(changeIndex(iFirst + ""));

                                if (aClassCargoDrawback.getDetail() != null) {
                                    aClassCargoDrawback.getDetail().add(aClassCargoDrawbackDetail);
                                } else {
                                    List<AClassCargoDrawbackDetail> list = new ArrayList<AClassCargoDrawbackDetail>();
                                    list.add(aClassCargoDrawbackDetail);
                                    aClassCargoDrawback.setDetail(list);
                                }

                                List list = new ArrayList();
                                list.add(changeIndex(iFirst + ""));
                                AFlightDownActivity.this.saveOperationData2LocalP2(awbNo.getText().toString(), awbPrexEdittext.getText().toString(), list, aClassCargoDrawback.getAwbTotalPiece(), aClassCargoDrawback.getAwbPostfix());
                            } else {
                                List<String> indexList = new ArrayList<>();
                                if (myset == null) {
                                    myset = new HashSet();
                                }
                                for (int index = iFirst; index <= iSecend; index++) {
                                    hasScanNumValue += 1;
                                    hasScanNum.setText(String.valueOf(hasScanNumValue));
                                    AClassCargoDrawbackDetail aClassCargoDrawbackDetail = new AClassCargoDrawbackDetail();
                                    aClassCargoDrawbackDetail.setOpID(PdaApplication.pdaApp.user.getUserID());
                                    aClassCargoDrawbackDetail.setOpTime("");
                                    aClassCargoDrawbackDetail.setTagID(changeIndex(index + ""));
                                    aClassCargoDrawbackDetail.setIsNewScan("Y");

                                    myset.add(changeIndex(index + ""));

                                    if (aClassCargoDrawback.getDetail() != null) {
                                        aClassCargoDrawback.getDetail().add(aClassCargoDrawbackDetail);
                                    } else {
                                        List<AClassCargoDrawbackDetail> list = new ArrayList<AClassCargoDrawbackDetail>();
                                        list.add(aClassCargoDrawbackDetail);
                                        aClassCargoDrawback.setDetail(list);
                                    }
                                    indexList.add(changeIndex(index + ""));
                                }

                                AFlightDownActivity.this.saveOperationData2LocalP2(awbNo.getText().toString(), awbPrexEdittext.getText().toString(), indexList, aClassCargoDrawback.getAwbTotalPiece(), aClassCargoDrawback.getAwbPostfix());
                            }
                            // The inputs are cleared, and the new "Y" details are then sent with
                            // flag "UI", which leaves the screen and the open dialog as they are;
                            // offline they are stored as an offline request instead.
                            _etFirstSerial.setText("");
                            _etSecendSerial.setText("");
                            tvDifPiece.setText("");
                            //包含序列号存在则进行保存 去提交
                            AFlightDownActivity.this.saveData2Server("UI");
                        } else {
                            AFlightDownActivity.this.showToast("不允许增加重复的序号");
                        }
                    } else {                                    //减少件数

                        if (aClassCargoDrawback == null) {
                            showToast("暂无可操作的数据");
                            return;
                        } else if (!checkNoScanned(iFirst, iSecend)) {   //有未扫描的序号返回true
                            if (iFirst == 0) {
                                if (aClassCargoDrawback.getDetail() != null) {
                                    // The count drops by one before the list is searched for the
                                    // serial.
                                    hasScanNumValue -= 1;
                                    hasScanNum.setText(String.valueOf(hasScanNumValue));
                                    //从内存中去掉数据
                                    for (int j = 0; j < aClassCargoDrawback.getDetail().size(); j++) {
                                        // Every detail with this padded tag is marked "D".
                                        // deleteData2Server(bill) then sends every detail
                                        // currently marked "D", not only this one.
                                        if (AFlightDownActivity.this.changeIndex(String.valueOf(iSecend)).equals(aClassCargoDrawback.getDetail().get(j).getTagID())) {
                                            aClassCargoDrawback.getDetail().get(j).setIsNewScan("D");
                                            myset.remove(aClassCargoDrawback.getDetail().get(j).getTagID());
                                        }
                                    }
                                    //真正删除服务器数据
                                    AFlightDownActivity.this.deleteData2Server(aClassCargoDrawback);

                                } else {
                                    showToast("暂无扫描数据，不允许删除");
                                }
                                _etFirstSerial.setText("");
                                _etSecendSerial.setText("");
                                tvDifPiece.setText("");
                            } else if (iSecend == 0) {
                                if (aClassCargoDrawback.getDetail() != null) {
                                    hasScanNumValue -= 1;
                                    hasScanNum.setText(String.valueOf(hasScanNumValue));
                                    //从内存中去掉数据
                                    for (int j = 0; j < aClassCargoDrawback.getDetail().size(); j++) {
                                        if (AFlightDownActivity.this.changeIndex(String.valueOf(iFirst)).equals(aClassCargoDrawback.getDetail().get(j).getTagID())) {
                                            aClassCargoDrawback.getDetail().get(j).setIsNewScan("D");
                                            myset.remove(aClassCargoDrawback.getDetail().get(j).getTagID());
                                        }
                                    }
                                    //真正删除服务器数据
                                    AFlightDownActivity.this.deleteData2Server(aClassCargoDrawback);
                                } else {
                                    showToast("暂无扫描数据，不允许删除");
                                }
                                _etFirstSerial.setText("");
                                _etSecendSerial.setText("");
                                tvDifPiece.setText("");
                            } else {
                                // For a range the count drops once per index. Only the details
                                // actually found are collected into delList, which is sent on its
                                // own, and nothing is sent if none were found.
                                List delList = new ArrayList();
                                for (int index = iFirst; index <= iSecend; index++) {
                                    if (aClassCargoDrawback.getDetail() != null) {
                                        hasScanNumValue -= 1;
                                        hasScanNum.setText(String.valueOf(hasScanNumValue));
                                        //从内存中去掉数据
                                        for (int j = 0; j < aClassCargoDrawback.getDetail().size(); j++) {
                                            if (AFlightDownActivity.this.changeIndex(String.valueOf(index)).equals(aClassCargoDrawback.getDetail().get(j).getTagID())) {
                                                aClassCargoDrawback.getDetail().get(j).setIsNewScan("D");
                                                delList.add(aClassCargoDrawback.getDetail().get(j));
                                                myset.remove(aClassCargoDrawback.getDetail().get(j).getTagID());
                                            }
                                        }
                                    } else {
                                        showToast("暂无扫描数据，不允许删除");
                                    }
                                }
                                //真正删除服务器数据
                                if (delList.size() > 0) {
                                    AFlightDownActivity.this.deleteData2Server(aClassCargoDrawback, delList);
                                }
                                _etFirstSerial.setText("");
                                _etSecendSerial.setText("");
                                tvDifPiece.setText("");
                            }

                        } else {
                            AFlightDownActivity.this.showToast("输入的序号未扫描");
                        }
                    }
                } catch (NoSuchFieldException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }

            }
        });
        // Cancel restores mShowing so the dialog closes. It then reloads the bill through the
        // two-argument query, so the screen's counts come from the server or the local row again.
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                try {
                    Field field = dialogInterface.getClass().getSuperclass().getDeclaredField("mShowing");
                    field.setAccessible(true);
                    field.set(dialogInterface, true);//设置为true
                    // The reload uses whatever the prefix and number fields show at this moment.
                    AFlightDownActivity.this.queryAwbInfo(awbPrexEdittext.getText().toString(), awbNo.getText().toString());
                    currentNo.setText("");

                } catch (NoSuchFieldException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }

            }
        });
        builder.create().show();
    }


    /**
     * Reports whether serialNo appears in the first local row for the bill, looked up with the
     * spinner's postfix. For example, the row "0001,0004" and the serial "0004" give true; with no
     * row the result is false.
     */
    public boolean hasHiStoryLocalOperData(String awbPrexString, String awbNoString, String serialNo, String awbPostfix) {
        boolean flag;
        String international;
        if ("国内".equals(internationalSpinner.getSelectedItem())) {
            international = "00000000";
        } else {
            international = "00000001";
        }
        List<AFlightDownInfo> hasOperDataList = this.queryDataFromLocalStorage(awbPrexString, awbNoString, international);
        if (hasOperDataList != null && hasOperDataList.size() > 0) {
            flag = false;
            String[] serial = hasOperDataList.get(0).getAwbSerialNo().split(",");
            for (int i = 0; i < serial.length; i++) {
                if (serialNo.equals(serial[i])) {
                    flag = true;
                }
            }
        } else {
            flag = false;
        }
        return flag;
    }

    /**
     * Sends delList as a "UD" request; on success its serials leave the bill's local row and its
     * details leave the in-memory list. Offline, the local row is updated at once and the "D"
     * details are stored as an offline "UD" request.
     */
    protected void deleteData2Server(AClassCargoDrawback cargoDrawback, final List<AClassCargoDrawbackDetail> delList) {
        if (aClassCargoDrawback.getDetail() == null) {
            showToast("暂无可删除的数据，请先扫描数据。");
        } else if (HttpUtil.isNetworkAvailable(this)) {
            pushAndStartHandle(new HandleNet() {

                @Override
                public void request() {
                    String operationFlag = "UD";
                    AClassCargoDrawbackSaveRequest aClassCargoDrawbackSaveRequest = new AClassCargoDrawbackSaveRequest();
                    aClassCargoDrawbackSaveRequest.setAwbNo(aClassCargoDrawback.getAwbNo());
                    aClassCargoDrawbackSaveRequest.setAwbPostfix(aClassCargoDrawback.getAwbPostfix());
                    aClassCargoDrawbackSaveRequest.setAwbPrefix(aClassCargoDrawback.getAwbPrefix());
                    aClassCargoDrawbackSaveRequest.setDep(aClassCargoDrawback.getDep());
                    SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");

                    for (int i = 0; i < delList.size(); i++) {
                        AClassCargoDrawbackDetail a = delList.get(i);
                        // Only entries still marked "D" are stamped with date and user, but the
                        // whole list is sent.
                        if ("D".equals(a.getIsNewScan())) {
                            a.setOpTime(sf.format(new Date()));
                            a.setOpID(PdaApplication.pdaApp.user.getUserID());
                        }
                    }

                    aClassCargoDrawbackSaveRequest.setDetail(delList);           //删除的序号
                    aClassCargoDrawbackSaveRequest.setOperationFlag(operationFlag);
                    aClassCargoDrawbackSaveRequest.setOfflineData(false);
                    //数据构建
                    aClassCargoDrawbackSaveRequest.build(AFlightDownActivity.this);
                    aClassCargoDrawbackSaveRequest.setIMEI(DeviceUtil.getUniqueID(AFlightDownActivity.this));

                    if (aClassCargoDrawbackSaveRequest.getDetail().size() > 0) {
                        AFlightDownActivity.this.post(Global.A_CARGO_DRAW_BACK_ACTION, aClassCargoDrawbackSaveRequest);
                    } else {
                        showToast("暂无可删除的数据");
                    }


                }

                @Override
                public void responseSuccess(int code, JSONObject response, String tag, int pos, Object data) {
                    super.responseSuccess(code, response, tag, pos, data);

                    showToast("删除成功");
                    List<String> serialList = new ArrayList<>();
                    for (int i = 0; i < delList.size(); i++) {
                        serialList.add(delList.get(i).getTagID());
                    }

                    // The local row loses exactly the serials in delList.
                    if (serialList.size() > 0) {
                        //本地数据库中去删除
                        AFlightDownActivity.this.delOperationData2LocalP(aClassCargoDrawback.getAwbNo(), aClassCargoDrawback.getAwbPrefix(), aClassCargoDrawback.getAwbPostfix(), serialList);
                    }
                    // removeAll takes the delList entries out of the detail list; any other
                    // "D"-marked details stay in it.
                    AFlightDownActivity.this.aClassCargoDrawback.getDetail().removeAll(delList);           //在内存中删除  删除真正数据
                }

                @Override
                public void responseError(int code, JSONObject response, String tag, int pos, Object data) {
                    super.responseError(code, response, tag, pos, data);
                }
            });
        } else {
            List<String> serialList = new ArrayList<>();
            for (int i = 0; i < delList.size(); i++) {
                serialList.add(delList.get(i).getTagID());
            }

            //本地数据中删除
            if (serialList.size() > 0) {
                // Offline, the local row loses these serials first. saveOperationData2LocalPost
                // then stores every "D" detail of the bill, not only delList, and removes them
                // from the list.
                this.delOperationData2LocalP(aClassCargoDrawback.getAwbNo(), aClassCargoDrawback.getAwbPrefix(), aClassCargoDrawback.getAwbPostfix(), serialList);
            }
            //本地持久化
            this.saveOperationData2LocalPost(aClassCargoDrawback, "UD");

        }
    }

    /**
     * Same as the two-argument form, except that every detail marked "D" is sent and, on success,
     * removed from the local row and from the list.
     */
    protected void deleteData2Server(AClassCargoDrawback cargoDrawback) {
        if (aClassCargoDrawback.getDetail() == null) {
            showToast("暂无可删除的数据，请先扫描数据。");
        } else if (HttpUtil.isNetworkAvailable(this)) {
            pushAndStartHandle(new HandleNet() {

                @Override
                public void request() {
                    String operationFlag = "UD";
                    AClassCargoDrawbackSaveRequest aClassCargoDrawbackSaveRequest = new AClassCargoDrawbackSaveRequest();
                    aClassCargoDrawbackSaveRequest.setAwbNo(aClassCargoDrawback.getAwbNo());
                    aClassCargoDrawbackSaveRequest.setAwbPostfix(aClassCargoDrawback.getAwbPostfix());
                    aClassCargoDrawbackSaveRequest.setAwbPrefix(aClassCargoDrawback.getAwbPrefix());
                    aClassCargoDrawbackSaveRequest.setDep(aClassCargoDrawback.getDep());
                    SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");

                    List<AClassCargoDrawbackDetail> currentScan = new ArrayList<AClassCargoDrawbackDetail>();

                    for (int i = 0; i < aClassCargoDrawback.getDetail().size(); i++) {
                        AClassCargoDrawbackDetail a = aClassCargoDrawback.getDetail().get(i);
                        if ("D".equals(a.getIsNewScan())) {
                            a.setOpTime(sf.format(new Date()));
                            a.setOpID(PdaApplication.pdaApp.user.getUserID());
                            currentScan.add(a);
                        }
                    }

                    aClassCargoDrawbackSaveRequest.setDetail(currentScan);           //标记为删除的序号
                    aClassCargoDrawbackSaveRequest.setOperationFlag(operationFlag);
                    aClassCargoDrawbackSaveRequest.setOfflineData(false);
                    //数据构建
                    aClassCargoDrawbackSaveRequest.build(AFlightDownActivity.this);
                    aClassCargoDrawbackSaveRequest.setIMEI(DeviceUtil.getUniqueID(AFlightDownActivity.this));

                    // Nothing is posted when no detail is marked "D"; a toast is shown instead.
                    if (aClassCargoDrawbackSaveRequest.getDetail().size() > 0) {
                        AFlightDownActivity.this.post(Global.A_CARGO_DRAW_BACK_ACTION, aClassCargoDrawbackSaveRequest);
                    } else {
                        showToast("暂无可删除的数据");
                    }


                }

                @Override
                public void responseSuccess(int code, JSONObject response, String tag, int pos, Object data) {
                    super.responseSuccess(code, response, tag, pos, data);

                    showToast("删除成功");
                    List<AClassCargoDrawbackDetail> currentScans = new ArrayList<>();
                    List<String> serialList = new ArrayList<>();
                    for (int i = 0; i < aClassCargoDrawback.getDetail().size(); i++) {
                        AClassCargoDrawbackDetail a = aClassCargoDrawback.getDetail().get(i);
                        if ("D".equals(a.getIsNewScan())) {
                            currentScans.add(a);
                            serialList.add(a.getTagID());
                        }
                    }

                    if (serialList.size() > 0) {
                        //本地数据库
                        AFlightDownActivity.this.delOperationData2LocalP(aClassCargoDrawback.getAwbNo(), aClassCargoDrawback.getAwbPrefix(), aClassCargoDrawback.getAwbPostfix(), serialList);
                    }
                    AFlightDownActivity.this.aClassCargoDrawback.getDetail().removeAll(currentScans);           //在内存中删除  删除真正数据

                }

                @Override
                public void responseError(int code, JSONObject response, String tag, int pos, Object data) {
                    super.responseError(code, response, tag, pos, data);
                }
            });
        } else {
            List<String> serialList = new ArrayList<>();
            for (int i = 0; i < aClassCargoDrawback.getDetail().size(); i++) {
                AClassCargoDrawbackDetail a = aClassCargoDrawback.getDetail().get(i);
                if ("D".equals(a.getIsNewScan())) {
                    serialList.add(a.getTagID());
                }
            }

            //本地数据中删除
            if (serialList.size() > 0) {
                this.delOperationData2LocalP(aClassCargoDrawback.getAwbNo(), aClassCargoDrawback.getAwbPrefix(), aClassCargoDrawback.getAwbPostfix(), serialList);
            }

            //本地持久化
            this.saveOperationData2LocalPost(aClassCargoDrawback, "UD");

        }
    }

    /**
     * 判断输入的序号中是否有已扫描的
     */

    protected boolean checkScanned(int iFirst, int iSecend) {
        // Returns true if any serial the input covers, padded by changeIndex, is already in myset;
        // with myset null or empty it returns false. Example: with a myset of "0002" and input 1
        // to 3, the loop stops at 2 and returns true.
        boolean flag = false;
        if (myset != null && myset.size() > 0) {
            if (iFirst == 0) {
                if (myset.contains(changeIndex(String.valueOf(iSecend)))) {
                    flag = true;
                }
            } else if (iSecend == 0) {
                if (myset.contains(changeIndex(String.valueOf(iFirst)))) {
                    flag = true;
                }
            } else {
                for (int j = iFirst; j <= iSecend; j++) {
                    if (myset.contains(changeIndex(String.valueOf(j)))) {
                        flag = true;
                        break;
                    }
                }
            }
        }
        return flag;
    }

    /**
     * Returns true if any serial the input covers is missing from myset; with myset null or empty
     * it returns false, and the caller then proceeds. Example: with a myset of "0001" and "0002"
     * and input 1 to 3, the result is true at 3.
     */
    protected boolean checkNoScanned(int iFirst, int iSecend) {
        boolean flag = false;
        if (myset != null && myset.size() > 0) {
            if (iFirst == 0) {
                if (!myset.contains(changeIndex(String.valueOf(iSecend)))) {
                    flag = true;
                }
            } else if (iSecend == 0) {
                if (!myset.contains(changeIndex(String.valueOf(iFirst)))) {
                    flag = true;
                }
            } else {
                for (int j = iFirst; j <= iSecend; j++) {
                    if (!myset.contains(changeIndex(String.valueOf(j)))) {
                        flag = true;
                        break;
                    }
                }
            }
        }
        return flag;
    }

    public void playVoiceAndShake() {

        // Plays the alert sound now and again 500 ms later, and vibrates until the handler cancels
        // it 1500 ms later. Both delays run on short-lived threads that post to handler.
        pool.play(sourceId, 1, 1, 0, 0, 1);
        new Thread() {
            public void run() {
                try {
                    Thread.sleep(500);
                    handler.sendEmptyMessage(HANDLER_PLAY_SOUND);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }.start();
        // The pattern waits 100 ms, vibrates 2000 ms, pauses 100 ms and vibrates 1000 ms,
        // repeating from index 0. The cancel at 1500 ms therefore ends it during the first 2000 ms
        // burst.
        long[] pattern = new long[]{100, 2000, 100, 1000};
        vib.vibrate(pattern, 0);
        new Thread() {
            public void run() {
                try {
                    Thread.sleep(1500);
                    handler.sendEmptyMessage(HANDLER_VIBRATOR);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * Left-pads a serial to four characters: "7" gives "0007", "42" gives "0042", "123" gives
     * "0123", and a four-character value is returned as is. An empty or longer value becomes "-1".
     * Only the length is checked, so "-1" passed in again becomes "00-1".
     */
    public String changeIndex(String value) {
        if (value.length() == 1) {
            value = "000" + value;
        } else if (value.length() == 2) {
            value = "00" + value;
        } else if (value.length() == 3) {
            value = "0" + value;
        } else if (value.length() == 4) {
        } else {
            value = "-1";
        }
        return value;
    }

    /**
     * Recomputes the dialog's piece count whenever either serial field changes, clearing a value
     * above 1000, a value longer than four characters, or a lone "0".
     */
    class SerialTextWatcher implements TextWatcher {
        EditText _etFirstSerial;
        EditText _etSecendSerial;
        TextView tvDifPiece;

        public SerialTextWatcher(EditText _etFirstSerial, EditText _etSecendSerial, TextView tvDifPiece) {
            this._etFirstSerial = _etFirstSerial;
            this._etSecendSerial = _etSecendSerial;
            this.tvDifPiece = tvDifPiece;
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {

            // Values above 1000 are cleared. Clearing the text runs this method again with an
            // empty value before this call returns, and this call then blanks the piece label.
            if (!"".equals(editable.toString()) && Integer.parseInt(editable.toString()) > 1000) {
                AFlightDownActivity.this.showToast("只能输入1~1000范围类的数字");
                editable.clear();
                tvDifPiece.setText("");
                return;
            }

            // Text longer than four characters, or a lone "0", is also cleared, so 1000 is the
            // largest value kept.
            if (editable.length() > 4 || editable.toString().equalsIgnoreCase("0")
                    ) {
                AFlightDownActivity.this.showToast("只能填写1~1000范围内的数字");
                editable.clear();
                tvDifPiece.setText("");
                return;
            }


            String first = _etFirstSerial.getText().toString();
            String secend = _etSecendSerial.getText().toString();

            // With only one field filled, the input covers exactly one serial.
            if (DataCheckUtil.isNullOrBlank(first) && !DataCheckUtil.isNullOrBlank(secend)) {
                tvDifPiece.setText("1");
                return;
            }
            if (DataCheckUtil.isNullOrBlank(secend) && !DataCheckUtil.isNullOrBlank(first)) {
                tvDifPiece.setText("1");
                return;
            }
            if (DataCheckUtil.isNullOrBlank(first) || DataCheckUtil.isNullOrBlank(secend)) {
                tvDifPiece.setText("");
                return;
            }


            tvDifPiece.setText("");
            int iFirst = Integer.valueOf(first);
            int iSecend = Integer.valueOf(secend);

            // With both fields filled the count is inclusive, so 3 to 7 gives 5. A start above the
            // end leaves the label blank, which the dialog's confirm treats as invalid input.
            if (iFirst <= iSecend) {
                tvDifPiece.setText((iSecend - iFirst + 1) + "");
            } else {
                AFlightDownActivity.this.showToast("始发序号必须小于等于结束序号");
            }
        }
    }

}
