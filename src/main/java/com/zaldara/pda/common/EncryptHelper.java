/*
 * Returns a random UUID as 32 hex characters, hyphens removed.
 */
package com.zaldara.pda.common;

import java.util.UUID;

public class EncryptHelper {

    public static String getRandomString() {
        UUID uuid = UUID.randomUUID();
        return uuid.toString().replaceAll("-", "");
    }

}
