/*
 * Builds the depository management view: a left panel with a name query and delete, new and modify
 * buttons, next to a checkbox table of depositories. The overridden init methods build a query
 * filter, open DepositoryInfoDialog, or check and remove the selected depositories.
 * createComposite calls buildTableListener and createMenu last because both need table and
 * composite to exist.
 */
package com.veldanex.storage.view;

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
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.part.CMViewPart;

public class DepositoryInfoView extends CMViewPart {
	private Text queryNameTxt;
	private Menu rightMouseMenu;
	/**
	 * Used only by initDelete, to check whether a depository still holds purchase details.
	 */
	private CftPurchaseDetailService detailService;
	public DepositoryInfoView() {
		cftBaseService = serviceFactory.getDepositoryInfoService();
		detailService = serviceFactory.getPurchaseDetailService();
	}

	//构造仓库信息的界面 
	@Override
	public void createComposite(Composite parent) {
		composite = new CMComposite(parent, SWT.CENTER, true); 
		// Two columns: the fixed-width control panel on the left and the table, which takes the
		// remaining space.
		GridLayout gridLayout = new GridLayout(2, false);
		composite.setLayout(gridLayout);
		composite.setLayoutData(new GridData(GridData.FILL_BOTH));
		//创建按钮区
		CMComposite btnComp = new CMComposite(composite,SWT.NONE, true);
		
		GridLayout data_GridLayout = new GridLayout();
		data_GridLayout.numColumns = 1;
		btnComp.setLayout(data_GridLayout);
		
		
		GridData compGd = new GridData(GridData.FILL_VERTICAL | GridData.VERTICAL_ALIGN_BEGINNING);
		compGd.widthHint =250;
		btnComp.setLayoutData(compGd);
		
		//设置查询组件
		Group queryGroup = new Group(btnComp, SWT.NONE);
		queryGroup.setText("查询");
		GridLayout queryGridLayout = new GridLayout();
		// Two columns put the label and text field on one row, so the query button wraps onto the
		// next row.
		queryGridLayout.numColumns = 2;
		queryGroup.setLayout(queryGridLayout);
		queryGroup.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
     	GridData queryGroupGridData = new GridData(GridData.FILL_HORIZONTAL); 
		
		Label queryLabel = new Label(queryGroup, SWT.NONE);
		queryLabel.setText("仓库名称"); 
		queryNameTxt = new Text(queryGroup,SWT.BORDER);
		queryNameTxt.setLayoutData(queryGroupGridData);
		queryBtn = new CMButton(queryGroup, SWT.NONE, "查询");
	
		//设置操作组件
		operateGroup = new Group(btnComp, SWT.NONE);
		operateGroup.setText("操作");
		GridLayout operateGridLayout = new GridLayout();
		operateGridLayout.numColumns = 3;
		operateGroup.setLayout(operateGridLayout);
		operateGroup.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		
		deleteBtn = new CMButton(operateGroup,SWT.NONE,"删除");
		
		newBtn = new CMButton(operateGroup,SWT.NONE,"新增"); 
		modifyBtn = new CMButton(operateGroup, SWT.NONE, "修改");
		// CHECK adds the row checkboxes shown under the first column, and MULTI lets several rows
		// be selected for deletion.
		tableViewer = new TableViewer(composite, SWT.MULTI | SWT.CHECK | SWT.FULL_SELECTION | SWT.BORDER);
		table = tableViewer.getTable(); 
		table.setLinesVisible(true);
		table.setHeaderVisible(true);
		GridData gd_table = new GridData(GridData.FILL_BOTH);
		table.setLayoutData(gd_table);
		allCheckColumn = new CMTableColumn(table,SWT.NONE,SWT.CENTER,false,50,"全选");
		
		// Columns are created in the order the label provider indexes them: 0 is the checkbox, 1
		// is the ID with width 0 so it is hidden, and 2 to 7 are the depository fields.
		new CMTableColumn(table,SWT.NONE,SWT.CENTER,false,0,"ID");
		new CMTableColumn(table,SWT.NONE,SWT.CENTER,true,150,"仓库名称",po,"depositoryName",this);
		new CMTableColumn(table,SWT.NONE,SWT.CENTER,true,80,"联系人",po,"contact",this);
		new CMTableColumn(table,SWT.NONE,SWT.CENTER,true,140,"联系电话",po,"phone",this);
		new CMTableColumn(table,SWT.NONE,SWT.CENTER,true,140,"手机",po,"mobile",this);
		new CMTableColumn(table,SWT.NONE,SWT.CENTER,true,140,"电子邮箱",po,"email",this);
		new CMTableColumn(table,SWT.NONE,SWT.CENTER,true,140,"身份证号",po,"idNumber",this);
		 
		tableViewer.setLabelProvider(new DepositoryTableLabelProvider()); //label
		tableViewer.setContentProvider(new ContentProvider());//提供内容
		
		buildTableListener();
		createMenu();
	}
	
