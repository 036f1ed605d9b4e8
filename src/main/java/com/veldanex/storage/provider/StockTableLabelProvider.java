/*
 * Renders PurchaseInfo rows of the stock table as text, formatting the two dates and mapping the
 * status code through ComboItemList.
 */
package com.veldanex.storage.provider;

import com.veldanex.server.common.ComboItemList;
import com.veldanex.server.po.PurchaseInfo;

import java.text.SimpleDateFormat;

import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

public class StockTableLabelProvider extends LabelProvider implements ITableLabelProvider {
	@Override
	public String getColumnText(Object element, int columnIndex) {
		// Column 0 and any index above 8 fall through to null.
		PurchaseInfo p = (PurchaseInfo) element;
		
		
		if(columnIndex==1){//1 id
			return p.getId().toString();
		}else if(columnIndex==2){//订单号
			return p.getOrderNo();
		}else if(columnIndex==3){//供应商
			// Supplier and staff are optional and show "-" when missing, whereas the id and price
			// are read without a null check.
			return p.getSupplier()!=null?p.getSupplier().getSupplyName():"-";
		}else if(columnIndex==4){//总价
			return p.getPrice().toString();
		}else if(columnIndex==5){//采购日期
			// A new formatter is built on each call and writes a four-digit year, month and day
			// joined by hyphens. A missing date shows "-".
			return p.getOrderDate()!=null?new SimpleDateFormat("yyyy-MM-dd").format(p.getOrderDate()):"-";
		}else if(columnIndex==6){//入库日期
			return p.getStorageDate()!=null?new SimpleDateFormat("yyyy-MM-dd").format(p.getStorageDate()):"-";
		}else if(columnIndex==7){//员工
			return p.getStaff()!=null?p.getStaff().getName():"-";
		}else if(columnIndex==8){//入库状态
			// The status code is translated into its display label rather than shown raw.
			return ComboItemList.getStockStatusById(p.getStatus());
		}
		
		
		return null;
	}

	@Override
	public Image getColumnImage(Object element, int columnIndex) {
		return null;
	}
 
}
