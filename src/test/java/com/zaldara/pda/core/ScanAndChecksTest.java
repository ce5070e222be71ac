/*
 * Checks ScanUtil's classification of scanned text, where scan() applies the five-digit label fix
 * before choosing the ScanEntity type. It also checks DataCheckUtil's single-field checks of
 * flight numbers, cities, weights, piece counts, waybill check digits, container and scale codes,
 * and the XNRQ codes. No activity is started; the Robolectric runner supplies the application
 * context and records toasts.
 */
package com.zaldara.pda.core;

import com.zaldara.pda.common.DataCheckUtil;
import com.zaldara.pda.common.ScanUtil;
import com.zaldara.pda.model.scan.AwbScanEntity;
import com.zaldara.pda.model.scan.BaggageCodeScanEntity;
import com.zaldara.pda.model.scan.CoccQRScanEntity;
import com.zaldara.pda.model.scan.ContainerCodeScanEntity;
import com.zaldara.pda.model.scan.GrillageCodeScanEntity;
import com.zaldara.pda.model.scan.QRCodeScanEntity;
import com.zaldara.pda.model.scan.ScaleScanEntity;
import com.zaldara.pda.model.scan.ScanEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Which scanned code becomes which ScanEntity (ScanUtil), and DataCheckUtil's checks. */
@RunWith(RobolectricTestRunner.class)
public class ScanAndChecksTest {

    private static ScanEntity scan(String code) {
        // The fix runs first, so a five-digit label is classified as the container code it
        // becomes.
        return ScanUtil.getScanEntity(ScanUtil.fixContainerCodeBarcode(code));
    }

    @Test
    public void scannedCodesBecomeTheirEntities() {
        // Sixteen digits starting 3784 are taken as a baggage code before any waybill rule can
        // match.
        ScanEntity e = scan("3784123456789012");                 // before the 15/16-digit rules
        assertTrue(e instanceof BaggageCodeScanEntity);
        assertEquals("baggageCode", e.getValueType());

        // From 15 digits, the first three are the prefix and the next eight the number; the
        // trailing 1234 is not part of either.
        AwbScanEntity awb = (AwbScanEntity) scan("784123456781234");
        assertEquals("awbNo", awb.getValueType());
        assertEquals("784", awb.getAwbPrefix());
        assertEquals("12345678", awb.getAwbNo());

        ScaleScanEntity scale = (ScaleScanEntity) scan("WEI|wei01");
        assertEquals("scaleCode", scale.getValueType());
        assertEquals("WEI01", scale.getScaleCode());            // read back in upper case

        // A QR label is recognised both with its START/END frame and as 15 bare $-separated
        // fields.
        assertTrue(scan("START$1$2$3$4$5$6$7$8$9$10$11$12$13$14$15$16$END") instanceof QRCodeScanEntity);
        assertTrue(scan("1$2$3$4$5$6$7$8$9$10$11$12$13$14$15") instanceof QRCodeScanEntity);
        assertEquals("gillageCode", scan("X001").getValueType());
        assertTrue(scan("szj123") instanceof GrillageCodeScanEntity);
        assertEquals("containerCode", scan("HAK123").getValueType());   // HAK is not a carriage
        // Seven digits become a virtual container code.
        assertEquals("COCC_VIRTUAL_CONTAINER_CODE", scan("1234567").getValueType());
        assertTrue(scan("AKE12345CZ") instanceof ContainerCodeScanEntity);
        assertTrue(scan("ABCDEFGHIJKLMNOPQRSTUVW") instanceof CoccQRScanEntity);
        // A hyphen makes the code invalid, and so does empty input.
        assertEquals("error", scan("AKE-12345").getValueType());
        assertEquals("error", scan("").getValueType());
    }

    @Test
    public void fiveDigitLabelsBecomeContainerCodes() {
        assertEquals("PMC42574CZ", ScanUtil.fixContainerCodeBarcode("42574"));
        assertEquals("PMC43593CZ", ScanUtil.fixContainerCodeBarcode("43593"));
        assertEquals("FLA20470CZ", ScanUtil.fixContainerCodeBarcode("20470"));
        assertEquals("PAG50434CZ", ScanUtil.fixContainerCodeBarcode("50434"));
        // Only certain five-digit numbers are mapped; 43594 and any six-digit input come back
        // unchanged.
        assertEquals("43594", ScanUtil.fixContainerCodeBarcode("43594"));
        assertEquals("425740", ScanUtil.fixContainerCodeBarcode("425740"));
    }

    @Test
    public void scanPrefixCheck() {
        // A valid scan shows no toast. Each of the three rejections below shows one, which makes
        // the count of 3.
        assertTrue(DataCheckUtil.isValidFromScan("AKE1", RuntimeEnvironment.getApplication()));
        assertNull(ShadowToast.getTextOfLatestToast());
        assertFalse(DataCheckUtil.isValidFromScan("AKE", RuntimeEnvironment.getApplication()));
        assertEquals("扫描内容无效，请重新扫描", ShadowToast.getTextOfLatestToast());
        assertFalse(DataCheckUtil.isValidFromScan("#AKE1", RuntimeEnvironment.getApplication()));
        assertFalse(DataCheckUtil.isValidFromScan(null, RuntimeEnvironment.getApplication()));
        assertEquals(3, ShadowToast.shownToastCount());
    }

    @Test
    public void fieldChecks() {
        assertTrue(DataCheckUtil.isFlightNO("cz3101"));
        assertFalse(DataCheckUtil.isFlightNO("CZ"));
        // The concatenation gives CZ310111, eight characters, which is too long for a flight
        // number.
        assertFalse(DataCheckUtil.isFlightNO("CZ31011"+"1"));
        assertTrue(DataCheckUtil.isCity("can"));
        assertFalse(DataCheckUtil.isCity("CA1"));
        assertTrue(DataCheckUtil.isWeight("12.5"));
        assertFalse(DataCheckUtil.isWeight(" "));
        // Piece counts must lie from 1 to 32768 inclusive.
        assertTrue(DataCheckUtil.isPiece("32768"));
        assertFalse(DataCheckUtil.isPiece("0"));
        assertFalse(DataCheckUtil.isPiece("32769"));
        assertTrue(DataCheckUtil.isValidAwbNo("12345675"));      // 1234567 % 7 = 5
        // With the last digit 4 instead of the check digit 5, the number fails.
        assertFalse(DataCheckUtil.isValidAwbNo("12345674"));
        assertTrue(DataCheckUtil.isULD("AKE12345CZ"));
        assertTrue(DataCheckUtil.isContainer("b102"));
        assertFalse(DataCheckUtil.isContainer("12345"));
        assertTrue(DataCheckUtil.isScalesCode("wei|S01"));
        // A scale code needs text after "WEI|", and the prefix is accepted in either case.
        assertFalse(DataCheckUtil.isScalesCode("WEI|"));
        assertTrue(DataCheckUtil.isXNRQ("AKEXNRQ01"));          // XNRQS from pda.properties
        assertFalse(DataCheckUtil.isXNRQ("AKE12345CZ"));
        // Surrounding spaces are trimmed before a flight number is judged, so " cz " counts as
        // blank.
        assertTrue(DataCheckUtil.checkFlightNoIsNull(" cz "));
        assertTrue(DataCheckUtil.isNullOrBlank("   "));
    }
}
