/*
 * Table column with two click behaviours. In a check-style table, clicking the header of the first
 * column toggles every row's check. In its sort form, clicking flips or sets the sort on a shared
 * Page and then has the owner reload. The sort listener is added after the toggle listener, so a
 * first column built with the sort constructor in a check table does both.
 */
package org.eclipse.swt.widgets;

import com.veldanex.server.po.Page;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.ui.part.CMViewPart;

/**
 * 表格列. flag 为 true 时可拖动列宽.
 * 勾选表格的第一列点表头即全选/全不选; 带属性路径的列点表头按该属性排序.
 */
public class CMTableColumn extends TableColumn {
	private Page page;
	private String propertyPath;
	private Object owner;

	public CMTableColumn(Table table, int style, int alignment, boolean flag, int width, String header) {
		super(table, style);
		setAlignment(alignment);
		setResizable(flag);
		setWidth(width);
		setText(header);
		// indexOf(this) runs after super() has added the column, so it is 0 only for the table's
		// first column.
		if ((table.getStyle() & SWT.CHECK) != 0 && table.indexOf(this) == 0) {
			addSelectionListener(new SelectionAdapter() {
				@Override
				public void widgetSelected(SelectionEvent e) {
					toggleAll();
				}
			});
		}
	}

	// owner 为 CMViewPart 或 CMViewComposite, 排序后调用其 initData()
	public CMTableColumn(Table table, int style, int alignment, boolean flag, int width, String header,
			Page po, String propertyPath, Object owner) {
		this(table, style, alignment, flag, width, header);
		this.page = po;
		this.propertyPath = propertyPath;
		this.owner = owner;
		addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				sort();
			}
		});
	}

	// 全部已勾选则全不选, 否则全选
	private void toggleAll() {
		TableItem[] items = getParent().getItems();
		boolean allChecked = true;
		for (TableItem item : items) {
			// An empty table counts as all checked, so the click changes nothing; one unchecked
			// row makes the click check every row.
			allChecked &= item.getChecked();
		}
		for (TableItem item : items) {
			item.setChecked(!allChecked);
		}
	}

	// 同一列再点一次则反向
	private void sort() {
		// Example: with orderBy "name" ascending, clicking "name" again makes it descending, while
		// clicking "price" sets orderBy "price" ascending.
		if (propertyPath.equals(page.getOrderBy())) {
			page.setAsc(!page.isAsc());
		} else {
			page.setOrderBy(propertyPath);
			page.setAsc(true);
		}
		// Any other owner type gets no reload, so only the Page changes.
		if (owner instanceof CMViewPart) {
			((CMViewPart) owner).initData();
		} else if (owner instanceof CMViewComposite) {
			((CMViewComposite) owner).initData();
		}
	}
}
