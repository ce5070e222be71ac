/*
 * Event object holding one final boolean status, fixed at construction and read back through
 * isXgPushStatus().
 */
package com.zaldara.pda.xgpush.event;

public class XGPushRegisterStatusEvent {

    private final boolean status ;

    public XGPushRegisterStatusEvent(boolean status) {
        this.status = status;
    }

    public boolean isXgPushStatus() {
        return status;
    }

}
