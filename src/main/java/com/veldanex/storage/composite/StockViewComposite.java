/*
 * Builds a purchase-order screen: a left column with query fields and order buttons, an order
 * table with check boxes, and below it a detail table with its own add, modify and delete buttons.
 * Clicking an order row flips its check and loads that order's details into the lower table. Each
 * detail button needs exactly one checked order; after its dialog or removal it reloads the page,
 * reselects the order and reloads its details. The constructor sets both services before calling
 * createPartControl, and initQuery, initNew, initModify and initDelete supply this screen's part
 * of querying, creating, modifying and deleting orders.
 */
package com.veldanex.storage.composite;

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
import org.eclipse.swt.widgets.CMViewComposite;
import org.eclipse.swt.widgets.ComboItem;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;

/**
 * 采购管理列表转载页
 */
public class StockViewComposite extends CMViewComposite {
	
	/** 采购明细列表 */
    private TableViewer detailTableViewer;
    /** 采购明细表 */
    private Table detailTable;
    /** 读写两个表格勾选状态的 viewer, 各建一次 */
    private CheckboxTableViewer purchaseCtv;
    /**
     * The detail buttons act on this viewer's checked elements, not on the highlighted rows. For
     * example, a highlighted but unchecked detail is ignored by modify and delete.
     */
    private CheckboxTableViewer detailCtv;
    
    /** 新增明细按钮 */
    private Button addBtn;
    /** 修改明细按钮 */
    private Button editBtn;
    /** 删除明细按钮 */
    private Button delBtn;
    
    /** 货单号查询文本框 */
    private Text orderNoQueryText;
    /** 供货商下拉框 */
    private CMCombo supplierQueryCombo;
    /** 货单状态查询下拉框 */
    private CMCombo statusQueryCombo;
    
    /**
     * Reads the detail rows of one order and removes them. The order itself goes through the
     * inherited cftBaseService, which the constructor sets to the purchase-info service.
     */
    private CftPurchaseDetailService detailService;
	
	public StockViewComposite(Composite container) {
		super(container);
		// initDelete and the detail-delete listener rely on this assignment: the latter casts
		// cftBaseService to CftPurchaseInfoService to save an order's new price.
		cftBaseService = serviceFactory.getPurchaseInfoService();
		detailService = serviceFactory.getPurchaseDetailService();
        // 初始化页面显示内容
		this.createPartControl();
	}

