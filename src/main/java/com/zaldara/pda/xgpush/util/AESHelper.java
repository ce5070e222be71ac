/*
 * Symmetric text encryption: AESEncrypt turns UTF-8 text into Base64 AES/ECB/PKCS5Padding
 * ciphertext, and AESDecrypt reverses it. Both derive the AES key from the key string through
 * shortMD5, so the same key string must be passed to both calls. main runs one
 * encrypt-then-decrypt round trip and prints each stage.
 */
package com.zaldara.pda.xgpush.util;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.codec.binary.Base64;

public class AESHelper {

	private static final String ENCODE = "UTF-8";
	
	/**
	 * 功能描述:AESDecrypt:解密 
	 * @param str 密文
	 * @param key 密钥
	 * @return 解密后的明文
	 * @throws Exception
	 */
	public static String AESDecrypt(String str, String key) throws Exception {
		try {
			// MD5 always yields 16 bytes, so any key string, of any length, becomes a 128-bit AES
			// key.
			byte[] raw = shortMD5(key);
			SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			cipher.init(Cipher.DECRYPT_MODE, skeySpec);
			// The input must be Base64 of whole 16-byte blocks, as AESEncrypt produces; otherwise
			// doFinal throws.
			byte[] encrypted1 = Base64.decodeBase64(str.getBytes(ENCODE));
			byte[] original = cipher.doFinal(encrypted1);
			String originalString = new String(original, ENCODE);
			return originalString;
		} catch (Exception ex) {
			// Every failure, including a wrong key that breaks the padding check, reaches the
			// caller as a plain Exception with no message or cause.
			throw new Exception();
		}
	}

	/**
	 * 功能描述:AESEncrypt:  加密
	 * @param str 明文
	 * @param key 密钥
	 * @return  加密后的 密文
	 * @throws Exception
	 */
	public static String AESEncrypt(String str, String key) throws Exception {
		try {
			byte[] decryBytes = str.getBytes(ENCODE);
			byte[] cryBytes = shortMD5(key);// 对密码做md5运算并转换为字节数组
			SecretKeySpec skeySpec = new SecretKeySpec(cryBytes, "AES");// 制作加解密key
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, skeySpec);
			// PKCS5 padding always adds between 1 and 16 bytes: 20 input bytes become 32, and
			// exactly 16 input bytes also become 32.
			byte[] encrypted = cipher.doFinal(decryBytes);
			// Base64 makes the result about a third longer: 32 cipher bytes give 44 characters.
			String encryStr = new String(Base64.encodeBase64(encrypted), ENCODE);
			return encryStr;
		} catch (Exception e) {
			throw new Exception();
		}
	}

	/**
	 * 功能描述:shortMD5: 对字符串进行MD5摘要运算
	 * @param pwd
	 * @return
	 * @throws Exception
	 */
	private static byte[] shortMD5(String pwd) throws Exception {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			md.update(pwd.getBytes(ENCODE));
			byte[] md5_byte = md.digest();
			return md5_byte;
		} catch (Exception e) {
			throw new Exception();
		}
	}

	/**
	 * 功能描述:main: 用随机密钥加密一段内容后再解密并打印结果
	 * @param args
	 * @throws Exception
	 */
	public static void main(String[] args) throws Exception{

		// Round-trip check: the last printed line should equal content whenever the same pwd is
		// used for both calls.
		String content = "现在开始与货运联调AES加解密，查看java与C#有通讯是否有问题？";

		// 自定义随机密钥
		String pwd = com.zaldara.pda.common.EncryptHelper.getRandomString();
		
		System.out.println("---------- 加密前内容: " + content);
		System.out.println("---------- 加密前密码: " + pwd);

		// 加密
		String afterEDS = AESEncrypt(content, pwd);
		System.out.println("---------- 加密后内容： " + afterEDS);

		// 解密
		String afterDecrypt = AESDecrypt(afterEDS, pwd);
		System.out.println("---------- 解密后内容：  " + afterDecrypt);
	}

	
}
