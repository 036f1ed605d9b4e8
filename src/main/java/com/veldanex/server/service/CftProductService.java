/*
 * Commodity data access using only the base class.
 */
package com.veldanex.server.service;

import com.veldanex.server.po.Commondity;

/**
 * 商品服务 (商品由其他模块维护)
 */
public class CftProductService extends CftBaseService {

	public CftProductService() {
		super(Commondity.class);
	}
}
