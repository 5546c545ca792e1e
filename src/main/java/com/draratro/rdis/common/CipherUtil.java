package com.draratro.rdis.common;

/**
 * Obfuscation of the text sent with SEND_STRING mode 1.
 */
public final class CipherUtil {

    private CipherUtil() {
    }

    /**
     * Obfuscates the text: byte i of the result is {@code plain[i] ^ key[i % key.length]}, the key
     * (the client id's UTF-8 bytes) repeated over the text. Applying it again with the same key
     * gives the text back. An empty key leaves the text as it is.
     *
     * @param plain the text's bytes
     * @param key the key's bytes
     * @return the obfuscated bytes, as long as the text
     */
    public static byte[] getCipherText(byte[] plain, byte[] key) {
        byte[] out = new byte[plain.length];
        for (int i = 0; i < plain.length; i++) {
            // The index wraps with i % key.length, so a key shorter than the text repeats over it.
            // The length check keeps an empty key from dividing by zero.
            out[i] = key.length == 0 ? plain[i] : (byte) (plain[i] ^ key[i % key.length]);
        }
        return out;
    }
}
