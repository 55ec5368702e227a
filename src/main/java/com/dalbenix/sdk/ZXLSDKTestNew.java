/*
 * Runs an evidence-storage session through one shared ZXLSDK: bind and update create a key pair,
 * sign appId plus public key and register the pair; save stores an evidence hash with a fixed
 * extend text; the query methods look records up and print what comes back. query expects the
 * SaveEvData that save returned.
 */
package com.dalbenix.sdk;

import com.dalbenix.sdk.bean.KeyPair;
import com.dalbenix.sdk.bean.QueryEvData;
import com.dalbenix.sdk.bean.SaveEvData;

import java.util.List;

public class ZXLSDKTestNew {

    /**
     * Built once from the constructor's appId and appKey; every method sends its calls through it.
     */
    private ZXLSDK sdk;

    public ZXLSDKTestNew(String appId, String appKey) {
        sdk = new ZXLSDK(appId, appKey);
    }

    /**
     * The method returns nothing, so the printed sk and pk are the only record a caller gets of
     * the new keys.
     */
    public void bind(String appId) {
        //生成公私钥
        KeyPair keyPair = sdk.generateKeyPair();
        String sk = keyPair.getPrivateKey();
        String pk = keyPair.getPublicKey();
        System.out.println("证书sk：" + sk);
        System.out.println("证书pk：" + keyPair.getPublicKey());

        //签名格式：$appId + “,” + $pk
        String signStr = appId + "," + pk;
        // With appId "A1" and pk "04ab", signStr is "A1,04ab"; the appId used is this parameter,
        // not the constructor's. The signature is printed, while bindUserCert receives pk and sk.
        String sign = sdk.sign(sk, signStr);
        System.out.println("绑定证书签名：" + sign);

        //绑定用户证书
        sdk.bindUserCert(pk, sk);
    }

    /**
     * Same steps as bind, but replaces the user's certificate through updateUserCert with the
     * newly created pair.
     */
    public void update(String appId) {
        //生成公私钥
        KeyPair keyPair = sdk.generateKeyPair();
        String sk = keyPair.getPrivateKey();
        String pk = keyPair.getPublicKey();
        System.out.println("证书sk：" + sk);

        System.out.println("证书pk：" + keyPair.getPublicKey());

        //签名格式：$appId + “,” + $pk
        String signStr = appId + "," + pk;
        // Same signing input as bind; updateUserCert below takes pk and sk rather than this
        // signature.
        String sign = sdk.sign(sk, signStr);
        System.out.println("证书签名：" + sign);

        //修改用户证书
        sdk.updateUserCert(pk, sk);
    }

    //存证
    public SaveEvData save(String evHash, String pk, String sk) {
        // evHash is sent as given, with no hashing here. sk goes to evidenceSave before pk, the
        // reverse of this method's parameter order.
        System.out.println("文件hash：" + evHash);
        String extendInfo = "网安";
        String extendInfo1 = "\u7f5182228VUYFZAcIpkKalyirvIVSq7lHYA8cc4s2n3Y6phc4OT3ZN0fnHlf7Dkt5GJf1EO26QHUS4XzLdPqejVOgRwlvNMAch5ipFU6RSEFrAeOYFS4DZnNRpEiHtiTVDPiol7CJ7DTKsChPNaVRU3TtcpRv3tSVRCyQlXviSpUntMfzEHeA7kPvodVke9UYAsXEoUjbuKbE1PQGBDxYaQnVX75V5ph6dPRTLjsGRvxCC16SztFgIPUoGjNFr5WQRx3kf5QPac4TlRpUyE0kS9T4edy7KQNdUTvMDx42K1aiKWjRBuePY77fQ3aUGVbW2EsfEvlZEoMbEAoJEok7ZnB1vlxJjt1j9ycOtSuYiSg1DQDO5dxOHCuj5lF06CsqGo95cA7KTasjvpCdbL147QDrVWC0SQM5Br3AQN4E3xaPudcHaBOXaEh2F4pXMkSN9XlK2p3XAaPI5eaxpRZVlgxFgpxt7tVaZ3cZ9qLTeBeiFiuzChEAtiwEYu47JXVwc3DHqq8VtOA7qq3F2mf3DpaIHJ2MkdB0xSDFs6eVlAlYOyHFvyjHYiSAkLdyft2eFQ8rNKyqhsD65CSu2HdKxp27vdLDrezIK1ZceqaGJH0olCWTIkr2ieKmP9ukCmQZaiC4tuc6kewe1r5bW6OLatRcfTkryojQg4zb5PmwcAk1dppINc4S9iCk9U8TVwBD9hdAhgawKNceaOjLVUPqgnVk2vjVMgzcpBjISm29S6LhiOW2DzhdRUOTZahmattdYewWzJxBtZyfFfJjj7W6Rqne1iyXHENnyFMxcU2KsknxiDuQzouwyfuvCQXIy7pamONpOJroufaaNknObaWVmxAjnpRRjErDZ74EHpJroZtKdDCyAfgx49Ir0i8jIFIp2VhnNVVfBv5AgJj79vDHDQIHopfWuLjRlxu7tnIqCxGvDwMJDJ1BigXKcHa0yAT1LBIPWSW6vpuAdRQ1b5jf9oFIS8uRvEMpQdi1VyTBZbR2vn57wVpHORhxem46yTUAC7c19I\u5b89";

        //执行存证
        SaveEvData evData = sdk.evidenceSave(evHash, extendInfo, sk, pk);
        // A null result is printed and still returned, so callers such as query must check it
        // first.
        if (null == evData) {
            System.out.println("存证返回结果：null");
        } else {
            System.out.println("存证返回结果：" + evData.toString());
        }

        return evData;
    }

