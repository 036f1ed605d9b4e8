/*
 * Covers purchase management end to end: querying and sorting orders in the view, adding an order
 * through the wizard, editing and read-only viewing in the order dialog, stock-in, deletion, and
 * keeping each order total equal to the sum of its lines. Test data is written straight through
 * the services by the static helpers at the bottom, which StatisticsTest and StockInputTest also
 * import. The UI is driven by setting widgets, firing SWT events and calling dialog methods
 * through TestSupport.call. Results are checked both in widgets and by reloading entities from the
 * services, so each test sees what was actually persisted.
 */
package com.veldanex.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.veldanex.server.po.Commondity;
import com.veldanex.server.po.DepositoryInfo;
import com.veldanex.server.po.DepositoryProductInfo;
import com.veldanex.server.po.PurchaseDetail;
import com.veldanex.server.po.PurchaseInfo;
import com.veldanex.server.po.StaffInfo;
import com.veldanex.server.po.SupplierInfo;
import com.veldanex.server.service.ServiceFactory;
import com.veldanex.storage.dialog.StockDetailDialog;
import com.veldanex.storage.dialog.StockInfoDialog;
import com.veldanex.storage.view.StockInfoView;
import com.veldanex.storage.wizard.StockDetailWizardPage;
import com.veldanex.storage.wizard.StockWizard;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.CMCombo;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * 采购管理 (job 6): 查询、向导新增、修改、入库、删除、明细与总价
 */
public class StockTest {
	/**
	 * Ids of records that the helpers look up with find instead of creating. Tests that use them
	 * depend on those records being present after TestSupport.freshDatabase.
	 */
	static final String STORE = "d56bfd94-4842-102e-80cc-00237da2";
	static final String PAPER = "7a1e2b30-4c5d-4e6f-8a7b-0c1d2e3f";
	static final String PEN = "7a1e2b30-4c5d-4e6f-8a7b-0c1d2e40";
	static final String STAFF = "3b9d4e20-1f2a-4b3c-9d4e-5f6a7b8c";

	/**
	 * Shared by every test here and by the helpers that other test classes import.
	 */
	static final ServiceFactory sf = ServiceFactory.getInstance();

	/**
	 * Host for the view in tests that call openView; the dialogs get their own parent shells.
	 */
	private Shell shell;

	@Before
	public void setUp() {
		TestSupport.freshDatabase();
		// The FillLayout lets the view fill the shell, which openView later sizes to 1400×900.
		shell = new Shell();
		shell.setLayout(new FillLayout());
	}

	@After
	public void tearDown() {
		for (Shell s : Display.getDefault().getShells()) {
			s.dispose();
		}
	}

	// ---- 查询与排序 ----

	@Test
	public void queryByOrderNoSupplierAndStatus() {
		SupplierInfo s1 = supplier("甲"), s2 = supplier("乙");
		// CG-001 and XS-003 share supplier 甲, and only CG-002 has status "3", so each filter below
		// leaves a different subset.
		order("CG-001", s1, "1", "0");
		order("CG-002", s2, "3", "0");
		order("XS-003", s1, "1", "0");
		openView();
		assertEquals(Arrays.asList("CG-001", "CG-002", "XS-003"), rows());

		Text orderNo = TestSupport.find(shell, Text.class).get(0);
		List<CMCombo> combos = TestSupport.find(shell, CMCombo.class);
		// The order number text "CG" keeps CG-001 and CG-002 and drops XS-003.
		orderNo.setText("CG");
		TestSupport.click(shell, "查询");
		assertEquals(Arrays.asList("CG-001", "CG-002"), rows());

		// The text is cleared first; otherwise the order number filter would still apply together
		// with the supplier filter.
		orderNo.setText("");
		combos.get(0).selectValue(s1.getId());
		TestSupport.click(shell, "查询");
		assertEquals(Arrays.asList("CG-001", "XS-003"), rows());

		// select(0) removes the supplier filter before filtering on status "3" in combo 1.
		combos.get(0).select(0);
		combos.get(1).selectValue("3");
		TestSupport.click(shell, "查询");
		assertEquals(Arrays.asList("CG-002"), rows());
	}

