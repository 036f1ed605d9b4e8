package com.veldanex.server.service;

/**
 * 插件注册的 OSGi 服务: 主程序用它启用插件的功能、给超级管理员授权、排列菜单和帮助文档
 */
public interface IBundleInfoService {
	/** 启用插件的功能 */
	void enabledFunction();

	/** 把插件的功能授权给超级管理员角色 */
	void buildSuperAdminRoleHaveAuth();

	/** 菜单顺序 */
	int getMenuOrder();

	/** 帮助文档节点: {名称, 路径[, 顺序]} */
	String[][] getHelpFileNodes();
}
