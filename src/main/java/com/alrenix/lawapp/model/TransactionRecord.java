/*
 * One account transaction as parsed by Gson: id, remarks, amount, time and a type code, all
 * Strings, using the same keys as BalanceRecord with a longer list of codes.
 */
package com.alrenix.lawapp.model;

import com.google.gson.annotations.SerializedName;

public class TransactionRecord {
    /**
     * 项目ID
     */
    @SerializedName("ID")
    private String recordId;
    /**
     * 备注
     */
    @SerializedName("REMARKS")
    private String remarks;
    /**
     * 交易金额
     */
    @SerializedName("MONEY")
    private String money;
    /**
     * 交易时间
     */
    @SerializedName("TIME")
    private String time;
    /**
     * 账户交易类型
     * W102：充值
     * W101：提现
     * W201：获得收益
     * W301：新变现
     * W302：网元收益
     * W303：直通车
     * W304：财币
     * W305：财币延期
     * W306：债权转让
     * W307：抽奖中奖
     * W401：发送红包
     * W402：接收红包
     * W403：退回红包
     * W501：保证金充值
     * W502：保证金提现
     * W503：保证金收益
     * W504：保证金冻结
     * W505：保证金解冻
     * W506：还款成功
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

    /**
     * Amount text as sent; parse it with BigDecimal before any arithmetic.
     */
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
     * Codes are Strings, so match them with equals or a switch on the String; a switch on a null
     * status throws NullPointerException, so check for null first.
     */
    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
