/*
 * Exercises the depository dialog, view and tab panel against a fresh database that holds only the
 * preset store. Dialogs open without blocking at the origin, so the test can fill fields and press
 * OK directly, and TestSupport.messages collects each prompt shown. Covers adding, querying by
 * name, changing one field, read-only viewing, and the delete rules for the store and for
 * depositories referenced by a purchase detail. Also covers one rejected input for each validation
 * rule.
 */
package com.veldanex.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.veldanex.server.po.DepositoryInfo;
import com.veldanex.server.po.PurchaseDetail;
import com.veldanex.server.service.CftDepositoryInfoService;
import com.veldanex.server.service.ServiceFactory;
import com.veldanex.storage.composite.DepositoryViewComposite;
import com.veldanex.storage.dialog.DepositoryInfoDialog;
import com.veldanex.storage.view.DepositoryInfoView;

import java.util.Arrays;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * 作业 5: 仓库的新增、查询、修改、查看、删除和输入检查
 */
public class DepositoryTest {
	/**
	 * Id of the preset store, which the delete test checks still exists.
	 */
	private static final String STORE_ID = "d56bfd94-4842-102e-80cc-00237da2";

	private Shell shell;
	/**
	 * Shared service from the factory, used to check what was actually stored.
	 */
	private CftDepositoryInfoService service = ServiceFactory.getInstance().getDepositoryInfoService();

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
		// Values in dialog order: name, contact, address, phone, mobile, email, ID number.
		DepositoryInfoDialog dialog = submit(null, "东区仓库", "王五", "东三环8号", "010-5551234", "13900000000",
				"dq@abc.com", "110101199001011234");
		// A null shell means the dialog closed after a successful save.
		assertNull("提交后对话框关闭", dialog.getShell());
		assertEquals(Arrays.asList("成功"), TestSupport.messages);

		// 视图按名称查询: 门店不在结果中
		DepositoryInfoView view = new DepositoryInfoView();
		view.createPartControl(shell);
		view.show();
		Table table = TestSupport.find(shell, Table.class).get(0);
		// Two rows: the preset store and the new depository.
		assertEquals(2, table.getItemCount());
		TestSupport.find(shell, Text.class).get(0).setText("东区");
		TestSupport.click(shell, "查询");
		assertEquals(1, table.getItemCount());
		// Column 2 holds the depository name.
		assertEquals("东区仓库", table.getItem(0).getText(2));
		DepositoryInfo saved = (DepositoryInfo) table.getItem(0).getData();
		assertEquals("010-5551234", saved.getPhone());
		assertEquals("dq@abc.com", saved.getEmail());

		// 修改: 带出原值, 只改地址
		dialog = open(saved, false);
		List<Text> texts = TestSupport.find(dialog.getShell(), Text.class);
		// Text 1 is the contact field and text 2 is the address field.
		assertEquals("王五", texts.get(1).getText());
		texts.get(2).setText("西二环9号");
		// okPressed is invoked through TestSupport instead of clicking the button.
		TestSupport.call(dialog, "okPressed");
		// Still two depositories, so the edit updated the row rather than adding one.
		assertEquals(2, service.query(null, null).size());
		DepositoryInfo changed = (DepositoryInfo) service.find(DepositoryInfo.class, saved.getId());
		assertEquals("西二环9号", changed.getAddress());
		assertEquals("王五", changed.getContact());

