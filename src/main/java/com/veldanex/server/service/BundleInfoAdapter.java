/*
 * Each IBundleInfoService method here does nothing or returns a neutral value: menu order 0 and no
 * help nodes.
 */
package com.veldanex.server.service;

/**
 * IBundleInfoService 的空实现, 插件只覆盖需要的方法
 */
public class BundleInfoAdapter implements IBundleInfoService {

	public void enabledFunction() {
	}

	public void buildSuperAdminRoleHaveAuth() {
	}

	public int getMenuOrder() {
		return 0;
	}

	public String[][] getHelpFileNodes() {
		return null;
	}
}
