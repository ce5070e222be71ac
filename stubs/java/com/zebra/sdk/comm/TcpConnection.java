// Stand-in for com.zebra.sdk.comm.TcpConnection (Zebra Link-OS SDK), written for this project: a
// network printer link with no device behind it (see ConnectionA); nothing is sent over the network.
package com.zebra.sdk.comm;

public class TcpConnection extends ConnectionA {

    private final String address;
    private final int port;

    public TcpConnection(String address, int port) {
        this.address = address;
        this.port = port;
    }

    @Override
    protected String describe() {
        return "tcp-" + address + "-" + port;
    }
}
