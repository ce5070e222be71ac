/*
 * Checks the pull-goods menu, DrawBackSelectActivity: the tiles in its grid follow the permission
 * codes the logged-in user holds, in a fixed order, and tapping a tile starts that screen. The
 * second test writes the user's permission string through PdaApplication.pdaApp.user before
 * open().
 */
package com.zaldara.pda.withdraw;

import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import com.zaldara.pda.PdaApplication;
import com.zaldara.pda.R;
import com.zaldara.pda.activity.aflightDown.AFlightDownActivity;
import com.zaldara.pda.activity.drawback.DrawBackSelectActivity;
import com.zaldara.pda.activity.drawback.mail.MailDrawBackActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** The pull-goods menu [cargoWithdraw] shows one tile per held code and opens its screen. */
public class PullMenuTest extends WithdrawTestBase {

    private DrawBackSelectActivity open() {
        return open(DrawBackSelectActivity.class, new Intent()); // MainActivity.GetPermissionIntent("cargoWithdraw")
    }

    private static String tile(GridView g, int i) {
        // String.valueOf turns a null item into "null" instead of throwing.
        return String.valueOf(g.getAdapter().getItem(i));
    }

    @Test
    public void allCodesShowFiveTilesAndATapOpensTheScreen() {
        DrawBackSelectActivity a = open(); // ADMIN holds PDA00
        GridView g = a.findViewById(R.id.gvMain_Content);
        assertEquals(5, g.getAdapter().getCount());
        assertEquals("PDA23", tile(g, 4));
        // The view, position and id are all 4, which fires the grid's item listener just as a tap
        // on the fifth tile would.
        g.performItemClick(g.getAdapter().getView(4, null, g), 4, 4);
        started(AFlightDownActivity.class);
    }

    @Test
    public void heldCodesOnlyInFixedOrderOnce() {
        // The string repeats PDA15 and lists codes out of order. The test expects two tiles, PDA11
        // first, so each code appears once, the order comes from the menu and not from the string,
        // and PDA05 gives no tile.
        PdaApplication.pdaApp.user.setPermission("PDA15/PDA05/PDA11/PDA15");
        DrawBackSelectActivity a = open();
        GridView g = a.findViewById(R.id.gvMain_Content);
        assertEquals(2, g.getAdapter().getCount());
        assertEquals("PDA11", tile(g, 0));
        android.view.View v = g.getAdapter().getView(1, null, g);
        assertEquals("库区邮件拉货", ((TextView) v.findViewById(R.id.tvMain_Item)).getText().toString());
        g.performItemClick(v, 1, 1);
        started(MailDrawBackActivity.class);
    }
}
