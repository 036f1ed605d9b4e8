/*
 * Function data access with one bulk update that sets the status of every function sharing a
 * module index.
 */
package com.veldanex.server.service;

import com.veldanex.server.po.Function;

/**
 * 功能服务
 */
public class CftFunctionService extends CftBaseService {

	public CftFunctionService() {
		super(Function.class);
	}

	/**
	 * 设置模块中全部功能的状态: "0" 启用, "1" 禁用
	 */
	public void updateDelStatusByModuleIndex(int moduleIndex, String delStatus) {
		execute("update Function set delStatus = ? where moduleIndex = ?", delStatus, moduleIndex);
	}
}
