/*
 * Provides cell text for the supplier table from SupplierInfo fields, using the same column layout
 * as the depository table.
 */
package com.veldanex.storage.provider;

import com.veldanex.server.po.SupplierInfo;

import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

public class SupplierTableLabelProvider extends LabelProvider implements ITableLabelProvider {
	@Override
	public String getColumnText(Object element, int columnIndex) {
		// Index 0 is the checkbox column and returns null, as does any index past 7. getId must be
		// non-null because toString is called on it.
		SupplierInfo supplierInfo = (SupplierInfo) element;
		//0 复选框
		if(columnIndex==1){//1 id
			return supplierInfo.getId().toString();
		}else if(columnIndex==2){//供应商名称
			return supplierInfo.getSupplyName();
		}else if(columnIndex==3){//联系人
			return supplierInfo.getContact();
		}else if(columnIndex==4){//联系电话
			return supplierInfo.getPhone();
		}else if(columnIndex==5){//手机
			return supplierInfo.getMobile();
		}else if(columnIndex==6){//电子邮箱
			return supplierInfo.getEmail();
		}else if(columnIndex==7){//身份证号码
			return supplierInfo.getIdNumber();
		}
		return null;
	}

	@Override
	public Image getColumnImage(Object element, int columnIndex) {
		return null;
	}
 
}
