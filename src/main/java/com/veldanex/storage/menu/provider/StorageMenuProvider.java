/*
 * Publishes, as Eclipse UI source variables, whether each of five storage menu entries should be
 * shown for the logged-in operator. getCurrentState fetches that operator's functions keyed by
 * integer id. buildEnableOrNotMap then turns each fixed id into ENABLED or DISENABLED under its
 * state name, and getProvidedSourceNames lists the same five names. Nothing is cached here, so
 * every call asks for the function list again.
 */
package com.veldanex.storage.menu.provider;

import com.veldanex.server.common.Global;
import com.veldanex.server.po.Function;
import com.veldanex.server.po.Operator;
import com.veldanex.server.service.ServiceFactory;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.ui.AbstractSourceProvider;

public class StorageMenuProvider extends AbstractSourceProvider {
	/*供应商信息 Index 和  状态*/
	private static final int SUPPLIER_INFO_INDEX = 42 ;
	private static final String SUPPLIER_INFO_STATE = "supplierInfo.visible";
	/*仓库信息 Index 和  状态*/
	private static final int DEPOSITORY_INFO_INDEX = 43 ;
	private static final String DEPOSITORY_INFO_STATE = "depositoryInfo.visible";
	/*入库信息 Index 和  状态*/
	private static final int STOCK_INFO_INDEX = 44 ;
	private static final String STOCK_INFO_STATE = "stockInfo.visible";
	/*产品调拨 Index 和  状态*/
	private static final int ALLOCATION_INFO_INDEX = 45 ;
	private static final String ALLOCATION_INFO_STATE = "allocationInfo.visible";
	/*入库统计 Index 和  状态*/
	private static final int STOCK_STATIS_INDEX = 46 ;
	private static final String STOCK_STATIS_STATE = "stockStatis.visible";

	/**
	 * A source takes only one of these two strings, so expressions testing these sources must
	 * compare against these exact values.
	 */
	private static final String ENABLED = "ENABLED";
	private static final String DISENABLED = "DISENABLED";
	public void dispose() {
	}
	/**
	 * 返回状态	 
	 */
	public String[] getProvidedSourceNames() {
		// These names must match the keys put into the map by buildEnableOrNotMap, so every
		// provided source has a value.
		return new String[] { SUPPLIER_INFO_STATE,DEPOSITORY_INFO_STATE,
				STOCK_INFO_STATE,ALLOCATION_INFO_STATE,STOCK_STATIS_STATE
		};
	}
	
	/**
	 * 判断菜单是否可以用
	 */
	public Map<String, String> getCurrentState() {
		// Assumes an operator is logged in, since its id is read straight away to select the
		// granted functions.
		Operator operator = Global.getInstance().getCurrentOperator();
		
		//根据当前登录用户取出拥有的功能列表
		Map<Integer,Function> functionMap = ServiceFactory.findFunctionsMapByOperId(operator.getId());
		//根据查过的功能列表
		return buildEnableOrNotMap(functionMap);
	}

	/**
	 * Only the presence of a key counts. For example, a map holding key 44 but not 42 yields
	 * stockInfo.visible=ENABLED and supplierInfo.visible=DISENABLED, and an empty map disables all
	 * five.
	 */
	private Map<String, String> buildEnableOrNotMap(Map<Integer, Function> functionMap) {
		Map<String, String> result = new HashMap<String, String>();
		//设置供应商信息
		result.put(SUPPLIER_INFO_STATE,   functionMap.containsKey(SUPPLIER_INFO_INDEX)  ? ENABLED : DISENABLED);
		result.put(DEPOSITORY_INFO_STATE,   functionMap.containsKey(DEPOSITORY_INFO_INDEX)  ? ENABLED : DISENABLED);
		result.put(STOCK_INFO_STATE,   functionMap.containsKey(STOCK_INFO_INDEX)  ? ENABLED : DISENABLED);
		result.put(ALLOCATION_INFO_STATE,   functionMap.containsKey(ALLOCATION_INFO_INDEX)  ? ENABLED : DISENABLED);
		result.put(STOCK_STATIS_STATE,   functionMap.containsKey(STOCK_STATIS_INDEX)  ? ENABLED : DISENABLED);
		return result;
	}
}
