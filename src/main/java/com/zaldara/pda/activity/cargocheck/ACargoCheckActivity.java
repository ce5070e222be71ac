/*
 * Drives a handheld screen that counts the scanned pieces of one waybill, container by container
 * or as bulk, and keeps that count in step with the server. Scanner input enters through
 * handleScanEvent, which has the container checked by queryContainerInfo, then loads the waybill's
 * already counted serials through queryAwbInfo into a fresh ACargoCheckModel, and then records
 * each new label serial in that model marked "N" until it is sent. The save, modify and dialog
 * paths build ACargoCheckAwbRequest objects from the model and the screen fields, post them
 * through HandleNet, and update the model in the success and offline callbacks. The model is
 * replaced whenever the waybill fields change, the screen is cleared or a query starts, so
 * callbacks read whichever model is current. When the launching intent carries a container code or
 * bulk flag, the container is locked and finishing hands the waybill back with result code 6001.
 */
package com.zaldara.pda.activity.cargocheck;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.zaldara.pda.Global;
import com.zaldara.pda.InputLowerToUpper;
import com.zaldara.pda.NewCommonActivity;
import com.zaldara.pda.PdaApplication;
import com.zaldara.pda.R;
import com.zaldara.pda.common.DataCheckUtil;
import com.zaldara.pda.common.DialogUtil;
import com.zaldara.pda.common.HttpUtil;
import com.zaldara.pda.common.JsonUtil;
import com.zaldara.pda.common.StringUtil;
import com.zaldara.pda.common.network.HandleNet;
import com.zaldara.pda.database.ACargoCheckAwbEntity;
import com.zaldara.pda.model.acargo.ACargoCheckAwbRequest;
import com.zaldara.pda.model.acargo.ACargoCheckAwbRequestList;
import com.zaldara.pda.model.acargo.ACargoCheckAwbResponse;
import com.zaldara.pda.model.receive.ContainerInfo;
import com.zaldara.pda.model.scan.ScanEntity;
import com.zaldara.pda.view.ContainerAutoCompleteTextView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

/**
 * Most actions test two agreements before acting: the model's current container must equal the
 * container field, or the container is checked again; and a waybill loaded into the model must
 * equal the waybill field, or the user is told to query again.
 */
public class ACargoCheckActivity extends NewCommonActivity {

    EditText etAwbPrefix;
    EditText etAwbNo;
    Intent intentExtra;
    boolean fromRecieve = false;
    /**
     * Container code passed in by the caller; when it or m_cbIsBulk is non-blank the screen runs
     * locked to that container, and save, clear and finish change their behaviour accordingly.
     */
    String m_ContainerCode;
    /**
     * Bulk flag passed in by the caller; the value "Y", in any case, ticks the bulk box in
     * onCreate.
     */
    String m_cbIsBulk;
    ContainerAutoCompleteTextView etContainerCode;
    /**
     * Holds the loaded waybill, its total, the scanned serials grouped by container and the
     * current container. Several paths assign a new instance, so the listeners, the adapter and
     * the network callbacks read this field afresh on each use and see whichever model is current
     * at that moment.
     */
    ACargoCheckModel aCargoCheckModel;

    Spinner spDomInt;
    CheckBox cbIsSan;
    TextView tvTotalPiece;
    TextView tvScanedPiece;
    TextView tvCurSerial;
    /**
     * Sent with every waybill query and stored on recorded entities; onCreate and the spinner keep
     * it at "00000000" for spinner index 0 and "00000001" for index 1.
     */
    private String awbPostfix;
    /**
     * Used by play() and released in onDestroy; sourceId is the single loaded sound that play()
     * starts.
     */
    private SoundPool pool;
    private int sourceId;
    private Vibrator vib;

    /**
     * HANDLER_PLAY_SOUND plays the second beep of play(). HANDLER_VIBRATOR ends the looping
     * vibration. HANDLER_UPDATE shows the current container's counted pieces again.
     */
    private static final int HANDLER_PLAY_SOUND = 0;//handler的类型：播放声音
    private static final int HANDLER_VIBRATOR = 1;// handler类型：停止震动
    private static final int HANDLER_UPDATE = 2;// handler类型：更新界面数据

    public static final String SCANPIECE = "ScanPiece";


