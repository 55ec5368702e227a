/*
 * Tests the SDK's local operations with no service started: key generation, SM2 sign and verify,
 * SM3 of text and of a file, password encryption round trips and RSA private-key decryption.
 * assertCode runs a call and requires a ZXLSDKException carrying the expected ErrorEnum code.
 */
package com.dalbenix.sdk;

import static org.junit.jupiter.api.Assertions.*;

import com.dalbenix.sdk.algorithm.RSACompatible;
import com.dalbenix.sdk.bean.KeyPair;
import com.dalbenix.sdk.exception.ZXLSDKException;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyPairGenerator;

import javax.crypto.Cipher;

import org.apache.commons.codec.binary.Base64;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ZXLSDKLocalJobsTest {

    /**
     * JUnit's default lifecycle builds a new sdk for each test method. This 18-character appId is
     * accepted, while the 12-character one in shortAppIdIsRefused is not.
     */
    private final ZXLSDK sdk = new ZXLSDK("test-app-id-000001", "test-app-key");

    private static void assertCode(ErrorEnum expected, Runnable call) {
        assertEquals(expected.getCode(), assertThrows(ZXLSDKException.class, call::run).getCode());
    }

    @Test
    void shortAppIdIsRefused() {
        assertCode(ErrorEnum.INVALID_PARAM_ERROR, () -> new ZXLSDK("short-app-id", "key"));
    }

    @Test
    void signAndVerify() {
        KeyPair keyPair = sdk.generateKeyPair();
        // 130 hex characters are 65 bytes: the 04 prefix plus 32 bytes each of X and Y.
        assertEquals(130, keyPair.getPublicKey().length());
        String sign = sdk.sign(keyPair.getPrivateKey(), "appId,data");
        assertTrue(sdk.verify(keyPair.getPublicKey(), sign, "appId,data"));
        // Changing the data must make verification return false rather than throw.
        assertFalse(sdk.verify(keyPair.getPublicKey(), sign, "appId,other"));
        // Blank data such as a single space must be refused with INVALID_PARAM_ERROR.
        assertCode(ErrorEnum.INVALID_PARAM_ERROR, () -> sdk.sign(keyPair.getPrivateKey(), " "));
    }

    @Test
    void sm3OfTextAndFile(@TempDir Path dir) throws Exception {
        // The text and a file holding the same three bytes must both give this digest.
        String expected = "66c7f0f462eeedd9d1f2d46bdc10e4e24167c4875cf2f7a2297da02b8f4ba8e0";
        assertEquals(expected, sdk.calculateHash("abc"));
        Path file = Files.writeString(dir.resolve("abc.txt"), "abc");
        assertEquals(expected, sdk.calculateFileHash(file.toString()));
        // A missing file must surface as CALCULATE_FILE_HASH_ERROR.
        assertCode(ErrorEnum.CALCULATE_FILE_HASH_ERROR, () -> sdk.calculateFileHash(dir.resolve("missing").toString()));
    }

    @Test
    void aesRoundTripAndWrongPassword() {
        String text = "存证数据 evidence 123";
        String encrypted = sdk.encryptData(text, "password-1");
        assertEquals(text, sdk.decryptData(encrypted, "password-1"));
        // A wrong password must surface as DECODE_ERROR rather than return altered text.
        assertCode(ErrorEnum.DECODE_ERROR, () -> sdk.decryptData(encrypted, "password-2"));
    }

    @Test
    void rsaDecryptByPrivateKey() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        // A 1024-bit key takes blocks of up to 117 bytes under PKCS#1 padding, well above the 18
        // UTF-8 bytes of the six-character text.
        generator.initialize(1024);
        java.security.KeyPair pair = generator.generateKeyPair();
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, pair.getPublic());
        byte[] plain = "解密后的文本".getBytes(StandardCharsets.UTF_8);
        byte[] decrypted = RSACompatible.decryptByPrivateKey(cipher.doFinal(plain),
                Base64.encodeBase64String(pair.getPrivate().getEncoded()));
        assertArrayEquals(plain, decrypted);
    }
}
