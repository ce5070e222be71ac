/*
 * Sends a label bitmap to a Zebra printer over Bluetooth or TCP. Some entry points first post a
 * print-log record to the server and copy fields from its reply before printing. In the log paths,
 * the entity gets a `tonce` timestamp and a `HandleNet` is queued on a `NewCommonActivity`. Only
 * when that request succeeds is the bitmap built from the updated entity and handed to
 * `printPhoto`. `printPhoto` does the printer I/O on an `AsyncTask` thread and routes its dialog
 * and toasts to the UI thread, so the context must be an `Activity`. It recycles the bitmap when
 * it finishes and sends `what = 1` to the optional handler only after a successful print.
 */
package com.zaldara.pda.common.qrcode;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.zaldara.pda.CommonActivity;
import com.zaldara.pda.Global;
import com.zaldara.pda.NewCommonActivity;
import com.zaldara.pda.common.BluetoothUtil;
import com.zaldara.pda.common.DialogUtil;
import com.zaldara.pda.common.JsonUtil;
import com.zaldara.pda.common.ToastUtils;
import com.zaldara.pda.common.network.HandleNet;
import com.zaldara.pda.model.qrcode.QRCodePrintMode;
import com.zaldara.pda.model.qrcode.QRCodePrintModeFromTang;
import com.zebra.sdk.comm.BluetoothConnection;
import com.zebra.sdk.comm.Connection;
import com.zebra.sdk.comm.ConnectionA;
import com.zebra.sdk.comm.ConnectionException;
import com.zebra.sdk.comm.TcpConnection;
import com.zebra.sdk.graphics.internal.ZebraImageAndroid;
import com.zebra.sdk.printer.PrinterStatus;
import com.zebra.sdk.printer.ZebraPrinter;
import com.zebra.sdk.printer.ZebraPrinterFactory;
import com.zebra.sdk.printer.ZebraPrinterLanguageUnknownException;
import com.zebra.sdk.printer.ZebraPrinterLinkOs;

import org.json.JSONObject;

/**
 * 斑马二维码打印工具类，以照片格式发送打印指令
 */
public class ZebraQRPrintUtil {

    //记录二维码打印的操作记录
    public static void RecordQRCodeLog(final Context context, final QRCodePrintMode printEntity) {

        // The same millisecond value is stored on the entity and passed to `post`, so both carry
        // an identical `tonce`. The context must be a `CommonActivity` or the cast throws
        // `ClassCastException`. This method only logs and never prints.
        long tonce = System.currentTimeMillis();
        printEntity.setTonce(tonce);
        ((CommonActivity)context).post(Global.RECORD_PRINT_QRCODE_LOG_URL, printEntity, tonce);
    }


    /**
     * 根据页面选择 选择是二维码打印还是无二维码打印
     */
    public static void printQrOrRecordLogAndPrintState(final Context context, QRCodePrintMode printEntity,
                                                       final boolean ifPrint, final Handler handler) {
        // With `ifPrint` true, printing waits for the server to accept the log. With it false, the
        // bitmap is built straight from the entity as given: no log is posted and no tag ID comes
        // back from the server.
        if (ifPrint) {//打印二维码，先记录日志 然后打印
            printQrAndRecordLogAndPrintState(context, printEntity, handler);
        } else {//不打印二维码，不记录日志，直接打印
            printPhoto(QRCodeGenerateUtil.generatePrintBitmap(context, printEntity), context, printEntity, handler);
        }
    }

    /**
     * Stamps `tonce`, then queues a request that posts the entity to the log URL. Printing happens
     * only inside `responseSuccess`, so if the request fails nothing is printed. The context must
     * be a `NewCommonActivity`, and `handler` may be null.
     */
    public static void printQrAndRecordLogAndPrintState(final Context context, final QRCodePrintMode printEntity,
                                                        final Handler handler) {
        long tonce = System.currentTimeMillis();
        printEntity.setTonce(tonce);
        //执行打印二维码操作，首先记录日志
        ((NewCommonActivity) context).pushAndStartHandle(new HandleNet() {
            @Override
            public void request() {
                ((NewCommonActivity) context).post(Global.RECORD_PRINT_QRCODE_LOG_URL, printEntity);
            }

            //记录成功后，开始打印
            @Override
            public void responseSuccess(int flag, JSONObject response, String successMsg, int pushAndStartId, Object obj) {
                super.responseSuccess(flag, response, successMsg, pushAndStartId, obj);
                // The reply's data object is parsed as `QRCodePrintMode`, but only its tag ID is
                // used.
                QRCodePrintMode data = (QRCodePrintMode) JsonUtil.getDataObjFromJson(response, QRCodePrintMode.class);
                // If the reply has no usable data, the user gets a toast and no label is printed.
                if (data == null) {
                    ToastUtils.showToastMessage(context, "挂牌打印没有得到有效的数据，不能打印。请重新打印");
                } else {
                    // The tag ID is written onto the caller's entity before the bitmap is
                    // generated, so the label is drawn from the server-assigned value.
                    printEntity.setTagID(data.getTagID());
                    printPhoto(QRCodeGenerateUtil.generatePrintBitmap(context, printEntity), context, printEntity, handler);
                }
            }
        });


    }

