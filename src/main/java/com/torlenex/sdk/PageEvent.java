/*
 * Plain record for one tracked page event, holding event details, session ids, screen size and
 * device fields, with rowId marked as an auto-increment key for the SqlField mapping. toString
 * prints every field except rowId as key:value lines. equals and hashCode both cover all twenty
 * fields, rowId included, so they stay consistent with each other.
 */
package com.torlenex.sdk;

import com.torlenex.sdk.util.sql.SqlField;

import java.util.HashMap;

public class PageEvent {
    public String eventType;
    public String pageSessionId;
    public String pageTitle;
    /**
     * Primitive, so it reads 0 when unset, unlike the boxed screen fields, which can be null.
     */
    public long createTime;
    public String pageUri;
    public String elementId;
    /**
     * Raw map; equals compares its entries, so two events holding separately built maps with the
     * same contents still match.
     */
    public HashMap extraInfo;
    public String appSessionId;
    public String sourceUri;
    /**
     * Boxed Integer, so an unknown size can stay null, and equals treats null as matching only
     * another null.
     */
    public Integer screenWide;
    public Integer screenHigh;
    public String deviceType;
    public String operatingSystem;
    public String systemVersion;
    public String xDeviceId;
    public String deviceBrand;
    public String deviceItemNo;
    public String deviceManufacturer;
    public long pageStayTime;
    /**
     * Annotated as an auto-increment key for the SQL mapping; it is private with no accessor here,
     * yet it still takes part in equals and hashCode.
     */
    @SqlField(type = SqlField.SqlType.AUTO_INCREMENT_KEY)
    private Integer rowId;

    /**
     * Starts with a newline and leaves rowId out, so two events that print identically can still
     * be unequal.
     */
    @Override
    public String toString() {
        return "\neventType:" + eventType +
                "\npageSessionId:" + pageSessionId +
                "\npageTitle:" + pageTitle + "\n" +
                "createTime:" + createTime + "\n" +
                "pageUri:" + pageUri + "\n" +
                "elementId:" + elementId + "\n" +
                "extraInfo:" + extraInfo + "\n" +
                "appSessionId:" + appSessionId + "\n" +
                "sourceUri:" + sourceUri + "\n" +
                "screenWide:" + screenWide + "\n" +
                "screenHigh:" + screenHigh + "\n" +
                "deviceType:" + deviceType + "\n" +
                "operatingSystem:" + operatingSystem + "\n" +
                "systemVersion:" + systemVersion + "\n" +
                "xDeviceId:" + xDeviceId + "\n" +
                "deviceBrand:" + deviceBrand + "\n" +
                "deviceItemNo:" + deviceItemNo + "\n" +
                "deviceManufacturer:" + deviceManufacturer + "\n" +
                "pageStayTime:" + pageStayTime;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Requires an exact class match rather than instanceof, so a subclass instance never
        // equals a plain PageEvent.
        if (o == null || getClass() != o.getClass()) return false;

        PageEvent pageEvent = (PageEvent) o;

        // Primitive fields are compared with != directly; each object field below uses the same
        // null-safe pattern, where two nulls match and a null against a value fails.
        if (createTime != pageEvent.createTime) return false;
        if (eventType != null ? !eventType.equals(pageEvent.eventType) : pageEvent.eventType != null) return false;
        if (pageSessionId != null ? !pageSessionId.equals(pageEvent.pageSessionId) : pageEvent.pageSessionId != null)
            return false;
        if (appSessionId != null ? !appSessionId.equals(pageEvent.appSessionId) : pageEvent.appSessionId != null)
            return false;
        if (pageTitle != null ? !pageTitle.equals(pageEvent.pageTitle) : pageEvent.pageTitle != null) return false;
        if (extraInfo != null ? !extraInfo.equals(pageEvent.extraInfo) : pageEvent.extraInfo != null) return false;
        if (pageUri != null ? !pageUri.equals(pageEvent.pageUri) : pageEvent.pageUri != null) return false;
        if (elementId != null ? !elementId.equals(pageEvent.elementId) : pageEvent.elementId != null) return false;
        if (sourceUri != null ? !sourceUri.equals(pageEvent.sourceUri) : pageEvent.sourceUri != null) return false;
        if (pageStayTime != pageEvent.pageStayTime) return false;
        if (screenWide != null ? !screenWide.equals(pageEvent.screenWide) : pageEvent.screenWide != null) return false;
        if (screenHigh != null ? !screenHigh.equals(pageEvent.screenHigh) : pageEvent.screenHigh != null) return false;
        if (deviceType != null ? !deviceType.equals(pageEvent.deviceType) : pageEvent.deviceType != null) return false;
        if (operatingSystem != null ? !operatingSystem.equals(pageEvent.operatingSystem) : pageEvent.operatingSystem != null)
            return false;
        if (systemVersion != null ? !systemVersion.equals(pageEvent.systemVersion) : pageEvent.systemVersion != null)
            return false;
        if (xDeviceId != null ? !xDeviceId.equals(pageEvent.xDeviceId) : pageEvent.xDeviceId != null) return false;
        if (deviceBrand != null ? !deviceBrand.equals(pageEvent.deviceBrand) : pageEvent.deviceBrand != null) return false;
        if (deviceItemNo != null ? !deviceItemNo.equals(pageEvent.deviceItemNo) : pageEvent.deviceItemNo != null) return false;
        if (deviceManufacturer != null ? !deviceManufacturer.equals(pageEvent.deviceManufacturer) : pageEvent.deviceManufacturer != null) return false;
        // Because rowId is compared, an event with rowId 5 and an otherwise identical copy whose
        // rowId is null are not equal.
        return rowId != null ? rowId.equals(pageEvent.rowId) : pageEvent.rowId == null;

    }

