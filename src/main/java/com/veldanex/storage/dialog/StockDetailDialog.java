/*
 * Adds a product line to a purchase order or edits an existing one, keeping the order's total
 * price in step. The constructor takes the order and, when editing, the existing detail; a null
 * detail means adding. createDialogArea builds the form, offering only products not yet on the
 * order plus, when editing, the edited product, and initValues copies the detail's values into it.
 * okPressed validates product, price and count, recomputes the line total with buildProductTotal,
 * saves the detail, then adjusts the order price by swapping the old line total for the new one.
 */
package com.veldanex.storage.dialog;

import com.veldanex.server.common.ComboItemList;
import com.veldanex.server.po.Commondity;
import com.veldanex.server.po.DepositoryInfo;
import com.veldanex.server.po.PurchaseDetail;
import com.veldanex.server.po.PurchaseInfo;
import com.veldanex.server.service.CftDepositoryInfoService;
import com.veldanex.server.service.CftProductService;
import com.veldanex.server.service.CftPurchaseDetailService;
import com.veldanex.server.service.CftPurchaseInfoService;
import com.veldanex.server.service.ServiceFactory;

import java.math.BigDecimal;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MsgDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.CMCombo;
import org.eclipse.swt.widgets.CMDialog;
import org.eclipse.swt.widgets.ComboItem;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;

public class StockDetailDialog extends CMDialog {

	// 采购买单号
	private Text purchaseNoText;

	// 商品
	private CMCombo productCombo;

	// 商品采购价
	private Text priceText;

	// 商品采购数量
	private Text countText;

	// 商品总价
	private Text totalText;

	// 存库仓库
	private CMCombo depositoryCombo;

	private ServiceFactory serviceFactory;

	private CftProductService productService;

	private CftDepositoryInfoService depositoryService;

	private CftPurchaseDetailService detailService;

	private CftPurchaseInfoService purchaseInfoService;

	private PurchaseInfo purchaseInfo;

	/**
	 * Null means add mode; okPressed then creates the detail, otherwise it updates this same
	 * object.
	 */
	private PurchaseDetail purchaseDetail;
	
	/**
	 * Line total before editing, 0 when adding; okPressed subtracts it from the order price before
	 * adding the new total.
	 */
	BigDecimal orgCommTotal = new BigDecimal(0);

	public StockDetailDialog(Shell parent,
			PurchaseInfo purchaseInfo, PurchaseDetail purchaseDetail) {
		super(parent);
		// 窗体可变
		setShellStyle(getShellStyle() | SWT.RESIZE);
		this.purchaseInfo = purchaseInfo;
		this.purchaseDetail = purchaseDetail;
		serviceFactory = ServiceFactory.getInstance();
		productService = serviceFactory.getCftProductService();
		depositoryService = serviceFactory.getDepositoryInfoService();
		purchaseInfoService = serviceFactory.getPurchaseInfoService();
		detailService = serviceFactory.getPurchaseDetailService();
		orgCommTotal = new BigDecimal(0);
	}

	@Override
	protected Control createDialogArea(Composite parent) {

		// 包含对话框的容器
		Composite container = (Composite) super.createDialogArea(parent);

		if (purchaseDetail == null) {
			container.getShell().setText(
					"采购单:" + purchaseInfo.getOrderNo() + "新增采购商品");
		} else {
			container.getShell().setText(
					"采购单:" + purchaseDetail.getPurchaseInfo().getOrderNo()
							+ " -- 修改采购商品");
			// Captured when the form is built, before any change, so okPressed can take the old
			// line total back out of the order price.
			orgCommTotal = purchaseDetail.getCommTotal();
		}

		GridLayout gridLayout = new GridLayout();
		gridLayout.numColumns = 2;
		container.setLayout(gridLayout);

		GridData gridData = new GridData();
		gridData.grabExcessHorizontalSpace = true;
		gridData.horizontalAlignment = GridData.FILL;

		Label purchaseNoLabel = new Label(container, SWT.NONE);
		purchaseNoLabel.setText("采购单号");
		purchaseNoText = new Text(container, SWT.BORDER);
		purchaseNoText.setEditable(false);
		purchaseNoText.setLayoutData(gridData);

		Label productLabel = new Label(container, SWT.NONE);
		productLabel.setText("采购商品");
		ComboItem[] tempItem = ComboItemList.getPurchaseProduct();
		
		// Product choices exclude those already on this order; in edit mode the edited product is
		// appended at the end so it stays selectable.
		ComboItem[] productItems = removeHaveStockProd(purchaseInfo.getId(),tempItem,purchaseDetail==null);
		productCombo = new CMCombo(container, SWT.READ_ONLY, productItems, true);
		productCombo.setLayoutData(gridData);
		productCombo.select(0);

		Label priceLabel = new Label(container, SWT.NONE);
		priceLabel.setText("采购单价");
		priceText = new Text(container, SWT.BORDER);
		priceText.setLayoutData(gridData);

		Label countLabel = new Label(container, SWT.NONE);
		countLabel.setText("采购数量");
		countText = new Text(container, SWT.BORDER);
		countText.setLayoutData(gridData);

		Label totalLabel = new Label(container, SWT.NONE);
		totalLabel.setText("采购总价");
		totalText = new Text(container, SWT.BORDER);
		totalText.setEditable(false);
		totalText.setLayoutData(gridData);
		// The total field is read-only; gaining or losing focus on it recomputes price × count so
		// the shown total follows the latest inputs.
		totalText.addFocusListener(new FocusListener() {

			@Override
			public void focusLost(FocusEvent event) {
				buildProductTotal();
			}

			@Override
			public void focusGained(FocusEvent event) {
				buildProductTotal();
			}
		});

		Label depositoryLabel = new Label(container, SWT.NONE);
		depositoryLabel.setText("存储仓库");
		ComboItem[] depositoryItem = ComboItemList.getDepositoryItem();
		depositoryCombo = new CMCombo(container, SWT.READ_ONLY, depositoryItem,
				true);
		depositoryCombo.setLayoutData(gridData);
		depositoryCombo.select(0);

		initValues();

		return container;
	}

