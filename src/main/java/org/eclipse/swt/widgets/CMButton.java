/*
 * Button subclass that sets its text when it is built and can also set a GridData size hint.
 */
package org.eclipse.swt.widgets;

import org.eclipse.swt.layout.GridData;

/**
 * 带文字的按钮.
 */
public class CMButton extends Button {

	public CMButton(Composite parent, int style, String text) {
		super(parent, style);
		setText(text);
	}

	// 指定宽高 (GridData 提示值)
	public CMButton(Composite parent, int style, String text, int width, int height) {
		this(parent, style, text);
		// A new GridData replaces any existing layout data, and its hints only take effect under a
		// GridLayout parent.
		GridData gd = new GridData();
		gd.widthHint = width;
		gd.heightHint = height;
		setLayoutData(gd);
	}
}