    /**
     * Built without an explicit looper, so its messages run on the thread that creates the
     * activity, the UI thread. play()'s sleeping threads post here so the second beep and the
     * vibration stop happen on that thread, and network callbacks post HANDLER_UPDATE to redraw
     * the count.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HANDLER_PLAY_SOUND:
                    pool.play(sourceId, 1, 1, 0, 0, 1);
                    break;
                case HANDLER_VIBRATOR:
                    try {
                        // play() starts the vibration with repeat index 0, so it loops over its
                        // pattern and would not stop without this cancel.
                        vib.cancel();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case HANDLER_UPDATE:
                    // Reads the container field when the message is handled, so it shows the count
                    // of whatever container is typed at that moment.
                    tvScanedPiece.setText(aCargoCheckModel.getContainerScanned(getStrFromView(etContainerCode)));
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_cargo_check);
        setMyTitle("A货件数清点");

        this.fromRecieve = false;

        this.etAwbPrefix = (EditText) findViewById(R.id.etAwbPrefix);
        // Both watchers throw away the loaded model whenever the text really changes and recompute
        // the bAwbPrefix and bAwbNo flags that btnQueryOnClick and queryAwbInfo require before
        // querying.
        this.etAwbPrefix.addTextChangedListener(new AwbPrefixTextWatcher());
        this.etAwbNo = (EditText) findViewById(R.id.etAwbNo);
        this.etAwbNo.addTextChangedListener(new AwbNoTextWatcher());
        this.etContainerCode = (ContainerAutoCompleteTextView) findViewById(R.id.etContainerCode);
        this.etContainerCode.setTransformationMethod(new InputLowerToUpper());
        this.cbIsSan = (CheckBox) findViewById(R.id.cbIsSan);
        this.aCargoCheckModel = new ACargoCheckModel();
        // The adapter reads the drop list from the current model on every call, so the suggestions
        // follow each model replacement.
        etContainerCode.setAdapter(new DropAdapter());
        etContainerCode.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only the picked suggestion becomes the current container, not every row drawn.
                aCargoCheckModel.setCurContainer(getStrFromView(etContainerCode));
                //加载当前扫描了的件数
                if (cbIsSan.isChecked()) {
                    tvScanedPiece.setText("");
                } else
                    tvScanedPiece.setText(aCargoCheckModel.getContainerScanned(getStrFromView(etContainerCode)));
            }
        });
        etContainerCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // A non-empty container shows that container's count; an empty field with bulk
                // ticked shows the count kept under the empty container code, which bulk entities
                // carry because the container field is blank while bulk is ticked.
                if (s.length() > 0) {
                    tvScanedPiece.setText(aCargoCheckModel.getContainerScanned(getStrFromView(etContainerCode)));
                } else if (cbIsSan.isChecked()) {
                    tvScanedPiece.setText(aCargoCheckModel.getContainerScanned(""));
                } else
                    tvScanedPiece.setText("");
            }
        });
        // Leaving the container field checks the typed code with the server, or accepts it
        // unchecked when offline.
        etContainerCode.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) queryContainerInfo();
            }
        });
        this.spDomInt = (Spinner) findViewById(R.id.spDomInt);

        final ArrayList<String> domIntArray = new ArrayList<String>();
        domIntArray.add("国内");
        domIntArray.add("国际");
        // Starts at the value for spinner index 0, so a selection event reporting index 0 finds it
        // unchanged and does not clear the screen.
        awbPostfix = "00000000";
        ArrayAdapter<String> domIntSpinnerAdapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, domIntArray);
        domIntSpinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spDomInt.setAdapter(domIntSpinnerAdapter);
        spDomInt.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // A postfix change wipes the loaded waybill, since queries and entities carry the
                // postfix. Example: with "00000000" in force, picking index 1 finds "00000000"
                // unequal to "00000001", calls btnClearOnClick(null) and then stores "00000001";
                // re-picking the same index clears nothing. Passing null keeps btnClearOnClick
                // from resetting the spinner itself.
                if (i == 0) {
                    if (!awbPostfix.equalsIgnoreCase("00000000"))
                        btnClearOnClick(null);
                    awbPostfix = "00000000";
                } else if (i == 1) {
                    if (!awbPostfix.equalsIgnoreCase("00000001"))
                        btnClearOnClick(null);
                    awbPostfix = "00000001";
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        this.tvTotalPiece = (TextView) findViewById(R.id.tvTotalPiece);
        this.tvScanedPiece = (TextView) findViewById(R.id.tvScanedPiece);
        this.tvCurSerial = (TextView) findViewById(R.id.tvCurSerial);

        intentExtra = getIntent();
        if (intentExtra != null) {
            fromRecieve = true;
            m_ContainerCode = intentExtra.getStringExtra("ContainerCode");
            m_cbIsBulk = intentExtra.getStringExtra("cbIsBulk");
            // Either extra being non-blank switches to locked mode: the container field and bulk
            // box are disabled, the passed-in container is taken as already checked, and "Y" in
            // the bulk extra ticks the bulk box. Setting the text here runs the container watcher,
            // which fills the count view.
            if (!DataCheckUtil.isNullOrBlank(m_ContainerCode) || !DataCheckUtil.isNullOrBlank(m_cbIsBulk)) {
                cbIsSan.setEnabled(false);
                etContainerCode.setText(m_ContainerCode);
                etContainerCode.setEnabled(false);
                aCargoCheckModel.setCurContainer(m_ContainerCode);
                if ("Y".equalsIgnoreCase(m_cbIsBulk))
                    cbIsSan.setChecked(true);
            }
        }
        /**
         * 声音资源*
         */
        //第一个参数为同时播放数据流的最大个数，第二数据流类 型，第三为声音质量
        pool = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);
        //第一个参数为Context,第二个参数为资源Id，第三个为优先级
        sourceId = pool.load(this, R.raw.notice, 0);

        //从系统服务中获取震动服务对象
        vib = (Vibrator) getSystemService(VIBRATOR_SERVICE);
    }

    /**
     * Handles each decoded scan by its value type. For a waybill label the checks run in a fixed
     * order: serial present and not "0000", container present unless bulk, container already
     * checked, waybill loaded, waybill field unchanged; only then is the serial recorded or a
     * switch to another waybill offered. A failed check either stops with a toast or starts the
     * missing query, passing the scan along so that query's success path records it.
     */
    @Override
    protected void handleScanEvent(ScanEntity scanEntity) {
        if (scanEntity.getValueType().equalsIgnoreCase("error")) {
            showToast(R.string.scan_data_err);
        } else if (scanEntity.getValueType().equalsIgnoreCase("containerCode")) {
            // A ticked bulk box means no container, so container labels are refused instead of
            // filling the emptied field.
            if (cbIsSan.isChecked()) {
                showToast("已勾选了散货，不允许扫描容器");
            } else {
                etContainerCode.setText(scanEntity.getContainerCode());
                // A scanned container is checked at once; queryContainerInfo makes it current only
                // when the server knows it, or when offline.
                queryContainerInfo();
            }
        } else if (scanEntity.getValueType().equalsIgnoreCase("awbNo")) {
            if (DataCheckUtil.isNullOrBlank(scanEntity.getAwbSerialNo())) {
                showToast("货物标签格式不对");
            } else if (scanEntity.getAwbSerialNo().equalsIgnoreCase("0000")) {
                showToast("货物标签格式不对");
            } else if (!cbIsSan.isChecked() && DataCheckUtil.isNullOrBlank(getStrFromView(etContainerCode))) {
                showToast("未勾选了散货，需要输入容器");
            } else if (!aCargoCheckModel.getCurContainer().equalsIgnoreCase(getStrFromView(etContainerCode))) {
                // The typed container differs from the checked one, so it is checked first; on
                // success that call continues into queryAwbInfo with this scan.
                queryContainerInfo(scanEntity);
            } else if (DataCheckUtil.isNullOrBlank(aCargoCheckModel.getAwbNo())) {
                // No waybill is loaded yet, so it is taken from the label and queryAwbInfo both
                // loads it and records this label's serial. Setting the fields runs the waybill
                // watchers, which set bAwbPrefix and bAwbNo for that query.
                etAwbPrefix.setText(scanEntity.getAwbPrefix());
                etAwbNo.setText(scanEntity.getAwbNo());
                queryAwbInfo(scanEntity);
            } else if (!aCargoCheckModel.getAwbNo().equalsIgnoreCase(getStrFromView(etAwbNo))) {
                showToast("运单已经被修改，请重新点击查询按钮");
            } else if (aCargoCheckModel.getAwbPrefix().equalsIgnoreCase(scanEntity.getAwbPrefix()) && aCargoCheckModel.getAwbNo().equalsIgnoreCase(scanEntity.getAwbNo())) {
                // Leading zeros are stripped so stored serials compare as plain numbers in
                // isMatch. Example: "0012" becomes "12"; "000" becomes "" and is stored as "0".
                // "0000" itself never reaches here, being refused above.
                String serialNo = scanEntity.getAwbSerialNo().replaceFirst("^0*", "");
                ACargoCheckAwbEntity entity = new ACargoCheckAwbEntity();
                entity.setAwbPrefix(scanEntity.getAwbPrefix());
                entity.setContainerCode(getStrFromView(etContainerCode));
                if (!DataCheckUtil.isNullOrBlank(serialNo))
                    entity.setAwbSerial(serialNo);
                else
                    entity.setAwbSerial("0");
                entity.setAwbNo(scanEntity.getAwbNo());
                entity.setOpTime(new Date());
                entity.setAwbPostfix(awbPostfix);
                entity.setUserId(PdaApplication.pdaApp.user.getUserID());
                // The duplicate test compares serials only, across every container in the model,
                // so the same serial under another container also counts as already scanned.
                if (!checkScanned(entity)) {
                    // "N" marks a serial not yet sent; the save paths collect only these, while
                    // serials loaded from the server or confirmed by the dialog are marked "Y".
                    entity.setUpdateServer("N");
                    aCargoCheckModel.insertACargoCheckAwbEntity(entity);
                    tvScanedPiece.setText(aCargoCheckModel.getContainerScanned(getStrFromView(etContainerCode)));
                    tvCurSerial.setText(scanEntity.getAwbSerialNo());
                    // Total and scanned count are compared only to warn; the serial stays recorded
                    // even when the count reaches or passes the total. Example: a total of 10
                    // shows the warning once the tenth piece is scanned.
                    int tPiece = Integer.valueOf(aCargoCheckModel.getTotalPiece());
                    int sPiece = Integer.valueOf(aCargoCheckModel.getContainerScanned());
                    if (tPiece <= sPiece) {
                        showToast("已扫描件数大于或等于运单总件数");
                    }
                } else {
                    // An already counted serial gets two beeps and a vibration from play() and is
                    // not stored again.
                    play();
                    showToast("该" + scanEntity.getAwbPrefix() + "-" + scanEntity.getAwbNo() + "的序号已扫描过");
                }
            } else {
                // The label belongs to another waybill. After confirmation, the loaded waybill's
                // unsent serials are saved first and the new waybill is loaded with this scan
                // afterwards; with nothing unsent, the switch happens at once.
                play();
                DialogUtil.showSimpleConfirmDialog(ACargoCheckActivity.this, "单号" + scanEntity.getAwbPrefix() + "-" + scanEntity.getAwbNo() + "不一致，是否切换到新单号？", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The same guards as btnSaveOnClick run again inside the confirm handler,
                        // because the fields may change while the dialog is open.
                        if (DataCheckUtil.isNullOrBlank(getStrFromView(etAwbNo))) {
                            showToast("请输入运单号查询");
                        } else if (aCargoCheckModel.getAwbNo() != null && !aCargoCheckModel.getAwbNo().equalsIgnoreCase(getStrFromView(etAwbNo))) {
                            showToast("运单已经被修改，请重新点击查询按钮");
                        } else {
                            pushAndStartHandle(new HandleNet() {
                                @Override
                                public void request() {
                                    // One request is built per container key that still has "N"
                                    // serials; a container whose serials were all sent adds
                                    // nothing.
                                    List<ACargoCheckAwbRequest> aCargoCheckAwbRequestList = new ArrayList<ACargoCheckAwbRequest>();
                                    Set<String> setValue = aCargoCheckModel.getScanned().keySet();
                                    for (String keyIn : setValue) {
                                        List<ACargoCheckAwbEntity> aCargoCheckAwbEntityList = aCargoCheckModel.getScanned().get(keyIn);
                                        List<Integer> listID = new ArrayList<Integer>();
                                        for (ACargoCheckAwbEntity aCargoCheckAwbEntity : aCargoCheckAwbEntityList) {
                                            if (aCargoCheckAwbEntity.getUpdateServer().equalsIgnoreCase("N"))
                                                listID.add(Integer.valueOf(aCargoCheckAwbEntity.getAwbSerial()));
                                        }
                                        if (listID.size() > 0) {
                                            ACargoCheckAwbRequest request = new ACargoCheckAwbRequest();
                                            // The piece total is read from the screen, not the
                                            // model, and falls back to "0" when no total is shown.
                                            if (!DataCheckUtil.isNullOrBlank(getStrFromView(tvTotalPiece)))
                                                request.setPiece(getStrFromView(tvTotalPiece));
                                            else
                                                request.setPiece("0");
                                            // The scan count sent is the model's count for that
                                            // container key, or "0" when the model reports none.
                                            if (DataCheckUtil.isNullOrBlank(aCargoCheckModel.getContainerScanned(keyIn)))
                                                request.setScanPiece("0");
                                            else
                                                request.setScanPiece(aCargoCheckModel.getContainerScanned(keyIn));
                                            request.setAwbPrefix(aCargoCheckModel.getAwbPrefix());
                                            request.setAwbNo(aCargoCheckModel.getAwbNo());
                                            request.setAwbPostfix(aCargoCheckModel.getAwbPosfix());
                                            // The first entity of the group supplies the container
                                            // code for the whole request.
                                            request.setContainerCode(aCargoCheckAwbEntityList.get(0).getContainerCode());
                                            request.setDep(PdaApplication.pdaApp.user.getCity());
                                            // Page type "0" is what the batch save paths send; the
                                            // piece dialog sends "1" for additions and "2" for
                                            // removals.
                                            request.setPageType("0");
                                            request.setListTagID(listID);
                                            request.setPDA_Op_Time(new Date());
                                            // A network check at build time sets status "S" when
                                            // online and "L" when not; the responseOffineOpt
                                            // callbacks then update the local model much as
                                            // success does.
                                            if (HttpUtil.isNetworkAvailable(getApplicationContext())) {
                                                request.setStatus("S");
                                            } else {
                                                request.setStatus("L");
                                            }
                                            request.build(getApplicationContext());
                                            request.setOP_ID(PdaApplication.pdaApp.user.getUserID());
                                            aCargoCheckAwbRequestList.add(request);
                                        }
                                    }
                                    // Only a non-empty batch is posted; every save sends page name
                                    // "AC001" with button "001", while removals use button "002".
                                    if (aCargoCheckAwbRequestList.size() > 0) {
                                        ACargoCheckAwbRequestList requestList = new ACargoCheckAwbRequestList();
                                        requestList.build(getApplicationContext());
                                        requestList.setPDAAClassCargoList(aCargoCheckAwbRequestList);
                                        requestList.setPageName("AC001");
                                        requestList.setButtonName("001");
                                        post(Global.SAVE_PDA_A_CLASS_CARGO, requestList);
                                    } else {
                                        // Nothing unsent, so the new waybill is loaded directly
                                        // without a server call.
                                        etAwbPrefix.setText(scanEntity.getAwbPrefix());
                                        etAwbNo.setText(scanEntity.getAwbNo());
                                        queryAwbInfo(scanEntity);
                                    }
                                }

                                @Override
                                public void responseSuccess(int code, JSONObject response, String tag, int pos, Object data) {
                                    super.responseSuccess(code,  response, tag, pos, data);
                                    showToast("保存成功");
                                    // After the upload the model is refreshed and the count
                                    // redrawn through the handler, and only then is the new
                                    // waybill loaded.
                                    aCargoCheckModel.queryAfterUpdateServer();
                                    handler.sendEmptyMessage(HANDLER_UPDATE);
                                    //清扫当前运单的件数的情况，重新加载新的运单的清点情况。
                                    etAwbPrefix.setText(scanEntity.getAwbPrefix());
                                    etAwbNo.setText(scanEntity.getAwbNo());
                                    // queryAwbInfo builds a new model, so the old waybill's state
                                    // is dropped here and the scanned label is recorded against
                                    // the new waybill.
                                    queryAwbInfo(scanEntity);

                                }

                                @Override
                                public void responseOffineOpt(int code, JSONObject response, String tag, int pos, Object data) {
                                    // An offline outcome follows the success path without the
                                    // success toast, so the switch still happens when the upload
                                    // did not reach the server.
                                    super.responseOffineOpt(code,  response, tag, pos, data);
                                    aCargoCheckModel.queryAfterUpdateServer();
                                    handler.sendEmptyMessage(HANDLER_UPDATE);
                                    etAwbPrefix.setText(scanEntity.getAwbPrefix());
                                    etAwbNo.setText(scanEntity.getAwbNo());
                                    queryAwbInfo(scanEntity);
                                }
                            });
                        }
                    }
                }, null);
            }

        } else {
            showToast(R.string.scan_str_err);
        }
    }

    /**
     * Uploads every unsent serial of the loaded waybill, one request per container. A non-null
     * view means the save button was pressed; btnModifyOnClick passes null, and then every outcome
     * ends by opening the piece dialog instead of clearing the screen or finishing.
     */
    public void btnSaveOnClick(final View view) {
        if (DataCheckUtil.isNullOrBlank(getStrFromView(etAwbNo))) {
            showToast("请输入运单号查询");
        } else if (aCargoCheckModel.getAwbNo() != null && !aCargoCheckModel.getAwbNo().equalsIgnoreCase(getStrFromView(etAwbNo))) {
            showToast("运单已经被修改，请重新点击查询按钮");
        } else pushAndStartHandle(new HandleNet() {
            @Override
            public void request() {
                List<ACargoCheckAwbRequest> aCargoCheckAwbRequestList = new ArrayList<ACargoCheckAwbRequest>();
                Set<String> setValue = aCargoCheckModel.getScanned().keySet();
                for (String keyIn : setValue) {
                    List<ACargoCheckAwbEntity> aCargoCheckAwbEntityList = aCargoCheckModel.getScanned().get(keyIn);
                    List<Integer> listID = new ArrayList<Integer>();
                    for (ACargoCheckAwbEntity aCargoCheckAwbEntity : aCargoCheckAwbEntityList) {
                        if (aCargoCheckAwbEntity.getUpdateServer().equalsIgnoreCase("N"))
                            listID.add(Integer.valueOf(aCargoCheckAwbEntity.getAwbSerial()));
                    }
                    if (listID.size() > 0) {
                        ACargoCheckAwbRequest request = new ACargoCheckAwbRequest();
                        if (!DataCheckUtil.isNullOrBlank(getStrFromView(tvTotalPiece)))
                            request.setPiece(getStrFromView(tvTotalPiece));
                        else
                            request.setPiece("0");
                        if (DataCheckUtil.isNullOrBlank(aCargoCheckModel.getContainerScanned(keyIn)))
                            request.setScanPiece("0");
                        else
                            request.setScanPiece(aCargoCheckModel.getContainerScanned(keyIn));
                        request.setAwbPrefix(aCargoCheckModel.getAwbPrefix());
                        request.setAwbNo(aCargoCheckModel.getAwbNo());
                        request.setAwbPostfix(aCargoCheckModel.getAwbPosfix());
                        request.setContainerCode(aCargoCheckAwbEntityList.get(0).getContainerCode());
                        request.setDep(PdaApplication.pdaApp.user.getCity());
                        request.setPageType("0");
                        request.setListTagID(listID);
                        request.setPDA_Op_Time(new Date());
                        if (HttpUtil.isNetworkAvailable(getApplicationContext())) {
                            request.setStatus("S");
                        } else {
                            request.setStatus("L");
                        }
                        request.build(getApplicationContext());
                        request.setOP_ID(PdaApplication.pdaApp.user.getUserID());
                        aCargoCheckAwbRequestList.add(request);
                    }
                }
                if (aCargoCheckAwbRequestList.size() > 0) {
                    ACargoCheckAwbRequestList requestList = new ACargoCheckAwbRequestList();
                    requestList.build(getApplicationContext());
                    requestList.setPDAAClassCargoList(aCargoCheckAwbRequestList);
                    requestList.setPageName("AC001");
                    requestList.setButtonName("001");
                    post(Global.SAVE_PDA_A_CLASS_CARGO, requestList);
                } else if (view != null) {
                    showToast("没有信息可以保存");
                    if (!DataCheckUtil.isNullOrBlank(m_ContainerCode) || !DataCheckUtil.isNullOrBlank(m_cbIsBulk)) {
                        Intent intent = new Intent();
                        intent.putExtra("AWBPREFIX", getStrFromView(etAwbPrefix));
                        intent.putExtra("AWBNO", getStrFromView(etAwbNo));
                        intent.putExtra("AWBPOSTFIX", awbPostfix);
                        setResult(6001, intent);
                        finish();
                    }
                } else {
                    // Reached from btnModifyOnClick with nothing unsent, so the piece dialog opens
                    // straight away.
                    getPieceAlertDialog();
                }
            }
            @Override
            public void responseOffineOpt(int code, JSONObject response, String tag, int pos, Object data) {
                super.responseOffineOpt(code,  response, tag, pos, data);
                // An offline outcome is handled like success, only without the toast.
                aCargoCheckModel.queryAfterUpdateServer();
                handler.sendEmptyMessage(HANDLER_UPDATE);
                // Locked mode with a button press returns the waybill to the caller; an unlocked
                // button press clears the screen for the next waybill; the modify path opens the
                // piece dialog.
                if (view != null && (!DataCheckUtil.isNullOrBlank(m_ContainerCode) || !DataCheckUtil.isNullOrBlank(m_cbIsBulk))) {
                    Intent intent = new Intent();
                    intent.putExtra("AWBPREFIX", getStrFromView(etAwbPrefix));
                    intent.putExtra("AWBNO", getStrFromView(etAwbNo));
                    intent.putExtra("AWBPOSTFIX", awbPostfix);
                    setResult(6001, intent);
                    finish();
                } else if(view != null){
                    btnClearOnClick(null);
                }  else {
                    getPieceAlertDialog();
                }
            }
            @Override
            public void responseSuccess(int code, JSONObject response, String tag, int pos, Object data) {
                super.responseSuccess(code,  response, tag, pos, data);
                showToast("保存成功");
                // The success path runs the same three outcomes as the offline callback, after its
                // toast.
                aCargoCheckModel.queryAfterUpdateServer();
                handler.sendEmptyMessage(HANDLER_UPDATE);
                if (view != null && (!DataCheckUtil.isNullOrBlank(m_ContainerCode) || !DataCheckUtil.isNullOrBlank(m_cbIsBulk))) {
                    Intent intent = new Intent();
                    intent.putExtra("AWBPREFIX", getStrFromView(etAwbPrefix));
                    intent.putExtra("AWBNO", getStrFromView(etAwbNo));
                    intent.putExtra("AWBPOSTFIX", awbPostfix);
                    setResult(6001, intent);
                    finish();
                }else if(view != null){
                    btnClearOnClick(null);
                }  else {
                    getPieceAlertDialog();
                }

            }
        });
    }

    /**
     * Every close in locked mode, whichever path calls it, hands back the current waybill prefix,
     * number and postfix with result code 6001; outside locked mode no result is set here.
     */
    @Override
    public void finish() {
        if (!DataCheckUtil.isNullOrBlank(m_ContainerCode) || !DataCheckUtil.isNullOrBlank(m_cbIsBulk)) {
            Intent intent = new Intent();
            intent.putExtra("AWBPREFIX", getStrFromView(etAwbPrefix));
            intent.putExtra("AWBNO", getStrFromView(etAwbNo));
            intent.putExtra("AWBPOSTFIX", awbPostfix);
            setResult(6001, intent);
        }
        super.finish();
    }

    /**
     * Opens the piece dialog only for a checked container and a loaded, unchanged waybill. It goes
     * through btnSaveOnClick(null) so that unsent serials are uploaded first; that call's
     * callbacks, or its empty path, then open getPieceAlertDialog.
     */
    public void btnModifyOnClick(View view) {
        if (!cbIsSan.isChecked() && DataCheckUtil.isNullOrBlank(getStrFromView(etContainerCode))) {
            showToast("未勾选了散货，需要输入容器");
        } else if (!aCargoCheckModel.getCurContainer().equalsIgnoreCase(getStrFromView(etContainerCode))) {
            // An unchecked container is checked first, and the no-argument check does not go on to
            // the dialog, so the user presses modify again afterwards.
            queryContainerInfo();
        } else if (!DataCheckUtil.isNullOrBlank(aCargoCheckModel.getAwbNo())) {
            if (aCargoCheckModel.getAwbNo().equalsIgnoreCase(getStrFromView(etAwbNo))) {
                btnSaveOnClick(null);
            } else {
                showToast("运单已经被修改，请重新点击查询按钮");
            }
        } else {
            showToast("请查询运单");
        }
    }

    /**
     * Resets the screen for a new waybill. Outside locked mode the container and bulk box are
     * reset and the field unlocked; in locked mode the passed-in container stays and is set as
     * current in the fresh model, so later scans need not check it again.
     */
    public void btnClearOnClick(View view) {
        aCargoCheckModel = new ACargoCheckModel();
        if (DataCheckUtil.isNullOrBlank(m_ContainerCode) && DataCheckUtil.isNullOrBlank(m_cbIsBulk)) {
            etContainerCode.setText("");
            cbIsSan.setChecked(false);
            etContainerCode.setEnabled(true);
        } else {
            aCargoCheckModel = new ACargoCheckModel();
            aCargoCheckModel.setCurContainer(getStrFromView(etContainerCode));
        }
        // Only a real button press resets the spinner, since the spinner's own listener calls here
        // with null. Selecting index 0 fires that listener, which clears once more only if the
        // postfix was not already "00000000".
        if(view != null ) {
            spDomInt.setSelection(0);
        }
        tvTotalPiece.setText("");
        tvCurSerial.setText("");
        tvScanedPiece.setText("");
        // Emptying the number runs AwbNoTextWatcher, which replaces the model again and recomputes
        // bAwbNo; the prefix is kept for the next waybill.
        etAwbNo.setText("");
    }

    /**
     * Queries only when the text watchers have marked both prefix and number valid; otherwise the
     * loaded waybill is dropped. The current serial view is cleared right after the query is
     * started, whatever its outcome.
     */
    public void btnQueryOnClick(View view) {
        if (bAwbPrefix && bAwbNo) {
            queryAwbInfo(null);
            tvCurSerial.setText("");
        } else {
            aCargoCheckModel = new ACargoCheckModel();
            showToast("运单格式不正确");
        }
    }

    /**
     * Shows a non-cancellable dialog for adding or removing pieces by serial, either one serial or
     * an inclusive range, on the current container of the loaded waybill. The insert radio button
     * selects adding, anything else removing. The confirm button keeps the dialog open for further
     * entries; only the cancel button closes it.
     */
    public  void getPieceAlertDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(ACargoCheckActivity.this);
        builder.setCancelable(false);
        builder.setTitle("修改件数" + getStrFromView(etContainerCode));
        View view = LayoutInflater.from(ACargoCheckActivity.this).inflate(R.layout.a_cargo_check_piece,null);
        final RadioButton _rbtInsert = (RadioButton)view.findViewById(R.id.rbtInsert);
        final TextView _tvAwbNo = (TextView)view.findViewById(R.id.tvAwbNo);
        final EditText _etFirstSerial = (EditText)view.findViewById(R.id.etFirstSerial);
        final EditText _etSecendSerial = (EditText)view.findViewById(R.id.etSecendSerial);
        final TextView tvDifPiece = (TextView)view.findViewById(R.id.tvDifPiece);
        // Validates the field it is attached to and writes the number of serials covered into
        // tvDifPiece, which the confirm handler requires and adds to or subtracts from the
        // container count.
        class SerialTextWatcher implements TextWatcher{
            EditText _etFirstSerial;
            EditText _etSecendSerial ;
            TextView tvDifPiece;
            public SerialTextWatcher(EditText _etFirstSerial, EditText _etSecendSerial, TextView tvDifPiece){
                this._etFirstSerial = _etFirstSerial;
                this._etSecendSerial = _etSecendSerial;
                this.tvDifPiece = tvDifPiece;
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Values above 1000 are cleared at once, along with the difference. Example:
                // "1001" parses to 1001 and is cleared.
                if(!"".equals(s.toString()) && Integer.parseInt(s.toString()) > 1000){
                    showToast("只能输入1~1000范围类的数字");
                    s.clear();
                    tvDifPiece.setText("");
                } else if (s.length() > 4 || s.toString().equalsIgnoreCase("0")) {
                    showToast("只能填写1~1000范围内的数字");
                    s.clear();
                    tvDifPiece.setText("");
                } else {
                    String first = _etFirstSerial.getText().toString();
                    String secend = _etSecendSerial.getText().toString();
                    // One filled field means a single serial, so the difference is "1". Two filled
                    // fields give the inclusive count: first 5 and second 8 give 8 - 5 + 1 = 4.
                    if(DataCheckUtil.isNullOrBlank(first) && !DataCheckUtil.isNullOrBlank(secend)){
                        tvDifPiece.setText("1");
                    } else if(DataCheckUtil.isNullOrBlank(secend) && !DataCheckUtil.isNullOrBlank(first)){
                        tvDifPiece.setText("1");
                    } else if(!DataCheckUtil.isNullOrBlank(first) && !DataCheckUtil.isNullOrBlank(secend)){
                        tvDifPiece.setText("");
                        int iFirst = Integer.valueOf(first);
                        int iSecend = Integer.valueOf(secend);
                        // When the first serial exceeds the second, the view, blanked just above,
                        // stays blank, so the confirm handler refuses the entry.
                        if(iFirst <= iSecend){
                            tvDifPiece.setText((iSecend - iFirst + 1) + "");
                        } else showToast("始发序号必须小于等于结束序号");
                    } else tvDifPiece.setText("");
                }
            }
        }
        // Each field gets its own watcher, but both watchers read both fields, so editing either
        // one recomputes the difference.
        SerialTextWatcher textWatcher = new SerialTextWatcher(_etFirstSerial, _etSecendSerial, tvDifPiece);
        _etFirstSerial.addTextChangedListener(textWatcher);
        _etSecendSerial.addTextChangedListener(new SerialTextWatcher(_etFirstSerial, _etSecendSerial, tvDifPiece));
        // Shows which waybill the changes apply to, taken from the screen fields rather than the
        // model.
        _tvAwbNo.setText(etAwbPrefix.getText().toString() + "-" + etAwbNo.getText().toString());
        builder.setView(view);
        builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                try {
                    // Clearing the private mShowing flag inherited from Dialog makes the dismiss
                    // that follows a button click find the dialog not showing, so it stays open
                    // for the next entry; the cancel button sets the flag back so its dismiss
                    // closes the dialog.
                    Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
                    field.setAccessible(true);
                    field.set(dialog,false);
                    //上传服务器，然后那数据变更下。
                    if(DataCheckUtil.isNullOrBlank(getStrFromView(tvDifPiece)))
                        showToast("请输入正确的序列号");
                    else if (_rbtInsert.isChecked()) {
                        // An addition is refused when any serial of the single value or range is
                        // already recorded under any container, as found by checkScanned(String,
                        // String).
                        if (!checkScanned(getStrFromView(_etFirstSerial), getStrFromView(_etSecendSerial))) {
                            if (DataCheckUtil.isNullOrBlank(getStrFromView(_etFirstSerial)) && !DataCheckUtil.isNullOrBlank(getStrFromView(_etSecendSerial))) {
                                // Only the second field filled: a single addition of that serial
                                // with page type "1"; the first-field-only case below mirrors it.
                                insertACargoOpt("1", getStrFromView(_etSecendSerial));
                            } else if (!DataCheckUtil.isNullOrBlank(getStrFromView(_etFirstSerial)) && DataCheckUtil.isNullOrBlank(getStrFromView(_etSecendSerial))) {
                                insertACargoOpt("1", getStrFromView(_etFirstSerial));
                            } else if (!DataCheckUtil.isNullOrBlank(getStrFromView(_etFirstSerial)) && !DataCheckUtil.isNullOrBlank(getStrFromView(_etSecendSerial))) {
                                // Range addition: entities for every serial from first to second
                                // are built now, with user, postfix and time, but enter the model
                                // only in the success or offline callback, already marked "Y"
                                // since the request itself carries their serials.
                                final List<Integer> aListID = new ArrayList<Integer>();
                                final List<ACargoCheckAwbEntity> awbEntities = new ArrayList<ACargoCheckAwbEntity>();
                                int iFirst = Integer.valueOf(getStrFromView(_etFirstSerial));
                                int iSecend = Integer.valueOf(getStrFromView(_etSecendSerial));
                                for (int index = iFirst; index <= iSecend; ++index) {
                                    ACargoCheckAwbEntity entity = new ACargoCheckAwbEntity();
                                    entity.setAwbSerial("" + index);
                                    entity.setAwbPrefix(getStrFromView(etAwbPrefix));
                                    entity.setContainerCode(getStrFromView(etContainerCode));
                                    entity.setAwbNo(getStrFromView(etAwbNo));
                                    entity.setOpTime(new Date());
                                    entity.setAwbPostfix(awbPostfix);
                                    entity.setUpdateServer("N");
                                    entity.setUserId(PdaApplication.pdaApp.user.getUserID());
                                    aListID.add(Integer.valueOf(index));
                                    awbEntities.add(entity);
                                }
                                pushAndStartHandle(new HandleNet() {
                                    @Override
                                    public void request() {
                                        List<ACargoCheckAwbRequest> aCargoCheckAwbRequestList = new ArrayList<ACargoCheckAwbRequest>();
                                        ACargoCheckAwbRequest request = new ACargoCheckAwbRequest();
                                        if (!DataCheckUtil.isNullOrBlank(getStrFromView(tvTotalPiece))) {
                                            request.setPiece(getStrFromView(tvTotalPiece));
                                        } else{
                                            request.setPiece("0");
                                        }
                                        String scanNum = aCargoCheckModel.getContainerScanned(getStrFromView(etContainerCode));
                                        // The scan count sent is the container's present count
                                        // plus the range size. Example: 7 counted and serials 5 to
                                        // 8 added gives 7 + 4 = 11; with no count yet, the range
                                        // size alone is sent.
                                        if(DataCheckUtil.isNullOrBlank(scanNum))
                                            request.setScanPiece(getStrFromView(tvDifPiece));
                                        else
                                            request.setScanPiece((Integer.valueOf(scanNum) + Integer.valueOf(getStrFromView(tvDifPiece))) + "");
                                        request.setAwbPrefix(aCargoCheckModel.getAwbPrefix());
                                        request.setAwbNo(aCargoCheckModel.getAwbNo());
                                        request.setAwbPostfix(aCargoCheckModel.getAwbPosfix());
                                        request.setContainerCode(getStrFromView(etContainerCode));
                                        request.setPageType("1");
                                        request.setDep(PdaApplication.pdaApp.user.getCity());
                                        request.setListTagID(aListID);
                                        request.setPDA_Op_Time(new Date());
                                        if (HttpUtil.isNetworkAvailable(getApplicationContext())) {
                                            request.setStatus("S");
                                        } else {
                                            request.setStatus("L");
                                        }
                                        request.build(getApplicationContext());
                                        request.setOP_ID(PdaApplication.pdaApp.user.getUserID());
                                        aCargoCheckAwbRequestList.add(request);
                                        if (aCargoCheckAwbRequestList.size() > 0) {
                                            ACargoCheckAwbRequestList requestList = new ACargoCheckAwbRequestList();
                                            requestList.build(getApplicationContext());
                                            requestList.setPDAAClassCargoList(aCargoCheckAwbRequestList);
                                            requestList.setPageName("AC001");
                                            requestList.setButtonName("001");
                                            post(Global.SAVE_PDA_A_CLASS_CARGO, requestList);
                                            // The entry fields are disabled while the request is
                                            // out; each callback, including the error one, enables
                                            // them again.
                                            _etFirstSerial.setEnabled(false);
                                            _etSecendSerial.setEnabled(false);
                                        } else {
                                            showToast("没有信息可以添加");
                                        }
                                    }

                                    @Override
                                    public void responseError(int code, JSONObject response, String tag, int pos, Object data) {
                                        super.responseError(code,  response, tag, pos, data);
                                        _etFirstSerial.setEnabled(true);
                                        _etSecendSerial.setEnabled(true);
                                    }

                                    @Override
                                    public void responseOffineOpt(int code, JSONObject response, String tag, int pos, Object data) {
                                        super.responseOffineOpt(code,  response, tag, pos, data);
                                        _etFirstSerial.setEnabled(true);
                                        _etSecendSerial.setEnabled(true);
                                        // An offline outcome is applied to the model exactly like
                                        // success, so the count view shows the additions either
                                        // way.
                                        for (ACargoCheckAwbEntity entity : awbEntities) {
                                            entity.setUpdateServer("Y");
                                            aCargoCheckModel.insertACargoCheckAwbEntity(entity);
                                        }
                                        handler.sendEmptyMessage(HANDLER_UPDATE);
                                    }

                                    @Override
                                    public void responseSuccess(int code, JSONObject response, String tag, int pos, Object data) {
                                        super.responseSuccess(code,  response, tag, pos, data);
                                        _etFirstSerial.setEnabled(true);
                                        _etSecendSerial.setEnabled(true);
                                        showToast("添加成功");
                                        for (ACargoCheckAwbEntity entity : awbEntities) {
                                            entity.setUpdateServer("Y");
                                            aCargoCheckModel.insertACargoCheckAwbEntity(entity);
                                        }
                                        handler.sendEmptyMessage(HANDLER_UPDATE);
                                    }
                                });
                            }
                            // The entry fields and difference are reset as soon as the request is
                            // handed off, ready for the next entry while the dialog stays open.
                            _etFirstSerial.setText("");
                            _etSecendSerial.setText("");
                            _etFirstSerial.setEnabled(true);
                            _etSecendSerial.setEnabled(true);
                            tvDifPiece.setText("");
                        } else {
                            showToast("不允许增加重复的序号");
                        }
                    } else {
                        // A removal goes ahead only when every serial named belongs to the current
                        // container, as decided by the three-argument isMatch.
                        if(isMatch(getStrFromView(_etFirstSerial), getStrFromView(_etSecendSerial), getStrFromView(etContainerCode))){
                            if (DataCheckUtil.isNullOrBlank(getStrFromView(_etFirstSerial)) && !DataCheckUtil.isNullOrBlank(getStrFromView(_etSecendSerial))) {
                                // Single removal with page type "2"; deleteACargo reports the
                                // count reduced by the difference of 1.
                                deleteACargo("2", getStrFromView(_etSecendSerial));
                            } else if (!DataCheckUtil.isNullOrBlank(getStrFromView(_etFirstSerial)) && DataCheckUtil.isNullOrBlank(getStrFromView(_etSecendSerial))) {
                                deleteACargo("2", getStrFromView(_etFirstSerial));
                            } else if (!DataCheckUtil.isNullOrBlank(getStrFromView(_etFirstSerial)) && !DataCheckUtil.isNullOrBlank(getStrFromView(_etSecendSerial))) {
                                // Range removal: one entity per serial in the range is built with
                                // serial, waybill and container and handed to
                                // deleteACargoCheckAwbEntity once the server or offline outcome
                                // arrives.
                                final List<Integer> aListID = new ArrayList<Integer>();
                                final List<ACargoCheckAwbEntity> awbEntities = new ArrayList<ACargoCheckAwbEntity>();
                                int iFirst = Integer.valueOf(getStrFromView(_etFirstSerial));
                                int iSecend = Integer.valueOf(getStrFromView(_etSecendSerial));
                                for (int index = iFirst; index <= iSecend; ++index) {
                                    ACargoCheckAwbEntity entity = new ACargoCheckAwbEntity();
                                    entity.setAwbSerial("" + index);
                                    entity.setAwbPrefix(getStrFromView(etAwbPrefix));
                                    entity.setContainerCode(getStrFromView(etContainerCode));
                                    entity.setAwbNo(getStrFromView(etAwbNo));
                                    aListID.add(Integer.valueOf(index));
                                    awbEntities.add(entity);
                                }
                                pushAndStartHandle(new HandleNet() {
                                    @Override
                                    public void request() {
                                        List<ACargoCheckAwbRequest> aCargoCheckAwbRequestList = new ArrayList<ACargoCheckAwbRequest>();
                                        ACargoCheckAwbRequest request = new ACargoCheckAwbRequest();
                                        if (!DataCheckUtil.isNullOrBlank(getStrFromView(tvTotalPiece)))
                                            request.setPiece(getStrFromView(tvTotalPiece));
                                        else
                                            request.setPiece("0");
                                        String scanNum = aCargoCheckModel.getContainerScanned(getStrFromView(etContainerCode));
                                        if(DataCheckUtil.isNullOrBlank(scanNum))
                                            request.setScanPiece(getStrFromView(tvDifPiece));
                                        else
                                            request.setScanPiece((Integer.valueOf(scanNum) - Integer.valueOf(getStrFromView(tvDifPiece))) + "");
                                        request.setAwbPrefix(aCargoCheckModel.getAwbPrefix());
                                        request.setAwbNo(aCargoCheckModel.getAwbNo());
                                        request.setAwbPostfix(aCargoCheckModel.getAwbPosfix());
                                        request.setContainerCode(getStrFromView(etContainerCode));
                                        request.setPageType("2");
                                        request.setDep(PdaApplication.pdaApp.user.getCity());
                                        request.setListTagID(aListID);
                                        request.setPDA_Op_Time(new Date());
                                        if (HttpUtil.isNetworkAvailable(getApplicationContext())) {
                                            request.setStatus("S");
                                        } else {
                                            request.setStatus("L");
                                        }
                                        request.build(getApplicationContext());
                                        request.setOP_ID(PdaApplication.pdaApp.user.getUserID());
                                        aCargoCheckAwbRequestList.add(request);
                                        if (aCargoCheckAwbRequestList.size() > 0) {
                                            ACargoCheckAwbRequestList requestList = new ACargoCheckAwbRequestList();
                                            requestList.build(getApplicationContext());
                                            requestList.setPDAAClassCargoList(aCargoCheckAwbRequestList);
                                            requestList.setPageName("AC001");
                                            requestList.setButtonName("002");
                                            post(Global.DELETE_PDA_A_CLASS_CARGO, requestList);
                                            _etFirstSerial.setEnabled(false);
                                            _etSecendSerial.setEnabled(false);
                                        } else {
                                            showToast("没有信息可以删除");
                                        }
                                    }

                                    @Override
                                    public void responseError(int code, JSONObject response, String tag, int pos, Object data) {
                                        super.responseError(code,  response, tag, pos, data);
                                        _etFirstSerial.setEnabled(true);
                                        _etSecendSerial.setEnabled(true);
                                    }

                                    @Override
                                    public void responseOffineOpt(int code, JSONObject response, String tag, int pos, Object data) {
                                        super.responseOffineOpt(code,  response, tag, pos, data);
                                        _etFirstSerial.setEnabled(true);
                                        _etSecendSerial.setEnabled(true);
                                        // Removal is applied locally on the offline outcome too,
                                        // matching the addition path.
                                        aCargoCheckModel.deleteACargoCheckAwbEntity(awbEntities);
                                        handler.sendEmptyMessage(HANDLER_UPDATE);
                                    }

                                    @Override
                                    public void responseSuccess(int code, JSONObject response, String tag, int pos, Object data) {
                                        super.responseSuccess(code,  response, tag, pos, data);
                                        _etFirstSerial.setEnabled(true);
                                        _etSecendSerial.setEnabled(true);
                                        showToast("删除成功");
                                        aCargoCheckModel.deleteACargoCheckAwbEntity(awbEntities);
                                        handler.sendEmptyMessage(HANDLER_UPDATE);
                                    }
                                });
                            }
                            _etFirstSerial.setText("");
                            _etSecendSerial.setText("");
                            _etFirstSerial.setEnabled(true);
                            _etSecendSerial.setEnabled(true);
                            tvDifPiece.setText("");
                        } else showToast("输入的序号未与该容器绑定");
                    }
                } catch (NoSuchFieldException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
            // Removes a single serial: one request with that serial as its only tag, posted to the
            // delete endpoint, and the matching model entry removed once the server or offline
            // outcome arrives.
            private void deleteACargo(final String pageType, final String serial){
                pushAndStartHandle(new HandleNet() {
                    @Override
                    public void request() {
                        List<ACargoCheckAwbRequest> aCargoCheckAwbRequestList = new ArrayList<ACargoCheckAwbRequest>();
                        ACargoCheckAwbRequest request = new ACargoCheckAwbRequest();
                        if(!DataCheckUtil.isNullOrBlank(getStrFromView(tvTotalPiece)))
                            request.setPiece(getStrFromView(tvTotalPiece));
                        else
                            request.setPiece("0");
                        String scanNum = aCargoCheckModel.getContainerScanned(getStrFromView(etContainerCode));
                        if(DataCheckUtil.isNullOrBlank(scanNum))
                            request.setScanPiece(getStrFromView(tvDifPiece));
                        else
                            request.setScanPiece((Integer.valueOf(scanNum) - Integer.valueOf(getStrFromView(tvDifPiece))) + "");
                        request.setAwbPrefix(aCargoCheckModel.getAwbPrefix());
                        request.setAwbNo(aCargoCheckModel.getAwbNo());
                        request.setAwbPostfix(aCargoCheckModel.getAwbPosfix());
                        request.setContainerCode(getStrFromView(etContainerCode));
                        request.setPageType(pageType);
                        request.setDep(PdaApplication.pdaApp.user.getCity());
                        List<Integer> aList = new ArrayList<Integer>();
                        aList.add(Integer.valueOf(serial));
                        request.setListTagID(aList);
                        request.setPDA_Op_Time(new Date());
                        if (HttpUtil.isNetworkAvailable(getApplicationContext())) {
                            request.setStatus("S");
                        } else {
                            request.setStatus("L");
                        }
                        request.build(getApplicationContext());
                        request.setOP_ID(PdaApplication.pdaApp.user.getUserID());
                        aCargoCheckAwbRequestList.add(request);
                        if(aCargoCheckAwbRequestList.size() > 0){
                            ACargoCheckAwbRequestList requestList = new ACargoCheckAwbRequestList();
                            requestList.build(getApplicationContext());
                            requestList.setPDAAClassCargoList(aCargoCheckAwbRequestList);
                            requestList.setPageName("AC001");
                            requestList.setButtonName("002");
                            post(Global.DELETE_PDA_A_CLASS_CARGO, requestList);
                            _etFirstSerial.setEnabled(false);
                            _etSecendSerial.setEnabled(false);
                        } else{
                            showToast("没有信息可以删除");
                        }
                    }
                    @Override
                    public void responseError(int code, JSONObject response, String tag, int pos, Object data) {
                        super.responseError(code,  response, tag, pos, data);
                        _etFirstSerial.setEnabled(true);
                        _etSecendSerial.setEnabled(true);
                    }
                    @Override
                    public void responseOffineOpt(int code, JSONObject response, String tag, int pos, Object data) {
                        super.responseOffineOpt(code,  response, tag, pos, data);
                        _etFirstSerial.setEnabled(true);
                        _etSecendSerial.setEnabled(true);
                        ACargoCheckAwbEntity entity = new ACargoCheckAwbEntity();
                        entity.setAwbSerial(serial);
                        entity.setAwbPrefix(getStrFromView(etAwbPrefix));
                        entity.setContainerCode(getStrFromView(etContainerCode));
                        entity.setAwbNo(getStrFromView(etAwbNo));
                        aCargoCheckModel.deleteACargoCheckAwbEntity(entity);
                        handler.sendEmptyMessage(HANDLER_UPDATE);
                    }
                    @Override
                    public void responseSuccess(int code, JSONObject response, String tag, int pos, Object data) {
                        super.responseSuccess(code,  response, tag, pos, data);
                        _etFirstSerial.setEnabled(true);
                        _etSecendSerial.setEnabled(true);
                        showToast("删除成功");
                        ACargoCheckAwbEntity entity = new ACargoCheckAwbEntity();
                        entity.setAwbSerial(serial);
                        entity.setAwbPrefix(getStrFromView(etAwbPrefix));
                        entity.setContainerCode(getStrFromView(etContainerCode));
                        entity.setAwbNo(getStrFromView(etAwbNo));
                        aCargoCheckModel.deleteACargoCheckAwbEntity(entity);
                        handler.sendEmptyMessage(HANDLER_UPDATE);
                    }
                });
            }

            // Adds a single serial: a one-tag request posted to the save endpoint, and on success
            // or offline a "Y" entity for that serial under the current container added to the
            // model.
            private void insertACargoOpt(final String pageType, final String serial){
                pushAndStartHandle(new HandleNet() {
                    @Override
                    public void request() {
                        ACargoCheckAwbRequest request = new ACargoCheckAwbRequest();
                        if(!DataCheckUtil.isNullOrBlank(getStrFromView(tvTotalPiece)))
                            request.setPiece(getStrFromView(tvTotalPiece));
                        else
                            request.setPiece("0");
                        String scanNum = aCargoCheckModel.getContainerScanned(getStrFromView(etContainerCode));
                        if(DataCheckUtil.isNullOrBlank(scanNum))
                            request.setScanPiece(getStrFromView(tvDifPiece));
                        else
                            request.setScanPiece((Integer.valueOf(scanNum) + Integer.valueOf(getStrFromView(tvDifPiece))) + "");
                        request.setAwbPrefix(aCargoCheckModel.getAwbPrefix());
                        request.setAwbNo(aCargoCheckModel.getAwbNo());
                        request.setAwbPostfix(aCargoCheckModel.getAwbPosfix());
                        request.setContainerCode(getStrFromView(etContainerCode));
                        request.setDep(PdaApplication.pdaApp.user.getCity());
                        request.setPageType(pageType);
                        List<Integer> aList = new ArrayList<Integer>();
                        aList.add(Integer.valueOf(serial));
                        request.setListTagID(aList);
                        request.setPDA_Op_Time(new Date());
                        request.build(getApplicationContext());
                        request.setOP_ID(PdaApplication.pdaApp.user.getUserID());
                        if (HttpUtil.isNetworkAvailable(getApplicationContext())) {
                            request.setStatus("S");
                        } else {
                            request.setStatus("L");
                        }
                        List<ACargoCheckAwbRequest> aCargoCheckAwbRequestList = new ArrayList<ACargoCheckAwbRequest>();
                        aCargoCheckAwbRequestList.add(request);
                        ACargoCheckAwbRequestList requestList = new ACargoCheckAwbRequestList();
                        requestList.build(getApplicationContext());
                        requestList.setPDAAClassCargoList(aCargoCheckAwbRequestList);
                        requestList.setPageName("AC001");
                        requestList.setButtonName("001");
                        post(Global.SAVE_PDA_A_CLASS_CARGO, requestList);
                        _etFirstSerial.setEnabled(false);
                        _etSecendSerial.setEnabled(false);
                    }

                    @Override
                    public void responseError(int code, JSONObject response, String tag, int pos, Object data) {
                        super.responseError(code,  response, tag, pos, data);
                        _etFirstSerial.setEnabled(true);
                        _etSecendSerial.setEnabled(true);
                    }

                    @Override
                    public void responseOffineOpt(int code, JSONObject response, String tag, int pos, Object data) {
                        super.responseOffineOpt(code,  response, tag, pos, data);
                        _etFirstSerial.setEnabled(true);
                        _etSecendSerial.setEnabled(true);
                        ACargoCheckAwbEntity entity = new ACargoCheckAwbEntity();
                        entity.setAwbSerial(serial);
                        entity.setAwbPrefix(getStrFromView(etAwbPrefix));
                        entity.setContainerCode(getStrFromView(etContainerCode));
                        entity.setAwbNo(getStrFromView(etAwbNo));
                        entity.setOpTime(new Date());
                        entity.setAwbPostfix(awbPostfix);
                        entity.setUserId(PdaApplication.pdaApp.user.getUserID());
                        entity.setUpdateServer("Y");
                        aCargoCheckModel.insertACargoCheckAwbEntity(entity);
                        handler.sendEmptyMessage(HANDLER_UPDATE);
                    }

                    @Override
                    public void responseSuccess(int code, JSONObject response, String tag, int pos, Object data) {
                        super.responseSuccess(code,  response, tag, pos, data);
                        _etFirstSerial.setEnabled(true);
                        _etSecendSerial.setEnabled(true);
                        showToast("添加成功");
                        ACargoCheckAwbEntity entity = new ACargoCheckAwbEntity();
                        entity.setAwbSerial(serial);
                        entity.setAwbPrefix(getStrFromView(etAwbPrefix));
                        entity.setContainerCode(getStrFromView(etContainerCode));
                        entity.setAwbNo(getStrFromView(etAwbNo));
                        entity.setOpTime(new Date());
                        entity.setAwbPostfix(awbPostfix);
                        entity.setUserId(PdaApplication.pdaApp.user.getUserID());
                        entity.setUpdateServer("Y");
                        aCargoCheckModel.insertACargoCheckAwbEntity(entity);
                        handler.sendEmptyMessage(HANDLER_UPDATE);
                    }
                });
            }

        });
        // Cancel redraws the count, reloads the waybill from the server into a new model with no
        // scan to record, clears the current serial view and, by restoring mShowing, lets the
        // dialog close.
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                try {
                    handler.sendEmptyMessage(HANDLER_UPDATE);
                    queryAwbInfo(null);
                    tvCurSerial.setText("");
                    Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
                    field.setAccessible(true);
                    field.set(dialog, true);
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
     * Ticking bulk empties and disables the container field and makes "" the current container, so
     * later scans need no container and are counted under the empty code. Unticking restores the
     * first container from the model's drop list, or none when that list is empty, and enables the
     * field again.
     */
    public void cbIsSanOnClick(View view) {
        CheckBox checkBox = (CheckBox) view;
        if (checkBox.isChecked()) {
            // The text is emptied before focus is cleared, so if focus leaves the field the focus
            // listener finds it blank and skips the server check.
            etContainerCode.setText("");
            etContainerCode.clearFocus();
            aCargoCheckModel.setCurContainer("");
            etContainerCode.setEnabled(false);
        } else {
            etContainerCode.setText("");
            etContainerCode.clearFocus();
            if (aCargoCheckModel.getDropContainerList().size() > 0) {
                // The restored container is taken as current directly, without a server check.
                etContainerCode.setText(aCargoCheckModel.getDropContainerList().get(0));
                aCargoCheckModel.setCurContainer(aCargoCheckModel.getDropContainerList().get(0));
            } else {
                etContainerCode.setText("");
                aCargoCheckModel.setCurContainer("");
            }
            etContainerCode.setEnabled(true);
        }
    }

    /**
     * Loads the waybill named by the fields, or by the scan when one is given, and records that
     * scan's serial once the load succeeds. A container not yet checked is checked first through
     * queryContainerInfo(ScanEntity), which calls back here on success. The model is replaced
     * before the query is sent, so an error or an empty answer leaves no waybill loaded.
     */
    public void queryAwbInfo(final ScanEntity scanEntity) {
        if (!cbIsSan.isChecked() && DataCheckUtil.isNullOrBlank(getStrFromView(etContainerCode))) {
            showToast("未勾选了散货，需要输入容器");
        } else if (!aCargoCheckModel.getCurContainer().equalsIgnoreCase(getStrFromView(etContainerCode))) {
            queryContainerInfo(scanEntity);
        } else {
            if (scanEntity != null) {
                // Filling the fields from the scan runs the waybill watchers, which set bAwbPrefix
                // and bAwbNo for the test below.
                etAwbPrefix.setText(scanEntity.getAwbPrefix());
                etAwbNo.setText(scanEntity.getAwbNo());
            }
            aCargoCheckModel = new ACargoCheckModel();
            if (bAwbPrefix && bAwbNo) {
                pushAndStartHandle(new HandleNet() {
                    @Override
                    public void request() {
                        Map<String, String> params = new HashMap<String, String>();
                        params.put("awbPrefix", getStrFromView(etAwbPrefix));
                        params.put("awbNo", getStrFromView(etAwbNo));
                        params.put("awbPostfix", awbPostfix);
                        get(Global.QUERY_PDA_A_CLASS_CARGO, Global.QUERY_PDA_A_CLASS_CARGO + "Query", params, "请稍后...");
                    }

                    @Override
                    public void responseSuccess(int code, JSONObject response, String tag, int pos, Object data) {
                        super.responseSuccess(code,  response, tag, pos, data);
                        List<ACargoCheckAwbResponse> aCargoCheckAwbEntities = (List<ACargoCheckAwbResponse>) JsonUtil.getDataObjFromJson(response, ACargoCheckAwbResponse.class);
                        // An empty list has no entry to take the total from, so it counts as not found.
                        if (aCargoCheckAwbEntities == null || aCargoCheckAwbEntities.isEmpty())
                            showToast("未查询到相关运单信息");
                        else {
                            aCargoCheckModel.setAwbPrefix(getStrFromView(etAwbPrefix));
                            aCargoCheckModel.setAwbNo(getStrFromView(etAwbNo));
                            aCargoCheckModel.setAwbPosfix(awbPostfix);

                            for (ACargoCheckAwbResponse awbResponse : aCargoCheckAwbEntities) {
                                // A missing tag list becomes an empty one, so such an entry adds
                                // no serials.
                                if (awbResponse.getListTagID() == null) {
                                    awbResponse.setListTagID(new ArrayList<String>());
                                } else {
                                    List<String> lista = awbResponse.getListTagID();
                                    // Serials from the server are stored as "Y", already sent, so
                                    // the save paths skip them while the duplicate checks still
                                    // see them.
                                    for (String serial : lista) {
                                        ACargoCheckAwbEntity entity = new ACargoCheckAwbEntity();
                                        entity.setAwbSerial(serial);
                                        entity.setAwbPrefix(awbResponse.getAwbPrefix());
                                        entity.setContainerCode(awbResponse.getContainerCode());
                                        entity.setAwbNo(awbResponse.getAwbNo());
                                        entity.setAwbPostfix(awbResponse.getAwbPostfix());
                                        entity.setUpdateServer("Y");
                                        aCargoCheckModel.insertACargoCheckAwbEntity(entity);
                                    }
                                }
                            }
                            // Only the first entry's piece value is used as the waybill total.
                            aCargoCheckModel.setTotalPiece("" + aCargoCheckAwbEntities.get(0).getPiece());
                            aCargoCheckModel.queryDB();
                            tvTotalPiece.setText(aCargoCheckModel.getTotalPiece());
                            // The fresh model has no current container, so the container in the
                            // field, already checked above, is set again.
                            aCargoCheckModel.setCurContainer(getStrFromView(etContainerCode));
                            tvScanedPiece.setText(aCargoCheckModel.getContainerScanned(getStrFromView(etContainerCode)));
                            if (scanEntity != null) {
                                // The scan's serial is handled as in handleScanEvent: leading
                                // zeros stripped, and a serial of only zeros stored as "0".
                                String serialNo = scanEntity.getAwbSerialNo().replaceFirst("^0*", "");
                                ACargoCheckAwbEntity entity = new ACargoCheckAwbEntity();
                                if (!DataCheckUtil.isNullOrBlank(serialNo))
                                    entity.setAwbSerial(serialNo);
                                else
                                    entity.setAwbSerial("0");
                                entity.setAwbPrefix(scanEntity.getAwbPrefix());
                                entity.setContainerCode(getStrFromView(etContainerCode));
                                entity.setAwbNo(scanEntity.getAwbNo());
                                entity.setOpTime(new Date());
                                entity.setAwbPostfix(awbPostfix);
                                if (!checkScanned(entity)) {
                                    entity.setUpdateServer("N");
                                    aCargoCheckModel.insertACargoCheckAwbEntity(entity);
                                    tvScanedPiece.setText(aCargoCheckModel.getContainerScanned(getStrFromView(etContainerCode)));
                                    tvCurSerial.setText(scanEntity.getAwbSerialNo());
                                    int tPiece = Integer.valueOf(aCargoCheckModel.getTotalPiece());
                                    int sPiece = Integer.valueOf(aCargoCheckModel.getContainerScanned());
                                    if (tPiece <= sPiece)
                                        showToast("已扫描件数大于或等于运单总件数");
                                } else {
                                    // A serial already counted gets the sound and vibration alert,
                                    // and the current serial view is blanked.
                                    play();
                                    tvCurSerial.setText("");
                                    showToast("运单已经操作过。");
                                }

                            } else showToast("运单查询成功，请继续扫描运单");
                        }
                    }
                });
            }
        }
    }

    /**
     * Gives an alert: one beep now and a second after 500 ms, posted through the handler. The
     * vibration pattern waits 100 ms, vibrates 2000 ms, pauses 100 ms and vibrates 1000 ms,
     * repeating from index 0; the second thread cancels it after 1500 ms, so it ends inside the
     * first 2000 ms burst, about 1400 ms after that burst starts.
     */
    private void play() {
        pool.play(sourceId, 1, 1, 0, 0, 1);
        new Thread() {
            @Override
            public void run() {
                try {
                    Thread.sleep(500);
                    handler.sendEmptyMessage(HANDLER_PLAY_SOUND);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }.start();

        vib.vibrate(new long[]{100, 2000, 100, 1000}, 0);
        new Thread() {
            @Override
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
     * Checks the typed container with the server and, on a non-null answer, makes it the model's
     * current container. A blank field does nothing, and offline the code is accepted unchecked.
     * An error or an empty answer clears the field, which through the container watcher blanks the
     * count or shows the bulk count.
     */
    private void queryContainerInfo() {
        if (DataCheckUtil.isNullOrBlank(getStrFromView(etContainerCode)))
            return;
        else {

            if (!HttpUtil.isNetworkAvailable(getApplicationContext())) {
                showToast("没有网络，不校验容器号");
                aCargoCheckModel.setCurContainer(getStrFromView(etContainerCode));
            } else {
                pushAndStartHandle(new HandleNet() {
                    @Override
                    public void request() {
                        Map<String, String> params = new HashMap<String, String>();
                        params.put("containerCode", getStrFromView(etContainerCode));
                        get(Global.QUERY_CONTAINER_INFO, params);
                    }

                    @Override
                    public void responseError(int code, JSONObject response, String tag, int pos, Object data) {
                        super.responseError(code,  response, tag, pos, data);
                        etContainerCode.setText("");
                    }

                    @Override
                    public void responseSuccess(int code, JSONObject response, String tag, int pos, Object data) {
                        super.responseSuccess(code,  response, tag, pos, data);
                        ContainerInfo containerInfo = (ContainerInfo) JsonUtil.getDataObjFromJson(response, ContainerInfo.class);
                        if (containerInfo == null) {
                            showToast("未查询到容器信息");
                            etContainerCode.setText("");
                        } else {
                            aCargoCheckModel.setCurContainer(getStrFromView(etContainerCode));
                            showToast("校验容器号完成，可继续扫描运单");
                        }
                    }
                });
            }
        }
    }

    /**
     * Works like queryContainerInfo(), but on success it goes on to queryAwbInfo with the scan so
     * the label is recorded. Offline, the container is accepted and the scan is not passed on; a
     * blank field does nothing.
     */
    private void queryContainerInfo(final ScanEntity scanEntity) {
        if (DataCheckUtil.isNullOrBlank(getStrFromView(etContainerCode)))
            return;
        else {
            if (!HttpUtil.isNetworkAvailable(getApplicationContext())) {
                showToast("没有网络，不校验容器号");
                aCargoCheckModel.setCurContainer(getStrFromView(etContainerCode));
            } else {
                pushAndStartHandle(new HandleNet() {
                    @Override
                    public void request() {
                        Map<String, String> params = new HashMap<String, String>();
                        params.put("containerCode", getStrFromView(etContainerCode));
                        get(Global.QUERY_CONTAINER_INFO, params);
                    }

                    @Override
                    public void responseError(int code, JSONObject response, String tag, int pos, Object data) {
                        super.responseError(code,  response, tag, pos, data);
                        etContainerCode.setText("");
                    }

                    @Override
                    public void responseSuccess(int code, JSONObject response, String tag, int pos, Object data) {
                        super.responseSuccess(code,  response, tag, pos, data);
                        ContainerInfo containerInfo = (ContainerInfo) JsonUtil.getDataObjFromJson(response, ContainerInfo.class);
                        if (containerInfo == null) {
                            showToast("未查询到容器信息");
                            etContainerCode.setText("");
                        } else {
                            aCargoCheckModel.setCurContainer(getStrFromView(etContainerCode));
                            queryAwbInfo(scanEntity);
                        }
                    }
                });
            }
        }
    }

    /**
     * Reports whether the entity's serial is already recorded under any container of the model;
     * prefix, number and container are not compared.
     */
    private boolean checkScanned(ACargoCheckAwbEntity entity) {
        Set<String> setValue = aCargoCheckModel.getScanned().keySet();
        for (String keyIn : setValue) {
            List<ACargoCheckAwbEntity> aCargoCheckAwbEntityList = aCargoCheckModel.getScanned().get(keyIn);
            for (ACargoCheckAwbEntity aCargoCheckAwbEntity : aCargoCheckAwbEntityList) {
                if (aCargoCheckAwbEntity.getAwbSerial().equals(entity.getAwbSerial()))
                    return true;
            }
        }
        return false;
    }

    /**
     * Dispatches on which fields are filled: one value is looked up by isMatch(String), two as an
     * inclusive range by isMatch(String, String); two blank fields give false.
     */
    private boolean checkScanned(String first, String second) {
        boolean b = false;
        if (DataCheckUtil.isNullOrBlank(first) && !DataCheckUtil.isNullOrBlank(second)) {
            b = isMatch(second);
        } else if (!DataCheckUtil.isNullOrBlank(first) && DataCheckUtil.isNullOrBlank(second)) {
            b = isMatch(first);
        } else if (!DataCheckUtil.isNullOrBlank(first) && !DataCheckUtil.isNullOrBlank(second)) {
            b = isMatch(first, second);
        }
        return b;
    }

    private boolean isMatch(String serial1, String serial2) {          //输入第一个序列号和第二个序列号，如果存在其中直接置为true。
        int iFirst = Integer.valueOf(serial1);
        int iSecond = Integer.valueOf(serial2);
        Set<String> setValue = this.aCargoCheckModel.getScanned().keySet();
        for (String keyIn : setValue) {
            List<ACargoCheckAwbEntity> aCargoCheckAwbEntityList = aCargoCheckModel.getScanned().get(keyIn);
            for (ACargoCheckAwbEntity aCargoCheckAwbEntity : aCargoCheckAwbEntityList) {
                // Stored serials are compared as strings with "" + i, so they match only when kept
                // without leading zeros, as the scan paths store them. Example: the range 5 to 8
                // finds a stored "7" but not "07".
                for (int i = iFirst; i <= iSecond; ++i) {
                    if (aCargoCheckAwbEntity.getAwbSerial().equals("" + i))
                        return true;
                }
            }
        }
        return false;
    }

    /**
     * Exact string match of one serial against every container's list.
     */
    private boolean isMatch(String serial) {
        Set<String> setValue = aCargoCheckModel.getScanned().keySet();
        for (String keyIn : setValue) {
            List<ACargoCheckAwbEntity> aCargoCheckAwbEntityList = aCargoCheckModel.getScanned().get(keyIn);
            for (ACargoCheckAwbEntity aCargoCheckAwbEntity : aCargoCheckAwbEntityList) {
                if (aCargoCheckAwbEntity.getAwbSerial().equals(serial))
                    return true;
            }
        }
        return false;
    }

    private boolean isMatch(String serial1, String serial2, String containerCode) {       //判断第一个序列号和第二个序列号和containerCode 是不是能和指定的容器的序列号对比上。
        boolean matched = false;
        // Only the given container's list is searched; a container with no list yields false.
        List<ACargoCheckAwbEntity> aCargoCheckAwbEntityList = this.aCargoCheckModel.getScanned().get(containerCode);
        if (aCargoCheckAwbEntityList != null) {
            if (!DataCheckUtil.isNullOrBlank(serial1) && DataCheckUtil.isNullOrBlank(serial2)) {
                for (ACargoCheckAwbEntity aCargoCheckAwbEntity : aCargoCheckAwbEntityList) {
                    if (aCargoCheckAwbEntity.getAwbSerial().equals(serial1))
                        return true;
                }
            } else if (DataCheckUtil.isNullOrBlank(serial1) && !DataCheckUtil.isNullOrBlank(serial2)) {
                for (ACargoCheckAwbEntity aCargoCheckAwbEntity : aCargoCheckAwbEntityList) {
                    if (aCargoCheckAwbEntity.getAwbSerial().equals(serial2))
                        return true;
                }
            } else if (!DataCheckUtil.isNullOrBlank(serial1) && !DataCheckUtil.isNullOrBlank(serial2)) {
                int count = 0;
                int iFirst = Integer.valueOf(serial1);
                int iSecond = Integer.valueOf(serial2);
                for (ACargoCheckAwbEntity aCargoCheckAwbEntity : aCargoCheckAwbEntityList) {
                    for (int i = iFirst; i <= iSecond; ++i) {
                        if (aCargoCheckAwbEntity.getAwbSerial().equals("" + i))
                            count++;
                    }
                }
                // A range matches when the hits equal the range size iSecond - iFirst + 1.
                // Example: 3 to 5 with stored "3", "4" and "5" gives count 3, and 3 - 2 = 1 is a
                // match; with only "3" and "5", count 2 gives 0, no match.
                if ((count - (iSecond - iFirst)) != 1)
                    matched = false;
                else matched = true;
            }
        }
        return matched;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the sound pool's resources when the screen is destroyed.
        pool.release();
    }

    /**
     * Feeds the container field's suggestions straight from the current model's drop list; its
     * filter ignores the typed text, so every known container is offered.
     */
    public class DropAdapter extends BaseAdapter implements Filterable {
        private FilterSubClass mFilter;

        @Override
        public int getCount() {
            return aCargoCheckModel.getDropContainerList().size();
        }

        @Override
        public Object getItem(int position) {
            return aCargoCheckModel.getDropContainerList().get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            TextView tv = new TextView(ACargoCheckActivity.this);
            tv.setText(aCargoCheckModel.getDropContainerList().get(position));
            return tv;
        }

        @Override
        public Filter getFilter() {
            if (mFilter == null)
                mFilter = new FilterSubClass();
            return mFilter;
        }

        class FilterSubClass extends Filter {

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                System.out.println("--->过滤 constraint=" + constraint.toString());
                FilterResults results = new FilterResults();
                // The constraint is not applied, so the results are always the whole drop list.
                results.values = aCargoCheckModel.getDropContainerList();
                results.count = aCargoCheckModel.getDropContainerList().size();
                return results;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // An empty list invalidates the adapter's data instead of reporting a change,
                // leaving no suggestions to show.
                if (results.count > 0) {
                    notifyDataSetChanged();
                } else {
                    notifyDataSetInvalidated();
                }
            }

        }
    }

    /**
     * Drops the loaded waybill and clears the three count views whenever the number text really
     * changes, then records whether the new number is valid. The before text is compared ignoring
     * case, so a case-only change keeps everything.
     */
    class AwbNoTextWatcher implements TextWatcher {
        String beforeText;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            beforeText = s.toString();
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            if (!beforeText.equalsIgnoreCase(s.toString())) {
                aCargoCheckModel = new ACargoCheckModel();
                tvScanedPiece.setText("");
                tvTotalPiece.setText("");
                tvCurSerial.setText("");
                bAwbNo = DataCheckUtil.isValidAwbNo(getStrFromView(etAwbNo));
            }
        }
    }

    /**
     * bAwbNo starts false, so nothing can be queried until a number is typed; bAwbPrefix starts
     * true and keeps that value until the prefix text changes.
     */
    boolean bAwbNo = false;
    boolean bAwbPrefix = true;

    /**
     * Drops the loaded waybill whenever the prefix text really changes, ignoring case, and marks
     * the prefix valid only when it is numeric and three characters long; unlike the number
     * watcher it leaves the count views as they are.
     */
    class AwbPrefixTextWatcher implements TextWatcher {
        String beforeText;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            beforeText = s.toString();
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            if (!beforeText.equalsIgnoreCase(s.toString())) {
                aCargoCheckModel = new ACargoCheckModel();
                // Example: "781" is three digits and sets the flag true, while "78" fails the
                // length test and sets it false.
                bAwbPrefix = StringUtil.isNumber(getStrFromView(etAwbPrefix)) && getStrFromView(etAwbPrefix).length() == 3;
            }
        }
    }
}
