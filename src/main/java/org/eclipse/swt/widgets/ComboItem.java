/*
 * Pairs the text a CMCombo row displays with the value that CMCombo.selectValue matches against.
 */
package org.eclipse.swt.widgets;

/**
 * 下拉框的一项: 显示名称与取值.
 */
public class ComboItem {
	private final String label;
	private final String value;

	public ComboItem(String label, String value) {
		this.label = label;
		this.value = value;
	}

	public String getLabel() {
		return label;
	}

	public String getValue() {
		return value;
	}
}
