/*
 * Drives the review query screen against reviews written straight into the local database by
 * saved(). A review in status 2 is shown as 复核有误 and lets containers be added by scanning and
 * removed by long press, and confirming it uploads the corrected review. A review in status 1 is
 * shown as 复核正确 and refuses both changes. The last test edits a container's weight while the
 * network is off.
 */
package com.zaldara.pda.container;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.zaldara.pda.PdaApplication;
import com.zaldara.pda.R;
import com.zaldara.pda.activity.review.ReviewQueryActivity;
import com.zaldara.pda.activity.review.ReviewVerifyPopActivity;
import com.zaldara.pda.common.DateUtil;
import com.zaldara.pda.database.TblCargoLoading;
import com.zaldara.pda.database.TblCargoLoadingDetail;

import org.junit.Test;
import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import stubserver.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Query and correct a saved review [PDA08]. */
public class ReviewQueryTest extends ContainerTestBase {

    /** A review of CZ3101 to PEK as ReviewContainerActivity leaves it in the local database. */
    private void saved(int status, String... codesAndWeights) {
        // Arguments come in code and weight pairs. For example, ("AKE10001CZ", "450") makes one
        // detail with weight and cargo weight 450. An odd count throws at codesAndWeights[i + 1].
        List<TblCargoLoadingDetail> details = new ArrayList<>();
        for (int i = 0; i < codesAndWeights.length; i += 2) {
            TblCargoLoadingDetail d = new TblCargoLoadingDetail();
            d.setContainerCode(codesAndWeights[i]);
            d.setWeight(Double.parseDouble(codesAndWeights[i + 1]));
            d.setCargoWeight(Double.parseDouble(codesAndWeights[i + 1]));
            d.setGrade("C");
            d.setShareCabin("");
            d.save();
            details.add(d);
        }
        TblCargoLoading t = new TblCargoLoading();
        t.setFlightNo("CZ3101");
        t.setFlightDate(DateUtil.parse(ReviewTest.today(), "yyyy-MM-dd"));
        // Departure is the logged-in user's city, the same as on a review the screen saves itself.
        t.setFlightDep(PdaApplication.pdaApp.user.getCity());
        t.setFlightDest("PEK");
        t.setReviewStatus(status);
        t.setOpTime(new Date());
        t.setTblCargoLoadingDetailList(details);
        t.save();
    }

    private ReviewQueryActivity open() {
        return start(ReviewQueryActivity.class, new Intent()); // MainActivity.GetPermissionIntent("PDA08")
    }

    @Test
    public void correctsAWrongReviewAndUploadsItAgain() {
        // Two containers weighing 450 and 120 kg, 570 kg in all. Adding 95.5 gives the 665.50
        // checked below.
        saved(2, "AKE10001CZ", "450", "AKE10002CZ", "120");
        ReviewQueryActivity a = open();
        type(a, R.id.et_flight_no, "CZ3101");
        click(a, R.id.queryReviewBt);
        assertEquals("复核有误", text(a, R.id.tv_review_status));
        assertEquals("2", text(a, R.id.tv_contain_num));

        scan("AKE10003CZ");                       // empty on the server: entered by hand
        Spinner kind = alert().findViewById(R.id.cargoOrMailSpinner);
        // Both the add dialog and the long-press edit offer two kinds.
        assertEquals(2, kind.getAdapter().getCount());
        ((TextView) alert().findViewById(R.id.flightDestEt)).setText("PEK");
        ((TextView) alert().findViewById(R.id.weightEt)).setText("95.5");
        confirm();
        assertEquals("3", text(a, R.id.tv_contain_num));
        assertEquals("665.50", text(a, R.id.tv_contain_total_weight));

        ListView lv = a.findViewById(R.id.lvWithContain);
        // Position 2 is the third row, the container scanned in just before. Deleting it brings
        // the count back to 2.
        lv.getOnItemLongClickListener().onItemLongClick(lv, null, 2, 2);
        assertTrue(alertMessage().startsWith("是否删除容器"));
        confirm();
        assertEquals("2", text(a, R.id.tv_contain_num));

        click(a, R.id.reviewVerifyBt);
        Intent pop = nextStarted();
        ReviewVerifyPopActivity p = Robolectric.buildActivity(ReviewVerifyPopActivity.class, pop).setup().get();
        click(p, R.id.btn_review_wrong);
        // Hands the pop-up's result code to the query screen as if the pop-up had returned.
        shadowOf(a).receiveResult(pop, shadowOf(p).getResultCode(), null);
        settle();
        assertEquals("复核有误,数据已上传", lastToast());
        // One upload reached the stub server. Locally one review remains outside status 4, holding
        // the two containers left after the deletion.
        assertEquals(1, State.map("container").get("loadingReviews"));
        List<TblCargoLoading> rows = DataSupport.where("flightno = ? and reviewStatus != 4", "CZ3101").find(TblCargoLoading.class);
        assertEquals(1, rows.size());
        assertEquals(2, rows.get(0).getTblCargoLoadingDetailList().size());
    }

    @Test
    public void aLabelLoadsItsFlightAndOnlyAWrongReviewIsChanged() {
        saved(1, "AKE10001CZ", "450");
        ReviewQueryActivity a = open();
        // The label names a container of the saved review, and the screen fills the flight number
        // from that review.
        scan(ReviewTest.label("AKE10001CZ", "450", "450", "0", "1001"));
        assertEquals("CZ3101", text(a, R.id.et_flight_no));
        assertEquals("复核正确", text(a, R.id.tv_review_status));
        assertEquals("1", text(a, R.id.tv_contain_num));

        // A label for a different container is refused because the review is not in the wrong
        // state.
        scan(ReviewTest.label("PMC20001CZ", "350", "300", "50", "1002"));
        assertEquals("非复核有误状态,不允许添加容器信息", lastToast());
        ListView lv = a.findViewById(R.id.lvWithContain);
        // A long press is refused for the same reason, so the count stays at 1.
        lv.getOnItemLongClickListener().onItemLongClick(lv, null, 2, 2);
        assertEquals(a.getString(R.string.not_review_wrong_status), lastToast());
        assertEquals("1", text(a, R.id.tv_contain_num));
    }

    @Test
    public void offlineALongPressEditsTheContainerAsCargoOrMail() {
        saved(2, "AKE10001CZ", "450");
        ReviewQueryActivity a = open();
        type(a, R.id.et_flight_no, "CZ3101");
        click(a, R.id.queryReviewBt);
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Removing the active network after the query means only the edit runs offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        ListView lv = a.findViewById(R.id.lvWithContain);
        lv.getOnItemLongClickListener().onItemLongClick(lv, null, 2, 2);
        Spinner kind = alert().findViewById(R.id.cargoOrMailSpinner);
        assertEquals(2, kind.getAdapter().getCount()); // one weight field: no mixed entry
        ((TextView) alert().findViewById(R.id.weightEt)).setText("460");
        confirm();
        // The single container's 450 is replaced by 460, so the total becomes 460.00.
        assertEquals("460.00", text(a, R.id.tv_contain_total_weight));
    }
}
