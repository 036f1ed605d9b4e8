/*
 * Shows purchase statistics: a left-hand panel picks an optional product and supplier and shows
 * summary labels, and a table on the right lists the matching rows. initQuery turns the two combo
 * selections into a filter map stored in obj and fills the product and supplier name labels.
 * fillOther then reads the table input and obj to fill the purchase count, the summed total and
 * the price range. updateSynchInfo reloads both combos' items while keeping the chosen values. All
 * of these use the combos and labels built in createComposite, so that method must run first.
 */
package com.veldanex.storage.view;

import com.veldanex.server.common.ComboItemList;
import com.veldanex.server.po.Commondity;
import com.veldanex.server.po.SupplierInfo;
import com.veldanex.server.service.CftProductService;
import com.veldanex.server.service.CftStockStatisService;
import com.veldanex.server.service.CftSupplierInfoService;
import com.veldanex.storage.provider.ContentProvider;
import com.veldanex.storage.provider.StockStatisProvider;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.CMButton;
import org.eclipse.swt.widgets.CMCombo;
import org.eclipse.swt.widgets.CMComposite;
import org.eclipse.swt.widgets.CMTableColumn;
import org.eclipse.swt.widgets.ComboItem;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.part.CMViewPart;

public class StockStatisView extends CMViewPart {
	private CMCombo prodCombo;
	private CMCombo supplierCombo;

	private Label prodStatisValueLabel;//采购商品名称；
	private Label priceMinStatisValueLabel;//商品最低价格
	private Label priceMaxStatisValueLabel;//商品最高价格
	private Label supplierStatisValueLabel;//供应商名称
	private Label stockCountStatisValueLabel;//采购次数
	private Label totalStatisValueLabel;//总价

	/**
	 * Used only in initQuery, to turn the selected product id into the name shown in the
	 * statistics group.
	 */
	private CftProductService productService;
	/**
	 * Used only in initQuery, to turn the selected supplier id into the supplier name shown in the
	 * statistics group.
	 */
	private CftSupplierInfoService supplierService;

