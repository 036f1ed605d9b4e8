/*
 * Dialog for adding, viewing or editing one SupplierInfo record. createDialogArea builds a
 * two-column grid of labelled text fields, disables them in view mode and fills them from the
 * record. okPressed validates the input, copies it into the record (creating one when none was
 * given), saves it through the supplier service and then closes. In view mode only a cancel-id
 * button exists, so nothing is saved.
 */
package com.veldanex.storage.dialog;

import com.veldanex.server.po.SupplierInfo;
import com.veldanex.server.service.CftSupplierInfoService;
import com.veldanex.server.service.ServiceFactory;

import org.apache.commons.lang.StringUtils;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MsgDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.CMDialog;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;

public class SupplierInfoDialog extends CMDialog {

	private CftSupplierInfoService supplierInfoService;

	private ServiceFactory serviceFactory;

	private Text supplierNameTxt;

	private Text contactText;

	private Text addressText;

	private Text phoneText;

	private Text mobileText;

	private Text emailText;

	private Text idNumberText;

	/**
	 * Record shown or edited; null means okPressed creates a new one, after which this field holds
	 * that new object.
	 */
	private SupplierInfo supplier;

	/**
	 * True for read-only mode: every input is disabled and the button bar offers only a closing
	 * button.
	 */
	private boolean isView;

	public SupplierInfoDialog(Shell parent, SupplierInfo supplier, boolean isView) {
		super(parent);
		setShellStyle(getShellStyle() | SWT.RESIZE);
		this.supplier = supplier;
		serviceFactory = ServiceFactory.getInstance();
		supplierInfoService = serviceFactory.getSupplierInfoService();
		this.isView = isView;
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		Composite container = (Composite) super.createDialogArea(parent);
		// The title depends on the mode: an add title when there is no record, otherwise the
		// supplier name followed by a view or modify suffix.
		if (supplier == null) {
			container.getShell().setText("新增供货商信息");
		} else {
			if (this.isView) {
				container.getShell().setText(supplier.getSupplyName() + " -- 查看供货商信息");
			} else {
				container.getShell().setText(supplier.getSupplyName() + " -- 修改供货商信息");
			}
		}
		GridLayout gridLayout = new GridLayout();
		gridLayout.numColumns = 2;
		container.setLayout(gridLayout);
		container.setLayoutData(new GridData(GridData.FILL_BOTH));

		GridData gridData = new GridData();
		gridData.grabExcessHorizontalSpace = true;
		gridData.horizontalAlignment = SWT.FILL;

		CLabel supplierNameLabel = new CLabel(container, SWT.NONE);
		supplierNameLabel.setText("供货商名称");
		supplierNameTxt = new Text(container, SWT.BORDER);
		supplierNameTxt.setLayoutData(gridData);

		CLabel contactLabel = new CLabel(container, SWT.NONE);
		contactLabel.setText("联系人");
		contactText = new Text(container, SWT.BORDER);
		contactText.setLayoutData(gridData);

		CLabel addressLabel = new CLabel(container, SWT.NONE);
		addressLabel.setText("供货商地址");
		addressText = new Text(container, SWT.BORDER);
		addressText.setLayoutData(gridData);

		CLabel phoneLabel = new CLabel(container, SWT.NONE);
		phoneLabel.setText("联系电话");
		phoneText = new Text(container, SWT.BORDER);
		phoneText.setLayoutData(gridData);

		CLabel mobileLabel = new CLabel(container, SWT.NONE);
		mobileLabel.setText("手机");
		mobileText = new Text(container, SWT.BORDER);
		mobileText.setLayoutData(gridData);

		CLabel emailLabel = new CLabel(container, SWT.NONE);
		emailLabel.setText("电子邮箱");
		emailText = new Text(container, SWT.BORDER);
		emailText.setLayoutData(gridData);

		CLabel idNumberLabel = new CLabel(container, SWT.NONE);
		idNumberLabel.setText("身份证号");
		idNumberText = new Text(container, SWT.BORDER);
		idNumberText.setLayoutData(gridData);

		if (isView) {
			disableChildren(container);
		}

		// Must run after every Text widget exists, since initValues writes into each of them.
		initValues();

		return container;
	}

