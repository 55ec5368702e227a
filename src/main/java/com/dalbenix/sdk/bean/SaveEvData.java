/*
 * Carries the fields of one saved-record reply. evId and txHash have both getters and setters,
 * while blockHeight, createTime and ext have only setters and can be read back only through
 * toString.
 */
package com.dalbenix.sdk.bean;

import java.io.Serializable;

/**
 * The service's answer to one saved record.
 */
public class SaveEvData implements Serializable {

    /**
     * A fixed serialVersionUID keeps serialized copies readable after rebuilds, as long as the
     * fields stay compatible.
     */
    private static final long serialVersionUID = 1L;

    /**
     * 存证ID
     */
    private String evId;

    /**
     * 交易哈希
     */
    private String txHash;

    /**
     * 区块高度
     */
    private String blockHeight;

    /**
     * 存证时间
     */
    private String createTime;

    /**
     * 扩展信息
     */
    private String ext;

    public String getEvId() {
        return evId;
    }

    public void setEvId(String evId) {
        this.evId = evId;
    }

    public String getTxHash() {
        return txHash;
    }

    public void setTxHash(String txHash) {
        this.txHash = txHash;
    }

    /**
     * Having no getter, this value can only be seen in the toString output.
     */
    public void setBlockHeight(String blockHeight) {
        this.blockHeight = blockHeight;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    @Override
    public String toString() {
        // Prints all five fields in order. A null field is printed as the text null inside quotes,
        // for example txHash='null'.
        final StringBuilder sb = new StringBuilder("SaveEvData{");
        sb.append("evId='").append(evId).append('\'');
        sb.append(", txHash='").append(txHash).append('\'');
        sb.append(", blockHeight='").append(blockHeight).append('\'');
        sb.append(", createTime='").append(createTime).append('\'');
        sb.append(", ext='").append(ext).append('\'');
        sb.append('}');
        return sb.toString();
    }
}
