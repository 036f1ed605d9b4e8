/*
 * Opens the ProductAllocationView through the active page, using its class name as the view ID,
 * then calls initOperateGroup before show. The cast assumes that ID maps to this class. A
 * PartInitException is only printed, and the handler always returns null.
 */
package com.veldanex.storage.handlers;

import com.veldanex.storage.view.ProductAllocationView;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;

public class AllocationHandler extends AbstractHandler {

	public Object execute(ExecutionEvent event) throws ExecutionException {
		IWorkbenchPage workbenchPage = PlatformUI.getWorkbench().getActiveWorkbenchWindow()
				.getActivePage();
		try {
			ProductAllocationView productAllocationView = (ProductAllocationView) workbenchPage
					.showView(ProductAllocationView.class.getName());
			productAllocationView.initOperateGroup();
			productAllocationView.show();
		} catch (PartInitException e) {
			e.printStackTrace();
		}

		return null;
	}

}
