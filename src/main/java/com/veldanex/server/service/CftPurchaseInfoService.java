/*
 * Purchase order data access: exact lookups by supplier or order number, save, and a list filter
 * over order number, supplier and status built from a map.
 */
package com.veldanex.server.service;

import com.veldanex.server.po.PurchaseInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

/**
 * 采购货单服务
 */
public class CftPurchaseInfoService extends CftBaseService {

	public CftPurchaseInfoService() {
		super(PurchaseInfo.class);
	}

	public List<PurchaseInfo> getPurchaseBySupplier(String supplierId) {
		return selectList(PurchaseInfo.class, "select * from PurchaseInfo where supplier_id = ? order by _ROWID_",
				supplierId);
	}

	public List<PurchaseInfo> getPurchaseByOrderNo(String orderNo) {
		// Uses exact equality, unlike the LIKE match that select applies to "orderNo".
		return selectList(PurchaseInfo.class, "select * from PurchaseInfo where orderNo = ? order by _ROWID_",
				orderNo);
	}

	/**
	 * 新增时生成的 id 写回 purchaseInfo
	 */
	public void savePurchaseInfo(PurchaseInfo purchaseInfo) {
		save(purchaseInfo);
	}

	/**
	 * 条件为 Map: "orderNo" 货单号模糊查询, "supplier" 供货商 id, "status" 货单状态
	 */
	@Override
	protected List select(Object criteria) {
		Map<String, String> map = (Map<String, String>) criteria;
		// Filters are appended with " and" after "1 = 1", and each value joins params in
		// placeholder order; a null map or empty values list every purchase. For example,
		// {orderNo="A1", status="3"} gives "orderNo like ? and status = ?" with ["%A1%", "3"].
		StringBuilder sql = new StringBuilder("select * from PurchaseInfo where 1 = 1");
		List<Object> params = new ArrayList<Object>();
		if (map != null && StringUtils.isNotEmpty(map.get("orderNo"))) {
			sql.append(" and orderNo like ?");
			params.add("%" + map.get("orderNo") + "%");
		}
		if (map != null && StringUtils.isNotEmpty(map.get("supplier"))) {
			sql.append(" and supplier_id = ?");
			params.add(map.get("supplier"));
		}
		if (map != null && StringUtils.isNotEmpty(map.get("status"))) {
			sql.append(" and status = ?");
			params.add(map.get("status"));
		}
		sql.append(" order by _ROWID_");
		return selectList(PurchaseInfo.class, sql.toString(), params.toArray());
	}
}
