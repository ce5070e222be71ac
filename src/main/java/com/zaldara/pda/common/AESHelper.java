/*
 * Encrypts and decrypts strings with AES. Both public methods build a 16-byte key from the
 * password through shortMD5 and use AES in ECB mode with PKCS5 padding. Ciphertext travels as
 * Base64 text over UTF-8. Any failure is logged and rethrown as BussException: code "3" for
 * encryption, "4" for decryption and "5" for key derivation, so callers only ever see that type.
 * Text from AESEncrypt goes back through AESDecrypt with the same password.
 */
package com.zaldara.pda.common;

import android.annotation.SuppressLint;

import com.zaldara.pda.common.model.BussException;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.codec.binary.Base64;

/**
 *
 * @Title : AESHelper.java
 * @Description : 加解密帮助类
 */
public class AESHelper {
	/** 编码方式 */
	private final static String ENCODE = "UTF-8";
	/** 日志标记 */
	private static final String TAG = AESHelper.class.getSimpleName();

	/**
	 * AES解密
	 * 
	 * @param content
	 *            待解密内容
	 * @param password
	 *            解密密钥
	 * @return
	 * @throws BussException
	 *             异常
	 */
	public static String AESDecrypt(String content, String password) throws BussException {
		String result = content;

		try {
			// An MD5 digest is always 16 bytes, so the key is always AES-128 whatever the password
			// length: "abc" and a 100-character password both give a 128-bit key.
			byte[] byteKeySpec = shortMD5(password);
			SecretKeySpec skeySpec = new SecretKeySpec(byteKeySpec, "AES");
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			cipher.init(Cipher.DECRYPT_MODE, skeySpec);
			// The input must be Base64 text. With a wrong password or cut-off data, doFinal
			// usually fails on the padding check, and that failure surfaces as code "4".
			byte[] encrypted = Base64.decodeBase64(content.getBytes(ENCODE));
			byte[] original = cipher.doFinal(encrypted);
			result = new String(original, ENCODE);
		} catch (Exception e) {
			LogUtil.d(TAG, "解密异常：" + e.getMessage());
			throw new BussException("4", "解密异常");
		}

		return result;
	}

	/**
	 * AES加密
	 * 
	 * @param content
	 *            待加密内容
	 * @param password
	 *            加密密钥
	 * @return
	 * @throws BussException
	 *             异常
	 */
	@SuppressLint("TrulyRandom")
	public static String AESEncrypt(String content, String password) throws BussException {
		String result = content;

		try {
			byte[] contentBytes = content.getBytes(ENCODE);
			byte[] byteKeySpec = shortMD5(password);
			SecretKeySpec skeySpec = new SecretKeySpec(byteKeySpec, "AES");
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, skeySpec);
			byte[] encrypted = cipher.doFinal(contentBytes);
			// Base64 turns the raw cipher bytes into ASCII, so the result can be held as a String.
			result = new String(Base64.encodeBase64(encrypted), ENCODE);
		} catch (Exception e) {
			LogUtil.d(TAG, "加密异常：" + e.getMessage());
			throw new BussException("3", "加密异常");
		}

		return result;
	}

	/**
	 * 获取key的MD5短信息
	 * 
	 * @param key
	 * @return
	 */
	private static byte[] shortMD5(String key) throws BussException {
		try {
			MessageDigest messageDigest = MessageDigest.getInstance("MD5");
			messageDigest.update(key.getBytes(ENCODE));

			// Returns the raw 16 digest bytes, not a hex string, which is the length SecretKeySpec
			// needs for AES-128.
			return messageDigest.digest();
		} catch (Exception e) {
			LogUtil.d(TAG, "获取MD5短信息异常：" + e.getMessage());
			throw new BussException("5", "获取MD5短信息异常");
		}
	}
}
