/*
 * Tests supplier management: adding and editing through the supplier dialog, querying by name and
 * deleting through the view, deleting through the tab composite as well, and field validation.
 * Dialogs open without blocking at (0, 0) through open, are filled by submit and are accepted by
 * calling okPressed through TestSupport.call. Feedback is read from TestSupport.messages, which
 * each case clears first. Stored state is checked through the service held in a field.
 */
package com.veldanex.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.veldanex.server.po.PurchaseInfo;
import com.veldanex.server.po.SupplierInfo;
import com.veldanex.server.service.CftSupplierInfoService;
import com.veldanex.server.service.ServiceFactory;
import com.veldanex.storage.composite.SupplierViewComposite;
import com.veldanex.storage.dialog.SupplierInfoDialog;
import com.veldanex.storage.view.SupplierInfoView;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * 作业 4: 供货商的新增、查询、修改、查看、删除和输入检查
 */
public class SupplierTest {
	private Shell shell;
	/**
	 * Used to save, find and query suppliers directly, bypassing the UI.
	 */
	private CftSupplierInfoService service = ServiceFactory.getInstance().getSupplierInfoService();

	@Before
	public void setUp() {
		TestSupport.freshDatabase();
		shell = new Shell();
	}

	@After
	public void tearDown() {
		shell.dispose();
	}

	@Test
	public void addQueryModifyAndView() throws Exception {
		// Seven values in dialog order: name, contact, address, phone, mobile, email and id
		// number.
		SupplierInfoDialog dialog = submit(null, "华联文具", "张三", "北京路1号", "010-12345678", "13800000000",
				"hl@abc.com", "11010119900101123X");
		assertNull("提交后对话框关闭", dialog.getShell());
		assertEquals(Arrays.asList("成功"), TestSupport.messages);
		// A second supplier is saved directly, so the name query has a row to exclude.
		SupplierInfo other = new SupplierInfo();
		other.setSupplyName("晨光");
		service.saveSupplier(other);

		// 视图按名称查询
		SupplierInfoView view = new SupplierInfoView();
		view.createPartControl(shell);
		view.show();
		Table table = TestSupport.find(shell, Table.class).get(0);
		assertEquals(2, table.getItemCount());
		TestSupport.find(shell, Text.class).get(0).setText("华联");
		TestSupport.click(shell, "查询");
		assertEquals(1, table.getItemCount());
		// Each table item carries its SupplierInfo as data, which gives access to fields such as
		// the mobile and the id number.
		SupplierInfo saved = (SupplierInfo) table.getItem(0).getData();
		assertEquals("华联文具", table.getItem(0).getText(2));
		assertEquals("13800000000", saved.getMobile());
		assertEquals("11010119900101123X", saved.getIdNumber());

		// 修改: 对话框带出原值, 只改联系人
		dialog = open(saved, false);
		List<Text> texts = TestSupport.find(dialog.getShell(), Text.class);
		assertEquals("华联文具", texts.get(0).getText());
		// Only text 1, the contact, changes; the other fields keep their loaded values, as the
		// phone check shows.
		texts.get(1).setText("李四");
		TestSupport.call(dialog, "okPressed");
		// There are still two suppliers, so the edit updated the record instead of adding one.
		assertEquals(2, service.query(null, null).size());
		SupplierInfo changed = (SupplierInfo) service.find(SupplierInfo.class, saved.getId());
		assertEquals("李四", changed.getContact());
		assertEquals("010-12345678", changed.getPhone());

		// 查看: 字段只读, 没有提交按钮
		dialog = open(changed, true);
		for (Text text : TestSupport.find(dialog.getShell(), Text.class)) {
			assertFalse(text.isEnabled());
		}
		assertEquals("李四", TestSupport.find(dialog.getShell(), Text.class).get(1).getText());
		List<String> buttons = new ArrayList<String>();
		for (Button b : TestSupport.find(dialog.getShell(), Button.class)) {
			buttons.add(b.getText());
		}
		// 完成 is the only button, so there is no way to submit.
		assertEquals(Arrays.asList("完成"), buttons);
		dialog.close();
	}

