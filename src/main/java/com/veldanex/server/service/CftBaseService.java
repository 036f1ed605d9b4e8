/*
 * Maps bean classes from the po package to H2 tables over JDBC by reflection. save turns a bean's
 * read-write properties into update or insert parameters, and selectList turns result rows back
 * into beans, loading referenced rows on the same connection. Each operation opens its own
 * connection through getConnection, which on a URL's first use in this JVM runs the bundled
 * scripts if the schema is missing. Subclasses pass their PO class and may override select to
 * filter; query then sorts in memory by a property path.
 */
package com.veldanex.server.service;

import com.veldanex.server.po.Page;

import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.io.InputStream;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;

/**
 * 服务基类: 通过 JDBC 读写内嵌的 H2 数据库.
 * <p>
 * 映射规则: 表名 = PO 类的简单名, 每个 bean 属性一列; PO 类型的属性 x 存为列 x_id,
 * 读取时用 find 载入所引用的对象. 表中有而 PO 中没有的列在读取时忽略.
 */
public abstract class CftBaseService {
	/** 数据库 URL 的系统属性名 */
	public static final String DB_URL_PROPERTY = "cftcard.storage.db.url";

	/**
	 * Used when the system property is unset; the property is read on every connection, so
	 * changing it sends later calls to another database.
	 */
	private static final String DEFAULT_DB_URL = "jdbc:h2:~/.cftcard/storage";

	/**
	 * A property whose type lies in exactly this package is treated as a reference to another row.
	 */
	private static final String PO_PACKAGE = Page.class.getPackageName();

	/**
	 * 本 JVM 中已检查过表结构的 URL, 及其第一个连接. 该连接一直打开, 使文件数据库不必每次操作都重新打开
	 */
	private static final Map<String, Connection> openedUrls = new HashMap<String, Connection>();

	/** 本服务的 PO 类, query(null, ...) 返回它的全部行 */
	protected final Class poClass;

	protected CftBaseService(Class poClass) {
		this.poClass = poClass;
	}

