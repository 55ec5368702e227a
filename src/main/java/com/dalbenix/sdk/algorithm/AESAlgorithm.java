/*
 * Encrypts and decrypts bytes with AES-GCM under a key made by hashing a password with SHA-256.
 * aesEncode puts a fresh IV in front of the ciphertext, and aesDecode reads the IV back from that
 * same spot.
 */
package com.dalbenix.sdk.algorithm;

import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES-GCM加解密。密文为 12字节随机IV + 密文与校验标签，密码错误时解密抛出异常
 */
public class AESAlgorithm {

    private static final String TRANSFORMATION = "AES/GCM/NoPadding";
    private static final int IV_LENGTH = 12;
    private static final int TAG_BITS = 128;

    /**
     * 由密码字节派生AES-256密钥（SHA-256），同一密码每次得到同一密钥
     */
    public static byte[] getRawKey(byte[] password) throws Exception {
        return MessageDigest.getInstance("SHA-256").digest(password);
    }

    public static byte[] aesEncode(byte[] key, byte[] data) throws Exception {
        byte[] iv = new byte[IV_LENGTH];
        // A new IV on every call means the same data encrypted twice gives different output. GCM
        // needs IVs that never repeat under one key.
        new SecureRandom().nextBytes(iv);
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new GCMParameterSpec(TAG_BITS, iv));
        byte[] encrypted = cipher.doFinal(data);
        // Sizes the buffer for the IV plus the ciphertext. For example, 21 bytes of data give 21 +
        // 16 tag bytes = 37 bytes, so the result is 12 + 37 = 49 bytes.
        byte[] result = Arrays.copyOf(iv, IV_LENGTH + encrypted.length);
        System.arraycopy(encrypted, 0, result, IV_LENGTH, encrypted.length);
        return result;
    }

    public static byte[] aesDecode(byte[] key, byte[] data) throws Exception {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new GCMParameterSpec(TAG_BITS, data, 0, IV_LENGTH));
        // doFinal checks the 128-bit tag, so a wrong key or altered bytes throws an exception
        // instead of returning garbage.
        return cipher.doFinal(data, IV_LENGTH, data.length - IV_LENGTH);
    }
}
