// Stand-in for com.zebra.sdk.comm.ConnectionException (Zebra Link-OS SDK), written for this project.
package com.zebra.sdk.comm;

public class ConnectionException extends Exception {

    public ConnectionException(String message) {
        super(message);
    }
}
