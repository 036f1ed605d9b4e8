/*
 * Keeps the logged-in operator in a single instance created when the class loads; the operator is
 * null until setCurrentOperator is called.
 */
package com.veldanex.server.common;

import com.veldanex.server.po.Operator;

/**
 * 全局信息: 当前登录的操作员
 */
public class Global {
	private static final Global instance = new Global();

	private Operator currentOperator;

	private Global() {
	}

	public static Global getInstance() {
		return instance;
	}

	public Operator getCurrentOperator() {
		return currentOperator;
	}

	public void setCurrentOperator(Operator currentOperator) {
		this.currentOperator = currentOperator;
	}
}
