/*
 * Runs ZXLSDK certificate and evidence calls over HTTP against EvidenceServiceStub, started once
 * for the class on a free port. zxl.baseUrl is set in startStub, and Constants reads it only on
 * first initialization, so it must be set before that happens. Each test uses its own appId
 * because the stub keeps one certificate per appId and refuses a second bind. The last test runs
 * the ZXLSDKTest example, parses its console output and verifies the printed signature.
 */
package com.dalbenix.sdk;

import static org.junit.jupiter.api.Assertions.*;

import com.dalbenix.sdk.bean.KeyPair;
import com.dalbenix.sdk.bean.QueryEvData;
import com.dalbenix.sdk.bean.SaveEvData;
import com.dalbenix.sdk.exception.ZXLSDKException;
import com.dalbenix.sdk.stub.EvidenceServiceStub;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Certificate and evidence jobs through ZXLSDK, against the evidence service's stand-in started
 * in this JVM.
 */
class ZXLSDKEvidenceServiceTest {

    private static HttpServer server;

    @BeforeAll
    static void startStub() throws Exception {
        // Port 0 lets the operating system pick a free port; the real port is read back from the
        // server's address.
        server = EvidenceServiceStub.start(0);
        System.setProperty("zxl.baseUrl", "http://localhost:" + server.getAddress().getPort());
    }

    @AfterAll
    static void stopStub() {
        server.stop(0);
    }

    /**
     * Requires exactly one matching record whose evId and txHash equal the save reply and whose
     * evHash is the one saved.
     */
    private static void assertSingle(SaveEvData saved, String evHash, List<QueryEvData> found) {
        assertEquals(1, found.size());
        assertEquals(saved.getEvId(), found.get(0).getEvId());
        assertEquals(saved.getTxHash(), found.get(0).getTxHash());
        assertEquals(evHash, found.get(0).getEvHash());
    }

    @Test
    void bindAndUpdateCertificate() {
        ZXLSDK sdk = new ZXLSDK("evidence-app-id-01", "app-key");
        KeyPair first = sdk.generateKeyPair();
        assertTrue(sdk.bindUserCert(first.getPublicKey(), first.getPrivateKey()));
        // Binding the same app a second time must fail with BIND_USER_CERT_ERROR, and
        // updateUserCert then replaces the certificate.
        ZXLSDKException again = assertThrows(ZXLSDKException.class,
                () -> sdk.bindUserCert(first.getPublicKey(), first.getPrivateKey()));
        assertEquals(ErrorEnum.BIND_USER_CERT_ERROR.getCode(), again.getCode());
        KeyPair second = sdk.generateKeyPair();
        assertTrue(sdk.updateUserCert(second.getPublicKey(), second.getPrivateKey()));
    }

    @Test
    void saveAndQueryEvidence() {
        ZXLSDK sdk = new ZXLSDK("evidence-app-id-02", "app-key");
        KeyPair cert = sdk.generateKeyPair();
        assertTrue(sdk.bindUserCert(cert.getPublicKey(), cert.getPrivateKey()));
        KeyPair other = sdk.generateKeyPair();
        // Saving with a key pair that was never bound must be refused with SAVE_EVIDENCE_ERROR.
        ZXLSDKException notCert = assertThrows(ZXLSDKException.class,
                () -> sdk.evidenceSave("ev-hash-0", "x", other.getPrivateKey(), other.getPublicKey()));
        assertEquals(ErrorEnum.SAVE_EVIDENCE_ERROR.getCode(), notCert.getCode());

        SaveEvData one = sdk.evidenceSave("ev-hash-1", "网安 one", cert.getPrivateKey(), cert.getPublicKey());
        SaveEvData two = sdk.save("ev-hash-2", "网安 two", cert.getPrivateKey(), cert.getPublicKey());
        assertSingle(one, "ev-hash-1", sdk.queryWithEvId(one.getEvId()));
        assertSingle(two, "ev-hash-2", sdk.queryWithTxHash(two.getTxHash()));
        assertSingle(one, "ev-hash-1", sdk.queryWithEvHash("ev-hash-1"));
        // The hash query uses calculateHash of the extend text, the same SM3 value the stub stores
        // for each record's extendInfo.
        List<QueryEvData> byHash = sdk.queryWithHash(sdk.calculateHash("网安 two"));
        assertSingle(two, "ev-hash-2", byHash);
        assertEquals("网安 two", byHash.get(0).getExtendInfo());
        // An evId with no record must give null rather than an empty list.
        assertNull(sdk.queryWithEvId("never-saved"));
    }

    @Test
    void exampleSignsEvidenceWithTheUpdatedCertificate() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        PrintStream console = System.out;
        // Captures System.out as UTF-8 so the Chinese labels the example prints can be matched.
        // The finally block restores the console even if main throws.
        System.setOut(new PrintStream(out, true, StandardCharsets.UTF_8));
        try {
            ZXLSDKTest.main(new String[0]);
        } finally {
            System.setOut(console);
        }
        Map<String, String> printed = new HashMap<>();
        for (String line : out.toString(StandardCharsets.UTF_8).split("\n")) {
            // Splits each line once on the full-width colon, so a value that contains colons stays
            // whole. Lines without that colon are skipped.
            String[] parts = line.split("：", 2);
            if (parts.length == 2) {
                printed.put(parts[0], parts[1].trim());
            }
        }
        ZXLSDK sdk = new ZXLSDK("evidence-app-id-03", "app-key");
        // The printed signature must verify under the printed updated public key pk2 against the
        // printed plain text.
        assertTrue(sdk.verify(printed.get("更新证书pk2"), printed.get("存证签名数据"), printed.get("存证签名原文")));
    }
}