	@Override
    protected void createComposite(Composite parent) {
		// 总体区画面
    	composite = new CMComposite(parent, SWT.CENTER, true);
        // Two columns: the button composite takes column one across both rows (verticalSpan 2).
        // The order table fills row one of column two, and the detail composite fills row two
        // below it.
        GridLayout gridLayout = new GridLayout(2, false);
        composite.setLayout(gridLayout);
        composite.setLayoutData(new GridData(GridData.FILL_BOTH));
        
        // 按钮区画面
        Composite btnComp = new CMComposite(composite, SWT.NONE, true);
        GridLayout data_GridLayout = new GridLayout();
        btnComp.setLayout(data_GridLayout);
        GridData compGd = new GridData(GridData.VERTICAL_ALIGN_BEGINNING | GridData.FILL_VERTICAL);
        // Keeps the query and operation column at 250 pixels wide while the tables take the
        // remaining width.
        compGd.widthHint = 250;
        compGd.verticalSpan = 2;
        btnComp.setLayoutData(compGd);
        
        // 查询区
        Group queryGroup = new Group(btnComp, SWT.NONE);
        queryGroup.setText("查询");
        GridLayout queryGridLayout = new GridLayout();
        queryGridLayout.numColumns = 2;
        queryGroup.setLayout(queryGridLayout);
        queryGroup.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        // One GridData object is shared by the order-number box and both combos, so each stretches
        // across the second column.
        GridData queryGroupGridData = new GridData(GridData.FILL_HORIZONTAL);
        // 货单号查询
        Label orderNoQueryLabel = new Label(queryGroup, SWT.NONE);
        orderNoQueryLabel.setText("货单号");
        orderNoQueryText = new Text(queryGroup, SWT.BORDER);
        orderNoQueryText.setLayoutData(queryGroupGridData);

        Label supplierQueryLabel = new Label(queryGroup, SWT.NONE);
        supplierQueryLabel.setText("供货商");
        ComboItem[] suppliersItem = ComboItemList.getSuppliers();
        supplierQueryCombo = new CMCombo(queryGroup, SWT.READ_ONLY, suppliersItem,false);
        // Starts the supplier filter on its first entry; the status combo gets no explicit
        // selection here.
        supplierQueryCombo.select(0);
        supplierQueryCombo.setLayoutData(queryGroupGridData);
        
        Label statusQuery = new Label(queryGroup, SWT.NONE);
        statusQuery.setText("货单状态");
        ComboItem[] statusItem = ComboItemList.getStockStatus();
        statusQueryCombo = new CMCombo(queryGroup, SWT.READ_ONLY, statusItem,false);
        statusQueryCombo.setLayoutData(queryGroupGridData);
        
        // 查询按钮
        queryBtn = new CMButton(queryGroup, SWT.NONE, "查询");
        
        // 操作区
        operateGroup = new Group(btnComp, SWT.NONE);
        operateGroup.setText("操作");
        GridLayout operateGridLayout = new GridLayout();
        // Three columns place the delete, new and modify buttons side by side in one row.
        operateGridLayout.numColumns = 3;
        operateGroup.setLayout(operateGridLayout);
        operateGroup.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        // 删除按钮
        deleteBtn = new CMButton(operateGroup, SWT.NONE, "删除");
        // 新增按钮
        newBtn = new CMButton(operateGroup, SWT.NONE, "新增");
        // 修改按钮
        modifyBtn = new CMButton(operateGroup, SWT.NONE, "修改");
        
     	// 采购管理列表
        tableViewer = new TableViewer(composite, SWT.CHECK | SWT.BORDER | SWT.FULL_SELECTION | SWT.MULTI);
        table = tableViewer.getTable();
        table.setLinesVisible(true);
        table.setHeaderVisible(true);
        table.setLayoutData(new GridData(GridData.FILL_BOTH));
        // Column 0 holds the row check boxes; the mouse handler below skips clicks in this column
        // so the native box handles them.
        allCheckColumn = new CMTableColumn(table, SWT.NONE, SWT.CENTER, false, 50, "全选");
        // 主键ID
        new CMTableColumn(table, SWT.NONE, SWT.CENTER, false, 0, "ID");

        // These columns get po, a property path and this; the supplier and staff columns use the
        // nested paths "supplier.id" and "staff.id".
        new CMTableColumn(table, SWT.NONE, SWT.CENTER, true, 150, "货单号", po, "orderNo", this);
        new CMTableColumn(table, SWT.NONE, SWT.CENTER, true, 150, "供货商名称", po, "supplier.id", this);
        new CMTableColumn(table, SWT.NONE, SWT.CENTER, true, 150, "总价", po, "price", this);
        new CMTableColumn(table, SWT.NONE, SWT.CENTER, true, 150, "订货日期", po, "orderDate", this);
        new CMTableColumn(table, SWT.NONE, SWT.CENTER, true, 150, "入库日期", po, "storageDate", this);
        new CMTableColumn(table, SWT.NONE, SWT.CENTER, true, 150, "经办人", po, "staff.id", this);
        new CMTableColumn(table, SWT.NONE, SWT.CENTER, true, 150, "货单状态", po, "status", this);
        
        // 设置标签器
        tableViewer.setLabelProvider(new StockTableLabelProvider());
        // The listeners cast the viewer input back to a List of PurchaseInfo, so whatever is set
        // as input must be such a list.
        tableViewer.setContentProvider(new ContentProvider());
        
        // 采购明细区
        Composite detailComp = new CMComposite(composite, SWT.NONE, true);
        GridLayout detailGridLayout = new GridLayout();
        detailComp.setLayout(detailGridLayout);
        detailComp.setLayoutData(new GridData(GridData.FILL_BOTH));
        
        CMGroup detailGroup = new CMGroup(detailComp, SWT.NONE, "采购详情");
        GridLayout detailGroupGl = new GridLayout();
        detailGroupGl.numColumns = 2;
        detailGroup.setLayout(detailGroupGl);
        detailGroup.setLayoutData(new GridData(GridData.FILL_BOTH));
        
        detailTableViewer = new TableViewer(detailGroup, SWT.CHECK | SWT.BORDER | SWT.FULL_SELECTION | SWT.MULTI);
        detailTable = detailTableViewer.getTable();
        detailTable.setLinesVisible(true);
        detailTable.setHeaderVisible(true);
        GridData detailTableGd = new GridData(GridData.FILL_BOTH);
        // The group has two columns. The table fills column one over four rows, so the add, modify
        // and delete buttons stack one per row in column two beside it.
        detailTableGd.verticalSpan = 4;
        detailTable.setLayoutData(detailTableGd);
        // As in the order table, column 0 carries the check boxes whose state detailCtv reads.
        new CMTableColumn(detailTable, SWT.NONE, SWT.CENTER, false, 50, "选择");
        // 主键ID
        new CMTableColumn(detailTable, SWT.NONE, SWT.CENTER, false, 0, "DETAIL_ID");
        new CMTableColumn(detailTable, SWT.NONE, SWT.CENTER, true, 100, "采购单号");
        new CMTableColumn(detailTable, SWT.NONE, SWT.CENTER, true, 100, "采购商品名称");
        new CMTableColumn(detailTable, SWT.NONE, SWT.CENTER, true, 100, "采购商品单价");
        new CMTableColumn(detailTable, SWT.NONE, SWT.CENTER, true, 100, "采购商品数量");
        new CMTableColumn(detailTable, SWT.NONE, SWT.CENTER, true, 100, "采购商品总价");
        new CMTableColumn(detailTable, SWT.NONE, SWT.CENTER, true, 100, "存放仓库");
        
        // 设置标签器
        detailTableViewer.setLabelProvider(new StockDetailTableLabelProvider());
        detailTableViewer.setContentProvider(new ContentProvider());
        
        addBtn = new CMButton(detailGroup, SWT.NONE, "新增");
        editBtn = new CMButton(detailGroup, SWT.NONE, "修改");
        delBtn = new CMButton(detailGroup, SWT.NONE, "删除");
        
        // The buttons above must exist before these calls, since each call attaches a listener to
        // one of them.
        addDetailListener();
        editDetailListener();
        delDetailListener();
        
        // Runs last because it wraps table and detailTable, which must already be created, in
        // checkbox viewers.
        buildTableListener();
    }
	
