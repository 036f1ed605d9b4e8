/*
 * Purchase detail data access: lists by purchase or depository, the distinct commodities in a
 * purchase, saving, and deleting all details of a purchase in one statement.
 */
package com.veldanex.server.service;

import com.veldanex.server.po.Commondity;
import com.veldanex.server.po.PurchaseDetail;
import com.veldanex.server.po.PurchaseInfo;

import java.util.List;
import java.util.Map;

/**
 * 采购明细服务
 */
public class CftPurchaseDetailService extends CftBaseService {

	public CftPurchaseDetailService() {
		super(PurchaseDetail.class);
	}

	/**
	 * 货单的明细. map 含键 "depositoryId" 时只返回已选择仓库的明细 (键的值不使用)
	 */
	public List<PurchaseDetail> getDetailByPurchase(PurchaseInfo purchaseInfo, Map<String, String> map) {
		// purchaseInfo must be non-null, because its id is bound below.
		String sql = "select * from PurchaseDetail where purchaseInfo_id = ?";
		if (map != null && map.containsKey("depositoryId")) {
			sql += " and depositoryInfo_id is not null";
		}
		return selectList(PurchaseDetail.class, sql + " order by _ROWID_", purchaseInfo.getId());
	}

	public List<PurchaseDetail> getPurchaseByDepository(String depositoryId) {
		// Details with no depository are never matched here.
		return selectList(PurchaseDetail.class,
				"select * from PurchaseDetail where depositoryInfo_id = ? order by _ROWID_", depositoryId);
	}

	/**
	 * 货单中的商品 (不重复)
	 */
	public List<Commondity> getProdInPurchase(String purchaseId) {
		// The IN subquery yields each commodity once, even when several details share it.
		return selectList(Commondity.class, "select * from Commondity where id in"
				+ " (select commondity_id from PurchaseDetail where purchaseInfo_id = ?) order by _ROWID_", purchaseId);
	}

	public void saveDetail(PurchaseDetail detail) {
		save(detail);
	}

	public void deleteDetailByInfoId(String purchaseId) {
		// Removes every detail of the purchase; the affected count is discarded.
		execute("delete from PurchaseDetail where purchaseInfo_id = ?", purchaseId);
	}
}
