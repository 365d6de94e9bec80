/*
 * Holds the detail of one investment item as Gson reads it from JSON with upper-case keys, and
 * lets it pass between Android components as a Parcelable. Nearly every value, amounts and rates
 * included, is kept as a String, so parsing and formatting fall to whatever reads it; itemState
 * and the two coupon ids are ints. writeToParcel and the Parcel constructor move fields in one
 * fixed order that both must share, and CREATOR is the entry the platform calls to rebuild an
 * instance. Only part of the fields make that round trip, so a copy taken from a Parcel holds less
 * than the Gson-built original.
 */
package com.alrenix.lawapp.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 理财项目详情
 */
public class InvestLzDetailModel implements Parcelable {
    /**
     * Gson fills each field from the JSON key in its annotation, not from the field name. A field
     * can therefore be renamed without touching the mapping, while editing a key string changes
     * what is read. A JSON number sent for a String field arrives as its text, so MININVESTMENT:
     * 100 gives "100", and a missing key leaves the field null.
     */
    @SerializedName("MININVESTMENT")
    private String minInvestment;//起投金额
    @SerializedName("LOANINFOTYPE")
    private String loanInfoType;//项目类型
    @SerializedName("ITEMSAFEGUARDTYPE")
    private String itemSafeguardType;//质押类型
    @SerializedName("MONEYSELL")
    private String moneySell;//剩余可投金额
    @SerializedName("ITEMID")
    private String itemId;//理财编号
    @SerializedName("ITEMTYPENAME")
    private String itemTypeName;//理财类型
    @SerializedName("ORIGINALSUBJECT")
    private String originalSubject;//原始标的
    @SerializedName("MONEYADD")
    private String moneyAdd;//增强计划
    @SerializedName("BIDDINGDATE")
    private String biddingDate;//投标时间
    @SerializedName("FAQ")
    private String faq;//常见问题
    @SerializedName("ITEMREPAYTYPENAME")
    private String itemRepayTypeName;//还款方式名称
    @SerializedName("ITEMSTATENAME")
    private String itemStateName;//项目状态名称
    /**
     * Rates, like amounts, stay in the text form the server sent. Any arithmetic on them needs a
     * parse by the caller, which must handle null and non-numeric text.
     */
    @SerializedName("ITEMRATE")
    private String itemRate;//出借年化
    @SerializedName("TBRATE")
    private String tbRate;//新手标出借年化
    /**
     * Gson builds this list from the REPAYDETAIL array, but writeToParcel leaves it out, as it
     * does balanceDetail. Both are therefore null on an instance rebuilt from a Parcel.
     */
    @SerializedName("REPAYDETAIL")
    private List<RepaymentPlan> repayDetail;//还款明细

    @SerializedName("ITEMCREDITLEVEL")
    private String itemCreditLevel;//风险等级
    @SerializedName("RESIDUALAMOUNT")
    private String residualAmount;//剩余可投金额
    /**
     * A primitive, so a missing or null ITEMSTATE leaves 0, which looks the same as a real 0. Text
     * that is not a number makes Gson throw while parsing the whole model.
     */
    @SerializedName("ITEMSTATE")
    private int itemState;//借款状态
    @SerializedName("ITEMREPAYDATE")
    private String itemRepayDate;//到期日期
    @SerializedName("ITEMTITLE")
    private String itemTitle;//项目标题
    @SerializedName("MONEYADDSTR")
    private String moneyAddStr;//剩余增强金额
    @SerializedName("CURRENTTIME")
    private String currentTime;//当前系统时间(无格式)
    @SerializedName("ITEMREPAYTYPE")
    private String itemRepayType;//还款方式
    @SerializedName("LOANPERIODUNIT")
    private String loanPeriodUnit;//借款期限单位
    @SerializedName("ITEMAMOUNT")
    private String itemAmount;//出借总金额
    /**
     * A null list is written as null and comes back null. A non-null one comes back as a fresh
     * ArrayList with the same strings in the same order.
     */
    @SerializedName("REWARDDESCRIPTION")
    private List<String> rewardDescription;//奖励说明
    @SerializedName("ITEMRESIDUALLIMIT")
    private String itemResidualLimit;//剩余出借时间
    @SerializedName("ITMEDESCRIPTION")
    private String itemDescription;
    @SerializedName("BALANCEDETAIL")
    private AccountBalance balanceDetail;//账户余额
    @SerializedName("PROJECTDESCRIPTION")
    private String projectDescription;//项目说明
    @SerializedName("TRANSFERINSTRUCTIONS")
    private String transferInstructions;//转让说明
    @SerializedName("HIGNINVESTMONEY")
    private String hignInvestMoney;//最高额可投
    @SerializedName("REPAYAMOUNT")
    private String repayAmount;//回款总金额
    @SerializedName("ORIGINALSUBJECTURL")
    private String originalSubjectUrl;
    @SerializedName("ITEMPROGRESS")
    private String itemProgress;//项目进度
    @SerializedName("ITEMTYPE")
    private String itemType;
    @SerializedName("MONEYADDAMOUNT")
    private String moneyAddAmount;//增强计划项目期限
    @SerializedName("EXPECTINCOME")
    private String expectIncome;//预期收益
    @SerializedName("TOTALAMOUNT")
    private String totalAmount;//投资总额
    /**
     * Missing keys leave both coupon ids at 0. They have setters, so code can change them on this
     * instance, but a copy already written to a Parcel keeps the values it had at that moment.
     */
    @SerializedName("INTERESTCOUPON")
    private int interestCoupon;//加息券id
    @SerializedName("CASHCOUPON")
    private int cashCoupon;//现金券id
    @SerializedName("ORIGINALTRANSFERFORMULA")
    private String originalTransferFormula;
    @SerializedName("ORIGINALTRANSFERFORMULASTR")
    private String originalTransferFormulaStr;
    /**
     * Deserialized by Gson, but not written into the Parcel, so they are null after a round trip.
     */
    @SerializedName("PAYRATE")
    private String payRate;//每份价格
    @SerializedName("REMARK")
    private String remark;//备注

