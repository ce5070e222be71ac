/*
 * Debug screen that prints a fixed sample QR label to a printer picked from a spinner, either over
 * the network or over Bluetooth. In network mode btnQuery fetches the printer list from the server
 * into hashMap, keyed by equName. In Bluetooth mode it starts discovery, and mReceiver gathers
 * bonded and discovered devices into booth, keyed by device name, before it fills the spinner.
 * btnPrintQRCodeOnclick looks up the selected text in the map for the current mode. Network
 * printing goes through ZebraQRPrintUtil with the printer's IP, port and code, while Bluetooth
 * printing first opens a connection through BluetoothPrintService and prints once mHandler
 * receives MESSAGE_CONNECTED. Both maps keep their entries between queries, and whenever the
 * spinner is filled its first item is a blank placeholder.
 */
package com.zaldara.pda.activity.debug;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;

import com.zaldara.pda.Global;
import com.zaldara.pda.NewCommonActivity;
import com.zaldara.pda.PdaApplication;
import com.zaldara.pda.R;
import com.zaldara.pda.common.DataCheckUtil;
import com.zaldara.pda.common.JsonUtil;
import com.zaldara.pda.common.LogUtil;
import com.zaldara.pda.common.network.HandleNet;
import com.zaldara.pda.common.qrcode.QRCodeGenerateUtil;
import com.zaldara.pda.common.qrcode.ZebraQRPrintUtil;
import com.zaldara.pda.model.device.ScaleAndPrintEquipmentInfo;
import com.zaldara.pda.model.qrcode.QRCodePrintMode;
import com.zaldara.pda.model.scan.ScanEntity;
import com.zaldara.pda.print.BluetoothPrintService;
import com.woosim.printer.WoosimCmd;
import com.woosim.printer.WoosimImage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.util.ByteArrayBuffer;
import org.json.JSONObject;

public class QrCodePrintActivity extends NewCommonActivity {

    private Spinner printSpinner;
    RadioButton cbWifiPrint;
    EditText etContainerCode;
    /**
     * onCreate sets both adapter fields to the default adapter. This one only resolves an address
     * to a device in openBtConnection, while mBtAdapter handles the enable checks, discovery and
     * the bonded-device list.
     */
    private BluetoothAdapter mBluetoothAdapter;
    private BluetoothAdapter mBtAdapter;
    /**
     * Network printers from the last query, keyed by equName, which is also the text shown in the
     * spinner. Entries are added or overwritten but never removed.
     */
    HashMap<String, ScaleAndPrintEquipmentInfo> hashMap;
    /**
     * True only between MESSAGE_CONNECTED and a later disconnect or failure message. It decides
     * whether a print tap connects first or writes at once.
     */
    private boolean isBtConnect = false;

    /**
     * Bluetooth printers keyed by device name. Bonded devices are added again on every broadcast,
     * and unbonded ones are added on ACTION_FOUND. Devices with a blank name are skipped, and when
     * two devices share a name only the last one seen is kept.
     */
    Map<String, BluetoothDevice> booth;

