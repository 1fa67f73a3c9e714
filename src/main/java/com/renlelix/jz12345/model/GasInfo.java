/*
 * Gas bill query result made of an int respStatus plus strings for the account, meter readings,
 * price, quantity, amounts, balances and late fee. All money and reading values stay as text, so
 * any arithmetic, such as comparing the previous balance with the current one, needs parsing by
 * the caller. No total is computed here.
 */
package com.renlelix.jz12345.model;

/** 燃气缴费信息 */
public class GasInfo {
	/**
	 * Defaults to 0 until set, so an unset status cannot be told apart from a returned 0.
	 */
	private int respStatus;
	private String gasCode;
	private String name;
	private String date;
	/**
	 * Readings are kept as text. The usage between lastCount and count is not derived here, and
	 * qty is stored separately, exactly as given.
	 */
	private String lastCount;
	private String count;
	private String price;
	private String qty;
	private String amount;
	private String lastBalance;
	private String balance;
	private String latefee;
	/**
	 * finalAmount is its own field, not a sum of amount and latefee. Whatever value was set is
	 * returned unchanged.
	 */
	private String finalAmount;

	public int getRespStatus() {
		return respStatus;
	}

	public void setRespStatus(int respStatus) {
		this.respStatus = respStatus;
	}

	public String getGasCode() {
		return gasCode;
	}

	public void setGasCode(String gasCode) {
		this.gasCode = gasCode;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getLastCount() {
		return lastCount;
	}

	public void setLastCount(String lastCount) {
		this.lastCount = lastCount;
	}

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getQty() {
		return qty;
	}

	public void setQty(String qty) {
		this.qty = qty;
	}

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public String getLastBalance() {
		return lastBalance;
	}

	public void setLastBalance(String lastBalance) {
		this.lastBalance = lastBalance;
	}

	public String getBalance() {
		return balance;
	}

	public void setBalance(String balance) {
		this.balance = balance;
	}

	public String getLatefee() {
		return latefee;
	}

	public void setLatefee(String latefee) {
		this.latefee = latefee;
	}

	public String getFinalAmount() {
		return finalAmount;
	}

	public void setFinalAmount(String finalAmount) {
		this.finalAmount = finalAmount;
	}
}
