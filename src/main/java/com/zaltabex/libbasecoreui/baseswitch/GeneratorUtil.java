/*
 * Builds random letter-and-digit strings from one shared SecureRandom, drawing each character
 * uniformly from the 62 in CHARS.
 */
package com.zaltabex.libbasecoreui.baseswitch;

import java.security.SecureRandom;

public class GeneratorUtil {
    private static final String CHARS = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
    private static final SecureRandom RANDOM = new SecureRandom();

    /**
     * A random string of n letters and digits.
     */
    public static String randomSequence(int n) {
        // An n of 0 gives an empty string; a negative n throws from the StringBuilder capacity.
        StringBuilder sb = new StringBuilder(n);
        for (int i = 0; i < n; i++) {
            sb.append(CHARS.charAt(RANDOM.nextInt(CHARS.length())));
        }
        return sb.toString();
    }
}
