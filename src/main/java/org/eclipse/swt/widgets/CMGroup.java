/*
 * Group subclass whose second constructor also sets the title text.
 */
package org.eclipse.swt.widgets;

/**
 * 分组框, 可带标题.
 */
public class CMGroup extends Group {

	public CMGroup(Composite parent, int style) {
		super(parent, style);
	}

	public CMGroup(Composite parent, int style, String title) {
		super(parent, style);
		setText(title);
	}
}
