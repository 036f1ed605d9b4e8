/*
 * Tests plug-in start-up and menu visibility against a fresh database, with the preset
 * administrator as the current operator. The first test captures what Activator registers through
 * a proxy BundleContext. It then checks that the five storage menus become visible only after the
 * functions are enabled and granted. The second test shows that a menu needs both: disabling one
 * function or revoking one grant hides just that entry.
 */
package com.veldanex.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.veldanex.server.common.Global;
import com.veldanex.server.po.Operator;
import com.veldanex.server.service.CftBaseService;
import com.veldanex.server.service.IBundleInfoService;
import com.veldanex.server.service.ServiceFactory;
import com.veldanex.storage.menu.provider.StorageMenuProvider;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.Dictionary;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.osgi.framework.BundleContext;

/**
 * 作业 1 插件启动 与 作业 2 菜单权限
 */
public class StartTest {
	// plugin.xml 中各菜单的 visibleWhen 变量, 依次对应功能 42-46
	private static final String[] STATES = { "supplierInfo.visible", "depositoryInfo.visible",
			"stockInfo.visible", "allocationInfo.visible", "stockStatis.visible" };

	@Before
	public void setUp() {
		TestSupport.freshDatabase();
		// Each test runs as the same preset administrator that Application sets.
		Global.getInstance().setCurrentOperator((Operator) ServiceFactory.getInstance()
				.getCftStaffInfoService().find(Operator.class, Application.ADMIN_ID));
	}

	@Test
	public void startEnablesAndGrantsModule12() throws Exception {
		// 注册: 接口 IBundleInfoService, 属性 name=cftcard.storage (Application 按此过滤)
		final Object[] registered = new Object[3];
		// The proxy answers every BundleContext call with null and only records the interface,
		// service and properties passed to registerService.
		BundleContext context = (BundleContext) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class[] { BundleContext.class }, (proxy, method, args) -> {
					if ("registerService".equals(method.getName())) {
						System.arraycopy(args, 0, registered, 0, 3);
					}
					return null;
				});
		// registOSGIServer is not public, so it is looked up and invoked reflectively.
		Method regist = Activator.class.getDeclaredMethod("registOSGIServer", BundleContext.class);
		regist.setAccessible(true);
		regist.invoke(new Activator(), context);
		assertEquals(IBundleInfoService.class, registered[0]);
		assertEquals(Activator.PLUGIN_ID, ((Dictionary<?, ?>) registered[2]).get("name"));
		IBundleInfoService service = (IBundleInfoService) registered[1];

		// Before enabling, all five menus are hidden.
		assertStates("DISENABLED", "DISENABLED", "DISENABLED", "DISENABLED", "DISENABLED");
		service.enabledFunction();
		service.buildSuperAdminRoleHaveAuth();
		assertStates("ENABLED", "ENABLED", "ENABLED", "ENABLED", "ENABLED");

		// Expects menu order 80 and six help nodes, each of whose paths must resolve as a resource
		// on the test classpath.
		assertEquals(80, service.getMenuOrder());
		String[][] nodes = service.getHelpFileNodes();
		assertEquals(6, nodes.length);
		for (String[] node : nodes) {
			assertNotNull(node[1], getClass().getResource("/" + node[1]));
		}
	}

	@Test
	public void menuNeedsGrantedAndEnabledFunction() throws Exception {
		// The inner service class is created directly, without going through OSGi registration.
		IBundleInfoService service = new Activator().new StorageBundleInfoService();
		// 启用但未授权
		service.enabledFunction();
		// Enabled but not yet granted still hides every menu, so visibility also needs a grant.
		assertStates("DISENABLED", "DISENABLED", "DISENABLED", "DISENABLED", "DISENABLED");
		service.buildSuperAdminRoleHaveAuth();
		// 44 重新禁用, 45 收回授权: 只有这两项不可见
		try (Connection conn = DriverManager.getConnection(System.getProperty(CftBaseService.DB_URL_PROPERTY));
				Statement st = conn.createStatement()) {
			st.executeUpdate("update Function set delStatus = '1' where functionIndex = 44");
			st.executeUpdate("delete from RoleFunction where function_id in"
					+ " (select id from Function where functionIndex = 45)");
		}
		assertStates("ENABLED", "ENABLED", "DISENABLED", "DISENABLED", "ENABLED");
	}

	private void assertStates(String... expected) {
		// Compares by position: the state of STATES[i] must equal expected[i].
		Map<String, String> state = new StorageMenuProvider().getCurrentState();
		for (int i = 0; i < STATES.length; i++) {
			assertEquals(STATES[i], expected[i], state.get(STATES[i]));
		}
	}
}
