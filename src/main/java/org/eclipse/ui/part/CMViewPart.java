/*
 * Eclipse view base for query and maintenance screens, with the same fields and hooks as
 * CMViewComposite, whose static loadRows and checkedRows it calls. Unlike the panel,
 * createPartControl only builds the widgets and wires the buttons. Nothing loads until show() runs
 * updateSynchInfo, initQuery and initData, or until a button is pressed.
 */
package org.eclipse.ui.part;

import com.veldanex.server.po.Page;
import com.veldanex.server.service.CftBaseService;
import com.veldanex.server.service.ServiceFactory;

import org.eclipse.jface.dialogs.MsgDialog;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.CMTableColumn;
import org.eclipse.swt.widgets.CMViewComposite;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Table;

/**
 * 查询/维护视图的基类: 子类建界面、给出查询条件, 这里接按钮并载入数据.
 * 载入与取勾选行的逻辑在 CMViewComposite 中, 两个基类共用.
 */
public abstract class CMViewPart extends ViewPart {
	protected ServiceFactory serviceFactory = ServiceFactory.getInstance();
	protected CftBaseService cftBaseService;
	protected Composite composite;
	protected Button queryBtn, newBtn, modifyBtn, deleteBtn;
	protected Group operateGroup;
	protected TableViewer tableViewer;
	protected Table table;
	protected CMTableColumn allCheckColumn;
	/**
	 * Sort state changed by the CMTableColumn headers; loadRows writes the row count back into it.
	 */
	protected Page po = new Page();
	protected Object obj;
	protected boolean readOnlyFlag;

	@Override
	public void createPartControl(Composite parent) {
		createComposite(parent);
		addButtonListeners();
	}

	// 查询、新增、修改、删除按钮的动作, 之后重新载入; 没有的按钮跳过
	private void addButtonListeners() {
		SelectionAdapter listener = new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// Same dispatch as in CMViewComposite: the last else handles delete, and every
				// branch that completes reloads through initData.
				if (e.widget == queryBtn) {
					initQuery();
				} else if (e.widget == newBtn) {
					initNew();
				} else if (e.widget == modifyBtn) {
					Object[] rows = CMViewComposite.checkedRows(table, "请选择要修改的记录！");
					if (rows == null) {
						return;
					}
					initModify(rows);
				} else {
					Object[] rows = CMViewComposite.checkedRows(table, "请选择要删除的记录！");
					if (rows == null) {
						return;
					}
					// The text returned by initDelete is shown as it is, and the default
					// implementation returns null.
					MsgDialog.openInformation(null, "提示", initDelete(rows));
				}
				initData();
			}
		};
		for (Button button : new Button[] { queryBtn, newBtn, modifyBtn, deleteBtn }) {
			if (button != null) {
				button.addSelectionListener(listener);
			}
		}
	}

	@Override
	public void setFocus() {
		// Guards against focus requests that arrive before the subclass has created the table.
		if (table != null) {
			table.setFocus();
		}
	}

	public void initData() {
		CMViewComposite.loadRows(cftBaseService, obj, po, tableViewer);
		fillOther();
	}

	public void show() {
		updateSynchInfo();
		initQuery();
		initData();
	}

	/** 只读时隐藏操作区 */
	public void initOperateGroup() {
		if (operateGroup != null) {
			// Read-only mode hides the whole operation group, so call this after readOnlyFlag is
			// set.
			operateGroup.setVisible(!readOnlyFlag);
		}
	}

	protected abstract void createComposite(Composite parent);

	protected abstract void initQuery();

	protected void initNew() {
	}

	protected void initModify(Object[] selectedRows) {
	}

	/** 返回要提示的信息 */
	protected String initDelete(Object[] selectedRows) {
		return null;
	}

	protected void fillOther() {
	}

	public void updateSynchInfo() {
	}
}
