/*
 * Holds invite figures in five public String fields filled by Gson. Its equals and hashCode both
 * use all five fields, so the two stay consistent.
 */
package com.alrenix.lawapp.model;

import com.google.gson.annotations.SerializedName;

public class InviteStatistics {
	@SerializedName("COUNT")
	public String count;

	@SerializedName("MONEY")
	public String money;

	@SerializedName("LOGINNAME")
	public String loginName;

	@SerializedName("INVITEURL")
	public String inviteUrl;

	@SerializedName("INVITERULEURL")
	public String inviteRuleUrl;

	/**
	 * Uses instanceof, so an instance of a subclass can compare equal. A field matches when both
	 * sides are null or when equals holds.
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (!(o instanceof InviteStatistics))
			return false;

		final InviteStatistics otherStats = (InviteStatistics) o;

		if (count != null ? !count.equals(otherStats.count) : otherStats.count != null)
			return false;
		if (money != null ? !money.equals(otherStats.money) : otherStats.money != null)
			return false;
		if (loginName != null ? !loginName.equals(otherStats.loginName) : otherStats.loginName != null)
			return false;
		if (inviteUrl != null ? !inviteUrl.equals(otherStats.inviteUrl) : otherStats.inviteUrl != null)
			return false;
		if (inviteRuleUrl != null ? !inviteRuleUrl.equals(otherStats.inviteRuleUrl) : otherStats.inviteRuleUrl != null)
			return false;

		return true;
	}

	/**
	 * Folds the five hashes with multiplier 31, and a null field counts as 0. With count "a" (hash
	 * 97) and every other field null, the result is 97 * 31^4 = 89581537.
	 */
	@Override
	public int hashCode() {
		int result = count != null ? count.hashCode() : 0;

		result = 31 * result + (money != null ? money.hashCode() : 0);
		result = 31 * result + (loginName != null ? loginName.hashCode() : 0);
		result = 31 * result + (inviteUrl != null ? inviteUrl.hashCode() : 0);
		result = 31 * result + (inviteRuleUrl != null ? inviteRuleUrl.hashCode() : 0);

		return result;
	}
}
