/*
 * Builds the goods-transfer view: a 250-pixel left panel with warehouse and product-name query
 * fields and a transfer button, beside a checkbox table of stock rows served by the depository
 * product info service. initQuery turns the filled query fields into a map stored in the inherited
 * obj field. The transfer button opens ProductAllocationDialog for exactly one checked row and
 * then reloads the data with initData. updateSynchInfo reloads the warehouse list while keeping
 * the current choice.
 */
package com.veldanex.storage.composite;

import com.veldanex.server.common.ComboItemList;
import com.veldanex.server.common.MouseAdapterForTable;
import com.veldanex.server.po.DepositoryProductInfo;
import com.veldanex.storage.dialog.ProductAllocationDialog;
import com.veldanex.storage.provider.ContentProvider;
import com.veldanex.storage.provider.ProductAllocationProvider;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.eclipse.jface.dialogs.MsgDialog;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.viewers.CheckboxTableViewer;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.CMButton;
import org.eclipse.swt.widgets.CMCombo;
import org.eclipse.swt.widgets.CMComposite;
import org.eclipse.swt.widgets.CMTableColumn;
import org.eclipse.swt.widgets.CMViewComposite;
import org.eclipse.swt.widgets.ComboItem;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/**
 * 商品调拨
 *
 */
public class AllocationViewComposite extends CMViewComposite {
	//仓库查询下拉框
	private CMCombo depositoryQueryCombo;
	
	//调拨按钮
	private Button allocationBtn;
	
	//商品名称查询文本框
	private Text prodQueryText;

	public AllocationViewComposite(Composite container){
		super(container);
		// Assigned before createPartControl runs; the rows this view shows are cast to
		// DepositoryProductInfo in the transfer handler.
		cftBaseService = serviceFactory.getDepositoryProductInfoService();
		createPartControl();
	}

	protected void createComposite(Composite parent) {
		this.composite = new CMComposite(parent, SWT.CENTER,true);
		// Two columns: the fixed-width query and operation panel on the left, and the table
		// filling the rest on the right.
		GridLayout gridLayout = new GridLayout(2, false);
		this.composite .setLayout(gridLayout);
		GridData gd_composite = new GridData(GridData.FILL_BOTH);
		this.composite .setLayoutData(gd_composite);
		
		Composite btnComp = new CMComposite(this.composite, SWT.NONE,true);
		GridLayout data_GridLayout = new GridLayout();
		data_GridLayout.numColumns = 1;
		btnComp.setLayout(data_GridLayout);
		GridData compGd = new GridData(GridData.VERTICAL_ALIGN_BEGINNING|GridData.FILL_VERTICAL);
		compGd.widthHint = 250;
		btnComp.setLayoutData(compGd);
		
		Group queryGroup = new Group(btnComp,SWT.NONE);
		queryGroup .setText("查询");
		GridLayout queryGridLayout = new GridLayout();
		queryGridLayout.numColumns = 2;
		queryGroup .setLayout(queryGridLayout);
		GridData dataQueryGroup = new GridData(GridData.FILL_HORIZONTAL);
		queryGroup .setLayoutData(dataQueryGroup);
		// Template only; each control gets its own copy through GridDataFactory.copyData, since
		// SWT layout data must not be shared between controls.
		GridData queryGroupGridData = new GridData(GridData.FILL_HORIZONTAL);
		
		Label depositoryQueryLabel = new Label(queryGroup , SWT.NONE);
		depositoryQueryLabel.setText("仓库");
		ComboItem[] depositoryItem = ComboItemList.getDepositoryItem();
		depositoryQueryCombo= new CMCombo(queryGroup , SWT.READ_ONLY, depositoryItem, false);
		// Starts on the first item; initQuery leaves the warehouse filter out whenever the chosen
		// item's value is empty.
		depositoryQueryCombo.select(0);
		depositoryQueryCombo.setLayoutData(GridDataFactory.copyData(queryGroupGridData));
		
		Label prodQueryLabel = new Label(queryGroup ,SWT.NONE);
		prodQueryLabel.setText("商品名称");
		prodQueryText = new Text(queryGroup , SWT.BORDER);
		prodQueryText.setLayoutData(GridDataFactory.copyData(queryGroupGridData));
		
		//查询按钮
		queryBtn = new CMButton(queryGroup,SWT.NONE,"查询");
		
		operateGroup = new Group(btnComp,SWT.NONE);
		operateGroup.setText("操作");
		GridLayout operateGridLayout = new GridLayout();
		operateGridLayout.numColumns = 3;
		this.operateGroup.setLayout(operateGridLayout);
		this.operateGroup.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		allocationBtn = new CMButton(this.operateGroup, SWT.NONE, "商品调拨", 71, 25);
		
		
		// 生成表格控件
		tableViewer = new TableViewer(this.composite, SWT.CHECK | SWT.MULTI | SWT.FULL_SELECTION  | SWT.BORDER);
		table = tableViewer.getTable();
		table.setLinesVisible(true);
		table.setHeaderVisible(true);
		GridData gd_table = new GridData(GridData.FILL_BOTH);
		table.setLayoutData(gd_table);
		
		// 生成表格列
		allCheckColumn = new CMTableColumn(table, SWT.NONE,SWT.CENTER,false,50,"全选");
		// Width 0 keeps the ID column out of sight.
		new CMTableColumn(table, SWT.NONE,SWT.CENTER,false,0, "ID");
		new CMTableColumn(table, SWT.NONE,SWT.CENTER,true,150, "仓库名称", po, "depositoryInfo.depositoryName", this);
		new CMTableColumn(table, SWT.NONE,SWT.CENTER,true,150, "仓库负责人", po, "depositoryInfo.contact", this);
		new CMTableColumn(table, SWT.NONE,SWT.CENTER,true,150, "存放商品", po, "commondity.name", this);
		new CMTableColumn(table, SWT.NONE,SWT.CENTER,true,150, "存放商品数量", po, "commNum", this);
		// 设置表格数据内容
		tableViewer.setLabelProvider(new ProductAllocationProvider());
		tableViewer.setContentProvider(new ContentProvider());
		buildTableListener();
		// Both listeners are added only after the table exists, since each of them wraps it.
		allocationListener();
	}
	
