/*
 * An unchecked SDK error that keeps a numeric code next to the message. Callers need no throws
 * clause and can branch on getCode, and the second constructor keeps the underlying cause.
 */
package com.dalbenix.sdk.exception;

/**
 * SDK异常，code为ErrorEnum中的错误码
 */
public class ZXLSDKException extends RuntimeException {

    private final int code;

    public ZXLSDKException(int code, String msg) {
        super(msg);
        this.code = code;
    }

    public ZXLSDKException(int code, String msg, Throwable cause) {
        super(msg, cause);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
