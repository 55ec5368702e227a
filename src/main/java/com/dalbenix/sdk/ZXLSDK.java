/*
 * Wraps an evidence-chain service behind one facade. The public constructor checks the app id,
 * builds an XlServiceImpl and marks the object initialized. The key, signing, certificate,
 * evidence-save and query methods check that state, validate their text arguments and forward to
 * the shared service. SM3 hashing and password-based AES run locally through static algorithm
 * classes and need no service. Each public operation turns a failure into a ZXLSDKException with
 * the matching ErrorEnum code and the original exception as cause, and query replies are JSON text
 * that parseData turns into QueryEvData lists.
 */
package com.dalbenix.sdk;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dalbenix.sdk.algorithm.AESAlgorithm;
import com.dalbenix.sdk.algorithm.SM3Algorithm;
import com.dalbenix.sdk.bean.KeyPair;
import com.dalbenix.sdk.bean.QueryEvData;
import com.dalbenix.sdk.bean.SaveEvData;
import com.dalbenix.sdk.exception.ZXLSDKException;
import com.dalbenix.sdk.service.ZXLService;
import com.dalbenix.sdk.service.impl.XlServiceImpl;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.lang3.StringUtils;

/**
 * 指信链SDK
 */
public class ZXLSDK {
    /**
     * Set to true only by the public constructor; checkService reads it before every call that
     * reaches zxlService.
     */
    private boolean initialized = false;  //初始化
    /**
     * Assigned once in the constructor and shared by every remote operation below.
     */
    private ZXLService zxlService;        //服务接口

    /**
     * Leaves initialized false and zxlService null; because it is private, outside callers must
     * use the two-argument constructor.
     */
    private ZXLSDK(){}

    /**
     * 初始化
     * @param appId
     * @param appKey
     */
    public ZXLSDK(String appId, String appKey){
        // Only the length of appId is checked, so a 14-character id throws INVALID_PARAM_ERROR
        // while appKey is passed on as given; a null appId raises NullPointerException at this
        // call.
        if (appId.length() < 15){
            throw new ZXLSDKException(ErrorEnum.INVALID_PARAM_ERROR.getCode(), ErrorEnum.INVALID_PARAM_ERROR.getMsg());
        }
        this.zxlService = new XlServiceImpl(appId, appKey);
        // Set after the service is built, so if XlServiceImpl's constructor throws, no SDK object
        // is returned at all.
        this.initialized = true;
    }

    /**
     * 判断服务是否初始化
     * @throws ZXLSDKException
     */
    public void checkService() throws ZXLSDKException {
        // Guards each remote operation; the local hash and AES methods do not call it.
        if (!initialized){
            throw new ZXLSDKException(ErrorEnum.NO_INIT_ERROR.getCode(), ErrorEnum.NO_INIT_ERROR.getMsg());
        }
    }

    /**
     * 生成密钥对
     * @return
     * @throws ZXLSDKException
     */
    public KeyPair generateKeyPair() throws ZXLSDKException {
        checkService();
        try {
            // Any exception from key generation, checked or unchecked, is rewrapped below as
            // GENERATE_KEYPAIR_ERROR.
            return zxlService.generateKeyPair();
        } catch (Exception e) {
            throw new ZXLSDKException(ErrorEnum.GENERATE_KEYPAIR_ERROR.getCode(), ErrorEnum.GENERATE_KEYPAIR_ERROR.getMsg(), e);
        }
    }

    /**
     * 签名
     * @param sk 证书私钥
     * @param data 待签名数据
     * @return
     * @throws ZXLSDKException
     */
    public String sign(String sk, String data) throws ZXLSDKException {
        checkService();
        // Blank means null, empty or whitespace only, so a value like " " is rejected before the
        // service is called.
        if (StringUtils.isBlank(sk) || StringUtils.isBlank(data)){
            throw new ZXLSDKException(ErrorEnum.INVALID_PARAM_ERROR.getCode(), ErrorEnum.INVALID_PARAM_ERROR.getMsg());
        }
        try {
            return zxlService.sign(sk, data);
        } catch (Exception e) {
            throw new ZXLSDKException(ErrorEnum.SIGN_ERROR.getCode(), ErrorEnum.SIGN_ERROR.getMsg(), e);
        }
    }

