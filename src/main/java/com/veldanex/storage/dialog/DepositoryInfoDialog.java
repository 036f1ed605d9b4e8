/*
 * Shows a modal form for one warehouse record in add, edit or view mode, chosen by whether the
 * constructor receives a record and by its isView flag. createDialogArea builds seven labelled
 * text fields, disables them in view mode, then fills in the record's values through initValues.
 * In the editable modes, okPressed checks the fields in a fixed order and stops at the first
 * invalid one with a prompt and focus on it. Otherwise it writes all fields into the record
 * (creating one if needed), saves through the warehouse service, closes and reports success. The
 * dialog opens at 300 by 300 pixels, centred on the active workbench window.
 */
package com.veldanex.storage.dialog;

import com.veldanex.server.po.DepositoryInfo;
import com.veldanex.server.service.CftDepositoryInfoService;
import com.veldanex.server.service.ServiceFactory;

import org.apache.commons.lang.StringUtils;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MsgDialog;
import org.eclipse.jface.layout.GridDataFactory;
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

public class DepositoryInfoDialog extends CMDialog{

	private CftDepositoryInfoService depositoryInfoService;
	private ServiceFactory serviceFactory;
	private Text depositoryNameTxt;
	private Text phoneText;
	private Text contactText;
	private Text addressText;
	private Text mobileText;
	private Text emailText;
	private Text idNumberText;
	/**
	 * Null means add mode, and okPressed replaces it with a new DepositoryInfo before saving.
	 */
	private DepositoryInfo depository;
	/**
	 * True gives a read-only form with a single close button.
	 */
	private boolean isView;
	public DepositoryInfoDialog(Shell parent,DepositoryInfo depository,boolean isView) {
		super(parent);
		// Adds SWT.RESIZE to the inherited shell style so the user can resize the dialog.
		this.setShellStyle(this.getShellStyle() | SWT.RESIZE);
		this.depository=depository;
		serviceFactory = ServiceFactory.getInstance();
		depositoryInfoService = this.serviceFactory.getDepositoryInfoService();
		this.isView=isView;
	}
	
	@Override
	protected Control createDialogArea(Composite parent) {
		Composite container = (Composite) super.createDialogArea(parent);
		// The title is "新增仓库信息" in add mode, and otherwise the warehouse name followed by the view
		// or modify suffix.
		if(depository==null){
			container.getShell().setText("新增仓库信息");
		}else{
			if(this.isView){
				container.getShell().setText(depository.getDepositoryName() + " -- 查看仓库信息");
			}else{
				container.getShell().setText(depository.getDepositoryName() + " -- 修改仓库信息");
			}
		}
		GridLayout gridLayout = new GridLayout();
		gridLayout.numColumns = 2;
		container.setLayout(gridLayout);
		container.setLayoutData(new GridData(GridData.FILL_BOTH));
		// Template layout data that fills the row horizontally; each text field gets its own copy
		// through GridDataFactory.copyData rather than one shared GridData instance.
		GridData gridData = new GridData();
		gridData.grabExcessHorizontalSpace = true;
		gridData.horizontalAlignment = GridData.FILL;
		CLabel depositoryNameLabel=new CLabel(container, SWT.NONE);
		depositoryNameLabel.setText("仓库名称");
		depositoryNameTxt=new Text(container,SWT.BORDER);
		depositoryNameTxt.setLayoutData(GridDataFactory.copyData(gridData));
		
		CLabel contactLabel=new CLabel(container, SWT.NONE);
		contactLabel.setText("联系人");
		contactText=new Text(container,SWT.BORDER);
		contactText.setLayoutData(GridDataFactory.copyData(gridData));
		CLabel addressLabel=new CLabel(container, SWT.NONE);
		addressLabel.setText("仓库地址");
		addressText=new Text(container,SWT.BORDER);
		addressText.setLayoutData(GridDataFactory.copyData(gridData));
		CLabel phoneLabel=new CLabel(container, SWT.NONE);
		phoneLabel.setText("联系电话");
		phoneText=new Text(container,SWT.BORDER);
		phoneText.setLayoutData(GridDataFactory.copyData(gridData));
		CLabel mobileLabel=new CLabel(container, SWT.NONE);
		mobileLabel.setText("手机");
		mobileText=new Text(container,SWT.BORDER);
		mobileText.setLayoutData(GridDataFactory.copyData(gridData));
		CLabel emailLabel=new CLabel(container, SWT.NONE);
		emailLabel.setText("电子邮箱");
		emailText=new Text(container,SWT.BORDER);
		emailText.setLayoutData(GridDataFactory.copyData(gridData));
		CLabel idNumberLabel=new CLabel(container, SWT.NONE);
		idNumberLabel.setText("身份证号");
		idNumberText=new Text(container,SWT.BORDER);
		idNumberText.setLayoutData(GridDataFactory.copyData(gridData));
		// Disabling happens before initValues, so view mode still shows the stored values in
		// greyed-out fields.
		if(isView){
			this.disableChildren(container);
		}
		initValues();
		return container;
	}

