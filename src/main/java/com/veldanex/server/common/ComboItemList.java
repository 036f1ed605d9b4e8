/*
 * Builds the option arrays for drop-down lists. Four lists come from a service's row set through
 * fromRows, two are fixed code tables, and getStockStatusById maps a status code back to its
 * label. fromRows reads each row's label and id properties through CftBaseService.getProperty,
 * sorts, and prepends the placeholder, so every array has the placeholder at index 0 followed by
 * the real options.
 */
package com.veldanex.server.common;

import com.veldanex.server.service.CftBaseService;
import com.veldanex.server.service.ServiceFactory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.eclipse.swt.widgets.ComboItem;

/**
 * 各下拉框的选项. 第 0 项为占位项 (值为 ""), 其后按名称排序.
 * 每次调用都从服务读取, 不缓存.
 */
public class ComboItemList {
	private ComboItemList() {
	}

	public static ComboItem[] getSuppliers() {
		return fromRows(services().getSupplierInfoService(), "supplyName");
	}

	public static ComboItem[] getDepositoryItem() {
		return fromRows(services().getDepositoryInfoService(), "depositoryName");
	}

	public static ComboItem[] getStaffInfo() {
		return fromRows(services().getCftStaffInfoService(), "name");
	}

	public static ComboItem[] getAllStockProdItem() {
		return fromRows(services().getCftProductService(), "name");
	}

	/**
	 * Returns the same options as getAllStockProdItem.
	 */
	public static ComboItem[] getPurchaseProduct() {
		return getAllStockProdItem();
	}

	// 货单状态
	public static ComboItem[] getStockStatus() {
		return new ComboItem[] { placeholder(), new ComboItem("已定货", "1"), new ComboItem("已入库", "3") };
	}

	// 是否结算
	public static ComboItem[] getIsSquare() {
		return new ComboItem[] { placeholder(), new ComboItem("未结算", "0"), new ComboItem("已结算", "1") };
	}

	/** 货单状态的名称, 未知时为 "" */
	public static String getStockStatusById(String code) {
		ComboItem[] items = getStockStatus();
		// Starts at 1 to skip the placeholder; a null or unknown code matches nothing and yields
		// "".
		for (int i = 1; i < items.length; i++) {
			if (items[i].getValue().equals(code)) {
				return items[i].getLabel();
			}
		}
		return "";
	}

	private static ServiceFactory services() {
		return ServiceFactory.getInstance();
	}

	private static ComboItem placeholder() {
		return new ComboItem("--请选择--", "");
	}

	// 全部行, 名称取自属性 labelProperty, 值为 id; 按名称 (再按 id) 排序, 以保证各次调用顺序一致
	private static ComboItem[] fromRows(CftBaseService service, String labelProperty) {
		List<ComboItem> items = new ArrayList<ComboItem>();
		// Null criteria gives each service's unfiltered select, and a null page leaves the rows
		// unsorted, so the sort below decides the order.
		for (Object row : service.query(null, null)) {
			items.add(new ComboItem((String) CftBaseService.getProperty(row, labelProperty),
					(String) CftBaseService.getProperty(row, "id")));
		}
		Collections.sort(items, new Comparator<ComboItem>() {
			public int compare(ComboItem a, ComboItem b) {
				int result = a.getLabel().compareTo(b.getLabel());
				return result != 0 ? result : a.getValue().compareTo(b.getValue());
			}
		});
		// Inserted after sorting, so the placeholder stays first whatever its label would compare
		// as.
		items.add(0, placeholder());
		return items.toArray(new ComboItem[items.size()]);
	}
}