	/**
	 * 表格监听事件
	 */
	private void buildTableListener(){
		// These wrap the same Table widgets the two TableViewers fill, so check state is read and
		// set on the rows those viewers show.
		purchaseCtv = new CheckboxTableViewer(table);
		detailCtv = new CheckboxTableViewer(detailTable);
    	purchaseCtv.addCheckStateListener(new ICheckStateListener() {
			@Override
			public void checkStateChanged(CheckStateChangedEvent event) {
				// Fires when the user ticks a box. Checking a row also makes it the single
				// selected row, found by its index in the input list; unchecking leaves the
				// selection as it is.
				PurchaseInfo purchase = (PurchaseInfo) event.getElement();
				boolean flag = event.getChecked();
				if(flag){
					List<PurchaseInfo> list = (List<PurchaseInfo>) tableViewer.getInput();
					table.setSelection(list.indexOf(purchase));
				}
				
			}
		});
		
		table.addMouseListener(new MouseAdapterForTable(this.tableViewer){
			
			/**
			 * 点击table时切换该行的勾选状态，并显示其采购详情
			 */
			public void mouseDown(MouseEvent e) {
				// Only the primary button toggles a row and loads details; other buttons fall
				// through with no effect here.
				if (e.button == 1) {
					// The row is the one under the click point, not the table's first selected row
					// (a Shift+click leaves several selected); a click on no row does nothing.
					TableItem item = table.getItem(new Point(e.x, e.y));
					Object obj = item == null ? null : item.getData();
					if (obj == null) {
						return;
					}
					// A click in column 0 returns early and leaves the box to the native check
					// handling. For such a click the lower table is not reloaded; only clicks in
					// the other columns load details.
					ViewerCell vc = tableViewer.getCell(new Point(e.x, e.y));
					if (vc == null || vc.getColumnIndex() == 0 ) {
						return;
					}
					// 判断该复选框是否被选中
					boolean selected = purchaseCtv.getChecked(obj);
					// Setting the check state in code does not notify ICheckStateListener in
					// JFace, so the listener above does not run for this toggle.
					if(selected){
						purchaseCtv.setChecked(obj, false);
					}else{
						purchaseCtv.setChecked(obj, true);
					}
				    // 显示采购详情
				    if(obj != null && obj instanceof PurchaseInfo){
				    	PurchaseInfo purchaseInfo = (PurchaseInfo) obj; 
				    	// The order is read again by id through cftBaseService, and that fetched
				    	// instance, not the row object, is passed to getDetailByPurchase with a
				    	// null second argument.
				    	purchaseInfo = (PurchaseInfo) cftBaseService.find(PurchaseInfo.class, purchaseInfo.getId());
				    	 // 采购详情
				    	List<PurchaseDetail> detailList = detailService.getDetailByPurchase(purchaseInfo, null);
				    	// The detail table is replaced even when this click has just unchecked the
				    	// row, so it shows the details of the last row clicked.
				    	detailTableViewer.setInput(detailList);
				    }
				}
			}

			/**
			 * 双击table的监听事件
			 */
			public void mouseDoubleClick(MouseEvent e) {
				// Uses the table's selected index, which the preceding mouse-down has normally
				// set. It opens the info dialog with true, while initModify opens the same dialog
				// with false.
				PurchaseInfo purchaseInfo = (PurchaseInfo) tableViewer.getElementAt(table.getSelectionIndex());
				// 初始化采购详情窗口
		    	StockInfoDialog stockInfoDialog = new StockInfoDialog(composite.getShell(), purchaseInfo, true);
				stockInfoDialog.open();
			}
		});
		
		// The detail table gets the shared adapter without the toggle and detail-loading overrides
		// used for the order table.
		detailTable.addMouseListener(new MouseAdapterForTable(detailTableViewer));
	}
	
