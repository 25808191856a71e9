/*
 * Stand-in for EncHelper: the key that hides the config address is not in this source, so this
 * decodes nothing. It hands back the address set in the config_url system property, which points
 * the app at the config server stand-in (stubs/configserver) on this machine.
 */
package com.taltavex.pixelmonmod.utility;

import javax.crypto.SecretKey;

public class EncHelper {
    public static SecretKey generateKey() {
        return null;
    }

    public static String decryptMsg(byte[] cipherText, SecretKey secret) {
        return System.getProperty("config_url");
    }
}
