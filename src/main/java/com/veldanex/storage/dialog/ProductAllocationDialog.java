/*
 * Moves a quantity of one product from the depository in the given DepositoryProductInfo to
 * another depository the user picks. The constructor keeps the source record and fetches three
 * services. createDialogArea builds a source group, an arrow image and a target group with a
 * depository combo, then calls initValues to fill the fields. buildDepositoryToProdInfo reruns
 * when the quantity field loses focus or the target changes, and shows the target's current and
 * resulting stock. okPressed validates the quantity, saves the source record with its reduced
 * count, then loads or creates the target record and saves it with the recomputed total.
 */
package com.veldanex.storage.dialog;

import com.veldanex.server.common.ComboItemList;
import com.veldanex.server.po.Commondity;
import com.veldanex.server.po.DepositoryInfo;
import com.veldanex.server.po.DepositoryProductInfo;
import com.veldanex.server.service.CftDepositoryInfoService;
import com.veldanex.server.service.CftDepositoryProductInfoService;
import com.veldanex.server.service.CftProductService;
import com.veldanex.server.service.ServiceFactory;
import com.veldanex.storage.Activator;

import java.math.BigDecimal;

import org.apache.commons.lang.StringUtils;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MsgDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.CMCombo;
import org.eclipse.swt.widgets.CMDialog;
import org.eclipse.swt.widgets.CMGroup;
import org.eclipse.swt.widgets.ComboItem;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.plugin.AbstractUIPlugin;

public class ProductAllocationDialog extends CMDialog {

	/**
	 * Source record from the caller; okPressed sets its count and saves this same object, so the
	 * caller's reference sees the reduced count afterwards.
	 */
	private DepositoryProductInfo dpInfoFrom;

	private Group fromGroup;

	private Text allocationProductFromText;

	private Text allocationProductToText;

	private CMCombo depositoryFromCombo;

	private CMCombo depositoryToCombo;

	private Text nowProductNumFromText;

	private Text nowProductNumToText;

	/**
	 * The only editable text field; its value drives both the target preview and the counts saved
	 * by okPressed.
	 */
	private Text productAllocationNumText;

	/**
	 * Holds the previewed target count; okPressed saves this text as the target's new count, so it
	 * must be refreshed just before saving.
	 */
	private Text productNumAfterText;

	private ServiceFactory serviceFactory;

	private CftDepositoryProductInfoService dpInfoService;

	private CftDepositoryInfoService depositoryService;

	private CftProductService prodService;

	/**
	 * dpInfo must carry a depository and a commondity, because createDialogArea, initValues and
	 * okPressed read both without null checks.
	 */
	public ProductAllocationDialog(Shell parent,
			DepositoryProductInfo dpInfo) {
		super(parent);
		// 窗体可变
		setShellStyle(getShellStyle() | SWT.RESIZE);
		dpInfoFrom = dpInfo;
		serviceFactory = ServiceFactory.getInstance();
		dpInfoService = serviceFactory.getDepositoryProductInfoService();
		depositoryService = serviceFactory.getDepositoryInfoService();
		prodService = serviceFactory.getCftProductService();
	}