	/**
	 * 执行查询动作
	 */
	protected void initQuery(){
		// 封装查询条件
		Map<String,String> queryMap = new HashMap<String, String>();
		// 货单号
		String orderNo = orderNoQueryText.getText();
		// isNotEmpty rejects null and "" but accepts blanks, so a box holding only spaces still
		// adds an orderNo criterion. With only the order number filled in and empty supplier and
		// status values, the map holds just orderNo.
		if(StringUtils.isNotEmpty(orderNo)){
			queryMap.put("orderNo", orderNo);
		}
		// 供货商
		String supplier = supplierQueryCombo.getComboItem().getValue();
		if(StringUtils.isNotEmpty(supplier)){
			queryMap.put("supplier", supplier);
		}
		// 货单状态
		String status = statusQueryCombo.getComboItem().getValue();
		if(StringUtils.isNotEmpty(status)){
			queryMap.put("status", status);
		}
		// The criteria go to the inherited obj field, not a return value; a map with no entries
		// means no filters.
		obj = queryMap;
	}
	
	/**
	 * Opens the purchase wizard; this method itself does not reload the table after the dialog
	 * closes.
	 */
	protected void initNew(){
    	WizardDialog dialog = new WizardDialog(composite.getShell(), new StockWizard());
		dialog.open();
    }
	 
	 /**
	  * Only the first of the selected rows is opened, in the dialog mode opposite to the
	  * double-click one.
	  */
	 protected void initModify(Object[] selectedRows){
		PurchaseInfo purchaseInfo = (PurchaseInfo) selectedRows[0];
		// 初始化采购详情窗口
    	StockInfoDialog stockInfoDialog = new StockInfoDialog(composite.getShell(), purchaseInfo, false);
		stockInfoDialog.open();
	 }
	 