    @Override
    public int hashCode() {
        // Null fields contribute 0, and each step multiplies the running value by 31 before adding
        // the next field, so field order changes the result; the order here may differ from equals
        // because only the set of fields must match.
        int result = eventType != null ? eventType.hashCode() : 0;
        result = 31 * result + (pageSessionId != null ? pageSessionId.hashCode() : 0);
        result = 31 * result + (appSessionId != null ? appSessionId.hashCode() : 0);
        result = 31 * result + (pageTitle != null ? pageTitle.hashCode() : 0);
        // The long is folded by xoring its high and low halves: for createTime 0x100000002 the
        // shift gives 1, the xor gives 0x100000003, and the int cast keeps 3.
        result = 31 * result + (int) (createTime ^ (createTime >>> 32));
        result = 31 * result + (extraInfo != null ? extraInfo.hashCode() : 0);
        result = 31 * result + (pageUri != null ? pageUri.hashCode() : 0);
        result = 31 * result + (elementId != null ? elementId.hashCode() : 0);
        result = 31 * result + (rowId != null ? rowId.hashCode() : 0);
        result = 31 * result + (sourceUri != null ? sourceUri.hashCode() : 0);
        // pageStayTime is folded into an int the same way as createTime.
        result = 31 * result + (int) (pageStayTime ^ (pageStayTime >>> 32));
        result = 31 * result + (screenWide != null ? screenWide.hashCode() : 0);
        result = 31 * result + (screenHigh != null ? screenHigh.hashCode() : 0);
        result = 31 * result + (deviceType != null ? deviceType.hashCode() : 0);
        result = 31 * result + (operatingSystem != null ? operatingSystem.hashCode() : 0);
        result = 31 * result + (systemVersion != null ? systemVersion.hashCode() : 0);
        result = 31 * result + (xDeviceId != null ? xDeviceId.hashCode() : 0);
        result = 31 * result + (deviceBrand != null ? deviceBrand.hashCode() : 0);
        result = 31 * result + (deviceItemNo != null ? deviceItemNo.hashCode() : 0);
        result = 31 * result + (deviceManufacturer != null ? deviceManufacturer.hashCode() : 0);
        return result;
    }
}
