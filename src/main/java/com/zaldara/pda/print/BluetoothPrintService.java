/*
 * Connects to a Bluetooth printer in the background and queues print data to it in order.
 * connect() first tears down any earlier connection through closeConnection(), then starts a
 * ConnectThread. That thread reports back through connected() or connectionFailed(). Each write
 * goes onto a single-thread executor, and a failed write calls connectionLost(). Every field
 * shared between the caller, the connect thread and the writer thread is read and changed only
 * while holding this object's monitor. The only exception is the connect thread's own socket and
 * cancel flag.
 */
package com.zaldara.pda.print;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.os.Handler;

import com.zaldara.pda.common.LogUtil;

import java.io.IOException;
import java.io.OutputStream;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 蓝牙打印服务：通过RFCOMM（串口服务SPP）连接蓝牙打印机，并把打印指令写给它。
 * 连接在后台线程进行，结果以消息告诉调用方的Handler：5 已连接，6 连接断开，7 连接失败。
 * 写入按调用顺序在一个后台线程中进行，不阻塞界面线程。
 */
public class BluetoothPrintService {

    // 连接状态（getState）
    public static final int STATE_NONE = 0;
    public static final int STATE_CONNECTING = 2;
    public static final int STATE_CONNECTED = 3;

    // 发给Handler的消息
    public static final int MESSAGE_CONNECTED = 5;
    public static final int MESSAGE_DISCONNECTED = 6;
    public static final int MESSAGE_CONNECT_FAILED = 7;

    /** 串口服务（SPP）的标准UUID，蓝牙打印机以此提供RFCOMM通道 */
    private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    private static final String TAG = "BluetoothPrintService";

    private final BluetoothAdapter mAdapter;
    private final Handler mHandler;
    /**
     * Moves only between STATE_NONE, STATE_CONNECTING and STATE_CONNECTED. It reaches CONNECTED
     * only inside connected().
     */
    private int mState = STATE_NONE;
    private ConnectThread mConnectThread;
    private BluetoothSocket mSocket;
    private OutputStream mOutStream;
    /**
     * A fresh executor is made for each connection and is shut down and nulled by
     * closeConnection(). A shut-down executor rejects new tasks, so one is never reused.
     */
    private ExecutorService mWriter;

    public BluetoothPrintService(Context context, Handler handler) {
        // getDefaultAdapter() returns null on a device without Bluetooth, which is why
        // ConnectThread checks mAdapter before using it.
        mAdapter = BluetoothAdapter.getDefaultAdapter();
        mHandler = handler;
    }

    public synchronized int getState() {
        return mState;
    }

    /**
     * 连接打印机；已有的连接或正在进行的连接先断开。
     * 打印机在设备列表中已配对，连接它的串口服务记录（secure为false时也是如此）。
     */
    public synchronized void connect(BluetoothDevice device, boolean secure) {
        LogUtil.d(TAG, "connect to " + device.getAddress() + (secure ? " (secure)" : " (insecure)"));
        // Cancelling the old thread sets its canceled flag, so an attempt that finishes late
        // neither installs its socket nor reports a failure.
        closeConnection();
        mState = STATE_CONNECTING;
        mConnectThread = new ConnectThread(device);
        mConnectThread.start();
    }

