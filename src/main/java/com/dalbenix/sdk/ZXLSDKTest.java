/*
 * Exercises the SDK end to end from main. It creates a ZXLSDK and makes a key pair to sign a
 * binding string, then replaces the certificate with a second pair. It saves one evidence hash
 * with that pair, signs an evidence string, and looks the record up by evidence id, evidence hash
 * and transaction hash. Fixed pauses separate the certificate update, the save and the queries,
 * and results are only printed.
 */
package com.dalbenix.sdk;

import com.dalbenix.sdk.bean.KeyPair;
import com.dalbenix.sdk.bean.QueryEvData;
import com.dalbenix.sdk.bean.SaveEvData;
import com.dalbenix.sdk.utils.UUIDUtil;

import java.util.List;

/**
 * 指信链SDK测试用例
 *
 */
public class ZXLSDKTest {

    public static void main(String[] args) throws Exception {

        String txAppId = "YOUR_TX_APP_ID_00";
        String xlAppId = "YOUR_XL_APP_ID_00";
        String appKey = "YOUR_APP_KEY";
        String filePath = "E:\\mychaincode3.go";
        String extendInfo = "";
        // Generated locally and used only in the signed string below; the queries use the id
        // returned by the save.
        String evId = UUIDUtil.getUuid();
        System.out.println("evId：" + evId);

        //初始化
        ZXLSDK sdk = new ZXLSDK(xlAppId, appKey);

        //生成sk pk
        KeyPair keyPair = sdk.generateKeyPair();
        String sk = keyPair.getPrivateKey();
        String pk = keyPair.getPublicKey();
        System.out.println("证书sk：" + sk);
        System.out.println("证书pk：" + keyPair.getPublicKey());

        //生成签名
        String signStr = xlAppId+","+pk;
        // This signature over appId and pk is printed but not passed to any SDK call.
        String sign = sdk.sign(sk, signStr);
        System.out.println("绑定证书签名：" + sign);

        //证书修改
        KeyPair keyPair2 = sdk.generateKeyPair();
        String sk2 = keyPair2.getPrivateKey();
        String pk2 = keyPair2.getPublicKey();
        System.out.println("更新证书sk2：" + sk2);
        System.out.println("更新证书pk2：" + pk2);
        // From here on the second pair, sk2 and pk2, is used for saving and signing.
        boolean updateResult = sdk.updateUserCert(pk2, sk2);
        System.out.println("更新证书结果：" + updateResult);

        Thread.sleep(3000);

        //存证
        String evHash = "7dffb052b64a6a8fea3de4ee9161065077be758153563abf1e5c42c4badd50b7";
        System.out.println("文件hash：" + evHash);
        SaveEvData evData = sdk.evidenceSave(evHash, extendInfo, sk2, pk2);
        if (evData == null){
            System.out.println("存证返回结果：null");
        }else {
            System.out.println("存证返回结果：" + evData.toString());
        }
        //待签名字符串，appId,evHash,addInfo,evId,evTime
        String addSignStr=xlAppId+","+evHash+","+extendInfo+","+evId+","+ System.currentTimeMillis();
        System.out.println("存证签名原文：" + addSignStr);



        //生成存证签名
        String addSign=sdk.sign(sk2,addSignStr);
        System.out.println("存证签名数据：" + addSign);



        Thread.sleep(5000);

        //查询
        if (evData != null){
            System.out.println("evId：" + evData.getEvId());
            List<QueryEvData> evData1 = sdk.queryWithEvId(evData.getEvId());
            // Prints null when parseData found a code-200 reply with no entries.
            if (evData1 == null){
                System.out.println("根据存证id查询结果：null");
            }else {
                System.out.println("根据存证id查询结果：" + evData1.toString());
            }
            List<QueryEvData> evData2 = sdk.queryWithEvHash(evHash);
            if (evData2 == null){
                System.out.println("根据存证hash查询结果：null");
            }else {
                System.out.println("根据存证hash查询结果：" + evData2.toString());
            }
            List<QueryEvData> evData3 = sdk.queryWithTxHash(evData.getTxHash());
            if (evData3 == null){
                System.out.println("根据交易hash查询：null");
            }else {
                System.out.println("根据交易hash查询：" + evData3.toString());
            }
        }


    }
}
