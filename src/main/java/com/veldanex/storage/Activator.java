/*
 * Runs the storage plug-in's life cycle. start records the running instance in a static field and
 * then registers an IBundleInfoService tagged with the plug-in id, and stop clears that field. The
 * registered service is an inner class of this activator. It enables the module's functions and
 * grants super-admin rights, both by module index 12, reports menu order 80 and hands out the
 * help-page table.
 */
package com.veldanex.storage;

import com.veldanex.server.service.BundleInfoAdapter;
import com.veldanex.server.service.CftFunctionService;
import com.veldanex.server.service.CftRoleService;
import com.veldanex.server.service.IBundleInfoService;
import com.veldanex.server.service.ServiceFactory;

import java.util.Hashtable;

import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

/**
 * The activator class controls the plug-in life cycle
 */
public class Activator extends AbstractUIPlugin {

	// The plug-in ID
	public static final String PLUGIN_ID = "cftcard.storage";

	// The shared instance
	private static Activator plugin;
	
	// The help file nodes
	private String[][] helpFileNodes = new String[][] {
			{"帮助文档内容--仓储管理", "help/storage/storage.html", "80"},
			{"仓储管理--供货商管理", "help/storage/storage_1.html"},
			{"仓储管理--仓库管理", "help/storage/storage_2.html"},
			{"仓储管理--采购管理", "help/storage/storage_3.html"},
			{"仓储管理--商品调拨", "help/storage/storage_4.html"},
			{"仓储管理--采购统计", "help/storage/storage_5.html"} };


	public void start(BundleContext context) throws Exception {
		super.start(context);
		plugin = this;
		// Runs after plugin is set, so getDefault already returns this instance while the service
		// is being registered.
		registOSGIServer(context);
	}
	
	/**
	 * 注册此插件的OSGI服务,方便Server程序订阅此信息维护启用/禁用和建立权限菜单
	 * 
	 */
	private void registOSGIServer(BundleContext context) {
		Hashtable<String, String> ht = new Hashtable<String, String>();
		ht.put("name", Activator.PLUGIN_ID);
		context.registerService(IBundleInfoService.class, new StorageBundleInfoService(), ht);
	}
	
	class StorageBundleInfoService extends BundleInfoAdapter {
		@Override
		public void enabledFunction() {
			CftFunctionService service = ServiceFactory.getInstance()
					.getCftFunctionService();
			service.updateDelStatusByModuleIndex(12, "0");
		}

		@Override
		public void buildSuperAdminRoleHaveAuth() {
			CftRoleService service = ServiceFactory.getInstance()
					.getCftRoleService();
			service.addAuthFormSuperAdminRoleByModuleIndex(12);
		}

		@Override
		public int getMenuOrder() {
			return 80;
		}

		@Override
		public String[][] getHelpFileNodes() {
			return helpFileNodes;
		}

	}


	public void stop(BundleContext context) throws Exception {
		plugin = null;
		super.stop(context);
	}


	public static Activator getDefault() {
		return plugin;
	}

}
