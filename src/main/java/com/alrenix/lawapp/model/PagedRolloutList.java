/*
 * Holds one page of RolloutItem entries together with its paging counters, which Gson reads from
 * the TOTALRECORD, TOTALPAGE, CURRENTRECORD, CURRENTPAGE and OUTLIST keys. Nothing here checks
 * that the counters agree with each other or with the list size.
 */
package com.alrenix.lawapp.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PagedRolloutList {
	@SerializedName("TOTALRECORD")
	private int totalRecord;

	@SerializedName("TOTALPAGE")
	private int totalPage;

	@SerializedName("CURRENTRECORD")
	private int currentRecord;

	@SerializedName("CURRENTPAGE")
	private int currentPage;

	/**
	 * Left null when the OUTLIST key is absent, while the int counters default to 0. Check for
	 * null before iterating.
	 */
	@SerializedName("OUTLIST")
	private List<RolloutItem> outList;

	public int getTotalRecord() {
		return totalRecord;
	}

	public void setTotalRecord(int totalRecord) {
		this.totalRecord = totalRecord;
	}

	public int getTotalPage() {
		return totalPage;
	}

	public void setTotalPage(int totalPage) {
		this.totalPage = totalPage;
	}

	public int getCurrentRecord() {
		return currentRecord;
	}

	public void setCurrentRecord(int currentRecord) {
		this.currentRecord = currentRecord;
	}

	public int getCurrentPage() {
		return currentPage;
	}

	public void setCurrentPage(int currentPage) {
		this.currentPage = currentPage;
	}

	public List<RolloutItem> getOutList() {
		return outList;
	}

	public void setOutList(List<RolloutItem> outList) {
		this.outList = outList;
	}
}
