package com.obveren.base.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Base64;

import com.obveren.core.utils.exception.ExceptionLogger;
import com.torlenex.android.common.util.AppHolder;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.spec.X509EncodedKeySpec;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encryption helpers: values kept on the device (user fields, tokens) are stored AES-encrypted
 * with a random key made once per install and kept in the app's private preferences, each value
 * after its own random IV;
 * passwords sent to the server are RSA-encrypted with the server's public key (a DER file the
 * screens download first) and sent as Base64.
 */
public class EncryptUtils {
    private static final String STORE_TRANSFORMATION = "AES/CBC/PKCS5Padding";
    private static final String KEY_PREFS = "com.obveren.base.utils.EncryptUtils";
    private static SecretKeySpec storeKey;

    /**
     * Encrypts a value for storage; null and "" stay as they are.
     */
    public static String encrypt(String value) {
        if (TextUtils.isEmpty(value)) {
            return value;
        }
        try {
            byte[] iv = new byte[16];
            new SecureRandom().nextBytes(iv);
            Cipher cipher = storeCipher(Cipher.ENCRYPT_MODE, iv);
            byte[] body = cipher.doFinal(value.getBytes("UTF-8"));
            byte[] stored = Arrays.copyOf(iv, iv.length + body.length);
            System.arraycopy(body, 0, stored, iv.length, body.length);
            return encodeToString(stored);
        } catch (Exception e) {
            ExceptionLogger.log(e);
            return null;
        }
    }

    /**
     * Reverses encrypt; null and "" stay as they are, and a value that cannot be decrypted gives
     * null.
     */
    public static String decrypt(String value) {
        if (TextUtils.isEmpty(value)) {
            return value;
        }
        try {
            byte[] stored = Base64.decode(value, Base64.NO_WRAP);
            Cipher cipher = storeCipher(Cipher.DECRYPT_MODE, Arrays.copyOf(stored, 16));
            return new String(cipher.doFinal(stored, 16, stored.length - 16), "UTF-8");
        } catch (Exception e) {
            ExceptionLogger.log(e);
            return null;
        }
    }

    private static Cipher storeCipher(int mode, byte[] iv) throws Exception {
        Cipher cipher = Cipher.getInstance(STORE_TRANSFORMATION);
        cipher.init(mode, storeKey(), new IvParameterSpec(iv));
        return cipher;
    }

    private static synchronized SecretKeySpec storeKey() {
        if (storeKey == null) {
            SharedPreferences prefs = AppHolder.getApp().getSharedPreferences(KEY_PREFS, Context.MODE_PRIVATE);
            String key = prefs.getString("key", null);
            if (key == null) {
                byte[] random = new byte[16];
                new SecureRandom().nextBytes(random);
                key = encodeToString(random);
                prefs.edit().putString("key", key).commit();
            }
            storeKey = new SecretKeySpec(Base64.decode(key, Base64.NO_WRAP), "AES");
        }
        return storeKey;
    }

    /**
     * RSA-encrypts data with the public key in the given DER (X.509) file.
     */
    public static byte[] encryptWithKeyFile(byte[] data, String keyFilePath) throws Exception {
        File file = new File(keyFilePath);
        byte[] keyBytes = new byte[(int) file.length()];
        InputStream in = new FileInputStream(file);
        try {
            int read = 0;
            while (read < keyBytes.length) {
                int n = in.read(keyBytes, read, keyBytes.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
        } finally {
            in.close();
        }
        return encryptRsa(data, keyBytes);
    }

    /**
     * RSA-encrypts data with a public key given as Base64 text (X.509); the result is Base64.
     * Returns null when the key or the data cannot be used.
     */
    public static String encryptByPublicKey(String publicKey, String data) {
        try {
            byte[] keyBytes = Base64.decode(publicKey, Base64.DEFAULT);
            return encodeToString(encryptRsa(data.getBytes("UTF-8"), keyBytes));
        } catch (Exception e) {
            ExceptionLogger.log(e);
            return null;
        }
    }

    private static byte[] encryptRsa(byte[] data, byte[] x509Key) throws Exception {
        PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(x509Key));
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, key);
        return cipher.doFinal(data);
    }

    public static String encodeToString(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }
}
