/*
 * Makes random ids from version-4 UUIDs with the four hyphens removed.
 */
package com.dalbenix.sdk.utils;

import java.util.UUID;

public class UUIDUtil {

    /**
     * 生成随机id（32位hex，不带横线）
     */
    public static String getUuid() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