	// 总价列 (第五列) 表头按总价排序, 再点一次反向
	@Test
	public void priceHeaderOrdersByTotal() {
		List<SupplierInfo> ss = new ArrayList<SupplierInfo>(Arrays.asList(supplier("甲"), supplier("乙")));
		// Sorting by id fixes which supplier comes first, so the expected orders do not depend on
		// the generated ids.
		ss.sort((a, b) -> a.getId().compareTo(b.getId()));
		// 按供货商 id、按录入顺序、按总价三种排法各不相同
		order("X1", ss.get(0), "1", "20");
		// Supplier id order gives X1, X3, X2; entry order gives X1, X2, X3; and total order gives
		// X2, X1, X3.
		order("X2", ss.get(1), "1", "10");
		order("X3", ss.get(0), "1", "30");
		openView();
		Table table = TestSupport.find(shell, Table.class).get(0);
		assertEquals("总价", table.getColumn(4).getText());

		// A Selection event on column 4 stands for a header click. The first click sorts totals
		// ascending (10, 20, 30), and the second sorts them descending.
		table.getColumn(4).notifyListeners(SWT.Selection, new Event());
		assertEquals(Arrays.asList("X2", "X1", "X3"), rows());
		table.getColumn(4).notifyListeners(SWT.Selection, new Event());
		assertEquals(Arrays.asList("X3", "X1", "X2"), rows());
	}

	// ---- 向导新增 ----

	@Test
	public void wizardSavesOrderAndCancelRemovesIt() throws Exception {
		SupplierInfo s = supplier("甲");
		// Pressing next has already saved the order with status "1" and settled flag "0", before
		// anything is finished.
		WizardDialog dialog = wizardOnDetailPage(s, "WZ-001");
		List<PurchaseInfo> saved = sf.getPurchaseInfoService().getPurchaseByOrderNo("WZ-001");
		assertEquals(1, saved.size());
		assertEquals(s.getId(), saved.get(0).getSupplier().getId());
		assertEquals(STAFF, saved.get(0).getStaff().getId());
		assertEquals("1", saved.get(0).getStatus());
		assertEquals("0", saved.get(0).getIsSquare());

		// 取消时删除已保存的货单和明细
		detail(saved.get(0), PAPER, 1, "2.00", STORE);
		// The line is stored through the service and not through the wizard, so cancel must find
		// lines in the database in order to remove them.
		TestSupport.call(dialog, "cancelPressed");
		assertTrue(sf.getPurchaseInfoService().getPurchaseByOrderNo("WZ-001").isEmpty());
		// saved.get(0) still carries its id after deletion, so it can still be used to query for
		// leftover lines.
		assertTrue(sf.getPurchaseDetailService().getDetailByPurchase(saved.get(0), null).isEmpty());
	}

	// 加明细后返回第一页 (JFace 再调其 getNextPage) 再完成: 总价仍为明细合计
	@Test
	public void wizardBackKeepsOrderTotal() throws Exception {
		WizardDialog dialog = wizardOnDetailPage(supplier("甲"), "WZ-002");
		PurchaseInfo p = sf.getPurchaseInfoService().getPurchaseByOrderNo("WZ-002").get(0);
		// Saving the line through the dialog updates the total to 7 × 3.00 = 21.00, and going back
		// and then finishing must leave it unchanged.
		detailDialog(p, null, PAPER, "3.00", "7");
		TestSupport.call(dialog, "backPressed");
		TestSupport.call(dialog, "finishPressed");
		assertEquals(new BigDecimal("21.00"), reload(p).getPrice());
	}

	// ---- 修改与查看 ----

