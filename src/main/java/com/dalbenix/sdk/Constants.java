/*
 * Holds the evidence service's endpoint URLs, each built from one base address.
 */
package com.dalbenix.sdk;

/**
 * 存证服务地址。服务根地址由系统属性 zxl.baseUrl 指定，默认本机 8090 端口。
 */
public class Constants {

    /**
     * This value is read once, when Constants is first initialized. Set zxl.baseUrl before then,
     * because later changes to the property are never seen.
     */
    private static final String BASE_URL = System.getProperty("zxl.baseUrl", "http://localhost:8090");

    /**
     * 绑定（POST）与更新（PUT）用户证书
     */
    public static final String BIND_CERT_PATH = BASE_URL + "/api/cert";

    /**
     * 存证
     */
    public static final String XL_EV_PATH = BASE_URL + "/api/evidence";

    /**
     * 存证查询，调用方在后面追加 &evId=、&txHash=、&evHash= 或 &hash=
     */
    public static final String XL_EV_QUERY_PATH = BASE_URL + "/api/evidence/query?version=1";
}
