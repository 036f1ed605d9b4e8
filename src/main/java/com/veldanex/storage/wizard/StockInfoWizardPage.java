/*
 * First wizard page: it collects the purchase header, which holds order number, supplier, order
 * and storage dates, and handling staff, plus settlement and status values fixed by disabled
 * combos. One validation routine runs when the order number loses focus and when either required
 * combo changes, and it marks the page complete or shows an error. A single PurchaseInfo instance
 * lives as long as the page. getPurchaseInfo copies the widget values into it, and getNextPage
 * saves it before moving on, which gives the detail page a stored purchase to attach lines to.
 */
package com.veldanex.storage.wizard;

import com.veldanex.server.common.ComboItemList;
import com.veldanex.server.common.DatePickerCombo;
import com.veldanex.server.po.PurchaseInfo;
import com.veldanex.server.po.StaffInfo;
import com.veldanex.server.po.SupplierInfo;
import com.veldanex.server.service.CftPurchaseInfoService;
import com.veldanex.server.service.CftStaffInfoService;
import com.veldanex.server.service.CftSupplierInfoService;
import com.veldanex.server.service.ServiceFactory;

import java.math.BigDecimal;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.CMCombo;
import org.eclipse.swt.widgets.ComboItem;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Text;

/**
 * 采购向导页-采购信息配置界面
 * 
 */
public class StockInfoWizardPage extends WizardPage {

	// 采购单号
	private Text orderNoText;
	// 供应商下拉选择框
	private CMCombo supplierCombo;
	// 订货日期
	private DatePickerCombo orderDateText;
	// 入库日期
	private DatePickerCombo storageDateText;
	// 经办人下拉选择框
	private CMCombo dealStaffCombo;
	// 是否结算下拉选择框
	private CMCombo isSquareCombo;
	// 采购单状态商品下拉选择框
	private CMCombo statusCombo;

	/**
	 * Created in the constructor and reused by every getPurchaseInfo call, so its id and order
	 * number carry over between saves and validations.
	 */
	private PurchaseInfo purchaseInfo;

	// 服务类工厂类对象
	private ServiceFactory serviceFactory;
	// 采购信息服务类对象
	private CftPurchaseInfoService purchaseInfoService;
	// 供应商信息服务类对象
	private CftSupplierInfoService supplierInfoService;
	// 员工信息服务类对象
	private CftStaffInfoService staffInfoService;

	protected StockInfoWizardPage(String pageName) {
		super(pageName);
		setTitle("采购向导");
		setMessage("请按提示设置采购单信息");
		// The page starts incomplete, so Next stays disabled until validation succeeds.
		setPageComplete(false);
		serviceFactory = ServiceFactory.getInstance();
		purchaseInfoService = serviceFactory.getPurchaseInfoService();
		supplierInfoService = serviceFactory.getSupplierInfoService();
		staffInfoService = serviceFactory.getCftStaffInfoService();
		purchaseInfo = new PurchaseInfo();
	}

