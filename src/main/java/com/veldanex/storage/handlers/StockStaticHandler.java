/*
 * Shows the StockStatisView on the active page, looked up by its class name as the view ID, then
 * calls initOperateGroup before show. Failure to create the view is reported only by printing the
 * PartInitException, and the result is always null.
 */
package com.veldanex.storage.handlers;

import com.veldanex.storage.view.StockStatisView;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;

public class StockStaticHandler extends AbstractHandler {

	public Object execute(ExecutionEvent event) throws ExecutionException {
		IWorkbenchPage workbenchPage = PlatformUI.getWorkbench().getActiveWorkbenchWindow()
				.getActivePage();
		try {
			StockStatisView stockStatisView = (StockStatisView) workbenchPage
					.showView(StockStatisView.class.getName());
			stockStatisView.initOperateGroup();
			stockStatisView.show();
		} catch (PartInitException e) {
			e.printStackTrace();
		}

		return null;
	}

}
