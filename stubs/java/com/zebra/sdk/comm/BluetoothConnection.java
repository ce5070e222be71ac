// Stand-in for com.zebra.sdk.comm.BluetoothConnection (Zebra Link-OS SDK), written for this
// project: a Bluetooth printer link with no device behind it (see ConnectionA).
package com.zebra.sdk.comm;

public class BluetoothConnection extends ConnectionA {

    private final String macAddress;

    public BluetoothConnection(String macAddress) {
        this.macAddress = macAddress;
    }

    @Override
    protected String describe() {
        return "bt-" + macAddress;
    }
}
