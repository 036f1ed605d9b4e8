/*
 * Shows purchase orders in a checkbox master table, with their line items in a second checkbox
 * table below and query fields and buttons on the left, inside an inherited view framework.
 * Clicking a master row toggles its check and reloads the detail table from detailService for that
 * order. The detail buttons act on checked rows read through purchaseCtv and detailCtv, and each
 * requires exactly one checked order. After opening StockDetailDialog or deleting items, each runs
 * the same refresh: initData, find the order again by id, reselect it and reload its details.
 * initQuery, initNew, initModify and initDelete override inherited hooks for querying and for
 * whole orders.
 */
package com.veldanex.storage.view;

import com.veldanex.server.common.ComboItemList;
import com.veldanex.server.common.MouseAdapterForTable;
import com.veldanex.server.po.PurchaseDetail;
import com.veldanex.server.po.PurchaseInfo;
import com.veldanex.server.service.CftPurchaseDetailService;
import com.veldanex.server.service.CftPurchaseInfoService;
import com.veldanex.storage.dialog.StockDetailDialog;
import com.veldanex.storage.dialog.StockInfoDialog;
import com.veldanex.storage.provider.ContentProvider;
import com.veldanex.storage.provider.StockDetailTableLabelProvider;
import com.veldanex.storage.provider.StockTableLabelProvider;
import com.veldanex.storage.wizard.StockWizard;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.eclipse.jface.dialogs.MsgDialog;
import org.eclipse.jface.viewers.CheckStateChangedEvent;
import org.eclipse.jface.viewers.CheckboxTableViewer;
import org.eclipse.jface.viewers.ICheckStateListener;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.ViewerCell;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.CMButton;
import org.eclipse.swt.widgets.CMCombo;
import org.eclipse.swt.widgets.CMComposite;
import org.eclipse.swt.widgets.CMGroup;
import org.eclipse.swt.widgets.CMTableColumn;
import org.eclipse.swt.widgets.ComboItem;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.part.CMViewPart;

/**
 * ClassName: StockInfoView
 * 
 */
public class StockInfoView extends CMViewPart {

	// 采购详情
	private TableViewer detailTableViewer;
	/**
	 * The table behind detailTableViewer; buildTableListener wraps it a second time in detailCtv
	 * so its check states can be read.
	 */
	private Table detailTable;

	// 读写两个表格勾选状态的 viewer, 各建一次
	private CheckboxTableViewer purchaseCtv;
	/**
	 * Both checkbox viewers are created at the end of createComposite, in buildTableListener, and
	 * stay null before then; every detail button handler reads checked rows only through them.
	 */
	private CheckboxTableViewer detailCtv;

	// 采购详情出来按钮
	private Button addBtn;
	private Button editBtn;
	private Button delBtn;

	// 查询条件
	private Text orderNoQueryText;
	private CMCombo supplierQueryCombo;
	private CMCombo statusQueryCombo;

	/**
	 * Loads and removes the line items of a purchase order; the inherited cftBaseService handles
	 * the orders themselves.
	 */
	private CftPurchaseDetailService detailService;

	public StockInfoView() {
		// The inherited cftBaseService gets the purchase-info service; the detail delete handler
		// casts it to CftPurchaseInfoService, so it has to keep that type.
		cftBaseService = serviceFactory.getPurchaseInfoService();
		detailService = serviceFactory.getPurchaseDetailService();
	}