	/**
	 * Create contents of the button bar.
	 */
	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		// View mode gets only a CANCEL_ID button, so okPressed, and with it saving, cannot be
		// reached from the button bar.
		if (this.isView) {
			createButton(parent, IDialogConstants.CANCEL_ID, "完成", false);
		} else {
			createButton(parent, IDialogConstants.OK_ID, "提交", true);
			createButton(parent, IDialogConstants.CANCEL_ID, "取消", false);
		}
	}

	@Override
	protected void okPressed() {
		String supplierName = supplierNameTxt.getText();
		// Checks run in field order and stop at the first failure, which shows a message, focuses
		// that field and returns without closing. Only the name is required, and a name of spaces
		// alone passes because isEmpty tests just null or zero length.
		if (StringUtils.isEmpty(supplierName)) {
			MsgDialog.openInformation(null, "输入提示", "请输入供货商名称");
			supplierNameTxt.forceFocus();
			return;
		}
		String phone = phoneText.getText();
		// Only digits and hyphens are allowed, e.g. 010-1234 passes and +86 fails.
		if (StringUtils.isNotEmpty(phone) && !phone.matches("^[-0-9]+$")) {
			MsgDialog.openInformation(null, "输入提示", "联系电话格式不正确，请重新输入");
			phoneText.forceFocus();
			return;
		}

		String contact = contactText.getText();
		String mobile = mobileText.getText();
		// Must be a positive integer with no leading zero, or exactly 0; e.g. 13800000000 passes
		// and 0138 fails.
		if (StringUtils.isNotEmpty(mobile) && !mobile.matches("(^[1-9]\\d*$)|0")) {
			MsgDialog.openInformation(null, "输入提示", "手机格式不正确，请重新输入");
			mobileText.forceFocus();
			return;
		}
		String email = emailText.getText();
		// Needs word characters, optionally dot-separated, then @, one or more word segments each
		// ending in a dot, and at least two lowercase letters, so an uppercase final part fails.
		if (StringUtils.isNotEmpty(email) && !email.matches("\\w+(\\.\\w+)*@(\\w+\\.)+[a-z]{2,}")) {
			MsgDialog.openInformation(null, "输入提示", "电子邮箱格式不正确，请重新输入");
			emailText.forceFocus();
			return;
		}
		String idNumber = idNumberText.getText();
		// Accepts 15 or 18 characters starting with 1-9, all digits except that the 18th may be X
		// or x; 16 or 17 characters fail.
		if (StringUtils.isNotEmpty(idNumber)
				&& !idNumber.matches("^[1-9]([0-9]{14}|[0-9]{17}|[0-9]{16}[Xx])$")) {
			MsgDialog.openInformation(null, "输入提示", "身份证号格式不正确，请重新输入");
			idNumberText.forceFocus();
			return;
		}

		if (supplier == null) {
			supplier = new SupplierInfo();
		}

		supplier.setSupplyName(supplierName);
		supplier.setPhone(phone);
		supplier.setContact(contact);
		supplier.setAddress(addressText.getText());
		supplier.setMobile(mobile);
		supplier.setEmail(email);
		supplier.setIdNumber(idNumber);

		// Saving comes before closing, so if the service throws, the dialog stays open and no
		// success message appears.
		supplierInfoService.saveSupplier(supplier);
		super.okPressed();
		MsgDialog.openInformation(null, "执行结果", "成功");
	}

	private void initValues() {
		if (supplier != null) {
			// trimToEmpty turns null fields into empty strings and strips surrounding whitespace
			// before display.
			supplierNameTxt.setText(StringUtils.trimToEmpty(supplier.getSupplyName()));
			phoneText.setText(StringUtils.trimToEmpty(supplier.getPhone()));
			contactText.setText(StringUtils.trimToEmpty(supplier.getContact()));
			addressText.setText(StringUtils.trimToEmpty(supplier.getAddress()));
			mobileText.setText(StringUtils.trimToEmpty(supplier.getMobile()));
			emailText.setText(StringUtils.trimToEmpty(supplier.getEmail()));
			idNumberText.setText(StringUtils.trimToEmpty(supplier.getIdNumber()));
		}
	}

	@Override
	protected Point getInitialSize() {
		return new Point(300, 300);
	}

	@Override
	protected Point getInitialLocation(Point initialSize) {
		Shell shell = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();
		// Centres on the active workbench window using getInitialSize rather than the passed size;
		// e.g. a window at (100, 50) sized 1000x700 gives x = 100 + 700/2 = 450 and y = 50 + 400/2
		// = 250.
		int x = shell.getLocation().x + (shell.getBounds().width - getInitialSize().x) / 2;
		int y = shell.getLocation().y + (shell.getBounds().height - getInitialSize().y) / 2;
		return new Point(x, y);
	}
}
