package app.core.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES-128/CBC of the SDK backend's "data" field (Base64 text).
 */
public class CryptoUtil {

    /**
     * Both are used as UTF-8 bytes: the key must come to 16, 24 or 32 bytes and the IV to 16, or
     * init throws.
     */
    public static String key = System.getProperty("sdk.aes.key", "YOUR_SDK_KEY_16B");
    public static String iv = System.getProperty("sdk.aes.iv", "YOUR_SDK_IV_16BY");

    public static String decrypt(String data) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE,
                new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"),
                new IvParameterSpec(iv.getBytes(StandardCharsets.UTF_8)));
        // The input is Base64 ciphertext; the plaintext is read as UTF-8.
        return new String(cipher.doFinal(Base64.decode(data, Base64.DEFAULT)), StandardCharsets.UTF_8);
    }
}
