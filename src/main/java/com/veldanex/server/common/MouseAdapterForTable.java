/*
 * Maps the pointer position to a cell through the viewer and flips the check state of that cell's
 * row.
 */
package com.veldanex.server.common;

import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.ViewerCell;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.TableItem;

/**
 * 勾选表格的鼠标处理: 左键点在第 0 列以外的单元格上时切换该行的勾选
 * (第 0 列是表格自带的勾选框).
 */
public class MouseAdapterForTable extends MouseAdapter {
	// 名称避开匿名子类用到的 tableViewer、table 等
	private final TableViewer targetViewer;

	public MouseAdapterForTable(TableViewer tableViewer) {
		this.targetViewer = tableViewer;
	}

	@Override
	public void mouseDown(MouseEvent e) {
		// Button 1 is the left button; other buttons are ignored.
		if (e.button != 1) {
			return;
		}
		// getCell returns null when the point lies outside every cell, such as empty space below
		// the last row.
		ViewerCell cell = targetViewer.getCell(new Point(e.x, e.y));
		if (cell != null && cell.getColumnIndex() > 0) {
			TableItem item = (TableItem) cell.getItem();
			item.setChecked(!item.getChecked());
		}
	}
}
