/*
 * Displays the StockInfoView by passing its class name to showView on the active page, then runs
 * initOperateGroup and show in that order. A PartInitException is printed rather than rethrown,
 * and execute returns null in every case.
 */
package com.veldanex.storage.handlers;

import com.veldanex.storage.view.StockInfoView;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;

public class StockInfoHandler extends AbstractHandler {

	public Object execute(ExecutionEvent event) throws ExecutionException {
		IWorkbenchPage workbenchPage = PlatformUI.getWorkbench().getActiveWorkbenchWindow()
				.getActivePage();
		try {
			StockInfoView stockInfoView = (StockInfoView) workbenchPage
					.showView(StockInfoView.class.getName());
			stockInfoView.initOperateGroup();
			stockInfoView.show();
		} catch (PartInitException e) {
			e.printStackTrace();
		}

		return null;
	}

}
