/*
 * Generates SM2 key pairs on the sm2p256v1 curve and signs and verifies the UTF-8 bytes of text
 * with Bouncy Castle's SM2Signer. Keys and signatures travel as hex strings. The static CURVE and
 * DOMAIN are built once and shared by all three methods, so a pair from generateKeyPair feeds
 * straight into sign and verify.
 */
package com.dalbenix.sdk.algorithm;

import com.dalbenix.sdk.bean.KeyPair;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;

import org.apache.commons.codec.binary.Hex;
import org.bouncycastle.asn1.gm.GMNamedCurves;
import org.bouncycastle.asn1.x9.X9ECParameters;
import org.bouncycastle.crypto.AsymmetricCipherKeyPair;
import org.bouncycastle.crypto.generators.ECKeyPairGenerator;
import org.bouncycastle.crypto.params.ECDomainParameters;
import org.bouncycastle.crypto.params.ECKeyGenerationParameters;
import org.bouncycastle.crypto.params.ECPrivateKeyParameters;
import org.bouncycastle.crypto.params.ECPublicKeyParameters;
import org.bouncycastle.crypto.params.ParametersWithRandom;
import org.bouncycastle.crypto.signers.SM2Signer;
import org.bouncycastle.util.BigIntegers;

/**
 * SM2签名验签（SM3摘要），密钥与签名均为hex文本
 */
public class SM2Algorithm {

    private static final X9ECParameters CURVE = GMNamedCurves.getByName("sm2p256v1");
    private static final ECDomainParameters DOMAIN =
            new ECDomainParameters(CURVE.getCurve(), CURVE.getG(), CURVE.getN(), CURVE.getH());

    /**
     * 生成密钥对：私钥为64位hex标量，公钥为130位hex未压缩点 04+X+Y
     */
    public static KeyPair generateKeyPair() {
        ECKeyPairGenerator generator = new ECKeyPairGenerator();
        generator.init(new ECKeyGenerationParameters(DOMAIN, new SecureRandom()));
        AsymmetricCipherKeyPair pair = generator.generateKeyPair();
        BigInteger d = ((ECPrivateKeyParameters) pair.getPrivate()).getD();
        // getEncoded(false) gives 65 bytes: the 0x04 prefix, then 32 bytes of X and 32 of Y. That
        // makes 130 hex characters.
        byte[] q = ((ECPublicKeyParameters) pair.getPublic()).getQ().getEncoded(false);
        // asUnsignedByteArray left-pads d to exactly 32 bytes. A d with leading zero bytes
        // therefore still encodes as 64 hex characters, and no sign byte is added.
        return new KeyPair(Hex.encodeHexString(BigIntegers.asUnsignedByteArray(32, d)), Hex.encodeHexString(q));
    }

    /**
     * 私钥签名，返回DER编码签名的hex
     */
    public static String sign(String sk, String data) throws Exception {
        SM2Signer signer = new SM2Signer();
        // The private key hex is parsed as a base-16 BigInteger, so non-hex text throws here. The
        // SecureRandom supplies a fresh nonce, so signing the same data twice gives different hex.
        signer.init(true, new ParametersWithRandom(new ECPrivateKeyParameters(new BigInteger(sk, 16), DOMAIN), new SecureRandom()));
        byte[] bytes = data.getBytes(StandardCharsets.UTF_8);
        signer.update(bytes, 0, bytes.length);
        return Hex.encodeHexString(signer.generateSignature());
    }

    /**
     * 公钥验签，签名与数据不符时返回false
     */
    public static boolean verify(String pk, String sign, String data) throws Exception {
        SM2Signer signer = new SM2Signer();
        // Hex.decodeHex rejects odd-length or non-hex text, and decodePoint rejects bytes that are
        // not a point on the curve. A malformed pk therefore throws rather than returning false.
        signer.init(false, new ECPublicKeyParameters(CURVE.getCurve().decodePoint(Hex.decodeHex(pk)), DOMAIN));
        byte[] bytes = data.getBytes(StandardCharsets.UTF_8);
        // The data must be encoded as UTF-8, exactly as in sign, or a correct signature will not
        // match.
        signer.update(bytes, 0, bytes.length);
        return signer.verifySignature(Hex.decodeHex(sign));
    }
}
