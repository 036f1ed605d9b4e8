package org.eclipse.swt.widgets;

/**
 * 按 ComboItem 显示的下拉框: 第 i 行就是数组第 i 项, 创建后选中第 0 项.
 * flag 保留, 未使用.
 */
public class CMCombo extends Combo {
	private ComboItem[] items;

	public CMCombo(Composite parent, int style, ComboItem[] items, boolean flag) {
		super(parent, style);
		changeItems(items);
	}

	/** 当前选中项, 没有选中时为 null */
	public ComboItem getComboItem() {
		int index = getSelectionIndex();
		return index < 0 ? null : items[index];
	}

	/** 换成新的选项, 选中第 0 项 */
	public void changeItems(ComboItem[] items) {
		this.items = items;
		String[] labels = new String[items.length];
		for (int i = 0; i < items.length; i++) {
			labels[i] = items[i].getLabel();
		}
		setItems(labels);
		if (items.length > 0) {
			select(0);
		}
	}

	/** 选中取值为 value 的项; 找不到时不变 */
	public void selectValue(String value) {
		for (int i = 0; i < items.length; i++) {
			if (items[i].getValue().equals(value)) {
				select(i);
				return;
			}
		}
	}
}
