/*
 * Creates a StorageManageDialog parented to the active workbench window's shell and opens it. The
 * dialog's return code is ignored, and execute always returns null.
 */
package com.veldanex.storage.handlers;

import com.veldanex.storage.dialog.StorageManageDialog;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.ui.PlatformUI;

public class SupplierInfoHandler extends AbstractHandler {

	public Object execute(ExecutionEvent event) throws ExecutionException {
		StorageManageDialog storageManageDialog=new StorageManageDialog(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell());
		storageManageDialog.open();
		return null;
	}

}
