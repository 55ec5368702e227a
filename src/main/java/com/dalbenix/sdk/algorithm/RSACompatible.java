/*
 * Decrypts RSA PKCS#1 v1.5 ciphertext with a private key given as Base64 text of its PKCS#8
 * encoding.
 */
package com.dalbenix.sdk.algorithm;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;

import javax.crypto.Cipher;

import org.apache.commons.codec.binary.Base64;

/**
 * RSA私钥解密（PKCS#1 v1.5填充）
 */
public class RSACompatible {

    /**
     * @param data 密文
     * @param privateKey Base64编码的PKCS#8私钥
     */
    public static byte[] decryptByPrivateKey(byte[] data, String privateKey) throws Exception {
        PrivateKey key = KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(Base64.decodeBase64(privateKey)));
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, key);
        // doFinal handles a single block, so data can be no longer than the modulus: 128 bytes for
        // a 1024-bit key.
        return cipher.doFinal(data);
    }
}