		 @Override
		protected String initDelete(Object[] selectedRows) {
			for ( int i = 0; i < selectedRows.length; i++ ) {
				PurchaseInfo purchaseInfo = (PurchaseInfo) selectedRows[i];
				if("3".equals(purchaseInfo.getStatus())){
					return "采购单" + purchaseInfo.getOrderNo() +  "状态为“已入库”，不能删除！";
				}
				 // 采购详情
			    List<PurchaseDetail> detailList = detailService.getDetailByPurchase(purchaseInfo, null);
			    // Each detail of the order is removed first, then the order itself through
			    // cftBaseService.
			    for (PurchaseDetail detail : detailList) {
					detailService.remove(detail);
				}
				cftBaseService.remove(purchaseInfo);
				// The row is taken out of the viewer directly rather than by re-querying. The
				// detail table is emptied because the removed order may be the one it showed.
				tableViewer.remove(purchaseInfo);
				detailTableViewer.setInput(null);
				detailTableViewer.refresh();
			}
			// Returned only when no row was blocked; both outcomes come back as a message string.
			return "删除成功！";
		}
	
	/**
	 * 新增采购详情
	 */
	private void addDetailListener(){
		// This button reacts on mouse-down, while the modify and delete detail buttons react on
		// mouse-up.
		addBtn.addMouseListener(new MouseAdapter(){
	    	public void mouseDown(MouseEvent e) {
	    		Object[] purchaseSelectedRows = purchaseCtv.getCheckedElements();
	    		if(purchaseSelectedRows == null || purchaseSelectedRows.length == 0){
	    			MsgDialog.openInformation(null, "提示", "请选择一个采购单！");
					return ;
	    		}
	    		// Reached only when at least one order is checked, so this passes only with
	    		// exactly one checked order.
	    		if((purchaseSelectedRows != null && purchaseSelectedRows.length != 1)){
	    			MsgDialog.openInformation(null, "提示", "只能选择一个采购单！");
					return ;
	    		}
	    		PurchaseInfo purchaseInfo = (PurchaseInfo) purchaseSelectedRows[0];
	    		// 打开采购明细窗口
	    		StockDetailDialog dialog = new StockDetailDialog(composite.getShell(), purchaseInfo, null);
	    		// A null detail opens the detail dialog for a new entry. The steps below run after
	    		// it closes: initData reloads the list, then the order is re-read by id,
	    		// reselected by its index in the new list, and its details are loaded again.
	    		dialog.open();
	    		// 刷新页面
	    		initData();
	    		List<PurchaseInfo> purchaseInfoList = (List<PurchaseInfo>) tableViewer.getInput();
	    		PurchaseInfo selectPurchase = (PurchaseInfo) cftBaseService.find(PurchaseInfo.class, purchaseInfo.getId());
	    		table.setFocus();
	    		// Focus is set first so the restored selection shows in the order table.
	    		table.setSelection(purchaseInfoList.indexOf(selectPurchase));
	    		// 采购详情
		    	List<PurchaseDetail> detailList = detailService.getDetailByPurchase(selectPurchase, null);
		    	detailTableViewer.setInput(detailList);
	    	
	    	 }
	     });
	}
	
	
	/**
	 * 修改明细
	 */
	private void editDetailListener(){
		editBtn.addMouseListener(new MouseAdapter(){
	    	public void mouseUp(MouseEvent e) {
	    		// The order check is made before the detail check, so with nothing checked at all
	    		// the user is first asked for an order.
	    		Object[] purchaseSelectedRows = purchaseCtv.getCheckedElements();
	    		Object[] detailSelectedRows = detailCtv.getCheckedElements();
	    		if(purchaseSelectedRows == null || purchaseSelectedRows.length == 0){
	    			MsgDialog.openInformation(null, "提示", "请选择一个采购单！");
					return ;
	    		}
	    		if((purchaseSelectedRows != null && purchaseSelectedRows.length != 1)){
	    			MsgDialog.openInformation(null, "提示", "只能选择一个采购单！");
					return ;
	    		}
	    		if(detailSelectedRows == null || detailSelectedRows.length == 0){
	    			MsgDialog.openInformation(null, "提示", "请选择采购明细！");
					return ;
	    		}
	    		// Modify needs exactly one order and exactly one detail checked. The chosen detail
	    		// goes to the dialog as the entry to edit.
	    		if((detailSelectedRows != null && detailSelectedRows.length != 1)){
	    			MsgDialog.openInformation(null, "提示", "只能选择一条采购明细！");
					return ;
	    		}
	    		
	    		PurchaseInfo purchaseInfo = (PurchaseInfo) purchaseSelectedRows[0];
	    		PurchaseDetail detail = (PurchaseDetail) detailSelectedRows[0];
	    		
	    		StockDetailDialog dialog = new StockDetailDialog(composite.getShell(), purchaseInfo, detail);
	    		dialog.open();
	    		// 刷新页面
	    		initData();
	    		// Same refresh sequence as after adding: reload, re-read the order by id, reselect
	    		// it, reload its details.
	    		List<PurchaseInfo> purchaseInfoList = (List<PurchaseInfo>) tableViewer.getInput();
	    		PurchaseInfo selectPurchase = (PurchaseInfo) cftBaseService.find(PurchaseInfo.class, purchaseInfo.getId());
	    		table.setFocus();
	    		table.setSelection(purchaseInfoList.indexOf(selectPurchase));
	    		// 采购详情
		    	List<PurchaseDetail> detailList = detailService.getDetailByPurchase(selectPurchase, null);
		    	detailTableViewer.setInput(detailList);
	    	}
	    });
	}
	
