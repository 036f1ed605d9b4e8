/*
 * Purchase order bean. Supplier and staff are stored as supplier_id and staff_id and loaded back
 * as objects. Both dates are written as timestamps, so the time of day survives a round trip.
 */
package com.veldanex.server.po;

import java.math.BigDecimal;
import java.util.Date;

/**
 * 采购货单. 按 id 判断相等, 重新查询后 list.indexOf(find(...)) 仍能找到同一行
 */
public class PurchaseInfo {
	private String id;
	private String orderNo;
	private SupplierInfo supplier;
	private BigDecimal price;
	private Date orderDate;
	private Date storageDate;
	private StaffInfo staff;
	/**
	 * Holds the codes offered by ComboItemList.getIsSquare, "0" or "1".
	 */
	private String isSquare;
	/**
	 * Holds the codes offered by ComboItemList.getStockStatus, "1" or "3"; getStockStatusById
	 * turns a code into its label.
	 */
	private String status;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getOrderNo() {
		return orderNo;
	}

	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}

	public SupplierInfo getSupplier() {
		return supplier;
	}

	public void setSupplier(SupplierInfo supplier) {
		this.supplier = supplier;
	}

	public BigDecimal getPrice() {
		return price;
	}

	public void setPrice(BigDecimal price) {
		this.price = price;
	}

	public Date getOrderDate() {
		return orderDate;
	}

	public void setOrderDate(Date orderDate) {
		this.orderDate = orderDate;
	}

	public Date getStorageDate() {
		return storageDate;
	}

	public void setStorageDate(Date storageDate) {
		this.storageDate = storageDate;
	}

	public StaffInfo getStaff() {
		return staff;
	}

	public void setStaff(StaffInfo staff) {
		this.staff = staff;
	}

	public String getIsSquare() {
		return isSquare;
	}

	public void setIsSquare(String isSquare) {
		this.isSquare = isSquare;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		// Without an id only the same instance is equal, so two unsaved purchases never match each
		// other.
		if (!(obj instanceof PurchaseInfo) || id == null) {
			return false;
		}
		return id.equals(((PurchaseInfo) obj).getId());
	}

	@Override
	public int hashCode() {
		// Consistent with equals: equal ids give equal hashes, and every unsaved purchase hashes
		// to 0.
		return id == null ? 0 : id.hashCode();
	}
}
