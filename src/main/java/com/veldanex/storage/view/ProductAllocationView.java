/*
 * Builds an SWT view listing the products stored in each depository, with a fixed-width query and
 * action panel on the left and a checkable result table on the right. createComposite builds both
 * areas, then wires the table's click handler and the allocation button. initQuery turns the
 * depository combo and product-name text into a filter map held in the inherited obj field. The
 * allocation handler opens a dialog for exactly one checked row and then reloads the data.
 * updateSynchInfo refreshes the depository choices while keeping the current selection.
 */
package com.veldanex.storage.view;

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
import org.eclipse.swt.widgets.ComboItem;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.part.CMViewPart;

public class ProductAllocationView extends CMViewPart{
	private CMCombo depositoryQueryCombo;
	private Button allocationBtn;
	private Text prodQueryText;
	
	public ProductAllocationView(){
		// Binds the inherited service field to the depository product info service when the view
		// is constructed.
		cftBaseService = serviceFactory.getDepositoryProductInfoService();
	}

	@Override
	protected void createComposite(Composite parent) {
		//上个选择区域
        composite = new CMComposite(parent, SWT.CENTER, true);
        // Two unequal columns: the left one holds the control panel, the right one the result
        // table.
        GridLayout gridLayout = new GridLayout(2, false);
        composite.setLayout(gridLayout);
        composite.setLayoutData(new GridData(GridData.FILL_BOTH));
		//1、按钮区域
		Composite btnComp = new CMComposite(composite, SWT.NONE,true);
		GridLayout data_GridLayout = new GridLayout();
		data_GridLayout.numColumns = 1;
		btnComp.setLayout(data_GridLayout);
		GridData compGd = new GridData(GridData.FILL_VERTICAL | GridData.HORIZONTAL_ALIGN_BEGINNING);
		// The width hint keeps the control panel at 250 pixels while the table takes the remaining
		// space.
		compGd.widthHint = 250;
		btnComp.setLayoutData(compGd);
		//1.1、查询区域
		Group queryGroup = new Group(btnComp, SWT.NONE);
		queryGroup.setText("查询");
		GridLayout queryGridLayout = new GridLayout();
		queryGridLayout.numColumns=2;
		queryGroup.setLayout(queryGridLayout);
		queryGroup.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		// This one GridData is given to both the depository combo and the product-name text.
		GridData queryGroupGridData = new GridData(GridData.FILL_HORIZONTAL);//查询控件的gd
		//1.1.1、仓库combo
		Label depositoryQueryLabel = new Label(queryGroup, SWT.NONE);
		depositoryQueryLabel.setText("仓库");
		ComboItem[] depositoryItem = ComboItemList.getDepositoryItem();
		depositoryQueryCombo = new CMCombo(queryGroup, SWT.READ_ONLY, depositoryItem, false);
		// Preselects the first depository entry, so the combo already has a value when the first
		// query is built.
		depositoryQueryCombo.select(0);
		depositoryQueryCombo.setLayoutData(queryGroupGridData);
		//1.1.1、商品名称
		Label prodQueryLabel = new Label(queryGroup, SWT.NONE);
		prodQueryLabel.setText("商品名称");
		prodQueryText = new Text(queryGroup,SWT.BORDER);
		prodQueryText.setLayoutData(queryGroupGridData);
		//1.1.2、查询按钮
		queryBtn = new CMButton(queryGroup, SWT.NONE, "查询");
		//1.2、操作区域
		operateGroup = new Group(btnComp, SWT.NONE);
		operateGroup.setText("操作");
		GridLayout operateGridLayout = new GridLayout();
		operateGridLayout.numColumns = 3;
		operateGroup.setLayout(operateGridLayout);
		operateGroup.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));//按钮的gd
		//		1.2.1、商品调拨按钮
		allocationBtn = new CMButton(operateGroup, SWT.BORDER, "商品调拨");
		//2、结果区域
		tableViewer=new TableViewer(composite,SWT.MULTI|
				SWT.CHECK|
				SWT.BORDER|
		        SWT.FULL_SELECTION);
		table=tableViewer.getTable();
		table.setLinesVisible(true);
        table.setHeaderVisible(true);
        table.setLayoutData(new GridData(GridData.FILL_BOTH));
        allCheckColumn = new CMTableColumn(table, SWT.NONE,SWT.CENTER,false,50,"全选");
        // A width of 0 keeps the ID column in the table but out of sight.
        new CMTableColumn(table, SWT.NONE,SWT.CENTER,false,0,"ID");
       	new CMTableColumn(table, SWT.NONE,SWT.CENTER,true,150,"仓库名称", po, "depositoryInfo.depositoryName", this);
       	new CMTableColumn(table, SWT.NONE,SWT.CENTER,true,150,"仓库负责人", po, "depositoryInfo.contact", this);
       	new CMTableColumn(table, SWT.NONE,SWT.CENTER,true,150,"存放商品", po, "commondity.name", this);
       	new CMTableColumn(table, SWT.NONE,SWT.CENTER,true,150,"存放商品数量", po, "commNum", this);
       	tableViewer.setLabelProvider(new ProductAllocationProvider());
		tableViewer.setContentProvider(new ContentProvider());
		buildTableListener();
		allocationListener();
	}
	/**
	 * 表格单击执行方法的入口
	 */
	private void buildTableListener(){
		table.addMouseListener(new MouseAdapterForTable(tableViewer));
	}
	/**商品调拨功能*/
	private void allocationListener(){
		// Wraps the same table that tableViewer uses, so the button handler can ask which rows are
		// checked rather than which are selected.
		final CheckboxTableViewer allocationCtv = new CheckboxTableViewer(table);
		allocationBtn.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseUp(MouseEvent e) {
				Object[] allocationSelectedRows = allocationCtv.getCheckedElements();
				
				// Checked count decides the path: 0 checked shows the "choose a product" prompt, 3
				// checked fails the next test and shows the "only one" prompt, and exactly 1
				// proceeds.
				if (allocationSelectedRows == null || allocationSelectedRows.length == 0) {
					MsgDialog.openInformation(null,"提示","请选择要调拨的商品！");
					return;
				}
				if (allocationSelectedRows != null && allocationSelectedRows.length != 1) {
					MsgDialog.openInformation(null,"提示","只能选择一条要调拨的商品信息！");
					return;
				}
				// The cast assumes every row the content provider supplies is a
				// DepositoryProductInfo.
				DepositoryProductInfo dpInfo = (DepositoryProductInfo)allocationSelectedRows[0];
				ProductAllocationDialog allocationDialog = new ProductAllocationDialog(composite.getShell(), dpInfo);
				allocationDialog.open();
				// Runs after open() returns, so the table is reloaded and shows quantities changed
				// by the allocation.
				initData();
			}
		});
	}
	protected void initQuery() {
		// Only non-empty inputs become entries, so with both fields blank the map stays empty and
		// no filter is sent.
		Map<String,String> queryMap = new HashMap<String,String>();
		//仓库combo
		String depository = this.depositoryQueryCombo.getComboItem().getValue();
		// An item whose value is empty adds no depository key, so the query is not limited to one
		// depository.
		if(StringUtils.isNotEmpty(depository)){
			queryMap.put("depository", depository);
		}
		//商品名称
		String prodName = this.prodQueryText.getText();
		if(StringUtils.isNotEmpty(prodName)){
			queryMap.put("prodName", prodName);
		}
		// The filter map is handed over through the inherited obj field rather than returned.
		obj = queryMap;
	}
	public void updateSynchInfo() {
		//同步仓库列表信息。
		String selectVal = depositoryQueryCombo.getComboItem().getValue();
		ComboItem[] depositoryItem = ComboItemList.getDepositoryItem();
		this.depositoryQueryCombo.changeItems(depositoryItem);
		depositoryQueryCombo.selectValue(selectVal);
	}
}