	@Override
	protected Control createDialogArea(Composite parent) {

		// 包含对话框的容器
		Composite container = (Composite) super.createDialogArea(parent);

		container.getShell().setText("商品调拨");

		GridLayout gridLayout = new GridLayout();
		gridLayout.numColumns = 3;
		container.setLayout(gridLayout);

		GridData gridData = new GridData();
		gridData.grabExcessHorizontalSpace = true;
		gridData.horizontalAlignment = GridData.FILL;

		fromGroup = new CMGroup(container, SWT.NONE);
		fromGroup.setText("调出");
		GridLayout fromLayout = new GridLayout();
		fromLayout.numColumns = 2;
		fromGroup.setLayout(fromLayout);
		fromGroup.setLayoutData(new GridData(GridData.FILL_BOTH));
		GridData fromData = new GridData();
		fromData.grabExcessHorizontalSpace = true;
		fromData.horizontalAlignment = GridData.FILL;

		Label depositoryNameFromLabel = new Label(fromGroup, SWT.NONE);
		depositoryNameFromLabel.setText("调出仓库");
		ComboItem[] depositoryFromItem = ComboItemList
				.getDepositoryItem();
		depositoryFromCombo = new CMCombo(fromGroup, SWT.READ_ONLY,
				depositoryFromItem, true);
		// Disabled so the source cannot be changed; initValues later sets the combo text to the
		// source depository name, so selecting index 0 is only a starting state.
		depositoryFromCombo.setEnabled(false);
		depositoryFromCombo.select(0);
		depositoryFromCombo.setLayoutData(fromData);

		Label allocationProductFromLabel = new Label(fromGroup, SWT.NONE);
		allocationProductFromLabel.setText("调拨商品");
		allocationProductFromText = new Text(fromGroup, SWT.BORDER);
		allocationProductFromText.setEditable(false);
		allocationProductFromText.setLayoutData(fromData);

		Label nowProductNumFromLabel = new Label(fromGroup, SWT.NONE);
		nowProductNumFromLabel.setText("当前商品数量");
		nowProductNumFromText = new Text(fromGroup, SWT.BORDER);
		nowProductNumFromText.setEditable(false);
		nowProductNumFromText.setLayoutData(fromData);

		Label productAllocationNumLabel = new Label(fromGroup, SWT.NONE);
		productAllocationNumLabel.setText("调拨商品数量");
		productAllocationNumText = new Text(fromGroup, SWT.BORDER);
		productAllocationNumText.setLayoutData(fromData);
		// Leaving the quantity field refreshes the target preview and rewrites the field to "0"
		// when it holds no plain digits.
		productAllocationNumText.addFocusListener(new FocusListener() {

			@Override
			public void focusLost(FocusEvent event) {
				buildDepositoryToProdInfo();
			}

			@Override
			public void focusGained(FocusEvent event) {
			}
		});

		final Label label = new Label(container, SWT.NONE);
		label.setImage(AbstractUIPlugin.imageDescriptorFromPlugin(
				Activator.PLUGIN_ID,
				"icons/forward_nav_big.gif").createImage());
		// The image is created here rather than taken from a registry, so it is disposed with the
		// label to free the native resource.
		label.addDisposeListener(new DisposeListener() {
			@Override
			public void widgetDisposed(DisposeEvent e) {
				label.getImage().dispose();
			}
		});

		Group toGroup = new CMGroup(container, SWT.NONE);
		toGroup.setText("调入");
		GridLayout toLayout = new GridLayout();
		toLayout.numColumns = 2;
		toGroup.setLayout(toLayout);
		toGroup.setLayoutData(new GridData(GridData.FILL_BOTH));
		GridData toData = new GridData();
		toData.grabExcessHorizontalSpace = true;
		toData.horizontalAlignment = GridData.FILL;

		Label depositoryNameToLabel = new Label(toGroup, SWT.NONE);
		depositoryNameToLabel.setText("调入仓库");
		ComboItem[] tempItem = ComboItemList.getDepositoryItem();
		// The target list is the full depository list minus the source; the array has one slot
		// fewer than the full list, leaving room for every depository except the one whose value
		// equals the source id.
		ComboItem[] depositoryToItem = new ComboItem[tempItem.length - 1];
		int j = 0;
		for (int i = 0; i < tempItem.length; i++) {
			if(!dpInfoFrom.getDepositoryInfo().getId().equals(tempItem[i].getValue())){
				depositoryToItem[j] = tempItem[i];
				j++;
			}
		}
		depositoryToCombo = new CMCombo(toGroup, SWT.READ_ONLY, depositoryToItem,
				true);
		// The first remaining depository is preselected, but its stock is only looked up once the
		// quantity field loses focus or the selection changes; until then initValues shows 0.
		depositoryToCombo.select(0);
		depositoryToCombo.setLayoutData(toData);
		depositoryToCombo.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				buildDepositoryToProdInfo();
			}
		});

		Label allocationProductToLabel = new Label(toGroup, SWT.NONE);
		allocationProductToLabel.setText("调拨商品");
		allocationProductToText = new Text(toGroup, SWT.BORDER);
		allocationProductToText.setEditable(false);
		allocationProductToText.setLayoutData(toData);

		Label nowProductNumToLabel = new Label(toGroup, SWT.NONE);
		nowProductNumToLabel.setText("当前商品数量");
		nowProductNumToText = new Text(toGroup, SWT.BORDER);
		nowProductNumToText.setEditable(false);
		nowProductNumToText.setLayoutData(toData);

		Label productNumAfterLabel = new Label(toGroup, SWT.NONE);
		productNumAfterLabel.setText("调拨后数量");
		productNumAfterText = new Text(toGroup, SWT.BORDER);
		productNumAfterText.setEditable(false);
		productNumAfterText.setLayoutData(toData);

		initValues();

		return container;
	}

	/**
	 * Looks up this product's stock record in the selected target depository and fills the two
	 * target count fields. Example: target holds 12 and the quantity field reads 5, so 当前商品数量
	 * shows 12 and 调拨后数量 shows 17; with no target record they show 0 and 5.
	 */
	private void buildDepositoryToProdInfo() {
		String prodId = dpInfoFrom.getCommondity().getId();
		String depositoryToId = depositoryToCombo.getComboItem().getValue();
		DepositoryProductInfo dpInfoTo = dpInfoService.getInfoByDepositoryAndProdId(
				depositoryToId, prodId);
		// Empty or non-digit input is rewritten to "0" in the field itself, so the BigDecimal below
		// only sees digits.
		if(StringUtils.isEmpty(productAllocationNumText.getText()) || !productAllocationNumText.getText().matches("^\\d*$")){
			productAllocationNumText.setText("0");
		}
		BigDecimal productAllocationNum = new BigDecimal(productAllocationNumText.getText());
		if (dpInfoTo != null) {
			// The count is turned into text so the regex below can decide; text that is not a
			// plain signed decimal makes the after-count equal the quantity alone.
			String commNum = dpInfoTo.getCommNum() + "";
			nowProductNumToText.setText(commNum);
			// 调入仓库现有数量加上调拨数量
			if (commNum.matches("^-?\\d+(\\.\\d+)?$")) {
				productNumAfterText.setText(new BigDecimal(commNum).add(productAllocationNum).toString());
			} else {
				productNumAfterText.setText(productAllocationNum + "");
			}
		} else {
			nowProductNumToText.setText("0");
			productNumAfterText.setText(productAllocationNum+"");
		}
	}

	// 重写取消确定按钮
	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		// 创建确定按钮，id为IDialogConstants.OK_ID
		createButton(parent, IDialogConstants.OK_ID, "提交", true);
		// 创建取消按钮，id为IDialogConstants.CANCEL_ID
		createButton(parent, IDialogConstants.CANCEL_ID, "取消", false);
	}

	/**
	 * 初始化 数据项
	 */
	private void initValues() {
		// Fills the read-only fields from the source record and resets the three counts to 0; the
		// source count shown here is the text that okPressed later parses as the stock to subtract
		// from.
		allocationProductFromText.setText(dpInfoFrom.getCommondity().getName());
		allocationProductToText.setText(dpInfoFrom.getCommondity().getName());
		depositoryFromCombo.setText(dpInfoFrom.getDepositoryInfo().getDepositoryName());
		nowProductNumFromText.setText(dpInfoFrom.getCommNum()+"");
		nowProductNumToText.setText("0");
		productAllocationNumText.setText("0");
		productNumAfterText.setText("0");
	}

	/**
	 * 确定运行。
	 */
	@Override
	protected void okPressed() {

		String productAllocationNum = productAllocationNumText.getText();
		// The quantity must be a positive integer no larger than the source stock. Empty input,
		// non-digits, zero and more than 当前商品数量 are rejected before anything is saved.
		if(StringUtils.isEmpty(productAllocationNum) || !productAllocationNum.matches("^\\d*$") || new BigDecimal(productAllocationNum).signum() == 0){
			MsgDialog.openInformation(null, "输入提示", "请重新输入调拨商品数量，应为大于0的整数");
			productAllocationNumText.forceFocus();
			return;
		}
		// compareTo is numeric and ignores scale, so a quantity of 10 against a stock of 10.0
		// passes, while 8 against 5 is rejected.
		if(new BigDecimal(productAllocationNum).compareTo(new BigDecimal(nowProductNumFromText.getText())) > 0){
			MsgDialog.openInformation(null, "输入提示", "调拨商品数量不能大于当前商品数量");
			productAllocationNumText.forceFocus();
			return;
		}

		// 调入仓库校验
		String depositoryToId = depositoryToCombo.getComboItem().getValue();
		if(StringUtils.isEmpty(depositoryToId)){
			MsgDialog.openInformation(null, "输入提示", "请选择调入仓库");
			depositoryToCombo.forceFocus();
			return;
		}

		//调出仓库提交
		dpInfoFrom.setCommNum(new BigDecimal(nowProductNumFromText.getText()).subtract(new BigDecimal(productAllocationNumText.getText())).toString());
		// The source count was just set to displayed stock minus quantity, e.g. 20 - 8 stored as
		// "12", and it is saved before the target record is looked up.
		dpInfoService.save(dpInfoFrom);

		//调入仓库提交
		String prodId = dpInfoFrom.getCommondity().getId();
		DepositoryProductInfo dpInfoTo = dpInfoService.getInfoByDepositoryAndProdId(
				depositoryToId, prodId);
		// No record for this product exists in the target depository yet, so a new one is built
		// from the depository and product entities looked up by id.
		if(dpInfoTo == null){
			dpInfoTo = new DepositoryProductInfo();
			dpInfoTo.setDepositoryInfo((DepositoryInfo)depositoryService.find(DepositoryInfo.class, depositoryToId));
			dpInfoTo.setCommondity((Commondity)prodService.find(Commondity.class, prodId));
		}
		// 提交前重算调拨后数量 (回车提交时数量框未失去焦点)
		buildDepositoryToProdInfo();
		// The after-count comes from the field refreshed just above, i.e. the target's current
		// stock plus the quantity.
		dpInfoTo.setCommNum(productNumAfterText.getText());
		dpInfoService.save(dpInfoTo);
		// Closes the dialog with the OK result only after both records have been saved.
		super.okPressed();
	}

	// 重写对话框的初始大小
	@Override
	protected Point getInitialSize() {
		return new Point(650, 250);
	}

	// 使对话框位于工作台的中心
	@Override
	protected Point getInitialLocation(Point initialSize) {
		Shell shell = PlatformUI.getWorkbench().getActiveWorkbenchWindow()
				.getShell();
		// Centres on the active workbench window using the 650×250 initial size; a window at x 100
		// that is 1250 wide gives x = 100 + (1250 - 650) / 2 = 400.
		int x = shell.getLocation().x
				+ (shell.getBounds().width - getInitialSize().x) / 2;
		int y = shell.getLocation().y
				+ (shell.getBounds().height - getInitialSize().y) / 2;
		return new Point(x, y);
	}
}