    /**
     * Created once in onCreate with mHandler, which receives its connection state messages.
     */
    private BluetoothPrintService mPrintService = null;
    /**
     * The handler belongs to the activity, which is created on the main thread, so each case can
     * show toasts and change the progress bar directly.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // MESSAGE_CONNECTED counts as connected. The connection is opened only from the
                // print button, so the sample label prints right away and no second tap is needed.
                case BluetoothPrintService.MESSAGE_CONNECTED: {
                    showToast("打印机连接成功");
                    showProgressBar(false, "");
                    isBtConnect = true;

                    //自动打印
                    QRCodePrintMode printModel = preparePrintContainer();
                    printQRCode2Woosim(printModel);

                }
                break;
                // MESSAGE_DISCONNECTED and MESSAGE_CONNECT_FAILED clear the flag, so the next print
                // tap reconnects instead of writing straight away.
                case BluetoothPrintService.MESSAGE_DISCONNECTED: {
                    showToast("蓝牙打印机已断开连接");
                    isBtConnect = false;
                }
                break;

                case BluetoothPrintService.MESSAGE_CONNECT_FAILED: {
                    showToast("与蓝牙打印机通信失败，请重试");
                    isBtConnect = false;
                }
                break;
                default:
                    break;
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qr_code_print);
        setMyTitle("打印机链接调试");
        printSpinner = (Spinner) findViewById(R.id.spPrinter);
        etContainerCode = (EditText) findViewById(R.id.etContainerCode);
        cbWifiPrint = (RadioButton) findViewById(R.id.cbWifiPrint);

        hashMap = new HashMap<>();

        booth = new HashMap<String, BluetoothDevice>();
        // One receiver is registered for both actions, and onReceive tells them apart by the
        // intent's action. It is unregistered once in onDestroy.
        IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
        this.registerReceiver(mReceiver, filter);
        IntentFilter filter2 = new IntentFilter(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        this.registerReceiver(mReceiver, filter2);

        mBtAdapter = BluetoothAdapter.getDefaultAdapter();

        // If Bluetooth is off, ask the user to turn it on
        if (!mBtAdapter.isEnabled()) {
            // This only asks the user. onCreate carries on either way, and btnQuery asks again in
            // Bluetooth mode if the adapter is still off.
            Intent enabler = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivity(enabler);
        }

        mPrintService = new BluetoothPrintService(this, mHandler);
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops any discovery that btnQuery started so it does not keep running after the screen
        // closes.
        if (mBtAdapter != null) {
            mBtAdapter.cancelDiscovery();
        }
        // Unregister broadcast listeners
        this.unregisterReceiver(mReceiver);
    }


    @Override
    protected void handleScanEvent(ScanEntity scanEntity) {
        // The scan's value type chooses the branch. Only a parsed QR-code model fills
        // etContainerCode, and the printed label is built from the fixed values in
        // preparePrintContainer.
        if (scanEntity.getValueType().equalsIgnoreCase("error")) {
            showToast(R.string.scan_data_err);
        } else if (scanEntity.getValueType().equalsIgnoreCase("qrCodeModel")) {
            etContainerCode.setText(scanEntity.getQRCodeParseModel().getContainerCode());
        } else {
            showToast(R.string.scan_str_err);
        }
    }


    //=============================打印机管理
    public void btnQuery(View view) {
        //清空
        printSpinner.setAdapter(null);

        // Clearing the adapter first drops the old selection, so the discovery-finished branch,
        // which only fills the list when nothing is selected, builds the list again.
        if (cbWifiPrint.isChecked()) {
            //wifi
            pushAndStartHandle(new HandleNet() {
                @Override
                public void request() {
                    HashMap<String, String> params = new HashMap<>();
                    get(Global.QUERY_PRINTER_LIST_URL, params);
                }

                @Override
                public void responseSuccess(int code, JSONObject response, String tag,
                                            int pos, Object data) {
                    super.responseSuccess(code, response, tag, pos, data);

                    // The response's data is parsed as ScaleAndPrintEquipmentInfo entries and
                    // treated as a list. A null result shows a no-data toast and leaves the
                    // spinner empty.
                    List list = (List) JsonUtil.getDataObjFromJson(response,
                            ScaleAndPrintEquipmentInfo.class);

                    if (list == null) {
                        showToast(R.string.no_query_info);
                        return;
                    }

                    //转为hashMap
                    for (Object o : list) {
                        ScaleAndPrintEquipmentInfo info = (ScaleAndPrintEquipmentInfo) o;
                        // Keyed by equName so the spinner text can be looked up at print time. If
                        // two printers share a name, the later one replaces the earlier one.
                        hashMap.put(info.getEquName(), info);
                    }
                    //赋值给spinner
                    setDataForPrinterSpinner(hashMap);

                    //手动触发Spinner点击事件
                    printSpinner.performClick();
                }
            });

        } else {
            //蓝牙
            if (!mBtAdapter.isEnabled()) {
                Intent enabler = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                startActivity(enabler);
            } else {
                // A discovery that is already running is cancelled and started again. The progress
                // bar shown here is hidden when ACTION_DISCOVERY_FINISHED arrives.
                if (mBtAdapter.isDiscovering()) {
                    mBtAdapter.cancelDiscovery();
                }
                showProgressBar(true, "请稍后...");
                mBtAdapter.startDiscovery();
            }
        }


    }

    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Bonded devices are merged on every broadcast, so paired printers are listed even
            // when discovery does not find them.
            Set<BluetoothDevice> pairedDevices = mBtAdapter.getBondedDevices();
            for (BluetoothDevice device : pairedDevices) {
                if (!DataCheckUtil.isNullOrBlank(device.getName())) {
                    // remove followed by put leaves the name mapped to this device, the same
                    // result as put alone.
                    booth.remove(device.getName());
                    booth.put(device.getName(), device);
                }
            }
            // When discovery finds a device
            if (BluetoothDevice.ACTION_FOUND.equals(action)) {
                // Get the BluetoothDevice object from the Intent
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                // If it's already paired, skip it, because it's been listed already
                if (device.getBondState() != BluetoothDevice.BOND_BONDED) {
                    if (!DataCheckUtil.isNullOrBlank(device.getName())) {
                        booth.remove(device.getName());
                        booth.put(device.getName(), device);
                    }
                }
                // When discovery is finished, fill the printer spinner
            } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
                showProgressBar(false, "");
                // With no adapter, or with the blank item selected, the position is -1 or 0 and
                // the list is rebuilt. If the user has already picked a printer, the list is left
                // as it is so that choice stays.
                if (printSpinner.getSelectedItemPosition() <= 0) {  //表示本身等于空值
                    ArrayList<String> printNameArray = new ArrayList<>(booth.keySet());
                    // The blank entry at index 0 makes position 0 mean that no printer is chosen,
                    // which btnPrintQRCodeOnclick rejects.
                    printNameArray.add(0, " ");

                    ArrayAdapter<String> printNameSpinnerAdapter = new ArrayAdapter<>(QrCodePrintActivity.this, android.R.layout.simple_spinner_item, printNameArray);
                    printNameSpinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

                    printSpinner.setAdapter(printNameSpinnerAdapter);

                    //手动再次触发点击事件
                    printSpinner.performClick();
                }
            }
        }
    };


    /**
     * The current selection listener is saved, removed while the adapter is replaced, and then put
     * back, so the same listener stays attached afterwards.
     */
    private void setDataForPrinterSpinner(HashMap<String, ScaleAndPrintEquipmentInfo> hashMap) {
        //禁用监听事件
        AdapterView.OnItemSelectedListener onItemSelectedListener = printSpinner.getOnItemSelectedListener();
        printSpinner.setOnItemSelectedListener(null);

        //数据源
        Set<String> printNameSet = hashMap.keySet();
        // HashMap key order is unspecified, so the order of printers in the list may change
        // between queries.
        ArrayList<String> printNameArray = new ArrayList<>(printNameSet);
        printNameArray.add(0, " ");

        ArrayAdapter<String> printNameSpinnerAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, printNameArray);
        printNameSpinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        printSpinner.setAdapter(printNameSpinnerAdapter);