    /**
     * payRate and remark have getters but no setters. In the shown code only Gson assigns them.
     */
    public String getPayRate() {
        return payRate;
    }

    public String getRemark() {
        return remark;
    }

    public int getInterestCoupon() {
        return interestCoupon;
    }

    public void setInterestCoupon(int interestCoupon) {
        this.interestCoupon = interestCoupon;
    }

    public int getCashCoupon() {
        return cashCoupon;
    }

    public void setCashCoupon(int cashCoupon) {
        this.cashCoupon = cashCoupon;
    }

    public String getItemSafeguardType() {
        return itemSafeguardType;
    }

    public void setItemSafeguardType(String itemSafeguardType) {
        this.itemSafeguardType = itemSafeguardType;
    }

    public String getMoneySell() {
        return moneySell;
    }

    public void setMoneySell(String moneySell) {
        this.moneySell = moneySell;
    }

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public String getItemTypeName() {
        return itemTypeName;
    }

    public void setItemTypeName(String itemTypeName) {
        this.itemTypeName = itemTypeName;
    }

    public String getOriginalSubject() {
        return originalSubject;
    }

    public void setOriginalSubject(String originalSubject) {
        this.originalSubject = originalSubject;
    }

    public String getMoneyAdd() {
        return moneyAdd;
    }

    public void setMoneyAdd(String moneyAdd) {
        this.moneyAdd = moneyAdd;
    }

    public String getBiddingDate() {
        return biddingDate;
    }

    public void setBiddingDate(String biddingDate) {
        this.biddingDate = biddingDate;
    }

    public String getFaq() {
        return faq;
    }

    public void setFaq(String faq) {
        this.faq = faq;
    }

    public String getItemRepayTypeName() {
        return itemRepayTypeName;
    }

    public void setItemRepayTypeName(String itemRepayTypeName) {
        this.itemRepayTypeName = itemRepayTypeName;
    }

    public String getItemStateName() {
        return itemStateName;
    }

    public void setItemStateName(String itemStateName) {
        this.itemStateName = itemStateName;
    }

    public String getItemRate() {
        return itemRate;
    }

    public void setItemRate(String itemRate) {
        this.itemRate = itemRate;
    }

    public String getTbRate() {
        return tbRate;
    }

    public void setTbRate(String tbRate) {
        this.tbRate = tbRate;
    }

    /**
     * Returns the held list itself, not a copy, so a caller that edits it changes this model. On
     * an instance rebuilt from a Parcel it is null.
     */
    public List<RepaymentPlan> getRepayDetail() {
        return repayDetail;
    }

    public void setRepayDetail(List<RepaymentPlan> repayDetail) {
        this.repayDetail = repayDetail;
    }

    public String getItemCreditLevel() {
        return itemCreditLevel;
    }

    public void setItemCreditLevel(String itemCreditLevel) {
        this.itemCreditLevel = itemCreditLevel;
    }

    public String getResidualAmount() {
        return residualAmount;
    }

    public void setResidualAmount(String residualAmount) {
        this.residualAmount = residualAmount;
    }

    public int getItemState() {
        return itemState;
    }

    public void setItemState(int itemState) {
        this.itemState = itemState;
    }

    public String getItemRepayDate() {
        return itemRepayDate;
    }

    public void setItemRepayDate(String itemRepayDate) {
        this.itemRepayDate = itemRepayDate;
    }

