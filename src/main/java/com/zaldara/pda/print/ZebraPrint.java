/*
 * Renders a cargo label from data passed in the launching Intent and prints it as an image on a
 * Zebra printer over Bluetooth or TCP. On creation, saved printer addresses are loaded into the
 * input fields. The radio group then enables either the MAC field or the IP and port fields. The
 * preview and print buttons both build a fresh bitmap: the label layout is inflated and filled,
 * drawn to a bitmap and scaled to the label size. Printing runs on a background thread. It saves
 * the current fields, checks Bluetooth or network, opens a connection, checks printer status and
 * sends the image, posting dialogs back to the UI thread.
 */
package com.zaldara.pda.print;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.zaldara.pda.R;
import com.zaldara.pda.common.BluetoothUtil;
import com.zaldara.pda.common.DateUtil;
import com.zaldara.pda.common.DialogUtil;
import com.zaldara.pda.common.HttpUtil;
import com.zebra.sdk.comm.BluetoothConnection;
import com.zebra.sdk.comm.Connection;
import com.zebra.sdk.comm.ConnectionException;
import com.zebra.sdk.comm.TcpConnection;
import com.zebra.sdk.graphics.internal.ZebraImageAndroid;
import com.zebra.sdk.printer.PrinterStatus;
import com.zebra.sdk.printer.ZebraPrinter;
import com.zebra.sdk.printer.ZebraPrinterFactory;
import com.zebra.sdk.printer.ZebraPrinterLanguageUnknownException;
import com.zebra.sdk.printer.ZebraPrinterLinkOs;

import java.util.Date;

/*
  Prints a label bitmap to a Zebra printer over Bluetooth (MAC address)
  or TCP/IP (IP address and port).
 */
public class ZebraPrint extends Activity{


    /**
     * The three address inputs are read back as raw text at print time; the radio selection
     * decides which of them is used.
     */
    private EditText ipAddressEditText;
    private EditText portNumberEditText;
    private EditText macAddressEditText;

    /**
     * Its checked state selects both the connection type and the connectivity check in printPhoto.
     */
    private RadioButton bluetoothRadio;

    private ImageView printPreviewIv;

    private RadioGroup radioGroup;
    private Button printPreviewBt;
    private Button printBt;

    /**
     * Private preference file, read here only in setView to prefill the address fields.
     */
    private SharedPreferences settings;

