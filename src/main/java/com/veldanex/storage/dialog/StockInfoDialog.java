/*
 * Provides the form that creates, edits or views one purchase order. createDialogArea lays out
 * labeled inputs in a two-column grid, and initValues then copies the order's fields into them,
 * matching combo items by value. On submit, okPressed checks the fields in order and stops at the
 * first failure with a message. It enforces order-number uniqueness and the settlement and status
 * rules against the order's detail rows, then writes the fields back. When the status newly
 * becomes "3", it adds each detail's quantity to the stock row for that depository and product
 * before saving the order. A newly created order then opens StockDetailDialog.
 */
package com.veldanex.storage.dialog;

import com.veldanex.server.common.ComboItemList;
import com.veldanex.server.common.DatePickerCombo;
import com.veldanex.server.po.DepositoryProductInfo;
import com.veldanex.server.po.PurchaseDetail;
import com.veldanex.server.po.PurchaseInfo;
import com.veldanex.server.po.StaffInfo;
import com.veldanex.server.po.SupplierInfo;
import com.veldanex.server.service.CftDepositoryProductInfoService;
import com.veldanex.server.service.CftPurchaseDetailService;
import com.veldanex.server.service.CftPurchaseInfoService;
import com.veldanex.server.service.CftStaffInfoService;
import com.veldanex.server.service.CftSupplierInfoService;
import com.veldanex.server.service.ServiceFactory;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MsgDialog;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.CMCombo;
import org.eclipse.swt.widgets.CMDialog;
import org.eclipse.swt.widgets.ComboItem;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;

/**
 * Mode comes from the constructor arguments: a null order means create, and a non-null order with
 * isView true means read-only.
 */
public class StockInfoDialog extends CMDialog {

    /**
     * Null while creating; okPressed replaces it with a fresh PurchaseInfo before filling and
     * saving it, so after submit it always holds the saved order.
     */
    private PurchaseInfo purchaseInfo;
    
    // 货单编号
    private Text orderNoText;
    // 供货商
    private CMCombo supplierCombo;
    // 订货日期
    private DatePickerCombo orderDateText;
    // 入库日期
    private DatePickerCombo storageDateText;
    // 经办人
    private CMCombo dealStaffCombo;
    // 总价
    private Text priceText;
    // 是否结算
    private CMCombo isSquareCombo;
    // 货单状态
    private CMCombo statusCombo;
    
    private ServiceFactory serviceFactory;
    
    private CftPurchaseInfoService purchaseInfoService;
    
    private CftPurchaseDetailService detailService;
    
    private CftSupplierInfoService supplierInfoService;
    
    private CftStaffInfoService staffInfoService;
    
    private CftDepositoryProductInfoService dpInfoService;
    
    /**
     * Read-only mode: the inputs are passed to disableChildren and only a closing button is
     * offered.
     */
    private boolean isView;
    
    /**
     * Makes the window resizable and takes every service it needs from the shared ServiceFactory
     * instance.
     */
    public StockInfoDialog(final Shell parentShell, PurchaseInfo purchaseInfo, boolean isView){
        super(parentShell);
        this.setShellStyle(this.getShellStyle() | SWT.RESIZE);
        
        serviceFactory = ServiceFactory.getInstance();
        
        purchaseInfoService = serviceFactory.getPurchaseInfoService();
        detailService = serviceFactory.getPurchaseDetailService();
        supplierInfoService = serviceFactory.getSupplierInfoService();
        staffInfoService = serviceFactory.getCftStaffInfoService();
        dpInfoService = serviceFactory.getDepositoryProductInfoService();
        
        this.purchaseInfo = purchaseInfo;
        this.isView = isView;
    }
    
