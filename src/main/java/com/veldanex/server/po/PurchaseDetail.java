/*
 * One line of a purchase: the owning purchase, the commodity, price, count and total, plus an
 * optional target depository. The references are stored as purchaseInfo_id, commondity_id and
 * depositoryInfo_id.
 */
package com.veldanex.server.po;

import java.math.BigDecimal;

public class PurchaseDetail {
	private String id;
	/**
	 * CftPurchaseDetailService lists and deletes details by this reference's id.
	 */
	private PurchaseInfo purchaseInfo;
	private Commondity commondity;
	/**
	 * BigDecimal values are rebuilt from the column's string form when read.
	 */
	private BigDecimal commPrice;
	/**
	 * Filled through Number.intValue; a null column leaves 0.
	 */
	private int commCount;
	private BigDecimal commTotal;
	// 入库仓库, 未选择时为 null
	private DepositoryInfo depositoryInfo;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public PurchaseInfo getPurchaseInfo() {
		return purchaseInfo;
	}

	public void setPurchaseInfo(PurchaseInfo purchaseInfo) {
		this.purchaseInfo = purchaseInfo;
	}

	public Commondity getCommondity() {
		return commondity;
	}

	public void setCommondity(Commondity commondity) {
		this.commondity = commondity;
	}

	public BigDecimal getCommPrice() {
		return commPrice;
	}

	public void setCommPrice(BigDecimal commPrice) {
		this.commPrice = commPrice;
	}

	public int getCommCount() {
		return commCount;
	}

	public void setCommCount(int commCount) {
		this.commCount = commCount;
	}

	public BigDecimal getCommTotal() {
		return commTotal;
	}

	public void setCommTotal(BigDecimal commTotal) {
		this.commTotal = commTotal;
	}

	public DepositoryInfo getDepositoryInfo() {
		return depositoryInfo;
	}

	public void setDepositoryInfo(DepositoryInfo depositoryInfo) {
		this.depositoryInfo = depositoryInfo;
	}
}
