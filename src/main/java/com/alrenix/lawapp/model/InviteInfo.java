/*
 * Holds an invitation URL and a list of invite records, which Gson reads from the INVITEURL and
 * DETAIL keys. Each record carries a user name, a description and a time as plain strings, and
 * either top-level field stays null when its key is missing.
 */
package com.alrenix.lawapp.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class InviteInfo {
	@SerializedName("INVITEURL")
	private String inviteUrl;

	@SerializedName("DETAIL")
	private List<InviteRecord> details;

	public String getInviteUrl() {
		return inviteUrl;
	}

	public void setInviteUrl(String inviteUrl) {
		this.inviteUrl = inviteUrl;
	}

	public List<InviteRecord> getDetails() {
		return details;
	}

	public void setDetails(List<InviteRecord> details) {
		this.details = details;
	}

	/**
	 * Inner, non-static class, so building a record in Java code needs an enclosing InviteInfo, as
	 * in info.new InviteRecord().
	 */
	public class InviteRecord {
		@SerializedName("USERNAME")
		private String userName;

		@SerializedName("DESCRIPTION")
		private String description;

		@SerializedName("TIME")
		private String time;

		public String getUserName() {
			return userName;
		}

		public void setUserName(String userName) {
			this.userName = userName;
		}

		public String getDescription() {
			return description;
		}

		public void setDescription(String description) {
			this.description = description;
		}

		public String getTime() {
			return time;
		}

		public void setTime(String time) {
			this.time = time;
		}
	}
}
