/*
 * Gives each test a new in-memory H2 database by setting a system property to a uniquely named
 * URL. It also starts one repeating display timer that closes any open MessageDialog and records
 * its label texts in the shared static messages list, which freshDatabase clears. find walks a
 * control tree depth-first in creation order, and click, submit and row build on it to reach
 * widgets by text or position. call uses reflection so tests can run protected no-argument methods
 * such as okPressed.
 */
package com.veldanex.storage;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.jface.window.Window;

/**
 * 测试辅助：每个测试一个新的内存数据库，自动关闭并记录弹出的提示框，按文字找控件。
 */
public class TestSupport {

	/** 已关闭的提示框里的文字 */
	public static final List<String> messages = new ArrayList<String>();

	/**
	 * Set once so that repeated freshDatabase calls never stack more than one closing timer.
	 */
	private static boolean closerStarted;

	/** 新的内存数据库，并清空提示记录 */
	public static void freshDatabase() {
		// A random UUID makes each database name unique, and DB_CLOSE_DELAY=-1 keeps that
		// in-memory database alive after its last connection closes.
		System.setProperty("cftcard.storage.db.url",
				"jdbc:h2:mem:" + UUID.randomUUID() + ";DB_CLOSE_DELAY=-1");
		messages.clear();
		startCloser(Display.getDefault());
	}

	// 提示框是模态的：定时检查，关闭它并记下其中的文字
	private static void startCloser(final Display display) {
		if (closerStarted) {
			return;
		}
		closerStarted = true;
		// The timer runs on the UI thread while a modal dialog's event loop spins, so a dialog
		// opened by the code under test gets closed instead of blocking the test.
		display.timerExec(20, new Runnable() {
			public void run() {
				for (Shell shell : display.getShells()) {
					if (shell.getData() instanceof MessageDialog && !shell.isDisposed()) {
						for (Control c : shell.getChildren()) {
							// Empty labels, such as an icon-only label, are skipped so that
							// messages holds only the prompt text.
							if (c instanceof Label && ((Label) c).getText().length() > 0) {
								messages.add(((Label) c).getText());
							}
						}
						((MessageDialog) shell.getData()).close();
					}
				}
				// Re-registering itself keeps the check running every 20 ms for the rest of the
				// run.
				display.timerExec(20, this);
			}
		});
	}

	/** 调用对话框或页面上受保护的无参方法，如 okPressed */
	public static Object call(Object target, String name) throws Exception {
		// Walks up the class chain because getDeclaredMethod only sees methods declared on that
		// exact class, so an inherited okPressed is found on a superclass.
		for (Class<?> c = target.getClass(); c != null; c = c.getSuperclass()) {
			try {
				Method m = c.getDeclaredMethod(name);
				m.setAccessible(true);
				return m.invoke(target);
			} catch (NoSuchMethodException e) {
				// 在父类中找
			}
		}
		throw new NoSuchMethodException(name);
	}

	/** 所有某类控件，按建立顺序 */
	public static <T extends Control> List<T> find(Composite root, Class<T> type) {
		List<T> result = new ArrayList<T>();
		for (Control c : root.getChildren()) {
			if (type.isInstance(c)) {
				result.add(type.cast(c));
			}
			// Recursing after the type test keeps parents ahead of their children, so results
			// follow creation order depth-first.
			if (c instanceof Composite) {
				result.addAll(find((Composite) c, type));
			}
		}
		return result;
	}

	/** 按文字找按钮并单击（选择事件和鼠标事件都发） */
	public static void click(Composite root, String text) {
		for (Button b : find(root, Button.class)) {
			if (text.equals(b.getText())) {
				// Mouse down and up are sent before Selection so that listeners for either kind
				// react. Only the first matching button is pressed.
				Event e = new Event();
				e.button = 1;
				b.notifyListeners(SWT.MouseDown, e);
				b.notifyListeners(SWT.MouseUp, e);
				b.notifyListeners(SWT.Selection, new Event());
				return;
			}
		}
		// An unknown button text fails loudly instead of silently doing nothing.
		throw new IllegalArgumentException(text);
	}

	/** 按界面顺序填写对话框的各输入框, 再按提交 */
	public static void submit(Window dialog, String... values) throws Exception {
		List<Text> texts = find(dialog.getShell(), Text.class);
		// Values map to text boxes by index, so passing more values than there are boxes throws
		// IndexOutOfBoundsException.
		for (int i = 0; i < values.length; i++) {
			texts.get(i).setText(values[i]);
		}
		call(dialog, "okPressed");
	}

	/** 第一个表格中第 2 列 (名称) 为 name 的行 */
	public static TableItem row(Composite host, String name) {
		// Uses only the first table found and throws if the host has none. Column 2 is compared,
		// and null is returned when no row matches.
		for (TableItem item : find(host, Table.class).get(0).getItems()) {
			if (name.equals(item.getText(2))) {
				return item;
			}
		}
		return null;
	}
}