    /**
     * 验签
     * @param pk 公钥
     * @param sign 签名数据
     * @param data 原始数据
     * @return
     * @throws ZXLSDKException
     */
    public boolean verify(String pk, String sign, String data) throws ZXLSDKException {
        checkService();
        if (StringUtils.isBlank(pk) || StringUtils.isBlank(data) || StringUtils.isBlank(sign)){
            throw new ZXLSDKException(ErrorEnum.INVALID_PARAM_ERROR.getCode(), ErrorEnum.INVALID_PARAM_ERROR.getMsg());
        }
        try {
            // A false result is the service's verdict on the signature, while thrown exceptions
            // are reported separately as VERIFY_ERROR.
            return zxlService.verify(pk, sign, data);
        } catch (Exception e) {
            throw new ZXLSDKException(ErrorEnum.VERIFY_ERROR.getCode(), ErrorEnum.VERIFY_ERROR.getMsg(), e);
        }
    }

    /**
     * 计算文件hash
     * @param path 路径
     * @return
     * @throws ZXLSDKException
     */
    public String calculateFileHash(String path) throws ZXLSDKException {
        if (StringUtils.isBlank(path)){
            throw new ZXLSDKException(ErrorEnum.INVALID_PARAM_ERROR.getCode(), ErrorEnum.INVALID_PARAM_ERROR.getMsg());
        }
        FileInputStream fis = null;
        try {
            // A missing or unreadable path surfaces here as FileNotFoundException, which the catch
            // wraps as CALCULATE_FILE_HASH_ERROR.
            fis = new FileInputStream(path);
            return SM3Algorithm.calculate(fis);
        } catch (Exception e) {
            throw new ZXLSDKException(ErrorEnum.CALCULATE_FILE_HASH_ERROR.getCode(), ErrorEnum.CALCULATE_FILE_HASH_ERROR.getMsg(), e);
        }finally {
            // The finally block runs after the digest is computed or after the error is wrapped; a
            // close failure is only printed, so it never replaces the result or the thrown
            // exception.
            if (fis != null){
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 计算hash
     * @param src 原文
     * @return
     * @throws ZXLSDKException
     */
    public String calculateHash(String src) throws ZXLSDKException {
        if (StringUtils.isBlank(src)){
            throw new ZXLSDKException(ErrorEnum.INVALID_PARAM_ERROR.getCode(), ErrorEnum.INVALID_PARAM_ERROR.getMsg());
        }
        try {
            return SM3Algorithm.calculate(src);
        } catch (Exception e) {
            throw new ZXLSDKException(ErrorEnum.CALCULATE_HASH_ERROR.getCode(), ErrorEnum.CALCULATE_HASH_ERROR.getMsg(), e);
        }
    }

    /**
     * aes加密
     * @param data 待加密数据
     * @param password 密码
     * @return
     * @throws ZXLSDKException
     */
    public String encryptData(String data, String password) throws ZXLSDKException {
        if (StringUtils.isBlank(data) || StringUtils.isBlank(password)){
            throw new ZXLSDKException(ErrorEnum.INVALID_PARAM_ERROR.getCode(), ErrorEnum.INVALID_PARAM_ERROR.getMsg());
        }
        try {
            // The AES key is derived from the password bytes rather than used directly, so
            // decryptData must derive it the same way from the same password; getBytes() uses the
            // platform default charset.
            byte[] rawKey = AESAlgorithm.getRawKey(password.getBytes());
            byte[] b = AESAlgorithm.aesEncode(rawKey, data.getBytes());
            // The ciphertext is returned as Base64 text so it can be kept as a string; decryptData
            // expects exactly this form.
            return Base64.encodeBase64String(b);
        } catch (Exception e) {
            throw new ZXLSDKException(ErrorEnum.ENCRYPT_ERROR.getCode(), ErrorEnum.ENCRYPT_ERROR.getMsg(), e);
        }
    }

    /**
     * aes解密
     * @param data 已加密数据
     * @param password 密码
     * @return
     * @throws ZXLSDKException
     */
    public String decryptData(String data, String password) throws ZXLSDKException {
        if (StringUtils.isBlank(data) || StringUtils.isBlank(password)){
            throw new ZXLSDKException(ErrorEnum.INVALID_PARAM_ERROR.getCode(), ErrorEnum.INVALID_PARAM_ERROR.getMsg());
        }
        try {
            byte[] rawKey = AESAlgorithm.getRawKey(password.getBytes());
            // Reverses encryptData: the Base64 text is turned back into bytes, then decrypted with
            // the key derived from the password, and any exception on the way becomes
            // DECODE_ERROR.
            byte[] b = AESAlgorithm.aesDecode(rawKey, Base64.decodeBase64(data));
            // Uses the default charset, so the text matches the original only when encryption and
            // decryption run with the same default.
            return new String(b);
        } catch (Exception e) {
            throw new ZXLSDKException(ErrorEnum.DECODE_ERROR.getCode(), ErrorEnum.DECODE_ERROR.getMsg(), e);
        }
    }

    /**
     * 绑定证书
     * @param pk 公钥
     * @param sk 私钥
     * @return
     * @throws ZXLSDKException
     */
    public boolean bindUserCert(String pk, String sk) throws ZXLSDKException {
        checkService();
        // Only sk has to be non-blank; pk goes to the service as given.
        if (StringUtils.isBlank(sk)){
            throw new ZXLSDKException(ErrorEnum.INVALID_PARAM_ERROR.getCode(), ErrorEnum.INVALID_PARAM_ERROR.getMsg());
        }
        try {
            return zxlService.bindUserCert(pk, sk);
        } catch (Exception e) {
            throw new ZXLSDKException(ErrorEnum.BIND_USER_CERT_ERROR.getCode(), ErrorEnum.BIND_USER_CERT_ERROR.getMsg(), e);
        }
    }

    /**
     * 更新证书
     * @param pk 公钥
     * @param sk 私钥
     * @return
     * @throws ZXLSDKException
     */
    public boolean updateUserCert(String pk, String sk) throws ZXLSDKException {
        checkService();
        // Same argument rule as bindUserCert: only the private key is checked.
        if (StringUtils.isBlank(sk)){
            throw new ZXLSDKException(ErrorEnum.INVALID_PARAM_ERROR.getCode(), ErrorEnum.INVALID_PARAM_ERROR.getMsg());
        }
        try {
            return zxlService.updateUserCert(pk, sk);
        } catch (Exception e) {
            throw new ZXLSDKException(ErrorEnum.UPDATE_USER_CERT_ERROR.getCode(), ErrorEnum.UPDATE_USER_CERT_ERROR.getMsg(), e);
        }
    }

    /**
     * 存证
     * @param evHash  存证hash
     * @param extendInfo 附加信息
     * @param sk 私钥
     * @param pk 公钥
     * @return
     * @throws ZXLSDKException
     */
    public SaveEvData evidenceSave(String evHash, String extendInfo, String sk, String pk) throws ZXLSDKException {
        checkService();
        // Only the private key is checked; evHash and extendInfo may be empty, and the test passes
        // an empty extendInfo.
        if (StringUtils.isBlank(sk)){
            throw new ZXLSDKException(ErrorEnum.INVALID_PARAM_ERROR.getCode(), ErrorEnum.INVALID_PARAM_ERROR.getMsg());
        }
        try {
            return zxlService.evidenceSave(evHash, extendInfo, sk, pk);
        } catch (Exception e) {
            throw new ZXLSDKException(ErrorEnum.SAVE_EVIDENCE_ERROR.getCode(), ErrorEnum.SAVE_EVIDENCE_ERROR.getMsg(), e);
        }
    }

    /**
     * Performs the same checks, service call and error code as evidenceSave, so the two names
     * behave identically.
     */
    public SaveEvData save(String evHash, String extendInfo, String sk, String pk) throws ZXLSDKException {
        checkService();
        if (StringUtils.isBlank(sk)){
            throw new ZXLSDKException(ErrorEnum.INVALID_PARAM_ERROR.getCode(), ErrorEnum.INVALID_PARAM_ERROR.getMsg());
        }
        try {
            return zxlService.evidenceSave(evHash, extendInfo, sk, pk);
        } catch (Exception e) {
            throw new ZXLSDKException(ErrorEnum.SAVE_EVIDENCE_ERROR.getCode(), ErrorEnum.SAVE_EVIDENCE_ERROR.getMsg(), e);
        }
    }

    /**
     * 查询
     * @param evId 存证id
     * @return
     * @throws ZXLSDKException
     */
    public List<QueryEvData> queryWithEvId(String evId) throws ZXLSDKException {
        checkService();
        try {
            // The service returns raw JSON text, and parseData reads its code and data fields.
            String result = zxlService.queryWithEvId(evId);
            // This exception is thrown inside the try, so the catch below rewraps it with the same
            // QUERY_EVIDENCE_ERROR code and the first exception becomes the cause.
            if (StringUtils.isBlank(result)){
                throw new ZXLSDKException(ErrorEnum.QUERY_EVIDENCE_ERROR.getCode(), ErrorEnum.QUERY_EVIDENCE_ERROR.getMsg());
            }
            // parseData returns null when the reply has code 200 but no entries, so callers must
            // handle null as well as a list.
            return parseData(result);
        } catch (Exception e) {
            throw new ZXLSDKException(ErrorEnum.QUERY_EVIDENCE_ERROR.getCode(), ErrorEnum.QUERY_EVIDENCE_ERROR.getMsg(), e);
        }
    }

    /**
     * 查询
     * @param txHash 交易hash
     * @return
     * @throws ZXLSDKException
     */
    public List<QueryEvData> queryWithTxHash(String txHash) throws ZXLSDKException {
        checkService();
        try {
            // Same flow as queryWithEvId, keyed by the transaction hash.
            String result = zxlService.queryWithTxHash(txHash);
            if (StringUtils.isBlank(result)){
                throw new ZXLSDKException(ErrorEnum.QUERY_EVIDENCE_ERROR.getCode(), ErrorEnum.QUERY_EVIDENCE_ERROR.getMsg());
            }
            return parseData(result);
        } catch (Exception e) {
            throw new ZXLSDKException(ErrorEnum.QUERY_EVIDENCE_ERROR.getCode(), ErrorEnum.QUERY_EVIDENCE_ERROR.getMsg(), e);
        }
    }

    /**
     * 查询
     * @param evHash 存证hash
     * @return
     * @throws ZXLSDKException
     */
    public List<QueryEvData> queryWithEvHash(String evHash) throws ZXLSDKException {
        checkService();
        try {
            // Same flow as queryWithEvId, keyed by the evidence hash.
            String result = zxlService.queryWithEvHash(evHash);
            if (StringUtils.isBlank(result)){
                throw new ZXLSDKException(ErrorEnum.QUERY_EVIDENCE_ERROR.getCode(), ErrorEnum.QUERY_EVIDENCE_ERROR.getMsg());
            }
            return parseData(result);
        } catch (Exception e) {
            throw new ZXLSDKException(ErrorEnum.QUERY_EVIDENCE_ERROR.getCode(), ErrorEnum.QUERY_EVIDENCE_ERROR.getMsg(), e);
        }
    }

    /**
     * 查询
     * @param hash hash
     * @return
     * @throws ZXLSDKException
     */
    public List<QueryEvData> queryWithHash(String hash) throws ZXLSDKException {
        checkService();
        try {
            // Same flow as queryWithEvId, keyed by the plain hash argument.
            String result = zxlService.queryWithHash(hash);
            if (StringUtils.isBlank(result)){
                throw new ZXLSDKException(ErrorEnum.QUERY_EVIDENCE_ERROR.getCode(), ErrorEnum.QUERY_EVIDENCE_ERROR.getMsg());
            }
            return parseData(result);
        } catch (Exception e) {
            throw new ZXLSDKException(ErrorEnum.QUERY_EVIDENCE_ERROR.getCode(), ErrorEnum.QUERY_EVIDENCE_ERROR.getMsg(), e);
        }
    }

    /**
     * Turns a service reply into records: a code of "200" yields one QueryEvData per element of
     * the data array, and any other reply throws.
     */
    private List<QueryEvData> parseData(String data){
        // Blank input returns null instead of throwing.
        if (StringUtils.isBlank(data)){
            return null;
        }
        JSONObject dataObj = JSONObject.parseObject(data);
        // fastjson's getString turns a numeric 200 into "200", so both {"code":200} and
        // {"code":"200"} pass; a missing code or any other value falls to the else branch.
        if (dataObj != null && dataObj.containsKey("code") && "200".equals(dataObj.getString("code"))){
            JSONArray arr = dataObj.getJSONArray("data");
            List<QueryEvData> list = null;
            // An absent or empty data array leaves list null, so {"code":"200","data":[]} returns
            // null, not an empty list.
            if (arr != null && arr.size() > 0){
                list = new ArrayList<>();
                for (int i=0;i<arr.size();i ++){
                    // Fields are copied by key name, and a key missing from an element leaves that
                    // field null.
                    JSONObject obj = arr.getJSONObject(i);
                    QueryEvData evData = new QueryEvData();
                    evData.setAppId(obj.getString("appId"));
                    evData.setBlockHeight(obj.getString("blockHeight"));
                    evData.setCreateTime(obj.getString("createTime"));
                    evData.setEvHash(obj.getString("evHash"));
                    evData.setEvId(obj.getString("evId"));
                    evData.setExtendInfo(obj.getString("extendInfo"));
                    evData.setTxHash(obj.getString("txHash"));
                    list.add(evData);
                }
            }
            return list;
        }else {
            // The whole reply text becomes the message, and the calling query method wraps it as
            // QUERY_EVIDENCE_ERROR.
            throw new RuntimeException(data);
        }
    }

}
