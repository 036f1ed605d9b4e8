/*
 * Manages suppliers: a left panel holds a name filter and delete, new and modify buttons, and a
 * checkbox table on the right lists the results. initQuery puts the name filter into a
 * SupplierInfo sample stored in obj. New, modify, double-click and the 查看 context-menu item each
 * open SupplierInfoDialog, passing true from double-click and 查看 and false from new and modify.
 * initDelete asks the purchase service for orders and refuses any supplier that still has them.
 * createComposite builds the table, listener and menu and must run before the other methods touch
 * table or composite.
 */
package com.veldanex.storage.view;

import com.veldanex.server.common.MouseAdapterForTable;
import com.veldanex.server.po.PurchaseInfo;
import com.veldanex.server.po.SupplierInfo;
import com.veldanex.server.service.CftPurchaseInfoService;
import com.veldanex.storage.dialog.SupplierInfoDialog;
import com.veldanex.storage.provider.ContentProvider;
import com.veldanex.storage.provider.SupplierTableLabelProvider;

import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.CMButton;
import org.eclipse.swt.widgets.CMComposite;
import org.eclipse.swt.widgets.CMTableColumn;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.part.CMViewPart;

public class SupplierInfoView extends CMViewPart {
	private Text queryNameTxt;
	private Menu rightMouseMenu;

	/**
	 * Used only by initDelete, to find purchase orders that block deleting a supplier.
	 */
	private CftPurchaseInfoService purchaseService;

	public SupplierInfoView() {
		// cftBaseService is the supplier service; initDelete calls its remove for each supplier it
		// deletes.
		cftBaseService = serviceFactory.getSupplierInfoService();
		purchaseService = serviceFactory.getPurchaseInfoService();
	}

	public void createComposite(final Composite parent) {
		// 设置窗体.

		composite = new CMComposite(parent, SWT.CENTER, true);
		// 窗体布局为两列,列宽不等
		GridLayout gridLayout = new GridLayout(2, false);
		composite.setLayout(gridLayout);
		composite.setLayoutData(new GridData(GridData.FILL_BOTH));


		// 生成按钮及查询列表界面.
		final Composite btnComp = new CMComposite(composite, SWT.NONE, true);
		GridLayout data_GridLayout = new GridLayout();
		data_GridLayout.numColumns = 1;
		btnComp.setLayout(data_GridLayout);
		GridData compGd = new GridData(GridData.FILL_VERTICAL
				| GridData.VERTICAL_ALIGN_BEGINNING);
		compGd.widthHint = 250;
		btnComp.setLayoutData(compGd);

		// 生成查询条件GROUP.
		final Group queryGroup = new Group(btnComp, SWT.NONE);
		queryGroup.setText("查询");
		// 查询条件部分为两列,列宽不等.
		GridLayout queryGridLayout = new GridLayout();
		queryGridLayout.numColumns = 2;
		queryGroup.setLayout(queryGridLayout);
		queryGroup.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		// 第一行.
		GridData queryGroupGridData = new GridData(GridData.FILL_HORIZONTAL);
		Label queryLabel = new Label(queryGroup, SWT.NONE);
		queryLabel.setText("供货商名称");
		queryNameTxt = new Text(queryGroup, SWT.BORDER);
		queryNameTxt.setLayoutData(queryGroupGridData);
		queryBtn = new CMButton(queryGroup, SWT.NONE, "查询");

		// 操作GROUP.
		operateGroup = new Group(btnComp, SWT.NONE);
		operateGroup.setText("操作");
		// 操作部分为三列,列宽不等.
		GridLayout operateGridLayout = new GridLayout();
		// Three columns put the delete, new and modify buttons on one row.
		operateGridLayout.numColumns = 3;
		operateGroup.setLayout(operateGridLayout);
		operateGroup.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		// 删除按钮
		deleteBtn = new CMButton(operateGroup, SWT.NONE, "删除");

		// 新增按钮
		newBtn = new CMButton(operateGroup, SWT.NONE, "新增");

		// 修改按钮
		modifyBtn = new CMButton(operateGroup, SWT.NONE, "修改");
		// 操作GROUP END.

		// 生成查询结果TABLE.
		tableViewer = new TableViewer(composite,SWT.CHECK | SWT.BORDER
				| SWT.MULTI | SWT.FULL_SELECTION);
		table = tableViewer.getTable();
		table.setLinesVisible(true);
		table.setHeaderVisible(true);
		table.setLayoutData(new GridData(GridData.FILL_BOTH));

		// 生成TABLE各列.
		allCheckColumn = new CMTableColumn(table, SWT.NONE, SWT.CENTER, false, 50, "全选");
		// A width of 0 keeps the ID column in the table without showing it.
		new CMTableColumn(table, SWT.NONE, SWT.CENTER, false, 0, "ID");
		new CMTableColumn(table, SWT.NONE, SWT.CENTER, true, 150, "供货商名称", po, "supplyName", this);
		new CMTableColumn(table, SWT.NONE, SWT.CENTER, true, 80, "联系人", po, "contact", this);
		new CMTableColumn(table, SWT.NONE, SWT.CENTER, true, 140, "电话", po, "phone", this);
		new CMTableColumn(table, SWT.NONE, SWT.CENTER, true, 140, "手机", po, "mobile", this);
		new CMTableColumn(table, SWT.NONE, SWT.CENTER, true, 140, "电子邮箱", po, "email", this);
		new CMTableColumn(table, SWT.NONE, SWT.CENTER, true, 140, "身份证号", po, "idNumber", this);

		// 绑定LABEL PROVIDER
		tableViewer.setLabelProvider(new SupplierTableLabelProvider());
		// 绑定CONTENT PROVIDER
		tableViewer.setContentProvider(new ContentProvider());

		// 绑定鼠标双击事件
		buildTableListener();

		// 绑定右键菜单
		createMenu();
	}

