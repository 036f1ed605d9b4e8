/*
 * Prepares the product before the workbench opens. It looks up this plug-in's IBundleInfoService
 * by its name property, enables the plug-in's functions and then grants them to super-admin roles.
 * It then sets the preset administrator as the current operator and only after that creates the
 * display and runs the workbench.
 */
package com.veldanex.storage;

import com.veldanex.server.common.Global;
import com.veldanex.server.po.Operator;
import com.veldanex.server.service.IBundleInfoService;
import com.veldanex.server.service.ServiceFactory;

import org.eclipse.equinox.app.IApplication;
import org.eclipse.equinox.app.IApplicationContext;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IPerspectiveFactory;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.application.WorkbenchAdvisor;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceReference;

/**
 * 启动程序：产品主程序的最小替身。打开工作台之前做主程序的那一份工作：启用本插件注册的
 * IBundleInfoService 的功能并授权给超级管理员角色，然后把当前操作员设为预置的管理员。
 * 设置当前操作员一步是产品登录的简单替身（stand-in），并不校验口令。
 */
public class Application implements IApplication {

	// 预置数据中的管理员
	public static final String ADMIN_ID = "5f3c2a10-9b7e-4d21-8c3f-1a2b3c4d";

	public Object start(IApplicationContext context) throws Exception {
		BundleContext bundleContext = Activator.getDefault().getBundle().getBundleContext();
		// The filter matches the name property the activator registers; with no match, next()
		// throws and start fails before any UI opens.
		ServiceReference<IBundleInfoService> ref = bundleContext.getServiceReferences(
				IBundleInfoService.class, "(name=" + Activator.PLUGIN_ID + ")").iterator().next();
		IBundleInfoService bundleInfo = bundleContext.getService(ref);
		bundleInfo.enabledFunction();
		bundleInfo.buildSuperAdminRoleHaveAuth();
		// 登录替身
		Global.getInstance().setCurrentOperator((Operator) ServiceFactory.getInstance()
				.getCftStaffInfoService().find(Operator.class, ADMIN_ID));

		Display display = PlatformUI.createDisplay();
		try {
			// The anonymous advisor only names the initial perspective, and the returned code
			// decides between restart and a normal exit.
			int code = PlatformUI.createAndRunWorkbench(display, new WorkbenchAdvisor() {
				public String getInitialWindowPerspectiveId() {
					return "cftcard.storage.perspective";
				}
			});
			return code == PlatformUI.RETURN_RESTART ? IApplication.EXIT_RESTART : IApplication.EXIT_OK;
		} finally {
			// The display is disposed whether the workbench returns normally or throws.
			display.dispose();
		}
	}

	public void stop() {
		// Closing the workbench makes createAndRunWorkbench return inside start.
		PlatformUI.getWorkbench().close();
	}

	/** 空透视图 */
	public static class Perspective implements IPerspectiveFactory {
		/**
		 * Hiding the editor area leaves a layout that holds only views.
		 */
		public void createInitialLayout(IPageLayout layout) {
			layout.setEditorAreaVisible(false);
		}
	}
}