    public String getItemTitle() {
        return itemTitle;
    }

    public void setItemTitle(String itemTitle) {
        this.itemTitle = itemTitle;
    }

    public String getMoneyAddStr() {
        return moneyAddStr;
    }

    public void setMoneyAddStr(String moneyAddStr) {
        this.moneyAddStr = moneyAddStr;
    }

    public String getCurrentTime() {
        return currentTime;
    }

    public void setCurrentTime(String currentTime) {
        this.currentTime = currentTime;
    }

    public String getItemRepayType() {
        return itemRepayType;
    }

    public void setItemRepayType(String itemRepayType) {
        this.itemRepayType = itemRepayType;
    }

    public String getLoanPeriodUnit() {
        return loanPeriodUnit;
    }

    public void setLoanPeriodUnit(String loanPeriodUnit) {
        this.loanPeriodUnit = loanPeriodUnit;
    }

    public String getItemAmount() {
        return itemAmount;
    }

    public void setItemAmount(String itemAmount) {
        this.itemAmount = itemAmount;
    }

    public List<String> getRewardDescription() {
        return rewardDescription;
    }

    public void setRewardDescription(List<String> rewardDescription) {
        this.rewardDescription = rewardDescription;
    }

    public String getItemResidualLimit() {
        return itemResidualLimit;
    }

    public void setItemResidualLimit(String itemResidualLimit) {
        this.itemResidualLimit = itemResidualLimit;
    }

    public String getItemDescription() {
        return itemDescription;
    }

    public void setItemDescription(String itemDescription) {
        this.itemDescription = itemDescription;
    }

    public AccountBalance getBalanceDetail() {
        return balanceDetail;
    }

    public void setBalanceDetail(AccountBalance balanceDetail) {
        this.balanceDetail = balanceDetail;
    }

    public String getProjectDescription() {
        return projectDescription;
    }

    public void setProjectDescription(String projectDescription) {
        this.projectDescription = projectDescription;
    }

    public String getTransferInstructions() {
        return transferInstructions;
    }

    public void setTransferInstructions(String transferInstructions) {
        this.transferInstructions = transferInstructions;
    }

    public String getHignInvestMoney() {
        return hignInvestMoney;
    }

    public void setHignInvestMoney(String hignInvestMoney) {
        this.hignInvestMoney = hignInvestMoney;
    }

    public String getRepayAmount() {
        return repayAmount;
    }

    public void setRepayAmount(String repayAmount) {
        this.repayAmount = repayAmount;
    }

    public String getOriginalSubjectUrl() {
        return originalSubjectUrl;
    }

    public void setOriginalSubjectUrl(String originalSubjectUrl) {
        this.originalSubjectUrl = originalSubjectUrl;
    }

    public String getItemProgress() {
        return itemProgress;
    }

    public void setItemProgress(String itemProgress) {
        this.itemProgress = itemProgress;
    }

    public String getItemType() {
        return itemType;
    }

    public void setItemType(String itemType) {
        this.itemType = itemType;
    }

    public String getMoneyAddAmount() {
        return moneyAddAmount;
    }

    public void setMoneyAddAmount(String moneyAddAmount) {
        this.moneyAddAmount = moneyAddAmount;
    }

    public String getExpectIncome() {
        return expectIncome;
    }

    public void setExpectIncome(String expectIncome) {
        this.expectIncome = expectIncome;
    }

    public String getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(String totalAmount) {
        this.totalAmount = totalAmount;
    }

    public String getLoanInfoType() {
        return loanInfoType;
    }

    public void setLoanInfoType(String loanInfoType) {
        this.loanInfoType = loanInfoType;
    }

    public String getMinInvestment() {
        return minInvestment;
    }

    public void setMinInvestment(String minInvestment) {
        this.minInvestment = minInvestment;
    }

    public String getOriginalTransferFormula() {
        return originalTransferFormula;
    }

    public void setOriginalTransferFormula(String originalTransferFormula) {
        this.originalTransferFormula = originalTransferFormula;
    }

    public String getOriginalTransferFormulaStr() {
        return originalTransferFormulaStr;
    }

    public void setOriginalTransferFormulaStr(String originalTransferFormulaStr) {
        this.originalTransferFormulaStr = originalTransferFormulaStr;
    }