    protected Control createDialogArea(Composite parent) {
        Composite container = (Composite)super.createDialogArea(parent);
        
        // The title shows the order number only for existing orders, since a new one has none yet.
        if(purchaseInfo == null){
            container.getShell().setText("新增采购货单");
        }else if(isView){
            container.getShell().setText(purchaseInfo.getOrderNo() + " -- " + " 查看采购货单");
        }else{
            container.getShell().setText(purchaseInfo.getOrderNo() + " -- " + "修改采购货单");
        }
        
        // 布局
        GridLayout gridLayout = new GridLayout();
        gridLayout.numColumns = 2;
        container.setLayout(gridLayout);
        // Every input below gets its own copy of this GridData (SWT lets no two controls share
        // one), so changing it changes all of them.
        GridData gridData = new GridData();
        gridData.grabExcessHorizontalSpace = true;
        gridData.horizontalAlignment = GridData.FILL;
        
        // 货单编号
        CLabel orderNoLabel = new CLabel(container, SWT.NONE);
        orderNoLabel.setText("货单号");
        orderNoText = new Text(container, SWT.BORDER);
        orderNoText.setLayoutData(GridDataFactory.copyData(gridData));
        
        // 供货商
        CLabel supplierLabel = new CLabel(container, SWT.NONE);
        supplierLabel.setText("供货商");
        ComboItem[] suppliersItem = ComboItemList.getSuppliers();
        // The combos are built from fresh ComboItemList arrays, and initValues fetches those
        // arrays again to search by index. Both must list items in the same order, or the wrong
        // row is selected.
        supplierCombo = new CMCombo(container, SWT.READ_ONLY, suppliersItem, true);
        supplierCombo.setLayoutData(GridDataFactory.copyData(gridData));
        // Index 0 is the fallback selection whenever initValues finds no matching value.
        supplierCombo.select(0);
        
        // 订货日期
        CLabel orderDateLabel = new CLabel(container, SWT.NONE);
        orderDateLabel.setText("订货日期");
        orderDateText = new DatePickerCombo(container, SWT.BORDER|SWT.READ_ONLY);
        orderDateText.setLayoutData(GridDataFactory.copyData(gridData));
        
        // 入库日期
        CLabel storageDateLabel = new CLabel(container, SWT.NONE);
        storageDateLabel.setText("入库日期");
        storageDateText = new DatePickerCombo(container, SWT.BORDER|SWT.READ_ONLY);
        storageDateText.setLayoutData(GridDataFactory.copyData(gridData));
        
        // 经办人
        CLabel dealStaffLabel = new CLabel(container, SWT.NONE);
        dealStaffLabel.setText("经办人");
        ComboItem[] staffItem = ComboItemList.getStaffInfo();
        dealStaffCombo = new CMCombo(container, SWT.READ_ONLY, staffItem, true);
        dealStaffCombo.setLayoutData(GridDataFactory.copyData(gridData));
        dealStaffCombo.select(0);
        
        // 总价
        if(purchaseInfo != null){
            CLabel priceLabel = new CLabel(container, SWT.NONE);
            priceLabel.setText("总价");
            priceText = new Text(container, SWT.BORDER);
            priceText.setLayoutData(GridDataFactory.copyData(gridData));
            priceText.setEditable(false);
        }
        
        // 是否结算
        CLabel isSquareLabel = new CLabel(container, SWT.NONE);
        isSquareLabel.setText("是否结算");
        ComboItem[] isSquareItem = ComboItemList.getIsSquare();
        isSquareCombo = new CMCombo(container, SWT.READ_ONLY, isSquareItem, true);
        isSquareCombo.setLayoutData(GridDataFactory.copyData(gridData));
        isSquareCombo.select(0);
        
        // 状态
        CLabel statusLabel = new CLabel(container, SWT.NONE);
        statusLabel.setText("货单状态");
        ComboItem[] statusItem = ComboItemList.getStockStatus();
        statusCombo = new CMCombo(container, SWT.READ_ONLY, statusItem, true);
        statusCombo.setLayoutData(GridDataFactory.copyData(gridData));
        statusCombo.select(0);
        
        // This runs before initValues, so the values are still filled into controls after they are
        // passed to disableChildren.
        if(isView){
            disableChildren(container);
        }
        
        // 初始化输入框的值
        initValues();
        
        return container;
    }
    
