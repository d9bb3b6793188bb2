package sdk.pay.utils;

import java.nio.charset.Charset;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/CBC/PKCS5Padding with a 16-character key and IV. A null key or IV stands for the SDK's
 * built-in one, shared with the pay servers. Both methods return null on any failure.
 */
public class PayAESUtil {
    private static final String DEFAULT_KEY = "PaySdkDefaultKey";
    private static final String DEFAULT_IV = "PaySdkDefault_IV";
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    public static byte[] encrypt(String plain, String key, String iv) {
        try {
            return cipher(Cipher.ENCRYPT_MODE, key, iv).doFinal(plain.getBytes(UTF_8));
        } catch (Exception e) {
            PayLogger.error("encrypt failure = " + e.getMessage());
            return null;
        }
    }

    public static byte[] decrypt(byte[] data, String key, String iv) {
        try {
            return cipher(Cipher.DECRYPT_MODE, key, iv).doFinal(data);
        } catch (Exception e) {
            PayLogger.error("decrypt failure = " + e.getMessage());
            return null;
        }
    }

    private static Cipher cipher(int mode, String key, String iv) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec((key == null ? DEFAULT_KEY : key).getBytes(UTF_8), "AES"),
                new IvParameterSpec((iv == null ? DEFAULT_IV : iv).getBytes(UTF_8)));
        return cipher;
    }
}
