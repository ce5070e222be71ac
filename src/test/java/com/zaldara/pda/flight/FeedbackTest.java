/*
 * Tests the exception report screen reached from flight unloading. open types a flight number on
 * FlightUnloadActivity, taps the report button and starts the CoccFeedBackActivity it asked for;
 * camera answers the image-capture intent by writing a small JPEG where asked and returning
 * RESULT_OK, after which the photo screen hands its result back. Counts in State's "flight" map,
 * read through served, show which requests reached the server.
 */
package com.zaldara.pda.flight;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.zaldara.pda.PhotosActivity;
import com.zaldara.pda.R;
import com.zaldara.pda.activity.feedback.CoccFeedBackActivity;
import com.zaldara.pda.activity.feedback.FeedBackDetailActivity;
import com.zaldara.pda.activity.feedback.FeedBackDetailListActivity;
import com.zaldara.pda.activity.flightdown.FlightUnloadActivity;

import org.junit.Test;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Exception report with photos, and the report list, detail and delete. */
public class FeedbackTest extends FlightTestBase {

    CoccFeedBackActivity open() {
        FlightUnloadActivity unload = start(FlightUnloadActivity.class, new Intent());
        type(unload, R.id.etFlightNO, "CZ3102");
        tap(unload, "异常报告");
        return child(unload, CoccFeedBackActivity.class);
    }

    /** The system camera answering the image-capture intent: a plain JPEG written where it was asked. */
    void camera(Activity a) throws Exception {
        Intent asked = nextStarted();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, asked.getAction());
        // The output path comes from the EXTRA_OUTPUT Uri the app put in the intent; missing
        // folders are created before writing.
        File out = new File(((Uri) asked.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        out.getParentFile().mkdirs();
        // An 80 by 60 RGB image written as a real JPEG through ImageIO, so the app has an actual
        // file to decode.
        java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(80, 60, java.awt.image.BufferedImage.TYPE_INT_RGB);
        try (FileOutputStream f = new FileOutputStream(out)) {
            ImageIO.write(img, "jpg", f);
        }
        // The result intent is empty, so the app has to read the photo from the path it chose
        // itself.
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent());
        settle();
    }

    static void pick(ListView lv, int row) {
        // Uses the row as both position and id; getChildAt counts laid-out children, so the row
        // must be on screen.
        lv.performItemClick(lv.getChildAt(row), row, row);
    }

    @Test
    public void reportWithAPhotoThenListDetailAndDelete() throws Exception {
        CoccFeedBackActivity a = open();
        assertEquals("CZ3102", text(a, R.id.flightNo));
        pick((ListView) a.findViewById(R.id.resonlistView), 2); // 行李破损
        type(a, R.id.containerCode, "AKE11202CZ");
        type(a, R.id.etNo, "1234567890");

        a.findViewById(R.id.ivFirst).performClick();
        camera(a);
        PhotosActivity photo = child(a, PhotosActivity.class);
        tap(photo, "使用照片");
        returnResult(a, photo);
        // The preview is set asynchronously, so the test waits up to 5000 for a bitmap to appear.
        until(() -> ((ImageView) a.findViewById(R.id.ivFirst)).getDrawable() instanceof BitmapDrawable, 5000);

        tap(a, "提交");
        assertEquals("成功新增一条异常记录!", lastToast());
        assertEquals(1, served("reports"));
        // A successful submit clears the number field.
        assertEquals("", text(a, R.id.etNo));

        tap(a, "查看记录");
        FeedBackDetailListActivity list = child(a, FeedBackDetailListActivity.class);
        ListView rows = (ListView) list.findViewById(R.id.feedbackList);
        assertEquals(2, rows.getAdapter().getCount()); // the one recorded before, and this one
        pick(rows, 1);
        FeedBackDetailActivity detail = child(list, FeedBackDetailActivity.class);
        assertEquals("ADMIN", text(detail, R.id.person)); // the server can read who reported, not the encrypted rest
        LinearLayout images = (LinearLayout) detail.findViewById(R.id.imageLayout);
        until(() -> images.getChildCount() == 1, 5000); // the photo just sent, fetched back

        // Long-pressing the first row and confirming deletes it, so the list drops from two rows
        // to one.
        rows.getOnItemLongClickListener().onItemLongClick(rows, rows.getChildAt(0), 0, 0);
        confirm();
        assertEquals(1, served("reportDeletes"));
        assertEquals(1, rows.getAdapter().getCount());
    }

    @Test
    public void aReportNeedsATypeAndAValidNumberAndClearsOnlyItsOwnOldPhotos() throws Exception {
        // Reflection reads the private static root so the test can place files where the screen
        // looks.
        java.lang.reflect.Field root = CoccFeedBackActivity.class.getDeclaredField("mSdRootPath"); // fixed at class load
        root.setAccessible(true);
        File dir = new File((String) root.get(null), CoccFeedBackActivity.TEMP_PHOTO_FILE_NAME);
        dir.mkdirs();
        // A date ten days back (10 × 86400000 ms) in yyyyMMdd form, used in the names of the old
        // photos.
        String old = new SimpleDateFormat("yyyyMMdd").format(new Date(System.currentTimeMillis() - 10 * 86400000L));
        File ownOld = new File(dir, "PMC_" + old + "_1.jpg"), cameraOld = new File(dir, "IMG_" + old + "_1.jpg");
        File ownNew = new File(dir, "PMC_" + new SimpleDateFormat("yyyyMMdd").format(new Date()) + "_2.jpg");
        // Three files: an old photo with the screen's own prefix, an old one with the camera's
        // prefix, and a new own one.
        for (File f : new File[]{ownOld, cameraOld, ownNew}) f.createNewFile();

        CoccFeedBackActivity a = open();
        tap(a, "提交");
        assertEquals("请选择异常类型.", lastToast());
        pick((ListView) a.findViewById(R.id.resonlistView), 0);
        // The shorter number is refused with the scan prompt; the longer one below is accepted.
        type(a, R.id.etNo, "784-1234");
        tap(a, "提交");
        assertEquals("请扫描行李条码、运单号、容器号", lastToast());
        type(a, R.id.etNo, "784-12345675");
        tap(a, "提交");
        assertEquals(1, served("reports"));
        // Only the old photo with the screen's own prefix is removed; the camera's file and
        // today's file stay.
        assertFalse(ownOld.exists());
        assertTrue(cameraOld.exists() && ownNew.exists());
    }
}
