/*
 * Turns a List input into table rows. Any other input, null included, yields an empty array, so
 * the viewer shows no rows.
 */
package com.veldanex.storage.provider;

import java.util.List;

import org.eclipse.jface.viewers.IStructuredContentProvider;

/**
 * 表格内容: 输入为 List 时其元素即各行, 否则没有行.
 */
public class ContentProvider implements IStructuredContentProvider {

	@Override
	public Object[] getElements(Object inputElement) {
		if (inputElement instanceof List) {
			return ((List<?>) inputElement).toArray();
		}
		return new Object[0];
	}
}
