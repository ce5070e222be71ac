/*
 * Event object carrying one boolean flag, set by the constructor and read back through isHiden().
 */
package com.zaldara.pda.xgpush.event;

public class HidePushRegStatusEvent {

    boolean hiden ;

    public HidePushRegStatusEvent (boolean hiden){
        this.hiden=hiden;
    }

    public boolean isHiden() {
        return hiden;
    }

}
