package org.eclipse.swt.widgets;

/**
 * 界面用的 Composite; flag 保留, 未使用.
 */
public class CMComposite extends Composite {

	public CMComposite(Composite parent, int style, boolean flag) {
		super(parent, style);
	}
}
