/*
 * Bean for one function entry, holding its position indexes and an enable flag.
 */
package com.veldanex.server.po;

public class Function {
	private String id;
	private String name;
	/**
	 * Read back from a numeric column through Number.intValue; a null column leaves it 0.
	 */
	private int functionIndex;
	/**
	 * CftFunctionService.updateDelStatusByModuleIndex matches on this to switch every function of
	 * one module at once.
	 */
	private int moduleIndex;
	// "0" 启用, "1" 禁用
	private String delStatus;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getFunctionIndex() {
		return functionIndex;
	}

	public void setFunctionIndex(int functionIndex) {
		this.functionIndex = functionIndex;
	}

	public int getModuleIndex() {
		return moduleIndex;
	}

	public void setModuleIndex(int moduleIndex) {
		this.moduleIndex = moduleIndex;
	}

	public String getDelStatus() {
		return delStatus;
	}

	public void setDelStatus(String delStatus) {
		this.delStatus = delStatus;
	}
}