	@Test
	public void modifyOrderAndViewReadOnly() throws Exception {
		SupplierInfo s1 = supplier("甲"), s2 = supplier("乙");
		PurchaseInfo p = order("CG-001", s1, "1", "6.00");
		detail(p, PAPER, 2, "3.00", STORE);
		// The dialog gets a freshly loaded order rather than p, so it works on the stored state.
		StockInfoDialog d = orderDialog(reload(p), false);
		List<CMCombo> combos = TestSupport.find(d.getShell(), CMCombo.class);
		TestSupport.find(d.getShell(), Text.class).get(0).setText("CG-009");
		combos.get(0).selectValue(s2.getId());
		combos.get(1).selectValue(STAFF);
		combos.get(2).selectValue("1");
		// A null shell after okPressed means the dialog accepted the input and closed.
		TestSupport.call(d, "okPressed");
		assertNull(d.getShell());
		PurchaseInfo q = reload(p);
		assertEquals("CG-009", q.getOrderNo());
		assertEquals(s2.getId(), q.getSupplier().getId());
		assertEquals(STAFF, q.getStaff().getId());
		assertEquals("1", q.getIsSquare());
		assertEquals(new BigDecimal("6.00"), q.getPrice());

		// 查看: 只有"完成", 输入框不可用
		d = orderDialog(q, true);
		// View mode still shows the stored values, such as the new order number, but the field is
		// disabled.
		assertEquals("CG-009", TestSupport.find(d.getShell(), Text.class).get(0).getText());
		assertFalse(TestSupport.find(d.getShell(), Text.class).get(0).isEnabled());
		List<String> buttons = new ArrayList<String>();
		for (Button b : TestSupport.find(d.getShell(), Button.class)) {
			buttons.add(b.getText());
		}
		assertTrue(buttons.contains("完成"));
		// The edit mode's 提交 button is absent in view mode.
		assertFalse(buttons.contains("提交"));
	}

	// ---- 入库 ----

	// 置为已入库: 每行的商品加入其仓库; 已有 "10" 再收 5 为 15 (不是 "105")
	@Test
	public void stockInAddsEveryLineToItsDepository() throws Exception {
		// The second line goes to another depository, so stock-in must use each line's own
		// depository rather than one depository for the whole order.
		DepositoryInfo other = depository("二号库");
		// Stock counts are text; stock and stockOf pass commNum through as a string.
		stock(STORE, PAPER, "10");
		PurchaseInfo p = order("CG-001", supplier("甲"), "1", "0");
		detail(p, PAPER, 5, "3.00", STORE);
		detail(p, PEN, 3, "1.00", other.getId());
		StockInfoDialog d = orderDialog(reload(p), false);
		// Combo 3 is the status. Status "3" is the one deleteOrdersThroughView shows being
		// reported as 已入库.
		TestSupport.find(d.getShell(), CMCombo.class).get(3).selectValue("3");
		TestSupport.call(d, "okPressed");
		assertEquals("3", reload(p).getStatus());
		assertEquals("15", stockOf(STORE, PAPER));
		assertEquals("3", stockOf(other.getId(), PEN));
		// PEN went only to the other depository, so STORE has no row for it and stockOf returns
		// null.
		assertNull(stockOf(STORE, PEN));
	}

	// 没有明细, 或有一行未选仓库: 不能置为已入库
	@Test
	public void stockInRefusedWithoutLinesOrDepository() throws Exception {
		SupplierInfo s = supplier("甲");
		PurchaseInfo empty = order("CG-001", s, "1", "0");
		PurchaseInfo open = order("CG-002", s, "1", "0");
		detail(open, PAPER, 5, "3.00", STORE);
		// A single line without a depository is enough to refuse the whole order, even though the
		// PAPER line has STORE.
		detail(open, PEN, 2, "1.00", null);
		// Each case loads the order fresh, picks status "3" and submits. It expects exactly one
		// refusal message, with the status left at "1".
		String[][] cases = { { empty.getId(), "还没有选择要采购商品，不能将采购货单置为'已入库状态'" },
				{ open.getId(), "还存在没有入库的采购商品，当前采购货单不能置为'已入库状态'" } };
		for (String[] c : cases) {
			TestSupport.messages.clear();
			PurchaseInfo p = (PurchaseInfo) sf.getPurchaseInfoService().find(PurchaseInfo.class, c[0]);
			StockInfoDialog d = orderDialog(p, false);
			TestSupport.find(d.getShell(), CMCombo.class).get(3).selectValue("3");
			TestSupport.call(d, "okPressed");
			assertEquals(Arrays.asList(c[1]), TestSupport.messages);
			assertEquals("1", reload(p).getStatus());
			d.close();
		}
		// No PAPER stock appeared in STORE, so the refused order applied none of its lines.
		assertNull(stockOf(STORE, PAPER));
	}

