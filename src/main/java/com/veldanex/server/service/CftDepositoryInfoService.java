/*
 * Depository data access: saving goes straight to the base save, and listing filters by a name
 * fragment when one is given.
 */
package com.veldanex.server.service;

import com.veldanex.server.po.DepositoryInfo;

import java.util.List;

import org.apache.commons.lang.StringUtils;

/**
 * 仓库服务
 */
public class CftDepositoryInfoService extends CftBaseService {

	public CftDepositoryInfoService() {
		super(DepositoryInfo.class);
	}

	public void saveDepository(DepositoryInfo depository) {
		save(depository);
	}

	/**
	 * 条件为 DepositoryInfo: depositoryName 不为空时按名称模糊查询
	 */
	@Override
	protected List select(Object criteria) {
		// criteria must be a DepositoryInfo or null; "%" and "_" typed in the name act as LIKE
		// wildcards.
		DepositoryInfo depository = (DepositoryInfo) criteria;
		if (depository == null || StringUtils.isEmpty(depository.getDepositoryName())) {
			return super.select(criteria);
		}
		return selectList(DepositoryInfo.class,
				"select * from DepositoryInfo where depositoryName like ? order by _ROWID_",
				"%" + depository.getDepositoryName() + "%");
	}
}