	@Test
	public void deleteUnlessOrdered() {
		// 视图和对话框页签各删一次
		Composite viewHost = new Composite(shell, SWT.NONE);
		new SupplierInfoView().createPartControl(viewHost);
		Composite tabHost = new Composite(shell, SWT.NONE);
		new SupplierViewComposite(tabHost);
		// Both hosts sit in one shell and share the database, so data from the first pass is still
		// present during the second.
		for (Composite host : new Composite[] { viewHost, tabHost }) {
			// host.hashCode() keeps the supplier names and order numbers of the two passes apart.
			SupplierInfo free = supplier("空闲" + host.hashCode());
			SupplierInfo used = supplier("有货单" + host.hashCode());
			PurchaseInfo order = new PurchaseInfo();
			order.setOrderNo("CG-" + host.hashCode());
			order.setSupplier(used);
			order.setPrice(BigDecimal.ZERO);
			ServiceFactory.getInstance().getPurchaseInfoService().savePurchaseInfo(order);
			// The query reloads the list, so the suppliers just saved appear as rows that can be
			// checked.
			TestSupport.click(host, "查询");

			TestSupport.messages.clear();
			check(host, free.getSupplyName());
			TestSupport.click(host, "删除");
			assertEquals(Arrays.asList("删除成功！"), TestSupport.messages);
			assertNull(service.find(SupplierInfo.class, free.getId()));
			// The deleted supplier is also gone from the host's table.
			assertNull(TestSupport.row(host, free.getSupplyName()));

			TestSupport.messages.clear();
			check(host, used.getSupplyName());
			TestSupport.click(host, "删除");
			// Refused because an order names this supplier; the message quotes the supplier's
			// name.
			assertEquals(Arrays.asList("存在为当前供货商的采购单，供货商‘" + used.getSupplyName() + "’不能删除"),
					TestSupport.messages);
			assertNotNull(service.find(SupplierInfo.class, used.getId()));
			assertNotNull(TestSupport.row(host, used.getSupplyName()));
		}
	}

	@Test
	public void inputChecksSaveNothing() throws Exception {
		// 每行一个错误值: 名称, 联系人, 地址, 电话, 手机, 邮箱, 身份证号, 提示
		String[][] cases = {
				{ "", "", "", "", "", "", "", "请输入供货商名称" },
				{ "华联", "", "", "010-123a", "", "", "", "联系电话格式不正确，请重新输入" },
				{ "华联", "", "", "", "0138", "", "", "手机格式不正确，请重新输入" },
				{ "华联", "", "", "", "", "hl.abc.com", "", "电子邮箱格式不正确，请重新输入" },
				{ "华联", "", "", "", "", "", "1101011990", "身份证号格式不正确，请重新输入" } };
		// Each case holds seven field values followed by the expected message. Only the first case
		// blanks the name; the rest keep a valid name, so exactly one field is wrong.
		for (String[] c : cases) {
			TestSupport.messages.clear();
			// Arrays.copyOf(c, 7) drops the message, leaving only the field values.
			SupplierInfoDialog dialog = submit(null, Arrays.copyOf(c, 7));
			assertEquals(Arrays.asList(c[7]), TestSupport.messages);
			assertNotNull("对话框保持打开", dialog.getShell());
			dialog.close();
		}
		// No case saved anything: the query still returns no suppliers.
		assertTrue(service.query(null, null).isEmpty());
	}

	private SupplierInfoDialog open(SupplierInfo supplier, boolean isView) {
		// The initial location is fixed at (0, 0), and isView opens the dialog read-only.
		SupplierInfoDialog dialog = new SupplierInfoDialog(shell, supplier, isView) {
			@Override
			protected Point getInitialLocation(Point initialSize) {
				return new Point(0, 0);
			}
		};
		// With blocking off, open returns at once and the dialog stays open for the test.
		dialog.setBlockOnOpen(false);
		dialog.open();
		return dialog;
	}

	// 按界面顺序填写各字段并提交
	private SupplierInfoDialog submit(SupplierInfo supplier, String... values) throws Exception {
		SupplierInfoDialog dialog = open(supplier, false);
		TestSupport.submit(dialog, values);
		return dialog;
	}

	private SupplierInfo supplier(String name) {
		SupplierInfo supplier = new SupplierInfo();
		supplier.setSupplyName(name);
		service.saveSupplier(supplier);
		return supplier;
	}

	private void check(Composite host, String name) {
		// row finds the item for the given name, and checking it marks that supplier for the next
		// click on 删除.
		TestSupport.row(host, name).setChecked(true);
	}
}