	private void buildTableListener() {
		// Double-click opens the dialog for the row at the table's selection index, the same
		// lookup the 查看 menu item uses.
		table.addMouseListener(new MouseAdapterForTable(tableViewer) {
			public void mouseDoubleClick(MouseEvent e) {
				SupplierInfo supplierInfo = (SupplierInfo) tableViewer
						.getElementAt(table.getSelectionIndex());
				SupplierInfoDialog supplierInfoDialog = new SupplierInfoDialog(
						composite.getShell(), supplierInfo, true);
				supplierInfoDialog.open();

			}
		});
	}

	private void createMenu() {
		// The popup menu is parented to the view's shell and attached to the table, so
		// right-clicking in the table offers 查看.
		rightMouseMenu = new Menu(composite.getShell(), SWT.POP_UP);
		table.setMenu(rightMouseMenu);
		MenuItem view = new MenuItem(rightMouseMenu, SWT.PUSH);
		view.setText("查看");
		view.addListener(SWT.Selection, new Listener() {

			@Override
			public void handleEvent(Event event) {
				// 当前选中数据
				SupplierInfo supplierInfo = (SupplierInfo) tableViewer
						.getElementAt(table.getSelectionIndex());
				SupplierInfoDialog supplierInfoDialog = new SupplierInfoDialog(
						composite.getShell(), supplierInfo, true);
				supplierInfoDialog.open();
			}

		});
	}

	@Override
	protected void initNew() {
		SupplierInfoDialog supplierInfoDialog = new SupplierInfoDialog(
				composite.getShell(), null, false);
		supplierInfoDialog.open();
	}
	@Override
	protected void initModify(Object[] selectedRows) {
		// Only the first selected row is edited; any other selected rows are ignored.
		SupplierInfo supplierInfo = (SupplierInfo) selectedRows[0];
		SupplierInfoDialog supplierInfoDialog = new SupplierInfoDialog(
				composite.getShell(), supplierInfo, false);
		supplierInfoDialog.open();
	}
	@Override
	protected void initQuery() {
		SupplierInfo supplierInfo = new SupplierInfo();
		// The text is used as typed: only an empty field leaves the name unset, so a field of
		// spaces still sets a name filter.
		String name = queryNameTxt.getText();
		if(StringUtils.isNotEmpty(name)) {
			supplierInfo.setSupplyName(name);
		}

		obj= supplierInfo;
	}
	@Override
	protected String initDelete(Object[] selectedRows) {
		// Rows are handled in selection order and the method returns at the first blocked
		// supplier. With A (no orders), B (has orders) and C selected, A is removed from the
		// service and the table, the message names B, and C is left untouched.
		for (int i = 0; i < selectedRows.length; i++) {
			SupplierInfo supplierInfo = (SupplierInfo) selectedRows[i];
			//如果当前供货商存在采购单，提醒不能删除
			List<PurchaseInfo> list = purchaseService.getPurchaseBySupplier(supplierInfo.getId());
			if(list.size()>0){
				return "存在为当前供货商的采购单，供货商‘"+supplierInfo.getSupplyName()+"’不能删除";
			}
			cftBaseService.remove(supplierInfo);
			// Each deleted supplier is taken out of the viewer directly, so the table shows the
			// deletion without a new query.
			tableViewer.remove(supplierInfo);
		}
		// The success text is returned only when no selected supplier had purchase orders.
		return "删除成功！";

	}

}
