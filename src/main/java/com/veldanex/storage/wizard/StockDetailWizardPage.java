/*
 * Second wizard page: it lists the detail lines of the purchase saved by the first page and lets
 * the user add, edit or delete them. It fetches the purchase again through the first page and
 * storage each time, so the table and the stored total follow what the dialog and the services
 * have written. After each change, a button handler queries the details of the current purchase
 * again and replaces the table input. A delete also lowers the stored purchase price by the total
 * of each removed line.
 */
package com.veldanex.storage.wizard;

import com.veldanex.server.po.PurchaseDetail;
import com.veldanex.server.po.PurchaseInfo;
import com.veldanex.server.service.CftPurchaseDetailService;
import com.veldanex.server.service.CftPurchaseInfoService;
import com.veldanex.server.service.ServiceFactory;
import com.veldanex.storage.dialog.StockDetailDialog;
import com.veldanex.storage.provider.ContentProvider;
import com.veldanex.storage.provider.StockDetailTableLabelProvider;

import java.util.List;

import org.eclipse.jface.dialogs.MsgDialog;
import org.eclipse.jface.viewers.CheckboxTableViewer;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.CMButton;
import org.eclipse.swt.widgets.CMGroup;
import org.eclipse.swt.widgets.CMTableColumn;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Table;

/**
 * 采购向导页-采购详细信息配置界面
 * 
 */
public class StockDetailWizardPage extends WizardPage {

	/**
	 * Main viewer, which owns the table, its columns and its providers; its input is the detail
	 * list returned by the service.
	 */
	private TableViewer detailTableViewer;
	// 采购信息滚动列表
	private Table detailTable;
	// 新增按钮
	private Button addBtn;
	// 修改按钮
	private Button editBtn;
	// 删除按钮
	private Button delBtn;
	// 读明细表勾选状态的 viewer, 只建一次
	private CheckboxTableViewer detailCtv;

	// 采购信息服务层对象
	private CftPurchaseInfoService purchaseInfoService;
	// 采购详细服务层对象
	private CftPurchaseDetailService detailService;

	/**
	 * Both services come from the shared factory once, and every handler reuses them.
	 */
	protected StockDetailWizardPage(String pageName) {
		super(pageName);
		setTitle("采购向导");
		setMessage("请按提示设置采购单商品详情");
		purchaseInfoService = ServiceFactory.getInstance().getPurchaseInfoService();
		detailService = ServiceFactory.getInstance().getPurchaseDetailService();
	}

	public void createControl(Composite parent) {
		Composite container = new Composite(parent, SWT.NULL);
		GridLayout detailCompGl = new GridLayout();
		detailCompGl.numColumns = 2;
		container.setLayout(detailCompGl);
		GridData detailCompGd = new GridData(GridData.FILL_BOTH);
		detailCompGd.horizontalSpan = 2;
		container.setLayoutData(detailCompGd);

		CMGroup detailGroup = new CMGroup(container, SWT.NONE, "采购向导：采购商品详情");
		GridLayout detailGroupGl = new GridLayout();
		detailGroupGl.numColumns = 2;
		detailGroup.setLayout(detailGroupGl);
		detailGroup.setLayoutData(new GridData(GridData.FILL_BOTH));

		// CHECK gives each row a check box, which the second viewer built below reads.
		detailTableViewer = new TableViewer(detailGroup, SWT.CHECK | SWT.MULTI | SWT.BORDER | SWT.FULL_SELECTION);

		detailTable = detailTableViewer.getTable();
		detailTable.setLinesVisible(true);
		detailTable.setHeaderVisible(true);

		GridData detailTableGd = new GridData(GridData.FILL_BOTH);
		// The table spans three grid rows, so the three buttons stack beside it in the second
		// column.
		detailTableGd.verticalSpan = 3;
		detailTable.setLayoutData(detailTableGd);

		new CMTableColumn(detailTable, SWT.NONE, SWT.CENTER, false, 50, "选择");
		new CMTableColumn(detailTable, SWT.NONE, SWT.CENTER, false, 0, "DETAIL_ID");
		new CMTableColumn(detailTable, SWT.NONE, SWT.CENTER, true, 100, "采购单号");
		new CMTableColumn(detailTable, SWT.NONE, SWT.CENTER, true, 100, "采购商品名称");
		new CMTableColumn(detailTable, SWT.NONE, SWT.CENTER, true, 100, "采购商品单价");
		new CMTableColumn(detailTable, SWT.NONE, SWT.CENTER, true, 100, "采购商品数量");
		new CMTableColumn(detailTable, SWT.NONE, SWT.CENTER, true, 100, "采购商品总价");
		new CMTableColumn(detailTable, SWT.NONE, SWT.CENTER, true, 100, "存放仓库");
		detailTableViewer.setLabelProvider(new StockDetailTableLabelProvider());
		detailTableViewer.setContentProvider(new ContentProvider());

		// One layout data object is shared by all three buttons and keeps them aligned to the top.
		GridData btnGd = new GridData(GridData.VERTICAL_ALIGN_BEGINNING);
		addBtn = new CMButton(detailGroup, SWT.RIGHT, "新增");
		addBtn.setLayoutData(btnGd);
		editBtn = new CMButton(detailGroup, SWT.NONE, "修改");
		editBtn.setLayoutData(btnGd);
		delBtn = new CMButton(detailGroup, SWT.NONE, "删除");
		delBtn.setLayoutData(btnGd);

		// Wraps the same Table after its columns and providers are set, and depends on the CHECK
		// style the table was created with.
		detailCtv = new CheckboxTableViewer(detailTable);
		addDetailListener();
		editDetailListener();
		delDetailListener();

		// Required to avoid an error in the system
		setControl(container);
	}