	/**
	 * 按 id 查找一行, 没有时返回 null
	 */
	public Object find(Class clazz, String id) {
		// The connection stays open until load has also fetched every referenced object; any
		// failure surfaces as a RuntimeException.
		try (Connection conn = getConnection()) {
			return load(conn, clazz, id);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * 按 id 删除该 PO 的行
	 */
	public void remove(Object po) {
		// The table comes from the object's runtime class; a missing row is not an error, because
		// the affected count is ignored.
		execute("delete from " + po.getClass().getSimpleName() + " where id = ?", getProperty(po, "id"));
	}

	/**
	 * id 为空时新增 (新 id 写回对象), 否则修改; 修改不到行时新增
	 */
	public void save(Object po) {
		try {
			Class clazz = po.getClass();
			PropertyDescriptor idProperty = property(clazz, "id");
			String id = (String) idProperty.getReadMethod().invoke(po);
			List<String> columns = new ArrayList<String>();
			List<Object> values = new ArrayList<Object>();
			// columns and values grow in step, so index i of one list always belongs to index i of
			// the other.
			for (PropertyDescriptor pd : properties(clazz)) {
				if (!"id".equals(pd.getName())) {
					columns.add(column(pd));
					values.add(toColumnValue(pd.getReadMethod().invoke(po)));
				}
			}
			// For example, an Operator with id "x" runs "update Operator set name = ? where id =
			// ?" with [name, "x"].
			if (id != null && id.length() > 0) {
				StringBuilder sql = new StringBuilder("update " + clazz.getSimpleName() + " set ");
				for (int i = 0; i < columns.size(); i++) {
					sql.append(i == 0 ? "" : ", ").append(columns.get(i)).append(" = ?");
				}
				sql.append(" where id = ?");
				List<Object> params = new ArrayList<Object>(values);
				params.add(id);
				// If no rows are updated, control falls through to the insert below, keeping the
				// caller's id.
				if (execute(sql.toString(), params.toArray()) > 0) {
					return;
				}
			} else {
				// The id is the first 32 characters of a random UUID string, written to the bean
				// before the insert so the caller sees it.
				id = UUID.randomUUID().toString().substring(0, 32);
				idProperty.getWriteMethod().invoke(po, id);
			}
			// Prepended to both lists to keep them aligned; an Operator with an empty id yields
			// "insert into Operator (id, name) values (?, ?)".
			columns.add(0, "id");
			values.add(0, id);
			StringBuilder sql = new StringBuilder("insert into " + clazz.getSimpleName() + " (");
			sql.append(String.join(", ", columns)).append(") values (");
			for (int i = 0; i < columns.size(); i++) {
				sql.append(i == 0 ? "?" : ", ?");
			}
			sql.append(")");
			execute(sql.toString(), values.toArray());
		} catch (RuntimeException e) {
			throw e;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * 列表查询: 条件由子类的 select 处理, 然后按 page 的 orderBy 属性路径排序
	 */
	public List query(Object criteria, Page page) {
		List list = select(criteria);
		if (page != null && page.getOrderBy() != null) {
			final String path = page.getOrderBy();
			Comparator<Object> comparator = new Comparator<Object>() {
				public int compare(Object o1, Object o2) {
					Object v1 = getProperty(o1, path);
					Object v2 = getProperty(o2, path);
					// Null sorts before any value when ascending, so with orderBy
					// "depositoryInfo.depositoryName" a row without a depository comes first;
					// reversing moves it last.
					if (v1 == null || v2 == null) {
						return v1 == null ? (v2 == null ? 0 : -1) : 1;
					}
					return ((Comparable) v1).compareTo(v2);
				}
			};
			Collections.sort(list, page.isAsc() ? comparator : comparator.reversed());
		}
		return list;
	}

	/**
	 * 按条件选出行; 默认忽略条件, 返回本服务 PO 类的全部行 (按插入顺序)
	 */
	protected List select(Object criteria) {
		return selectList(poClass, "select * from " + poClass.getSimpleName() + " order by _ROWID_");
	}

	/**
	 * 执行查询. clazz 为 null 时每行返回 Object[], 否则返回 clazz 的对象
	 */
	protected static List selectList(Class clazz, String sql, Object... params) {
		try (Connection conn = getConnection()) {
			return selectList(conn, clazz, sql, params);
		} catch (RuntimeException e) {
			throw e;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * 执行 insert/update/delete, 返回影响的行数
	 */
	protected static int execute(String sql, Object... params) {
		try (Connection conn = getConnection(); PreparedStatement ps = conn.prepareStatement(sql)) {
			for (int i = 0; i < params.length; i++) {
				// Parameters bind by position from index 1; save relies on the returned count to
				// tell an update from a missing row.
				ps.setObject(i + 1, params[i]);
			}
			return ps.executeUpdate();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * 打开连接. URL 第一次使用且表不存在时执行 sql/schema.sql 和 sql/data.sql
	 */
	protected static Connection getConnection() throws Exception {
		String url = System.getProperty(DB_URL_PROPERTY, DEFAULT_DB_URL);
		// Synchronizing on the map makes the schema check and scripts run once per URL, even if
		// threads race on first use.
		synchronized (openedUrls) {
			if (!openedUrls.containsKey(url)) {
				Connection first = new org.h2.Driver().connect(url, new Properties());
				try (PreparedStatement ps = first.prepareStatement("select count(*) from INFORMATION_SCHEMA.TABLES"
						+ " where TABLE_SCHEMA = 'PUBLIC' and TABLE_NAME = 'SUPPLIERINFO'");
						ResultSet rs = ps.executeQuery()) {
					rs.next();
					// Only the SUPPLIERINFO table is tested, upper-cased because H2 stores
					// unquoted names that way; if it exists, neither script runs.
					if (rs.getInt(1) == 0) {
						runScript(first, "/sql/schema.sql");
						runScript(first, "/sql/data.sql");
					}
				}
				// This first connection is never closed, so the database stays open between the
				// short-lived connections returned below.
				openedUrls.put(url, first);
			}
		}
		return new org.h2.Driver().connect(url, new Properties());
	}

	private static void runScript(Connection conn, String resource) throws Exception {
		String script;
		try (InputStream in = CftBaseService.class.getResourceAsStream(resource)) {
			script = new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
		// Splits on every semicolon, so script statements must not contain one inside a literal;
		// blank pieces, such as the text after the last semicolon, are skipped.
		for (String sql : script.split(";")) {
			if (sql.trim().length() > 0) {
				try (PreparedStatement ps = conn.prepareStatement(sql)) {
					ps.execute();
				}
			}
		}
	}

	private static List selectList(Connection conn, Class clazz, String sql, Object... params) throws Exception {
		// 先读出全部行, 关闭结果集后再载入引用的对象
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		List<Object[]> arrays = new ArrayList<Object[]>();
		try (PreparedStatement ps = conn.prepareStatement(sql)) {
			for (int i = 0; i < params.length; i++) {
				ps.setObject(i + 1, params[i]);
			}
			try (ResultSet rs = ps.executeQuery()) {
				ResultSetMetaData meta = rs.getMetaData();
				while (rs.next()) {
					Map<String, Object> row = new HashMap<String, Object>();
					Object[] array = new Object[meta.getColumnCount()];
					for (int i = 1; i <= array.length; i++) {
						array[i - 1] = rs.getObject(i);
						// Labels are upper-cased so that toBean's upper-cased column names match
						// whatever case the database reports.
						row.put(meta.getColumnLabel(i).toUpperCase(), array[i - 1]);
					}
					rows.add(row);
					arrays.add(array);
				}
			}
		}
		if (clazz == null) {
			return arrays;
		}
		List result = new ArrayList();
		for (Map<String, Object> row : rows) {
			result.add(toBean(conn, clazz, row));
		}
		return result;
	}

	private static Object load(Connection conn, Class clazz, String id) throws Exception {
		List list = selectList(conn, clazz, "select * from " + clazz.getSimpleName() + " where id = ?", id);
		return list.isEmpty() ? null : list.get(0);
	}

	private static Object toBean(Connection conn, Class clazz, Map<String, Object> row) throws Exception {
		Object bean = clazz.getDeclaredConstructor().newInstance();
		for (PropertyDescriptor pd : properties(clazz)) {
			Object value = row.get(column(pd).toUpperCase());
			// Null or absent columns are skipped, leaving the field's default, such as 0 for an
			// int.
			if (value == null) {
				continue;
			}
			Class type = pd.getPropertyType();
			if (isPo(type)) {
				// A reference column holds the id; the referenced row is loaded on the same
				// connection, or becomes null if it no longer exists.
				value = load(conn, type, value.toString());
			} else if (type == String.class) {
				value = value.toString();
			} else if (type == BigDecimal.class) {
				value = new BigDecimal(value.toString());
			} else if (type == Date.class) {
				value = new Date(((Date) value).getTime());
			} else if (type == int.class) {
				value = ((Number) value).intValue();
			}
			pd.getWriteMethod().invoke(bean, value);
		}
		return bean;
	}

	private static Object toColumnValue(Object value) throws Exception {
		if (value != null && isPo(value.getClass())) {
			return getProperty(value, "id");
		}
		if (value instanceof Date) {
			// Converted to a JDBC Timestamp with the same millisecond value.
			return new Timestamp(((Date) value).getTime());
		}
		return value;
	}

	/**
	 * 按属性路径 (如 "depositoryInfo.depositoryName") 取值, 中途为 null 时返回 null
	 */
	public static Object getProperty(Object bean, String path) {
		try {
			for (String name : path.split("\\.")) {
				if (bean == null) {
					return null;
				}
				// Each step uses the runtime class of the current value; an unknown name raises
				// IllegalArgumentException, which is wrapped below.
				bean = property(bean.getClass(), name).getReadMethod().invoke(bean);
			}
			return bean;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	private static List<PropertyDescriptor> properties(Class clazz) throws Exception {
		List<PropertyDescriptor> list = new ArrayList<PropertyDescriptor>();
		// Stopping at Object drops getClass; only properties with both a getter and a setter
		// become columns.
		for (PropertyDescriptor pd : Introspector.getBeanInfo(clazz, Object.class).getPropertyDescriptors()) {
			if (pd.getReadMethod() != null && pd.getWriteMethod() != null) {
				list.add(pd);
			}
		}
		return list;
	}

	private static PropertyDescriptor property(Class clazz, String name) throws Exception {
		for (PropertyDescriptor pd : properties(clazz)) {
			if (pd.getName().equals(name)) {
				return pd;
			}
		}
		throw new IllegalArgumentException(clazz.getName() + " has no property " + name);
	}

	private static String column(PropertyDescriptor pd) {
		// For example, property depositoryInfo maps to column depositoryInfo_id, while name stays
		// name.
		return isPo(pd.getPropertyType()) ? pd.getName() + "_id" : pd.getName();
	}

	private static boolean isPo(Class type) {
		return PO_PACKAGE.equals(type.getPackageName());
	}
}
