/*
 * Checks input validation in the purchase order dialog and the purchase line dialog. Each case
 * opens a fresh dialog, introduces one bad value and calls okPressed through TestSupport.call. It
 * then expects exactly one message in TestSupport.messages, with the dialog still open. After all
 * cases, each test reloads the stored data to confirm that nothing was written.
 */
package com.veldanex.storage;

import static com.veldanex.storage.StockTest.reload;
import static com.veldanex.storage.StockTest.sf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.veldanex.server.po.PurchaseInfo;
import com.veldanex.server.po.SupplierInfo;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.List;
import java.util.function.BiConsumer;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.widgets.CMCombo;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * 采购货单和采购明细对话框的输入检查: 每次一个错误值, 提示后不保存、对话框不关
 */
public class StockInputTest {

	private SupplierInfo supplier;
	private PurchaseInfo order;

	@Before
	public void setUp() {
		TestSupport.freshDatabase();
		supplier = StockTest.supplier("甲");
		order = StockTest.order("CG-001", supplier, "1", "0");
		// CG-002 exists so that renaming CG-001 to it triggers the duplicate order number message.
		StockTest.order("CG-002", supplier, "1", "0");
	}

	@After
	public void tearDown() {
		for (Shell s : Display.getDefault().getShells()) {
			s.dispose();
		}
	}

	// 货单对话框: 修改模式 (输入框 0 货单号; 下拉框 0 供货商 1 经办人 2 是否结算 3 状态)
	@Test
	public void orderDialogChecks() throws Exception {
		check(false, "请输入货单号", (t, c) -> t.get(0).setText(""));
		check(false, "货单号重复，请重新输入", (t, c) -> t.get(0).setText("CG-002"));
		check(false, "请选择供货商", (t, c) -> c.get(0).select(0));
		check(false, "请选择经办人", (t, c) -> c.get(1).select(0));
		check(false, "请选择是否结算", (t, c) -> c.get(2).select(0));
		// Setting the settled flag to "1" is refused because CG-001 has no purchase lines yet.
		check(false, "还没有选择要采购的商品，不能将采购单置为已结算状态", (t, c) -> c.get(2).selectValue("1"));
		check(false, "请选择货单状态", (t, c) -> c.get(3).select(0));
		// 新增模式只能是"已定货"
		check(true, "新增采购单，只能选择“已定货”状态", (t, c) -> {
			// Every other field is valid here, so status "3" in combo 3 is the only reason for the
			// refusal.
			t.get(0).setText("CG-003");
			c.get(0).selectValue(supplier.getId());
			c.get(1).selectValue(StockTest.STAFF);
			c.get(2).selectValue("0");
			c.get(3).selectValue("3");
		});

		// None of the refused edits reached the database: CG-001 keeps its stored values, and
		// there are still exactly two orders.
		PurchaseInfo p = reload(order);
		assertEquals("CG-001", p.getOrderNo());
		assertEquals(supplier.getId(), p.getSupplier().getId());
		assertEquals("0", p.getIsSquare());
		assertEquals("1", p.getStatus());
		assertEquals(2, sf.getPurchaseInfoService().query(null, null).size());
	}

	// 明细对话框 (输入框 1 单价 2 数量; 下拉框 0 商品 1 仓库)
	@Test
	public void detailDialogChecks() throws Exception {
		String[] messages = { "请选择要采购的商品", "请输入商品采购价格，或格式不正确", "请输入商品采购数量，或格式不正确" };
		// Each pass fills a valid line (paper, STORE, 3.00, 2) and then spoils one field. It
		// blanks the product with select(0), writes a non-numeric price, or writes a fractional
		// count.
		for (int i = 0; i < messages.length; i++) {
			TestSupport.messages.clear();
			Dialog d = StockTest.openDetailDialog(order, null);
			List<Text> texts = TestSupport.find(d.getShell(), Text.class);
			List<CMCombo> combos = TestSupport.find(d.getShell(), CMCombo.class);
			combos.get(0).selectValue(StockTest.PAPER);
			combos.get(1).selectValue(StockTest.STORE);
			texts.get(1).setText("3.00");
			texts.get(2).setText("2");
			if (i == 0) {
				combos.get(0).select(0);
			} else if (i == 1) {
				texts.get(1).setText("3元");
			} else {
				texts.get(2).setText("1.5");
			}
			TestSupport.call(d, "okPressed");
			assertEquals(Arrays.asList(messages[i]), TestSupport.messages);
			assertNotNull(d.getShell());
			d.close();
		}
		// No line was saved and the order price is still zero. BigDecimal.equals also compares
		// scale, so the price must come back as 0.00.
		assertTrue(sf.getPurchaseDetailService().getDetailByPurchase(order, null).isEmpty());
		assertEquals(new BigDecimal("0.00"), reload(order).getPrice());
	}

	// 打开对话框 (isNew 时为新增), 做一处修改后提交, 应提示 message 且不关闭
	private void check(boolean isNew, String message, BiConsumer<List<Text>, List<CMCombo>> change)
			throws Exception {
		TestSupport.messages.clear();
		// Modify mode reloads CG-001 each time, so every case starts from the stored values and
		// not from the edits of earlier cases.
		Dialog d = StockTest.orderDialog(isNew ? null : reload(order), false);
		change.accept(TestSupport.find(d.getShell(), Text.class), TestSupport.find(d.getShell(), CMCombo.class));
		TestSupport.call(d, "okPressed");
		// The expected text also serves as the assertion's failure message, which names the case
		// that failed.
		assertEquals(message, Arrays.asList(message), TestSupport.messages);
		assertNotNull(d.getShell());
		d.close();
	}
}
