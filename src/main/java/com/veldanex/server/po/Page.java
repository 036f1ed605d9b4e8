/*
 * Sorting input for CftBaseService.query; when orderBy is null, the list keeps select's order.
 */
package com.veldanex.server.po;

/**
 * 列表的排序和总数: orderBy 是属性路径, 如 "supplyName" 或 "depositoryInfo.depositoryName"
 */
public class Page {
	private int totalSize;
	private String orderBy;
	/**
	 * Defaults to ascending; false makes query reverse the comparator, which also moves null
	 * values last.
	 */
	private boolean asc = true;

	public int getTotalSize() {
		return totalSize;
	}

	public void setTotalSize(int totalSize) {
		this.totalSize = totalSize;
	}

	public String getOrderBy() {
		return orderBy;
	}

	public void setOrderBy(String orderBy) {
		this.orderBy = orderBy;
	}

	public boolean isAsc() {
		return asc;
	}

	public void setAsc(boolean asc) {
		this.asc = asc;
	}
}