	/**
	 * 创建composite，复写了父类的方法
	 */
	@Override
	protected void createComposite(Composite parent) {
		composite = new CMComposite(parent, SWT.CENTER, true);
		// Two columns: the left panel spans both rows, while the right column holds the master
		// table on the first row and the detail composite on the second.
		GridLayout gridLayout = new GridLayout(2, false);
		composite.setLayout(gridLayout);
		composite.setLayoutData(new GridData(GridData.FILL_BOTH));

		Composite btnComp = new CMComposite(composite, SWT.NONE, true);
		GridLayout data_GridLayout = new GridLayout();
		btnComp.setLayout(data_GridLayout);
		GridData compGd = new GridData(GridData.FILL_VERTICAL | GridData.VERTICAL_ALIGN_BEGINNING);
		// A fixed 250-pixel width hint keeps the left panel narrow, and verticalSpan 2 lets it sit
		// beside both the master table and the detail group.
		compGd.widthHint = 250;
		compGd.verticalSpan = 2;
		btnComp.setLayoutData(compGd);

		// 查询group
		Group queryGroup = new Group(btnComp, SWT.NONE);
		queryGroup.setText("查询");
		GridLayout queryGridLayout = new GridLayout();
		queryGridLayout.numColumns = 2;
		queryGroup.setLayout(queryGridLayout);
		queryGroup.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		GridData queryGroupGridData = new GridData(GridData.FILL_HORIZONTAL);
		Label orderNoQueryLabel = new Label(queryGroup, SWT.NONE);
		orderNoQueryLabel.setText("货单号");
		orderNoQueryText = new Text(queryGroup, SWT.BORDER);
		orderNoQueryText.setLayoutData(queryGroupGridData);

		Label supplierQueryLabel = new Label(queryGroup, SWT.NONE);
		supplierQueryLabel.setText("供货商");
		ComboItem[] suppliersItem = ComboItemList.getSuppliers();
		supplierQueryCombo = new CMCombo(queryGroup, SWT.READ_ONLY, suppliersItem, false);
		// Only the supplier combo gets an initial selection; updateSynchInfo later keeps its
		// selected value across reloads of the supplier list.
		supplierQueryCombo.select(0);
		supplierQueryCombo.setLayoutData(queryGroupGridData);

		Label statusQuery = new Label(queryGroup, SWT.NONE);
		statusQuery.setText("货单状态");
		ComboItem[] statusItem = ComboItemList.getStockStatus();
		statusQueryCombo = new CMCombo(queryGroup, SWT.READ_ONLY, statusItem, false);
		statusQueryCombo.setLayoutData(queryGroupGridData);

		queryBtn = new CMButton(queryGroup, SWT.NONE, "查询");

		// 操作group
		operateGroup = new Group(btnComp, SWT.NONE);
		operateGroup.setText("操作");
		GridLayout operateGridLayout = new GridLayout();
		operateGridLayout.numColumns = 3;
		operateGroup.setLayout(operateGridLayout);
		operateGroup.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		deleteBtn = new CMButton(operateGroup, SWT.NONE, "删除");
		newBtn = new CMButton(operateGroup, SWT.NONE, "新增");
		modifyBtn = new CMButton(operateGroup, SWT.NONE, "修改");

		// SWT.CHECK puts a checkbox in each row's first cell; purchaseCtv wraps this same table to
		// read and set those check states.
		tableViewer = new TableViewer(composite, SWT.MULTI | SWT.CHECK | SWT.BORDER
				| SWT.FULL_SELECTION);
		table = tableViewer.getTable();
		table.setLinesVisible(true);
		table.setHeaderVisible(true);
		table.setLayoutData(new GridData(GridData.FILL_BOTH));

		// Column 0 is the checkbox column; the mouseDown handler ignores clicks in it.
		allCheckColumn = new CMTableColumn(table, SWT.NONE, SWT.CENTER, false, 50, "全选");
		new CMTableColumn(table, SWT.NONE, SWT.CENTER, false, 0, "ID");
		new CMTableColumn(table, SWT.NONE, SWT.CENTER, true, 150, "货单号",
				po, "orderNo", this);
		new CMTableColumn(table, SWT.NONE, SWT.CENTER, true, 150, "供货商名称",
				po, "supplier.id", this);
		new CMTableColumn(table, SWT.NONE, SWT.CENTER, true, 150, "总价", po,
				"price", this);

		new CMTableColumn(table, SWT.NONE, SWT.CENTER, true, 150, "订货日期",
				po, "orderDate", this);
		new CMTableColumn(table, SWT.NONE, SWT.CENTER, true, 150, "入库日期",
				po, "storageDate", this);
		new CMTableColumn(table, SWT.NONE, SWT.CENTER, true, 150, "经办人", po,
				"staff.id", this);
		new CMTableColumn(table, SWT.NONE, SWT.CENTER, true, 150, "货单状态", po,
				"status", this);

		tableViewer.setLabelProvider(new StockTableLabelProvider());
		tableViewer.setContentProvider(new ContentProvider());

		// 采购详情记录
		Composite detailComp = new CMComposite(composite, SWT.NONE, true);
		GridLayout detailGridLayout = new GridLayout();
		detailComp.setLayout(detailGridLayout);
		detailComp.setLayoutData(new GridData(GridData.FILL_BOTH));

		CMGroup detailGroup = new CMGroup(detailComp, SWT.NONE, "采购详情");
		GridLayout detailGroupGl = new GridLayout();
		detailGroupGl.numColumns = 2;
		detailGroup.setLayout(detailGroupGl);
		detailGroup.setLayoutData(new GridData(GridData.FILL_BOTH));

		detailTableViewer = new TableViewer(detailGroup, SWT.MULTI | SWT.CHECK | SWT.BORDER
				| SWT.FULL_SELECTION);
		detailTable = detailTableViewer.getTable();
		detailTable.setLinesVisible(true);
		detailTable.setHeaderVisible(true);
		GridData detailTableGd = new GridData(GridData.FILL_BOTH);
		// The detail group has two columns, so spanning three rows lets the add, edit and delete
		// buttons stack in the second column beside the table.
		detailTableGd.verticalSpan = 3;
		detailTable.setLayoutData(detailTableGd);

		new CMTableColumn(detailTable, SWT.NONE, SWT.CENTER, false, 50, "选择");
		new CMTableColumn(detailTable, SWT.NONE, SWT.CENTER, false, 0,
				"DETAIL_ID");

		new CMTableColumn(detailTable, SWT.NONE, SWT.CENTER, true, 100, "采购单号");
		new CMTableColumn(detailTable, SWT.NONE, SWT.CENTER, true, 100, "采购商品名称");
		new CMTableColumn(detailTable, SWT.NONE, SWT.CENTER, true, 100, "采购商品单价");
		new CMTableColumn(detailTable, SWT.NONE, SWT.CENTER, true, 100, "采购商品数量");
		new CMTableColumn(detailTable, SWT.NONE, SWT.CENTER, true, 100, "采购商品总价");
		new CMTableColumn(detailTable, SWT.NONE, SWT.CENTER, true, 100, "存放仓库");

		detailTableViewer.setLabelProvider(new StockDetailTableLabelProvider());
		detailTableViewer.setContentProvider(new ContentProvider());

		GridData btnGd = new GridData(GridData.VERTICAL_ALIGN_BEGINNING);
		addBtn = new CMButton(detailGroup, SWT.RIGHT, "新增");
		addBtn.setLayoutData(btnGd);
		editBtn = new CMButton(detailGroup, SWT.NONE, "修改");
		editBtn.setLayoutData(btnGd);
		delBtn = new CMButton(detailGroup, SWT.NONE, "删除");
		delBtn.setLayoutData(btnGd);

		// The listeners are attached only after every widget exists; buildTableListener runs last
		// and creates the checkbox viewers the button handlers depend on.
		addDetailListener();
		editDetailListener();
		delDetailListener();
		buildTableListener();
	}

