/*
 * Lets the user pick a Bluetooth device for printing: bonded devices are listed in onCreate, and
 * the scan button starts discovery whose ACTION_FOUND broadcasts fill a second list. Each list is
 * paired with an address list kept in the same row order, so a click at a position reads the
 * address from the matching list, and returnDevice hands it back and finishes. The broadcast
 * receiver is registered on the first scan and unregistered in onDestroy, and mReceiverRegistered
 * records which of the two has happened.
 */
package com.zaldara.pda.print;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.zaldara.pda.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * 选择蓝牙打印机：列出已配对的设备，可搜索附近的设备；选中一台后以RESULT_OK返回，
 * 其MAC地址放在EXTRA_DEVICE_ADDRESS中。
 */
public class DeviceListActivity extends Activity {

    public static String EXTRA_DEVICE_ADDRESS = "device_address";

    private BluetoothAdapter mBtAdapter;
    private ArrayAdapter<String> mPairedDevicesAdapter;
    private ArrayAdapter<String> mNewDevicesAdapter;
    // 与两个列表逐行对应的设备地址
    private final List<String> mPairedAddresses = new ArrayList<String>();
    private final List<String> mNewAddresses = new ArrayList<String>();
    private TextView mTitleNewDevices;
    private Button mScanButton;
    /**
     * Set true only in doDiscovery and back to false in onDestroy, so the receiver is registered
     * at most once. Unregistering is skipped if the user never scanned, because unregistering a
     * receiver that was never registered throws.
     */
    private boolean mReceiverRegistered = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.woosim_device_list);
        setTitle(R.string.select_device);
        // 用户按返回键退出时视为取消
        setResult(Activity.RESULT_CANCELED);

        mScanButton = (Button) findViewById(R.id.button_scan);
        mScanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doDiscovery();
            }
        });
        mTitleNewDevices = (TextView) findViewById(R.id.title_new_devices);

        mPairedDevicesAdapter = new ArrayAdapter<String>(this, R.layout.woosim_device_name);
        mNewDevicesAdapter = new ArrayAdapter<String>(this, R.layout.woosim_device_name);

        ListView pairedListView = (ListView) findViewById(R.id.paired_devices);
        pairedListView.setAdapter(mPairedDevicesAdapter);
        pairedListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes mPairedAddresses directly because the loop below appends
                // rows and addresses together, one pair per bonded device.
                returnDevice(mPairedAddresses.get(position));
            }
        });
        // Shows no_paired_devices while the adapter is empty, which includes a phone with no
        // Bluetooth adapter at all.
        pairedListView.setEmptyView(findViewById(R.id.no_paired_devices));

        ListView newDevicesListView = (ListView) findViewById(R.id.new_devices);
        newDevicesListView.setAdapter(mNewDevicesAdapter);
        newDevicesListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                returnDevice(mNewAddresses.get(position));
            }
        });

        // getDefaultAdapter returns null on hardware without Bluetooth; every later use checks
        // mBtAdapter for that case, and scanning then does nothing.
        mBtAdapter = BluetoothAdapter.getDefaultAdapter();
        if (mBtAdapter != null) {
            Set<BluetoothDevice> pairedDevices = mBtAdapter.getBondedDevices();
            if (pairedDevices != null) {
                for (BluetoothDevice device : pairedDevices) {
                    mPairedAddresses.add(device.getAddress());
                    mPairedDevicesAdapter.add(rowText(device));
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mBtAdapter != null) {
            mBtAdapter.cancelDiscovery();
        }
        if (mReceiverRegistered) {
            unregisterReceiver(mReceiver);
            mReceiverRegistered = false;
        }
    }

    /**
     * 搜索附近的蓝牙设备，找到的设备由广播加入“其他设备”列表
     */
    private void doDiscovery() {
        if (mBtAdapter == null) {
            return;
        }
        // Registered once and kept for later scans; the same receiver also hears
        // DISCOVERY_FINISHED, which restores the title.
        if (!mReceiverRegistered) {
            IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
            filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
            registerReceiver(mReceiver, filter);
            mReceiverRegistered = true;
        }
        setTitle(R.string.scanning);
        mTitleNewDevices.setVisibility(View.VISIBLE);
        // Nothing in this class shows the button again, so the user can scan only once per opening
        // of the screen.
        mScanButton.setVisibility(View.GONE);
        // A discovery already running is cancelled before a new one is started.
        if (mBtAdapter.isDiscovering()) {
            mBtAdapter.cancelDiscovery();
        }
        mBtAdapter.startDiscovery();
    }

    private void returnDevice(String address) {
        if (mBtAdapter != null) {
            // Discovery is stopped before returning, since a running discovery slows a following
            // Bluetooth connection.
            mBtAdapter.cancelDiscovery();
        }
        Intent intent = new Intent();
        intent.putExtra(EXTRA_DEVICE_ADDRESS, address);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    private static String rowText(BluetoothDevice device) {
        String name = device.getName();
        // A device without a name gets an empty first line, e.g. a null name and address
        // 00:11:22:33:44:55 give "\n00:11:22:33:44:55".
        return (name == null ? "" : name) + "\n" + device.getAddress();
    }

    /**
     * Registered without a handler, so it runs on the main thread and can touch the adapters and
     * views directly.
     */
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (BluetoothDevice.ACTION_FOUND.equals(action)) {
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                // 已配对的设备在上面的列表中，同一设备只列一次
                if (device != null && device.getBondState() != BluetoothDevice.BOND_BONDED
                        && !mNewAddresses.contains(device.getAddress())) {
                    mNewAddresses.add(device.getAddress());
                    mNewDevicesAdapter.add(rowText(device));
                }
            } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
                setTitle(R.string.select_device);
                // The no_new_devices hint is shown only when the finished scan found no unbonded
                // device, and nothing here hides it again.
                if (mNewDevicesAdapter.getCount() == 0) {
                    findViewById(R.id.no_new_devices).setVisibility(View.VISIBLE);
                }
            }
        }
    };
}