	public void createControl(Composite parent) {
		Composite container = new Composite(parent, SWT.NULL);
		GridLayout gridLayout = new GridLayout();
		gridLayout.numColumns = 2;
		container.setLayout(gridLayout);

		// This single GridData is set on every input widget, so each fills the width of the second
		// column.
		GridData gridData = new GridData();
		gridData.grabExcessHorizontalSpace = true;
		gridData.horizontalAlignment = GridData.FILL;

		CLabel orderNoLabel = new CLabel(container, SWT.NONE);
		orderNoLabel.setText("货单号");
		orderNoText = new Text(container, SWT.BORDER);
		orderNoText.setLayoutData(gridData);
		orderNoText.addFocusListener(new FocusAdapter() {
			@Override
			public void focusLost(FocusEvent e) {
				// 对货单号进行校验
				if (validateAndDecorationNameText()) {
					setPageComplete(true);
				}
			}
		});

		CLabel supplierLabel = new CLabel(container, SWT.NONE);
		supplierLabel.setText("供货商");
		ComboItem[] suppliersItem = ComboItemList.getSuppliers();
		supplierCombo = new CMCombo(container, SWT.READ_ONLY, suppliersItem, true);
		supplierCombo.setLayoutData(gridData);
		// The first entry is preselected; if its value is empty, validation reports no supplier
		// until another is chosen.
		supplierCombo.select(0);
		supplierCombo.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// 进行校验
				if (validateAndDecorationNameText()) {
					setPageComplete(true);
				}
			}
		});

		CLabel orderDateLabel = new CLabel(container, SWT.NONE);
		orderDateLabel.setText("订货日期");
		orderDateText = new DatePickerCombo(container, SWT.BORDER | SWT.READ_ONLY);
		orderDateText.setLayoutData(gridData);

		CLabel storageDateLabel = new CLabel(container, SWT.NONE);
		storageDateLabel.setText("入库日期");
		storageDateText = new DatePickerCombo(container, SWT.BORDER | SWT.READ_ONLY);
		storageDateText.setLayoutData(gridData);

		CLabel dealStaffLabel = new CLabel(container, SWT.NONE);
		dealStaffLabel.setText("经办人");
		ComboItem[] staffItem = ComboItemList.getStaffInfo();
		dealStaffCombo = new CMCombo(container, SWT.READ_ONLY, staffItem, true);
		dealStaffCombo.setLayoutData(gridData);
		dealStaffCombo.select(0);
		dealStaffCombo.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// 进行校验
				if (validateAndDecorationNameText()) {
					setPageComplete(true);
				}
			}
		});

		CLabel isSquareLabel = new CLabel(container, SWT.NONE);
		isSquareLabel.setText("是否结算");
		ComboItem[] isSquareItem = ComboItemList.getIsSquare();
		isSquareCombo = new CMCombo(container, SWT.READ_ONLY, isSquareItem, true);
		isSquareCombo.setLayoutData(gridData);
		// Settlement and status are both fixed to their second entry and disabled, so
		// getPurchaseInfo stores these preset values.
		isSquareCombo.select(1);
		isSquareCombo.setEnabled(false);
		CLabel statusLabel = new CLabel(container, SWT.NONE);
		statusLabel.setText("货单状态");
		ComboItem[] statusItem = ComboItemList.getStockStatus();
		statusCombo = new CMCombo(container, SWT.READ_ONLY, statusItem, true);
		statusCombo.setLayoutData(gridData);
		statusCombo.select(1);
		statusCombo.setEnabled(false);

		// Required to avoid an error in the system
		setControl(container);
	}

	/**
	 * 校验
	 * 
	 * @return 校验是否成功
	 */
	private boolean validateAndDecorationNameText() {
		// Checks order number, supplier and staff in that order and stops at the first failure.
		// That failure turns its widget red, gives it focus and leaves the page incomplete;
		// widgets that pass are set back to white.
		String orderNo = orderNoText.getText();
		if (StringUtils.isEmpty(orderNo)) {
			setErrorMessage("货单号不能为空");
			setPageComplete(false);
			orderNoText.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_RED));
			orderNoText.setFocus();
			return false;
		} else {
			// The duplicate lookup is skipped when the typed number equals the one on the held
			// purchase, which only getPurchaseInfo sets. Before the first save that number is
			// null, so the query runs. After "A001" is saved and the user comes back, "A001"
			// matches and is not flagged against its own record, while typing "A002" runs the
			// query again.
			if (purchaseInfo == null
					|| (purchaseInfo != null && !orderNo.equals(purchaseInfo.getOrderNo()) )) {
			    List<PurchaseInfo> list = purchaseInfoService.getPurchaseByOrderNo(orderNo);
				if (list.size() != 0) {
					setErrorMessage("货单号重复");
					setPageComplete(false);
					orderNoText.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_RED));
					orderNoText.setFocus();
					return false;
				}
			}
			orderNoText.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));
		}

		// A combo counts as unselected when it has no item or the item's value is empty.
		if (supplierCombo.getComboItem() == null || StringUtils.isEmpty(supplierCombo.getComboItem().getValue())) {
			setErrorMessage("请选择供货商");
			setPageComplete(false);
			supplierCombo.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_RED));
			supplierCombo.setFocus();
			return false;
		} else {
			supplierCombo.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));
		}

		if (dealStaffCombo.getComboItem() == null || StringUtils.isEmpty(dealStaffCombo.getComboItem().getValue())) {
			setErrorMessage("请选择经办人");
			setPageComplete(false);
			dealStaffCombo.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_RED));
			dealStaffCombo.setFocus();
			return false;
		} else {
			dealStaffCombo.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));
		}

		// Reached only when all three checks pass; clearing the message removes any earlier error.
		setPageComplete(true);
		setErrorMessage(null);
		return true;
	}

	/**
	 * 采购信息编辑页面，下一页之前，先保存采购单信息
	 */
	@Override
	public IWizardPage getNextPage() {
		// An empty order number keeps the wizard on this page and disables Next, and nothing is
		// saved.
		if (StringUtils.isEmpty(getPurchaseInfo().getOrderNo())) {
			setPageComplete(false);
			return null;
		}
		// Saves the purchase built from the current widgets; the detail page later loads it by
		// this instance's id.
		purchaseInfoService.savePurchaseInfo(getPurchaseInfo());
		// The next page in added order is the detail page.
		return super.getNextPage();
	}

	/**
	 * @return the purchaseInfo
	 */
	public PurchaseInfo getPurchaseInfo() {
		// Copies every widget value into the same instance on each call, so the id from an earlier
		// save is kept. A new purchase starts at price zero; a saved one keeps the total of its details.
		purchaseInfo.setOrderNo(orderNoText.getText());
		// Supplier and staff are looked up by the selected item's value, so the purchase holds the
		// loaded entities rather than the keys.
		purchaseInfo.setSupplier((SupplierInfo) supplierInfoService.find(SupplierInfo.class, supplierCombo
				.getComboItem().getValue()));
		purchaseInfo.setOrderDate(orderDateText.getDate());
		purchaseInfo.setStorageDate(storageDateText.getDate());
		purchaseInfo.setStaff((StaffInfo) staffInfoService.find(StaffInfo.class, dealStaffCombo.getComboItem()
				.getValue()));
		if (StringUtils.isEmpty(purchaseInfo.getId())) {
			purchaseInfo.setPrice(new BigDecimal(0));
		} else {
			// There is no price widget, and the detail page changes the total only through
			// storage, so it is read back here; setting zero again would overwrite it on the next
			// save.
			purchaseInfo.setPrice(((PurchaseInfo) purchaseInfoService.find(PurchaseInfo.class, purchaseInfo.getId())).getPrice());
		}
		// Settlement flag and status are taken as item values from the disabled combos.
		purchaseInfo.setIsSquare(isSquareCombo.getComboItem().getValue());
		purchaseInfo.setStatus(statusCombo.getComboItem().getValue());
		return purchaseInfo;
	}

}