	// ---- 删除 ----

	@Test
	public void deleteOrdersThroughView() {
		SupplierInfo s = supplier("甲");
		// CG-001 has status "3". CG-002 is open and has a line, so deleting it must remove the
		// line too.
		PurchaseInfo stored = order("CG-001", s, "3", "0");
		PurchaseInfo open = order("CG-002", s, "1", "0");
		detail(open, PAPER, 1, "2.00", STORE);
		openView();
		Table table = TestSupport.find(shell, Table.class).get(0);

		// Item 0 is CG-001, as the row check after the attempt shows.
		table.getItem(0).setChecked(true);
		TestSupport.click(shell, "删除");
		assertEquals(Arrays.asList("采购单CG-001状态为“已入库”，不能删除！"), TestSupport.messages);
		assertNotNull(reload(stored));
		assertEquals(Arrays.asList("CG-001", "CG-002"), rows());

		TestSupport.messages.clear();
		table.getItem(1).setChecked(true);
		// Item 0 is unchecked again so that only CG-002 is marked for the second delete.
		table.getItem(0).setChecked(false);
		TestSupport.click(shell, "删除");
		assertEquals(Arrays.asList("删除成功！"), TestSupport.messages);
		// reload returns null once the order is gone, and the order's line is gone as well.
		assertNull(reload(open));
		assertTrue(sf.getPurchaseDetailService().getDetailByPurchase(open, null).isEmpty());
		assertEquals(Arrays.asList("CG-001"), rows());
	}

	// ---- 明细 ----

	// 明细新增、修改 (对话框) 和删除 (视图的明细按钮) 后货单总价正确
	@Test
	public void detailLinesKeepOrderTotal() throws Exception {
		PurchaseInfo p = order("CG-001", supplier("甲"), "1", "0");
		detailDialog(p, null, PAPER, "3.00", "2");
		assertEquals(new BigDecimal("6.00"), reload(p).getPrice());
		detailDialog(p, null, PEN, "5.00", "1");
		assertEquals(new BigDecimal("11.00"), reload(p).getPrice());

		// get(0) is the paper line, as its total of 2 × 3.00 = 6.00 confirms.
		PurchaseDetail line = sf.getPurchaseDetailService().getDetailByPurchase(p, null).get(0);
		assertEquals(new BigDecimal("6.00"), line.getCommTotal());
		// With prod null only the count changes: the line becomes 4 × 3.00 = 12.00, and the order
		// becomes 12.00 + 5.00 = 17.00.
		detailDialog(p, line, null, null, "4");
		line = sf.getPurchaseDetailService().getDetailByPurchase(p, null).get(0);
		assertEquals(4, line.getCommCount());
		assertEquals(new BigDecimal("12.00"), line.getCommTotal());
		assertEquals(new BigDecimal("17.00"), reload(p).getPrice());

		// 视图: 单击货单行载入明细 (表格选中的是另一行, 如 Shift+单击之后), 勾选第一行明细后按明细的"删除"
		order("CG-002", supplier("乙"), "1", "0");
		// The second order gives the table two rows, so the clicked row and the selected row can
		// differ.
		openView();
		Table table = TestSupport.find(shell, Table.class).get(0);
		Table details = TestSupport.find(shell, Table.class).get(1);
		// row is CG-001's index, and 1 - row is the index of the other row in this two-row table.
		int row = rows().indexOf("CG-001");
		table.setSelection(1 - row);
		// The MouseDown is aimed at the centre of column 2 in CG-001's row. This relies on the
		// real column widths set up by openView.
		Rectangle cell = table.getItem(row).getBounds(2);
		Event down = new Event();
		down.button = 1;
		down.x = cell.x + cell.width / 2;
		down.y = cell.y + cell.height / 2;
		table.notifyListeners(SWT.MouseDown, down);
		// The click checks exactly the clicked row, not the selected one, and loads that order's
		// two lines into the second table.
		assertTrue(table.getItem(row).getChecked());
		assertFalse(table.getItem(1 - row).getChecked());
		assertEquals(2, details.getItemCount());
		details.getItem(0).setChecked(true);
		// clickLast picks the 删除 button in the detail area, because the order area has a button
		// with the same text.
		clickLast("删除");
		assertEquals(1, details.getItemCount());
		assertEquals("签字笔", details.getItem(0).getText(3));
		// Deleting the paper line lowers the order total from 17.00 to 5.00, both in storage and
		// in column 4 of the order table.
		assertEquals(new BigDecimal("5.00"), reload(p).getPrice());
		assertEquals("5.00", table.getItem(rows().indexOf("CG-001")).getText(4));
	}

