/*
 * Decrypts a fixed Base64 ciphertext with RSACompatible.decryptByPrivateKey and the private key
 * string, then prints the plaintext bytes as hex and as GB2312 text.
 */
package com.dalbenix.sdk.algorithm;

import java.nio.charset.Charset;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.codec.binary.Hex;

public class TestRSA {
    public static void main(String[] args) throws Exception {
        //私钥
        String priKey = "YOUR_RSA_PRIVATE_KEY";

        byte[] decryptStrByte = RSACompatible.decryptByPrivateKey(Base64.decodeBase64("q0LwAM6nYgcVvkpzakk75Mz3lIUt5TULq3clwzhUci0+GdSux5kB9FQmVyQM+8tMNFNI8d5SacJ8BG4S+J6gCqmoDumr8y7g8NepBj6Iwcu2WX9lglUG7m64DTr1C6Rb83KOGE9RtYFyuHLzaUFbnlvezPYQ4skdnIm6Oumgp93="), priKey);
        System.out.println(Hex.encodeHex(decryptStrByte));
        // Bytes that are not valid GB2312 come out as replacement characters rather than failing.
        String sourceStr_1 = new String(decryptStrByte, Charset.forName("gb2312"));
        System.out.println("解密后：" + sourceStr_1);
    }
}
