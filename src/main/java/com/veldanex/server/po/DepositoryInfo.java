/*
 * Depository bean that CftBaseService stores in table DepositoryInfo with one column per property.
 * Other beans reference it through a depositoryInfo_id column holding its id.
 */
package com.veldanex.server.po;

public class DepositoryInfo {
	/**
	 * Row key; save fills it with a generated value when it is empty.
	 */
	private String id;
	/**
	 * Used as the option label in ComboItemList.getDepositoryItem and matched with LIKE by
	 * CftDepositoryInfoService.select.
	 */
	private String depositoryName;
	private String contact;
	private String address;
	private String phone;
	private String mobile;
	private String email;
	private String idNumber;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getDepositoryName() {
		return depositoryName;
	}

	public void setDepositoryName(String depositoryName) {
		this.depositoryName = depositoryName;
	}

	public String getContact() {
		return contact;
	}

	public void setContact(String contact) {
		this.contact = contact;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getIdNumber() {
		return idNumber;
	}

	public void setIdNumber(String idNumber) {
		this.idNumber = idNumber;
	}
}
