/*
 * Shows a menu of receiving types and makes buttons visible according to the user's
 * slash-separated permission codes. Each click handler starts the activity for its type.
 */
package com.zaldara.pda.activity.receive;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.zaldara.pda.NewCommonActivity;
import com.zaldara.pda.PdaApplication;
import com.zaldara.pda.R;
import com.zaldara.pda.common.LogUtil;

public class ReceiveSelectActivity extends NewCommonActivity {
	private Button agent_cargo;
	private Button direct_cargo;
	private Button mail_cargo;
	private Button transfer_Cargo;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cargo_receive_combine_select);
		setMyTitle(R.string.cargo_receive_combine);

		agent_cargo = (Button) findViewById(R.id.agent_cargo);
		direct_cargo = (Button) findViewById(R.id.direct_cargo);
		mail_cargo = (Button) findViewById(R.id.mail_cargo);
		transfer_Cargo = (Button) findViewById(R.id.transfer_Cargo);
		
		String userPermission = PdaApplication.pdaApp.user.getPermission();
		// A null permission becomes "", whose split is a single empty string that matches no code,
		// so no button is made visible here.
		userPermission = (userPermission == null) ? "" : userPermission;
		String[] arrUserPermission = userPermission.split("/");
		// PDA00 shows agent, mail and transfer and returns at once, skipping the log; PDA01 or
		// PDA02 show agent, PDA03 shows mail, and PDA04 shows transfer. For example, "PDA01/PDA03"
		// shows agent and mail. direct_cargo is never changed by this loop.
		for (String userp : arrUserPermission) {
			if (userp.equalsIgnoreCase("PDA00")) {
				agent_cargo.setVisibility(View.VISIBLE);
				mail_cargo.setVisibility(View.VISIBLE);
				transfer_Cargo.setVisibility(View.VISIBLE);
				return;
			} else if (userp.equalsIgnoreCase("PDA01")) {
				agent_cargo.setVisibility(View.VISIBLE);
			} else if (userp.equalsIgnoreCase("PDA02")) {
				agent_cargo.setVisibility(View.VISIBLE);
			} else if (userp.equalsIgnoreCase("PDA03")) {
				mail_cargo.setVisibility(View.VISIBLE);
			} else if (userp.equalsIgnoreCase("PDA04")) {
				transfer_Cargo.setVisibility(View.VISIBLE);
			}
		}
		LogUtil.v("cargoReceiveSelect",userPermission);
	}

	public void btnAgentCargo_click(View view) {
		// The agent button opens the combined agent and direct receiving screen.
		startActivity(new Intent(this, AgentAndDirectReceiveActivity.class));
	}

	public void btnMailCargo_click(View view) {
		startActivity(new Intent(this, NewEmailReceiveActivity.class));
	}

	public void btnTransferCargo_click(View view) {
		startActivity(new Intent(this, NewTransferReceiveActivity.class));
	}
}
