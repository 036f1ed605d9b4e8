/*
 * Gives the text of each cell in the product allocation table by reading a DepositoryProductInfo
 * row and following its depository and commodity references.
 */
package com.veldanex.storage.provider;

import com.veldanex.server.po.DepositoryProductInfo;

import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

public class ProductAllocationProvider extends LabelProvider implements ITableLabelProvider {
	@Override
	public String getColumnText(Object element, int columnIndex) {
		// Columns 2 and 3 read through the depository and column 4 through the commodity, so both
		// must be set. Column 5 prints the count with String.valueOf, and column 0 or any index
		// past 5 returns null.
		DepositoryProductInfo dpi = (DepositoryProductInfo) element;
		//0 复选框
		if(columnIndex==1){//1 id
			return dpi.getId().toString();
		}else if(columnIndex==2){//仓库名称
			return dpi.getDepositoryInfo().getDepositoryName();
		}else if(columnIndex==3){//联系人
			return dpi.getDepositoryInfo().getContact();
		}else if(columnIndex==4){//商品名称
			return dpi.getCommondity().getName();
		}else if(columnIndex==5){//商品数量
			return String.valueOf(dpi.getCommNum());
		} 
		
		return null;
	}

	@Override
	public Image getColumnImage(Object element, int columnIndex) {
		return null;
	}
 
}