	/**
	 * 采购主表数据表格的监听事件，包括double click事件，mouse down事件，点击实现全选或反选
	 *  
	 */
	private void buildTableListener() {
		// These wrap the existing tables instead of creating new ones, so check states the user
		// sets in either table can be read through them.
		purchaseCtv = new CheckboxTableViewer(table);
		detailCtv = new CheckboxTableViewer(detailTable);
		// When the user checks an order, its row is also selected, replacing any earlier
		// selection, so the double-click handler, which reads the selected row, opens that order;
		// unchecking leaves the selection alone.
		purchaseCtv.addCheckStateListener(new ICheckStateListener() {

			@Override
			public void checkStateChanged(CheckStateChangedEvent event) {
				PurchaseInfo purchase = (PurchaseInfo) event.getElement();
				boolean flag = event.getChecked();
				if (flag) {
					// The master input is taken to be a List; if the order is not in it, indexOf
					// gives -1, which SWT ignores as an out-of-range index.
					List<PurchaseInfo> list = (List<PurchaseInfo>) tableViewer.getInput();
					// 勾选时同时选中该行
					table.setSelection(list.indexOf(purchase));
				}
			}
		});

		// table的mouseListener
		table.addMouseListener(new MouseAdapterForTable(tableViewer) {

			@Override
			public void mouseDown(MouseEvent e) {
				// Only the primary mouse button toggles a row and loads details.
				if (e.button == 1) {
					// The row acted on is the one under the pointer, not the table's first selected
					// row (a Shift+click leaves several selected). A click on no row does nothing.
					TableItem item = table.getItem(new Point(e.x, e.y));
					// A row whose item carries no data element is treated like empty space.
					Object obj = item == null ? null : item.getData();
					if (obj == null) {
						return;
					}
					// getCell returns null when the point lies outside every cell, so such clicks
					// stop here.
					ViewerCell vc = tableViewer.getCell(new Point(e.x, e.y));// 受影响的组件
					if (vc == null) {
						return;
					}
					// Clicks in the checkbox column are left to the checkbox's own toggle, and the
					// detail table is not reloaded for them.
					if (vc.getColumnIndex() == 0) {
						return;
					}
					// A click anywhere else in the row flips its check state, so a checked row
					// becomes unchecked and the reverse. setChecked is a programmatic change, so
					// the check-state listener above does not run for it.
					boolean selected = purchaseCtv.getChecked(obj);// 返回选中对象的精选框状态，true：选中，false：未选中
					if (selected) {
						purchaseCtv.setChecked(obj, false);
					} else {
						purchaseCtv.setChecked(obj, true);
					}
					// The order is fetched again by id before its details are queried, and the
					// detail table is reloaded whether the click checked or unchecked the row.
					if (obj != null && obj instanceof PurchaseInfo) {
						PurchaseInfo purchaseInfo = (PurchaseInfo) obj;
						purchaseInfo = (PurchaseInfo) cftBaseService.find(PurchaseInfo.class,
								purchaseInfo.getId());
						List<PurchaseDetail> detailList = detailService.getDetailByPurchase(
								purchaseInfo, null);
						detailTableViewer.setInput(detailList);
					}
				}
			}

			@Override
			public void mouseDoubleClick(MouseEvent e) {
				// Unlike mouseDown, this reads the table's first selected row rather than the row
				// under the pointer.
				PurchaseInfo purchaseInfo = (PurchaseInfo) tableViewer.getElementAt(table
						.getSelectionIndex());
				StockInfoDialog stockInfoDialog = new StockInfoDialog(composite.getShell(), purchaseInfo,
						true);
				stockInfoDialog.open();
			}

		});

		// details table的mouseListener
		detailTable.addMouseListener(new MouseAdapterForTable(detailTableViewer));
	}

