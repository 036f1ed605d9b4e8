/*
 * Base service bound to StaffInfo, with no queries of its own.
 */
package com.veldanex.server.service;

import com.veldanex.server.po.StaffInfo;

/**
 * 员工服务 (员工由其他模块维护)
 */
public class CftStaffInfoService extends CftBaseService {

	public CftStaffInfoService() {
		super(StaffInfo.class);
	}
}
