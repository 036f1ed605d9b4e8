/*
 * MessageDialog subclass in the JFace dialogs package whose constructor passes every argument to
 * MessageDialog unchanged.
 */
package org.eclipse.jface.dialogs;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Shell;

/**
 * 提示框; 调用方使用继承来的 openInformation.
 */
public class MsgDialog extends MessageDialog {

	public MsgDialog(Shell parentShell, String title, Image titleImage, String message, int imageType,
			String[] buttonLabels, int defaultIndex) {
		super(parentShell, title, titleImage, message, imageType, buttonLabels, defaultIndex);
	}
}