	/**
	 * View mode maps its only button, "完成", to CANCEL_ID, so pressing it closes the dialog without
	 * running okPressed.
	 */
	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		if (this.isView) {
			createButton(parent, IDialogConstants.CANCEL_ID,"完成", false);
		}else{
			createButton(parent, IDialogConstants.OK_ID,"提交", true);
			createButton(parent, IDialogConstants.CANCEL_ID,"取消", false);
		}
	}

	@Override
	protected void okPressed() {
		String depositoryName = depositoryNameTxt.getText();
		// Name, phone and contact are required, address is never checked, and mobile, email and ID
		// number are checked only when filled.
		if (StringUtils.isEmpty(depositoryName)) {
			MsgDialog.openInformation(null, "输入提示", "请输入仓库名称");
			depositoryNameTxt.forceFocus();
			return;
		}
		String phone = phoneText.getText();
		if (StringUtils.isEmpty(phone)) {
			MsgDialog.openInformation(null, "输入提示", "请输入联系电话");
			phoneText.forceFocus();
			return;
		}
		// Digits and hyphens only, as in the supplier dialog. For example "010-5551234" passes.
		if (!phone.matches("^[-0-9]+$")) {
			MsgDialog.openInformation(null, "输入提示", "电话格式不正确，请重新输入");
			phoneText.forceFocus();
			return;
		}
		String contact = contactText.getText();
		if (StringUtils.isEmpty(contact)) {
			MsgDialog.openInformation(null, "输入提示", "请输入联系人");
			contactText.forceFocus();
			return;
		}
		String mobile = mobileText.getText();
		if (StringUtils.isNotEmpty(mobile)) {
			// Whole-string match of a number with no leading zero, or exactly "0": "13800000000"
			// passes and "0138" fails.
			if(!mobile.matches("(^[1-9]\\d*$)|0")) {
				MsgDialog.openInformation(null, "输入提示", "手机格式不正确，请重新输入");
				mobileText.forceFocus();
				return;
			}
		}
		String email = emailText.getText();
		if (StringUtils.isNotEmpty(email)) {
			if(!email.matches("\\w+(\\.\\w+)*@(\\w+\\.)+[a-z]{2,}")){
				MsgDialog.openInformation(null, "输入提示", "电子邮箱格式不正确，请重新输入");
				emailText.forceFocus();
				return;
			}
		}
		String idNumber = idNumberText.getText();
		if (StringUtils.isNotEmpty(idNumber)) {
			// A non-zero first digit followed by 14 or 17 digits, or by 16 digits and X or x,
			// which gives a length of 15 or 18.
			if(!idNumber.matches("^[1-9]([0-9]{14}|[0-9]{17}|[0-9]{16}[Xx])$")){
				MsgDialog.openInformation(null, "输入提示", "身份证号格式不正确，请重新输入");
				idNumberText.forceFocus();
				return;
			}
		}
		// In edit mode the existing record is updated in place, so the object the caller passed in
		// carries the new values.
		if(this.depository == null){
			this.depository = new DepositoryInfo();
		}
		this.depository.setDepositoryName(depositoryName);
		this.depository.setPhone(phone);
		this.depository.setContact(contact);
		this.depository.setAddress(addressText.getText());
		this.depository.setMobile(mobile);
		this.depository.setEmail(email);
		this.depository.setIdNumber(idNumber);
		// Saving happens before super.okPressed closes the dialog, and the success message appears
		// only after closing; if saveDepository throws, the dialog stays open and no message
		// appears.
		this.depositoryInfoService.saveDepository(depository);
		super.okPressed();
		MsgDialog.openInformation(null, "执行结果", "成功");
	}
	/**
	 * Does something only in edit and view modes; trimToEmpty turns null fields into empty text
	 * and strips surrounding spaces.
	 */
	private void initValues(){
		if(this.depository!=null){
			this.depositoryNameTxt.setText(StringUtils.trimToEmpty(this.depository.getDepositoryName()));
			this.phoneText.setText(StringUtils.trimToEmpty(this.depository.getPhone()));
			this.contactText.setText(StringUtils.trimToEmpty(this.depository.getContact()));
			this.addressText.setText(StringUtils.trimToEmpty(this.depository.getAddress()));
			this.mobileText.setText(StringUtils.trimToEmpty(this.depository.getMobile()));
			this.emailText.setText(StringUtils.trimToEmpty(this.depository.getEmail()));
			this.idNumberText.setText(StringUtils.trimToEmpty(this.depository.getIdNumber()));
		}
	}
	@Override
	protected Point getInitialSize() {
		// A fixed 300 by 300 size, which getInitialLocation also reads to centre the dialog.
		return new Point(300, 300);
	}
	/** 
	 * 使对话框位于当前工作台窗口的中央 
	 */  
	protected Point getInitialLocation(Point initialSize) {
		Shell shell = PlatformUI.getWorkbench().getActiveWorkbenchWindow()  
		                .getShell();  
		// Centres on the workbench window: a window at x 100 that is 1000 wide gives 100 + (1000 -
		// 300) / 2 = 450.
		int x = shell.getLocation().x  
				+ (shell.getBounds().width - this.getInitialSize().x) / 2;  
		int y = shell.getLocation().y  
				+ (shell.getBounds().height - this.getInitialSize().y) / 2;  
		return new Point(x, y);
	}
}
