/*
 * Shows a date as read-only yyyy-MM-dd text beside an arrow button that toggles a calendar panel
 * drawn on the shell. The text is the only date state: getDate parses it, openCalendar seeds the
 * calendar from it, and choose overwrites it and disposes the panel, leaving popup pointing at a
 * disposed widget until the next open.
 */
package com.veldanex.server.common;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.DateTime;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * 日期选择: 只读文本 (yyyy-MM-dd) 加一个按钮, 按钮弹出日历.
 */
public class DatePickerCombo extends Composite {
	private static final String FORMAT = "yyyy-MM-dd";

	private final Text text;

	private Composite popup;

	/**
	 * Only the BORDER bit of style reaches the text; the composite itself is always created with
	 * NONE.
	 */
	public DatePickerCombo(Composite parent, int style) {
		super(parent, SWT.NONE);
		GridLayout layout = new GridLayout(2, false);
		layout.marginWidth = 0;
		layout.marginHeight = 0;
		layout.horizontalSpacing = 0;
		setLayout(layout);
		text = new Text(this, (style & SWT.BORDER) | SWT.READ_ONLY);
		text.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		Button button = new Button(this, SWT.ARROW | SWT.DOWN);
		button.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				openCalendar();
			}
		});
	}

	public void setText(String value) {
		text.setText(value);
	}

	/** 所选日期; 未选时为 null */
	public Date getDate() {
		// Parses on every call; text that fails to parse returns null, just like empty text.
		if (text.getText().isEmpty()) {
			return null;
		}
		try {
			return new SimpleDateFormat(FORMAT).parse(text.getText());
		} catch (ParseException e) {
			return null;
		}
	}

	// 在文本下方显示日历, 画在本窗口之内而不另开窗口 (另开的窗口在模态对话框上拿不到输入);
	// 双击日期或点"确定"选定, 再点箭头收起
	private void openCalendar() {
		// A second arrow click while the panel is open closes it instead of opening another.
		if (popup != null && !popup.isDisposed()) {
			popup.dispose();
			return;
		}
		Shell shell = getShell();
		popup = new Composite(shell, SWT.BORDER);
		GridData data = new GridData();
		// Keeps a GridLayout on the shell from positioning the panel, so the location set below
		// holds.
		data.exclude = true;
		popup.setLayoutData(data);
		popup.setLayout(new GridLayout());
		final DateTime calendar = new DateTime(popup, SWT.CALENDAR);
		Date current = getDate();
		if (current != null) {
			Calendar c = Calendar.getInstance();
			c.setTime(current);
			// Calendar.MONTH is zero-based like the DateTime month, so it is passed unchanged.
			calendar.setDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
		}
		Button ok = new Button(popup, SWT.PUSH);
		ok.setText("确定");
		ok.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_END));
		ok.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				choose(calendar);
			}
		});
		calendar.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
				choose(calendar);
			}
		});
		popup.pack();
		// Converts this widget's bottom-left corner to display coordinates and then to the
		// shell's, placing the panel just under the text.
		popup.setLocation(shell.toControl(toDisplay(0, getSize().y)));
		popup.moveAbove(null);
		calendar.setFocus();
	}

	// 选定日历上的日期并收起日历
	private void choose(DateTime calendar) {
		// DateTime months run from 0, hence the +1: month index 0 with day 7 becomes "-01-07".
		setText(String.format("%04d-%02d-%02d", calendar.getYear(), calendar.getMonth() + 1, calendar.getDay()));
		popup.dispose();
	}
}
