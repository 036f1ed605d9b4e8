/*
 * Formats rows of the stock statistics table, where each row is a plain Object array rather than
 * an entity.
 */
package com.veldanex.storage.provider;

import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

public class StockStatisProvider extends LabelProvider implements ITableLabelProvider {
	@Override
	public String getColumnText(Object element, int columnIndex) {
		// There is no checkbox column here, so column index n shows array entry n. The array needs
		// at least five non-null entries, and any index past 4 gives null.
		Object[] objArray = (Object[])element;
		if(columnIndex==0){//商品名称
			return objArray[0].toString();
		}else if(columnIndex==1){//供应商名称
			return objArray[1].toString();
		}else if(columnIndex==2){//价格
			return objArray[2].toString();
		}else if(columnIndex==3){//采购数量
			return objArray[3].toString();
		}else if(columnIndex==4){//总价
			return objArray[4].toString();
		} 
		
		return null;
	}

	@Override
	public Image getColumnImage(Object element, int columnIndex) {
		return null;
	}
 
}
