/*
 * Checks the purchase statistics view. Purchase lines are stored directly through StockTest's
 * helpers, and the view is built in a plain shell. Each query is run by choosing values in the
 * product and supplier combos and clicking 查询. Results are read back through two helpers: rows
 * reads the table, and value reads the label that follows a caption in the summary area.
 */
package com.veldanex.storage;

import static com.veldanex.storage.StockTest.PAPER;
import static com.veldanex.storage.StockTest.PEN;
import static com.veldanex.storage.StockTest.STORE;
import static com.veldanex.storage.StockTest.detail;
import static com.veldanex.storage.StockTest.order;
import static com.veldanex.storage.StockTest.supplier;
import static org.junit.Assert.assertEquals;

import com.veldanex.server.po.PurchaseInfo;
import com.veldanex.server.po.SupplierInfo;
import com.veldanex.storage.view.StockStatisView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.CMCombo;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * 采购统计 (job 8): 按商品和供货商筛选采购明细, 及次数、总价、最低和最高单价
 */
public class StatisticsTest {

	@Before
	public void setUp() {
		TestSupport.freshDatabase();
	}

	@After
	public void tearDown() {
		// Disposes every shell on the default display, including the one the test opened, so its
		// widgets are gone before the next test.
		for (Shell s : Display.getDefault().getShells()) {
			s.dispose();
		}
	}

	@Test
	public void filterByProductAndSupplier() {
		SupplierInfo s1 = supplier("甲"), s2 = supplier("乙");
		// The order totals 16.00 and 12.50 equal the sums of their lines: 2 × 3.00 + 1 × 10.00 and
		// 5 × 2.50. The second paper line has no depository.
		PurchaseInfo p1 = order("CG-001", s1, "1", "16.00");
		detail(p1, PAPER, 2, "3.00", STORE);
		detail(p1, PEN, 1, "10.00", STORE);
		detail(order("CG-002", s2, "1", "12.50"), PAPER, 5, "2.50", null);

		Shell shell = new Shell();
		shell.setLayout(new FillLayout());
		StockStatisView view = new StockStatisView();
		view.createPartControl(shell);
		view.show();
		// With no filter all three lines show. The count is the number of lines, and the total is
		// 6.00 + 10.00 + 12.50 = 28.50.
		assertEquals(3, rows(shell).size());
		assertEquals("3", value(shell, "采购次数："));
		assertEquals("28.50", value(shell, "总价："));

		List<CMCombo> combos = TestSupport.find(shell, CMCombo.class);
		// Combo 0 filters by product, so only the two paper lines remain: 6.00 + 12.50 = 18.50.
		// The lowest unit price is 2.50 from 乙 and the highest is 3.00 from 甲.
		combos.get(0).selectValue(PAPER);
		TestSupport.click(shell, "查询");
		assertEquals(Arrays.asList("打印纸 甲 3.00 2 6.00", "打印纸 乙 2.50 5 12.50"), rows(shell));
		assertEquals("打印纸", value(shell, "采购商品名称："));
		assertEquals("2", value(shell, "采购次数："));
		assertEquals("18.50", value(shell, "总价："));
		assertEquals("2.50", value(shell, "商品最低价格："));
		assertEquals("3.00", value(shell, "商品最高价格："));

		// Combo 1 adds the supplier filter while the product choice stays, leaving one line whose
		// price is both the minimum and the maximum.
		combos.get(1).selectValue(s1.getId());
		TestSupport.click(shell, "查询");
		assertEquals(Arrays.asList("打印纸 甲 3.00 2 6.00"), rows(shell));
		assertEquals("甲", value(shell, "供应商名称："));
		assertEquals("1", value(shell, "采购次数："));
		assertEquals("6.00", value(shell, "总价："));
		assertEquals("3.00", value(shell, "商品最低价格："));
		assertEquals("3.00", value(shell, "商品最高价格："));

		// 乙没有供过签字笔: 没有明细, 上次的最低和最高价格都清空
		combos.get(0).selectValue(PEN);
		combos.get(1).selectValue(s2.getId());
		TestSupport.click(shell, "查询");
		assertEquals(0, rows(shell).size());
		assertEquals("", value(shell, "商品最低价格："));
		assertEquals("", value(shell, "商品最高价格："));
	}

	// 统计区中标题 caption 后面那个标签的文字
	private String value(Shell shell, String caption) {
		List<Label> labels = TestSupport.find(shell, Label.class);
		// Stops at size - 1 so that i + 1 is always a valid index. A caption that is absent, or is
		// the last label, falls through to the exception that names it.
		for (int i = 0; i < labels.size() - 1; i++) {
			if (caption.equals(labels.get(i).getText())) {
				return labels.get(i + 1).getText();
			}
		}
		throw new IllegalArgumentException(caption);
	}

	private List<String> rows(Shell shell) {
		List<String> list = new ArrayList<String>();
		// Reads only the first table in the shell and joins columns 0 to 4 with single spaces,
		// giving product, supplier, unit price, count and line total, as in "打印纸 甲 3.00 2 6.00".
		for (TableItem item : TestSupport.find(shell, Table.class).get(0).getItems()) {
			list.add(String.join(" ", item.getText(0), item.getText(1), item.getText(2), item.getText(3),
					item.getText(4)));
		}
		return list;
	}
}
