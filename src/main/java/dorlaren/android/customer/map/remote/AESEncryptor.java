package dorlaren.android.customer.map.remote;

import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Makes the mobile key: the user name encrypted with AES under a key taken from the server's time
 * text, written as hex so that it can stand in a URL. A server that knows its users and the time
 * texts it issued can decrypt it and check both.
 */
public class AESEncryptor {

    public static String getEncryptedKey(String tdsUser, String dateKey) throws GeneralSecurityException, UnsupportedEncodingException {
        byte[] keyBytes = Arrays.copyOf(MessageDigest.getInstance("SHA-256").digest(dateKey.getBytes("UTF-8")), 16);
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(keyBytes, "AES"));
        StringBuilder hex = new StringBuilder();
        for (byte b : cipher.doFinal(tdsUser.getBytes("UTF-8"))) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}
