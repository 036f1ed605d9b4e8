/*
 * Builds a purchase-statistics view with a left panel beside a five-column table of purchase rows;
 * the panel holds product and supplier drop-downs, a query button and a block of summary labels.
 * initQuery turns the two combo selections into a filter map, stores it in the inherited obj
 * field, fills the product and supplier name labels and clears both price labels. fillOther then
 * reads the table's current input and po to show the purchase count and summed total. When a
 * product is selected, fillOther also asks the statistics service for minimum and maximum prices
 * using that same map. updateSynchInfo reloads both combo lists while keeping each current
 * selection.
 */
package com.veldanex.storage.composite;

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
import org.eclipse.swt.widgets.CMViewComposite;
import org.eclipse.swt.widgets.ComboItem;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;

/**
 * 采购统计查询界面
 */
public class StatisViewComposite extends CMViewComposite {

	/**
	 * 商品下拉框
	 */
	private CMCombo prodCombo;
	/**
	 * 供货商下拉框
	 */
	private CMCombo supplierCombo;

	/**
	 * 商品统计值
	 */
	private Label prodStatisValueLabel;
	/**
	 * 商品最低价格
	 */
	private Label priceMinStatisValueLabel;
	/**
	 * 商品最高价格
	 */
	private Label priceMaxStatisValueLabel;
	/**
	 * 供应商
	 */
	private Label supplierStatisValueLabel;
	/**
	 * 采购次数
	 */
	private Label stockCountStatisValueLabel;
	/**
	 * 总价
	 */
	private Label totalStatisValueLabel;

	/**
	 * Used only to look up the display name of the selected product in initQuery.
	 */
	private CftProductService productService;
	/**
	 * Used only to look up the display name of the selected supplier in initQuery.
	 */
	private CftSupplierInfoService supplierService;

	/**
	 * 构造函数
	 * 
	 * @param parent
	 */
	public StatisViewComposite(Composite parent) {
		super(parent);
		// The three services are assigned before createPartControl runs. cftBaseService is later
		// cast to CftStockStatisService in fillOther for the price queries.
		cftBaseService = serviceFactory.getStockStatisService();
		productService = serviceFactory.getCftProductService();
		supplierService = serviceFactory.getSupplierInfoService();
		createPartControl();
	}

	/**
	 * 创建界面
	 */
	protected void createComposite(Composite parent) {
		// Two columns: the left cell holds the query and statistics groups, and the right cell
		// holds the table.
		this.composite = new CMComposite(parent, SWT.CENTER, true);
		GridLayout gridLayout = new GridLayout(2, false);
		composite.setLayout(gridLayout);
		composite.setLayoutData(new GridData(GridData.FILL_BOTH));

		Composite btnComp = new CMComposite(composite, SWT.NONE, true);
		GridLayout data_GridLayout = new GridLayout();
		btnComp.setLayout(data_GridLayout);
		GridData compGd = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING
				| GridData.FILL_VERTICAL);
		// Fixes the left panel at 250 pixels wide, so the table, laid out with FILL_BOTH, takes
		// the remaining width.
		compGd.widthHint = 250;
		btnComp.setLayoutData(compGd);

		// 查询
		Group queryGroup = new Group(btnComp, SWT.NONE);
		queryGroup.setText("查询");
		GridLayout queryGridLayout = new GridLayout();
		// Two columns pair each caption label with its control; the query button falls into the
		// next row on its own.
		queryGridLayout.numColumns = 2;
		queryGroup.setLayout(queryGridLayout);
		queryGroup.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		GridData queryGroupGridData = new GridData(GridData.FILL_HORIZONTAL);

		Label prodLabel = new Label(queryGroup, SWT.NONE);
		prodLabel.setText("商品名称：");

		ComboItem[] prodItem = ComboItemList.getAllStockProdItem();
		prodCombo = new CMCombo(queryGroup, SWT.READ_ONLY, prodItem, false);
		// Starts on the first item; initQuery treats any item whose value is empty as no product
		// filter.
		prodCombo.select(0);
		prodCombo.setLayoutData(queryGroupGridData);

