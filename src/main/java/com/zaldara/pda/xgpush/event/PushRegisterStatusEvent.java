/*
 * Event object holding one final boolean status, fixed at construction and returned by
 * isXgPushStatus().
 */
package com.zaldara.pda.xgpush.event;

public class PushRegisterStatusEvent {

    private final boolean status ;

    public PushRegisterStatusEvent(boolean status) {
        this.status = status;
    }

    public boolean isXgPushStatus() {
        return status;
    }

}