    /**
     * evData must not be null, since its evId and txHash are read at once; the record is looked up
     * twice and both lists printed.
     */
    public void query(SaveEvData evData) {
        //根据存证id查询存证记录
        List<QueryEvData> evData1 = sdk.queryWithEvId(evData.getEvId());
        if (null == evData1) {
            System.out.println("根据存证id查询结果：null");
        } else {
            System.out.println("根据存证id查询结果：" + evData1.toString());
        }

        //根据交易hash查询存证记录
        List<QueryEvData> evData3 = sdk.queryWithTxHash(evData.getTxHash());
        if (null == evData3) {
            System.out.println("根据交易hash查询：null");
        } else {
            System.out.println("根据交易hash查询：" + evData3.toString());
        }
    }

    /**
     * A null list and a non-null list, even an empty one, print differently.
     */
    public void queryWithEvId(String hash) {
        //根据存证id查询存证记录
        List<QueryEvData> evData1 = sdk.queryWithEvId(hash);
        if (null == evData1) {
            System.out.println("根据存证id查询结果：null");
        } else {
            System.out.println("根据存证id查询结果：" + evData1.toString());
        }
    }

    public void queryWithEvHash(String hash) {
        //根据存证hash查询存证记录
        List<QueryEvData> evData1 = sdk.queryWithEvHash(hash);
        if (null == evData1) {
            System.out.println("根据存证hash查询结果：null");
        } else {
            System.out.println("根据存证hash查询结果：" + evData1.toString());
        }
    }

    public void queryWithTxHash(String hash) {
        //根据交易hash查询存证记录
        List<QueryEvData> evData3 = sdk.queryWithTxHash(hash);
        if (null == evData3) {
            System.out.println("根据交易hash查询：null");
        } else {
            System.out.println("根据交易hash查询：" + evData3.toString());
        }
    }

    public void queryWithHash(String hash) {
        //根据hash查询存证记录
        List<QueryEvData> evData3 = sdk.queryWithHash(hash);
        if (null == evData3) {
            System.out.println("根据hash查询：null");
        } else {
            System.out.println("根据hash查询：" + evData3.toString());
        }
    }

    /**
     * Hashes the file at path through the sdk; the result can serve as evHash for save.
     */
    public String getHash(String path) {
        return sdk.calculateFileHash(path);
    }

    public String getStrHash(String src) {
        return sdk.calculateHash(src);
    }


    /**
     * Runs only save, passing a literal string as evHash rather than a computed hash.
     */
    public static void main(String[] args) throws Exception {
        String appId = "YOUR_APP_ID";
        String appKey = "YOUR_APP_KEY";
        String sk = "YOUR_PRIVATE_KEY";
        String pk = "04d3344019b3114cd63c7dfb36c8578662d582246ef24c7c4111a9f0dfdfa1c290111b00915967999cf8d221945c87eef4a2db3d6fda1c1ba96c1437e2e627d837";

        ZXLSDKTestNew zxlsdkTestNew = new ZXLSDKTestNew(appId, appKey);

        String longHash = "wewrwrggggh1";

        zxlsdkTestNew.save(longHash, pk, sk);
    }
}
