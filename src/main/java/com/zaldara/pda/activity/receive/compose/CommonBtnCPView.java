/*
 * Base for the button components; it adds to CPViewCommon only a package-visible reference to the
 * owning CargoReceiveActivity, which subclasses can use.
 */
package com.zaldara.pda.activity.receive.compose;

import android.view.View;

public abstract class CommonBtnCPView extends CPViewCommon {

    CargoReceiveActivity activityInterface;


    public CommonBtnCPView(CargoReceiveActivity activityInterface, View view, String name) {
        super(view, name);

        this.activityInterface = activityInterface;
    }
}
