/*
 * Declares the lookup operations for vehicle and driver records, invoice authenticity and prize
 * checks, a fuel code, and prize-number history. Each method takes its query keys as plain strings
 * and returns a model object, or a raw HashMap for the history.
 */
package com.renlelix.jz12345.busses;

import com.renlelix.jz12345.model.DriverInfo;
import com.renlelix.jz12345.model.GasInfo;
import com.renlelix.jz12345.model.InvoiceInfo;
import com.renlelix.jz12345.model.ResultInfo;

import java.util.HashMap;

public interface QueryInfoIn {
	/**查询驾驶员*/
	public  ResultInfo getGajjInfoIn(String autoType,String autoNo,String autoMemo);
	/**查询行驶证*/
	public DriverInfo getDriverInfo(String cardNo,String idNo);
	/**查询发票防伪信息*/
	public InvoiceInfo getInvoiceInfo(String invoiceCode,String invoiceNo);
	/**查询发票中奖信息*/
	public ResultInfo getInvoiceWin(String invoiceCode,String invoiceNo);
	/**查询中奖发票详细信息*/
	public InvoiceInfo getInvoiceInfoDepth(String code,String no,String amount);
	/**查询汽油编号*/
	public GasInfo getGasInfo(String queryCode);
	/**查询中奖号码历史*/
	public HashMap getInvoiceWinList(String drawTime);
}
