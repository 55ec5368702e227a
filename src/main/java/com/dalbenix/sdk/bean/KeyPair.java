/*
 * Holds one immutable pair of hex key strings. The constructor takes the private key first, the
 * order generateKeyPair uses.
 */
package com.dalbenix.sdk.bean;

/**
 * SM2密钥对，均为hex文本：私钥为标量，公钥为未压缩点 04+X+Y
 */
public class KeyPair {

    /**
     * 私钥
     */
    private final String privateKey;

    /**
     * 公钥
     */
    private final String publicKey;

    public KeyPair(String privateKey, String publicKey) {
        this.privateKey = privateKey;
        this.publicKey = publicKey;
    }

    public String getPrivateKey() {
        return privateKey;
    }

    public String getPublicKey() {
        return publicKey;
    }
}