	// ---- 辅助 ----

	private void openView() {
		StockInfoView view = new StockInfoView();
		view.createPartControl(shell);
		// A fixed 1400×900 size and a full layout give the tables real bounds before the shell is
		// opened and any events are pumped.
		shell.setSize(1400, 900);
		shell.layout(true, true);
		shell.open();
		view.show();
		// 让表格量好列宽, 单击位置才对得上单元格
		while (shell.getDisplay().readAndDispatch()) {
		}
	}

	// 向导第一页填好货单号、供货商和经办人, 按"下一步"
	private WizardDialog wizardOnDetailPage(SupplierInfo s, String no) throws Exception {
		WizardDialog dialog = new WizardDialog(shell, new StockWizard());
		// With blocking off, open returns at once so the test can drive the wizard itself.
		dialog.setBlockOnOpen(false);
		dialog.open();
		Shell ws = dialog.getShell();
		Text orderNo = TestSupport.find(ws, Text.class).get(0);
		List<CMCombo> combos = TestSupport.find(ws, CMCombo.class);
		orderNo.setText(no);
		combos.get(0).selectValue(s.getId());
		combos.get(1).selectValue(STAFF);
		// FocusOut is sent to the order number field, as leaving it would, before next is pressed.
		orderNo.notifyListeners(SWT.FocusOut, new Event());
		TestSupport.call(dialog, "nextPressed");
		// Fails here if the first page did not advance.
		assertTrue(dialog.getCurrentPage() instanceof StockDetailWizardPage);
		return dialog;
	}

	// 订单表各行的货单号
	private List<String> rows() {
		List<String> list = new ArrayList<String>();
		// Column 2 of the first table holds the order number, which the order number assertions in
		// this class rely on.
		for (TableItem item : TestSupport.find(shell, Table.class).get(0).getItems()) {
			list.add(item.getText(2));
		}
		return list;
	}

	// 同名按钮中最后建立的一个 (明细区的按钮)
	private void clickLast(String text) {
		// last is overwritten on every match, so it ends at the final match in the list that
		// TestSupport.find returns.
		Button last = null;
		for (Button b : TestSupport.find(shell, Button.class)) {
			if (text.equals(b.getText())) {
				last = b;
			}
		}
		// The button is pressed by a MouseDown followed by a MouseUp, not by a Selection event.
		last.notifyListeners(SWT.MouseDown, new Event());
		last.notifyListeners(SWT.MouseUp, new Event());
	}

	static StockInfoDialog orderDialog(PurchaseInfo p, boolean view) {
		// Each dialog gets a new parent shell, which tearDown disposes along with all other
		// shells; the initial location is fixed at (0, 0).
		StockInfoDialog d = new StockInfoDialog(new Shell(), p, view) {
			@Override
			protected Point getInitialLocation(Point initialSize) {
				return new Point(0, 0);
			}
		};
		// With blocking off, the caller can set widgets and call okPressed once open returns.
		d.setBlockOnOpen(false);
		d.open();
		return d;
	}

	static StockDetailDialog openDetailDialog(PurchaseInfo p, PurchaseDetail line) {
		// The order is reloaded first, so the dialog starts from the stored total and lines.
		StockDetailDialog d = new StockDetailDialog(new Shell(), reload(p), line) {
			@Override
			protected Point getInitialLocation(Point initialSize) {
				return new Point(0, 0);
			}
		};
		d.setBlockOnOpen(false);
		d.open();
		return d;
	}