    /**
     * Same flow as `printQrAndRecordLogAndPrintState`, but it posts to the newer log URL and
     * parses the reply as `QRCodePrintModeFromTang`, copying many more fields back.
     */
    public static void NewPrintQrAndRecordLogAndPrintState(final Context context, final QRCodePrintMode printEntity,
                                                        final Handler handler) {
        long tonce = System.currentTimeMillis();
        printEntity.setTonce(tonce);
        //执行打印二维码操作，首先记录日志
        ((NewCommonActivity) context).pushAndStartHandle(new HandleNet() {
            @Override
            public void request() {
                ((NewCommonActivity) context).post(Global.NEW_RECORD_PRINT_QRCODE_LOG_URL, printEntity);
            }

            //记录成功后，开始打印
            @Override
            public void responseSuccess(int flag, JSONObject response, String successMsg, int pushAndStartId, Object obj) {
                super.responseSuccess(flag, response, successMsg, pushAndStartId, obj);
                QRCodePrintModeFromTang data = (QRCodePrintModeFromTang) JsonUtil.getDataObjFromJson(response, QRCodePrintModeFromTang.class);
                if (data == null) {
                    ToastUtils.showToastMessage(context, "挂牌打印没有得到有效的数据，不能打印。请重新打印");
                } else {
                    // Every field copied here overwrites the caller's entity in place. The
                    // combined weight joins cargo and mail with "$": cargo "12.5" and mail "3"
                    // become "12.5$3".
                    printEntity.setTagID(data.getTagID());
                    printEntity.setTotalPiece(data.getTotalPiece());
                    printEntity.setTotalWeight(data.getTotalWeight());
                    printEntity.setDepartment(data.getDepartment());
                    printEntity.setGrade(data.getGrade());
                    printEntity.setMailWeight(data.getMailWeight());
                    printEntity.setCargoWeight(data.getCargoWeight());
                    printEntity.setRemark(data.getRemark());

                    //添加货邮总重量
                    printEntity.setCargoAndMailWeight(data.getCargoWeight() + "$" + data.getMailWeight());

                    //添加航线
                    printEntity.setFlightDestChn(data.getFlightDestCn());

                    //添加航班计划离站日期
                    printEntity.setFlightPlanOnDate(data.getFlightPlanOnDate());

                    //添加部门
                    printEntity.setDepartment(data.getDepartment());

                    //打印
                    printPhoto(QRCodeGenerateUtil.generatePrintBitmap(context, printEntity), context, printEntity, handler);
                }
            }
        });


    }

    /**
     *打印二维码，记录二维码操作日志
     */
    public static void printQrAndRecordLogNoPrintState(final Context context, final QRCodePrintMode printEntity) {

        // Passing a null handler means no completion message is sent after a successful print.
        printQrAndRecordLogAndPrintState(context, printEntity, null);
    }

