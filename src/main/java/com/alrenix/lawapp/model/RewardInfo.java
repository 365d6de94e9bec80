/*
 * Wraps a list of reward records that Gson reads from the DETAIL key; details stays null when that
 * key is missing.
 */
package com.alrenix.lawapp.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class RewardInfo {
	@SerializedName("DETAIL")
	private List<RewardRecord> details;

	public List<RewardRecord> getDetails() {
		return details;
	}

	public void setDetails(List<RewardRecord> details) {
		this.details = details;
	}

	/**
	 * Inner, non-static class, so building one in Java code needs an enclosing instance, as in
	 * info.new RewardRecord(). Its three String fields come from the DESCRIPTION, REWARD and TIME
	 * keys.
	 */
	public class RewardRecord {
		@SerializedName("DESCRIPTION")
		private String description;

		@SerializedName("REWARD")
		private String reward;

		@SerializedName("TIME")
		private String time;

		public String getDescription() {
			return description;
		}

		public void setDescription(String description) {
			this.description = description;
		}

		public String getReward() {
			return reward;
		}

		public void setReward(String reward) {
			this.reward = reward;
		}

		public String getTime() {
			return time;
		}

		public void setTime(String time) {
			this.time = time;
		}
	}
}
