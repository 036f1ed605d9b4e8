/*
 * Builds the warehouse management view: a left panel with a name query field and delete, new and
 * modify buttons, beside a checkbox table of warehouses served by the depository info service.
 * Double-clicking a row or choosing View from its context menu opens DepositoryInfoDialog with
 * true as its last argument. initNew and initModify open it with false. initDelete removes the
 * selected warehouses one by one but stops at one fixed warehouse id or at a warehouse that still
 * has purchase details, checked through a second service.
 */
package com.veldanex.storage.composite;

import com.veldanex.server.common.MouseAdapterForTable;
import com.veldanex.server.po.DepositoryInfo;
import com.veldanex.server.po.PurchaseDetail;
import com.veldanex.server.service.CftPurchaseDetailService;
import com.veldanex.storage.dialog.DepositoryInfoDialog;
import com.veldanex.storage.provider.ContentProvider;
import com.veldanex.storage.provider.DepositoryTableLabelProvider;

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
 * 仓库管理
 * 
 */
public class DepositoryViewComposite extends CMViewComposite {
	/**
	 * Read by initQuery; its text becomes the warehouse-name filter.
	 */
	private Text queryNameTxt;
	//仓库管理视图上的右键菜单
	private Menu rightMouseMenu;
	
	/**
	 * Used only by initDelete to find purchase details that still point at a warehouse.
	 */
	private CftPurchaseDetailService detailService;


	public DepositoryViewComposite(Composite container) {
		super(container);
		cftBaseService = serviceFactory.getDepositoryInfoService();
		detailService = serviceFactory.getPurchaseDetailService();
		createPartControl();
	}

	public void createComposite(Composite parent) {
		this.composite = new CMComposite(parent, SWT.CENTER,true);
		// Same two-column layout as the transfer view: the 250-pixel panel on the left, and the
		// table filling the rest.
		GridLayout gridLayout = new GridLayout(2, false);
		this.composite.setLayout(gridLayout);
		GridData gd_composite = new GridData(GridData.FILL_BOTH);
		this.composite.setLayoutData(gd_composite);
		
		Composite btnComp = new CMComposite(this.composite, SWT.NONE,true);
		GridLayout data_GridLayout = new GridLayout();
		data_GridLayout.numColumns = 1;
		btnComp.setLayout(data_GridLayout);
		GridData compGd = new GridData(GridData.VERTICAL_ALIGN_BEGINNING|GridData.FILL_VERTICAL);
		compGd.widthHint = 250;
		btnComp.setLayoutData(compGd);
		
		Group queryGroup = new Group(btnComp,SWT.NONE);
		queryGroup.setText("查询");
		GridLayout queryGridLayout = new GridLayout();
		queryGridLayout.numColumns = 2;
		queryGroup.setLayout(queryGridLayout);
		GridData dataQueryGroup = new GridData(GridData.FILL_HORIZONTAL);
		queryGroup.setLayoutData(dataQueryGroup);
		GridData queryGroupGridData = new GridData(GridData.FILL_HORIZONTAL);
		
		Label queryLabel = new Label(queryGroup, SWT.NONE);
		queryLabel.setText("仓库名称");
		queryNameTxt = new Text(queryGroup, SWT.BORDER);
		queryNameTxt.setLayoutData(queryGroupGridData);
		
		//查询按钮
		queryBtn = new CMButton(queryGroup, SWT.NONE, "查询");
		this.operateGroup = new Group(btnComp, SWT.NONE);
		this.operateGroup.setText("操作");
		GridLayout operateGridLayout = new GridLayout();
		operateGridLayout.numColumns = 3;
		this.operateGroup.setLayout(operateGridLayout);
		this.operateGroup.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		deleteBtn = new CMButton(this.operateGroup, SWT.NONE, "删除");
		
		//新建按钮
		newBtn = new CMButton(this.operateGroup, SWT.NONE, "新增");
		modifyBtn = new CMButton(this.operateGroup, SWT.NONE, "修改");
		
		// 生成表格控件
		tableViewer = new TableViewer(this.composite, SWT.CHECK | SWT.MULTI | SWT.FULL_SELECTION  | SWT.BORDER);
		table = tableViewer.getTable();
		table.setLinesVisible(true);
		table.setHeaderVisible(true);
		GridData gd_table = new GridData(GridData.FILL_BOTH);
		table.setLayoutData(gd_table);
		
		// 生成表格列
		allCheckColumn = new CMTableColumn(table, SWT.NONE, SWT.CENTER, false, 50, "全选");
		// Zero width hides the ID column.
		new CMTableColumn(table, SWT.NONE, SWT.CENTER, false, 0, "ID");
		new CMTableColumn(table, SWT.NONE, SWT.CENTER, true, 150, "仓库名称", po, "depositoryName", this);
		new CMTableColumn(table, SWT.NONE, SWT.CENTER, true, 80, "联系人", po, "contact", this);
		new CMTableColumn(table, SWT.NONE, SWT.CENTER, true, 140, "联系电话", po, "phone", this);
		new CMTableColumn(table, SWT.NONE, SWT.CENTER, true, 140, "手机", po, "mobile", this);
		new CMTableColumn(table, SWT.NONE, SWT.CENTER, true, 140, "电子邮箱", po, "email", this);
		new CMTableColumn(table, SWT.NONE, SWT.CENTER, true, 140, "身份证号", po, "idNumber", this);
		// 设置表格数据内容
		tableViewer.setLabelProvider(new DepositoryTableLabelProvider());
		tableViewer.setContentProvider(new ContentProvider());
		buildTableListener();
		
		createMenu();
	}
		