    /**
     * 打印照片格式指令
     */
    public static void printPhoto(final Bitmap bitmap, final Context context, final QRCodePrintMode printEntity, final Handler handler) {

        // The bitmap is recycled in the `finally` block whether or not printing succeeds, so
        // callers must not reuse it after this call.
        AsyncTask.execute(new Runnable() {

            // Only touched inside `runOnUiThread` runnables, so creation, show and dismiss all
            // happen on the UI thread.
            private Dialog progressDialog;

            @Override
            public void run() {
                Connection connection = null;
                try {
                    Looper looper = Looper.myLooper(); // 解决 Can't create handler inside a thread that has not called Looper.prepare()
                    // The `AsyncTask` thread may be reused, and `Looper.prepare` throws if the
                    // thread already has a looper, hence the check. The `finally` block quits it
                    // again.
                    if(looper == null){
                        Looper.prepare();
                    }

                    // 显示正在链接打印机
                    ((Activity)context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progressDialog = DialogUtil.getProgressDialog(
                                    context, "正在向\"" + printEntity.getPrinterEquCode() + "\"打印机发送打印指令...", false, false);
                            progressDialog.show();
                        }
                    });

                    // Instantiate connection based on the device address
                    connection = getZebraPrinterConnWB(printEntity);

                    // Open the connection - physical connection is established here.
                    connection.open();

                    // If the connection opens but reports not connected, nothing prints and no
                    // toast or handler message is produced; only the cleanup in `finally` runs.
                    if (connection.isConnected()) {
                        ZebraPrinter printer = ZebraPrinterFactory.getInstance(connection);

                        PrinterStatus printerStatus;
                        // `createLinkOsPrinter` returns null for printers without Link-OS, so the
                        // status then comes from the basic printer interface.
                        ZebraPrinterLinkOs linkOsPrinter = ZebraPrinterFactory.createLinkOsPrinter(printer);
                        if (linkOsPrinter != null) {
                            printerStatus = linkOsPrinter.getCurrentStatus();
                        } else {
                            printerStatus = printer.getCurrentStatus();
                        }

                        // A not-ready printer is turned into a `ConnectionException`, so it takes
                        // the same toast-and-dismiss path as a failed connection.
                        if (!printerStatus.isReadyToPrint) {
                            throw new ConnectionException("打印机状态为尚未准备好，尚不能打印");
                        } else {

                            // Prints the image at the origin (0,0). The `false` flag sends it as
                            // its own format rather than inside one already being written.
                            printer.printImage(new ZebraImageAndroid(bitmap), 0, 0, 0, 0, false);

                            // Close the connection to release resources.
                            connection.close();

                            // The handler only ever receives `what = 1`, and only after the image
                            // was sent; failures send nothing.
                            if (handler != null) {
                                Message msg = new Message();
                                msg.what = 1;
                                handler.sendMessage(msg);
                            }
                        }
                    }
                } catch (final ConnectionException e) {
                    ((Activity)context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Both real connection failures and the not-ready status arrive here,
                            // so the toast mentions the network even when the printer was
                            // reachable.
                            e.printStackTrace();
                            ToastUtils.showToastMessage(context, "PDA设备不能链接到打印机设备，不能打印，请检查网络再试");
                            if (progressDialog != null) {
                                progressDialog.dismiss();
                                progressDialog = null;
                            }
                        }
                    });

                } catch (final ZebraPrinterLanguageUnknownException e) {

                    ((Activity)context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Reached when the SDK cannot determine the printer's command
                            // language; the exception text is shown to the user.
                            ToastUtils.showToastMessage(context, "打印机异常：" + e.getMessage());
                            if (progressDialog != null) {
                                progressDialog.dismiss();
                                progressDialog = null;
                            }
                        }
                    });

                } finally {
                    // 释放生成的照片
                    bitmap.recycle();

                    // 释放打印机连接
                    if (connection != null) {
                        // On the success path the connection was already closed once; a close
                        // error here is only printed, never rethrown.
                        try {
                            connection.close();
                        } catch (ConnectionException e) {
                            e.printStackTrace();
                        }
                    }

                    // The dialog is created by a runnable queued on the UI thread, so it is
                    // dismissed by one queued after it; dismissing here could run first.
                    ((Activity)context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The null check stops a second dismiss when a catch runnable already
                            // dismissed and cleared the dialog.
                            if(progressDialog != null){
                                progressDialog.dismiss();
                                progressDialog = null;
                            }
                        }
                    });

                    // Quits whichever looper this thread has, whether it was prepared above or
                    // already existed.
                    if(Looper.myLooper() != null)
                        Looper.myLooper().quit();
                }
            }

        });


    }

    /**
     * 获取连接
     */
    private static Connection getZebraPrinterConn(final QRCodePrintMode printEntity, final Context context) {
        // A Bluetooth type (case-insensitive "BT") gets a MAC-based connection; any other type
        // gets TCP.
        ConnectionA connectionA = null;
        if("BT".equalsIgnoreCase(printEntity.getPrinterType())) {//蓝牙连接

            //检测蓝牙是否打开
            if(!BluetoothUtil.checkBluetoothState(context)) {
                ((Activity)context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The settings dialog is only posted to the UI thread. The connection is
                        // still built right away, so opening it can fail if Bluetooth is still
                        // off.
                        BluetoothUtil.showBluetoothSettingDialog(context);
                    }
                });
            }
            connectionA = new BluetoothConnection(printEntity.getMacAddress());
        } else {
            // An unparsable port falls back to 0; "abc" and null both make `parseInt` throw
            // `NumberFormatException` and leave the port at 0.
            int port = 0;
            try {
                port = Integer.parseInt(printEntity.getPort());
            } catch (NumberFormatException e) {
                // 端口无效时使用 0
            }
            connectionA = new TcpConnection(printEntity.getTcpAddress(), port);
        }

        return connectionA;
    }

    /**
     * 获取连接，不显示提示信息
     */
    private static Connection getZebraPrinterConnWB(final QRCodePrintMode printEntity) {
        // Same selection as the Bluetooth-checking variant but with no Bluetooth state check or
        // dialog, so it needs no context; `printPhoto` uses it from its worker thread.
        ConnectionA connectionA = null;
        if("BT".equalsIgnoreCase(printEntity.getPrinterType())) {//蓝牙连接
            connectionA = new BluetoothConnection(printEntity.getMacAddress());
        } else {
            int port = 0;
            try {
                port = Integer.parseInt(printEntity.getPort());
            } catch (NumberFormatException e) {
                // 端口无效时使用 0
            }
            connectionA = new TcpConnection(printEntity.getTcpAddress(), port);
        }

        return connectionA;
    }

    /**
     * Always builds a TCP connection and ignores the printer type; a missing or bad port becomes
     * 0.
     */
    private static Connection getZebraPrinterConn(final QRCodePrintMode printEntity ) {
        ConnectionA connectionA;
        int port = 0;
        try {
            port = Integer.parseInt(printEntity.getPort());
        } catch (NumberFormatException e) {
            // 端口无效时使用 0
        }
        connectionA = new TcpConnection(printEntity.getTcpAddress(), port);

        return connectionA;
    }

}
