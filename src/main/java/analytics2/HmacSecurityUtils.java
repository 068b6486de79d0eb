/*
 * Computes an HMAC-MD5 digest of a text under a text key and returns it as lowercase hex. Both
 * methods are static and keep no state.
 */
package analytics2;

import java.nio.charset.StandardCharsets;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import engine.util.Logger;

public abstract class HmacSecurityUtils {
    public static String getSecretKey() {
        return "HMAC_SECRET_KEY_PLACEHOLDER";
    }

    public static String hmacMd5Hex(String content,String secretKey) {
        try {
            // The key and the content are both encoded as UTF-8.
            SecretKeySpec sk = new SecretKeySpec(secretKey.getBytes(StandardCharsets.UTF_8), "HmacMD5");
            Mac mac = Mac.getInstance("HmacMD5");
            mac.init(sk);
            byte[] result = mac.doFinal(content.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : result) {
                // Masking with 0xFF maps a negative byte into 0..255, so -1 gives ff rather than
                // ffffffff. Single digits get a leading zero, so 0x0A gives 0a and the 16-byte
                // digest always becomes 32 characters.
                String hex = Integer.toHexString(0xFF & b);
                if (hex.length() == 1) {
                    sb.append('0');
                }
                sb.append(hex);
            }
            return sb.toString();
        } catch (InvalidKeyException | NoSuchAlgorithmException e) {
            Logger.w(
                    "SeSecurityUtils", "get h mac failed"); // hmac 生成异常
            // Callers must handle null, which comes back when the key is rejected or HmacMD5 is
            // unavailable.
            return null;
        }
    }
}
