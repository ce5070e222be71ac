/*
 * Base for push tests. Before each test it makes an RSA key pair, installs the Base64 private half
 * as PdaApplication.DEFAULT_PRIVATE_KEY and keeps the public half; after the test the earlier key
 * is put back. encrypted() builds a body the app can decrypt with that key. push() and feedback()
 * send bodies as the push service's broadcasts and settle, and badge() reads the unread count the
 * app keeps in preferences.
 */
package com.zaldara.pda.misc;

import android.content.Context;
import android.content.Intent;

import com.zaldara.pda.AppTestBase;
import com.zaldara.pda.Global;
import com.zaldara.pda.PdaApplication;
import com.zaldara.pda.common.RSAUtil;
import com.zaldara.pda.xgpush.util.AESHelper;

import org.apache.commons.codec.binary.Base64;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;

import java.security.KeyPair;
import java.security.KeyPairGenerator;

/**
 * Pushes as the push service delivers them. A pushed text message is encrypted for the app's
 * private key, which production reads from pda.properties at start; the project holds none, so
 * each test makes a key pair and sets its private half where startup would put it.
 */
public abstract class PushTestBase extends AppTestBase {
    /**
     * Type 5 message with messageFeedbackId 88 and two teams, A with tsId 301 and B with 302;
     * tests look for these values on the screens.
     */
    static final String TEAM5 = "{\"messageType\":\"5\",\"messageFeedbackId\":\"88\",\"title\":\"出港排班有变更\","
            + "\"teamItems\":[{\"teamAlias\":\"A\",\"tsId\":\"301\"},{\"teamAlias\":\"B\",\"tsId\":\"302\"}]}";

    /**
     * The key in place before the test, put back by restoreKey.
     */
    private String savedKey;
    private String publicKey;

    @Before
    public void keys() throws Exception {
        KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
        g.initialize(1024);
        KeyPair kp = g.generateKeyPair();
        // DEFAULT_PRIVATE_KEY is static and outlives the test, so its value is saved before being
        // overwritten.
        savedKey = PdaApplication.DEFAULT_PRIVATE_KEY;
        // The private key is stored as Base64 of its encoded bytes, the form the app decrypts
        // with.
        PdaApplication.DEFAULT_PRIVATE_KEY = Base64.encodeBase64String(kp.getPrivate().getEncoded());
        publicKey = Base64.encodeBase64String(kp.getPublic().getEncoded());
        Global.count = 0; // a new process starts from 0
    }

    @After
    public void restoreKey() {
        PdaApplication.DEFAULT_PRIVATE_KEY = savedKey;
    }

    /** The push service's text message body: {"sign": RSA(AES key), "data": AES(plain)}. */
    String encrypted(String plain) throws Exception {
        // nanoTime gives each call a new AES key, so two bodies built from the same text still
        // differ.
        String aesKey = "k" + System.nanoTime();
        // The AES key is encrypted with the public key into sign, and the text with the AES key
        // into data; the app reverses both with the private key.
        return new JSONObject().put("sign", RSAUtil.encryptByPublicKey(aesKey, publicKey))
                .put("data", AESHelper.AESEncrypt(plain, aesKey)).toString();
    }

    /** The push service delivering a text message. */
    void push(String title, String content) {
        // setPackage limits the broadcast to this app's receivers; settle() lets the receiver's
        // work finish before the test checks.
        app().sendBroadcast(new Intent("com.tencent.android.tpush.action.PUSH_MESSAGE").setPackage(app().getPackageName())
                .putExtra("title", title).putExtra("content", content));
        settle();
    }

    /** The push service reporting a notification it showed ("showed") or the user opened ("clicked"). */
    void feedback(String type, String title, String content) {
        // The activity extra names the message list screen as the one the notification belongs to.
        app().sendBroadcast(new Intent("com.tencent.android.tpush.action.FEEDBACK").setPackage(app().getPackageName())
                .putExtra("type", type).putExtra("title", title).putExtra("content", content)
                .putExtra("activity", "com.zaldara.pda.xgpush.MessageListActivity"));
        settle();
    }

    int badge() {
        // Reads counts from the settings preferences, 0 when it was never written.
        return app().getSharedPreferences("settings", Context.MODE_PRIVATE).getInt("counts", 0);
    }
}