    /**
     * Returns 0 because no field holds a file descriptor, the only special content this bitmask
     * reports.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Write order is the contract with the Parcel constructor: each read there must take the same
     * type at the same position, or every later field shifts. The order follows the field
     * declarations, except that interestCoupon and cashCoupon come after the two formula strings.
     * A new field must go into both methods at the same spot. flags is not used.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.minInvestment);
        dest.writeString(this.loanInfoType);
        dest.writeString(this.itemSafeguardType);
        dest.writeString(this.moneySell);
        dest.writeString(this.itemId);
        dest.writeString(this.itemTypeName);
        dest.writeString(this.originalSubject);
        dest.writeString(this.moneyAdd);
        dest.writeString(this.biddingDate);
        dest.writeString(this.faq);
        dest.writeString(this.itemRepayTypeName);
        dest.writeString(this.itemStateName);
        dest.writeString(this.itemRate);
        dest.writeString(this.tbRate);
        dest.writeString(this.itemCreditLevel);
        dest.writeString(this.residualAmount);
        // itemState is written as an int between two strings. If the reader used readString at
        // this spot, this field and every later one would come back wrong.
        dest.writeInt(this.itemState);
        dest.writeString(this.itemRepayDate);
        dest.writeString(this.itemTitle);
        dest.writeString(this.moneyAddStr);
        dest.writeString(this.currentTime);
        dest.writeString(this.itemRepayType);
        dest.writeString(this.loanPeriodUnit);
        dest.writeString(this.itemAmount);
        // writeStringList stores the size first, or -1 for a null list, so the reader knows how
        // many strings follow.
        dest.writeStringList(this.rewardDescription);
        dest.writeString(this.itemResidualLimit);
        dest.writeString(this.itemDescription);
        dest.writeString(this.projectDescription);
        dest.writeString(this.transferInstructions);
        dest.writeString(this.hignInvestMoney);
        dest.writeString(this.repayAmount);
        dest.writeString(this.originalSubjectUrl);
        dest.writeString(this.itemProgress);
        dest.writeString(this.itemType);
        dest.writeString(this.moneyAddAmount);
        dest.writeString(this.expectIncome);
        dest.writeString(this.totalAmount);
        dest.writeString(this.originalTransferFormula);
        dest.writeString(this.originalTransferFormulaStr);
        // The coupon ints go last, matching the two readInt calls at the end of the constructor.
        dest.writeInt(this.interestCoupon);
        dest.writeInt(this.cashCoupon);
    }

    /**
     * Rebuilds an instance from a Parcel filled by writeToParcel, reading each field in the order
     * it was written. repayDetail, balanceDetail, payRate and remark are not in that stream and
     * stay null.
     */
    protected InvestLzDetailModel(Parcel in) {
        this.minInvestment = in.readString();
        this.loanInfoType = in.readString();
        this.itemSafeguardType = in.readString();
        this.moneySell = in.readString();
        this.itemId = in.readString();
        this.itemTypeName = in.readString();
        this.originalSubject = in.readString();
        this.moneyAdd = in.readString();
        this.biddingDate = in.readString();
        this.faq = in.readString();
        this.itemRepayTypeName = in.readString();
        this.itemStateName = in.readString();
        this.itemRate = in.readString();
        this.tbRate = in.readString();
        this.itemCreditLevel = in.readString();
        this.residualAmount = in.readString();
        this.itemState = in.readInt();
        this.itemRepayDate = in.readString();
        this.itemTitle = in.readString();
        this.moneyAddStr = in.readString();
        this.currentTime = in.readString();
        this.itemRepayType = in.readString();
        this.loanPeriodUnit = in.readString();
        this.itemAmount = in.readString();
        // createStringArrayList returns null when the writer stored a null list.
        this.rewardDescription = in.createStringArrayList();
        this.itemResidualLimit = in.readString();
        this.itemDescription = in.readString();
        this.projectDescription = in.readString();
        this.transferInstructions = in.readString();
        this.hignInvestMoney = in.readString();
        this.repayAmount = in.readString();
        this.originalSubjectUrl = in.readString();
        this.itemProgress = in.readString();
        this.itemType = in.readString();
        this.moneyAddAmount = in.readString();
        this.expectIncome = in.readString();
        this.totalAmount = in.readString();
        this.originalTransferFormula = in.readString();
        this.originalTransferFormulaStr = in.readString();
        // These two reads must stay last and in this order, since the stream ends with
        // interestCoupon then cashCoupon.
        this.interestCoupon = in.readInt();
        this.cashCoupon = in.readInt();
    }

    /**
     * The platform finds this static field by the name CREATOR when unparceling the class.
     * createFromParcel delegates to the protected constructor, which is the only way shown to
     * build an instance from a Parcel.
     */
    public static final Creator<InvestLzDetailModel> CREATOR = new Creator<InvestLzDetailModel>() {
        @Override
        public InvestLzDetailModel createFromParcel(Parcel source) {
            return new InvestLzDetailModel(source);
        }

        @Override
        public InvestLzDetailModel[] newArray(int size) {
            return new InvestLzDetailModel[size];
        }
    };
}