	// 填写并提交明细对话框; null 的值不改
	private static void detailDialog(PurchaseInfo p, PurchaseDetail line, String prod, String price, String count)
			throws Exception {
		StockDetailDialog d = openDetailDialog(p, line);
		List<Text> texts = TestSupport.find(d.getShell(), Text.class);
		List<CMCombo> combos = TestSupport.find(d.getShell(), CMCombo.class);
		// A new line needs a product, STORE and a price; for an existing line only the count is
		// rewritten.
		if (prod != null) {
			combos.get(0).selectValue(prod);
			combos.get(1).selectValue(STORE);
			texts.get(1).setText(price);
		}
		texts.get(2).setText(count);
		TestSupport.call(d, "okPressed");
		// A null shell confirms that the line was accepted and the dialog closed.
		assertNull(d.getShell());
	}

	static PurchaseInfo reload(PurchaseInfo p) {
		// Returns null once the order has been deleted, which the delete tests assert.
		return (PurchaseInfo) sf.getPurchaseInfoService().find(PurchaseInfo.class, p.getId());
	}

	static SupplierInfo supplier(String name) {
		SupplierInfo s = new SupplierInfo();
		s.setSupplyName(name);
		// Only the name is set. The caller keeps the same object, whose id the tests read after
		// saving.
		sf.getSupplierInfoService().saveSupplier(s);
		return s;
	}

	static DepositoryInfo depository(String name) {
		DepositoryInfo d = new DepositoryInfo();
		d.setDepositoryName(name);
		sf.getDepositoryInfoService().saveDepository(d);
		return d;
	}

	static PurchaseInfo order(String no, SupplierInfo s, String status, String price) {
		PurchaseInfo p = new PurchaseInfo();
		p.setOrderNo(no);
		p.setSupplier(s);
		// Every order gets staff STAFF and settled flag "0". Status and price come from the
		// caller, with the price as a decimal string such as "16.00".
		p.setStaff((StaffInfo) sf.getCftStaffInfoService().find(StaffInfo.class, STAFF));
		p.setPrice(new BigDecimal(price));
		p.setIsSquare("0");
		p.setStatus(status);
		sf.getPurchaseInfoService().savePurchaseInfo(p);
		return p;
	}

	// 明细行 (不改货单总价); depositoryId 可为 null
	static PurchaseDetail detail(PurchaseInfo p, String prodId, int count, String price, String depositoryId) {
		PurchaseDetail d = new PurchaseDetail();
		d.setPurchaseInfo(p);
		d.setCommondity((Commondity) sf.getCftProductService().find(Commondity.class, prodId));
		d.setCommCount(count);
		d.setCommPrice(new BigDecimal(price));
		// The line total is price × count; for example, "3.00" × 2 = 6.00, keeping the price's two
		// decimals.
		d.setCommTotal(new BigDecimal(price).multiply(new BigDecimal(count)));
		// With a null id, no depository is set, and stock-in refuses such a line.
		if (depositoryId != null) {
			d.setDepositoryInfo((DepositoryInfo) sf.getDepositoryInfoService().find(DepositoryInfo.class, depositoryId));
		}
		sf.getPurchaseDetailService().saveDetail(d);
		return d;
	}

	static void stock(String depositoryId, String prodId, String num) {
		DepositoryProductInfo info = new DepositoryProductInfo();
		info.setDepositoryInfo((DepositoryInfo) sf.getDepositoryInfoService().find(DepositoryInfo.class, depositoryId));
		info.setCommondity((Commondity) sf.getCftProductService().find(Commondity.class, prodId));
		// The count is stored as the given text, such as "10".
		info.setCommNum(num);
		sf.getDepositoryProductInfoService().save(info);
	}

	static String stockOf(String depositoryId, String prodId) {
		DepositoryProductInfo info = sf.getDepositoryProductInfoService().getInfoByDepositoryAndProdId(depositoryId,
				prodId);
		// Null when the depository holds no row for the product.
		return info == null ? null : info.getCommNum();
	}
}