	/**
	 * cftBaseService is bound to the stock statistics service, which fillOther casts back to
	 * CftStockStatisService for the price queries.
	 */
	public StockStatisView() {
		cftBaseService = serviceFactory.getStockStatisService();
		productService = serviceFactory.getCftProductService();
		supplierService = serviceFactory.getSupplierInfoService();
	}
	@Override
	protected void createComposite(final Composite parent) {
		// 设置窗体.
		composite = new CMComposite(parent, SWT.CENTER, true);
		// 窗体布局为两列,列宽不等
		GridLayout gridLayout = new GridLayout(2, false);
		composite.setLayout(gridLayout);
		composite.setLayoutData(new GridData(GridData.FILL_BOTH));

		// 生成按钮及查询列表界面.
		final Composite btnComp = new CMComposite(composite, SWT.NONE, true);
		GridLayout data_GridLayout = new GridLayout();
		btnComp.setLayout(data_GridLayout);
		GridData compGd = new GridData(GridData.FILL_VERTICAL
				| GridData.VERTICAL_ALIGN_BEGINNING);
		// Fixes the left panel at 250 pixels wide, so the results table, laid out with FILL_BOTH
		// in the second column, takes the remaining space.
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

		Label prodLabel = new Label(queryGroup, SWT.NONE);
		prodLabel.setText("商品名称：");

		// The product combo starts on its first item; initQuery treats any item whose value is
		// empty as no product filter.
		ComboItem[] prodItem = ComboItemList.getAllStockProdItem();
		prodCombo = new CMCombo(queryGroup, SWT.READ_ONLY, prodItem, false);
		prodCombo.select(0);
		prodCombo.setLayoutData(queryGroupGridData);

		Label supplierLabel = new Label(queryGroup, SWT.NONE);
		supplierLabel.setText("供货商名称：");
		ComboItem[] suppliersItem = ComboItemList.getSuppliers();
		supplierCombo = new CMCombo(queryGroup,
				SWT.READ_ONLY, suppliersItem, false);
		supplierCombo.select(0);
		supplierCombo.setLayoutData(queryGroupGridData);

		queryBtn = new CMButton(queryGroup, SWT.NONE, "查询");

		// 查询GROUP END.

		// 统计GROUP.
		final Group statisGroup = new Group(btnComp, SWT.NONE);
		statisGroup.setText("统计");
		// 统计部分为两列,列宽不等.
		GridLayout statisGridLayout = new GridLayout();
		statisGridLayout.numColumns = 2;
		statisGroup.setLayout(statisGridLayout);
		statisGroup.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		GridData statisValueGridData = new GridData(GridData.FILL_HORIZONTAL);

		// 采购商品名称；
		Label prodStatisLabel = new Label(statisGroup, SWT.NONE);
		prodStatisLabel.setText("采购商品名称：");

		prodStatisValueLabel = new Label(statisGroup, SWT.NONE);
		prodStatisValueLabel.setLayoutData(statisValueGridData);

		// 商品最低价格
		Label priceMinStatisLabel = new Label(statisGroup, SWT.NONE);
		priceMinStatisLabel.setText("商品最低价格：");

		priceMinStatisValueLabel = new Label(statisGroup, SWT.NONE);
		priceMinStatisValueLabel.setLayoutData(statisValueGridData);

		// 商品最高价格
		Label priceMaxStatisLabel = new Label(statisGroup, SWT.NONE);
		priceMaxStatisLabel.setText("商品最高价格：");

		priceMaxStatisValueLabel = new Label(statisGroup, SWT.NONE);
		priceMaxStatisValueLabel.setLayoutData(statisValueGridData);

		// 供应商名称
		Label supplierStatisLabel = new Label(statisGroup, SWT.NONE);
		supplierStatisLabel.setText("供应商名称：");

		supplierStatisValueLabel = new Label(statisGroup, SWT.NONE);
		supplierStatisValueLabel.setText("");
		supplierStatisValueLabel.setLayoutData(statisValueGridData);

		// 采购次数
		Label stockCountStatisLabel = new Label(statisGroup, SWT.NONE);
		stockCountStatisLabel.setText("采购次数：");

		stockCountStatisValueLabel = new Label(statisGroup, SWT.NONE);
		stockCountStatisValueLabel.setLayoutData(statisValueGridData);

		// 总价
		Label totalStatisLabel = new Label(statisGroup, SWT.NONE);
		totalStatisLabel.setText("总价：");

		totalStatisValueLabel = new Label(statisGroup, SWT.NONE);
		totalStatisValueLabel.setLayoutData(statisValueGridData);

		// 统计GROUP END.

		// 生成查询结果TABLE.
		tableViewer = new TableViewer(composite, SWT.BORDER
				| SWT.MULTI | SWT.FULL_SELECTION);
		table = tableViewer.getTable();
		table.setLinesVisible(true);
		table.setHeaderVisible(true);
		table.setLayoutData(new GridData(GridData.FILL_BOTH));

		// 生成TABLE各列.
		new CMTableColumn(table, SWT.NONE, SWT.CENTER, true, 120, "商品名称");
		new CMTableColumn(table, SWT.NONE, SWT.CENTER, true, 120, "供应商名称");
		new CMTableColumn(table, SWT.NONE, SWT.CENTER, true, 120, "价格");
		new CMTableColumn(table, SWT.NONE, SWT.CENTER, true, 120, "采购数量");
		new CMTableColumn(table, SWT.NONE, SWT.CENTER, true, 120, "总价");


		// 绑定LABEL PROVIDER
		tableViewer.setLabelProvider(new StockStatisProvider());
		// 绑定CONTENT PROVIDER
		tableViewer.setContentProvider(new ContentProvider());
	}

