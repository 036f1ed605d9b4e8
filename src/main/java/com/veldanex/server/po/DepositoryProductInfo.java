/*
 * Stock row linking one depository and one commodity with a quantity; the two references are
 * stored as depositoryInfo_id and commondity_id and loaded back as full objects on read.
 */
package com.veldanex.server.po;

public class DepositoryProductInfo {
	private String id;
	/**
	 * CftDepositoryProductInfoService.getInfoByDepositoryAndProdId looks this up together with
	 * commondity.
	 */
	private DepositoryInfo depositoryInfo;
	private Commondity commondity;
	// 库存数量, 以文本保存
	private String commNum;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public DepositoryInfo getDepositoryInfo() {
		return depositoryInfo;
	}

	public void setDepositoryInfo(DepositoryInfo depositoryInfo) {
		this.depositoryInfo = depositoryInfo;
	}

	public Commondity getCommondity() {
		return commondity;
	}

	public void setCommondity(Commondity commondity) {
		this.commondity = commondity;
	}

	public String getCommNum() {
		return commNum;
	}

	public void setCommNum(String commNum) {
		this.commNum = commNum;
	}
}
