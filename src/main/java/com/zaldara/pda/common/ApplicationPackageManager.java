/*
 * Reads the signing certificate of an installed package and extracts the RSA modulus as text.
 * getSignatureInfo looks the package up through the application-wide PackageManager and passes the
 * first signature to parseSignature. parseSignature builds an X.509 certificate and returns its
 * public key's toString. fetchModulus then cuts the modulus out of that text. Any exception along
 * this path makes getSignatureInfo return an empty string.
 */
package com.zaldara.pda.common;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import com.zaldara.pda.PdaApplication;

import java.io.ByteArrayInputStream;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ApplicationPackageManager {

	private static final String TAG = ApplicationPackageManager.class
			.getSimpleName();

	/**
	 * 获取 包的签名公钥modulus
	 * 
	 * @param packagename
	 * @return
	 */
	public static String getSignatureInfo(String packagename) {
		String modulus = "";

		try {
			PackageManager pm = PdaApplication.pdaApp.getPackageManager();
			PackageInfo packageInfo = pm.getPackageInfo(packagename,
					PackageManager.GET_SIGNATURES);
			// Only the first signer is used; any further signatures are ignored.
			Signature sign = packageInfo.signatures[0];
			String allSignature = parseSignature(sign.toByteArray());
			modulus = fetchModulus(allSignature);
		} catch (Exception e) {
			LogUtil.e(TAG, "getSignatureInfo 获取签名异常。");
		}

		return modulus;
	}

	public static String parseSignature(byte[] signature)
			throws CertificateException {
		CertificateFactory certFactory = CertificateFactory
				.getInstance("X.509");
		X509Certificate cert = (X509Certificate) certFactory
				.generateCertificate(new ByteArrayInputStream(signature));
		String certPublicKey = cert.getPublicKey().toString();
		return certPublicKey;
	}

	private static String fetchModulus(String signature) {
		// Matches the one-line key text "OpenSSLRSAPublicKey{modulus=…,publicExponent=10001}", and
		// group 1 is the modulus. Keys whose exponent prints differently fall through to the
		// line-based form below.
		String patternString = "OpenSSLRSAPublicKey\\{modulus=(.*),publicExponent=10001\\}";
		Pattern p = Pattern.compile(patternString);
		Matcher m = p.matcher(signature);
		if (m.find()) {
			return m.group(1);
		}

		// Handles the multi-line key text by taking what follows "modulus: " up to the next
		// newline; 9 is the length of "modulus: ". If the text is in neither form, this substring
		// call can throw, and getSignatureInfo reports that as an empty string.
		return signature.substring(signature.indexOf("modulus: ") + 9,
				signature.indexOf("\n", signature.indexOf("modulus:")));
	}
}