	/**
	 * 查询条件
	 */
	@Override
	protected void initQuery() {
		Map<String, String> queryMap = new HashMap<String, String>();
		// 构造查询条件
		String orderNo = orderNoQueryText.getText();
		// Each criterion enters the map only when non-empty; for example order number "A1", an
		// empty supplier value and status "3" give a map holding only orderNo=A1 and status=3.
		if (StringUtils.isNotEmpty(orderNo)) {
			queryMap.put("orderNo", orderNo);
		}
		// The selected combo item supplies the value; an item with an empty value adds no supplier
		// filter.
		String supplier = supplierQueryCombo.getComboItem().getValue();
		if (StringUtils.isNotEmpty(supplier)) {
			queryMap.put("supplier", supplier);
		}
		String status = statusQueryCombo.getComboItem().getValue();
		if (StringUtils.isNotEmpty(status)) {
			queryMap.put("status", status);
		}

		// The criteria are handed back through the inherited obj field rather than as a return
		// value.
		obj = queryMap;
	}

	/**
	 * 新增按钮
	 */
	@Override
	protected void initNew() {
		// Opens the wizard for a new order; this method refreshes nothing afterwards.
		WizardDialog dialog = new WizardDialog(composite.getShell(), new StockWizard());
		dialog.open();
	}

	/**
	 * 修改按钮
	 */
	@Override
	protected void initModify(Object[] selectedRows) {
		// Only the first selected row is edited, and it is opened with false where the
		// double-click handler passes true.
		PurchaseInfo purchaseInfo = (PurchaseInfo) selectedRows[0];
		StockInfoDialog stockInfoDialog = new StockInfoDialog(composite.getShell(), purchaseInfo, false);
		stockInfoDialog.open();
	}

