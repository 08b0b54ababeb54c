/*
 * Decrypts bytes with AES in CBC mode with PKCS5 padding, using a key derived from a password by
 * MD5. decrypt hashes the password, builds a cipher through createCipher, and runs doFinal over
 * the whole input in one step.
 */
package app.util2;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class CryptoUtil {
    /**
     * Any failure while building or initializing the cipher is printed and yields null. The IV is
     * the bytes of a constant string and is the same on each call, so data decrypts only if it was
     * encrypted with that IV.
     */
    public static Cipher createCipher(byte[] aesKey, int cryptoMode) {
        Cipher cipher = null;
        try {
            IvParameterSpec ivSpec = new IvParameterSpec("0102030405060708".getBytes());
            SecretKeySpec secretKeySpec = new SecretKeySpec(aesKey, "AES");
            cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(cryptoMode, secretKeySpec, ivSpec);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cipher;
    }

    public static byte[] decrypt(String password, byte[] data) throws NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException {
        Cipher aesCipherForDecryption = createCipher(md5(password), Cipher.DECRYPT_MODE);
        return aesCipherForDecryption.doFinal(data);
    }

    /**
     * MD5 gives 16 bytes, which createCipher uses directly as a 128-bit AES key.
     */
    public static byte[] md5(String text) throws NoSuchAlgorithmException {
        MessageDigest digest = MessageDigest.getInstance("MD5");
        digest.update(text.getBytes(StandardCharsets.UTF_8));
        return digest.digest();
    }

}
