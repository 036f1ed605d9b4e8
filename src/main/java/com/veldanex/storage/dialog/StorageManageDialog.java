/*
 * Opens a modeless window with five tabs: suppliers, depositories, purchasing, goods allocation
 * and purchase statistics. Each tab page is a Composite with its own one-column GridLayout, and a
 * view composite is built inside it. The dialog adds no buttons and opens at a fixed height of
 * 750.
 */
package com.veldanex.storage.dialog;

import com.veldanex.storage.composite.AllocationViewComposite;
import com.veldanex.storage.composite.DepositoryViewComposite;
import com.veldanex.storage.composite.StatisViewComposite;
import com.veldanex.storage.composite.StockViewComposite;
import com.veldanex.storage.composite.SupplierViewComposite;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.CMDialog;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;

/**
 * Keeps each tab item and page composite in a field, though only the constructed view composites
 * fill the pages.
 */
public class StorageManageDialog extends CMDialog {
  private TabFolder tabFolder;
  private TabItem supplierItem;
  private Composite supplierComposite;
  private TabItem depositoryItem;
  private Composite depositoryComposite;
  private TabItem stockItem;
  private Composite stockComposite;
  private TabItem allocationItem;
  private Composite allocationComposite;
  private TabItem statisItem;
  private Composite statisComposite;

  public StorageManageDialog(final Shell parentShell) {
    super(parentShell);
    // Modeless: the tabs open their own modal dialogs and wizard, which lost all input under a
    // modal window once a nested modal dialog closed.
    setShellStyle(getShellStyle() & ~SWT.APPLICATION_MODAL);
  }

  /**
   * Every tab repeats the same steps: create the TabItem, create a page Composite under the
   * folder, bind it with setControl, label it, then build the view composite inside the page.
   */
  protected Control createDialogArea(Composite parent) {
    Composite container = (Composite) super.createDialogArea(parent);

    container.getShell().setText("仓储管理");
    container.setLayout(new GridLayout());
    GridData containerLayoutData = new GridData(GridData.FILL_HORIZONTAL);
    container.setLayoutData(containerLayoutData);

    // The folder grabs spare space in both directions, so the tabs grow when the window is
    // resized.
    tabFolder = new TabFolder(container, SWT.NONE);

    GridLayout gridLayout = new GridLayout();
    tabFolder.setLayout(gridLayout);
    GridData gridData = new GridData();
    gridData.horizontalAlignment = GridData.FILL;
    gridData.verticalAlignment = GridData.FILL;
    gridData.grabExcessHorizontalSpace = true;
    gridData.grabExcessVerticalSpace = true;
    tabFolder.setLayoutData(gridData);

    supplierItem = new TabItem(tabFolder, SWT.NULL);
    supplierComposite = new Composite(tabFolder, SWT.NULL);
    GridData supplierCompositeLayoutData = new GridData(GridData.FILL_HORIZONTAL);
    supplierComposite.setLayoutData(supplierCompositeLayoutData);
    GridLayout supplierCompositeLayout = new GridLayout();
    supplierComposite.setLayout(supplierCompositeLayout);
    supplierItem.setControl(supplierComposite);
    supplierItem.setText("供货商管理");
    
    // The view composite is attached to the page by being given it as parent; no reference to the
    // view is kept.
    new SupplierViewComposite(supplierComposite);

    depositoryItem = new TabItem(tabFolder, SWT.NULL);
    depositoryComposite = new Composite(tabFolder, SWT.NULL);
    GridData depositoryCompositeLayoutData = new GridData(GridData.FILL_HORIZONTAL);
    depositoryComposite.setLayoutData(depositoryCompositeLayoutData);
    GridLayout depositoryCompositeLayout = new GridLayout();
    depositoryComposite.setLayout(depositoryCompositeLayout);
    depositoryItem.setControl(depositoryComposite);
    depositoryItem.setText("仓库管理");
    
    new DepositoryViewComposite(depositoryComposite);

    stockItem = new TabItem(tabFolder,  SWT.NULL);
    stockComposite = new Composite(tabFolder, SWT.NULL);
    GridData stockCompositeLayoutData = new GridData(GridData.FILL_HORIZONTAL);
    stockComposite.setLayoutData(stockCompositeLayoutData);
    GridLayout stockCompositeLayout = new GridLayout();
    stockComposite.setLayout(stockCompositeLayout);
    stockItem.setControl(stockComposite);
    stockItem.setText("采购管理");
    
    new StockViewComposite(stockComposite);
    
    allocationItem = new TabItem(tabFolder, SWT.NULL);
    allocationComposite = new Composite(tabFolder, SWT.NULL);
    GridData allocationCompositeLayoutData = new GridData(GridData.FILL_HORIZONTAL);
    allocationComposite.setLayoutData(allocationCompositeLayoutData);
    GridLayout allocationCompositeLayout = new GridLayout();
    allocationComposite.setLayout(allocationCompositeLayout);
    allocationItem.setControl(allocationComposite);
    allocationItem.setText("商品调拨");
    
    new AllocationViewComposite(allocationComposite);
    
    statisItem = new TabItem(tabFolder, SWT.NULL);
    statisComposite = new Composite(tabFolder, SWT.NULL);
    GridData statisCompositeLayoutData = new GridData(GridData.FILL_HORIZONTAL);
    statisComposite.setLayoutData(statisCompositeLayoutData);
    GridLayout statisCompositeLayout = new GridLayout();
    statisComposite.setLayout(statisCompositeLayout);
    statisItem.setControl(statisComposite);
    statisItem.setText("采购统计");
    
    new StatisViewComposite(statisComposite);

    
    return container;
  }

  /**
   * Leaves the button bar empty, so the dialog has no OK or Cancel buttons and closes only through
   * its window.
   */
  protected void createButtonsForButtonBar(Composite parent) {
    // do not add buttonbar
  }
  
  // 设置弹出窗口的默认大小
  protected Point getInitialSize() {
      // Width is 300 less than the base dialog's computed width; the height is always 750
      // regardless of content.
      return new Point(super.getInitialSize().x - 300, 750);
  }
}