	/**
	 * 删除按钮
	 */
	@Override
	protected String initDelete(Object[] selectedRows) {
		// Orders are handled in the given order, and the loop stops at the first one with status
		// "3", returning its message; orders before it stay deleted and orders after it are
		// untouched. For rows A (status not 3), B (status 3) and C, A is removed, the message
		// names B and C remains.
		for (int i = 0; i < selectedRows.length; i++) {
			PurchaseInfo purchaseInfo = (PurchaseInfo) selectedRows[i];

			// TODO 总价是否需要实时根据详情来计算？
			// TODO 总按钮需要加删除按钮 按钮状态：采购单可删除，其他不可删除
			if ("3".equals(purchaseInfo.getStatus())) {
				return "采购单" + purchaseInfo.getOrderNo() + "状态为“已入库”，不能删除！";
			} else {
				// Every line item of the order is removed before the order itself.
				List<PurchaseDetail> detailList = detailService.getDetailByPurchase(purchaseInfo,
						null);
				for (PurchaseDetail detail : detailList) {
					detailService.remove(detail);
				}
				cftBaseService.remove(purchaseInfo);
				tableViewer.remove(purchaseInfo);
				// Clearing the detail input empties the detail table, which may have been showing
				// items of an order just removed.
				detailTableViewer.setInput(null);
				detailTableViewer.refresh();
			}
		}
		return "删除成功！";
	}

	/**
	 * 新增采购详情事件，需要选择且仅选择一个采购单
	 *  
	 */
	private void addDetailListener() {
		addBtn.addMouseListener(new MouseAdapter() {

			@Override
			public void mouseDown(MouseEvent e) {
				// Checked rows, not highlighted rows, decide which order gets the new item; zero
				// or several checked orders stop with a message.
				Object[] purchaseSelectedRows = purchaseCtv.getCheckedElements();
				if (purchaseSelectedRows == null || purchaseSelectedRows.length == 0) {
					MsgDialog.openInformation(null, "提示", "请选择一个采购单！");
					return;
				} else if (purchaseSelectedRows != null && purchaseSelectedRows.length != 1) {
					MsgDialog.openInformation(null, "提示", "只能选择一个采购单！");
					return;
				} else {
					PurchaseInfo purchaseInfo = (PurchaseInfo) purchaseSelectedRows[0];
					// A null detail opens the dialog for a new item, whereas the edit handler
					// passes the checked detail.
					StockDetailDialog dialog = new StockDetailDialog(composite.getShell(), purchaseInfo,
							null);
					dialog.open();
					//TODO：采购单汇总信息，数据刷新，重复代码
					initData();
					// initData rebuilds the master input, so the order is found again by id and
					// located with indexOf on the new list, which compares with PurchaseInfo
					// equals; a miss gives -1, which SWT ignores as an index.
					List<PurchaseInfo> purchaseInfoList = (List<PurchaseInfo>) tableViewer
							.getInput();
					PurchaseInfo selectPurchase = (PurchaseInfo) cftBaseService.find(
							PurchaseInfo.class, purchaseInfo.getId());
					// The order row is selected, not checked, and its details are then reloaded
					// from the fresh copy.
					table.setFocus();
					table.setSelection(purchaseInfoList.indexOf(selectPurchase));
					List<PurchaseDetail> detailList = detailService.getDetailByPurchase(
							selectPurchase, null);
					detailTableViewer.setInput(detailList);
				}
			}

		});
	}

	/**
	 * 修改采购详情事件，需要选择且仅选择一个采购单和一个明细
	 *  
	 */
	private void editDetailListener() {
		editBtn.addMouseListener(new MouseAdapter() {

			// Editing fires on mouseUp, whereas adding fires on mouseDown.
			@Override
			public void mouseUp(MouseEvent e) {
				Object[] purchaseSelectedRows = purchaseCtv.getCheckedElements();
				// Editing needs exactly one checked order and exactly one checked detail; the
				// checks run in that order, so only the first failing rule is reported.
				Object[] detailSelectedRows = detailCtv.getCheckedElements();
				if (purchaseSelectedRows == null || purchaseSelectedRows.length == 0) {
					MsgDialog.openInformation(null, "提示", "请选择一个采购单！");
					return;
				} else if (purchaseSelectedRows != null && purchaseSelectedRows.length != 1) {
					MsgDialog.openInformation(null, "提示", "只能选择一个采购单！");
					return;
				} else if (detailSelectedRows == null || detailSelectedRows.length == 0) {
					MsgDialog.openInformation(null, "提示", "请选择采购明细！");
					return;
				} else if (detailSelectedRows != null && detailSelectedRows.length != 1) {
					MsgDialog.openInformation(null, "提示", "只能选择一条采购明细！");
					return;
				}

				// After the checks, each array holds exactly one element.
				PurchaseInfo purchaseInfo = (PurchaseInfo) purchaseSelectedRows[0];
				PurchaseDetail detail = (PurchaseDetail) detailSelectedRows[0];
				StockDetailDialog dialog = new StockDetailDialog(composite.getShell(), purchaseInfo, detail);
				dialog.open();
				//TODO：采购单汇总信息，数据刷新，重复代码
				initData();
				// Same refresh sequence as the add handler: rebuild the master input, look the
				// order up by id, reselect it and reload its details.
				List<PurchaseInfo> purchaseInfoList = (List<PurchaseInfo>) tableViewer.getInput();
				PurchaseInfo selectPurchase = (PurchaseInfo) cftBaseService.find(
						PurchaseInfo.class, purchaseInfo.getId());
				table.setFocus();
				table.setSelection(purchaseInfoList.indexOf(selectPurchase));
				List<PurchaseDetail> detailList = detailService.getDetailByPurchase(
						selectPurchase, null);
				detailTableViewer.setInput(detailList);

			}
		});
	}

