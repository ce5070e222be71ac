/*
 * Button component that adds nothing to CommonBtnCPView and passes its activity, view and name
 * straight to it.
 */
package com.zaldara.pda.activity.receive.compose;

import android.view.View;

public class BtnContainerReleaseCpView extends CommonBtnCPView {


    public BtnContainerReleaseCpView(CargoReceiveActivity activityInterface, View view, String name) {
        super(activityInterface, view, name);
    }
}
