/*
 * Checks the product allocation view's stock listing against three stock rows in two depositories.
 * It filters by depository, then by a product-name fragment, and then resets the depository choice
 * to item 0. Each filter change takes effect only after the 查询 button is clicked. rows() reads
 * columns 2, 4 and 5 of the first table as depository, product and quantity.
 */
package com.veldanex.storage;

import static com.veldanex.storage.StockTest.PAPER;
import static com.veldanex.storage.StockTest.PEN;
import static com.veldanex.storage.StockTest.STORE;
import static com.veldanex.storage.StockTest.stock;
import static org.junit.Assert.assertEquals;

import com.veldanex.server.po.DepositoryInfo;
import com.veldanex.storage.view.ProductAllocationView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.CMCombo;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * 商品调拨 (job 7): 按仓库和商品名称列出库存.
 * 调拨对话框从 AbstractUIPlugin.imageDescriptorFromPlugin 取箭头图片, 没有 OSGi 时建不起来, 只在运行的程序里检查
 */
public class AllocationTest {

	private DepositoryInfo second;

	@Before
	public void setUp() {
		// Each test starts from a fresh database and adds a second depository plus three stock
		// rows: store paper 10, store pen 4 and second-depository paper 7.
		TestSupport.freshDatabase();
		second = StockTest.depository("二号库");
		stock(STORE, PAPER, "10");
		stock(STORE, PEN, "4");
		stock(second.getId(), PAPER, "7");
	}

	@After
	public void tearDown() {
		// Disposes every shell left on the default display, including the one the test created.
		for (Shell s : Display.getDefault().getShells()) {
			s.dispose();
		}
	}

	@Test
	public void viewListsStockByDepositoryAndProductName() {
		Shell shell = new Shell();
		shell.setLayout(new FillLayout());
		ProductAllocationView view = new ProductAllocationView();
		view.createPartControl(shell);
		view.show();
		assertEquals(Arrays.asList("门店 打印纸 10", "门店 签字笔 4", "二号库 打印纸 7"), rows(shell));

		CMCombo depository = TestSupport.find(shell, CMCombo.class).get(0);
		Text name = TestSupport.find(shell, Text.class).get(0);
		// Choosing the store's value narrows the list to its two rows, so the second depository's
		// paper drops out.
		depository.selectValue(STORE);
		TestSupport.click(shell, "查询");
		assertEquals(Arrays.asList("门店 打印纸 10", "门店 签字笔 4"), rows(shell));

		name.setText("打印");
		TestSupport.click(shell, "查询");
		assertEquals(Arrays.asList("门店 打印纸 10"), rows(shell));

		// Item 0 lists both depositories while the name filter 打印 still applies, so only the two
		// paper rows remain.
		depository.select(0);
		TestSupport.click(shell, "查询");
		assertEquals(Arrays.asList("门店 打印纸 10", "二号库 打印纸 7"), rows(shell));
	}

	// 各行: 仓库 商品 数量
	private List<String> rows(Shell shell) {
		List<String> list = new ArrayList<String>();
		for (TableItem item : TestSupport.find(shell, Table.class).get(0).getItems()) {
			list.add(item.getText(2) + " " + item.getText(4) + " " + item.getText(5));
		}
		return list;
	}
}