	/**
	 * 删除采购详情事件，需要选择且仅选择一个采购单和一个或多个明细
	 *  
	 */
	private void delDetailListener() {
		delBtn.addMouseListener(new MouseAdapter() {

			@Override
			public void mouseUp(MouseEvent e) {
				Object[] purchaseSelectedRows = purchaseCtv.getCheckedElements();
				// Deleting accepts one or more checked details but still needs exactly one checked
				// order.
				Object[] detailSelectedRows = detailCtv.getCheckedElements();
				if (purchaseSelectedRows == null || purchaseSelectedRows.length == 0) {
					MsgDialog.openInformation(null, "提示", "请选择一个采购单！");
					return;
				} else if (purchaseSelectedRows != null && purchaseSelectedRows.length != 1) {
					MsgDialog.openInformation(null, "提示", "只能选择一个采购单！");
					return;
				} else if (detailSelectedRows == null || detailSelectedRows.length == 0) {
					MsgDialog.openInformation(null, "提示", "请选择采购明细！");
					return;
				}

				// The price is adjusted on the checked order object itself, not on a copy fetched
				// by id.
				PurchaseInfo purchaseInfo = (PurchaseInfo) purchaseSelectedRows[0];
				// Each removed item lowers the order's price by its commTotal, and the order is
				// saved after every item; for a price of 100 and items of 30 and 20, 70 is saved
				// and then 50.
				for (Object obj : detailSelectedRows) {
					PurchaseDetail detail = (PurchaseDetail) obj;
					detailService.remove(detail);
					purchaseInfo.setPrice(purchaseInfo.getPrice().subtract(detail.getCommTotal()));
					((CftPurchaseInfoService) cftBaseService).savePurchaseInfo(purchaseInfo);
				}

				//TODO：采购单汇总信息，数据刷新，重复代码
				initData();
				// Same refresh as after add and edit.
				List<PurchaseInfo> purchaseInfoList = (List<PurchaseInfo>) tableViewer.getInput();
				PurchaseInfo selectPurchase = (PurchaseInfo) cftBaseService.find(
						PurchaseInfo.class, purchaseInfo.getId());
				table.setFocus();
				table.setSelection(purchaseInfoList.indexOf(selectPurchase));
				List<PurchaseDetail> detailList = detailService.getDetailByPurchase(
						selectPurchase, null);
				detailTableViewer.setInput(detailList);
			}
		});

	}

	@Override
	public void show() {
		// The inherited show runs before the read-only check below.
		super.show();
		// 如果只有view权限，那就隐藏增加、修改、删除按钮
		if (readOnlyFlag) {
			// readOnlyFlag is inherited; in read-only mode this hides only the three detail
			// buttons.
			addBtn.setVisible(false);
			editBtn.setVisible(false);
			delBtn.setVisible(false);
		}
	}

	@Override
	public void updateSynchInfo() {
		// 供货商下拉框需要做同步
		String selectVal = supplierQueryCombo.getComboItem().getValue();
		// The selected value is read before the items are replaced and passed to selectValue
		// afterwards, so the chosen supplier can stay selected after the list is reloaded.
		ComboItem[] suppliersItem = ComboItemList.getSuppliers();
		supplierQueryCombo.changeItems(suppliersItem);
		supplierQueryCombo.selectValue(selectVal);
	}

}