	/**
	 * Total is price × count rounded half-up to two decimals; e.g. price 3.335 and count 2 give
	 * 6.670, shown as 6.67, and 1.005 × 1 gives 1.01.
	 */
	private void buildProductTotal() {
		String price = priceText.getText();
		String count = countText.getText();
		// Only numbers that the submit checks accept are multiplied; other text leaves the total.
		if (price.matches("^\\d+(\\.\\d+)?$") && count.matches("^\\d+$")) {
			String total = new BigDecimal(price).multiply(new BigDecimal(count))
					.setScale(2, BigDecimal.ROUND_HALF_UP).toString();
			totalText.setText(total);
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
	 * 初始化 采购单信息
	 */
	private void initValues() {
		purchaseNoText.setText(purchaseInfo.getOrderNo());
		if (purchaseDetail != null) {
			if (purchaseDetail.getCommondity() != null) {
				String commId = purchaseDetail.getCommondity().getId();
				// The choice list is rebuilt the same way as in createDialogArea (edit mode here),
				// so indexes match the combo items and the entry whose value equals the detail's
				// product id is selected.
				ComboItem[] tempItem = ComboItemList.getPurchaseProduct();
				ComboItem[] productItem = removeHaveStockProd(purchaseInfo.getId(),tempItem, purchaseDetail==null);
				for (int i = 0; i < productItem.length; i++) {
					ComboItem item = productItem[i];
					if (item.getValue().equals(commId)) {
						productCombo.select(i);
					}
				}
			}
			if (StringUtils.isNotEmpty(purchaseDetail.getCommPrice().toString()))
				priceText.setText(purchaseDetail.getCommPrice().toString());
			countText.setText(purchaseDetail.getCommCount() + "");
			if (StringUtils.isNotEmpty(purchaseDetail.getCommTotal().toString()))
				totalText.setText(purchaseDetail.getCommTotal().toString());
			if (purchaseDetail.getDepositoryInfo() != null) {
				String depositoryId = purchaseDetail.getDepositoryInfo().getId();
				ComboItem[] depositoryItem = ComboItemList.getDepositoryItem();
				// Searches the full depository list, the same list the combo was built from, so
				// the matching index selects the detail's depository.
				for (int i = 0; i < depositoryItem.length; i++) {
					ComboItem item = depositoryItem[i];
					if (item.getValue().equals(depositoryId)) {
						depositoryCombo.select(i);
					}
				}
			}
		}
	}

	/**
	 * 确定运行。
	 */
	@Override
	protected void okPressed() {
		Commondity comm = null;
		if (productCombo.getComboItem() != null
				&& !StringUtils.isEmpty(productCombo.getComboItem().getValue())) {
			String commId = productCombo.getComboItem().getValue();
			comm = (Commondity) productService.find(Commondity.class, commId);
		} else {
			MsgDialog.openInformation(null, "输入提示", "请选择要采购的商品");
			productCombo.forceFocus();
			return;
		}

		// Price must be an unsigned decimal: "12" and "12.50" pass, while "-1", ".5" and "1." are
		// rejected.
		String price = "";
		if (StringUtils.isEmpty(priceText.getText())
				|| !priceText.getText().matches("^\\d+(\\.\\d+)?$")) {
			MsgDialog.openInformation(null, "输入提示", "请输入商品采购价格，或格式不正确");
			priceText.forceFocus();
			return;
		} else {
			price = priceText.getText();
		}

		// 采购数量校验非空
		int count = 0;
		// Zero passes this check; at most nine digits, so the count fits an int.
		if (StringUtils.isEmpty(countText.getText())
				|| !countText.getText().matches("^\\d{1,9}$")) {
			MsgDialog.openInformation(null, "输入提示", "请输入商品采购数量，或格式不正确");
			countText.forceFocus();
			return;
		} else {
			count = Integer.parseInt(countText.getText());
		}

		// Recomputed right before saving because the total otherwise only updates on its own focus
		// events; price and count passed the same patterns buildProductTotal checks, so totalText
		// is always set here.
		buildProductTotal();
		String total = "";
		if (StringUtils.isNotEmpty(totalText.getText())) {
			total = totalText.getText();
		}
		
		// The depository is optional: with no choice the detail is saved with a null depository.
		DepositoryInfo depository = null;
		if (depositoryCombo.getComboItem() != null && StringUtils.isNotEmpty(depositoryCombo.getComboItem().getValue())) {
			String depositoryId = depositoryCombo.getComboItem().getValue();
			depository = (DepositoryInfo)depositoryService.find(DepositoryInfo.class, depositoryId);
		}

		if(purchaseDetail == null){
			purchaseDetail = new PurchaseDetail();
		}
		
		purchaseDetail.setPurchaseInfo(this.purchaseInfo);
		purchaseDetail.setCommondity(comm);
		purchaseDetail.setCommPrice(new BigDecimal(price));
		purchaseDetail.setCommCount(count);
		purchaseDetail.setCommTotal(new BigDecimal(total));
		purchaseDetail.setDepositoryInfo(depository);

		detailService.saveDetail(purchaseDetail);

		PurchaseInfo purchaseInfo = purchaseDetail.getPurchaseInfo();
		// New order price = old price - original line total + new line total; e.g. 100 with a line
		// changed from 30 to 50 gives 120, and when adding the new total is simply added.
		purchaseInfo.setPrice(purchaseInfo.getPrice().subtract(orgCommTotal).add(purchaseDetail.getCommTotal()));
		purchaseInfoService.savePurchaseInfo(purchaseInfo);
		super.okPressed();
	}

	// 去掉采购单中已有的商品，修改时保留当前商品
	private ComboItem[] removeHaveStockProd(String purchaseId, ComboItem[] tempItem, boolean isAdd) {
		// Returns the full product list minus every product already on the order; the edited
		// product is filtered out too and re-added at the end in edit mode, which reads
		// purchaseDetail's commondity.
		List<Commondity> commList = detailService
				.getProdInPurchase(purchaseId);
		// The length is the full list minus the order's products, plus one slot in edit mode, so
		// each order product is expected to appear once in the full list. Example: 10 products
		// with 3 on the order gives 7 when adding and 8 when editing.
		int size = isAdd ? (tempItem.length - commList.size()) : (tempItem.length - commList.size() + 1); 
		ComboItem[] resultItems = new ComboItem[size];
		int j = 0;
		ComboItem item = null;
		for (int i = 0; i < tempItem.length; i++) {
			boolean flag = true;
			item = tempItem[i];
			// An item is dropped when its value equals the id of any product on the order.
			for (Commondity comm : commList) {
				if (comm.getId().equals(item.getValue())) {
					flag = false;
				}
			}
			if(flag){
				resultItems[j++] = item;
			}
		}
		if(!isAdd){
			resultItems[j] = new ComboItem(purchaseDetail.getCommondity().getName(), purchaseDetail.getCommondity().getId());
		}
		return resultItems;
	}

	// 重写对话框的初始大小
	@Override
	protected Point getInitialSize() {
		return new Point(300, 350);
	}

	// 使对话框位于工作台的中心
	@Override
	protected Point getInitialLocation(Point initialSize) {
		Shell shell = PlatformUI.getWorkbench().getActiveWorkbenchWindow()
				.getShell();
		// Centres the 300×350 dialog on the active workbench window the same way: offset by half
		// the difference between window and dialog size.
		int x = shell.getLocation().x
				+ (shell.getBounds().width - getInitialSize().x) / 2;
		int y = shell.getLocation().y
				+ (shell.getBounds().height - getInitialSize().y) / 2;
		return new Point(x, y);
	}

}
