package com.dalbenix.sdk.service;

import com.dalbenix.sdk.bean.KeyPair;
import com.dalbenix.sdk.bean.SaveEvData;

/**
 * 星罗电子数证服务接口
 */
public interface ZXLService {

  /**
   * 生成公私钥对
   */
  KeyPair generateKeyPair() throws Exception;
  /**
   * 绑定用户证书
   *
   * @param pk 公钥
   * @param sk 私钥
   */
  boolean bindUserCert(String pk, String sk) throws Exception;

  /**
   * 更新用户证书
   *
   * @param pk 公钥
   * @param sk 私钥
   */
  boolean updateUserCert( String pk ,  String sk) throws Exception ;

  /**
   * 私钥签名
   *
   * @param sk 私钥
   */
  String sign(String sk,  String data)
      throws Exception ;

  /**
   * 验签
   */
  boolean verify( String pk, String sign,  String data) throws Exception ;

  /**
   * 数字证据保全
   *
   * @param evHash     证据内容的sha256摘要值
   * @param extendInfo 扩展字段
   */
  SaveEvData evidenceSave(String evHash, String extendInfo, String sk, String pk) throws Exception ;

  /**
   * 根据数字证据ID查询该证据保全信息
   *
   * @param evId 证据存证ID
   */
  String queryWithEvId(String evId) throws Exception ;

  /**
   * 根据数字证据已上链交易Hash查询该证据保全信息
   *
   * @param txHash 存证信息上链时的交易hash
   */
  String queryWithTxHash(String txHash) throws Exception ;

  /**
   * 根据数字证据对应的哈希查询该证据保全信息
   *
   * @param evHash 证据内容的哈希值
   */
  String queryWithEvHash(String evHash) throws Exception ;

  /**
   * 根据数字证据对应的保全交易时写入的ext内哈希值查询证据保全信息
   *
   * @param hash 应用业务数据的摘要值
   */
  String queryWithHash(String hash) throws Exception ;

}