    protected void createButtonsForButtonBar(Composite parent) {
        // View mode adds no OK button, so okPressed cannot run there; the single "完成" button
        // closes the dialog through CANCEL_ID.
        if(isView){
            createButton(parent, IDialogConstants.CANCEL_ID, "完成", false);
        }else{
            createButton(parent, IDialogConstants.OK_ID, "提交", true);
            createButton(parent, IDialogConstants.CANCEL_ID, "取消", false);
        }
    }
    
    /**
     * Leaves the defaults set by createDialogArea whenever a field is null or has no matching
     * combo item.
     */
    private void initValues(){
        if(purchaseInfo != null){
            // 货单号
            orderNoText.setText(StringUtils.trimToEmpty(purchaseInfo.getOrderNo()));
            
            // 供货商
            if(purchaseInfo.getSupplier() != null){
                ComboItem[] suppliersItem = ComboItemList.getSuppliers();
                // The loop does not break, so if several items share the supplier id the last one
                // stays selected. If none match, index 0 remains.
                for (int i = 0; i< suppliersItem.length; i++) {
                    ComboItem item =suppliersItem[i];
                    if(item.getValue().equals(purchaseInfo.getSupplier().getId())){
                        supplierCombo.select(i);
                    }
                }
            }
            
            // 订货日期
            if(purchaseInfo.getOrderDate() != null){
                orderDateText.setText(new SimpleDateFormat("yyyy-MM-dd").format(purchaseInfo.getOrderDate()));
            }
            
            // 入库日期
            if(purchaseInfo.getStorageDate() != null){
                storageDateText.setText(new SimpleDateFormat("yyyy-MM-dd").format(purchaseInfo.getStorageDate()));
            }
            
            // 经办人
            if(purchaseInfo.getStaff() != null){
                ComboItem[] staffItem = ComboItemList.getStaffInfo();
                for (int i = 0; i< staffItem.length; i++) {
                    ComboItem item =staffItem[i];
                    if(item.getValue().equals(purchaseInfo.getStaff().getId())){
                        dealStaffCombo.select(i);
                    }
                }
            }
            
            // 总价
            if(purchaseInfo != null){
                // The outer branch already guarantees a non-null order, so priceText exists here.
                priceText.setText(purchaseInfo.getPrice().toString());
            }
            
            // 是否结算
            if(StringUtils.isNotEmpty(purchaseInfo.getIsSquare())){
                ComboItem[] isSquareItem = ComboItemList.getIsSquare();
                for (int i = 0; i< isSquareItem.length; i++) {
                    ComboItem item =isSquareItem[i];
                    if(item.getValue().equals(purchaseInfo.getIsSquare())){
                        isSquareCombo.select(i);
                    }
                }
            }
            
            // 状态
            if(StringUtils.isNotEmpty(purchaseInfo.getStatus())){
                ComboItem[] statusItem = ComboItemList.getStockStatus();
                for (int i = 0; i< statusItem.length; i++) {
                    ComboItem item =statusItem[i];
                    if(item.getValue().equals(purchaseInfo.getStatus())){
                        statusCombo.select(i);
                    }
                }
                // An order already in status "3" gets a locked status combo, so it cannot be moved
                // back out of that state.
                if("3".equals(purchaseInfo.getStatus())){
                    statusCombo.setEnabled(false);
                }
            }
        }else{
            // New orders start at the second status item and cannot change it. okPressed also
            // rejects any status other than "1" for a new order.
            statusCombo.select(1);
            statusCombo.setEnabled(false);
        }
        
    }
    
