/*
 * Describes one page of contracts the account currently holds, plus the latest held amount. Gson
 * fills the paging counters and holdMoney from uppercase keys and turns each DETAIL element into a
 * HoldingContract, whose CONTRACTLIST array in turn becomes a list of string-to-string maps.
 * Nothing is computed; every value is kept as received.
 */
package com.alrenix.lawapp.model;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.List;

/**
 * 持有中的标(合同)分页实体
 */
public class HoldingRecordPage {
    /**
     * 当前页面
     */
    @SerializedName("CURRENTPAGE")
    private int currentPage;
    /**
     * 账户最新持有中的金额
     */
    @SerializedName("HOLDMONEY")
    private String holdMoney;
    /**
     * 当前记录
     */
    @SerializedName("CURRENTRECORD")
    private int currentRecord;
    /**
     * 总页数
     */
    @SerializedName("TOTALPAGE")
    private String totalPage;
    /**
     * 总记录
     */
    @SerializedName("TOTALRECORD")
    private int totalRecord;
    /**
     * 持有的合同列表
     */
    @SerializedName("DETAIL")
    private List<HoldingContract> details;


    public int getCurrentPage() {
        return currentPage;
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    public String getHoldMoney() {
        return holdMoney;
    }

    public void setHoldMoney(String holdMoney) {
        this.holdMoney = holdMoney;
    }

    public int getCurrentRecord() {
        return currentRecord;
    }

    public void setCurrentRecord(int currentRecord) {
        this.currentRecord = currentRecord;
    }

    /**
     * TOTALPAGE is a String here while TOTALRECORD and CURRENTPAGE are ints, so paging logic must
     * parse it, e.g. Integer.parseInt("3") yields 3 to compare with getCurrentPage().
     */
    public String getTotalPage() {
        return totalPage;
    }

    public void setTotalPage(String totalPage) {
        this.totalPage = totalPage;
    }

    public int getTotalRecord() {
        return totalRecord;
    }

    public void setTotalRecord(int totalRecord) {
        this.totalRecord = totalRecord;
    }

    /**
     * Null when DETAIL was absent, because the field has no initializer.
     */
    public List<HoldingContract> getDetails() {
        return details;
    }

    public void setDetails(List<HoldingContract> details) {
        this.details = details;
    }

    /**
     * Static, so a contract needs no enclosing page instance and Gson can create each list element
     * on its own.
     */
    public static class HoldingContract {
        /**
         * 购买项目的时间
         */
        @SerializedName("TIME")
        private String time;
        /**
         * 购买的项目名称
         */
        @SerializedName("NAME")
        private String name;
        /**
         * 合同信息，点击显示合同(url)
         */
        @SerializedName("CONTRACTINFO")
        private String contractInfo;
        /**
         * 购买金额
         */
        @SerializedName("MONEY")
        private String money;
        /**
         * 购买项目id
         */
        @SerializedName("ID")
        private String contractId;

        /**
         * Each array element must be a JSON object whose values Gson can read as strings; each
         * becomes its own HashMap keyed by the JSON names.
         */
        @SerializedName("CONTRACTLIST")
        private List<HashMap<String, String>> contractList;

        public List<HashMap<String, String>> getContractList() {
            return contractList;
        }

        public void setContractList(List<HashMap<String, String>> contractList) {
            this.contractList = contractList;
        }

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getContractInfo() {
            return contractInfo;
        }

        public void setContractInfo(String contractInfo) {
            this.contractInfo = contractInfo;
        }

        public String getMoney() {
            return money;
        }

        public void setMoney(String money) {
            this.money = money;
        }

        /**
         * The only member without a setter: contractId is set through Gson's field reflection and
         * cannot be changed by other code.
         */
        public String getContractId() {
            return contractId;
        }
    }
}
