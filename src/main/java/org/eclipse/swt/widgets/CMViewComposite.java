/*
 * Base for query and maintenance panels placed on dialog tabs. Subclasses build widgets and set
 * the fields, and this class wires the four buttons and loads the rows. createPartControl runs
 * build, wiring, initQuery and initData in that order, because listeners can only attach to
 * buttons that already exist and the first load follows initQuery. loadRows and checkedRows are
 * static so CMViewPart can reuse them with its own fields.
 */
package org.eclipse.swt.widgets;

import com.veldanex.server.po.Page;
import com.veldanex.server.service.CftBaseService;
import com.veldanex.server.service.ServiceFactory;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.dialogs.MsgDialog;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * 对话框页签用的查询/维护面板基类, 与 CMViewPart 同样的字段和钩子.
 * 子类在构造函数里先设好服务, 再调用 createPartControl().
 */
public abstract class CMViewComposite {
	protected ServiceFactory serviceFactory;
	protected CftBaseService cftBaseService;
	protected Composite composite;
	protected Button queryBtn, newBtn, modifyBtn, deleteBtn;
	protected Group operateGroup;
	protected TableViewer tableViewer;
	protected Table table;
	protected CMTableColumn allCheckColumn;
	/**
	 * Carries the sort column and direction set by the column headers, and receives the row count
	 * after each load.
	 */
	protected Page po = new Page();
	/**
	 * Criteria passed to service.query on every load.
	 */
	protected Object obj;
	protected boolean readOnlyFlag;

	/**
	 * Parent composite, kept until createPartControl builds the panel into it.
	 */
	private final Composite container;

	public CMViewComposite(Composite container) {
		this.serviceFactory = ServiceFactory.getInstance();
		this.container = container;
	}

	/** 建界面、接按钮, 并载入第一页数据 (没有人会对页签调用 show) */
	protected void createPartControl() {
		createComposite(container);
		addButtonListeners();
		initQuery();
		initData();
	}

	// 查询、新增、修改、删除按钮的动作, 之后重新载入; 没有的按钮跳过
	private void addButtonListeners() {
		SelectionAdapter listener = new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// The final else covers the delete button, since only these four buttons get the
				// listener.
				if (e.widget == queryBtn) {
					initQuery();
				} else if (e.widget == newBtn) {
					initNew();
				} else if (e.widget == modifyBtn) {
					Object[] rows = checkedRows(table, "请选择要修改的记录！");
					// With no checked rows the helper has already shown the prompt, so this
					// returns without reloading.
					if (rows == null) {
						return;
					}
					initModify(rows);
				} else {
					Object[] rows = checkedRows(table, "请选择要删除的记录！");
					if (rows == null) {
						return;
					}
					MsgDialog.openInformation(null, "提示", initDelete(rows));
				}
				// Every branch that reaches this point reloads the table, a plain query included.
				initData();
			}
		};
		// Buttons a subclass left null are skipped, so a panel may omit any of them.
		for (Button button : new Button[] { queryBtn, newBtn, modifyBtn, deleteBtn }) {
			if (button != null) {
				button.addSelectionListener(listener);
			}
		}
	}

	public void initData() {
		loadRows(cftBaseService, obj, po, tableViewer);
		fillOther();
	}

	public void show() {
		updateSynchInfo();
		initQuery();
		initData();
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

	// ---- CMViewComposite 与 CMViewPart 共用 ----

	/** 按 obj、po 查询, 结果放进表格并记下总数 */
	public static void loadRows(CftBaseService service, Object obj, Page po, TableViewer viewer) {
		// The total is the size of the list query returned, so it counts only the rows actually
		// loaded.
		List<?> list = service.query(obj, po);
		viewer.setInput(list);
		po.setTotalSize(list.size());
	}

	/** 勾选的行; 一行都没勾选时提示 none 并返回 null */
	public static Object[] checkedRows(Table table, String none) {
		List<Object> rows = new ArrayList<Object>();
		// item.getData() is the row object the viewer bound to each table item.
		for (TableItem item : table.getItems()) {
			if (item.getChecked()) {
				rows.add(item.getData());
			}
		}
		if (rows.isEmpty()) {
			MsgDialog.openInformation(null, "提示", none);
			return null;
		}
		return rows.toArray();
	}
}
