/*
 * Turns each PurchaseDetail row into cell text for the stock detail table, one field per column
 * index.
 */
package com.veldanex.storage.provider;

import com.veldanex.server.po.PurchaseDetail;

import org.apache.commons.lang.StringUtils;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

public class StockDetailTableLabelProvider extends LabelProvider implements ITableLabelProvider {
	@Override
	public String getColumnText(Object element, int columnIndex) {
		// Commodity and depository may be absent and then show "-", while the purchase info, price
		// and total are read without such a check. trimToEmpty strips surrounding whitespace from
		// the price and total text. Column 0 and any index past 7 get null.
		PurchaseDetail  detail = (PurchaseDetail) element;
		//0 复选框
		if(columnIndex==1){//1 id
			return detail.getId().toString();
		}else if(columnIndex==2){//订单号
			return detail.getPurchaseInfo().getOrderNo();
		}else if(columnIndex==3){//商品名称
			return detail.getCommondity()!=null?detail.getCommondity().getName():"-";
		}else if(columnIndex==4){//商品价格
			return StringUtils.trimToEmpty(detail.getCommPrice().toString());
		}else if(columnIndex==5){//商品数量
			return String.valueOf(detail.getCommCount());
		}else if(columnIndex==6){//商品总价
			return StringUtils.trimToEmpty(detail.getCommTotal().toString());
		}else if(columnIndex==7){//仓库名称
			return detail.getDepositoryInfo()!=null?detail.getDepositoryInfo().getDepositoryName():"-";
		}  
		
		return null;
	}

	@Override
	public Image getColumnImage(Object element, int columnIndex) {
		return null;
	}
 
}