	//增加双击事件
	private void buildTableListener() {
		table.addMouseListener(new MouseAdapterForTable(tableViewer){
			public void mouseDoubleClick(MouseEvent e) {
				// Uses the single selected index, and opens the dialog with true, the same as the
				// view menu item, whereas new and modify pass false.
				DepositoryInfo depositoryInfo = (DepositoryInfo)tableViewer.getElementAt(table.getSelectionIndex());
				DepositoryInfoDialog depositoryInfoDialog = new DepositoryInfoDialog(composite.getShell(),depositoryInfo,true);
				depositoryInfoDialog.open();
				
			} 
			
		});
	}
	
	/**
	 * 创建右击菜单
	 */
	private void createMenu(){
		rightMouseMenu = new Menu(composite.getShell(), SWT.POP_UP);
		// Attaching the popup menu to the table makes right-clicking a row offer the single view
		// item.
		table.setMenu(rightMouseMenu);
		MenuItem view = new MenuItem(rightMouseMenu, SWT.PUSH);
		view.setText("查看");
		
		view.addListener(SWT.Selection,new Listener() {	
			@Override
			public void handleEvent(Event event) {
				DepositoryInfo depositoryInfo = (DepositoryInfo)tableViewer.getElementAt(table.getSelectionIndex());
				DepositoryInfoDialog depositoryInfoDialog = new DepositoryInfoDialog(composite.getShell(),depositoryInfo,true);
				depositoryInfoDialog.open();
			}
		});
		 
	}

	//CM中为新增按钮的操作绑定 
	@Override
	protected void initNew() {
		DepositoryInfoDialog depositoryInfoDialog = new DepositoryInfoDialog(composite.getShell(),null,false);
		depositoryInfoDialog.open();
	}

	//CM中为修改按钮的操作绑定 
	@Override
	protected void initModify(Object[] selectedRows) {
		// Only the first selected row is edited, even when several are selected.
		DepositoryInfo depositoryInfo = (DepositoryInfo)selectedRows[0];
		DepositoryInfoDialog depositoryInfoDialog = new DepositoryInfoDialog(composite.getShell(),depositoryInfo,false);
		depositoryInfoDialog.open();
	}

	//CM中为查询按钮的操作绑定 
	@Override
	protected void initQuery() {
		DepositoryInfo depositoryInfo = new DepositoryInfo(); 
		// isNotEmpty skips only empty text, so input made only of whitespace is still set as the
		// name filter.
		String name = queryNameTxt.getText();
		if(StringUtils.isNotEmpty(name))
			depositoryInfo.setDepositoryName(name);
		// The filter is stored in the inherited obj field rather than returned.
		obj = depositoryInfo;
	}

	//CM中为删除按钮的操作绑定 
	@Override
	protected String initDelete(Object[] selectedRows) { 
		// Rows are checked and removed one at a time, and the loop returns at the first refused
		// row. Rows earlier in the selection have already been removed from the service and the
		// table by then, and later rows are left untouched.
		for(int i=0;i<selectedRows.length;i++){
			DepositoryInfo depositoryInfo = (DepositoryInfo)selectedRows[i]; 
			//判断当前仓库是否为'门店'仓库，不能删除
			if("d56bfd94-4842-102e-80cc-00237da2".equals(depositoryInfo.getId())){
				return "仓库‘门店’不能删除";
			} 
			//判断当前仓库下面是否存储商品
			List<PurchaseDetail> list = detailService.getPurchaseByDepository(depositoryInfo.getId());
			// Any purchase detail that refers to this depository blocks deletion, and the message
			// names the depository.
			if(list.size()>0){
				//当前仓库下面存储的商品不能删除 
				return "存在存储在当前仓库中的商品，仓库‘" + depositoryInfo.getDepositoryName() + "’不能删除";
			}
			// Removal from the service comes before removal from the viewer, so the table still
			// shows the row if remove throws.
			cftBaseService.remove(depositoryInfo); 
			tableViewer.remove(depositoryInfo);
		}
		// Returned only when every selected row passed both checks. With an empty selection it is
		// returned with nothing removed.
		return "删除成功！";
	}
	 
}
