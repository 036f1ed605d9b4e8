/*
 * Tests the shared table-view rules through the supplier view. Each test starts from a new
 * database holding three suppliers, builds the view in a new shell and takes its first table.
 * tearDown disposes that shell. The tests press buttons with nothing checked, fire header
 * selection events to toggle checks and to sort by name, and check that combo lists start with an
 * empty-value entry.
 */
package com.veldanex.storage;

import static org.junit.Assert.assertEquals;

import com.veldanex.server.common.ComboItemList;
import com.veldanex.server.po.SupplierInfo;
import com.veldanex.server.service.ServiceFactory;
import com.veldanex.storage.view.SupplierInfoView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.ComboItem;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * CMViewPart / CMTableColumn / ComboItemList 的共同规则, 经由供货商视图
 */
public class ViewBaseTest {
	private Shell shell;
	private Table table;

	@Before
	public void setUp() {
		TestSupport.freshDatabase();
		// Saving in non-alphabetical order lets the sorting test tell the stored order from a
		// sorted one.
		for (String name : new String[] { "Beta", "Alpha", "Gamma" }) {
			SupplierInfo supplier = new SupplierInfo();
			supplier.setSupplyName(name);
			ServiceFactory.getInstance().getSupplierInfoService().saveSupplier(supplier);
		}
		shell = new Shell();
		SupplierInfoView view = new SupplierInfoView();
		view.createPartControl(shell);
		view.show();
		table = TestSupport.find(shell, Table.class).get(0);
	}

	@After
	public void tearDown() {
		shell.dispose();
	}

	@Test
	public void modifyAndDeleteNeedCheckedRows() {
		TestSupport.click(shell, "修改");
		TestSupport.click(shell, "删除");
		// The order of the prompts matches the click order, and both prompts come from the
		// auto-closer.
		assertEquals(Arrays.asList("请选择要修改的记录！", "请选择要删除的记录！"), TestSupport.messages);
		// All three suppliers remain in both the service and the table, so a delete without
		// checked rows removes nothing.
		assertEquals(3, ServiceFactory.getInstance().getSupplierInfoService().query(null, null).size());
		assertEquals(3, table.getItemCount());
	}

	@Test
	public void allCheckHeaderTogglesEveryRow() {
		// With only the middle row checked, the first header click is expected to check every row,
		// not flip each row one by one.
		table.getItem(1).setChecked(true);
		table.getColumn(0).notifyListeners(SWT.Selection, new Event());
		assertEquals(Arrays.asList(true, true, true), checked());
		table.getColumn(0).notifyListeners(SWT.Selection, new Event());
		assertEquals(Arrays.asList(false, false, false), checked());
	}

	@Test
	public void headerOrdersRowsThenReverses() {
		// Before any header click, rows appear in the order they were saved.
		assertEquals(Arrays.asList("Beta", "Alpha", "Gamma"), names());
		// Column 2 holds the name. The first click sorts ascending and the second reverses it.
		table.getColumn(2).notifyListeners(SWT.Selection, new Event());
		assertEquals(Arrays.asList("Alpha", "Beta", "Gamma"), names());
		table.getColumn(2).notifyListeners(SWT.Selection, new Event());
		assertEquals(Arrays.asList("Gamma", "Beta", "Alpha"), names());
	}

	@Test
	public void comboListsStartWithEmptyPlaceholder() {
		ComboItem[][] lists = { ComboItemList.getSuppliers(), ComboItemList.getDepositoryItem(),
				ComboItemList.getStaffInfo(), ComboItemList.getAllStockProdItem(),
				ComboItemList.getStockStatus(), ComboItemList.getIsSquare() };
		for (ComboItem[] items : lists) {
			assertEquals("", items[0].getValue());
		}
		ComboItem[] suppliers = ComboItemList.getSuppliers();
		// Four entries: the empty placeholder plus the three saved suppliers.
		assertEquals(4, suppliers.length);
		// Index 1 is the first real entry, and Alpha is expected there although Beta was saved
		// first.
		assertEquals("Alpha", suppliers[1].getLabel());
	}

	private List<Boolean> checked() {
		List<Boolean> list = new ArrayList<Boolean>();
		for (TableItem item : table.getItems()) {
			list.add(item.getChecked());
		}
		return list;
	}

	private List<String> names() {
		List<String> list = new ArrayList<String>();
		for (TableItem item : table.getItems()) {
			list.add(item.getText(2));
		}
		return list;
	}
}
