/*
 * One account ledger entry as parsed by Gson: an ID, remarks, amount, time and a transaction-type
 * code, all held as Strings exactly as received.
 */
package com.alrenix.lawapp.model;

import com.google.gson.annotations.SerializedName;

public class BalanceRecord {
    /**
     * 记录编号
     */
    @SerializedName("ID")
    private String recordId;
    /**
     * 备注
     */
    @SerializedName("REMARKS")
    private String remarks;
    /**
     * The amount is kept as text, so any sign or decimal format the server uses passes through
     * unchanged.
     */
    @SerializedName("MONEY")
    private String money;
    @SerializedName("TIME")
    private String time;
    /**
     * 账户交易类型
     * W101：提现
     * W102：充值
     * W201：获得收益
     * W301：红包收益
     * W401：发送红包
     * W402：接收红包
     * W403：退回红包
     */
    @SerializedName("STATUS")
    private String status;

    public String getRecordId() {
        return recordId;
    }

    public void setRecordId(String recordId) {
        this.recordId = recordId;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    /**
     * Compare the code with equals, for example "W101".equals(getStatus()), which stays false
     * rather than throwing when STATUS was absent and the field is null.
     */
    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