	//建立表格选中事件
	private void buildTableListener() {
		// Subclasses MouseAdapterForTable, keeping its other handlers, and overrides double-click
		// to open the selected row's dialog with true, the same call the View menu item makes.
		table.addMouseListener(new MouseAdapterForTable(tableViewer){
			public void mouseDoubleClick(MouseEvent e) {
				//触发查看事件
				DepositoryInfo depositoryInfo = (DepositoryInfo) tableViewer.getElementAt(table.getSelectionIndex());
				DepositoryInfoDialog depositoryInfoDialog = new DepositoryInfoDialog(composite.getShell(), depositoryInfo, true);
				depositoryInfoDialog.open();
			}
		});
	}
	
	/**
	 * 生成右键菜单
	 */
	private void createMenu() {
		// The pop-up menu is created on the shell but attached to the table, so it appears on
		// right-click over the rows.
		rightMouseMenu = new Menu(this.composite.getShell(), SWT.POP_UP);
		this.table.setMenu(rightMouseMenu);
		
		//添加查看菜单项
		MenuItem view = new MenuItem(rightMouseMenu, SWT.PUSH);
		view.setText("查看");
		view.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event event) {
				// Uses the table's selected index rather than the checked rows, so it acts on the
				// highlighted row.
				DepositoryInfo depositoryInfo = (DepositoryInfo) tableViewer.getElementAt(table.getSelectionIndex());
				DepositoryInfoDialog depositoryInfoDialog = new DepositoryInfoDialog(composite.getShell(), depositoryInfo, true);
				depositoryInfoDialog.open();
			}
		});
	}

	protected void initNew() {
		DepositoryInfoDialog depositoryInfoDialog = new DepositoryInfoDialog(composite.getShell(),null,false);
		depositoryInfoDialog.open();
	}
	
	protected void initModify(Object[] selectedRows) {
		// Only the first selected row is edited, even if several are checked.
		DepositoryInfo depositoryInfo = (DepositoryInfo) selectedRows[0];
		DepositoryInfoDialog depositoryInfoDialog = new DepositoryInfoDialog(composite.getShell(),depositoryInfo,false);
		depositoryInfoDialog.open();
	}

	protected void initQuery() {
		// A blank name leaves depositoryName unset on the fresh DepositoryInfo, so the query
		// carries no name filter.
		DepositoryInfo depositoryInfo = new DepositoryInfo();
		String name = queryNameTxt.getText();
		if(StringUtils.isNotEmpty(name)){
			depositoryInfo.setDepositoryName(name);
		}
		this.obj = depositoryInfo;
	}
	
	/**
	 * 删除时要判断仓库中是否有商品存在，如果存在则不能删除仓库
	 */
	protected String initDelete(Object[] selectedRows) {
		// Rows are handled in order and the method returns at the first blocked one, so rows
		// before it are already removed. For example, checking A, which is empty, then B, which
		// has purchases, removes A and returns B's message.
		for(int i = 0; i < selectedRows.length; i++){
			DepositoryInfo depositoryInfo = (DepositoryInfo) selectedRows[i];
			// One fixed warehouse id is always refused; the message names it as the store
			// warehouse.
			if("d56bfd94-4842-102e-80cc-00237da2".equals(depositoryInfo.getId())){
				//门店这个仓库不能删除
				return "仓库‘门店’不能删除";
			}
			List<PurchaseDetail> list = detailService.getPurchaseByDepository(depositoryInfo.getId());
			// A single purchase detail for the warehouse is enough to block its deletion.
			if(list.size() > 0){
				//既然存在商品则不能删除整个仓库
				return "存在存储在当前仓库中的商品，仓库‘" + depositoryInfo.getDepositoryName() + "’不能删除";
			}
			cftBaseService.remove(depositoryInfo);
			// The row is also taken out of the viewer directly, so the table matches without
			// reloading.
			tableViewer.remove(depositoryInfo);
		}
		// Reached only when every selected row passed both checks and was removed.
		return "删除成功！";
	}
	
}