        //启用监听事件
        printSpinner.setOnItemSelectedListener(onItemSelectedListener);
    }

    //==========================二维码打印
    private QRCodePrintMode preparePrintContainer() {
        // Builds a sample label from fixed flight, container and weight values. Only the departure
        // city comes from the logged-in user. Each call returns a new object, so the network path
        // can add address fields without affecting later prints.
        QRCodePrintMode qrCodePrintMode = new QRCodePrintMode();
        qrCodePrintMode.setFlightDate("2016-6-22");
        qrCodePrintMode.setFlightNo("CZ3999");
        qrCodePrintMode.setFlightDest("PEK");
        qrCodePrintMode.setFlightDestChn("北京");
        qrCodePrintMode.setTotalPiece("66");
        qrCodePrintMode.setContainerCode("AKE12345CZ");
        qrCodePrintMode.setRemark("");
        qrCodePrintMode.setFlightDep(PdaApplication.pdaApp.user.getCity());
        qrCodePrintMode.setDepartment("收运");
        qrCodePrintMode.setGrade("B");
        qrCodePrintMode.setCargoIds("");
        qrCodePrintMode.setCargoWeight("666");
        qrCodePrintMode.setMailWeight("0");
        qrCodePrintMode.setTotalWeight("666");
        // The cargo and mail weights joined by '$', matching the separate cargo (666) and mail (0)
        // values set above.
        qrCodePrintMode.setCargoAndMailWeight("666$0");

        qrCodePrintMode.setPageName("CM001");
        qrCodePrintMode.setButtonName("002");

        return qrCodePrintMode;
    }

    public void btnPrintQRCodeOnclick(View view) {
        int position = printSpinner.getSelectedItemPosition();
        // Position 0 is the blank placeholder and -1 means the spinner has no list. Both cases ask
        // the user to pick a printer.
        if (position <= 0) {
            showToast("选择打印机");
        } else {
            // The item text is the map key: a device name in Bluetooth mode, an equName in Wi-Fi
            // mode. If the radio no longer matches the mode that filled the list, the lookup finds
            // nothing and the user is asked to choose a printer.
            String selectIndex = printSpinner.getItemAtPosition(printSpinner.getSelectedItemPosition()).toString(); //传出的参数是item文本

            // The mode is read from the radio at print time, not taken from the mode that filled
            // the list.
            if (cbWifiPrint.isChecked()) {
                if (hashMap.get(selectIndex) == null) {
                    showToast("选择打印机");
                    return;
                }
                QRCodePrintMode printModel = preparePrintContainer();
                // The chosen printer's IP, port and equipment code are copied into the label model
                // for the network print call.
                printModel.setTcpAddress(hashMap.get(selectIndex).getClientIP());
                printModel.setPort(hashMap.get(selectIndex).getEquPort());
                printModel.setPrinterEquCode(hashMap.get(selectIndex).getEquCode());
                ZebraQRPrintUtil.printQrOrRecordLogAndPrintState(this, printModel, false, null);
            } else {
                // When not connected, this tap only opens the connection. The label prints later
                // from mHandler on MESSAGE_CONNECTED, which also hides the progress bar shown
                // here.
                if (!isBtConnect) {
                    if (booth.get(selectIndex) == null) {
                        showToast("选择打印机");
                        return;
                    }
                    showProgressBar(true, "请稍后...");
                    openBtConnection(booth.get(selectIndex).getAddress());
                } else {
                    QRCodePrintMode printModel = preparePrintContainer();
                    printQRCode2Woosim(printModel);
                }
            }
        }

    }


    public void refreshPrintOnClick(View view) {
        // With no adapter the spinner shows nothing and its position is -1, so the next
        // discovery-finished broadcast fills the list again.
        printSpinner.setAdapter(null);
    }


    /**
     * Resolves the stored address to a device and starts the connection. The outcome arrives later
     * as a message to mHandler.
     */
    private void openBtConnection(String address) {
        BluetoothDevice device = mBluetoothAdapter.getRemoteDevice(address);
        mPrintService.connect(device, false);
    }


    /**
     * Renders the label into an array of bitmaps with QRCodeGenerateUtil, passing 4, and prints
     * them in order. Any exception is logged and shown in a toast instead of reaching the
     * activity.
     */
    private void printQRCode2Woosim(QRCodePrintMode qRCodePrintMode) {
        try {
            showToast("正在蓝牙打印");
            //生成打印用二维码图片
            Bitmap[] qrCodeBitmap = QRCodeGenerateUtil.generatePrintBitmapInSplit(this, qRCodePrintMode, 4);
            //打印
            printBitmap(qrCodeBitmap);

        } catch (Exception e) {
            LogUtil.d("CargoMergeActivity 打印出错", "cause: " + e.getMessage() + "  " + e.getCause());
            showToast("打印出错，请稍后再试! " + e.getMessage() + " . " + e.getCause());
        }
    }


    /**
     * Each bitmap goes out as its own write: printer init, code table, text style, left alignment
     * and default line spacing, then the image bytes and the print command.
     */
    private void printBitmap(Bitmap[] qrCodeBitmap) {
        byte[] PRINT_DATA;
        byte[] INIT = WoosimCmd.initPrinter();
        byte[] CODE_TABLE = WoosimCmd.setCodeTable(2, 255, 1);
        byte[] TEXT_STYLE = WoosimCmd.setTextStyle(false, false, false, 1, 1);
        byte[] TEXT_ALIGN_LEFT = WoosimCmd.setTextAlign(0);
        byte[] PRINT = WoosimCmd.printData();
        byte[] EOF = WoosimCmd.printLineFeed(0);
        byte[] LINE_SPACE_DEFAULT = WoosimCmd.setLineSpace(0);
        byte[] DOT_FEED = WoosimCmd.printDotFeed(0);
        byte[] FONT_SIZE = {(byte) 0x1b, (byte) 0x4f, 0x00, 0x00, (byte) 0xF6, 0x00};
        byte[] GAP = WoosimCmd.feedToMark();
        byte[] CUTTER = new byte[1];
        CUTTER[0] = (byte) 0x0c;


        for (Bitmap aQrCodeBitmap : qrCodeBitmap) {
            // Converts one bitmap into printer image bytes. A new buffer for each bitmap keeps
            // each part a separate write.
            PRINT_DATA = WoosimImage.printBitmap(2, 2, 0, 0, aQrCodeBitmap);
            // 81920 is only the starting capacity, and ByteArrayBuffer grows when an image needs
            // more.
            ByteArrayBuffer buffer = new ByteArrayBuffer(81920);
            buffer.append(INIT, 0, INIT.length);
            buffer.append(CODE_TABLE, 0, CODE_TABLE.length);
            buffer.append(TEXT_STYLE, 0, TEXT_STYLE.length);
            buffer.append(TEXT_ALIGN_LEFT, 0, TEXT_ALIGN_LEFT.length);
            buffer.append(LINE_SPACE_DEFAULT, 0, LINE_SPACE_DEFAULT.length);
            buffer.append(PRINT_DATA, 0, PRINT_DATA.length);
            buffer.append(PRINT, 0, PRINT.length);

            // stop if the printer is not connected
            if (mPrintService.getState() != BluetoothPrintService.STATE_CONNECTED) {
                showToast(R.string.not_connected);
                // Breaking leaves the rest of the bitmaps unprinted. Parts already written stay
                // written.
                break;
            }
            mPrintService.write(buffer.toByteArray());
        }
    }

}
