/*
 * Checks that the receive menu shows only the buttons the logged-in account's permission codes
 * allow, and that pressing a button starts the matching receive screen; each check logs in, starts
 * ReceiveSelectActivity, reads which buttons are visible and follows the next started intent.
 */
package com.zaldara.pda.receive;

import android.content.Intent;

import com.zaldara.pda.R;
import com.zaldara.pda.activity.receive.AgentAndDirectReceiveActivity;
import com.zaldara.pda.activity.receive.NewTransferReceiveActivity;
import com.zaldara.pda.activity.receive.ReceiveSelectActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The receive menu shows the flows the user's permission codes allow. */
public class ReceiveSelectTest extends ReceiveTestBase {

    @Test
    public void agentUserOpensAgentReceive() throws Exception {
        // Each login is followed by a new ReceiveSelectActivity, so every visibility check reads a
        // screen built for that account.
        login("RCV01");
        ReceiveSelectActivity a = start(ReceiveSelectActivity.class);
        assertTrue(visible(a, R.id.agent_cargo));
        assertFalse(visible(a, R.id.mail_cargo));
        assertFalse(visible(a, R.id.transfer_Cargo));
        click(a, R.id.agent_cargo);
        Intent next = nextStarted();
        // The started intent's component class name tells which screen the button opens, here the
        // one named for agent and direct receipt.
        assertEquals(AgentAndDirectReceiveActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void buttonsFollowPermissionCodes() throws Exception {
        ReceiveSelectActivity all = start(ReceiveSelectActivity.class); // ADMIN: PDA00
        assertTrue(visible(all, R.id.agent_cargo) && visible(all, R.id.mail_cargo) && visible(all, R.id.transfer_Cargo));
        // Even the account that sees every other button sees no direct_cargo button.
        assertFalse(visible(all, R.id.direct_cargo));

        login("TRF01");
        ReceiveSelectActivity transfer = start(ReceiveSelectActivity.class);
        assertFalse(visible(transfer, R.id.agent_cargo) || visible(transfer, R.id.mail_cargo));
        click(transfer, R.id.transfer_Cargo);
        assertEquals(NewTransferReceiveActivity.class.getName(), nextStarted().getComponent().getClassName());

        login("DIR01");
        assertTrue(visible(start(ReceiveSelectActivity.class), R.id.agent_cargo));
    }
}