	/**
	 * 删除明细
	 */
	private void delDetailListener(){
		delBtn.addMouseListener(new MouseAdapter(){
	    	public void mouseUp(MouseEvent e) {
	    		Object[] purchaseSelectedRows = purchaseCtv.getCheckedElements();
	    		Object[] detailSelectedRows = detailCtv.getCheckedElements();
	    		if(purchaseSelectedRows == null || purchaseSelectedRows.length == 0){
	    			MsgDialog.openInformation(null, "提示", "请选择一个采购单！");
					return ;
	    		}
	    		if((purchaseSelectedRows != null && purchaseSelectedRows.length != 1)){
	    			MsgDialog.openInformation(null, "提示", "只能选择一个采购单！");
					return ;
	    		}
	    		// Unlike modify, any number of checked details is accepted here, but still only
	    		// one order.
	    		if(detailSelectedRows == null || detailSelectedRows.length == 0){
	    			MsgDialog.openInformation(null, "提示", "请选择采购明细！");
					return ;
	    		}
	    		
	    		PurchaseInfo purchaseInfo = (PurchaseInfo) purchaseSelectedRows[0];
	    		for (Object obj : detailSelectedRows) {
	    			PurchaseDetail detail = (PurchaseDetail) obj;
	    			detailService.remove(detail);
	    			// Each removed detail's commTotal is taken off the order price, and the order
	    			// is saved after every detail. For example, with price 100 and details of 30
	    			// and 20, the stored price becomes 70 and then 50.
	    			purchaseInfo.setPrice(purchaseInfo.getPrice().subtract(detail.getCommTotal()));
	    			((CftPurchaseInfoService)cftBaseService).savePurchaseInfo(purchaseInfo);
				}
	    		// 刷新页面
	    		initData();
	    		// After the removals the page reloads and the same order is reselected so its
	    		// shrunken detail list is shown.
	    		List<PurchaseInfo> purchaseInfoList = (List<PurchaseInfo>) tableViewer.getInput();
	    		PurchaseInfo selectPurchase = (PurchaseInfo) cftBaseService.find(PurchaseInfo.class, purchaseInfo.getId());
	    		table.setFocus();
	    		table.setSelection(purchaseInfoList.indexOf(selectPurchase));
	    		// 采购详情
		    	List<PurchaseDetail> detailList = detailService.getDetailByPurchase(selectPurchase, null);
		    	detailTableViewer.setInput(detailList);
	    	}
	    });
	}
	
	@Override
	public void show() {
		super.show();
		// In read-only mode only the three detail buttons are hidden here; the order buttons are
		// not changed by this method.
		if(readOnlyFlag){
        	addBtn.setVisible(false);
        	editBtn.setVisible(false);
        	delBtn.setVisible(false);
        }
	}
	
	public void updateSynchInfo() {
		// The current supplier value is read before the items are replaced, then selected again,
		// so the filter keeps its choice across the reload.
		String selectVal = supplierQueryCombo.getComboItem().getValue();
		ComboItem[] suppliersItem = ComboItemList.getSuppliers();
        supplierQueryCombo.changeItems(suppliersItem);
        supplierQueryCombo.selectValue(selectVal);
	}
}
