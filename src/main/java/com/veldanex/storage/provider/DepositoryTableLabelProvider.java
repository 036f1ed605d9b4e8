/*
 * Supplies the cell text for the depository table: each row element is cast to DepositoryInfo and
 * the column index picks one of its fields.
 */
package com.veldanex.storage.provider;

import com.veldanex.server.po.DepositoryInfo;

import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

public class DepositoryTableLabelProvider extends LabelProvider implements ITableLabelProvider {
	@Override
	public String getColumnText(Object element, int columnIndex) {
		// Column indexes follow the column order built in DepositoryInfoView. Index 0 is the
		// checkbox column and, like any index above 7, gets null text. The id must be non-null
		// because toString is called on it.
		DepositoryInfo depositoryInfo = (DepositoryInfo) element;
		//0 复选框
		if(columnIndex==1){//1 id
			return depositoryInfo.getId().toString();
		}else if(columnIndex==2){//仓库名称
			return depositoryInfo.getDepositoryName();
		}else if(columnIndex==3){//联系人
			return depositoryInfo.getContact();
		}else if(columnIndex==4){//联系电话
			return depositoryInfo.getPhone();
		}else if(columnIndex==5){//手机
			return depositoryInfo.getMobile();
		}else if(columnIndex==6){//电子邮箱
			return depositoryInfo.getEmail();
		}else if(columnIndex==7){//身份证号码
			return depositoryInfo.getIdNumber();
		}
		
		
		return null;
	}

	@Override
	public Image getColumnImage(Object element, int columnIndex) {
		return null;
	}
 
}
