/*
 * Builds one record of each kind: a supplier, an order, an order line and a stock row. It then
 * opens the storage management dialog without blocking and checks that each of the five tabs has
 * the expected title and shows exactly one row in its first table. The depository and the product
 * are looked up by id rather than created.
 */
package com.veldanex.storage;

import static org.junit.Assert.assertEquals;

import com.veldanex.server.po.Commondity;
import com.veldanex.server.po.DepositoryInfo;
import com.veldanex.server.po.DepositoryProductInfo;
import com.veldanex.server.po.PurchaseDetail;
import com.veldanex.server.po.PurchaseInfo;
import com.veldanex.server.po.SupplierInfo;
import com.veldanex.server.service.ServiceFactory;
import com.veldanex.storage.dialog.StorageManageDialog;

import java.math.BigDecimal;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.swt.widgets.Table;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * 作业 3: 仓储管理窗口的五个页签各自列出其服务的数据
 */
public class StorageManageDialogTest {
	private Shell shell;

	@Before
	public void setUp() {
		TestSupport.freshDatabase();
		shell = new Shell();
	}

	@After
	public void tearDown() {
		// Disposes only the parent shell; the test closes the dialog itself.
		shell.dispose();
	}

	@Test
	public void fiveTabsListTheirRows() {
		ServiceFactory sf = ServiceFactory.getInstance();
		// These are the same ids as StockTest.STORE and StockTest.PAPER.
		DepositoryInfo store = (DepositoryInfo) sf.getDepositoryInfoService().find(DepositoryInfo.class,
				"d56bfd94-4842-102e-80cc-00237da2");
		Commondity paper = (Commondity) sf.getCftProductService().find(Commondity.class,
				"7a1e2b30-4c5d-4e6f-8a7b-0c1d2e3f");
		SupplierInfo supplier = new SupplierInfo();
		supplier.setSupplyName("华联文具");
		sf.getSupplierInfoService().saveSupplier(supplier);
		PurchaseInfo order = new PurchaseInfo();
		order.setOrderNo("CG-001");
		order.setSupplier(supplier);
		// The order total 20.00 equals its one line, 10 × 2.00.
		order.setPrice(new BigDecimal("20.00"));
		order.setStatus("1");
		sf.getPurchaseInfoService().savePurchaseInfo(order);
		PurchaseDetail line = new PurchaseDetail();
		line.setPurchaseInfo(order);
		line.setCommondity(paper);
		line.setCommPrice(new BigDecimal("2.00"));
		line.setCommCount(10);
		line.setCommTotal(new BigDecimal("20.00"));
		line.setDepositoryInfo(store);
		sf.getPurchaseDetailService().saveDetail(line);
		DepositoryProductInfo stock = new DepositoryProductInfo();
		stock.setDepositoryInfo(store);
		stock.setCommondity(paper);
		// The stock count "10" matches the line's count of 10.
		stock.setCommNum("10");
		sf.getDepositoryProductInfoService().save(stock);

		StorageManageDialog dialog = new StorageManageDialog(shell);
		dialog.setBlockOnOpen(false);
		dialog.open();
		try {
			TabItem[] items = TestSupport.find(dialog.getShell(), TabFolder.class).get(0).getItems();
			String[] titles = { "供货商管理", "仓库管理", "采购管理", "商品调拨", "采购统计" };
			// 每页第一个表格的一行, 及能认出该页数据的列
			String[] cells = { "华联文具", "门店", "CG-001", "打印纸", "打印纸" };
			// The first three tabs identify their row in column 2, the transfer tab in column 4,
			// and the statistics tab in column 0.
			int[] columns = { 2, 2, 2, 4, 0 };
			assertEquals(5, items.length);
			for (int i = 0; i < 5; i++) {
				assertEquals(titles[i], items[i].getText());
				// Each tab's control is searched for its own first table, so tables on other tabs
				// are not picked up.
				Table table = TestSupport.find((Composite) items[i].getControl(), Table.class).get(0);
				// The tab title is the failure message, so a failure names its tab.
				assertEquals(titles[i], 1, table.getItemCount());
				assertEquals(titles[i], cells[i], table.getItem(0).getText(columns[i]));
			}
		} finally {
			// Closed in finally so that a failed assertion does not leave the dialog open.
			dialog.close();
		}
	}
}
