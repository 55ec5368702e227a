/*
 * Lists the SDK's error codes, 1001 to 1013, each with a Chinese message. ZXLSDKException carries
 * one of these codes.
 */
package com.dalbenix.sdk;

/**
 * SDK错误码
 */
public enum ErrorEnum {

    NO_INIT_ERROR(1001, "SDK未初始化"),
    INVALID_PARAM_ERROR(1002, "参数错误"),
    GENERATE_KEYPAIR_ERROR(1003, "生成密钥对失败"),
    SIGN_ERROR(1004, "签名失败"),
    VERIFY_ERROR(1005, "验签失败"),
    CALCULATE_FILE_HASH_ERROR(1006, "计算文件hash失败"),
    CALCULATE_HASH_ERROR(1007, "计算hash失败"),
    ENCRYPT_ERROR(1008, "加密失败"),
    DECODE_ERROR(1009, "解密失败"),
    BIND_USER_CERT_ERROR(1010, "绑定证书失败"),
    UPDATE_USER_CERT_ERROR(1011, "更新证书失败"),
    SAVE_EVIDENCE_ERROR(1012, "存证失败"),
    QUERY_EVIDENCE_ERROR(1013, "查询存证失败");

    /**
     * Tests compare ZXLSDKException.getCode with these numbers, so renumbering a constant changes
     * what callers match on.
     */
    private final int code;
    private final String msg;

    ErrorEnum(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