		Label supplierLabel = new Label(queryGroup, SWT.NONE);
		supplierLabel.setText("供货商名称：");

		ComboItem[] suppliersItem = ComboItemList.getSuppliers();
		supplierCombo = new CMCombo(queryGroup, SWT.READ_ONLY, suppliersItem,
				false);
		supplierCombo.select(0);
		supplierCombo.setLayoutData(queryGroupGridData);

		queryBtn = new CMButton(queryGroup, SWT.NONE, "查询");

		// 统计
		Group statisGroup = new Group(btnComp, SWT.NONE);
		statisGroup.setText("统计");
		GridLayout statisGridLayout = new GridLayout();
		statisGridLayout.numColumns = 2;
		statisGroup.setLayout(statisGridLayout);
		statisGroup.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		GridData statisValueGridData = new GridData(GridData.FILL_HORIZONTAL);

		Label prodStatisLabel = new Label(statisGroup, SWT.NONE);
		prodStatisLabel.setText("采购商品名称：");
		prodStatisValueLabel = new Label(statisGroup, SWT.NONE);
		prodStatisValueLabel.setLayoutData(statisValueGridData);

		Label priceMinStatisLabel = new Label(statisGroup, SWT.NONE);
		priceMinStatisLabel.setText("商品最低价格：");
		priceMinStatisValueLabel = new Label(statisGroup, SWT.NONE);
		priceMinStatisValueLabel.setLayoutData(statisValueGridData);

		Label priceMaxStatisLabel = new Label(statisGroup, SWT.NONE);
		priceMaxStatisLabel.setText("商品最高价格：");
		priceMaxStatisValueLabel = new Label(statisGroup, SWT.NONE);
		priceMaxStatisValueLabel.setLayoutData(statisValueGridData);

		Label supplierStatisLabel = new Label(statisGroup, SWT.NONE);
		supplierStatisLabel.setText("供应商名称：");
		supplierStatisValueLabel = new Label(statisGroup, SWT.NONE);
		supplierStatisValueLabel.setText("");
		supplierStatisValueLabel.setLayoutData(statisValueGridData);

		Label stockCountStatisLabel = new Label(statisGroup, SWT.NONE);
		stockCountStatisLabel.setText("采购次数：");
		stockCountStatisValueLabel = new Label(statisGroup, SWT.NONE);
		stockCountStatisValueLabel.setLayoutData(statisValueGridData);

		Label totalStatisLabel = new Label(statisGroup, SWT.NONE);
		totalStatisLabel.setText("总价：");
		totalStatisValueLabel = new Label(statisGroup, SWT.NONE);
		totalStatisValueLabel.setLayoutData(statisValueGridData);

		// Each row is read in fillOther as an Object[] whose index 4 is summed, which lines up
		// with the fifth column, total price.
		tableViewer = new TableViewer(composite, SWT.BORDER
				| SWT.FULL_SELECTION | SWT.MULTI);
		table = tableViewer.getTable();
		table.setLinesVisible(true);
		table.setHeaderVisible(true);

		table.setLayoutData(new GridData(GridData.FILL_BOTH));

		new CMTableColumn(table, SWT.NONE, SWT.CENTER, true, 120, "商品名称");
		new CMTableColumn(table, SWT.NONE, SWT.CENTER, true, 120, "供应商名称");
		new CMTableColumn(table, SWT.NONE, SWT.CENTER, true, 120, "价格");
		new CMTableColumn(table, SWT.NONE, SWT.CENTER, true, 120, "采购数量");
		new CMTableColumn(table, SWT.NONE, SWT.CENTER, true, 120, "总价");