    /**
     * Intent extra keys under which the caller puts the label data; fillPrintData reads each one
     * back.
     */
    public static String FLIGHT_DATE = "flight_date";
    public static String FLIGHT = "flight";
    public static String DESTINATION = "destination";
    public static String PIECES = "pieces";
    public static String WEIGHT = "weight";
    public static String ULD = "uld";
    public static String PRIORITY = "priority";
    public static String DEPARTMENT = "department";
    public static String REMARKS = "remarks";
    /**
     * Unlike the other keys, this extra carries a Bitmap parcelable, not a string.
     */
    public static String QRCODE = "qrcode";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.print_label);
        //找到SharedPreferences对象
        settings = getSharedPreferences("OurSavedAddress", MODE_PRIVATE);


        // setView must run after setContentView, and setListener after setView, because the
        // listeners are attached to views found there.
        setView();

        setListener();
    }

    private void setView() {
        //获取IP地址输入框
        ipAddressEditText = (EditText) findViewById(R.id.ipAddressInput);
        // An empty string is shown when nothing has been saved yet.
        String ip = settings.getString("zebra_demo_tcp_address", "");
        ipAddressEditText.setText(ip);

        //取出保存的数据，显示在对应控件
        portNumberEditText = (EditText) findViewById(R.id.portInput);
        String port = settings.getString("zebra_demo_tcp_port", "");
        portNumberEditText.setText(port);

        macAddressEditText = (EditText) findViewById(R.id.macInput);
        String mac = settings.getString("zebra_demo_bluetooth_address", "");
        macAddressEditText.setText(mac);
        bluetoothRadio = (RadioButton) findViewById(R.id.bluetoothRadio);

        printPreviewIv = (ImageView) findViewById(R.id.printPreviewIv);
        radioGroup = (RadioGroup) findViewById(R.id.radioGroup);
        printPreviewBt = (Button) findViewById(R.id.printPreviewBt);
        printBt = (Button) findViewById(R.id.printBt);
    }

    private void setListener() {
        // Fires only when the selection changes, so the fields' state before the first change
        // comes from the layout.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {        
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.bluetoothRadio) {

                    toggleEditField(macAddressEditText, true);
                    toggleEditField(portNumberEditText, false);
                    toggleEditField(ipAddressEditText, false);

                } else {

                    toggleEditField(portNumberEditText, true);
                    toggleEditField(ipAddressEditText, true);
                    toggleEditField(macAddressEditText, false);

                }

            }
        });

        printPreviewBt.setOnClickListener(new View.OnClickListener() {        
            @Override
            public void onClick(View v) {
                // Each click builds a new bitmap, so the preview reflects the current intent data
                // and a new print timestamp.
                Bitmap printBitmap = generatePrintBitmap();
                printPreviewIv.setImageBitmap(printBitmap);
            }
        });

        printBt.setOnClickListener(new View.OnClickListener() {        
            @Override
            public void onClick(View v) {
                // A separate bitmap is built for printing because printPhoto recycles its bitmap
                // when done; reusing the preview bitmap would leave the ImageView holding a
                // recycled bitmap.
                Bitmap printBitmap = generatePrintBitmap();
                printPhoto(printBitmap);
            }
        });

    }
   

    /**
     *
     * 生成要打印的位图
     *
     */
    private Bitmap generatePrintBitmap() {
        // UNSPECIFIED specs let the template take its natural size; layout() is needed so
        // getWidth/getHeight return that size instead of 0, which createBitmap would reject.
        View view = fillPrintData();
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        // RGB_565 has no alpha channel, so transparent areas of the template are drawn onto an
        // opaque bitmap.
        Bitmap printBitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(printBitmap);
        view.draw(canvas);
        //根据标签纸的长宽定义相应的值
        return zoomBitmap(printBitmap, 795, 688);
    }



    /**
     *
     * 使用bitmap的方法缩放bitmap
     *
     */
    private Bitmap zoomBitmap(Bitmap bitmap, int w, int h) {  
        int width = bitmap.getWidth();  
        int height = bitmap.getHeight();  
        Matrix matrix = new Matrix();  
        // The float cast avoids integer division; a 400x344 view gives factors 1.9875 and 2.0,
        // whereas int division would give 1 and 2.
        float scaleWidht = ((float) w / width);  
        float scaleHeight = ((float) h / height);  
        // Width and height are scaled independently, so the result is exactly w by h even if the
        // aspect ratio changes.
        matrix.postScale(scaleWidht, scaleHeight);  
        // The last argument turns on filtering for smoother scaling; a new bitmap is returned and
        // the source bitmap is not recycled here.
        Bitmap newbmp = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);  
        return newbmp;  
    }


    /**
     *
     * 根据需求根据具体标签模板进行数据填充
     *
     */
    private View fillPrintData() {

        LayoutInflater inflater = LayoutInflater.from(this);
        // Inflated with a null parent, so the template root's own layout_ attributes are not
        // applied; the view is only measured and drawn off-screen.
        FrameLayout printLayout = (FrameLayout) inflater.inflate(R.layout.print_label_template, null);
        //数据填充
        TextView flightDateTv = (TextView) printLayout.findViewById(R.id.flightDateTv);
        TextView flightNoTv = (TextView) printLayout.findViewById(R.id.flightNoTv);
        TextView destinationTv = (TextView) printLayout.findViewById(R.id.destinationTv);
        TextView piecesTv = (TextView) printLayout.findViewById(R.id.piecesTv);
        TextView weightTv = (TextView) printLayout.findViewById(R.id.weightTv);
        TextView uldTv = (TextView) printLayout.findViewById(R.id.uldTv);
        TextView priorityTv = (TextView) printLayout.findViewById(R.id.priorityTv);
        TextView departmentTv = (TextView) printLayout.findViewById(R.id.departmentTv);
        TextView remarksTv = (TextView) printLayout.findViewById(R.id.remarksTv);
        TextView printDateTv = (TextView) printLayout.findViewById(R.id.printDateTv);
        ImageView qrcodeIv = (ImageView) printLayout.findViewById(R.id.qrcodeIv);
        //获取界面传入的数据
        Intent dataIntent = getIntent();
        String flightDate = dataIntent.getStringExtra(FLIGHT_DATE);
        String flight = dataIntent.getStringExtra(FLIGHT);
        String destination = dataIntent.getStringExtra(DESTINATION);
        String pieces = dataIntent.getStringExtra(PIECES);
        String weight = dataIntent.getStringExtra(WEIGHT);
        String uld = dataIntent.getStringExtra(ULD);
        String priority = dataIntent.getStringExtra(PRIORITY);
        String department = dataIntent.getStringExtra(DEPARTMENT);
        String remarks = dataIntent.getStringExtra(REMARKS);
        // Returns null when the caller put no QR code, and the image view is then given a null
        // bitmap.
        Bitmap qrcodeBitmap = (Bitmap) dataIntent.getParcelableExtra(QRCODE);

        flightDateTv.setText(flightDate);
        flightNoTv.setText(flight);
        destinationTv.setText(destination);
        piecesTv.setText(pieces);
        weightTv.setText(weight);
        uldTv.setText(uld);
        priorityTv.setText(priority);
        departmentTv.setText(department);
        remarksTv.setText(remarks);
        // The printed time is the moment the bitmap is generated, not when it reaches the printer.
        printDateTv.setText(DateUtil.format(new Date(), "yyyy/MM/dd HH:mm:ss"));

        qrcodeIv.setImageBitmap(qrcodeBitmap);

        return printLayout;

    }

    private void toggleEditField(EditText editText, boolean set) {
        // Enabled and both focus flags are switched together, so a disabled field also cannot take
        // focus or bring up the keyboard.
        editText.setEnabled(set);
        editText.setFocusable(set);
        editText.setFocusableInTouchMode(set);

    }

    /**
     * These getters read live widget state and are called from the background thread in
     * printPhoto.
     */
    private boolean isBluetoothSelected(){
        return bluetoothRadio.isChecked();
    }

    private String getMacAddressFieldText(){
        return macAddressEditText.getText().toString();
    }

    private String getTcpAddress(){
        return ipAddressEditText.getText().toString();
    }

    private String getTcpPortNumber(){
        return portNumberEditText.getText().toString();
    }




    /**
     * The whole print sequence runs on an AsyncTask pool thread; any UI work is posted back with
     * runOnUiThread.
     */
    private void printPhoto(final Bitmap bitmap) {
        AsyncTask.execute(new Runnable() {
            // Kept as a field of the Runnable so that the finally block can dismiss the dialog
            // that the UI thread created.
            private Dialog progressDialog;
            @Override
            public void run() {
                Connection printerConnection = null;
                try {                
                    // The current field values are saved before any check, so they are kept even
                    // when the print then fails.
                    getAndSaveSettings();
                    if (Looper.myLooper() == null) {
                        Looper.prepare();
                    }
                    //判断蓝牙是否可用
                    if(isBluetoothSelected() && !BluetoothUtil.checkBluetoothState(ZebraPrint.this)){
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                BluetoothUtil.showBluetoothSettingDialog(ZebraPrint.this);
                            }
                        });
                        return;
                    }
                    //判断网络是否连接
                    if(!isBluetoothSelected() && !HttpUtil.isNetworkAvailable(ZebraPrint.this)){
                        // A missing network is raised as ConnectionException so it reaches the
                        // same error dialog as real connection failures.
                        throw new ConnectionException("网络未连接，请确认wifi或GPRS是否连接");
                    }
                    printerConnection = getZebraPrinterConn();
                    printerConnection.open();
                    if(printerConnection != null && printerConnection.isConnected()){
                        ZebraPrinter printer = ZebraPrinterFactory.getInstance(printerConnection);
                        PrinterStatus printerStatus = null;
                        // Returns null for printers without Link-OS, in which case the plain
                        // printer status is used instead.
                        ZebraPrinterLinkOs linkOsPrinter = ZebraPrinterFactory.createLinkOsPrinter(printer);
                        if (linkOsPrinter != null) {
                            printerStatus = linkOsPrinter.getCurrentStatus();
                        } else {
                            printerStatus = printer.getCurrentStatus();
                        }

                        // A printer that is not ready, for example paused or out of paper, yields
                        // an error dialog and nothing is sent.
                        if (!printerStatus.isReadyToPrint) {
                            throw new ConnectionException("Print is not ReadyToPrint");
                        }


                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                progressDialog = DialogUtil.getProgressDialog(ZebraPrint.this, "Sending label to printer", false, false);
                                progressDialog.show();
                            }
                        });

                        // The bitmap is already scaled to 795x688 by generatePrintBitmap, so it is
                        // sent at offset 0,0 with the width and height arguments left at 0.
                        printer.printImage(new ZebraImageAndroid(bitmap), 0, 0, 0, 0, false);
                        printerConnection.close();
                    }
                } catch (ConnectionException e1) {
                    showPrintErrorDialog(e1.getMessage());   
                } catch (ZebraPrinterLanguageUnknownException e) {
                    showPrintErrorDialog(e.getMessage());
                } finally {
                    // Runs on every exit path, so the bitmap passed in must not be used after
                    // printPhoto is called.
                    bitmap.recycle();
                    // The connection is closed again only if it is still open; errors during this
                    // second close are ignored.
                    if (printerConnection != null && printerConnection.isConnected()) {
                        try {
                            printerConnection.close();
                        } catch (ConnectionException e) {
                        }
                    }
                    // Posted after the show runnable on the same UI queue, so the dismiss runs
                    // after the dialog was shown whenever both were posted.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if(progressDialog != null){
                                progressDialog.dismiss();
                                progressDialog = null;
                            }
                        }
                    });
                    Looper.myLooper().quit();    
                }
            }
        });
    }

    private void checkConnection() {
    }

    private Connection getZebraPrinterConn() {
        // The port stays 0 when the field is empty or not a number, because the parse error is
        // swallowed.
        int portNumber = 0;
        try {
            portNumber = Integer.parseInt(getTcpPortNumber());
        } catch (NumberFormatException e) {}
        // The Bluetooth branch uses only the MAC field, and the TCP branch uses only the IP and
        // port.
        return isBluetoothSelected() ? new BluetoothConnection(getMacAddressFieldText()) : new TcpConnection(getTcpAddress(), portNumber);
    }

    private void getAndSaveSettings(){
        PrintSettingsHelper.saveBluetoothAddress(this, getMacAddressFieldText());
        PrintSettingsHelper.saveIp(this, getTcpAddress());
        PrintSettingsHelper.savePort(this, getTcpPortNumber());
    }
    
    /**
     * Called from the background thread, so the alert is built and shown on the UI thread; the
     * text is the exception message.
     */
    private void showPrintErrorDialog(final String errorMsg){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Dialog dialog = DialogUtil.getAlertDialog(ZebraPrint.this, "error",
                        errorMsg,
                        "OK",
                        new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
        });
    }
    
    
}
