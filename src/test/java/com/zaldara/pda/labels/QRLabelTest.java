/*
 * Checks the label text that QRCodePrintMode builds. Scanned back through ScanUtil and
 * QRCodeParseUtil, it yields the same fields, with department and remark shortened and the print
 * time set to today. An unmarked fifteen-field string is read with the user's city as the
 * departure. A missing piece count, a "null" weight or a too-short marked string are refused. The
 * last test draws the label into a bitmap and decodes its QR code with ZXing to get the exact text
 * back.
 */
package com.zaldara.pda.labels;

import android.graphics.Bitmap;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.zaldara.pda.AppTestBase;
import com.zaldara.pda.PdaApplication;
import com.zaldara.pda.R;
import com.zaldara.pda.common.DateUtil;
import com.zaldara.pda.common.ScanUtil;
import com.zaldara.pda.common.qrcode.QRCodeGenerateUtil;
import com.zaldara.pda.common.qrcode.QRCodeParseUtil;
import com.zaldara.pda.model.qrcode.QRCodeParseModel;
import com.zaldara.pda.model.qrcode.QRCodePrintMode;
import com.zaldara.pda.model.scan.ScanEntity;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The label's QR content, as built, scanned back and drawn on the label. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QRLabelTest extends AppTestBase {

    /**
     * Builds one fully filled label where only the share cabin varies, so a test can pass text, an
     * empty string or null.
     */
    static QRCodePrintMode label(String shareCabin) {
        QRCodePrintMode m = new QRCodePrintMode();
        m.setContainerCode("AKE10001CZ");
        m.setFlightNo("CZ3101");
        m.setFlightDate("2030-05-06");
        m.setFlightDep("CAN");
        m.setFlightDest("PEK");
        m.setFlightDestChn("北京首都");
        m.setTotalPiece("15");
        m.setTotalWeight("450.5");
        m.setGrade("B");
        m.setDepartment("货运部营业一科");
        m.setRemark("DGR小心轻放易碎物品勿压");
        m.setCargoIdNum(2);
        m.setCargoIds("1001/1002");
        m.setCargoAndMailWeight("400.5$50");
        m.setTagID(1234);
        m.setShareCabin(shareCabin);
        return m;
    }

    @Test
    public void labelContentScansBackAsTheLabel() {
        ScanEntity e = ScanUtil.getScanEntity(label("1/300,2/150.5,").toString());
        assertEquals("qrCodeModel", e.getValueType());
        QRCodeParseModel m = e.getQRCodeParseModel();
        assertEquals("AKE10001CZ", m.getContainerCode());
        assertEquals("CZ3101", m.getFlightNO());
        assertEquals("2030-05-06", m.getFlightDate());
        assertEquals("CAN", m.getFlightDep());
        assertEquals("PEK", m.getFlightDest());
        assertEquals(15, m.getPiece());
        assertEquals(450.5, m.getWeight(), 0.001);
        assertEquals("B", m.getGrade());
        assertEquals("货运部营业", m.getDepartment());      // cut to 5 on the label
        assertEquals("DGR小心轻放易碎物", m.getRemark());    // cut to 10
        // The text carries the day it was built, so the parsed print time equals today's date.
        assertEquals(DateUtil.format(new Date(), "yyyy-MM-dd"), m.getPrintTime());
        assertEquals(2, m.getAwbCount());
        assertEquals("1001/1002", m.getAwbDetails());
        assertEquals(400.5, m.getCargoWeight(), 0.001);
        assertEquals(50, m.getMailWeight(), 0.001);
        assertEquals("1234", m.getTagId());
        assertEquals("1/300,2/150.5,", m.getShareCabin());

        // no share cabin (empty) leaves 16 fields; none at all (null) prints "N"
        QRCodeParseModel plain = QRCodeParseUtil.parse2QRCodeModel(label("").toString(), app());
        assertEquals("1234", plain.getTagId());
        assertNull(plain.getShareCabin());
        assertEquals("N", QRCodeParseUtil.parse2QRCodeModel(label(null).toString(), app()).getShareCabin());
    }

    @Test
    public void unmarkedLabelTakesTheUsersCityAndBadLabelsAreRefused() {
        // Fifteen $-separated fields with no START marker and no departure field. The parser takes
        // the departure from the logged-in user's city and still finds PEK, 23 pieces and tag 77
        // in their places.
        String unmarked = "PMC20001CZ$CZ3101$2030-05-06$PEK$23$350$D$货运$$2030-05-06$2$1004/1005$300$50$77";
        QRCodeParseModel m = QRCodeParseUtil.parse2QRCodeModel(unmarked, app());
        assertEquals(PdaApplication.pdaApp.user.getCity(), m.getFlightDep());
        assertEquals("PEK", m.getFlightDest());
        assertEquals(23, m.getPiece());
        assertEquals("77", m.getTagId());

        QRCodePrintMode noPiece = label("");
        noPiece.setTotalPiece("");
        // An empty piece count makes parsing return null and show the parse-error toast, and a
        // weight of "null" is refused the same way.
        assertNull(QRCodeParseUtil.parse2QRCodeModel(noPiece.toString(), app()));
        assertEquals(app().getString(R.string.parse_qr_code_err), lastToast());
        QRCodePrintMode nullWeight = label("");
        nullWeight.setTotalWeight("null");
        assertNull(QRCodeParseUtil.parse2QRCodeModel(nullWeight.toString(), app()));
        // A START…END string with only two fields inside is not taken as a label by the scanner.
        assertNotEquals("qrCodeModel", ScanUtil.getScanEntity("START$AKE10001CZ$CZ3101$END").getValueType());
    }

    @Test
    public void printedLabelCarriesTheContentAsQrCode() throws Exception {
        QRCodePrintMode m = label("1/300");
        m.setFlightPlanOnDate("2030-05-06 10:30:00");
        Bitmap b = QRCodeGenerateUtil.generatePrintBitmap(app(), m);
        assertEquals(795, b.getWidth());
        assertEquals(688, b.getHeight());
        // getPixels fills px row by row with a stride equal to the width, the packed ARGB layout
        // that RGBLuminanceSource reads. HybridBinarizer then turns it into black and white for
        // QRCodeReader.
        int[] px = new int[b.getWidth() * b.getHeight()];
        b.getPixels(px, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        String read = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(b.getWidth(), b.getHeight(), px)))).getText();
        // The decoded text has to equal the whole label text, so nothing is lost in drawing it at
        // 795 by 688.
        assertEquals(m.toString(), read);
        assertTrue(read.startsWith("START$AKE10001CZ$CZ3101$"));
    }
}
