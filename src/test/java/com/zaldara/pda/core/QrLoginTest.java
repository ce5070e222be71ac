/*
 * Tests QR-code login. token() builds a badge code by AES-encrypting pipe-separated user fields.
 * The code arrives either as a scanner broadcast or from the camera screen, which decodes
 * synthetic NV21 preview frames made by frame(). Either way LoginActivity shows a password dialog
 * with the decoded name, staff number and department, and confirming it logs in and opens the
 * menu. A code encrypted under a different key is refused with a toast.
 */
package com.zaldara.pda.core;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Camera;
import android.widget.EditText;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.zaldara.pda.AppTestBase;
import com.zaldara.pda.Global;
import com.zaldara.pda.LoginActivity;
import com.zaldara.pda.PdaApplication;
import com.zaldara.pda.R;
import com.zaldara.pda.activity.MainActivity;
import com.zaldara.pda.common.AESHelper;
import com.zaldara.pda.zxingscan.activity.ScanActivityCapture;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import stubserver.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** QR-code login from the scanner broadcast or the camera screen, then the password dialog. */
public class QrLoginTest extends AppTestBase {

    /** The code a user's QR badge holds: userID|permission|staffNo|name|department|city|password, AES-encrypted. */
    static String token(String fields) {
        // The key here is the one the login screen accepts, as the passing tests show;
        // codeOfAnotherKeyIsRefused shows that any other key fails.
        return AESHelper.AESEncrypt(fields, "SCAN_LOGIN_AES_KEY_PLACEHOLDER");
    }

    @Before
    public void loggedOut() {
        // The base class logs a user in, so each test starts logged out.
        PdaApplication.pdaApp.user = null;
    }

    @Test
    public void scannerCodeThenPasswordOpensTheMenu() {
        LoginActivity a = start(LoginActivity.class);
        // Tells the stub login server which user the next login returns.
        State.map("login").put("next", "RCV01");
        scan(token("RCV01|PDA01/PDA05|100001|收货员|收运|CAN|x"));
        AlertDialog d = (AlertDialog) lastDialog();
        assertTrue(d.isShowing());
        assertEquals("用户名:收货员", ((TextView) d.findViewById(R.id.userNameTv)).getText().toString());
        assertEquals("工号:100001", ((TextView) d.findViewById(R.id.staffNoTv)).getText().toString());
        ((EditText) d.findViewById(R.id.passwordEt)).setText("pw");
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The login finishes asynchronously, so the test waits up to 3000 ms for the user to be
        // set.
        until(() -> PdaApplication.pdaApp.user != null, 3000);
        assertEquals("RCV01", PdaApplication.pdaApp.user.getUserID());
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void cameraScreenReturnsTheCodeToLogin() throws Exception {
        LoginActivity a = start(LoginActivity.class);
        click(a, R.id.scanLoginBt);
        Intent camera = nextStarted();
        assertEquals(ScanActivityCapture.class.getName(), camera.getComponent().getClassName());

        ScanActivityCapture c = Robolectric.buildActivity(ScanActivityCapture.class, camera).setup().get();
        Camera cam = Camera.open();   // the camera whose preview frames the screen decodes
        String code = token("ADMIN|PDA00|000001|管理员|货运部|CAN|x");
        // A blank frame decodes to nothing, so the screen stays open.
        c.onPreviewFrame(frame(null, cam), cam);   // a frame with no code
        assertFalse(c.isFinishing());
        c.onPreviewFrame(frame(code, cam), cam);
        assertEquals(Activity.RESULT_OK, shadowOf(c).getResultCode());
        assertEquals(code, shadowOf(c).getResultIntent().getStringExtra(Global.SCAN_RESULT));
        assertTrue(c.isFinishing());

        // The camera result is handed back to the login screen by hand, and that opens the
        // password dialog.
        shadowOf(a).receiveResult(camera, Activity.RESULT_OK, shadowOf(c).getResultIntent());
        settle();
        AlertDialog d = (AlertDialog) lastDialog();
        assertEquals("部门:货运部", ((TextView) d.findViewById(R.id.departmentTv)).getText().toString());
        ((EditText) d.findViewById(R.id.passwordEt)).setText("pw");
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        until(() -> PdaApplication.pdaApp.user != null, 3000);
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void codeOfAnotherKeyIsRefused() {
        start(LoginActivity.class);
        // Decryption under the app's key fails, so the login is refused.
        scan(AESHelper.AESEncrypt("ADMIN|PDA00|000001|管理员|货运部|CAN|x", "another key"));
        assertTrue(ShadowToast.showedToast("二维码登录失败"));
    }

    /** A preview frame in the camera's format (NV21 at its preview size): white, or showing a QR code of text. */
    private static byte[] frame(String text, Camera cam) throws Exception {
        Camera.Size size = cam.getParameters().getPreviewSize();
        int w = size.width, h = size.height;
        // The QR side is the shorter preview edge, so the code fits in the frame's top-left
        // square.
        BitMatrix m = text == null ? null : new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, Math.min(w, h), Math.min(w, h));
        // NV21 holds w × h luminance bytes followed by w × h / 2 interleaved chroma bytes. At 640
        // × 480 that is 307,200 + 153,600 = 460,800 bytes.
        byte[] f = new byte[w * h * 3 / 2];
        Arrays.fill(f, 0, w * h, (byte) 255);   // luminance, then the colour plane (grey)
        Arrays.fill(f, w * h, f.length, (byte) 128);
        // Only dark modules are written as 0 into the luminance plane, and m != null skips drawing
        // for a blank frame.
        for (int y = 0; m != null && y < m.getHeight(); y++) {
            for (int x = 0; x < m.getWidth(); x++) {
                f[y * w + x] = m.get(x, y) ? 0 : f[y * w + x];
            }
        }
        return f;
    }
}
