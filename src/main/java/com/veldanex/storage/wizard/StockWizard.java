/*
 * Two-page purchase wizard: the header page comes first and is registered as "stockInfo", the name
 * the detail page looks it up by. performFinish saves nothing itself, and cancelling deletes
 * whatever the pages had stored.
 */
package com.veldanex.storage.wizard;

import com.veldanex.server.po.PurchaseInfo;
import com.veldanex.server.service.ServiceFactory;

import org.apache.commons.lang.StringUtils;
import org.eclipse.jface.wizard.Wizard;

/**
 * 采购向导
 * 
 */
public class StockWizard extends Wizard {
	private StockInfoWizardPage stockInfoWizardPage;
	private StockDetailWizardPage stockDetailWizardPage;

	@Override
	public void addPages() {
		stockInfoWizardPage = new StockInfoWizardPage("stockInfo");
		stockDetailWizardPage = new StockDetailWizardPage("stockDetail");
		addPage(stockInfoWizardPage);
		addPage(stockDetailWizardPage);
	}

	@Override
	public boolean performFinish() {
		return true;
	}

	@Override
	public boolean performCancel() {
		// 如果采购单号id存在，则直接删除采购单以及采购明细
		PurchaseInfo purchaseInfo = stockInfoWizardPage.getPurchaseInfo();
		// An id means the header page has saved; the details are deleted first, then the purchase
		// itself.
		if (purchaseInfo != null && StringUtils.isNotEmpty(purchaseInfo.getId())) {
			ServiceFactory.getInstance().getPurchaseDetailService().deleteDetailByInfoId(purchaseInfo.getId());
			ServiceFactory.getInstance().getPurchaseInfoService().remove(purchaseInfo);
		}
		return super.performCancel();
	}

}
