/*
 * Builds purchase-statistics SQL over purchase details joined to their order, supplier and
 * product, filtered by an optional product id and supplier id taken from a Map. select lists one
 * row per detail, and getMinOrMaxPrice reuses the same joins and filter to aggregate unit price.
 * where() appends clauses and fills the caller's params list in the same order, so placeholders
 * and values stay aligned.
 */
package com.veldanex.server.service;

import com.veldanex.server.po.PurchaseDetail;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

/**
 * 采购统计服务. 条件为 Map: "prodId" 商品 id, "supplierId" 供货商 id
 */
public class CftStockStatisService extends CftBaseService {

	/**
	 * The trailing where 1 = 1 lets where() append every filter as " and ..." without a special
	 * case for the first clause.
	 */
	private static final String FROM = " from PurchaseDetail d"
			+ " join PurchaseInfo p on p.id = d.purchaseInfo_id"
			+ " join SupplierInfo s on s.id = p.supplier_id"
			+ " join Commondity c on c.id = d.commondity_id where 1 = 1";

	public CftStockStatisService() {
		super(PurchaseDetail.class);
	}

	/**
	 * 每条采购明细一行: {商品名称, 供货商名称, 单价, 数量, 总价}
	 */
	@Override
	protected List select(Object criteria) {
		List<Object> params = new ArrayList<Object>();
		// Rows are sorted by order number and then by row id, so the details of one order stay
		// together in insertion order.
		String sql = "select c.name, s.supplyName, d.commPrice, d.commCount, d.commTotal" + FROM
				+ where(criteria, params) + " order by p.orderNo, d._ROWID_";
		return selectList(null, sql, params.toArray());
	}

	/**
	 * 同样条件下的最低 ("1") 或最高 ("2") 单价, 只有一个元素; 没有明细时返回空列表
	 */
	public List getMinOrMaxPrice(Object query, String flag) {
		List<Object> params = new ArrayList<Object>();
		// Any flag other than "1" gives max. An aggregate over no matching rows still returns one
		// row whose value is null, so get(0) is always present and the null is dropped below.
		String sql = "select " + ("1".equals(flag) ? "min" : "max") + "(d.commPrice)" + FROM + where(query, params);
		Object price = ((Object[]) selectList(null, sql, params.toArray()).get(0))[0];
		List result = new ArrayList();
		if (price != null) {
			result.add(price);
		}
		return result;
	}

	private String where(Object criteria, List<Object> params) {
		Map<String, String> map = (Map<String, String>) criteria;
		StringBuilder sql = new StringBuilder();
		// A null map or an empty or missing key adds no clause. Example: prodId "p1" and
		// supplierId "" give " and d.commondity_id = ?" with params ["p1"].
		if (map != null && StringUtils.isNotEmpty(map.get("prodId"))) {
			sql.append(" and d.commondity_id = ?");
			params.add(map.get("prodId"));
		}
		if (map != null && StringUtils.isNotEmpty(map.get("supplierId"))) {
			sql.append(" and p.supplier_id = ?");
			params.add(map.get("supplierId"));
		}
		return sql.toString();
	}
}
