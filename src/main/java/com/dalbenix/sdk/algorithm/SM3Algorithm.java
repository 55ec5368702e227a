/*
 * Computes SM3 digests of a string's UTF-8 bytes or of a stream read to its end. Both paths end in
 * finish, which turns the 32-byte result into 64 lowercase hex characters.
 */
package com.dalbenix.sdk.algorithm;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.apache.commons.codec.binary.Hex;
import org.bouncycastle.crypto.digests.SM3Digest;

/**
 * SM3摘要，结果为小写hex
 */
public class SM3Algorithm {

    public static String calculate(String src) {
        byte[] bytes = src.getBytes(StandardCharsets.UTF_8);
        SM3Digest digest = new SM3Digest();
        digest.update(bytes, 0, bytes.length);
        return finish(digest);
    }

    public static String calculate(InputStream in) throws IOException {
        SM3Digest digest = new SM3Digest();
        byte[] buffer = new byte[8192];
        int n;
        // Reads 8 KB at a time, so a large file is never held in memory whole. The stream is not
        // closed here; the caller owns it.
        while ((n = in.read(buffer)) != -1) {
            digest.update(buffer, 0, n);
        }
        return finish(digest);
    }

    private static String finish(SM3Digest digest) {
        // getDigestSize is 32 for SM3, so the buffer holds exactly one digest.
        byte[] out = new byte[digest.getDigestSize()];
        digest.doFinal(out, 0);
        return Hex.encodeHexString(out);
    }
}