    /**
     * 写出打印数据。未连接时不写。写失败视为连接断开（消息6）。
     */
    public synchronized void write(final byte[] data) {
        // Data sent while connecting or disconnected is dropped without any message to the
        // Handler.
        if (mState != STATE_CONNECTED) {
            return;
        }
        // Handed to the writer under the lock, so stop, connect or a failed write can't shut it
        // down in between.
        final OutputStream out = mOutStream;
        mWriter.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    out.write(data);
                    out.flush();
                } catch (IOException e) {
                    LogUtil.e(TAG, "write failed: " + e.getMessage());
                    // Tasks queued behind a failed one still run after the executor is shut down.
                    // They fail on the closed stream, find mOutStream already null, and return
                    // without sending a second MESSAGE_DISCONNECTED.
                    connectionLost(out);
                }
            }
        });
    }

    /** 断开连接，停止所有线程 */
    public synchronized void stop() {
        closeConnection();
        mState = STATE_NONE;
    }

    /**
     * Runs on the connect thread, inside the synchronized block in ConnectThread.run().
     */
    private synchronized void connected(BluetoothSocket socket) throws IOException {
        mConnectThread = null;
        mSocket = socket;
        mOutStream = socket.getOutputStream();
        mWriter = Executors.newSingleThreadExecutor();
        mState = STATE_CONNECTED;
        mHandler.obtainMessage(MESSAGE_CONNECTED).sendToTarget();
    }

    private synchronized void connectionFailed() {
        mConnectThread = null;
        mState = STATE_NONE;
        mHandler.obtainMessage(MESSAGE_CONNECT_FAILED).sendToTarget();
    }

    private synchronized void connectionLost(OutputStream failedStream) {
        // 只处理当前连接的失败；已被新连接替换的旧连接不再通知
        if (failedStream != mOutStream) {
            return;
        }
        closeConnection();
        mState = STATE_NONE;
        mHandler.obtainMessage(MESSAGE_DISCONNECTED).sendToTarget();
    }

    /**
     * Only called from synchronized methods, so it relies on the caller holding the lock. Closing
     * the socket makes queued writes or a blocked connect() fail with IOException, and the
     * canceled flag or the stream check then silences that failure.
     */
    private void closeConnection() {
        if (mConnectThread != null) {
            mConnectThread.cancel();
            mConnectThread = null;
        }
        if (mWriter != null) {
            mWriter.shutdown();
            mWriter = null;
        }
        if (mSocket != null) {
            try {
                mSocket.close();
            } catch (IOException e) {
                LogUtil.e(TAG, "close failed: " + e.getMessage());
            }
            mSocket = null;
        }
        mOutStream = null;
    }

    /**
     * 建立连接的线程：socket.connect()会阻塞直到连上或失败
     */
    private class ConnectThread extends Thread {
        private final BluetoothDevice mDevice;
        private BluetoothSocket mmSocket;
        /**
         * Volatile because cancel() sets it from the caller's thread while run() reads it on the
         * connect thread.
         */
        private volatile boolean canceled;

        ConnectThread(BluetoothDevice device) {
            super("BluetoothPrintConnect");
            mDevice = device;
        }

        @Override
        public void run() {
            // 搜索设备会拖慢连接
            if (mAdapter != null) {
                mAdapter.cancelDiscovery();
            }
            try {
                mmSocket = mDevice.createRfcommSocketToServiceRecord(SPP_UUID);
                // Blocks. cancel() closing the socket from another thread makes connect() throw,
                // and with canceled set no failure is reported.
                mmSocket.connect();
            } catch (IOException e) {
                LogUtil.e(TAG, "connect failed: " + e.getMessage());
                closeSocket();
                if (!canceled) {
                    connectionFailed();
                }
                return;
            }
            // cancel() is only called under this same lock, from closeConnection(). So either the
            // cancel came first and the socket is dropped here, or connected() installs the socket
            // first and a later closeConnection() closes it as mSocket.
            synchronized (BluetoothPrintService.this) {
                if (canceled) {
                    closeSocket();
                    return;
                }
                try {
                    connected(mmSocket);
                } catch (IOException e) {
                    LogUtil.e(TAG, "no output stream: " + e.getMessage());
                    closeSocket();
                    connectionFailed();
                }
            }
        }

        void cancel() {
            canceled = true;
            closeSocket();
        }

        private void closeSocket() {
            if (mmSocket != null) {
                try {
                    mmSocket.close();
                } catch (IOException e) {
                    LogUtil.e(TAG, "close failed: " + e.getMessage());
                }
            }
        }
    }
}
