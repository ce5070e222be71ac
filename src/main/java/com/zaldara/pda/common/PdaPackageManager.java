/*
 * Reads the first signing certificate of an installed package and returns its public key's RSA
 * modulus as text. getSingInfo loads the signature, parseSignature turns the certificate's public
 * key into its toString text, and fetchModulus cuts the modulus out of that text. Any failure
 * along the way is printed, and "" is returned.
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

public class PdaPackageManager {

    public static String getSingInfo(String packageName) {
        String signatureKey = "";
        try {
            PackageInfo packageInfo = PdaApplication.pdaApp.getPackageManager().getPackageInfo(
                    packageName, PackageManager.GET_SIGNATURES);
            // Only the first signature is used; any others are ignored.
            Signature sign = packageInfo.signatures[0];
            String appSign = parseSignature(sign.toByteArray());
            signatureKey = fetchModulus(appSign);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return signatureKey;
    }

    public static String parseSignature(byte[] signature) throws CertificateException {
        CertificateFactory certFactory = CertificateFactory.getInstance("X.509");
        X509Certificate cert = (X509Certificate) certFactory
                .generateCertificate(new ByteArrayInputStream(signature));
        // The text layout comes from the key object's toString, which is why fetchModulus accepts
        // two different layouts.
        String pubKey = cert.getPublicKey().toString();
        return pubKey;
    }

    private static String fetchModulus(String signature) {
        // Matches the one-line braced layout. Group 1 is greedy and takes everything between
        // "modulus=" and the literal publicExponent text.
        Pattern p = Pattern.compile("OpenSSLRSAPublicKey\\{modulus=(.*),publicExponent=10001\\}");
        Matcher m = p.matcher(signature);
        if (m.find()) {
            String signatureKey = m.group(1);
            return signatureKey;
        } else {
            // The fallback takes the text after "modulus: " up to the next newline. If "modulus:"
            // is absent, the bounds are invalid and the exception makes getSingInfo return "".
            return signature.substring(signature.indexOf("modulus: ") + 9,
                    signature.indexOf("\n", signature.indexOf("modulus:")));
        }
    }
}
