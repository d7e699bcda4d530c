package app.common;

import java.nio.charset.StandardCharsets;

public class KeyUtils {

    /**
     * Hands the stored key back as it is given: the keys stay encoded.
     */
    public static String decode(byte[] data) {
        // Bytes that are not valid UTF-8 become replacement characters instead of throwing.
        return new String(data, StandardCharsets.UTF_8);
    }
}
