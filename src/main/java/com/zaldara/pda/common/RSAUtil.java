package com.zaldara.pda.common;

import com.zaldara.pda.PdaApplication;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

import org.apache.commons.codec.binary.Base64;

/**
 * RSA加解密：请求签名用PdaApplication.DEFAULT_PUBLIC_KEY（Base64的X.509公钥）加密，
 * 推送消息用Base64的PKCS#8私钥解密。密文均为Base64文本。
 */
public class RSAUtil {

	private static final String KEY_ALGORITHM = "RSA";
	private static final String CIPHER_ALGORITHM = "RSA/ECB/PKCS1Padding";
	private static final String ENCODE = "UTF-8";

	/**
	 * 用默认公钥加密
	 */
	public String encryptByPublicKey(String data) throws Exception {
		return encryptByPublicKey(data, PdaApplication.DEFAULT_PUBLIC_KEY);
	}

	/**
	 * 用指定公钥（Base64 X.509）加密
	 */
	public static String encryptByPublicKey(String data, String publicKey) throws Exception {
		X509EncodedKeySpec keySpec = new X509EncodedKeySpec(Base64.decodeBase64(publicKey.getBytes(ENCODE)));
		PublicKey key = KeyFactory.getInstance(KEY_ALGORITHM).generatePublic(keySpec);
		Cipher cipher = Cipher.getInstance(CIPHER_ALGORITHM);
		cipher.init(Cipher.ENCRYPT_MODE, key);
		return new String(Base64.encodeBase64(cipher.doFinal(data.getBytes(ENCODE))), ENCODE);
	}

	/**
	 * 用指定私钥（Base64 PKCS#8）解密Base64密文
	 */
	public static String decryptByPrivateKey(String data, String privateKey) throws Exception {
		PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(Base64.decodeBase64(privateKey.getBytes(ENCODE)));
		PrivateKey key = KeyFactory.getInstance(KEY_ALGORITHM).generatePrivate(keySpec);
		Cipher cipher = Cipher.getInstance(CIPHER_ALGORITHM);
		cipher.init(Cipher.DECRYPT_MODE, key);
		return new String(cipher.doFinal(Base64.decodeBase64(data.getBytes(ENCODE))), ENCODE);
	}
}