		tableViewer.setLabelProvider(new StockStatisProvider());
		tableViewer.setContentProvider(new ContentProvider());
	}

	/**
	 * 查询
	 */
	protected void initQuery() {
		Map<String, String> queryMap = new HashMap<String, String>();
		ComboItem comboItem = null;

		// productInfo
		comboItem = prodCombo.getComboItem();
		// An empty value adds no prodId key to the map and blanks all three product labels.
		String prodId = comboItem.getValue();
		if (StringUtils.isNotEmpty(prodId)) {
			queryMap.put("prodId", prodId);
			// The price labels are cleared here and filled again only by fillOther, and only for a
			// single-row result.
			prodStatisValueLabel.setText(((Commondity) productService.find(
					Commondity.class, prodId)).getName());
			priceMinStatisValueLabel.setText("");
			priceMaxStatisValueLabel.setText("");
		} else {
			prodStatisValueLabel.setText("");
			priceMinStatisValueLabel.setText("");
			priceMaxStatisValueLabel.setText("");
		}
		// supplier
		comboItem = supplierCombo.getComboItem();
		String supplierId = comboItem.getValue();
		if (StringUtils.isNotEmpty(supplierId)) {
			queryMap.put("supplierId", supplierId);
			supplierStatisValueLabel.setText(((SupplierInfo) supplierService
					.find(SupplierInfo.class, supplierId)).getSupplyName());
		} else {
			supplierStatisValueLabel.setText("");

		}

		// The map holds prodId and supplierId only for combos with a non-empty value, so it is
		// empty when neither is chosen. fillOther passes this same object to getMinOrMaxPrice.
		obj = queryMap;
	}

	/**
	 * 填充其他数据
	 */
	@SuppressWarnings("unchecked")
	protected void fillOther() {
		// The purchase count comes from po's total size, not from the number of rows summed below.
		stockCountStatisValueLabel.setText(po.getTotalSize() + "");

		List<Object[]> list = (List<Object[]>) tableViewer.getInput();
		// Each cell is turned into a BigDecimal from its string form, so the sum has no binary
		// rounding. For example, cells "12.50" and "7.5" give 0 + 12.50 + 7.5 = 20.00, shown as
		// "20.00" with scale 2.
		BigDecimal total = new BigDecimal("0");
		for (int i = 0; i < list.size(); i++) {
			Object[] objArray = list.get(i);
			total = total.add(new BigDecimal(objArray[4].toString()));
		}
		totalStatisValueLabel.setText(total.toString());

		// 获取商品的最高最低价格
		String prodId = prodCombo.getComboItem().getValue();
		// The product combo is read again here rather than taken from obj; with no product
		// selected, both price labels stay blank as initQuery left them.
		if (StringUtils.isNotEmpty(prodId)) {
			// The call with "1" feeds the minimum-price label and the one with "2" feeds the
			// maximum-price label. Both use the filter map built by initQuery.
			List<Object[]> minPriceList = ((CftStockStatisService) cftBaseService)
					.getMinOrMaxPrice(obj, "1");
			// Only a single-row result updates the label. With no rows or several rows, the label
			// stays as initQuery cleared it.
			if (minPriceList != null && minPriceList.size() == 1) {
				System.out.println(minPriceList.get(0));
				// trimToEmpty strips surrounding whitespace before the value is shown.
				priceMinStatisValueLabel.setText(StringUtils.trimToEmpty(String
						.valueOf(minPriceList.get(0))));
			}
			List<Object[]> maxPriceList = ((CftStockStatisService) cftBaseService)
					.getMinOrMaxPrice(obj, "2");
			if (maxPriceList != null && maxPriceList.size() == 1) {
				priceMaxStatisValueLabel.setText(StringUtils.trimToEmpty(String
						.valueOf(maxPriceList.get(0))));
			}
		}
	}

	/**
	 * 当关联控件的新值更新本控件的内容
	 */
	public void updateSynchInfo() {
		// 更新商品下拉框
		String prodSelectVal = prodCombo.getComboItem().getValue();
		// The current value is saved before the items are replaced, then selected again in the new
		// list, so a refresh keeps the user's choice if that value still exists.
		ComboItem[] prodItem = ComboItemList.getAllStockProdItem();
		prodCombo.changeItems(prodItem);
		prodCombo.selectValue(prodSelectVal);

		// 更新供应商下拉框
		String supplierSelectVal = supplierCombo.getComboItem().getValue();
		// The same save, reload and reselect order is used for suppliers; reading the value after
		// changeItems would lose the previous selection.
		ComboItem[] suppliersItem = ComboItemList.getSuppliers();
		supplierCombo.changeItems(suppliersItem);
		supplierCombo.selectValue(supplierSelectVal);
	}
}
