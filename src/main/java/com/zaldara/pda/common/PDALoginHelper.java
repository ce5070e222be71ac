/*
 * Checks a typed password against a stored Base64 value whose decoded bytes are a SHA-256 digest
 * followed by the salt. verifyPassword takes the salt from the stored value with GetSalt, rebuilds
 * the value through computeHashIteration, and compares the two strings. Each round runs
 * computeHash, which hashes the previous round's Base64 text plus the salt and outputs Base64 of
 * digest plus salt. Rounds alternate MD5 and SHA-256.
 */
package com.zaldara.pda.common;

import android.util.Base64;

import java.security.MessageDigest;

/**
 * PDA登录密码加盐密文校验（MD5/SHA-256 交替迭代）
 */
public class PDALoginHelper {
    public static final String HASH_ALGORITHM2 = "SHA-256";
    public static final String HASH_ALGORITHM = "MD5";
    
    /**
     * 验证密码
     * 
     * @param plainText 输入的密码明文
     * @param hashValue 数据库中加密后的密码
     * @return 密码是否匹配
     * @throws Exception
     */
    public static boolean verifyPassword(String plainText, String hashValue) throws Exception {
        // SHA-256 is passed because the final round always uses HASH_ALGORITHM2, so the stored
        // value begins with a 32-byte digest.
        String hashSalt = GetSalt(HASH_ALGORITHM2, hashValue);

        // The count is fixed. It must equal the count used when the stored values were made, or
        // every existing password will fail to match.
        int randomIterations = 1000;
        String expectedHashString = computeHashIteration(plainText,
                HASH_ALGORITHM, HASH_ALGORITHM2, randomIterations, hashSalt);

        // The full strings are compared as UTF-8 bytes, so the digest and the salt must both
        // match.
        return MessageDigest.isEqual(hashValue.getBytes("UTF-8"),
                expectedHashString.getBytes("UTF-8"));

    }

    private static String computeHashIteration(String plainText,
            String hashAlgorithm, String hashAlgorithm2, int iterationCount,
            String hashSalt) throws Exception {
        // An odd count is raised by one so the last index is odd and uses hashAlgorithm2, the
        // digest size GetSalt assumes. For example, 999 becomes 1000: indexes 0, 2…998 use MD5 and
        // 1, 3…999 use SHA-256.
        if ((iterationCount % 2) != 0) {
            iterationCount += 1;
        }

        String expectedHashString = plainText;
        // The salt is decoded once and appended in every round.
        byte[] saltBytes = Base64.decode(hashSalt, Base64.NO_WRAP);

        // Compute hash value of our plain text with appended salt.
        for (int i = 0; i < iterationCount; i++) {
            if (i % 2 == 0) {
                // Compute hash value of our plain text with appended salt.
                expectedHashString = computeHash(expectedHashString,
                        hashAlgorithm, saltBytes);
            } else {
                expectedHashString = computeHash(expectedHashString,
                        hashAlgorithm2, saltBytes);
            }
        }

        return expectedHashString;
    }

    /**
     * Returns Base64(digest(UTF-8 text + salt) + salt). For example, an MD5 round with a 16-byte
     * salt gives 16 + 16 = 32 bytes, which is 44 Base64 characters, and that text is the next
     * round's input.
     */
    private static String computeHash(String plainText, String hashAlgorithm,
            byte[] saltBytes) throws Exception {
        byte[] plainTextBytes;
        // UTF-8 fixes the byte form so the same text hashes alike on every device.
        plainTextBytes = plainText.getBytes("UTF-8");

        // Allocate array, which will hold plain text and salt.
        byte[] plainTextWithSaltBytes = new byte[plainTextBytes.length
                + saltBytes.length];

        // Copy plain text bytes into resulting array.
        for (int i = 0; i < plainTextBytes.length; i++) {
            plainTextWithSaltBytes[i] = plainTextBytes[i];
        }

        // Append salt bytes to the resulting array.
        for (int i = 0; i < saltBytes.length; i++) {
            plainTextWithSaltBytes[plainTextBytes.length + i] = saltBytes[i];
        }

        // Compute hash value of our plain text with appended salt.
        MessageDigest md = MessageDigest.getInstance(hashAlgorithm);
        byte[] hashBytes = md.digest(plainTextWithSaltBytes);

        // Create array which will hold hash and original salt bytes.
        byte[] hashWithSaltBytes = new byte[hashBytes.length + saltBytes.length];

        // Copy hash bytes into resulting array.
        for (int i = 0; i < hashBytes.length; i++) {
            hashWithSaltBytes[i] = hashBytes[i];
        }
        // Append salt bytes to the result.
        for (int i = 0; i < saltBytes.length; i++) {
            hashWithSaltBytes[hashBytes.length + i] = saltBytes[i];
        }
        // Convert result into a base64-encoded string.
        String hashValue = Base64.encodeToString(hashWithSaltBytes, Base64.NO_WRAP);

        // Return the result.
        return hashValue;
    }

    /**
     * Only the exact string "SHA-256" selects a 32-byte digest; any other name assumes 16 bytes.
     */
    private static String GetSalt(String hashAlgorithm, String hashValue) {
        // We must know size of hash (without salt).
        int hashSizeInBits, hashSizeInBytes;

        // Convert base64-encoded hash value into a byte array.

        byte[] hashWithSaltBytes = Base64.decode(hashValue, Base64.NO_WRAP);
        // Hash size depends on the hashing algorithm.
        if ("SHA-256".equals(hashAlgorithm))
            hashSizeInBits = 256;
        else
            hashSizeInBits = 128;

        // Convert size of hash from bits to bytes.
        hashSizeInBytes = hashSizeInBits / 8;

        if (hashWithSaltBytes.length < hashSizeInBytes) {
        }

        // Allocate array to hold original salt bytes retrieved from hash.
        byte[] saltBytes = new byte[hashWithSaltBytes.length - hashSizeInBytes];

        // Copy salt from the end of the hash to the new array.
        for (int i = 0; i < saltBytes.length; i++)
            saltBytes[i] = hashWithSaltBytes[hashSizeInBytes + i];

        // Convert salt bytes to the base64-encoded string.
        String hashSalt = Base64.encodeToString(saltBytes, Base64.NO_WRAP);

        // Return the result.
        return hashSalt;
    }

}
