/*
 * Grants every function of one module to each super-admin role with a single SQL insert; the base
 * service gets null because no persistent class backs roles.
 */
package com.veldanex.server.service;

/**
 * 角色权限服务 (角色没有 PO 类)
 */
public class CftRoleService extends CftBaseService {

	public CftRoleService() {
		super(null);
	}

	/**
	 * 把模块的全部功能授权给超级管理员角色, 已授权的不重复添加
	 */
	public void addAuthFormSuperAdminRoleByModuleIndex(int moduleIndex) {
		// The cross join pairs each super-admin role with each function of the module, and the
		// not-exists filter skips pairs already granted, so repeated calls add no rows.
		execute("insert into RoleFunction (role_id, function_id) select r.id, f.id from Role r, Function f"
				+ " where r.superAdmin = true and f.moduleIndex = ? and not exists (select 1 from RoleFunction rf"
				+ " where rf.role_id = r.id and rf.function_id = f.id)", moduleIndex);
	}
}