	/**
	 * 新增绑定事件
	 */
	private void addDetailListener() {
		addBtn.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseDown(MouseEvent e) {
				// 弹出采购信息录入窗口
				StockDetailDialog dialog = new StockDetailDialog(getShell(), getPurchaseInfo(), null);
				// The dialog gets a null detail here, where the edit handler passes the checked
				// row; the refresh below runs once open returns, with no check of its result.
				dialog.open();
				// 刷新表格
				List<PurchaseDetail> detailList = detailService.getDetailByPurchase(getPurchaseInfo(), null);
				detailTableViewer.setInput(detailList);
			}
		});

	}

	/**
	 * 修改绑定事件
	 */
	private void editDetailListener() {
		editBtn.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseUp(MouseEvent e) {
				// 获取选中的行
				// A second viewer over the same table reads the check state, so checked elements
				// are the PurchaseDetail objects the main viewer was given as input.
				Object[] detailSelectedRows = detailCtv.getCheckedElements();
				if (detailSelectedRows == null || detailSelectedRows.length == 0) {
					MsgDialog.openInformation(null, "提示", "请选择采购明细！");
					return;
				}
				// Past the empty check, any count other than one is refused, because the dialog
				// edits a single detail.
				if (detailSelectedRows != null && detailSelectedRows.length != 1) {
					MsgDialog.openInformation(null, "提示", "只能选择一条采购明细！");
					return;
				}
				// 获取选中的采购明细 po
				PurchaseDetail detail = (PurchaseDetail) detailSelectedRows[0];
				// The checked object goes to the dialog together with the purchase just loaded by
				// getPurchaseInfo.
				StockDetailDialog dialog = new StockDetailDialog(getShell(), getPurchaseInfo(), detail);
				dialog.open();
				// 刷新表格
				List<PurchaseDetail> detailList = detailService.getDetailByPurchase(getPurchaseInfo(), null);
				detailTableViewer.setInput(detailList);
			}
		});
	}

	/**
	 * 删除绑定事件
	 */
	private void delDetailListener() {
		delBtn.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseUp(MouseEvent e) {
				// 获取选中的行
				Object[] detailSelectedRows = detailCtv.getCheckedElements();
				if (detailSelectedRows == null || detailSelectedRows.length == 0) {
					MsgDialog.openInformation(null, "提示", "请选择采购明细！");
					return;
				}
				// Each checked detail is removed and the price adjusted one at a time;
				// getPurchaseInfo loads the purchase from storage again on every pass, so each
				// subtraction starts from the price saved by the previous one: a stored price of
				// 100 with checked lines of 30 and 20 becomes 70, then 50.
				for (Object obj : detailSelectedRows) {
					PurchaseDetail detail = (PurchaseDetail) obj;
					detailService.remove(detail);

					// 刷新采购金额
					PurchaseInfo info = getPurchaseInfo();
					// subtract returns a new BigDecimal, and the save right after stores the
					// lowered total before the next pass reads it.
					info.setPrice(info.getPrice().subtract(detail.getCommTotal()));
					purchaseInfoService.savePurchaseInfo(info);
				}
				// 刷新表格
				List<PurchaseDetail> detailList = detailService.getDetailByPurchase(getPurchaseInfo(), null);
				// Querying after the loop shows only the lines that remain.
				detailTableViewer.setInput(detailList);
			}
		});
	}

	/**
	 * 最后一页，没有下一页
	 */
	@Override
	public IWizardPage getNextPage() {
		// Returning null makes this the last page, so the wizard offers no Next from here.
		return null;
	}

	/**
	 * @return the purchaseInfo
	 */
	public PurchaseInfo getPurchaseInfo() {
		// Asks the wizard for the page registered as "stockInfo", which rebuilds the purchase from
		// its widgets. When that is non-null, it is replaced by the copy loaded by its id, so the
		// price reflects storage rather than the form.
		PurchaseInfo info = ((StockInfoWizardPage) getWizard().getPage("stockInfo")).getPurchaseInfo();
		if (info != null) {
			info = (PurchaseInfo) purchaseInfoService.find(PurchaseInfo.class, info.getId());
		}
		return info;
	}

}
