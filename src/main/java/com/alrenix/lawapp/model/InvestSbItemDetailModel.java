/*
 * Holds the detail of an investment item as Gson reads it from upper-case JSON keys, and carries
 * it between Android components as a Parcelable. Besides scalar strings, it holds several string
 * lists, a list of RepaymentPlan entries and an AccountAssets balance object, and here
 * itemRepayDate is an int. Every declared field is written by writeToParcel and read back by the
 * Parcel constructor in one shared order. The repayment list goes through writeList and the
 * balance through Java serialization. CREATOR is the entry the platform calls to rebuild an
 * instance.
 */
package com.alrenix.lawapp.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class InvestSbItemDetailModel implements Parcelable {
    /**
     * These empty-list initializers only take effect when a constructor runs. The Parcel
     * constructor replaces them, and by default Gson creates a class with no no-argument
     * constructor without running any constructor. So a list whose key is missing from the JSON is
     * null rather than empty.
     */
    @SerializedName(value = "HISSHOW")
    private List<String> hissShow = new ArrayList<>();//投资记录
    @SerializedName(value = "BORROWERDETAIL")
    private List<String> borrowerDetail = new ArrayList<>();//借款人信息
    /**
     * Sent through writeList, which writes each element with writeValue. Every RepaymentPlan must
     * therefore be a type a Parcel can marshal, or writing the model throws.
     */
    @SerializedName(value = "REPAYDETAIL")
    private List<RepaymentPlan> repayDetail = new ArrayList<>();//还款明细
    @SerializedName(value = "CARDETAIL")
    private List<String> carDetail = new ArrayList<>();//车辆详情
    @SerializedName(value = "REWARDS")
    private List<String> rewards = new ArrayList<>();//奖励
    @SerializedName(value = "REWARDDESCRIPTION")
    private List<String> rewardDescription = new ArrayList<>();//奖励说明
    @SerializedName(value = "AUTHENTICATIONDETAIL")
    private List<String> authenticationDetail = new ArrayList<>();//认证详情

    @SerializedName(value = "TBRATE")
    private String tbRate;
    @SerializedName(value = "MININVESTMENT")
    private String minInvestment;//起投金额
    @SerializedName(value = "ITEMID")
    private String itemId;//理财id
    @SerializedName(value = "ITEMCREDITLEVEL")
    private String itemCreditLevel;//风险等级
    @SerializedName(value = "ITEMTYPENAME")
    private String itemTypeName;//理财类型
    @SerializedName(value = "RESIDUALAMOUNT")
    private String residualAmount;//剩余可投金额
    /**
     * A primitive, so a missing or null ITEMSTATE leaves 0.
     */
    @SerializedName(value = "ITEMSTATE")
    private int itemState;//状态
    /**
     * An int here, unlike the string fields around it. Gson accepts a JSON number or numeric text
     * and throws on other text, and a missing key leaves 0.
     */
    @SerializedName(value = "ITEMREPAYDATE")
    private int itemRepayDate;//到期日期
    @SerializedName(value = "ITEMTITLE")
    private String itemTitle;//理财标题
    @SerializedName(value = "LOANPERIODUNIT")
    private String loanPeriodUnit;//单位:Y=年M=月D=日
    @SerializedName(value = "BIDDINGDATE")
    private String biddingDate;//投标时间
    @SerializedName(value = "ITEMLIMIT")
    private String itemLimit;//期限
    @SerializedName(value = "HIGNINVESTMONEY")
    private String hignInvestMoney;//最高额可投
    @SerializedName(value = "ITEMPROGRESS")
    private String itemProgress;//项目进度
    @SerializedName(value = "ITEMREPAYTYPENAME")
    private String itemRepayTypeName;//还款方式
    @SerializedName(value = "ITEMSTATENAME")
    private String itemStateName;//状态性名称
    @SerializedName(value = "ITEMRATE")
    private String itemRate;//年化率
    @SerializedName(value = "ITEMTYPE")
    private String itemType;//项目类型
    @SerializedName(value = "ITEMSAFEGUARDTYPE")
    private String itemSafeguardType;//质押物类型
    @SerializedName(value = "CURRENTTIME")
    private String currentTime;//当前时间
    @SerializedName(value = "ITEMREPAYTYPE")
    private String itemRepayType;
    @SerializedName(value = "ITEMRESIDUALLIMIT")
    private String itemResidualLimit;//剩余时间
    @SerializedName(value = "ITMEDESCRIPTION")
    private String itemDescription;//项目介绍

    @SerializedName(value = "REPAYAMOUNT")
    private String repayAmount;
    @SerializedName(value = "MONEYSELL")
    private String moneySell;
    @SerializedName(value = "MONEYADDSTR")
    private String moneyAddStr;//增强计划剩余金额
    @SerializedName(value = "ITEMAMOUNT")
    private String itemAmount;
    @SerializedName(value = "MONEYADD")
    private String moneyAdd;
    @SerializedName(value = "MONEYADDAMOUNT")
    private String moneyAddAmount;
    @SerializedName(value = "TOTALAMOUNT")
    private String totalAmount;
    /**
     * writeToParcel hands this to writeSerializable, so AccountAssets must be Serializable, and
     * its whole object graph is written by Java serialization. A null balance is written and read
     * back as null.
     */
    @SerializedName(value = "BALANCEDETAIL")
    private AccountAssets balanceDetail;//账户披露
    @SerializedName(value = "LOANINFOTYPE")
    private String loanInfoType;//标的类型
    /**
     * Has only a getter. It is set by Gson or by the Parcel constructor, where it is the last
     * value read.
     */
    @SerializedName(value = "REMARK")
    private String remark;//备注

    public String getRemark() {
        return remark;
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

    public String getMoneySell() {
        return moneySell;
    }

    public void setMoneySell(String moneySell) {
        this.moneySell = moneySell;
    }

    public String getMoneyAddStr() {
        return moneyAddStr;
    }

    public void setMoneyAddStr(String moneyAddStr) {
        this.moneyAddStr = moneyAddStr;
    }

    public String getItemAmount() {
        return itemAmount;
    }

    public void setItemAmount(String itemAmount) {
        this.itemAmount = itemAmount;
    }

    public String getMoneyAdd() {
        return moneyAdd;
    }

    public void setMoneyAdd(String moneyAdd) {
        this.moneyAdd = moneyAdd;
    }

    public String getMoneyAddAmount() {
        return moneyAddAmount;
    }

    public void setMoneyAddAmount(String moneyAddAmount) {
        this.moneyAddAmount = moneyAddAmount;
    }

    public String getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(String totalAmount) {
        this.totalAmount = totalAmount;
    }

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public String getItemCreditLevel() {
        return itemCreditLevel;
    }

    public void setItemCreditLevel(String itemCreditLevel) {
        this.itemCreditLevel = itemCreditLevel;
    }

    public String getItemTypeName() {
        return itemTypeName;
    }

    public void setItemTypeName(String itemTypeName) {
        this.itemTypeName = itemTypeName;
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

    public int getItemRepayDate() {
        return itemRepayDate;
    }

    public void setItemRepayDate(int itemRepayDate) {
        this.itemRepayDate = itemRepayDate;
    }

    public String getItemTitle() {
        return itemTitle;
    }

    public void setItemTitle(String itemTitle) {
        this.itemTitle = itemTitle;
    }

    public String getLoanPeriodUnit() {
        return loanPeriodUnit;
    }

    public void setLoanPeriodUnit(String loanPeriodUnit) {
        this.loanPeriodUnit = loanPeriodUnit;
    }

    public String getBiddingDate() {
        return biddingDate;
    }

    public void setBiddingDate(String biddingDate) {
        this.biddingDate = biddingDate;
    }

    public String getItemLimit() {
        return itemLimit;
    }

    public void setItemLimit(String itemLimit) {
        this.itemLimit = itemLimit;
    }

    public String getHignInvestMoney() {
        return hignInvestMoney;
    }

    public void setHignInvestMoney(String hignInvestMoney) {
        this.hignInvestMoney = hignInvestMoney;
    }

    public String getItemProgress() {
        return itemProgress;
    }

    public void setItemProgress(String itemProgress) {
        this.itemProgress = itemProgress;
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

    public String getItemType() {
        return itemType;
    }

    public void setItemType(String itemType) {
        this.itemType = itemType;
    }

    public String getItemSafeguardType() {
        return itemSafeguardType;
    }

    public void setItemSafeguardType(String itemSafeguardType) {
        this.itemSafeguardType = itemSafeguardType;
    }

    public String getTbRate() {
        return tbRate;
    }

    public void setTbRate(String tbRate) {
        this.tbRate = tbRate;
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

    /**
     * The list getters return the held list, not a copy, so edits by a caller change this model
     * and any later parceling of it.
     */
    public List<String> getHissShow() {
        return hissShow;
    }

    public void setHissShow(List<String> hissShow) {
        this.hissShow = hissShow;
    }

    public List<String> getBorrowerDetail() {
        return borrowerDetail;
    }

    public void setBorrowerDetail(List<String> borrowerDetail) {
        this.borrowerDetail = borrowerDetail;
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

    public List<RepaymentPlan> getRepayDetail() {
        return repayDetail;
    }

    public void setRepayDetail(List<RepaymentPlan> repayDetail) {
        this.repayDetail = repayDetail;
    }

    public List<String> getCarDetail() {
        return carDetail;
    }

    public void setCarDetail(List<String> carDetail) {
        this.carDetail = carDetail;
    }

    public List<String> getRewards() {
        return rewards;
    }

    public void setRewards(List<String> rewards) {
        this.rewards = rewards;
    }

    public List<String> getRewardDescription() {
        return rewardDescription;
    }

    public void setRewardDescription(List<String> rewardDescription) {
        this.rewardDescription = rewardDescription;
    }

    public List<String> getAuthenticationDetail() {
        return authenticationDetail;
    }

    public void setAuthenticationDetail(List<String> authenticationDetail) {
        this.authenticationDetail = authenticationDetail;
    }

    public String getRepayAmount() {
        return repayAmount;
    }

    public void setRepayAmount(String repayAmount) {
        this.repayAmount = repayAmount;
    }

    public AccountAssets getBalanceDetail() {
        return balanceDetail;
    }

    public void setBalanceDetail(AccountAssets balanceDetail) {
        this.balanceDetail = balanceDetail;
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Write order is the contract with the Parcel constructor: each line there must read the same
     * type at the same position. tbRate is first and remark is last, so a new field has to be
     * added at the same spot on both sides.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.tbRate);
        dest.writeString(this.minInvestment);
        dest.writeString(this.itemId);
        dest.writeString(this.itemCreditLevel);
        dest.writeString(this.itemTypeName);
        dest.writeString(this.residualAmount);
        // Two ints in a row: itemState, then itemRepayDate. Reading either with readString would
        // shift every later field.
        dest.writeInt(this.itemState);
        dest.writeInt(this.itemRepayDate);
        dest.writeString(this.itemTitle);
        dest.writeString(this.loanPeriodUnit);
        dest.writeString(this.biddingDate);
        dest.writeString(this.itemLimit);
        dest.writeString(this.hignInvestMoney);
        dest.writeString(this.itemProgress);
        dest.writeString(this.itemRepayTypeName);
        dest.writeString(this.itemStateName);
        dest.writeString(this.itemRate);
        dest.writeString(this.itemType);
        dest.writeString(this.itemSafeguardType);
        // hissShow, borrowerDetail and carDetail are written together between itemSafeguardType
        // and currentTime. writeStringList stores the size first, or -1 for null, before the
        // strings.
        dest.writeStringList(this.hissShow);
        dest.writeStringList(this.borrowerDetail);
        dest.writeStringList(this.carDetail);
        dest.writeString(this.currentTime);
        dest.writeString(this.itemRepayType);
        dest.writeStringList(this.rewards);
        dest.writeStringList(this.rewardDescription);
        dest.writeString(this.itemResidualLimit);
        dest.writeString(this.itemDescription);
        dest.writeStringList(this.authenticationDetail);
        dest.writeString(this.repayAmount);
        dest.writeString(this.moneySell);
        dest.writeString(this.moneyAddStr);
        dest.writeString(this.itemAmount);
        dest.writeString(this.moneyAdd);
        dest.writeString(this.moneyAddAmount);
        dest.writeString(this.totalAmount);
        // writeList tags each element with its type, so readArrayList can rebuild it with the
        // class loader it is given.
        dest.writeList(this.repayDetail);
        dest.writeSerializable(this.balanceDetail);
        dest.writeString(this.loanInfoType);
        dest.writeString(this.remark);
    }

    /**
     * The lists read here overwrite their initializers and can come back null.
     */
    protected InvestSbItemDetailModel(Parcel in) {
        // Reads start with tbRate, the first value written.
        this.tbRate = in.readString();
        this.minInvestment = in.readString();
        this.itemId = in.readString();
        this.itemCreditLevel = in.readString();
        this.itemTypeName = in.readString();
        this.residualAmount = in.readString();
        this.itemState = in.readInt();
        // This readInt matches the writeInt for itemRepayDate. Changing the field's type means
        // changing both calls and the Gson mapping together.
        this.itemRepayDate = in.readInt();
        this.itemTitle = in.readString();
        this.loanPeriodUnit = in.readString();
        this.biddingDate = in.readString();
        this.itemLimit = in.readString();
        this.hignInvestMoney = in.readString();
        this.itemProgress = in.readString();
        this.itemRepayTypeName = in.readString();
        this.itemStateName = in.readString();
        this.itemRate = in.readString();
        this.itemType = in.readString();
        this.itemSafeguardType = in.readString();
        // Each createStringArrayList matches a writeStringList at the same position and yields a
        // fresh ArrayList when the written list was not null.
        this.hissShow = in.createStringArrayList();
        this.borrowerDetail = in.createStringArrayList();
        this.carDetail = in.createStringArrayList();
        this.currentTime = in.readString();
        this.itemRepayType = in.readString();
        this.rewards = in.createStringArrayList();
        this.rewardDescription = in.createStringArrayList();
        this.itemResidualLimit = in.readString();
        this.itemDescription = in.readString();
        this.authenticationDetail = in.createStringArrayList();
        this.repayAmount = in.readString();
        this.moneySell = in.readString();
        this.moneyAddStr = in.readString();
        this.itemAmount = in.readString();
        this.moneyAdd = in.readString();
        this.moneyAddAmount = in.readString();
        this.totalAmount = in.readString();
        // The RepaymentPlan class loader lets readArrayList find the element classes named in the
        // stream. It returns null when a null list was written.
        this.repayDetail = in.readArrayList(RepaymentPlan.class.getClassLoader());
        // readSerializable returns null for a null write. The cast fails with ClassCastException
        // if the stream holds a different Serializable type.
        this.balanceDetail = (AccountAssets) in.readSerializable();
        this.loanInfoType = in.readString();
        // Last read, matching the final writeString of remark.
        this.remark = in.readString();
    }

    /**
     * The platform finds this static field by the name CREATOR when unparceling. createFromParcel
     * delegates to the protected constructor.
     */
    public static final Creator<InvestSbItemDetailModel> CREATOR = new Creator<InvestSbItemDetailModel>() {
        @Override
        public InvestSbItemDetailModel createFromParcel(Parcel source) {
            return new InvestSbItemDetailModel(source);
        }

        @Override
        public InvestSbItemDetailModel[] newArray(int size) {
            return new InvestSbItemDetailModel[size];
        }
    };
}
