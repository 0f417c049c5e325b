/*
 * Provides AES in CBC mode with PKCS5 padding over byte arrays, plus string wrappers that read
 * text as UTF-8 and carry ciphertext as Base64 without line wrapping. encrypt and decrypt both
 * require a 32-byte key and take its first 16 bytes as the IV, so a given key always pairs with
 * the same IV. Both return an empty array instead of throwing on empty input, a wrong key length
 * or any cipher error. The wrappers differ only in whether the key string is raw UTF-8 or Base64.
 * getRandom builds alphanumeric strings from the shared SecureRandom.
 */
package com.belmeno.mgpa.toolkit.util;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES加密和解密
 * iv数组取AES_KEY数组的前16位
 */
public class AESUtil {

    public static final String AES_ALGORITHM = "AES/CBC/PKCS5Padding";

    public static final String CHAR_ENCODING = "UTF-8";

    public static SecureRandom random = new SecureRandom();

    /**
     * AES加密
     *
     * @param data 要加密的数据
     * @param key  加密key 32bytes
     * @return 加密后的byte型数据
     */
    public static byte[] encrypt(byte[] data, byte[] key) {
        if (data == null || data.length == 0) {
            return new byte[0];
        }
        if (key == null || key.length == 0) {
            return new byte[0];
        }
        // Only 32-byte keys pass, so this is always AES-256; a 16-byte key returns an empty array
        // rather than falling back to AES-128.
        if (key.length != 32) {
            return new byte[0];
        }

        try {
            byte[] enCodeFormat = new SecretKeySpec(key, "AES").getEncoded();
            SecretKeySpec keySpec = new SecretKeySpec(enCodeFormat, "AES");
            // 密码器
            Cipher cipher = Cipher.getInstance(AES_ALGORITHM);

            // decrypt derives the IV the same way, so the key alone fixes both secrets and the two
            // sides never exchange an IV.
            byte[] iv = Arrays.copyOfRange(key, 0, 16);
            cipher.init(Cipher.ENCRYPT_MODE, keySpec, new IvParameterSpec(iv));

            return cipher.doFinal(data);
        } catch (Exception e) {
            e.printStackTrace();
            // Every failure, including a bad key or padding, ends up as an empty array, which
            // callers cannot tell apart from empty input.
            return new byte[0];
        }
    }

    /**
     * AES加密, 结果为base64
     * 密钥为UTF-8字符串
     *
     * @param data 要加密的文本
     * @param key  密钥
     * @return String
     */
    public static String encryptToBase64(String data, String key) {
        try {
            // The key string must be exactly 32 UTF-8 bytes, such as 32 ASCII characters; 32
            // Chinese characters are 96 bytes, so encrypt rejects the key and the result is empty.
            return new String(Base64.encode(encrypt(data.getBytes(CHAR_ENCODING), key.getBytes(CHAR_ENCODING)), Base64.NO_WRAP));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * AES加密, 结果为base64
     * 密钥也是base64
     *
     * @param data 要加密的文本
     * @param key  base64密钥
     * @return String
     */
    public static String encryptWithKeyBase64(String data, String key) {
        try {
            // The Base64 key must decode to 32 bytes, which is 44 characters including padding.
            return new String(Base64.encode(encrypt(data.getBytes(CHAR_ENCODING), Base64.decode(key.getBytes(), Base64.NO_WRAP)), Base64.NO_WRAP));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * AES据密文解密
     *
     * @param content 密文
     * @param key     密钥 32bytes
     * @return 解密后的byte型数据
     */
    public static byte[] decrypt(byte[] content, byte[] key) {
        if (content == null || content.length == 0) {
            return new byte[0];
        }

        if (key == null || key.length == 0) {
            return new byte[0];
        }

        if (key.length != 32) {
            return new byte[0];
        }

        try {
            byte[] enCodeFormat = new SecretKeySpec(key, "AES").getEncoded();
            SecretKeySpec keySpec = new SecretKeySpec(enCodeFormat, "AES");
            // 密码器
            Cipher cipher = Cipher.getInstance(AES_ALGORITHM);

            byte[] iv = Arrays.copyOfRange(key, 0, 16);
            cipher.init(Cipher.DECRYPT_MODE, keySpec, new IvParameterSpec(iv));

            return cipher.doFinal(content);
        } catch (Exception e) {
            e.printStackTrace();
            return new byte[0];
        }
    }

    public static String decryptFromBase64(String content, String key) {
        try {
            // A failed decryption yields an empty array and therefore an empty string; malformed
            // Base64 makes Base64.decode throw IllegalArgumentException, which this catch does not
            // handle.
            return new String(decrypt(Base64.decode(content.getBytes(), Base64.NO_WRAP), key.getBytes(CHAR_ENCODING)), CHAR_ENCODING);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return "";
        }
    }
    
    public static String decryptWithKeyBase64(String content, String key) {
        try {
            // Same failure behaviour as decryptFromBase64, but here the key is Base64 that must
            // decode to 32 bytes.
            return new String(decrypt(Base64.decode(content.getBytes(), Base64.NO_WRAP), Base64.decode(key.getBytes(), Base64.NO_WRAP)), CHAR_ENCODING);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * 生成由字母和数字组成的随机字符串
     *
     * @return 随机字符串
     */
    public static String getRandom(int length) {
        StringBuilder sb = new StringBuilder();
        // A length of zero or less skips the loop and returns an empty string.
        for (int i = 0; i < length; ++i) {
            // Half of the positions are letters and half are digits. The letters split evenly
            // between the 'A' (65) and 'a' (97) bases plus an offset of 0 to 25, so each digit
            // appears with probability 1/20 and each letter with 1/104.
            boolean isChar = (random.nextInt(2) % 2 == 0);
            if (isChar) { // 输出字母还是数字
                int choice = (random.nextInt(2) % 2 == 0) ? 65 : 97; // 取得大写字母还是小写字母
                sb.append((char) (choice + random.nextInt(26)));
            } else { // 数字
                sb.append(Integer.toString(random.nextInt(10)));
            }
        }
        return sb.toString();
    }

}
