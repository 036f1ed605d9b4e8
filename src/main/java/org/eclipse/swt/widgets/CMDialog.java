/*
 * JFace Dialog base class that adds a helper to disable a whole control tree.
 */
package org.eclipse.swt.widgets;

import org.eclipse.jface.dialogs.Dialog;

/**
 * 对话框基类.
 */
public class CMDialog extends Dialog {

	public CMDialog(Shell parentShell) {
		super(parentShell);
	}

	/** 禁用 parent 下的所有控件 (含子控件的子控件) */
	protected void disableChildren(Composite parent) {
		for (Control child : parent.getChildren()) {
			child.setEnabled(false);
			// Recursion reaches nested composites, and the composites themselves are disabled as
			// well.
			if (child instanceof Composite) {
				disableChildren((Composite) child);
			}
		}
	}
}
