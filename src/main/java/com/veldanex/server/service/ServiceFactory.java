/*
 * Holds one instance of each service, created when the factory itself is created and handed out
 * through getInstance and plain getters, so every caller shares the same service objects.
 * findFunctionsMapByOperId is static and queries through the base service directly. It joins
 * functions to the grants of the operator's role and keeps only functions whose delStatus is '0'.
 */
package com.veldanex.server.service;

import com.veldanex.server.po.Function;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 服务工厂 (单例)
 */
public class ServiceFactory {
	/**
	 * Created when the class loads, so getInstance needs no lock and never returns null.
	 */
	private static final ServiceFactory instance = new ServiceFactory();

	/**
	 * Each service is constructed once, in field order, when the single factory instance is built.
	 */
	private final CftSupplierInfoService supplierInfoService = new CftSupplierInfoService();
	private final CftDepositoryInfoService depositoryInfoService = new CftDepositoryInfoService();
	private final CftPurchaseInfoService purchaseInfoService = new CftPurchaseInfoService();
	private final CftPurchaseDetailService purchaseDetailService = new CftPurchaseDetailService();
	private final CftDepositoryProductInfoService depositoryProductInfoService = new CftDepositoryProductInfoService();
	private final CftStockStatisService stockStatisService = new CftStockStatisService();
	private final CftProductService productService = new CftProductService();
	private final CftStaffInfoService staffInfoService = new CftStaffInfoService();
	private final CftFunctionService functionService = new CftFunctionService();
	private final CftRoleService roleService = new CftRoleService();

	private ServiceFactory() {
	}

	public static ServiceFactory getInstance() {
		return instance;
	}

	/**
	 * 操作员所属角色中已启用的功能, 以功能序号为键
	 */
	public static Map<Integer, Function> findFunctionsMapByOperId(String operId) {
		// A function reaches the operator through RoleFunction rows for the operator's role_id; an
		// unknown operator id yields an empty map.
		List<Function> list = CftBaseService.selectList(Function.class, "select f.* from Function f"
				+ " join RoleFunction rf on rf.function_id = f.id join Operator o on o.role_id = rf.role_id"
				+ " where o.id = ? and f.delStatus = '0'", operId);
		Map<Integer, Function> map = new HashMap<Integer, Function>();
		// Functions that share an index overwrite each other, and the last one in query order is
		// kept.
		for (Function function : list) {
			map.put(function.getFunctionIndex(), function);
		}
		return map;
	}

	public CftSupplierInfoService getSupplierInfoService() {
		return supplierInfoService;
	}

	public CftDepositoryInfoService getDepositoryInfoService() {
		return depositoryInfoService;
	}

	public CftPurchaseInfoService getPurchaseInfoService() {
		return purchaseInfoService;
	}

	public CftPurchaseDetailService getPurchaseDetailService() {
		return purchaseDetailService;
	}

	public CftDepositoryProductInfoService getDepositoryProductInfoService() {
		return depositoryProductInfoService;
	}

	public CftStockStatisService getStockStatisService() {
		return stockStatisService;
	}

	public CftProductService getCftProductService() {
		return productService;
	}

	public CftStaffInfoService getCftStaffInfoService() {
		return staffInfoService;
	}

	public CftFunctionService getCftFunctionService() {
		return functionService;
	}

	public CftRoleService getCftRoleService() {
		return roleService;
	}
}
