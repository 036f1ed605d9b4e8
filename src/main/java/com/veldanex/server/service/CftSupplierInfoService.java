/*
 * Supplier service that saves suppliers and overrides the base select to filter by a name
 * substring.
 */
package com.veldanex.server.service;

import com.veldanex.server.po.SupplierInfo;

import java.util.List;

import org.apache.commons.lang.StringUtils;

/**
 * 供货商服务
 */
public class CftSupplierInfoService extends CftBaseService {

	public CftSupplierInfoService() {
		super(SupplierInfo.class);
	}

	public void saveSupplier(SupplierInfo supplier) {
		save(supplier);
	}

	/**
	 * 条件为 SupplierInfo: supplyName 不为空时按名称模糊查询
	 */
	@Override
	protected List select(Object criteria) {
		SupplierInfo supplier = (SupplierInfo) criteria;
		// Null criteria or an empty name falls back to the base select with the same criteria.
		if (supplier == null || StringUtils.isEmpty(supplier.getSupplyName())) {
			return super.select(criteria);
		}
		// The name is wrapped in % on both sides, so "abc" matches any name containing it; results
		// stay in row-id order.
		return selectList(SupplierInfo.class, "select * from SupplierInfo where supplyName like ? order by _ROWID_",
				"%" + supplier.getSupplyName() + "%");
	}
}
