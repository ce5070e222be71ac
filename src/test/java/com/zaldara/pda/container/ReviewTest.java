/*
 * Tests the container review screen. Helpers build the QR text of a CZ3101 label and flatten the
 * review list into text, and the tests scan labels and bare codes to fill the list. The first test
 * uploads a review through the verify pop-up and checks the stored loading. The second test checks
 * the red weight highlight, then saves a review temporarily, clears it and restores it by flight
 * number.
 */
package com.zaldara.pda.container;

import android.content.Intent;
import android.graphics.Color;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.zaldara.pda.R;
import com.zaldara.pda.activity.review.ReviewContainerActivity;
import com.zaldara.pda.activity.review.ReviewVerifyPopActivity;
import com.zaldara.pda.database.TblCargoLoading;

import org.junit.Test;
import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import stubserver.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Review a flight's loading [PDA07]. */
public class ReviewTest extends ContainerTestBase {

    /**
     * Gives today as yyyy-MM-dd in the default time zone. The labels and the date field are
     * compared against this string.
     */
    static String today() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    /** The QR label as QRCodePrintMode prints it for a container of CZ3101 to PEK. */
    static String label(String code, String weight, String cargoWeight, String mailWeight, String tagId) {
        // The fields are joined by $ between START and END. Only the code, the total weight, the
        // cargo and mail weights and the tag id vary; the flight, dates, stations and the other
        // fields are fixed.
        return "START$" + code + "$CZ3101$" + today() + "$CAN$PEK$10$" + weight + "$C$货运部$$" + today() + "$1$1001$"
                + cargoWeight + "$" + mailWeight + "$" + tagId + "$N$END";
    }

    private ReviewContainerActivity open() {
        return start(ReviewContainerActivity.class, new Intent()); // MainActivity.GetPermissionIntent("PDA07")
    }

    /** The rows the list shows, as "code weight" for container rows and the description for the others. */
    static String rows(ListView lv) {
        // Rows with an empty uuid are the summary rows, which are written by their trimmed
        // description; container rows are written as "code weight".
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            com.zaldara.pda.model.ReviewContainerDisplayModel m = (com.zaldara.pda.model.ReviewContainerDisplayModel) lv.getAdapter().getItem(i);
            sb.append(m.getUuid().isEmpty() ? m.getDesc().trim() : m.getContainerCode() + " " + m.getWeight()).append('\n');
        }
        return sb.toString();
    }

    @Test
    public void reviewsAFlightAndUploadsIt() {
        ReviewContainerActivity a = open();
        // A fresh screen shows only the "CZ" prefix in the flight field.
        assertEquals("CZ", text(a, R.id.et_flight_no));
        // The label says 440, but the server's 450 is what the total shows.
        scan(label("AKE10001CZ", "440", "440", "0", "1001"));   // the server's weights replace the label's
        assertEquals("CZ3101", text(a, R.id.et_flight_no));
        assertEquals(today(), text(a, R.id.et_flight_date));
        assertEquals("450.00", text(a, R.id.tv_contain_total_weight));

        scan("PMC20001CZ");                                        // a bare code: add dialog filled by the server
        Spinner kind = alert().findViewById(R.id.cargoOrMailSpinner);
        // Position 2 of the kind spinner is cargo and mail, because the server reports this
        // container with both.
        assertEquals(2, kind.getSelectedItemPosition());             // cargo and mail
        assertEquals("350.00", ((TextView) alert().findViewById(R.id.weightEt)).getText().toString());
        confirm();
        assertEquals("2", text(a, R.id.tv_contain_num));
        // The total is 450 + 350 = 800. PMC20001CZ's 350 splits into 300 of cargo and 50 of mail,
        // as the rows below show.
        assertEquals("800.00", text(a, R.id.tv_contain_total_weight));
        ListView lv = a.findViewById(R.id.lvWithContain);
        // The cargo group holds 300 + 450 = 750 and the mail group holds 50. The destination row
        // counts two containers even though PMC20001CZ appears under both cargo and mail.
        assertEquals("到达站PEK 容器数：2 总重：800.00\n货物 容器数：2 总重：750.00\nPMC20001CZ 300.0\nAKE10001CZ 450.0\n"
                + "邮件 容器数：1 总重：50.00\nPMC20001CZ 50.0\n", rows(lv));

        click(a, R.id.reviewVerifyBt);
        Intent pop = nextStarted();
        assertEquals(ReviewVerifyPopActivity.class.getName(), pop.getComponent().getClassName());
        ReviewVerifyPopActivity p = Robolectric.buildActivity(ReviewVerifyPopActivity.class, pop).setup().get();
        click(p, R.id.btn_review_correct);
        // The pop-up's result is passed back by hand, which triggers the upload.
        shadowOf(a).receiveResult(pop, shadowOf(p).getResultCode(), null);
        settle();
        assertEquals("复核数据已上传", lastToast());
        assertEquals(1, State.map("container").get("loadingReviews"));
        // After a successful upload the form resets to the bare "CZ" prefix.
        assertEquals("CZ", text(a, R.id.et_flight_no));
        List<TblCargoLoading> saved = DataSupport.where("flightno = ?", "CZ3101").find(TblCargoLoading.class);
        assertEquals(1, saved.size());
        // The correct answer is stored as review status 1, along with both details.
        assertEquals(1, saved.get(0).getReviewStatus());
        assertEquals(2, saved.get(0).getTblCargoLoadingDetailList().size());
    }

    @Test
    public void sameWeightsShowRedAndTemporarySaveComesBack() {
        ReviewContainerActivity a = open();
        // With tag id 0 and nothing on the server, the label's own weights are used. Both
        // containers weigh 200, and this equal weight is what the red colour in the next check
        // marks.
        scan(label("AKE10003CZ", "200", "200", "0", "0"));           // empty on the server: the label's weights
        scan(label("AKE10009CZ", "200", "200", "0", "0"));            // unknown to the server
        ListView lv = a.findViewById(R.id.lvWithContain);
        // Position 2 is the first container row, and its weight text is red.
        TextView weight = lv.getAdapter().getView(2, null, lv).findViewById(R.id.weightTv);
        assertEquals(Color.RED, weight.getCurrentTextColor());

        // The temporary save keeps the list, so it survives the clear and can be brought back by
        // flight number.
        click(a, R.id.saveTempBt);
        assertEquals("暂存成功", lastToast());
        click(a, R.id.clearBt);
        assertEquals("0", text(a, R.id.tv_contain_num));
        type(a, R.id.et_flight_no, "CZ3101");
        // The restore brings back both containers, 200 + 200 = 400.
        click(a, R.id.selecttmp);
        assertEquals("2", text(a, R.id.tv_contain_num));
        assertEquals("400.00", text(a, R.id.tv_contain_total_weight));

        // The listener returns true, showing that it handled the long-click, and confirming the
        // prompt deletes one container.
        assertTrue(lv.getOnItemLongClickListener().onItemLongClick(lv, null, 2, 2));
        confirm();
        assertEquals("1", text(a, R.id.tv_contain_num));
    }
}
