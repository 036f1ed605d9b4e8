/*
 * Stock rows per depository and commodity: one lookup by both ids, and a list filter built from a
 * map whose empty or missing entries are skipped.
 */
package com.veldanex.server.service;

import com.veldanex.server.po.DepositoryProductInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

/**
 * 仓库商品库存服务
 */
public class CftDepositoryProductInfoService extends CftBaseService {

	public CftDepositoryProductInfoService() {
		super(DepositoryProductInfo.class);
	}

	/**
	 * 某仓库中某商品的库存行, 没有时返回 null
	 */
	public DepositoryProductInfo getInfoByDepositoryAndProdId(String depositoryId, String prodId) {
		List list = selectList(DepositoryProductInfo.class,
				"select * from DepositoryProductInfo where depositoryInfo_id = ? and commondity_id = ?",
				depositoryId, prodId);
		// Only the first row is returned if several share the same pair.
		return list.isEmpty() ? null : (DepositoryProductInfo) list.get(0);
	}

	/**
	 * 条件为 Map: "depository" 仓库 id, "prodName" 商品名称模糊查询
	 */
	@Override
	protected List select(Object criteria) {
		Map<String, String> map = (Map<String, String>) criteria;
		// "1 = 1" lets each filter start with " and", and params are added in placeholder order;
		// for example, {depository="d1", prodName="nut"} binds ["d1", "%nut%"].
		StringBuilder sql = new StringBuilder("select * from DepositoryProductInfo where 1 = 1");
		List<Object> params = new ArrayList<Object>();
		if (map != null && StringUtils.isNotEmpty(map.get("depository"))) {
			sql.append(" and depositoryInfo_id = ?");
			params.add(map.get("depository"));
		}
		if (map != null && StringUtils.isNotEmpty(map.get("prodName"))) {
			sql.append(" and commondity_id in (select id from Commondity where name like ?)");
			params.add("%" + map.get("prodName") + "%");
		}
		sql.append(" order by _ROWID_");
		return selectList(DepositoryProductInfo.class, sql.toString(), params.toArray());
	}
}
