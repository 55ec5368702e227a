/*
 * Holds one evidence record as returned in the lists from the sdk's query calls. All seven fields
 * are strings with plain getters and setters and no checks, so any value, null included, is stored
 * as given. The class is Serializable with a fixed version id and prints itself through toString.
 */
package com.dalbenix.sdk.bean;

import java.io.Serializable;

public class QueryEvData implements Serializable {

    /**
     * Fixed so serialized instances stay readable after recompiling, as long as the fields stay
     * compatible.
     */
    private static final long serialVersionUID = -6602785244495765470L;

    /**
     * 应用Id
     */
    private String appId;

    /**
     * 交易哈希
     */
    private String txHash;

    /**
     * 存证ID
     */
    private String evId;

    /**
     * 存证Hash
     */
    private String evHash;

    /**
     * 区块高度
     */
    private String blockHeight;

    /**
     * 扩展信息
     */
    private String extendInfo;

    /**
     * 存证时间
     */
    private String createTime;

    public String getTxHash() {
        return txHash;
    }

    public void setTxHash(String txHash) {
        this.txHash = txHash;
    }

    public String getEvId() {
        return evId;
    }

    public void setEvId(String evId) {
        this.evId = evId;
    }

    public String getEvHash() {
        return evHash;
    }

    public void setEvHash(String evHash) {
        this.evHash = evHash;
    }

    /**
     * Height is a string; parse it before comparing numerically.
     */
    public String getBlockHeight() {
        return blockHeight;
    }

    public void setBlockHeight(String blockHeight) {
        this.blockHeight = blockHeight;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getExtendInfo() {
        return extendInfo;
    }

    public void setExtendInfo(String extendInfo) {
        this.extendInfo = extendInfo;
    }

    /**
     * Time is a string in whatever format was set; nothing here parses it.
     */
    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    @Override
    public String toString() {
        // Fields print quoted in declaration order, a null one as 'null'; with appId "a" and the
        // rest unset, output begins QueryEvData{appId='a', txHash='null', ...}.
        final StringBuilder sb = new StringBuilder("QueryEvData{");
        sb.append("appId='").append(appId).append('\'');
        sb.append(", txHash='").append(txHash).append('\'');
        sb.append(", evId='").append(evId).append('\'');
        sb.append(", evHash='").append(evHash).append('\'');
        sb.append(", blockHeight='").append(blockHeight).append('\'');
        sb.append(", extendInfo='").append(extendInfo).append('\'');
        sb.append(", createTime='").append(createTime).append('\'');
        sb.append('}');
        return sb.toString();
    }
}
