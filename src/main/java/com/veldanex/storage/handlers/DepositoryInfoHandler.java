/*
 * Brings up the DepositoryInfoView on the active workbench page, with its class name as the view
 * ID, and then calls initOperateGroup followed by show. If the view cannot be created, the
 * PartInitException is printed and null is returned anyway.
 */
package com.veldanex.storage.handlers;

import com.veldanex.storage.view.DepositoryInfoView;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;

public class DepositoryInfoHandler extends AbstractHandler {

	public Object execute(ExecutionEvent event) throws ExecutionException {
		IWorkbenchPage workbenchPage = PlatformUI.getWorkbench().getActiveWorkbenchWindow()
				.getActivePage();
		try {
			DepositoryInfoView depositoryInfoView = (DepositoryInfoView) workbenchPage
					.showView(DepositoryInfoView.class.getName());
			depositoryInfoView.initOperateGroup();
			depositoryInfoView.show();
		} catch (PartInitException e) {
			e.printStackTrace();
		}

		return null;
	}

}