	//建立表格选中事件
	private void buildTableListener() {
		table.addMouseListener(new MouseAdapterForTable(tableViewer));
	}
	
	//调拨按钮点击事件
	private void allocationListener(){
		// Wraps the same table so the checked rows can be read when the button is released.
		final CheckboxTableViewer allocationCtv = new CheckboxTableViewer(table);
		allocationBtn.addMouseListener(new MouseAdapter(){
			public void mouseUp(MouseEvent e) {
				Object[] allocationSelectedRows = allocationCtv.getCheckedElements();
				// Zero checked rows shows a prompt to choose one, two or more shows a prompt that
				// only one may be chosen, and exactly one opens the dialog.
				if(allocationSelectedRows!=null&&allocationSelectedRows.length!=0){
					if(allocationSelectedRows!=null&&allocationSelectedRows.length!=1){
						MsgDialog.openInformation(null, "提示", "只能选择一条要调拨的商品信息！");
						return;
					}else{
						DepositoryProductInfo dpInfo = (DepositoryProductInfo) allocationSelectedRows[0];
						ProductAllocationDialog allocationDialog = new ProductAllocationDialog(composite.getShell(), dpInfo);
						allocationDialog.open();
						// Runs once open returns, whatever the dialog's outcome.
						initData();
					}
				}else{
					MsgDialog.openInformation(null, "提示", "请选择要调拨的商品！");
					return;
				}
			}
		});
	}
	
	protected void initQuery() {
		// Keys are added only for non-empty fields, so a blank product name with warehouse value W
		// gives just {depository=W}, and both fields empty give an empty map.
		Map<String,String> queryMap = new HashMap<String, String>();
		String depository = depositoryQueryCombo.getComboItem().getValue();
		if(StringUtils.isNotEmpty(depository)){
			queryMap.put("depository", depository);
		}
		String prodName = prodQueryText.getText();
		if(StringUtils.isNotEmpty(prodName)){
			queryMap.put("prodName", prodName);
		}
		this.obj = queryMap;
	}
	
	/**
	 * 在被选中时,更新下拉框信息
	 */
	public void updateSynchInfo() {
		// The current value is read before the items are replaced, so the same warehouse can be
		// reselected from the fresh list.
		String selectVal = depositoryQueryCombo.getComboItem().getValue();
		ComboItem[] depositoryItem = ComboItemList.getDepositoryItem();
		depositoryQueryCombo.changeItems(depositoryItem);
		depositoryQueryCombo.selectValue(selectVal);
	}
	
}
