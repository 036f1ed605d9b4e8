package org.eclipse.swt.widgets;

import org.eclipse.swt.SWT;

/**
 * 界面用的 Composite; flag 保留, 未使用.
 * 对齐样式 SWT.CENTER 与 SWT.EMBEDDED 是同一位, 传给 Composite 会建出不绘制的嵌入窗口, 故去掉.
 */
public class CMComposite extends Composite {

	public CMComposite(Composite parent, int style, boolean flag) {
		super(parent, style & ~SWT.CENTER);
	}
}
