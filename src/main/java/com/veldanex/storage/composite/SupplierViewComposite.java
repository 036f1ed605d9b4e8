/*
 * Builds the supplier management panel: a 250-pixel left column with a name filter and delete, new
 * and modify buttons, beside a multi-select checkbox table of suppliers filled through
 * SupplierTableLabelProvider and ContentProvider. It overrides the inherited initNew, initModify,
 * initQuery and initDelete hooks. These open SupplierInfoDialog, put a query example into obj, or
 * remove suppliers through the supplier service. Purchases are read through a second service, so a
 * supplier that a purchase still references is not deleted. Double-clicking a row or choosing the
 * popup "查看" item opens the same dialog with its flag set to true.
 */
package com.veldanex.storage.composite;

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
import org.eclipse.swt.widgets.CMViewComposite;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Text;

/**
 * 供货商管理视图面板
 */
public class SupplierViewComposite extends CMViewComposite {
	/**
	 * initQuery reads this filter text, and it reaches the query object only when it is non-empty.
	 */
	private Text queryNameTxt;
	private Menu rightMouseMenu;
	/**
	 * Only initDelete uses this service, to look up purchases that reference a supplier.
	 */
	private CftPurchaseInfoService purchaseService;
	/**
	 * Both services are assigned before createPartControl, so they are already set when the
	 * inherited build step runs.
	 */
	public SupplierViewComposite(Composite container) {
		super(container);
		this.cftBaseService = serviceFactory.getSupplierInfoService();
		this.purchaseService = serviceFactory.getPurchaseInfoService();
		createPartControl();
	}		
	/**
	 * Lays out a two-column grid: column one holds the query and operation groups, and column two
	 * holds the table, which takes the remaining space through FILL_BOTH.
	 */
	protected void createComposite(Composite parent) {
		composite = new CMComposite(parent,SWT.CENTER, true);
		GridLayout gridLayout = new GridLayout(2, false);
		composite.setLayout(gridLayout);
		composite.setLayoutData(new GridData(GridData.FILL_BOTH));
		Composite btnComp = new CMComposite(composite, SWT.NONE, true);
		GridLayout data_GridLayout = new GridLayout();
		data_GridLayout.numColumns = 1;
		btnComp.setLayout(data_GridLayout);
		GridData compGd = new GridData(GridData.FILL_VERTICAL|GridData.VERTICAL_ALIGN_BEGINNING);
		compGd.widthHint=250;
		btnComp.setLayoutData(compGd);
		// 查询	
		Group queryGroup = new Group(btnComp, SWT.NONE);
		queryGroup.setText("查询");
		GridLayout queryGridLayout = new GridLayout();
		queryGridLayout.numColumns = 2;
		queryGroup.setLayout(queryGridLayout);
		queryGroup.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		GridData queryGroupGridData = new GridData(GridData.FILL_HORIZONTAL);
		
		Label queryLabel = new Label(queryGroup,  SWT.NONE);
		queryLabel.setText("供货商名称");
		
		queryNameTxt = new Text(queryGroup, SWT.BORDER);
		queryNameTxt.setLayoutData(queryGroupGridData);
		
		queryBtn = new CMButton(queryGroup, SWT.NONE, "查询");
		// 操作
		operateGroup = new Group(btnComp, SWT.NONE);
		operateGroup.setText("操作");
		GridLayout operateGridLayout = new GridLayout();
		operateGridLayout.numColumns = 3;
		operateGroup.setLayout(operateGridLayout);
		operateGroup.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		
		deleteBtn = new CMButton(operateGroup, SWT.NONE, "删除");
		newBtn= new CMButton(operateGroup, SWT.NONE, "新增");
		modifyBtn = new CMButton(operateGroup, SWT.NONE, "修改");
		// 表格
		tableViewer = new TableViewer(composite, SWT.BORDER | SWT.MULTI
				| SWT.CHECK | SWT.FULL_SELECTION);
		table = tableViewer.getTable();
		table.setLinesVisible(true);
		table.setHeaderVisible(true);
		table.setLayoutData(new GridData(GridData.FILL_BOTH));
		// 列设置
		allCheckColumn = new CMTableColumn(table, SWT.NONE, SWT.CENTER, false, 50,
				"全选");
		// Width 0 keeps the ID column out of view.
		new CMTableColumn(table, SWT.NONE, SWT.CENTER,false, 0, "ID");
		new CMTableColumn(table, SWT.NONE, SWT.CENTER,true, 150, "供货商名称",po, "supplyName",
				this);
		new CMTableColumn(table, SWT.NONE, SWT.CENTER,true, 80, "联系人", po, "contact", this);
		new CMTableColumn(table, SWT.NONE, SWT.CENTER,true, 140, "电话", po, "phone", this);
		new CMTableColumn(table, SWT.NONE, SWT.CENTER,true, 140, "手机", po, "mobile", this);
		new CMTableColumn(table, SWT.NONE, SWT.CENTER,true, 140, "电子邮箱", po, "email", this);
		new CMTableColumn(table, SWT.NONE, SWT.CENTER,true, 140, "身份证号", po, "idNumber", this);
		tableViewer.setLabelProvider(new SupplierTableLabelProvider());
		tableViewer.setContentProvider(new ContentProvider());	
		// The listener and menu are attached only after the table exists, since both dereference
		// table.
		buildTableListener();
		createMenu();
	}
	private void buildTableListener(){
		// 添加双击查看监听
		table.addMouseListener(new MouseAdapterForTable(tableViewer) {
			@Override
			public void mouseDoubleClick(MouseEvent e) {
				// Looks up the row by the table's selection index and opens the dialog with true
				// as its third argument, unlike the false that initNew and initModify pass.
				SupplierInfo supplierInfo = (SupplierInfo) tableViewer.getElementAt(table.getSelectionIndex());
				SupplierInfoDialog supplierInfoDialog = new SupplierInfoDialog(composite.getShell(), supplierInfo,true);
				supplierInfoDialog.open();
			}
		});		
	}
	private void createMenu(){
		// The popup menu is parented to the shell and attached to the table, so it appears on
		// right-click over the rows.
		rightMouseMenu = new Menu(composite.getShell(), SWT.POP_UP);
		table.setMenu(rightMouseMenu);
		MenuItem view = new MenuItem(rightMouseMenu, SWT.PUSH);
		view.setText("查看");
		// Uses the same row lookup and dialog call as the double-click handler.
		view.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event event) {
				SupplierInfo supplierInfo = (SupplierInfo) tableViewer.getElementAt(table.getSelectionIndex());
				SupplierInfoDialog supplierInfoDialog = new SupplierInfoDialog(composite.getShell(), supplierInfo,true);
				supplierInfoDialog.open();
			}
		});
	}
	/**
	 * Passes null so the dialog starts with no supplier to edit.
	 */
	@Override
	protected void initNew() {
		SupplierInfoDialog supplierInfoDialog = new SupplierInfoDialog(composite.getShell(), null,false);
		supplierInfoDialog.open();
	}
	/**
	 * Only the first selected row is edited, and any further selected rows are ignored.
	 */
	@Override
	protected void initModify(Object[] selectedRows) {
		SupplierInfo supplierInfo = (SupplierInfo) selectedRows[0];
		SupplierInfoDialog supplierInfoDialog = new SupplierInfoDialog(composite.getShell(), supplierInfo,false);
		supplierInfoDialog.open();
	}
	@Override
	protected void initQuery() {
		// A fresh SupplierInfo serves as the query example and is stored in obj rather than
		// returned.
		SupplierInfo  supplierInfo = new SupplierInfo();
		String name = queryNameTxt.getText();
		// An empty box leaves supplyName unset, while whitespace such as " " is not empty and is
		// stored as the name.
		if(StringUtils.isNotEmpty(name)){
			supplierInfo.setSupplyName(name);
		}
		this.obj=supplierInfo;
	}
	/**
	 * Deletes the selected suppliers one at a time and returns a message for the user.
	 */
	@Override
	protected String initDelete(Object[] selectedRows) {
		for(int i=0;i<selectedRows.length;i++){
			SupplierInfo supplierInfo = (SupplierInfo) selectedRows[i];
			// Each supplier is checked by its id against purchases before it is removed.
			List<PurchaseInfo> list = this.purchaseService.getPurchaseBySupplier(supplierInfo.getId());
			// Stops at the first supplier that has purchases. With A, B, C selected and only B
			// referenced, A is already removed from the service and the table, the message names
			// B, and C stays.
			if(list.size()>0){
				return "存在为当前供货商的采购单，供货商‘" + supplierInfo.getSupplyName() + "’不能删除";
			}
			// Removal from the service comes first and the viewer row is dropped after, so the
			// table mirrors what was removed.
			this.cftBaseService.remove(supplierInfo);
			tableViewer.remove(supplierInfo);
		}
		return "删除成功！";
	}
}