		// 查看: 字段只读并显示存储的值
		dialog = open(changed, true);
		for (Text text : TestSupport.find(dialog.getShell(), Text.class)) {
			assertFalse(text.isEnabled());
		}
		assertEquals("西二环9号", TestSupport.find(dialog.getShell(), Text.class).get(2).getText());
		dialog.close();
	}

	@Test
	public void deleteUnlessStoreOrHoldingGoods() {
		// 视图和对话框页签各删一次
		Composite viewHost = new Composite(shell, SWT.NONE);
		// The view is built without show(), so the 查询 click below loads its table, while the tab
		// panel loads itself on construction.
		new DepositoryInfoView().createPartControl(viewHost);
		Composite tabHost = new Composite(shell, SWT.NONE);
		new DepositoryViewComposite(tabHost);
		for (Composite host : new Composite[] { viewHost, tabHost }) {
			// Names include the host's hash code, so the two passes create distinct depositories.
			DepositoryInfo free = depository("空仓" + host.hashCode());
			DepositoryInfo holding = depository("有货" + host.hashCode());
			PurchaseDetail line = new PurchaseDetail();
			line.setDepositoryInfo(holding);
			// A purchase detail that points at this depository is what makes its deletion fail.
			ServiceFactory.getInstance().getPurchaseDetailService().saveDetail(line);
			// Reload so the new depositories appear as rows that can be checked.
			TestSupport.click(host, "查询");

			deleteRow(host, free.getDepositoryName(), "删除成功！");
			assertNull(service.find(DepositoryInfo.class, free.getId()));
			assertNull(TestSupport.row(host, free.getDepositoryName()));

			// The store is refused by name and stays both in the database and in the table.
			deleteRow(host, "门店", "仓库‘门店’不能删除");
			assertNotNull(service.find(DepositoryInfo.class, STORE_ID));
			assertNotNull(TestSupport.row(host, "门店"));

			deleteRow(host, holding.getDepositoryName(),
					"存在存储在当前仓库中的商品，仓库‘" + holding.getDepositoryName() + "’不能删除");
			assertNotNull(service.find(DepositoryInfo.class, holding.getId()));
			assertNotNull(TestSupport.row(host, holding.getDepositoryName()));
		}
	}

	@Test
	public void inputChecksSaveNothing() throws Exception {
		// 每行一个错误值: 名称, 联系人, 地址, 电话, 手机, 邮箱, 身份证号, 提示
		String[][] cases = {
				{ "", "王五", "", "5551234", "", "", "", "请输入仓库名称" },
				{ "东区", "王五", "", "", "", "", "", "请输入联系电话" },
				{ "东区", "王五", "", "010 5551234", "", "", "", "电话格式不正确，请重新输入" },
				{ "东区", "", "", "5551234", "", "", "", "请输入联系人" },
				{ "东区", "王五", "", "5551234", "139-0000", "", "", "手机格式不正确，请重新输入" },
				{ "东区", "王五", "", "5551234", "", "dq@abc", "", "电子邮箱格式不正确，请重新输入" },
				{ "东区", "王五", "", "5551234", "", "", "01010119900101123X", "身份证号格式不正确，请重新输入" } };
		// Each case leaves one field invalid or empty; the first seven entries are typed in and
		// the eighth is the expected prompt.
		for (String[] c : cases) {
			TestSupport.messages.clear();
			// Arrays.copyOf keeps the seven field values and drops the expected message.
			DepositoryInfoDialog dialog = submit(null, Arrays.copyOf(c, 7));
			assertEquals(Arrays.asList(c[7]), TestSupport.messages);
			// A failed check keeps the dialog open and saves nothing.
			assertNotNull("对话框保持打开", dialog.getShell());
			dialog.close();
		}
		// 只有预置的门店
		assertEquals(1, service.query(null, null).size());
	}

	private DepositoryInfoDialog open(DepositoryInfo depository, boolean isView) {
		DepositoryInfoDialog dialog = new DepositoryInfoDialog(shell, depository, isView) {
			// A fixed origin replaces the default initial location for every dialog the test
			// opens.
			@Override
			protected Point getInitialLocation(Point initialSize) {
				return new Point(0, 0);
			}
		};
		// A non-blocking open returns at once, so the test can drive the dialog without running an
		// event loop.
		dialog.setBlockOnOpen(false);
		dialog.open();
		return dialog;
	}

	// 按界面顺序填写各字段并提交
	private DepositoryInfoDialog submit(DepositoryInfo depository, String... values) throws Exception {
		DepositoryInfoDialog dialog = open(depository, false);
		TestSupport.submit(dialog, values);
		return dialog;
	}

	/**
	 * Saves a depository with only its name set, through the shared service.
	 */
	private DepositoryInfo depository(String name) {
		DepositoryInfo depository = new DepositoryInfo();
		depository.setDepositoryName(name);
		service.saveDepository(depository);
		return depository;
	}

	// 只勾选这一行, 按删除, 核对提示
	private void deleteRow(Composite host, String name, String message) {
		TestSupport.messages.clear();
		// Checks only the row showing this name, then presses 删除 and expects exactly one prompt.
		TestSupport.row(host, name).setChecked(true);
		TestSupport.click(host, "删除");
		assertEquals(Arrays.asList(message), TestSupport.messages);
	}
}