    @Override
    protected void okPressed() {
        // Taken before purchaseInfo is replaced by a new object below, so the post-save branch
        // still knows this was a creation.
        boolean isNew = false;
        if(purchaseInfo == null){
            isNew = true;
        }
        
        // 货单号
        String orderNo = orderNoText.getText();
        if(StringUtils.isEmpty(orderNo)){
            MsgDialog.openInformation(null, "输入提示", "请输入货单号");
            orderNoText.forceFocus();
            return;
        }
        
        // The uniqueness lookup is skipped when an existing order keeps its number; otherwise the
        // order would find itself and be rejected as a duplicate.
        if(purchaseInfo == null || (purchaseInfo != null && !orderNo.equals(purchaseInfo.getOrderNo()))){
            List<PurchaseInfo> list = purchaseInfoService.getPurchaseByOrderNo(orderNo);
            if(list.size() != 0){
                MsgDialog.openInformation(null, "输入提示", "货单号重复，请重新输入");
                orderNoText.forceFocus();
                return;
            }
        }
        

        // 供货商
        SupplierInfo supplier;
        if(supplierCombo.getComboItem() == null || StringUtils.isEmpty(supplierCombo.getComboItem().getValue())){
            MsgDialog.openInformation(null, "输入提示", "请选择供货商");
            orderNoText.forceFocus();
            return;
        }else{
            supplier = (SupplierInfo) supplierInfoService.find(SupplierInfo.class, supplierCombo.getComboItem().getValue());
        }
        
        // 订货日期
        Date orderDate = orderDateText.getDate();
        
        // 入库日期
        Date storageDate = storageDateText.getDate();
        
        // 经办人
        StaffInfo staff;
        if(dealStaffCombo.getComboItem() == null || StringUtils.isEmpty(dealStaffCombo.getComboItem().getValue())){
            MsgDialog.openInformation(null, "输入提示", "请选择经办人");
            dealStaffCombo.forceFocus();
            return;
        }else{
            staff = (StaffInfo) staffInfoService.find(StaffInfo.class, dealStaffCombo.getComboItem().getValue());
        }
        
        // 总价
        String price="0";
        if(priceText != null){
            price = priceText.getText();
        }
        
        // 是否结算
        String isSquare = "";
        if(isSquareCombo.getComboItem() == null || StringUtils.isEmpty(isSquareCombo.getComboItem().getValue())){
            MsgDialog.openInformation(null, "输入提示", "请选择是否结算");
            orderNoText.forceFocus();
            return;
        }
        
        // A new order has no detail rows yet, so this is null, and choosing settlement value "1"
        // is refused for every new order.
        List<PurchaseDetail> allList = purchaseInfo==null?null:detailService.getDetailByPurchase(purchaseInfo, null);
        // 有采购的数据才允许结算
        if((allList == null || allList.size() == 0) && "1".equals(isSquareCombo.getComboItem().getValue())){
            MsgDialog.openInformation(null, "输入提示", "还没有选择要采购的商品，不能将采购单置为已结算状态");
            orderNoText.forceFocus();
            return;
        }
        isSquare = isSquareCombo.getComboItem().getValue();
        
        // 货单状态
        String status = "";
        if(statusCombo.getComboItem() == null || StringUtils.isEmpty(statusCombo.getComboItem().getValue())){
            MsgDialog.openInformation(null, "输入提示", "请选择货单状态");
            statusCombo.forceFocus();
            return;
        }
        status = statusCombo.getComboItem().getValue();
        

        if(purchaseInfo == null && !"1".equals( statusCombo.getComboItem().getValue())){
            MsgDialog.openInformation(null, "输入提示", "新增采购单，只能选择“已定货”状态");
            statusCombo.forceFocus();
            return;
        }
        
        // The first query runs with the still-empty map and returns all details. The second adds
        // depositoryId "3" to filter them. The order may take status "3" only if it has details
        // and both counts match; for example, 4 details with 3 matching is refused.
        if(purchaseInfo != null && statusCombo.getComboItem() != null && "3".equals( statusCombo.getComboItem().getValue())){
            Map<String ,String> queryMap=new HashMap<String,String>();
            List<PurchaseDetail> allDetailList = purchaseInfo==null?null:detailService.getDetailByPurchase(purchaseInfo, queryMap);
            queryMap.put("depositoryId", "3");
            List<PurchaseDetail> storageList = purchaseInfo==null?null:detailService.getDetailByPurchase(purchaseInfo, queryMap);
            // 有采购商品且全部入库才允许置为已入库
            if(allDetailList.size() == 0){
                MsgDialog.openInformation(null, "输入提示", "还没有选择要采购商品，不能将采购货单置为'已入库状态'");
                statusCombo.forceFocus();
                return;
            }else if(allDetailList != null && storageList != null && allDetailList.size() != storageList.size()){
                MsgDialog.openInformation(null, "输入提示", "还存在没有入库的采购商品，当前采购货单不能置为'已入库状态'");
                statusCombo.forceFocus();
                return;
            }
        }
        
        if(isNew){
            purchaseInfo = new PurchaseInfo();
        }
        purchaseInfo.setOrderNo(orderNo);
        purchaseInfo.setSupplier(supplier);
        purchaseInfo.setOrderDate(orderDate);
        purchaseInfo.setStorageDate(storageDate);
        purchaseInfo.setStaff(staff);
        // An empty price becomes 0. Otherwise the stored text is parsed, so "12.50" gives
        // BigDecimal 12.50.
        purchaseInfo.setPrice(StringUtils.isEmpty(price)?new BigDecimal(0):new BigDecimal(price));
        purchaseInfo.setIsSquare(isSquare);
        // The previous status is read before it is overwritten so the stock update below fires
        // only on the change into "3". Saving an order that is already "3" again therefore does
        // not add its quantities a second time.
        String orgStatus = purchaseInfo.getStatus();
        purchaseInfo.setStatus(status);
        
        // 入库时将商品放入对应仓库
        if(purchaseInfo != null && !"3".equals(orgStatus) && "3".equals(status)){
            // For each detail, an existing stock row gets the quantity added as decimals; a stored
            // "5" plus a count of 3 becomes "8". Without an existing row, a new one is created
            // holding just the count. Each row is saved separately before the order itself.
            List<PurchaseDetail> detailList = detailService.getDetailByPurchase(purchaseInfo, null);
            for(PurchaseDetail detail:detailList){
                String commId = detail.getCommondity().getId();
                String depositoryId = detail.getDepositoryInfo().getId();
                DepositoryProductInfo dpInfo = dpInfoService.getInfoByDepositoryAndProdId(depositoryId,commId);
                if(dpInfo != null){
                    dpInfo.setCommNum(new BigDecimal(dpInfo.getCommNum()).add(new BigDecimal(detail.getCommCount())).toString());
                }else{
                    dpInfo = new DepositoryProductInfo();
                    dpInfo.setCommondity(detail.getCommondity());
                    dpInfo.setDepositoryInfo(detail.getDepositoryInfo());
                    dpInfo.setCommNum(detail.getCommCount()+"");
                }
                dpInfoService.save(dpInfo);
            }
        }
        // The order is saved only after every validation above has passed, and after any stock
        // rows have been updated.
        purchaseInfoService.savePurchaseInfo(purchaseInfo);
        
        // Closing comes first, so the detail dialog for a new order opens on the parent shell
        // rather than over this form.
        super.okPressed();
        
        
        if(isNew){
            StockDetailDialog dialog = new StockDetailDialog(getParentShell(), purchaseInfo, null);
            dialog.open();
        }
    }
    
    // 设置弹出窗口的默认大小
    protected Point getInitialSize() {
        // Fixed 300 x 350 size; getInitialLocation also uses it to center the window.
        return new Point(300, 350);
    }
    
    //弹出窗口的显示位置
    protected Point getInitialLocation(Point initialSize) {
        Shell shell = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();
        // Centers the dialog on the active workbench window. For a window at x 100 that is 1000
        // wide: 100 + (1000 - 300) / 2 = 450.
        int x = shell.getLocation().x + (shell.getBounds().width - this.getInitialSize().x)/2;
        int y = shell.getLocation().y + (shell.getBounds().height - this.getInitialSize().y)/2;
        return new Point(x, y);
    }
}
