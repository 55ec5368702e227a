/*
 * Implements the evidence-preservation client: key generation, signing and verification go
 * straight to SM2Algorithm, while certificate binding, certificate updating and evidence saving
 * each build a comma-joined string, sign it with the caller's private key, and send the signature
 * with the other fields as a JSON body through HttpRequestUtil, using the stored appId and appKey.
 * Those three write calls count a reply as success only when its "code" field reads "200"; any
 * other reply is thrown back as a RuntimeException holding the raw reply text. The four query
 * methods send GET requests and return the reply text unparsed.
 */
package com.dalbenix.sdk.service.impl;

import com.alibaba.fastjson.JSONObject;
import com.dalbenix.sdk.Constants;
import com.dalbenix.sdk.algorithm.SM2Algorithm;
import com.dalbenix.sdk.bean.KeyPair;
import com.dalbenix.sdk.bean.SaveEvData;
import com.dalbenix.sdk.service.ZXLService;
import com.dalbenix.sdk.utils.HttpRequestUtil;
import com.dalbenix.sdk.utils.UUIDUtil;

import java.net.URLEncoder;

public class XlServiceImpl implements ZXLService {

  /**
   * appId is the first element of every signed string and is also passed, together with appKey, to
   * every HTTP call.
   */
  private String appId;
  private String appKey;

  public XlServiceImpl(String appId, String appKey) {
    this.appId = appId;
    this.appKey = appKey;
  }

  @Override
  public KeyPair generateKeyPair() throws Exception {
   return SM2Algorithm.generateKeyPair();
  }
  /**
   * 绑定用户证书
   *
   * @param pk 公钥
   * @param sk 私钥
   */
  @Override
  public boolean bindUserCert(String pk, String sk) throws Exception {
    //组装签名串 appId,pk
    String signStr = appId + "," + pk;
    //私钥签名
    String sign = this.sign(sk,signStr);
    // The signature covers appId and pk; for example, appId "A1" and pk "P" give the signed string
    // "A1,P".
    JSONObject obj = new JSONObject();
    obj.put("pk",pk);
    obj.put("sign",sign);
    //发送http请求
    String result = HttpRequestUtil.sendPost(Constants.BIND_CERT_PATH, appId, appKey, obj.toJSONString());
    // A numeric code of 200 also passes the check below, because getString turns it into the text
    // "200".
    JSONObject resultObj = JSONObject.parseObject(result);
    if (resultObj != null //返回值不为空
        && resultObj.containsKey("code")//包含code字段
        && "200".equals(resultObj.getString("code")))//code==200
    {
      return true;
    }
    throw new RuntimeException(result);
  }

  /**
   * 更新用户证书
   *
   * @param pk 公钥
   * @param sk 私钥
   */
  @Override
  public boolean updateUserCert(String pk, String sk) throws Exception {
    //组装签名串 appId,pk
    String signStr = appId + "," + pk;
    //私钥签名
    String sign = this.sign(sk,signStr);
    JSONObject obj = new JSONObject();
    obj.put("pk",pk);
    obj.put("sign",sign);
    //发送http请求
    String result = HttpRequestUtil.sendPut(Constants.BIND_CERT_PATH, appId, appKey, obj.toJSONString());
    JSONObject resultObj = JSONObject.parseObject(result);
    if (resultObj != null //返回值不为空
        && resultObj.containsKey("code")//包含code字段
        && "200".equals(resultObj.getString("code")))//code==200
    {
      return true;
    }
    throw new RuntimeException(result);
  }

  /**
   * 私钥签名
   *
   * @param sk 私钥
   */
  @Override
  public String sign(String sk, String data) throws Exception {
    return SM2Algorithm.sign(sk, data);
  }

  /**
   * 验签
   */
  @Override
  public boolean verify(String pk, String sign ,String data) throws Exception {
    return SM2Algorithm.verify(pk, sign, data);
  }

  /**
   * 数字证据保全
   * @param evHash 证据内容的sha256摘要值
   * @param extendInfo 扩展字段
   */
  @Override
  public SaveEvData evidenceSave(String evHash, String extendInfo,String sk,String pk) throws Exception {
    // A new evId is made on every call and is part of the signed string, so saving the same evHash
    // twice produces two different signed payloads.
    String evId = UUIDUtil.getUuid();
    // The order is appId, evHash, extendInfo, evId; for example, "A1,H,X,E".
    String signStr=appId+","+evHash+","+extendInfo+","+evId;
    String sign = this.sign(sk,signStr);

    JSONObject obj  = new JSONObject();
    obj.put("evId",evId);
    obj.put("evHash",evHash);
    obj.put("extendInfo",extendInfo);
    obj.put("sign",sign);
    //发送http请求
    String result = HttpRequestUtil.sendPost(Constants.XL_EV_PATH, appId, appKey, obj.toJSONString());
    JSONObject resultObj = JSONObject.parseObject(result);
    if (resultObj != null && resultObj.containsKey("code") && "200".equals(resultObj.getString("code"))) {
      // Every field is read with getString, so blockHeight and createTime reach SaveEvData as text
      // even when the reply holds numbers.
      JSONObject data = resultObj.getJSONObject("data");
      SaveEvData evData = new SaveEvData();
      evData.setEvId(data.getString("evId"));
      evData.setCreateTime(data.getString("createTime"));
      evData.setTxHash(data.getString("txHash"));
      evData.setBlockHeight(data.getString("blockHeight"));
      evData.setExt(data.getString("ext"));
      return evData;
    }
    throw new RuntimeException(result);
  }

  /**
   * 根据数字证据ID查询该证据保全信息
   *
   * @param evId 证据存证ID
   */
  @Override
  public String queryWithEvId(String evId) throws Exception {
    // The parameter is appended with "&" directly after XL_EV_QUERY_PATH, and its value is
    // URL-encoded as UTF-8 so characters such as "+" or "/" survive.
    return HttpRequestUtil.sendGet(Constants.XL_EV_QUERY_PATH +
        "&evId=" + URLEncoder.encode(evId, "UTF-8"), appId, appKey);
  }

  /**
   * 根据数字证据已上链交易Hash查询该证据保全信息
   *
   * @param txHash 存证信息上链时的交易hash
   */
  @Override
  public String queryWithTxHash(String txHash) throws Exception {
    // Same request shape as queryWithEvId, keyed by txHash.
    return HttpRequestUtil.sendGet(Constants.XL_EV_QUERY_PATH +
        "&txHash=" + URLEncoder.encode(txHash, "UTF-8"), appId, appKey);
  }

  /**
   * 根据数字证据对应的哈希查询该证据保全信息
   *
   * @param evHash 证据内容的哈希值
   */
  @Override
  public String queryWithEvHash(String evHash) throws Exception {
    // Same request shape as queryWithEvId, keyed by evHash.
    return HttpRequestUtil.sendGet(Constants.XL_EV_QUERY_PATH +
        "&evHash=" + URLEncoder.encode(evHash, "UTF-8"), appId, appKey);
  }

  /**
   * 根据数字证据对应的保全交易时写入的ext内哈希值查询证据保全信息
   *
   * @param hash 应用业务数据的摘要值
   */
  @Override
  public String queryWithHash(String hash) throws Exception {
    // Same request shape as queryWithEvId, keyed by the hash written into ext when the evidence
    // was saved.
    return HttpRequestUtil.sendGet(Constants.XL_EV_QUERY_PATH +
        "&hash=" + URLEncoder.encode(hash, "UTF-8"), appId, appKey);
  }
}
