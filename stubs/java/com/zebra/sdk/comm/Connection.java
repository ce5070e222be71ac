// Stand-in for com.zebra.sdk.comm.Connection (Zebra Link-OS SDK), written for this project: a link
// to a label printer. See ConnectionA for what the stand-in does with what is written.
package com.zebra.sdk.comm;

public interface Connection {

    void open() throws ConnectionException;

    void close() throws ConnectionException;

    boolean isConnected();
}
