/*
 * Button component with no behaviour of its own; it passes the activity, view and name to
 * CommonBtnCPView.
 */
package com.zaldara.pda.activity.receive.compose;

import android.view.View;

public class BtnReviewCpView extends CommonBtnCPView {

    public BtnReviewCpView(CargoReceiveActivity activityInterface, View view, String name) {
        super(activityInterface, view, name);
    }
}
