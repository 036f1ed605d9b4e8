package org.eclipse.swt.widgets;

import com.veldanex.server.po.Page;
import com.veldanex.server.service.CftBaseService;
import com.veldanex.server.service.ServiceFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Function;

import org.eclipse.jface.dialogs.MsgDialog;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.events.SelectionListener;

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
	protected Page po = new Page();
	protected Object obj;
	protected boolean readOnlyFlag;

	private final Composite container;

	public CMViewComposite(Composite container) {
		this.serviceFactory = ServiceFactory.getInstance();
		this.container = container;
	}

	/** 建界面、接按钮, 并载入第一页数据 (没有人会对页签调用 show) */
	protected void createPartControl() {
		createComposite(container);
		wireButtons(queryBtn, newBtn, modifyBtn, deleteBtn, table,
				this::initQuery, this::initNew, this::initModify, this::initDelete, this::initData);
		initQuery();
		initData();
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
		List<?> list = service.query(obj, po);
		viewer.setInput(list);
		po.setTotalSize(list.size());
	}

	/** 给查询、新增、修改、删除按钮接上动作; 为 null 的按钮跳过. 每个动作后执行 reload */
	public static void wireButtons(Button queryBtn, Button newBtn, Button modifyBtn, Button deleteBtn,
			Table table, Runnable query, Runnable create, Consumer<Object[]> modify,
			Function<Object[], String> delete, Runnable reload) {
		onClick(queryBtn, () -> {
			query.run();
			reload.run();
		});
		onClick(newBtn, () -> {
			create.run();
			reload.run();
		});
		onClick(modifyBtn, () -> withCheckedRows(table, "请选择要修改的记录！", modify, reload));
		onClick(deleteBtn, () -> withCheckedRows(table, "请选择要删除的记录！",
				rows -> MsgDialog.openInformation(null, "提示", delete.apply(rows)), reload));
	}

	private static void onClick(Button button, Runnable action) {
		if (button != null) {
			button.addSelectionListener(SelectionListener.widgetSelectedAdapter(e -> action.run()));
		}
	}

	// 取勾选的行; 一行都没勾选时提示 none
	private static void withCheckedRows(Table table, String none, Consumer<Object[]> action, Runnable reload) {
		List<Object> rows = new ArrayList<Object>();
		for (TableItem item : table.getItems()) {
			if (item.getChecked()) {
				rows.add(item.getData());
			}
		}
		if (rows.isEmpty()) {
			MsgDialog.openInformation(null, "提示", none);
			return;
		}
		action.accept(rows.toArray());
		reload.run();
	}
}