	@Override
	protected void initQuery() {
		// Holds only the filters actually chosen: prodId and supplierId are added only for
		// non-empty values, so with both combos on empty values the map stays empty.
		Map<String, String> queryMap = new HashMap<String, String>();

		// The product label is filled from a lookup by this id, so it shows the stored product
		// name rather than the combo text.
		String prodId = prodCombo.getComboItem().getValue();
		if (StringUtils.isNotEmpty(prodId)) {
			queryMap.put("prodId", prodId);
			// 设置商品名称
			prodStatisValueLabel
					.setText(((Commondity) productService.find(Commondity.class,
							prodId)).getName());
			// The prices are cleared here because fillOther only sets them when the query
			// returns exactly one row; otherwise the old values would stay.
			priceMinStatisValueLabel.setText("");
			priceMaxStatisValueLabel.setText("");
		} else {
			// With no product chosen, all three product labels are blanked and fillOther skips the
			// price queries, so they stay blank.
			prodStatisValueLabel.setText("");
			priceMinStatisValueLabel.setText("");
			priceMaxStatisValueLabel.setText("");
		}

		String supplierId = supplierCombo.getComboItem().getValue();
		if (StringUtils.isNotEmpty(supplierId)) {
			queryMap.put("supplierId", supplierId);
			// 设置供应商名称
			supplierStatisValueLabel
					.setText(((SupplierInfo) supplierService.find(
							SupplierInfo.class, supplierId)).getSupplyName());
		} else {
			supplierStatisValueLabel.setText("");
		}

		// obj carries the filter map; fillOther passes this same map to getMinOrMaxPrice, so the
		// price range follows the same filters.
		obj= queryMap;
	}
	@Override
	protected void fillOther() {
		// 采购次数
		stockCountStatisValueLabel.setText(po.getTotalSize() + "");
		// 总价
		@SuppressWarnings("unchecked")
		List<Object[]> list = (List<Object[]>) tableViewer.getInput();
		// Summing BigDecimal values parsed from each row's string form keeps exact decimals: rows
		// with totals 12.50 and 7.5 give 20.00, and an empty list gives 0.
		BigDecimal total = new BigDecimal("0");
		for (int i = 0; i < list.size(); i++) {
			Object[] objArray= list.get(i);
			total=total.add(new BigDecimal(objArray[4].toString()));
		}
		totalStatisValueLabel.setText(total.toString());

		// 价格区间
		String prodId = prodCombo.getComboItem().getValue();
		// The price range is filled only when a product is selected; because obj is passed, any
		// chosen supplier also narrows it.
		if (StringUtils.isNotEmpty(prodId)) {
			// Flag "1" feeds the minimum label and "2" the maximum; each label is set only when
			// its query returns exactly one row, and otherwise keeps the blank that initQuery gave
			// it.
			List<Object[]> minPriceList = ((CftStockStatisService) cftBaseService).getMinOrMaxPrice(obj, "1");
			if (minPriceList != null && minPriceList.size() == 1 ) {
				System.out.println(minPriceList.get(0));
				priceMinStatisValueLabel.setText(StringUtils.trimToEmpty(String.valueOf(minPriceList.get(0))));
			}
			List<Object[]> maxPriceList = ((CftStockStatisService) cftBaseService).getMinOrMaxPrice(obj, "2");
			if (maxPriceList != null && maxPriceList.size() == 1 ) {
				priceMaxStatisValueLabel.setText(StringUtils.trimToEmpty(String.valueOf(maxPriceList.get(0))));
			}
		}
	}
	/**
	 * Reloads both combos' item lists, so products or suppliers added elsewhere appear, and then
	 * re-selects the value each combo had before.
	 */
	public void updateSynchInfo(){
		// 查询条件
		String prodSelectVal = prodCombo.getComboItem().getValue();
		ComboItem[] prodItem = ComboItemList.getAllStockProdItem();
		prodCombo.changeItems(prodItem);
		prodCombo.selectValue(prodSelectVal);

		String supplierSelectVal = supplierCombo.getComboItem().getValue();
		ComboItem[] suppliersItem = ComboItemList.getSuppliers();
		supplierCombo.changeItems(suppliersItem);
		supplierCombo.selectValue(supplierSelectVal);
	}
}
